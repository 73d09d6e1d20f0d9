/*
 * Checks the manager that turns an iTunes library XML file into M3U playlists before offering a
 * playlist to choose. The first test writes a small plist with three tracks and two playlists. It
 * expects choosePlaylistFile to write one M3U per playlist into the default playlist directory and
 * then fail at the dialog with HeadlessException. It then parses one of the written files. The
 * second test checks that a missing library or stylesheet still leads to the dialog.
 */
package welredex.visualizer.impl.context.playlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.impl.Fixtures;

class ITunesLibraryParsingExtM3UPlaylistManagerImplTest {

    @TempDir
    File dir;

    private static String track(int pId, String pArtist, String pName, File pFile) {
        return "<key>" + pId + "</key><dict><key>Track ID</key><integer>" + pId + "</integer>"
                + "<key>Name</key><string>" + pName + "</string><key>Artist</key><string>" + pArtist + "</string>"
                + "<key>Total Time</key><integer>215000</integer>"
                + "<key>Location</key><string>file://localhost" + pFile.getAbsolutePath() + "</string></dict>";
    }

    /**
     * Builds one Playlists entry that lists track ids in the given order, so the written M3U must
     * keep that order rather than id order.
     */
    private static String playlist(String pName, int... pTrackIds) {
        StringBuilder tItems = new StringBuilder();
        for (int tId : pTrackIds) {
            tItems.append("<dict><key>Track ID</key><integer>").append(tId).append("</integer></dict>");
        }
        return "<dict><key>Name</key><string>" + pName + "</string><key>Playlist Items</key><array>"
                + tItems + "</array></dict>";
    }

    @Test
    void libraryPlaylistsBecomeM3UFilesOfferedForChoice() throws Exception {
        // These audio files are never created; the library only points at them.
        File[] tTracks = {new File(dir, "one.mp3"), new File(dir, "two.mp3"), new File(dir, "three.mp3")};
        File tLibrary = new File(dir, "iTunes Music Library.xml");
        Files.write(tLibrary.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" "
                + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><dict><key>Major Version</key><integer>1</integer>"
                + "<key>Tracks</key><dict>" + track(11, "Artist One", "First", tTracks[0])
                + track(12, "Artist Two", "Second", tTracks[1]) + track(13, "Artist Three", "Third", tTracks[2])
                + "</dict><key>Playlists</key><array>" + playlist("welredex test A", 13, 11)
                + playlist("welredex test B", 12) + "</array></dict></plist>").getBytes("UTF-8"));
        // Turns the transformation on and points it at the library written above.
        Configuration tCfg = Fixtures.configuration(dir, "iTunes.parsingEnabled=true",
                "iTunes.musicLibrary=" + tLibrary.getPath());
        File tWrittenA = new File(tCfg.getDefaultPlaylistDirectory(), "welredex test A.m3u");
        File tWrittenB = new File(tCfg.getDefaultPlaylistDirectory(), "welredex test B.m3u");
        ITunesLibraryParsingExtM3UPlaylistManagerImpl tManager = new ITunesLibraryParsingExtM3UPlaylistManagerImpl();
        try {
            // the transformation runs, then the playlist dialog needs a display
            assertThrows(HeadlessException.class, () -> tManager.choosePlaylistFile(tCfg));

            // The Total Time of 215000 ms becomes the #EXTINF duration 215 seconds, and the
            // location is copied as written.
            assertEquals(Arrays.asList("#EXTM3U", "#EXTINF:215,Artist Two - Second",
                    "file://localhost" + tTracks[1].getAbsolutePath()), Files.readAllLines(tWrittenB.toPath()));
            // Playlist A lists track 13 before track 11, so Third comes first; each audio file
            // resolves from its URL form.
            List<PlaylistEntry> tEntries = tManager.parsePlaylist(tWrittenA);
            assertEquals(2, tEntries.size());
            assertEquals("Artist Three - Third", tEntries.get(0).toString());
            assertEquals(tTracks[2], tEntries.get(0).getAudioFile());
            assertEquals("Artist One - First", tEntries.get(1).toString());
            assertEquals(tTracks[0], tEntries.get(1).getAudioFile());
        } finally {
            // Deleted in finally, whether or not the assertions pass, because the files are
            // written outside the temporary directory field.
            tWrittenA.delete();
            tWrittenB.delete();
        }
    }

    @Test
    void withoutLibraryOrStylesheetTheExistingPlaylistsAreOffered() throws Exception {
        Files.write(new File(dir, "list.m3u").toPath(), "a.mp3".getBytes("UTF-8"));
        // Each run names a file that does not exist, first for the library and then for the
        // stylesheet.
        for (String tMissing : new String[] {"iTunes.musicLibrary=" + new File(dir, "none.xml"),
                "iTunes.toM3UStylesheet=" + new File(dir, "none.xsl")}) {
            Configuration tCfg = Fixtures.configuration(dir, "iTunes.parsingEnabled=true", "playlist.directory=" + dir,
                    tMissing);
            // Reaching the dialog's HeadlessException, rather than another error, shows that the
            // missing input is passed over and the existing playlists are offered; the setting
            // serves as the failure message.
            assertThrows(HeadlessException.class,
                    () -> new ITunesLibraryParsingExtM3UPlaylistManagerImpl().choosePlaylistFile(tCfg), tMissing);
        }
    }
}
