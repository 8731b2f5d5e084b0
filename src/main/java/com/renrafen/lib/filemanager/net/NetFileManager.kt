/*
 * Base for network file managers: connect() reuses a live session, otherwise runs prepareSession
 * then tryConnect, and returns true only for Success.
 */
package com.renrafen.lib.filemanager.net

import com.renrafen.lib.filemanager.base.FileManager
import java.util.UUID

abstract class NetFileManager(
    val protocol: Protocol,
    val host: String,
    val port: Int,
    var hostName: String,
    val username: String,
    val password: String,
) : FileManager {

    /**
     * Lazy because uniqueKey is declared after it and is still unset during earlier
     * initialisation.
     */
    private val _baseUrl by lazy { "${protocol.value}://$uniqueKey@$host:$port" }
    /**
     * A fresh UUID makes the key differ per instance, even with identical credentials.
     */
    val uniqueKey = "${protocol.value}://$username:$password@$host:$port/${UUID.randomUUID()}".hashCode().toString()

    abstract fun prepareSession()
    abstract fun tryConnect(): NetClientConnectResult
    abstract fun isConnected(): Boolean

    open fun connect(): Boolean {
        return if (isConnected()) {
            true
        } else {
            prepareSession()
            tryConnect() == Success
        }
    }

    fun getBaseUrl(): String = _baseUrl

    // path relative to the base url, "/" for the root
    val String.canonicalPath: String
        get() {
            // For example, the base url followed by "/docs/" gives "/docs", and the base url alone
            // gives "/".
            val relativePath = removePrefix(getBaseUrl()).removeSuffix("/")
            return if (relativePath.isEmpty()) "/" else relativePath
        }
}
