/*
 * Connects a splash ad SDK to React Native JavaScript. loadSplashAd reads the JS options, builds
 * an optional mediation fallback and passes them to loadAd, whose SDK listener settles the promise
 * and stores the rendered ad in mSplashAd. showSplashAd needs that stored ad and shows it in a
 * full-screen container placed over the activity's decor view. closeSplashAd, or the ad's own
 * close callback, removes that container and drops the ad through cleanUpSplashAd. Progress also
 * reaches JavaScript as device events named in the companion object, so calls must go load, wait
 * for the promise to resolve, then show.
 */
package com.allenor.bvhkjs.splashad

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class SplashAdModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    
    /**
     * These names are the event strings JS listeners subscribe to. splashAdFailed is shared by
     * load and render failures, and splashAdLoaded is sent just before the load promise resolves.
     */
    companion object {
        private const val TAG = "SplashAdModule"
        private const val MODULE_NAME = "SplashAdModule"
        
        // 事件类型常量
        private const val EVENT_SPLASH_AD_LOADED = "splashAdLoaded"
        private const val EVENT_SPLASH_AD_CLOSED = "splashAdClosed"
        private const val EVENT_SPLASH_AD_FAILED = "splashAdFailed"
        private const val EVENT_SPLASH_AD_SHOWN = "splashAdShown"
        private const val EVENT_SPLASH_AD_CLICKED = "splashAdClicked"
    }

    /**
     * JavaScript finds the native module by this returned name, so it must match the name the JS
     * side uses.
     */
    override fun getName(): String {
        return MODULE_NAME
    }
    
    /**
     * This is set only in onSplashRenderSuccess and cleared only in cleanUpSplashAd. showSplashAd
     * rejects while it is null.
     */
    private var mSplashAd: CSJSplashAd? = null
    /**
     * showSplashAd creates this lazily and reuses it on later shows, until cleanUpSplashAd
     * detaches it and clears it. It is only touched inside runOnUiThread blocks.
     */
    private var mSplashContainer: FrameLayout? = null

    /**
     * 发送事件到JS端
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        // The event goes out through the device event emitter, so every JS NativeEventEmitter
        // subscribed to eventName receives params. Each caller builds a new map for each event.
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    /**
     * 加载开屏广告
     * 支持直接传递兜底参数配置
     */
    @ReactMethod
    fun loadSplashAd(params: ReadableMap, promise: Promise) {
        // The activity is needed both for the screen metrics and for creating the ad loader.
        // Without one, the promise is rejected with code -1 in its user-info map.
        val activity = currentActivity
        if (activity == null) {
            val errorMap = Arguments.createMap()
            errorMap.putString("message", "Activity is null")
            errorMap.putInt("code", -1)
            promise.reject("E_ACTIVITY_NULL", "Activity is null", errorMap)
            return
        }
        
        try {
            // 获取参数
            val codeId = params.getString("codeId") ?: run {
                // A null codeId rejects with E_PARAMS_ERROR and returns before any SDK call is
                // made.
                promise.reject("E_PARAMS_ERROR", "codeId is required")
                return
            }
            
            // 获取屏幕尺寸
            val metrics = DisplayMetrics()
            // getRealMetrics reports the full physical display size, including areas taken by
            // system bars.
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            val screenWidth = metrics.widthPixels
            // The height requested from the SDK is 30 pixels more than the real display height.
            // For a 1080 x 2340 display, the slot asks for 1080 x 2370.
            val screenHeight = metrics.heightPixels + 30
            
            Log.d(TAG, "Screen dimensions: width=$screenWidth, height=$screenHeight")
            
            // 广告配置参数
            val userId = params.getString("userId") ?: ""
            // muted is false unless the key is present. userId and scenarioId fall back to empty
            // strings when they read as null.
            val muted = if (params.hasKey("muted")) params.getBoolean("muted") else false
            val scenarioId = params.getString("scenarioId") ?: ""
            
            // 获取兜底配置 - 只需要直接传递参数
            val fallback = if (params.hasKey("fallback")) {
                // Every step of fallback parsing is wrapped, so a missing or malformed field only
                // logs and yields null. The load still goes ahead without a fallback instead of
                // rejecting.
                try {
                    val fallbackMap = params.getMap("fallback")
                    if (fallbackMap != null) {
                        // 提取参数
                        val adnName = try {
                            // adnName falls back to a fixed network name when it is absent or
                            // cannot be read.
                            fallbackMap.getString("adnName") ?: "pangle"
                        } catch (e: Exception) {
                            Log.e(TAG, "Error getting adnName: ${e.message}")
                            "pangle"
                        }

                        val adnSlotId = try {
                            fallbackMap.getString("adnSlotId")
                        } catch (e: Exception) {
                            Log.e(TAG, "Error getting adnSlotId: ${e.message}")
                            null
                        }

                        val appId = try {
                            fallbackMap.getString("appId")
                        } catch (e: Exception) {
                            Log.e(TAG, "Error getting appId: ${e.message}")
                            null
                        }
                        
                        // appKey falls back to an empty string. adnSlotId and appId instead stay
                        // null, and a null in either one means no fallback is built.
                        val appKey = try {
                            fallbackMap.getString("appKey") ?: ""
                        } catch (e: Exception) {
                            Log.e(TAG, "Error getting appKey: ${e.message}")
                            ""
                        }
                        // 创建 MediationSplashRequestInfo
                        if (adnSlotId != null && appId != null) {
                            // The fallback is created only when both adnSlotId and appId are
                            // present. It is an anonymous subclass of MediationSplashRequestInfo,
                            // with the four values passed in this constructor order.
                            try {
                                object : MediationSplashRequestInfo(
                                    adnName,    // adnName
                                    adnSlotId,  // slotId
                                    appId,      // appId
                                    appKey      // appKey
                                ) {}
                            } catch (e: Exception) {
                                Log.e(TAG, "Error creating MediationSplashRequestInfo: ${e.message}")
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing fallback config: ${e.message}", e)
                    null
                }
            } else {
                // With no fallback key, loadAd receives null and sets no fallback on the mediation
                // slot.
                null
            }
            
            // 加载广告
            loadAd(
                activity,
                codeId,
                screenWidth,
                screenHeight,
                userId,
                muted,
                scenarioId,
                fallback,
                promise
            )
            
        } catch (e: Exception) {
            Log.e(TAG, "Error in loadSplashAd: ${e.message}", e)
            // This catches exceptions thrown synchronously while reading params or starting the
            // load. Failures the SDK reports later arrive through the listener in loadAd instead.
            promise.reject("E_LOAD_ERROR", "Error loading splash ad: ${e.message}")
        }
    }
    
    /**
     * 显示开屏广告
     */
    @ReactMethod
    fun showSplashAd(promise: Promise) {
        val activity = currentActivity
        if (activity == null) {
            promise.reject("E_ACTIVITY_NULL", "Activity is null")
            return
        }
        
        // mSplashAd is non-null only between a render success and the next cleanup. Calling before
        // the load promise resolves, or after a close, rejects here.
        if (mSplashAd == null) {
            promise.reject("E_NOT_LOADED", "Splash ad not loaded")
            return
        }
        
        try {
            // Creating and attaching views happens on the UI thread. The promise resolves from
            // inside this block.
            activity.runOnUiThread {
                // 创建或获取容器
                if (mSplashContainer == null) {
                    // A MATCH_PARENT FrameLayout added to the decor view covers the whole window,
                    // not just the content view. Later shows reuse it until cleanup clears it.
                    mSplashContainer = FrameLayout(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                    (activity.window.decorView as ViewGroup).addView(mSplashContainer)
                }
                
                // 显示广告
                mSplashContainer?.let { container ->
                    mSplashAd?.showSplashView(container)
                    // Resolving true only means showSplashView was called. The shown, clicked and
                    // closed notices arrive later as events.
                    promise.resolve(true)
                } ?: promise.reject("E_SHOW_ERROR", "Failed to create splash container")
            }
        } catch (e: Exception) {
            promise.reject("E_SHOW_ERROR", "Error showing splash ad: ${e.message}")
        }
    }

    /**
     * This closes the ad when JavaScript asks. Cleanup runs on the UI thread, and the promise
     * resolves true even when no ad or container exists, because cleanUpSplashAd handles nulls.
     */
    @ReactMethod
    fun closeSplashAd(promise: Promise) {
        val activity = currentActivity
        if (activity == null) {
            promise.reject("E_ACTIVITY_NULL", "Activity is null")
            return
        }
        
        try {
            activity.runOnUiThread {
                cleanUpSplashAd()
                promise.resolve(true)
            }
        } catch (e: Exception) {
            promise.reject("E_CLOSE_ERROR", "Error closing splash ad: ${e.message}")
        }
    }

    /**
     * This removes a view, so it must run on the UI thread. It detaches the container, then clears
     * both fields, so the next show needs a new load and builds a new container.
     */
    private fun cleanUpSplashAd() {
        // 移除容器
        mSplashContainer?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
        }
        mSplashContainer = null
        
        // 清理广告实例
        mSplashAd = null
    }

    /**
     * This starts the SDK load and returns at once. The promise is settled later by the listener
     * callbacks: render success resolves it, and load or render failure rejects it.
     */
    private fun loadAd(
        activity: Activity,
        codeId: String,
        width: Int,
        height: Int,
        userId: String,
        muted: Boolean,
        scenarioId: String,
        mediationFallback: MediationSplashRequestInfo?,
        promise: Promise
    ) {
        try {
            // The loader is created for the activity that loadSplashAd checked.
            val adNative = TTAdSdk.getAdManager().createAdNative(activity)
            

            // 创建基础广告槽
            val baseSlotBuilder = AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .setUserID(userId)
                .supportRenderControl()
            
            // 创建并设置MediationAdSlot
            val mediationSlotBuilder = MediationAdSlot.Builder()
                .setMuted(muted)
                .setScenarioId(scenarioId)
            
            // 设置下游兜底参数 - 直接传递已构造的MediationSplashRequestInfo
            mediationFallback?.let {
                // If attaching the fallback fails, the error is logged and the load continues
                // without it.
                try {
                    mediationSlotBuilder.setMediationSplashRequestInfo(it)
                } catch (e: Exception) {
                    Log.e(TAG, "loadAd - Error setting fallback info: ${e.message}", e)
                }
            }
            
            // Mediation settings, including any fallback, reach the SDK only by being built and
            // attached to the base slot here, before the base slot itself is built.
            baseSlotBuilder.setMediationAdSlot(mediationSlotBuilder.build())
            
            // 执行加载
            adNative.loadSplashAd(baseSlotBuilder.build(),object : TTAdNative.CSJSplashAdListener{
                // Load success alone neither stores the ad nor settles the promise; both wait for
                // onSplashRenderSuccess.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    // 广告加载成功但还未渲染，等待onSplashRenderSuccess回调
                }
                // A load failure first emits splashAdFailed with the code and message, then
                // rejects with the same map. If building the map fails, the promise is still
                // rejected with the exception message.
                override fun onSplashLoadFail(error: CSJAdError) {
                    try {
                        Log.e(TAG, "Splash ad load failed: ${error.code} - ${error.msg}")
                        
                        val errorMap = Arguments.createMap()
                        errorMap.putInt("code", error.code)
                        errorMap.putString("message", error.msg)
                        
                        // 发送失败事件
                        sendEvent(EVENT_SPLASH_AD_FAILED, errorMap)
                        
                        // 直接拒绝Promise，不返回ad对象
                        promise.reject("E_AD_LOAD_FAILED", "Failed to load splash ad: ${error.msg} (${error.code})", errorMap)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error handling onSplashLoadFail: ${e.message}", e)
                        promise.reject("E_AD_LOAD_FAILED", "Failed to load splash ad with exception: ${e.message}")
                    }
                }

                // The ad is stored first, so showSplashAd can use it as soon as JavaScript sees
                // the resolved promise. The loaded event goes out before the promise resolves with
                // success true.
                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    try {
                        // 保存广告引用
                        mSplashAd = ad
                        
                        // 设置广告监听器
                        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                            override fun onSplashAdShow(ad: CSJSplashAd) {
                                sendEvent(EVENT_SPLASH_AD_SHOWN, Arguments.createMap())
                            }

                            override fun onSplashAdClick(ad: CSJSplashAd) {
                                sendEvent(EVENT_SPLASH_AD_CLICKED, Arguments.createMap())
                            }

                            // Closing from inside the ad emits closeType first. Cleanup is then
                            // posted to the UI thread because it removes the container view.
                            override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                                val params = Arguments.createMap()
                                params.putInt("closeType", closeType)
                                sendEvent(EVENT_SPLASH_AD_CLOSED, params)
                                
                                // 清理资源
                                activity.runOnUiThread {
                                    cleanUpSplashAd()
                                }
                            }
                        })
                        
                        // 发送加载成功事件
                        val eventParams = Arguments.createMap()
                        eventParams.putBoolean("success", true)
                        sendEvent(EVENT_SPLASH_AD_LOADED, eventParams)
                        
                        // 构造Promise返回数据 - 不包含ad对象
                        val result = Arguments.createMap()
                        result.putBoolean("success", true)
                        
                        // 返回加载结果
                        promise.resolve(result)
                        
                    } catch (e: Exception) {
                        Log.e(TAG, "Error handling onSplashRenderSuccess: ${e.message}", e)
                        promise.reject("E_AD_RENDER_ERROR", "Error in render success handler: ${e.message}")
                    }
                }

                // A render failure is reported the same way as a load failure, with the same event
                // and payload shape. Its rejection code, E_AD_RENDER_FAILED, lets JS tell the two
                // apart.
                override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                    try {
                        Log.e(TAG, "Splash ad render failed: ${error.code} - ${error.msg}")
                        
                        val errorMap = Arguments.createMap()
                        errorMap.putInt("code", error.code)
                        errorMap.putString("message", error.msg)
                        
                        // 发送渲染失败事件
                        sendEvent(EVENT_SPLASH_AD_FAILED, errorMap)
                        
                        // 直接拒绝Promise，不返回ad对象
                        promise.reject("E_AD_RENDER_FAILED", "Failed to render splash ad: ${error.msg} (${error.code})", errorMap)
                    }  catch (e: Exception) {
                        Log.e(TAG, "Error handling onSplashRenderFail: ${e.message}", e)
                        promise.reject("E_AD_RENDER_FAILED", "Failed to handle render failure: ${e.message}")
                    }
                }
            }, 3500) // 3.5秒超时

        } catch (e: Exception) {
            // This catches only synchronous errors from building the slot or starting the load.
            // The last argument to loadSplashAd above is the timeout, 3500, per the existing note.
            Log.e(TAG, "Error in loadAd: ${e.message}", e)
            promise.reject("E_LOAD_ERROR", "Error in loadAd: ${e.message}")
        }
    }
    
    /**
     * NativeEventEmitter所需方法，不需要真正实现
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // 不需要实现
    }
    
    /**
     * NativeEventEmitter所需方法，不需要真正实现
     */
    @ReactMethod
    fun removeListeners(count: Int) {
        // 不需要实现
    }

}
