/*
 * Pins the size, extension, date and route helpers to fixed strings. The en-US qualifier fixes the
 * grouping comma, the decimal point and the month/day/year order.
 */
package com.veltanix.file.manager.explorer.base.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class FormatRulesTest {

    @Test
    fun sizeIsShownInTheLargestUnitOfAtLeastOne_stepsOf1024() {
        assertEquals("0 B", formatSize(size = 0))
        // At 1023 the value stays in bytes because it is below 1024, and it takes a grouping
        // comma.
        assertEquals("1,023 B", formatSize(size = 1023))
        // With one decimal 1536 bytes is 1.5 KB, and with zero decimals it rounds to 2 KB;
        // 1,310,720 is 1.25 × 1024², giving 1.25 MB.
        assertEquals("1.5 KB", formatSize(1, 1536))
        assertEquals("2 KB", formatSize(0, 1536))
        assertEquals("1.25 MB", formatSize(2, 1_310_720))
        assertEquals("3 GB", formatSize(1, 3L * 1024 * 1024 * 1024))
        assertEquals("2 TB", formatSize(0, 2L * 1024 * 1024 * 1024 * 1024))
    }

    @Test
    fun extensionIsTheLowercasedPartAfterTheLastDot_hiddenNamesHaveNone() {
        // The extension comes after the last dot: a leading-dot name with no other dot, or a
        // trailing dot, gives an empty result, and "dir.d/" gives "d".
        val names = listOf("a.tar.GZ", "photo.JPG", "README", ".bashrc", ".config.json", "dir.d/", "dots.")
        assertEquals(listOf("gz", "jpg", "", "", "json", "d", ""), names.map { it.getFileExtension() })
    }

    @Test
    fun dateIsMonthDayYearInTheDeviceZone() {
        val saved = TimeZone.getDefault()
        try {
            // UTC is forced so that epoch 0 reads 01/01/1970; 946,684,799,000 ms is the last
            // second of 1999, and finally restores the zone.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            assertEquals("01/01/1970", formatDate(0))
            assertEquals("12/31/1999", formatDate(946_684_799_000))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun routesAreBuiltFromDestinationAndParts_noPartsGiveTheDestination() {
        assertEquals("/test/{id}/{name}", buildPlaceholderRoute("/test", "id", "name"))
        assertEquals("/test", buildPlaceholderRoute("/test"))
        assertEquals("/test?id={id}&name={name}", buildQueryTemplate("/test", "id", "name"))
        assertEquals("/test/123/abc", buildPath("/test", "123", "abc"))
        // Pairs with a null value are dropped, and when every value is null no "?" is added.
        assertEquals("/test?id=1&c=3", buildQuery("/test", "id" to "1", "b" to null, "c" to "3"))
        assertEquals("/test", buildQuery("/test", "b" to null))
    }
}
