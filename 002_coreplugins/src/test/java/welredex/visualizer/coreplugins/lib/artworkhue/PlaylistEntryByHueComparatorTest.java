/*
 * Sorts 300 playlist entries, with grey or random-hue colours, using PlaylistEntryByHueComparator.
 * It then walks the result and checks that every entry HueComparableColor.hasEnoughColor accepts
 * comes before every entry it rejects, in non-decreasing hue order.
 */
package welredex.visualizer.coreplugins.lib.artworkhue;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

import welredex.visualizer.api.model.PlaylistEntry;

class PlaylistEntryByHueComparatorTest {

    @Test
    void sortsColourfulCoversByHueBeforeGreyOnes() {
        // A fixed seed makes the mix of grey and coloured entries the same on every run.
        Random tRandom = new Random(7);
        Map<PlaylistEntry, HueComparableColor> tHues = new HashMap<PlaylistEntry, HueComparableColor>();
        List<PlaylistEntry> tPlaylist = new ArrayList<PlaylistEntry>();
        for (int i = 0; i < 300; i++) {
            PlaylistEntry tEntry = new PlaylistEntry(new File("track" + i + ".mp3"));
            // about half get the grey default artwork, the rest a colour of the hue cloud
            Color tColor = tRandom.nextBoolean() ? Color.GRAY
                    : Color.getHSBColor(tRandom.nextFloat(), 0.5f, 0.5f);
            tHues.put(tEntry, new HueComparableColor(tColor, (long) i));
            tPlaylist.add(tEntry);
        }

        Collections.sort(tPlaylist, new PlaylistEntryByHueComparator(tHues));

        // Hues from RGBtoHSB lie in [0, 1), so -1 lets the first colourful entry pass.
        float tLastHue = -1f;
        boolean tGreySeen = false;
        for (PlaylistEntry tEntry : tPlaylist) {
            HueComparableColor tColor = tHues.get(tEntry);
            if (HueComparableColor.hasEnoughColor(tColor)) {
                assertFalse(tGreySeen, "colourful entry after a grey one");
                float tHue = Color.RGBtoHSB(tColor.getRed(), tColor.getGreen(), tColor.getBlue(), null)[0];
                // Equal hues may sit next to each other; only a drop in hue fails.
                assertTrue(tHue >= tLastHue, "hue order");
                tLastHue = tHue;
            } else {
                tGreySeen = true;
            }
        }
        // Requires the draw to have produced at least one rejected colour, so the
        // grey-after-colour check did real work.
        assertTrue(tGreySeen);
    }
}
