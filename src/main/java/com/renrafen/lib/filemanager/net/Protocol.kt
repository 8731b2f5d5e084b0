package com.renrafen.lib.filemanager.net

/**
 * The value is the URL scheme used in the base URL and uniqueKey.
 */
enum class Protocol(private val value: String) {
    FTP("ftp"), SFTP("sftp"), SMB("smb");

    fun getValue(): String {
        return value
    }
}
