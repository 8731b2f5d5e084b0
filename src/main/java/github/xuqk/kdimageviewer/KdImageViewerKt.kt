/*
 * Shows one image in Compose, scaled to fit its canvas and moved by pan and zoom gestures. The
 * public entry points build or accept a suspend factory for an InputStream and pass it to
 * KdImageViewer. KdImageViewer waits for its first layout size, then on a background dispatcher it
 * loads the type and pixel size, fits the image to the canvas, and sets a zoom limit. Gestures
 * replace a shared draw rectangle, which the renderer chosen for the type then draws. The
 * panBounds, zoomBounds and constrainBounds helpers move or scale a rectangle, then centre it or
 * hold it against the canvas edges.
 */
package github.xuqk.kdimageviewer

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

import github.xuqk.kdimageviewer.image.AnimatedImage
import github.xuqk.kdimageviewer.image.NormalImage
import github.xuqk.kdimageviewer.image.SvgImage

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
internal fun KdImageViewer(
    imageInputStream: suspend () -> InputStream?,
    streamToAnimatedDrawableConverter: (suspend (InputStream) -> Drawable?)? = null,
    streamToSvgDrawableConverter: (suspend (InputStream) -> Drawable?)? = null,
    onStateChange: ((ImageState) -> Unit)? = null,
    onClick: (Offset) -> Unit,
    onLongPress: (Offset) -> Unit,
) {
    // Starts as LOADING; the renderers set it through onImageStateChanged.
    val state = remember { mutableStateOf<ImageState>(ImageState.LOADING) }

    // Stays Size.Zero until the first onSizeChanged, so the load effect does nothing before
    // layout.
    val canvasSize = remember { mutableStateOf(Size.Zero) }
    val originalImageSize = remember { mutableStateOf(IntSize.Zero) }

    val imageType = remember { mutableStateOf(ImageType.UNKNOWN) }
    // Stays Rect.Zero until the fit has been computed, and the Box content draws nothing while it
    // does.
    val initialBounds = remember { mutableStateOf(Rect.Zero) }
    val maxWidth = remember { mutableStateOf(0f) }
    val maxHeight = remember { mutableStateOf(0f) }
    // The rectangle drawn on screen; it starts as initialBounds, and onTransform then replaces it.
    val drawBounds = remember { mutableStateOf(Rect.Zero) }

    // Keyed on the state value, so onStateChange runs once for each new distinct value, not again
    // for a repeated one.
    LaunchedEffect(state.value) { onStateChange?.invoke(state.value) }

    // Remembered readers let gestureCallbacks read the current values when it is called, not the
    // values captured at first composition.
    val readBounds = remember { fun() = initialBounds.value }
    val readDrawBounds = remember { fun() = drawBounds.value }
    val readCanvasSize = remember { fun() = canvasSize.value }

    // Runs again whenever the measured size or the stream factory changes, and recomputes all the
    // bounds.
    LaunchedEffect(canvasSize.value, imageInputStream) {
        // Skipping zero sizes also keeps the ratios below from dividing by zero.
        if (canvasSize.value.width <= 0 || canvasSize.value.height <= 0) return@LaunchedEffect
        launch(Dispatchers.Default) {
            imageType.value = loadImageType(imageInputStream)
            originalImageSize.value = loadImageSize(imageInputStream, 1, streamToSvgDrawableConverter)
            // Shadows the outer state with its current Size value.
            val canvasSize = readCanvasSize()
            // Images smaller than half the canvas are fitted into a half-size area
            val shouldShrinkMaxSize = (originalImageSize.value.width * 2 < canvasSize.width) && (originalImageSize.value.height * 2 < canvasSize.height)
            val convasMaxSize = if (shouldShrinkMaxSize) Size(canvasSize.width / 2f, canvasSize.height / 2f) else canvasSize

            // Fit-centre example: area 540x960 (ratio 0.5625) and content 300x200 (ratio 1.5) take
            // the else branch, giving height 540/1.5 = 360, yOffset (960-360)/2 = 300, and Rect(0,
            // 300, 540, 660).
            val canvasRatio = convasMaxSize.width / convasMaxSize.height
            val contentRatio = originalImageSize.value.width / originalImageSize.value.height.toFloat()
            // The area is wider than the content, so the image fills the full height and is padded
            // left and right.
            val contentBounds = if (canvasRatio > contentRatio) {
                val rawDrawWidthInCanvas = convasMaxSize.height * contentRatio
                val xOffset = (convasMaxSize.width - rawDrawWidthInCanvas) / 2
                Rect(
                    xOffset,
                    0f,
                    xOffset + rawDrawWidthInCanvas,
                    convasMaxSize.height
                )
            } else {
                val rawDrawHeightInCanvas = convasMaxSize.width / contentRatio
                val yOffset = (convasMaxSize.height - rawDrawHeightInCanvas) / 2
                Rect(
                    0f,
                    yOffset,
                    convasMaxSize.width,
                    yOffset + rawDrawHeightInCanvas
                )
            }
            // A quarter-canvas shift centres the half-size area. In the example above, shifting by
            // (270, 480) gives (270, 780, 810, 1140) on a 1080x1920 canvas.
            initialBounds.value =
                if (shouldShrinkMaxSize) contentBounds.translate(
                    Offset(canvasSize.width / 4f, canvasSize.height / 4f)
                ) else contentBounds
            // Each recompute resets the draw rectangle to the fitted one, which drops any zoom.
            drawBounds.value = readBounds()

            // Picks the axis that sets the limit, which is the larger of the original size and
            // twice the canvas, and keeps the other axis at the image ratio. For bounds 540x360 on
            // 1080x1920, 2 > 5.33 is false, so maxHeight = 3840 and maxWidth = 3840/360*540 =
            // 5760.
            if (canvasSize.width / readBounds().width > canvasSize.height / readBounds().height) {
                maxWidth.value = if (originalImageSize.value.width > canvasSize.width * 2) originalImageSize.value.width.toFloat() else canvasSize.width * 2f
                maxHeight.value = readFloat(maxWidth) / readBounds().width * readBounds().height
            } else {
                maxHeight.value = if (originalImageSize.value.height > canvasSize.height * 2) originalImageSize.value.height.toFloat() else canvasSize.height * 2f
                maxWidth.value = readFloat(maxHeight) / readBounds().height * readBounds().width
            }
        }

    }

    // Remembered so every renderer gets the same callback instance across recompositions.
    val onImageStateChanged = remember<(ImageState) -> Unit> {
        { state.value = it }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { size ->
                canvasSize.value = size.toSize()
            }
            .gestureCallbacks(
                onClick = onClick,
                onLongPress = onLongPress,
                readDrawBounds = readDrawBounds,
                readInitialBounds = readBounds,
                readCanvasSize = readCanvasSize,
                onTransform = { newBounds ->
                    // Keep the zoomed image within the maximum size
                    if (newBounds.width > readFloat(maxWidth)) {
                        // When a gesture goes past the limit, the new edges are scaled down to
                        // exactly the maximum size, but only if the current width is still below
                        // the maximum. Once at the limit, further enlarging is ignored.
                        if (drawBounds.value.width < readFloat(maxWidth)) {
                            drawBounds.value = Rect(
                                readFloat(maxWidth) * newBounds.left / newBounds.width, readFloat(maxHeight) * newBounds.top / newBounds.height,
                                readFloat(maxWidth) * newBounds.right / newBounds.width, readFloat(maxHeight) * newBounds.bottom / newBounds.height
                            )
                        }
                    } else drawBounds.value = newBounds
                },
            ),
    ) {
        if (initialBounds.value != Rect.Zero) {
            // Animated WebP and HEIF need API 28 or higher, while GIF needs no API check, and each
            // needs the animated converter. SVG needs its converter. Every other case, including a
            // missing converter, falls through to NormalImage.
            when {
                (imageType.value == ImageType.GIF || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (imageType.value == ImageType.WEBP_ANIMATE || imageType.value == ImageType.HEIF_ANIMATED)) && streamToAnimatedDrawableConverter != null ->
                    AnimatedImage(drawBounds.value, imageInputStream, streamToAnimatedDrawableConverter, onImageStateChanged)

                imageType.value == ImageType.SVG && streamToSvgDrawableConverter != null ->
                    SvgImage(drawBounds.value, imageInputStream, streamToSvgDrawableConverter, onImageStateChanged)

                else ->
                    NormalImage(imageType.value, originalImageSize.value, canvasSize.value, drawBounds.value, imageInputStream, onImageStateChanged)
            }

        }
    }
}

