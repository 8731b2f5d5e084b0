package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.TFColors

/**
 * Emits one row per entry with a divider after each, highlighting the row whose mediaId equals
 * currentMediaId.
 */
internal class PlaylistBuilder(
    private val dirty: Int,
    private val currentMediaId: String,
    private val data: List<MediaEntity>,
    private val onclickItem: Function1<MediaEntity, Unit>
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope): Unit {
        val list: List<MediaEntity> = data
        val s: String = currentMediaId
        val l: Function1<MediaEntity, Unit> = onclickItem
        val i: Int = dirty
        scope.a(
            list.size,
            { index: Int -> MediaIdSelector2.invoke(list[index]) },
            { index: Int -> NoContentType2.invoke(list[index]) },
            z7.a_2.E(-632812321, { audioListItem: LazyItemScope, index: Int, composer: Composer, i3: Int ->
                var publicDirty: Int = i3
                // Masks 14 and 112 each hold a two-bit field; when a field is zero it is filled
                // from the composer before the skip check.
                if ((i3 and 14) == 0) {
                    publicDirty = i3 or (if (composer.F(audioListItem)) 4 else 2)
                }
                if ((i3 and 112) == 0) {
                    publicDirty = publicDirty or if (composer.h(index)) 32 else 16
                }
                // The row body is skipped only when these bits equal 146 and composer.q() is true.
                if ((publicDirty and 731) == 146 && composer.q()) {
                    composer.t()
                } else {
                    // Highlighting compares mediaId, so entries sharing an id are all highlighted.
                    val mediaItem: MediaEntity = list.get(index)
                    AudioListItem(
                        mediaItem,
                        s == mediaItem.mediaId,
                        l,
                        composer,
                        (((publicDirty and 14) shr 3) and 14) or ((i shr 6) and 896),
                        0
                    )
                    // Follows every row, the last included, and takes its color from LocalColors'
                    // divider.
                    a1.d.t(
                        a1.d.E(
                            androidx.compose.foundation.layout.g1_2.g(
                                androidx.compose.foundation.layout.g1_2.e(Modifier, 1f),
                                0.5f
                            ),
                            (composer.G(LocalColors) as TFColors).divider
                        ),
                        composer,
                        0
                    )
                }
            }, true)
        )
    }
}
