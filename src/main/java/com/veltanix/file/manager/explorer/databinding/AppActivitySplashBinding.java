/*
 * Holds the root of the inflated splash layout so an activity can hand it to setContentView
 * through getRoot; inflate builds the tree, and the constructor only stores it.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

/**
 * Binding for app_activity_splash. SplashActivity reads no view of it, so only the root is held.
 */
public final class AppActivitySplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public AppActivitySplashBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes in the XML are ignored, and the view comes
    // back unattached.
    View rootView = inflater.inflate(R.layout.app_activity_splash, null, false);
    return new AppActivitySplashBinding((ConstraintLayout) rootView);
  }
}
