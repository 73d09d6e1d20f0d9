package welredex.visualizer.impl.context.textures;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import processing.core.PApplet;
import processing.core.PImage;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.model.PlaylistEntry;

public class DefaultP5TextureCacheManagerImpl extends AbstractP5TextureCacheManager {

	private static final Log LOG = LogFactory.getLog(DefaultP5TextureCacheManagerImpl.class);

	private static final int IMAGE_SOURCE_RESOLUTION = 512;

	private int[] generatedCircleMask512x512;

	PImage circleMask = null;

	/**
	 * Class constructor.
	 * 
	 * @param pP5Applet
	 */
	public DefaultP5TextureCacheManagerImpl(PApplet pP5Applet, Configuration pCfg, PlaylistManager pPlaylistManager) {
		super(pP5Applet, pCfg, pPlaylistManager);
		
		// The mask image is loaded through the applet, so the applet must be ready to load
		// resources when this manager is built.
		circleMask = getP5Applet().loadImage("circle_blurred.bmp");
		
		// A mask for the common 512x512 size is built once and reused; other sizes get a fresh
		// mask on every load.
		generatedCircleMask512x512 = generateCircleMask(IMAGE_SOURCE_RESOLUTION, IMAGE_SOURCE_RESOLUTION);
	}

	/**
	 * Generates a transparency mask from the circle mask image, scaled to the given resolution. 
	 * 
	 * @param xResolution the width of the image to be masked.
	 * @param yResolution the height of the image to be masked.
	 */
	private int[] generateCircleMask(int xResolution, int yResolution) {
		// The new transparency mask (with the size of the image to be masked)
		int[] generatedCircleMask = new int[xResolution * yResolution];

		for (int i = 0; i < xResolution; i++) {
			for (int j = 0; j < yResolution; j++) {
				// Index of the current pixel in the generated mask
				int currentIndex = i * yResolution + j;

				// Map the current pixel to the mask resolution
				int iMapped = (int) PApplet.map(i, 0, xResolution, 0, circleMask.width);
				int jMapped = (int) PApplet.map(j, 0, yResolution, 0, circleMask.height);

				// Get the mask value at the current position
				int value = circleMask.get(iMapped, jMapped);
				generatedCircleMask[currentIndex] = value;
			}
		}

		return generatedCircleMask;
	}

	@Override
	public PImage loadArtworkTexture(PlaylistEntry pPlaylistEntry) {
		
		LOG.debug("Trying to load texture for '" + pPlaylistEntry.getAudioFile() + "' ... ");
		PImage tArtworkTexture = super.loadArtworkTexture(pPlaylistEntry);
		if (tArtworkTexture != null) {
			LOG.debug("Loaded texture dimensions are(" + tArtworkTexture.width + "x" + tArtworkTexture.height + ") ... ");
			// Masking happens on each load, before the texture goes into the cache, so cached
			// textures are already masked.
			if (tArtworkTexture.width == IMAGE_SOURCE_RESOLUTION && tArtworkTexture.height == IMAGE_SOURCE_RESOLUTION) {
				tArtworkTexture.mask(generatedCircleMask512x512);
			} else {
				tArtworkTexture.mask(generateCircleMask(tArtworkTexture.width, tArtworkTexture.height));
			}
		}
		
		LOG.debug("Successful.");
		return tArtworkTexture;
	}	
}
