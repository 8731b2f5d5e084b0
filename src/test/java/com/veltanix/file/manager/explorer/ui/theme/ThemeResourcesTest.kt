package com.veltanix.file.manager.explorer.ui.theme

import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.veltanix.file.manager.explorer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeResourcesTest {

    /**
     * The theme's four fonts load from res/font, and the drawable ids the code writes as numbers
     * (storage and network icons, the Android 11 permission image) still name drawables.
     */
    @Test
    fun fontsLoadAndNumericIdsNameDrawables() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        for (font in listOf(R.font.open_sans_regular, R.font.open_sans_medium, R.font.open_sans_semi_bold, R.font.open_sans_bold)) {
            assertNotNull(ResourcesCompat.getFont(context, font))
        }
        for (id in listOf(2131165352, 2131165369, 2131165373, 2131165371, 2131165350, 2131165370, 2131165374, 2131165328)) {
            assertEquals("drawable", context.resources.getResourceTypeName(id))
            assertNotNull(ResourcesCompat.getDrawable(context.resources, id, null))
        }
    }
}
