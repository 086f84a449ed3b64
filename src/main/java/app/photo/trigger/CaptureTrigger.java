/*
 * Sends a take-picture command over the host's command bus from takePicture(), which first logs
 * the trigger at debug level and then returns true; subclasses set up their inputs in start() and
 * decide when to call it.
 */
package app.photo.trigger;

import app.common.log.Logger2;
import app.mission.control.MissionHost;
import app.plugin.PluginClient;

import com.synetec.libplugins.protocol.command.TakePictureCommand;

public abstract class CaptureTrigger {

    public final MissionHost bridge;

    public CaptureTrigger(final MissionHost hostDelegate) {
        bridge = hostDelegate;
    }

    public abstract void start();

    public boolean takePicture() {
        Logger2 logger = Logger2.getInstance();

        logger.write(getClass().getSimpleName(), Logger2.LogLevel.DEBUG, "TAKE_PICTURE triggered");

        PluginClient commandBus = bridge.getCommandBus();
        commandBus.sendCommand(new TakePictureCommand());
        return true;
    }
}
