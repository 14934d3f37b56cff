/*
 * Drives the splash, full-screen and banner ad modules as JavaScript would, on an app launched
 * from its manifest before every test, and checks their promises, the events they emit and the
 * views they add. Every module call goes through call, which idles the main looper so that the ad
 * loader's posted answers settle the promise before it is read. Events are checked as the ordered
 * names of everything the React context emitted, so where a test compares the whole list, no other
 * event may have been emitted.
 */
package com.allenor.bvhkjs

import android.view.ViewGroup
import com.allenor.bvhkjs.bannerad.BannerAdModule
import com.allenor.bvhkjs.bannerad.BannerAdView
import com.allenor.bvhkjs.fullscreenad.FullScreenAdModule
import com.allenor.bvhkjs.splashad.SplashAdModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdModulesTest {
  private lateinit var activity: MainActivity
  private val context get() = reactContext(activity.application)
  /**
   * These are getters, so each use looks the module up again in the React context of the
   * activity's application.
   */
  private val splash get() = context.getNativeModule("SplashAdModule") as SplashAdModule
  private val fullScreen get() = context.getNativeModule("FullScreenAdModule") as FullScreenAdModule
  private val banner get() = context.getNativeModule("BannerAdModule") as BannerAdModule

  @Before
  fun start() {
    activity = launchApp()
  }

  /** Calls a module as JavaScript does and lets the main looper answer. */
  private fun call(method: (Promise) -> Unit) = Promise().also { method(it); idleMainLooper() }

  /**
   * Only String, Int and Boolean values are written; a value of any other type is skipped, which
   * leaves its key out of the map.
   */
  private fun params(vararg entries: Pair<String, Any>): WritableMap = Arguments.createMap().apply {
    for ((key, value) in entries) {
      when (value) {
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Boolean -> putBoolean(key, value)
      }
    }
  }

  private val events get() = emittedEventNames(activity.application)

  /**
   * Splash tests count the window's top-level children to find the container that showing adds and
   * closing removes.
   */
  private val decorView get() = activity.window.decorView as ViewGroup

  @Test
  fun splashAdLoadsShowsAndCloses() {
    val load = call { splash.loadSplashAd(params("codeId" to "splash", "muted" to true), it) }
    assertTrue((load.value as ReadableMap).getBoolean("success"))

    // This is taken before showing, so the new container sits at this index; e.g. with 1 child
    // before, the container is child 1 and the count becomes 2.
    val children = decorView.childCount
    assertEquals(true, call { splash.showSplashAd(it) }.value)
    assertEquals(children + 1, decorView.childCount)
    val container = decorView.getChildAt(children) as ViewGroup
    // The ad view must be attached, since CSJSplashAd's countdown closes an ad only while its view
    // is attached to the window.
    assertTrue(container.getChildAt(0).isAttachedToWindow)
    assertEquals(listOf("splashAdLoaded", "splashAdShown"), events)

    assertEquals(true, call { splash.closeSplashAd(it) }.value)
    assertEquals(children, decorView.childCount)
    // Closing removes the container and uses the ad up, so one load serves one show and showing
    // again rejects with E_NOT_LOADED.
    assertEquals("E_NOT_LOADED", call { splash.showSplashAd(it) }.code)
  }

  @Test
  fun shownSplashAdClosesAtTheEndOfItsCountdown() {
    call { splash.loadSplashAd(params("codeId" to "splash"), it) }
    val children = decorView.childCount
    call { splash.showSplashAd(it) }

    // Five seconds equals CSJSplashAd's countdown, so its delayed close runs within this idle
    // without any manual close.
    shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(5))

    assertEquals("splashAdClosed", events.last())
    // 2 is the close type that CSJSplashAd passes when its countdown ends, and it is expected in
    // the payload of the last emitted event.
    assertEquals(2, (context.emittedEvents.last().value as ReadableMap).getInt("closeType"))
    assertEquals(children, decorView.childCount)
  }

  @Test
  fun fullScreenAdLoadsAndPlaysOnce() {
    val load = call { fullScreen.loadFullScreenAd(params("codeId" to "full", "orientation" to "horizontal"), it) }
    assertTrue((load.value as ReadableMap).getBoolean("success"))

    assertEquals(true, call { fullScreen.showFullScreenAd(it) }.value)
    // TTAdNative reports caching twice, once without the ad and once with it, hence two cached
    // events; shown, completed and closed then follow together because TTFullScreenVideoAd fires
    // all three in one posted task.
    assertEquals(listOf("fullScreenAdLoaded", "fullScreenAdVideoCached", "fullScreenAdVideoCached",
        "fullScreenAdShown", "fullScreenAdCompleted", "fullScreenAdClosed"), events)
    assertEquals("E_NOT_LOADED", call { fullScreen.showFullScreenAd(it) }.code)
  }

  @Test
  fun bannerAdFillsItsViewWithOneAdUntilTheViewIsDropped() {
    // The module is expected to find this view by tag 3; the tags 1 and 99 used further down test
    // a view of the wrong type and no view at all.
    val view = context.uiManager.createView(3, "BannerAdView") as BannerAdView
    val size = params("width" to 320, "height" to 50)
    // Counts the log lines the view writes when it destroys an ad, which is the test's only sign
    // that an old ad was released.
    fun destroyedAds() = ShadowLog.getLogsForTag("BannerAdView").count { it.msg == "Banner ad destroyed and removed" }

    val load = call { banner.loadBannerAd(3, "banner", size, it) }
    // A banner load settles without an error code; what it resolves with is not checked.
    assertTrue(load.isSettled && load.code == null)
    assertEquals(1, view.childCount)
    assertEquals(listOf("bannerAdLoaded", "bannerAdRenderSuccess"), events)

    // A second load into the same view replaces the ad: one child remains and the first ad's
    // destroy is logged once.
    call { banner.loadBannerAd(3, "banner", size, it) }
    assertEquals(1, view.childCount)
    assertEquals(1, destroyedAds())

    // Dropping the view destroys the current ad as well, which takes the log count to 2 and leaves
    // the view empty.
    context.uiManager.dropView(3)
    assertEquals(0, view.childCount)
    assertEquals(2, destroyedAds())
  }

  @Test
  fun adRequestsWithoutACodeIdAreRefused() {
    // A missing codeId is refused before any request, with each module's own error code, and emits
    // no failure event, as the list checked at the end shows.
    assertEquals("E_PARAMS_ERROR", call { splash.loadSplashAd(params(), it) }.code)
    assertEquals("E_PARAMS_ERROR", call { fullScreen.loadFullScreenAd(params(), it) }.code)
    assertEquals("E_INVALID_MEDIA_ID", call { banner.loadBannerAd(3, "", params(), it) }.code)

    // A blank codeId passes the modules' own checks but TTAdNative refuses it, so these reject
    // with E_AD_LOAD_FAILED and carry the loader's error code under code in userInfo.
    val blank = listOf(
        call { splash.loadSplashAd(params("codeId" to " "), it) },
        call { fullScreen.loadFullScreenAd(params("codeId" to " "), it) })
    for (promise in blank) {
      assertEquals("E_AD_LOAD_FAILED", promise.code)
      assertTrue(promise.userInfo!!.hasKey("code"))
    }
    // Above, an empty ID was refused whether or not tag 3 held a view, but a blank one goes on to
    // the view lookup, so the view must exist for the load to reach TTAdNative.
    context.uiManager.createView(3, "BannerAdView")
    assertEquals("E_AD_LOAD_FAILED", call { banner.loadBannerAd(3, " ", params(), it) }.code)
    assertEquals(listOf("splashAdFailed", "fullScreenAdFailed", "bannerAdFailed"), events)
  }

  @Test
  fun showingBeforeLoadingRejects() {
    assertEquals("E_NOT_LOADED", call { splash.showSplashAd(it) }.code)
    assertEquals("E_NOT_LOADED", call { fullScreen.showFullScreenAd(it) }.code)
  }

  @Test
  fun bannerAdRejectsTagsThatAreNotABannerAdView() {
    // Tag 1 is the root view that the React activity shows.
    assertEquals("E_INVALID_VIEW_TAG", call { banner.loadBannerAd(1, "banner", params(), it) }.code)
    // No view has tag 99, which gives a different code from a view of the wrong type.
    assertEquals("E_VIEW_NOT_FOUND", call { banner.loadBannerAd(99, "banner", params(), it) }.code)
  }
}
