/*
 * Holds the basic plugin state: init stores the context and sets the initialized flag, while
 * activate and passivate only flip the active flag and log at debug level. Subclasses supply draw
 * and usually reach this state through super calls.
 */
package welredex.visualizer.api.plugin;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.PluginContext;

/**
 * This abstract plugin implements the plugin transition from initialized to activated
 * and key references to the plugin context.
 *
 */ 
public abstract class AbstractPlugin implements Plugin {

    private static final Log LOG = LogFactory.getLog(AbstractPlugin.class);

    /**
     * Null until init is called, so getContext returns null before that.
     */
    PluginContext context;

    boolean initialized = false;

    boolean active = false;

    @Override
    public void init(PluginContext pPluginContext) {
        this.context = pPluginContext;
        this.initialized = true;
    }

    @Override
    public void activate() {
        this.active = true;
        // The guard skips building the message string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("plugin " + this.getClass().getSimpleName() + " has been activated.");
        }
    }

    @Override
    public void passivate() {
        this.active = false;
        if (LOG.isDebugEnabled()) {
            LOG.debug("plugin " + this.getClass().getSimpleName() + " has been passivated.");
        }
    }

    public PluginContext getContext() {
        return context;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isActive() {
        return active;
    }

}
