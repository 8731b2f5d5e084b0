/*
 * Drives a single tagged progress dialog from posted ProgressState values: ProgressObserver
 * receives each value, stores it in Compose state, and shows the dialog when expanded is true or
 * dismisses it when false. Because the dialog content reads that stored state, later values update
 * the visible dialog instead of opening another one, and the tag lookup stops a second dialog from
 * being shown while one is attached.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import android.content.res.Resources
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ProgressDialogs {
    val pendingStates = mutableMapOf<Any, Any>()
    var onDismiss: (() -> Unit)? = null

    data class ProgressState(
        val expanded: Boolean,
        val title: String = "",
        val progress: Float = 0f,
        val progressDisplay: String = "",
        val speedDisplay: String = "",
        val auto: Boolean = true,
    )

    /**
     * Holds the activity whose support FragmentManager is used both to look up and to show the
     * dialog under the same tag.
     */
    class ProgressObserver(val activity: AppCompatActivity) : Observer<Any> {
        var progressState by mutableStateOf(ProgressState(expanded = false))
        override fun onChanged(t: Any) {
            // Any posted value that is not a ProgressState makes this cast throw.
            val state = t as ProgressState
            state.toString()
            // Assigned before the show or dismiss branch, so a newly created dialog composes with
            // the latest state and an existing one recomposes with it.
            this.progressState = state
            if (state.expanded) {
                // Show the progress dialog unless one is already attached
                val oldFragment =
                    activity.supportFragmentManager.findFragmentByTag("com.veltanix.file.manager.explorer.widget.dialog.ProgressDialog")
                // A new dialog is created only when nothing under the tag is a ComposeDialog;
                // otherwise only the state assignment above takes effect.
                if (oldFragment !is ComposeDialog) {
                    val fragment = ComposeDialog().apply {
                        cancelable = false
                        widthMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
                        content = {
                            TFTheme {
                                ProgressContent(progressState)
                            }
                        }
                    }
                    fragment.show(activity.supportFragmentManager, "com.veltanix.file.manager.explorer.widget.dialog.ProgressDialog")
                }
            } else {
                // Dismissal is launched through MainScope on the main thread, and
                // dismissAllowingStateLoss does not throw if the activity has already saved its
                // state.
                MainScope().launch {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag("com.veltanix.file.manager.explorer.widget.dialog.ProgressDialog")
                    if (fragment is DialogFragment) {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

}
