/*
 * Compares in one of three ways chosen by type: Tally entries by count, descending; Files by name,
 * descending; otherwise BaseFileEntity by dateModified, descending, passing display names to
 * h_2.Y0 on ties.
 */
package app.sort

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import java.io.File
import kotlin.text.h_2

class SortComparator(@JvmField val type: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return when (type) {
            0 -> (o2 as Tally.Entry).count.compareTo((o1 as Tally.Entry).count)
            1 -> {
                val file1 = o1 as File
                val file2 = o2 as File
                file2.name.compareTo(file1.name)
            }
            else -> {
                val entity1 = o1 as BaseFileEntity
                val entity2 = o2 as BaseFileEntity
                val cmp = entity1.dateModified.compareTo(entity2.dateModified)
                if (cmp == 0) {
                    h_2.Y0(entity1.displayName, entity2.displayName)
                } else {
                    // Negating reverses the order: with dates 10 and 20, cmp is negative and the
                    // result positive, so 20 sorts first.
                    cmp * -1
                }
            }
        }
    }
}
