/*
 * Wraps a PlatformLocale so that equality, hashing and toString all depend only on its language
 * tag.
 */
package app.locale

class LocaleWrapper(
    val platformLocale: PlatformLocale,
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleWrapper) return false

        if (this === other) return true

        // Two wrappers around different locale objects that share a tag such as en-US are equal.
        return this.platformLocale.languageTag() == other.platformLocale.languageTag()
    }

    override fun hashCode(): Int {
        return this.platformLocale.languageTag().hashCode()
    }

    override fun toString(): String {
        return this.platformLocale.languageTag()
    }
}
