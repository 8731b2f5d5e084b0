/*
 * Opens the View on PC screen when the runtime supports it, and otherwise shows a message dialog
 * through the fragment that hosts the view. Support is checked by reflection. If the view has no
 * controller, navigation receives a null one, and a failure to show the dialog is caught and
 * printed. The click statistic is sent in both branches.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.utils.DialogOutCancelConfig
import com.veltanix.file.manager.explorer.utils.MessageDialogContent
import com.veltanix.file.manager.explorer.utils.sendStatistics
import app.filetype.NetworkType

class ViewOnPcClick(private val view: View) : (NetworkType) -> Unit {
    override fun invoke(type: NetworkType) {
        // ServerSocketChannel.supportedOptions is missing on older systems
        val supported = try {
            // getMethod throws when the method is absent, which lands in the catch and marks the
            // feature as unsupported.
            Class.forName("java.nio.channels.ServerSocketChannel").getMethod("supportedOptions")
            true
        } catch (e: Exception) {
            false
        }
        if (supported) {
            val navController: NavController? = try {
                // findNavController throws IllegalStateException when no controller is attached,
                // and the resulting null is passed to AppNavigator.
                this.view.findNavController()
            } catch (e: IllegalStateException) {
                null
            }
            AppNavigator(navController).viewOnPcScreen.invoke()
        } else {
            val fragment: Fragment? = try {
                FragmentManager.findFragment<Fragment>(this.view)
            } catch (e: IllegalStateException) {
                null
            }
            if (fragment != null) {
                // If there is no fragment or no manager, the old-system message is skipped without
                // any notice.
                val manager = fragment.fragmentManager
                if (manager != null) {
                    val message = getStringSafe(R.string.app_system_too_old_for_function)
                    val dialog: DialogFragment = LayoutDialog(
                        R.layout.app_dialog_confirm,
                        MessageDialogContent(message),
                        DialogOutCancelConfig(true)
                    )
                    try {
                        // show can throw IllegalStateException, for example after the host has
                        // saved its state; the error is only printed.
                        dialog.show(manager, "")
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        sendStatistics("network_click", Pair("type", "view on pc"))
    }
}
