/*
 * Enumerates five network connection kinds, with no data or behaviour attached.
 */
package app.filetype

enum class NetworkType {
    LocalNetwork, SMB, FTP, SFTP, ViewOnPC
}
