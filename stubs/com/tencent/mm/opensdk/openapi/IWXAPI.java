// Stand-in for WeChat's open SDK com.tencent.mm.opensdk.openapi.IWXAPI: the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
