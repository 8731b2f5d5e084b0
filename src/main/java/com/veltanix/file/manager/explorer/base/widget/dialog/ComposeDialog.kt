/*
 * Hosts a Compose lambda inside a DialogFragment whose window is sized, positioned and animated in
 * onStart. onCreate drops the title and applies the base dialog style. onCreateView wraps content
 * in a ComposeView. Each onStart then sets dim, gravity, animation, width and cancelability on the
 * window.
 */
package com.veltanix.file.manager.explorer.base.widget.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.DisplayUtils

class ComposeDialog : DialogFragment() {
    /**
     * Zero means onStart picks an animation from gravity and stores it. Any other value is used as
     * given.
     */
    var animStyle = 0
    /**
     * This is the pixels kept free on each side. A negative value means full screen width.
     */
    var widthMargin = -1
    val widthMode = ViewGroup.LayoutParams.MATCH_PARENT
    val height = ViewGroup.LayoutParams.WRAP_CONTENT
    val dimAmount = 0.5f
    var gravity: Int = Gravity.CENTER
    /**
     * The JvmName keeps this setter from clashing with DialogFragment.setCancelable. onStart
     * copies the value to both fragment and dialog.
     */
    @set:JvmName("setCancelableFlag")
    var cancelable = true
    val themeStyle = R.style.AppBaseDialogStyle


    /**
     * This must be assigned before the view is composed, or reading it throws.
     */
    lateinit var content: @Composable () -> Unit

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val activity = requireActivity()
            val attributes = window.attributes
            attributes.dimAmount = dimAmount
            when (gravity) {
                Gravity.LEFT, Gravity.START -> R.style.AppBaseDialogAnimStyleLeft
                Gravity.RIGHT, Gravity.END -> R.style.AppBaseDialogAnimStyleRight
                Gravity.TOP -> R.style.AppBaseDialogAnimStyleTop
                Gravity.BOTTOM -> R.style.AppBaseDialogAnimStyleBottom
                else -> R.style.AppBaseDialogAnimStyleCenter
            }.takeIf { animStyle == 0 }?.let { animStyle = it }
            attributes.gravity = gravity
            when {
                // For example, a 1080-pixel screen with widthMargin 24 gives a 1032-pixel window.
                widthMargin >= 0 -> {
                    attributes.width =
                        DisplayUtils.screenSize(activity).width - widthMargin * 2
                }
                widthMode == WRAP_CONTENT -> {
                    attributes.width = WRAP_CONTENT
                }
                widthMode == MATCH_PARENT -> {
                    attributes.width = DisplayUtils
                        .screenSize(activity).width
                }
            }
            attributes.height = height
            window.setWindowAnimations(animStyle)
            window.attributes = attributes
        }
        isCancelable = cancelable
        dialog?.setCancelable(cancelable)
    }

    fun showSafely(manager: FragmentManager) {
        try {
            // FragmentManager throws IllegalStateException when showing after state is saved. The
            // exception is printed and the dialog simply does not appear.
            show(manager, "")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentManager.isLoggingEnabled(Log.VERBOSE)
            .takeIf { it }
            ?.let { this.toString() }
        // The title bar is dropped and, when set, the theme style applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, themeStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(inflater.context)
            .apply {
                this.setContent {
                    content()
                }
            }
    }

}
