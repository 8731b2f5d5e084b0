/*
 * Abstract base typed by a view binding and a BaseViewModel, inheriting all its behaviour from
 * RootViewActivity unchanged.
 */
package com.veltanix.file.manager.explorer.ui.base

import androidx.viewbinding.ViewBinding
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.ui.RootViewActivity

abstract class VmFragment<D : ViewBinding, VM : BaseViewModel>
    : RootViewActivity<D, VM>() {

}
