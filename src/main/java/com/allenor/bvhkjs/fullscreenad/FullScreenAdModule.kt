/*
 * Connects a full-screen video ad SDK to React Native JavaScript. loadFullScreenAd turns a JS
 * options map into an ad slot and starts an asynchronous load, and showFullScreenAd plays whatever
 * ad that load stored. The field mTTFullScreenVideoAd is the shared state: the load callbacks set
 * it, show reads it, and onAdClose clears it, so show only succeeds after a load completes and
 * before the ad closes. Results reach JavaScript through each call's promise and also as device
 * events sent by sendEvent.
 */
package com.allenor.bvhkjs.fullscreenad

import android.app.Activity
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class FullScreenAdModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  
  /**
   * Null before any load completes and again after onAdClose; while it is null, showFullScreenAd
   * rejects with E_NOT_LOADED.
   */
  private var mTTFullScreenVideoAd: TTFullScreenVideoAd? = null
  
  // 事件名称常量
  companion object {
    private const val MODULE_NAME = "FullScreenAdModule"
    private const val TAG = "FullScreenAdModule"
    /**
     * JavaScript subscribes by these exact strings, so renaming one stops that listener from
     * firing; both cached callbacks share EVENT_FULL_SCREEN_AD_CACHED.
     */
    private const val EVENT_FULL_SCREEN_AD_LOADED = "fullScreenAdLoaded"
    private const val EVENT_FULL_SCREEN_AD_FAILED = "fullScreenAdFailed"
    private const val EVENT_FULL_SCREEN_AD_CACHED = "fullScreenAdVideoCached"
    private const val EVENT_FULL_SCREEN_AD_SHOWN = "fullScreenAdShown"
    private const val EVENT_FULL_SCREEN_AD_CLICKED = "fullScreenAdClicked"
    private const val EVENT_FULL_SCREEN_AD_CLOSED = "fullScreenAdClosed"
    private const val EVENT_FULL_SCREEN_AD_COMPLETED = "fullScreenAdCompleted"
    private const val EVENT_FULL_SCREEN_AD_SKIPPED = "fullScreenAdSkipped"
  }
  
  override fun getName(): String {
    return MODULE_NAME
  }
  
  /**
   * 发送事件到 JavaScript 层
   * @param eventName 事件名称
   * @param params 事件参数
   */
  private fun sendEvent(eventName: String, params: WritableMap) {
    // RCTDeviceEventEmitter delivers the event to every JavaScript subscriber of eventName, and
    // the params map is handed over, so each call needs its own map.
    reactApplicationContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }
  
  /**
   * 加载全屏广告
   * @param params 广告参数
   * @param promise Promise 回调
   */
  @ReactMethod
  fun loadFullScreenAd(params: ReadableMap, promise: Promise) {
    // The SDK loader is created from an activity, so with no activity in the foreground the load
    // is rejected before any SDK call.
    val activity = currentActivity
    if (activity == null) {
      val error = Arguments.createMap()
      error.putString("message", "Activity is null")
      error.putInt("code", -1)
      promise.reject("E_ACTIVITY_NULL", "Activity is null", error)
      return
    }
    
    try {
      // If codeId is null, the run block rejects and returns from loadFullScreenAd, so loadAd
      // never runs without an id.
      val codeId = params.getString("codeId") ?: run {
        promise.reject("E_PARAMS_ERROR", "codeId is required")
        return
      }
      
      // 1 = vertical, 2 = horizontal
      val orientation = if (params.hasKey("orientation")) {
        // Any value other than "horizontal", including a null or unknown string, falls to vertical
        // (1).
        when (params.getString("orientation")) {
          "vertical" -> 1
          "horizontal" -> 2
          else -> 1
        }
      } else 1
      
      // Missing keys take defaults: unmuted, volume 1.0 and bidNotify off; volume arrives as a
      // double and is narrowed, so 0.5 becomes 0.5f.
      val muted = if (params.hasKey("muted")) params.getBoolean("muted") else false
      val volume = if (params.hasKey("volume")) params.getDouble("volume").toFloat() else 1f
      val bidNotify = if (params.hasKey("bidNotify")) params.getBoolean("bidNotify") else false
      
      // Load results reach JavaScript as fullScreenAdLoaded or fullScreenAdFailed events, and
      // through this promise.
      loadAd(activity, codeId, orientation, muted, volume, bidNotify, promise)
    } catch (e: Exception) {
      // Reached when a getter meets the wrong type, for example "muted" sent as a string.
      Log.e(TAG, "Error in loadFullScreenAd: ${e.message}", e)
      promise.reject("E_LOAD_ERROR", "Error loading full-screen ad: ${e.message}")
    }
  }
  
  /**
   * 显示已加载的全屏广告
   */
  @ReactMethod
  fun showFullScreenAd(promise: Promise) {
    val activity = currentActivity
    if (activity == null) {
      promise.reject("E_ACTIVITY_NULL", "Activity is null")
      return
    }
    
    if (mTTFullScreenVideoAd == null) {
      promise.reject("E_NOT_LOADED", "Full-screen ad not loaded")
      return
    }
    
    try {
      // The listener and show call run on the main thread, and the promise resolves once show is
      // called; later progress reaches JavaScript only as events.
      activity.runOnUiThread {
        // A new listener is set on every show, replacing any earlier one for this ad.
        mTTFullScreenVideoAd?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
          override fun onAdShow() {
            Log.d(TAG, "FullScreenAd onAdShow")
            sendEvent(EVENT_FULL_SCREEN_AD_SHOWN, Arguments.createMap())
          }
          
          override fun onAdVideoBarClick() {
            Log.d(TAG, "FullScreenAd onAdVideoBarClick")
            sendEvent(EVENT_FULL_SCREEN_AD_CLICKED, Arguments.createMap())
          }
          
          override fun onAdClose() {
            Log.d(TAG, "FullScreenAd onAdClose")
            sendEvent(EVENT_FULL_SCREEN_AD_CLOSED, Arguments.createMap())
            // Clearing the field means another load must finish before the next show.
            mTTFullScreenVideoAd = null
          }
          
          override fun onVideoComplete() {
            Log.d(TAG, "FullScreenAd onVideoComplete")
            sendEvent(EVENT_FULL_SCREEN_AD_COMPLETED, Arguments.createMap())
          }
          
          override fun onSkippedVideo() {
            Log.d(TAG, "FullScreenAd onSkippedVideo")
            sendEvent(EVENT_FULL_SCREEN_AD_SKIPPED, Arguments.createMap())
          }
        })
        
        mTTFullScreenVideoAd?.showFullScreenVideoAd(activity)
        promise.resolve(true)
      }
    } catch (e: Exception) {
      promise.reject("E_SHOW_ERROR", "Error showing full-screen ad: ${e.message}")
    }
  }
  
  private fun loadAd(
    activity: Activity,
    codeId: String,
    orientation: Int,
    muted: Boolean,
    volume: Float,
    bidNotify: Boolean,
    promise: Promise
  ) {
    try {
      // A new loader is created for each load request, bound to the current activity.
      val adNative = TTAdSdk.getAdManager().createAdNative(activity)
      val adSlot = AdSlot.Builder()
        .setCodeId(codeId)
        .setOrientation(orientation)
        .setMediationAdSlot(MediationAdSlot.Builder()
          .setMuted(muted)
          .setVolume(volume)
          .setBidNotify(bidNotify)
          .build())
        .build()
      
      // These callbacks arrive after loadAd has returned; on error the same code and message map
      // goes to the failed event and as the rejection's user info.
      adNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String) {
          Log.e(TAG, "FullScreenAd load failed: $code - $message")
          val error = Arguments.createMap().apply {
            putInt("code", code)
            putString("message", message)
          }
          sendEvent(EVENT_FULL_SCREEN_AD_FAILED, error)
          promise.reject("E_AD_LOAD_FAILED", "Failed to load full-screen ad: $message ($code)", error)
        }
        
        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
          Log.d(TAG, "FullScreenAd onFullScreenVideoAdLoad")
          // Stored before the event is sent, so a JavaScript handler for fullScreenAdLoaded can
          // call showFullScreenAd at once.
          mTTFullScreenVideoAd = ad
          val result = Arguments.createMap().apply {
            putBoolean("success", true)
          }
          sendEvent(EVENT_FULL_SCREEN_AD_LOADED, result)
          // A fresh map is built because result was already handed to emit and cannot be sent
          // across the bridge twice.
          promise.resolve(Arguments.createMap().apply { putBoolean("success", true) })
        }
        
        override fun onFullScreenVideoCached() {
          Log.d(TAG, "FullScreenAd onFullScreenVideoCached")
          sendEvent(EVENT_FULL_SCREEN_AD_CACHED, Arguments.createMap())
        }

        // Unlike the overload above, this one also replaces the stored ad; both send the same
        // empty event, so JavaScript cannot tell which ran.
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
          Log.d(TAG, "FullScreenAd onFullScreenVideoCached with ad")
          mTTFullScreenVideoAd = ad
          sendEvent(EVENT_FULL_SCREEN_AD_CACHED, Arguments.createMap())
        }
      })
    } catch (e: Exception) {
      // Only catches exceptions thrown while building the slot or starting the request; later load
      // failures come through onError.
      Log.e(TAG, "Error in loadAd: ${e.message}", e)
      promise.reject("E_LOAD_ERROR", "Error loading full-screen ad: ${e.message}")
    }
  }
  
  /**
   * The JavaScript event emitter calls these when listeners are added or removed; sendEvent emits
   * whether or not anyone is subscribed, so nothing is tracked.
   */
  @ReactMethod
  fun addListener(eventName: String) {
    // 空方法让RN事件发射器初始化
  }
  
  @ReactMethod
  fun removeListeners(count: Int) {
    // 空方法让RN事件发射器清理
  }
}
