package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.runtime.MutableState
import github.xuqk.kdimageviewer.m_2

/**
 * Writes each value it receives into state, replacing the previous one.
 */
internal class SetImageState(private val state: MutableState<m_2>) : (m_2) -> kotlin.Unit {
    override fun invoke(p1: m_2) { state.value = p1 }
}
