/*
 * Binds the simple file-list row layout. inflate inflates it unattached, then looks up the
 * divider, icon and title in that order. The first absent view stops the search and its resource
 * name goes into the thrown exception; otherwise all three are stored with the ConstraintLayout
 * root.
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

public final class AppRecycleItemSimpleFileListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemSimpleFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView ivIcon, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemSimpleFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemSimpleFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    // Passing attachToRoot as false leaves adding the row to the caller, as RecyclerView requires
    // for item views.
    View rootView = inflater.inflate(R.layout.app_recycle_item_simple_file_list, parent, false);
    // id is reassigned before each lookup, so when the block is left early it still names the
    // failed view, for example iv_icon if only the icon is missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root cast needs the layout root to be a
      // ConstraintLayout.
      return new AppRecycleItemSimpleFileListBinding((ConstraintLayout) rootView, divider, ivIcon,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
