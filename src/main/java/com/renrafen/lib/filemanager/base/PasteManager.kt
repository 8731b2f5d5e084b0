/*
 * Copies or moves a list of source paths into a target directory, possibly across two FileManager
 * instances, and reports progress as PasteState snapshots. A caller first calls prepare with the
 * paths and mode, then paste, which runs on Dispatchers.Default and calls reset in its finally
 * block so the same instance can be reused. pasteInternal walks each source path into a flat
 * entity list, checks free space, and starts a one-second timer that pushes Running snapshots into
 * a StateFlow collected on the main scope. It then picks each root's destination and copies it
 * through innerPaste1 and innerPaste2. The counters are plain fields shared by the walk, the copy
 * loop and the timer thread, and canceled is polled between steps to stop early.
 */
package com.renrafen.lib.filemanager.base

import android.os.Environment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@OptIn(InternalKdFileManagerApi::class)
open class PasteManager {

    /**
     * When set, this takes precedence over duplicatePathHandler: every root goes through mapPath,
     * and a null result cancels the whole paste.
     */
    interface PathMapper {
        /**
         * 映射目标路径，返回空表示取消
         */
        fun mapPath(entity: KdFileEntity, dirPath: String): String?
    }

    /**
     * Called on the Main dispatcher only when pathMapper is null and the root's name is already in
     * childNames. childNames holds the target directory's existing names plus the destinations
     * already chosen for earlier roots.
     */
    interface DuplicatePathHandler {
        /**
         * 处理重复路径，返回空表示取消
         */
        suspend fun resolveDuplicate(
            index: Int,
            totalCount: Int,
            entity: KdFileEntity,
            dirPath: String,
            childNames: List<String>
        ): String?
    }

    /**
     * Total counts come from the walk before copying starts, and pasted counts grow as entries are
     * copied.
     */
    data class PasteState(
        val state: State,
        val pastedFileCount: Int,
        val pastedDirCount: Int,
        val pastedBytesSize: Long,
        val totalFileCount: Int,
        val totalDirCount: Int,
        val totalBytesSize: Long,
        val bytesPerSecond: Long
    ) {
        /**
         * Gives a Completed state with every count at zero.
         */
        constructor() : this(State.Completed, 0, 0, 0, 0, 0, 0, 0)
    }

    enum class State {
        Running,
        Completed,
        Canceled,
        /**
         * Returned before anything is copied when free space minus the needed size falls below
         * reservedSpaceBytes.
         */
        NoEnoughSpace
    }

    companion object {
        /**
         * Copies the current counter fields into an immutable value, so listeners never read the
         * live fields.
         */
        private fun PasteManager.createState(state: State): PasteState {
            return PasteState(
                state = state,
                pastedFileCount = pastedFileCount,
                pastedDirCount = pastedDirCount,
                pastedBytesSize = pastedBytesSize,
                totalFileCount = totalFileCount,
                totalDirCount = totalDirCount,
                totalBytesSize = totalBytesSize,
                bytesPerSecond = bytesPerSecond
            )
        }

        /**
         * After the loop, this decides whether move-mode deletion runs. If every root was kept in
         * place or skipped, it yields false and nothing is deleted.
         */
        fun hasPastedItems(state: PasteState): Boolean {
            return state.pastedDirCount > 0 || state.pastedFileCount > 0
        }
    }

    private var sourceFileManager: FileManager? = null
    protected var pathList = emptyList<String>()

    /**
     * These totals are filled by walkCopyInfoForPaste.
     */
    private var totalFileCount = 0
    private var totalDirCount = 0
    private var totalBytesSize = 0L

    private var targetFileManager: FileManager? = null
    private var targetDirPath = ""
    /**
     * These counters are incremented by innerPaste1 and innerPaste2, and the timer thread reads
     * them through createState.
     */
    private var pastedFileCount = 0
    private var pastedDirCount = 0
    private var pastedBytesSize = 0L

