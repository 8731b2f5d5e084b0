/*
 * Gives a plain View the same attribute-driven background and ripple foreground as the text
 * variant. Construction reads the styleable values into the DecoratedView fields and asks
 * DecorationDrawables.createBackground for a background. It then sets a ripple mask shaped by the
 * same radii. Outside calls to set background or foreground do nothing, and becoming clickable
 * triggers the ripple.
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
import android.view.View
import com.veltanix.file.manager.explorer.R
import decoration.DecoratedView
import decoration.DecorationDrawables

class KdView(context: Context, attrSet: AttributeSet?) : View(context, attrSet, 0), DecoratedView {

    override var radius = 0f

    /**
     * Holds x and y pairs for top-left, top-right, bottom-right and bottom-left, the layout
     * GradientDrawable.cornerRadii expects.
     */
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

    init {
        val typedArray = context.obtainStyledAttributes(attrSet, R.styleable.KdView)
        // A missing attribute yields 0, which later means square corners unless per-corner radii
        // are given.
        radius = typedArray.getDimensionPixelSize(8, 0).toFloat()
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
        run {
            val ta = context.obtainStyledAttributes(intArrayOf(attr.colorControlHighlight))
            // A theme without colorControlHighlight gives a transparent ripple unless index 7
            // supplies a colour.
            val d = ta.getColor(0, Color.TRANSPARENT)
            ta.recycle()
            pressedRippleColor = typedArray.getColor(7, d)
        }
        disabledColor = typedArray.getColor(1, 0)
        disabledStrokeColor = typedArray.getColor(2, 0)
        typedArray.recycle()
        // The super call is required because the override below discards any drawable passed in.
        super.setBackground(DecorationDrawables.createBackground(this))
        applyRipple()
    }

    fun applyRipple() {
        if (Build.VERSION.SDK_INT >= 23 && isClickable) {
            // Once a RippleDrawable is installed it is never rebuilt or removed here.
            if (foreground !is RippleDrawable) {
                super.setForeground(RippleDrawable(
                    /* color = */ ColorStateList.valueOf(pressedRippleColor),
                    /* content = */ null,
                    /* mask = */
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.WHITE)
                        when {
                            // Uniform radius takes priority; for example, radius 8 with corner
                            // radii 4 gives an 8-pixel mask on all corners.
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
        // Unlike the text variant there is no readiness check. applyRipple runs on every call, but
        // adds at most one ripple.
        applyRipple()
    }
}
