/*
 * Sets up a PermissionRequester for all-files access from the library screen. When invoked, it
 * installs two rationale callbacks and then starts the request with requestManageStorage(result).
 * Each callback receives cancel and confirm lambdas from the requester and builds a dialog with
 * createDialog from the shared permission layout. Each dialog button dismisses the dialog before
 * handing control back through the matching lambda. The callbacks are assigned before the request
 * starts, so any rationale the requester shows during the request already uses these dialogs.
 */
package com.veltanix.file.manager.explorer.utils.permission

import android.graphics.Color
import android.os.Build
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.content.res.Resources
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.permission.PermissionRequester
import com.veltanix.file.manager.explorer.ui.home.library.LibraryFragment
import com.veltanix.file.manager.explorer.utils.createDialog
import common.AppUtils

class AllFilesAccessRequestInit(
    private val fragment: LibraryFragment,
    private val result: PermissionResultCallback
) : (PermissionRequester) -> Unit {
    override fun invoke(requester: PermissionRequester) {
        // The pre-explanation dialog for manage-storage uses Deny and Allow buttons and shows
        // either a static image or a looping animation, depending on the exact SDK level.
        requester.manageStorageRationale = { cancel, confirm ->
            createDialog(R.layout.app_dialog_permission_about, false) { _, dialog ->
                val desc = fragment.getString(R.string.app_permission_all_files_access_pre_explain)
                // Passes three values to AppUtils.highlightText: the full description, a
                // foreground span in the resolved colour, and the All Files Access label. Its
                // return value becomes the text of tv_desc.
                val colorLatitude = AppUtils.highlightText(
                    desc,
                    // Primary color of the app, white if it cannot be resolved
                    ForegroundColorSpan(try {
                        // The two-argument getColor(id, theme) exists only from API 23 (M), so
                        // older devices fall back to the deprecated one-argument overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppUtils.getAppContext().resources.getColor(R.color.app_color_primary, null)
                        else AppUtils.getAppContext().resources.getColor(R.color.app_color_primary)
                    } catch (error: Exception) {
                        // Any exception, such as a missing colour resource, is printed and
                        // replaced with white, so the dialog is still built.
                        error.printStackTrace()
                        Color.WHITE
                    }),
                    fragment.getString(R.string.app_All_Files_Access)
                )
                dialog.findView<TextView>(R.id.tv_desc).text = colorLatitude
                dialog.setTextById(R.id.tv_cancel, R.string.app_Deny)
                dialog.setTextById(R.id.tv_confirm, R.string.app_Allow)
                // Dismissing first removes the dialog before the requester's cancel continuation
                // runs, so the dialog does not stay on screen behind whatever follows.
                dialog.findView<View>(R.id.tv_cancel).setOnClickListener {
                    dialog.dismiss()
                    cancel()
                }
                dialog.findView<View>(R.id.tv_confirm).setOnClickListener {
                    dialog.dismiss()
                    confirm()
                }
                // The match is on equality: only API 30 takes the image branch. Both lower and
                // higher levels play the animation.
                when (Build.VERSION.SDK_INT) {
                    // Android 11 shows a static image instead of the animation
                    Build.VERSION_CODES.R -> {
                        dialog.findView<LottieAnimationView>(R.id.lottie).setImageResource(2131165328)
                    }

                    else -> {
                        // Only the top padding changes, to applyDimension of 20 with unit COMPLEX_UNIT_DIP,
                        // truncated to Int. Left, right and bottom keep their current values.
                        dialog.findView<LottieAnimationView>(R.id.lottie).run {
                            // Uses the system display metrics, not the view's context. For
                            // example, at density 2.75 the 20dp padding becomes 55px, and at
                            // density 1.5 it becomes 30px.
                            setPadding(
                                paddingLeft,
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    20f, Resources.getSystem().displayMetrics
                                )
                                    .toInt(),
                                paddingRight,
                                paddingBottom
                            )
                            // Image assets referenced by the animation JSON are looked up under
                            // this assets folder.
                            setImageAssetsFolder("lottie/images")
                            setAnimation("lottie/request_storage_permission_12.json")
                            // A repeat count of -1 is LottieDrawable.INFINITE, so the animation
                            // loops until the view goes away. RESTART makes each loop begin from
                            // the first frame rather than play in reverse.
                            repeatCount = -1
                            repeatMode = LottieDrawable.RESTART
                            playAnimation()
                        }
                    }
                }
            }
        }

        // The general rationale dialog uses the same layout with a different description and
        // Cancel and Grant buttons, and it shows no animation.
        requester.permissionRationale = { cancel, confirm ->
            createDialog(R.layout.app_dialog_permission_about, false) { _, dialog ->
                val desc = fragment.getString(R.string.app_permission_all_files_access_rationale)
                val colorLatitude = AppUtils.highlightText(
                    desc,
                    ForegroundColorSpan(try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppUtils.getAppContext().resources.getColor(R.color.app_color_primary, null)
                        else AppUtils.getAppContext().resources.getColor(R.color.app_color_primary)
                    } catch (error: Exception) {
                        error.printStackTrace()
                        Color.WHITE
                    }),
                    fragment.getString(R.string.app_All_Files_Access)
                )
                dialog.findView<TextView>(R.id.tv_desc).text = colorLatitude
                dialog.setTextById(R.id.tv_cancel, R.string.app_Cancel)
                dialog.setTextById(R.id.tv_confirm, R.string.app_Grant)
                // GONE removes the animation view from layout entirely, so it takes up no space in
                // this dialog.
                dialog.findView<View>(R.id.lottie).visibility = View.GONE
                dialog.findView<View>(R.id.tv_cancel).setOnClickListener {
                    dialog.dismiss()
                    cancel()
                }
                dialog.findView<View>(R.id.tv_confirm).setOnClickListener {
                    dialog.dismiss()
                    confirm()
                }
            }
        }
        // Passes the shared result callback, which receives the outcome of the manage-storage
        // request.
        requester.requestManageStorage(result)
    }


}
