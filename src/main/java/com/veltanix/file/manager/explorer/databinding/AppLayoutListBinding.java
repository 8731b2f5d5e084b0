/*
 * Wraps a layout whose root is itself the TfListView, so the binding's rootView and listView
 * fields refer to the same object and getRoot returns that list.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;
import com.veltanix.file.manager.explorer.base.recyclerview.TfListView;

public final class AppLayoutListBinding implements ViewBinding {
  @NonNull
  public final TfListView rootView;

  @NonNull
  public final TfListView listView;

  public AppLayoutListBinding(@NonNull TfListView rootView, @NonNull TfListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLayoutListBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_layout_list, null, false);
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the list; the cast throws ClassCastException
    // if the layout's root element is changed to another type.
    TfListView listView = (TfListView) rootView;

    return new AppLayoutListBinding((TfListView) rootView, listView);
  }
}
