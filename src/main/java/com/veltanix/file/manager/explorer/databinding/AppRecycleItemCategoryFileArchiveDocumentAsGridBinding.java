/*
 * Builds the grid cell for a file, archive or document entry in a RecyclerView and exposes a
 * KdConstraintLayout root, a checkbox image, a round icon, a title and a subtitle. inflate checks
 * five children, bg_icon first, and throws a NullPointerException naming the first one missing.
 * bg_icon must be present but is not kept on the binding, so callers reach it through root. Both
 * overloads end in the one accepting an optional parent, which inflates the cell without attaching
 * it.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.widget.RoundImageView;
import com.veltanix.file.manager.explorer.base.widget.container.KdConstraintLayout;
import com.veltanix.file.manager.explorer.base.widget.container.KdView;

public final class AppRecycleItemCategoryFileArchiveDocumentAsGridBinding implements ViewBinding {
  @NonNull
  public final KdConstraintLayout root;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final RoundImageView ivIcon;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemCategoryFileArchiveDocumentAsGridBinding(@NonNull KdConstraintLayout root,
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
  public static AppRecycleItemCategoryFileArchiveDocumentAsGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryFileArchiveDocumentAsGridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_file_archive_document_as_grid, parent, false);
    int id;
    missingId: {
      id = R.id.bg_icon;
      // A view with id bg_icon that is not a KdView fails the cast with ClassCastException before
      // the null check is reached.
      KdView bgIcon = (KdView) ViewBindings.findChildViewById(rootView, id);
      if (bgIcon == null) {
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

      // Constructor arguments leave out bgIcon and go root, ivCheckbox, ivIcon, tvSubtitle,
      // tvTitle. The TextView pair must stay in that order because the compiler cannot tell them
      // apart.
      return new AppRecycleItemCategoryFileArchiveDocumentAsGridBinding((KdConstraintLayout) rootView,
          ivCheckbox, ivIcon, tvSubtitle, tvTitle);
    }
    // For example, if bg_icon and iv_checkbox are found but iv_icon is missing, the break leaves
    // id at R.id.iv_icon, and the lookups for tv_subtitle and tv_title never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
