/*
 * Shows the system install or uninstall screen for each entry of a list, one at a time, and
 * returns RESULT_OK when all are done. onCreate reads the mode and the matching list from the
 * launching intent, and each onResume launches the entry at currentIndex and advances the index.
 * Launching pauses this activity, so returning from the system screen resumes it and launches the
 * next entry.
 */
package com.veltanix.file.manager.explorer.utils.app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.elvishew.xlog.XLog
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import java.io.File

class AppInstallAndUninstallActivity : AppCompatActivity() {

    private var isUninstall = false
    private var apkUriList: List<String> = emptyList()
    private var packageNameList: List<String> = emptyList()
    /**
     * Position of the next entry to launch; both modes share it, and each onResume advances it by
     * one.
     */
    private var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the mode extra the activity ends with the default cancelled result.
        if (!intent.hasExtra("arg_for_uninstall")) {
            finish()
            return
        }

        // When the flag is true the URI list is used and install intents are sent; when it is
        // false the package-name list is used for uninstall intents.
        isUninstall = intent.getBooleanExtra("arg_for_uninstall", false)
        if (isUninstall) {
            apkUriList = intent.getStringArrayListExtra("arg_apk_uri") ?: run {
                finish()
                return
            }
        } else {
            packageNameList = intent.getStringArrayListExtra("arg_package_name_list") ?: run {
                finish()
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (isUninstall) {
            if (currentIndex < apkUriList.size) {
                val apkUri = apkUriList[currentIndex]
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Content URIs pass through unchanged; other strings are treated as file
                        // paths and wrapped through the FileProvider, because file URIs can't be
                        // shared with other apps from Android N on.
                        val uri: Uri = if (apkUri.startsWith("content")) {
                            Uri.parse(apkUri)
                        } else {
                            FileProvider.getUriForFile(applicationContext, TrustFileProvider.authority, File(apkUri))
                        }
                        startActivity(Intent(Intent.ACTION_INSTALL_PACKAGE)
                            .putExtra(Intent.EXTRA_RETURN_RESULT, true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setDataAndType(uri, "application/vnd.android.package-archive"))
                    } else {
                        startActivity(Intent(Intent.ACTION_VIEW)
                            .putExtra(Intent.EXTRA_RETURN_RESULT, true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setDataAndType(if (apkUri.startsWith("content")) Uri.parse(apkUri) else Uri.fromFile(File(apkUri)), "application/vnd.android.package-archive"))
                    }
                } catch (e: Exception) {
                    XLog.e(e.stackTraceToString())
                }
                currentIndex++
            } else {
                // Reached on the first resume if the list is empty, or after the last entry's
                // screen returns.
                setResult(RESULT_OK)
                finish()
            }
        } else {
            if (currentIndex < packageNameList.size) {
                val packageName = packageNameList[currentIndex]
                startActivity(Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", packageName, null))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                currentIndex++
            } else {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }

}
