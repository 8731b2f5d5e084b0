/*
 * Configures a vertical RecyclerView with short item animations, a top shadow decoration, a fast
 * scroller and extra bottom padding taken from a dimension resource. Three boolean properties add
 * or remove the shadow, the scroller and an image-pausing scroll listener at runtime. Their
 * defaults are applied once in init, because property setters don't run for initial values. While
 * attached to a window, the view observes the view tree's lifecycle and stops any scroll when that
 * lifecycle pauses, and it unregisters on detach.
 */
package com.veltanix.file.manager.explorer.base.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.coil.ImagePauseInterceptor
import fastscroll.FastScroller
import fastscroll.TopShadowDecoration

class BaseRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * The resource dimension in pixels is truncated to Int, so 48.7 becomes 48; it is lazy, so it
     * is read on the first padding call.
     */
    private val lowNavBarHeight by lazy {
        context.resources.getDimension(R.dimen.app_low_nav_height_max).toInt()
    }

    private val topDividerItemDecoration by lazy {
        TopShadowDecoration()
    }

    private val scrollBarItemDecoration by lazy {
        // The lambdas read fastScrollStart and fastScrollEnd on each call, so assigning those
        // properties later still reaches the scroller.
        FastScroller(this, { fastScrollStart() }, { fastScrollEnd() })
    }

    private val pauseImageLoaderWhenScrollListener by lazy {
        PauseImageLoaderScrollListener()
    }

    private var attachedLifecycle: Lifecycle? = null
    private var attachedObserver: DefaultLifecycleObserver? = null

    var fastScrollStart: () -> Unit = {}
    var fastScrollEnd: () -> Unit = {}

    var enableTopDivider: Boolean = true
        set(value) {
            // Returning on an unchanged value keeps the same decoration from being added twice, or
            // removed when it is absent.
            if (field == value) {
                return
            }
            field = value
            if (value) {
                addItemDecoration(topDividerItemDecoration)
            } else {
                removeItemDecoration(topDividerItemDecoration)
            }
        }

    var enableScrollBar: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (value) {
                addItemDecoration(scrollBarItemDecoration)
            } else {
                removeItemDecoration(scrollBarItemDecoration)
            }
        }

    var enablePauseLoadImageOnScroll: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (value) {
                addOnScrollListener(pauseImageLoaderWhenScrollListener)
            } else {
                removeOnScrollListener(pauseImageLoaderWhenScrollListener)
            }
        }

    init {
        // Re-applies the inflated padding through the override so the bottom gains
        // lowNavBarHeight. Since each call adds it again, callers must pass a bottom value without
        // it; reading paddingBottom and passing it back adds the height twice.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        setHasFixedSize(true)
        clipToPadding = false
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (itemAnimator)?.apply {
            val baseDuration = 120L
            addDuration = baseDuration
            changeDuration = baseDuration
            moveDuration = baseDuration
            removeDuration = baseDuration
        }

        if (enableTopDivider) {
            addItemDecoration(topDividerItemDecoration)
        }
        if (enableScrollBar) {
            addItemDecoration(scrollBarItemDecoration)
        }
        // This is false by default, so the pause listener is not created until the property is set
        // to true.
        if (enablePauseLoadImageOnScroll) {
            addOnScrollListener(pauseImageLoaderWhenScrollListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new observer per attach is stored with its lifecycle, so detach removes exactly the
        // instance that was added; with no view tree owner, nothing is registered.
        val observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                stopScroll()
            }
        }
        val lifecycle = findViewTreeLifecycleOwner()?.lifecycle
        lifecycle?.addObserver(observer)
        attachedLifecycle = lifecycle
        attachedObserver = observer
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedObserver?.let { attachedLifecycle?.removeObserver(it) }
        attachedLifecycle = null
        attachedObserver = null
    }

    // The navigation bar height is always added to the requested bottom padding.
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom + lowNavBarHeight)
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom + lowNavBarHeight)
    }

    class PauseImageLoaderScrollListener : RecyclerView.OnScrollListener() {

        val idleRunnable = IdleImagePauseRunnable()

        // Flags image loading as paused on every scroll and reschedules the idle runnable.
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            ImagePauseInterceptor.paused.value = true
            // Removing and then reposting debounces the runnable: with scroll callbacks at 0, 16
            // and 32 ms, it runs once at 112 ms, 80 ms after the last one.
            recyclerView.handler.removeCallbacks(idleRunnable)
            recyclerView.handler.postDelayed(idleRunnable, 80)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }
    }
}
