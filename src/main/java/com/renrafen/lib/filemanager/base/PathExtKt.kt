package com.renrafen.lib.filemanager.base

// 去掉末尾的 "/" 后取最后一段路径名
fun String.getFileName(): String = if (this.contains("/")) this.removeSuffix("/").substringAfterLast("/") else this

/**
 * The leading dot is dropped first, so ".bashrc" has no extension, and "a/B.TXT/" gives "txt".
 */
fun String.getExtension(): String =
    getFileName().removePrefix(".").substringAfterLast('.', "").lowercase()

/**
 * False when any segment starts with a dot, even if the last segment has an extension.
 */
fun String.hasExtension(): Boolean = !contains("/.") && getExtension().isNotEmpty()

fun String.stripExtension(): String {
    val path = getFileName()
    val ext = path.getExtension()
    return if (ext.isEmpty()) path else path.dropLast(ext.length + 1)
}

/**
 * 父目录，根目录 "/" 没有父目录
 */
fun String.getParentPath(): String = when {
    this == "/" -> {
        throw IllegalArgumentException("\"/\" 没有 parentPath")
    }
    endsWith("/") -> removeSuffix("/").substringBeforeLast("/")
    else -> substringBeforeLast("/")
}.ifEmpty { "/" }

/**
 * 返回当前路径是否是另一个路径的子路径
 * @param path 父路径
 */
fun String.isSubPathOf(path: String): Boolean =
    this.removePrefix(path.removeSuffix("/")).let {
        // "startsWith" rejects a parent that is not a prefix. The next character must be "/", so
        // "/a/bc" is not under "/a/b". An equal path counts as a sub path.
        this.startsWith(path.removeSuffix("/")) && (it.startsWith("/") || it.isEmpty())
    }

fun String.isHiddenPath(): Boolean = this.startsWith(".")

fun String.joinPath(child: String): String {
    return when {
        child.isBlank() -> this
        // An absolute child replaces the base path entirely.
        child.startsWith("/") -> child
        else -> "${removeSuffix("/")}/$child"
    }
}
