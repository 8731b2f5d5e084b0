package app.fetch

import coil.request.m_2

/**
 * A functional interface that transforms [data] into another type.
 */
fun interface Mapper<T, out V> {
    /**
     * Implementations here ignore options unless they need the m_2 field a.
     */
    fun map(data: T, options: m_2): V
}
