// Stand-in for the ad SDK's entry point: a plain ad service that fills every request itself.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
