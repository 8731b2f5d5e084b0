/*
 * Well-known port numbers for each supported protocol, read through getValue().
 */
package com.renrafen.lib.filemanager.net

enum class Port(private val value: Int) {
    FTP(21), SFTP(22), SMB(445);

    fun getValue(): Int {
        return value
    }
}
