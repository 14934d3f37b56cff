/*
 * Checks MainActivity as started from the manifest: that it runs under MainApplication as the
 * React context's current activity, with the four native modules and the banner view registered;
 * that start-up asks once, with request code 1001, for just the permissions not yet granted and
 * logs the answer; and how back behaves on either side of Android R. Each test launches its own
 * activity, so grants made before launchApp shape that test's start-up request.
 */
package com.allenor.bvhkjs

import android.Manifest
import android.os.Build
import com.allenor.bvhkjs.bannerad.BannerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * Kept in request order, since the start-up request is compared as a list; a test removes from
   * it the permissions it grants first.
   */
  private val startupPermissions = listOf(
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.READ_PHONE_STATE)

  private fun mainActivityLogs() = ShadowLog.getLogsForTag("MainActivity").map { it.msg }

  @Test
  fun startsFromTheManifestWithTheAppsPackagesRegistered() {
    val activity = launchApp()

    assertTrue(activity.application is MainApplication)
    val context = reactContext(activity.application)
    assertSame(activity, context.currentActivity)
    for (name in listOf("PermissionModule", "SplashAdModule", "FullScreenAdModule", "BannerAdModule")) {
      assertNotNull(name, context.getNativeModule(name))
    }
    // Creating a view by the name BannerAdView shows that the banner view manager is registered
    // alongside the modules.
    assertTrue(context.uiManager.createView(2, "BannerAdView") is BannerAdView)
  }

  @Test
  fun startupRequestAsksOnceForThePermissionsNotYetGranted() {
    grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
    val activity = launchApp()

    val request = shadowOf(activity).lastRequestedPermission
    assertEquals(1001, request.requestCode)
    // With read storage and coarse location granted beforehand, the request holds the other three:
    // write storage, fine location and phone state.
    assertEquals(startupPermissions - Manifest.permission.READ_EXTERNAL_STORAGE - Manifest.permission.ACCESS_COARSE_LOCATION,
        request.requestedPermissions.toList())

    // Allowing two of the three leaves READ_PHONE_STATE denied, and the activity must log it by
    // its full name.
    answerPermissionRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
    assertTrue(mainActivityLogs().contains(
        "The following permissions were denied: ${Manifest.permission.READ_PHONE_STATE}"))
  }

  @Test
  fun startupAsksForNothingWhenAllAreGranted() {
    grant(*startupPermissions.toTypedArray())
    assertNull(shadowOf(launchApp()).lastRequestedPermission)
  }

  @Test
  fun cancelledStartupRequestIsNotLoggedAsGranted() {
    val activity = launchApp()
    // Android passes empty arrays when the user cancels the dialog; with no results, a check that
    // every result is granted would hold, so cancellation needs its own log line.
    activity.onRequestPermissionsResult(1001, arrayOf(), intArrayOf())

    assertFalse(mainActivityLogs().contains("All requested permissions granted"))
    assertTrue(mainActivityLogs().contains("The permission request was cancelled"))
  }

  @Test
  fun backAboveRFinishesTheActivity() {
    val activity = launchApp()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backAtROrBelowMovesTheTaskBack() {
    val activity = launchApp()
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is forced to R for this press only and restored in finally, so later tests see the
    // real level even if the press throws.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    assertFalse(activity.isFinishing)
    assertTrue(shadowOf(activity).isTaskMovedToBack)
  }
}
