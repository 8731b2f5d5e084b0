/*
 * Asks a host for its NetBIOS name by sending one UDP node status request and reading the name
 * from a fixed slice of the reply; any failure returns null.
 */
package com.renrafen.lib.filemanager.net

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

// NetBIOS node status request (NBSTAT) for the wildcard name "*"
private val nameQueryPacket = byteArrayOf(
    0x00,0x00,0x00,0x10,
    0x00,0x01,0x00,0x00,
    0x00,0x00,0x00,0x00,
    0x20,0x43,0x4b,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x41,
    0x41,0x41,0x41,0x00,
    0x00,0x21,0x00,0x01
)

fun getNetBiosName(host: String): String? {
    val bData = ByteArray(1024)
    return try {
        // The reply is left in bData, so it can still be decoded after use has closed the socket.
        DatagramSocket().use { socket ->
            socket.soTimeout = 5000
            socket.send(DatagramPacket(nameQueryPacket, nameQueryPacket.size, InetAddress.getByName(host), 137))
            val dpr = DatagramPacket(bData, bData.size)
            socket.receive(dpr)
        }
        // Decodes bytes 57 up to 72 (exclusive) and trims them; a reply shorter than that leaves
        // those buffer bytes as zeros.
        val name = bData.decodeToString(57, 72).trim()
        bData.decodeToString(75, 90).trim()
        name
    } catch (e: Exception) {
        // Unknown hosts, socket errors and a receive that waits past the 5-second timeout all end
        // here.
        e.printStackTrace()
        null
    }
}
