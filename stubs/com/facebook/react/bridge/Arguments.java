// Stand-in for React Native's com.facebook.react.bridge.Arguments: builds maps for JS.
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {

    /** A null map gives an empty one, as in React Native. */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                result.putValue(e.getKey(), e.getValue());
            }
        }
        return result;
    }
}
