package com.renrafen.lib.filemanager.local

import android.annotation.SuppressLint
import android.content.Context

/**
 * Reading this before initialize() throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak") lateinit var context: Context
var excludedPaths: List<String>? = null

/**
 * [context], as the storage, media and apk code of the library reads it.
 */
fun getAppContext(): Context = context
