/*
 * Combines time code listening, switch command publishing and plugin forking in one contract.
 */
package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.context.messaging.TimeCodeListener;

public interface ModeController extends TimeCodeListener,
		PluginSwitchCommandPublisher, PluginFork {
}
