/*
 * Subclasses the support-library FileProvider without adding any behaviour of its own.
 */
package cn.com.talsazo.download.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
