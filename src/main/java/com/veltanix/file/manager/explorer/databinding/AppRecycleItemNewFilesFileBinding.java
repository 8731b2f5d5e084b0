/*
 * Binds the views of one list row layout to typed fields. Both inflate overloads lead to the
 * second, which inflates the row without attaching it, looks up each required child by id and then
 * either builds the binding or throws naming the first absent id. Callers then read the fields and
 * attach getRoot() themselves.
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

public final class AppRecycleItemNewFilesFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivIcAudio;

  @NonNull
  public final ImageView ivIcVideo;

  @NonNull
  public final RoundImageView ivIcon;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public AppRecycleItemNewFilesFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView ivIcAudio, @NonNull ImageView ivIcVideo,
      @NonNull RoundImageView ivIcon, @NonNull TextView tvSize, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivIcAudio = ivIcAudio;
    this.ivIcVideo = ivIcVideo;
    this.ivIcon = ivIcon;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemNewFilesFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the row's root layout parameters are not resolved against any
    // container.
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemNewFilesFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    // attachToRoot is false because a RecyclerView adds item views itself; the parent only
    // supplies layout parameters here.
    View rootView = inflater.inflate(R.layout.app_recycle_item_new_files_file, parent, false);
    // id always holds the id most recently looked up, so after a break it names exactly the view
    // that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; only a fully
    // successful pass reaches the return.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // iv_arrow is required like the others, so a layout without it fails here, although no field
      // receives it.
      id = R.id.iv_arrow;
      ImageView ivArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_ic_audio;
      ImageView ivIcAudio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcAudio == null) {
        break missingId;
      }

      id = R.id.iv_ic_video;
      ImageView ivIcVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcVideo == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      RoundImageView ivIcon = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root
      // throws ClassCastException.
      return new AppRecycleItemNewFilesFileBinding((ConstraintLayout) rootView, divider, ivIcAudio,
          ivIcVideo, ivIcon, tvSize, tvTime, tvTitle);
    }
    // Example: if tv_size is absent, id still equals R.id.tv_size, and its full resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
