package com.veltanix.file.manager.explorer.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.veltanix.file.manager.explorer.R

/**
 * A style based round-able ImageView.
 *
 */
class RoundImageView(context: Context, attrs: AttributeSet?) : ShapeableImageView(context, attrs, 0) {
    /**
     * get whether it is to crop square by width.
     *
     */
    var squareByWidth = false
        /**
         * set whether it is to crop square by width.
         * @param squareByWidth
         *
         */
        set(squareByWidth) {
            // postInvalidate can be called from any thread; the crop flags are read in onMeasure.
            field = squareByWidth
            postInvalidate()
        }
    /**
     * get whether it is to crop square by height.
     *
     */
    /**
     * set whether it is to crop square by height.
     * @param squareByHeight
     *
     */
    var squareByHeight = false
        set(squareByHeight) {
            field = squareByHeight
            postInvalidate()
        }
    /**
     * get whether it is to crop oval.
     * @return true if it is to crop oval, otherwise false.
     *
     */
    /**
     * set whether it is to crop the view into an oval.
     * @param round
     *
     */
    var round = false
        set(round) {
            field = round
            // Rebuild the shape model immediately so toggling the oval takes effect.
            updateShapeAppearance()
        }
    /**
     * get round radius of the view.
     * @return radius of the view, in pixels.
     * set the round radius in pixels
     * @param radius the radius in pixels.
     *
     */
    var radius = 0f
        set(radius) {
            // A positive radius takes precedence over the per-corner radii in
            // updateShapeAppearance.
            field = radius
            postInvalidate()
            updateShapeAppearance()
        }

    // top-left radius of the view, in pixels.
    private val topLeftRadius: Float

    // top-right radius of the view, in pixels.
    private val topRightRadius: Float

    // bottom-left radius of the view, in pixels.
    private val bottomLeftRadius: Float

    // bottom-right radius of the view, in pixels.
    private val bottomRightRadius: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        squareByWidth = a.getBoolean(
            7,
            false
        )
        squareByHeight = a.getBoolean(
            6,
            false
        )
        round = a.getBoolean(
            5,
            false
        )
        radius = a.getDimensionPixelSize(0, 0).toFloat()
        topLeftRadius =
            a.getDimensionPixelSize(3, 0)
                .toFloat()
        topRightRadius =
            a.getDimensionPixelSize(4, 0)
                .toFloat()
        bottomLeftRadius =
            a.getDimensionPixelSize(2, 0)
                .toFloat()
        bottomRightRadius =
            a.getDimensionPixelSize(1, 0)
                .toFloat()
        // Recycle once every attribute has been read; the array is not used afterwards.
        a.recycle()
        // Fixed scale type so the image fills the clipped shape.
        scaleType = ImageView.ScaleType.CENTER_CROP
        updateShapeAppearance()
    }

    /**
     * Priority is oval when round, then one radius for all corners, then per-corner radii; when
     * none applies, the current shape model is left unchanged.
     */
    private fun updateShapeAppearance() {
        if (round) {
            val builder = ShapeAppearanceModel.builder()
            val oval = RelativeCornerSize(0.5f)
            builder.setTopLeftCornerSize(oval)
            builder.setTopRightCornerSize(oval)
            builder.setBottomRightCornerSize(oval)
            builder.setBottomLeftCornerSize(oval)
            shapeAppearanceModel = builder.build()
        } else if (radius > 0) {
            val builder =
                ShapeAppearanceModel.builder()
            builder.setTopLeftCornerSize(radius)
            builder.setTopRightCornerSize(radius)
            builder.setBottomLeftCornerSize(radius)
            builder.setBottomRightCornerSize(radius)
            shapeAppearanceModel = builder.build()
        } else if (topLeftRadius > 0 || topRightRadius > 0
            || bottomLeftRadius > 0 || bottomRightRadius > 0
        ) {
            val builder =
                ShapeAppearanceModel.builder()
            // Only non-zero corners are set; the others keep the builder's default.
            if (topLeftRadius > 0) {
                builder.setTopLeftCornerSize(topLeftRadius)
            }
            if (topRightRadius > 0) {
                builder.setTopRightCornerSize(topRightRadius)
            }
            if (bottomRightRadius > 0) {
                builder.setBottomRightCornerSize(bottomRightRadius)
            }
            if (bottomLeftRadius > 0) {
                builder.setBottomLeftCornerSize(bottomLeftRadius)
            }
            shapeAppearanceModel = builder.build()
        }
    }

    /**
     * decide the crop size with keeping squaring by width or height
     *
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // squareByWidth wins when both flags are set; the side comes from the size measured by
        // super.
        if (squareByWidth) {
            setMeasuredDimension(measuredWidth, measuredWidth)
        } else if (squareByHeight) {
            setMeasuredDimension(measuredHeight, measuredHeight)
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (strokeWidth > 0) {
            // Half the stroke width is added to every side and truncated, e.g. stroke 5f gives
            // 2px.
            val padding = (strokeWidth / 2).toInt()
            super.setPadding(
                left + padding,
                top + padding,
                right + padding,
                bottom + padding
            )
        } else {
            super.setPadding(left, top, right, bottom)
        }
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        if (strokeWidth > 0) {
            // Same half-stroke inset as setPadding, applied to start and end.
            val padding = (strokeWidth / 2).toInt()
            super.setPaddingRelative(
                start + padding,
                top + padding,
                end + padding,
                bottom + padding
            )
        } else {
            super.setPaddingRelative(start, top, end, bottom)
        }
    }

    /**
     * After the width is stored, padding is set again through setPaddingRelative, which adds the
     * new half-stroke inset; the inset of the previous width is taken off first.
     */
    override fun setStrokeWidth(strokeWidth: Float) {
        val oldPadding = (getStrokeWidth() / 2).toInt()
        super.setStrokeWidth(strokeWidth)
        setPaddingRelative(
            paddingStart - oldPadding,
            paddingTop - oldPadding,
            paddingEnd - oldPadding,
            paddingBottom - oldPadding
        )
    }
}
