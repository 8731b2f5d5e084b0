/*
 * Carries the FTP server settings (bind address, port, login and shared directory) between
 * processes as a Parcelable. writeToParcel and FtpEntityCreator must read and write the fields in
 * the same order.
 */
package com.veltanix.file.manager.explorer.utils.net.ftp.server

import android.os.Parcel
import android.os.Parcelable

data class FtpEntity(

    val address: String = "",
    var port: Int = 0,

    val username: String = "",
    val password: String = "",

    val shareDirPath: String = ""

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeInt(port)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(shareDirPath)
    }

    class FtpEntityCreator : Parcelable.Creator<FtpEntity> {
        override fun createFromParcel(parcel: Parcel): FtpEntity {
            // Reads the fields in the order writeToParcel wrote them. A null string throws here
            // because of !!.
            val address = parcel.readString()!!
            val port = parcel.readInt()
            val username = parcel.readString()!!
            val password = parcel.readString()!!
            val shareDirPath = parcel.readString()!!
            return FtpEntity(address, port, username, password, shareDirPath)
        }

        override fun newArray(size: Int): Array<FtpEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FtpEntity> = FtpEntityCreator()

    }
}
