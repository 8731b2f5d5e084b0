/*
 * Builds the list row for a directory, image, audio or video entry in a RecyclerView. It exposes a
 * ConstraintLayout root, a divider, a checkbox image, a round cover, an audio indicator image, a
 * title and a subtitle. Inflation goes through the overload taking an optional RecyclerView
 * parent, creates the row detached, and then looks up six children in a fixed order. The first
 * missing id stops the lookups and is named in the thrown NullPointerException; when all six are
 * present, they are passed to the constructor in field order.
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
import com.veltanix.file.manager.explorer.base.widget.RoundImageView;

public final class AppRecycleItemCategoryDirImageAudioVideoAsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Plain View, so the lookup for divider needs no cast and only a missing id can fail it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final RoundImageView ivCover;

  @NonNull
  public final ImageView ivIcAudio;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemCategoryDirImageAudioVideoAsListBinding(@NonNull ConstraintLayout root,
      @NonNull View divider, @NonNull ImageView ivCheckbox, @NonNull RoundImageView ivCover,
      @NonNull ImageView ivIcAudio, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.root = root;
    this.divider = divider;
    this.ivCheckbox = ivCheckbox;
    this.ivCover = ivCover;
    this.ivIcAudio = ivIcAudio;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static AppRecycleItemCategoryDirImageAudioVideoAsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the row gets no layout params derived from its XML root.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemCategoryDirImageAudioVideoAsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable RecyclerView parent) {
    View rootView = inflater.inflate(R.layout.app_recycle_item_category_dir_image_audio_video_as_list, parent, false);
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

      // Seven arguments go in parameter order. ivCheckbox and ivIcAudio share the ImageView type,
      // and tvSubtitle and tvTitle share TextView, so swapping either pair compiles but wires the
      // wrong view.
      return new AppRecycleItemCategoryDirImageAudioVideoAsListBinding((ConstraintLayout) rootView,
          divider, ivCheckbox, ivCover, ivIcAudio, tvSubtitle, tvTitle);
    }
    // getResourceName is called on the root's resources, so the message gives the full resource
    // name of the id that was being checked when the block broke.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
