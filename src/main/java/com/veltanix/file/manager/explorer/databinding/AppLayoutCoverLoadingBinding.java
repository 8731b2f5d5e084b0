/*
 * Inflates the loading cover layout and verifies that two Lottie animation views and a loading
 * text view exist before returning a binding over the root ConstraintLayout only. If any of them
 * is absent, inflation stops with a NullPointerException carrying that view's resource name.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.veltanix.file.manager.explorer.R;

public final class AppLayoutCoverLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  public AppLayoutCoverLoadingBinding(@NonNull ConstraintLayout root) {
    this.root = root;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppLayoutCoverLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_layout_cover_loading, null, false);
    int id;
    missingId: {
      id = R.id.lottie_icon;
      // Both Lottie lookups cast to LottieAnimationView, so replacing either view in the layout
      // with another type fails here with ClassCastException rather than with the missing-id
      // error.
      LottieAnimationView lottieIcon = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieIcon == null) {
        break missingId;
      }

      id = R.id.lottie_text;
      LottieAnimationView lottieText = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieText == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      return new AppLayoutCoverLoadingBinding((ConstraintLayout) rootView);
    }
    // Runs only after a break; on success, the return inside the block skips it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
