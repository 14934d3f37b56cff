// Stand-in for React Native's UIManager: creates, finds and drops views by tag through their view
// managers, as JavaScript does.
package com.facebook.react.bridge;

import android.content.Context;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * React Native's UIManager is an interface fed by JavaScript; here views sit in plain maps by tag,
 * and callers create and drop them directly.
 */
public class UIManager {
    private final ReactApplicationContext mReactContext;
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private final Map<Integer, View> mViews = new HashMap<>();
    private final Map<Integer, ViewManager> mViewManagersByTag = new HashMap<>();
    private int mNextRootTag = 1;

    UIManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    public void addViewManager(ViewManager viewManager) {
        mViewManagers.put(viewManager.getName(), viewManager);
    }

    /** Root tags are 1, 11, 21 and so on, as in React Native. */
    public int addRootView(View rootView) {
        int tag = mNextRootTag;
        mNextRootTag += 10;
        mViews.put(tag, rootView);
        return tag;
    }

    @SuppressWarnings("unchecked")
    public View createView(int tag, String className) {
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalArgumentException("No view manager named " + className);
        }
        Context base = mReactContext.getCurrentActivity() != null ? mReactContext.getCurrentActivity() : mReactContext;
        View view = viewManager.createView(new ThemedReactContext(mReactContext, base));
        mViews.put(tag, view);
        mViewManagersByTag.put(tag, viewManager);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void dropView(int tag) {
        View view = mViews.remove(tag);
        ViewManager viewManager = mViewManagersByTag.remove(tag);
        if (viewManager != null) {
            viewManager.onDropViewInstance(view);
        }
    }

    public View resolveView(int tag) {
        View view = mViews.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
