/*
 * Unchecked error naming a class that does not implement the Plugin interface.
 */
package welredex.visualizer.api.exceptions;

import welredex.visualizer.api.plugin.Plugin;

public class InvalidPluginEntryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidPluginEntryException(Class pPluginClass) {
        // A null class fails here with NullPointerException.
        super("Plugin class " + pPluginClass.getName() + " does not implement the "
                  + Plugin.class.getName() + " interface.");
    }
}