    /** @see prepare */
    private var moveMode = false
    private var progressListener: ((PasteState) -> Unit)? = null
    protected var progressExecutor: ScheduledExecutorService? = null
    private var progressJob: Job? = null
    /**
     * The interval is used as both the initial delay and the period, so the first Running snapshot
     * arrives one second after copying starts.
     */
    private val progressIntervalMillis = 1000L
    /**
     * StateFlow keeps only the latest value and skips values equal to the current one. A quickly
     * overwritten or unchanged snapshot is therefore not delivered again, and the initial null is
     * filtered out by the collector.
     */
    private val progressStateFlow = MutableStateFlow<PasteState?>(null)
    private var lastSampledBytes = 0L
    private var bytesPerSecond = 0L

    // 粘贴后需保留的最小剩余空间（100MB）
    private val reservedSpaceBytes = 104857600L
    /**
     * Neither handler is cleared by reset, so both carry over to later pastes.
     */
    var pathMapper: PathMapper? = null
    var duplicatePathHandler: DuplicatePathHandler? = null

    /**
     * Checked before each walked path, after each root, inside the byte-copy loop and after each
     * copied entry. reset clears it.
     */
    var canceled = false

    /**
     * Stops the timer first, so no further snapshots are produced while the fields are being
     * cleared.
     */
    open fun reset() {
        progressExecutor?.shutdownNow()
        progressExecutor = null

        sourceFileManager = null
        pathList = emptyList()

        totalFileCount = 0
        totalDirCount = 0
        totalBytesSize = 0L

        targetFileManager = null
        targetDirPath = ""
        pastedFileCount = 0
        pastedDirCount = 0
        pastedBytesSize = 0

        moveMode = false
        progressListener = null

        lastSampledBytes = 0L
        bytesPerSecond = 0L

        progressJob?.cancel()
        progressJob = null
        progressStateFlow.value = null

        canceled = false
    }

    /**
     * Only stores the inputs; totals are computed later, inside paste.
     */
    open fun prepare(
        pathList: List<String>,
        copyFileManager: FileManager,
        moveMode: Boolean
    ) {
        this.sourceFileManager = copyFileManager
        this.pathList = pathList
        this.moveMode = moveMode
    }

    /**
     * 粘贴前会对原路径关联的文件树进行遍历，计算需要粘贴的文件数量和大小，
     * 在粘贴时收集这些信息，并回调给外部，
     * 可通过canceled阻断正在执行的遍历和粘贴任务
     */
    suspend fun paste(
        dirPath: String,
        pasteFileManager: FileManager,
        onProgress: ((PasteState) -> Unit)
    ): Result<PasteState> {
        return withContext(Dispatchers.Default) {
            try {
                pasteInternal(dirPath, pasteFileManager, onProgress)
            } finally {
                reset()
            }
        }
    }

