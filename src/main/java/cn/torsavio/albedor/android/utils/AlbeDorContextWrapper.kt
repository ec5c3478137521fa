/*
 * Rebuilds a context's resources for a chosen language: the public wrap maps a language code to a
 * Locale, and the private overload writes it into the resources' configuration.
 */
package cn.torsavio.albedor.android.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import cn.torsavio.albedor.logging.mdebug
import java.util.Locale

/**
 * 重写应用的语言 Context
 */
class AlbeDorContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        /**
         * "tw" becomes Locale.TAIWAN; other codes keep the current country, so "en" on a device
         * with country CN gives Locale("en", "CN").
         */
        fun wrap(context: Context, language: String): ContextWrapper {
            mdebug("AlbeDorContextWrapper wrap " + language)
            var mLanguage = language
            val mNewLocale = if (mLanguage == "tw") {
                Locale.TAIWAN
            } else {
                Locale(mLanguage, context.resources.configuration.locale.country)
            }
            return wrap(context, mNewLocale)
        }
        private fun wrap(context: Context, newLocale: Locale): ContextWrapper {
            val configuration = context.resources.configuration
            // On API 24 and above, the locale list read before the new locale is set becomes the
            // process default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.setDefault(configuration.locales)
                configuration.setLocales(configuration.locales)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(newLocale)
            } else {
                configuration.locale = newLocale
            }
            // ContextWrapper returns its base's resources, so updating them here also changes what
            // the passed-in context sees.
            val context = ContextWrapper(context)
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            context.resources.flushLayoutCache()
            return context
        }
    }
}
