/*
 * Composables for the action bar above a file list. FileListActionBar shows one of three bars: the
 * multi-select count bar, the search bar or the icon toolbar, and the count bar takes precedence.
 * The toolbar draws one icon button per distinct action, logs every click through sendStatistics,
 * and then either calls a callback or opens the Add or Sort popup placed inside that button.
 * Whether the search bar is shown is local state in FileListActionBar: the toolbar's search action
 * sets it, the search bar's exit clears it, and an effect shows or hides the soft keyboard when it
 * changes. Search keywords belong to the caller, and the bars only report changes through
 * callbacks.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.popup.PopupMenu
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.utils.FileSorter
import com.veltanix.file.manager.explorer.utils.SortPopupMenu
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.utils.operationName
import app.filetype.ViewMode
import app.filetype.ToolbarAction

@Composable
fun FileListToolbar(
    pageName: String = "",
    actions: List<ToolbarAction> = listOf(),
    disabledActionList: List<ToolbarAction> = emptyList(),
    currListViewType: ViewMode = ViewMode.LIST,
    onListViewTypeChange: (ViewMode) -> Unit = {},
    fileSorter: FileSorter? = null,
    onClickNewFile: (() -> Unit)? = null,
    onClickNewDir: (() -> Unit)? = null,
    onSortResult: (() -> Unit)? = null,
    onEnterSearchMode: () -> Unit = {},
    onClickMultiSelect: () -> Unit = {},
    onClickRefresh: () -> Unit = {},
) {
    // The state object is kept as well as the delegate because the same object is handed to
    // AddMenuContent, while the delegate is what the popup and the click handler read and write.
    val addMenuExpandedState = remember { mutableStateOf(false) }
    var addMenuExpanded by addMenuExpandedState
    var sortMenuExpanded by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // toSet drops duplicate actions but keeps first-occurrence order, so [SEARCH, ADD, SEARCH]
        // gives two buttons, SEARCH then ADD, packed to the end of the row.
        actions.toSet().forEach { action ->
            val isEnable = !disabledActionList.contains(action)

            // This when is an expression, so it must cover every ToolbarAction; a new action needs
            // an icon here as well as a branch in the click handler.
            val iconResId = when(action) {
                ToolbarAction.REFRESH -> R.drawable.app_svg_refresh
                ToolbarAction.SEARCH -> R.drawable.app_svg_search
                ToolbarAction.ADD -> R.drawable.app_svg_add
                ToolbarAction.SORT -> R.drawable.app_svg_sort
                // The icon shows the mode a click switches to: in LIST mode the grid icon is
                // drawn.
                ToolbarAction.VIEW_MODE -> if(currListViewType == ViewMode.LIST) {
                    R.drawable.app_svg_list_view_type_grid
                } else {
                    R.drawable.app_svg_list_view_type_list
                }

                ToolbarAction.MULTISELECT -> R.drawable.app_svg_multiple_select
            }

            // An action listed in disabledActionList is still drawn, but with the disabled tint
            // and enabled = false passed to TfButton.
            TfButton(
                width = 40.dp,
                height = 40.dp,
                icon = iconResId,
                iconWidth = 22.dp,
                iconHeight = 22.dp,
                tint = if(isEnable) {
                    LocalColors.current.iconTint
                } else {
                    LocalColors.current.disabled
                },
                onClick = {
                    sendStatistics(
                        "toolbar_click",
                        "function" to action.operationName(),
                        "page" to pageName,
                    )

                    when(action) {
                        // The statistics event above is sent on every click before the action
                        // runs, tagged with the action's operationName and the pageName.
                        ToolbarAction.REFRESH -> onClickRefresh()
                        ToolbarAction.SEARCH -> onEnterSearchMode()
                        // ADD and SORT call no callback directly; they only open their popup, and
                        // the popup items call the callbacks later.
                        ToolbarAction.ADD -> addMenuExpanded = true
                        ToolbarAction.SORT -> sortMenuExpanded = true
                        ToolbarAction.VIEW_MODE -> {
                            // The toggle is computed from currListViewType, so the caller must
                            // pass the new mode back in; otherwise the icon and the next toggle
                            // stay the same.
                            when (currListViewType) {
                                ViewMode.LIST -> onListViewTypeChange(ViewMode.GRID)
                                ViewMode.GRID -> onListViewTypeChange(ViewMode.LIST)
                            }
                        }
                        ToolbarAction.MULTISELECT -> onClickMultiSelect()
                    }
                },
                enabled = isEnable,
            ) {
                // The popups are composed inside the button's content, so each one opens from its
                // own button; only the ADD button hosts the add menu.
                if (action == ToolbarAction.ADD) {
                    PopupMenu(
                        expanded = addMenuExpanded,
                        expandFrom = Alignment.TopStart,
                        onDismissRequest = { addMenuExpanded = false },
                    ) {
                        // AddMenuContent returns a lambda that is invoked with the popup's scope
                        // through (this). Each item closes the menu before calling its optional
                        // callback, so a null callback still closes the menu.
                        AddMenuContent(
                            addMenuExpandedState,
                            onClickNewFile = {
                                addMenuExpanded = false
                                onClickNewFile?.invoke()
                            },
                            onClickNewDir = {
                                addMenuExpanded = false
                                onClickNewDir?.invoke()
                            },
                        )(this)
                    }
                }

                // Without a fileSorter, the SORT button still sets sortMenuExpanded but no popup
                // is composed, so nothing appears.
                if (action == ToolbarAction.SORT && fileSorter != null) {
                    SortPopupMenu(
                        expanded = sortMenuExpanded,
                        alignment = Alignment.TopStart,
                        fileSorter = fileSorter,
                        onDismiss = { sortMenuExpanded = false },
                        onSortResult = {
                            sortMenuExpanded = false
                            onSortResult?.invoke()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Bar shown during multi-selection: a close button, a "checked/total" count and a select-all
 * toggle.
 */
