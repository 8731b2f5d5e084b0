/*
 * Draws a one-line, horizontally scrollable breadcrumb from a list of path segments, with a ">"
 * between neighbours. Each segment reads its own selection flag, which is Compose state, so
 * setting isSelected on any segment recomposes the row. The selected segment gets a light rounded
 * highlight and is scrolled into view. Tapping any other segment hands that segment to the
 * caller's onClick, and the caller decides what to do with it.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FilePathIndicator(
    status: List<PathSegment>,
    onClick: (PathSegment) -> Unit = {}
) {
    // An empty list draws nothing at all, not even the padded row.
    if (status.isEmpty()) return
    Row(
        modifier = Modifier
            .padding(6.dp)
            .height(22.dp)
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // remember and LaunchedEffect inside this loop are tied to call position, so each
        // requester belongs to an index rather than to a particular segment object.
        status.forEachIndexed { index, segment ->
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            // The effect starts when the segment at this position turns selected and does not
            // rerun while it stays selected.
            if (segment.isSelected) {
                // Scroll the selected segment into view
                LaunchedEffect(index) { bringIntoViewRequester.bringIntoView() }
            }
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(min = 20.dp)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .background(
                        if (segment.isSelected) ComposeColor(0xFFE8ECEE) else ComposeColor.Transparent,
                        RoundedCornerShape(4.dp)
                    )
                    .clickWithTrigger {
                        // Clicks on the already selected segment are dropped, so onClick only
                        // reports a move to a different segment.
                        if (!segment.isSelected) {
                            onClick(segment)
                        }
                    }
                    .padding(2.dp),
                contentAlignment = Alignment.Center
            ){
                Text(
                    text = status[index].displayName,
                    style = LocalTypography.current.textStyleComment1,
                    color = LocalColors.current.font3,
                    modifier = Modifier
                )
            }

            // Separators go only between segments: with three segments, indexes 0 and 1 each get a
            // trailing ">" and index 2 gets none.
            if (index < status.size - 1) {
                Text(
                    text = ">",
                    style = LocalTypography.current.textStyleComment1,
                    color = LocalColors.current.font3,
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
        }
    }
}
