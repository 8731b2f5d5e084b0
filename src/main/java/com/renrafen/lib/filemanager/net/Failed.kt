/*
 * Connection failure outcomes, each a singleton that callers can match with when.
 */
package com.renrafen.lib.filemanager.net

sealed class Failed : NetClientConnectResult() {
    object UnknownHost : Failed()
    object AuthFailed : Failed()
    object ConnectFailed : Failed()
    object TimeOut : Failed()
    object UnknownError : Failed()
}
