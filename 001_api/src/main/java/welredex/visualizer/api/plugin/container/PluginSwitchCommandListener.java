/*
 * Contract for receiving plugin switch commands, one command per call.
 */
package welredex.visualizer.api.plugin.container;

public interface PluginSwitchCommandListener {

	void handlePluginSwitchCommand(PluginSwitchCommand pPluginSwitchCommand);

}
