package welredex.visualizer.impl.context.textures;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.farng.mp3.AbstractMP3FragmentBody;
import org.farng.mp3.MP3File;
import org.farng.mp3.TagException;
import org.farng.mp3.id3.AbstractID3v2;
import org.farng.mp3.id3.AbstractID3v2Frame;

import processing.core.PApplet;
import processing.core.PImage;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.context.textures.LRUCache;
import welredex.visualizer.api.context.textures.TextureCacheManager;
import welredex.visualizer.api.model.ArtworkData;
import welredex.visualizer.api.model.PlaylistEntry;

/**
 * An abstract implementation of the texture cache for p5 applications.
 * 
 */
public abstract class AbstractP5TextureCacheManager implements TextureCacheManager {
	
	// Logging
	private static final Log LOG = LogFactory.getLog(AbstractP5TextureCacheManager.class);

	/**
	 * The file extension pattern of MP3 audio files.
	 */
	private static final String mp3ExtensionRegex = "\\.[mM][pP]3$";

	/**
	 * Array of extensions to look for when finding artwork matches.
	 */
	private static final String[] extensionReplacementsToCheck = new String[] { ".jpg", ".JPG", ".gif", ".GIF", ".png", ".PNG" };

	/**
	 * Array of standard artwork file names (i.e. cover or album art) to look for
	 * within a given audio track's folder.
	 */
	private static final String[] folderArtworkFilenamesToCheck = new String[] { "folder.jpg", "Folder.jpg", "FOLDER.JPG", "Folder.JPG", "folder.JPG" };

	/**
	 * Image tag string for ID3v2 tags (audio track metadata).
	 */
	private static final String PICTURE_TAG = "APIC\0";

	/**
	 * Image data string for ID3v2 tags (audio track metadata).
	 */
	private static final String PICTURE_DATA_TAG = "Picture Data";

	/**
	 * Image file type string for ID3v2 tags (audio track metadata).
	 */
	private static final String MIME_TAG = "MIME Type";
	
	/**
	 * Reference to the configuration of the visualizer.
	 */
	private Configuration cfg;
	
	/**
	 * Reference to the P5 applet.
	 */
	private PApplet p5Applet;
	
	/**
	 * Reference to the visualizer's playlist manager.
	 */
	private PlaylistManager playlistManager;

	/**
	 * A reference to the <code>ArtworkData</code> instance containing the
	 * default artwork data bytes.
	 */
	private ArtworkData defaultArtworkData;	

	/**
	 * The texture cache storing streaming texture images.
	 */
	private LRUCache<PlaylistEntry, PImage> textureCache;

