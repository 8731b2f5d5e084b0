/*
 * Draws one tab of a tab strip as a custom View: a background drawable, a tinted icon, a text
 * label, an optional close bitmap and an optional divider. One expandFraction, from 0 (narrowest)
 * to 1 (widest), controls its size and fading. Setting expandFraction requests a layout, and both
 * onMeasure and onDraw recompute width, alphas and icon tint from it. forSwitch chooses between
 * the expand curves and the collapse curves, and onLeft and keepIconInAddRemoveAnimating choose
 * further variants. Touches go to a gesture detector before the View's default handling.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.GestureDetectorCompat
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.google.android.material.animation.ArgbEvaluatorCompat
import common.AppUtils

class FileListTabItemView(context: Context, iconRes: Int, var text: String) : View(context, null, 0) {
    var icon: Drawable
    /**
     * getTextWidth measures this string, so it sets the tab's maximum width and the close icon
     * position, while onDraw draws text.
     */
    private val label: String = getStringSafe(R.string.app_Internal_Storage)
    /**
     * Rasterized once in init as a 24dp square and drawn only when showClose is true.
     */
    private val closeIcon: Bitmap
    internal val innerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()
    /**
     * Resolved once from the application context; if the lookup throws, the stack trace is printed
     * and -1 is used. The icon tint blends towards this value as the tab expands.
     */
    internal val accentColor =
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                AppUtils.appContext().resources.getColor(R.color.app_color_primary, null)
            else
                AppUtils.appContext().resources.getColor(R.color.app_color_primary)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    /**
     * True selects updateExpandState and false selects updateCollapseState; both onMeasure and
     * onDraw read it.
     */
    internal var forSwitch = false
    /**
     * The icon spans 6dp to 30dp, so the text starts 4dp after it.
     */
    private val textStartPadding: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, resources.displayMetrics).toInt().toFloat()
    private val backgroundDrawable by lazy(TabBackgroundFactory(this))
    /**
     * The icon's starting tint, and the colour it blends from towards accentColor.
     */
    private val inactiveColor: Int = -11768709
    /**
     * Cubic-bezier curves, each mapping 0..1 progress to an eased value for the width, alpha and
     * colour ramps below.
     */
    private val easeInInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.83f, 0.83f)
    private val easeOutInterpolator = PathInterpolatorCompat.create(0.17f, 0.17f, 0.67f, 1f)
    private val emphasizedInterpolator = PathInterpolatorCompat.create(0.76f, 0f, 0.77f, 1f)
    private val fadeInInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.77f, 0.85f)
    private val colorInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.77f, 1f)
    private val shrinkInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.24f, 1f)
    /**
     * Floor used when the icon must stay visible: 6dp inset plus 24dp icon plus 6dp.
     */
    private val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, resources.displayMetrics).toInt()
    /**
     * The width requested in onMeasure. Inside this class it shadows View.width, so onDraw calls
     * getWidth() to get the laid-out size.
     */
    private var width: Int = 0
    /**
     * Every set calls requestLayout, so onMeasure recomputes width and the next draw updates
     * alphas and tint.
     */
    internal var expandFraction = 1f
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Per-frame values written by the update functions and read by onDraw.
     */
    private var backgroundAlpha = 255
    private var textAlpha = 255
    private var iconTint = inactiveColor
    private var closeIconAlpha = 255
    private val closeIconPaint by lazy(TabIconPaintFactory(this))
    /**
     * Only drawn when showClose is also true; postInvalidate redraws without a relayout.
     */
    internal var showDivider = false
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * When true, collapse width never drops below minWidth; when false it can reach 0.
     */
    var keepIconInAddRemoveAnimating = false
    var onClick: ((FileListTabItemView) -> Unit)? = null
    var onClickClose: ((FileListTabItemView) -> Unit)? = null
    private val splitLinePaint by lazy(TabDividerPaintFactory)
    private val textPaint by lazy(TabTextPaintFactory(this, context))
    private val colorEvaluator = ArgbEvaluatorCompat()
    /**
     * Selects which branch each update function takes for this tab.
     */
    internal var onLeft = false

    /**
     * Reading it here forces the lazy textPaint to be created during construction. onDraw uses it
     * to place the text baseline.
     */
    private val fontMetrics = textPaint.fontMetricsInt
    private val gestureDetector = GestureDetectorCompat(context, TabGestureListener(this))
    var showClose = true

    /**
     * The label width plus 68dp with a close icon, or plus 58dp without one. For a 100px label at
     * density 1 this gives 168 or 158.
     */
    private fun getMaxWidth(): Int =
        if (showClose)
            getTextWidth() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, resources.displayMetrics).toInt()
        else
            getTextWidth() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, resources.displayMetrics).toInt()

    init {
        isClickable = true
        // !! throws if the drawable cannot be loaded.
        icon = ContextCompat.getDrawable(context, iconRes)!!
        closeIcon =
            ContextCompat.getDrawable(context, R.drawable.app_svg_close)!!.toBitmap(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
            )
    }

    private fun getTextWidth(): Int = textPaint.measureText(label).toInt()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the detector consumes the event, super is skipped, so the View's own press and
        // click handling never sees it.
        if (gestureDetector.onTouchEvent(event)) return true
        return super.onTouchEvent(event)
    }

    // Ignored; this view reports clicks through onClick and onClickClose.
    override fun setOnClickListener(listener: OnClickListener?) {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Recomputed here too, so a draw matches the current expandFraction, forSwitch and onLeft
        // even when no measure pass ran first.
        if (forSwitch)
            updateExpandState()
        else
            updateCollapseState()
        backgroundDrawable.alpha = backgroundAlpha
        backgroundDrawable.setBounds(0, 0, getWidth(), height)
        backgroundDrawable.draw(canvas)
        icon.setTint(iconTint)
        // A 24dp square at (6dp, 9dp). The 9dp above and below fill the 42dp height set in
        // onMeasure.
        icon.setBounds(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics).toInt() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        )
        icon.draw(canvas)
        textPaint.alpha = textAlpha
        // Centres the text box and converts to a baseline. With height 42, top -20 and bottom 5
        // this is 21 + 12 - 5 = 28.
        val textFixY = height / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        canvas.drawText(text, textStartPadding, textFixY.toFloat(), textPaint)
        if (showClose) {
            closeIconPaint.alpha = closeIconAlpha
            // Placed 2dp past the measured label end, at the same 9dp top as the icon.
            canvas.drawBitmap(
                closeIcon,
                getTextWidth() + textStartPadding + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics).toInt().toFloat(),
                closeIconPaint
            )
            if (showDivider) {
                // The divider fades out as the background fades in: at backgroundAlpha 255 it is
                // invisible.
                splitLinePaint.alpha = 255 - backgroundAlpha
                canvas.drawRect(
                    0f,
                    (height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()) / 2f,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics).toInt().toFloat(),
                    (height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()) / 2f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt(),
                    splitLinePaint
                )
            }
        }
    }

    /**
     * Both branches interpolate width linearly from minWidth at 0 to getMaxWidth() at 1, clamped
     * to that range. With 36 and 136 at 0.5 the width is 86.
     */
    private fun updateExpandState() {
        if (onLeft) {
            val leftWidth = getMaxWidth()
            val leftColor = accentColor
            val rightWidth = minWidth.toInt()
            val rightColor = inactiveColor
            width = (rightWidth + expandFraction * (leftWidth - rightWidth)).toInt().coerceIn(
                rightWidth,
                leftWidth
            )
            // Background, text and close icon stay hidden until 7/9 of the way, then ease in over
            // the last 2/9. At 0.8889 the curve input is 0.5.
            backgroundAlpha = if (expandFraction < 0.7777778f)
                0
            else
                (255 * easeInInterpolator.getInterpolation((expandFraction - 0.7777778f) / 0.22222222f))
                    .toInt().coerceIn(0, 255)
            textAlpha = backgroundAlpha
            closeIconAlpha = backgroundAlpha
            iconTint =
                colorEvaluator.evaluate(easeInInterpolator.getInterpolation(expandFraction), rightColor, leftColor)
        } else {
            val leftWidth = minWidth.toInt()
            val leftColor = inactiveColor
            val rightWidth = getMaxWidth()
            val rightColor = accentColor
            width = (leftWidth + expandFraction * (rightWidth - leftWidth)).toInt().coerceIn(
                leftWidth,
                rightWidth
            )
            // The background ramps linearly over the first 1/9: at 0.0556 the alpha is 127.
            backgroundAlpha = if (expandFraction > 0.11111111f)
                255
            else
                (expandFraction / 0.11111111f * 255).toInt().coerceIn(0, 255)
            // Text is hidden below 0.5178. Above that, the curve input starts near 0.036, and the
            // result is divided by 0.5178 and clamped to 255.
            textAlpha = if (expandFraction < 0.5177778f)
                0
            else
                (easeOutInterpolator.getInterpolation(expandFraction - 0.48222223f) / 0.5177778f * 255)
                    .toInt().coerceIn(0, 255)
            closeIconAlpha = textAlpha
            iconTint =
                colorEvaluator.evaluate(easeOutInterpolator.getInterpolation(expandFraction), leftColor, rightColor)
        }
    }

    /**
     * Width either keeps the minWidth floor along emphasizedInterpolator or scales up from 0 along
     * shrinkInterpolator. At fraction 0 that is 36dp versus 0.
     */
    private fun updateCollapseState() {
        if (onLeft) {
            val leftWidth = minWidth.toInt()
            val rightWidth = getMaxWidth()
            val leftColor = inactiveColor
            val rightColor = accentColor
            width = if (keepIconInAddRemoveAnimating)
                (leftWidth + emphasizedInterpolator.getInterpolation(expandFraction) * (rightWidth - leftWidth))
                    .toInt().coerceIn(leftWidth, rightWidth)
            else
                (rightWidth * shrinkInterpolator.getInterpolation(expandFraction)).toInt().coerceIn(0, rightWidth)
            backgroundAlpha = (255f * emphasizedInterpolator.getInterpolation(expandFraction)).toInt().coerceIn(0, 255)
            // Text and close icon appear only over the last fifth; at 0.9 the curve input is 0.5.
            textAlpha = if (expandFraction < 0.8f)
                0
            else
                (255f * fadeInInterpolator.getInterpolation((expandFraction - 0.8f) / 0.2f)).toInt().coerceIn(0, 255)
            closeIconAlpha = textAlpha
            // Tint holds inactiveColor below 0.1, then blends over the remaining 0.9.
            iconTint = if (expandFraction < 0.1f)
                leftColor
            else
                colorEvaluator.evaluate(
                    colorInterpolator.getInterpolation((expandFraction - 0.1f) / 0.9f),
                    leftColor,
                    rightColor
                )
        } else {
            val leftWidth = minWidth.toInt()
            val leftColor = inactiveColor
            val rightWidth = getMaxWidth()
            val rightColor = accentColor
            width = if (keepIconInAddRemoveAnimating)
                (leftWidth + emphasizedInterpolator.getInterpolation(expandFraction) * (rightWidth - leftWidth))
                    .toInt().coerceIn(leftWidth, rightWidth)
            else
                (rightWidth * shrinkInterpolator.getInterpolation(expandFraction)).toInt().coerceIn(0, rightWidth)
            // The background stays opaque while the rest is staggered, with each window remapped
            // to 0..1. Tint changes over 0.125 to 0.375, text over 0.375 to 0.625, and the close
            // icon over 0.75 to 0.875.
            backgroundAlpha = 255
            textAlpha = if (expandFraction < 0.375f) 0
            else if (expandFraction > 0.625f) 255
            else
                (255 * shrinkInterpolator.getInterpolation((expandFraction - 0.375f) / 0.25f)).toInt().coerceIn(0, 255)
            closeIconAlpha = if (expandFraction < 0.750f) 0
            else if (expandFraction > 0.875f) 255
            else
                (255 * shrinkInterpolator.getInterpolation((expandFraction - 0.75f) / 0.125f)).toInt().coerceIn(0, 255)
            iconTint = if (expandFraction < 0.125f)
                leftColor
            else if (expandFraction > 0.375f) rightColor
            else
                colorEvaluator.evaluate(
                    shrinkInterpolator.getInterpolation((expandFraction - 0.125f) / 0.25f),
                    leftColor,
                    rightColor
                ) as Int
        }
    }

    /**
     * The result of super.onMeasure is replaced: width comes from the state update, and height is
     * fixed at 42dp whatever the parent's constraints.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (forSwitch)
            updateExpandState()
        else
            updateCollapseState()
        setMeasuredDimension(width, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics).toInt())
    }
}
