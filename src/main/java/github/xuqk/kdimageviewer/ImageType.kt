// Replaces a missing part of the KDImageViewer library (github.xuqk, JitPack only): the image type
// read from the first bytes of a stream, and the image size read without decoding the pixels.
package github.xuqk.kdimageviewer

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.compose.ui.unit.IntSize
import java.io.InputStream

enum class ImageType {
    UNKNOWN,
    JPG,
    PNG,
    GIF,
    WEBP,
    WEBP_ANIMATE,
    HEIF,
    HEIF_ANIMATED,
    SVG,
}

/**
 * Reads the type from the file signature: JPEG FF D8 FF, PNG 89 'PNG', GIF 'GIF8', WebP 'RIFF'....'WEBP'
 * (animated when its VP8X header has the animation flag), HEIF/AVIF an 'ftyp' box whose brand names a
 * still image or an image sequence, SVG text holding '<svg'. A missing stream gives UNKNOWN.
 */
internal suspend fun loadImageType(imageInputStream: suspend () -> InputStream?): ImageType {
    val head = imageInputStream()?.use { readHead(it, 1024) } ?: return ImageType.UNKNOWN
    fun at(i: Int) = if (i < head.size) head[i].toInt() and 0xFF else -1
    fun text(from: Int, len: Int) =
        if (from + len <= head.size) String(head, from, len, Charsets.ISO_8859_1) else ""
    return when {
        at(0) == 0xFF && at(1) == 0xD8 && at(2) == 0xFF -> ImageType.JPG
        at(0) == 0x89 && text(1, 3) == "PNG" -> ImageType.PNG
        text(0, 4) == "GIF8" -> ImageType.GIF
        text(0, 4) == "RIFF" && text(8, 4) == "WEBP" ->
            if (text(12, 4) == "VP8X" && (at(20) and 0x02) != 0) ImageType.WEBP_ANIMATE else ImageType.WEBP
        text(4, 4) == "ftyp" -> when (text(8, 4)) {
            "msf1", "hevs", "hevm", "avis" -> ImageType.HEIF_ANIMATED
            "heic", "heix", "hevc", "hevx", "heim", "heis", "mif1", "avif" -> ImageType.HEIF
            else -> ImageType.UNKNOWN
        }
        String(head, Charsets.UTF_8).contains("<svg") -> ImageType.SVG
        else -> ImageType.UNKNOWN
    }
}

/**
 * The image size at [sampleSize], read from the header only. When the platform cannot read it (SVG),
 * the converter's drawable gives its intrinsic size. Unknown sizes are IntSize.Zero.
 */
internal suspend fun loadImageSize(
    imageInputStream: suspend () -> InputStream?,
    sampleSize: Int,
    streamToSvgDrawableConverter: (suspend (InputStream) -> Drawable?)?,
): IntSize {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        inSampleSize = sampleSize
    }
    imageInputStream()?.use { BitmapFactory.decodeStream(it, null, options) }
    if (options.outWidth > 0 && options.outHeight > 0) return IntSize(options.outWidth, options.outHeight)
    if (streamToSvgDrawableConverter != null) {
        val drawable = imageInputStream()?.use { streamToSvgDrawableConverter(it) }
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            return IntSize(drawable.intrinsicWidth / sampleSize, drawable.intrinsicHeight / sampleSize)
        }
    }
    return IntSize.Zero
}

private fun readHead(stream: InputStream, max: Int): ByteArray {
    val buffer = ByteArray(max)
    var read = 0
    while (read < max) {
        val n = stream.read(buffer, read, max - read)
        if (n < 0) break
        read += n
    }
    return buffer.copyOf(read)
}
