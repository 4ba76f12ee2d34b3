// Stand-in for the chat service's group manager (com.hyphenate.chat.EMGroupManager): this stand-in keeps no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
