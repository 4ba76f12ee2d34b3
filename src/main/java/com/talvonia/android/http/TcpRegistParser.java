/*
 * Handles the register reply with SimpleParser's result fields and adds nothing of its own.
 */
package com.talvonia.android.http;

public class TcpRegistParser extends SimpleParser {
}
