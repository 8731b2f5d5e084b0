/*
 * Carries three constructor arguments and replays them through one of two callbacks. c passes them
 * with a key map to a field of the stored n3_2. invoke runs a begin, connect and end sequence on
 * ControllerCommands. Each path casts the same untyped fields to different types.
 */
package app.media.session;

import android.os.Bundle;

import androidx.media3.session.m4_2;
import androidx.media3.session.n3_2;
import androidx.media3.session.u2_2;

import util.Listeners;

public final class ConnectWithBundleTask implements Listeners.Event, n3_2.e_2 {
    public final Object controller;
    public final androidx.media3.common.d mediaItem;
    public final Object extras;

    @Override
    public final void c(u2_2.d keyMap) {
        n3_2 session = (n3_2) this.controller;
        m4_2 action = (m4_2) this.mediaItem;
        Bundle bundle = (Bundle) this.extras;
        // A null extras value becomes Bundle.EMPTY, so the forwarded call always gets a non-null
        // Bundle.
        Bundle args = bundle == null ? Bundle.EMPTY : bundle;
        session.g.i(args, keyMap, action);
    }

    public ConnectWithBundleTask(Object controller, androidx.media3.common.d item, Object extras) {
        this.controller = controller;
        this.mediaItem = item;
        this.extras = extras;
    }

    @Override
    public final void invoke(Object obj) {
        // These casts use ControllerTask and h_2 rather than the n3_2 and m4_2 types that c
        // expects.
        ControllerCommands.ControllerTask mediaSession = (ControllerCommands.ControllerTask) this.controller;
        androidx.media3.common.h_2 mediaItem = (androidx.media3.common.h_2) this.mediaItem;
        ControllerCommands it = (ControllerCommands) obj;
        it.beginConnect();
        it.connect(mediaSession, mediaItem);
        it.endConnect();
    }
}
