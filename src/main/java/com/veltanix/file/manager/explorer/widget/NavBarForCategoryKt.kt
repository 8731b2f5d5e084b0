/*
 * Draws the top bar of a category page in Compose, showing one of three bars: a multi-select count
 * bar, a search field, or a title bar with action buttons. The caller controls the count bar
 * through countBarVisible, and it takes priority over the other two. NavBarForCategory keeps
 * whether search is shown in its own remembered state. The title bar turns that state on through
 * onEnterSearchMode, and the search bar turns it off when the user leaves, after clearing the
 * keywords. The keywords themselves belong to the caller and come back in on each recomposition.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.filetype.ToolbarAction
import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.base.utils.popup.PopupMenu
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.utils.FileSorter
import com.veltanix.file.manager.explorer.utils.SortPopupMenu
import com.veltanix.file.manager.explorer.utils.operationName
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.R

/**
 * Single-line search field between a back button and a clear button; it only displays
 * searchKeywords and reports every edit upward through onSearchKeywordsChange, so typing has no
 * effect unless the caller feeds the new text back in.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun CategorySearchBar(
    searchKeywords: String = "",
    onExitSearchMode: () -> Unit = {},
    onSearchKeywordsChange: (String) -> Unit = {},
    onSearch: () -> Unit = {}
) {
    // Remembered so the same requester survives recompositions caused by each keystroke.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so focus is requested once when the bar enters composition, not again on
    // later recompositions.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Intercepts system back only while this bar is composed; keywords are cleared before exiting
    // so the list is not left filtered by a query nobody can see. The keyboard is hidden through
    // the parent, whose effect reacts when searchBarVisible turns false.
    BackHandler {
        onSearchKeywordsChange("")
        onExitSearchMode()
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Same exit path as system back, but it also hides the keyboard directly before the
        // parent's effect runs.
        TfIconButton(
            modifier = Modifier.padding(start = 4.dp),
            size = 48.dp,
            icon = R.drawable.app_svg_back,
            iconSize = 24.dp,
            onClick = {
                keyboardController?.hide()
                onSearchKeywordsChange("")
                onExitSearchMode()
            }
        )
        // weight(1f) gives the field all width left over between the two 48dp buttons.
        Box(
            modifier = Modifier
                .padding(end = 10.dp)
                .weight(1.0f)
                .align(Alignment.CenterVertically)
        ) {
            // Search on the keyboard action only calls onSearch; it neither hides the keyboard nor
            // leaves search mode.
            BasicTextField(
                value = searchKeywords,
                onValueChange = { onSearchKeywordsChange(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                textStyle = LocalTypography.current.textStyleContent2.copy(color = LocalColors.current.font1),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    onSearch()
                }),
                singleLine = true,
                cursorBrush = SolidColor(LocalColors.current.primary600)
            ) { innerTextField ->
                // 关键词为空时显示提示文字
                val hint = if (searchKeywords.isEmpty()) stringResource(R.string.app_Search_File) else ""
                // The hint string is empty once any keyword exists, so this Text then draws
                // nothing behind the typed text.
                Text(
                    hint,
                    Modifier,
                    color = LocalColors.current.font3,
                    style = LocalTypography.current.textStyleContent2
                )
                // The editable text appears only where the decoration box calls innerTextField, so
                // this call must stay.
                innerTextField()
            }
        }
        // Clears the keywords but stays in search mode, unlike the back button.
        TfIconButton(
            modifier = Modifier.padding(end = 4.dp),
            size = 48.dp,
            icon = R.drawable.app_svg_close,
            iconSize = 24.dp,
            onClick = {
                onSearchKeywordsChange("")
            }
        )
    }
}


/**
 * Shows "checked/total" plus a toggle label. For 3 of 10, isAllChecked is false and the label is
 * ALL; for 10 of 10 it is CANCEL. With 0 of 0 the counts are equal, so CANCEL shows. Both labels
 * fire the same onClickAll, so the caller decides whether to select or clear.
 */
