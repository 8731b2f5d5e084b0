/*
 * Read-only collection of LocaleWrapper values, backed by the list passed in at construction.
 * Every query is forwarded to that list.
 */
package app.locale

class LocaleList(
    localeList: ArrayList<LocaleWrapper>,
): Collection<LocaleWrapper> {
    val localeList: List<LocaleWrapper> = localeList

    /**
     * Two lists are equal when they hold equal wrappers in the same order, which means the
     * language tags match position by position.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocaleList) return false
        if (this.localeList != other.localeList) return false

        return true
    }

    override fun hashCode(): Int {
        return this.localeList.hashCode()
    }

    /**
     * The size is computed once, at construction, from the backing list.
     */
    override val size: Int = this.localeList.size

    override fun contains(element: LocaleWrapper): Boolean {
        return this.localeList.contains(element)
    }

    override fun containsAll(elements: Collection<LocaleWrapper>): Boolean {
        return this.localeList.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return this.localeList.isEmpty()
    }

    override fun iterator(): Iterator<LocaleWrapper> {
        return this.localeList.iterator()
    }

    override fun toString(): String {
        return "LocaleList(localeList=" + this.localeList + ")"
    }
}
