package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.plugin.Plugin;

/**
 * Invokes the draw() method on all plugins. See the AbstractMixedPluginFork
 * as well, it may fit as well and is more generic.
 *
 */
public abstract class AbstractGlobalPluginFork extends AbstractPluginFork {

    /**
     * Draws every child in list order, whether or not the child is active.
     */
    public void draw() {
        for (Plugin tPlugin : getPlugins()) {
            tPlugin.draw();
        }
    }
}
