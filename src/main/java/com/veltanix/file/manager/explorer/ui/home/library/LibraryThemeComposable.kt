package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.layout.g1_2
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.c_2
import androidx.compose.foundation.lazy.grid.g_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import composeutils.ComposableLambdaUtils

/**
 * Library screen content, themed by TFTheme. The fragment's grid list is read inside the grid
 * lambda, so each run of the lambda uses the list value current at that time.
 */
internal class LibraryThemeComposable(
    private val fragment: LibraryFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Work is skipped only when the changed flags report no change and the composer allows
        // skipping. Otherwise the theme and grid are emitted.
        if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
            TFTheme(
                false,
                ComposableLambdaUtils.composableLambda(composer, 1844488205) { gridComposer: Composer, gridChanged: Int ->
                    if ((gridChanged and 0b1011) != 0b0010 || !gridComposer.skipping) {
                        // Horizontal padding of 12 dp, then the grid fills the remaining space
                        val modifier = g1_2.f(ComposableLambdaUtils.padding(Modifier, 12f, 0.0f, 2))
                        g_2.a(
                            c_2.a_2(),
                            modifier,
                            null,
                            null,
                            false,
                            null,
                            null,
                            null,
                            false,
                            { scope: LazyGridScope ->
                                // One grid item per entry of the fragment's list
                                val list = fragment.viewModel.gridItems.value
                                // The count, key, span, content type and content all take the same
                                // list snapshot, so index i means the same entry in each. An empty
                                // list produces no items.
                                scope.items(
                                    list.size,
                                    IndexedItemKey(list, GridItemKey.Instance),
                                    IndexedItemSpan(GridSpanProvider(fragment), list),
                                    IndexedItemContentType(list, GridItemContentType.Instance),
                                    ComposableLambdaUtils.composableLambdaInstance(
                                        699646206,
                                        GridItemContent(list, fragment),
                                        true
                                    )
                                )
                            },
                            gridComposer,
                            100663344,
                            252
                        )
                    } else {
                        gridComposer.skipToGroupEnd()
                    }
                },
                composer,
                48,
                1
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
