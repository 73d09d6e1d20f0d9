package welredex.visualizer.api.plugin;

import welredex.visualizer.api.context.PluginContext;

/**
 * A plugin is - on a very basic level - a visualization in the 2d space.
 * The simplest plugins only provide a draw() method that is invoked periodically
 * in order to visualize some visual data of the plugin itself.
 *
 */ 
public interface Plugin {

    /**
     * Initialization of this plugin. When initialization is complete, the plugin
     * can be activated. The context can be used to find the mode controllers etc.
     * @param pPluginContext
     */
    public void init(PluginContext pPluginContext);

    /**
     * True once init() has run with a context; until then the context may still be null.
     */
    public boolean isInitialized();

    /**
     * Is the plugin currently active and therefore should do something? (invoke
     * the draw method)
     * @return
     */
    public boolean isActive();

    /**
     * The plugin should do its initialization for starting his work.
     */
    public void activate();

    /**
     * The plugin is about to get shutdown. The plugin should do necessary tasks before shutdown.
     */
    public void passivate();

    /**
     * Called periodically by the owning container, usually only while the plugin is active.
     */
    public void draw();
}
