package com.veltanix.file.manager.explorer.base.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.util.WeakHashMap

/**
 * System bar sizes of each activity, in pixels, read from the window insets, and the helpers that
 * lay screens out around them. Activities call [enableEdgeToEdge]; views and composables read the
 * sizes through the flows and the remember functions below.
 */
object BaseComposeUtils {

    private class Bars {
        val statusHeight = MutableStateFlow(0)
        val navRect = MutableStateFlow(Rect.Zero)
    }

    private val bars = WeakHashMap<Activity, Bars>()

    private fun barsOf(activity: Activity): Bars = synchronized(bars) { bars.getOrPut(activity) { Bars() } }

    /**
     * Draws the window behind the system bars and records the bars' sizes whenever the insets
     * change: the status bar height, and the navigation bar as a rect in window pixels (at the
     * bottom, or at a side in landscape).
     */
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val state = barsOf(activity)
        val decor = activity.window.decorView
        ViewCompat.setOnApplyWindowInsetsListener(decor) { view, insets ->
            state.statusHeight.value = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val w = view.width.toFloat()
            val h = view.height.toFloat()
            if (view.width == 0 || view.height == 0) view.post { ViewCompat.requestApplyInsets(view) }
            state.navRect.value = when {
                nav.bottom > 0 -> Rect(0f, h - nav.bottom, w, h)
                nav.right > 0 -> Rect(w - nav.right, 0f, w, h)
                nav.left > 0 -> Rect(0f, 0f, nav.left.toFloat(), h)
                else -> Rect.Zero
            }
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        ViewCompat.requestApplyInsets(decor)
    }

    /** Status bar height in pixels for [activity]. */
    fun statusHeightFlow(activity: Activity): MutableStateFlow<Int>? = barsOf(activity).statusHeight

    /** Navigation bar bounds in window pixels for [activity]. */
    fun navRectFlow(activity: Activity): MutableStateFlow<Rect>? = barsOf(activity).navRect

    fun getStatusBarChanges(activity: Activity): Flow<Int>? = statusHeightFlow(activity)

    fun getNavigationBarChanges(activity: Activity): Flow<Rect>? = navRectFlow(activity)

    fun boundsFlow(activity: Activity): Flow<Rect>? = navRectFlow(activity)

    /** Gives [layout] a bar view at the top that [applyStatusBarChange] sizes and colours. */
    fun setupStatusBarInsets(layout: FrameLayout) {
        barView(layout, STATUS_TAG, Gravity.TOP)
    }

    /** Gives [layout] a bar view that [applyNavigationBarChange] places, sizes and colours. */
    fun setupNavigationBarInsets(layout: FrameLayout) {
        barView(layout, NAV_TAG, Gravity.BOTTOM)
    }

    /** Moves [content] below a status bar [height] pixels high, painted [color]. */
    fun applyStatusBarChange(layout: FrameLayout, content: View, height: Int, color: Int) {
        val bar = barView(layout, STATUS_TAG, Gravity.TOP)
        bar.setBackgroundColor(color)
        bar.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP)
        (content.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = height
            content.layoutParams = it
        }
    }

    /**
     * Keeps [content] clear of a navigation bar with bounds [rect] (window pixels), painted
     * [color]: a bar wider than tall lies at the bottom, else at the side it touches.
     */
    fun applyNavigationBarChange(layout: FrameLayout, content: View, rect: Rect, color: Int) {
        val bar = barView(layout, NAV_TAG, Gravity.BOTTOM)
        bar.setBackgroundColor(color)
        val width = rect.width.toInt()
        val height = rect.height.toInt()
        val margins = content.layoutParams as? ViewGroup.MarginLayoutParams
        if (width >= height) {
            bar.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM)
            margins?.setMargins(0, margins.topMargin, 0, height)
        } else {
            val atLeft = rect.left <= 0f
            bar.layoutParams = FrameLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT, if (atLeft) Gravity.START else Gravity.END
            )
            margins?.setMargins(if (atLeft) width else 0, margins.topMargin, if (atLeft) 0 else width, 0)
        }
        margins?.let { content.layoutParams = it }
    }

    /** Hides the status and navigation bars; a swipe shows them for a while. */
    fun hideSystemBars(activity: Activity) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    private fun barView(layout: FrameLayout, tag: String, gravity: Int): View =
        layout.findViewWithTag(tag) ?: View(layout.context).also {
            it.tag = tag
            layout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, gravity))
        }

    private const val STATUS_TAG = "base_status_bar"
    private const val NAV_TAG = "base_navigation_bar"
}

/** Status bar height of the current activity, in dp. */
@Composable
fun rememberStatusBarHeight(): State<Float> {
    val activity = LocalContext.current as? Activity
    val density = LocalDensity.current
    val flow = remember(activity, density) {
        StatusHeightStateFlow(activity?.let { BaseComposeUtils.statusHeightFlow(it) } ?: MutableStateFlow(0), density)
    }
    return flow.collectAsState(0f)
}

/** Navigation bar bounds of the current activity, in dp. */
@Composable
fun rememberNavigationBarBounds(): State<DpRect> {
    val activity = LocalContext.current as? Activity
    val density = LocalDensity.current
    val flow = remember(activity, density) {
        NavRectStateFlow(activity?.let { BaseComposeUtils.navRectFlow(it) } ?: MutableStateFlow(Rect.Zero), density)
            .map { DpRect(it.left.dp, it.top.dp, it.right.dp, it.bottom.dp) }
    }
    return flow.collectAsState(DpRect(0.dp, 0.dp, 0.dp, 0.dp))
}

/** Navigation bar height of the current activity, in dp. */
@Composable
fun rememberNavHeight(): State<Float> {
    val activity = LocalContext.current as? Activity
    val density = LocalDensity.current
    val flow = remember(activity, density) {
        NavHeightStateFlow(activity?.let { BaseComposeUtils.navRectFlow(it) } ?: MutableStateFlow(Rect.Zero), density)
    }
    return flow.collectAsState(0f)
}

/** Navigation bar height of the current activity in dp; 0 when it is 20 dp or less. */
@Composable
fun rememberNavPreferHeight(): State<Float> {
    val activity = LocalContext.current as? Activity
    val density = LocalDensity.current
    val flow = remember(activity, density) {
        NavPreferHeightStateFlow(activity?.let { BaseComposeUtils.navRectFlow(it) } ?: MutableStateFlow(Rect.Zero), density)
    }
    return flow.collectAsState(0f)
}

/**
 * Name of the first type argument of [clazz]'s generic superclasses (searched upwards) that is a
 * [bound]: e.g. the binding class of a `RootViewFragment<AppFragmentHomeBinding>` subclass. Throws
 * IllegalArgumentException when there is none.
 */
fun getTypeArgumentName(clazz: Class<*>, bound: Class<*>): String {
    var current: Class<*>? = clazz
    while (current != null) {
        val type = current.genericSuperclass
        if (type is java.lang.reflect.ParameterizedType) {
            for (argument in type.actualTypeArguments) {
                val raw = when (argument) {
                    is Class<*> -> argument
                    is java.lang.reflect.ParameterizedType -> argument.rawType as? Class<*>
                    else -> null
                }
                if (raw != null && bound.isAssignableFrom(raw)) return raw.name
            }
        }
        current = current.superclass
    }
    throw IllegalArgumentException("No type argument of ${clazz.name} is a ${bound.name}")
}
