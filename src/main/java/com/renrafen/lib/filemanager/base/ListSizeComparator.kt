/*
 * Orders lists by element count only, ascending; contents are ignored, so same-size lists compare
 * equal.
 */
package com.renrafen.lib.filemanager.base

class ListSizeComparator : Comparator<List<*>> {
    override fun compare(o1: List<*>, o2: List<*>): Int {
        return o1.size.compareTo(o2.size)
    }
}
