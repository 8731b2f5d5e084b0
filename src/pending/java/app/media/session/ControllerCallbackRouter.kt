/*
 * Routes five callback interfaces through one class: kind picks the body, and target and payload
 * are cast to the types that body expects. In the session-task method e, kind 7 forwards to the
 * o2_2 handler. Any other kind either returns a fixed p4_2(-100) result or chains a
 * MediaCallbackBridge step onto the wrapped task's future.
 */
package app.media.session

import android.graphics.Bitmap
import android.os.RemoteException
import android.view.Surface

import androidx.media3.session.MediaControllerImplLegacy
import androidx.media3.session.c2_2
import androidx.media3.session.e4_2
import androidx.media3.session.o2_2
import androidx.media3.session.p4_2
import androidx.media3.session.t1_2
import androidx.media3.session.u2_2
import androidx.media3.session.w2_2

import app.media.session.b_2

import com.veltanix.file.manager.explorer.ui.viewer.audio.MediaNotificationProvider

/** Controller, session task, listener and artwork callbacks; [kind] selects the body. */
class ControllerCallbackRouter(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : z1.m_2.a_2, z1.f_2,
    t1_2.c_2, e4_2.e_2, b6.b_2.a_2 {

    @Throws(RemoteException::class)
    override fun a(controller: androidx.media3.session.l_2, seq: Int) {
        val t = target as t1_2; val p = payload
        when (kind) {
            // Kind 4 sends the payload's f() value; any other kind treats the payload as a
            // nullable Surface, so null is passed through as is.
            4 -> controller.Y(t.c, seq, (p as androidx.media3.common.o_2).f())
            else -> controller.f0(t.c, seq, p as Surface?)
        }
    }
    override fun accept(o: Any?) {
        val a = target as MediaNotificationProvider; val md = payload as androidx.media3.common.l_2
        val bitmap = o as Bitmap
        val cache = a.artworkCache
        cache.b = md.l
        cache.c = bitmap
        // This mirrors ArtworkCallback's artwork branch with the key fields swapped, so after this
        // call only b holds a key.
        cache.a = null
    }
    override fun e(w2: w2_2, d: u2_2.d, seq: Int): Any? {
        return when (kind) {
            7 -> { val s = target as String; val c = payload as c2_2.a_2
                (w2 as o2_2).p(d, s, c)
            }
            else -> { val ses = target as e4_2.e_2; val c = payload as e4_2.d
                // When w2.g() is true, the wrapped task is never called and a p4_2(-100) result
                // wrapped in l_2 is returned instead.
                if (w2.g()) {
                    com.google.common.util.concurrent.l_2(p4_2(-100))
                } else {
                    // Otherwise the wrapped task's future is handed to z1.b0_2.J with a kind-6
                    // MediaCallbackBridge that carries w2 and the payload c.
                    z1.b0_2.J(
                        ses.e(w2, d, seq) as com.google.common.util.concurrent.n_2<Any?>,
                        MediaCallbackBridge(w2, 6, c)
                    )
                }
            }
        }
    }
    /**
     * Passes the payload iterable to c.i and always returns null.
     */
    override fun execute(): Any? {
        (target as z5.h_2).c.i(payload as Iterable<*>)
        return null
    }
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> { val a = target as b_2.a_2; val c = payload as androidx.media3.common.o_2
                (o as b_2).p0(a, c)
            }
            1 -> (o as b_2).b()
            2 -> { val a = target as b_2.a_2; val listener = o as b_2
                listener.q0(a)
                listener.u()
            }
            3 -> { val a = target as b_2.a_2; val c = payload as androidx.media3.common.b_2
                (o as b_2).u0(a, c)
            }
            else -> { val a = target as MediaControllerImplLegacy.c_2; val index = payload as Int?
                val listener = o as androidx.media3.common.p_2.c_2
                listener.P(index, a.a.m())
            }
        }
    }
}
