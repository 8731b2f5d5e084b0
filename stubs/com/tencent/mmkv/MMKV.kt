// Stand-in for Tencent MMKV (com.tencent:mmkv). The served AAR's native library is built for
// Android and does not load on the JVM, so this keeps MMKV's job in plain Kotlin: a persistent
// key-value store under <filesDir>/mmkv, one file per store, rewritten on every encode. Only the
// members the app calls are here.
package com.tencent.mmkv

import android.content.Context
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

class MMKV private constructor(private val file: File) {

    private val values = LinkedHashMap<String, Any>()

    init {
        // A damaged or cut-short file makes load throw (EOFException or IllegalStateException), so
        // the constructor and defaultMMKV fail; MMKV itself checks its file and by default
        // discards bad data instead of throwing.
        if (file.isFile) load()
    }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = synchronized(this) { values[key] as? Boolean ?: defaultValue }

    fun decodeInt(key: String, defaultValue: Int): Int = synchronized(this) { values[key] as? Int ?: defaultValue }

    fun decodeLong(key: String, defaultValue: Long): Long = synchronized(this) { values[key] as? Long ?: defaultValue }

    fun decodeFloat(key: String, defaultValue: Float): Float = synchronized(this) { values[key] as? Float ?: defaultValue }

    fun decodeString(key: String, defaultValue: String?): String? = synchronized(this) { values[key] as? String ?: defaultValue }

    fun decodeBytes(key: String, defaultValue: ByteArray?): ByteArray? = synchronized(this) { values[key] as? ByteArray ?: defaultValue }

    fun encode(key: String, value: Boolean): Boolean = put(key, value)

    fun encode(key: String, value: Int): Boolean = put(key, value)

    fun encode(key: String, value: Long): Boolean = put(key, value)

    fun encode(key: String, value: Float): Boolean = put(key, value)

    /** A null value removes the key, as MMKV does. */
    fun encode(key: String, value: String?): Boolean = put(key, value)

    fun encode(key: String, value: ByteArray?): Boolean = put(key, value)

    fun containsKey(key: String): Boolean = synchronized(this) { key in values }

    private fun put(key: String, value: Any?): Boolean = synchronized(this) {
        if (value == null) values.remove(key) else values[key] = value
        save()
    }

    private fun load() {
        DataInputStream(file.inputStream().buffered()).use { input ->
            repeat(input.readInt()) {
                val key = input.readUTF()
                values[key] = when (val type = input.readByte().toInt()) {
                    T_BOOL -> input.readBoolean()
                    T_INT -> input.readInt()
                    T_LONG -> input.readLong()
                    T_FLOAT -> input.readFloat()
                    T_STRING -> String(ByteArray(input.readInt()).also { input.readFully(it) }, Charsets.UTF_8)
                    T_BYTES -> ByteArray(input.readInt()).also { input.readFully(it) }
                    else -> throw IllegalStateException("Unknown value type $type in $file")
                }
            }
        }
    }

    /** Writes to a temporary file first, so a failed write leaves the old file whole. */
    private fun save(): Boolean = try {
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        DataOutputStream(tmp.outputStream().buffered()).use { out ->
            out.writeInt(values.size)
            for ((key, value) in values) {
                out.writeUTF(key)
                when (value) {
                    is Boolean -> { out.writeByte(T_BOOL); out.writeBoolean(value) }
                    is Int -> { out.writeByte(T_INT); out.writeInt(value) }
                    is Long -> { out.writeByte(T_LONG); out.writeLong(value) }
                    is Float -> { out.writeByte(T_FLOAT); out.writeFloat(value) }
                    is String -> value.toByteArray(Charsets.UTF_8).let { out.writeByte(T_STRING); out.writeInt(it.size); out.write(it) }
                    is ByteArray -> { out.writeByte(T_BYTES); out.writeInt(value.size); out.write(value) }
                }
            }
        }
        tmp.renameTo(file) || (file.delete() && tmp.renameTo(file))
    } catch (e: java.io.IOException) {
        false
    }

    companion object {
        private const val T_BOOL = 1
        private const val T_INT = 2
        private const val T_LONG = 3
        private const val T_FLOAT = 4
        private const val T_STRING = 5
        private const val T_BYTES = 6

        private var rootDir: String? = null
        private var defaultInstance: MMKV? = null

        /** Sets the root folder to <filesDir>/mmkv and returns it. */
        @JvmStatic
        fun initialize(context: Context): String = synchronized(this) {
            val dir = File(context.filesDir, "mmkv").absolutePath
            if (dir != rootDir) defaultInstance = null
            rootDir = dir
            dir
        }

        /**
         * Throws until initialize has been called; MMKV's own getRootDir returns null then, and
         * only its defaultMMKV throws this message.
         */
        @JvmStatic
        fun getRootDir(): String = synchronized(this) {
            rootDir ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = synchronized(this) {
            val dir = getRootDir()
            val current = defaultInstance
            // A store whose folder was deleted starts again empty.
            if (current != null && current.file.parentFile?.isDirectory == true) return current
            MMKV(File(dir, "mmkv.default")).also { defaultInstance = it }
        }
    }
}
