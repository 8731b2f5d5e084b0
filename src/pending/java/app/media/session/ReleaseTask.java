/*
 * An event with no state that calls release on the ControllerCommands passed to invoke.
 */
package app.media.session;

import util.Listeners;

public final class ReleaseTask implements Listeners.Event {
    // The arguments are not used.
    public ReleaseTask(int i, ControllerCommands.ControllerTask controllerTask, boolean flag) {
    }

    @Override
    public final void invoke(Object obj) {
        ControllerCommands it = (ControllerCommands) obj;
        it.release();
    }
}
