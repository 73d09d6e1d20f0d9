package welredex.visualizer.api.exceptions;

import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.container.PluginContainer;

/**
 * Unchecked, thrown when a plugin is added to a container before being initialized; the message
 * names both by their simple class names, so pContainer and pPlugin must be non-null.
 */
public class NotInitializedPluginAddedException extends RuntimeException {
    private static final long serialVersionUID = 1L;
/**
     * Constructor
     *
     * @param pContainer Container to which this plugin should have been added.
     * @param pPlugin Plugin which is not initialized.
     */
    public NotInitializedPluginAddedException(PluginContainer pContainer, Plugin pPlugin) {
        super("Adding plugin " + pPlugin.getClass().getSimpleName() + " to container "
                  + pContainer.getClass().getSimpleName() + " failed. " +
                  "Plugins must be initialized before being added to a container.");
    }
}
