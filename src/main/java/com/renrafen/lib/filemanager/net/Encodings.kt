package com.renrafen.lib.filemanager.net

/**
 * File name encodings offered for FTP and SFTP connections. The first is the default: the
 * managers leave the client's own encoding in place for it.
 */
val ENCODINGS = arrayOf(
    "UTF-8",
    "GBK",
    "GB2312",
    "GB18030",
    "Big5",
    "Shift_JIS",
    "EUC-JP",
    "EUC-KR",
    "ISO-8859-1",
    "windows-1252",
)
