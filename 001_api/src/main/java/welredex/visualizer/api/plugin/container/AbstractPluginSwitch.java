package welredex.visualizer.api.plugin.container;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.plugin.Plugin;

/**
 * Multiple plugins can be added and only one of them is active at once (exception error
 * handling plugin {@link #ERROR_HANDLING_INDEX}).
 * Decision logic how the active plugin is switched depends on the concrete child class.
 *
 * The activePluginPosition usually denotes the plugin in the plugins list and starts with 0.
 * Exception: when an error occurs it changes to ERROR_HANDLING_INDEX.
 *
 */ 
public class AbstractPluginSwitch extends AbstractPluginContainer
        implements PluginSwitch {

    private static final Log LOG = LogFactory.getLog(AbstractPluginSwitch.class);

    /**
     * Node position of the error handling plugin that is displayed in case of errors
     */
    public static final int ERROR_HANDLING_INDEX = 0;

    /**
     * -1 means no plugin is active until activate() or a switch picks one.
     */
    private int activePluginIndex = -1;

    public void draw() {
        //Only draw active plugin
        getActivePlugin().draw();
    }

    /**
     * Activate the plugin. Subclasses may override this to customize how
     * the newly selected plugin is activated.
     * @param pPlugin
     */
    public void activatePlugin(Plugin pPlugin) {
       pPlugin.activate();
    }

    public Plugin getActivePlugin() {
        Plugin tActivePlugin = null;
        // Returns null for any index outside the list, including -1.
        if (getPlugins().size() > activePluginIndex && activePluginIndex >= 0) {
            tActivePlugin = getPlugins().get(activePluginIndex);
        }
        return tActivePlugin;
    }

    public void toFirst() {
        to(0);
    }

    public void toNext() {
        // Wraps round, for example from index 2 of 3 plugins to 0; an empty list throws
        // ArithmeticException.
        int tNewPluginIndex = (activePluginIndex + 1) % getPlugins().size();
        to(tNewPluginIndex);
    }

    public void toPrevious() {
        // Adds the size before the modulo so index 0 wraps to the last plugin instead of -1; with
        // 3 plugins, 0 goes to 2.
        int tNewPluginIndex = (activePluginIndex - 1 + getPlugins().size()) %
                getPlugins().size();
        to(tNewPluginIndex);
    }

    public void toError() {
        to(ERROR_HANDLING_INDEX);
    }

    private void to(int pPluginIndex) {
        int tFormerPluginIndex = activePluginIndex;

        // Switching to the plugin that is already active does nothing, so it is not activated
        // again.
        if (pPluginIndex != tFormerPluginIndex) {
            //informative logging
            String tFormerPlugin;
            if (tFormerPluginIndex >= 0 && tFormerPluginIndex < getPlugins().size()) {
                tFormerPlugin = getPlugins().get(tFormerPluginIndex).toString();
            } else {
                tFormerPlugin = "none";
            }
            // The target index is not range checked; an index outside the list throws here before
            // any state changes.
            LOG.info("Changing plugin from " + tFormerPlugin + " to " + getPlugins().get(pPluginIndex).toString());

            //Change plugin afterwards, activate new plugin
            activePluginIndex = pPluginIndex;
            // The former plugin is not passivated; it only stops being drawn.
            activatePlugin(getActivePlugin());
        }
    }

    @Override
    public void activate() {
        super.activate();

        //Activate the first plugin. Important as children inheriting classes do not have to care
        //about the active id when adding a first plugin
        toFirst();

        if (LOG.isDebugEnabled()) {
            LOG.debug("First plugin " + getActivePlugin() + " of plugin fork " + this + " activated.");
        }

    }
}
