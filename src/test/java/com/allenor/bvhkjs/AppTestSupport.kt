/*
 * Starts MainActivity as the launcher would, reaches the React context that the application's host
 * built, grants permissions on the shadow application, and plays back a user's answer to the
 * activity's latest permission request. The helpers share Robolectric's current application, so
 * grants made before launch are already in place when the activity asks. answerPermissionRequest
 * must come after the activity has requested something, since it reads that request back from the
 * activity's shadow.
 */
package com.allenor.bvhkjs

import android.app.Application
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts MainActivity as the phone's launcher does: the manifest's launch intent. */
fun startApp(): ActivityController<MainActivity> {
  val app = RuntimeEnvironment.getApplication()
  // The !! fails the test at once if the manifest declares no launcher activity for this package.
  val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
  // setup runs create, start, post-create, resume and visible, so the activity comes back resumed
  // and shown.
  return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun launchApp(): MainActivity = startApp().get()

fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

/** The React context that the host loaded the app's packages into: what JavaScript talks to. */
fun reactContext(app: Application): ReactApplicationContext =
    (app as MainApplication).reactNativeHost.getReactContext()

fun emittedEventNames(app: Application) = reactContext(app).emittedEvents.map { it.key }

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/**
 * The user answers the activity's last permission request: [granted] are allowed, the rest denied.
 * Android then calls onRequestPermissionsResult.
 */
fun answerPermissionRequest(activity: MainActivity, vararg granted: String) {
  val request = shadowOf(activity).lastRequestedPermission
  grant(*granted)
  // Results are read from the app's grant state after granting, so every listed permission reads
  // PERMISSION_GRANTED and every other requested one reads PERMISSION_DENIED unless it was granted
  // earlier.
  val results = request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray()
  activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
}
