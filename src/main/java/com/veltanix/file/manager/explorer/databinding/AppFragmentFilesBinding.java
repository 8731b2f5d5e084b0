/*
 * Inflates the app_fragment_files layout and binds an ImageView, a FileListTabLayout and a
 * ViewPager2 alongside the root ConstraintLayout. inflate first requires a divider view, then the
 * three bound views, throwing a NullPointerException that names the first absent id, and passes
 * the root and three views to the constructor.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.widget.fileListTab.FileListTabLayout;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentFilesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddTab;

  /**
   * Typed as FileListTabLayout, so the view under tab_layout must be that class or a subclass or
   * the cast in inflate throws ClassCastException.
   */
  @NonNull
  public final FileListTabLayout tabLayout;

  @NonNull
  public final ViewPager2 vp;

  public AppFragmentFilesBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView ivAddTab, @NonNull final FileListTabLayout tabLayout,
      @NonNull final ViewPager2 vp) {
    this.rootView = rootView;
    this.ivAddTab = ivAddTab;
    this.tabLayout = tabLayout;
    this.vp = vp;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentFilesBinding inflate(@NonNull final LayoutInflater inflater) {
    // Detached inflation with a null parent and attachToRoot false; the caller adds getRoot() to
    // its container.
    final View root = inflater.inflate(R.layout.app_fragment_files, null, false);
    int id = R.id.divider;
    // divider is only checked for presence and any widget type passes; it is not stored on the
    // binding.
    final View divider = ViewBindings.findChildViewById(root, id);
    if (divider == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.iv_add_tab;
    final ImageView ivAddTab = (ImageView) ViewBindings.findChildViewById(root, id);
    if (ivAddTab == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tab_layout;
    final FileListTabLayout tabLayout = (FileListTabLayout) ViewBindings.findChildViewById(root, id);
    if (tabLayout == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.vp;
    final ViewPager2 vp = (ViewPager2) ViewBindings.findChildViewById(root, id);
    if (vp == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast throws ClassCastException if the layout's top element is not a
    // ConstraintLayout.
    return new AppFragmentFilesBinding((ConstraintLayout) root, ivAddTab, tabLayout, vp);
  }
}
