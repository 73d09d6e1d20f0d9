/*
 * Starts the program on the ten-track fixture playlist before each test and works the
 * position-cloud plugins it builds. The first test steps the position-cloud switch forward and
 * back and checks that each activation re-sorts the shared playlist by that cloud's elements. The
 * second swaps in recording graphics to check where the artist-initials cloud places its elements.
 * The third restarts the program on the same directory, edits the hue cache file in between, and
 * checks when the hue cloud reuses a cached colour and when it computes one again.
 */
package welredex.visualizer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.awt.PGraphicsJava2D;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.configuration.PluginManager;
import welredex.visualizer.api.plugin.container.PluginSwitch;
import welredex.visualizer.api.plugin.poscloud.PosCloudPlugin;
import welredex.visualizer.coreplugins.ArtistNameInitialsPosCloudPlugin;
import welredex.visualizer.coreplugins.ArtworkHuePosCloudPlugin;
import welredex.visualizer.coreplugins.ReleaseYearPosCloudPlugin;
import welredex.visualizer.coreplugins.SongTitleInitialsPosCloudPlugin;
import welredex.visualizer.coreplugins.lib.artworkhue.HueComparableColor;
import welredex.visualizer.impl.context.ContextInitializationThread;

/** The position clouds of the shipped plugin tree, switched as the arrow keys switch them. */
class PositionCloudsTest {

    /**
     * A fresh directory for each test, holding the MP3s, the playlist and the properties file that
     * Fixtures writes.
     */
    @TempDir
    File dir;

    private PluginContext context;
    private PluginManager pluginManager;

    /**
     * Fixtures.startProgram deletes the hue cache first, so each test's hue cloud starts empty.
     * The sending port comes from a socket already closed, so nothing listens there.
     */
    @BeforeEach
    void startProgram() throws Exception {
        ContextInitializationThread tInitThread = Fixtures.startProgram(dir, Fixtures.freePort());
        context = tInitThread.getContext();
        pluginManager = tInitThread.getPluginManager();
    }

    /**
     * Read afresh on every call, since switching clouds reorders the playlist the context holds.
     */
    private List<PlaylistEntry> playlist() {
        return context.getPlaylistManager().getPlaylist();
    }

    /**
     * List.sort is stable, so entries with equal keys keep their current relative order in the
     * copy. Ties therefore never fail; only a real misordering does.
     */
    private void assertSortedBy(Comparator<PlaylistEntry> pOrder) {
        List<PlaylistEntry> tExpected = new ArrayList<PlaylistEntry>(playlist());
        tExpected.sort(pOrder);
        assertEquals(tExpected, playlist());
    }

    /** The playlist order that the cloud's elements give, as the stack shows them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<PlaylistEntry> byElements(PosCloudPlugin<?> pCloud) {
        // The elements are compared through raw Comparable, so a cloud whose elements are not
        // Comparable makes this throw ClassCastException.
        return (pEntry, pOther) -> ((Comparable) pCloud.findPosCloudElement(pEntry)).compareTo(pCloud.findPosCloudElement(pOther));
    }

    /**
     * Titles in TRACKS are distinct, so the first match is the only one; an AssertionError naming
     * the title means the entry is absent.
     */
    private PlaylistEntry entry(String pTitle) {
        for (PlaylistEntry tEntry : playlist()) {
            if (tEntry.getSongTitle().equals(pTitle)) {
                return tEntry;
            }
        }
        throw new AssertionError(pTitle);
    }

