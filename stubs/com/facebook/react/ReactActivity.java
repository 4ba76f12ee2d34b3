// Stand-in for React Native's com.facebook.react.ReactActivity: the activity hosting the JS app. It
// makes sure the bridge context exists and reports host resume/pause/destroy and activity results
// to the context's listeners; pause and destroy count only for the current host activity.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.react.bridge.ReactContext;

public abstract class ReactActivity extends AppCompatActivity {

    protected String getMainComponentName() {
        return null;
    }

    private ReactContext reactContext() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactContext().getCurrentActivity() == this) reactContext().onHostPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactContext().getCurrentActivity() == this) reactContext().onHostDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactContext().onActivityResult(this, requestCode, resultCode, data);
    }
}
