/*
 * Builds a file entity from the intent's data uri text; null data becomes the text "null".
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.content.Intent
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

suspend fun handleIntentCoroutine(intent: Intent) =
    BaseFileEntity.generateFromUri(intent.data.toString())
