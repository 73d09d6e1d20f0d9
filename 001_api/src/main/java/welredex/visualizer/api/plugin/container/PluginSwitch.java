/*
 * A plugin container that exposes one active plugin and commands for moving between its plugins.
 */
package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.plugin.Plugin;

public interface PluginSwitch extends Plugin, PluginContainer {

	Plugin getActivePlugin();

	void toNext();

	void toPrevious();

	void toError();

	void toFirst();

}
