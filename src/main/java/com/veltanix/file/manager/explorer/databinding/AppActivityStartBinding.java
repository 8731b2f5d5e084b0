/*
 * Inflates the start layout, finds its agreement and start text views by id, and stores them with
 * the root in public final fields for the activity to use. inflate checks the views in a fixed
 * order and throws on the first one the layout lacks, so a binding returned by inflate always
 * holds both views.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.file.manager.explorer.R;

/**
 * Binding for app_activity_start: the agreement text with its policy links and the start button.
 */
public final class AppActivityStartBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvStart;

  public AppActivityStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAgreement, @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.tvAgreement = tvAgreement;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.app_activity_start, null, false);
    // id is updated before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_agreement;
      TextView tvAgreement = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      return new AppActivityStartBinding((ConstraintLayout) rootView, tvAgreement, tvStart);
    }
    // Turns the id into its full resource name (package:id/tv_start, for example) for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
