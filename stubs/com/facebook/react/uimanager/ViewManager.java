// Stand-in for React Native's ViewManager: makes and drops the views of one JavaScript name.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * React Native's version also adds event emitters; here only createViewInstance runs.
     */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }

    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
