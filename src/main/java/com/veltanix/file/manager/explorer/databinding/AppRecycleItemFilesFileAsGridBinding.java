/*
 * Inflates a grid-cell layout and exposes six of its children through final fields. The children
 * are an icon background view, a rounded app icon, a plain icon, a checkbox image, title and
 * subtitle text, and two placeholder text views. The static inflate methods look up all eight
 * children, throw on the first one that is absent, cast the root to KdConstraintLayout and call
 * the constructor. getRoot returns that root typed as View.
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

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.widget.RoundImageView;
import com.veltanix.file.manager.explorer.base.widget.container.KdConstraintLayout;
import com.veltanix.file.manager.explorer.base.widget.container.KdView;
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemFilesFileAsGridBinding implements ViewBinding {
  @NonNull
  public final KdConstraintLayout rootView;

  @NonNull
  public final RoundImageView appIcon;

  @NonNull
  public final KdView bgIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Parameter order is rootView, bgIcon, appIcon, ivCheckbox, icon, subtitle, title. ivCheckbox
   * and icon are both ImageView, and subtitle and title are both TextView, so swapping either pair
   * compiles silently.
   */
  public AppRecycleItemFilesFileAsGridBinding(@NonNull KdConstraintLayout rootView,
      @NonNull KdView bgIcon, @NonNull RoundImageView appIcon, @NonNull ImageView ivCheckbox,
      @NonNull ImageView icon, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.bgIcon = bgIcon;
    this.icon = icon;
    this.ivCheckbox = ivCheckbox;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemFilesFileAsGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not applied; the overload taking the
    // RecyclerView lets them take effect.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemFilesFileAsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    // attachToRoot false returns the cell unattached, whether or not a parent is passed.
    View rootView = inflater.inflate(R.layout.app_recycle_item_files_file_as_grid, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg_icon;
      KdView bgIcon = (KdView) ViewBindings.findChildViewById(rootView, id);
      if (bgIcon == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      RoundImageView appIcon = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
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

      // Both placeholder text views must exist as TextView for inflation to succeed, even though
      // the binding holds no field for them. Removing either from the layout makes inflate throw
      // with that id.
      id = R.id.placeholder_subtitle;
      TextView placeholderSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderSubtitle == null) {
        break missingId;
      }

      id = R.id.placeholder_title;
      TextView placeholderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderTitle == null) {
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

      // The cast requires the layout root to be a KdConstraintLayout; a root of another class
      // throws ClassCastException here after all eight lookups have passed.
      return new AppRecycleItemFilesFileAsGridBinding((KdConstraintLayout) rootView, bgIcon,
          appIcon, ivCheckbox, icon, subtitle, title);
    }
    // If placeholder_title is absent and everything before it is present, id is placeholder_title
    // at this point and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
