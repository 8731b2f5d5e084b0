/*
 * Inflates a list-row layout with an icon background, an icon, a checkbox image, title and
 * subtitle text and a divider, and keeps five of those children in final fields. Two static
 * inflate methods do the work. They find all six children in order, throw on the first absent one,
 * cast the root to ConstraintLayout and build the binding, whose getRoot returns that root.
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
import com.veltanix.file.manager.explorer.base.widget.container.KdView;
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemFilesNetConnectionAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * ivCheckbox and icon are both ImageView, and subtitle and title are both TextView, so either
   * pair can be swapped without a compile error; keep this parameter order.
   */
  public AppRecycleItemFilesNetConnectionAsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView ivCheckbox, @NonNull ImageView icon,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivCheckbox = ivCheckbox;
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
  public static AppRecycleItemFilesNetConnectionAsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent drops the root's layout_ attributes; the overload with the RecyclerView keeps
    // them.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemFilesNetConnectionAsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    // attachToRoot false returns the row detached; a given parent only provides layout params.
    View rootView = inflater.inflate(R.layout.app_recycle_item_files_net_connection_as_list, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // bg_icon is required and must be a KdView, even though no field holds it; its absence makes
      // inflate throw with the bg_icon name.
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

      // The root cast runs only after all six lookups, so a non-ConstraintLayout root throws
      // ClassCastException here.
      return new AppRecycleItemFilesNetConnectionAsListBinding((ConstraintLayout) rootView, divider,
          ivCheckbox, icon, subtitle, title);
    }
    // With divider and tv_title both absent, the break at divider comes first, so id is divider
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
