/*
 * Inflates the app_fragment_choose_ssh_key_file layout and binds its TfListView and path_indicator
 * ComposeView alongside the root ConstraintLayout. inflate requires app_toolbar, list_view and
 * path_indicator to be present with the expected types, throws on the first absent one, and
 * otherwise passes the root and the two stored views to the constructor.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.recyclerview.TfListView;
import com.veltanix.file.manager.explorer.widget.toolbar.BaseToolbar;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentChooseSshKeyFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TfListView listView;

  @NonNull
  public final ComposeView pathIndicator;

  public AppFragmentChooseSshKeyFileBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TfListView listView, @NonNull final ComposeView pathIndicator) {
    this.rootView = rootView;
    this.listView = listView;
    this.pathIndicator = pathIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentChooseSshKeyFileBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflated with a null parent and attachToRoot false, so the tree is detached until the caller
    // adds getRoot() to a container.
    final View root = inflater.inflate(R.layout.app_fragment_choose_ssh_key_file, null, false);
    int id = R.id.app_toolbar;
    // The toolbar must exist and be a BaseToolbar, yet it is not passed on, so the binding exposes
    // no field for it.
    final BaseToolbar appToolbar = (BaseToolbar) ViewBindings.findChildViewById(root, id);
    if (appToolbar == null) {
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
    // Throws ClassCastException if the top element of the layout is not a ConstraintLayout.
    return new AppFragmentChooseSshKeyFileBinding((ConstraintLayout) root, listView, pathIndicator);
  }
}
