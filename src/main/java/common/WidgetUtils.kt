package common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** View helpers of the base widgets. */
object WidgetUtils {

    /**
     * Takes the focus off [view] and hides the soft keyboard its window shows, as a tap outside
     * the text field does.
     */
    @JvmStatic
    fun setFakeClickListener(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
