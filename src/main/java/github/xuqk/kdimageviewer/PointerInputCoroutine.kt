/*
 * Translates the gesture callbacks of handlePointerEvents into changes to the image bounds. A
 * pointer down cancels any fling stored in flingJob. A drag start decides, through selfConsume,
 * whether drags pan the image. Multi-finger gestures zoom and pan, and lifting the finger clears
 * selfConsume and may snap back. A fast release starts a fling, and a double tap toggles the zoom.
 * selfConsume and flingJob are refs shared with the caller. Animations are launched in the
 * caller's scope rather than the local coroutineScope, so the callbacks return at once.
 */
package github.xuqk.kdimageviewer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Velocity
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// 组合双击、拖动、惯性滑动与缩放手势，并据此更新图片边界
internal suspend fun PointerInputScope.PointerInputCoroutine(
    onLongPress: (Offset) -> Unit,
    onClick: (Offset) -> Unit,
    currBounds: () -> Rect,
    initialBounds: () -> Rect,
    canvasSize: () -> Size,
    scope: CoroutineScope,
    changeBoundsTo: (Rect) -> Unit,
    selfConsume: Ref.BooleanRef,
    flingJob: Ref.ObjectRef<Job?>,
) {
    coroutineScope {

        // The double tap returns to the initial bounds if the image is already wider than them.
        // Otherwise it zooms about the tap by the larger of the canvas/initial ratios. For
        // example, a 1000x2000 canvas with 1000x500 initial bounds gives ratios 1 and 4, so the
        // scale is 4 and the height fills the canvas.
        val fitBoundsOnTap: (Offset) -> Unit = { tap: Offset ->

            // 根据当前Image的大小与最小尺寸判断是否需要放大到合适的大小
            val fitFill = currBounds().width > initialBounds().width

            val newBounds: Rect
            if (fitFill) {
                // 已经放大过了，再次点击重置到初始大小
                newBounds = initialBounds()
            } else {
                // 以初始图片缩放到画布的比例来适当放大
                if (canvasSize().width / initialBounds().width > canvasSize().height / initialBounds().height) {
                    // image宽度铺满画布
                    // 以x轴进行放大，更方便
                    val bitmapToImageScaleTmp = canvasSize().width / initialBounds().width
                    val newBoundsTmp = zoomBounds(initialBounds(), tap, bitmapToImageScaleTmp, canvasSize())
                    newBounds = newBoundsTmp

                } else {
                    // image高度铺满画布
                    val bitmapToImageScaleTmp = canvasSize().height / initialBounds().height
                    val newBoundsTmp = zoomBounds(initialBounds(), tap, bitmapToImageScaleTmp, canvasSize())
                    newBounds = newBoundsTmp
                }
            }

            scope.launch {
                // newBounds is fixed before launch, so the animation targets the bounds computed
                // at tap time.
                animateToBounds(currBounds, newBounds, changeBoundsTo)
            }
        }

		// selfConsume is only changed when the image overflows the canvas. Otherwise it keeps the
		// false value set on lift.
		val panDirectionCheck: (Offset, Offset) -> Unit = { start, end ->
            // 当按下位置在图片边界处并且是横向滑动时，不消费事件
            if (currBounds().width > canvasSize().width ||
                currBounds().height > canvasSize().height
            ) {
                val delta = start - end
                // Vertical-dominant drags are always taken. Horizontal drags are taken only when
                // the image still extends past that side. For example, a leftward drag needs the
                // right edge beyond the canvas width.
                selfConsume.element = if (abs(delta.x) < abs(delta.y)) {
                    // 横向滑动距离小于纵向
                    true
                } else {
                    if (start.x > end.x)
                        currBounds().right > canvasSize().width
                    else
                        currBounds().left < 0
                }
            }
        }

		// The threshold applies to the speed in pixels per second, so a release at (600, 800)
		// gives 1000 and does not fling.
		val flingStarter: (Velocity) -> Unit = { velocity ->

            val v = sqrt(velocity.x * velocity.x + velocity.y * velocity.y)
            if (v > 1000) {
                //滑动惯性动画
                val fling = scope.launch {
                    flingAnimation(velocity, v, currBounds, changeBoundsTo, canvasSize)
                }
                // The job is kept so the next pointer down can stop it.
                flingJob.element = fling
            }
        }

		// When selfConsume is false, the change is left unconsumed and the bounds stay put.
		val dragChangeHandler: (PointerInputChange, Offset) -> Unit = { change, dragAmount ->
            if (selfConsume.element) {
                change.consume()
                val newBounds = panBounds(currBounds(), dragAmount, canvasSize())
                changeBoundsTo(newBounds)
            }
        }

		// Rotation is ignored. The zoom is applied around the centroid first, and the pan is
		// applied to the zoomed result.
		val transformGestureHandler: (PointerEvent, Offset, Offset, Float, Float) -> Unit =
            { event, centroid, pan, zoom, rotation ->
                event.changes.forEach {
                    it.consume()
                }
                val zoomBounds = zoomBounds(currBounds(), centroid, zoom, canvasSize())
                val newBounds = panBounds(zoomBounds, pan, canvasSize())
                changeBoundsTo(newBounds)
            }

		val snapBackChecker: () -> Unit = {
            // 手指抬起时重置
            selfConsume.element = false

            if (!(currBounds().width >= initialBounds().width && currBounds().height >= initialBounds().height)) {
                scope.launch {
                    // 当前比例比初始小，则重置到初始图片所展示的位置
                    resetBoundsAnim(currBounds, initialBounds, changeBoundsTo)
                }
            }
        }

		val flingCanceller: () -> Unit = {
            // 按下时停止fling动画
            flingJob.element?.cancel()
            flingJob.element = null
        }

        handlePointerEvents(
            onLongPress = onLongPress,
            onClick = onClick,
            onDown = flingCanceller,
            onMoveEnd = snapBackChecker,
            onVelocityCheck = flingStarter,
            onDoubleClick = fitBoundsOnTap,
            onStartDrag = panDirectionCheck,
            onMove = dragChangeHandler,
            onGesture = transformGestureHandler
        )
    }
}
