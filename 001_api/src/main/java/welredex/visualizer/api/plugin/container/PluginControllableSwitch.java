/*
 * Combines a plugin switch with the ability to receive switch commands.
 */
package welredex.visualizer.api.plugin.container;

public interface PluginControllableSwitch extends PluginSwitchCommandListener,
		PluginSwitch {

}
