package decoration

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * A view whose background is a shape built from these values (the Kd* container views): fill or
 * gradient, stroke, one radius or per-corner radii, and the colours for the disabled state.
 */
interface DecoratedView {
    var baseColor: Int
    var radius: Float

    /** Eight values, an x/y pair per corner from top-left clockwise, as GradientDrawable takes them. */
    var radii: FloatArray
    var strokeWidth: Int
    var strokeColor: Int
    var gradientStartColor: Int
    var gradientEndColor: Int

    /** Degrees, a multiple of 45: 0 runs left to right, 90 bottom to top. */
    var gradientAngle: Int

    /** 0 linear, 1 radial, 2 sweep. */
    var gradientType: Int
    var pressedRippleColor: Int
    var disabledColor: Int
    var disabledStrokeColor: Int
}

object DecorationDrawables {

    /**
     * The background for [view]: its disabled colours while disabled, else its fill (a gradient
     * when either gradient colour is set) with its stroke. A uniform radius wins over per-corner
     * radii.
     */
    fun createBackground(view: DecoratedView): Drawable {
        val normal = shape(view, view.baseColor, view.strokeColor)
        if (view.gradientStartColor != 0 || view.gradientEndColor != 0) {
            normal.colors = intArrayOf(view.gradientStartColor, view.gradientEndColor)
            normal.gradientType = when (view.gradientType) {
                1 -> GradientDrawable.RADIAL_GRADIENT
                2 -> GradientDrawable.SWEEP_GRADIENT
                else -> GradientDrawable.LINEAR_GRADIENT
            }
            normal.orientation = orientationOf(view.gradientAngle)
        }
        val disabled = shape(view, view.disabledColor, view.disabledStrokeColor)
        return StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), disabled)
            addState(intArrayOf(), normal)
        }
    }

    private fun shape(view: DecoratedView, color: Int, strokeColor: Int) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        if (view.strokeWidth > 0) setStroke(view.strokeWidth, strokeColor)
        if (view.radius > 0f) cornerRadius = view.radius
        else if (view.radii.any { it > 0f }) cornerRadii = view.radii
    }

    private fun orientationOf(angle: Int): GradientDrawable.Orientation =
        when (((angle % 360) + 360) % 360) {
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.BOTTOM_TOP
            135 -> GradientDrawable.Orientation.BR_TL
            180 -> GradientDrawable.Orientation.RIGHT_LEFT
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.TOP_BOTTOM
            315 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
}
