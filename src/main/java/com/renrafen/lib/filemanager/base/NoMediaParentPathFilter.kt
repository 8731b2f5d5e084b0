/*
 * Predicate that is true when a path starts with the given prefix, compared as plain text.
 */
package com.renrafen.lib.filemanager.base

internal class NoMediaParentPathFilter(private val prefix: String) : (String) -> Boolean {
    override fun invoke(target: String): Boolean {
        return target.startsWith(prefix)
    }
}
