/*
 * Inflates a list-row layout and keeps each of its children in a final field. The row holds a
 * rounded cover image, separate audio and video icons, a checkbox image, title and subtitle text,
 * and a divider. Construction goes through the static inflate methods. They find all seven
 * children in a fixed order, throw on the first absent one, cast the root to ConstraintLayout and
 * call the constructor. getRoot returns that root, and cover, subtitle and title come from the ids
 * iv_cover, tv_subtitle and tv_title.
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
import androidx.viewbinding.ViewBindings;

public final class AppRecycleItemCategoryFileImageAudioVideoAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView cover;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icAudio;

  @NonNull
  public final ImageView icVideo;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Parameters run rootView, divider, ivCheckbox, cover, icAudio, icVideo, subtitle, title, which
   * is not the field order. icAudio, icVideo and ivCheckbox share the ImageView type, so swapping
   * them still compiles but binds the wrong view.
   */
  public AppRecycleItemCategoryFileImageAudioVideoAsListBinding(
      @NonNull ConstraintLayout rootView, @NonNull View divider, @NonNull ImageView ivCheckbox,
      @NonNull RoundImageView cover, @NonNull ImageView icAudio, @NonNull ImageView icVideo,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.divider = divider;
    this.icAudio = icAudio;
    this.icVideo = icVideo;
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
  public static AppRecycleItemCategoryFileImageAudioVideoAsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The null parent means the root's layout_ attributes have no parent to resolve against and
    // are dropped; pass the RecyclerView through the other overload when those attributes are
    // needed.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryFileImageAudioVideoAsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    // false keeps the row out of the parent; the parent, when given, only shapes the layout
    // params.
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_file_image_audio_video_as_list, parent, false);
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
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

      // Lookup order matters only for the error message: with iv_cover and tv_title both absent,
      // iv_cover is reported because its check comes first.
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

      id = R.id.iv_ic_video;
      ImageView icVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icVideo == null) {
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

      return new AppRecycleItemCategoryFileImageAudioVideoAsListBinding(
          (ConstraintLayout) rootView, divider, ivCheckbox, cover, icAudio, icVideo, subtitle,
          title);
    }
    // getResourceName turns the numeric id into its package:type/name string, so the exception
    // message names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
