package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.net.Uri
import android.provider.MediaStore
import androidx.media3.common.k_2
import androidx.media3.common.l_2
import utils.formatDuration
import java.io.File
import java.util.concurrent.Callable

/**
 * The result keeps the input order. Entries that cannot be resolved are left out, so the result
 * can be shorter than the input.
 */
class MediaItemsLoader(
    private val mediaItems: List<k_2>,
    private val service: AudioPlayerService
) : Callable<List<k_2>> {
    override fun call(): List<k_2> {
        // Items with a null f.a are dropped. Only the first remaining item's scheme decides which
        // branch runs.
        val filterNotNull = mediaItems.filter { it.f.a != null }
        val size = filterNotNull.size
        val firstOrNull = filterNotNull.firstOrNull()
        val scheme =
            (if (firstOrNull is k_2) firstOrNull.f?.a else null)?.scheme

        return if (size == 0) {
            mutableListOf()
        } else if (size == 1 && scheme == "content") {
            // A single content item is built directly and skips the MediaStore scan.
            arrayListOf(
                service.buildMediaItem(filterNotNull[0].f.a!!)
            )
        } else if (scheme == "http" || scheme == "https") {
            // Remote items cannot match MediaStore file paths, so each one is built directly.
            filterNotNull.map { mediaItem ->
                val requestMetadata = mediaItem.f.a!!
                service.buildMediaItem(requestMetadata)
            }.toMutableList()
        } else {
            // These strings are compared with the _data column. An item is only found when its f.a
            // prints exactly as a stored file path.
            val mediaUris: List<String?> = filterNotNull.map { mediaItem -> mediaItem.f.a.toString() }
            // Slots follow the input order whatever order the cursor returns rows in. Slots that
            // never match stay null and are filtered out at the end.
            val mediaItemsWithMetadata = arrayOfNulls<k_2>(mediaUris.size)
            service.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                service.projection,
                null,
                null,
                null
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndex("_id")
                val dataColumn = cursor.getColumnIndex("_data")
                val titleColumn = cursor.getColumnIndex("title")
                val durationColumn = cursor.getColumnIndex("duration")
                val artistColumn = cursor.getColumnIndex("artist")
                while (cursor.moveToNext()) {
                    val path = cursor.getString(dataColumn)
                    // indexOf returns the first equal entry. With duplicate paths only the first
                    // slot fills, and the later duplicates are dropped.
                    val index = mediaUris.indexOf(path)
                    if (index != -1) {
                        val metadataBuilder = l_2.a_2()
                        // Rows are only built when an _id column exists.
                        if (idColumn != -1) {
                            val mediaId = cursor.getString(idColumn)
                            metadataBuilder.a = cursor.getString(titleColumn)
                            MediaMetadataUtils.setDuration(
                                metadataBuilder,
                                formatDuration(cursor.getLong(durationColumn))
                            )
                            metadataBuilder.b = cursor.getString(artistColumn)
                            metadataBuilder.o = -1
                            metadataBuilder.q = true
                            val mediaItemBuilder = k_2.a_2()
                            val requestMetadata = k_2.h_2.a_2()
                            requestMetadata.a = Uri.parse(path)
                            mediaItemBuilder.l = k_2.h_2(requestMetadata)
                            mediaItemBuilder.j = l_2(metadataBuilder)
                            // Throws if the matching row has a null _id.
                            mediaItemBuilder.a = mediaId!!
                            mediaItemBuilder.b = Uri.fromFile(File(path))
                            mediaItemsWithMetadata[index] = mediaItemBuilder.a()
                        }
                    }
                }
                // A null cursor falls through to the empty list below.
                mediaItemsWithMetadata.filterNotNull().toMutableList()
            } ?: mutableListOf()
        }
    }
}
