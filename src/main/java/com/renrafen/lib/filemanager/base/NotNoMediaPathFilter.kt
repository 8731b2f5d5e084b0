/*
 * Predicate that is true when the directory path starts with any of the listed prefixes; an empty
 * list gives false for every path.
 */
package com.renrafen.lib.filemanager.base

/**
 * 排除 NoMediaParentPaths 包含的文件夹内的所有文件夹
 */
internal class NotNoMediaPathFilter(private val noMediaParentPaths: List<String>) : (String) -> Boolean {
    override fun invoke(dirPath: String): Boolean {
        return noMediaParentPaths.any {
            dirPath.startsWith(it)
        }
    }
}
