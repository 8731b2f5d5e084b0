/*
 * Lists and extracts an archive through 7-Zip-JBinding and reports progress to a listener supplied
 * by the caller. The constructor opens the archive and, unless a password is needed, reads every
 * item into ZipEntry records along with totals and the index of the smallest non-empty file.
 * verifyPassword stores a password, repeats that read if needed and test-extracts that file.
 * extract checks free space, maps each entry to a target path (renaming clashing top-level names
 * through DuplicateNameHandler) and streams items to disk through one callback object. Counters
 * are shared between the 7-Zip callbacks, a one-second timer and a main-thread collector, and
 * release stops the timer and collector.
 */
package com.renrafen.lib.filemanager.zip.extract

import android.os.Environment
import com.renrafen.lib.filemanager.zip.ProgressState
import com.renrafen.lib.filemanager.zip.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.sf.sevenzipjbinding.ArchiveFormat
import net.sf.sevenzipjbinding.ExtractAskMode
import net.sf.sevenzipjbinding.ExtractOperationResult
import net.sf.sevenzipjbinding.IArchiveExtractCallback
import net.sf.sevenzipjbinding.IArchiveOpenCallback
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.PropID
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.SevenZipException
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream
import stream.VerifyOutStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Constructing it does file I/O on the calling thread, because init opens and scans the archive.
 */
class FileExtractor(srcFilePath: String) {

    // 提取过程
    private var extractedFileCount = 0
    private var extractedFolderCount = 0
    private var completedBytes = 0L
    /**
     * Holds the entries finished in the current run, each with its 7-Zip result. getStream reads
     * it to keep folders that already hold output, and release replaces it with an empty list.
     */
    private var extractedEntries = mutableListOf<ZipEntry>()

    // 总提取信息
    private val archivePath = srcFilePath
    private var totalFileCount = 0
    private var totalFolderCount = 0
    private var totalBytes = 0L
    private var startTime = 0L
    /**
     * A margin of 100 MiB that must stay free on the data partition after the archive's unpacked
     * size is subtracted.
     */
    private val requiredFreeSpace = 100 * 1024 * 1024L
    /**
     * Filled once by loadEntries; extract sets each entry's pathExtractTo before anything is
     * written.
     */
    private var entries = emptyList<ZipEntry>()

    // 其他变量
    private val progressIntervalMillis = 1000L
    /**
     * Created on each extract call and shut down in release; its thread calls emitProgress every
     * progressIntervalMillis.
     */
    private var progressExecutor: ScheduledExecutorService? = null
    private var lastUpdateTime = 0L
    /**
     * Null means no run is reporting. The collector in extract skips null, and release sets it
     * back to null.
     */
    private val progressState = MutableStateFlow<ProgressState?>(null)
    private var progressListener: ((ProgressState) -> Unit)? = null
    private var extractJob: Job? = null
    /**
     * Written from any thread and read inside 7-Zip callbacks on the extraction thread, hence
     * volatile. Once set, the next setCompleted, getStream or write throws CancellationException.
     */
    @Volatile
    var canceled = false
    /**
     * Set when opening fails with a message containing "password", or when any listed entry is
     * encrypted. Nothing sets it back to false.
     */
    var passwordRequired = false
        private set
    /**
     * Both password callbacks hand this to 7-Zip. verifyPassword stores each attempt here, so the
     * last attempt stays in use until another replaces it.
     */
    private var password: String? = null
    var duplicateNameHandler: DuplicateNameHandler? = null

    // Declared before the init block, so the index loadEntries finds there is kept
    private var smallestFileIndex = -1

    init {
        val openResult = openArchive()
        // openArchive gives a null archive when opening itself needs the password. Entries are
        // read here only when the archive opened and no password was asked for; otherwise
        // verifyPassword reads them later.
        if (openResult.isSuccess && openResult.getOrNull() != null) {
            if (!passwordRequired) {
                loadEntries()
            }
        }
    }

