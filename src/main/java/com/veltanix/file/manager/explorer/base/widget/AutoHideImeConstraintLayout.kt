/*
 * On each touch-down seen before the children get it, the layout checks the touch against a set of
 * exempt views. If the touch hits none of them, it passes the window's focused view to
 * WidgetUtils.setFakeClickListener. When nothing has focus or the context is not an Activity, it
 * passes this layout instead. The event is never claimed and always goes on through normal
 * ConstraintLayout dispatch. Exempt views are dropped one by one as children are removed, and all
 * at once when the layout leaves the window.
 */
package com.veltanix.file.manager.explorer.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import common.WidgetUtils

/**
 * 点击非输入框区域自动隐藏键盘
 */
class AutoHideImeConstraintLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Reused buffers, so a touch-down allocates nothing. location receives the window position of
     * the view being tested.
     */
    private val location = intArrayOf(0, 0)
    private val hitRect = Rect()

    // 需要豁免的控件列表，保证不隐藏键盘
    private val imeExemptViews = mutableSetOf<View>()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        imeExemptViews.clear()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only the first pointer going down is checked. Moves, ups and later pointers pass
        // straight through.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            var ignoreClickOutside = false
            // With an empty set the flag stays false, so every touch-down leads to the
            // setFakeClickListener call.
            imeExemptViews.forEach {
                it.getLocationInWindow(location)
                hitRect.set(
                    location.get(0), location.get(1), location.get(0) + it.width,
                    location.get(1) + it.height
                )

                if (hitRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // 点在忽略范围内，就不要判断点外隐藏键盘了
                    ignoreClickOutside = true
                    // This only ends the current lambda run, and the loop goes on over the
                    // remaining views. Once set, the flag stays true.
                    return@forEach
                }
            }
            if (!ignoreClickOutside) {
                (context as? Activity)?.window?.decorView?.findFocus()
                    ?.run(WidgetUtils::setFakeClickListener) ?: WidgetUtils.setFakeClickListener(
                    this
                )
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        imeExemptViews.remove(child)
    }

}
