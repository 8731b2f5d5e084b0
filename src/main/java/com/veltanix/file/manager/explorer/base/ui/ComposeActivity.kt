/*
 * Hosts Jetpack Compose content as the activity's view. onCreate styles the window with
 * backgroundColor and edge-to-edge before super.onCreate runs, then asks the subclass for
 * createContent(). It reuses a ComposeView already sitting as the first child of the content
 * frame, or else builds one and registers the activity as lifecycle, ViewModel-store and
 * saved-state owner on the decor view. onContentReady is called last, after content has been set
 * on either path.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import shared.updateResources

abstract class ComposeActivity: BaseActivity() {

    // 윈도우 배경 색상 (Compose 색상 값)
    protected var backgroundColor: Color = Color.White

    /**
     * Final so every resource lookup, including from subclasses, passes through
     * updateResources before it is returned.
     */
    final override fun getResources(): Resources {
        val resources = super.getResources()
        resources.updateResources()
        return resources
    }

    /**
     * Coroutines started here belong to the activity's lifecycleScope, so they are cancelled when
     * the activity is destroyed.
     */
    protected fun launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch(block = block)

    override fun onCreate(savedInstanceState: Bundle?) {
        // backgroundColor is read once, before super.onCreate, so a subclass must set it in an
        // initializer; later changes do not reach the window.
        window.setBackgroundDrawable(ColorDrawable(backgroundColor.toArgb()))
        WindowCompat.setDecorFitsSystemWindows(window, false)
        BaseComposeUtils.enableEdgeToEdge(this@ComposeActivity)
        super.onCreate(savedInstanceState)
        val content = createContent()
        // Only used when a new ComposeView is attached in the else branch.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentParent = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // getChildAt returns null on an empty frame, and as? also yields null for a non-Compose
        // child; both cases fall through to creating a fresh view.
        val rootView = contentParent.getChildAt(0) as? ComposeView
        if (rootView != null) {
            // A null parent context lets the view find its recomposer from the window's view tree
            // instead of an earlier parent.
            rootView.setParentCompositionContext(null)
            rootView.setContent(content)
        } else {
            val root = ComposeView(this).apply {
                setParentCompositionContext(null)
                setContent(content)
            }
            val decorView = window.decorView
            // Owners are only filled in when absent, so any set elsewhere are kept; they must
            // exist before setContentView attaches the ComposeView, which looks them up on attach.
            if (decorView.findViewTreeLifecycleOwner() == null) decorView.setViewTreeLifecycleOwner(this)
            if (decorView.findViewTreeViewModelStoreOwner() == null) decorView.setViewTreeViewModelStoreOwner(this)
            if (decorView.findViewTreeSavedStateRegistryOwner() == null) decorView.setViewTreeSavedStateRegistryOwner(this)
            setContentView(root, layoutParams)
        }
        onContentReady()
    }

    abstract fun createContent(): @Composable () -> Unit

    abstract fun onContentReady()
}
