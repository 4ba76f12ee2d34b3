// Stand-in for WeChat's open SDK com.tencent.mm.opensdk.modelbase.BaseReq: a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    /** The request's fields, as handed to the WeChat app. */
    public abstract void toBundle(Bundle bundle);
}
