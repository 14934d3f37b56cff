// Stand-in for React Native's ReadableArray.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface ReadableArray {
    int size();

    @Nullable
    String getString(int index);
}
