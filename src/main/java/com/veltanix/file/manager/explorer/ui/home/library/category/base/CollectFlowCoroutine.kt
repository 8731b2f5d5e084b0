package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.animation.core.k0_2
import kotlinx.coroutines.CoroutineScope

class CollectFlowCoroutine(private val fragment: CategoryListFragment<CategoryListViewModel>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // ListCollectCoroutine is given this same scope, so each list it receives starts its work
        // there.
        k0_2.F(fragment.viewModel.eventFlow, ListCollectCoroutine(coroutineScope, fragment))
    }
}
