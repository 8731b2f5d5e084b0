/*
 * Loads and decodes cover bitmaps for Media3 in the background, shrinking them toward thumbnail
 * size. Both entry points submit to one single-thread executor shared by every instance, so
 * decodes run one at a time in submission order. loadBitmap first reads bytes from a file path or
 * a URL stream, and both paths end in the same two-pass sampled decode. A failed read or decode
 * fails the returned future.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.content.res.Resources
import android.util.TypedValue
import androidx.media3.common.util.BitmapLoader
import androidx.media3.common.util.Util
import java.io.File
import java.net.URL
import com.google.common.base.Supplier
import com.google.common.base.Suppliers
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlin.math.max

@SuppressLint("UnsafeOptInUsageError")
internal class ExecutorBitmapLoader : BitmapLoader {
    companion object {
        /**
         * Memoized, so the thread is created on first use and then reused by all loaders.
         */
        private val sharedExecutor: Supplier<ListeningExecutorService> = Suppliers.memoize {
            MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor())
        }
    }

    private val executorService: ListeningExecutorService =
        MoreExecutors.listeningDecorator(checkNotNull(sharedExecutor.get()))

    override fun supportsMimeType(mimeType: String): Boolean = Util.isBitmapFactorySupportedMimeType(mimeType)

    override fun loadBitmap(uri: Uri): ListenableFuture<Bitmap> = executorService.submit(Callable { load(uri) })

    /** Reads the bytes behind [uri] (a file, or a URL any other way) and decodes them. */
    private fun load(uri: Uri): Bitmap {
        // A uri with no scheme or the file scheme is read from its path; any other scheme goes
        // through java.net.URL, so a scheme URL cannot open fails the future.
        val bytes = if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).readBytes()
        else URL(uri.toString()).openStream().use { it.readBytes() }
        return BitmapDecoder.decodeSampled(bytes)
    }
    override fun decodeBitmap(data: ByteArray): ListenableFuture<Bitmap> = executorService.submit(Callable { BitmapDecoder.decodeSampled(data) })

    private object BitmapDecoder {
        fun decodeSampled(bs: ByteArray): Bitmap {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // This bounds-only pass fills outWidth and outHeight without allocating pixels;
            // unreadable bytes leave them at -1, which makes the sample size 1.
            BitmapFactory.decodeByteArray(bs, 0, bs.size, options)
            options.inJustDecodeBounds = false
            // Sample size is the longest side divided by 50dp in pixels, plus 1, so it is never
            // below 1. If that value were D, a 2.5 × D side gives 2 + 1 = 3.
            options.inSampleSize = (max(options.outHeight, options.outWidth).toFloat() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()).toInt() + 1
            // RGB_565 stores 2 bytes per pixel and keeps no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            return BitmapFactory.decodeByteArray(bs, 0, bs.size, options)
                ?: throw IllegalArgumentException("Could not decode bitmap")
        }
    }
}
