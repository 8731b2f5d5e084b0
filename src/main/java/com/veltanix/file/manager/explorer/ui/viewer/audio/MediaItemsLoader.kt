/*
 * Turns a requested list of media items into playable items for AudioPlayerService and runs as a
 * Callable. Items without a request uri are dropped, and an empty remainder yields an empty list
 * without any query. Items with a content uri, or with an http or https scheme, are each built by
 * service.createMediaItem. Anything else is matched by path against MediaStore audio rows, which
 * supply the id, title, artist and duration. The result keeps the input order but leaves out items
 * that found no row.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.net.Uri
import android.provider.MediaStore
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import extensions.formatDuration
import java.io.File
import java.util.concurrent.Callable

class MediaItemsLoader(
    private val mediaItems: List<MediaItem>,
    private val service: AudioPlayerService
) : Callable<MutableList<MediaItem>> {
    override fun call(): MutableList<MediaItem> {
        // Items with a null request uri are dropped. Only the first remaining item's scheme decides which
        // branch runs.
        val filterNotNull = mediaItems.filter { it.requestMetadata.mediaUri != null }
        val size = filterNotNull.size
        val firstOrNull = filterNotNull.firstOrNull()
        val scheme =
            (if (firstOrNull is MediaItem) firstOrNull.requestMetadata.mediaUri else null)?.scheme

        // Mixed lists follow the first item's scheme, so a file path listed after an https item is
        // also sent to createMediaItem.
        return if (size == 0) {
            mutableListOf()
        } else if (size == 1 && scheme == "content") {
            arrayListOf(
                service.createMediaItem(filterNotNull[0].requestMetadata.mediaUri!!)
            )
        } else if (scheme == "http" || scheme == "https" || scheme == "content") {
            // Remote and content items cannot match MediaStore file paths, so each one is built directly.
            filterNotNull.map { mediaItem ->
                val requestMetadata = mediaItem.requestMetadata.mediaUri!!
                service.createMediaItem(requestMetadata)
            }.toMutableList()
        } else {
            // These strings are compared with the _data column. An item is only found when its request uri
            // prints exactly as a stored file path.
            val mediaUris: List<String?> = filterNotNull.map { mediaItem -> mediaItem.requestMetadata.mediaUri.toString() }
            // Slots line up with mediaUris, so results keep the input order whatever order the
            // cursor returns: inputs [b, a] with rows a then b put a in slot 1 and b in slot 0.
            val mediaItemsWithMetadata = arrayOfNulls<MediaItem>(mediaUris.size)
            // No selection is given, so every external audio row is scanned; a null cursor makes
            // the whole branch return an empty list.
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
                    // indexOf finds only the first equal path, so a path requested twice fills one
                    // slot and the duplicate is dropped.
                    val index = mediaUris.indexOf(path)
                    if (index != -1) {
                        val metadataBuilder = MediaMetadata.Builder()
                        // Rows are only turned into items when the projection has an _id column;
                        // otherwise nothing is built and the result is empty.
                        if (idColumn != -1) {
                            val mediaId = cursor.getString(idColumn)
                            metadataBuilder.setTitle(cursor.getString(titleColumn))
                            MediaMetadataUtils.setDuration(
                                metadataBuilder,
                                formatDuration(cursor.getLong(durationColumn))
                            )
                            metadataBuilder.setArtist(cursor.getString(artistColumn))
                            metadataBuilder.setFolderType(MediaMetadata.FOLDER_TYPE_NONE)
                            metadataBuilder.setIsPlayable(true)
                            val mediaItemBuilder = MediaItem.Builder()
                            val requestMetadata = MediaItem.RequestMetadata.Builder()
                            requestMetadata.setMediaUri(Uri.parse(path))
                            mediaItemBuilder.setRequestMetadata(requestMetadata.build())
                            mediaItemBuilder.setMediaMetadata(metadataBuilder.build())
                            mediaItemBuilder.setMediaId(mediaId!!)
                            mediaItemBuilder.setUri(Uri.fromFile(File(path)))
                            mediaItemsWithMetadata[index] = mediaItemBuilder.build()
                        }
                    }
                }
                // Slots with no matching row are still null and are removed here.
                mediaItemsWithMetadata.filterNotNull().toMutableList()
            } ?: mutableListOf()
        }
    }
}
