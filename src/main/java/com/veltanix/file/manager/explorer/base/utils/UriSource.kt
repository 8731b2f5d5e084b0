package com.veltanix.file.manager.explorer.base.utils

/**
 * The kinds of uri that [classifyUri] tells apart, in the order of its codes 1 to 9: an absolute
 * path, the app's file provider, other content, media content, external storage documents, file,
 * FTP/SFTP/SMB, http(s) under the network client's base url, other http(s).
 */
enum class UriSource { Local, Audio, Video, Downloads, TreeUri, LegacyLocal, ZipEntryLocal, RemoteClient, LegacyRemote }
