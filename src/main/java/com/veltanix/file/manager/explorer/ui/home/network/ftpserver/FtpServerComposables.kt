package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Created once at top level, so every fragment shares one lambda instance.
 */
val contentLambda = composableLambdaInstance(-444027790, false, FtpServerComposableLambda)
