/*
 * Starts the React Native host for the app and gives it the native packages for permissions and
 * for splash, full-screen and banner ads.
 */
package com.allenor.bvhkjs

import android.app.Application

import com.allenor.bvhkjs.bannerad.BannerAdPackage
import com.allenor.bvhkjs.fullscreenad.FullScreenAdPackage
import com.allenor.bvhkjs.permissions.PermissionPackage
import com.allenor.bvhkjs.splashad.SplashAdPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {
  /**
   * The one PermissionPackage of the app: MainActivity forwards permission results to it.
   */
  private val permissionPackage = PermissionPackage()

  fun getPermissionPackage(): PermissionPackage = permissionPackage

  override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
    // Each call builds new ad packages, while permissionPackage is the one instance made with the
    // application, the same object that getPermissionPackage returns.
    override fun getPackages(): List<ReactPackage> =
        listOf(permissionPackage, SplashAdPackage(), FullScreenAdPackage(), BannerAdPackage())
  }
}