	/**
	 * Class constructor.
	 * 
	 * @param pP5Applet
	 */
	public AbstractP5TextureCacheManager(PApplet pP5Applet, Configuration pCfg, PlaylistManager pPlaylistManager) {
		this.p5Applet = pP5Applet;
		this.cfg = pCfg;
		this.playlistManager = pPlaylistManager;
		
		// Initialize default artwork data
		try {
			// A missing or unreadable default file only logs, leaving defaultArtworkData null, so
			// every later fallback to it yields null or fails.
			defaultArtworkData = new ArtworkData(cfg.getDefaultArtworkFile());
		} catch (Exception e) {
			LOG.error("Could not find default artwork file " + cfg.getDefaultArtworkFile());
		}
		
		// Capacity comes from configuration; fillInitialTextureCache relies on the same value to
		// decide how many entries get textures up front.
		textureCache = new LRUCache<PlaylistEntry, PImage>(cfg.getTextureCacheSize());
	}
	
	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.context.textures.TextureCacheManager#fillInitialTextureCache()
	 */
	@Override
	public void fillInitialTextureCache() {
		// The first getTextureCacheSize() entries get decoded textures; the rest only get their
		// artwork bytes resolved, so later texture creation skips the disk and tag search.
		for (int i = 0; i < playlistManager.getPlaylistSize(); i++) {
			PlaylistEntry tPlaylistEntry = playlistManager.getPlaylistEntry(i);
			if (i < cfg.getTextureCacheSize()) {
				putArtworkTexture(tPlaylistEntry);
			} else {
				loadArtworkData(tPlaylistEntry);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.context.textures.TextureCacheManager#getArtworkTexture(welredex.visualizer.api.model.PlaylistEntry)
	 */
	@Override
	public PImage getArtworkTexture(PlaylistEntry pPlaylistEntry) {
		// A cache miss loads and caches the texture, so a null result here means even the default
		// artwork could not be decoded.
		PImage tArtworkTexture = getArtworkTextureFromCache(pPlaylistEntry);
		if (tArtworkTexture == null) {
			tArtworkTexture = putArtworkTexture(pPlaylistEntry); 
		} 
		return tArtworkTexture;
	}
		
	/**
	 * Returns the cached texture image for a given playlist entry.
	 * 
	 * @param pPlaylistEntry The playlist entry for which the artwork texture shall be returned.
	 * @return <code>PImage</code> instance containing the texture image.
	 */
	private PImage getArtworkTextureFromCache(PlaylistEntry pPlaylistEntry) {
		return textureCache.get(pPlaylistEntry);
	}
	
	/**
	 * Null textures are never cached, so an entry whose artwork fails is retried on every request.
	 */
	public PImage putArtworkTexture(PlaylistEntry pPlaylistEntry) {
		PImage tArtworkTexture = loadArtworkTexture(pPlaylistEntry);
		if (tArtworkTexture != null) {
			textureCache.put(pPlaylistEntry, tArtworkTexture);
		}
		return tArtworkTexture;
	}
	
	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.context.textures.TextureCacheManager#loadArtworkTexture(welredex.visualizer.api.model.PlaylistEntry)
	 */
	@Override
	public PImage loadArtworkTexture(PlaylistEntry pPlaylistEntry) {
		PImage tLoadedArtworkTexture = null;
		
		if (pPlaylistEntry != null) {
			ArtworkData tArtworkData = pPlaylistEntry.getArtworkData();
			// Artwork bytes are resolved once per entry and stored on it, so only the first call
			// pays for the file and tag lookups.
			if (tArtworkData == null) {
				tArtworkData = loadArtworkData(pPlaylistEntry);
			}
			try {
				tLoadedArtworkTexture = createImage(tArtworkData);
			} catch (Exception e) {
				LOG.warn("Parsing artwork from internal buffer failed: " + e.getMessage());

				// If the entry's own bytes fail to decode, the shared default is tried; when that
				// fails too the method returns null.
				try {
					// If this failed, perhaps we can parse the default artwork data 
					// stored globally in this manager?
					tLoadedArtworkTexture = createImage(defaultArtworkData);
				} catch (Exception e1) {
					LOG.error("Parsing artwork from default artwork data in internal buffer failed: " + e1.getMessage());
				}
			}
		}
		
		return tLoadedArtworkTexture;
	}
	
	private PImage createImage(ArtworkData pArtworkData) throws IOException {
		// Create image instance
		Image tAwtImage = pArtworkData.toImage();
		// Resize image
		int tWidth = tAwtImage.getWidth(null);
		int tHeight = tAwtImage.getHeight(null);
		// Non-square images are scaled, not cropped, to a square of the smaller side, so aspect
		// ratio is distorted; for example 600x400 becomes 400x400.
		if (tWidth != tHeight) {
			// Adjust the size of the image to the smallest dimension
			int tSmallerDimension = Math.min(tWidth, tHeight);
			tAwtImage = tAwtImage.getScaledInstance(tSmallerDimension, tSmallerDimension, Image.SCALE_FAST);
		}
		return new PImage(tAwtImage);
	}

	/**
	 * Loads the audio artwork file associated with the audio file in this <code>PlaylistEntry</code>
	 * and stores it for later retrieval.
	 */
	private ArtworkData loadArtworkData(PlaylistEntry pPlaylistEntry) {		
		ArtworkData tArtworkData = null;
			
		// First, check for companion image
		try {
			tArtworkData = loadArtworkDataFromArtworkFile(pPlaylistEntry);
		} catch (Exception e) {
			LOG.warn("Loading artwork from companion artwork file of " + pPlaylistEntry.getAudioFile() + " failed: " + e.getMessage());
		}

		if (tArtworkData == null) {
			// No? Then check if we can fetch the artwork data from the top level ID3v2 tag
			try {
				tArtworkData = loadArtworkDataFromID3v2Tag(pPlaylistEntry);
			} catch (Exception e) {
				LOG.warn("Loading artwork from ID3v2 tag of " + pPlaylistEntry.getAudioFile() + " failed: " + e.getMessage());
			}
		}

		// This may still be null if the default artwork failed to load in the constructor.
		if (tArtworkData == null) {
			// No? Then set the default artwork data for this playlist entry
			tArtworkData = defaultArtworkData;
		}
		
		// Remember the result for later retrieval
		pPlaylistEntry.setArtworkData(tArtworkData);
		
		return tArtworkData;
	}

	/**
	 * Finds the artwork image associated with a given MP3, searching the track's
	 * directory for files matching the typical standard patterns used in downloads, etc.
	 * 
	 * @param pPlaylistEntry The <code>PlaylistEntry</code> instance for which the 
	 * 		  companion artwork image shall be loaded.
	 * 
	 * @return the loaded artwork data if an artwork file was found, <code>null</code> otherwise.
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private ArtworkData loadArtworkDataFromArtworkFile(PlaylistEntry pPlaylistEntry) throws FileNotFoundException, IOException {
		ArtworkData tArtworkData = null;
		
		File tArtworkFile = findArtworkFile(pPlaylistEntry);
		if (tArtworkFile != null) {
			tArtworkData = new ArtworkData(tArtworkFile);
		}
		
		return tArtworkData;
	}

	/**
	 * Returns null when there is no ID3v2 tag, no picture frame or no picture bytes; the MIME type
	 * may be null and is passed on as is.
	 */
	private ArtworkData loadArtworkDataFromID3v2Tag(PlaylistEntry pPlaylistEntry) throws TagException, IOException {
		ArtworkData tArtworkData = null;
		
		MP3File tMp3file = new MP3File(pPlaylistEntry.getAudioFile());
		AbstractID3v2 tId3v2 = tMp3file.getID3v2Tag();
		if (tId3v2 != null) {
			// Does the v2 tag have an image?
			AbstractID3v2Frame tApicFrame = tId3v2.getFrame(PICTURE_TAG);
			if (tApicFrame != null) {
				// We found the picture frame, load frame body
				AbstractMP3FragmentBody tApicFrameBody = tApicFrame.getBody();
				// Fetch MIME type
				String tMimeType = (String) tApicFrameBody.getObject(MIME_TAG);

				// Fetch data bytes
				Object tBytesAsObject = tApicFrameBody.getObject(PICTURE_DATA_TAG);
				if (tBytesAsObject != null) {
					tArtworkData = new ArtworkData((byte[]) tBytesAsObject, tMimeType);
				}
			} 
		}
		
		return tArtworkData;
	}
	
	/**
	 * Finds the artwork image associated with a given MP3, searching the track's
	 * directory for files matching the typical standard patterns used in downloads, etc.
	 * 
	 * @param pPlaylistEntry The <code>PlaylistEntry</code> instance for which the artwork image shall be returned.
	 * 
	 * @return <code>File</code> instance representing the companion artwork file.
	 */
	private static File findArtworkFile(PlaylistEntry pPlaylistEntry) {
		File tArtworkFile = null;
		
		String tAudioFilePath = pPlaylistEntry.getAudioFile().getAbsolutePath();
		
		// First look for replacements of the MP3's file ending within the same directory
		for (int i = 0; i < extensionReplacementsToCheck.length; i++) {
			// Only a trailing .mp3 of any case is replaced; for other audio files the path is
			// unchanged, and the audio file itself is not taken. Example: /music/a.MP3 is tried
			// as /music/a.jpg, then /music/a.JPG, and so on.
			tArtworkFile = new File(tAudioFilePath.replaceFirst(mp3ExtensionRegex, extensionReplacementsToCheck[i]));
			if (!tArtworkFile.getPath().equals(tAudioFilePath) && tArtworkFile.canRead() && tArtworkFile.length() > 0) {
				break;
			}
			tArtworkFile = null;
		}
		
		if (tArtworkFile == null) {
			// If no "replacing" artwork files were found within the audio track's directory,
			// try to find the standard file names
			for (int i = 0; i < folderArtworkFilenamesToCheck.length; i++) {
				// A track-named image always wins over a shared folder image in the same
				// directory.
				tArtworkFile = new File(pPlaylistEntry.getAudioFile().getParentFile(), folderArtworkFilenamesToCheck[i]);
				if (tArtworkFile.canRead() && tArtworkFile.length() > 0) {					
					break;
				}
				tArtworkFile = null;
			}
		}
			
		return tArtworkFile;
	}
	
	protected PApplet getP5Applet() {
		return p5Applet;
	}

	protected PlaylistManager getPlaylistManager() {
		return playlistManager;
	}
	
	protected Configuration getCfg() {
		return cfg;
	}
}
