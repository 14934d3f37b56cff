// Stand-in for the ad SDK's ad loader: answers every request on the main looper. A request whose
// code ID is blank is refused; any other is filled with a plain ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

public class TTAdNative {
    private static final int ERROR_CODE_BLANK_CODE_ID = 400;
    private static final String ERROR_MESSAGE_BLANK_CODE_ID = "code ID is blank";

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    /** Answers on the main looper: a blank code ID is refused, any other request is filled. */
    private void answer(AdSlot adSlot, BiConsumer<Integer, String> refuse, Runnable fill) {
        mMainHandler.post(() -> {
            if (adSlot.getCodeId() == null || adSlot.getCodeId().trim().isEmpty()) {
                refuse.accept(ERROR_CODE_BLANK_CODE_ID, ERROR_MESSAGE_BLANK_CODE_ID);
            } else {
                fill.run();
            }
        });
    }

    /**
     * The timeout is ignored in this stub, which always answers on the main looper; the SDK's
     * loader fails a splash request that takes longer than the timeout.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        answer(adSlot, (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)), () -> {
            CSJSplashAd ad = new CSJSplashAd(mContext);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        answer(adSlot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answer(adSlot, listener::onError, () -> listener.onNativeExpressAdLoad(Collections.singletonList(
                new TTNativeExpressAd(mContext, adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight()))));
    }
}
