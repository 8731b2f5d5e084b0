package com.renrafen.lib.filemanager.zip.compress

import java.io.File

import net.sf.sevenzipjbinding.IOutCreateArchiveZip
import net.sf.sevenzipjbinding.IOutItemZip
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.OutItemFactory

/**
 * Files under 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB) are read into memory whole; minFreeSpace
 * is Long.MAX_VALUE, which turns the free-space check off.
 */
class FileCompressorForZip : FileCompressor<IOutItemZip>(
    smallFileThreshold = 1024L * 1024 * 8,//8M
    minFreeSpace = Long.MAX_VALUE
) {
    override fun createArchiveOutput(): IOutCreateArchiveZip {
        return SevenZip.openOutArchiveZip()
    }

    override fun createOutItem(item: Item, outItemFactory: OutItemFactory<IOutItemZip>): IOutItemZip {
        val outItem = outItemFactory.createOutItem() as IOutItemZip
        val attr: Int
        // Unix permission bits in the upper 16 bits, attribute flags in the lower ones
        if (item.isDir) {
            attr = 1106083856
            outItem.setPropertyIsDir(true)
        } else {
            attr = -2119925760
            val file = File(item.pathInFileSystem)
            // The size is read when the item is created, and File.length() gives 0 for a missing
            // file.
            outItem.setDataSize(file.length())
        }

        outItem.setPropertyPath(item.pathInArchive)
        outItem.setPropertyAttributes(attr)

        return outItem
    }
}
