/*
 * Sealed root for connection outcomes such as Success and the Failed cases.
 */
package com.renrafen.lib.filemanager.net

sealed class NetClientConnectResult
