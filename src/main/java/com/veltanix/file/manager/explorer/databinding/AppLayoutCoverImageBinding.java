/*
 * Inflates the cover image layout, confirms it contains an image view and a description text view,
 * and returns a binding holding only the root ConstraintLayout. The two lookups act purely as
 * presence checks; neither view is stored, so callers find them through root.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;

public final class AppLayoutCoverImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  public AppLayoutCoverImageBinding(@NonNull ConstraintLayout root) {
    this.root = root;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppLayoutCoverImageBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_layout_cover_image, null, false);
    int id;
    // Lookups run in the order iv then tv_desc; the first null breaks out with id still pointing
    // at that view for the error below.
    missingId: {
      id = R.id.iv;
      ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new AppLayoutCoverImageBinding((ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
