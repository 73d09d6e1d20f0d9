/*
 * Base for mode controllers: it remembers the latest time code and fans switch commands out to its
 * registered listeners. A controllable switch adds itself as a listener when it receives this
 * controller as a child.
 */
package welredex.visualizer.api.plugin.container;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.model.TimeCode;

/**
 * Default implementation of mode controllers. Stores the most recent time code
 * and publishes plugin switch commands to the registered listeners.
 *
 */ 
public abstract class AbstractModeController extends AbstractMixedPluginFork
        implements ModeController {

    private static final Log LOG = LogFactory.getLog(AbstractModeController.class);

    /**
     * Null until the first timeCodeUpdated call, so getTimeCode returns null before then.
     */
    private TimeCode timeCode;

    private List<PluginSwitchCommandListener> pluginSwitchCommandListeners;

    public AbstractModeController() {
        this.pluginSwitchCommandListeners = new ArrayList<PluginSwitchCommandListener>();
    }

    @Override
    public void timeCodeUpdated(TimeCode pTimeCode) {
        this.timeCode = pTimeCode;
    }

    @Override
    public void publishPluginSwitchCommand(PluginSwitchCommand pPluginSwitchCommand) {
        // Listeners are called in registration order; one added twice receives each command twice,
        // and a single removal drops only one of those entries.
        for (PluginSwitchCommandListener tListener : pluginSwitchCommandListeners) {
            tListener.handlePluginSwitchCommand(pPluginSwitchCommand);
        }
        // Logging happens after every listener has handled the command, so any switch listening
        // has already acted when this is logged.
        if (LOG.isDebugEnabled()) {
            LOG.debug("published plugin switch command " + pPluginSwitchCommand + " from " + this);
        }
    }

    @Override
    public void addPluginSwitchCommandListener(PluginSwitchCommandListener pListener) {
        pluginSwitchCommandListeners.add(pListener);
    }

    @Override
    public void removePluginSwitchCommandListener(PluginSwitchCommandListener pListener) {
        pluginSwitchCommandListeners.remove(pListener);
    }

    public TimeCode getTimeCode() {
        return timeCode;
    }

}
