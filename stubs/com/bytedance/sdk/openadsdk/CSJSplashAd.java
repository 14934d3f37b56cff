// Stand-in for the ad SDK's splash ad: a plain solid view that, once shown, closes itself when its
// countdown ends.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    private static final long COUNTDOWN_MILLIS = 5000;
    /** The close type of a splash ad whose countdown ended. */
    private static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View mSplashView;
    private SplashAdListener mListener;

    CSJSplashAd(Context context) {
        mSplashView = new View(context);
        mSplashView.setBackgroundColor(Color.rgb(21, 101, 192));
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    /**
     * Clicks are never reported in this stub; the SDK's splash ad calls onSplashAdClick when the
     * user taps it.
     */
    public void showSplashView(ViewGroup container) {
        container.addView(mSplashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onSplashAdShow(this);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // An ad taken off the window before its countdown ends is not closed again.
            if (mSplashView.isAttachedToWindow() && mListener != null) {
                mListener.onSplashAdClose(this, CLOSE_TYPE_COUNT_DOWN_OVER);
            }
        }, COUNTDOWN_MILLIS);
    }
}
