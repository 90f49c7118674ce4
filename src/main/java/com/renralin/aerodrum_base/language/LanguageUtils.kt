/*
 * Keeps the app's display language in SPUtils and applies it to Android resources.
 * setSystemLanguage records the device locale and seeds the stored language when none is set, and
 * changeLanguage overwrites it. getLanguageLocale maps the stored string to one of nine supported
 * locales, and setApplicationLanguage or setLocal push that locale into the application resources
 * or into a new context. Both of those change the default Locale, so setSystemLanguage must run
 * before them or it records the app's own locale as the system one.
 */
package com.renralin.aerodrum_base.language

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.CrashUtils
import java.util.Locale

object LanguageUtils {
    /**
     * java.util.Locale has no constant for Spain, so it is built here.
     */
    val spanishLocale = Locale("es", "ES")

    fun changeLanguage(context: Context, locale: Locale) {
        // Stores the toString form, such as fr_FR, which getLanguageLocale later matches by
        // substring.
        SPUtils.language = locale.toString()
        setApplicationLanguage(context)
    }

    fun onConfigurationChanged(context: Context) {
        setLocal(context)
        setApplicationLanguage(context)
    }

    fun setApplicationLanguage(context: Context) {
        try {
            val resources = context.applicationContext.resources
            val dm = resources.displayMetrics
            val config = resources.configuration
            val newLocale = getLanguageLocale()
            config.locale = newLocale
            // On API 24+ the locale list is set as well, along with the LocaleList and JVM
            // defaults.
            if (Build.VERSION.SDK_INT >= 24) {
                val localeList = LocaleList(newLocale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
                context.applicationContext.createConfigurationContext(config)
                Locale.setDefault(newLocale)
            }
            resources.updateConfiguration(config, dm)
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    fun setLocal(context: Context): Context {
        return updateResources(context, getLanguageLocale())
    }

    /**
     * On API 19+ this copies the configuration and returns a new context for the locale, leaving
     * the original resources untouched. Below 19 it updates the resources in place, and on failure
     * it returns the original context.
     */
    private fun updateResources(context: Context, locale: Locale): Context {
        try {
            Locale.setDefault(locale)
            val res = context.resources
            val config = res.configuration
            val newConfig = Configuration(config)
            if (Build.VERSION.SDK_INT >= 19) {
                newConfig.setLocale(locale)
                return context.createConfigurationContext(newConfig)
            } else {
                newConfig.locale = locale
                res.updateConfiguration(newConfig, res.displayMetrics)
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
        return context
    }

    /**
     * Checks run in order on substrings: zh_TW matches TW, zh_CN matches CN and de_DE matches de,
     * while anything unmatched, such as pt_BR, falls back to Locale.US.
     */
    private fun getLanguageLocale(): Locale {
        if (SPUtils.language.contains(Locale.TRADITIONAL_CHINESE.country)) {
            return Locale.TRADITIONAL_CHINESE
        }

        if (SPUtils.language.contains(Locale.SIMPLIFIED_CHINESE.country)) {
            return Locale.SIMPLIFIED_CHINESE
        }

        if (SPUtils.language.contains(Locale.JAPAN.language)) {
            return Locale.JAPAN
        }

        if (SPUtils.language.contains(Locale.FRANCE.language)) {
            return Locale.FRANCE
        }

        if (SPUtils.language.contains(Locale.GERMAN.language)) {
            return Locale.GERMAN
        }

        if (SPUtils.language.contains(Locale.KOREAN.language)) {
            return Locale.KOREAN
        }

        if (SPUtils.language.contains(Locale.ITALIAN.language)) {
            return Locale.ITALIAN
        }

        if (SPUtils.language.contains(spanishLocale.language)) {
            return spanishLocale
        }

        return Locale.US
    }

    /**
     * True for any stored language containing zh, Traditional Chinese included.
     */
    fun isCNLanguage(): Boolean =
        if (SPUtils.language.contains(Locale.CHINESE.language)) {
            true
        } else {
            false
        }

    /**
     * Compares the system country saved by setSystemLanguage with CN, TW, JP and KR.
     */
    fun isCNHomeHost(): Boolean {
        return if (Locale.SIMPLIFIED_CHINESE.country == SPUtils.country ||
            Locale.TRADITIONAL_CHINESE.country == SPUtils.country ||
            Locale.JAPAN.country == SPUtils.country ||
            Locale.KOREA.country == SPUtils.country
        ) {
            true
        } else {
            false
        }
    }

    fun setSystemLanguage() {
        try {
            val sysLocale = systemLanguage
            if (SPUtils.language.isEmpty()) {
                SPUtils.language = sysLocale.toString()
            }
            SPUtils.systemLanguage = sysLocale.toString()
            SPUtils.country = sysLocale.country
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    private val systemLanguage: Locale
        get() = Locale.getDefault()
}