@Composable
fun MultiSelectBar(
    checkedCount: Int = 0,
    totalCount: Int = 0,
    onClickExit: () -> Unit = {},
    onClickAll: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(LocalColors.current.background),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(6.dp))

        TfButton(
            width = 36.dp,
            height = 36.dp,
            icon = R.drawable.app_svg_close,
            iconWidth = 16.dp,
            iconHeight = 16.dp,
            onClick = onClickExit,
        )

        // For example, 3 of 10 checked renders "3/10 " followed by the localized selected label.
        Text(
            "$checkedCount/$totalCount ${stringResource(R.string.app_selected)}",
            color = LocalColors.current.font1,
            style = LocalTypography.current.textStyleContent2,
        )

        // The weighted spacer pushes the toggle text to the end of the row.
        Spacer(Modifier.weight(1f))

        // The label is CANCEL when every item is checked, including 0/0, and ALL otherwise. Both
        // labels call the same onClickAll, so the caller chooses between selecting all and
        // clearing based on its own counts.
        Text(
            stringResource(
                if(checkedCount == totalCount) {
                    R.string.app_CANCEL
                } else {
                    R.string.app_ALL
                }
            ),
            modifier = Modifier
                .clickable(onClick = onClickAll)
                .padding(4.dp),
            color = LocalColors.current.primary600,
            style = LocalTypography.current.textStyleHeadDisplay2,
        )

        Spacer(Modifier.width(16.dp))
    }
}

