package com.renrafen.lib.filemanager.local

/**
 * Extensions the media index keeps besides MediaStore's image, audio and video rows: the
 * categories the library shows (images, audio, video, documents, archives, APKs).
 */
internal val extOfAll: Set<String> = setOf(
    // images
    "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif",
    // audio
    "aac", "mp3", "flac", "ogg", "wav", "mp2", "m4a",
    // video
    "mov", "mkv", "webm", "mp4", "3gp", "mpeg", "3gp2", "ts", "mts", "avi",
    // documents
    "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "rtf", "csv", "md", "epub",
    // archives
    "zip", "7z", "rar", "gz", "bz2", "tar",
    // apps
    "apk",
)
