/*
 * Lays out the remote section as a title above two rows of two network buttons. Each button gets
 * its own click handler object. The SMB, FTP and SFTP handlers share the view model and set its
 * selection to that protocol. The View on PC handler instead takes the hosting view, which it uses
 * to find navigation or the fragment hosting it.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.StyledText
import app.filetype.NetworkType

class NetworkScreenContent(private val fileViewModel: FileSelectionViewModel, private val view: View) {
    @Composable
    fun Content() {
        // The 20dp side padding applies to the title and to both rows, so the buttons line up with
        // the header.
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            val title = stringResource(R.string.app_Remote)
            val style = LocalTypography.current.textStyleListHeadForm
            val color = LocalColors.current.font1
            StyledText(title, color, style, Modifier.padding(top = 12.dp, bottom = 10.dp))
            // Each button has weight 1, so the two buttons split the width left after the 10dp
            // spacer evenly.
            Row(modifier = Modifier.fillMaxWidth(1.0f)) {
                ViewOnPcButton(Modifier.weight(1.0f), NetworkType.SMB, 2131165371, "SMB", SmbClick(this@NetworkScreenContent.fileViewModel))
                Spacer(Modifier.width(10.dp))
                ViewOnPcButton(Modifier.weight(1.0f), NetworkType.FTP, 2131165350, "FTP", FtpClick(this@NetworkScreenContent.fileViewModel))
            }
            Spacer(Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(1.0f)) {
                ViewOnPcButton(Modifier.weight(1.0f), NetworkType.SFTP, 2131165370, "SFTP", SftpClick(this@NetworkScreenContent.fileViewModel))
                Spacer(Modifier.width(10.dp))
                // Unlike the fixed protocol names, this label is read from string resources.
                ViewOnPcButton(Modifier.weight(1.0f), NetworkType.ViewOnPC, 2131165374, stringResource(R.string.app_View_on_PC), ViewOnPcClick(this@NetworkScreenContent.view))
            }
        }
    }
}