/**
 * Switches between the count bar, search bar and toolbar, and owns the search-mode flag that the
 * toolbar and search bar toggle.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun FileListActionBar(
    modifier: Modifier = Modifier,
    pageName: String = "",
    actions: List<ToolbarAction> = listOf(),
    currListViewType: ViewMode = ViewMode.LIST,
    onListViewTypeChange: (ViewMode) -> Unit = {},
    disabledActionList: List<ToolbarAction> = emptyList(),
    fileSorter: FileSorter? = null,
    onClickNewFile: (() -> Unit)? = null,
    onClickNewDir: (() -> Unit)? = null,
    onSortResult: (() -> Unit)? = null,
    onClickMultiSelect: () -> Unit = {},
    onClickRefresh: () -> Unit = {},
    searchKeywords: String = "",
    onExitSearchMode: () -> Unit = {},
    onSearchKeywordsChange: (String) -> Unit = {},
    onSearch: () -> Unit = {},
    countBarVisible: Boolean = false,
    checkedCount: Int = 0,
    totalCount: Int = 0,
    onClickExit: () -> Unit = {},
    onClickAll: () -> Unit = {},
) {
    // The flag is held only here and cannot be set by the caller; remember keeps it across
    // recompositions but not after this composable leaves the composition.
    var searchBarVisible by remember { mutableStateOf(false) }

    val keyboardController = LocalSoftwareKeyboardController.current
    // The effect also runs on first composition, when the flag is false, so it hides the keyboard
    // at start as well as on every later change.
    LaunchedEffect(searchBarVisible) {
        if (searchBarVisible) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    Box(modifier = modifier) {
        // If the count bar appears while searching, searchBarVisible stays true, so the search bar
        // comes back once countBarVisible turns false.
        if (countBarVisible) {
            MultiSelectBar(
                checkedCount = checkedCount,
                totalCount = totalCount,
                onClickExit = onClickExit,
                onClickAll = onClickAll,
            )
        } else if (searchBarVisible) {
            // The exit callback is wrapped so the local flag is cleared before the caller's
            // onExitSearchMode runs.
            SearchBar(
                searchKeywords = searchKeywords,
                onExitSearchMode = {
                    searchBarVisible = false
                    onExitSearchMode()
                },
                onSearchKeywordsChange = onSearchKeywordsChange,
                onSearch = onSearch,
            )
        } else {
            // Entering search mode only flips the local flag; the caller is not notified, and only
            // leaving search mode reaches the caller.
            FileListToolbar(
                pageName = pageName,
                actions = actions,
                disabledActionList = disabledActionList,
                currListViewType = currListViewType,
                onListViewTypeChange = onListViewTypeChange,
                fileSorter = fileSorter,
                onClickNewFile = onClickNewFile,
                onClickNewDir = onClickNewDir,
                onSortResult = onSortResult,
                onEnterSearchMode = { searchBarVisible = true },
                onClickMultiSelect = onClickMultiSelect,
                onClickRefresh = onClickRefresh,
            )
        }
    }
}

/**
 * Single-line search field between a back button and a clear button, fully driven by the caller's
 * searchKeywords.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchBar(
    searchKeywords: String = "",
    onExitSearchMode: () -> Unit = {},
    onSearchKeywordsChange: (String) -> Unit = {},
    onSearch: () -> Unit = {},
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so focus is requested once each time the bar enters composition.
    // FileListActionBar removes the bar when it hides it, so the field gains focus every time
    // search opens.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // System back clears the keywords and exits, but does not hide the keyboard here; inside
    // FileListActionBar the visibility effect hides it.
    BackHandler {
        onSearchKeywordsChange("")
        onExitSearchMode()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(LocalColors.current.background),
        verticalAlignment = Alignment.Top,
    ) {
        // Does the same as system back and also hides the keyboard directly.
        TfIconButton(
            modifier = Modifier.padding(start = 4.dp),
            size = 40.dp,
            icon = R.drawable.app_svg_back,
            iconSize = 16.dp,
            onClick = {
                keyboardController?.hide()
                onSearchKeywordsChange("")
                onExitSearchMode()
            },
        )

        Box(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .weight(1f)
                .align(Alignment.CenterVertically),
        ) {
            // The field shows only searchKeywords, so typing appears only after the caller stores
            // the value passed to onSearchKeywordsChange. The keyboard's Search action calls
            // onSearch.
            BasicTextField(
                value = searchKeywords,
                onValueChange = { newValue ->
                    onSearchKeywordsChange(newValue)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                textStyle = LocalTypography.current.textStyleContent2.copy(color = LocalColors.current.font1),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        onSearch()
                    }
                ),
                singleLine = true,
                cursorBrush = SolidColor(LocalColors.current.primary600),
                decorationBox = { innerTextField ->
                    // Hint text shown while no keywords are entered
                    Text(
                        if (searchKeywords.isEmpty()) stringResource(R.string.app_Search_File) else "",
                        modifier = Modifier,
                        color = LocalColors.current.font3,
                        style = LocalTypography.current.textStyleContent2,
                    )
                    innerTextField()
                },
            )
        }

        // Clear empties the keywords but keeps search mode open, and it does not call onSearch.
        TfIconButton(
            modifier = Modifier.padding(end = 4.dp),
            size = 40.dp,
            icon = R.drawable.app_svg_close,
            iconSize = 16.dp,
            onClick = {
                onSearchKeywordsChange("")
            },
        )
    }
}
