// Stand-in for React Native's JavaOnlyArray: the array a Java caller passes where JavaScript
// would pass one.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements ReadableArray {
    private final List<Object> mValues;

    private JavaOnlyArray(Object... values) {
        mValues = Arrays.asList(values);
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(values);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Nullable
    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }
}
