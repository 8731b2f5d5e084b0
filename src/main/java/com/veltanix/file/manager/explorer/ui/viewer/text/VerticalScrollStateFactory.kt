package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.tf.text.z1_2

object VerticalScrollStateFactory : Function0<Any> {
    override fun invoke(): Any {
        return z1_2(
            Orientation.Vertical,
            0f
        )
    }
}
