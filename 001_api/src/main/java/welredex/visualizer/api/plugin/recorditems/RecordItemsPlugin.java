package welredex.visualizer.api.plugin.recorditems;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.Plugin;

/**
 * A plugin, which needs to know the current {@link RecordItem}s.
 */
public interface RecordItemsPlugin extends Plugin
{
   /**
    * Called with the matrix already moved, scaled and rotated for the item when run from the
    * record items draw loop.
    */
   void drawRecordItem(RecordItem pRecordItem);

   /**
    * Should return {@code true} if the plugin wants to draw the current item
    * ({@code pRecordItem}), {@code false} otherwise.
    * 
    * @param pRecordItem the item which may be drawn
    * @return {@code true} if the plugin wants to draw the current item
    *         ({@code pRecordItem}), {@code false} otherwise.
    */
   boolean isVisualizationNecessary(RecordItem pRecordItem);
}
