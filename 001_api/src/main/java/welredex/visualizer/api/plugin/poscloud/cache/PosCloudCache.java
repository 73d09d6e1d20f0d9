package welredex.visualizer.api.plugin.poscloud.cache;

import java.io.Serializable;
import java.util.Map;

import welredex.visualizer.api.model.PlaylistEntry;

/**
 * A cache mapping playlist entries to pos cloud items.
 */
public interface PosCloudCache<E> extends Serializable
{
   /**
    * Returns the live map; callers edit the cache through it.
    */
   Map<PlaylistEntry, E> getMap();
   void setMap(Map<PlaylistEntry, E> pMap);
}
