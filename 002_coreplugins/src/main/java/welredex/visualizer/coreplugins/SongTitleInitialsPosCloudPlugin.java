/*
 * Maps each playlist entry to the upper-cased first letter of its song title for the position
 * cloud, draws it highlighted when selected, and orders entries by their full upper-cased title,
 * so entries that share an initial end up next to each other.
 */
package welredex.visualizer.coreplugins;

import java.util.Comparator;
import java.util.Objects;

import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.AbstractPosCloudPlugin;

/**
 * Position cloud showing the initials of the song titles.
 */
public class SongTitleInitialsPosCloudPlugin extends
		AbstractPosCloudPlugin<Character> {

	/**
	 * Built once on first request and shared across instances.
	 */
	private static Comparator<PlaylistEntry> playlistEntryComparator;
	
	public void drawPosCloudElement(Character pPosCloudElement, boolean pIsSelected) {
		if (pIsSelected) {
			getContext().getP5Applet().fill(255, 200, 200);
		} else {

			getContext().getP5Applet().fill(155, 100, 100);
		}

		// The character is drawn in a 100 by 100 box at the current origin.
		getContext().getP5Applet().text(pPosCloudElement.toString(), 0, 0, 100, 100);
	}

	@Override
	public Character createPosCloudElement(PlaylistEntry pPlaylistEntry) {
		String tSongTitle = pPlaylistEntry.getSongTitle();
		// Null or empty titles yield a space; e.g. "" gives ' ' while "abba" gives 'A'.
		if (tSongTitle!=null && tSongTitle.length()>0){
		// Upper-casing uses the default locale.
		return tSongTitle.toUpperCase().charAt(0);
		}else
		return ' ';
	}


	public Comparator<PlaylistEntry> getPlaylistEntryComparator() {
		if (playlistEntryComparator == null) {
			playlistEntryComparator = new Comparator<PlaylistEntry>() {
				// String compareTo orders by UTF-16 code units, so titles starting with digits
				// come before those starting with letters.
				public int compare(PlaylistEntry pEntry,
						PlaylistEntry pCompareEntry) {

					// Compares titles upper-cased, as their initials are, and a null title as empty,
					// as createPosCloudElement accepts null.
					return Objects.toString(pEntry.getSongTitle(), "").toUpperCase()
							.compareTo(Objects.toString(pCompareEntry.getSongTitle(), "").toUpperCase());
				}
			};
		}
		return playlistEntryComparator;
	}

}
