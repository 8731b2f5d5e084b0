/*
 * Implements three callback interfaces in one class, choosing each method's body from kind; target
 * and payload are cast to the types that body needs, so a kind that does not match the arguments
 * it was built with fails with a ClassCastException when the callback runs.
 */
package app.media.session

import android.graphics.Bitmap

import androidx.media3.session.j4_2
import androidx.media3.session.t1_2
import androidx.media3.session.u2_2
import androidx.media3.session.w2_2

import app.media.session.b_2

import com.veltanix.file.manager.explorer.ui.viewer.audio.MediaNotificationProvider

/** Listener, artwork and session result callbacks; [kind] selects the body. */
class ArtworkCallback(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : z1.m_2.a_2, z1.f_2, w2_2.d {

    override fun accept(o: Any?) {
        when (kind) {
            3 -> { val a = target as t1_2; val listener = o as androidx.media3.session.x_2.b_2
                a.K0()
                listener.J()
            }
            else -> { val d = target as MediaNotificationProvider; val md = payload as androidx.media3.common.l_2
                val bitmap = o as Bitmap
                val cache = d.artworkCache
                // Any kind other than 3 stores the bitmap with the metadata's j value in field a
                // and clears b. ControllerCallbackRouter.accept fills the same cache the other way
                // round, setting b and clearing a.
                cache.a = md.j; cache.c = bitmap; cache.b = null
            }
        }
    }
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> { val a = target as b_2.a_2; val c = payload as String
                (o as b_2).I0(a, c)
            }
            1 -> (o as b_2).c0()
            else -> (o as b_2).t()
        }
    }
    /**
     * The target and payload player infos are passed to the controller callback in that order,
     * together with the sequence number.
     */
    override fun b(c: u2_2.c_2, seq: Int) {
        val a = target as j4_2; val p = payload as j4_2
        c.w(seq, a, p)
    }
}
