/*
 * Closes the encoding dialog and stores the picked encoding in the FTP or SFTP field, whichever
 * protocol the view model reports.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.renrafen.lib.filemanager.net.ENCODINGS

class EncodingSelectedHandler(private val vm: FtpConnectViewModel): (Int) -> Unit {
    override fun invoke(pos :Int) {
        vm.showDialog.value = false
        val encoding = ENCODINGS[pos]
        if (vm.isFtp()){
            vm.encoding.value = encoding
        }else{
            vm.sftpEncoding.value = encoding
        }
    }

}
