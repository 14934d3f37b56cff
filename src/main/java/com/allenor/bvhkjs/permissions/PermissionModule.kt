/*
 * Groups Android permissions under five keys (storage, location, phone, network and system) and
 * exposes checks and requests for them to React Native JavaScript through promises. The check
 * methods read the current status and resolve at once. The request methods open the system dialog
 * on the current activity and park their promise in requestPromiseMap. That promise resolves only
 * when onRequestPermissionsResult later arrives with the matching request code. Each result is
 * read through isGranted, so overlay and install rights come from system settings, not from the
 * dialog's grant results.
 */
package com.allenor.bvhkjs.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeMap

/**
 * PermissionPackage creates the instance and keeps a reference to it, so that request results can
 * reach onRequestPermissionsResult.
 */
class PermissionModule(reactContext: ReactApplicationContext) : 
    ReactContextBaseJavaModule(reactContext) {

    private val TAG = "PermissionModule"
    /**
     * Base of the request code range. The multi-key request uses 2002 and the per-key requests use
     * 2003 to 2007, so for example "phone" at index 2 gets 2002 + 1 + 2 = 2005.
     */
    private val PERMISSION_REQUEST_CODE = 2002

    // 定义权限常量
    private val permissionMap = mapOf(
        "storage" to arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        "location" to arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        "phone" to arrayOf(
            Manifest.permission.READ_PHONE_STATE
        ),
        "network" to arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
        ),
        "system" to arrayOf(
            Manifest.permission.GET_TASKS,
            Manifest.permission.QUERY_ALL_PACKAGES,
            Manifest.permission.VIBRATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
        )
    )

    // 存储权限请求的 Promise
    private val requestPromiseMap = mutableMapOf<String, Promise>()

    // 权限说明文本
    private val permissionRationale = mapOf(
        "storage" to "需要存储权限以保存文件",
        "location" to "需要位置权限以提供位置服务",
        "phone" to "需要电话权限以获取设备信息",
        "network" to "需要网络权限以访问互联网",
        "system" to "需要系统权限以提供完整功能"
    )

    /**
     * JavaScript reaches this module under this name.
     */
    override fun getName(): String = "PermissionModule"

    /**
     * requestMultiplePermissions uses PERMISSION_REQUEST_CODE, and each key's own request the code
     * after it in permissionMap's order, so a result says which call it answers.
     */
    private fun requestCodeOf(permissionKey: String) =
        PERMISSION_REQUEST_CODE + 1 + permissionMap.keys.indexOf(permissionKey)

    /**
     * Overlay and install rights are allowed by the user in system settings, never through the
     * runtime dialog, so they are read from there; any other permission by its [result].
     */
    private fun isGranted(permission: String, result: Int): Boolean = when (permission) {
        Manifest.permission.SYSTEM_ALERT_WINDOW -> Settings.canDrawOverlays(reactApplicationContext)
        Manifest.permission.REQUEST_INSTALL_PACKAGES -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            reactApplicationContext.packageManager.canRequestPackageInstalls()
        else -> result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A request that ends with empty arrays was cancelled, so it is not granted.
     */
    private fun areAllGranted(permissions: Array<out String>, grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && permissions.indices.all { isGranted(permissions[it], grantResults[it]) }

    @ReactMethod
    fun requestMultiplePermissions(permissionsArray: ReadableArray, promise: Promise) {
        // Without a foreground activity no dialog can be shown, so the promise is rejected at
        // once.
        val activity = currentActivity ?: run {
            promise.reject("ACTIVITY_NULL", "Activity is null")
            return
        }

        val permissions = mutableListOf<String>()
        // Every key is checked before any dialog opens, so one unknown key rejects the whole call
        // and nothing is requested.
        for (i in 0 until permissionsArray.size()) {
            val key = permissionsArray.getString(i)
            val permissionList = permissionMap[key] ?: run {
                promise.reject("INVALID_PERMISSION", "Invalid permission key: $key")
                return
            }
            // Permissions are collected flat, so the result loses track of which key each
            // permission came from.
            permissions.addAll(permissionList)
        }

        // distinct() drops repeats when a key is passed twice; for example ["phone","phone"] asks
        // for READ_PHONE_STATE only once.
        ActivityCompat.requestPermissions(
            activity,
            permissions.distinct().toTypedArray(),
            PERMISSION_REQUEST_CODE
        )
        // Only one multi-key promise is held at a time, and a later call overwrites the one
        // already stored here.
        requestPromiseMap["multiple"] = promise
    }

    @ReactMethod
    fun checkPermission(permissionKey: String, promise: Promise) {
        // The key is validated here, so the elvis return on the next lookup is not reached.
        if (!permissionMap.containsKey(permissionKey)) {
            promise.reject("INVALID_PERMISSION", "Invalid permission key: $permissionKey")
            return
        }

        val permissionList = permissionMap[permissionKey] ?: return
        val context = reactApplicationContext

        // 检查所有权限是否都已授予
        val allGranted = permissionList.all { permission ->
            isGranted(permission, ContextCompat.checkSelfPermission(context, permission))
        }

        // The promise resolves to a map of the form {granted: Boolean} that holds true only when
        // every permission under the key passes isGranted.
        val result = WritableNativeMap().apply {
            putBoolean("granted", allGranted)
        }

        promise.resolve(result)
    }

    @ReactMethod
    fun checkPermissionDetail(permissionKey: String, promise: Promise) {
        if (!permissionMap.containsKey(permissionKey)) {
            promise.reject("INVALID_PERMISSION", "Invalid permission key: $permissionKey")
            return
        }

        val permissionList = permissionMap[permissionKey] ?: return
        val context = reactApplicationContext

        // 创建详细的权限状态信息
        val result = WritableNativeMap()
        // This map is keyed by the full permission string, for example
        // "android.permission.READ_PHONE_STATE".
        val permissions = WritableNativeMap()

        permissionList.forEach { permission ->
            val granted = isGranted(permission, ContextCompat.checkSelfPermission(context, permission))
            val detail = WritableNativeMap().apply {
                putBoolean("granted", granted)
                // This gives the short form, so the example above becomes "READ_PHONE_STATE".
                putString("name", permission.substringAfterLast("."))
            }
            permissions.putMap(permission, detail)
        }

        result.putMap("permissions", permissions)
        // The rationale is the fixed text for the key. It is only returned here and is never shown
        // by this module.
        result.putString("rationale", permissionRationale[permissionKey])
        
        promise.resolve(result)
    }

    @ReactMethod
    fun requestPermission(permissionKey: String, promise: Promise) {
        if (!permissionMap.containsKey(permissionKey)) {
            promise.reject("INVALID_PERMISSION", "Invalid permission key: $permissionKey")
            return
        }

        // 请求所有相关权限
        val permissions = permissionMap[permissionKey] ?: return
        // Key validation runs before the activity check, so an unknown key is rejected even when
        // no activity is present.
        val activity = currentActivity ?: run {
            promise.reject("ACTIVITY_NULL", "Activity is null")
            return
        }

        // 保存Promise以便后续回调使用
        ActivityCompat.requestPermissions(activity, permissions, requestCodeOf(permissionKey))
        // The promise is keyed by the permission key, so requests for different keys can wait at
        // the same time. A second request for the same key replaces the first one's promise.
        requestPromiseMap[permissionKey] = promise
    }

    // 处理权限请求结果
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request code tells the multi-key request and each key's own request apart.
        if (requestCode !in PERMISSION_REQUEST_CODE..PERMISSION_REQUEST_CODE + permissionMap.size) return

        // 处理多权限请求的结果
        if (requestCode == PERMISSION_REQUEST_CODE) requestPromiseMap["multiple"]?.let { promise ->
            val result = WritableNativeMap()
            // Each entry is keyed by the full permission name and holds {granted}, with the
            // overlay and install checks taken from settings.
            val permissionResults = WritableNativeMap()
            
            // zip stops at the shorter array. A request that ends with empty arrays was cancelled,
            // so allGranted is false.
            permissions.zip(grantResults.toTypedArray()) { permission, grantResult ->
                Pair(permission, isGranted(permission, grantResult))
            }.forEach { (permission, granted) ->
                permissionResults.putMap(permission, WritableNativeMap().apply {
                    putBoolean("granted", granted)
                })
            }

            result.putMap("permissions", permissionResults)
            // allGranted is checked over the arrays as returned, while the per-permission map
            // above is built separately from the zipped pairs.
            result.putBoolean("allGranted", areAllGranted(permissions, grantResults))
            
            promise.resolve(result)
            // The promise is removed once it resolves, so a repeated result for the same code
            // finds nothing and does nothing.
            requestPromiseMap.remove("multiple")
            return
        }

        // 处理单权限请求的结果
        permissionMap.keys.forEach { key ->
            if (requestCode == requestCodeOf(key)) {
                // With no stored promise for the key, the result is ignored.
                requestPromiseMap[key]?.let { promise ->
                    val allGranted = areAllGranted(permissions, grantResults)
                    val result = WritableNativeMap().apply {
                        putBoolean("granted", allGranted)
                    }
                    // The resolved shape {granted} is the same as checkPermission's, so callers
                    // can treat both the same way.
                    promise.resolve(result)
                    requestPromiseMap.remove(key)
                }
            }
        }
    }

    // RN 事件发射器接口所需的方法
    @ReactMethod
    fun addListener(eventName: String) {
        // 不需要实现任何逻辑
    }

    /**
     * These no-ops only satisfy the event emitter interface, because this module never emits
     * events.
     */
    @ReactMethod
    fun removeListeners(count: Int) {
        // 不需要实现任何逻辑
    }
}
