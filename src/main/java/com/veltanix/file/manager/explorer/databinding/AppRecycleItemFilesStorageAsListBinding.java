/*
 * Inflates a list-row layout with an icon, title and subtitle text and a divider, keeps each child
 * in a final field, and returns the ConstraintLayout root from getRoot. The static inflate methods
 * find the four children, throw on the first that is absent, and otherwise build the binding.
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
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemFilesStorageAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public AppRecycleItemFilesStorageAsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView icon, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemFilesStorageAsListBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent leaves the root's layout_ attributes unapplied.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemFilesStorageAsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    // false keeps the row unattached; a given parent only supplies layout params.
    View rootView = inflater.inflate(R.layout.app_recycle_item_files_storage_as_list, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The icon field comes from the id iv, not iv_icon as in other rows, so renaming this view
      // in the layout to iv_icon makes inflate throw.
      id = R.id.iv;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AppRecycleItemFilesStorageAsListBinding((ConstraintLayout) rootView, divider, icon,
          subtitle, title);
    }
    // If only tv_title is absent, three lookups succeed first and the message names tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
