package com.veltanix.file.manager.explorer.ui.base

import android.os.Bundle
import android.view.View
import binding.ViewBindingHolder
import com.veltanix.file.manager.explorer.base.ui.RootViewFragment

abstract class LazyFragment<D : ViewBindingHolder> : RootViewFragment<D>() {

    // Set once the data has been loaded for the current view
    @JvmField
    var loaded = false

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitView()
    }

    final override fun onViewCreated(view: View) {
        initBars()
    }

    /**
     * onStart runs on every return to the foreground; the loaded flag limits onInitData to once
     * per view.
     */
    override fun onStart() {
        super.onStart()
        if (!loaded) {
            loaded = true
            this.onInitData()
        }
    }

    /**
     * Clearing loaded lets a recreated view load its data again.
     */
    final override fun onDestroyView() {
        loaded = false
        super.onDestroyView()
    }

}
