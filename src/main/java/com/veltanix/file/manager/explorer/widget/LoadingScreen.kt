/*
 * Shows a full-screen loading state: a looping icon animation above a "loading" label, with a
 * small looping dots animation beside them. The two Lottie animations come from bundled asset
 * files and repeat forever while the composable stays in composition. The icon column is centred
 * horizontally and placed a little above the vertical middle of the screen.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@Composable
fun LoadingScreen(
    backgroundColor: Color = LocalColors.current.background,
) {
    // The empty clickable consumes taps, so content under the loading screen cannot be pressed
    // while it shows.
    Box(
        modifier = Modifier
            .background(color = backgroundColor)
            .fillMaxSize()
            .clickable { },
        contentAlignment = BiasAlignment(0f, -0.236f)
    ) {
        Row {
            // This 2 dp plus 16 dp spacer mirrors the padding and width of the dots animation on
            // the right, so the icon column stays centred.
            Spacer(modifier = Modifier.padding(end = 2.dp).width(16.dp).height(8.dp))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The composition loads asynchronously and stays null until it is parsed; the
                // progress state repeats forever once it exists.
                val composition by rememberLottieComposition(LottieCompositionSpec.Asset("lottie/loading_icon.json"))
                val loadingProgress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
                LottieAnimation(
                    modifier = Modifier.size(24.dp),
                    composition = composition,
                    progress = { loadingProgress },
                )
                Text(
                    text = stringResource(R.string.app_Loading),
                    modifier = Modifier.padding(top = 8.dp),
                    color = LocalColors.current.primary100,
                    style = LocalTypography.current.textStyleContent1
                )
            }
            // The dots animation has its own composition and progress, so its loop runs
            // independently of the icon's.
            val composition2 by rememberLottieComposition(LottieCompositionSpec.Asset("lottie/loading_text.json"))
            val dotProgress by animateLottieCompositionAsState(composition2, iterations = LottieConstants.IterateForever)
            LottieAnimation(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .width(16.dp)
                    .height(8.dp)
                    .align(Alignment.Bottom),
                composition = composition2,
                progress = { dotProgress },
            )
        }
    }
}
