package welredex.visualizer.coreplugins;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.plugin.container.AbstractKeepAliveModeController;
import welredex.visualizer.api.plugin.container.KeepAliveModeController;

/**
 * Maps the turntable time code onto a ring of record items, tracking which item is selected and
 * which one gets the next playlist entry.
 */
public abstract class AbstractBrowsingController extends AbstractKeepAliveModeController implements
    KeepAliveModeController {

  private static final Log LOG = LogFactory.getLog(AbstractBrowsingController.class);
  private int nextRecordItemIndex;

  private float rotation;

  @Override
  public void timeCodeUpdated(TimeCode pTimeCode) {
    super.timeCodeUpdated(pTimeCode);

    float tAbsolutePositionDelta = getTimeCode().getAbsolutePositionDelta();

    calcTurntableRotation();

    int tRecordItemCount = getContext().getRecordItemManager().getRecordItemCount();
    // Without record items there is nothing to select or load.
    if (tRecordItemCount == 0) {
      return;
    }
    int tOldSelectedRecordItemIndex = getContext().getRecordItemManager().getSelectedRecordItemIndex();

    int tOldNextRecordItemIndex = nextRecordItemIndex;

    // Rotation is in [0,1), so this is an item index in [0, count); e.g. rotation 0.35 with 8
    // items gives 2.
    int tNewNextRecordItemIndex = (int) (rotation * tRecordItemCount);

    // The selected item sits half the ring away from the next item; with 8 items and next index 2
    // the selected index is 6.
    int tNewSelectedRecordItemIndex = (tNewNextRecordItemIndex + tRecordItemCount / 2)
        % tRecordItemCount;

    // When the delta is positive the next item is the one before, wrapping so 0 becomes count - 1.
    if (tAbsolutePositionDelta > 0) {
      tNewNextRecordItemIndex = (tNewNextRecordItemIndex + tRecordItemCount - 1) % tRecordItemCount;
    }

    // Item transforms are recalculated on every update, before selection and loading, so
    // isSelected still reflects the old selection during this pass.
    updateRecordItems();

    if (tNewSelectedRecordItemIndex != tOldSelectedRecordItemIndex) {
      handleSelectionChange(tOldSelectedRecordItemIndex, tNewSelectedRecordItemIndex);
    }

    if (tNewNextRecordItemIndex != tOldNextRecordItemIndex) {
      int tNextPlaylistIndex = (int) (getTimeCode().getNormalizedAbsolutePosition() * getContext()
          .getPlaylistManager().getPlaylistSize());

      if (tAbsolutePositionDelta > 0) {
        // Adds the record item count rather than the playlist size before the modulo, so the
        // playlist index moves by count - 1 and not by one.
        tNextPlaylistIndex = (tNextPlaylistIndex + tRecordItemCount - 1)
            % getContext().getPlaylistManager().getPlaylistSize();
      }

      // A jump means items may no longer hold neighbouring playlist entries, so every item is
      // reassigned instead of only the next one.
      if (!getTimeCode().hasJumped()) {
        loadNextPlaylistEntry(tOldNextRecordItemIndex, tNewNextRecordItemIndex, tNextPlaylistIndex);
      } else {
        LOG.info("Timecode has jumped.");
        int[] tRecordIndices = recalcPlaylistIndices(tNextPlaylistIndex, tNewNextRecordItemIndex,
            getTimeCode().isReverse());
        LOG.info("Indices calculated.");
        resetPlaylistEntries(tNewNextRecordItemIndex, tOldNextRecordItemIndex, tRecordIndices);
      }
    }
  }

  /**
   * Recalculate the playlist indices for each record item. Returns an array of Record-Item indexes ->
   * Playlist Indices.
   * 
   * @param pStartPlaylistIndex
   *          the start playlist entry index
   * @param pStartRecordItemIndex
   *          the start record item index.
   * @param pIsReverse
   *          true, if turntable is in reverse mode.
   * @return the playlist index for each record item index
   */
  private int[] recalcPlaylistIndices(int pStartPlaylistIndex, int pStartRecordItemIndex,
      boolean pIsReverse) {
    int tPlaylistSize = getContext().getPlaylistManager().getPlaylistSize();
    int tRecordItemCount = getContext().getRecordItemManager().getRecordItemCount();

    // Reverse makes i climb (0, 1, 2...) and forward makes it fall (0, -1, -2...); the loop ends
    // once |i| reaches the item count either way.
    int tStep = pIsReverse ? 1 : -1;
    int[] tPlaylistIndices = new int[getContext().getRecordItemManager().getRecordItemCount()];

    int i = 0;

    // Assigns the calculated indices to record items.
    while (Math.abs(i) < tPlaylistIndices.length) {
      // Adding the count keeps the operand non-negative for forward steps, where -i is positive;
      // e.g. start 1, i = -3, count 8 gives item 4.
      int tRecordItemIndexToSet = (pStartRecordItemIndex - i + tRecordItemCount)
          % tRecordItemCount;

      // The playlist index follows the item index step by step, so neighbouring items get
      // neighbouring playlist entries, wrapped by the playlist size even when i exceeds it.
      int tPlaylistIndexToSet = Math.floorMod(pStartPlaylistIndex - i, tPlaylistSize);

      tPlaylistIndices[tRecordItemIndexToSet] = tPlaylistIndexToSet;

      i += tStep;
    }
    return tPlaylistIndices;
  }

  /**
   * Updates the rotation and scale values for all record items.
   */
  protected abstract void updateRecordItems();

  protected void calcTurntableRotation() {
    float tRotation = 0f;

    // With no record items the rotation stays 0 and the division by the item count is avoided.
    if (getContext().getRecordItemManager().getRecordItemCount() > 0) {
      float tRecordItemRotation = getTimeCode().getNormalizedAbsolutePosition()
          * getContext().getPlaylistManager().getPlaylistSize()
          / getContext().getRecordItemManager().getRecordItemCount();
      // Keeps only the fraction: position 0.5 with 20 entries and 8 items gives 1.25, so the
      // rotation is 0.25.
      tRotation = tRecordItemRotation - (int) Math.floor(tRecordItemRotation);
    }

    rotation = tRotation;
  }

  protected void handleSelectionChange(int pOldSelectedItemIndex, int pNewSelectedItemIndex) {
    // Any selection change counts as activity for the keep-alive mode.
    keepAlive();
    getContext().getRecordItemManager().setSelectedRecordItemIndex(pNewSelectedItemIndex);

    if (LOG.isDebugEnabled()) {
      LOG.debug("selected item index changed from " + pOldSelectedItemIndex + " to "
          + pNewSelectedItemIndex);
    }
  }

  /**
   * Loads the next playlist entry at the given record item index.
   */
  protected void loadNextPlaylistEntry(int pOldNextRecordItemIndex, int pNewNextRecordItemIndex,
      int pNextPlaylistIndex) {
    nextRecordItemIndex = pNewNextRecordItemIndex;

    if (LOG.isDebugEnabled()) {
      LOG.debug("next record item index changed from " + pOldNextRecordItemIndex + " to "
          + nextRecordItemIndex);
      LOG.debug("playlist entry to load for the next record item is " + pNextPlaylistIndex);
    }
  }

  /**
   * Returns the rotation of the turntable.
   * 
   * @return the rotation, between 0 and 1
   */
  public float getRotation() {
    return rotation;
  }

  /**
   * Resets the playlist entries for all record items after the time code has jumped.
   * 
   * @param pNewNextRecordItemIndex
   *          the new index of the next record item
   * @param pOldNextRecordItemIndex
   *          the previous index of the next record item
   * @param pPlaylistIndices
   *          the playlist index for each record item index
   */
  protected void resetPlaylistEntries(int pNewNextRecordItemIndex, int pOldNextRecordItemIndex,
      int[] pPlaylistIndices) {
    this.nextRecordItemIndex = pNewNextRecordItemIndex;

    if (LOG.isDebugEnabled()) {
      LOG.debug("next record item index changed from " + pOldNextRecordItemIndex + " to "
          + nextRecordItemIndex);
      // The array is indexed by record item index, so this logs the entry assigned to the new next
      // item.
      LOG.debug("playlist entry to load for the next record item is "
          + pPlaylistIndices[pNewNextRecordItemIndex]);
    }
  }
}
