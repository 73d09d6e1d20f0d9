package welredex.visualizer.api.plugin.container;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.recorditems.RecordItemsPlugin;

/**
 * Invokes the drawRecordItem() method on all plugins.
 * 
 *
 */ 
public abstract class AbstractRecordItemsPluginFork extends AbstractPluginFork {

    private static final Log LOG = LogFactory.getLog(AbstractRecordItemsPluginFork.class);

    /**
     * Plugins are drawn once per record item and only when they ask for that item.
     */
    public void draw() {
        //record items drawing requires context (to get the items), so
        //it should be ensured that this is set when calling draw()

        //Draw each record item with the record items plugins
        for (RecordItem tRecordItem :
                getContext().getRecordItemManager().getRecordItems()) {
            for (Plugin tPlugin : getPlugins()) {
                if (tPlugin instanceof RecordItemsPlugin) {
                    RecordItemsPlugin tRecordItemsPlugin = (RecordItemsPlugin) tPlugin;
                    if(tRecordItemsPlugin.isVisualizationNecessary(tRecordItem)) {
                        tRecordItemsPlugin.drawRecordItem(tRecordItem);
                    }
                } else {
                    // The warning is logged once per record item on every frame for each plugin
                    // that does not fit.
                    LOG.warn("The plugin " + tPlugin + " is not a record items plugin," +
                            "but has been added to the record items plugin fork " + this + ".");
                }
            }
        }
    }

}
