/*
 * Builds the Compose UI of the text editor screen: the top-level screen, an action toolbar, the
 * editor area and a title bar with a pop-up menu. TextEditorScreen reads two flows from
 * TextEditorActivityViewModel as Compose State, isSaveEnabled and hasPendingChanges. It hands
 * those State objects, the keyboard controller, density, context and a coroutine scope to
 * TextEditorScaffoldContent2, which renders inside SystemBars. The toolbar and title bar hold no
 * state of their own; every enabled flag and click arrives as a parameter, so the caller owns all
 * editor state. TextEditorContent is the only function here that keeps local state, a flag that
 * tracks whether the lifecycle is resumed.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar
import app.filetype.FileAction
import kotlinx.coroutines.launch

/**
 * Screen entry point, and the only function here that talks to the view model directly. The opt-in
 * covers LocalSoftwareKeyboardController, which needs ExperimentalComposeUiApi.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TextEditorScreen(
    navigateToTextEditorSettings: () -> Unit,
    activityVm: TextEditorActivityViewModel
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // The State objects themselves are passed on rather than their current values, so the
    // composables that receive them read the latest value when they recompose.
    val editOn = activityVm.isSaveEnabled.collectAsState()
    val context = LocalContext.current
    val saveDialogExpanded = activityVm.hasPendingChanges.collectAsState()
    val scope = rememberCoroutineScope()
    // Back is intercepted only while saving is enabled. When editOn is false the handler is off
    // and back falls through to the default handling. When it is on, checkUnsavedChanges runs
    // first and then the keyboard is hidden.
    BackHandler(enabled = editOn.value) {
        activityVm.checkUnsavedChanges()
        keyboardController?.hide()
    }
    SystemBars(lightNavBar = false) { paddings ->
        // The scaffold body: toolbar or title bar, the editor, the character count and the
        // unsaved-changes dialog.
        TextEditorScaffoldContent2(
            activityVm,
            keyboardController,
            navigateToTextEditorSettings,
            0,
            density,
            editOn,
            scope,
            context,
            saveDialogExpanded
        ).Content(this, paddings)
    }
}

/**
 * A stateless action bar in which each button's look and behaviour come only from the parameters.
 * Every default is true or a no-op, so calling it with no arguments gives a fully enabled bar.
 */
@Composable
fun TextEditorToolbar(
    undoEnable: Boolean = true,
    redoEnable: Boolean = true,
    saveEnable: Boolean = true,
    onClickClose: () -> Unit = {},
    onClickUndo: () -> Unit = {},
    onClickRedo: () -> Unit = {},
    onClickSave: () -> Unit = {},
    onClickSettings: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth(1f).background(LocalColors.current.backgroundGray)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TfButton(
                icon = R.drawable.app_svg_close,
                tint = LocalColors.current.iconTint,
                onClick = onClickClose,
                width = 56.dp,
                height = 56.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            // The weighted spacer takes all the free width, so close sits at the start and the
            // other four buttons are pushed to the end.
            Spacer(modifier = Modifier.weight(1f))
            // Undo, redo and save set both the tint and the enabled flag from the same boolean. A
            // disabled button therefore looks disabled as well as ignoring clicks.
            TfButton(
                icon = R.drawable.app_svg_undo,
                tint = if (undoEnable) LocalColors.current.iconTint
                else LocalColors.current.disabled,
                onClick = onClickUndo,
                enabled = undoEnable,
                width = 40.dp,
                height = 40.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            TfButton(
                icon = R.drawable.app_svg_redo,
                tint = if (redoEnable) LocalColors.current.iconTint
                else LocalColors.current.disabled,
                onClick = onClickRedo,
                enabled = redoEnable,
                width = 40.dp,
                height = 40.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            TfButton(
                icon = R.drawable.app_svg_save,
                tint = if (saveEnable) LocalColors.current.iconTint
                else LocalColors.current.disabled,
                onClick = onClickSave,
                enabled = saveEnable,
                width = 40.dp,
                height = 40.dp,
                iconWidth = 24.dp,
                iconHeight = 24.dp
            )
            TfButton(
                icon = R.drawable.app_svg_setting,
                tint = LocalColors.current.iconTint,
                modifier = Modifier.padding(end = 16.dp),
                onClick = onClickSettings,
                iconWidth = 24.dp,
                width = 40.dp,
                height = 40.dp,
                iconHeight = 24.dp
            )
        }
    }
}

/**
 * The editor area: a BoxWithConstraints holding the line numbers, the text field and the edit
 * button. The lifecycle observer keeps resumedState, so focus and the keyboard follow the screen
 * being resumed.
 */
@Composable
fun TextEditorContent(
    modifier: Modifier,
    writable: Boolean,
    editOn: Boolean,
    saveDialogExpanded: Boolean,
    imeHeight: Dp,
    undoManager: EditorUndoManager,
    autoWrap: Boolean = true,
    showLineNumber: Boolean = true,
    textFieldValue: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onClickEdit : () -> Unit,
) {
    val density = LocalDensity.current
    // The hosting context must be a LifecycleOwner. If it is not, this cast throws
    // ClassCastException during composition.
    val context = LocalContext.current as LifecycleOwner
    // The flag is seeded from the lifecycle's current state, so it is correct before any event
    // arrives. For example, if the screen is already resumed, it starts as true.
    val resumedState = remember {
        mutableStateOf(context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
    }
    // Keying on Unit registers the observer once, when this composable enters composition. The
    // matching onDispose removes it, so the same observer is never added twice.
    DisposableEffect(Unit) {
        // The flag follows each event's target state. ON_RESUME targets RESUMED, which gives true.
        // ON_PAUSE targets STARTED, which gives false.
        val observer = LifecycleEventObserver { _, event ->
            resumedState.value = event.targetState.isAtLeast(Lifecycle.State.RESUMED)
        }
        context.lifecycle.addObserver(observer)
        onDispose {
            // Clean up the observer when the Composable is disposed
            context.lifecycle.removeObserver(observer)
        }
    }
    BoxWithConstraints(modifier = modifier) {
        // This calls the other TextEditorContent overload, the one that also takes resumedState
        // and density. Here it runs inside the BoxWithConstraints scope, so it can see the box's
        // measured constraints.
        TextEditorContent(
            textFieldValue = textFieldValue,
            onValueChange = onValueChange,
            undoManager = undoManager,
            writable = writable,
            editOn = editOn,
            resumedState = resumedState,
            saveDialogExpanded = saveDialogExpanded,
            onClickEdit = onClickEdit,
            autoWrap = autoWrap,
            showLineNumber = showLineNumber,
            imeHeight = imeHeight,
            density = density
        )
    }

}

/**
 * A stateless title bar. Whether the menu is shown, which actions are disabled and every click are
 * all supplied by the caller, and every parameter has a default.
 */
@Composable
fun FileNameTitleBar(
    title: String = "这是文件名",
    moreEnable: Boolean = true,
    menuPopExpand: Boolean = false,
    disabledMenuList: List<FileAction> = emptyList(),
    showMenuPop: () -> Unit = {},
    dismissMenuPop: () -> Unit = {},
    onClickPop: (menu: FileAction) -> Unit = {},
) {
    // The menu content is built in the toolbar's content slot. Each FileAction the user picks is
    // passed out through onClickPop.
    toolbar(
        title = title,
        content = {
            TopBarMoreMenuContent(
                moreEnable,
                showMenuPop,
                0,
                menuPopExpand,
                dismissMenuPop,
                disabledMenuList,
                onClickPop
            ).Content(this)
        }
    )
}
