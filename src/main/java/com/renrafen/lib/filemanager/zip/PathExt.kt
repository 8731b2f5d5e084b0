package com.renrafen.lib.filemanager.zip

/**
 * 根据每一个文件的文件名，结合上级目录，计算出他们的“公共父目录”
 * 如果有任意 path 不以 / 开头，则返回： /
 * 只有一个 path 且为 / 时，没有父目录，会抛出异常
 *
 * @return commonParentPath
 */
@Throws(IllegalArgumentException::class)
fun List<String>.commonPath(): String {
    val distinctList = distinct()
    if (distinctList.isEmpty()) {
        return "/"
    }
    if (distinctList.any { !it.startsWith("/") }) {
        return "/"
    }
    // distinctList.size >= 1

    if (distinctList.size == 1) {
        val path = distinctList[0]

        if (path == "/") {
            throw IllegalArgumentException("\"/\" 没有 parentPath")
        }

        // A single path's parent, so its entry keeps its own name: /a/b.txt gives /a, /a.txt gives /.
        return path.removeSuffix("/").substringBeforeLast("/").ifEmpty { "/" }
    }


    // distinctList.size >= 2
    val filePathList = List<List<String>>(distinctList.size) { index ->
        distinctList[index].split("/").filter {
            it.isNotEmpty()
        }
    }.sortedBy { it.size }
    // Sorted by segment count, so index i is valid in every list below. A shortest path with no
    // segments, such as "/", gives root.
    if (filePathList[0].isEmpty()) return "/"

    // 第一个不一致的段之前的部分才是公共路径
    var maxCommonPathIndex = -1
    for ((i, s) in filePathList[0].withIndex()) {
        val exceptOne = filePathList.all { it[i] == s }
        if (!exceptOne) {
            break
        }
        maxCommonPathIndex = i
    }
    // Example: /a/b/c, /a/b/d and /a/x stop at x versus b and give /a. With no shared first
    // segment the result is /.
    return "/" + (filePathList[0].subList(0, maxCommonPathIndex + 1)).joinToString("/")
}
