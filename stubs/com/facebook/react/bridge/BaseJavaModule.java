// Stand-in for React Native's com.facebook.react.bridge.BaseJavaModule: a module with no constants.
package com.facebook.react.bridge;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class BaseJavaModule implements NativeModule {
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }
}
