/*
 * Calls PermissionModule as JavaScript would and checks how its keys (location, storage, phone,
 * system) map to Android permissions, how checks read the app's grants, and how requests reach the
 * activity and resolve. Unlike the ad tests, call does not idle the looper, so a request's promise
 * stays pending until the test answers it through the activity's onRequestPermissionsResult. The
 * module is looked up again in the current application's React context on every use.
 */
package com.allenor.bvhkjs.permissions

import android.Manifest
import android.content.pm.PackageManager
import com.allenor.bvhkjs.answerPermissionRequest
import com.allenor.bvhkjs.grant
import com.allenor.bvhkjs.launchApp
import com.allenor.bvhkjs.reactContext
import com.allenor.bvhkjs.startApp
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PermissionModuleTest {
  private val fine = Manifest.permission.ACCESS_FINE_LOCATION
  private val coarse = Manifest.permission.ACCESS_COARSE_LOCATION

  private fun module() =
      reactContext(RuntimeEnvironment.getApplication()).getNativeModule("PermissionModule") as PermissionModule

  private fun call(method: (Promise) -> Unit) = Promise().also(method)

  private fun Promise.map() = value as ReadableMap

  @Test
  fun checkPermissionReadsTheAppsGrants() {
    launchApp()
    assertFalse(call { module().checkPermission("location", it) }.map().getBoolean("granted"))
    grant(fine, coarse)
    assertTrue(call { module().checkPermission("location", it) }.map().getBoolean("granted"))

    // Overlay and install rights are allowed in system settings, not granted as runtime permissions.
    grant(Manifest.permission.GET_TASKS, Manifest.permission.QUERY_ALL_PACKAGES, Manifest.permission.VIBRATE)
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
    assertTrue(call { module().checkPermission("system", it) }.map().getBoolean("granted"))
  }

  @Test
  fun checkPermissionDetailIsKeyedByTheFullPermission() {
    launchApp()
    grant(fine)

    // With only fine location granted, the entry under android.permission.ACCESS_FINE_LOCATION has
    // name ACCESS_FINE_LOCATION and granted true, while the coarse entry reads false.
    val detail = call { module().checkPermissionDetail("location", it) }.map()

    val permissions = detail.getMap("permissions")!!
    assertTrue(permissions.getMap(fine)!!.getBoolean("granted"))
    assertEquals("ACCESS_FINE_LOCATION", permissions.getMap(fine)!!.getString("name"))
    assertFalse(permissions.getMap(coarse)!!.getBoolean("granted"))
    assertNotNull(detail.getString("rationale"))
  }

  @Test
  fun requestPermissionResolvesWithTheUsersAnswer() {
    val activity = launchApp()
    val promise = call { module().requestPermission("location", it) }

    val request = shadowOf(activity).lastRequestedPermission
    // The module asks with code 2004 for fine location, then coarse, and its promise stays pending
    // until an answer arrives.
    assertEquals(2004, request.requestCode)
    assertEquals(listOf(fine, coarse), request.requestedPermissions.toList())
    assertFalse(promise.isSettled)
    answerPermissionRequest(activity, fine, coarse)
    assertTrue(promise.map().getBoolean("granted"))
  }

  @Test
  fun requestMultiplePermissionsResolvesEachResult() {
    val activity = launchApp()
    val promise = call { module().requestMultiplePermissions(JavaOnlyArray.of("storage", "phone"), it) }

    // The answer grants read and write storage and leaves phone state denied, so the write entry
    // reads granted, the phone entry reads denied and allGranted is false.
    answerPermissionRequest(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val permissions = promise.map().getMap("permissions")!!
    assertTrue(permissions.getMap(Manifest.permission.WRITE_EXTERNAL_STORAGE)!!.getBoolean("granted"))
    assertFalse(permissions.getMap(Manifest.permission.READ_PHONE_STATE)!!.getBoolean("granted"))
    assertFalse(promise.map().getBoolean("allGranted"))
  }

  @Test
  fun unknownKeyRejectsInEachMethod() {
    val activity = launchApp()
    // camera is not a known key; in the multiple request it rejects the whole call even though
    // location is valid.
    val calls = listOf<(Promise) -> Unit>(
        { module().checkPermission("camera", it) },
        { module().checkPermissionDetail("camera", it) },
        { module().requestPermission("camera", it) },
        { module().requestMultiplePermissions(JavaOnlyArray.of("location", "camera"), it) })
    for (method in calls) {
      assertEquals("INVALID_PERMISSION", call(method).code)
    }
    // The last request is still the start-up one, 1001, so no method asked Android for anything
    // before rejecting.
    assertEquals(1001, shadowOf(activity).lastRequestedPermission.requestCode)
  }

  @Test
  fun requestsRejectWithoutACurrentActivity() {
    // Destroying the only activity leaves no current activity, so both request methods reject with
    // ACTIVITY_NULL instead of asking.
    startApp().pause().stop().destroy()
    assertEquals("ACTIVITY_NULL", call { module().requestPermission("location", it) }.code)
    assertEquals("ACTIVITY_NULL", call { module().requestMultiplePermissions(JavaOnlyArray.of("phone"), it) }.code)
  }

  @Test
  fun singleAndMultipleRequestsPendingTogetherEachGetTheirOwnAnswer() {
    val activity = launchApp()
    // This is saved now because the single request below replaces it as the activity's last
    // request.
    val multiple = call { module().requestMultiplePermissions(JavaOnlyArray.of("location"), it) }
    val multipleRequest = shadowOf(activity).lastRequestedPermission
    val single = call { module().requestPermission("phone", it) }

    // Only the last request, the single one, is answered here, so its promise resolves while the
    // multiple one must stay pending: each answer reaches only the request with its code.
    answerPermissionRequest(activity, Manifest.permission.READ_PHONE_STATE)
    assertTrue(single.map().getBoolean("granted"))
    assertFalse(multiple.isSettled)

    // Two denials, one each for fine and coarse location, answer the multiple request under its
    // own saved code.
    activity.onRequestPermissionsResult(multipleRequest.requestCode, multipleRequest.requestedPermissions,
        IntArray(2) { PackageManager.PERMISSION_DENIED })
    assertFalse(multiple.map().getMap("permissions")!!.getMap(fine)!!.getBoolean("granted"))
  }

  @Test
  fun cancelledRequestsAreNotGranted() {
    val activity = launchApp()
    // Answers the last request with empty arrays, as Android does when the user cancels the
    // dialog.
    fun cancelLastRequest() =
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())

    val multiple = call { module().requestMultiplePermissions(JavaOnlyArray.of("location"), it) }
    cancelLastRequest()
    // An all-granted check over no results would be true, so a cancelled request must still
    // resolve as not granted.
    assertFalse(multiple.map().getBoolean("allGranted"))

    val single = call { module().requestPermission("location", it) }
    cancelLastRequest()
    assertFalse(single.map().getBoolean("granted"))
  }
}
