/*
 * Connection categories produced by NetUtils, with UNKNOWN as the fallback.
 */
package cn.torsavio.albedor.android.utils

/**
 * 网络类型
 */
enum class NetworkType {
   UNKNOWN,
   WIFI,
   DATA2G,
   DATA3G,
   DATA4G,
   DATA5G;
}