/**
 * Reads a State<Float> through a plain function call.
 */
internal fun readFloat(state: State<Float>) = state.value

// When bounds smaller than canvas, draw the image in the center
// When bounds larger than canvas, draw the image with no space left
internal fun panBounds(bounds: Rect, pan: Offset, canvasSize: Size): Rect {
    // A zero pan returns the same rectangle and skips the constraint step.
    if (pan == Offset.Zero) return bounds
    val postTranslateBounds = bounds.translate(pan)
    return constrainBounds(canvasSize, postTranslateBounds)
}

/**
 * Scales each edge's distance from the centroid, so the centroid stays fixed. Left 100, centroid x
 * 300 and scale 2 give left = 300 - 200*2 = -100.
 */
internal fun zoomBounds(bounds: Rect, centroid: Offset, scale: Float, canvasSize: Size): Rect {
    val left = centroid.x - (centroid.x - bounds.left) * scale
    val top = centroid.y - (centroid.y - bounds.top) * scale
    val right = centroid.x + (bounds.right - centroid.x) * scale
    val bottom = centroid.y + (bounds.bottom - centroid.y) * scale
    val postScaleBounds = Rect(left, top, right, bottom)
    return constrainBounds(canvasSize, postScaleBounds)
}


/**
 * Only translates the rectangle and never resizes it. Each axis is handled on its own: it is
 * centred if it fits, otherwise any gap at the leading or trailing edge is closed. A child from
 * 100 to 2100 in a width of 1080 shifts by -100. One from -500 to 1500 has no gap and stays where
 * it is.
 */
