/*
 * Defines a read-only list type and a sublist view that reads elements straight from its source
 * list. The view shifts each index by fromIndex, and a sublist of a sublist is rebuilt against the
 * same source, so views never chain.
 */
package collections.immutable

import kotlin.collections.AbstractList
import util.IndexChecks

/**
 * Represents an immutable list.
 */
interface ImmutableList<out E> : List<E> {
    /**
     * View of the elements of [source] from [fromIndex] up to, but not including, the end index.
     */
    class ImmutableSubList<out E>(
        val source: ImmutableList<E>,
        val fromIndex: Int,
        toIndex: Int,
    ) : AbstractList<E>(), ImmutableList<E> {
        val length: Int

        init {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, source.size)
            // Size is fixed here; e.g. fromIndex 2, toIndex 5 gives length 3, covering source
            // indexes 2 to 4.
            length = toIndex - fromIndex
        }

        override val size: Int get() = length

        override fun get(index: Int): E {
            IndexChecks.checkElementIndex(index, length)
            return source[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): List<E> {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, this.length)
            return ImmutableSubList(
                this.source,
                this.fromIndex + fromIndex,
                this.fromIndex + toIndex
            )
        }
    }
}
