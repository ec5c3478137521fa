/*
 * Classifies the device's current connection and reads network identifiers through Android system
 * services taken from AlbeDorBridge.application. getNetworkTypeString checks Wi-Fi first, then
 * maps the active network's subtype to a 2G to 5G bucket, then turns that bucket into a label.
 * getLocalIp walks the network interfaces, and getSimNetworkOperator queries the telephony
 * service. Every lookup except getLocalIp throws when AlbeDorBridge.application is null, so the
 * bridge must be set before these are called.
 */
package cn.torsavio.albedor.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import cn.torsavio.albedor.logging.mwarning
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

class NetUtils(val context: Context) {

    companion object {
        /**
         * 判断wifi 是否可用
         * @return true 可用 fasle 不可用
         */
        private fun getWifiAvailable(): Boolean {
            // Throws a plain Exception instead of returning false when the bridge has no
            // application, so callers of getNetworkTypeString see that failure too.
            val application = AlbeDorBridge.application ?: throw Exception("application is null")
            val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = manager.activeNetworkInfo
            // True only for a connected Wi-Fi network; a connected cellular network or no active
            // network yields false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
        }

        private fun getTelephonyManager(): TelephonyManager {
            val application = AlbeDorBridge.application ?: throw Exception("application is null")
            return application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }

        private fun getConnectivityManager(): ConnectivityManager {
            val application = AlbeDorBridge.application ?: throw Exception("application is null")
            return application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        /**
         * 判断网络型
         */
        private fun getNetWorkClass(): Int? {
            val manager = getConnectivityManager()
            val activeNetworkInfo = manager.activeNetworkInfo
            // The subtype is reported only when the active network is both available and
            // connected; otherwise null, which getNetworkType maps to UNKNOWN.
            return if (activeNetworkInfo != null && activeNetworkInfo.isAvailable && activeNetworkInfo.isConnected) {
                activeNetworkInfo.subtype
            } else {
                null
            }
        }

        /**
         * 获取当前网络类型  5G(20)、4G(13)、3G(3、5、6、8、9、10、12、14、15)、2G(1、2、4、7、11)
         */
        private fun getNetworkType(): NetworkType {
            // Wi-Fi is checked first so a Wi-Fi network never reaches the cellular subtype table
            // below.
            if (getWifiAvailable()) {
                return NetworkType.WIFI
            }
            // Example: an LTE subtype hits the NETWORK_TYPE_LTE branch and yields DATA4G, which
            // getNetworkTypeString turns into "4G"; a null class or any subtype not listed falls
            // to UNKNOWN.
            return when (getNetWorkClass()) {
                NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN -> NetworkType.DATA2G
                NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> NetworkType.DATA3G
                NETWORK_TYPE_LTE -> NetworkType.DATA4G
                NETWORK_TYPE_NR -> NetworkType.DATA5G
                else -> NetworkType.UNKNOWN
            }
        }

        fun getLocalIp(): String {
            // The empty string is returned when no suitable address is found, when hostAddress is
            // null, or when enumeration fails.
            val ipAddress = ""
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val enumIpAddr: Enumeration<InetAddress> = en.nextElement().inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val it = enumIpAddr.nextElement()
                        // Returns the first address that is neither loopback nor link-local, in
                        // enumeration order, so it may be IPv4 or IPv6 depending on which
                        // interface and address come first.
                        if (!it.isLoopbackAddress && !it.isLinkLocalAddress) {
                            return it.hostAddress ?: ipAddress
                        }
                    }
                }
            } catch (e: SocketException) {
                mwarning("NetUtils -> localIP -> Exception -> $e")
            }
            return ipAddress
        }

        fun getNetworkTypeString(): String {
            return when (getNetworkType()) {
                NetworkType.DATA2G -> "2G"
                NetworkType.DATA3G -> "3G"
                NetworkType.DATA4G -> "4G"
                NetworkType.DATA5G -> "5G"
                NetworkType.WIFI -> "WIFI"
                else -> "UNKNOWN"
            }
        }

        fun getSimNetworkOperator(): String {
            val manager = getTelephonyManager()
            // Passes the telephony service's networkOperator value through unchanged, and throws
            // like the other lookups when the bridge has no application.
            return manager.networkOperator
        }

    }
}
