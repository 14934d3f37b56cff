// Stand-in for React Native's ReadableMap.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface ReadableMap {
    boolean hasKey(String name);

    @Nullable
    String getString(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    double getDouble(String name);

    @Nullable
    ReadableMap getMap(String name);
}
