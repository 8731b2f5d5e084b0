/*
 * Shows an inflated layout as a dialog, with the caller supplying the layout, a binding callback
 * and an optional setup hook. The setup hook runs first in onCreate. onCreateView inflates the
 * layout, stores it in contentView and passes it to convert. onStart then sets dim, gravity,
 * animation, width and cancelability on the window, and onDestroyView clears the stored view.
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
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.DisplayUtils

class LayoutDialog(
    val layoutRes: Int,
    val convert: (View, LayoutDialog) -> Unit,
    val onCreated: (LayoutDialog.() -> Unit)?,
) : DialogFragment() {
    /**
     * Zero lets onStart choose by gravity. Once chosen, the value sticks for later starts.
     */
    var animStyle = 0
    var widthMargin = -1
    /**
     * Non-null only from inflation until onDestroyView clears it. findView throws outside that window.
     */
    var contentView: View? = null
    val widthMode = ViewGroup.LayoutParams.MATCH_PARENT
    val height = ViewGroup.LayoutParams.WRAP_CONTENT
    val dimAmount = 0.5f
    var gravity: Int = Gravity.CENTER
    @set:JvmName("setCancelableFlag")
    var cancelable = true
    val themeStyle = R.style.AppBaseDialogStyle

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

    /**
     * The double-bang throws if called outside the inflated window or if the id is not in the
     * layout.
     */
    fun <T : View> findView(@IdRes id: Int): T {
        return contentView?.findViewById<T>(id)!!
    }

    fun setTextById(@IdRes id: Int, @StringRes textRes: Int) {
        findView<TextView>(id).setText(textRes)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreated?.invoke(this)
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
        // An instance built with the no-arg constructor has layoutRes 0. It inflates nothing and
        // dismisses itself instead.
        if (layoutRes == 0) {
            dismissAllowingStateLoss()
            return null
        }
        // Passing false sizes the view with container's params without attaching it, which
        // DialogFragment does itself.
        contentView = inflater.inflate(layoutRes, container, false)
        convert(contentView!!, this@LayoutDialog)
        return contentView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
    }

    /**
     * The fragment framework recreates fragments through this no-arg constructor, so a restored
     * instance has no layout or callbacks.
     */
    constructor() : this(0, { _, _ -> }, null)
}
