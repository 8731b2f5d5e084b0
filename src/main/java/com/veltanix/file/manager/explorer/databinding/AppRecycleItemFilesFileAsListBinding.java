/*
 * Inflates a list-row layout and keeps all nine of its children in final fields. The children are
 * an icon background, a rounded app icon, a plain icon, a checkbox image, title and subtitle text,
 * a divider, a KdLinearLayout block and a permission text view. Callers go through the static
 * inflate methods. These find each child in a fixed order, throw on the first that is absent and
 * hand the views to the constructor. getRoot returns the ConstraintLayout root.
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
import com.veltanix.file.manager.explorer.base.widget.RoundImageView;
import com.veltanix.file.manager.explorer.base.widget.container.KdLinearLayout;
import com.veltanix.file.manager.explorer.base.widget.container.KdView;
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemFilesFileAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView appIcon;

  @NonNull
  public final KdView bgIcon;

  @NonNull
  public final KdLinearLayout blockPermission;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final TextView permission;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The parameter order rootView, bgIcon, blockPermission, divider, appIcon, ivCheckbox, icon,
   * permission, subtitle, title differs from the field order. The three trailing TextViews share a
   * type, so mixing them up compiles but puts text in the wrong view.
   */
  public AppRecycleItemFilesFileAsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull KdView bgIcon, @NonNull KdLinearLayout blockPermission, @NonNull View divider,
      @NonNull RoundImageView appIcon, @NonNull ImageView ivCheckbox, @NonNull ImageView icon,
      @NonNull TextView permission, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.bgIcon = bgIcon;
    this.blockPermission = blockPermission;
    this.divider = divider;
    this.icon = icon;
    this.ivCheckbox = ivCheckbox;
    this.permission = permission;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemFilesFileAsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout_ attributes are ignored; prefer the
    // RecyclerView overload when the row's own size and margins must apply.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemFilesFileAsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    // false means the parent, if any, only supplies layout params and the row is returned
    // unattached.
    View rootView = inflater.inflate(R.layout.app_recycle_item_files_file_as_list, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg_icon;
      KdView bgIcon = (KdView) ViewBindings.findChildViewById(rootView, id);
      if (bgIcon == null) {
        break missingId;
      }

      // block_permission must be a KdLinearLayout; any other class there throws ClassCastException
      // rather than the missing-view exception.
      id = R.id.block_permission;
      KdLinearLayout blockPermission = (KdLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (blockPermission == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      // findChildViewById searches at any depth under rootView, so tv_permission is found whether
      // it sits directly under the root or nested inside another child.
      id = R.id.tv_permission;
      TextView permission = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permission == null) {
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

      // The cast to ConstraintLayout happens only after all nine lookups succeed, so a wrong root
      // class surfaces as ClassCastException, not as a missing id.
      return new AppRecycleItemFilesFileAsListBinding((ConstraintLayout) rootView, bgIcon,
          blockPermission, divider, appIcon, ivCheckbox, icon, permission, subtitle, title);
    }
    // If tv_subtitle alone is missing, every earlier lookup succeeds, id holds tv_subtitle, and
    // the thrown message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
