/*
 * The single outcome that connect() compares against to report a successful connection.
 */
package com.renrafen.lib.filemanager.net

object Success : NetClientConnectResult()
