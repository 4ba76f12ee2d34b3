/*
 * Exposes one JavaScript method, ushare, which opens the share panel for a fixed sample link and
 * title with an empty description and the launcher-icon thumbnail.
 */
package cn.com.talsazo.share;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UmengShareModule extends ReactContextBaseJavaModule {

    public UmengShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "UmengShareModule";
    }

    /**
     * 打开分享面板分享示例链接
     */
    @ReactMethod
    public void ushare() {
        UmengShare share = new UmengShare(getCurrentActivity(), "百度一下");
        share.showShare("http://www.baidu.com");
    }
}
