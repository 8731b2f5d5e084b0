/*
 * Lays out the text editor body inside a constraints box: a line-number gutter drawn on a Spacer,
 * the EditorTextField beside it, and an edit button that slides in at the bottom end. The text
 * field's onTextLayout callback fills lineNumberArray, which the gutter's drawBehind reads
 * together with the shared vertical scroll state, so the numbers move with the text. Focus and
 * keyboard follow editOn and the resumed state. When the keyboard height changes while the field
 * is focused, the horizontal scroll moves to keep the cursor in view.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.graphics.Paint
import android.graphics.Typeface

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun BoxWithConstraintsScope.TextEditorContent(
    textFieldValue: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    undoManager: EditorUndoManager,
    writable: Boolean,
    editOn: Boolean,
    resumedState: State<Boolean>,
    saveDialogExpanded: Boolean,
    onClickEdit: () -> Unit,
    autoWrap: Boolean,
    showLineNumber: Boolean,
    imeHeight: Dp,
    density: Density
) {
    // Used by onTextLayout to rebuild the line-number list after each text layout.
    val coroutineScope = rememberCoroutineScope()
    // One FocusRequester is kept across recompositions; it is attached to the text field through
    // focusedModifier and used by the effect below.
    val focusRequester by remember { mutableStateOf(FocusRequester()) }
    val keyboardController = LocalSoftwareKeyboardController.current

    // focus the editor and show the keyboard only while editing on a resumed screen
    LaunchedEffect(editOn, resumedState.value) {
        // saveDialogExpanded is read here but is not an effect key, so the check uses its value
        // from the last time editOn or the resumed state changed.
        if (editOn && resumedState.value && !saveDialogExpanded) {
            focusRequester.requestFocus()
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    // horizontalScrollState is applied to the text field only when autoWrap is off, while
    // scrollerPosition is the vertical scroll given to EditorTextField and also offsets the gutter
    // drawing.
    val horizontalScrollState = rememberScrollState()
    val scrollerPosition = rememberScrollState()
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    // get lineCount for painted line number
    val lineCountState = remember {
        // Logical line count is one more than the number of newlines, so "a\nb" gives 2. It is
        // updated on every edit and used by the gutter until lineNumberArray has been filled.
        mutableStateOf(textFieldValue.text.count { it == '\n' } + 1)
    }
    val lineNumberArray = remember { mutableStateOf(emptyList<Int>()) }
    // Keyed on the newline count, so it is recomputed only when lines are added or removed; it
    // drives the gutter width.
    val lineCount by remember(textFieldValue.text.count { it == '\n' }) {
        mutableStateOf(textFieldValue.text.count { it == '\n' } + 1)
    }

    val textPaint by remember {
        mutableStateOf(
            Paint().apply {
                // The gutter uses a 14sp monospace Paint, so every digit has the same advance and
                // digitSize below gives exact number widths.
                textSize = with(density) { 14.sp.toPx() }
                typeface = Typeface.MONOSPACE
            }
        )
    }
    val fontMetricsFloat by remember(textPaint) { mutableStateOf(textPaint.fontMetrics) }
    // Below 1000 lines the width reserves four digits, otherwise the width of the count itself
    // (12345 lines measure "12345"), so the gutter keeps its size until the count passes 999.
    val lineNumberWidth by remember(lineCount) {
        mutableStateOf(
            textPaint.measureText(
                if (lineCount < 1000) "0000"
                else lineCount.toString()
            )
        )
    }
    val lineNumWidthAddPadding by remember(lineNumberWidth) {
        // Adds 8dp to the digit width; the 4dp end padding used when drawing sits inside this.
        mutableStateOf(lineNumberWidth + with(density) { 8.dp.toPx() })
    }

    val digitSize by remember { mutableStateOf(textPaint.measureText("0")) }

    Spacer(
        modifier = Modifier
            .fillMaxHeight()
            .requiredWidth(
                if (showLineNumber) {
                    // The Spacer takes the full gutter width when numbers are shown and collapses
                    // to zero otherwise.
                    with(density) { lineNumWidthAddPadding.toDp() }
                } else 0.dp
            )
            .drawBehind {
                if (!showLineNumber) return@drawBehind
                // draw line number
                val lineHeight = fontMetricsFloat.bottom - fontMetricsFloat.top
                val topPadding = with(density) { 4.dp.toPx() }
                val endPadding = with(density) { 4.dp.toPx() }
                val lineNumbers = lineNumberArray.value.ifEmpty {
                    List(lineCountState.value) { it + 1 }
                }
                lineNumbers.forEachIndexed { index, number ->
                    // wrapped continuation lines carry no number
                    if (number <= 0) return@forEachIndexed
                    // The baseline is the 4dp top padding plus index times line height, minus the
                    // ascent (fontMetrics.top is negative), minus the vertical scroll. With
                    // lineHeight 20, top -15, padding 4, index 3 and scroll 30, it is 4+60+15-30 =
                    // 49.
                    val baseline = topPadding + index * lineHeight -
                            fontMetricsFloat.top - scrollerPosition.value
                    // Skips lines whose baseline is above the top edge or whose top falls below
                    // the Spacer's height.
                    if (baseline < 0f || baseline + fontMetricsFloat.top > size.height) {
                        return@forEachIndexed
                    }
                    val text = number.toString()
                    // Right-aligns each number: its x is the gutter's right edge, minus the 4dp
                    // end padding, minus one digit width per character.
                    drawContext.canvas.nativeCanvas.drawText(
                        text,
                        lineNumWidthAddPadding - endPadding - digitSize * text.length,
                        baseline,
                        textPaint
                    )
                }
            }
    )
    var focused by remember { mutableStateOf(false) }
    val imeHeightState = remember { mutableStateOf(imeHeight) }
    var textFieldSize by remember { mutableStateOf(IntSize.Zero) }
    // The cursor-tracking effect exists only while the field has focus and a text layout is known.
    if (focused) {
        textLayoutResult?.let { layoutResult ->
            LaunchedEffect(imeHeight, textLayoutResult, textFieldSize) {
                // bring the cursor back into view once the keyboard height changes
                if (imeHeightState.value == imeHeight) return@LaunchedEffect
                imeHeightState.value = imeHeight
                // The selection end is clamped to the laid-out text length, because getCursorRect
                // needs an offset within the text the layout was built from.
                val cursorOffset = minOf(
                    textFieldValue.selection.end,
                    layoutResult.layoutInput.text.length
                )
                val cursorRect = layoutResult.getCursorRect(cursorOffset)
                // The visible horizontal window runs from the scroll offset across the measured
                // field width; only horizontal scrolling is adjusted here.
                val visibleStart = horizontalScrollState.value
                val visibleEnd = visibleStart + textFieldSize.width
                if (cursorRect.left < visibleStart || cursorRect.right > visibleEnd) {
                    // Scrolls so the cursor's left edge sits at the start of the visible window.
                    horizontalScrollState.animateScrollTo(cursorRect.left.toInt())
                }
            }
        }
    }
    // Rebuilt only when gutter visibility, wrap mode or gutter width change. The first padding
    // clears the gutter column and the second adds inner spacing.
    val textFieldModifier by remember(showLineNumber, autoWrap, lineNumWidthAddPadding) {
        val paddedModifier = Modifier
            .fillMaxSize()
            // leave room for the line number column
            .padding(
                start = if (showLineNumber) {
                    with(density) { lineNumWidthAddPadding.toDp() }
                } else 0.dp
            )
            .padding(
                start = if (showLineNumber) 6.dp else 16.dp,
                top = 4.dp,
                end = if (showLineNumber) 6.dp else 16.dp,
                bottom = 4.dp
            )
            .onSizeChanged { textFieldSize = it }
        mutableStateOf(
            // without auto wrap the text scrolls horizontally
            if (!autoWrap) paddedModifier.horizontalScroll(horizontalScrollState)
            else paddedModifier
        )
    }
    // Focus handling is chained outside the remembered modifier, so the focused flag and the
    // requester used by the first effect both reach the field.
    val focusedModifier = textFieldModifier
        .focusRequester(focusRequester)
        .onFocusChanged { focused = it.isFocused }
    val textStyle = LocalTypography.current.textStyleContent1
    val cursorBrush = SolidColor(LocalColors.current.font1)

    EditorTextField(
        textFieldValue,
        { floatingText: TextFieldValue ->
            lineCountState.value =
                floatingText.text.count { it == '\n' } + 1
            // lineCountState is updated before the value goes upward, so the gutter fallback
            // matches the new text.
            onValueChange(floatingText)
        },
        scrollerPosition,
        undoManager,
        editOn,
        focusedModifier,
        dialogExpanded = saveDialogExpanded,
        enableManager = editOn,
        textStyle = textStyle,
        onTextLayout = { textLayout ->
            textLayoutResult = textLayout
            coroutineScope.launch {
                // logical line number of every visual line, 0 for wrapped continuations
                val text = textFieldValue.text
                // A visual line starts a new logical line when it is the first line or the
                // character before its start is a newline; otherwise it is a wrapped continuation
                // and gets 0. For "abcd\nx" laid out with lines starting at 0, 2 and 5, the list
                // is [1, 0, 2].
                var logicalLine = 0
                lineNumberArray.value = List(textLayout.lineCount) { line ->
                    val lineStart = textLayout.getLineStart(line)
                    if (line == 0 || text.getOrNull(lineStart - 1) == '\n') ++logicalLine else 0
                }
            }
        },
        cursorBrush = cursorBrush
    )

    var lastScrollOffset by remember { mutableStateOf(0f) }
    // the edit button shows while not editing and not scrolling down
    val fabVisible by remember(editOn, scrollerPosition.value) {
        // This runs only when editOn or scrollerPosition.value changes. The delta is taken against
        // the value from the previous run, and a delta of zero or less keeps the button visible.
        val scrollDelta = scrollerPosition.value - lastScrollOffset
        // Stores the current offset so the next run measures its delta against it.
        lastScrollOffset = scrollerPosition.value.toFloat()
        // Visible only while not editing and when the last change did not scroll down; an offset
        // of 100 after 80 gives a delta of 20 and hides the button.
        mutableStateOf(!editOn && scrollDelta <= 0f)
    }
    // The edit button is added only for writable files.
    if (writable) {
        AnimatedVisibility(
            visible = fabVisible,
            modifier = Modifier.align(Alignment.BottomEnd),
            enter = slideInVertically(
                animationSpec = spring(
                    stiffness = Spring.StiffnessMediumLow,
                    visibilityThreshold = IntOffset.VisibilityThreshold
                ),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = spring(
                    stiffness = Spring.StiffnessMediumLow,
                    visibilityThreshold = IntOffset.VisibilityThreshold
                ),
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            // EditFabContent receives this box scope and onClickEdit, and its Content is given the
            // AnimatedVisibility scope.
            EditFabContent(this@TextEditorContent, onClickEdit).Content(this)
        }
    }
}
