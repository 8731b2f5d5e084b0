package bundle

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import common.AppUtils

/**
 * Toasts, the clipboard and the soft keyboard, over the application context. The code names
 * these under toast., bundle., ui. and util.; they live here once.
 */
object ToastUtils {

    /** Shows the string [resId]; [long] picks the long duration. Safe to call from any thread. */
    @JvmStatic
    fun showToast(@StringRes resId: Int, long: Boolean) {
        val context = AppUtils.getContext()
        showToast(context.getString(resId), long)
    }

    @JvmStatic
    fun showToast(text: CharSequence, long: Boolean) {
        val context = AppUtils.getContext()
        val show = Runnable {
            Toast.makeText(context, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run()
        else Handler(Looper.getMainLooper()).post(show)
    }

    @JvmStatic
    fun show(@StringRes resId: Int, long: Boolean) = showToast(resId, long)

    /** Puts [text] on the clipboard as plain text. */
    @JvmStatic
    fun copyToClipboard(text: CharSequence) {
        val clipboard = AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}

fun showToast(@StringRes resId: Int, long: Boolean) = ToastUtils.showToast(resId, long)

/** Shows this string resource as a toast (called on an error). */
fun @receiver:StringRes Int.showErrorToast(long: Boolean) = ToastUtils.showToast(this, long)

fun copyToClipboard(text: CharSequence) = ToastUtils.copyToClipboard(text)

/** Hides the soft keyboard that [view]'s window shows. */
fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
