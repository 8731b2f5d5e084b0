/*
 * Horizontal toolbar view that inflates a back button and a title, applies the title, back icon
 * and icon tint from XML attributes, and sends back-button taps to the hosting activity's back
 * dispatcher.
 */
package com.veltanix.file.manager.explorer.widget.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.setDebouncedClickListener

class BaseToolbar(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout must
     * be inflated here before the findViewById calls below run.
     */
    init {
        inflate(context, R.layout.app_widget_base_toolbar, this)
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        isFocusable = true
    }

    val backBtn: ImageView = findViewById(R.id.toolbar_iv_back)
    val titleTextView: TextView = findViewById(R.id.toolbar_tv_title)

    /**
     * Holds no state of its own; reads and writes go straight to the title text view.
     */
    var title: CharSequence
        get() = titleTextView.text
        set(value) {
            titleTextView.text = value
        }

    init {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.BaseToolbar)
        titleTextView.text = ta.getString(R.styleable.BaseToolbar_title)
        val backIcon = ta.getDrawable(R.styleable.BaseToolbar_backIcon)
        backIcon?.let { backBtn.setImageDrawable(it) }
        // A tint of 0 counts as unset, so the icon keeps its own colors, and a fully transparent
        // tint cannot be chosen this way.
        val cl = ta.getColor(R.styleable.BaseToolbar_backIconTintCl, 0)
        if (cl != 0) {
            backBtn.imageTintList = ColorStateList.valueOf(cl)
        }
        ta.recycle()
        backBtn.setDebouncedClickListener {
            (context as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

}