internal fun constrainBounds(forContainer: Size, forChild: Rect): Rect {
    var xOffset = 0F
    var yOffset = 0F
    val childRight = forChild.right
    val childLeft = forChild.left
    val childWidth = childRight - childLeft
    // A child exactly as wide as the container is centred, which gives a margin of 0.
    if (childWidth <= forContainer.width) {
        // center horizontally
        val marginLeft = (forContainer.width - childWidth) / 2F
        xOffset = marginLeft - childLeft
    } else if (childLeft > 0) {
        xOffset = -childLeft
    } else if (childRight < forContainer.width) {
        xOffset = forContainer.width - childRight
    }

    val childTop = forChild.top
    val childBottom = forChild.bottom
    val childHeight = childBottom - childTop
    if (childHeight <= forContainer.height) {
        // center vertically
        val marginTop = (forContainer.height - childHeight) / 2F
        yOffset = marginTop - childTop
    } else if (childTop > 0) {
        yOffset = -childTop
    } else if (childBottom < forContainer.height) {
        yOffset = forContainer.height - childBottom
    }
    return forChild.translate(xOffset, yOffset)
}

/**
 * When a stream factory is given it wins, and data is then ignored.
 */
@Composable
fun KdImageViewerWithSource(
    data: String? = null,
    imageInputStream: (suspend () -> InputStream?)? = null,
    streamToAnimatedDrawableConverter: (suspend (InputStream) -> Drawable?)? = null,
    streamToSvgDrawableConverter: (suspend (InputStream) -> Drawable?)? = null,
    onStateChange: ((ImageState) -> Unit)? = null,
    onClick: (Offset) -> Unit,
    onLongPress: (Offset) -> Unit,
) {
    when {
        imageInputStream == null -> {
            KdImageViewerFromData(data, streamToAnimatedDrawableConverter, streamToSvgDrawableConverter, onStateChange, onClick, onLongPress)
        }

        else -> {
            KdImageViewer(imageInputStream, streamToAnimatedDrawableConverter, streamToSvgDrawableConverter, onStateChange, onClick, onLongPress)
        }
    }
}

@Composable
fun KdImageViewerFromData(
    data: String?,
    streamToAnimatedDrawableConverter: (suspend (InputStream) -> Drawable?)? = null,
    streamToSvgDrawableConverter: (suspend (InputStream) -> Drawable?)? = null,
    onStateChange: ((ImageState) -> Unit)? = null,
    onClick: (Offset) -> Unit,
    onLongPress: (Offset) -> Unit,
) {
    val context = LocalContext.current
    KdImageViewer(
        imageInputStream = {
            when {
                data is String && data.startsWith("content://") -> {
                    Uri.parse(data).let { context.contentResolver.openInputStream(it) }
                }

                data is String && data.startsWith("/") -> {
                    FileInputStream(File(data))
                }

                data is String && data.startsWith("file://") -> {
                    Uri.parse(data).let { context.contentResolver.openInputStream(it) }
                }

                else -> null
            }
        },
        streamToAnimatedDrawableConverter = streamToAnimatedDrawableConverter,
        streamToSvgDrawableConverter = streamToSvgDrawableConverter,
        onStateChange = onStateChange,
        onClick = onClick,
        onLongPress = onLongPress,
    )
}
