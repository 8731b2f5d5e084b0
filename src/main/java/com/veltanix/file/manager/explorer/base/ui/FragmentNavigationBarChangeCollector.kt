/*
 * Forwards navigation bar changes to a RootViewFragment's layout, but only while the fragment is
 * at least STARTED; collection pauses below that state and resumes when it returns.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.viewbinding.ViewBinding

class FragmentNavigationBarChangeCollector<D: ViewBinding>(private val fragment: RootViewFragment<D>) {

    suspend fun collect() {
        BaseComposeUtils.getNavigationBarChanges(fragment.requireActivity())
            ?.flowWithLifecycle(fragment.lifecycle, Lifecycle.State.STARTED)
            ?.collect { change ->
                val layout = fragment.layout ?: return@collect
                // A change that arrives while layout or binding is null is dropped, not queued.
                val binding = fragment.binding ?: return@collect
                BaseComposeUtils.applyNavigationBarChange(layout, binding.root, change, fragment.navBarColor)
            }
    }
}
