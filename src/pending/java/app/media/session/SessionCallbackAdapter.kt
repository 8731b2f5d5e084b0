/*
 * Bundles several callbacks in one class, casting target and payload for each call. The main body
 * is f on a t1_2 state. Kind 5 merges an incoming player-info update onto any held-back one and
 * holds the result again while t.j is non-empty. Otherwise it diffs the result against t.m and
 * queues one listener event per changed field, then calls h.b(). The other kind stores new player
 * and session command sets and signals only the parts that changed.
 */
package app.media.session

import android.graphics.Bitmap
import android.os.Looper
import android.os.RemoteException

import androidx.media3.session.b2_2
import androidx.media3.session.d1_2
import androidx.media3.session.f1_2
import androidx.media3.session.f4_2
import androidx.media3.session.g1_2
import androidx.media3.session.g4_2
import androidx.media3.session.h1_2
import androidx.media3.session.i1_2
import androidx.media3.session.j1_2
import androidx.media3.session.k1
import androidx.media3.session.n4_2
import androidx.media3.session.p2_2
import androidx.media3.session.q2_2
import androidx.media3.session.s2_2
import androidx.media3.session.t1_2
import androidx.media3.session.u0_2
import androidx.media3.session.u2_2
import androidx.media3.session.x0_2
import androidx.media3.session.y0_2

import app.media.session.b_2

/**
 * Callbacks for the media controller, the media notification and stored-event tasks;
 * [kind] selects the body where one class serves several callbacks.
 */
