/*
 * Contract for adding and removing plugin switch command listeners and for publishing a command to
 * them.
 */
package welredex.visualizer.api.plugin.container;

public interface PluginSwitchCommandPublisher {

	void addPluginSwitchCommandListener(PluginSwitchCommandListener pListener);

	void removePluginSwitchCommandListener(PluginSwitchCommandListener pListener);

	void publishPluginSwitchCommand(PluginSwitchCommand pPluginSwitchCommand);

}
