/*
 * Resumes the stored media ID with its controller task on a ControllerCommands listener, then
 * calls onResumed and then onComplete.
 */
package app.media.session;

import util.Listeners;

public final class ResumeTask implements Listeners.Event {
    public final ControllerCommands.ControllerTask callback;
    public final String mediaId;

    /**
     * Both long arguments are dropped, and only the task and the media ID are kept.
     */
    public ResumeTask(ControllerCommands.ControllerTask controllerTask, String mediaId, long ignoredFirst, long ignoredSecond) {
        this.callback = controllerTask;
        this.mediaId = mediaId;
    }

    @Override
    public final void invoke(Object obj) {
        ControllerCommands it = (ControllerCommands) obj;
        it.resume(this.callback, this.mediaId);
        it.onResumed();
        it.onComplete();
    }
}
