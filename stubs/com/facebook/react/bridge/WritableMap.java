// Stand-in for React Native's com.facebook.react.bridge.WritableMap: a map handed to JS.
package com.facebook.react.bridge;

public interface WritableMap {
}
