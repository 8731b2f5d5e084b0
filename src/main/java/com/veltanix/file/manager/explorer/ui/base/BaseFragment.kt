/*
 * Abstract base that takes everything from ComposeActivity and adds no members.
 */
package com.veltanix.file.manager.explorer.ui.base

import com.veltanix.file.manager.explorer.base.ui.ComposeActivity

abstract class BaseFragment : ComposeActivity(){


}
