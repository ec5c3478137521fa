package cn.torsavio.albedor.android.utils.cloud.entity

import java.util.TimeZone
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 设备信息模型
 * 序列化字段名：
 * os_version, manufacturer, device_model, device_brand, android_id, ad_id, language, time_zone
 */
@Serializable
data class MicroDeviceInfo(
    @SerialName("os_version") val osVersion: String,
    val manufacturer: String,
    @SerialName("device_model") val deviceModel: String,
    @SerialName("device_brand") val deviceBrand: String,
    @SerialName("android_id") val androidId: String,
    @SerialName("ad_id") val adId: String,
    val language: String,
    @SerialName("time_zone") val timeZone: String = TimeZone.getDefault().id
)
