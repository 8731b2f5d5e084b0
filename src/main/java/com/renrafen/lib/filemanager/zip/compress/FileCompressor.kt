/*
 * Builds a zip archive from a list of files and folders with 7-Zip-JBinding and reports progress
 * to the caller on the main thread. compress walks every source path, counts files and folders,
 * can refuse to start when free space would drop too low, and then streams each entry to the
 * archive through an IOutCreateCallback. Subclasses supply the archive writer and how each entry
 * is described. Counters shared between the callbacks and buildProgressState are written into a
 * StateFlow, both on each callback and by a one-second timer, and a main-scope collector forwards
 * each non-null state to the handler.
 */
package com.renrafen.lib.filemanager.zip.compress

import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.renrafen.lib.filemanager.zip.ProgressState
import com.renrafen.lib.filemanager.zip.State
import com.renrafen.lib.filemanager.zip.commonPath
import com.veltanix.file.manager.explorer.utils.file.CompressProgressHandler
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import net.sf.sevenzipjbinding.IOutCreateArchiveZip
import net.sf.sevenzipjbinding.IOutCreateCallback
import net.sf.sevenzipjbinding.IOutItemBase
import net.sf.sevenzipjbinding.IOutItemZip
import net.sf.sevenzipjbinding.ISequentialInStream
import net.sf.sevenzipjbinding.SevenZipException
import net.sf.sevenzipjbinding.impl.OutItemFactory
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream
import net.sf.sevenzipjbinding.util.ByteArrayStream

/**
 * With the default minFreeSpace of Long.MAX_VALUE the free-space check in compress is skipped
 * entirely; files smaller than smallFileThreshold (8 MiB by default) are read fully into memory.
 */