    @Test
    void eachCloudSortsThePlaylistByItsElements() {
        // The switch is looked up by name, and its first active cloud is expected to be the artist
        // initials.
        PluginSwitch tClouds = (PluginSwitch) pluginManager.getPlugin("DefaultPosCloudSwitchImpl");
        PosCloudPlugin<?> tArtists = assertInstanceOf(ArtistNameInitialsPosCloudPlugin.class, tClouds.getActivePlugin());
        assertSortedBy(byElements(tArtists));
        // 'Z' is the initial of the artist "Zeta".
        assertEquals('Z', tArtists.findPosCloudElement(entry("Moon")));
        // no artist in the tag or the #EXTINF line: the file name stands in, sorted by its initial
        assertEquals('T', tArtists.findPosCloudElement(entry("Quiet")));
        // an entry without artist or title sorts first, as its blank element does
        PlaylistEntry tUntagged = new PlaylistEntry(new File(dir, "untagged.mp3"));
        assertTrue(tArtists.getPlaylistEntryComparator().compare(tUntagged, entry("Moon")) < 0);

        // Each toNext activates the next cloud, in the order artists, titles, years, hues. The
        // assertSortedBy after each step shows that activation re-sorts the playlist.
        tClouds.toNext();
        PosCloudPlugin<?> tTitles = assertInstanceOf(SongTitleInitialsPosCloudPlugin.class, tClouds.getActivePlugin());
        assertSortedBy(byElements(tTitles));
        assertEquals('M', tTitles.findPosCloudElement(entry("Moon")));
        assertTrue(tTitles.getPlaylistEntryComparator().compare(tUntagged, entry("Moon")) < 0);

        tClouds.toNext();
        PosCloudPlugin<?> tYears = assertInstanceOf(ReleaseYearPosCloudPlugin.class, tClouds.getActivePlugin());
        assertSortedBy(Comparator.comparing(PlaylistEntry::getYearReleased));
        // Years come back as numbers; "Quiet" has an empty year, which maps to 0.
        assertEquals(1999, tYears.findPosCloudElement(entry("Moon")));
        assertEquals(0, tYears.findPosCloudElement(entry("Quiet")));
        // The TRACKS years hold seven distinct values (1999, 1985, 2001, 1970, 2010, 1977, 2005),
        // and the empty year adds 0, giving 8.
        assertEquals(8, tYears.getPosCloudElements().size());

        tClouds.toNext();
        PosCloudPlugin<?> tHues = assertInstanceOf(ArtworkHuePosCloudPlugin.class, tClouds.getActivePlugin());
        assertSortedBy(tHues.getPlaylistEntryComparator());
        // Tracks 0, 3, 6 and 9 get covers with saturation 0.8, so colourful elements exist and
        // must lead the sorted playlist.
        assertTrue(HueComparableColor.hasEnoughColor((Color) tHues.findPosCloudElement(playlist().get(0))));

        // Going back to the year cloud sorts the playlist by year again.
        tClouds.toPrevious();
        assertInstanceOf(ReleaseYearPosCloudPlugin.class, tClouds.getActivePlugin());
        assertSortedBy(Comparator.comparing(PlaylistEntry::getYearReleased));
        // Two steps forward from years pass the hue cloud and wrap round to artists, so the switch
        // cycles.
        tClouds.toNext();
        tClouds.toNext();
        assertInstanceOf(ArtistNameInitialsPosCloudPlugin.class, tClouds.getActivePlugin());
    }

    @Test
    void centredCloudShiftsEachElementLeftByHalfItsDrawnWidth() {
        // the drawing of the active cloud, the artist initials, is recorded: each element is placed
        // by a translation and then scaled, and its drawing is 100 units wide
        List<Float> tTranslations = new ArrayList<Float>();
        List<Float> tScalings = new ArrayList<Float>();
        // Records the x argument of each translate and scale call, then lets the Java2D graphics
        // do the real work.
        PGraphicsJava2D tRecording = new PGraphicsJava2D() {
            @Override
            public void translate(float pX, float pY) {
                tTranslations.add(pX);
                super.translate(pX, pY);
            }

            @Override
            public void scale(float pX, float pY) {
                tScalings.add(pX);
                super.scale(pX, pY);
            }
        };
        // Replaces the applet's graphics with the recording one, so the cloud's draw calls go
        // through the overrides.
        Fixtures.drawTo(context.getP5Applet(), tRecording, 400, 400);
        ((PluginSwitch) pluginManager.getPlugin("DefaultPosCloudSwitchImpl")).getActivePlugin().draw();
        // one element an initial; the first translation moves the origin, the last one places
        // the arrow buttons
        assertEquals(10, tScalings.size());
        for (int i = 0; i < tScalings.size(); i++) {
            // Translation i+1 pairs with scaling i because the first translation only moves the
            // origin. A 100-unit drawing scaled by 0.5 must shift by -25.
            assertEquals(-50f * tScalings.get(i), tTranslations.get(i + 1), 0.001f);
        }
    }

