/*
 * Inflates an item layout holding two image views and a plain view, checks that all three exist,
 * and keeps only the ConstraintLayout root, which getRoot returns. A single inflate method exists,
 * and it always inflates with no parent.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public AppRecycleItemImageBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent overload, the root's layout_ attributes are never resolved against a
    // container, and the view is returned unattached.
    View rootView = inflater.inflate(R.layout.app_recycle_item_image, null, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_big;
      ImageView ivBig = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBig == null) {
        break missingId;
      }

      // The root is cast after iv and iv_big are found but before v is checked. A root of another
      // class therefore throws ClassCastException even when v is also missing.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.v;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      return new AppRecycleItemImageBinding(constraintLayout);
    }
    // id is whichever of iv, iv_big or v broke out; with iv absent, the message names iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
