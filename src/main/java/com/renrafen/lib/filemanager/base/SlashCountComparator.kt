/*
 * Orders strings by their count of '/' characters, so "/a" (1) sorts before "/a/b" (2).
 */
package com.renrafen.lib.filemanager.base

/**
 * 根据 / 的出现次数排序
 */
class SlashCountComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int = o1.count { it == '/' }.compareTo(o2.count { it == '/' })
}
