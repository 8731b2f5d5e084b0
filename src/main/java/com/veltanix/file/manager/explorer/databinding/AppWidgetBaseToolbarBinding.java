/*
 * Implements ViewBinding with no fields; getRoot always returns null and no layout is inflated.
 */
package com.veltanix.file.manager.explorer.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class AppWidgetBaseToolbarBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
