/*
 * Shows a one-time guide overlay across the whole activity window. It darkens everything except a
 * growing circle around a target view and fades in a pre-rendered text bubble. show() attaches the
 * overlay to the decor view and starts three animators together. Their update listeners write the
 * shared alpha and circle fields that onDraw reads, and the margin animator also moves and
 * enlarges the target through applyScale. Any touch calls dismiss, which restores the target and
 * detaches the overlay. show must run before applyScale or dismiss, because addTabView is
 * lateinit.
 */
package com.veltanix.file.manager.explorer.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.view.updateLayoutParams
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.DisplayUtils
import common.AppUtils
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.animation.PathInterpolatorCompat

class AddTabGuideView(context: Context) : View(context, null, 0) {

    /**
     * These fields are written by animator update listeners and read by onDraw and onTouchEvent;
     * circle values come from the target's window location.
     */
    var shadeAlpha = 0
    var circleCenterX = 0
    var circleCenterY = 0
    var circleRadius = 0
    var bitmapAlpha = 0

    lateinit var addTabView: View

    /**
     * This is 0 dp, so dismiss always leaves the target with a marginEnd of 0, whatever it had
     * before show.
     */
    private val initialMarginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics).toInt()
    internal val targetMarginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics).toInt()
    /**
     * The circle radius scales linearly from 0 up to this 22 dp as the margin fraction goes from 0
     * to 1.
     */
    private val maxCircleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics).toInt()

    private val snapshot: Bitmap
    private val paint: Paint

    private val location = IntArray(2)

    init {
        elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt().toFloat()
        // The bubble TextView is never attached to a window, so it is measured and laid out by
        // hand and drawn once into a bitmap.
        val guideTextView = TextView(context).apply {
            setBackgroundResource(R.drawable.box_text_view_add_tab_guide_bg)
            setText(R.string.app_files_guide_text)
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_semi_bold)
            textSize = 14f
            // From API 23 the getColor overload with a theme argument is used; any failure falls
            // back to white text.
            val guideTextColor = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppUtils.getAppContext().resources.getColor(R.color.app_color_primary, null)
                } else {
                    AppUtils.getAppContext().resources.getColor(R.color.app_color_primary)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Color.WHITE
            }
            setTextColor(guideTextColor)
            // The context must be an Activity, otherwise construction throws ClassCastException.
            val activity = context as Activity
            // The width is exactly the screen width minus 38 dp, so long text wraps; the height
            // may grow up to the screen width.
            measure(
                MeasureSpec.makeMeasureSpec(
                    DisplayUtils.getScreenSize(activity).width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics).toInt(),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenSize(activity).width, MeasureSpec.AT_MOST)
            )
            // Layout gives the view a real size, which createBitmap needs because a zero width or
            // height throws.
            layout(0, 0, measuredWidth, measuredHeight)
        }
        snapshot =
            Bitmap.createBitmap(
                guideTextView.width,
                guideTextView.height,
                Bitmap.Config.ARGB_8888
            ).also { bitmap ->
                val canvas = Canvas(bitmap)
                guideTextView.draw(canvas)
            }

        paint = Paint()
    }

    /**
     * The shade rises from 0 to 125 of 255 over 280 ms, reaching roughly half-opaque black.
     */
    private val shadeAnimator = ValueAnimator.ofInt(0, 125).apply {
        duration = 280
        interpolator = LinearInterpolator()
        addUpdateListener {
            shadeAlpha = animatedValue as Int
            postInvalidateOnAnimation()
        }
        addListener(InvalidatingAnimatorListener(this@AddTabGuideView))
    }

    /**
     * The margin moves from 0 to 21 dp over 240 ms after a 200 ms delay; each frame passes the
     * eased fraction to applyScale.
     */
    private val marginAnimator = ValueAnimator.ofInt(initialMarginEnd, targetMarginEnd).apply {
        startDelay = 200
        duration = 240
        interpolator = PathInterpolatorCompat.create(0f, 0f, 0.67f, 1f)
        addUpdateListener { fraction -> applyScale(fraction.animatedFraction, animatedValue as Int) }
        addListener(PostRunAnimatorListener(this@AddTabGuideView))
    }

    /**
     * The bubble's alpha rises from 0 to 255 over 680 ms.
     */
    private val alphaAnimator = ValueAnimator.ofInt(0, 0xFF).apply {
        duration = 680
        interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.83f, 0.83f)
        addUpdateListener {
            bitmapAlpha = animatedValue as Int
            postInvalidateOnAnimation()
        }
        addListener(AlphaResetAnimatorListener(this@AddTabGuideView))
    }

    private val animatorSet: AnimatorSet = AnimatorSet()

    /**
     * Anchors the guide to addTabView, lays this overlay over the activity's window and runs the
     * shade, enlarge and text animations together. Written from its caller, FilesFragment.
     */
    fun show(addTabView: View) {
        this.addTabView = addTabView
        ((context as Activity).window.decorView as ViewGroup).addView(
            this,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        animatorSet.playTogether(shadeAnimator, marginAnimator, alphaAnimator)
        animatorSet.start()
    }

    /**
     * For example, a fraction of 0.5 gives a scale of 1.15 and a radius of 11 dp, and the centre
     * is the view's window position plus half of its scaled size.
     */
    fun applyScale(animationFraction: Float, marginEnd: Int) {
        addTabView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.marginEnd = marginEnd
        }
        val scale = 1 + animationFraction * 0.3f
        addTabView.scaleX = scale
        addTabView.scaleY = scale

        addTabView.getLocationInWindow(location)
        circleCenterX = (location[0] + addTabView.width * scale / 2).toInt()
        circleCenterY = (location[1] + addTabView.height * scale / 2).toInt()
        circleRadius = (maxCircleRadius * animationFraction).toInt()

        postInvalidateOnAnimation()
    }

    /**
     * This undoes what applyScale did to the target, then stops the animators so no later frame
     * re-applies it.
     */
    fun dismiss() {
        addTabView.scaleX = 1f
        addTabView.scaleY = 1f
        addTabView.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = initialMarginEnd }
        animatorSet.cancel()
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onDraw(canvas: Canvas) {
        if (shadeAlpha > 0) {
            paint.reset()
            // An offscreen layer makes SRC_OUT combine only with the circle, not with the window
            // content beneath.
            val addViewIndex = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawCircle(
                circleCenterX.toFloat(),
                circleCenterY.toFloat(),
                circleRadius.toFloat(),
                paint
            )
            // SRC_OUT keeps the shade only where the layer is still empty, which leaves a clear
            // hole where the circle was drawn.
            canvas.drawColor(Color.argb(shadeAlpha, 0, 0, 0), PorterDuff.Mode.SRC_OUT)

            canvas.restoreToCount(addViewIndex)
        }
        if (bitmapAlpha > 0) {
            paint.reset()
            paint.alpha = bitmapAlpha
            // The bubble is drawn at a fixed offset of 30 dp and 76 dp from the overlay's top-left
            // corner.
            canvas.drawBitmap(snapshot, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt().toFloat(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76f, Resources.getSystem().displayMetrics).toInt().toFloat(), paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch event, not just a press, removes the overlay.
        dismiss()
        // A press inside the highlighted circle is not consumed, so it reaches the view below
        return event.actionMasked != MotionEvent.ACTION_DOWN || !(event.rawX > circleCenterX - circleRadius && event.rawX < circleCenterX + circleRadius && event.rawY > circleCenterY - circleRadius && event.rawY < circleCenterY + circleRadius)
    }
}
