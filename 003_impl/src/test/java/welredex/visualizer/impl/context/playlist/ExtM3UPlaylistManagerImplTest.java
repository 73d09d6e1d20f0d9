/*
 * Checks the playlist parser on files written into a temporary directory. In extended M3U, #EXTINF
 * text wins over ID3 tags for artist and title, while the tags still supply album, genre and year.
 * In plain M3U, tags or the file name name each entry. A missing file raises the parser exception
 * through init, and the updating mode rewrites a plain list as extended M3U.
 */
package welredex.visualizer.impl.context.playlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.impl.Fixtures;

class ExtM3UPlaylistManagerImplTest {

    @TempDir
    File dir;

    /**
     * Joins the lines with newlines and writes them as UTF-8 to list.m3u, replacing any earlier
     * list in the same directory.
     */
    private File playlist(String... pLines) throws Exception {
        File tFile = new File(dir, "list.m3u");
        Files.write(tFile.toPath(), String.join("\n", pLines).getBytes("UTF-8"));
        return tFile;
    }

    @Test
    void extendedM3UTakesExtInfOverId3TagsAndResolvesEveryPathForm() throws Exception {
        File tTagged = Fixtures.mp3(dir, "tagged.mp3", "Tag Artist", "Tag Title", "1999", null);
        File tAbsolute = Fixtures.mp3(dir, "absolute.mp3", null, null, null, null);
        // This file is never created; the entry only has to resolve the URL form to it, including
        // the localhost host and the space encoded as %20.
        File tUrl = new File(dir, "sub dir/url.mp3");

        // blank lines and other '#' lines are no entries
        List<PlaylistEntry> tEntries = new ExtM3UPlaylistManagerImpl().parsePlaylist(playlist("#EXTM3U",
                "#EXTINF:215,Ext Artist - Ext Title", "tagged.mp3", "",
                "#EXTINF:-1,Other - Song", tAbsolute.getAbsolutePath(), "#PLAYLIST:Set",
                "#EXTINF:100,Url - Track", "file://localhost" + tUrl.getAbsolutePath().replace(" ", "%20")));

        // Three #EXTINF and path pairs give three entries; the blank line and the #EXTM3U and
        // #PLAYLIST lines add none.
        assertEquals(3, tEntries.size());
        PlaylistEntry tFirst = tEntries.get(0);
        assertEquals(tTagged, tFirst.getAudioFile());
        // Artist and title must come from #EXTINF, while album, genre and year must come from the
        // ID3 tags written into the file.
        assertEquals(Arrays.asList("Ext Artist", "Ext Title", "Album of Tag Title", "Techno", 1999),
                Arrays.asList(tFirst.getArtistName(), tFirst.getSongTitle(), tFirst.getAlbumTitle(),
                        tFirst.getSongGenre(), tFirst.getYearReleased()));
        assertEquals(tAbsolute, tEntries.get(1).getAudioFile());
        // toString gives the #EXTINF text even though absolute.mp3 has no tags.
        assertEquals("Other - Song", tEntries.get(1).toString());
        assertEquals(tUrl, tEntries.get(2).getAudioFile());
        assertEquals("Url - Track", tEntries.get(2).toString());
    }

    @Test
    void plainM3UGivesAnEntryALineWithId3TagsOrTheFileName() throws Exception {
        Fixtures.mp3(dir, "a.mp3", "Tag Artist", "Tag Title", "1984", null);
        Fixtures.mp3(dir, "b.mp3", null, null, null, null);

        List<PlaylistEntry> tEntries = new ExtM3UPlaylistManagerImpl().parsePlaylist(playlist("a.mp3", "", "# b next", "b.mp3"));

        assertEquals(2, tEntries.size());
        assertEquals("Tag Artist - Tag Title", tEntries.get(0).toString());
        assertEquals(1984, tEntries.get(0).getYearReleased());
        // Without tags, the file name stands in the artist position and the title is empty, which
        // gives "b.mp3 - ".
        assertEquals("b.mp3 - ", tEntries.get(1).toString());
    }

    @Test
    void missingPlaylistFileIsAParserError() {
        // Overriding the chooser skips any dialog and hands init a path that does not exist.
        ExtM3UPlaylistManagerImpl tManager = new ExtM3UPlaylistManagerImpl() {
            @Override
            public File choosePlaylistFile(Configuration pCfg) {
                return new File(dir, "gone.m3u");
            }
        };
        assertThrows(PlaylistParserException.class, () -> tManager.init(new Configuration()));
    }

    @Test
    void updatingManagerRewritesThePlaylistAsExtendedM3U() throws Exception {
        File tTrack = Fixtures.mp3(dir, "a.mp3", "Tag Artist", "Tag Title", "1984", null);
        File tPlaylist = playlist("a.mp3");

        // The true flag turns on rewriting; the file then holds a header, an #EXTINF line with
        // duration -1 and the track's absolute path.
        new ExtM3UPlaylistManagerImpl(true).parsePlaylist(tPlaylist);

        assertEquals(Arrays.asList("#EXTM3U", "#EXTINF:-1,Tag Artist - Tag Title", tTrack.getAbsolutePath()),
                Files.readAllLines(tPlaylist.toPath()));
    }
}
