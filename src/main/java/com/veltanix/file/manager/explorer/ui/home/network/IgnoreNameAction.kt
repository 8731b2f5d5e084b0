/*
 * Private one-argument lambda that accepts a string and does nothing.
 */
package com.veltanix.file.manager.explorer.ui.home.network

private val IgnoreNameAction: (String) -> Unit = {}
