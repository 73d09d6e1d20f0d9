package welredex.visualizer.api.plugin.recorditems;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.model.Transformation;
import welredex.visualizer.api.plugin.AbstractPlugin;

public abstract class AbstractRecordItemsPlugin extends AbstractPlugin implements RecordItemsPlugin
{
   public void draw()
   {
      for (RecordItem tRecordItem : getContext().getRecordItemManager().getRecordItems())
      {
         // Only items the plugin wants to visualize are drawn.
         if (isVisualizationNecessary(tRecordItem))
         {
            // Saves the matrix so each item's transformation stays local and does not add up
            // across items.
            getContext().getP5Applet().pushMatrix();

            applyRecordTrafo(tRecordItem);
            drawRecordItem(tRecordItem);
            
            // Must pair with pushMatrix above; skipping it leaves later items drawn in this item's
            // frame.
            getContext().getP5Applet().popMatrix();
         }
      }
   }


   /**
    * Applies the transformation of the given {@link RecordItem}. Especially it performs
    * the following actions:
    * <ul>
    *    <li>
    *       Moves the drawing cursor to the current position of the record item</li>
    *    <li>Scales the drawing so that it gets the same size as the {@link RecordItem}
    *       should have</li>
    *    <li>Rotates the drawing by the current rotation offsets of the {@link RecordItem}
    *       </li>
    * </ul>
    * 
    * These actions are needed as all drawing functions provided by the Plugin interface
    * draw the object at the current position, with the current scale and the current
    * rotation.
    * 
    * @param pRecordItem The {@link RecordItem} which should be drawn
    */
   protected void applyRecordTrafo(RecordItem pRecordItem)
   {
      applyRecordTrafo(pRecordItem, 1.0f);
   }
   
   /**
    * pScaleFactor scales the x and y offsets and the size but not z; with factor 0.5 an item at x
    * 100 is drawn at 50, half its usual size.
    */
   protected void applyRecordTrafo(RecordItem pRecordItem, float pScaleFactor)
   {
      Transformation tItemTrafo = pRecordItem.getTransformation();
      getContext().getP5Applet().translate(tItemTrafo.getXTranslation()*pScaleFactor,
                                           tItemTrafo.getYTranslation()*pScaleFactor,
                                           tItemTrafo.getZTranslation());
      
      getContext().getP5Applet().scale(tItemTrafo.getScaleFactor() * pScaleFactor);
      // Rotation follows translate and scale, so the item turns about its own position, not the
      // origin.
      getContext().getP5Applet().rotate(tItemTrafo.getRotation());
      getContext().getP5Applet().rotateX(tItemTrafo.getXRotation());
   }
}
