package com.veltanix.file.manager.explorer.ui.home.network

/**
 * Three states of a connection attempt: idle, in progress, or failed.
 */
enum class ConnectionState {
    IDLE, CONNECTING, FAIL
}
