/*
 * Resets a ControllerCommands listener, then applies the stored controller task together with the
 * stored flag.
 */
package app.media.session;

import util.Listeners;

public final class ResetAndApplyTask implements Listeners.Event {
    public final ControllerCommands.ControllerTask callback;
    public final boolean reset;

    public ResetAndApplyTask(ControllerCommands.ControllerTask controllerTask, boolean reset) {
        this.callback = controllerTask;
        this.reset = reset;
    }

    @Override
    public final void invoke(Object obj) {
        ControllerCommands it = (ControllerCommands) obj;
        // reset is called on every invoke whatever the flag's value, and always before apply.
        it.reset();
        it.apply(this.callback, this.reset);
    }
}
