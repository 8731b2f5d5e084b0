/*
 * Builds the dialog that asks the user to grant storage access manually and returns the
 * DialogFragment produced by createDialog. Instead of a highlighted description, it hides the
 * animation and adds one row to the block_permission_list container. That row names the permission
 * needed: All Files Access on API 30 and above, Storage Permission below it. Cancel and Confirm
 * each dismiss the dialog and then call the lambda passed to invoke.
 */
package com.veltanix.file.manager.explorer.utils.permission

import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.content.res.Resources
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.utils.createDialog
import common.AppUtils

class ManualStoragePermissionLauncher(private val fragment: Fragment) :
    (() -> Unit, () -> Unit) -> DialogFragment {

    override fun invoke(cancel: () -> Unit, confirm: () -> Unit): DialogFragment {
        return createDialog(R.layout.app_dialog_permission_about, false) { _, dialog ->
            dialog.setTextById(R.id.tv_desc, R.string.app_permission_need_storage)
            //cancel
            dialog.setTextById(R.id.tv_cancel, R.string.app_Cancel)
            dialog.findView<View>(R.id.tv_cancel).setOnClickListener {
                dialog.dismiss()
                cancel()
            }

            //confirm
            dialog.setTextById(R.id.tv_confirm, R.string.app_Grant)
            dialog.findView<View>(R.id.tv_confirm).setOnClickListener {
                dialog.dismiss()
                confirm()
            }

            dialog.findView<View>(R.id.lottie).visibility = View.GONE
            // The container is made visible because the permission row is added to it. Without
            // this the row would be attached but not shown.
            dialog.findView<View>(R.id.block_permission_list).visibility = View.VISIBLE
            val permissionBlock =
                dialog.findView<LinearLayout>(R.id.block_permission_list)

            // The row is created with the fragment's context and added at full width and wrapped
            // height. Each invocation builds a fresh dialog, so each dialog gets exactly one row.
            permissionBlock.addView(TextView(fragment.requireContext()).apply {

                // The text appearance is applied first, so the setTextColor call below overrides
                // any colour the style sets.
                TextViewCompat.setTextAppearance(this, R.style.AppTextStyleHeadDisplay1)
                // Primary color of the app, white if it cannot be resolved
                setTextColor(
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppUtils.getAppContext().resources.getColor(R.color.app_color_primary, null)
                        else AppUtils.getAppContext().resources.getColor(R.color.app_color_primary)
                    } catch (error: Exception) {
                        error.printStackTrace()
                        Color.WHITE
                    }
                )
                // Sets the gap between the folder icon and the label to applyDimension of 12 with unit
                // COMPLEX_UNIT_DIP, truncated to Int.
                compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
                    .toInt()
                // Uses start-relative placement, so the folder icon sits on the right in
                // right-to-left layouts. The zeros leave the top, end and bottom without a
                // drawable.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.app_svg_file_dir,
                    0,
                    0,
                    0
                )

                // API 30 (R) is where the manage-all-files permission exists, so older devices are
                // shown the classic storage permission name.
                setText(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) R.string.app_All_Files_Access
                    else R.string.app_Storage_Permission
                )
            }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT

            )

        }

    }
}
