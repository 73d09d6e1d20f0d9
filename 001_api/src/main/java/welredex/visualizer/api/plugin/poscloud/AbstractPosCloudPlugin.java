/*
 * Base for plugins that map each playlist entry to a comparable element and draw the distinct
 * elements as a tilted stack of bands, each band sized by how many entries share it. init computes
 * the vertical display range, sets the layout flags, fills the element map through
 * initPosCloudElementMap and loads two arrow images. addToPosCloudElementMap is the one place
 * where the forward map, the reverse element-to-entries map and the descending element list are
 * rebuilt together. activate reorders the playlist with the plugin's comparator, and each draw
 * call reads all three structures.
 */
package welredex.visualizer.api.plugin.poscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import processing.core.PConstants;
import processing.core.PImage;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.AbstractPlugin;

public abstract class AbstractPosCloudPlugin<E extends Comparable<? super E>>
		extends AbstractPlugin implements PosCloudPlugin<E> {

	private static final Log LOG = LogFactory
			.getLog(AbstractPosCloudPlugin.class);

	private static final int FIXED_XSCALE_FACTOR = 1;

	private static final String ARROW_BUTTON_LEFT_IMAGE = "arrowbutton_left_blurred.png";
	private static final String ARROW_BUTTON_RIGHT_IMAGE = "arrowbutton_right_blurred.png";

	/**
	 * Entry to element; several entries may map to equal elements, which groups them into one
	 * band.
	 */
	Map<PlaylistEntry, E> posCloudElementMap = new HashMap<PlaylistEntry, E>();
	/**
	 * Element to every entry mapped to it; rebuilt whole by addToPosCloudElementMap and used for
	 * band heights.
	 */
	Map<E, List<PlaylistEntry>> reversePosCloudElementMap;
	/**
	 * Distinct elements in descending natural order, which is the drawing order from the start of
	 * the stack.
	 */
	List<E> sortedPosCloudElements;
	boolean elementWidthFixed;
	boolean elementDisplayCentered;

	/**
	 * Length in drawing units of the whole element stack, set in init.
	 */
	private int displayRange;
	private PImage arrowButtonLeft;
	private PImage arrowButtonRight;

	public abstract void drawPosCloudElement(E pPosCloudElement,
			boolean pIsSelected);

	public abstract E createPosCloudElement(PlaylistEntry pPlaylistEntry);

	/**
	 * Sorts the list returned by the playlist manager in place with the comparator this plugin
	 * supplies.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void activate() {
		// sort playlist
		Collections.sort(getContext().getPlaylistManager().getPlaylist(),
				getPlaylistEntryComparator());

		if (LOG.isDebugEnabled()) {
			LOG.debug("Sorted playlist according to posCloudPlugin " + this
					+ ".");
			LOG.debug("Resulting order is: ");
			for (PlaylistEntry tSortedPlaylistEntry : getContext()
					.getPlaylistManager().getPlaylist()) {
				E tPosCloudElement = posCloudElementMap
						.get(tSortedPlaylistEntry);
				// Debug output only: prints each entry's element next to the entry in the new
				// order.
				LOG.debug(tPosCloudElement.toString() + " <- "
						+ tSortedPlaylistEntry.toString());
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(PluginContext pPluginContext) {
		// Runs first so getContext is available to the lines below.
		super.init(pPluginContext);

		// Example: a 768-pixel-high screen gives (768 - 50) * 0.33 = 236.94, truncated to 236.
		displayRange = (int) ((getContext().getCfg().getScreenHeight() - 50) * 0.33);
		// Defaults are set before the element map is built; a subclass wanting other values sets
		// them after this method returns.
		elementWidthFixed = false;
		elementDisplayCentered = true;

		initPosCloudElementMap();

		arrowButtonLeft = getContext().getP5Applet().loadImage(
				ARROW_BUTTON_LEFT_IMAGE);
		arrowButtonRight = getContext().getP5Applet().loadImage(
				ARROW_BUTTON_RIGHT_IMAGE);
	}

	public void initPosCloudElementMap() {
		Map<PlaylistEntry, E> tPosCloudElementMap = new HashMap<PlaylistEntry, E>();
		for (PlaylistEntry tPlaylistEntry : getContext().getPlaylistManager()
				.getPlaylist()) {
			// Every entry gets a freshly created element here; the cacheable subclass overrides
			// this method to reuse cached ones.
			E tPosCloudElement = createPosCloudElement(tPlaylistEntry);
			tPosCloudElementMap.put(tPlaylistEntry, tPosCloudElement);
		}
		addToPosCloudElementMap(tPosCloudElementMap);
	}

	public Map<PlaylistEntry, E> getPosCloudElementMap() {
		return posCloudElementMap;
	}

	public void addToPosCloudElementMap(Map<PlaylistEntry, E> pPosCloudElementMap) {
		// putAll replaces the element of any entry already present, so the latest call wins.
		posCloudElementMap.putAll(pPosCloudElementMap);

		// initialize reversePosCloudElementMap
		// create map needed for mapping used elements (selected and displayed)
		reversePosCloudElementMap = new HashMap<E, List<PlaylistEntry>>();
		// The reverse map is rebuilt from the whole forward map, not just the new entries, so it
		// matches the forward map after repeated calls.
		for (PlaylistEntry tPlaylistEntry : posCloudElementMap.keySet()) {
			E tPosCloudElement = posCloudElementMap.get(tPlaylistEntry);
			List<PlaylistEntry> tAllMappedPlaylistEntries = reversePosCloudElementMap
					.get(tPosCloudElement);
			if (tAllMappedPlaylistEntries != null) {
				// The list is copied before adding because the first entry for an element is
				// stored as an immutable singleton list. Example: entries a and b mapping to equal
				// element x give x -> [a], then x -> [a, b].
				tAllMappedPlaylistEntries = new ArrayList<PlaylistEntry>(
						tAllMappedPlaylistEntries);
				tAllMappedPlaylistEntries.add(tPlaylistEntry);
			} else {
				tAllMappedPlaylistEntries = Collections
						.singletonList(tPlaylistEntry);
			}
			reversePosCloudElementMap.put(tPosCloudElement,
					tAllMappedPlaylistEntries);
		}

		// The HashSet removes equal elements so each band is drawn once.
		sortedPosCloudElements = new ArrayList<E>(new HashSet<E>(
				posCloudElementMap.values()));
		sortPosCloudElements();
	}

	public Collection<E> getPosCloudElements() {
		return sortedPosCloudElements;
	}

	public E findPosCloudElement(PlaylistEntry playlistEntry) {
		return posCloudElementMap.get(playlistEntry);
	}

	public void sortPosCloudElements() {
		// Natural order followed by reversal puts the highest element first.
		Collections.sort(sortedPosCloudElements); // sort elements
		Collections.reverse(sortedPosCloudElements); // highest first

		if (LOG.isDebugEnabled()) {
			LOG.debug("Sorted posCloudElements of posCloudPlugin " + this + ".");
			LOG.debug("Resulting order is: ");
			for (E tPosCloudElement : sortedPosCloudElements) {
				LOG.debug(tPosCloudElement);
			}
		}
	}

	public boolean isElementWidthFixed() {
		return elementWidthFixed;
	}

	public void setElementWidthFixed(boolean pElementWidthFixed) {
		elementWidthFixed = pElementWidthFixed;
	}

	public boolean isElementDisplayCentered() {
		return elementDisplayCentered;
	}

	public void setElementDisplayCentered(boolean pElementDisplayCentered) {
		elementDisplayCentered = pElementDisplayCentered;
	}

	public void draw() {
		getContext().getP5Applet().pushMatrix();
		// move origin by a tenth of the screen size and tilt the cloud
		getContext().getP5Applet().translate(
				getContext().getCfg().getScreenWidth() / 10,
				getContext().getCfg().getScreenHeight() / 10);
		// Rotates the whole cloud by minus a quarter pi, an eighth of a turn, around the shifted
		// origin.
		getContext().getP5Applet().rotate(-PConstants.QUARTER_PI);

		int tOverallRecordCount = getContext().getPlaylistManager()
				.getPlaylistSize();
		int tSummedUpRecordCount = 0;

		PlaylistEntry tSelectedPlaylistEntry = getContext()
				.getRecordItemManager().getSelectedRecordItem()
				.getPlaylistEntry();
		// stack the elements, each sized by its share of the playlist
		for (E tPosCloudElement : getPosCloudElements()) {
			// Each element gets its own matrix push so its translate and scale do not carry into
			// the next element.
			getContext().getP5Applet().pushMatrix();

			int tRecordCount = 0;
			List<PlaylistEntry> tRecordsRepresentedByThisElement = reversePosCloudElementMap
					.get(tPosCloudElement);
			if (tRecordsRepresentedByThisElement != null) {
				tRecordCount = tRecordsRepresentedByThisElement.size();
			}
			float tProportionalRecordCount = tRecordCount
					/ (float) tOverallRecordCount;

			// Each band starts after all earlier bands: its offset is displayRange times the share
			// of entries already drawn. Example with 10 entries and displayRange 236: a first
			// element with 4 entries starts at 0, and the next starts at 236 * 0.4 = 94.4.
			float tYTranslationFactor = displayRange
					* (tSummedUpRecordCount / (float) tOverallRecordCount);
			// Height scale grows with the element's share; for the 4-of-10 element above it is 0.4
			// / 35 * 236, about 2.70.
			float tYScaleFactor = tProportionalRecordCount / 35 * displayRange;
			float tXScaleFactor = FIXED_XSCALE_FACTOR;
			// With variable width the element is scaled evenly, so its width also follows its
			// share; fixed width keeps the x scale at 1.
			if (!isElementWidthFixed()) {
				tXScaleFactor = tYScaleFactor;
			}

			float tXTranslationFactor = 0;
			if (isElementDisplayCentered()) {
				// Shifts the element left by 50 units times the x scale; with a fixed width that
				// is 50 drawing units.
				tXTranslationFactor = -tXScaleFactor * 50;
			}

			// Compares elements, not entries, so the band holding the selected entry's element is
			// drawn as selected.
			boolean tIsSelected = tPosCloudElement.equals(posCloudElementMap
					.get(tSelectedPlaylistEntry));

			getContext().getP5Applet().translate(tXTranslationFactor,
					tYTranslationFactor);
			getContext().getP5Applet().scale(tXScaleFactor, tYScaleFactor);

			drawPosCloudElement(tPosCloudElement, tIsSelected);

			// The count is added after drawing so the offset above covers only earlier bands.
			tSummedUpRecordCount += tRecordCount;
			getContext().getP5Applet().popMatrix();
		}

		// The arrow buttons sit past the stack, at 1.1 times its range, drawn at quarter size in
		// the still-rotated frame.
		getContext().getP5Applet().translate(0, displayRange * 1.1f);
		getContext().getP5Applet().scale(0.25f);
		getContext().getP5Applet().image(arrowButtonLeft, -90, 0);
		getContext().getP5Applet().image(arrowButtonRight, 10, 0);

		// Undoes the origin shift and rotation applied at the start of draw.
		getContext().getP5Applet().popMatrix();
	}

}
