/*
 * Wraps an optional NavController in ready-made navigation actions, and it holds no state beyond
 * that controller. Most actions are lambda properties that navigate to a fixed route string, so
 * callers can pass them around as function values. The two create-connection functions first build
 * a route with query parameters through buildQuery and then navigate to it. Every action navigates
 * through navigateWithDefaultOptions.
 */
package com.veltanix.file.manager.explorer.ui.navigation

import androidx.navigation.NavController
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.base.utils.buildQuery
import com.veltanix.file.manager.explorer.base.utils.navigateWithDefaultOptions

// Navigation actions for the app's screens; each one does nothing when no controller is set.
class AppNavigator(val navController: NavController?) {
    val ftpScanScreen = {
        navController?.navigateWithDefaultOptions("FtpScanScreen")
    }

    val sftpScanScreen = {
        navController?.navigateWithDefaultOptions("SftpScanScreen")
    }

    val sftpChooseSshKeyScreen = {
        navController?.navigateWithDefaultOptions("SftpChooseSshKeyScreen")
    }

    val smbScanScreen = {
        navController?.navigateWithDefaultOptions("SmbScanScreen")
    }

    /**
     * The protocol is sent as its enum name and the port as a decimal string, so 21 becomes "21".
     * Nullable values go to buildQuery unchanged.
     */
    fun navigateToFtpCreateConnection(protocol: Protocol?, hostName: String?, address: String?, port: Int?) {
        navController?.let {
            val route = "FtpCreateConnectionScreen"
            buildQuery(
                route,
                "protocol" to protocol?.name,
                "HostName" to hostName,
                "address" to address,
                "port" to port?.toString()
            ).also { endpoint -> it.navigateWithDefaultOptions(endpoint) }
        }
    }

    /**
     * Builds the same query as the FTP variant, minus the protocol key.
     */
    fun navigateToSmbCreateConnection(hostName: String?, address: String?, port: Int?) {
        navController?.let {
            val route = "SmbCreateConnectionScreen"
            buildQuery(
                route,
                "HostName" to hostName,
                "address" to address,
                "port" to port?.toString()
            ).also { endpoint -> it.navigateWithDefaultOptions(endpoint) }
        }
    }

    val categoryDownloadsListScreen = {
        navController?.navigateWithDefaultOptions("CategoryDownloadsListScreen")
    }

    val categoryAppScreen = {
        navController?.navigateWithDefaultOptions("CategoryAppScreen")
    }

    val settingsScreen = {
        navController?.navigateWithDefaultOptions("SettingsScreen")
    }

    val aboutScreen = {
        navController?.navigateWithDefaultOptions("AboutScreen")
    }

    val languageSettingScreen = {
        navController?.navigateWithDefaultOptions("LanguageSettingScreen")
    }

    val viewOnPcScreen = {
        navController?.navigateWithDefaultOptions("ViewOnPcScreen")
    }

}
