package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.context.messaging.TimeCodeDispatcher;

/**
 * A ModeControlSwitch has multiple ModeController
 *
 */ 
public interface ModeControlSwitch extends
        TimeCodeDispatcher, PluginControllableSwitch {
}
