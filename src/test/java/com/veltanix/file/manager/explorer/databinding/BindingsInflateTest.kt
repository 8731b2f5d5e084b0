package com.veltanix.file.manager.explorer.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.veltanix.file.manager.explorer.R
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    /**
     * Every binding in the build inflates its layout through its own inflate(LayoutInflater), which
     * throws when one of the ids it looks up is missing or of another type; each view it keeps is
     * then a descendant of its root.
     */
    @Test
    fun everyBindingInflatesAndFindsItsViews() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dir = File("src/main/java/com/veltanix/file/manager/explorer/databinding")
        val classes = dir.list()!!.filter { it.endsWith("Binding.java") }
            .map { Class.forName("com.veltanix.file.manager.explorer.databinding." + it.removeSuffix(".java")) }
            .filter { c -> c.methods.any { it.name == "inflate" && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) } }
        assertTrue(classes.size >= 14)
        for (c in classes) {
            val binding = c.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater) as ViewBinding
            val root = binding.root
            assertNotNull(c.simpleName, root)
            for (f in c.fields.filter { View::class.java.isAssignableFrom(it.type) }) {
                var v = f.get(binding) as View?
                assertNotNull("${c.simpleName}.${f.name}", v)
                while (v !== root) v = v!!.parent as View?
            }
        }
    }

    /** A layout whose root lacks a looked-up id fails with the id's name in the message. */
    @Test
    fun missingViewIsNamed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inflater = object : LayoutInflater(activity) {
            override fun cloneInContext(newContext: android.content.Context) = this
            override fun inflate(resource: Int, root: android.view.ViewGroup?, attachToRoot: Boolean): View =
                activity.layoutInflater.inflate(R.layout.app_activity_splash, root, attachToRoot)
        }
        val e = runCatching { AppActivityStartBinding.inflate(inflater) }.exceptionOrNull()
        assertEquals("Missing required view with ID: com.veltanix.file.manager.explorer:id/tv_agreement", e?.message)
    }
}