    /**
     * The HSB hue lies in [0, 1), and red sits at both ends of that range.
     */
    private static float hue(Color pColor) {
        return Color.RGBtoHSB(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), null)[0];
    }

    /**
     * Fixtures.restartProgram rewrites the same tracks and covers but keeps the hue cache file, so
     * the new hue cloud reads whatever the test last wrote there.
     */
    private ArtworkHuePosCloudPlugin restartedHueCloud() throws Exception {
        return (ArtworkHuePosCloudPlugin) Fixtures.restartProgram(dir, Fixtures.freePort()).getPluginManager()
                .getPlugin("ArtworkHuePosCloudPlugin");
    }

    @Test
    void hueCloudKeepsHuesInItsCacheWhileTheCoverIsUnchanged() throws Exception {
        // track "Moon" has a red cover
        PlaylistEntry tRedCover = entry("Moon");
        String tUri = tRedCover.getAudioFile().toURI().toASCIIString();
        Color tComputed = ((ArtworkHuePosCloudPlugin) pluginManager.getPlugin("ArtworkHuePosCloudPlugin"))
                .findPosCloudElement(tRedCover);
        // A hue near 0 can come out just below 1 instead, so both ends count as red.
        assertTrue(HueComparableColor.hasEnoughColor(tComputed) && (hue(tComputed) < 0.02f || hue(tComputed) > 0.98f),
                "red: " + tComputed);
        String tCache = new String(Files.readAllBytes(Fixtures.HUE_CACHE.toPath()), "UTF-8");
        // Cuts out the cache item for this track by searching back from its URI for "<item>" and
        // forward for "</item>".
        String tItem = tCache.substring(tCache.lastIndexOf("<item>", tCache.indexOf(tUri)),
                tCache.indexOf("</item>", tCache.indexOf(tUri)));
        // The lower 24 bits as six lowercase hex digits, so Color(0x3f, 0x3f, 0x7f) gives
        // "#3f3f7f".
        String tHex = String.format("#%06x", tComputed.getRGB() & 0xffffff);
        assertTrue(tItem.contains(tHex), tItem);

        // restarted with a blue cached for the same cover checksum, the cloud takes it over
        Files.write(Fixtures.HUE_CACHE.toPath(), tCache.replace(tItem, tItem.replace(tHex, "#3f3f7f")).getBytes("UTF-8"));
        assertEquals(new Color(0x3f, 0x3f, 0x7f), restartedHueCloud().findPosCloudElement(tRedCover));

        // a changed cover checksum makes it compute the hue again
        String tChecksum = tItem.substring(tItem.indexOf("<checksum>"), tItem.indexOf("</checksum>"));
        // Read again, because the file now holds the blue hex rather than the red one that tCache
        // still has.
        tCache = new String(Files.readAllBytes(Fixtures.HUE_CACHE.toPath()), "UTF-8");
        Files.write(Fixtures.HUE_CACHE.toPath(), tCache.replace(tChecksum, "<checksum>1").getBytes("UTF-8"));
        // With the checksum no longer matching, the colour comes from the cover again and equals
        // the first computed red.
        assertEquals(tComputed, restartedHueCloud().findPosCloudElement(tRedCover));

        // a cover beside the track whose hue lies in the highest hue buckets gets that hue
        Files.write(new File(dir, "track1.jpg").toPath(), Fixtures.jpeg(Color.getHSBColor(0.995f, 0.8f, 0.7f), 64, 64));
        Color tPink = restartedHueCloud().findPosCloudElement(entry("Ocean"));
        // A hue above 0.98 shows that the colour was not folded to the red near 0.
        assertTrue(HueComparableColor.hasEnoughColor(tPink) && hue(tPink) > 0.98f, "pink: " + tPink);
    }
}
