/*
 * Commands passed from publishers to listeners for moving a plugin switch.
 */
package welredex.visualizer.api.plugin.container;

public enum PluginSwitchCommand {
	PREVIOUS, NEXT, ERROR
}
