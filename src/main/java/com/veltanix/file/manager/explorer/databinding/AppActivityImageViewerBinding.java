/*
 * Binds app_activity_image_viewer. inflate builds the layout without a parent, finds its five
 * required child views by id, and passes them with the ConstraintLayout root to the constructor. A
 * missing view stops binding at once with a NullPointerException that names the absent id, so a
 * caller gets either a complete binding or an exception.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.veltanix.file.manager.explorer.R;

/**
 * Binding for app_activity_image_viewer: the page gallery, the thumbnail strip, the image view the
 * centre thumbnail is copied into, and the Compose toolbar and bottom menu.
 */
public final class AppActivityImageViewerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 bigGallery;

  @NonNull
  public final ComposeView bottomMenu;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final ComposeView toolbar;

  public AppActivityImageViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 bigGallery, @NonNull ComposeView bottomMenu,
      @NonNull ImageView imageView, @NonNull RecyclerView rvList, @NonNull ComposeView toolbar) {
    this.rootView = rootView;
    this.bigGallery = bigGallery;
    this.bottomMenu = bottomMenu;
    this.imageView = imageView;
    this.rvList = rvList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_activity_image_viewer, null, false);
    // id holds the id currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // The labelled block lets each failed lookup jump straight to the error below, so the return
    // is reached only when every view was found.
    missingId: {
      id = R.id.big_gallery;
      ViewPager2 bigGallery = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (bigGallery == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      ComposeView bottomMenu = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComposeView toolbar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; each child was
      // already cast during its lookup.
      return new AppActivityImageViewerBinding((ConstraintLayout) rootView, bigGallery,
          bottomMenu, imageView, rvList, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // for example one ending in id/rv_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
