/*
 * Acts as a no-argument callback that reopens the system folder picker at the current SAF tree
 * root so the user can grant access again, asking for persistable read and write access. The
 * picker's result goes to the supplied launcher.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.content.Intent
import android.os.Build
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultLauncher
import androidx.documentfile.provider.DocumentFile
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.local.manager.SafFileManager
import java.util.Objects

class SafTreeLauncherAction(
    private val fileManager: FileManager,
    private val safStoragePermissionLauncher: ActivityResultLauncher<Intent>
) : () -> Unit {

    override fun invoke() {
        // Throws if the file manager is not a SafFileManager or has no tree URI.
        val safFileManager = fileManager as SafFileManager
        val context = safFileManager.context
        val rootTreeUri = safFileManager.treeUri!!
        val initialUri = DocumentFile.fromTreeUri(context, rootTreeUri)!!.uri
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // The initial-location extra exists only from Android O, so older versions open the picker
        // at its default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        }
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        )
        if (intent.resolveActivity(context.packageManager) != null) {
            safStoragePermissionLauncher.launch(intent)
        } else {
            // No activity can pick a document tree
            Objects.toString(rootTreeUri)
        }
    }
}
