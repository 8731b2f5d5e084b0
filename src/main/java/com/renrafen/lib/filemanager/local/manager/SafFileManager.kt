package com.renrafen.lib.filemanager.local.manager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SafFileManager: LocalFileManager {

    val context: Context
    val treeUri: Uri?
    private val rootPath: String

    /**
     * Columns requested by listFiles and getFile; toEntity reads them by indices looked up with
     * getColumnIndex, so their order here does not matter.
     */
    private val projection = arrayOf(
        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
        DocumentsContract.Document.COLUMN_SIZE,
        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
        DocumentsContract.Document.COLUMN_MIME_TYPE
    )

    companion object {}

    constructor(context: Context, treeUri: Uri?, rootPath: String) {
        this.context = context
        this.treeUri = treeUri
        this.rootPath = rootPath
    }

    /**
     * True when the calling process or this app holds read permission on the tree URI.
     */
    override fun isSafBacked() =
        context.checkCallingOrSelfUriPermission(
            treeUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Same check as isSafBacked, but for write permission on the tree URI.
     */
    override fun isLocalOnly() =
        context.checkCallingOrSelfUriPermission(
            treeUri,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED

    override fun listFiles(
        path: String,
        countChildren: Boolean,
        showHidden: Boolean
    ): Result<List<KdLocalFileEntity>> {
        return try {
            val items = mutableListOf<KdLocalFileEntity>()

            // Turns the path into a tree-relative child path, e.g. rootPath "/storage/x" and path
            // "/storage/x/Docs/" give "Docs"; if rootPath is not found, substringAfter returns the
            // whole path.
            val documentChildPath = path.substringAfter(rootPath)
                .trim('/')
            val treeDocumentUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                treeUri,
                DocumentsContract.getTreeDocumentId(treeUri).joinPath(documentChildPath)
            )

            // A null cursor from the provider yields a successful empty list rather than a
            // failure.
            context.contentResolver.query(treeDocumentUri, projection, null, null, null)?.use { cursor ->
                val documentIdIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
                val displayNameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE)
                val lastModifiedIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
                val mimeTypeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)

                while (cursor.moveToNext()) {
                    val entity = cursor.toEntity(
                        parentPath = path,
                        documentIdIndex = documentIdIndex,
                        displayNameIndex = displayNameIndex,
                        sizeIndex = sizeIndex,
                        lastModifiedIndex = lastModifiedIndex,
                        mimeTypeIndex = mimeTypeIndex,
                        countChildren = countChildren,
                        showHidden = showHidden
                    )
                    // Rows that toEntity could not read come back null and are dropped; the dot
                    // check uses entity.name, which for files is the display name after
                    // stripExtension.
                    if (entity != null && (showHidden || !entity.name.startsWith("."))) {
                        items.add(entity)
                    }
                }
            }
            Result.success(items)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun exists(path: String): Result<Boolean> {
        return try {
            // The DocumentFile is used only for its URI; existence means the provider returns at
            // least one row for the document id column.
            val pathMetadata = DocumentFile.fromSingleUri(context, path.toDocumentUri())
            var cursor: Cursor? = null;
            var result = false;
            try {
                cursor = context.contentResolver.query(pathMetadata!!.uri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null);
                if((cursor?.count ?: 0) > 0) {
                    result = true;
                }
            }
            catch (e:Exception) {
                // Query errors are swallowed here, so result stays false and exists reports
                // success(false) instead of a failure.
                e.toString()
            }
            finally {
                cursor?.close();
            }
            Result.success(result)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun getFile(
        path: String,
        countChildren: Boolean,
        showHidden: Boolean
    ): Result<KdLocalFileEntity?> {
        return try {
            // Only the first row is used; returning from inside use still closes the cursor.
            context.contentResolver.query(path.toDocumentUri(), projection, null, null, null)?.use { cursor ->
                val documentIdIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
                val displayNameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE)
                val lastModifiedIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
                val mimeTypeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)

                if (cursor.moveToFirst()) {
                    return Result.success(
                        cursor.toEntity(
                            parentPath = path.getParentPath(),
                            documentIdIndex = documentIdIndex,
                            displayNameIndex = displayNameIndex,
                            sizeIndex = sizeIndex,
                            lastModifiedIndex = lastModifiedIndex,
                            mimeTypeIndex = mimeTypeIndex,
                            countChildren = countChildren,
                            showHidden = showHidden
                        )
                    )
                }
            }
            // Reached when the cursor is null or empty; a row that toEntity rejects also produces
            // success(null) above.
            Result.success(null)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun createFile(filePath: String): Result<Boolean> {
        return try {
            // A failing existence check counts as not existing; an existing entry of either kind
            // returns success(true) without creating anything.
            val isExists = exists(filePath).getOrDefault(false);
            if (isExists) {
                return Result.success(true);
            }

            // The document is created inside the parent's document, so the parent directory must
            // already exist.
            val treeDocumentUri = filePath.getParentPath().toDocumentUri();
            val uri = DocumentsContract.createDocument(
                context.contentResolver,
                treeDocumentUri,
                "",
                filePath.getFileName()
            );
            // success(false) means the provider returned no URI for the new document.
            Result.success(uri != null);
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun createDirectory(dirPath: String): Result<Boolean> {
        return try {
            val isExists = exists(dirPath).getOrDefault(false);
            if (isExists) {
                return Result.success(true);
            }

            // Only the last path segment is created; missing intermediate directories are not
            // created.
            val treeDocumentUri = dirPath.getParentPath().toDocumentUri();
            val uri = DocumentsContract.createDocument(
                context.contentResolver,
                treeDocumentUri,
                DocumentsContract.Document.MIME_TYPE_DIR,
                dirPath.getFileName()
            );
            Result.success(uri != null);
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun delete(
        pathList: List<String>,
        onProgress: ((DeleteProgress) -> Unit)?
    ): Result<DeleteProgress> = withContext(Dispatchers.IO) {
        // Totals are fixed before any deletion, so every progress report carries the same totals,
        // e.g. [dir, a.txt, b.txt] gives totalDirectories 1 and totalFiles 2, and deleting a.txt
        // first reports deletedFiles 1, deletedDirectories 0.
        var deletedFiles = 0
        var deletedDirectories = 0
        var totalFiles = 0
        var totalDirectories = 0

        val pathsContainersList = mutableListOf<DocumentFile>()
        pathList.forEach {
            pathsContainersList.add(DocumentFile.fromSingleUri(context, it.toDocumentUri())!!)
        }

        pathsContainersList.forEach {
            if(it.isDirectory) {
                totalDirectories++
            } else {
                totalFiles++
            }
        }
        pathsContainersList.forEach {
            try {
                // The type is read before delete because once the document is gone its type can no
                // longer be queried.
                val isDirectory = it.isDirectory;

                // A delete that returns false counts nothing and sends no progress; the loop moves
                // on to the next entry.
                if(it.delete()) {
                    if(isDirectory) {
                        deletedDirectories++;
                    } else {
                        deletedFiles++;
                    }

                    val progress = DeleteProgress(
                        deletedFiles = deletedFiles,
                        deletedDirectories = deletedDirectories,
                        totalFiles = totalFiles,
                        totalDirectories = totalDirectories
                    )
                    // The progress snapshot is captured in a val so later increments don't alter
                    // it; the launched child runs on Main, and withContext waits for it before
                    // returning.
                    launch(Dispatchers.Main) {
                        onProgress?.invoke(progress)
                    }
                }
                // Stops the loop once the calling coroutine has been cancelled
                ensureActive()
            } catch (e: Exception) {
                // Ordinary errors for one entry are logged and skipped, so the remaining entries
                // are still attempted.
                e.printStackTrace()
                it.uri.toString()

                // The CancellationException thrown by ensureActive lands here and ends the whole
                // operation as a failure, discarding the counts gathered so far.
                if (e is CancellationException) {
                    return@withContext Result.failure(e)
                }
            }
        }
        // Final counts; deleted values below the totals mean some entries failed or returned
        // false.
        Result.success(
            DeleteProgress(
                deletedFiles = deletedFiles,
                deletedDirectories = deletedDirectories,
                totalFiles = totalFiles,
                totalDirectories = totalDirectories
            )
        )
    }

    override fun rename(path: String, newPath: String): Result<Boolean> {
        return try {
            // Only renames within the same directory, e.g. "/a/x.txt" to "/a/y.txt"; "/a/x.txt" to
            // "/b/y.txt" returns success(false) without touching the provider.
            if (path.getParentPath() != newPath.getParentPath()) {
                return Result.success(false) // Not in the same directory
            }

            val pathMetadata = DocumentFile.fromSingleUri(context, path.toDocumentUri())!!

            val renamed = newPath.getFileName()
            // Provider errors during rename become success(false), so the outer failure only
            // covers building the URI.
            val result = try {
                val newUri = DocumentsContract.renameDocument(
                    context.contentResolver,
                    pathMetadata.uri,
                    renamed
                )
                newUri != null
            } catch (e: Exception) {
                false
            }

            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun openInputStream(offset: Long, path: String): Result<InputStream?> {
        return try {
            val inputStream = context.contentResolver.openInputStream(path.toDocumentUri())
            var remaining = offset
            // skip may move fewer bytes than asked or none, so the loop repeats; e.g. offset 10
            // with skip returning 4 leaves 6, and a zero skip falls back to reading a single byte,
            // stopping at end of stream.
            while (inputStream != null && remaining > 0) {
                val skipped = inputStream.skip(remaining)
                if (skipped > 0) remaining -= skipped
                else if (inputStream.read() >= 0) remaining--
                else break
            }
            return Result.success(inputStream)
        }
        catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun openOutputStream(path: String): Result<OutputStream?> {
        return try {
            // Mode "wt" opens for writing and truncates existing content; the caller owns the
            // returned stream and must close it.
            val outputStream = context.contentResolver.openOutputStream(path.toDocumentUri(), "wt")
            return Result.success(outputStream)
        }
        catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Same mapping as listFiles, but it builds the URI of the document itself rather than of its
     * children list.
     */
    private fun String.toDocumentUri(): Uri {
        val documentChildPath = substringAfter(rootPath)
            .trim('/')
        return DocumentsContract.buildDocumentUriUsingTree(
            treeUri,
            DocumentsContract.getTreeDocumentId(treeUri).joinPath(documentChildPath)
        )
    }

    /**
     * Returns null on any read error, so one bad row drops out of a listing instead of failing it.
     */
    private fun Cursor.toEntity(
        parentPath: String,
        documentIdIndex: Int,
        displayNameIndex: Int,
        sizeIndex: Int,
        lastModifiedIndex: Int,
        mimeTypeIndex: Int,
        countChildren: Boolean,
        showHidden: Boolean
    ): KdLocalFileEntity? {
        try {
            val documentId = getString(documentIdIndex)
            val displayName = getString(displayNameIndex) ?: ""

            // Directories are recognized only by the directory MIME type; any other type, or a
            // null one, counts as a file.
            val isDirectory = getString(mimeTypeIndex) == DocumentsContract.Document.MIME_TYPE_DIR
            // Directories always report size 0; only file rows read the size column.
            val size = if (isDirectory) 0L else getLong(sizeIndex)
            // The last-modified column becomes dateModified.
            val sizeUpdated = getLong(lastModifiedIndex)

            var childrenCount = 0

            // Costs one extra provider query per directory row, so listings with countChildren are slower.
            if (countChildren && isDirectory) {
                // Children are addressed by this row's document id within the same tree.
                val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId)

                context.contentResolver.query(
                    childrenUri,
                    arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME),
                    null, null, null
                )?.use { chCursor ->
                    while (chCursor.moveToNext()) {
                        try {
                            // Index 0 is the display name, the only column requested for the child
                            // query.
                            val name = chCursor.getString(0)
                            if (showHidden || !name.isHiddenPath()) {
                                childrenCount++
                            }
                        } catch (_: Exception) {}
                    }
                }
            }

            // For parent "/storage/x/Docs" and display name "a.txt" the path becomes
            // "/storage/x/Docs/a.txt", with name and extension split by stripExtension and
            // getExtension; directories keep the full name and an empty extension.
            return KdLocalFileEntity(
                path = parentPath + "/" + displayName,
                displayName = displayName,
                name = if (isDirectory) displayName else displayName.stripExtension(),
                extension = if (isDirectory) "" else displayName.getExtension(),
                isDirectory = isDirectory,
                lastModified = sizeUpdated,
                size = size,
                childCount = childrenCount,
                safUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId).toString(),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
