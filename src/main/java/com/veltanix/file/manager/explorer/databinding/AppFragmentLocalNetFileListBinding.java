/*
 * Inflates the local network file list screen and checks that eight child views are present before
 * returning a binding that holds only the root ConstraintLayout. None of the toolbar, list,
 * Compose bars or path indicator is kept as a field, so callers reach them through root. If a view
 * is absent, a NullPointerException names it, so a layout edit that drops or renames one of these
 * ids fails on the first inflate.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.recyclerview.TfListView;
import com.veltanix.file.manager.explorer.widget.toolbar.BaseToolbar;

public final class AppFragmentLocalNetFileListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  public AppFragmentLocalNetFileListBinding(@NonNull ConstraintLayout root) {
    this.root = root;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppFragmentLocalNetFileListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the view is created detached, and layout params
    // declared on the XML root are not generated; whoever adds this root to a container must
    // supply them.
    View rootView = inflater.inflate(R.layout.app_fragment_local_net_file_list, null, false);
    int id;
    // Each step stores the id it is about to check before the lookup, so a break leaves id naming
    // the first absent view. For example, if app_toolbar is found but bottom_shadow is not, the
    // exception reports bottom_shadow and the remaining six are never searched.
    missingId: {
      id = R.id.app_toolbar;
      BaseToolbar appToolbar = (BaseToolbar) ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }

      id = R.id.bottom_shadow;
      View bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.divider_under_path;
      View dividerUnderPath = ViewBindings.findChildViewById(rootView, id);
      if (dividerUnderPath == null) {
        break missingId;
      }

      id = R.id.file_action_bar;
      ComposeView fileActionBar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (fileActionBar == null) {
        break missingId;
      }

      id = R.id.list_view;
      TfListView listView = (TfListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.menu_file_operate;
      ComposeView menuFileOperate = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (menuFileOperate == null) {
        break missingId;
      }

      id = R.id.paste_bar;
      ComposeView pasteBar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (pasteBar == null) {
        break missingId;
      }

      id = R.id.path_indicator;
      ComposeView pathIndicator = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (pathIndicator == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-id error.
      return new AppFragmentLocalNetFileListBinding((ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