    /**
     * Each call opens a fresh RandomAccessFile and archive. The outcomes are success with an
     * archive, success with null when the 7-Zip message mentions a password (which also sets
     * passwordRequired), or failure for any other error.
     */
    private fun openArchive(): Result<IInArchive?> {
        return try {
            val archive = SevenZip.openInArchive(null,
                RandomAccessFileInStream(
                    RandomAccessFile(
                        archivePath,
                        "r"
                    )
                ), object : IArchiveOpenCallback, ICryptoGetTextPassword {
                    override fun cryptoGetTextPassword(): String? {
                        return password
                    }

                    override fun setTotal(p0: Long?, p1: Long?) {}

                    override fun setCompleted(p0: Long?, p1: Long?) {}

                })
            Result.success(archive)
        } catch (e: SevenZipException) {
            e.printStackTraceExtended()
            // The match ignores case; any other SevenZipException becomes a failure.
            if (e.sevenZipExceptionMessage.contains("password", true)) {
                passwordRequired = true
                return Result.success(null)
            }
            Result.failure(e)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * When an item has no PATH, this falls back to the archive's file name without its last
     * extension; for example, "/sdcard/backup.tar.gz" gives "backup.tar".
     */
    private fun getEntryPath(archive: IInArchive, index: Int): String {
        return archive.getProperty(index, PropID.PATH) as? String
            ?: run {
                val rootDirName =
                    archivePath.substringAfterLast("/").substringBeforeLast(".")
                rootDirName
            }
    }

    private fun loadEntries() {
        // The totals are added to rather than reset, so this guard stops a second call from
        // verifyPassword from counting items twice.
        if (entries.isNotEmpty()) {
            return
        }
        val tempEntries = mutableListOf<ZipEntry>()
        // If the archive cannot be opened, nothing is read and entries stays empty.
        openArchive().getOrNull()?.use { inArchive ->
            val count = inArchive.numberOfItems
            var smallestFileSize = Long.MAX_VALUE
            for (i in 0 until count) {
                val path = getEntryPath(inArchive, i)
                val encrypted = inArchive.getProperty(i, PropID.ENCRYPTED) as Boolean
                if (encrypted) {
                    passwordRequired = true
                }
                val isDir = inArchive.getProperty(i, PropID.IS_FOLDER) as Boolean
                if (isDir) {
                    totalFolderCount++
                } else {
                    totalFileCount++
                }
                // A missing or negative size is stored as 0, so it adds nothing to the sum checked
                // against free space.
                var unpackedSize = (inArchive.getProperty(i, PropID.SIZE) as? Long) ?: 0L
                if (unpackedSize < 0) {
                     unpackedSize = 0L
                }
                // Picks the strictly smallest file of at least one byte, keeping the first one on
                // ties. Sizes 300, 0, 120, 120 give index 2, and with no such file the index stays
                // -1.
                if (!isDir && unpackedSize in 1 until smallestFileSize) {
                    smallestFileSize = unpackedSize
                    smallestFileIndex = i
                }
                val lastModTime = inArchive.getProperty(i, PropID.LAST_MODIFICATION_TIME) as? Date
                val zipEntry = ZipEntry(
                    pathInArchive = path,
                    isDir = isDir,
                    size = unpackedSize,
                    lastModifiedTime = lastModTime?.time ?: 0L,
                    encrypted = encrypted
                )
                tempEntries.add(zipEntry)
            }
        }
        entries = tempEntries
    }

    /**
     * Called from the timer thread and from the 7-Zip callbacks; each call publishes a fresh
     * snapshot of the counters.
     */
    private fun emitProgress() {
        progressState.value = buildProgressState(State.Running)
    }

    /**
     * Returns success with NoEnoughSpace, Canceled or Completed, or failure when opening or
     * extraction throws anything other than a cancellation. The work runs on Dispatchers.Default,
     * while the listener is invoked on the main thread.
     */
    suspend fun extract(destDirPath: String, onProgress: (ProgressState) -> Unit): Result<ProgressState> {
        return withContext(Dispatchers.Default) {
            val diskFreeSize = Environment.getDataDirectory().freeSpace
            val fileTotalSize = entries.sumOf { it.size }
            // Example: 500 MiB free and 450 MiB unpacked leaves 50 MiB, which is below the 100 MiB
            // margin. NoEnoughSpace is then returned before the listener is stored or anything is
            // written.
            if (diskFreeSize - fileTotalSize < requiredFreeSpace) {
                return@withContext Result.success(buildProgressState(State.NoEnoughSpace))
            }
            progressListener = onProgress

            val existFileNames = File(destDirPath).listFiles()?.map { it.name }?.toMutableList() ?: mutableListOf()
            // Takes the first non-empty segment of each path, so "/docs/a.txt" and "docs/b.txt"
            // both give "docs". Only these top names are compared with the names already in the
            // target folder.
            val entriesRootDirNames = entries.map { e -> e.pathInArchive.split("/").first { it.isNotEmpty() } }.distinct()
            val conflictFileNames = entriesRootDirNames.filter { existFileNames.contains(it) }
            // The default target joins the two parts: destDirPath "/out/" and entry "docs/a.txt"
            // give "/out/docs/a.txt".
            entries.forEach { it.pathExtractTo = "${destDirPath.trimEnd('/')}/${it.pathInArchive}" }
            if (conflictFileNames.isNotEmpty() && duplicateNameHandler != null) {
                // The handler is asked once per clash, in order. Returning null ends the run as
                // Canceled before the timer starts or any file is written. For example, with
                // newName "docs(1)", entry "docs/a.txt" is retargeted to "/out/docs(1)/a.txt".
                conflictFileNames.forEachIndexed { i, conflictFileName ->
                    val newName = duplicateNameHandler!!.onDuplicateName(
                        i,
                        conflictFileNames.size,
                        // A top folder that the archive lists only through its files has no entry of its own.
                        entries.find { it.pathInArchive.trimEnd('/') == conflictFileName }
                            ?: ZipEntry(conflictFileName, isDir = true, size = 0L, lastModifiedTime = 0L, encrypted = false),
                        existFileNames
                    ) ?: return@withContext Result.success(buildProgressState(State.Canceled))
                    // Only entries under this top name are renamed, and only in their first segment.
                    entries.filter { e -> e.pathInArchive.split("/").first { it.isNotEmpty() } == conflictFileName }
                        .forEach { it.pathExtractTo = "${destDirPath.trimEnd('/')}/${it.pathInArchive.replaceFirst(conflictFileName, newName)}" }
                }
            }

            // The first tick comes one second after this call and then every second, so the
            // listener keeps getting updates even when 7-Zip makes no callback.
            progressExecutor = Executors.newSingleThreadScheduledExecutor()
            progressExecutor?.scheduleAtFixedRate({
                emitProgress()
            }, progressIntervalMillis, progressIntervalMillis, TimeUnit.MILLISECONDS)

            // Cancels any collector left from an earlier call before starting a new one on the
            // main thread; it runs until release cancels it. StateFlow passes on only values that
            // differ, by equals, from the last one.
            extractJob?.cancel()
            extractJob = MainScope().launch {
                progressState.asStateFlow().collect {
                    it?.let { s ->
                        s.toString()
                        progressListener?.invoke(s)
                    }
                }
            }

            try {
                val destDir = File(destDirPath)
                destDir.mkdirs()
                if (!destDir.exists()) {
                    return@withContext Result.success(buildProgressState(State.Completed))
                }

                // Errors while opening are returned as failure.
                val archive = openArchive().getOrElse {
                    return@withContext Result.failure(it)
                } ?: return@withContext Result.success(buildProgressState(State.Completed))

                // Shared by getStream, ExtractOutStream.write and setOperationResult. 7-Zip asks
                // for one item's stream, writes its data and then reports its result, so at most
                // one file is open at a time, and it is closed when that result arrives.
                var currentFileStream: FileOutputStream? = null
                var currentEntry: ZipEntry? = null
                val callback = object : IArchiveExtractCallback, ICryptoGetTextPassword {
                    override fun prepareOperation(p0: ExtractAskMode?) {}

                    override fun setCompleted(p0: Long) {
                        if (canceled) {
                            throw CancellationException("解压中止")
                        }
                        // Keeps completedBytes from moving backwards if 7-Zip reports a smaller
                        // value.
                        if (completedBytes < p0) {
                            completedBytes = p0
                        }
                        emitProgress()
                    }

                    override fun setTotal(p0: Long) {
                        totalBytes = p0
                        emitProgress()
                    }

                    // Counts the entry chosen by the latest getStream and records its result, then
                    // closes and clears the file stream.
                    override fun setOperationResult(p0: ExtractOperationResult) {
                        currentEntry?.let {
                            it.extractOperationResult = p0
                            if (it.isDir) {
                                extractedFolderCount++
                            } else {
                                extractedFileCount++
                            }
                            extractedEntries.add(it)
                        }
                        emitProgress()
                        currentFileStream?.close()
                        currentFileStream = null
                    }

                    override fun getStream(p0: Int, p1: ExtractAskMode?): ISequentialOutStream? {
                        if (canceled) {
                            throw CancellationException("解压中止")
                        }
                        // Only EXTRACT requests need output; for any other mode 7-Zip gets no
                        // stream.
                        if (p1 != ExtractAskMode.EXTRACT) {
                            return null
                        }
                        val entryPath = getEntryPath(archive, p0)
                        // Items are matched to entries by path, so when two entries share a path
                        // the first one is used. An item with no matching entry gets no stream.
                        val entry = entries.firstOrNull { it.pathInArchive == entryPath } ?: return null
                        currentEntry = entry
                        val destFile = File(entry.pathExtractTo)
                        // An entry whose target resolves outside destDir, such as "../x.txt", gets
                        // no stream and is not written.
                        if (!isInsideDir(destDir, destFile)) {
                            return null
                        }
                        // A folder listed after its files (as some formats order them) keeps what
                        // this run already extracted into it.
                        if (!entry.isDir || extractedEntries.none { it.pathExtractTo.startsWith(entry.pathExtractTo.trimEnd('/') + "/") }) {
                            destFile.deleteRecursively()
                        }
                        return if (entry.isDir) {
                            destFile.mkdirs()
                            null
                        } else {
                            try {
                                destFile.parentFile!!.mkdirs()
                                // createNewFile returns false for a file that already exists, so
                                // the exists check makes the decision. Any error while creating
                                // the parents or the file leaves 7-Zip without a stream for this
                                // item.
                                destFile.createNewFile()
                                if (destFile.exists()) {
                                    currentFileStream = FileOutputStream(destFile)
                                    ExtractOutStream()
                                } else {
                                    null
                                }
                            } catch (_: Exception) {
                                null
                            }
                        }
                    }

                    override fun cryptoGetTextPassword(): String? {
                        return password
                    }

                    // Reports the whole buffer as written and checks the cancel flag only after
                    // writing, so a canceled run still writes the chunk it already holds.
                    inner class ExtractOutStream() : ISequentialOutStream {
                        override fun write(p0: ByteArray?): Int {
                            var length = if (p0?.isNotEmpty() == true) {
                                currentFileStream?.write(p0)
                                p0.size
                            } else {
                                0
                            }
                            if (canceled) {
                                throw CancellationException("解压中止")
                            }
                            return length
                        }
                    }
                }

                try {
                    archive.use {
                        // A null index array asks 7-Zip for every item, and false turns test mode
                        // off. use closes the archive even when extract throws.
                        it.extract(null, false, callback)
                    }
                    Result.success(buildProgressState(State.Completed))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A cancel thrown inside a callback can arrive as is or wrapped in a
                    // SevenZipException, so both forms count as Canceled rather than as a failure.
                    if (e is CancellationException || (e is SevenZipException && e.causeLastPotentialThrown is CancellationException)) {
                        Result.success(buildProgressState(State.Canceled))
                    } else {
                        Result.failure(e)
                    }
                }
            } finally {
                // Runs whenever the try block was entered; the early returns for lack of space or
                // a declined rename do not reach it.
                release()
            }
        }
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            // The trailing separator stops a sibling such as "/data/out2/x" from passing for
            // "/data/out", and the second test accepts the folder itself. Canonical paths resolve
            // ".." and symbolic links before the comparison, and any error counts as outside.
            val basePath = dir.canonicalPath.trimEnd(File.separatorChar) + File.separator
            val targetPath = file.canonicalPath
            targetPath.startsWith(basePath) || targetPath + File.separator == basePath
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Builds a snapshot of every counter tagged with the given state; it serves both the timed
     * updates and the final result of extract.
     */
    private fun buildProgressState(state: State): ProgressState {
        return ProgressState(
            state,
            extractedFileCount,
            extractedFolderCount,
            completedBytes,
            totalFileCount,
            totalFolderCount,
            totalBytes,
            startTime,
            extractedEntries
        )
    }

    /**
     * Gives success(true) when the test passes or the format is not one of the four tested,
     * success(false) when the archive still will not open, and failure when the test extraction
     * does not return OK or throws.
     */
    suspend fun verifyPassword(password: String): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            this@FileExtractor.password = password
            val archive = openArchive().getOrNull() ?: return@withContext Result.success(false)
            // Reads the entries if the constructor could not, which also sets smallestFileIndex
            // for the test below.
            loadEntries()
            when (archive.archiveFormat) {
                ArchiveFormat.SEVEN_ZIP,
                ArchiveFormat.ZIP,
                ArchiveFormat.RAR,
                ArchiveFormat.RAR5 -> {
                    try {
                        // Only the smallest non-empty file is decoded, so the test handles as
                        // little data as possible.
                        val result = archive.extractSlow(smallestFileIndex, VerifyOutStream(), password)
                        // A wrong password fails the test extraction: the dialog then says so.
                        if (result != ExtractOperationResult.OK) {
                            return@withContext Result.failure(SevenZipException(result.toString()))
                        }
                    } catch (e: Exception) {
                        // A test extraction that throws (no file to test, a damaged archive) has
                        // not shown the password right, so the check fails.
                        e.printStackTrace()
                        return@withContext Result.failure(e)
                    } finally {
                        archive.close()
                    }
                }
                else -> {
                }
            }
            Result.success(true)
        }
    }

    /**
     * Stops the collector and the timer, and drops the listener, the published state and this
     * run's list of finished entries.
     */
    private fun release() {
        extractJob?.cancel()
        extractJob = null
        progressState.value = null
        progressListener = null
        progressExecutor?.shutdownNow()
        progressExecutor = null
        extractedEntries = mutableListOf()
    }

    /**
     * The handler gets the clash's position i out of total, the clashing entry (or a folder
     * placeholder) and the names already in the folder. It returns the new top name, or null to
     * cancel the whole extraction.
     */
    interface DuplicateNameHandler {
        suspend fun onDuplicateName(i: Int, total: Int, entry: ZipEntry, existFileNames: List<String>): String?
    }
}
