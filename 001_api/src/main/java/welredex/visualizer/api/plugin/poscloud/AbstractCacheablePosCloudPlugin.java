/*
 * Extends the position-cloud plugin with an XML file cache of its per-entry elements, read and
 * written through JAXB with a map adapter the plugin supplies. During init it loads the cache,
 * keeps only elements whose entries are in the playlist and pass the plugin's validity check, and
 * seeds the element map with them. The parent's init then calls the overriding
 * initPosCloudElementMap, which creates elements only for entries still missing. Afterwards the
 * old cache entries plus all current elements are written back. Load and save failures are logged
 * and do not stop initialisation.
 */
package welredex.visualizer.api.plugin.poscloud;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.cache.AbstractPosCloudMapXmlAdapter;
import welredex.visualizer.api.plugin.poscloud.cache.DefaultPosCloudCacheImpl;
import welredex.visualizer.api.plugin.poscloud.cache.PosCloudCache;

public abstract class AbstractCacheablePosCloudPlugin<E extends Comparable<? super E>>
		extends AbstractPosCloudPlugin<E> implements
		CacheablePosCloudPlugin<E> {

	private static final Log LOG = LogFactory
			.getLog(AbstractCacheablePosCloudPlugin.class);

	private static final Class[] CLASSES_TO_BIND = new Class[] { DefaultPosCloudCacheImpl.class };
	private static JAXBContext jaxbContext;

	/**
	 * Built from the bound classes on the first call, then reused by every instance for both load
	 * and save.
	 */
	private static JAXBContext getJaxbContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(CLASSES_TO_BIND);
		}
		return jaxbContext;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(PluginContext pPluginContext) {
		LOG.info("Loading cache of plugin " + this + " ...");
		// Starts empty so that, if loading fails, the save step below still runs and writes only
		// the current elements.
		PosCloudCache<E> tFullPosCloudCache = new DefaultPosCloudCacheImpl<E>();
		try {
			// A missing cache file or unreadable XML throws here and lands in the catch below, so
			// nothing from the cache reaches the element map.
			tFullPosCloudCache = load();

			// use the cache elements for desired playlist entries
			Map<PlaylistEntry, E> tUsedPosCloudCache = new HashMap<PlaylistEntry, E>();
			for (PlaylistEntry tPlaylistEntry : pPluginContext
					.getPlaylistManager().getPlaylist()) {
				// Cached elements for entries not in the playlist are left in the full cache and
				// so survive the save step.
				if (tFullPosCloudCache.getMap().containsKey(tPlaylistEntry)) {
					E tCachedPosCloudElement = tFullPosCloudCache.getMap().get(
							tPlaylistEntry);
					if (isCachedPosCloudElementValid(tPlaylistEntry,
							tCachedPosCloudElement)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Using cached posCloudElement "
									+ tCachedPosCloudElement
									+ " for playlist entry " + tPlaylistEntry);
						}
						tUsedPosCloudCache.put(tPlaylistEntry,
								tCachedPosCloudElement);
					} else {
						LOG.info("Validation of cached posCloudElement for playlist entry "
								+ tPlaylistEntry + " failed.");
						// Dropping the invalid element from the full cache keeps it from being
						// written back; a fresh element is created for this entry later.
						tFullPosCloudCache.getMap().remove(tPlaylistEntry);
					}
				}
			}
			// add all valid cached elements to posCloudElementMap
			addToPosCloudElementMap(tUsedPosCloudCache);

			LOG.info("Successfully loaded elements for "
					+ tUsedPosCloudCache.size() + " playlist entries "
					+ " from cache of plugin " + this + " ...");

		} catch (Exception e) {
			LOG.warn("Loading cache of plugin " + this + " failed: "
					+ e.getMessage());
			e.printStackTrace();
		}

		// initialize posCloudElementMap, use cached values where possible
		super.init(pPluginContext);

		// disable centering and use a fixed element width
		setElementDisplayCentered(false);
		// This flag and the centering flag above must be set after the parent init, which resets
		// them to variable width and centered.
		setElementWidthFixed(true);

		LOG.info("Saving cache of plugin " + this + " ...");
		try {
			// add all current elements to cache model
			Map<PlaylistEntry, E> tJoinedPosCloudCache = new HashMap<PlaylistEntry, E>();
			// Current elements are put last so they overwrite cached ones for the same entry.
			// Example: cache holds A and B, playlist holds B and C, B fails validation: the saved
			// cache holds A, a new B and a new C, three items.
			tJoinedPosCloudCache.putAll(tFullPosCloudCache.getMap());
			tJoinedPosCloudCache.putAll(getPosCloudElementMap());
			save(new DefaultPosCloudCacheImpl<E>(tJoinedPosCloudCache));
			LOG.info("Successfully saved " + tJoinedPosCloudCache.size()
					+ " items to cache of plugin " + this + " ...");
		} catch (Exception e) {
			LOG.warn("Saving cache of plugin " + this + "failed."
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Runs inside the parent init, after init above has put the valid cached elements into the
	 * element map, so findPosCloudElement returns them and createPosCloudElement is called only
	 * for uncached entries.
	 */
	@Override
	public void initPosCloudElementMap() {
		// reuse elements already loaded from the cache, create the missing ones
		Map<PlaylistEntry, E> tPosCloudElementMap = new HashMap<PlaylistEntry, E>();
		for (PlaylistEntry tPlaylistEntry : getContext()
				.getPlaylistManager()
				.getPlaylist()) {
			E tPosCloudItem = findPosCloudElement(tPlaylistEntry);
			if (tPosCloudItem == null) {
				tPosCloudItem = createPosCloudElement(tPlaylistEntry);
			}
			tPosCloudElementMap.put(tPlaylistEntry,
					tPosCloudItem);
		}
		addToPosCloudElementMap(tPosCloudElementMap);
	}

	/**
	 * The stream is closed even if marshalling throws.
	 */
	public void save(PosCloudCache<E> pPosCloudCache) throws IOException,
			JAXBException {
		// Opening a FileOutputStream discards any existing content of the cache file before
		// marshalling starts.
		OutputStream tOut = new BufferedOutputStream(new FileOutputStream(
				getCacheFile()));
		try {
			Marshaller tMarshaller = getJaxbContext().createMarshaller();
			tMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			// Registers the plugin's adapter instance for the abstract adapter type, so the
			// element map is written in the plugin's own XML form.
			tMarshaller.setAdapter(AbstractPosCloudMapXmlAdapter.class,
					getPosCloudMapXmlAdapter());
			tMarshaller.marshal(pPosCloudCache, tOut);
			tOut.flush();
		} finally {
			tOut.close();
		}
	}

	@SuppressWarnings("unchecked")
	public PosCloudCache<E> load() throws IOException, JAXBException {
		// Throws FileNotFoundException when no cache file exists yet; init handles that like any
		// other load failure.
		InputStream tIn = new FileInputStream(getCacheFile());
		Unmarshaller tUnmarshaller = getJaxbContext().createUnmarshaller();
		tUnmarshaller.setAdapter(AbstractPosCloudMapXmlAdapter.class,
				getPosCloudMapXmlAdapter());
		// parse without DTDs and external entities
		XMLInputFactory tXmlInputFactory = XMLInputFactory.newInstance();
		tXmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		tXmlInputFactory.setProperty(
				XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		PosCloudCache<E> tPosCloudCache;
		try {
			// The cast is unchecked, so the element type inside the returned cache is whatever the
			// adapter produced.
			tPosCloudCache = (PosCloudCache<E>) tUnmarshaller
					.unmarshal(tXmlInputFactory.createXMLStreamReader(tIn));
		} catch (XMLStreamException e) {
			// Wrapping stream reader errors keeps the checked exceptions of this method to
			// IOException and JAXBException.
			throw new IOException(e);
		} finally {
			tIn.close();
		}
		return tPosCloudCache;
	}

}