class SessionCallbackAdapter(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : z1.m_2.a_2, z1.f_2,
    t1_2.c_2, b2_2.a_2, b6.b_2.a_2 {

    @Throws(RemoteException::class)
    override fun a(controller: androidx.media3.session.l_2, seq: Int) {
        val t = target as t1_2; val b = payload as androidx.media3.common.k_2
        // Sends t.c, the sequence number and the payload's f() value to the controller's K.
        controller.K(t.c, seq, b.f())
    }
    override fun accept(o: Any?) {
        val builder = target as u0.n_2; val callback = payload as p2_2.b_2.a_2
        val bitmap = o as Bitmap
        // The bitmap is set on the builder before builder.a() builds the notification, so the
        // notification handed on below carries it.
        builder.d(bitmap)
        val notification = p2_2(100, builder.a())
        // Hands the rebuilt notification to the service on its executor.
        val changed = callback as d1_2
        val service = changed.b as s2_2
        val controllerInfo = changed.c as u2_2
        service.e.execute(q2_2(service, changed.a, controllerInfo, notification))
    }
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> (o as b_2).J()
            1 -> (o as b_2).d0()
            2 -> (o as b_2).t0()
            else -> (o as b_2).K()
        }
    }
    /**
     * A non-null exception completes f with that exception; null means success and completes it
     * with the payload.
     */
    fun completeWith(e: Exception?) { val f = target as w6.h_2; val p = payload as i8.y_2
        if (e != null) f.a(e) else f.b(p)
    }
    override fun execute(): Any? = (target as z5.h_2).c.P(payload as s5.r_2)
    override fun f(t: t1_2) {
        // h collects the listener events for both branches: kind 5 queues with h.c and then calls
        // h.b(), and the command branch uses h.f.
        val h = t.h
        when (kind) {
            5 -> {
                var playerInfo = target as g4_2
                var exclusions = payload as g4_2.b_2
                // Updates that arrive while disconnected are dropped and leave the held-back state
                // t.w and t.x untouched.
                if (t.isConnected()) {
                    val pendingInfo = t.w
                    // The incoming update is merged onto a held-back one only when both t.w and
                    // t.x are set, using the intersected commands t.q. In every case both fields
                    // are cleared just after.
                    if (pendingInfo != null) {
                        val pendingExclusions = t.x
                        if (pendingExclusions != null) {
                            val pair = f4_2.A(pendingInfo, pendingExclusions, playerInfo, exclusions, t.q)
                            playerInfo = pair.first as g4_2
                            exclusions = pair.second as g4_2.b_2
                        }
                    }
                    t.w = null
                    t.x = null
                    if (!t.j.isEmpty()) {
                        // Results are still pending; keep the update until they arrive.
                        t.w = playerInfo
                        t.x = exclusions
                    } else {
                        val oldInfo = t.m
                        // The merged update is applied onto t.m with exclusions g4_2.b_2.c, and
                        // only the info half of the pair is kept. t.m is replaced before any event
                        // is queued, and each event is built from newInfo.
                        val newInfo = f4_2.A(oldInfo, g4_2.b_2.c, playerInfo, exclusions, t.q).first as g4_2
                        t.m = newInfo
                        val oldError = oldInfo.a
                        val newError = newInfo.a
                        // An error counts as changed when the references differ and the old one is
                        // null or not equal under g. For example, old null and new non-null queues
                        // both events, while a null newInfo.a queues only the first.
                        if (oldError !== newError && (oldError == null || !oldError.g(newError))) {
                            h.c(10, f1_2(newInfo, 0))
                            if (newInfo.a != null) {
                                h.c(10, x0_2(newInfo, 2))
                            }
                        }
                        val oldMediaItem = oldInfo.m()
                        val newMediaItem = newInfo.m()
                        // Each check below compares one field pair and queues an event under a
                        // fixed code. Equal fields queue nothing, and events are queued in the
                        // order the checks appear.
                        if (!z1.b0_2.a(oldMediaItem, newMediaItem)) {
                            h.c(1, MediaCallbackBridge(newMediaItem, 3, newInfo))
                        }
                        if (!z1.b0_2.a(oldInfo.I, newInfo.I)) {
                            h.c(2, y0_2(newInfo, 3))
                        }
                        if (!z1.b0_2.a(oldInfo.g, newInfo.g)) {
                            h.c(12, i1_2(newInfo, 2))
                        }
                        if (oldInfo.h != newInfo.h) {
                            h.c(8, j1_2(newInfo, 2))
                        }
                        if (oldInfo.i != newInfo.i) {
                            h.c(9, k1(newInfo, 2))
                        }
                        if (!z1.b0_2.a(oldInfo.j, newInfo.j)) {
                            h.c(0, f1_2(newInfo, 3))
                        }
                        if (!z1.b0_2.a(oldInfo.l, newInfo.l)) {
                            h.c(15, u0_2(newInfo, 4))
                        }
                        if (oldInfo.m != newInfo.m) {
                            h.c(22, h1_2(newInfo, 3))
                        }
                        if (!z1.b0_2.a(oldInfo.n, newInfo.n)) {
                            h.c(20, u0_2(newInfo, 1))
                        }
                        // p.a is compared with equals on the old value directly rather than
                        // through z1.b0_2.a; a change queues two separate events under code 27.
                        if (!oldInfo.p.a.equals(newInfo.p.a)) {
                            h.c(27, h1_2(newInfo, 0))
                            h.c(27, x0_2(newInfo, 1))
                        }
                        if (!z1.b0_2.a(oldInfo.q, newInfo.q)) {
                            h.c(29, y0_2(newInfo, 1))
                        }
                        // t and w share one event: a change in either, or both, queues code 30
                        // once.
                        if (oldInfo.t != newInfo.t || oldInfo.w != newInfo.w) {
                            h.c(30, i1_2(newInfo, 0))
                        }
                        if (oldInfo.x != newInfo.x) {
                            h.c(5, j1_2(newInfo, 0))
                        }
                        if (oldInfo.B != newInfo.B) {
                            h.c(6, k1(newInfo, 0))
                        }
                        if (oldInfo.C != newInfo.C) {
                            h.c(4, f1_2(newInfo, 1))
                        }
                        if (oldInfo.z != newInfo.z) {
                            h.c(7, u0_2(newInfo, 2))
                        }
                        if (oldInfo.A != newInfo.A) {
                            h.c(3, h1_2(newInfo, 1))
                        }
                        if (!z1.b0_2.a(oldInfo.k, newInfo.k)) {
                            h.c(25, y0_2(newInfo, 2))
                        }
                        // d and e likewise share code 11, queued once if either differs.
                        if (!z1.b0_2.a(oldInfo.d, newInfo.d) || !z1.b0_2.a(oldInfo.e, newInfo.e)) {
                            h.c(11, i1_2(newInfo, 1))
                        }
                        if (!z1.b0_2.a(oldInfo.E, newInfo.E)) {
                            h.c(14, j1_2(newInfo, 1))
                        }
                        if (oldInfo.F != newInfo.F) {
                            h.c(16, k1(newInfo, 1))
                        }
                        if (oldInfo.G != newInfo.G) {
                            h.c(17, f1_2(newInfo, 2))
                        }
                        if (oldInfo.H != newInfo.H) {
                            h.c(18, u0_2(newInfo, 3))
                        }
                        if (!z1.b0_2.a(oldInfo.K, newInfo.K)) {
                            h.c(19, h1_2(newInfo, 2))
                        }
                        // h.b() runs once after all checks, whether or not any event was queued.
                        h.b()
                    }
                }
            }
            else -> {
                // This branch receives the new session commands as target and the new player
                // commands as payload.
                val sessionCommands = target as n4_2
                val playerCommands = payload as androidx.media3.common.p_2.a_2
                if (t.isConnected()) {
                    // Each set is compared with the one stored on t, and nothing is written or
                    // signalled when both are equal.
                    val playerCommandsChanged = !z1.b0_2.a(t.o, playerCommands)
                    val sessionCommandsChanged = !z1.b0_2.a(t.n, sessionCommands)
                    if (playerCommandsChanged || sessionCommandsChanged) {
                        var intersectedChanged = false
                        if (playerCommandsChanged) {
                            t.o = playerCommands
                            val oldIntersected = t.q
                            // t.q is recomputed from the new player commands and t.p, and code 13
                            // fires only if the result differs. For example, new player commands
                            // that leave the intersection unchanged update t.o without any event.
                            t.q = f4_2.z(playerCommands, t.p)
                            intersectedChanged = !z1.b0_2.a(t.q, oldIntersected)
                        }
                        if (sessionCommandsChanged) {
                            t.n = sessionCommands
                        }
                        if (intersectedChanged) {
                            h.f(13, g1_2(t, 2))
                        }
                        if (sessionCommandsChanged) {
                            val mediaController = t.K0()
                            // z1.a_2.f receives whether the current thread's Looper is the
                            // controller's G0() looper, and this is evaluated before d.G() is
                            // called.
                            z1.a_2.f(Looper.myLooper() == mediaController.G0())
                            t.K0()
                            mediaController.d.G()
                        }
                    }
                }
            }
        }
    }
}
