/*
 * Holds a map from playlist entries to cache items and exposes it as the "map" element of a
 * posCloudCache XML root, converted through the abstract map adapter. The second constructor and
 * setMap store the caller's map reference itself, so later changes to that map show in the cache.
 */
package welredex.visualizer.api.plugin.poscloud.cache;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import welredex.visualizer.api.model.PlaylistEntry;

/**
 * This cache uses the PlaylistEntry class as key.
 */
@XmlRootElement(name = "posCloudCache")
public class DefaultPosCloudCacheImpl<PosCloudItemType> implements PosCloudCache<PosCloudItemType>
{
   /**
    * Starts empty, so the no-argument constructor yields an empty cache.
    */
   Map<PlaylistEntry, PosCloudItemType> map = new HashMap<PlaylistEntry, PosCloudItemType>();

   public DefaultPosCloudCacheImpl()
   {
   }

   public DefaultPosCloudCacheImpl(Map<PlaylistEntry, PosCloudItemType> pPosCloudCache)
   {
      map = pPosCloudCache;
   }

   @XmlJavaTypeAdapter(AbstractPosCloudMapXmlAdapter.class)
   @XmlElement(name = "map")
   public Map<PlaylistEntry,PosCloudItemType> getMap()
   {
      return map;
   }

   public void setMap(Map<PlaylistEntry, PosCloudItemType> pMap)
   {
      map = pMap;
   }
}
