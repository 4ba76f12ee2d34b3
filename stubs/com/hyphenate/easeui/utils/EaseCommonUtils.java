// Stand-in for the chat UI kit's helpers (com.hyphenate.easeui.utils.EaseCommonUtils): a message as one line of text.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {
    /** The text a list shows for a message; this service carries text messages only. */
    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getBody().getMessage();
    }
}
