package com.veltanix.file.manager.explorer.ui.base

import android.os.Bundle
import android.view.View
import com.veltanix.file.manager.explorer.base.ui.ComposeFragment

/**
 * Only has the content view and do not have system bars
 */
abstract class ContentFragment : ComposeFragment() {

    /**
     * Final, so subclasses only supply onInitView, which runs after super.onCreate.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitView()
    }

    /**
     * Subclasses load data through onInitData; no system bars are set up here.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) = onInitData()

}
