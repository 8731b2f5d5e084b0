/*
 * Opens a file category for a view by passing openCategory the fragment that hosts the view. If
 * FragmentManager.findFragment throws IllegalStateException, it passes null instead.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.filetype.FileCategory

class FragmentLookupLambda(private val view: View) : (FileCategory) -> Unit {
    override fun invoke(category: FileCategory) {
        var fragment: Fragment? = null
        try {
            fragment = FragmentManager.findFragment(view)
        } catch (_: IllegalStateException) {
            // the view does not belong to a fragment
        }
        openCategory(fragment, category)
    }
}
