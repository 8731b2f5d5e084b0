package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.g1_2
import androidx.compose.foundation.layout.m_2
import androidx.compose.foundation.u1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.r0
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.base.utils.getPrimaryPath
import com.veltanix.file.manager.explorer.ui.base.TfScaffold
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpEntity
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpService
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpServiceController
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar
import common.AppUtils
import layouts.LayoutUtils
import modifiers.ComposableLambdaUtils
import painters.PainterUtils
import resources.DrawableUtils
import java.security.SecureRandom
import kotlin.jvm.internal.Lambda

/**
 * Screen body inside TfScaffold. It reads the three states on every pass, so a change to any of
 * them redraws the image, the description and the button together.
 */
class ViewOnPcScreenContent(
    private val viewModel: ViewOnPcViewModel,
    private val ftpOn: State<Boolean>,
    private val ftpConfig: State<FtpEntity?>,
    private val ftpConnecting: State<Boolean>,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When this flag check passes and q() holds, only t() runs and nothing below is emitted.
        if ((changed and 0xb) == 2 && composer.q()) {
            composer.t()
        } else {
            TfScaffold(
                0L, false, false, 0L, 0L, false, false, false, false,
                ComposableLambdaUtils.composableLambda(composer, 254981379) { root_paddingValues: Any, root_systemBars: SystemBarSize, composer: Composer, changed: Int ->
                    val root_systemBars_changed = changed
                    // The 0x70 bits are filled in only when the caller left them zero, so a value
                    // the caller already supplied is kept.
                    val dirty = if ((root_systemBars_changed and 0x70) == 0) {
                        root_systemBars_changed or (if (composer.F(root_systemBars)) 0x20 else 0x10)
                    } else {
                        root_systemBars_changed
                    }
                    if ((dirty and 0x2d1) == 144 && composer.q()) {
                        composer.t()
                    } else {
                        val modifier = Modifier

                        // Column: toolbar, illustration, status description and action button
                        val columnModifier = g1_2.d(modifier)
                        composer.e(-483455358)
                        val columnMeasurePolicy = m_2.a(androidx.compose.ui.a_2.a_3.m, composer)
                        composer.e(-1323940314)
                        val columnDensity = composer.G(r0.e_4)
                        val columnLayoutDirection = composer.G(r0.k_3)
                        val columnViewConfiguration = composer.G(r0.o_3)
                        val constructor = androidx.compose.ui.node.f_2.a_2.b_4
                        val columnSkippableUpdate = DrawableUtils.materializerOf(columnModifier)
                        if (composer.s() !is androidx.compose.runtime.d<*>) {
                            DrawableUtils.invalidApplier()
                        }
                        composer.p()
                        if (composer.j()) {
                            composer.z(constructor)
                        } else {
                            composer.v()
                        }
                        composer.r()
                        val setMeasurePolicy = androidx.compose.ui.node.f_2.a_2.e_4
                        AppUtils.setNodeValue(composer, columnMeasurePolicy, setMeasurePolicy)
                        val setDensity = androidx.compose.ui.node.f_2.a_2.d_3
                        AppUtils.setNodeValue(composer, columnDensity, setDensity)
                        val setLayoutDirection = androidx.compose.ui.node.f_2.a_2.f
                        AppUtils.setNodeValue(composer, columnLayoutDirection, setLayoutDirection)
                        val setViewConfiguration = androidx.compose.ui.node.f_2.a_2.g
                        android.support.v4.media.e_2.n(
                            0,
                            columnSkippableUpdate,
                            LayoutUtils.updateViewConfiguration(composer, columnViewConfiguration, setViewConfiguration, composer),
                            composer,
                            2058660585,
                            -1163856341,
                        )

                        toolbar(
                            null,
                            DrawableUtils.stringResource(R.string.app_View_on_PC, composer),
                            0, 0L, 0L, 0L,
                            root_systemBars.statusDpHeight,
                            null, null,
                            composer, 0, 445,
                        )
                        // With no Wi-Fi the no-Wi-Fi image always wins, whatever ftpOn holds.
                        u1_2.a(
                            PainterUtils.painterResource(
                                if (viewModel.isWifiConnected) {
                                    if (ftpOn.value) R.drawable.app_svg_view_on_pc_on
                                    else R.drawable.app_svg_view_on_pc_off
                                } else {
                                    R.drawable.app_svg_view_on_pc_no_wifi
                                },
                                composer,
                            ),
                            null,
                            ComposableLambdaUtils.aspectRatio(g1_2.e(modifier, 1.0f), 2.1686747f),
                            null, null, 0.0f, null,
                            composer, 440, 120,
                        )

                        // Box holding the status description
                        val boxModifier = g1_2.f(androidx.compose.animation.b_2.z(modifier, 1.0f))
                        composer.e(733328855)
                        val boxMeasurePolicy = androidx.compose.foundation.layout.e_2.c(androidx.compose.ui.a_2.a_3.a, false, composer)
                        composer.e(-1323940314)
                        val boxDensity = composer.G(r0.e_4)
                        val boxLayoutDirection = composer.G(r0.k_3)
                        val boxViewConfiguration = composer.G(r0.o_3)
                        val boxSkippableUpdate = DrawableUtils.materializerOf(boxModifier)
                        if (composer.s() !is androidx.compose.runtime.d<*>) {
                            DrawableUtils.invalidApplier()
                        }
                        composer.p()
                        if (composer.j()) {
                            composer.z(constructor)
                        } else {
                            composer.v()
                        }
                        android.support.v4.media.e_2.n(
                            0,
                            boxSkippableUpdate,
                            androidx.activity.e_2.n(
                                composer, composer, boxMeasurePolicy, setMeasurePolicy,
                                composer, boxDensity, setDensity,
                                composer, boxLayoutDirection, setLayoutDirection,
                                composer, boxViewConfiguration, setViewConfiguration,
                                composer,
                            ),
                            composer,
                            2058660585,
                            -2137368960,
                        )
                        // Each e(...) in this block is closed by a D() in the same branch. Keep
                        // every path balanced, or the later closes fall out of step.
                        if (viewModel.isWifiConnected) {
                            composer.e(-254761427)
                            if (ftpOn.value) {
                                composer.e(-254761353)
                                val config = ftpConfig.value
                                // The server can be on before its config is published. In that
                                // case the box stays empty instead of failing.
                                if (config != null) {
                                    ServerInfo(config, composer, 8, 0)
                                }
                                composer.D()
                            } else {
                                composer.e(-254761192)
                                PcOffDescription(composer, 0)
                                composer.D()
                            }
                            composer.D()
                        } else {
                            composer.e(-254761089)
                            ConnectToWifiDescription(composer, 0)
                            composer.D()
                        }
                        // These closing calls pair with the box and column groups opened above.
                        // Their number and order must match those opens.
                        composer.D()
                        composer.D()
                        composer.E()
                        composer.D()
                        composer.D()

                        // The label follows the same three cases as the image: no Wi-Fi, server
                        // on, server off.
                        val text: String
                        if (viewModel.isWifiConnected) {
                            composer.e(442094251)
                            if (ftpOn.value) {
                                composer.e(442094288)
                                text = DrawableUtils.stringResource(R.string.app_ftp_turn_off, composer)
                                composer.D()
                            } else {
                                composer.e(442094396)
                                text = DrawableUtils.stringResource(R.string.app_ftp_turn_on, composer)
                                composer.D()
                            }
                            composer.D()
                        } else {
                            composer.e(442094525)
                            text = DrawableUtils.stringResource(R.string.app_Connect_to_Wifi, composer)
                            composer.D()
                        }
                        val horizontalPadding = 30f
                        val buttonModifier = g1_2.f(
                            ComposableLambdaUtils.padding(modifier, horizontalPadding, 0.0f, horizontalPadding, 36f, 2)
                        )
                        // The button is disabled while a start is in progress, so a second tap
                        // cannot bind again.
                        val enabled = !ftpConnecting.value
                        PrimaryTextButton(
                            text,
                            buttonModifier,
                            0.0f, 0L, 0L,
                            enabled,
                            null,
                            {
                                // Toggles the FTP server, or opens the Wi-Fi settings when not connected
                                if (viewModel.isWifiConnected) {
                                    // This reads the flow at tap time rather than the State
                                    // captured for drawing, so the action uses the latest value.
                                    if (viewModel.ftpOn.value) {
                                        // stop service
                                        FtpServiceController.unbindService2()
                                    } else {
                                        // When Wi-Fi is up but no address is known yet, the tap
                                        // does nothing.
                                        viewModel.ipAddress?.let {
                                            // start service
                                            val config = FtpEntity(
                                                port = 3721,
                                                hostname = it,
                                                username = "trustfile2pc",
                                                password = FtpServiceController.numberFormat.format(
                                                    SecureRandom().nextInt()
                                                ).toString(),
                                                directory = getPrimaryPath(),
                                            )
                                            // This is set before binding so the button turns
                                            // disabled right away.
                                            FtpServiceController.runningState.value = true
                                            val serviceConnection = FtpServiceController.serviceConnection
                                            val applicationContext = AppUtils.application().applicationContext
                                            val serviceIntent = Intent(applicationContext, FtpService::class.java)
                                            serviceIntent.putExtra("args_config", config)
                                            // Binding goes through the application context, so it
                                            // is not tied to this screen. BIND_AUTO_CREATE creates
                                            // the service if it is not running.
                                            AppUtils.application().applicationContext.bindService(
                                                serviceIntent,
                                                serviceConnection,
                                                Context.BIND_AUTO_CREATE,
                                            )
                                        }
                                    }
                                } else {
                                    // FLAG_ACTIVITY_NEW_TASK is required because this starts an
                                    // activity from the application context, not from an activity.
                                    viewModel.application.startActivity(
                                        Intent(Settings.ACTION_WIFI_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    )
                                }
                            },
                            null,
                            0L, 0L, 0.0f, 0.0f,
                            composer, 48, 0, 8028,
                        )
                        androidx.activity.p_2.t(composer)
                    }
                },
                composer, 805306368, 511,
            )
        }
    }
}
