package welredex.visualizer.api.plugin.container;

import java.util.List;

import welredex.visualizer.api.plugin.Plugin;

/**
 * Holds an ordered list of plugins that can be added and removed.
 */
public interface PluginContainer {

	void addPlugin(Plugin pPlugin);

	void removePlugin(Plugin pPlugin);

	List<Plugin> getPlugins();

	/**
	 * Initialize the given plugin with this container's context.
	 */
	void initPlugin(Plugin pPlugin);

}
