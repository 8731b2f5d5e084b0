/*
 * Builds JavaLocale values from tags and lists the supported locales.
 */
package app.locale

interface PlatformLocales {
    fun localeOf(languageTag: String): JavaLocale
    val supportedLocales: List<PlatformLocale>
}
