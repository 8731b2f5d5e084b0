// Replaces a missing part of the KDImageViewer library (github.xuqk, JitPack only): the tiles a large
// image is cut into at one sample size, decoded when they come into view and released when they leave.
package github.xuqk.kdimageviewer.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.Build
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

/**
 * One tile. x, y, width, height and the image size are in the sampled image's pixels, so a tile's
 * bitmap is drawn at (x, y) once the sampled image is scaled onto the draw bounds.
 */
class ImageTile internal constructor(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val imageWidth: Int,
    val imageHeight: Int,
    private val decode: (ImageTile) -> Bitmap?,
) {
    /** Read while drawing, so a tile that finishes loading is drawn on the next frame. */
    var bitmap: ImageBitmap? by mutableStateOf(null)
        internal set

    @Volatile
    internal var loading = false

    internal fun load() {
        bitmap = decode(this)?.asImageBitmap()
    }

    /** Drops the bitmap; the tile is decoded again when it is next drawn. */
    fun release() {
        bitmap = null
    }
}

/** Decodes [tile] off the main thread unless it is loaded or loading, then asks for a redraw. */
internal suspend fun loadTile(tile: ImageTile, recompose: RecomposeScope) {
    if (tile.bitmap != null || tile.loading) return
    tile.loading = true
    try {
        withContext(Dispatchers.Default) { tile.load() }
    } finally {
        tile.loading = false
    }
    recompose.invalidate()
}

/**
 * Tiles for formats BitmapRegionDecoder reads (JPEG, PNG, WebP, HEIF): each tile decodes only its
 * region of the original image at [sampleSize]. Null when the stream is missing or unreadable.
 */
internal suspend fun decodeRegionTiles(
    imageInputStream: suspend () -> InputStream?,
    sampleSize: Int,
    tileHeight: Int,
    tileWidth: Int,
): List<List<ImageTile>>? {
    val decoder = try {
        imageInputStream()?.use { stream ->
            if (Build.VERSION.SDK_INT >= 31) BitmapRegionDecoder.newInstance(stream)
            else @Suppress("DEPRECATION") BitmapRegionDecoder.newInstance(stream, false)
        }
    } catch (e: Exception) {
        null
    } ?: return null
    val fullWidth = decoder.width
    val fullHeight = decoder.height
    return buildTiles(fullWidth, fullHeight, sampleSize, tileHeight, tileWidth) { tile ->
        val region = Rect(
            tile.x * sampleSize,
            tile.y * sampleSize,
            minOf((tile.x + tile.width) * sampleSize, fullWidth),
            minOf((tile.y + tile.height) * sampleSize, fullHeight),
        )
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        synchronized(decoder) {
            if (decoder.isRecycled) null else decoder.decodeRegion(region, options)
        }
    }
}

/**
 * Tiles for formats without region decoding: the whole image is decoded once at [sampleSize] and
 * each tile is cut from it. Null when the stream is missing or unreadable.
 */
internal suspend fun decodeWholeTiles(
    imageInputStream: suspend () -> InputStream?,
    sampleSize: Int,
    tileHeight: Int,
    tileWidth: Int,
): List<List<ImageTile>>? {
    val options = BitmapFactory.Options().apply {
        inSampleSize = sampleSize
        inPreferredConfig = Bitmap.Config.RGB_565
    }
    val whole = imageInputStream()?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
    return buildTiles(whole.width * sampleSize, whole.height * sampleSize, sampleSize, tileHeight, tileWidth) { tile ->
        val w = minOf(tile.width, whole.width - tile.x)
        val h = minOf(tile.height, whole.height - tile.y)
        if (w <= 0 || h <= 0) null else Bitmap.createBitmap(whole, tile.x, tile.y, w, h)
    }
}

/** Rows of tiles covering a fullWidth x fullHeight image sampled by [sampleSize]. */
private fun buildTiles(
    fullWidth: Int,
    fullHeight: Int,
    sampleSize: Int,
    tileHeight: Int,
    tileWidth: Int,
    decode: (ImageTile) -> Bitmap?,
): List<List<ImageTile>>? {
    if (fullWidth <= 0 || fullHeight <= 0 || tileWidth <= 0 || tileHeight <= 0) return null
    val width = (fullWidth + sampleSize - 1) / sampleSize
    val height = (fullHeight + sampleSize - 1) / sampleSize
    return (0 until height step tileHeight).map { y ->
        (0 until width step tileWidth).map { x ->
            ImageTile(x, y, minOf(tileWidth, width - x), minOf(tileHeight, height - y), width, height, decode)
        }
    }
}
