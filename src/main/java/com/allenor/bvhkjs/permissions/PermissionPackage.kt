/*
 * Registers PermissionModule with React Native and keeps the created instance so that permission
 * results can be forwarded to it. Something outside these files must call
 * onRequestPermissionsResult here for the module's request promises to settle.
 */
package com.allenor.bvhkjs.permissions

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class PermissionPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        // 直接使用 PermissionModule，它已经实现了 Promise API
        permissionModule = PermissionModule(reactContext)
        // The field was assigned on the line above, so the non-null assertion holds here.
        modules.add(permissionModule!!)
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

    // 存储权限模块的实例
    private var permissionModule: PermissionModule? = null

    // 将权限请求结果转发给权限模块
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results that arrive before createNativeModules has run are dropped, because the field is
        // still null then.
        permissionModule?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
