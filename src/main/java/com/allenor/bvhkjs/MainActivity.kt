package com.allenor.bvhkjs

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.allenor.bvhkjs.permissions.PermissionPackage
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {
  /**
   * Request code checked in onRequestPermissionsResult to pick out the result of this activity's
   * own startup request.
   */
  private val PERMISSION_REQUEST_CODE = 1001
  private val TAG = "MainActivity"

  /**
   * Returns null when the application is not MainApplication, and result forwarding is then
   * skipped.
   */
  private fun getPermissionPackage(): PermissionPackage? {
    val app = application
    if (app is MainApplication) {
      return app.getPermissionPackage()
    }
    return null
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]: a [DefaultReactActivityDelegate]
   * wrapped for Expo modules.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})


  /**
   * On Android R and below, moves the task to the background instead of finishing
   * the root activity.
   */
  override fun invokeDefaultOnBackPressed() {
    // On R and below, back on the root activity sends the task to the background so the activity
    // stays alive.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // moveTaskToBack(false) returns false when this activity is not the task root, and only then
      // is it finished.
      if (!moveTaskToBack(false)){
        // For non-root activities, use the default implementation to finish them.
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    // Use the default back button implementation on newer versions.
    super.invokeDefaultOnBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Register the splash screen before the activity is created.
    SplashScreenManager.registerOnActivity(this)
    // Passing null means no saved instance state is restored when the activity is recreated.
    super.onCreate(null)
    
        // 检查并请求基础权限
    checkAndRequestPermissions()
  }

  /**
   * Collects only permissions not yet granted and asks for them in one dialog. No request is made
   * when all are already granted.
   */
  private fun checkAndRequestPermissions() {
    val permissionsNeeded = mutableListOf<String>()
    
        // 检查存储权限
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) 
            != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
            != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    
        // 检查位置权限
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) 
            != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) 
            != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION)
    }
    
        // 检查电话状态权限
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) 
            != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE)
    }
    
    if (permissionsNeeded.isNotEmpty()) {
      ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), PERMISSION_REQUEST_CODE)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int, 
    permissions: Array<out String>, 
    grantResults: IntArray
  ) {
    // Results are forwarded to PermissionPackage for every request code, not just
    // PERMISSION_REQUEST_CODE.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    // Forward permission results to PermissionPackage if available
    getPermissionPackage()?.onRequestPermissionsResult(requestCode, permissions, grantResults)

    // Handle the result of permission requests
    if (requestCode == PERMISSION_REQUEST_CODE) {
      val deniedPermissions = mutableListOf<String>()
      // permissions and grantResults are parallel arrays. A cancelled request gives empty arrays,
      // and is logged as cancelled, not as granted.
      for (i in permissions.indices) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          deniedPermissions.add(permissions[i])
        }
      }
      
      if (permissions.isEmpty()) {
        Log.w(TAG, "The permission request was cancelled")
      } else if (deniedPermissions.isNotEmpty()) {
        Log.w(TAG, "The following permissions were denied: ${deniedPermissions.joinToString()}")
      } else {
        Log.d(TAG, "All requested permissions granted")
      }
    }
  }
}
