// Stand-in for React Native's com.facebook.react.ReactApplication: an application holding a host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
