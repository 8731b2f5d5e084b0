package tabview

// Stand-in for KDTabLayout's KDColorMorphingTextTab (JitPack only): a text tab whose colour and
// size move from the normal to the selected values as it becomes selected.

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import app.tabs.TabItem

class TabTextView(context: Context, text: String) : TabItem(context) {
    private val textView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        maxLines = 1
    }
    private var normalTextSize = 14f
    private var selectedTextSize = 14f
    private var normalTextColor = Color.GRAY
    private var selectedTextColor = Color.BLACK
    private val argb = ArgbEvaluator()

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        onSelectedProgress(0f)
        // Tabs keep a gap between their texts unless the caller sets another padding.
        setHorizontalPadding(10f)
    }

    val text: CharSequence get() = textView.text

    fun setFontRes(@FontRes font: Int) {
        textView.typeface = ResourcesCompat.getFont(context, font)
    }

    /** Padding on both sides, in dp. */
    fun setHorizontalPadding(dp: Float) {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
        setPadding(px, paddingTop, px, paddingBottom)
    }

    /** Text size in sp while selected. */
    fun setSelectedTextSize(sp: Float) {
        selectedTextSize = sp
        onSelectedProgress(selectedProgress)
    }

    fun setNormalTextSize(sp: Float) {
        normalTextSize = sp
        onSelectedProgress(selectedProgress)
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        onSelectedProgress(selectedProgress)
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        onSelectedProgress(selectedProgress)
    }

    val currentTextColor: Int get() = textView.currentTextColor

    override fun onSelectedProgress(progress: Float) {
        textView.setTextColor(argb.evaluate(progress, normalTextColor, selectedTextColor) as Int)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize + (selectedTextSize - normalTextSize) * progress)
    }
}