    private suspend fun pasteInternal(
        dirPath: String,
        pasteFileManager: FileManager,
        onProgress: ((PasteState) -> Unit)
    ): Result<PasteState> {
        this.progressListener = onProgress
        this.targetDirPath = dirPath
        this.targetFileManager = pasteFileManager
        // If the target directory cannot be listed, the paste ends as Completed with zero counts
        // and copies nothing.
        val childNames = pasteFileManager.listFiles(dirPath, false, false).getOrElse {
            return Result.success(createState(State.Completed))
        }.map { it.name }.toMutableList()

        // 1.获取原路径的文件树并遍历，确认粘贴的文件数量和大小、按顶级路径分割
        val folderMapMap = withContext(Dispatchers.Default) {
            // A null result means canceled was set during the walk. An empty map means no source
            // path could be resolved.
            walkCopyInfoForPaste()
        } ?: return Result.success(createState(State.Canceled))
        if (folderMapMap.isEmpty()) {
            return Result.success(createState(State.Completed))
        }

        // 2.确保磁盘空间充足
        if (reservedSpaceBytes < Long.MAX_VALUE) {
            val availableStorage = Environment.getDataDirectory().freeSpace
            // Sums the size of every entity, directories included. Example: with 500 MB free and
            // 450 MB needed, 50 MB is left, which is below the 100 MB reserve, so the result is
            // NoEnoughSpace.
            val needSpace = folderMapMap.values.flatten().fold(0L) { acc, e -> acc + e.size }
            if (availableStorage - needSpace < reservedSpaceBytes) {
                return Result.success(createState(State.NoEnoughSpace))
            }
        }

        // 3.开启进度定时器
        progressExecutor = Executors.newSingleThreadScheduledExecutor()
        progressExecutor?.scheduleAtFixedRate(
            {
                publishRunningState()
            },
            progressIntervalMillis,
            progressIntervalMillis,
            TimeUnit.MILLISECONDS
        )
        progressJob?.cancel()
        // Forwards each snapshot to the listener on the main thread. reset cancels this job.
        progressJob = MainScope().launch {
            progressStateFlow.collect {
                if (it != null) {
                    progressListener?.invoke(it)
                }
            }
        }

        // 4.开始粘贴
        pasteFileManager.createDirectory(dirPath)
        val targetDirExistsResult = pasteFileManager.exists(dirPath)
        // A missing target directory after createDirectory ends as Completed. A failed existence check is
        // returned as failure.
        if (targetDirExistsResult.isSuccess && targetDirExistsResult.getOrNull() == false) {
            return Result.success(createState(State.Completed))
        } else if (targetDirExistsResult.isFailure) {
            return Result.failure(targetDirExistsResult.exceptionOrNull()!!)
        }

        val keptRoots = mutableListOf<String>()
        // Each pair maps a source root path to its walked entities, and the first entity is
        // treated as the root. The index and the map size are passed to the duplicate handler.
        folderMapMap.toList().forEachIndexed { index, pair ->
            val rootEntity = pair.second[0]
            // 获取即将使用的路径时命名可能被用户修改，或和已粘贴的路径重复，在这里检查一下
            val mapper = pathMapper
            val copyDstPath = if (mapper != null) {
                mapper.mapPath(rootEntity, targetDirPath)
            } else if (duplicatePathHandler != null && childNames.contains(rootEntity.name)) {
                withContext(Dispatchers.Main) {
                    duplicatePathHandler!!.resolveDuplicate(
                        index,
                        folderMapMap.size,
                        rootEntity,
                        targetDirPath,
                        childNames
                    )
                }
            } else {
                targetDirPath.joinPath(rootEntity.name)
            }
            // 用户取消
            if (copyDstPath == null) {
                return Result.success(createState(State.Canceled))
            }
            // Records the chosen name, so a later root with the same name is seen as a duplicate.
            childNames.add(copyDstPath.getFileName())
            // An item whose destination is its own path is left in place, and not deleted in move mode.
            if (sourceFileManager == targetFileManager && pair.first.removeSuffix("/") == copyDstPath.removeSuffix("/")) {
                keptRoots.add(pair.first)
                return@forEachIndexed
            }

            // Rewrites the source-root prefix of each path to the destination. Example: root
            // /a/docs with destination /b/docs (1) turns /a/docs/x.txt into /b/docs (1)/x.txt.
            val newConfig = pair.second.map {
                it to it.path.replaceFirst(pair.first, copyDstPath)
            }
            try {
                innerPaste1(newConfig)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                return Result.failure(error)
            }
            if (canceled) {
                return Result.success(createState(State.Canceled))
            }
        }

        // 5.移动模式，删除原数据
        if (hasPastedItems(createState(State.Completed)) && moveMode) {
            // Roots kept in place are excluded. Each root's list is reversed, so entries walked
            // after their parent directory are deleted before it.
            sourceFileManager!!.delete(folderMapMap.filterKeys { it !in keptRoots }.values.flatMap { it.map { it.path }.reversed() }, null)
        }

        return Result.success(createState(State.Completed))
    }

