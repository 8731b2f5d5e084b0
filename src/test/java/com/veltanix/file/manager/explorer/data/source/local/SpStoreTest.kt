package com.veltanix.file.manager.explorer.data.source.local

import com.veltanix.file.manager.explorer.data.entity.NetConnectionEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpStoreTest {
    @Test
    fun savedNetConnectionsRoundTrip() = runBlocking {
        val saved = arrayListOf(
            NetConnectionEntity("FTP", "127.0.0.1", 2121, "pc", "anna", "secret", isFtps = true, anonymous = false, encoding = "GBK", activeMode = false, isImplicit = false),
            NetConnectionEntity("SMB", "127.0.0.1", 445, "nas", "bob", "pw", domain = "WORKGROUP"),
        )
        SpStore.putNetConnectionList(saved)
        assertEquals(saved, SpStore.getNetConnectionList())

        SpStore.putNetConnectionList(arrayListOf(saved[1]))
        assertEquals(listOf(saved[1]), SpStore.getNetConnectionList())
    }
}
