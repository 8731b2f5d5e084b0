/*
 * Inflates the app_dialog_new_feature_local_net layout and wraps its root in a ViewBinding.
 * inflate confirms, in a fixed order, that five child views exist with the expected widget types,
 * throws on the first one absent, and then builds the binding around the root ConstraintLayout
 * that getRoot returns.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

import androidx.viewbinding.ViewBindings;

public final class AppDialogNewFeatureLocalNetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public AppDialogNewFeatureLocalNetBinding(@NonNull final ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDialogNewFeatureLocalNetBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the tree unattached and without parent layout
    // params, so the caller must add getRoot() to a container itself.
    final View root = inflater.inflate(R.layout.app_dialog_new_feature_local_net, null, false);
    // id is reused for each lookup so the failure branch always names the view being checked at
    // that moment.
    int id = R.id.bg;
    final ImageView bg = (ImageView) ViewBindings.findChildViewById(root, id);
    if (bg == null) {
      // getResourceName turns the int id into its "package:id/bg" name for the message; later
      // views are checked only if this one passes.
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.iv_close;
    final ImageView ivClose = (ImageView) ViewBindings.findChildViewById(root, id);
    if (ivClose == null) {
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
    id = R.id.tv_title;
    final TextView tvTitle = (TextView) ViewBindings.findChildViewById(root, id);
    if (tvTitle == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the layout's root element is not a ConstraintLayout.
    return new AppDialogNewFeatureLocalNetBinding((ConstraintLayout) root);
  }
}
