/*
 * Delivers a stored index and controller task to a ControllerCommands listener through onIndexed.
 */
package app.media.session;

import util.Listeners;

public final class IndexedTask implements Listeners.Event {
    public final ControllerCommands.ControllerTask callback;
    public final int index;

    /**
     * The long argument is discarded, and only the index and the task are kept.
     */
    public IndexedTask(int index, long ignoredTime, ControllerCommands.ControllerTask controllerTask) {
        this.callback = controllerTask;
        this.index = index;
    }

    @Override
    public final void invoke(Object obj) {
        ControllerCommands it = (ControllerCommands) obj;
        it.onIndexed(this.index, this.callback);
    }
}
