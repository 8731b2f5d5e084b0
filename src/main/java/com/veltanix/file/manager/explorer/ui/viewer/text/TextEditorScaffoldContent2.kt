/*
 * Builds the text editor screen body in Compose from the activity view model's state. It stacks a
 * status-bar spacer, then either the editing toolbar or the read-only top bar, depending on the
 * edit state. Below that comes either the editor with a character count strip or a message that
 * the file cannot be edited. The unsaved-changes dialog is composed after the root box, outside
 * the column's layout. The callbacks handed down are small action objects built around the same
 * view model.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.dialog.ConfirmDialog
import app.filetype.FileAction
import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold body, called by the scaffold with its box scope and the system bar sizes. It lays out a
 * root box holding a column, then composes the unsaved-changes dialog after that box.
 */
class TextEditorScaffoldContent2(
    private val activityVm: TextEditorActivityViewModel,
    private val keyboardController: SoftwareKeyboardController?,
    private val navigateToTextEditorSettings: Function0<Unit>,
    private val dirty: Int,
    private val density: Density,
    private val editOnDelegate: State<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val saveDialogExpandedDelegate: State<Boolean>
) {
    /**
     * innerPadding's statusDpHeight and navDpHeight are plain numbers turned into dp here. The
     * first sizes the top spacer, and the second pads the bottom of the count strip so its text
     * clears the navigation bar.
     */
    @Composable
    fun Content(
        scaffoldScope: BoxScope,
        innerPadding: SystemBarSize
    ) {
        val baseModifier = Modifier
        val rootModifier = baseModifier.fillMaxSize().background(LocalColors.current.background)

        // Root box
        Box(modifier = rootModifier, contentAlignment = Alignment.TopStart) {
            // Main column
            val columnModifier = baseModifier.fillMaxSize()
            Column(modifier = columnModifier, horizontalAlignment = Alignment.Start) {
                // Top spacer with the status bar height
                Spacer(
                    modifier = baseModifier
                        .background(LocalColors.current.backgroundGray, RectangleShape)
                        .fillMaxWidth()
                        .height(innerPadding.statusDpHeight.dp)
                )
                // Reading the State's value here ties this part of the composition to it, so
                // turning editing on or off swaps the toolbar and the top bar on the next
                // recomposition.
                val editOn = editOnDelegate.value
                if (editOn) {
                    val canUndo = activityVm.undoManager.value.canUndo.value
                    val canRedo = activityVm.undoManager.value.canRedo.value
                    // Save is offered only while the current text differs from the saved text;
                    // typing a character and deleting it again makes them equal, so canSave turns
                    // false.
                    val canSave = activityVm.currentTextFieldValue().text != activityVm.savedText.value
                    val handleToolbarAction = HideKeyboardAction(activityVm, keyboardController)
                    val onSave = ActivityVmCallback(activityVm)
                    // Only this callback is remembered, keyed on the keyboard controller and the
                    // navigation lambda; the other action objects are built anew on each
                    // recomposition of this branch.
                    val navigateAction = remember(keyboardController, navigateToTextEditorSettings) {
                        HideKeyboardAndNavigateAction(keyboardController, navigateToTextEditorSettings)
                    }
                    TextEditorToolbar(
                        canUndo,
                        canRedo,
                        canSave,
                        handleToolbarAction,
                        UndoKeyEventLauncher,
                        LaunchTaskAction,
                        onSave,
                        navigateAction
                    )
                } else {
                    // Share is left out (disabled) when filePath begins with "http", matched
                    // case-sensitively: remote files are not shared. Every other path gets an empty
                    // disabled list.
                    val shareTextContent = if (!activityVm.filePath.startsWith("http", false) &&
                        !activityVm.filePath.startsWith("https", false)
                    ) {
                        emptyList()
                    } else {
                        listOf(FileAction.Share)
                    }
                    // For a path starting with "http" the list holds FileAction.Share, while a
                    // local path such as /sdcard/a.txt gives an empty list.
                    TopBarLambda(
                        activityVm.fileName.value,
                        activityVm.isTextSelectable.value,
                        activityVm.isSearching.value,
                        shareTextContent,
                        SetFlagTrueAction(activityVm),
                        SetFlagFalseAction(activityVm),
                        OperateBarClickHandler(
                            activityVm,
                            keyboardController,
                            navigateToTextEditorSettings,
                            scope,
                            context
                        )
                    )
                }
                // Text selectability decides the whole lower area: when true, the editor and the
                // count strip are shown; otherwise an image and the no-permission message fill the
                // rest of the column.
                if (activityVm.isTextSelectable.value) {
                    // The count box height state is created once, starting at 0.dp, and then survives
                    // recompositions.
                    val reservedDensityDelegate = remember { mutableStateOf(0.dp) }
                    val bottomInsetState = activityVm.searchIndex
                    // The editor's bottom padding is searchIndex converted from pixels to dp,
                    // minus the height held in reservedDensityDelegate, clamped at zero. At
                    // density 2 with searchIndex 300 that gives 150.dp, so a reserved 40.dp leaves
                    // 110.dp, while a reserved 200.dp gives -50.dp, clamped to 0.dp.
                    val totalReservedHeight =
                        with(density) { bottomInsetState.value.toDp() } - reservedDensityDelegate.value
                    val zeroDp = 0f
                    // weight(1f) gives the editor the column height left over after the unweighted
                    // toolbar and count strip are measured.
                    val editorModifier = baseModifier
                        .padding(bottom = maxOf(totalReservedHeight, Dp(zeroDp)))
                        .weight(1f)
                        .fillMaxWidth()
                    val writable = activityVm.isEditMode.value
                    val editOnNow = editOnDelegate.value
                    val saveDialogExpanded = saveDialogExpandedDelegate.value
                    // This repeats the pixel-to-dp conversion but does not subtract the reserved
                    // height.
                    val bottomInsetDp = with(density) { bottomInsetState.value.toDp() }
                    val autoWrap = activityVm.wordWrap.value
                    val showLineNumber = activityVm.showLineNumber.value
                    val textFieldValue = activityVm.currentTextFieldValue()
                    // Text changes go through TextFieldChangeHandler, which also holds
                    // editOnDelegate, and the live undo manager is passed in as well.
                    TextEditorContent(
                        editorModifier,
                        writable,
                        editOnNow,
                        saveDialogExpanded,
                        bottomInsetDp,
                        activityVm.undoManager.value,
                        autoWrap,
                        showLineNumber,
                        textFieldValue,
                        TextFieldChangeHandler(activityVm, editOnDelegate),
                        EditButtonClick(activityVm),
                    )

                    // Character count box
                    val countBoxModifier = baseModifier
                        .shadow(8.dp)
                        .background(Color(4294245119L))
                        .fillMaxWidth()
                        .padding(bottom = innerPadding.navDpHeight.dp)
                    Box(modifier = countBoxModifier, contentAlignment = Alignment.TopStart) {
                        if (activityVm.showCharacterCount.value) {
                            val currentText = activityVm.currentTextFieldValue().text
                            // Keyed on the current text, so the formatted string is rebuilt only
                            // after an edit. The count is the String length in UTF-16 units:
                            // "héllo" gives 5, and one emoji outside the basic plane counts as 2.
                            val countText = remember(currentText) {
                                getStringSafe(
                                    R.string.app_count_characters,
                                    currentText.length.toString()
                                )
                            }
                            val countStyle = LocalTypography.current.textStyleContent2
                            val countColor = LocalColors.current.font1
                            // onSizeChanged hands this the count text's size each time it changes.
                            // Because the padding follows it in the chain, that size includes the
                            // 6.dp vertical padding, so a 20.dp line reports 32.dp.
                            val heightUpdater = remember(reservedDensityDelegate, density) {
                                BottomLineHeightUpdater(density, reservedDensityDelegate)
                            }
                            Text(
                                countText,
                                baseModifier
                                    .onSizeChanged(heightUpdater)
                                    .padding(horizontal = 18.dp, vertical = 6.dp),
                                countColor,
                                style = countStyle
                            )
                        } else {
                            // With the count hidden, nothing is measured, so the reserved height
                            // goes back to zero; otherwise the editor would keep subtracting the
                            // last measured strip height.
                            reservedDensityDelegate.value = Dp(zeroDp)
                        }
                    }
                } else {
                    val messageBoxModifier = baseModifier
                        .fillMaxSize()
                        .background(LocalColors.current.background)
                    Box(modifier = messageBoxModifier, contentAlignment = Alignment.TopStart) {
                        // Message column placed slightly above the center
                        val messageBias = BiasAlignment(0f, -0.236f)
                        Column(
                            modifier = baseModifier.align(messageBias),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painterResource(R.drawable.app_svg_edit_not_support),
                                null,
                                baseModifier.width(52.dp).height(63.dp)
                            )
                            val messageText = stringResource(R.string.app_no_grant_uri_permission)
                            val messageStyle = LocalTypography.current.textStyleContent1
                            val messageColor = LocalColors.current.font2
                            // The fraction applies to the width offered to the column, so in a
                            // 360.dp wide box the message wraps within about 190.dp and is
                            // centered line by line.
                            Text(
                                messageText,
                                baseModifier
                                    .padding(top = 14.dp)
                                    .fillMaxWidth(0.5277778f),
                                messageColor,
                                textAlign = TextAlign.Center,
                                style = messageStyle
                            )
                        }
                    }
                }
            }
        }
        // The strings are resolved here because stringResource must run in composition. The
        // dialog's expanded flag comes from saveDialogExpandedDelegate, the same State the editor
        // receives above.
        val saveDialogExpanded = saveDialogExpandedDelegate.value
        val unsavedTitle = stringResource(R.string.app_Unsaved_changes)
        val unsavedContent = stringResource(R.string.app_Unsaved_changes_content)
        val saveText = stringResource(R.string.app_Save)
        val dontSaveText = stringResource(R.string.app_Dont_save)
        // All three dialog paths set hasPendingChanges back to false (Save once the file is
        // written). Otherwise the dialog would be composed again on the next recomposition.
        ConfirmDialog(
            saveDialogExpanded,
            unsavedTitle,
            unsavedContent,
            dontSaveText,
            saveText,
            ResetTextFieldAction(activityVm),
            InvokeViewModelAction(activityVm),
            HideSaveDialogAction(activityVm),
        )
    }
}
