/*
 * Declares _Assertions, an object with no members, properties or methods.
 */
package com.renrafen.lib.filemanager.base

object _Assertions
