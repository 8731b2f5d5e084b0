/*
 * Inflates the app_fragment_category_list layout, whose root is an AutoHideImeConstraintLayout,
 * and binds five children: a toolbar ComposeView, a bottom_shadow View, a TfListView, and
 * menu_file_operate and paste_bar ComposeViews. inflate looks each id up in order, throws a
 * NullPointerException naming the first one absent, and passes all six views to the constructor;
 * getRoot returns the typed root.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.recyclerview.TfListView;
import com.veltanix.file.manager.explorer.base.widget.AutoHideImeConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentCategoryListBinding implements ViewBinding {
  /**
   * Typed as AutoHideImeConstraintLayout rather than ConstraintLayout, so the layout's top element
   * must be that class or a subclass, or the cast in inflate fails.
   */
  @NonNull
  public final AutoHideImeConstraintLayout rootView;

  @NonNull
  public final ComposeView appToolbar;

  @NonNull
  public final View bottomShadow;

  @NonNull
  public final TfListView listView;

  @NonNull
  public final ComposeView menuFileOperate;

  @NonNull
  public final ComposeView pasteBar;

  public AppFragmentCategoryListBinding(@NonNull final AutoHideImeConstraintLayout rootView,
      @NonNull final ComposeView appToolbar, @NonNull final View bottomShadow,
      @NonNull final TfListView listView, @NonNull final ComposeView menuFileOperate,
      @NonNull final ComposeView pasteBar) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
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
  public static AppFragmentCategoryListBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent and attachToRoot false return a tree that is not yet in any hierarchy, so the
    // caller must attach getRoot().
    final View root = inflater.inflate(R.layout.app_fragment_category_list, null, false);
    int id = R.id.app_toolbar;
    final ComposeView appToolbar = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (appToolbar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.bottom_shadow;
    // Plain View with no cast, so any widget type with the bottom_shadow id satisfies this check.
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
    // Because each earlier check exits by throwing, reaching this point means app_toolbar,
    // bottom_shadow, list_view and menu_file_operate were all found.
    if (pasteBar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Order of arguments must match the constructor's parameters; swapping two ComposeViews would
    // compile but bind the wrong views.
    return new AppFragmentCategoryListBinding((AutoHideImeConstraintLayout) root, appToolbar,
        bottomShadow, listView, menuFileOperate, pasteBar);
  }
}
