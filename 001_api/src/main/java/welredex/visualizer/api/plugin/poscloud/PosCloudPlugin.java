package welredex.visualizer.api.plugin.poscloud;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.Plugin;

/**
 * A plugin that puts PlaylistEntries as (2D) points to a cloud in relation to
 * all other PlaylistEntries.
 * 
 * @param <E>
 *            The type of objects used by the plugin.
 */
public interface PosCloudPlugin<E> extends Plugin {

	/**
	 * Sort the PosCloudElements.
	 */
	void sortPosCloudElements();

	/**
	 * Find the element connected to this {@link PlaylistEntry}
	 * 
	 * @param pPlaylistEntry
	 *            the searched for {@link PlaylistEntry}
	 * @return the element for this {@link PlaylistEntry}
	 */
	E findPosCloudElement(PlaylistEntry pPlaylistEntry);

	/**
	 * Returns a new element instance for this {@link PlaylistEntry}. The
	 * calculation itself is defined by the plugin implementation.
	 * 
	 * @param pPlaylistEntry
	 *            the {@link PlaylistEntry} for this instance
	 * @return a new element instance
	 */
	E createPosCloudElement(PlaylistEntry pPlaylistEntry);

	/**
	 * Returns all elements of this {@link PosCloudPlugin}.
	 * 
	 * @return all elements
	 */
	Collection<E> getPosCloudElements();

	/**
	 * Returns the element map of this {@link PosCloudPlugin}.
	 * 
	 * @return element map
	 */
	Map<PlaylistEntry, E> getPosCloudElementMap();

	/**
	 * Draw a specific element
	 * 
	 * @param pPosCloudElement
	 *            the element to draw
	 * @param pIsSelected
	 *            true if the element's representative is selected.
	 */
	void drawPosCloudElement(E pPosCloudElement, boolean pIsSelected);

	/**
	 * Returns an implementation of {@link Comparator} which allows sorting
	 * PlaylistEntries according to the desired order.
	 * 
	 * @return a PlaylistEntryComparator
	 */
	Comparator<PlaylistEntry> getPlaylistEntryComparator();

}
