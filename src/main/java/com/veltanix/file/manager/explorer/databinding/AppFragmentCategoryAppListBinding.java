/*
 * Inflates the app_fragment_category_app_list layout and holds its root ConstraintLayout plus four
 * children: a plain bottom_shadow View, a TfListView and the menu_file_operate and paste_bar
 * ComposeViews. inflate verifies each id in turn, throwing on the first absent one, and then hands
 * all five views to the constructor; the fields are final, so a binding stays tied to the one tree
 * it was built from.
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

public final class AppFragmentCategoryAppListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget type under bottom_shadow is accepted without a cast.
   */
  @NonNull
  public final View bottomShadow;

  @NonNull
  public final TfListView listView;

  @NonNull
  public final ComposeView menuFileOperate;

  @NonNull
  public final ComposeView pasteBar;

  public AppFragmentCategoryAppListBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final View bottomShadow, @NonNull final TfListView listView,
      @NonNull final ComposeView menuFileOperate, @NonNull final ComposeView pasteBar) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.listView = listView;
    this.menuFileOperate = menuFileOperate;
    this.pasteBar = pasteBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentCategoryAppListBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflated detached: null parent and attachToRoot false, so the caller attaches getRoot()
    // itself.
    final View root = inflater.inflate(R.layout.app_fragment_category_app_list, null, false);
    int id = R.id.bottom_shadow;
    // The lookup searches only within root's descendants, so an id that this layout does not
    // contain yields null and triggers the exception below.
    final View bottomShadow = ViewBindings.findChildViewById(root, id);
    if (bottomShadow == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.list_view;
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
    id = R.id.paste_bar;
    final ComposeView pasteBar = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (pasteBar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Example: if paste_bar were absent the method would throw before reaching this line, naming
    // "package:id/paste_bar", and no binding would be built.
    return new AppFragmentCategoryAppListBinding((ConstraintLayout) root, bottomShadow, listView,
        menuFileOperate, pasteBar);
  }
}
