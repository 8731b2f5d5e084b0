/*
 * Each chunk from the extractor is written to ExtractState's currentStream, which must be set
 * beforehand, and its size is added to completedBytes.
 */
package com.renrafen.lib.filemanager.zip.extract

import net.sf.sevenzipjbinding.ISequentialOutStream

class ExtractOutStream(
    private val extractState: ExtractState,
    private val extractor: FileExtractor
) : ISequentialOutStream {
    override fun write(bytes: ByteArray): Int {
        extractState.currentStream!!.write(bytes)
        extractor.completedBytes += bytes.size
        return bytes.size
    }
}
