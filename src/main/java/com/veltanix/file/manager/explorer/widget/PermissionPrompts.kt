/*
 * Three full-screen Compose prompts show a shared illustration-and-button layout for missing file
 * access. The two storage variants open the system storage-permission request from the Fragment
 * that hosts the current view, so they only work inside a Fragment. FolderAccessPrompt leaves the
 * grant action to its caller. Each prompt builds a styled string at runtime, colouring one
 * localized phrase inside a longer message. That phrase is located with indexOf.
 */
package com.veltanix.file.manager.explorer.widget

import android.os.Build
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.ThemeFonts
import com.veltanix.file.manager.explorer.utils.permission.requestStoragePermission

/**
 * Covers whatever lies beneath with an opaque, touch-absorbing page. Its button asks for storage
 * permission, with the request result going to StoragePermissionGrantHandler.
 */
@Composable
fun NoPermissionPage(
    backgroundColor: Color = LocalColors.current.background,
) {
    // Captured during composition so the click lambda can later resolve the Fragment hosting this
    // Compose view. FragmentManager.findFragment throws IllegalStateException when the view has no
    // Fragment.
    val view: View = LocalView.current
    Box(
        // Empty click handler keeps touches from reaching the content below
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxSize()
            .clickable { },
    ) {
        // A vertical bias of -0.236 puts the column's centre at (1 - 0.236) / 2 = 38.2% of the
        // height, above the middle of the screen.
        Column(
            modifier = Modifier.align(BiasAlignment(horizontalBias = 0f, verticalBias = -0.236f)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.app_svg_no_permission_storage),
                contentDescription = null,
                modifier = Modifier.size(120.dp, 82.dp),
            )

            BasicText(
                text = stringResource(R.string.app_Unable_to_get_files),
                modifier = Modifier.padding(top = 12.dp),
                style = LocalTypography.current.textStyleHeadDisplay1.copy(
                    color = LocalColors.current.font1,
                ),
            )

            val highlightStyle = SpanStyle(
                color = LocalColors.current.primary600,
                fontFamily = ThemeFonts.openSansSemiBold,
            )
            // With no key, this runs once while the composable stays in composition. The strings,
            // API-level choice and highlightStyle read on that first pass are kept afterwards.
            val annotatedString = remember {
                val fullText = getStringSafe(R.string.app_Please_grant_the_x_and_try_again)
                // API 30 (R) and above gets the all-files-access wording and older versions get
                // the storage-permission wording. This phrase is expected to appear inside
                // fullText so it can be coloured.
                val highlight = getStringSafe(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) R.string.app_All_Files_Access else R.string.app_Storage_Permission
                )
                // The span covers [start, end), with end exclusive. For example, a 15-character
                // phrase found at index 10 colours characters 10 through 24.
                val start = fullText.indexOf(highlight)
                val end = highlight.length + start
                AnnotatedString(fullText, listOf(AnnotatedString.Range(highlightStyle, start, end)))
            }
            BasicText(
                text = annotatedString,
                modifier = Modifier.padding(top = 8.dp),
                style = LocalTypography.current.textStyleContent2.copy(
                    color = LocalColors.current.font2,
                    textAlign = TextAlign.Center,
                ),
            )

            // Modifier order matters here. The top padding sits outside the button. The 148×44 dp
            // size is then clipped to rounded corners before the fill, so the primary colour and
            // ripple stay inside the rounded shape.
            RippleBox(
                modifier = Modifier
                    .padding(top = 15.dp)
                    .size(148.dp, 44.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(LocalColors.current.primary600),
                onClick = {
                    requestStoragePermission(FragmentManager.findFragment(view), StoragePermissionGrantHandler, false)
                },
            ) {
                BasicText(
                    text = stringResource(R.string.app_Go_to_Grant),
                    style = LocalTypography.current.TextMediumButton2.copy(
                        color = LocalColors.current.background,
                        fontWeight = FontWeight.SemiBold,
                    )
                )
            }
        }
    }
}

