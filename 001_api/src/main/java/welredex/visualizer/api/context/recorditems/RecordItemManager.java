package welredex.visualizer.api.context.recorditems;

import java.util.List;

import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.model.RecordItem;

/**
 * RecordItemManagers are responsible for managing record items.
 *
 */
public interface RecordItemManager {
    /**
     * Fills the record items from the first entries of the playlist manager's playlist, in
     * playlist order.
     */
    void initializeRecordItems(PlaylistManager pPlaylistManager);

    /**
     * Get all record items managed by this manager.
     *
     * @return All record items managed by this manager.
     */
    public List<RecordItem> getRecordItems();

    /**
     * Get the number of record items managed by this Manager.
     *
     * @return Number of record items.
     */
    public int getRecordItemCount();

    /**
     * Return the (n)th record item.
     *
     * @param i Number of record item to get.
     * @return the (n)th record item.
     */
    public RecordItem getRecordItemAt(int i);

    /**
     * Set the given record item to a new value.
     *
     * @param i        Number of record item to set.
     * @param pRecordItem RecordItem object to set as (n)th record item.
     */
    public void setRecordItemAt(int i, RecordItem pRecordItem);

    /**
     * Return the currently selected record item.
     *
     * @return Currently selected record item.
     */
    RecordItem getSelectedRecordItem();

    /**
     * Set the currently selected record item.
     *
     * @param pSelectedItemIndex Index of selected record item.
     */
    public void setSelectedRecordItemIndex(int pSelectedItemIndex);

    /**
     * Return the index of the selected record item.
     *
     * @return index of the selected record item.
     */
    public int getSelectedRecordItemIndex();

    /**
     * Update the given record item to display the given playlist entry.
     *
     * @param pRecordItem Record item to update.
     * @param pPlaylistEntry Playlist entry to reference with this record item.
     */
    void setPlaylistEntry(RecordItem pRecordItem,
                          PlaylistEntry pPlaylistEntry);

    /**
     * Update all record items of this application to contain the given playlist entry list.
     *
     * @param pPlaylistEntries Playlist Entries to set in each record item.
     */
    void setPlaylistEntries(List<PlaylistEntry> pPlaylistEntries);
}
