// Stand-in for the ad SDK's express (banner) ad: a plain solid view of the slot's accepted size,
// rendered on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final float mWidth;
    private final float mHeight;
    private View mExpressAdView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, float width, float height) {
        mWidth = width;
        mHeight = height;
        float density = context.getResources().getDisplayMetrics().density;
        mExpressAdView = new View(context);
        mExpressAdView.setBackgroundColor(Color.rgb(255, 143, 0));
        mExpressAdView.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** The stand-in's viewer never dislikes an ad, so the callback is not kept. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Each call renders once more; the listener that is set when it ends hears of it. */
    public void render() {
        // Only onRenderSuccess is ever called in this stub; the SDK's express ad also reports
        // onAdShow when shown and onAdClicked on a tap.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null && mExpressAdView != null) {
                mListener.onRenderSuccess(mExpressAdView, mWidth, mHeight);
            }
        });
    }

    public View getExpressAdView() {
        return mExpressAdView;
    }

    /** Releases the ad: its view and listener are let go. */
    public void destroy() {
        mExpressAdView = null;
        mListener = null;
    }
}
