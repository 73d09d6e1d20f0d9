package welredex.visualizer.coreplugins;

import welredex.visualizer.api.plugin.container.AbstractPluginSwitch;

/**
 * Default implementation of the position cloud switcher.
 */
public class DefaultPosCloudSwitchImpl extends AbstractPluginSwitch {

	
}
