/*
 * Runs AlbeDor's own setup at the AlbeDorLifeCallbacks hooks. Before init, it starts the VK SDKs
 * when a usable vk_app_id is packaged and launches loadAdIdInBackground on an IO coroutine. In the
 * later hook, it configures Firebase Remote Config, fetches it in the background, and passes the
 * FCM token to AlbeDorBridge.subscribe. The completed hook does nothing.
 */
package com.welviza.albedor.android.utils

import android.app.Application
import android.content.Context
import com.welviza.albedor.R
import com.welviza.albedor.android.entity.PackageSettings
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.vk.api.sdk.VK
import com.vk.id.VKID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * GameKit包范围内的生命周期监听，用于做一些内部初始化工作
 */
class AlbedorLifeMonitor : AlbeDorLifeCallbacks {

    override fun onAlbeDorInitBefore(application: Application) {
        val vkAppId = PackageSettings.get("vk_app_id")
        if (vkAppId.isNotEmpty() && vkAppId != "0" && vkAppId != "1") {
            VK.initialize(application)
            // VK and VKID are always started together, so either both are initialized or neither
            // is.
            VKID.init(application)
        }

        setAdIDbyCoroutine(application)
    }

    override fun onAlbeDorInitCompleted(application: Application) {}

    private fun setAdIDbyCoroutine(context: Context) {
        // A new scope is created and not kept, so nothing can cancel this load and it runs apart
        // from the caller.
        CoroutineScope(Dispatchers.IO).launch {
            loadAdIdInBackground(context)
        }
    }

    override fun onAlbeDorInitLater(application: Application) {
        // 设置FireBase原程配置
        val firebaseRemoteConfig = Firebase.remoteConfig
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // A fetch made within an hour of the last successful one is served from cache instead
            // of the server.
            minimumFetchIntervalInSeconds = 3600L
        })
        // The bundled XML defaults let reads return known values before any fetch completes.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.albedor_remote_config_defaults)
        // 后台从服务器中获取新值
        try {
            // The try only covers launching the coroutine; exceptions thrown inside
            // fetchRemoteConfigInBackground are not caught here.
            CoroutineScope(Dispatchers.IO).launch {
                fetchRemoteConfigInBackground(firebaseRemoteConfig)
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }


        // 订阅 FCM token
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token: String = task.result
                AlbeDorBridge.subscribe(token)
            } else {
                // On failure the error is only printed to stdout; no retry is made and subscribe
                // is not called.
                println("Fetching FCM registration token failed \uff0c" + task.exception);
            }
        }
    }
}
