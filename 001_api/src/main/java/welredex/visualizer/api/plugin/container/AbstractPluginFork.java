package welredex.visualizer.api.plugin.container;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.plugin.Plugin;

/**
 * A plugin container wherein all sub plugins are activated at once.
 * It does not make much sense to simply draw all plugins one after another,
 * but there are some more evolved usages - the difference to the configurable switch
 * {@link welredex.visualizer.api.plugin.container.PluginSwitch} is that in a plugin fork all plugins are active at one time.
 *
 */ 
public abstract class AbstractPluginFork extends AbstractPluginContainer
        implements PluginFork {

    private static final Log LOG = LogFactory.getLog(AbstractPluginFork.class);

    @Override
    public void activate() {
        // The fork itself is marked active before its children are, so each child sees an active
        // parent.
        super.activate();

        for (Plugin tPlugin : getPlugins()) {
            // Every child is activated in list order; unlike a switch, a fork has no single active
            // plugin.
            tPlugin.activate();
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("All plugins of plugin fork " + this + " activated.");
        }


    }
}
