/*
 * Holds one breadcrumb entry: its kind, label and optional path, plus a selection flag kept in
 * Compose state so readers recompose when it changes.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.mutableStateOf

data class PathSegment(
    val type: SegmentType,
    val displayName: String,
    val path: String?
) {
    /**
     * Declared in the body, so copy() and toString() leave it out and every copy starts
     * unselected.
     */
    private val _selectedState = mutableStateOf(false)
    var isSelected: Boolean
        get() = _selectedState.value
        set(value) { _selectedState.value = value }

    // Unlike the generated version, equality also takes the selection state into account
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PathSegment
        if (type != other.type) return false
        if (displayName != other.displayName) return false
        if (path != other.path) return false
        return isSelected == other.isSelected
    }

    /**
     * Mixes in isSelected to match equals, so the hash changes when selection toggles; don't
     * toggle a segment while it is a set element or map key.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }

    enum class SegmentType(val displayName: String) {
        ROOT("/"),
        FTP("FTP"),
        SFTP("SFTP"),
        SMB("SMB"),
        FILE("")
    }

}
