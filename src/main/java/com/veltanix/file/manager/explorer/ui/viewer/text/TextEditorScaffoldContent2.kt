package com.veltanix.file.manager.explorer.ui.viewer.text

import android.content.Context
import androidx.compose.foundation.tf.text.g2_2
import androidx.compose.foundation.u1_2
import androidx.compose.runtime.j1_2
import androidx.compose.runtime.y2_2
import androidx.compose.ui.platform.j2_2
import androidx.compose.ui.platform.x1_2
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.widget.dialog.ConfirmDialog
import app.filetype.FileAction
import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold body passed around as a plain Function4, taking the layout scope, the system bar sizes,
 * the composer and the changed flags. It lays out a root box holding a column, then composes the
 * unsaved-changes dialog after that box.
 */
class TextEditorScaffoldContent2(
    private val activityVm: TextEditorViewModel,
    private val keyboardController: x1_2,
    private val navigateToTextEditorSettings: Function0<Unit>,
    private val dirty: Int,
    private val density: k0.b_2,
    private val editOnDelegate: y2_2<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val saveDialogExpandedDelegate: y2_2<Boolean>
) : Function4<androidx.compose.foundation.layout.g_2, SystemBarSize, androidx.compose.runtime.h_2, Int, Unit> {
    override fun invoke(
        scaffoldScope: androidx.compose.foundation.layout.g_2,
        innerPadding: SystemBarSize,
        composer: androidx.compose.runtime.h_2,
        changed: Int
    ) {
        var scaffoldChanged = changed
        if ((scaffoldChanged and 0x70) == 0) {
            // Bits 0x70 belong to innerPadding. If the caller left them at zero, 32 is set when
            // composer.F reports the padding changed and 16 when it did not.
            scaffoldChanged = scaffoldChanged or if (composer.F(innerPadding)) 32 else 16
        }
        // The body is skipped only when the masked flags equal 0x90, so the padding bit is 16 and
        // not 32, and composer.q() is also true. Any other flag combination recomposes everything
        // below.
        if ((scaffoldChanged and 0x2D1) == 0x90 && composer.q()) {
            composer.t()
        } else {
            val baseModifier = androidx.compose.ui.h_2.a_2.a
            val rootModifier = a1.d.E(
                androidx.compose.foundation.layout.g1_2.d(baseModifier),
                p6.b_2.b0(composer).i
            )

            // Root box
            composer.e(733328855)
            val topStart = androidx.compose.ui.a_2.a_3.a
            val rootPolicy = androidx.compose.foundation.layout.e_2.c(topStart, false, composer)
            composer.e(-1323940314)
            val localDensity = androidx.compose.ui.platform.r0.e_4
            val rootDensity = composer.G(localDensity) as k0.b_2
            val localLayoutDirection = androidx.compose.ui.platform.r0.k_3
            val rootLayoutDirection = composer.G(localLayoutDirection) as k0.j_2
            val localViewConfiguration = androidx.compose.ui.platform.r0.o_3
            val rootViewConfiguration = composer.G(localViewConfiguration) as j2_2
            val nodeConstructor = androidx.compose.ui.node.f_2.a_2.b_4
            val rootContent = vc.s_2.N(rootModifier)
            // This check runs before every node is emitted here, and it must come before
            // composer.p().
            if (composer.s() !is androidx.compose.runtime.d) {
                vc.s_2.J()
            }
            composer.p()
            // nodeConstructor is handed to composer.z only when composer.j() is true. Otherwise
            // composer.v() runs instead.
            if (composer.j()) {
                composer.z(nodeConstructor)
            } else {
                composer.v()
            }
            composer.r()
            val setMeasurePolicy = androidx.compose.ui.node.f_2.a_2.e_4
            // The policy, density, layout direction and view configuration are applied in this
            // order. Each nested box and column reads its own copies from composer.G again rather
            // than reusing the root values.
            n6.a_2.e1(composer, rootPolicy, setMeasurePolicy)
            val setDensity = androidx.compose.ui.node.f_2.a_2.d_3
            n6.a_2.e1(composer, rootDensity, setDensity)
            val setLayoutDirection = androidx.compose.ui.node.f_2.a_2.f
            n6.a_2.e1(composer, rootLayoutDirection, setLayoutDirection)
            val setViewConfiguration = androidx.compose.ui.node.f_2.a_2.g
            android.support.v4.media.e_2.n(
                0,
                rootContent,
                ab.a_2.b(composer, rootViewConfiguration, setViewConfiguration, composer),
                composer,
                2058660585,
                -2137368960
            )

            // Main column
            val columnModifier = androidx.compose.foundation.layout.g1_2.d(baseModifier)
            composer.e(-483455358)
            val columnPolicy = androidx.compose.foundation.layout.m_2.a(androidx.compose.ui.a_2.a_3.m, composer)
            composer.e(-1323940314)
            val columnDensity = composer.G(localDensity) as k0.b_2
            val columnLayoutDirection = composer.G(localLayoutDirection) as k0.j_2
            val columnViewConfiguration = composer.G(localViewConfiguration) as j2_2
            val columnContent = vc.s_2.N(columnModifier)
            if (composer.s() !is androidx.compose.runtime.d) {
                vc.s_2.J()
            }
            composer.p()
            if (composer.j()) {
                composer.z(nodeConstructor)
            } else {
                composer.v()
            }
            android.support.v4.media.e_2.n(
                0,
                columnContent,
                androidx.activity.e_2.n(
                    composer, composer, columnPolicy, setMeasurePolicy, composer, columnDensity, setDensity,
                    composer, columnLayoutDirection, setLayoutDirection, composer, columnViewConfiguration,
                    setViewConfiguration, composer
                ),
                composer,
                2058660585,
                -1163856341
            )
            // Top spacer with the status bar height
            a1.d.t(
                androidx.compose.foundation.layout.g1_2.g(
                    androidx.compose.foundation.layout.g1_2.f(
                        a1.d.D(baseModifier, p6.b_2.b0(composer).j, androidx.compose.ui.graphics.e0_2.a)
                    ),
                    innerPadding.statusBarHeight
                ),
                composer,
                0
            )
            val editOn = getStateValue(editOnDelegate)
            val emptySlot = androidx.compose.runtime.h_2.a_2.a
            // Edit mode shows the undo/redo/save toolbar. Otherwise the file operate bar is shown.
            if (editOn) {
                composer.e(-581645050)
                val canUndo = (activityVm.textEditState.value as g2_2).g.value as Boolean
                val canRedo = (activityVm.textEditState.value as g2_2).h.value as Boolean
                // Save is enabled only while the current text differs from the last saved text.
                // Undoing back to the saved text disables it again.
                val canSave = activityVm.getTextFieldValue().a_5.a != (activityVm.savedText.value as String)
                val handleToolbarAction = HideKeyboardAction(activityVm, keyboardController)
                val onSave = ActivityVmCallback(activityVm)
                composer.e(511388516)
                // Non-short-circuit `or` makes both composer.F calls run on every pass, so the
                // sequence of comparisons stays the same whichever argument changed.
                val navigateChanged = composer.F(keyboardController) or composer.F(navigateToTextEditorSettings)
                var navigateAction = composer.f()
                // The cached navigate action is rebuilt only when one of its two captured values
                // changed or the slot is still empty. Otherwise the toolbar receives the same
                // instance.
                if (navigateChanged || navigateAction == emptySlot) {
                    navigateAction = HideKeyboardAndNavigateAction(keyboardController, navigateToTextEditorSettings)
                    composer.y(navigateAction)
                }
                composer.D()
                @Suppress("UNCHECKED_CAST")
                TextEditorToolbar(
                    canUndo,
                    canRedo,
                    canSave,
                    handleToolbarAction,
                    UndoKeyEventLauncher,
                    LaunchTaskAction,
                    onSave,
                    navigateAction as () -> Unit,
                    composer,
                    221184,
                    0
                )
                composer.D()
            } else {
                composer.e(-581642493)
                // Share is offered only when uriString begins with "http", matched
                // case-sensitively. Every other string gets an empty action list.
                val shareTextContent = if (!activityVm.uriString.startsWith("http", false) &&
                    !activityVm.uriString.startsWith("https", false)
                ) {
                    emptyList()
                } else {
                    listOf(FileAction.Share)
                }
                TextEditorOperateBar(
                    activityVm.fileName.value as String,
                    activityVm.hasUriPermission.value as Boolean,
                    activityVm.isReadOnly.value as Boolean,
                    shareTextContent,
                    SetFlagTrueAction(activityVm),
                    SetFlagFalseAction(activityVm),
                    OperateBarClickHandler(
                        activityVm,
                        keyboardController,
                        navigateToTextEditorSettings,
                        scope,
                        context
                    ),
                    composer,
                    4096,
                    0
                )
                composer.D()
            }
            // The editor and character count appear only with URI permission. Without it, a
            // centered image and message replace them.
            if (activityVm.hasUriPermission.value as Boolean) {
                composer.e(-581639704)
                composer.e(-492369756)
                var rememberedHeight = composer.f()
                // The count box height state is created once, starting at 0f, and then survives
                // recompositions.
                if (rememberedHeight == emptySlot) {
                    val state = n6.a_2.M0(k0.d(0f))
                    composer.y(state)
                    rememberedHeight = state
                }
                composer.D()
                @Suppress("UNCHECKED_CAST")
                val reservedDensityDelegate = rememberedHeight as j1_2<k0.d>
                val bottomInsetState = activityVm.bottomInset
                // Bottom padding for the editor is the converted bottom inset minus the last
                // stored count box height. For example, 48 minus 30 leaves 18.
                val totalReservedHeightPx =
                    density.a0((bottomInsetState.value as Number).toInt()) -
                        (reservedDensityDelegate.value as k0.d).a
                val reservedDensity = k0.d(totalReservedHeightPx)
                val zeroDp = 0f
                val editorModifier = androidx.compose.foundation.layout.g1_2.f(
                    androidx.compose.animation.b_2.z(
                        z7.a_2.i0(
                            baseModifier,
                            0f,
                            0f,
                            0f,
                            (z7.a_2.u(reservedDensity, k0.d(zeroDp)) as k0.d).a,
                            7
                        ),
                        1f
                    )
                )
                val softWrap = activityVm.softWrap.value as Boolean
                // editOnDelegate is read again here so the editor gets the current value, not the
                // one captured for the toolbar branch.
                val editOnNow = getStateValue(editOnDelegate)
                // The editor also receives the dialog flag that controls ConfirmDialog below.
                val saveDialogExpanded = saveDialogExpandedDelegate.value
                val bottomInsetDp = density.a0((bottomInsetState.value as Number).toInt())
                val showLineNumbers = activityVm.showLineNumbers.value as Boolean
                val syntaxHighlight = activityVm.syntaxHighlight.value as Boolean
                val textFieldValue = activityVm.getTextFieldValue()
                getTextEditorContent(
                    editorModifier,
                    softWrap,
                    editOnNow,
                    saveDialogExpanded,
                    bottomInsetDp,
                    activityVm.textEditState.value as g2_2,
                    showLineNumbers,
                    syntaxHighlight,
                    textFieldValue,
                    TextFieldChangeHandler(activityVm, editOnDelegate),
                    EditButtonClick(activityVm),
                    composer,
                    262144,
                    0,
                    0
                )

                // Character count box
                val countBoxModifier = z7.a_2.i0(
                    androidx.compose.foundation.layout.g1_2.f(
                        a1.d.E(
                            p6.b_2.X0(baseModifier, 8f, null, 30),
                            androidx.compose.animation.core.k0_2.g(4294245119L)
                        )
                    ),
                    0f,
                    0f,
                    0f,
                    innerPadding.navigationBarHeight,
                    7
                )
                composer.e(733328855)
                val countBoxPolicy = androidx.compose.foundation.layout.e_2.c(topStart, false, composer)
                composer.e(-1323940314)
                val countBoxDensity = composer.G(localDensity) as k0.b_2
                val countBoxLayoutDirection = composer.G(localLayoutDirection) as k0.j_2
                val countBoxViewConfiguration = composer.G(localViewConfiguration) as j2_2
                val countBoxContent = vc.s_2.N(countBoxModifier)
                if (composer.s() !is androidx.compose.runtime.d) {
                    vc.s_2.J()
                }
                composer.p()
                if (composer.j()) {
                    composer.z(nodeConstructor)
                } else {
                    composer.v()
                }
                android.support.v4.media.e_2.n(
                    0,
                    countBoxContent,
                    androidx.activity.e_2.n(
                        composer, composer, countBoxPolicy, setMeasurePolicy, composer, countBoxDensity, setDensity,
                        composer, countBoxLayoutDirection, setLayoutDirection, composer, countBoxViewConfiguration,
                        setViewConfiguration, composer
                    ),
                    composer,
                    2058660585,
                    -2137368960
                )
                composer.e(-581637627)
                // When the count is hidden, the else branch resets the stored height to zero, so
                // the editor padding falls back to the full bottom inset.
                if (activityVm.showCharacterCount.value as Boolean) {
                    val currentText = activityVm.getTextFieldValue().a_5.a
                    composer.e(1157296644)
                    val textChanged = composer.F(currentText)
                    var characterCountText = composer.f()
                    // The label is rebuilt only when the text changes. For example, "hello"
                    // formats length 5 into R.string.app_count_characters.
                    if (textChanged || characterCountText == emptySlot) {
                        characterCountText = n6.a_2.M0(
                            getStringSafe(
                                R.string.app_count_characters,
                                activityVm.getTextFieldValue().a_5.a.length.toString()
                            )
                        )
                        composer.y(characterCountText)
                    }
                    composer.D()
                    val countText = (characterCountText as j1_2<*>).value as String
                    val countStyle = p6.b_2.l0(composer).j
                    val countColor = p6.b_2.b0(composer).s
                    composer.e(511388516)
                    // As above, `or` keeps both comparisons running. The updater is rebuilt when
                    // the height state or the density changes.
                    val heightChanged = composer.F(reservedDensityDelegate) or composer.F(density)
                    var heightUpdater = composer.f()
                    if (heightChanged || heightUpdater == emptySlot) {
                        // The updater holds reservedDensityDelegate. Whatever it stores there is
                        // subtracted from the inset in the next pass above.
                        heightUpdater = CountBoxHeightUpdater(density, reservedDensityDelegate)
                        composer.y(heightUpdater)
                    }
                    composer.D()
                    @Suppress("UNCHECKED_CAST")
                    androidx.compose.material.o0_2.a(
                        countText,
                        z7.a_2.f0(
                            androidx.compose.animation.core.k0_2.g0(baseModifier, heightUpdater as (Any?) -> Unit),
                            18f,
                            6f
                        ),
                        countColor,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        null,
                        countStyle,
                        composer,
                        0,
                        0,
                        32760
                    )
                } else {
                    // Resetting here avoids a stale height from a previously shown count reducing
                    // the editor padding.
                    reservedDensityDelegate.value = k0.d(zeroDp)
                }
                // Closes groups in reverse order of opening: the count visibility group, the two
                // keys passed to e_2.n, the count box node, -1323940314, 733328855, and then this
                // branch's -581639704. Adding or removing a group means changing this sequence
                // too.
                composer.D()
                composer.D()
                composer.D()
                composer.E()
                composer.D()
                composer.D()
                composer.D()
            } else {
                composer.e(-581636462)
                val messageBoxModifier = a1.d.E(
                    androidx.compose.foundation.layout.g1_2.d(baseModifier),
                    p6.b_2.b0(composer).i
                )
                composer.e(733328855)
                val messageBoxPolicy = androidx.compose.foundation.layout.e_2.c(topStart, false, composer)
                composer.e(-1323940314)
                val messageBoxDensity = composer.G(localDensity) as k0.b_2
                val messageBoxLayoutDirection = composer.G(localLayoutDirection) as k0.j_2
                val messageBoxViewConfiguration = composer.G(localViewConfiguration) as j2_2
                val messageBoxContent = vc.s_2.N(messageBoxModifier)
                if (composer.s() !is androidx.compose.runtime.d) {
                    vc.s_2.J()
                }
                composer.p()
                if (composer.j()) {
                    composer.z(nodeConstructor)
                } else {
                    composer.v()
                }
                // Unlike the other boxes, the content is invoked directly, and the two keys e_2.n
                // would open are opened explicitly just below.
                messageBoxContent.L(
                    androidx.activity.e_2.n(
                        composer, composer, messageBoxPolicy, setMeasurePolicy, composer, messageBoxDensity,
                        setDensity, composer, messageBoxLayoutDirection, setLayoutDirection, composer,
                        messageBoxViewConfiguration, setViewConfiguration, composer
                    ),
                    composer,
                    0
                )
                composer.e(2058660585)
                composer.e(-2137368960)
                // Message column placed slightly above the center
                val messageBias = androidx.compose.ui.b_2(0f, -0.236f)
                val messageAlignModifier = androidx.compose.foundation.layout.d(messageBias)
                val centerHorizontally = androidx.compose.ui.a_2.a_3.n
                composer.e(-483455358)
                val messageColumnPolicy = androidx.compose.foundation.layout.m_2.a(centerHorizontally, composer)
                composer.e(-1323940314)
                val messageColumnDensity = composer.G(localDensity) as k0.b_2
                val messageColumnLayoutDirection = composer.G(localLayoutDirection) as k0.j_2
                val messageColumnViewConfiguration = composer.G(localViewConfiguration) as j2_2
                val messageColumnContent = vc.s_2.N(messageAlignModifier)
                if (composer.s() !is androidx.compose.runtime.d) {
                    vc.s_2.J()
                }
                composer.p()
                if (composer.j()) {
                    composer.z(nodeConstructor)
                } else {
                    composer.v()
                }
                android.support.v4.media.e_2.n(
                    0,
                    messageColumnContent,
                    androidx.activity.e_2.n(
                        composer, composer, messageColumnPolicy, setMeasurePolicy, composer, messageColumnDensity,
                        setDensity, composer, messageColumnLayoutDirection, setLayoutDirection, composer,
                        messageColumnViewConfiguration, setViewConfiguration, composer
                    ),
                    composer,
                    2058660585,
                    -1163856341
                )
                u1_2.a(
                    a1.d.O0(R.drawable.app_svg_edit_not_support, composer),
                    null,
                    androidx.compose.foundation.layout.g1_2.g(
                        androidx.compose.foundation.layout.g1_2.k(baseModifier, 52f),
                        63f
                    ),
                    null,
                    null,
                    0f,
                    null,
                    composer,
                    440,
                    120
                )
                val messageText = vc.s_2.V(R.string.app_no_grant_uri_permission, composer)
                val messageStyle = p6.b_2.l0(composer).i
                val messageColor = p6.b_2.b0(composer).t
                androidx.compose.material.o0_2.a(
                    messageText,
                    androidx.compose.foundation.layout.g1_2.e(
                        z7.a_2.i0(baseModifier, 0f, 14f, 0f, 0f, 13),
                        0.5277778f
                    ),
                    messageColor,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    androidx.compose.ui.text.style.g_2(3),
                    0L,
                    0,
                    false,
                    0,
                    null,
                    messageStyle,
                    composer,
                    48,
                    0,
                    32248
                )
                // Unwinds in reverse: the column's e_2.n keys, the column node, -1323940314,
                // -483455358, -2137368960, 2058660585, the box node, -1323940314, 733328855, and
                // finally -581636462.
                composer.D()
                composer.D()
                composer.E()
                composer.D()
                composer.D()
                composer.D()
                composer.D()
                composer.E()
                composer.D()
                composer.D()
                composer.D()
            }
            // Closes the main column and then the root box in reverse order of opening. The dialog
            // below therefore sits outside the root box.
            composer.D()
            composer.D()
            composer.E()
            composer.D()
            composer.D()
            composer.D()
            composer.D()
            composer.E()
            composer.D()
            composer.D()
            // The dialog shows whenever this flag is true. The same flag was passed to the editor
            // above.
            val saveDialogExpanded = saveDialogExpandedDelegate.value
            val unsavedTitle = vc.s_2.V(R.string.app_Unsaved_changes, composer)
            val unsavedContent = vc.s_2.V(R.string.app_Unsaved_changes_content, composer)
            val saveText = vc.s_2.V(R.string.app_Save, composer)
            val dontSaveText = vc.s_2.V(R.string.app_Dont_save, composer)
            ConfirmDialog(
                saveDialogExpanded,
                unsavedTitle,
                unsavedContent,
                dontSaveText,
                saveText,
                ResetTextFieldAction(activityVm),
                InvokeViewModelAction(activityVm),
                HideSaveDialogAction(activityVm),
                composer,
                0,
                0
            )
        }
    }
}
