/*
 * Converts between a map from playlist entries to cache items and an array of PosCloudCacheEntry
 * records for JAXB. Subclasses supply the three per-entry conversions. unmarshal reads each record
 * into a key and a value and puts the pair into a new HashMap, while marshal turns each key and
 * its value back into a record. A conversion that throws is logged as a warning with its stack
 * trace and that entry is dropped, so the result can hold fewer entries than the input.
 */
package welredex.visualizer.api.plugin.poscloud.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.model.PlaylistEntry;

/**
 * This class provides an Adapter from Maps to an XML element structure.
 * 
 * <b>Holds playlist model objects as keys,</b>
 * <b>holds pos Cloud model objects as values</b>
 * <b>and marshals everything to the pos cloud entry XML format.</b>
 * 
 * <p>Entries which fail to be converted are logged and skipped.
 */
public abstract class AbstractPosCloudMapXmlAdapter<E> extends
                                                      XmlAdapter<PosCloudCacheEntry[], Map<PlaylistEntry,E>>
{
   private static final Log LOG = LogFactory.getLog(AbstractPosCloudMapXmlAdapter.class);

   public abstract E unmarshalPosCloudElement(PosCloudCacheEntry pCacheEntry);
   public abstract PlaylistEntry unmarshalPlaylistEntry(PosCloudCacheEntry pCacheEntry);
   public abstract PosCloudCacheEntry marshalPosCloudCacheItem(PlaylistEntry pPlaylistEntry, E pPosCloudItem);

   @Override
   public Map<PlaylistEntry,E> unmarshal(PosCloudCacheEntry[] pCacheEntries) throws Exception
   {
      // When two records unmarshal to equal playlist entries, the later one overwrites the
      // earlier, so duplicates collapse to one map entry.
      Map<PlaylistEntry,E> tUnmarshalledMap = new HashMap<PlaylistEntry, E>();
      // A null array throws from this loop, outside the per-entry try, so it is not caught here.
      for (PosCloudCacheEntry tCacheEntry : pCacheEntries)
      {
         try
         {
            PlaylistEntry tPlaylistEntry = unmarshalPlaylistEntry(tCacheEntry);
            E tPosCloudItem = unmarshalPosCloudElement(tCacheEntry);
            tUnmarshalledMap.put(tPlaylistEntry, tPosCloudItem);
         }
         catch(Exception e)
         {
            LOG.warn("Parsing entry " + tCacheEntry + " from pos cloud cache failed in adapter " + this);
            e.printStackTrace();
         }
      }

      return tUnmarshalledMap;
   }

   @Override
   public PosCloudCacheEntry[] marshal(Map<PlaylistEntry,E> pNotMarshallableMap) throws Exception
   {
      List<PosCloudCacheEntry> tMarshalledEntries = new ArrayList<PosCloudCacheEntry>(pNotMarshallableMap.size());
      for (PlaylistEntry tKey : pNotMarshallableMap.keySet())
      {
         // Declared outside the try so the warning below can still report the value when
         // marshalling fails.
         E tValue = null;
         try
         {
            tValue = pNotMarshallableMap.get(tKey);
            PosCloudCacheEntry tPosCloudCacheEntry = marshalPosCloudCacheItem(tKey, tValue);
            tMarshalledEntries.add(tPosCloudCacheEntry);
         }
         catch(Exception e)
         {
            LOG.warn("Serializing playlist entry " + tKey + " with pos cloud item " + tValue +
                  " from pos cloud cache failed in adapter " + this);
            e.printStackTrace();
         }
      }

      // The array is sized to the successful conversions only, so skipped entries leave no null
      // slots.
      return tMarshalledEntries.toArray(new PosCloudCacheEntry[tMarshalledEntries.size()]);
   }
}
