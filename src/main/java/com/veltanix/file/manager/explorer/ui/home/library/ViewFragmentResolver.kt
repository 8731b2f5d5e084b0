/*
 * Finds the fragment that owns the view and passes it with the category to openCategory. If
 * findFragment throws IllegalStateException, null is passed instead.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.filetype.FileCategory

class ViewFragmentResolver(
    val view: View,
) : (FileCategory) -> Unit {
    override fun invoke(category: FileCategory) {
        val fragment: Fragment? = try {
            FragmentManager.findFragment(view)
        } catch (e: IllegalStateException) {
            null
        }
        openCategory(fragment, category)
    }
}
