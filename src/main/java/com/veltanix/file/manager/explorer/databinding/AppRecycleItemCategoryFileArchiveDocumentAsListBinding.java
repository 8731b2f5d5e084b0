/*
 * Inflates a list-row layout and keeps typed references to its children in final fields. The row
 * holds a divider, a checkbox image, an icon image, title and subtitle text, and an extract text
 * view. Callers build it only through the two static inflate methods. These find every required
 * child, throw on the first one that is absent, and otherwise pass the found views to the
 * constructor. getRoot then returns the ConstraintLayout at the top of the layout, and no field
 * changes after construction.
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

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.widget.container.KdTextView;
import com.veltanix.file.manager.explorer.base.widget.container.KdView;
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemCategoryFileArchiveDocumentAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final KdTextView tvExtract;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemCategoryFileArchiveDocumentAsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView ivCheckbox, @NonNull ImageView ivIcon,
      @NonNull KdTextView tvExtract, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivCheckbox = ivCheckbox;
    this.ivIcon = ivIcon;
    this.tvExtract = tvExtract;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemCategoryFileArchiveDocumentAsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes are dropped; use the two-argument form with the RecyclerView when those
    // attributes matter.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryFileArchiveDocumentAsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    // Passing false keeps the row detached even when a parent is given; the parent only supplies
    // layout params, and adding the row to a container is left to whoever receives the binding.
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_file_archive_document_as_list, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // A bg_icon child is required and must be a KdView; a view of another class under that id
      // throws ClassCastException instead of the missing-view exception.
      id = R.id.bg_icon;
      KdView bgIcon = (KdView) ViewBindings.findChildViewById(rootView, id);
      if (bgIcon == null) {
        break missingId;
      }

      id = R.id.divider;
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
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_extract;
      KdTextView tvExtract = (KdTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExtract == null) {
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

      // The root is cast to ConstraintLayout only after every child is found, so a layout whose
      // root is another class fails here with ClassCastException rather than with the missing-view
      // message.
      return new AppRecycleItemCategoryFileArchiveDocumentAsListBinding((ConstraintLayout) rootView,
          divider, ivCheckbox, ivIcon, tvExtract, tvSubtitle, tvTitle);
    }
    // Reached only through a break, so id still holds the last id tried. For example, if divider
    // and tv_title are both absent, the first break happens at divider and the message names
    // divider. getResourceName gives the full package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
