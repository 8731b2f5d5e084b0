/*
 * Enumerates nine file categories, with NONE as its own constant.
 */
package app.filetype

enum class FileCategory { Image, Video, Audio, App, Archive, Document, Download,Files, NONE }
