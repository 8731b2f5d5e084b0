/*
 * Inflates the app_dialog_permission_about layout and wraps its root ConstraintLayout in a
 * ViewBinding. inflate checks, one after another, that block_permission_list, lottie, tv_cancel,
 * tv_confirm and tv_desc are present with the expected types, throwing on the first absent one;
 * only the root is handed to the constructor and later returned by getRoot.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.veltanix.file.manager.explorer.R;

import androidx.viewbinding.ViewBindings;

public final class AppDialogPermissionAboutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public AppDialogPermissionAboutBinding(@NonNull final ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDialogPermissionAboutBinding inflate(@NonNull final LayoutInflater inflater) {
    // The tree is inflated detached (null parent, attachToRoot false), so no parent layout params
    // are applied and the caller attaches getRoot() itself.
    final View root = inflater.inflate(R.layout.app_dialog_permission_about, null, false);
    int id = R.id.block_permission_list;
    final LinearLayout blockPermissionList = (LinearLayout) ViewBindings.findChildViewById(root, id);
    if (blockPermissionList == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.lottie;
    // The cast requires the lottie view to be a LottieAnimationView or a subclass; any other
    // widget type under that id throws ClassCastException here rather than returning a binding.
    final LottieAnimationView lottie = (LottieAnimationView) ViewBindings.findChildViewById(root, id);
    if (lottie == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tv_cancel;
    final TextView tvCancel = (TextView) ViewBindings.findChildViewById(root, id);
    if (tvCancel == null) {
      // Example: if tv_cancel is absent, the message reads "Missing required view with ID: "
      // followed by its "package:id/tv_cancel" name, and tv_confirm and tv_desc are never looked
      // up.
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tv_confirm;
    final TextView tvConfirm = (TextView) ViewBindings.findChildViewById(root, id);
    if (tvConfirm == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tv_desc;
    final TextView tvDesc = (TextView) ViewBindings.findChildViewById(root, id);
    if (tvDesc == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AppDialogPermissionAboutBinding((ConstraintLayout) root);
  }
}
