/*
 * Binds app_activity_fragment_container, a layout whose root is its only bound view, a
 * FragmentContainerView. inflate builds the layout without a parent and wraps that root, so
 * getRoot and navHostFragmentContainer return the same object.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

/**
 * Binding for app_activity_fragment_container. The layout's root is the FragmentContainerView that
 * MainActivity finds by R.id.nav_host_fragment_container, so rootView and navHostFragmentContainer
 * are the same view.
 */
public final class AppActivityFragmentContainerBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView navHostFragmentContainer;

  public AppActivityFragmentContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView navHostFragmentContainer) {
    this.rootView = rootView;
    this.navHostFragmentContainer = navHostFragmentContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the layout's own root comes back unattached to
    // any parent.
    View rootView = inflater.inflate(R.layout.app_activity_fragment_container, null, false);
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child lookup is needed. The cast throws ClassCastException if the layout root is not a
    // FragmentContainerView.
    FragmentContainerView navHostFragmentContainer = (FragmentContainerView) rootView;
    return new AppActivityFragmentContainerBinding(navHostFragmentContainer,
        navHostFragmentContainer);
  }
}
