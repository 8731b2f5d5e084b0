/*
 * Abstraction over a locale that exposes only its language tag.
 */
package app.locale

interface PlatformLocale {
    fun languageTag(): String
}
