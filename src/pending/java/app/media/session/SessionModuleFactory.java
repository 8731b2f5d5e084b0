/*
 * Plays two roles with no state. As a ModuleFactory, create builds a UsageController from
 * dependencies looked up in the given module. As an event, invoke calls notifyChanged on a
 * ControllerCommands listener.
 */
package app.media.session;

import android.content.Context;

import config.AppConfig;
import di.Module;
import di.ModuleFactory;
import platform.InfoPublisher;
import usage.UsageConsumer;
import usage.UsageController;
import util.Listeners;

public final class SessionModuleFactory implements Listeners.Event, ModuleFactory {
    public SessionModuleFactory() {
    }

    // The arguments are not used.
    public SessionModuleFactory(int i, ControllerCommands.ControllerTask controllerTask, boolean flag) {
    }

    @Override
    public Object create(Module module) {
        // The consumer is passed as a provider rather than an instance. The publishers are passed
        // as every InfoPublisher that the module returns from getAll.
        return new UsageController(module.get(Context.class), module.get(AppConfig.class).getKey(), module.getProvider(UsageConsumer.class), module.getAll(InfoPublisher.class));
    }

    @Override
    public void invoke(Object obj) {
        ControllerCommands it = (ControllerCommands) obj;
        it.notifyChanged();
    }
}
