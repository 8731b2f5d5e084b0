/*
 * Builds a pull-to-refresh list in which a frame inside the refresh layout stacks a RecyclerView
 * under a Compose cover that hides it while a cover composable is set. bindAdapter attaches the
 * adapter and the refresh callback, and setCover and hideCover switch the cover. The cover's
 * recompose scope, captured during composition, lets setCover redraw it. Each touch down also
 * passes the focused view to hideKeyboard.
 */
package com.veltanix.file.manager.explorer.base.recyclerview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adapter.MultiTypeAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import bundle.hideKeyboard
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import fastscroll.FastScroller
import fastscroll.TopShadowDecoration

class TfListView(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    companion object {
        const val zeroValue = 0
    }

    val recyclerView: RecyclerView
    val coverView: ComposeView

    init {
        val container = FrameLayout(context)
        recyclerView = RecyclerView(context)
        coverView = ComposeView(context).apply {
            visibility = View.GONE
            // Composition runs only after the view is attached, so this lambda reads coverScreen
            // and stores its scope after the property initializers below have run.
            setContent {
                TFTheme {
                    coverRecomposeScope = currentRecomposeScope
                    coverScreen?.invoke()
                }
            }
        }
        setColorSchemeResources(R.color.app_color_primary)

        addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        recyclerView.addItemDecoration(TopShadowDecoration())
        recyclerView.addItemDecoration(FastScroller(recyclerView))
        val stopScrollObserver = StopScrollWhenPauseObserver(recyclerView)
        // The same observer is added to the view tree lifecycle on attach and removed on detach,
        // so a paused screen stops the list's scroll.
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(stopScrollObserver)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(stopScrollObserver)
            }
        })
        recyclerView.setHasFixedSize(true)
        recyclerView.clipToPadding = false
    }

    private var coverScreen: (@Composable () -> Unit)? = null
        set(value) {
            field = value
            // Only visibility changes here; redrawing the content for a new value is left to
            // setCover.
            coverView.visibility = if (value == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

    var coverRecomposeScope: RecomposeScope? = null

    fun bindAdapter(adapter: MultiTypeAdapter<*>?, refreshCallback: () -> Unit) {
        recyclerView.setAdapter(adapter)
        // Enables the pull gesture; each pull calls refreshCallback, and the spinner stays until
        // isRefreshing is set to false.
        isEnabled = true
        setOnRefreshListener {
            refreshCallback()
        }
    }

    fun setCover(coverScreen: @Composable () -> Unit) {
        this.coverScreen = coverScreen
        // Invalidating the captured scope makes the content lambda read the new cover; before the
        // first composition the scope is null, and that composition reads the cover anyway.
        coverRecomposeScope?.invalidate()
    }

    fun hideCover() {
        this.coverScreen = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // On each finger down, the focused view of the hosting Activity's window goes to
        // hideKeyboard, falling back to this view when the context is not an Activity or nothing
        // has focus; super still handles the event.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            (context as? Activity)?.window?.decorView?.findFocus()?.let { view ->
                hideKeyboard(view)
            } ?: hideKeyboard(this)
        }
        return super.onInterceptTouchEvent(ev)
    }

}
