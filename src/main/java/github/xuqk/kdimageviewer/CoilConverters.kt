// Replaces a missing part of the KDImageViewer library (github.xuqk, JitPack only): the converters a
// viewer is given to turn a stream into a Drawable, through Coil - animated images (GIF, animated
// WebP/HEIF) and SVG.
package github.xuqk.kdimageviewer

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import java.io.InputStream
import java.nio.ByteBuffer

/** Decodes an animated image; ImageDecoder from API 28 (GIF, WebP, HEIF), the GIF decoder before. */
class ImageLoadContinuation(
    private val imageLoader: ImageLoader,
    private val context: Context,
) : suspend (InputStream) -> Drawable? {
    override suspend fun invoke(stream: InputStream): Drawable? {
        val factory = if (Build.VERSION.SDK_INT >= 28) ImageDecoderDecoder.Factory() else GifDecoder.Factory()
        return decodeWith(imageLoader, context, stream, factory)
    }
}

/** Decodes an SVG at its own size. */
class ImageSizeContinuation(
    private val imageLoader: ImageLoader,
    private val context: Context,
) : suspend (InputStream) -> Drawable? {
    override suspend fun invoke(stream: InputStream): Drawable? =
        decodeWith(imageLoader, context, stream, SvgDecoder.Factory())
}

private suspend fun decodeWith(
    imageLoader: ImageLoader,
    context: Context,
    stream: InputStream,
    factory: coil.decode.Decoder.Factory,
): Drawable? {
    val request = ImageRequest.Builder(context)
        .data(ByteBuffer.wrap(stream.readBytes()))
        .decoderFactory(factory)
        .size(Size.ORIGINAL)
        .memoryCachePolicy(CachePolicy.DISABLED)
        .diskCachePolicy(CachePolicy.DISABLED)
        .build()
    return imageLoader.execute(request).drawable
}
