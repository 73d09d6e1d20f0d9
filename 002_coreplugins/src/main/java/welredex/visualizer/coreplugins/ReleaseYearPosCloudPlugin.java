/*
 * Turns each playlist entry into its release year for the position cloud, draws the year
 * highlighted when it is selected, and supplies a comparator that orders entries by year.
 */
package welredex.visualizer.coreplugins;

import java.util.Comparator;

import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.AbstractPosCloudPlugin;

/**
 * Position cloud showing the release years of the playlist entries.
 */
public class ReleaseYearPosCloudPlugin extends
		AbstractPosCloudPlugin<Integer> {
	/**
	 * Static and built on first request, so all instances share one comparator.
	 */
	private static Comparator<PlaylistEntry> playlistEntryComparator;
	public void drawPosCloudElement(Integer pPosCloudElement, boolean pIsSelected) {
		if (pIsSelected) {
			getContext().getP5Applet().fill(255, 200, 200);
		} else {

			getContext().getP5Applet().fill(155, 100, 100);
		}

		// The text box is 100 by 100 at the current origin, so placement depends on the matrix
		// already set.
		getContext().getP5Applet().text(pPosCloudElement.toString(), 0, 0, 100, 100);
	}

	@Override
	public Integer createPosCloudElement(PlaylistEntry pPlaylistEntry) {
		// Years of zero or below collapse to 0.
		int tYearReleased = pPlaylistEntry.getYearReleased();
		if (tYearReleased>0){
			return tYearReleased;
		}else
		return 0;
	}


	public Comparator<PlaylistEntry> getPlaylistEntryComparator() {
		if (playlistEntryComparator==null){
			playlistEntryComparator = new Comparator<PlaylistEntry>() {
				public int compare(PlaylistEntry pO1, PlaylistEntry pO2) {
					Integer tYearReleasedO1 = pO1.getYearReleased();
					Integer tYearReleasedO2 = pO2.getYearReleased();
					// Ascending by year, using boxed Integer comparison.
					return tYearReleasedO1.compareTo(tYearReleasedO2);
				}
			};
		}
		return playlistEntryComparator;
	}

}
