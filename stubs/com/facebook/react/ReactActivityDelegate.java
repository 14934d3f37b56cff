// Stand-in for React Native's ReactActivityDelegate: shows the root view and hands the activity
// to the host's React context.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private ReactApplicationContext mReactContext;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        mReactContext = ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactContext();
        // An empty layout; React Native's root view would start the component named in the
        // constructor, which this stub ignores.
        FrameLayout rootView = new FrameLayout(mActivity);
        mActivity.setContentView(rootView);
        mReactContext.getUIManager().addRootView(rootView);
    }

    public void onResume() {
        mReactContext.onHostResume(mActivity);
    }

    public void onDestroy() {
        mReactContext.onHostDestroy(mActivity);
    }
}
