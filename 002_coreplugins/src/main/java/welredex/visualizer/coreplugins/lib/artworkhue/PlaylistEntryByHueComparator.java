/*
 * Orders playlist entries by the hue of the colors found for them in a replaceable map, passing
 * the actual comparison to HueComparableColor.compareTo.
 */
package welredex.visualizer.coreplugins.lib.artworkhue;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import welredex.visualizer.api.model.PlaylistEntry;

public class PlaylistEntryByHueComparator implements Comparator<PlaylistEntry> {

	/**
	 * The empty map set here is replaced by the constructor argument.
	 */
	private Map<PlaylistEntry, HueComparableColor> playlistEntryHueMap = new HashMap<PlaylistEntry, HueComparableColor>();
	
	public PlaylistEntryByHueComparator(Map<PlaylistEntry, HueComparableColor> pPlaylistEntryHueMap) {
		playlistEntryHueMap = pPlaylistEntryHueMap;
	}
	
	public Map<PlaylistEntry, HueComparableColor> getPlaylistEntryHueMap() {
		return playlistEntryHueMap;
	}

	public void setPlaylistEntryHueMap(Map<PlaylistEntry, HueComparableColor> pPlaylistEntryHueMap) {
		playlistEntryHueMap = pPlaylistEntryHueMap;
	}

	@Override
	public int compare(PlaylistEntry pO1, PlaylistEntry pO2) {
		HueComparableColor o1Hue = playlistEntryHueMap.get(pO1);
		HueComparableColor o2Hue = playlistEntryHueMap.get(pO2);
		
		// Entries missing from the map sort after entries that have a color, and two missing
		// entries compare equal.
		if (o1Hue != null && o2Hue != null){
			return o1Hue.compareTo(o2Hue);
		} else if (o1Hue == null && o2Hue != null){
			return 1;
		} else if (o1Hue != null){
			return -1;
		} else {
			return 0;
		}
	}
}
