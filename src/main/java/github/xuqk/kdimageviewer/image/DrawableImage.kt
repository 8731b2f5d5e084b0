// Replaces a missing part of the KDImageViewer library (github.xuqk, JitPack only): images shown
// through a Drawable made by the caller's converter - animated GIF/WebP/HEIF (played) and SVG.
package github.xuqk.kdimageviewer.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import github.xuqk.kdimageviewer.ImageState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

/** An animated image: the converter's drawable is drawn into [drawBounds] and started. */
@Composable
fun AnimatedImage(
    drawBounds: Rect,
    imageInputStream: suspend () -> InputStream?,
    streamToAnimatedDrawableConverter: suspend (InputStream) -> Drawable?,
    onStateChange: (ImageState) -> Unit,
) {
    // With animate true, start() is called on the loaded drawable when it is an Animatable, so
    // GIF, WebP and HEIF play.
    DrawableImage(drawBounds, imageInputStream, streamToAnimatedDrawableConverter, onStateChange, animate = true)
}

/** An SVG image: the converter's drawable is drawn into [drawBounds]. */
@Composable
fun SvgImage(
    drawBounds: Rect,
    imageInputStream: suspend () -> InputStream?,
    streamToSvgDrawableConverter: suspend (InputStream) -> Drawable?,
    onStateChange: (ImageState) -> Unit,
) {
    DrawableImage(drawBounds, imageInputStream, streamToSvgDrawableConverter, onStateChange, animate = false)
}

/**
 * Decodes the drawable once, reports FAILED or SUCCEED through onStateChange, and draws it into
 * drawBounds, clipped to the box; its animation frames arrive through the remembered callback and
 * handler.
 */
@Composable
private fun DrawableImage(
    drawBounds: Rect,
    imageInputStream: suspend () -> InputStream?,
    converter: suspend (InputStream) -> Drawable?,
    onStateChange: (ImageState) -> Unit,
    animate: Boolean,
) {
    // Null until loading finishes; drawing skips the frame while it is null.
    var drawable by remember { mutableStateOf<Drawable?>(null) }
    // Bumped by the drawable's callback, so each animation frame redraws.
    var frame by remember { mutableIntStateOf(0) }
    // Frames the drawable schedules are posted here on the main looper, with the drawable as
    // token.
    val handler = remember { Handler(Looper.getMainLooper()) }
    // Remembered, so the drawable keeps the same callback across recompositions.
    val callback = remember {
        object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                frame++
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
                handler.postAtTime(what, who, `when`)
            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                handler.removeCallbacks(what, who)
            }
        }
    }

    // Keyed on Unit, so it runs once while this stays composed; a new stream or converter passed
    // later is not loaded.
    LaunchedEffect(Unit) {
        // Reading and converting run on the IO dispatcher; any exception counts as null, which
        // reports FAILED.
        val loaded = withContext(Dispatchers.IO) {
            try {
                imageInputStream()?.use { converter(it) }
            } catch (e: Exception) {
                null
            }
        }
        drawable = loaded
        onStateChange(if (loaded == null) ImageState.FAILED else ImageState.SUCCEED)
        if (loaded != null) {
            // The callback is set before start(), so the first invalidation already bumps frame.
            loaded.callback = callback
            if (animate) (loaded as? Animatable)?.start()
        }
    }
    // On leaving, the animation stops, the drawable drops the callback, and every frame still
    // posted on the handler is removed.
    DisposableEffect(Unit) {
        onDispose {
            (drawable as? Animatable)?.stop()
            drawable?.callback = null
            handler.removeCallbacksAndMessages(null)
        }
    }

    Box(
        Modifier.fillMaxSize().drawWithContent {
            // Reading frame here makes each bump redraw this node without recomposing it.
            frame
            val d = drawable ?: return@drawWithContent
            // Clips to the box, so bounds zoomed past it do not paint outside.
            clipRect(0f, 0f, size.width, size.height) {
                // Bounds are truncated to Int, e.g. a left of 10.7 becomes 10.
                drawIntoCanvas { canvas ->
                    d.setBounds(
                        drawBounds.left.toInt(), drawBounds.top.toInt(),
                        drawBounds.right.toInt(), drawBounds.bottom.toInt(),
                    )
                    d.draw(canvas.nativeCanvas)
                }
            }
        }
    )
}
