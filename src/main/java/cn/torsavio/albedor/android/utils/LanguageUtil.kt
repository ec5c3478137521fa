/*
 * Maps language codes to Locale objects and builds Contexts whose resources use the SDK's current
 * language. getSystemLanguage returns a tag such as "en-US". getLocaleByLanguage recognizes only
 * "zh-CN" and "en-US" and returns the default locale for anything else, including an empty string.
 */
package cn.torsavio.albedor.android.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.logging.mdebug
import java.util.Locale

internal object LanguageUtil {
    private const val TAG = "LanguageUtil"

    fun getSystemLanguage(): String {
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        return "$language-$country"
    }

    fun getLocaleByLanguage(language: String): Locale {
        var locale: Locale = Locale.getDefault()
        if (TextUtils.isEmpty(language)) {
            return locale
        }
        if ("${Locale.SIMPLIFIED_CHINESE.language}-${Locale.SIMPLIFIED_CHINESE.country}" == language) {
            locale = Locale.SIMPLIFIED_CHINESE
        } else if ("${Locale.US.language}-${Locale.US.country}" == language) {
            locale = Locale.US
        }
        mdebug("$TAG -> getLocaleByLanguage: ${locale.displayLanguage}")
        return locale
    }

    /**
     * 按GameKit当前语言返回对应的Context
     */
    fun attachBaseContext(context: Context): Context {
        val lang = AlbeDorBridge.currentLanguage.lang
        // LocaleList and setLocales need API 24, so on older versions the context is returned
        // unchanged and strings follow the system language.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, lang)
        } else context
    }

    private fun updateResources(context: Context, language: String): Context {
        val resources = context.resources
        // Both Chinese variants map to fixed locales. Any other code keeps the device's country,
        // so "fr" on a US device gives fr-US.
        val locale =
            if (language == Language.CHINESE_TRADITIONAL.lang)
                Locale.TAIWAN
            else if(language == Language.CHINESE_SIMPLIFIED.lang)
                Locale.SIMPLIFIED_CHINESE
                else
                    Locale(
                        language,
                        context.resources.configuration.locale.country
                    )
        val configuration = resources.configuration
        configuration.setLocale(locale)
        configuration.setLocales(LocaleList(locale))
        // Returns a new Context whose resources use the chosen locale, rather than the context
        // that was passed in.
        return context.createConfigurationContext(configuration)
    }
}
