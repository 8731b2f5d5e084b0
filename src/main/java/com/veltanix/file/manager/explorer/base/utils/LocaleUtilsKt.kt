/*
 * Holds the chosen locale in the global currentLocale, read from the "lang-set" preferences, and
 * applies it to a Context's resources, using the device default when none is saved.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.content.Context
import shared.updateResources
import java.util.Locale

val languageCodes: List<String> = listOf("en", "de", "es", "fr", "it", "ja", "ko", "pt", "ru", "zh")

val locales = ArrayList<Locale>().apply {
    languageCodes.forEach {
        add(Locale(it))
    }
}

/**
 * Uppercases only the first character of the display name as rendered in the given locale.
 */
fun Locale.capitalizeDisplayName(locale: Locale): String {
    val displayName = getDisplayName(locale)
    return displayName.replaceFirst(
        displayName.first().toString(),
        displayName.first().toString().uppercase(locale)
    )
}

var currentLocale: Locale? = null

/**
 * With a locale set, returns a new configuration Context; otherwise returns this Context
 * unchanged.
 */
fun Context.applyLocale(): Context {
    return currentLocale?.let {
        val configuration = resources.configuration
        configuration.setLocale(currentLocale)
        createConfigurationContext(configuration).apply { resources.updateResources() }
    } ?: run { resources.updateResources(); this }
}

fun Context.updateLocale() {
    resources.also {
        resources.configuration.apply {
            setLocale(currentLocale ?: Locale.getDefault())
            it.updateConfiguration(this, resources.displayMetrics)
        }
    }.updateResources()
}

fun Context.loadSavedLocale() {
    // An empty or missing saved code leaves currentLocale null.
    currentLocale = getSharedPreferences("lang-set", Context.MODE_PRIVATE).getString("SP_KEY_CURR_LANGUAGE_CODE", "").orEmpty().let { if (it.isNotEmpty()) Locale(it) else null }
    updateLocale()
}
