/*
 * Registers SplashAdModule with React Native so JavaScript can call it; it supplies no view
 * managers.
 */
package com.allenor.bvhkjs.splashad

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class SplashAdPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call creates a new SplashAdModule, so the stored ad and container are not shared
        // between instances.
        return listOf(SplashAdModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
