/*
 * Fills a lazy list with one row per media entity, keyed by its mediaId, each followed by a 0.5dp
 * full-width divider, the last row included.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

internal class PlaylistBuilder(
    private val currentMediaId: String,
    private val data: List<MediaEntity>,
    private val onclickItem: Function1<MediaEntity, Unit>
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope): Unit {
        val list: List<MediaEntity> = data
        val s: String = currentMediaId
        val l: Function1<MediaEntity, Unit> = onclickItem
        // Compose requires unique keys, so each mediaId must appear only once in data; the row
        // count is taken from list.size.
        scope.items(
            list.size,
            { index: Int -> MediaIdSelector2.invoke(list[index]) },
            { index: Int -> NoContentType2.invoke(list[index]) },
        ) { index: Int ->
                    val mediaItem: MediaEntity = list.get(index)
                    // A row is marked current when its id equals currentMediaId, and taps go to
                    // onclickItem unchanged.
                    AudioListItem(
                        mediaItem,
                        s == mediaItem.mediaId,
                        l,
                    )
                    Spacer(
                        Modifier
                            .fillMaxWidth(1f)
                            .height(0.5f.dp)
                            .background(LocalColors.current.divider)
                    )
        }
    }
}
