package com.veltanix.file.manager.explorer.base.ui

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.compose.c_2
import androidx.compose.animation.core.k0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.t_2
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import p6.fixResourcesConfiguration

abstract class ComposeActivity: BaseActivity() {

    // 윈도우 배경 색상 (Compose 색상 값)
    protected var backgroundColor: Long = t_2.c

    /**
     * Final so every resource lookup, including from subclasses, passes through
     * fixResourcesConfiguration before it is returned.
     */
    final override fun getResources(): Resources {
        val resources = super.getResources()
        fixResourcesConfiguration(resources)
        return resources
    }

    protected fun launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch(block = block)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window background and edge-to-edge are set before super.onCreate, so they are in place
        // before the base class or any content runs.
        window.setBackgroundDrawable(ColorDrawable(k0_2.u0(backgroundColor)))
        WindowCompat.setDecorFitsSystemWindows(window, false)
        BaseComposeUtils.enableEdgeToEdge(this@ComposeActivity)
        super.onCreate(savedInstanceState)
        val content = createContent()
        val layoutParams = c_2.a
        val contentParent = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // An existing ComposeView under android.R.id.content is reused, so the window never gets a
        // second Compose root.
        val rootView = contentParent.getChildAt(0) as? ComposeView
        if (rootView != null) {
            rootView.setParentCompositionContext(null)
            rootView.setContent(content)
        } else {
            val root = ComposeView(this).apply {
                setParentCompositionContext(null)
                setContent(content)
            }
            val decorView = window.decorView
            // Owners are only set when missing, so one already on the decor view is never
            // replaced.
            if (decorView.findViewTreeLifecycleOwner() == null) decorView.setViewTreeLifecycleOwner(this)
            if (decorView.findViewTreeViewModelStoreOwner() == null) decorView.setViewTreeViewModelStoreOwner(this)
            if (u3.d.a(decorView) == null) u3.d.b(decorView, this)
            setContentView(root, layoutParams)
        }
        // Runs in both branches, always after the content has been set.
        onContentReady()
    }

    abstract fun createContent(): @Composable () -> Unit

    abstract fun onContentReady()
}
