/*
 * Turns the cover art embedded in an audio file into a drawable for coil. The Factory accepts only
 * file-backed sources with an audio MIME type. decode reads the picture bytes with
 * MediaMetadataRetriever, reads their dimensions in a bounds-only pass, picks a sample size for
 * the requested size, and decodes them again at that size.
 */
package com.veltanix.file.manager.explorer.base.utils.coil

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.core.graphics.drawable.toDrawable
import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.DecodeUtils
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.isOriginal

/**
 * Decodes the cover picture embedded in an audio file (the Library's audio covers), sampled down
 * to the requested size. App adds its [Factory] to the image loader beside the video-frame and
 * apk-icon decoders.
 */
class AudioCoverDecoder(
    private val source: ImageSource,
    private val options: Options,
) : Decoder {

    override suspend fun decode(): DecodeResult {
        val path = source.file().toFile().path
        val retriever = MediaMetadataRetriever()
        // The retriever is released in finally whether reading succeeds or fails. A file with no
        // embedded picture gives null, and the check below turns that into an
        // IllegalStateException that fails the request.
        val picture: ByteArray? = try {
            retriever.setDataSource(path)
            retriever.embeddedPicture
        } finally {
            retriever.release()
        }
        checkNotNull(picture) { "No cover picture in $path" }

        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels. Bytes it
        // can't read leave both non-positive, and the code then decodes at full size with a sample
        // size of 1.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(picture, 0, picture.size, bounds)
        val sampleSize = if (options.size.isOriginal || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            1
        } else {
            // For example, a 1200×1200 cover requested at 300×300 gets a sample size of 4, so
            // about 300×300 pixels are decoded and isSampled is true.
            DecodeUtils.calculateInSampleSize(
                srcWidth = bounds.outWidth,
                srcHeight = bounds.outHeight,
                dstWidth = options.size.width.toPx(options.scale),
                dstHeight = options.size.height.toPx(options.scale),
                scale = options.scale,
            )
        }
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = options.config
        }
        val bitmap = checkNotNull(BitmapFactory.decodeByteArray(picture, 0, picture.size, decodeOptions)) {
            "Failed to decode the cover picture in $path"
        }
        return DecodeResult(
            drawable = bitmap.toDrawable(options.context.resources),
            isSampled = sampleSize > 1,
        )
    }

    /** Handles audio sources (by MIME type) that are backed by a file. */
    class Factory : Decoder.Factory {
        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? {
            // Returning null lets the image loader try its other decoders for sources that are not
            // audio or not backed by a file.
            if (result.mimeType?.startsWith("audio/") != true) return null
            if (result.source.fileOrNull() == null) return null
            return AudioCoverDecoder(result.source, options)
        }
    }
}
