/*
 * Click handler for the About links: for a tapped character offset it looks up annotations tagged
 * privacy_policy and then TOS at that offset and calls the matching callback. For example, a tap
 * inside the terms text matches only TOS.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.ui.text.AnnotatedString

internal class LinkClickHandler(
    private val annotatedText: AnnotatedString,
    private val openPrivacyPolicy: (() -> Unit)?,
    private val openTos: (() -> Unit)?,
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        annotatedText.getStringAnnotations(
            tag = "privacy_policy",
            start = offset,
            end = offset
        ).firstOrNull()?.let {
            // When the callback is null, a tap on this link does nothing.
            openPrivacyPolicy?.invoke()
        }
        annotatedText.getStringAnnotations(
            tag = "TOS",
            start = offset,
            end = offset
        ).firstOrNull()?.let {
            openTos?.invoke()
        }
    }
}
