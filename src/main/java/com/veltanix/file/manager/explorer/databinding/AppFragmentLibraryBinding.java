/*
 * Inflates the app_fragment_library layout and binds a header ComposeView, an iv_view_type
 * ImageView, a KDTabLayout and a ViewPager2 alongside the root ConstraintLayout. inflate looks up
 * these four ids in order, throws a NullPointerException naming the first absent one, and passes
 * every view it found to the constructor, so each required view also has a field.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

import github.xuqk.kdtablayout.KDTabLayout;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentLibraryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComposeView header;

  @NonNull
  public final ImageView ivViewType;

  @NonNull
  public final KDTabLayout tabLayout;

  @NonNull
  public final ViewPager2 vp;

  public AppFragmentLibraryBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ComposeView header, @NonNull final ImageView ivViewType,
      @NonNull final KDTabLayout tabLayout, @NonNull final ViewPager2 vp) {
    this.rootView = rootView;
    this.header = header;
    this.ivViewType = ivViewType;
    this.tabLayout = tabLayout;
    this.vp = vp;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentLibraryBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent and attachToRoot false return a detached tree; the caller must attach
    // getRoot() itself.
    final View root = inflater.inflate(R.layout.app_fragment_library, null, false);
    // id is reassigned before each lookup so the error branch reports the name of whichever view
    // failed, for example "package:id/iv_view_type" when only that one is absent.
    int id = R.id.header;
    final ComposeView header = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (header == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.iv_view_type;
    final ImageView ivViewType = (ImageView) ViewBindings.findChildViewById(root, id);
    if (ivViewType == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.tab_layout;
    // The cast requires a KDTabLayout or subclass under tab_layout; another widget type throws
    // ClassCastException before vp is checked.
    final KDTabLayout tabLayout = (KDTabLayout) ViewBindings.findChildViewById(root, id);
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
    // Throws ClassCastException if the layout's top element is not a ConstraintLayout.
    return new AppFragmentLibraryBinding((ConstraintLayout) root, header, ivViewType, tabLayout, vp);
  }
}
