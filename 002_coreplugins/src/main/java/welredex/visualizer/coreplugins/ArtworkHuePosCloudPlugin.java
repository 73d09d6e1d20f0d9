package welredex.visualizer.coreplugins;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import processing.core.PImage;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.AbstractCacheablePosCloudPlugin;
import welredex.visualizer.api.plugin.poscloud.cache.AbstractPosCloudMapXmlAdapter;
import welredex.visualizer.coreplugins.lib.artworkhue.ArtworkHuePosCloudMapXmlAdapter;
import welredex.visualizer.coreplugins.lib.artworkhue.HueCluster;
import welredex.visualizer.coreplugins.lib.artworkhue.HueComparableColor;
import welredex.visualizer.coreplugins.lib.artworkhue.PlaylistEntryByHueComparator;

public class ArtworkHuePosCloudPlugin extends
    AbstractCacheablePosCloudPlugin<HueComparableColor> {
	private static final Log LOG = LogFactory
			.getLog(ArtworkHuePosCloudPlugin.class);
	private static final String TEMP_ARTWORK_HUES_CACHE_FILE_PATH = "temp/artwork_hues_cache.xml";

	private static final int HUE_QUANTIZATION_LEVELS = 100;

	private static final float HUE_RELEVANCE_THRESHOLD = 0.02f;

	private Comparator<PlaylistEntry> playlistEntryByHueComparator;

	private AbstractPosCloudMapXmlAdapter<HueComparableColor> posCloudMapXmlAdapter;

	@Override
	public void init(PluginContext pPluginContext) {
		// The adapter is created before super.init, presumably because the cache loading there
		// needs it.
		posCloudMapXmlAdapter = new ArtworkHuePosCloudMapXmlAdapter(
				pPluginContext.getPlaylistManager());
		super.init(pPluginContext);

		// The comparator reads the element map that super.init has already filled.
		playlistEntryByHueComparator = new PlaylistEntryByHueComparator(
				getPosCloudElementMap());

		setElementDisplayCentered(false);
		setElementWidthFixed(true);
	}

	@Override
	public boolean isCachedPosCloudElementValid(PlaylistEntry pPlaylistEntry,
			HueComparableColor pHueComparableColor) {
		Long tSavedChecksum = pHueComparableColor.getArtworkDataChecksum();
		Long tActualChecksum = pPlaylistEntry.getArtworkData().getChecksum();

		// A cached color is reused only when both checksums exist and match; otherwise the artwork
		// is analysed again.
		return (tSavedChecksum != null) && (tActualChecksum != null)
				&& tSavedChecksum.equals(tActualChecksum);
	}

	@Override
	public File getCacheFile() {
		return new File(TEMP_ARTWORK_HUES_CACHE_FILE_PATH);
	}

	@Override
	public Comparator<PlaylistEntry> getPlaylistEntryComparator() {
		return playlistEntryByHueComparator;
	}

	@Override
	public AbstractPosCloudMapXmlAdapter<HueComparableColor> getPosCloudMapXmlAdapter() {
		return posCloudMapXmlAdapter;
	}

	@Override
	public void drawPosCloudElement(HueComparableColor posCloudElement,
			boolean pIsSelected) {
		if (pIsSelected) {
			// The selected element is stretched to twice its width; the shift keeps it roughly
			// centred.
			getContext().getP5Applet().translate(-5f, 0f);
			getContext().getP5Applet().scale(2f, 1f);
		}

		getContext()
				.getP5Applet()
				.fill(posCloudElement.getRed(), posCloudElement.getGreen(),
						posCloudElement.getBlue());
		getContext().getP5Applet().rect(0f, 0f, 10f, 40f);
	}

	@Override
	public HueComparableColor createPosCloudElement(
			PlaylistEntry pPlaylistEntry) {
		return getPredominantArtworkColor(pPlaylistEntry);
	}

	private HueComparableColor getPredominantArtworkColor(
			PlaylistEntry pPlaylistEntry) {
		// Gray
		int tEncodedColor = Color.GRAY.getRGB();

		// Get the artwork texture to access the pixels
		PImage tArtworkTexture = getContext().getTextureCacheManager()
				.getArtworkTexture(pPlaylistEntry);

		// Reads the pixels directly; the colour analysis runs on the artwork texture from the
		// texture cache.
		int[] tPixels = tArtworkTexture.pixels;

		// Find the occurrence count for each hue value occurring in the texture
		HashMap<Integer, Integer> tHueOccurrences = findHueOccurrences(tPixels);

		// Compile the hue occurrences to clusters
		List<HueCluster> tHueClusters = findHueClusters(tHueOccurrences,
				tPixels.length);
		// Search for the most relevant (most colored pixels) cluster
		Collections.sort(tHueClusters);
		// After sorting, the last cluster is taken as the most relevant; this relies on HueCluster
		// ordering by relevance.
		HueCluster tMostRelevantHueCluster = tHueClusters.get(tHueClusters
				.size() - 1);

		if (LOG.isDebugEnabled())
			LOG.debug("found most relevant hue cluster: "
					+ tMostRelevantHueCluster);

		// Get the median hue value of the most relevant cluster and convert it
		// to a HSB value (use standard saturation & brightness values)
		float tMedianHue = tMostRelevantHueCluster.getMedianHue();
		if (LOG.isDebugEnabled())
			LOG.debug("has median hue: " + tMedianHue);

		// Use gray, if hue value is unassigned
		if (tMedianHue != -1f)
			tEncodedColor = Color.HSBtoRGB(tMedianHue, 0.5f, 0.5f);

		// The checksum is stored with the colour so the cache check can detect changed artwork.
		return new HueComparableColor(new Color(tEncodedColor),
				pPlaylistEntry.getArtworkData().getChecksum());
	}

	private boolean isPixelColored(int pPixel) {
		float tPixelSaturation = getContext().getP5Applet().saturation(pPixel);
		float tPixelBrightness = getContext().getP5Applet().brightness(pPixel);

		// Exclude color tones not suitable for visual representation
		return (tPixelSaturation > 255f * HueComparableColor.SATURATION_LOWER_THRESHOLD)
				&& (tPixelBrightness > 255f * HueComparableColor.BRIGHTNESS_LOWER_THRESHOLD)
				&& (tPixelBrightness < 255f * HueComparableColor.BRIGHTNESS_UPPER_THRESHOLD);
	}

	private HashMap<Integer, Integer> findHueOccurrences(int[] pPixels) {
		// Create a hashmap that maps the hue index
		// (0..HUE_QUANTIZATION_LEVELS) to the number of occurrences
		HashMap<Integer, Integer> tHueOccurrences = new HashMap<Integer, Integer>();

		float tPixelHue;
		int tQuantizedPixelHue;
		Integer tCurrentCountOfThisHue;

		for (int tCurrentPixel : pPixels) {
			if (isPixelColored(tCurrentPixel)) {
				// Convert local hue value (0..255) into a
				// quantized hue value (0..HUE_QUANTIZATION_LEVELS)
				tPixelHue = getContext().getP5Applet().hue(tCurrentPixel);
				// Quantizes hue 0..255 to 0..99 buckets; e.g. hue 128 gives bucket 50.
				tQuantizedPixelHue = (int) ((tPixelHue / 255f) * HUE_QUANTIZATION_LEVELS);

				tCurrentCountOfThisHue = tHueOccurrences
						.get(tQuantizedPixelHue);

				if (tCurrentCountOfThisHue == null)
					tCurrentCountOfThisHue = 0;

				tHueOccurrences.put(tQuantizedPixelHue,
						tCurrentCountOfThisHue + 1);
			}
		}

		return tHueOccurrences;
	}

	/**
	 * Searches for contiguous, sequential hue values in
	 * <code>pHueOccurrences</code> whose share of the total pixel count is
	 * above <code>HUE_RELEVANCE_THRESHOLD</code>.
	 * 
	 * @param pHueOccurrences
	 *            the input hue map
	 * @param pPixelCount
	 *            the pixel count
	 * @return the hue clusters as a list of <code>HueCluster</code> objects
	 */
	public List<HueCluster> findHueClusters(
			HashMap<Integer, Integer> pHueOccurrences, int pPixelCount) {
		List<HueCluster> tHueClusters = new ArrayList<HueCluster>(2);

		HueCluster tCurrentHueCluster = new HueCluster();

		// A bucket that is missing or at most 2% of all pixels closes the current cluster and
		// starts a new one, so empty clusters are added too.
		for (int i = 0; i < HUE_QUANTIZATION_LEVELS; i++) {
			Integer tHueQuantCount = pHueOccurrences.get(i);

			// Is this hue set relevant enough to be included
			// in the current cluster?
			if ((tHueQuantCount == null)
					|| (tHueQuantCount <= (pPixelCount * HUE_RELEVANCE_THRESHOLD))) {
				tHueClusters.add(tCurrentHueCluster);
				tCurrentHueCluster = new HueCluster();
			} else {
				// Hue is stored normalised to [0,1) and weighted by its pixel share; e.g. 500 of
				// 10000 pixels in bucket 30 adds hue 0.3 with weight 0.05.
				tCurrentHueCluster.addHueValue((float) i
						/ HUE_QUANTIZATION_LEVELS, (float) tHueQuantCount
						/ pPixelCount);
				if (LOG.isDebugEnabled())
					LOG.debug("added hue quant " + i + " ("
							+ ((float) tHueQuantCount / pPixelCount) + ")");
			}
		}

		// The cluster still open after bucket 99 is added as well.
		tHueClusters.add(tCurrentHueCluster);
		return tHueClusters;
	}
}
