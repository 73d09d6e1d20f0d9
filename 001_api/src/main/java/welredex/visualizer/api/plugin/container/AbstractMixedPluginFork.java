package welredex.visualizer.api.plugin.container;

import java.util.ArrayList;
import java.util.List;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.recorditems.RecordItemsPlugin;

/**
 * Invokes the draw() method on all non record items plugins.
 * Invokes the drawRecordItem() method on all record items plugins
 * that have spotted the corresponding record item(s).
 *
 */
public abstract class AbstractMixedPluginFork extends AbstractPluginFork {

    /**
     * Every record-items plugin is drawn after all other plugins, so the record items are painted
     * on top.
     */
    public void draw() {
        //record items drawing requires context (to get the items), so
        //it should be ensured that this is set when calling draw()
        List<RecordItemsPlugin> tRecordItemsPlugins = new ArrayList<RecordItemsPlugin>();

        //Draw non-record-items plugins first
        for (Plugin tPlugin : getPlugins()) {
            if (tPlugin instanceof RecordItemsPlugin) {
                tRecordItemsPlugins.add((RecordItemsPlugin) tPlugin);
            } else {
                tPlugin.draw();
            }
        }

        //Now draw the record items plugins
        for (RecordItem tRecordItem : getContext().getRecordItemManager().getRecordItems()) {
            for (RecordItemsPlugin tRecordItemsVisualizingPlugin : tRecordItemsPlugins) {
                if (tRecordItemsVisualizingPlugin.isVisualizationNecessary(tRecordItem)) {
                    tRecordItemsVisualizingPlugin.drawRecordItem(tRecordItem);
                }
            }
        }
    }
}
