package com.veltanix.file.manager.explorer.ui.home

/**
 * Runs after the "local network" feature dialog is confirmed (adapter.ChildClickListener kind 1):
 * moves the home pager to the Network tab, index 1. Written from its callers.
 */
class ShowGuideCoroutine(private val fragment: HomeFragment) {
    suspend fun run() {
        fragment.viewModel.selectedTab.value = 1
    }
}
