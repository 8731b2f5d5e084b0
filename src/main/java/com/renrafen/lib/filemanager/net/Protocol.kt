/*
 * Each value is the scheme at the start of NetFileManager base urls.
 */
package com.renrafen.lib.filemanager.net

enum class Protocol(val value: String) {
    FTP("ftp"), SFTP("sftp"), SMB("smb")
}
