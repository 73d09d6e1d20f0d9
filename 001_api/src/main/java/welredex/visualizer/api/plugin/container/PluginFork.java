/*
 * A plugin that is also a container holding further plugins.
 */
package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.plugin.Plugin;

public interface PluginFork extends Plugin, PluginContainer {
}