    /**
     * @return 路径-文件树的map，取消时返回null
     */
    private suspend fun walkCopyInfoForPaste(): Map<String, List<KdFileEntity>>? {
        val pathTreeMap = LinkedHashMap<String, List<KdFileEntity>>()
        pathList.forEach { path ->
            if (canceled) {
                return null
            }
            // A path whose lookup fails or returns null is skipped and adds nothing to the totals.
            val root = sourceFileManager!!.getFile(path, false, false).getOrElse { return@forEach } ?: return@forEach
            val pathTree = FileTreeWalk(sourceFileManager!!, root).toList()
            pathTreeMap[path] = pathTree

            // Only files add to totalBytesSize, while the space check in pasteInternal also counts
            // directory sizes.
            for (f in pathTree) {
                if (f.isDirectory) {
                    totalDirCount++
                } else {
                    totalFileCount++
                    totalBytesSize += f.size
                }
            }
        }
        return pathTreeMap
    }

    private suspend fun innerPaste1(pasteConfig: List<Pair<KdFileEntity, String>>) {
        withContext(Dispatchers.Default) {
            val rootDir = pasteConfig[0]
            // Whatever already exists at the destination root is deleted first, so it is replaced
            // by the pasted item.
            targetFileManager!!.delete(listOf(rootDir.second), null)
            if (canceled) return@withContext

            // 同一个数据源才有移动的可能
            if (
                moveMode
                && sourceFileManager!! == targetFileManager!!
                && sourceFileManager!!.rename(pasteConfig[0].first.path, pasteConfig[0].second).getOrNull() == true
            ) {
                // After a successful rename the whole tree is already in place, so every entry is
                // counted as pasted without copying any bytes.
                pasteConfig.forEach {
                    if (it.first.isDirectory) {
                        pastedDirCount++
                    } else {
                        pastedFileCount++
                        pastedBytesSize += it.first.size
                    }
                }
                publishRunningState()
                return@withContext
            }
            // Reached in copy mode, across different managers, or when the rename does not return
            // true.
            innerPaste2(pasteConfig)
        }
    }

    private suspend fun innerPaste2(pasteConfig: List<Pair<KdFileEntity, String>>) {
        withContext(Dispatchers.Default) {
            pasteConfig.forEach {
                try {
                    if (it.first.isDirectory) {
                        targetFileManager!!.createDirectory(it.second)
                        pastedDirCount++
                    } else {
                        targetFileManager!!.createFile(it.second)
                        val inputStream = sourceFileManager!!.openInputStream(it.first.path).getOrNull()
                            ?: throw IOException("Cannot open input stream: ${it.first.path}")
                        inputStream.use { inputStream ->
                            val outputStream = targetFileManager!!.openOutputStream(it.second).getOrNull()
                                ?: throw IOException("Cannot open output stream: ${it.second}")
                            outputStream.use { outputStream ->
                                val buffer = ByteArray(8 * 1024)
                                var read = inputStream.read(buffer)
                                // The loop ends at end of stream (-1) or on cancel.
                                // pastedBytesSize grows per 8 KB chunk, so the timer shows
                                // progress within a large file.
                                while (read >= 0 && !canceled) {
                                    outputStream.write(buffer, 0, read)
                                    pastedBytesSize += read.toLong()
                                    read = inputStream.read(buffer)
                                }
                            }
                        }
                        pastedFileCount++
                    }
                } catch (error: Exception) {
                    // Logged and rethrown, and pasteInternal turns the error into a failure
                    // Result.
                    error.printStackTrace()
                    throw error
                }

                // Leaves the remaining entries uncopied, and pasteInternal then reports Canceled.
                if (canceled) {
                    return@withContext
                }
                publishRunningState()
            }
        }
    }

    /**
     * Called from both the timer thread and the copy coroutine. Assigning a StateFlow value is
     * thread-safe.
     */
    private fun publishRunningState() {
        val state = createState(State.Running)
        progressStateFlow.value = state
    }

}
