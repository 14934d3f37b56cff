/*
 * Launches the app once under Robolectric and prints whether MainActivity is the React context's
 * current activity and what its start-up permission request asked for.
 */
package com.allenor.bvhkjs

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: launches MainActivity from the manifest as the phone's launcher does, and
 * shows that it is running. Not part of the test suite (its name is not a test's).
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
  @Test
  fun launch() {
    val activity = launchApp()
    val request = shadowOf(activity).lastRequestedPermission
    println("${activity.javaClass.simpleName} is running under ${activity.application.javaClass.simpleName}: " +
        "resumed=${reactContext(activity.application).currentActivity === activity}, finishing=${activity.isFinishing}")
    // request is null when every start-up permission is already granted, so the ?. calls print
    // null rather than throw.
    println("Start-up permission request ${request?.requestCode}: ${request?.requestedPermissions?.joinToString()}")
  }
}
