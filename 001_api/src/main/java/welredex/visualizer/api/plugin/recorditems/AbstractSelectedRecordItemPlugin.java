/*
 * Draws only the record item the record item manager reports as selected, instead of going through
 * all items. It keeps the item drawn last; when debug logging is on and the selection differs from
 * the previous call, it logs the new item and its playlist entry before drawing.
 */
package welredex.visualizer.api.plugin.recorditems;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.AbstractPlugin;

public abstract class AbstractSelectedRecordItemPlugin extends AbstractPlugin implements RecordItemsPlugin
{
   private static final Log LOG = LogFactory.getLog(AbstractSelectedRecordItemPlugin.class);

   private RecordItem lastSelectedRecordItem;

   @Override
   public boolean isVisualizationNecessary(RecordItem recordItem)
   {
      return recordItem.isSelected();
   }

   @Override
   public void draw()
   {
      RecordItem tSelectedRecordItem = getContext().getRecordItemManager().getSelectedRecordItem();
      // The null check skips logging on the first call; after that, the selected item must be
      // non-null because equals is called on it.
      if (lastSelectedRecordItem != null && !tSelectedRecordItem.equals(lastSelectedRecordItem))
      {
         if (LOG.isDebugEnabled())
         {
            LOG.debug("Drawing record item: " + tSelectedRecordItem);
            LOG.debug("Drawn playlist entry is: " + tSelectedRecordItem.getPlaylistEntry());
         }
      }
      lastSelectedRecordItem = tSelectedRecordItem;
      drawRecordItem(tSelectedRecordItem);
   }
}
