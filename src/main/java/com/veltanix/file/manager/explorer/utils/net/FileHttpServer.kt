/*
 * Serves remote files over HTTP on the loopback address. The id query parameter picks a client
 * from NetClientManager and path names the file; that file's stream becomes the body, and a single
 * open-ended byte range is supported. Any failure is answered with 404. ServerStarter binds a port
 * and then records baseUrl.
 */
package com.veltanix.file.manager.explorer.utils.net

import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import java.io.IOException
import java.io.InputStream
import kotlin.random.Random
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status

class FileHttpServer(port: Int) : NanoHTTPD("127.0.0.1", port) {

    /**
     * Empty until ServerStarter.create starts the server; it then holds the loopback URL with the
     * bound port.
     */
    var baseUrl = ""
        private set

    override fun serve(session: IHTTPSession): Response {
        // 获取传递的参数
        val path = session.parameters["path"]?.firstOrNull()
        val notFound = Status.NOT_FOUND

        return try {
            val clientId = session.parameters["id"]?.firstOrNull()
            // A missing id is looked up as an empty string; no matching client or file manager
            // gives a plain 404.
            val get = NetClientManager.findClientById(clientId ?: "")
            val fileManager = get?.fileManager
                ?: return newFixedLengthResponse(
                    notFound, MIME_PLAINTEXT,
                    "Not Found"
                )

            // A file that cannot be fetched throws here, and the catch below turns that into 404.
            val netFileEntity = fileManager.getFile(
                path ?: return newFixedLengthResponse(
                    notFound, MIME_PLAINTEXT,
                    "Not Found"
                ), false, false
            ).getOrNull() as KdNetFileEntity?
                ?: throw IllegalArgumentException("文件不存在：$path")
            // 完整文件大小（用于计算 Content-Length 和 Content-Range）
            val fileSize = netFileEntity.size

            // 检查是否有 Range 请求
            val rangeHeader = session.headers["range"] ?: session.headers["Range"]

            // Only the first offset is used and any end offset is ignored, so 'bytes=1024-2047'
            // gives 1024. A suffix form like 'bytes=-500' leaves an empty string, toLong throws,
            // and the request ends as 404.
            val start: Long? = rangeHeader?.let {
                val lowerCaseHeader = it.lowercase()
                lowerCaseHeader.substringAfter("bytes=").substringBefore("-").toLong()
            }

            // 获取远程文件流（或本地文件流）
            val remoteInputStream = (fileManager.openInputStream(
                start ?: 0L,
                path
            ).getOrNull() as InputStream?)
                ?: throw IllegalArgumentException("inputStream 无法打开：${path}")

            if (start == null) {
                val response = newFixedLengthResponse(
                    Status.OK,
                    getMimeTypeForFile(path),
                    remoteInputStream,
                    fileSize
                )
                response.addHeader("Accept-Ranges", "bytes")
                return response
            } else {
                // Range 请求，返回 206 Partial Content
                val response = newFixedLengthResponse(
                    Status.PARTIAL_CONTENT,
                    getMimeTypeForFile(path),
                    remoteInputStream,
                    fileSize - start
                )
                // The body always runs from start to the last byte: for a 4096-byte file and start
                // 1024, the length is 3072 and the header reads 'bytes 1024-4095/4096'.
                response.addHeader("Content-Range",
                    "bytes $start-${fileSize - 1}/$fileSize")
                response.addHeader("Accept-Ranges", "bytes")
                return response
            }
        } catch (e: Exception) {
            session.uri
            newFixedLengthResponse(
                notFound, MIME_PLAINTEXT,
                "Not Found"
            )
        }
    }


    object ServerStarter {

        fun create(): FileHttpServer {
            return try {
                FileHttpServer(defaultPort).apply {
                    start()
                    baseUrl = "http://127.0.0.1:$listeningPort"
                }
            } catch (e: IOException) {
                // 换端口重试
                defaultPort = Random.nextInt(9000, 9999)
                // Each failure to bind picks a random port from 9000 to 9998 and keeps it in
                // defaultPort for later calls. It then retries until start succeeds.
                create()
            }
        }
    }

    companion object {
        private var defaultPort = 9000
    }
}
