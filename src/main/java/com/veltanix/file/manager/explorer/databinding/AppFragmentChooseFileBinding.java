/*
 * Inflates the app_fragment_choose_file layout and binds five children of its root
 * ConstraintLayout: the block_bottom FrameLayout, the iv_add_dir ImageView, a TfListView, the
 * path_indicator ComposeView and the tv_confirm TextView. inflate checks six ids in a fixed order,
 * throwing a NullPointerException that names the first one absent, then builds the binding from
 * the root and those five views.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.recyclerview.TfListView;
import com.veltanix.file.manager.explorer.widget.toolbar.BaseToolbar;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentChooseFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout blockBottom;

  @NonNull
  public final ImageView ivAddDir;

  @NonNull
  public final TfListView listView;

  @NonNull
  public final ComposeView pathIndicator;

  @NonNull
  public final TextView tvConfirm;

  public AppFragmentChooseFileBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final FrameLayout blockBottom, @NonNull final ImageView ivAddDir,
      @NonNull final TfListView listView, @NonNull final ComposeView pathIndicator,
      @NonNull final TextView tvConfirm) {
    this.rootView = rootView;
    this.blockBottom = blockBottom;
    this.ivAddDir = ivAddDir;
    this.listView = listView;
    this.pathIndicator = pathIndicator;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentChooseFileBinding inflate(@NonNull final LayoutInflater inflater) {
    // Null parent and attachToRoot false give a detached tree with no parent layout params; the
    // caller attaches getRoot().
    final View root = inflater.inflate(R.layout.app_fragment_choose_file, null, false);
    int id = R.id.app_toolbar;
    // app_toolbar must exist as a BaseToolbar for inflate to succeed, but the found view is not
    // passed to the constructor, so it has no field on the binding.
    final BaseToolbar appToolbar = (BaseToolbar) ViewBindings.findChildViewById(root, id);
    // If this check fails, the method throws before any later id is looked up, so a layout lacking
    // both app_toolbar and tv_confirm reports only app_toolbar.
    if (appToolbar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.block_bottom;
    final FrameLayout blockBottom = (FrameLayout) ViewBindings.findChildViewById(root, id);
    if (blockBottom == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.iv_add_dir;
    final ImageView ivAddDir = (ImageView) ViewBindings.findChildViewById(root, id);
    if (ivAddDir == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.list_view;
    final TfListView listView = (TfListView) ViewBindings.findChildViewById(root, id);
    if (listView == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.path_indicator;
    final ComposeView pathIndicator = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (pathIndicator == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tv_confirm;
    // tv_confirm is checked last; when it is the only id absent, every earlier lookup has already
    // run and the message names "package:id/tv_confirm".
    final TextView tvConfirm = (TextView) ViewBindings.findChildViewById(root, id);
    if (tvConfirm == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast throws ClassCastException if the layout's top element is not a
    // ConstraintLayout; argument order follows the constructor: blockBottom, ivAddDir, listView,
    // pathIndicator, tvConfirm.
    return new AppFragmentChooseFileBinding((ConstraintLayout) root, blockBottom, ivAddDir, listView,
        pathIndicator, tvConfirm);
  }
}
