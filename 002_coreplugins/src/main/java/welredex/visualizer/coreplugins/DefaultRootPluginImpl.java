package welredex.visualizer.coreplugins;

import welredex.visualizer.api.plugin.container.AbstractRootPlugin;

/**
 * Default root plugin implementation.
 */
public class DefaultRootPluginImpl extends AbstractRootPlugin {
}
