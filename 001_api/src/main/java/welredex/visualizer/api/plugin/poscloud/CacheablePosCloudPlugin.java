/*
 * Adds to the position-cloud plugin contract a cache of its elements, a validity check for cached
 * elements and the XML map adapter used to store them.
 */
package welredex.visualizer.api.plugin.poscloud;

import welredex.visualizer.api.model.Cacheable;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.cache.AbstractPosCloudMapXmlAdapter;
import welredex.visualizer.api.plugin.poscloud.cache.PosCloudCache;

public interface CacheablePosCloudPlugin<T> extends PosCloudPlugin<T>,
		Cacheable<PosCloudCache<T>> {

	/**
	 * False drops that cached element when the cache is loaded.
	 */
	boolean isCachedPosCloudElementValid(PlaylistEntry pPlaylistEntry,
			T pCachedPosCloudElement);

	AbstractPosCloudMapXmlAdapter<T> getPosCloudMapXmlAdapter();

}