abstract class FileCompressor<T : IOutItemBase>(
    private val smallFileThreshold: Long = 8 * 1024 * 1024,
    private val minFreeSpace: Long = Long.MAX_VALUE
) {
    /**
     * Totals are counted from the walked sources before writing, while completed values are raised
     * by the 7-Zip callbacks during writing; none of them are reset inside compress.
     */
    protected var completedFileCount = 0
    protected var skippedDirectoryCount = 0
    protected var completedBytes = 0L
    protected var totalFileCount = 0
    protected var totalDirectoryCount = 0
    protected var totalBytes = 0L
    protected var currentFileBytes = 0L
    private var progressExecutor: ScheduledExecutorService? = null
    private var lastProgressTime = 0L
    /**
     * Read from the IO thread and the native callbacks, so it is volatile; setting it makes the
     * next check throw CancellationException, which compress turns into a Canceled result.
     */
    @Volatile
    var cancelRequested = false
    private var onProgress: ((ProgressState) -> Unit)? = null
    private var progressJob: Job? = null
    private val progressIntervalMs = 1000L
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts as null and is set back to null on release; the collector ignores null, so no state
     * is sent before the first emit.
     */
    private val progressFlow = MutableStateFlow<ProgressState?>(null)
    /**
     * Absolute paths of files whose input stream was opened, handed out as compressSuccessList.
     */
    private val processedPaths = mutableListOf<String>()

    data class Item(
        val pathInFileSystem: String,
        val pathInArchive: String,
        val isDir: Boolean,
    )

    /**
     * Clears the callback and stops the collector and timer, so a late emitProgress can no longer
     * reach the caller.
     */
    private fun releaseResources() {
        progressJob?.cancel()
        progressJob = null
        progressFlow.value = null
        onProgress = null
        progressExecutor?.shutdownNow()
        progressExecutor = null
    }

    // Periodically pushes the current progress while the archive is being written
    private fun startProgressTimer() {
        // The first tick runs one interval after start, then once per interval until shutdownNow.
        progressExecutor = Executors.newSingleThreadScheduledExecutor()
        progressExecutor?.scheduleAtFixedRate({
            emitProgress()
        }, progressIntervalMs, progressIntervalMs, TimeUnit.MILLISECONDS)
    }

    /**
     * Each argument defaults to the matching current counter, so callers override only what
     * differs, such as the final byte count.
     */
    protected fun buildProgressState(
        state: State,
        fileCount: Int = completedFileCount,
        dirCount: Int = skippedDirectoryCount,
        bytesSize: Long = completedBytes,
        totalFileCount: Int = this.totalFileCount,
        totalDirCount: Int = this.totalDirectoryCount,
        totalBytesSize: Long = this.totalBytes
    ): ProgressState =
        ProgressState(
            state = state,
            fileCount = fileCount,
            dirCount = dirCount,
            bytesSize = bytesSize,
            totalFileCount = totalFileCount,
            totalDirCount = totalDirCount,
            totalBytesSize = totalBytesSize,
            bytesPerSecond = currentFileBytes,
            compressSuccessList = processedPaths
        )

    /**
     * Runs on Dispatchers.IO; cancellation and lack of space come back as successful results with
     * a Canceled or NoEnoughSpace state, and only other errors become Result.failure.
     */
    suspend fun compress(
        srcPathList: List<String>,
        destFilePath: String,
        onProgress: CompressProgressHandler
    ): Result<ProgressState> = withContext(Dispatchers.IO) {
        // Large-file streams opened in getStream are collected here so the finally block closes
        // them after the archive is written.
        val dataRandomAccessStreams = mutableListOf<ISequentialInStream>()
        try {
            this@FileCompressor.onProgress = onProgress

            val fileListToZip = mutableListOf<File>()
            srcPathList.forEach { path ->
                this@FileCompressor.cancelRequested.takeIf { it }?.let {
                    throw CancellationException("压缩中止")
                }
                val files = try {
                    // walk yields the root itself followed by everything beneath it, so a folder
                    // source adds an entry for the folder too.
                    File(path).walk().toList()
                } catch (e: Exception) {
                    // If walking any source throws, the call ends at once with a Completed state
                    // and no archive is written.
                    return@withContext Result.success(
                        ProgressState(state = State.Completed)
                    )
                }
                fileListToZip.addAll(files)
            }

            fileListToZip.forEach {
                if (it.isDirectory) {
                    ++this@FileCompressor.totalDirectoryCount
                } else {
                    ++this@FileCompressor.totalFileCount
                }
            }

            if (minFreeSpace < Long.MAX_VALUE) {
                val availableSpace = Environment.getDataDirectory().freeSpace
                // Example: 100 MB free, 90 MB of sources and a minFreeSpace of 20 MB leave 10 MB,
                // below 20 MB, so the result is NoEnoughSpace.
                val requiredSpace = fileListToZip.sumOf { it.length() }
                if (availableSpace - requiredSpace < minFreeSpace) {
                    return@withContext Result.success(
                        ProgressState(State.NoEnoughSpace)
                    )
                }
            }

            this@FileCompressor.cancelRequested.takeIf { it }?.let {
                throw CancellationException("压缩中止")
            }

            progressJob?.cancel()
            // The collector is started before the timer so the first timed state already has a
            // receiver.
            progressJob = startProgressFlow()
            startProgressTimer()

            // Entries are stored relative to the common parent of all sources
            val commonPath = srcPathList.commonPath()
            // If commonPath is /sdcard/a, the file /sdcard/a/x/y.txt is stored as x/y.txt after
            // both prefixes are removed.
            val outZipItems = fileListToZip.map {
                Item(
                    it.path,
                    it.path.removePrefix(commonPath).removePrefix("/"),
                    it.isDirectory
                )
            }

            // use closes the output file even when createArchive throws.
            RandomAccessFile(destFilePath, "rw").use { raf ->
                createArchiveOutput().createArchive(
                    RandomAccessFileOutStream(raf), outZipItems.size,
                    object : IOutCreateCallback<IOutItemZip> {
                        override fun getItemInformation(
                            index: Int,
                            outItemFactory: OutItemFactory<IOutItemZip>
                        ): IOutItemZip {
                            // Throwing here stops the archive before the item is described.
                            this@FileCompressor.cancelRequested.takeIf { it }?.let {
                                throw CancellationException("压缩中止")
                            }
                            return createOutItem(
                                outZipItems[index],
                                outItemFactory
                            )
                        }

                        override fun getStream(index: Int): ISequentialInStream? {
                            this@FileCompressor.cancelRequested.takeIf { it }?.let {
                                throw CancellationException("压缩中止")
                            }
                            // Directories return no stream and only raise skippedDirectoryCount.
                            val file = File(outZipItems[index].pathInFileSystem)
                            // Recorded only after a file has been opened, so directories and files
                            // that fail to open are not listed.
                            return try {
                                if (file.isDirectory) {
                                    ++skippedDirectoryCount
                                    null
                                } else if (file.length() < smallFileThreshold) {
                                    // Small files are read completely into memory, trading memory
                                    // for fewer open file handles.
                                    ByteArrayStream(file.readBytes(), true)
                                        .also { processedPaths.add(file.absolutePath) }
                                } else {
                                    // Larger files are read through a file handle that stays open
                                    // until the finally block of compress.
                                    RandomAccessFileInStream(RandomAccessFile(outZipItems[index].pathInFileSystem, "r"))
                                        .also(dataRandomAccessStreams::add)
                                        .also { processedPaths.add(file.absolutePath) }
                                }
                            } catch (e: Exception) {
                                // Any read failure is wrapped as SevenZipException so the archive
                                // call fails, and compress reports it as a failure.
                                throw SevenZipException("Cannot read source file: ${file.path}", e)
                            }
                        }

                        override fun setCompleted(completed: Long) {
                            this@FileCompressor.cancelRequested.takeIf { it }?.let {
                                throw CancellationException("压缩中止")
                            }
                            // completedBytes only ever grows, so a smaller value from the library
                            // cannot move the progress backwards.
                            if (this@FileCompressor.completedBytes < completed) {
                                this@FileCompressor.completedBytes = completed
                            }
                            emitProgress()
                        }

                        override fun setOperationResult(hasNoErrors: Boolean) {
                            // A file counts as completed only when the library reports no errors
                            // for it.
                            if (hasNoErrors) {
                                ++completedFileCount
                                emitProgress()
                            }
                        }

                        override fun setTotal(total: Long) {
                            totalBytes = total
                            emitProgress()
                        }
                    })
            }

            // When every file succeeded the full total is reported, even if the last setCompleted
            // value was lower.
            val finalCompletedBytes = if (completedFileCount == totalFileCount) totalBytes else completedBytes
            Result.success(buildProgressState(State.Completed, bytesSize = finalCompletedBytes))
        } catch (e: Exception) {
            e.printStackTrace()
            // A cancellation thrown inside a callback reaches here wrapped in SevenZipException,
            // so the cause is checked as well.
            if (e is CancellationException || (e is SevenZipException && e.causeLastPotentialThrown is CancellationException)) {
                Result.success(buildProgressState(State.Canceled))
            } else {
                Result.failure(e)
            }
        } finally {
            dataRandomAccessStreams.forEach { it.close() }
            releaseResources()
        }
    }


    /**
     * Returns the zip writer that createArchive is called on.
     */
    abstract fun createArchiveOutput(): IOutCreateArchiveZip


    /**
     * Builds the archive entry description for one Item, called once per index.
     */
    abstract fun createOutItem(item: Item, outItemFactory: OutItemFactory<IOutItemZip>): IOutItemZip


    protected fun emitProgress() {
        // Each call replaces the flow value; states set faster than the main thread collects them
        // are conflated.
        progressFlow.value = buildProgressState(State.Running)
    }

    /**
     * The collector runs on the main thread, so onProgress is always invoked there.
     */
    private fun startProgressFlow(): Job = MainScope().launch {
        progressFlow.collect { state ->
            state?.let { onProgress?.invoke(it) }
        }
    }
}
