/*
 * Enumerates fifteen named file operations as plain constants without behaviour.
 */
package app.filetype

enum class FileAction {
    Copy, Cut, Delete, Rename, More, Share, Backup, Extract, Info, Uninstall, Compress, Settings, OpenWith, Edit, OpenAs
}
