/*
 * Inflates the main fragment layout and returns a binding that exposes its root ConstraintLayout,
 * a ComposeView and a ViewPager2. inflate looks the two children up in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;

public final class AppFragmentMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ComposeView blockNav;

  @NonNull
  public final ViewPager2 viewPager;

  public AppFragmentMainBinding(@NonNull ConstraintLayout root, @NonNull ComposeView blockNav,
      @NonNull ViewPager2 viewPager) {
    this.root = root;
    this.blockNav = blockNav;
    this.viewPager = viewPager;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_fragment_main, null, false);
    int id;
    missingId: {
      id = R.id.block_nav;
      // If a view with this id exists but is not a ComposeView, the cast throws ClassCastException
      // before the null check is reached.
      ComposeView blockNav = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (blockNav == null) {
        break missingId;
      }

      // The pager is found under the id vp but stored as viewPager, so renaming the id in the
      // layout requires changing this line too.
      id = R.id.vp;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new AppFragmentMainBinding((ConstraintLayout) rootView, blockNav, viewPager);
    }
    // Reached only through a break, with id still set to the failed lookup, so getResourceName
    // yields the full resource name of that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
