/*
 * Builds the grid cell for a directory, image, audio or video entry in a RecyclerView. It exposes
 * a KdConstraintLayout root, a checkbox image, a KdView named maskCheckbox, a round cover image,
 * an audio indicator image, a title and a subtitle. Both inflate overloads end in the one taking a
 * parent, which creates the cell without attaching it. Six children are checked in order, and the
 * first missing one aborts with a NullPointerException carrying its resource name. Unlike the list
 * variant, this cell has no divider and its root is a KdConstraintLayout, so code shared between
 * the two must not assume one root type.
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

public final class AppRecycleItemCategoryDirImageAudioVideoAsGridBinding implements ViewBinding {
  @NonNull
  public final KdConstraintLayout root;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final RoundImageView ivCover;

  @NonNull
  public final ImageView ivIcAudio;

  /**
   * Typed as KdView, so the layout must declare mask_checkbox as KdView or a subclass for the cast
   * in inflate to succeed.
   */
  @NonNull
  public final KdView maskCheckbox;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemCategoryDirImageAudioVideoAsGridBinding(@NonNull KdConstraintLayout root,
      @NonNull ImageView ivCheckbox, @NonNull RoundImageView ivCover, @NonNull ImageView ivIcAudio,
      @NonNull KdView maskCheckbox, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.root = root;
    this.ivCheckbox = ivCheckbox;
    this.ivCover = ivCover;
    this.ivIcAudio = ivIcAudio;
    this.maskCheckbox = maskCheckbox;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppRecycleItemCategoryDirImageAudioVideoAsGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryDirImageAudioVideoAsGridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    // The parent is null when reached from the one-argument overload; in that case the root's XML
    // layout params are not generated.
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_dir_image_audio_video_as_grid, parent, false);
    int id;
    missingId: {
      id = R.id.iv_checkbox;
      ImageView ivCheckbox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      RoundImageView ivCover = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_ic_audio;
      ImageView ivIcAudio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcAudio == null) {
        break missingId;
      }

      id = R.id.mask_checkbox;
      KdView maskCheckbox = (KdView) ViewBindings.findChildViewById(rootView, id);
      if (maskCheckbox == null) {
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

      // The root cast is to KdConstraintLayout, matching the field type; a layout whose root is a
      // plain ConstraintLayout would fail here with ClassCastException.
      return new AppRecycleItemCategoryDirImageAudioVideoAsGridBinding((KdConstraintLayout) rootView,
          ivCheckbox, ivCover, ivIcAudio, maskCheckbox, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
