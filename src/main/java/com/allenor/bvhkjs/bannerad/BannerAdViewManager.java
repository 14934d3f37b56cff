/*
 * Exposes BannerAdView to JavaScript as a native component and creates a fresh, empty container
 * for each mounted instance. When React drops an instance, its ad is destroyed. The manager also
 * declares the direct event names the component accepts as props.
 */
package com.allenor.bvhkjs.bannerad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class BannerAdViewManager extends SimpleViewManager<BannerAdView> {

    /**
     * This string is the component name JavaScript uses to look up the native view, so it must
     * match the name on the JS side.
     */
    public static final String REACT_CLASS = "BannerAdView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected BannerAdView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new BannerAdView(reactContext);
    }

    @ReactProp(name = "mediaId")
    public void setMediaId(BannerAdView view, @Nullable String mediaId) {
    }

    @ReactProp(name = "adSize")
    public void setAdSize(BannerAdView view, @Nullable ReadableMap adSize) {
    }

    /**
     * removeAd runs before the superclass cleanup, so the ad is destroyed whenever React removes
     * the view.
     */
    @Override
    public void onDropViewInstance(@NonNull BannerAdView view) {
        view.removeAd();
        super.onDropViewInstance(view);
    }

    /**
     * Each registrationName becomes the JS prop that receives the direct event of the same name,
     * for example onAdClosed.
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of(
                "onAdLoaded", MapBuilder.of("registrationName", "onAdLoaded"),
                "onAdFailed", MapBuilder.of("registrationName", "onAdFailed"),
                "onAdClicked", MapBuilder.of("registrationName", "onAdClicked"),
                "onAdShown", MapBuilder.of("registrationName", "onAdShown"),
                "onAdClosed", MapBuilder.of("registrationName", "onAdClosed")
        );
    }
}
