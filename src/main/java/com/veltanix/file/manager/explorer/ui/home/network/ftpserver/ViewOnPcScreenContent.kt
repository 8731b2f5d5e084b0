/*
 * Draws the View on PC screen and starts or stops the FTP server from its single button. The view
 * model's Wi-Fi flag and the ftpOn state pick one of three cases: no Wi-Fi, server on, or server
 * off. That case sets the image, the description and the button label together. ftpConnecting only
 * enables or disables the button. Starting the server builds an FtpEntity with a fresh random
 * password, sets the controller's running state and binds FtpService with the config attached.
 * Stopping goes through FtpServiceController.unbindService.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getPrimaryPath
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpEntity
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpService
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpServiceController
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar
import common.AppUtils
import java.security.SecureRandom

/**
 * Screen body inside SystemBars. It reads the three states on every pass, so a change to any of
 * them redraws the image, the description and the button together.
 */
class ViewOnPcScreenContent(
    private val viewModel: ViewOnPcViewModel,
    private val ftpOn: State<Boolean>,
    private val ftpConfig: State<FtpEntity?>,
    private val ftpConnecting: State<Boolean>,
) {

    /**
     * Every branch below tests viewModel.isWifiConnected before ftpOn, so without Wi-Fi the screen
     * shows the Wi-Fi case whatever the server state is.
     */
    @Composable
    fun Content() {
            SystemBars { root_systemBars ->
                        val modifier = Modifier

                        // Column: toolbar, illustration, status description and action button
                        Column(modifier = modifier.fillMaxSize()) {

                        // The topSpace from SystemBars' statusDpHeight places the title below the
                        // status bar.
                        toolbar(
                            title = stringResource(R.string.app_View_on_PC),
                            topSpace = root_systemBars.statusDpHeight,
                        )
                        // Without Wi-Fi the no-wifi drawable is shown even if ftpOn is true. With
                        // Wi-Fi, ftpOn chooses between the on and off pictures. The aspect ratio
                        // sets height to width divided by 2.1686747, so a 360dp-wide screen gets
                        // an image about 166dp tall.
                        Image(
                            painter = painterResource(
                                if (viewModel.isWifiConnected) {
                                    if (ftpOn.value) R.drawable.app_svg_view_on_pc_on
                                    else R.drawable.app_svg_view_on_pc_off
                                } else {
                                    R.drawable.app_svg_view_on_pc_no_wifi
                                }
                            ),
                            contentDescription = null,
                            modifier = modifier.fillMaxWidth().aspectRatio(2.1686747f),
                        )

                        // Box holding the status description
                        Box(modifier = modifier.weight(1.0f).fillMaxWidth()) {
                        // The box's weight(1f) gives it the column's leftover height, which pushes
                        // the button to the bottom edge.
                        if (viewModel.isWifiConnected) {
                            if (ftpOn.value) {
                                val config = ftpConfig.value
                                // If the server is on but ftpConfig is still null, the box stays
                                // empty; it does not fall back to the off description.
                                if (config != null) {
                                    FtpEntityContent(config)
                                }
                            } else {
                                PcOffDescription()
                            }
                        } else {
                            ConnectToWifiDescription()
                        }
                        }

                        // text is a val assigned exactly once in each of the same three branches
                        // as the image and description, so the label always matches what is drawn
                        // above it.
                        val text: String
                        if (viewModel.isWifiConnected) {
                            if (ftpOn.value) {
                                text = stringResource(R.string.app_ftp_turn_off)
                            } else {
                                text = stringResource(R.string.app_ftp_turn_on)
                            }
                        } else {
                            text = stringResource(R.string.app_Connect_to_Wifi)
                        }
                        // This gives 30dp of space on each side and 36dp below the button.
                        val horizontalPadding = 30f
                        val buttonModifier = modifier.fillMaxWidth()
                            .padding(start = horizontalPadding.dp, end = horizontalPadding.dp, bottom = 36.dp)
                        // The start path sets FtpServiceController.runningState to true just
                        // before binding. The view model exposes that same flow as ftpConnecting,
                        // so the button can turn disabled while a bind is pending.
                        val enabled = !ftpConnecting.value
                        PrimaryTextButton(
                            text,
                            buttonModifier,
                            enabled = enabled,
                            onClick = {
                                // Toggles the FTP server, or opens the Wi-Fi settings when not connected
                                if (viewModel.isWifiConnected) {
                                    // This reads the view model's flow at the moment of the click,
                                    // not the ftpOn state this composable was given.
                                    if (viewModel.ftpOn.value) {
                                        // stop service
                                        FtpServiceController.unbindService()
                                    } else {
                                        // While no IPv4 address is known, ipAddress is null and a
                                        // click with the server off does nothing.
                                        viewModel.ipAddress?.let {
                                            // start service
                                            val config = FtpEntity(
                                                port = 3721,
                                                address = it,
                                                username = "trustfile2pc",
                                                password = FtpServiceController.numberFormat.format(
                                                    SecureRandom().nextInt()
                                                ).toString(),
                                                shareDirPath = getPrimaryPath(),
                                            )
                                            FtpServiceController.runningState.value = true
                                            val serviceConnection = FtpServiceController.serviceConnection
                                            val applicationContext = AppUtils.application().applicationContext
                                            val serviceIntent = Intent(applicationContext, FtpService::class.java)
                                            // The config reaches FtpService as the "args_config"
                                            // extra. For putExtra to accept it, FtpEntity has to
                                            // be Parcelable or Serializable.
                                            serviceIntent.putExtra("args_config", config)
                                            // BIND_AUTO_CREATE creates the service if it is not
                                            // already running. Binding uses the application
                                            // context and the controller's shared
                                            // serviceConnection, not anything owned by this
                                            // screen.
                                            AppUtils.application().applicationContext.bindService(
                                                serviceIntent,
                                                serviceConnection,
                                                Context.BIND_AUTO_CREATE,
                                            )
                                        }
                                    }
                                } else {
                                    // The activity is started from the application context, so
                                    // FLAG_ACTIVITY_NEW_TASK is required. Without it, Android
                                    // throws when an activity is started from outside an activity
                                    // context.
                                    viewModel.getApplication<Application>().startActivity(
                                        Intent(Settings.ACTION_WIFI_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    )
                                }
                            },
                        )
                        }
            }
    }
}
