/*
 * Loads one express banner ad from the ad SDK into a BannerAdView that is already mounted, on
 * request from JavaScript. JavaScript passes the view's React tag, a media ID and an optional
 * size. On the UI thread the tag is resolved to a BannerAdView, an AdSlot is built and a banner is
 * requested. When an ad arrives, click, show, render and dislike listeners are attached, and then
 * the ad is rendered. The view receives the ad only once rendering succeeds. Each step is reported
 * to JavaScript as a global device event, and the promise settles on the load result alone.
 */
package com.allenor.bvhkjs.bannerad;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.common.UIManagerType;

import java.util.List;
import java.util.Objects;

/**
 * JavaScript looks up the module by NAME, so renaming the constant changes the name the JS side
 * must use.
 */
@ReactModule(name = BannerAdModule.NAME)
public class BannerAdModule extends ReactContextBaseJavaModule {

    public static final String NAME = "BannerAdModule";
    private static final String TAG = BannerAdModule.NAME;

    /**
     * These names are emitted on the global device event emitter and not on a particular view, so
     * when several banners are on screen they all share these events, and a listener cannot tell
     * from the event which banner fired it.
     */
    private static final String EVENT_AD_LOADED = "bannerAdLoaded";
    private static final String EVENT_AD_FAILED = "bannerAdFailed";
    private static final String EVENT_AD_CLICKED = "bannerAdClicked";
    private static final String EVENT_AD_SHOWN = "bannerAdShown";
    private static final String EVENT_AD_CLOSED = "bannerAdClosed";
    private static final String EVENT_RENDER_FAILED = "bannerAdRenderFailed";
    private static final String EVENT_RENDER_SUCCESS = "bannerAdRenderSuccess";

    public BannerAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Does no setup of its own: appId is ignored and the promise resolves with null at once.
     */
    @ReactMethod
    public void initialize(String appId, Promise promise) {
        promise.resolve(null);
    }

    /**
     * The promise resolves as soon as render() has been called, so it does not wait for the render
     * result; render success or failure arrives only as events afterwards.
     */
    @ReactMethod
    public void loadBannerAd(final int viewTag, final String mediaId, final ReadableMap adSize, final Promise promise) {
        // This check runs before the hop to the UI thread, so a bad ID is rejected at once and no
        // view lookup or ad request happens.
        if (mediaId == null || mediaId.isEmpty()) {
            promise.reject("E_INVALID_MEDIA_ID", "Media ID cannot be null or empty");
            return;
        }

        final ReactApplicationContext reactContext = getReactApplicationContext();
        // A missing key falls back to its default, so {width: 300} gives a 300 by 50 slot, and an
        // empty map gives 320 by 50.
        final int width = adSize.hasKey("width") ? adSize.getInt("width") : 320;
        final int height = adSize.hasKey("height") ? adSize.getInt("height") : 50;

        // The view lookup and the SDK calls run on the UI thread, and loadBannerAd returns before
        // any of them complete.
        UiThreadUtil.runOnUiThread(() -> {
            // 获取指定的 BannerAdView 实例
            final UIManager uiManager = UIManagerHelper.getUIManager(reactContext, UIManagerType.DEFAULT);
            final View view;

            try {
                // requireNonNull turns a missing UIManager into an exception, so both that case
                // and a failed tag lookup are rejected as E_VIEW_NOT_FOUND by the catch below.
                view = Objects.requireNonNull(uiManager).resolveView(viewTag);
                // If the tag belongs to some other kind of view, the promise is rejected and no ad
                // is requested.
                if (!(view instanceof BannerAdView)) {
                    promise.reject("E_INVALID_VIEW_TAG", "View for given tag is not a BannerAdView");
                    return;
                }
            } catch (Exception e) {
                promise.reject("E_VIEW_NOT_FOUND", "Could not find view with tag " + viewTag, e);
                return;
            }

            BannerAdView bannerAdView = (BannerAdView) view;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // 加载 Banner 广告
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mediaId)
                    .setExpressViewAcceptedSize(width, height)
                    .setAdCount(1)
                    .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("show_adn_load_error_detail", true).build())
                    .build();

            // A new TTAdNative is created for each load request, using the application context.
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(reactContext);

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error is reported twice, first as the bannerAdFailed event with code
                    // and message and then as a promise rejection.
                    Log.e(TAG, "Banner ad load failed: " + code + ", " + message);
                    sendEvent(EVENT_AD_FAILED, createErrorEvent(code, message));
                    promise.reject("E_AD_LOAD_FAILED", "Failed to load banner ad: " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty or null result rejects with E_NO_FILL and emits no event, so JS
                    // listeners on bannerAdFailed do not see this case.
                    if (list == null || list.isEmpty()) {
                        Log.d(TAG, "banner load success, but list is null");
                        promise.reject("E_NO_FILL", "No ads returned");
                        return;
                    }

                    // Only the first ad is used, which matches the setAdCount(1) request above.
                    TTNativeExpressAd ad = list.get(0);

                    // The listeners are attached before ad.render() further down, so the render
                    // callbacks have a listener in place when they fire.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d(TAG, "Banner ad clicked");
                            sendEvent(EVENT_AD_CLICKED, null);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d(TAG, "Banner ad shown");
                            sendEvent(EVENT_AD_SHOWN, null);
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            Log.e(TAG, "Banner ad render failed: " + code + ", " + message);
                            // A render failure is reported only by this event, because the promise
                            // was already resolved when render() was called.
                            sendEvent(EVENT_RENDER_FAILED, createErrorEvent(code, message));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // 渲染成功回调
                            Log.d(TAG, "Banner ad render success");

                            // The ad is handed to the BannerAdView only after rendering
                            // succeeds; setAd replaces and destroys any ad it held before.
                            bannerAdView.setAd(ad);

                            sendEvent(EVENT_RENDER_SUCCESS, null);
                        }

                    });

                    // Choosing a dislike option closes the ad: the closed event is emitted first,
                    // then removeAd destroys the ad and clears the container.
                    ad.setDislikeCallback(reactContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onShow() {
                                    // 不处理
                                }

                                @Override
                                public void onSelected(int position, String value, boolean enforce) {
                                    Log.d(TAG, "Banner ad closed by dislike: " + position + ", " + value);
                                    sendEvent(EVENT_AD_CLOSED, null);

                                    // 移除广告
                                    bannerAdView.removeAd();
                                }

                                @Override
                                public void onCancel() {
                                    // 不处理
                                }
                            }
                    );

                    // bannerAdLoaded and the promise resolution follow straight after render() is
                    // requested, so JavaScript can see them before bannerAdRenderSuccess or
                    // bannerAdRenderFailed.
                    ad.render();
                    sendEvent(EVENT_AD_LOADED, null);
                    promise.resolve(null);
                }
            });
        });
    }

    /**
     * Sends the event to every JavaScript listener registered for eventName; events with no
     * payload are sent with null params.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Builds the payload shared by load failures and render failures: {code, message}, both taken
     * from the SDK callback.
     */
    private WritableMap createErrorEvent(int code, String message) {
        WritableMap params = Arguments.createMap();
        params.putInt("code", code);
        params.putString("message", message);
        return params;
    }
}
