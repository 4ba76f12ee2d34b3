// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: keeps its entries in
// order and prints them as JSON.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    void putValue(String key, Object value) {
        map.put(key, value);
    }

    public Map<String, Object> toHashMap() {
        return new LinkedHashMap<>(map);
    }

    @Override
    public String toString() {
        return new JSONObject(map).toString().replace("\\/", "/");
    }
}
