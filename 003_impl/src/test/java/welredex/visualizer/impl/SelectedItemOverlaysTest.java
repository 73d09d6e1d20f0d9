package welredex.visualizer.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.model.MsPinkyTimeCode;
import welredex.visualizer.coreplugins.DefaultPlaybackModeControlImpl;
import welredex.visualizer.impl.context.ContextInitializationThread;

/** The playback mode's drawing of the selected cover: the played-fraction arc and the artist name. */
class SelectedItemOverlaysTest {

    @TempDir
    File dir;

    /**
     * Sums red, green and blue of one pixel (0 to 765). The offsets are relative to the translated
     * origin at (200, 200).
     */
    private static int brightness(PApplet pApplet, int pX, int pY) {
        int tPixel = pApplet.g.get(200 + pX, 200 + pY);
        return ((tPixel >> 16) & 0xff) + ((tPixel >> 8) & 0xff) + (tPixel & 0xff);
    }

    @Test
    void playbackDrawsThePlayedFractionAndTheArtistOverTheCover() throws Exception {
        ContextInitializationThread tInitThread = Fixtures.startProgram(dir, Fixtures.freePort());
        PluginContext tContext = tInitThread.getContext();
        PApplet tApplet = tContext.getP5Applet();
        // The artist name is drawn with the configured standard font.
        tApplet.textFont(tApplet.loadFont(tContext.getCfg().getStandardFont()));
        // the first record item holds the track with the red cover
        tContext.getRecordItemManager().setSelectedRecordItemIndex(0);
        DefaultPlaybackModeControlImpl tPlayback = (DefaultPlaybackModeControlImpl) tInitThread.getPluginManager()
                .getPlugin("DefaultPlaybackModeControlImpl");
        tPlayback.activate();
        MsPinkyTimeCode tTimeCode = new MsPinkyTimeCode();
        tTimeCode.setAbsolutePosition(26214f);
        tTimeCode.setFractionPlayed(0.5f);
        tPlayback.timeCodeUpdated(tTimeCode);

        // A white background makes both the darkened arc and the drawn cover stand out against it.
        tApplet.background(255);
        tApplet.translate(200, 200);
        tPlayback.draw();
        // The frame is ended before its pixels are read back with get.
        tApplet.g.endDraw();

        // half played: the arc darkens the right half of the cover, starting at twelve o'clock
        int tCoverRight = brightness(tApplet, 20, 25);
        int tCoverLeft = brightness(tApplet, -20, 25);
        // The right half must be at least a fifth darker than the left half.
        assertTrue(tCoverRight < tCoverLeft * 0.8, tCoverRight + " vs " + tCoverLeft);
        // The left half stays below 80% of full white (3 * 255), so the cover lies under it.
        assertTrue(tCoverLeft < 3 * 255 * 0.8, "the cover is drawn");
        // the pink artist name lies over the cover, left above its centre
        boolean tTextSeen = false;
        for (int tX = -32; tX < -14; tX++) {
            for (int tY = -22; tY < -8; tY++) {
                // Green is near 0 on the red cover and 255 on white. Only the pink text falls
                // between 150 and 235.
                int tGreen = (tApplet.g.get(200 + tX, 200 + tY) >> 8) & 0xff;
                tTextSeen |= tGreen > 150 && tGreen < 235;
            }
        }
        assertTrue(tTextSeen, "artist name drawn");
    }
}
