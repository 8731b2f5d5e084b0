/*
 * Private lambda with no arguments that does nothing when invoked.
 */
package com.veltanix.file.manager.explorer.ui.home.network

private val NoopBackAction: () -> Unit = {}
