// Stand-in for React Native's WritableNativeMap: a plain map. getString and getMap give null for a
// missing key; getBoolean, getInt and getDouble throw on one.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class WritableNativeMap implements WritableMap {
    /**
     * Values live in a Java HashMap here, where React Native's WritableNativeMap keeps them in
     * native memory through JNI.
     */
    private final Map<String, Object> mValues = new HashMap<>();

    private Object require(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchElementException("No value for key " + name);
        }
        return mValues.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Nullable
    @Override
    public String getString(String name) {
        return (String) mValues.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) require(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) require(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) require(name)).doubleValue();
    }

    @Nullable
    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mValues.get(name);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        mValues.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, @Nullable ReadableMap value) {
        mValues.put(key, value);
    }
}
