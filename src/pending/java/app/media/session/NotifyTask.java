/*
 * Serves two callbacks from one object. accept builds an m4_2 from the stored action string with
 * empty extras. It passes that m4_2, the stored Bundle and a value from the connection's enclosing
 * object to L on the received object. invoke only calls onNotify.
 */
package app.media.session;

import android.os.Bundle;

import androidx.media3.session.MediaControllerImplLegacy;
import androidx.media3.session.m4_2;

import util.Callback;
import util.Listeners;

public final class NotifyTask implements Listeners.Event, Callback {
    public final Object connection;
    public final Object action;
    public final Object extras;

    public NotifyTask(ControllerCommands.ControllerTask controllerTask, Object action, Object extras) {
        this.connection = controllerTask;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public final void accept(Object obj) {
        MediaControllerImplLegacy.b_2 connection = (MediaControllerImplLegacy.b_2) this.connection;
        String action = (String) this.action;
        Bundle extras = (Bundle) this.extras;
        ((androidx.media3.session.x_2.b_2) obj).L(connection.this$0.K0(), new m4_2(Bundle.EMPTY, action), extras);
    }

    @Override
    public final void invoke(Object obj) {
        ((ControllerCommands) obj).onNotify();
    }
}
