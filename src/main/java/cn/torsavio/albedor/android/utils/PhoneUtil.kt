/*
 * Reads device hardware facts from Android services and the filesystem, and normalizes phone
 * numbers with libphonenumber. Each function stands alone with no shared state.
 */
package cn.torsavio.albedor.android.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

object PhoneUtil {
    /**
     * 获取手机总内存字节容量
     */
    fun getFieldFromMemInfo(context: Context): Long {
        val amManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        amManager.getMemoryInfo(memoryInfo)
        // Total physical memory in bytes, filled in by getMemoryInfo above.
        return memoryInfo.totalMem
    }

    /**
     * 获取手机可用内存
     */
    fun getAvailMemory(context: Context): Long {
        val amManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        amManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * 获取机器本地存储可用空间
     */
    fun getRomAvailableSize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Free bytes on the data partition: for example 1,000,000 available blocks of 4096 bytes
        // give 4,096,000,000, computed in 64 bits through the Long getters.
        return availableBlocks * blockSize
    }

    fun getFieldFromCpuInfo(): String {
        val filePath = "/proc/cpuinfo"
        var line: String?
        var hardware = ""
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(filePath))
            val pattern = Pattern.compile("Hardware\\s*:\\s*(.*)")
            // Scanning continues after a match, so if several Hardware lines exist the last one
            // wins.
            while (reader.readLine().also { line = it } != null) {
                val matcher = pattern.matcher(line)
                if (matcher.matches()) {
                    hardware = matcher.group(1) ?: ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (TextUtils.isEmpty(hardware)) { // 若硬件信息为空，则取系统信息
            // The fallback uses Build.HARDWARE when the uppercased manufacturer contains the
            // checked string, otherwise Build.BOARD.
            hardware = if (Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("HUAWEI")) {
                Build.HARDWARE
            } else {
                Build.BOARD
            }
        }
        return hardware
    }

    fun phoneFormat(phoneNumberString: String): String {
        var phoneNumberString = phoneNumberString
        if (!phoneNumberString.startsWith("+")) {
            phoneNumberString = "+$phoneNumberString"
        }
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // A null region makes the parser rely on the leading plus added above; input that cannot
        // be parsed throws here uncaught.
        val number = phoneNumberUtil.parse(phoneNumberString, null)
        val clearMobile = phoneNumberString.removePrefix("+" + number.countryCode)
        // Example: "15551234567" becomes "+15551234567", parses with country code 1, loses the
        // "+1" prefix and returns "+1 5551234567".
        return "+" + number.countryCode + " " + clearMobile
    }
}
