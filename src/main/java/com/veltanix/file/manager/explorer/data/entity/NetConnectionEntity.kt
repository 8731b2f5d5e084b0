/*
 * Holds the settings for one network connection; as a data class it compares and copies by every
 * field, and the protocol-specific options default to null.
 */
package com.veltanix.file.manager.explorer.data.entity

data class NetConnectionEntity(
    val protocolName: String,
    val host: String,
    val port: Int,
    val hostName: String,
    val username: String,
    val password: String,
    val isFtps: Boolean? = null,
    val anonymous: Boolean? = null,
    val encoding: String? = null,
    val activeMode: Boolean? = null,
    val isImplicit: Boolean? = null,
    val privateKeyFilePath: String? = null,
    val domain: String? = null,
)
