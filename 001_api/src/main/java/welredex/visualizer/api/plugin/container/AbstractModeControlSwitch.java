package welredex.visualizer.api.plugin.container;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.messaging.TimeCodeListener;
import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.plugin.Plugin;

/**
 * Switches between child mode controllers and forwards each received time code to at most one
 * child listener. Adding the first child binds it as listener if it listens. Later switch commands
 * rebind the listener to the newly active child, and removing the bound listener hands the role to
 * the active child or clears it. Registration as a switch-command listener on publisher children
 * comes from the superclass addPlugin.
 */
public class AbstractModeControlSwitch extends AbstractPluginControllableSwitch
        implements ModeControlSwitch {

    private static final Log LOG = LogFactory.getLog(AbstractModeControlSwitch.class);

    private TimeCodeListener timeCodeListener;

    /**
     * Turns true on the first time code and stays true.
     */
    boolean hasTimeCode = false;

    @Override
    public void publishTimeCode(TimeCode pTimeCode) {
        // With no bound listener, the time code is dropped.
        if (this.timeCodeListener != null) {
            this.timeCodeListener.timeCodeUpdated(pTimeCode);
        }
    }

    @Override
    public void setTimeCodeListener(TimeCodeListener pTimeCodeListener) {
        this.timeCodeListener = pTimeCodeListener;
    }

    @Override
    public void timeCodeUpdated(TimeCode pTimeCode) {
        if (!hasTimeCode) {
            hasTimeCode = true;
        }
        publishTimeCode(pTimeCode);
    }

    @Override
    public boolean hasTimeCode() {
        return hasTimeCode;
    }

    @Override
    public void addPlugin(Plugin pPlugin) {
        super.addPlugin(pPlugin);

        //If the first plugin is implementing TimeCodeListener, directly bind to it
        if (pPlugin instanceof TimeCodeListener) {
            TimeCodeListener tController = (TimeCodeListener) pPlugin;
            // Only a child that is first in the list binds here: adding controller A to an empty
            // switch binds A, and adding B afterwards leaves A bound.
            if (getPlugins().size() == 1) {
                setTimeCodeListener(tController);
            }
        }
    }

    public void removePlugin(Plugin pPlugin) {
        super.removePlugin(pPlugin);

        if (pPlugin instanceof TimeCodeListener) {
            //Remove active listener if it is no more used
            if (getPlugins().size() == 0 || pPlugin == this.timeCodeListener) {
                // The active child, if it is a listener, takes over from the removed one.
                Plugin tActivePlugin = getActivePlugin();
                setTimeCodeListener(tActivePlugin instanceof TimeCodeListener ? (TimeCodeListener) tActivePlugin : null);
            }
        }
    }

    /**
     * Switch to new active plugin and fetch its time code listener
     * @param pPluginSwitchCommand
     */
    @Override
    public void handlePluginSwitchCommand(PluginSwitchCommand pPluginSwitchCommand) {
        super.handlePluginSwitchCommand(pPluginSwitchCommand);
        Plugin tActivePlugin = getActivePlugin();
        // If the new active child is not a listener, the previous listener stays bound and only a
        // warning is logged.
        if (tActivePlugin instanceof TimeCodeListener) {
            setTimeCodeListener((TimeCodeListener) tActivePlugin);
        } else {
            LOG.warn("Activated child plugin " + tActivePlugin + " of " +
                    ModeControlSwitch.class.getSimpleName() + " " + this +
                    " does not implement the " + TimeCodeListener.class.getSimpleName() +
                    " interface.");
        }

    }
}
