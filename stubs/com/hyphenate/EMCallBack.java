// Stand-in for the chat service's callback interface (com.hyphenate.EMCallBack): a result of login/logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
