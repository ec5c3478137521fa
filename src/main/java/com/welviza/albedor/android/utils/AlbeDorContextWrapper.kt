/*
 * Builds a Context whose resources use a chosen language, for use wherever a base context is
 * attached. The configuration read from the context's resources is edited and applied through
 * updateConfiguration. A plain ContextWrapper is returned, not this class.
 */
package com.welviza.albedor.android.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.welviza.albedor.logging.mdebug
import java.util.Locale

class AlbeDorContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, language: String): ContextWrapper {
            mdebug("AlbeDorContextWrapper wrap ${language}")
            // "tw" maps to Locale.TAIWAN. Any other code keeps the current country: for example,
            // "fr" with country US gives fr_US.
            val locale = if (language == "tw") {
                Locale.TAIWAN
            } else {
                Locale(language, context.resources.configuration.locale.country)
            }
            return wrap(context, locale);
        }

        private fun wrap(context: Context, newLocale: Locale): ContextWrapper {
            var context = context

            val res = context.resources
            val configuration = res.configuration

            // From API N on, the locale list is reset to its own values. setLocale then replaces
            // it with the new locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.setDefault(configuration.locales)
                configuration.setLocales(configuration.locales)
            }
            configuration.setLocale(newLocale)

            // ContextWrapper returns its base's resources, so the update reaches the wrapped
            // context too.
            context = ContextWrapper(context)
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            context.resources.flushLayoutCache()
            return context
        }
    }
}
