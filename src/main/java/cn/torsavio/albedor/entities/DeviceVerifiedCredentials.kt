package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

/**
 * 从设备中得到，验证合法之后，可用于平台登录的凭证数据。
 * 此方式没有额外的属性数据。
 */
@Serializable
class DeviceVerifiedCredentials : PlatformCredentials()
