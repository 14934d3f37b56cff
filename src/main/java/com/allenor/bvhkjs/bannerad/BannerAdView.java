/*
 * A FrameLayout that holds at most one express banner ad at a time, together with that ad's view
 * as its child. setAd swaps in a new ad by first destroying the old one, and removeAd clears the
 * children and destroys the ad. The view manager calls removeAd when React drops the view.
 */
package com.allenor.bvhkjs.bannerad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class BannerAdView extends FrameLayout {
    /**
     * The ad whose view is currently shown in this container, or null when none is held.
     */
    private TTNativeExpressAd mBannerAd;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAd(@Nullable TTNativeExpressAd bannerAd) {
        // The previous ad is destroyed before the new one is stored, and passing null simply
        // empties the view.
        removeAd();

        this.mBannerAd = bannerAd;
        if (bannerAd == null) {
            return;
        }

        View expressAdView = bannerAd.getExpressAdView();
        if (expressAdView != null) {
            // Android refuses to add a view that already has a parent, so the ad view is first
            // detached from any container it is still in.
            if (expressAdView.getParent() != null) {
                ((FrameLayout) expressAdView.getParent()).removeView(expressAdView);
            }
            addView(expressAdView);
            Log.d("BannerAdView", "Banner ad view added to container");
        } else {
            Log.e("BannerAdView", "Banner ad view is null");
        }
    }

    public void removeAd() {
        // Children are cleared even when no ad is held.
        removeAllViews();
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
            Log.d("BannerAdView", "Banner ad destroyed and removed");
        }
    }

    /**
     * The ad survives detachment from the window; only removeAd, reached through a dislike or the
     * view being dropped, destroys it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 不在这里销毁广告，让 ViewManager 来处理
    }
}
