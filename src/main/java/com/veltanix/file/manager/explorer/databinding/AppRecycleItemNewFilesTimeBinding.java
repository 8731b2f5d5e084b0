/*
 * Binds a row layout whose root is itself a single TextView. inflate inflates the layout without
 * attaching it, casts the root to TextView and stores that one view as both rootView and textTime,
 * so the two fields always refer to the same object.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veltanix.file.manager.explorer.R;

public final class AppRecycleItemNewFilesTimeBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView textTime;

  public AppRecycleItemNewFilesTimeBinding(@NonNull TextView rootView,
      @NonNull TextView textTime) {
    this.rootView = rootView;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRecycleItemNewFilesTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static AppRecycleItemNewFilesTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable RecyclerView parent) {
    View rootView = inflater.inflate(R.layout.app_recycle_item_new_files_time, parent, false);
    // A null inflation result is reported here as a NullPointerException naming rootView, rather
    // than surfacing at a later call.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textTime = (TextView) rootView;

    return new AppRecycleItemNewFilesTimeBinding(textTime, textTime);
  }
}
