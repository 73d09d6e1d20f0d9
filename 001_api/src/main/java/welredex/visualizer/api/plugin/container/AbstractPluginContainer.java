package welredex.visualizer.api.plugin.container;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.plugin.AbstractPlugin;
import welredex.visualizer.api.plugin.Plugin;

/**
 * Plugins can be aggregated in containers, where all plugins of the containers are
 * initialized at once.
 *
 */ 
public abstract class AbstractPluginContainer extends AbstractPlugin
        implements PluginContainer {

    private static final Log LOG = LogFactory.getLog(AbstractPluginContainer.class);

    /**
     * The list keeps insertion order, and that order sets both the init order and the plugin
     * indexes used by switches.
     */
    private List<Plugin> plugins;

    public AbstractPluginContainer() {
        this.plugins = new ArrayList<Plugin>();
    }

    @Override
    public void init(PluginContext pPluginContext) {
        super.init(pPluginContext);

        //Propagate init() to all sub plugins
        for (Plugin tPlugin : getPlugins()) {
            // Only children already added at this point are initialised; later children need
            // initPlugin().
            tPlugin.init(pPluginContext);
        }

        if(LOG.isDebugEnabled()) {
            LOG.debug("All plugins of plugin container " + this + " initialized.");
        }
    }

    @Override
    public void initPlugin(Plugin pPlugin) {
        // Uses the container's own context, so this is only useful after the container was
        // initialised.
        pPlugin.init(getContext());
    }

    public List<Plugin> getPlugins() {
        // The live list is returned, so callers that change it skip the add/remove hooks of
        // subclasses.
        return plugins;
    }

    /**
     * Add plugin at end of plugin list.
     * @param pPlugin
     */
    @Override
    public void addPlugin(Plugin pPlugin) {
        this.plugins.add(pPlugin);
    }

    /**
     * Remove plugin from container.
     * @param pPlugin
     */
    @Override
    public void removePlugin(Plugin pPlugin) {
      this.plugins.remove(pPlugin);
    }   
}
