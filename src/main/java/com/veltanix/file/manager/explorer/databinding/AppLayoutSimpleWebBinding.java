/*
 * Inflates the simple web layout and returns a binding exposing the root, a toolbar, agree and
 * refuse text views, and a FrameLayout container. inflate checks the four children in a fixed
 * order and throws a NullPointerException with the resource name of the first one not found. A
 * binding returned by inflate therefore has all four child fields set.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.widget.toolbar.BaseToolbar;

public final class AppLayoutSimpleWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BaseToolbar toolbar;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvRefuse;

  @NonNull
  public final FrameLayout webContainer;

  public AppLayoutSimpleWebBinding(@NonNull ConstraintLayout root,
      @NonNull BaseToolbar toolbar, @NonNull TextView tvAgree, @NonNull TextView tvRefuse,
      @NonNull FrameLayout webContainer) {
    this.root = root;
    this.toolbar = toolbar;
    this.tvAgree = tvAgree;
    this.tvRefuse = tvRefuse;
    this.webContainer = webContainer;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppLayoutSimpleWebBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_layout_simple_web, null, false);
    int id;
    missingId: {
      // The toolbar is looked up under app_toolbar, the same id the local network list layout
      // uses, and is stored as toolbar.
      id = R.id.app_toolbar;
      BaseToolbar toolbar = (BaseToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_refuse;
      TextView tvRefuse = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefuse == null) {
        break missingId;
      }

      id = R.id.web_container;
      // webContainer is a plain FrameLayout; the binding adds nothing to it.
      FrameLayout webContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor order root, toolbar, tvAgree, tvRefuse, webContainer.
      // tvAgree and tvRefuse share a type, so swapping them would compile without complaint.
      return new AppLayoutSimpleWebBinding((ConstraintLayout) rootView, toolbar, tvAgree, tvRefuse,
          webContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
