/*
 * Inflates the app_fragment_home layout and binds a divider View, the header and paste_bar
 * ComposeViews and a ViewPager2 alongside the root ConstraintLayout. inflate checks five ids in
 * order, starting with bottom_shadow, which it requires but does not store, throws a
 * NullPointerException naming the first absent one, and otherwise builds the binding from the root
 * and four views.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

import androidx.viewbinding.ViewBindings;

public final class AppFragmentHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ComposeView header;

  @NonNull
  public final ComposeView pasteBar;

  @NonNull
  public final ViewPager2 vp;

  public AppFragmentHomeBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final View dividerBottom, @NonNull final ComposeView header,
      @NonNull final ComposeView pasteBar, @NonNull final ViewPager2 vp) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.header = header;
    this.pasteBar = pasteBar;
    this.vp = vp;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentHomeBinding inflate(@NonNull final LayoutInflater inflater) {
    // Null parent and attachToRoot false leave the tree detached with no parent layout params, so
    // the caller attaches getRoot().
    final View root = inflater.inflate(R.layout.app_fragment_home, null, false);
    int id = R.id.bottom_shadow;
    // No cast, so any widget under bottom_shadow passes; the result is only tested for null.
    final View bottomShadow = ViewBindings.findChildViewById(root, id);
    if (bottomShadow == null) {
      // Example: without bottom_shadow the message reads "Missing required view with ID: " plus
      // "package:id/bottom_shadow", and header, paste_bar and vp are not looked up.
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.divider_bottom;
    final View dividerBottom = ViewBindings.findChildViewById(root, id);
    if (dividerBottom == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.header;
    final ComposeView header = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (header == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.paste_bar;
    final ComposeView pasteBar = (ComposeView) ViewBindings.findChildViewById(root, id);
    if (pasteBar == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    id = R.id.vp;
    final ViewPager2 vp = (ViewPager2) ViewBindings.findChildViewById(root, id);
    if (vp == null) {
      final String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Argument order follows the constructor: root, dividerBottom, header, pasteBar, vp; the two
    // ComposeViews could be swapped without a compile error.
    return new AppFragmentHomeBinding((ConstraintLayout) root, dividerBottom, header, pasteBar, vp);
  }
}
