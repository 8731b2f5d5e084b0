package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

/**
 * Wraps a CategoryItem call as a two-argument composable lambda.
 */
internal class StorageItemLambda(
    private val modifier: Modifier,
    private val storage: StorageInfo,
    private val justOneStorage: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val default: Int
) : Lambda<Unit>(2), (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, changed: Int) {
        CategoryItem(
            modifier = modifier,
            storage = storage,
            justOneStorage = justOneStorage,
            onClick = onClick,
            composer = composer,
            changed = this.changed or 0x1,
            default = default
        )
    }
}
