package cn.com.talsazo;

import android.content.Intent;
import android.os.Bundle;

import cn.com.talsazo.share.RTModule;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "talsazo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendUrl(intent);
    }

    /**
     * A link the app was opened with goes to JS, staged until the home page is ready.
     */
    private void sendUrl(Intent intent) {
        if (intent != null && intent.getDataString() != null) {
            RTModule.instance.sentUrl("shareurl", intent.getDataString());
        }
    }
}
