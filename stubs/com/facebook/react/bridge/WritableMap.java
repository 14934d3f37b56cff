// Stand-in for React Native's WritableMap.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface WritableMap extends ReadableMap {
    void putString(String key, @Nullable String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putMap(String key, @Nullable ReadableMap value);
}
