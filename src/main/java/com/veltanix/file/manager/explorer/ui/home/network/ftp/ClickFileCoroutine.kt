package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.R
import bundle.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Coroutine for processing file selection.
 */
class ClickFileCoroutine(
    private val fragment: ChooseSshKeyFileFragment,
    private val item: BaseFileEntity
) {

    suspend fun run() {
        // Reading runs on the IO dispatcher so the calling thread is not blocked.
        val lines: List<String> = withContext(Dispatchers.IO) {
            ReadLinesCoroutine(item).read()
        }
        // Blank lines at either end are skipped. An empty file fails this check.
        val firstLine = lines.firstOrNull { it.isNotBlank() }
        if (firstLine == null || !firstLine.trimEnd().matches(Regex(".*BEGIN .* PRIVATE KEY.*"))) {
            showToast(R.string.app_Invalid_file_format, false)
            return
        }
        val lastLine = lines.lastOrNull { it.isNotBlank() }
        if (lastLine == null || !lastLine.trimEnd().matches(Regex(".*END .* PRIVATE KEY.*"))) {
            showToast(R.string.app_Invalid_file_format, false)
            return
        }

        // The chosen path is handed back to the previous screen under "sshKeyFilePath" before this
        // screen closes.
        fragment.findNavController()?.previousBackStackEntry?.savedStateHandle?.set("sshKeyFilePath", item.path)
        fragment.findNavController()?.navigateUp()
    }

    /**
     * Coroutine for reading file lines.
     */
    class ReadLinesCoroutine(private val item: BaseFileEntity) {
        fun read(): List<String> {
            val file = File(item.path)
            // The whole file is read as UTF-8 text. use closes the reader even if reading throws.
            val content = file.reader().use { it.readText() }
            return content.split("\n")
        }
    }
}
