/*
 * Inflates a grid-cell layout and exposes each of its children through a final field. The children
 * are a rounded cover image, a duration label, an audio icon, a checkbox image and a checkbox mask
 * view. The static inflate methods find all five children, throw on the first one that is absent,
 * and pass the found views to the constructor. getRoot returns the ConstraintLayout that contains
 * them. Field names do not always match ids: cover comes from iv_cover and duration from
 * tv_duration.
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
import com.veltanix.file.manager.explorer.base.widget.container.KdView;
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemCategoryFileImageAudioVideoAsGridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView cover;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView icAudio;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final KdView maskCheckbox;

  /**
   * The constructor takes ivCheckbox before cover and ends with duration, which differs from the
   * field order. Positional callers must follow this parameter list, not the field list.
   */
  public AppRecycleItemCategoryFileImageAudioVideoAsGridBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView ivCheckbox, @NonNull RoundImageView cover,
      @NonNull ImageView icAudio, @NonNull KdView maskCheckbox, @NonNull TextView duration) {
    this.rootView = rootView;
    this.cover = cover;
    this.duration = duration;
    this.icAudio = icAudio;
    this.ivCheckbox = ivCheckbox;
    this.maskCheckbox = maskCheckbox;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemCategoryFileImageAudioVideoAsGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The null parent leaves the root's layout_ attributes without a container to resolve against,
    // so they have no effect on the returned cell.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryFileImageAudioVideoAsGridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    // With attachToRoot false, a non-null parent only supplies layout params; the cell comes back
    // unattached.
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_file_image_audio_video_as_grid, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_checkbox;
      ImageView ivCheckbox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      // iv_cover must be a RoundImageView, not just any ImageView, or this cast throws
      // ClassCastException before the null check runs.
      id = R.id.iv_cover;
      RoundImageView cover = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_ic_audio;
      ImageView icAudio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icAudio == null) {
        break missingId;
      }

      id = R.id.mask_checkbox;
      KdView maskCheckbox = (KdView) ViewBindings.findChildViewById(rootView, id);
      if (maskCheckbox == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView duration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      return new AppRecycleItemCategoryFileImageAudioVideoAsGridBinding(
          (ConstraintLayout) rootView, ivCheckbox, cover, icAudio, maskCheckbox, duration);
    }
    // id holds whichever lookup broke out. With iv_ic_audio missing, the message names iv_ic_audio
    // even if tv_duration is absent too, because that later check is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
