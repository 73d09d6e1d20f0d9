package welredex.visualizer.api.context.recorditems;

import java.util.ArrayList;
import java.util.List;

import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.model.RecordItem;

/**
 * Holds a fixed number of record items filled from the playlist; the count is set once in the
 * constructor.
 */
public abstract class AbstractRecordItemManager implements RecordItemManager {
    List<RecordItem> recordItems;
    private int itemCount;
    /**
     * Defaults to 0, so the first item counts as selected before any call to
     * setSelectedRecordItemIndex.
     */
    private int selectedItemIndex;

    public AbstractRecordItemManager(int pItemCount) {
        this.itemCount = pItemCount;
        // The capacity only reserves space; the list stays empty until initializeRecordItems adds
        // the items.
        this.recordItems = new ArrayList<>(pItemCount);
    }

    /**
     * Initialize the record items with the given playlist items.
     *
     * @param playlistManager Playlist manager containing the playlist which is used to fill the record items.
     */
    public void initializeRecordItems(PlaylistManager playlistManager) {
        // Appends without clearing, so calling this twice doubles the list. The playlist must hold
        // at least getRecordItemCount() entries or getPlaylistEntry throws.
        for (int i = 0; i < getRecordItemCount(); i++) {
            recordItems.add(new RecordItem(playlistManager.getPlaylistEntry(i), "Record Item " + i));
        }
    }

    /**
     * Get all record items managed by this manager.
     *
     * @return All record items managed by this manager.
     */
    public List<RecordItem> getRecordItems() {
        return recordItems;
    }

    /**
     * Return the (n)th record item.
     *
     * @param i Number of record item to get.
     * @return the (n)th record item.
     */
    public RecordItem getRecordItemAt(int i) {
        return recordItems.get(i);
    }

    /**
     * Set the given record item to a new value.
     *
     * @param i        Number of record item to set.
     * @param pRecordItem RecordItem object to set as (n)th record item.
     */
    public void setRecordItemAt(int i, RecordItem pRecordItem) {
        recordItems.set(i, pRecordItem);
    }

    /**
     * Get the number of record items managed by this Manager.
     *
     * @return Number of record items.
     */
    public int getRecordItemCount() {
        return itemCount;
    }

    /**
     * Return the currently selected record item.
     *
     * @return Currently selected record item.
     */
    public RecordItem getSelectedRecordItem() {
        return getRecordItemAt(selectedItemIndex);
    }

    /**
     * Set the currently selected record item.
     *
     * @param pSelectedItemIndex Index of selected record item.
     */
    public void setSelectedRecordItemIndex(int pSelectedItemIndex) {
        // Clears the old selection first; if the new index equals the old one, the item ends up
        // selected again by the next line.
        getSelectedRecordItem().setSelected(false);
        getRecordItemAt(pSelectedItemIndex).setSelected(true);
        this.selectedItemIndex = pSelectedItemIndex;
    }

    /**
     * Return the index of the selected record item.
     *
     * @return index of the selected record item.
     */
    public int getSelectedRecordItemIndex() {
        return selectedItemIndex;
    }

    /**
     * Update the given record item to display the given playlist entry.
     *
     * @param pRecordItem Record item to update.
     * @param pPlaylistEntry Playlist entry to display at the given record item.
     */
    public void setPlaylistEntry(RecordItem pRecordItem, PlaylistEntry pPlaylistEntry) {
        pRecordItem.setPlaylistEntry(pPlaylistEntry);
    }

    public void setPlaylistEntries(List<PlaylistEntry> pPlaylistEntries) {
        // Walks the record items, so the given list must be at least as long as recordItems; extra
        // entries are ignored.
        for(int i = 0; i < recordItems.size(); i++) {
            recordItems.get(i).setPlaylistEntry(pPlaylistEntries.get(i));
        }
    }
}
