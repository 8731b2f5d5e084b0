package com.renrafen.lib.filemanager.base

/**
 * Marks members of the file-manager library meant for its own classes and their subclasses.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class InternalKdFileManagerApi
