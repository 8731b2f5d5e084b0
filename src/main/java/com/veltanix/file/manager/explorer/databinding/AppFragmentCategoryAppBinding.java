/*
 * Inflates the app_fragment_category_app layout and exposes its toolbar ComposeView, KDTabLayout
 * and ViewPager as public final fields beside the root ConstraintLayout. inflate looks each view
 * up by id, throws a NullPointerException naming the first one absent, and only when all three
 * exist passes them to the constructor; getRoot returns the root for the caller to attach.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

import github.xuqk.kdtablayout.KDTabLayout;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentCategoryAppBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComposeView appToolbar;

  @NonNull
  public final KDTabLayout tabLayout;

  /**
   * Uses the androidx ViewPager, unlike the ViewPager2 held by other bindings in this package.
   */
  @NonNull
  public final ViewPager vp;

  public AppFragmentCategoryAppBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ComposeView appToolbar, @NonNull final KDTabLayout tabLayout,
      @NonNull final ViewPager vp) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.tabLayout = tabLayout;
    this.vp = vp;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentCategoryAppBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent and attachToRoot false give an unattached tree, so the caller must add
    // getRoot() to its container.
    final View root = inflater.inflate(R.layout.app_fragment_category_app, null, false);
    int id = R.id.app_toolbar;
    final ComposeView appToolbar = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (appToolbar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tab_layout;
    final KDTabLayout tabLayout = (KDTabLayout) ViewBindings.findChildViewById(root, id);
    if (tabLayout == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.vp;
    final ViewPager vp = (ViewPager) ViewBindings.findChildViewById(root, id);
    if (vp == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Argument order must match the constructor: root, appToolbar, tabLayout, vp; the root cast
    // throws ClassCastException if the layout's top element is not a ConstraintLayout.
    return new AppFragmentCategoryAppBinding((ConstraintLayout) root, appToolbar, tabLayout, vp);
  }
}
