/*
 * Inflates the app_fragment_file_list layout and binds seven of its children beside the root
 * ConstraintLayout: a divider View, a TfListView and five ComposeViews (file_action_bar,
 * menu_file_operate, net_menu, paste_bar, path_indicator). inflate checks nine ids in a fixed
 * order, throws a NullPointerException naming the first one absent, and only then constructs the
 * binding; bottom_shadow and divider_under_path are required by that check but not stored.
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

import androidx.viewbinding.ViewBindings;

/**
 * Fields are public final and set once in the constructor, so a binding always refers to the views
 * of the tree it was built from.
 */
public final class AppFragmentFileListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Plain View, so dividerBottom accepts any widget type found under divider_bottom; no cast is
   * made for it.
   */
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ComposeView fileActionBar;

  @NonNull
  public final TfListView listView;

  @NonNull
  public final ComposeView menuFileOperate;

  @NonNull
  public final ComposeView netMenu;

  @NonNull
  public final ComposeView pasteBar;

  @NonNull
  public final ComposeView pathIndicator;

  public AppFragmentFileListBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final View dividerBottom, @NonNull final ComposeView fileActionBar,
      @NonNull final TfListView listView, @NonNull final ComposeView menuFileOperate,
      @NonNull final ComposeView netMenu, @NonNull final ComposeView pasteBar,
      @NonNull final ComposeView pathIndicator) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.fileActionBar = fileActionBar;
    this.listView = listView;
    this.menuFileOperate = menuFileOperate;
    this.netMenu = netMenu;
    this.pasteBar = pasteBar;
    this.pathIndicator = pathIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentFileListBinding inflate(@NonNull final LayoutInflater inflater) {
    // Null parent and attachToRoot false return a detached tree; the caller must attach getRoot()
    // to a container.
    final View root = inflater.inflate(R.layout.app_fragment_file_list, null, false);
    // The checks run in this order: bottom_shadow, divider_bottom, divider_under_path,
    // file_action_bar, list_view, menu_file_operate, net_menu, paste_bar, path_indicator; one
    // missing id stops the rest.
    int id = R.id.bottom_shadow;
    final View bottomShadow = ViewBindings.findChildViewById(root, id);
    if (bottomShadow == null) {
      final String missingId = root.getResources().getResourceName(id);
      // Example: a layout without bottom_shadow throws here with "Missing required view with ID: "
      // plus its "package:id/bottom_shadow" name, and divider_bottom is never examined.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.divider_bottom;
    final View dividerBottom = ViewBindings.findChildViewById(root, id);
    if (dividerBottom == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.divider_under_path;
    final View dividerUnderPath = ViewBindings.findChildViewById(root, id);
    if (dividerUnderPath == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.file_action_bar;
    final ComposeView fileActionBar = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (fileActionBar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.list_view;
    // The TfListView cast throws ClassCastException when list_view holds a different widget type,
    // which surfaces before any missing-view error for the ids after it.
    final TfListView listView = (TfListView) ViewBindings.findChildViewById(root, id);
    if (listView == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.menu_file_operate;
    final ComposeView menuFileOperate = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (menuFileOperate == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.net_menu;
    final ComposeView netMenu = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (netMenu == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.paste_bar;
    final ComposeView pasteBar = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (pasteBar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.path_indicator;
    final ComposeView pathIndicator = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (pathIndicator == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Argument order must match the constructor: root, dividerBottom, fileActionBar, listView,
    // menuFileOperate, netMenu, pasteBar, pathIndicator; four ComposeView parameters sit side by
    // side, so a swap would compile yet bind the wrong view.
    return new AppFragmentFileListBinding((ConstraintLayout) root, dividerBottom, fileActionBar,
        listView, menuFileOperate, netMenu, pasteBar, pathIndicator);
  }
}
