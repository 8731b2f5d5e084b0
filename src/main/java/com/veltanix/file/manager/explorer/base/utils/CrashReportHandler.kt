/*
 * Handles uncaught exceptions by logging the throwable's stack trace through the shared logger.
 * Then, in a finally block, it hands the crash on to the handler that was installed before it,
 * unless the crash matches one of two excluded cases.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.DeadSystemException
import android.util.Log
import common.logger

@SuppressLint("StaticFieldLeak")
class CrashReportHandler(
    context: Context,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        val previousHandler = previousHandler
        try {
            // If logging the crash throws, that logging failure is logged instead, and the finally
            // block still runs either way.
            try {
                logger.log(Log.ERROR, e.stackTraceToString())
            } catch (e1: Exception) {
                logger.log(Log.ERROR, e1.stackTraceToString())
            }
        } finally {
            val exceptionString = e.stackTraceToString()
            // MediaMetadataRetriever.native_finalize 崩溃与 DeadSystemException 不交给原处理器
            if ("android.media.MediaMetadataRetriever.native_finalize" !in exceptionString && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && e is DeadSystemException)) previousHandler?.uncaughtException(t, e)
        }
    }
}
