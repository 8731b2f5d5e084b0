/*
 * Builds the grid item view for an app entry in a RecyclerView and binds its checkbox image, round
 * icon, title and subtitle. The one-argument inflate delegates with a null parent. The
 * two-argument form passes the RecyclerView so the item's XML layout params are resolved against
 * it without attaching the view, since RecyclerView attaches holders itself. Children are checked
 * in the order iv_checkbox, iv_icon, tv_subtitle, tv_title, and the first missing one is named in
 * a NullPointerException.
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

public final class AppRecycleItemCategoryAppAsGridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final RoundImageView ivIcon;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemCategoryAppAsGridBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView ivCheckbox, @NonNull RoundImageView ivIcon, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.root = root;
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
  public static AppRecycleItemCategoryAppAsGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params on the item's root are not generated, so this form suits a
    // view that will get its params elsewhere.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryAppAsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_app_as_grid, parent, false);
    int id;
    missingId: {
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

      // ivCheckbox, ivIcon, tvSubtitle and tvTitle must be passed in the constructor's parameter
      // order; the two TextViews share a type, so the compiler would not catch a swap.
      return new AppRecycleItemCategoryAppAsGridBinding((ConstraintLayout) rootView, ivCheckbox,
          ivIcon, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
