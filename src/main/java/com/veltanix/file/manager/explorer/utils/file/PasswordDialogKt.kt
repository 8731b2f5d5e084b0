/*
 * Draws a dialog body that asks for an archive's password, in a rounded column with a title, a
 * prompt, a one-line field, an optional error line and cancel/OK buttons. The text is controlled
 * by the caller, who passes value and must feed onValueChange back into it. Confirming from the
 * keyboard and pressing OK both call onConfirm. Only the show/hide toggle is kept inside the
 * composable, so it resets when the dialog leaves composition.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.dialog.ConfirmationDialog

/**
 * 压缩包密码输入框
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PasswordDialog(
    value: TextFieldValue,
    errorMessage: String,
    onValueChange: (TextFieldValue) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // The requester is remembered so the same instance stays bound to the text field across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    // The controller can be null where no software keyboard is available, hence the safe call
    // below.
    val keyboard = LocalSoftwareKeyboardController.current
    // The Unit key makes this run only once, on first composition. By then the field has attached
    // the requester, so focus can be requested and the keyboard opened.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboard?.show()
    }

    //显示隐藏密码
    var isShowPassword by remember { mutableStateOf(false) }

    // The background is drawn with a 20dp rounded shape, so the caller's container should not add
    // its own square background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background, RoundedCornerShape(20.dp))
    ) {
        BasicText(
            text = stringResource(R.string.app_This_archive_exists_password),
            modifier = Modifier
                .padding(top = 24.dp, start = 24.dp, end = 24.dp),
            style = LocalTypography.current.textStyleHeadDisplay1.copy(
                color = LocalColors.current.font1
            )
        )

        BasicText(
            text = stringResource(R.string.app_Please_enter_the_password),
            modifier = Modifier
                .padding(top = 3.dp, start = 24.dp, end = 24.dp),
            style = LocalTypography.current.textStyleContent2.copy(
                color = LocalColors.current.font1
            )
        )

        //密码输入框
        Row(
            modifier = Modifier
                .padding(top = 14.dp, start = 24.dp, end = 24.dp)
                .fillMaxWidth()
        ) {
            // This field shows only the value passed in. If onValueChange does not update that
            // value, typing has no visible effect.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester),
                textStyle = LocalTypography.current.textStyleContent1.copy(
                    color = LocalColors.current.font1,
                    letterSpacing = 10.sp
                ),
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onAny = {
                        onConfirm()
                    }
                ),
                singleLine = true,
                visualTransformation = if (isShowPassword) {
                    // When the toggle is on, the raw characters are shown with the 10sp letter
                    // spacing from textStyle.
                    VisualTransformation.None
                } else {
                    // When hidden, each character is drawn as a mask, while value still holds the
                    // real text.
                    PasswordVisualTransformation()
                },
                cursorBrush = SolidColor(LocalColors.current.primary600),
                decorationBox = { innerTextField -> innerTextField() }
            )

            //显示隐藏当前密码
            val showPasswordModifier = Modifier
                .size(24.dp)
                .clickable {
                    // One flag drives both the text transformation and the icon, so they stay in
                    // step.
                    isShowPassword = !isShowPassword
                }
            // The icon is 24dp, clickable and has no content description, so it serves only as a
            // visual toggle.
            Image(
                painter = rememberVectorPainter(
                    ImageVector.vectorResource(
                        id = if (isShowPassword) {
                            // The open-eye icon is shown while the password is visible.
                            R.drawable.app_sys_password_ic_visibility
                        } else {
                            // The closed-eye icon is shown while the password is masked.
                            R.drawable.app_sys_password_ic_visibility_off
                        }
                    )
                ),
                contentDescription = null,
                modifier = showPasswordModifier
            )
        }

        //错误提示
        if (errorMessage.isNotEmpty()) {
            // The error line appears only while errorMessage is non-empty, so the caller clears
            // the message to hide it.
            Text(
                modifier = Modifier
                    .padding(top = 8.dp, start = 24.dp, end = 24.dp),
                text = errorMessage,
                style = LocalTypography.current.textStyleComment1,
                color = LocalColors.current.error
            )
        }

        //底部按钮
        ConfirmationDialog(
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 12.dp, end = 16.dp, bottom = 16.dp),
            onClickCancel = onCancel,
            onClickOk = onConfirm
        )
    }
}
