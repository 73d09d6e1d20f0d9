package welredex.visualizer.coreplugins;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import processing.core.PApplet;

import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.model.RecordItem;

/**
 * This default implementation of a browsing controller rotates the record items around the turntable.
 */
public class DefaultBrowsingModeControlImpl extends AbstractBrowsingController {

  private static final Log LOG = LogFactory.getLog(DefaultBrowsingModeControlImpl.class);

  private static final float SELECTION_SCALE_FACTOR_BOOST = 0.2f;

  @Override
  protected void updateRecordItems() {
    // Indices are counted down, so the first item in the list gets the largest offset.
    int tRecordItemIndex = getContext().getRecordItemManager().getRecordItemCount() - 1;

    for (RecordItem tRecordItem : getContext().getRecordItemManager().getRecordItems()) {
      /*
       * Calculate the share of this item's index in the total record item count (value is between 0 and 1) and add the global rotation value to set the
       * rotation.
       */
      float tOffset = 1f * tRecordItemIndex / getContext().getRecordItemManager().getRecordItemCount();
      float tRotation = getRotation() + tOffset;

      /*
       * subtracts the integer part from the value, so the range of values is reduced to [0,1]
       */
      tRotation -= PApplet.floor(tRotation);

      /*
       * Reset the rotation and alpha values.
       */
      tRecordItem.getTransformation().setRotation(0f);
      tRecordItem.getTransformation().setXRotation(0f);
      tRecordItem.getTransformation().setAlphaValue(1f);

      /*
       * Calculate the scale factor and the z-translation depending on the rotation value; the selected item is emphasized.
       */
      float zTranslation = 0f;
      float tScaleFactor = 0f;
      // Scale peaks at 0.75 when the rotation is 0.5 and falls to 0 at both ends of the ring.
      if (tRotation > 0.5f) {
        tScaleFactor = PApplet.map(tRotation, 0.5f, 1f, 0.75f, 0.f);
      } else {
        tScaleFactor = PApplet.map(tRotation, 0f, 0.5f, 0f, 0.75f);
      }
      if (tRecordItem.isSelected()) {
        // Raise the scale factor for the selected item
        tScaleFactor += SELECTION_SCALE_FACTOR_BOOST;
        // Move the selected item forward
        zTranslation = 5f;
      }
      tRecordItem.getTransformation().setScaleFactor(tScaleFactor);

      /*
       * Map the range [0,1] that indicates the relative position to the range [-1.7, 1.7] before applying the sin function. The sin
       * function value is multiplied by 150 to scale the additional translation
       */
      float tMappedRotation = PApplet.map(tRotation, 0, 1, -1.7f, 1.7f);

      float xTranslation = PApplet.sin(tMappedRotation) * 150f;
      float yTranslation = PApplet.sin(1.7f - tMappedRotation) * -150f;

      /*
       * Set all translation values
       */
      tRecordItem.getTransformation().setXTranslation(xTranslation);
      tRecordItem.getTransformation().setYTranslation(yTranslation);
      tRecordItem.getTransformation().setZTranslation(zTranslation);

      tRecordItemIndex--;
    }
  }

  @Override
  protected void loadNextPlaylistEntry(int pOldNextRecordItemIndex, int pNewNextRecordItemIndex,
      int pNextPlaylistIndex) {
    super.loadNextPlaylistEntry(pOldNextRecordItemIndex, pNewNextRecordItemIndex, pNextPlaylistIndex);

    PlaylistEntry tNextPlaylistEntry = getContext().getPlaylistManager().getPlaylistEntry(pNextPlaylistIndex);
    RecordItem tNextRecordItem = getContext().getRecordItemManager().getRecordItemAt(pNewNextRecordItemIndex);

    // A missing item or entry is only logged, so that item keeps its previous playlist entry.
    if (tNextRecordItem != null && tNextPlaylistEntry != null) {
      getContext().getRecordItemManager().setPlaylistEntry(tNextRecordItem, tNextPlaylistEntry);
    } else {
      LOG.error("Loading next playlist entry failed: Tried to load a null record item or playlist entry");
    }
  }

  @Override
  protected void resetPlaylistEntries(int pNewNextRecordItemIndex, int pOldNextRecordItemIndex,
      int[] pPlaylistIndices) {
    super.resetPlaylistEntries(pNewNextRecordItemIndex, pOldNextRecordItemIndex, pPlaylistIndices);

    List<PlaylistEntry> tPlaylistEntries = new ArrayList<PlaylistEntry>();
    // The list position matches the record item index, as built by recalcPlaylistIndices.
    for (int i = 0; i < pPlaylistIndices.length; i++) {
      tPlaylistEntries.add(getContext().getPlaylistManager().getPlaylistEntry(pPlaylistIndices[i]));
    }

    getContext().getRecordItemManager().setPlaylistEntries(tPlaylistEntries);
  }
}
