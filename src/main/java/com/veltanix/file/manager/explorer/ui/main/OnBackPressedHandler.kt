/*
 * Decides what a back press does on the main screen, as the body of an OnBackPressedCallback.
 * While the main fragment is resumed, a FilesFragment page gets first chance: it closes an open
 * tab guide, else leaves selection mode, else lets its file list go back. An unconsumed press
 * exits only if it comes within 2000 ms of the last prompt.
 */
package com.veltanix.file.manager.explorer.ui.main

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import bundle.ToastUtils
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.findFragment
import com.veltanix.file.manager.explorer.ui.files.FileListFragment
import com.veltanix.file.manager.explorer.ui.files.FilesFragment

class OnBackPressedHandler(private val mainFragment: MainFragment) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        if (mainFragment.isResumed) {
            val currentFragment = mainFragment.binding
                ?.viewPager
                ?.let { viewPager ->
                    (viewPager.adapter as FragmentStateAdapter).findFragment<Fragment>(viewPager.currentItem)
                }
            val dispatched = (currentFragment as? FilesFragment)?.let { filesFragment ->
                // A shown tab guide consumes the back press; otherwise the current file list handles it
                filesFragment.tabController?.dismiss()
                // This is checked after dismiss, so a shown guide consumes exactly this press, and
                // clearing the field lets the next press reach the file list.
                val guideShown = filesFragment.tabController != null
                filesFragment.tabController = null
                if (guideShown) {
                    true
                } else {
                    val fileListFragment = filesFragment.binding
                        ?.vp
                        ?.let { viewPager ->
                            (viewPager.adapter as FragmentStateAdapter).findFragment<FileListFragment>(viewPager.currentItem)
                        }
                    when {
                        // A missing file list, or a goBack that returns false, leaves dispatched
                        // false so the exit logic runs.
                        fileListFragment == null -> false
                        fileListFragment.listStateModel.isSelectionMode() -> {
                            fileListFragment.listStateModel.setSelectionMode(false)
                            true
                        }
                        else -> fileListFragment.fileViewModel.goBack()
                    }
                }
            } ?: false
            if (!dispatched) {
                val now = System.currentTimeMillis()
                // Example: with lastUpdateTime at 10000, a press at 11500 (gap 1500) exits. A
                // press at 12500 (gap 2500) instead toasts and stores 12500.
                if (now - mainFragment.lastUpdateTime < 2000) {
                    // The callback is disabled during re-dispatch so the dispatcher passes the
                    // press on instead of calling invoke again. It is then re-enabled so that
                    // later presses still arrive here.
                    callback.isEnabled = false
                    mainFragment.activity?.onBackPressedDispatcher?.onBackPressed()
                    callback.isEnabled = true
                } else {
                    ToastUtils.show(R.string.app_Back_again_to_exit, false)
                    mainFragment.lastUpdateTime = now
                }
            }
        } else {
            callback.isEnabled = false
            mainFragment.activity?.onBackPressedDispatcher?.onBackPressed()
            callback.isEnabled = true
        }
    }
}
