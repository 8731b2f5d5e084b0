/*
 * Builds the list row for an app entry in a RecyclerView, exposing a divider, checkbox image,
 * round icon, title and subtitle as fields. Both inflate calls reach the two-argument form.
 * Passing the RecyclerView lets the row's layout params be generated for it while leaving
 * attachment to the RecyclerView. The lookups run in a fixed order and stop at the first absent
 * id, which is reported by resource name in a NullPointerException.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.widget.RoundImageView;

public final class AppRecycleItemCategoryAppAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Typed as plain View, so any view class used for the divider in the layout is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final RoundImageView ivIcon;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemCategoryAppAsListBinding(@NonNull ConstraintLayout root,
      @NonNull View divider, @NonNull ImageView ivCheckbox, @NonNull RoundImageView ivIcon,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.root = root;
    this.divider = divider;
    this.ivCheckbox = ivCheckbox;
    this.ivIcon = ivIcon;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppRecycleItemCategoryAppAsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryAppAsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_app_as_list, parent, false);
    int id;
    missingId: {
      id = R.id.divider;
      // Unlike the other lookups, this one has no cast, so only the absence of the id can fail
      // this step.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_checkbox;
      ImageView ivCheckbox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      RoundImageView ivIcon = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AppRecycleItemCategoryAppAsListBinding((ConstraintLayout) rootView, divider,
          ivCheckbox, ivIcon, tvSubtitle, tvTitle);
    }
    // For example, if divider and iv_checkbox are found but iv_icon is not, id equals R.id.iv_icon
    // at the break and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
