/*
 * Unchecked error naming a plugin that lacks an expected interface.
 */
package welredex.visualizer.api.exceptions;

import welredex.visualizer.api.plugin.Plugin;

public class PluginTypeMismatchException extends RuntimeException {
    private static final long serialVersionUID = 1L;
public PluginTypeMismatchException(Plugin pPlugin, Class pExpectedInterface) {
        // Uses the plugin's simple class name but the interface's full name.
        super("Plugin " + pPlugin.getClass().getSimpleName() + " is not of type " +
                  pExpectedInterface.getName() + ". It must implement the corresponding interface.");
    }
}
