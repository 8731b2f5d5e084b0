/*
 * Bundles several unrelated callbacks in one object, and only a() reads kind. Each method casts
 * target, and often its parameters, to the type it needs, so a mismatched target throws
 * ClassCastException. apply resets dropped-event state in SQLite, c re-checks a permission after
 * an activity result, and commitContent turns keyboard-committed content into a clip payload for a
 * view.
 */
package app.callback

import android.content.ClipData
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputContentInfo

import androidx.activity.result.ActivityResult
import androidx.core.view.b0_2
import androidx.media3.common.p_2
import androidx.media3.exoplayer.l1_2
import androidx.media3.exoplayer.s0_2
import androidx.media3.session.e4_2
import androidx.media3.session.l_2
import androidx.media3.session.t0
import androidx.media3.session.t1_2
import androidx.media3.session.u2_2
import androidx.media3.session.w2_2

import app.eventstore.EventStore
import app.listeners.ListenerList

import com.veltanix.file.manager.explorer.base.utils.permission.PermissionHost

/**
 * One object for several small callbacks. [kind] picks the behaviour where two of them
 * share an interface method, and [target] is the object the callback acts on.
 */
class CallbackAdapter(
    /** Selects the behaviour of [a]. */
    @JvmField val kind: Int,
    /** Object the callback acts on. */
    @JvmField val target: Any?
) : CommitContentListener, s0_2.e_2, ListenerList.Event<Any?>, t1_2.c_2, w2_2.d, e4_2.e_2,
    EventStore.Function<Any?, Any?>, androidx.activity.result.a_2<Any?> {

    override fun a(p0: l_2, p1: Int) {
        when (kind) {
            // Kind 3 needs target to be a t1_2 and forwards its c field with p1 to p0.m1.
            3 -> p0.m1((target as t1_2).c, p1)
            else -> {
                target as t1_2.e_2
                throw NullPointerException()
            }
        }
    }

    override fun apply(p0: Any?): Any? {
        val target = target as EventStore
        val db = p0 as SQLiteDatabase
        db.compileStatement("DELETE FROM log_event_dropped").execute()
        // The clock value is concatenated into the SQL text, e.g. 5000 yields SET
        // last_metrics_upload_ms=5000; with no WHERE clause every row of the table is updated.
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + target.clock.getTime()).execute()
        return null
    }

    override fun b(p0: u2_2.c_2, p1: Int) {
        p0.f()
    }

    override fun c(p0: Any?) {
        val target = target as PermissionHost
        val result = p0 as ActivityResult
        val permissionRequester = target.ensureRequester()

        // When ensureRequester returns null the result is ignored; otherwise a 0 from v0.a_2.a for
        // the requester's permission delivers true, and anything else calls requestWithRationale.
        if (permissionRequester != null) {
            val pm = target.J()
            val permission = permissionRequester.permission
            if (v0.a_2.a(pm, permission) == 0) {
                permissionRequester.deliverResult(true)
            } else {
                permissionRequester.requestWithRationale()
            }
        }
    }

    override fun commitContent(
        inputContentInfoCompat: InputContentWrapper,
        p1: Int,
        opts: Bundle?
    ): Boolean {
        val target = target as View
        val sdk = Build.VERSION.SDK_INT
        var finalOpts = opts

        // Example: on API 25, p1 = 3 has bit 1 set, so requestPermission runs first, and an
        // exception from it returns false before anything is committed; p1 = 2 skips this block.
        if (sdk >= 25 && (p1 and 1) != 0) {
            try {
                inputContentInfoCompat.impl.requestPermission()
            } catch (_: Exception) {
                return false
            }

            val composeInfo = inputContentInfoCompat.impl.unwrap() as InputContentInfo
            // Bundle(opts) copies the caller's extras so they stay unchanged; a fresh Bundle is
            // used when opts is null.
            val mutableOpts = if (opts == null) Bundle() else Bundle(opts)
            mutableOpts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", composeInfo)
            finalOpts = mutableOpts
        }

        val clipInfo = inputContentInfoCompat.impl
        val clipData = ClipData(clipInfo.getDescription(), ClipData.Item(clipInfo.getContentUri()))
        // API 31 and later build with a_2, older versions with c_2, both given the clip and 2.
        val builder: androidx.core.view.d.b_2 = if (sdk >= 31) {
            androidx.core.view.d.a_2(clipData, 2)
        } else {
            androidx.core.view.d.c_2(clipData, 2)
        }

        builder.a(clipInfo.getLinkUri())
        builder.setExtras(finalOpts)
        // True only when b0_2.m returns null for the view and the built payload.
        return b0_2.m(target, builder.build()) == null
    }

    override fun e(p0: w2_2, p1: u2_2.d, p2: Int): Any? {
        val libraryRoot = e4_2.T1(p0, p1, p2, target as e4_2.e_2, t0(p2, p1))
        return libraryRoot
    }

    /**
     * Passes target's e and l fields to g0 on p0, which must be a p_2.c_2.
     */
    override fun invoke(p0: Any?) {
        val priority = target as l1_2
        val extension = p0 as p_2.c_2
        val builder = extension

            val trackGroups = priority.l

            builder.g0(priority.e, trackGroups)
    }
}
