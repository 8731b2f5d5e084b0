/*
 * Draws a text view whose background and pressed ripple come from custom XML attributes rather
 * than from the usual background calls. The constructor reads radii, stroke, fill, gradient,
 * ripple and disabled colours into the DecoratedView fields. It then hands the view to
 * DecorationDrawables.createBackground and installs the ripple. The public background and
 * foreground setters are empty, so only the super calls here change what is drawn.
 */
package com.veltanix.file.manager.explorer.base.widget.container

import android.R.attr
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.veltanix.file.manager.explorer.R
import decoration.DecoratedView
import decoration.DecorationDrawables

class KdTextView(context: Context, attrSet: AttributeSet?) : AppCompatTextView(context, attrSet, 0),
    DecoratedView {

    override var radius = 0f

    override var radii = FloatArray(8)

    override var strokeWidth = 0

    override var strokeColor = 0

    override var baseColor = 0

    override var gradientStartColor = 0

    override var gradientEndColor = 0

    override var gradientAngle = 0

    override var gradientType = 0

    override var pressedRippleColor: Int = 0

    override var disabledColor = 0
    override var disabledStrokeColor = 0

    /**
     * Stays false until init ends, so a setClickable call made during construction, before the
     * ripple colour is read, builds no ripple.
     */
    private var ready = false

    init {
        val typedArray = context.obtainStyledAttributes(attrSet, R.styleable.KdTextView)
        radius = typedArray.getDimensionPixelSize(8, 0).toFloat()
        // Each corner copies one pixel size into both its x and y slot in GradientDrawable order
        // (top-left, top-right, bottom-right, bottom-left). For example, 12 at index 11 puts 12f
        // in radii[0] and radii[1].
        typedArray.getDimensionPixelSize(11, 0).let { radii[0] = it.toFloat();radii[1] = radii[0] }
        typedArray.getDimensionPixelSize(12, 0).let { radii[2] = it.toFloat();radii[3] = radii[2] }
        typedArray.getDimensionPixelSize(10, 0).let { radii[4] = it.toFloat();radii[5] = radii[4] }
        typedArray.getDimensionPixelSize(9, 0).let { radii[6] = it.toFloat();radii[7] = radii[6] }
        strokeColor = typedArray.getColor(13, 0)
        strokeWidth = typedArray.getDimensionPixelSize(14, 0)
        baseColor = typedArray.getColor(0, 0)
        gradientStartColor = typedArray.getColor(5, 0)
        gradientEndColor = typedArray.getColor(4, 0)
        gradientAngle = typedArray.getInteger(3, 0)
        gradientType = typedArray.getInteger(6, 0)
        // The ripple colour falls back to the theme's colorControlHighlight, or to transparent if
        // the theme lacks it. The theme array is recycled at once.
        run {
            val ta = context.obtainStyledAttributes(intArrayOf(attr.colorControlHighlight))
            val d = ta.getColor(0, Color.TRANSPARENT)
            ta.recycle()
            pressedRippleColor = typedArray.getColor(7, d)
        }
        disabledColor = typedArray.getColor(1, 0)
        disabledStrokeColor = typedArray.getColor(2, 0)
        typedArray.recycle()
        // This runs only after every field is filled. It goes through super because this class's
        // own setBackground ignores its argument.
        super.setBackground(DecorationDrawables.createBackground(this))
        applyRipple()
        ready = true
    }

    fun applyRipple() {
        // View foreground needs API 23, and non-clickable views get none. An existing
        // RippleDrawable is kept, so later radius or colour changes, or losing clickability, leave
        // it as it was.
        if (Build.VERSION.SDK_INT >= 23 && isClickable) {
            if (foreground !is RippleDrawable) {
                super.setForeground(RippleDrawable(
                    /* color = */ ColorStateList.valueOf(pressedRippleColor),
                    /* content = */ null,
                    /* mask = */
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.WHITE)
                        // The white mask only bounds the ripple. A single radius wins over
                        // per-corner radii, and with neither set the mask stays square.
                        when {
                            radius > 0f -> {
                                setCornerRadius(radius)
                            }
                            radii.any { it > 0 } -> {
                                cornerRadii = radii
                            }
                        }
                    }))
            }
        }
    }

    override fun setBackground(background: Drawable?) {

    }

    override fun setBackgroundColor(color: Int) {

    }

    override fun setBackgroundResource(resId: Int) {

    }

    override fun setForeground(foreground: Drawable?) {

    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (ready) applyRipple()
    }
}
