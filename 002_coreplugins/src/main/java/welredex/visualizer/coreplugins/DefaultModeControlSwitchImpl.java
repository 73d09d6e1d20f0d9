/*
 * Adds nothing to the inherited mode control switch behaviour.
 */
package welredex.visualizer.coreplugins;

import welredex.visualizer.api.plugin.container.AbstractModeControlSwitch;

public class DefaultModeControlSwitchImpl extends AbstractModeControlSwitch {
}
