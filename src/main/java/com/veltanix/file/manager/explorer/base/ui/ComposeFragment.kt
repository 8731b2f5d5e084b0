/*
 * Base fragment whose view is always a ComposeView rendering the subclass's content(). The
 * composition is disposed when the view tree's lifecycle ends, so it follows the fragment's view
 * and not the fragment itself. navController gives a NavController only while the fragment is
 * added. A companion helper launches coroutines in a ContentFragment's lifecycleScope.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class ComposeFragment: Fragment() {

    /**
     * Null whenever isAdded is false, so callers must handle a missing controller.
     */
    val navController get() = if (isAdded) findNavController() else null

    /**
     * Final, so every subclass view is a ComposeView built from content(); subclasses supply
     * only the content.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view-tree lifecycle owner, so the composition ends with the
            // fragment's view rather than on detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // content() is invoked once per view creation, so a recreated view gets a fresh
            // lambda.
            setContent(content())
        }
    }

    abstract fun content(): @Composable () -> Unit

    abstract fun onInitView()

    abstract fun onInitData()

    companion object {

        // Uses the fragment's lifecycleScope, not its view lifecycle, so the coroutine lives until
        // the fragment itself is destroyed.
        fun launchInLifecycleScope(fragment: ContentFragment, block: suspend CoroutineScope.() -> Unit) {
            fragment.lifecycleScope.launch(block = block)
        }
    }
}
