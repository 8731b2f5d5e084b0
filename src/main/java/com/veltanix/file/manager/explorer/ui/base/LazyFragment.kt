package com.veltanix.file.manager.explorer.ui.base

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.veltanix.file.manager.explorer.base.ui.RootViewFragment

abstract class LazyFragment<D : ViewBinding> : RootViewFragment<D>() {

    // Set once the data has been loaded for the current view
    @JvmField
    var loaded = false

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        inflateBinding()
    }

    /**
     * onStart runs on every return to the foreground; the loaded flag limits initData to once
     * per view.
     */
    override fun onStart() {
        super.onStart()
        if (!loaded) {
            loaded = true
            this.initData()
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
