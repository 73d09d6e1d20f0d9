package welredex.visualizer.api.plugin.configuration;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.container.RootPlugin;

/**
 * Reads the plugin configuration and gives access to the loaded plugins.
 *
 */
public interface PluginManager {

    /**
     * Parse plugin configuration and instantiate classes.
     * @param pPluginContext
     */
    void readPluginConfiguration(PluginContext pPluginContext);

    /**
     * Return the root plugin. It will be the default visualization that already was
     * loaded and configured and the sub plugins must be retrieved from it.
     * @return
     */
    RootPlugin getRootPlugin();

    /**
     * Return plugin with the desired class
     * @param pPluginClass
     * @return
     */
    Plugin getPlugin(Class pPluginClass);

    /**
     * Return plugin of given plugin name (java class)
     * @param pPluginName
     * @return
     */
    Plugin getPlugin(String pPluginName);
}