@Composable
private fun CategoryMultiSelectBar(
    checkedCount: Int = 0,
    totalCount: Int = 0,
    onClickExit: () -> Unit = {},
    onClickAll: () -> Unit = {},
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Spacer(Modifier.width(4.dp))
        TfButton(
            width = 48.dp,
            height = 48.dp,
            icon = R.drawable.app_svg_close,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
            onClick = onClickExit
        )
        Text(
            "$checkedCount/$totalCount ${stringResource(R.string.app_selected)}",
            color = LocalColors.current.font1,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = LocalTypography.current.textStyleHeadDisplay1
        )
        // Weighted spacer pushes the toggle label to the end of the row.
        Spacer(Modifier.weight(1.0f))
        val isAllChecked = checkedCount == totalCount
        Text(
            stringResource(if (isAllChecked) R.string.app_CANCEL else R.string.app_ALL),
            Modifier
                .clickable(onClick = onClickAll)
                .padding(4.dp),
            color = LocalColors.current.primary600,
            style = LocalTypography.current.textStyleHeadDisplay2
        )
        Spacer(Modifier.width(16.dp))
    }
}

/**
 * Chooses which bar to show and owns the search-visible flag; all other state and actions are
 * passed through to the child bars.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NavBarForCategory(
    modifier: Modifier = Modifier,
    pageName: String = "",
    title: String = "",
    actions: List<ToolbarAction> = listOf(),
    currListViewType: ViewMode = ViewMode.LIST,
    onListViewTypeChange: (ViewMode) -> Unit = {},
    fileSorter: FileSorter? = null,
    onClickNewFile: (() -> Unit)? = null,
    onClickNewDir: (() -> Unit)? = null,
    onSortResult: (() -> Unit)? = null,
    onClickMultiSelect: () -> Unit = {},
    onClickRefresh: () -> Unit = {},
    // 搜索框参数
    searchKeywords: String = "",
    onExitSearchMode: () -> Unit = {},
    onSearchKeywordsChange: (String) -> Unit = {},
    onSearch: () -> Unit = {},
    // 统计条目
    countBarVisible: Boolean = false,
    checkedCount: Int = 0,
    totalCount: Int = 0,
    onClickExit: () -> Unit = {},
    onClickAll: () -> Unit = {},
) {
    // Plain remember, so search mode is lost on configuration change and starts hidden.
    var searchBarVisible by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    /* 根据搜索框是否可见，弹出或收起键盘 */
    LaunchedEffect(searchBarVisible) {
        // The effect also runs on first composition with false, so the keyboard is hidden when the
        // bar first appears.
        if (searchBarVisible) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }
    Box(modifier = modifier) {
        // Count bar wins. If multi-select starts while searching, searchBarVisible stays true, so
        // the search bar comes back once countBarVisible turns false.
        if (countBarVisible) {
            CategoryMultiSelectBar(
                checkedCount = checkedCount,
                totalCount = totalCount,
                onClickExit = onClickExit,
                onClickAll = onClickAll
            )
        } else if (searchBarVisible) {
            // The exit wrapper resets local visibility before calling the caller's
            // onExitSearchMode, which keeps the two in step.
            CategorySearchBar(
                searchKeywords,
                onExitSearchMode = {
                    searchBarVisible = false
                    onExitSearchMode()
                },
                onSearchKeywordsChange,
                onSearch
            )
        } else {
            // onEnterSearchMode only flips local state; the caller is not told when search starts.
            CategoryTopBar(
                pageName = pageName,
                title = title,
                actions = actions,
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
 * Title bar with a back button, an ellipsized title and one button per distinct action. The ADD
 * and SORT buttons also host their popup menus.
 */
@Composable
fun CategoryTopBar(
    pageName: String = "",
    title: String = "",
    actions: List<ToolbarAction> = listOf(),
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
    // as? yields null when the context is not a ComponentActivity, and then the back button does
    // nothing.
    val activity = LocalContext.current as? ComponentActivity
    // The MutableState object is kept separately because AddMenuContent takes it whole, while
    // addMenuExpanded reads and writes the same state by delegation.
    val addMenuExpandedState = remember { mutableStateOf(false) }
    var addMenuExpanded by addMenuExpandedState
    var sortMenuExpanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A Spacer padded at the start is 4dp wide, matching the leading space of the other bars.
        Spacer(Modifier.padding(start = 4.dp))
        TfButton(
            width = 48.dp,
            height = 48.dp,
            icon = R.drawable.app_svg_back,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
            tint = LocalColors.current.iconTint,
            onClick = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        )
        // weight(1f) lets the title take the free width, which pushes the action buttons to the
        // end.
        BasicText(
            text = title,
            modifier = Modifier
                .weight(1.0f)
                .padding(end = 8.dp)
                .align(Alignment.CenterVertically),
            style = LocalTypography.current.textStyleHeadDisplay1.copy(color = LocalColors.current.iconTint),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // toSet drops duplicates and keeps first-seen order, so [SEARCH, SORT, SEARCH] yields two
        // buttons, SEARCH then SORT.
        actions.toSet().forEach { action ->
            val icon = when (action) {
                ToolbarAction.REFRESH -> R.drawable.app_svg_refresh
                ToolbarAction.SEARCH -> R.drawable.app_svg_search
                ToolbarAction.ADD -> R.drawable.app_svg_add
                ToolbarAction.SORT -> R.drawable.app_svg_sort
                // The icon shows the mode a click switches to: in LIST it shows the grid icon.
                ToolbarAction.VIEW_MODE -> if (currListViewType == ViewMode.LIST) {
                    R.drawable.app_svg_list_view_type_grid
                } else {
                    R.drawable.app_svg_list_view_type_list
                }
                ToolbarAction.MULTISELECT -> R.drawable.app_svg_multiple_select
            }
            // Read here because LocalColors.current can only be read during composition, not
            // inside onClick.
            val builtinIconTint = LocalColors.current.iconTint
            // Each click first sends a "toolbar_click" statistic with the action's operation name
            // and pageName, then runs the action.
            TfButton(
                width = 40.dp,
                height = 40.dp,
                icon = icon,
                iconWidth = 24.dp,
                iconHeight = 24.dp,
                onClick = {
                    sendStatistics(
                        "toolbar_click",
                        "function" to action.operationName(),
                        "page" to pageName
                    )
                    when (action) {
                        ToolbarAction.REFRESH -> onClickRefresh()
                        ToolbarAction.SEARCH -> onEnterSearchMode()
                        // ADD and SORT only set flags; the menus reading these flags are composed
                        // in this button's content below.
                        ToolbarAction.ADD -> addMenuExpanded = true
                        ToolbarAction.SORT -> sortMenuExpanded = true
                        ToolbarAction.VIEW_MODE -> {
                            // Toggles between the two modes; the new mode takes effect only when
                            // the caller passes it back as currListViewType.
                            when (currListViewType) {
                                ViewMode.LIST -> onListViewTypeChange(ViewMode.GRID)
                                ViewMode.GRID -> onListViewTypeChange(ViewMode.LIST)
                            }
                        }
                        ToolbarAction.MULTISELECT -> onClickMultiSelect()
                    }
                },
                tint = builtinIconTint
            ) {
                // The popups are composed inside this button's content, under the button they open
                // from.
                if (action == ToolbarAction.ADD) {
                    PopupMenu(
                        expanded = addMenuExpanded,
                        expandFrom = Alignment.TopStart,
                        onDismissRequest = { addMenuExpanded = false }
                    ) {
                        // AddMenuContent returns a lambda that is called with the PopupMenu
                        // receiver. Null new-file or new-dir callbacks are wrapped, so those menu
                        // items do nothing when no callback is given.
                        AddMenuContent(
                            addMenuExpandedState,
                            onClickNewFile = { onClickNewFile?.invoke() },
                            onClickNewDir = { onClickNewDir?.invoke() },
                        )(this)
                    }
                }
                // Without a fileSorter the SORT button still appears and sets its flag, but no
                // menu is composed to show it.
                if (action == ToolbarAction.SORT && fileSorter != null) {
                    // A finished sort closes the menu before telling the caller, the same as a
                    // plain dismiss.
                    SortPopupMenu(
                        sortMenuExpanded,
                        Alignment.TopStart,
                        fileSorter = fileSorter,
                        onDismiss = {
                            sortMenuExpanded = false
                        },
                        onSortResult = {
                            sortMenuExpanded = false
                            onSortResult?.invoke()
                        }
                    )
                }
            }
        }
        // Trailing gap after the last action button.
        Spacer(Modifier.width(8.dp))
    }
}
