/*
 * Runs SDK start-up work at three stages of AlbeDorLifeCallbacks. Before init it may initialize
 * VK, and it starts an IO coroutine that stores the advertising ID into PackageSettings.adID, so
 * that value can still be unset when the callback returns. The completed stage does nothing. The
 * later stage sets up Firebase Remote Config, logs a prediction event for each remote flag that is
 * true, and passes the FCM registration token to AlbeDorBridge.subscribe.
 */
package cn.torsavio.albedor.android.utils

import android.app.Application
import android.content.Context
import cn.torsavio.albedor.android.entity.PackageSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.torsavio.sdk.R
import com.vk.api.sdk.VK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbedorLifeMonitor : AlbeDorLifeCallbacks {

    override fun onAlbeDorInitBefore(application: Application) {
        //VK 账户关联
        if (PackageSettings.get("vk_app_id").isNotEmpty() && PackageSettings.get("vk_app_id") != "0" && PackageSettings.get(
                "vk_app_id"
            ) != "1"
        ) VK.initialize(application)
        //设置adID
        setAdIDbyCoroutine(application)
    }

    override fun onAlbeDorInitCompleted(application: Application) {

    }

    override fun onAlbeDorInitLater(application: Application) {
        //FirebaseRemoteConfig 相关
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // Within one hour of a successful fetch, Remote Config serves cached values instead of
            // fetching again.
            minimumFetchIntervalInSeconds = 3600
        })
        remoteConfig.setDefaultsAsync(R.xml.albedor_remote_config_defaults)
        try {
            CoroutineScope(Dispatchers.IO).launch {
                // Flags are read only after a successful fetch and activate, so on failure no
                // event is logged. Each flag is checked on its own, so both events are logged when
                // both are true.
                remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val remoteKey1 = "sdk_prediction_churn"
                        // 为true时上报sdk_prediction_churn事件
                        val remoteValue1 = remoteConfig.getBoolean(remoteKey1)
                        if (remoteValue1) {
                            AlbeDorBridge.logEvent("sdk_prediction_churn")
                        }
                        val remoteKey2 = "sdk_prediction_spend"
                        // 为true时上报sdk_prediction_spend事件
                        val remoteValue2 = remoteConfig.getBoolean(remoteKey2)

                        if (remoteValue2) {
                            AlbeDorBridge.logEvent("sdk_prediction_spend")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // firebase messaging
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                println( "Fetching FCM registration token failed ，" + task.exception)
                return@addOnCompleteListener
            }
            val token = task.result
            AlbeDorBridge.subscribe(token!!)
        }
    }

    private fun setAdIDbyCoroutine(context: Context) {
        // The lookup runs on Dispatchers.IO because getAdvertisingIdInfo blocks and must not run
        // on the main thread. Any exception is printed, and adID keeps its earlier value.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (!adInfo.isLimitAdTrackingEnabled && adInfo.id != null && adInfo.id != "00000000-0000-0000-0000-000000000000") {
                    PackageSettings.adID = adInfo.id!!
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
