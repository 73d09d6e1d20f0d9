/*
 * Represents each playlist entry in the position cloud by the upper-cased first letter of its
 * artist name, drawn lighter when selected. It also supplies one shared comparator that orders
 * entries by upper-cased artist name.
 */
package welredex.visualizer.coreplugins;

import java.util.Comparator;
import java.util.Objects;

import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.AbstractPosCloudPlugin;

/**
 * Displays the artist name's initials as the position cloud elements.
 */
public class ArtistNameInitialsPosCloudPlugin extends AbstractPosCloudPlugin<Character> {

  /**
   * Shared by all instances and created on the first call to getPlaylistEntryComparator.
   */
  private static Comparator<PlaylistEntry> playlistEntryComparator;

  @Override
  public void drawPosCloudElement(Character posCloudElement, boolean pIsSelected) {
    if (pIsSelected) {
      // Selected elements get a lighter red than the others.
      getContext().getP5Applet().fill(255, 200, 200);
    } else {
      getContext().getP5Applet().fill(155, 100, 100);
    }

    getContext().getP5Applet().text(posCloudElement.toString(), 0f, 0f, 100f, 100f);
  }

  @Override
  public Character createPosCloudElement(PlaylistEntry pPlaylistEntry) {
    String tArtistName = pPlaylistEntry.getArtistName();

    // A null or empty artist name falls through to a blank space element.
    if (tArtistName != null && tArtistName.length() > 0) {
      return tArtistName.toUpperCase().charAt(0);
    }

    return ' ';
  }

  @Override
  public Comparator<PlaylistEntry> getPlaylistEntryComparator() {
    if (playlistEntryComparator == null) {
      playlistEntryComparator = new Comparator<PlaylistEntry>() {

        @Override
        public int compare(PlaylistEntry pEntry, PlaylistEntry pCompareEntry) {
          // Names are compared upper-cased, as their initials are, and a missing name as empty.
          return Objects.toString(pEntry.getArtistName(), "").toUpperCase()
              .compareTo(Objects.toString(pCompareEntry.getArtistName(), "").toUpperCase());
        }
      };
    }

    return playlistEntryComparator;
  }
}
