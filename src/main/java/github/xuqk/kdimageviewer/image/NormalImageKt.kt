/*
 * Shows an image in Compose as a downsampled thumbnail first, then as a grid of tiles decoded at a
 * finer sample size when the view is zoomed in. One LaunchedEffect sets the initial sample size
 * from the canvas size, decodes the thumbnail through decodeSampledBitmap and reports FAILED or
 * SUCCEED through onStateChange. A second effect reruns whenever currSampleSize or
 * initialSampleSize changes, releases the old tiles and builds a new matrix with decodeWholeTiles
 * or decodeRegionTiles. The draw pass paints the thumbnail into drawBounds, then draws the visible
 * tiles, releases the ones outside the canvas and launches loadTile for visible tiles that have no
 * bitmap yet.
 */
package github.xuqk.kdimageviewer.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.IntSize
import github.xuqk.kdimageviewer.ImageState
import github.xuqk.kdimageviewer.ImageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.InputStream
import kotlin.math.max

/**
 * drawBounds is where the whole image sits on the canvas, so it may be larger than the canvas or
 * shifted past its edges. Its size drives the tile sample size, and its position decides which
 * tiles are drawn and which are released.
 */
@Composable
fun NormalImage(
    imageType: ImageType,
    originalImageSize: IntSize,
    canvasSize: Size,
    drawBounds: Rect,
    imageInputStream: suspend () -> InputStream?,
    onStateChange: (ImageState) -> Unit
) {
    // 原图尺寸
    val imageSize = originalImageSize
    // 画布尺寸
    val canvas = canvasSize
    // 图片缩略图
    var thumbImage by remember { mutableStateOf<ImageBitmap?>(null) }

    // 初始采样率
    var initialSampleSize by remember {
        // Zero means the thumbnail has not been sized yet, and the tile effect does nothing while
        // this is below 1.
        mutableStateOf(0)
    }
    // 能否区域采样读取
    val canRegionDecode = remember(originalImageSize, canvasSize, imageType) {
        // Chooses region decoding for JPG, PNG, WEBP and HEIF and whole-image tile decoding for
        // every other type.
        mutableStateOf(imageType == ImageType.JPG || imageType == ImageType.PNG || imageType == ImageType.WEBP || imageType == ImageType.HEIF)
    }
    // 当前采样率
    var currSampleSize by remember(imageSize, drawBounds) {
        // 计算当前图片加载到drawBounds范围内，采样率应是多少
        mutableStateOf(
            max(
                (imageSize.width / (drawBounds.right - drawBounds.left)),
                (imageSize.height / (drawBounds.bottom - drawBounds.top))
            ).toInt().let { if (it < 1) 1 else it }.let { Integer.highestOneBit(it) }.let {
                // 不支持区域采样的格式，采样率不低于初始采样率的1/4
                var rst = initialSampleSize / 4
                // These four types, or an initial size below 4, get a floor of 1. Other types keep
                // at least a quarter of the initial size, so initial 16 gives a floor of 4 and a
                // computed 2 becomes 4.
                if (imageType == ImageType.JPG || imageType == ImageType.PNG || imageType == ImageType.WEBP || imageType == ImageType.HEIF || rst < 1) {
                    rst = 1
                }
                if (it < rst) rst else it
            }
        )
    }
    // 图片分块瓦片
    var tileMatrix by remember { mutableStateOf<List<List<ImageTile>>>(listOf()) }

    // 图片分块瓦片宽
    val tileWidth by remember(canvas.width) { mutableStateOf(canvas.width.toInt()) }
    // 图片分块瓦片高
    val tileHeight by remember(canvas.height) { mutableStateOf(canvas.height.toInt()) }

    // Lets the draw lambda, which cannot suspend, start tile loads.
    val coroutineScope = rememberCoroutineScope()

    // Handed to loadTile with each tile that needs loading.
    val recompose = currentRecomposeScope

    // 第一次加载图片
    LaunchedEffect(canvas) {
        // A zero canvas dimension would make the ratio infinite, so the effect waits until the
        // canvas has been measured.
        if (canvas.width <= 0 || canvas.height <= 0) {
            return@LaunchedEffect
        }
        // 计算初始采样率
        withContext(Dispatchers.Default) {
            // Rounds down to a power of two, as the currSampleSize formula does. For example, a
            // 4000x3000 image on a 1080x1920 canvas gives max(3.7, 1.56) = 3.7, which becomes 3
            // and then 2.
            initialSampleSize = max(
                (imageSize.width / canvas.width),
                (imageSize.height / canvas.height)
            ).toInt().let { if (it < 1) 1 else it }.let { Integer.highestOneBit(it) }
            // 读取缩略图
            thumbImage = decodeSampledBitmap(imageInputStream, initialSampleSize)
        }
        // Runs after the decode has finished, so a null thumbnail, whether from a missing stream
        // or a failed decode, reports FAILED.
        onStateChange(if (thumbImage == null) ImageState.FAILED else ImageState.SUCCEED)
    }

    // 采样率变化时TileMatrix重新生成
    LaunchedEffect(currSampleSize, initialSampleSize) {
        // An empty drawBounds gives no area to tile.
        if (drawBounds.width <= 0 || drawBounds.height <= 0) {
            return@LaunchedEffect
        }
        if (initialSampleSize < 1) { // 此时获取不到原始图片信息
            return@LaunchedEffect
        }
        currSampleSize
        withContext(Dispatchers.Default) {
            // 释放上一级缩放对应的瓦片，此时瓦片可能未初始化，需要判存
            tileMatrix.forEach { it.forEach { it.release() } }
            tileMatrix = listOf() // 让上面的数组能被gc回收资源
            // 判断是否已生成了缩略图，若是则直接使用缩略图进行展示。
            if (currSampleSize >= initialSampleSize) {
                return@withContext
            }
            // 分块
            val tiles = if (!canRegionDecode.value) {
                // Each tile is as large as the canvas in pixels, so tileWidth and tileHeight
                // change when the canvas size changes.
                withContext(Dispatchers.Default) {
                    decodeWholeTiles(imageInputStream, currSampleSize, tileHeight, tileWidth)
                }
            } else {
                withContext(Dispatchers.Default) {
                    decodeRegionTiles(imageInputStream, currSampleSize, tileHeight, tileWidth)
                }
            }
            // On failure tileMatrix stays empty, and the draw pass shows only the thumbnail.
            if (tiles == null) {
                return@withContext
            }
            tileMatrix = tiles
            currSampleSize
            initialSampleSize
            tileMatrix.size
            tileMatrix.firstOrNull()?.apply { this.size }
        }
    }

    Box(
        Modifier.fillMaxSize().drawWithContent {
            // 先展示缩略图
            thumbImage?.run {
                // Maps thumbnail pixels onto drawBounds with one factor for both axes. A
                // 500-pixel-wide thumbnail in drawBounds 1000 wide is drawn at 2x.
                val scale = drawBounds.width / this.width
                // Stops scaled content from drawing outside this component's own bounds.
                clipRect(
                    left = 0f, top = 0f, right = size.width, bottom = size.height
                ) {
                    withTransform({
                        this.translate(drawBounds.left, drawBounds.top)
                        this.scale(scale, scale, pivot = Offset.Zero)
                    }) {
                        drawImage(this@run)
                    }
                }
            }
            // 瓦片是局部展示的，drawBounds之外的tile无需展示
            // 加载到内存中的瓦片需要在展示区域外释放掉，nTiles - viableTiles
            tileMatrix.takeIf { it.isNotEmpty() }?.run {
                drawBounds.toString()
                val t1 = this[0][0]
                // Tiles are positioned in full-image coordinates, so this one factor maps every
                // tile into drawBounds.
                val tileRect = drawBounds.width / t1.imageWidth // drawBounds宽除以图片宽就是缩放因子
                val n = this.size
                for (i in 0 until n) {
                    val tile = this[i][0]
                    // Releases a whole row that ends above the canvas top. If drawBounds.top is
                    // -500 and the height is 2000, the top 0.25 of the image is off screen, and a
                    // row ending at 0.2 of the image height is released.
                    if (drawBounds.top < 0 && ((tile.y + tile.height).toFloat() / tile.imageHeight) < (-drawBounds.top / (drawBounds.bottom - drawBounds.top))) {
                        for (j in 0 until this[0].size) { // tile在drawBounds之外需要释放开
                            this[i][j].release()
                        }
                    }
                    // 还应该考虑张图整体偏移到画布外的情况
                    else if (drawBounds.bottom > canvas.height && (tile.y.toFloat() / tile.imageHeight) > ((drawBounds.bottom - drawBounds.top - (drawBounds.bottom - canvas.height)) /
                                (drawBounds.bottom - drawBounds.top))
                    ) {
                        // Releases a row starting below the visible share of the image. If bottom
                        // is 2500 on a 2000-high canvas with height 2000, the visible share is
                        // (2000-500)/2000 = 0.75, and rows starting after 0.75 go.
                        for (j in 0 until this[0].size) { // tile在drawBounds之外需要释放开
                            this[i][j].release()
                        }
                    } else {
                        this[i].forEach {// drawBounds内的tile需要分配到matrix中进行展示，没有加载时需要加载
                            // Uses the same rule as the rows, applied to columns against the left
                            // and right canvas edges.
                            if (drawBounds.left < 0 && ((it.x + it.width).toFloat() / it.imageWidth) < (-drawBounds.left / (drawBounds.right - drawBounds.left))) {
                                it.release()
                            }
                            // 还应该考虑张图整体偏移到画布外的情况
                            else if (drawBounds.right > canvas.width && (it.x.toFloat() / it.imageWidth) > ((drawBounds.right - drawBounds.left - (drawBounds.right - canvas.width)) /
                                        (drawBounds.right - drawBounds.left))
                            ) {
                                it.release()
                            } else {
                                val imageBitmap = it.bitmap
                                clipRect(
                                    left = 0f,
                                    top = 0f,
                                    right = this@drawWithContent.size.width,
                                    bottom = this@drawWithContent.size.height
                                ) {
                                    withTransform({
                                        this.translate(drawBounds.left, drawBounds.top)
                                        this.scale(tileRect, tileRect, pivot = Offset.Zero)
                                    }) {
                                        if (imageBitmap == null) {
                                            // An unloaded tile is not drawn this frame and only
                                            // starts its load here. Until it has a bitmap the
                                            // thumbnail shows beneath it.
                                            coroutineScope.launch {
                                                loadTile(it, recompose)
                                            }
                                        } else {
                                            // The tile's x and y are full-image pixels, and the
                                            // surrounding transform moves and scales them into
                                            // drawBounds.
                                            drawImage(imageBitmap, Offset(it.x.toFloat(), it.y.toFloat()))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                drawBounds.toString()
            }
        }
    )
}

private suspend fun decodeSampledBitmap(
    imageInputStream: suspend () -> InputStream?,
    sampleSize: Int
): ImageBitmap? {
    // A null stream yields a null bitmap, which the caller reports as FAILED.
    val stream = imageInputStream() ?: return null
    // The use block closes the stream even when decoding throws.
    return stream.use { inputStream ->
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        // RGB_565 uses two bytes per pixel and keeps no alpha channel, so transparent areas lose
        // their transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeStream(inputStream, null, options)?.asImageBitmap()
    }
}
