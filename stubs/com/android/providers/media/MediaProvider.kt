package com.android.providers.media

import android.Manifest
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.RandomAccessFile
import javax.sound.sampled.AudioSystem

/**
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric does
 * not have. It answers `MediaStore.Files` queries (`content://media/<volume>/file`) with rows
 * made from the files really under the mounted storage volumes that StorageManager reports, for
 * the columns asked: _ID, _DATA, VOLUME_NAME, RELATIVE_PATH, DISPLAY_NAME, DATE_MODIFIED, SIZE,
 * MEDIA_TYPE, MIME_TYPE, DURATION. The audio table (`content://media/<volume>/audio/media`) lists
 * the audio files with TITLE, ARTIST and DURATION as well. QUERY_ARG_LIMIT / QUERY_ARG_OFFSET page
 * the rows, which come in path order; as on a phone, other apps' files are answered only to an
 * app that holds all-files access or the read permission. A "scan_file" call answers with the file's row uri. As on a phone, hidden entries and folders holding a
 * `.nomedia` file are left out. Tests and the start runner register it for the authority
 * "media"; the app's manifest does not declare it.
 */
class MediaProvider : ContentProvider() {

    private class Row(val file: File, val volumeName: String, val volumeRoot: File)

    /** Each path keeps the id it was first given, as rows do in the real index. */
    private val ids = HashMap<String, Long>()

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = query(uri, projection, Bundle(), null)

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        queryArgs: Bundle?,
        cancellationSignal: CancellationSignal?
    ): Cursor? {
        val segments = uri.pathSegments
        val audio = segments.size >= 3 && segments[1] == "audio" && segments[2] == "media"
        require(audio || segments.size >= 2 && segments[1] == "file") { "Unsupported uri: $uri" }
        val columns = projection?.map { it }?.toTypedArray() ?: if (audio) AUDIO_COLUMNS else ALL_COLUMNS
        val limit = queryArgs?.getInt(ContentResolver.QUERY_ARG_LIMIT, -1) ?: -1
        val offset = queryArgs?.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) ?: 0

        // This index keeps no owner, so an app without access gets no rows (a phone, its own).
        val granted = Environment.isExternalStorageManager() ||
            context!!.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val rows = (if (granted) scan(segments[0]) else emptyList())
            .filter { !audio || mediaTypeOf(mimeTypeOf(it.file)) == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO }
            .drop(offset).let { if (limit >= 0) it.take(limit) else it }
        val cursor = MatrixCursor(columns, rows.size)
        synchronized(ids) {
            for (row in rows) {
                cursor.addRow(columns.map { valueOf(it, row) })
            }
        }
        return cursor
    }

    private fun scan(volume: String): List<Row> {
        val storageManager = context!!.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val volumes = storageManager.storageVolumes.filter {
            it.state == Environment.MEDIA_MOUNTED || it.state == Environment.MEDIA_MOUNTED_READ_ONLY
        }.filter {
            volume == MediaStore.VOLUME_EXTERNAL || it.mediaStoreVolumeName == volume
        }
        val rows = ArrayList<Row>()
        for (storageVolume in volumes) {
            val root = storageVolume.directory ?: continue
            val name = storageVolume.mediaStoreVolumeName ?: continue
            root.walkTopDown()
                .onEnter { it == root || (!it.isHidden && !File(it, ".nomedia").exists()) }
                .filter { it != root && !it.isHidden }
                .forEach { rows.add(Row(it, name, root)) }
        }
        return rows.sortedBy { it.file.absolutePath }
    }

    private fun mimeTypeOf(file: File): String? = if (file.isDirectory) null else
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())

    private fun valueOf(column: String, row: Row): Any? {
        val file = row.file
        val mimeType = mimeTypeOf(file)
        return when (column) {
            MediaStore.Files.FileColumns._ID -> ids.getOrPut(file.absolutePath) { ids.size + 1L }
            MediaStore.Files.FileColumns.DATA -> file.absolutePath
            MediaStore.Files.FileColumns.VOLUME_NAME -> row.volumeName
            MediaStore.Files.FileColumns.RELATIVE_PATH -> {
                val parent = file.parentFile!!.relativeTo(row.volumeRoot).invariantSeparatorsPath
                if (parent.isEmpty()) "/" else "$parent/"
            }
            MediaStore.Files.FileColumns.DISPLAY_NAME -> file.name
            MediaStore.Files.FileColumns.DATE_MODIFIED -> file.lastModified() / 1000
            MediaStore.Files.FileColumns.SIZE -> file.length()
            MediaStore.Files.FileColumns.MIME_TYPE -> mimeType
            MediaStore.Files.FileColumns.MEDIA_TYPE -> mediaTypeOf(mimeType)
            // The audio table: the scanner's title for a file without tags is its name, its artist
            // "<unknown>"; the duration (ms) is read from the file where Java's audio reader knows
            // the format (WAV, AIFF, AU) or, for video, from an MP4 file's movie header, otherwise
            // unknown.
            MediaStore.Audio.AudioColumns.TITLE -> file.nameWithoutExtension
            MediaStore.Audio.AudioColumns.ARTIST -> MediaStore.UNKNOWN_STRING
            MediaStore.Audio.AudioColumns.DURATION -> when (mediaTypeOf(mimeType)) {
                MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ->
                    runCatching { AudioSystem.getAudioFileFormat(file).let { (it.frameLength * 1000L / it.format.frameRate).toLong() } }.getOrNull()
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> runCatching { mp4DurationOf(file) }.getOrNull()
                else -> null
            }
            else -> null
        }
    }

    /** The duration (ms) in an MP4 file's movie header box (moov/mvhd), or null where it has none. */
    private fun mp4DurationOf(file: File): Long? = RandomAccessFile(file, "r").use { input ->
        var end = input.length()
        while (input.filePointer + 8 <= end) {
            val start = input.filePointer
            var size = input.readInt().toLong() and 0xffffffffL
            val type = ByteArray(4).also { input.readFully(it) }.decodeToString()
            if (size == 1L) size = input.readLong() else if (size == 0L) size = end - start
            if (size < 8) return null
            when (type) {
                "moov" -> end = start + size // its boxes follow its header
                "mvhd" -> {
                    val version = input.readInt() ushr 24
                    input.skipBytes(if (version == 1) 16 else 8) // creation and modification times
                    val timescale = input.readInt().toLong()
                    val duration = if (version == 1) input.readLong() else input.readInt().toLong() and 0xffffffffL
                    return if (timescale > 0) duration * 1000 / timescale else null
                }
                else -> input.seek(start + size)
            }
        }
        null
    }

    private fun mediaTypeOf(mimeType: String?): Int = when {
        mimeType == null -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        mimeType.startsWith("image/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        mimeType.startsWith("audio/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        mimeType.startsWith("video/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        mimeType.startsWith("text/") || mimeType == "application/pdf" ||
            mimeType.startsWith("application/msword") || mimeType.startsWith("application/vnd.ms-") ||
            mimeType.startsWith("application/vnd.openxmlformats-officedocument.") ->
            MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT
        else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
    }

    /**
     * "scan_file" (MediaStore.scanFile, used by MediaScannerConnection): rows are read from the
     * disk at query time, so a scan only answers with the file's row uri, or none for a path that
     * is gone.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        require(method == "scan_file") { "Unsupported call: $method" }
        val file = File(arg!!)
        val row = scan(MediaStore.VOLUME_EXTERNAL).firstOrNull { it.file == file } ?: return Bundle()
        val id = synchronized(ids) { ids.getOrPut(file.absolutePath) { ids.size + 1L } }
        return Bundle().apply {
            putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri(row.volumeName, id))
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        throw UnsupportedOperationException("The media index here is read from the files; insert is not supported")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("The media index here is read from the files; delete is not supported")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("The media index here is read from the files; update is not supported")

    private companion object {
        val ALL_COLUMNS = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.VOLUME_NAME,
            MediaStore.Files.FileColumns.RELATIVE_PATH,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DURATION,
        )
        val AUDIO_COLUMNS = arrayOf(
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.DURATION,
        )
    }
}