/**
 * A transparent variant that keeps the same image and title but drops the explanatory text. Its
 * grant button fills the width minus 30 dp on each side and uses 12 dp of vertical inner padding.
 * It reports to StoragePermissionGrantListener rather than StoragePermissionGrantHandler. The
 * outer Box has no background or click handler, so the content underneath stays visible.
 */
@Composable
fun NoPermissionPagePadded() {
    val view: View = LocalView.current
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier.align(BiasAlignment(horizontalBias = 0f, verticalBias = -0.236f)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.app_svg_no_permission_storage),
                contentDescription = null,
                modifier = Modifier.size(120.dp, 82.dp),
            )

            BasicText(
                text = stringResource(R.string.app_Unable_to_get_files),
                modifier = Modifier.padding(top = 12.dp),
                style = LocalTypography.current.textStyleHeadDisplay1.copy(
                    color = LocalColors.current.font1
                ),
            )

            // 去授权
            RippleBox(
                modifier = Modifier
                    .padding(start = 30.dp, top = 16.dp, end = 30.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(LocalColors.current.primary600)
                    .padding(vertical = 12.dp),
                onClick = {
                    requestStoragePermission(FragmentManager.findFragment(view), StoragePermissionGrantListener, false)
                },
            ) {
                BasicText(
                    text = stringResource(R.string.app_Grant_File_Access),
                    style = LocalTypography.current.TextMediumButton1.copy(
                        color = LocalColors.current.background,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }
    }
}

/**
 * Shows desc in a grey rounded bubble with the localized use-this-folder phrase highlighted
 * wherever it occurs. The button only calls onClickGrant, so the caller decides how folder access
 * is requested and what happens afterwards.
 */
@Composable
fun FolderAccessPrompt(
    desc: String = "需要 SAF 授权",
    backgroundColor: Color = LocalColors.current.background,
    onClickGrant: () -> Unit,
) {
    Box(
        // Empty click handler keeps touches from reaching the content below
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxSize()
            .clickable { },
    ) {
        Column(
            modifier = Modifier.align(BiasAlignment(horizontalBias = 0f, verticalBias = -0.236f)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val highlightStyle = SpanStyle(
                color = LocalColors.current.primary600,
                fontFamily = ThemeFonts.openSansSemiBold,
            )
            // Keyed on desc, so a new desc passed in later rebuilds the text and its span.
            val annotatedString = remember(desc) {
                // The phrase is looked up inside the remember block. It is therefore re-read only
                // when desc changes, not on every recomposition.
                val highlight = getStringSafe(R.string.app_USE_THIS_FOLDER)
                // indexOf returns -1 when desc lacks the phrase, including with the default desc
                // unless it happens to contain it. The check two lines down then falls back to
                // unstyled text, so no span with a negative start is built.
                val start = desc.indexOf(highlight)
                val end = highlight.length + start
                // When the phrase is present at index 5 and is 14 characters long, the range
                // becomes [5, 19).
                if (start < 0) AnnotatedString(desc)
                else AnnotatedString(desc, listOf(AnnotatedString.Range(highlightStyle, start, end)))
            }
            // The first horizontal padding keeps a 24 dp margin outside the grey bubble. The
            // background is painted next, and the inner 16 dp padding spaces the text from the
            // bubble's edge.
            BasicText(
                text = annotatedString,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .background(LocalColors.current.backgroundGray, RoundedCornerShape(20.dp))
                    .padding(16.dp),
                style = LocalTypography.current.textStyleContent2.copy(
                    color = LocalColors.current.font1
                ),
            )

            // Same 148×44 rounded button as the storage page. The click is forwarded unchanged to
            // the caller's onClickGrant.
            RippleBox(
                modifier = Modifier
                    .padding(top = 15.dp)
                    .size(148.dp, 44.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(LocalColors.current.primary600),
                onClick = onClickGrant,
            ) {
                BasicText(
                    text = stringResource(R.string.app_Go_to_Grant),
                    style = LocalTypography.current.TextMediumButton2.copy(
                        color = LocalColors.current.background,
                        fontWeight = FontWeight.SemiBold,
                    )
                )
            }
        }
    }
}
