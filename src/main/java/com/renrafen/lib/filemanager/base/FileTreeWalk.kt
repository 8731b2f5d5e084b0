package com.renrafen.lib.filemanager.base

/**
 * Walks the tree under [start] through [fileManager], hidden entries included, [start] itself
 * included. [direction] [TOP_DOWN] gives each directory before its contents, [BOTTOM_UP] after
 * them (the order to delete in). A directory that can't be listed counts as empty.
 */
class FileTreeWalk(
    private val fileManager: FileManager,
    private val start: KdFileEntity,
    private val direction: Int = TOP_DOWN
) : Sequence<KdFileEntity> {

    companion object {
        const val TOP_DOWN = 1
        const val BOTTOM_UP = 2
    }

    override fun iterator(): Iterator<KdFileEntity> = sequence { visit(start) }.iterator()

    private suspend fun SequenceScope<KdFileEntity>.visit(entity: KdFileEntity) {
        if (!entity.isDirectory) {
            yield(entity)
            return
        }
        if (direction != BOTTOM_UP) yield(entity)
        val children = fileManager.listFiles(entity.path, false, true).getOrElse { emptyList() }
        for (child in children) {
            visit(child)
        }
        if (direction == BOTTOM_UP) yield(entity)
    }
}
