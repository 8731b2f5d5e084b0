package com.veltanix.file.manager.explorer.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.RoundImageView
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.dialog.showConfirmDialog
import com.veltanix.file.manager.explorer.widget.toolbar.BaseToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {

    // Compose hears of state written outside composition through apply notifications, which the
    // host sends here before running the main looper.
    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(view: View): List<SemanticsNode> =
        composeRoot(view)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun List<SemanticsNode>.withText(text: String) =
        filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private fun List<SemanticsNode>.click(text: String) {
        withText(text).single().config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * The path indicator puts ">" between segments, ignores a tap on the selected segment and,
     * through clickWithTrigger, a second tap on the same segment within 300 ms.
     */
    @Test
    fun pathIndicatorSeparatesSegmentsAndFiltersTaps() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val segments = listOf("sdcard", "Download", "Music").map { PathSegment(PathSegment.SegmentType.FILE, it, "/$it") }
        segments[1].isSelected = true
        val clicked = mutableListOf<String>()
        activity.setContent { TFTheme { FilePathIndicator(segments) { clicked += it.displayName } } }
        idle()
        val root = activity.window.decorView
        assertEquals(2, nodes(root).withText(">").size)

        nodes(root).click("Download")
        nodes(root).click("Music")
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        nodes(root).click("Music")
        assertEquals(listOf("Music"), clicked)
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        nodes(root).click("Music")
        assertEquals(listOf("Music", "Music"), clicked)
    }

    /** The folder-access prompt shows the app's description, which does not hold the highlighted words. */
    @Test
    fun folderAccessPromptShowsItsDescription() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val desc = activity.getString(R.string.app_permission_dir_desc)
        activity.setContent { TFTheme { FolderAccessPrompt(desc) {} } }
        idle()
        assertEquals(1, nodes(activity.window.decorView).withText(desc).size)
    }

    /**
     * The slider: a press maps the touch x over the full width onto the value range and reports the
     * end of the gesture; accessibility set-progress snaps to the nearest tick and reports false
     * when the value would not change.
     */
    @Test
    fun sliderPressAndSetProgress() {
        val values = mutableListOf<Float>()
        var finished = 0
        fun slider(steps: Int): View {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                Box(Modifier.width(200.dp)) {
                    Slider(50f, { values += it }, valueRange = 0f..100f, steps = steps, trackHeight = 1,
                        thumbRadius = 3, thumbPadding = 9.dp, onValueChangeFinished = { finished++ })
                }
            }
            idle()
            return activity.window.decorView
        }
        val view = composeRoot(slider(0))!!.view
        val widthPx = 200 * view.resources.displayMetrics.density
        val y = view.height / 2f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, widthPx / 4, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, widthPx / 4, y, 0))
        idle()
        assertEquals(25f, values.last(), 0.5f)
        assertEquals(1, finished)

        val node = nodes(slider(3)).single { SemanticsActions.SetProgress in it.config }
        val setProgress = node.config[SemanticsActions.SetProgress].action!!
        assertEquals(true, setProgress(70f))
        assertEquals(75f, values.last())
        assertEquals(false, setProgress(48f))
    }

    /** The toolbar's back icon sends a back press to the activity's dispatcher. */
    @Test
    fun toolbarBackIconGoesBack() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var backs = 0
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { backs++ }
        })
        val toolbar = BaseToolbar(activity, null)
        toolbar.title = "Choose a folder"
        toolbar.backBtn.performClick()
        assertEquals(1, backs)
        assertEquals("Choose a folder", toolbar.titleTextView.text.toString())
    }

    /**
     * The confirm dialog reports the "no more reminders" tick at the moment OK is pressed and then
     * closes; Cancel closes it without calling back.
     */
    @Test
    fun confirmDialogReportsTickAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<Boolean>()
        fun dialogRoot(): View = (activity.supportFragmentManager.fragments.single() as DialogFragment)
            .requireDialog().window!!.decorView

        activity.supportFragmentManager.showConfirmDialog("Delete 2 files?") { results += it }
        idle()
        nodes(dialogRoot()).click("Don't remind me again")
        idle()
        nodes(dialogRoot()).click("OK")
        idle()
        assertEquals(listOf(true), results)
        assertEquals(0, activity.supportFragmentManager.fragments.size)

        activity.supportFragmentManager.showConfirmDialog("Delete 2 files?") { results += it }
        idle()
        nodes(dialogRoot()).click("Cancel")
        idle()
        assertEquals(listOf(true), results)
        assertNull(activity.supportFragmentManager.fragments.firstOrNull())
    }

    /**
     * A scrolling title with no size given draws at the default text size, and a round image's
     * stroke insets its padding by half its width once, however often the width is set.
     */
    @Test
    fun scrollingTextAndRoundImageSizeThemselves() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ScrollingText("Track name") }
        idle()
        assertTrue((composeRoot(activity.window.decorView) as View).height > 0)

        val image = RoundImageView(activity, null).apply { setPadding(4, 4, 4, 4) }
        image.strokeWidth = 4f
        image.strokeWidth = 4f
        assertEquals(6, image.paddingStart)
        image.strokeWidth = 0f
        assertEquals(4, image.paddingStart)
    }
}
