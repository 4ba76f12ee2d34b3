// Stand-in for WeChat's open SDK com.tencent.mm.opensdk.openapi.WXAPIFactory. The link it makes
// hands requests to the WeChat app (com.tencent.mm) when the package manager knows it, and fails
// otherwise. Nothing pays here: WeChat's answer never comes back to this stand-in.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return installed();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed() || registered == null) {
                    return false;
                }
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT)
                        .putExtra("_mmessage_appPackage", context.getPackageName())
                        .putExtra("_wxapi_appid", registered).putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
