package welredex.visualizer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.illposed.osc.OSCMessage;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.context.messaging.TimeCodeListener;
import welredex.visualizer.api.model.MsPinkyTimeCode;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.container.PluginSwitch;
import welredex.visualizer.coreplugins.DefaultBrowsingModeControlImpl;
import welredex.visualizer.coreplugins.DefaultPlaybackModeControlImpl;
import welredex.visualizer.coreplugins.FlippingDeselectingModeControl;
import welredex.visualizer.coreplugins.GrowingSelectingModeControl;
import welredex.visualizer.impl.context.ContextInitializationThread;

/**
 * Browsing, selecting, playback and deselecting, driven by time codes through the mode switch of
 * the shipped plugin tree, with the commands arriving at a stand-in audio component.
 */
class TurntableModesTest {

    /** Position where the record stands at rotation 0.5 in playback, with 10 entries on 8 items. */
    private static final float PARKED_POSITION = 26214f;

    @TempDir
    File dir;

    private Fixtures.AudioComponent audioComponent;
    private PluginContext context;
    private TimeCodeListener modeSwitchListener;
    private PluginSwitch modeSwitch;
    /**
     * One instance is reused for every send, so each listener receives the same object with new
     * values.
     */
    private final MsPinkyTimeCode timeCode = new MsPinkyTimeCode();

    @BeforeEach
    void startProgram() throws Exception {
        audioComponent = new Fixtures.AudioComponent();
        ContextInitializationThread tInitThread = Fixtures.startProgram(dir, audioComponent.port);
        context = tInitThread.getContext();
        modeSwitchListener = tInitThread.getPluginManager().getRootPlugin().getTimeCodeListener();
        modeSwitch = (PluginSwitch) modeSwitchListener;
    }

    /**
     * Velocity follows power: above 0.1 the record turns at 1, otherwise it stands. The fraction
     * is always 0.25, which playback carries to the selected item.
     */
    private void sendTimeCode(float pPower, float pPosition) {
        timeCode.setSignalPower(pPower);
        timeCode.setVelocity(pPower > 0.1f ? 1f : 0f);
        timeCode.setAbsolutePosition(pPosition);
        timeCode.setFractionPlayed(0.25f);
        modeSwitchListener.timeCodeUpdated(timeCode);
    }

    /** Keeps sending the same time code, as a turntable does, until the given mode is active. */
    private void holdUntil(Class<?> pMode, float pPower, float pPosition) throws InterruptedException {
        // Gives up after five seconds. The assertion after the loop then reports the mode that was
        // never reached.
        long tEnd = System.currentTimeMillis() + 5000;
        while (!pMode.isInstance(modeSwitch.getActivePlugin()) && System.currentTimeMillis() < tEnd) {
            sendTimeCode(pPower, pPosition);
            Thread.sleep(20);
        }
        assertInstanceOf(pMode, modeSwitch.getActivePlugin());
    }

    /**
     * Fails unless a /loadfile command reaches the audio component within two seconds. Returns its
     * single argument.
     */
    private String nextCommand() throws InterruptedException {
        OSCMessage tMessage = audioComponent.messages.poll(2, TimeUnit.SECONDS);
        assertEquals("/loadfile", tMessage.getAddress());
        return (String) tMessage.getArguments().get(0);
    }

    private List<PlaylistEntry> ringEntries() {
        List<PlaylistEntry> tEntries = new ArrayList<PlaylistEntry>();
        for (RecordItem tItem : context.getRecordItemManager().getRecordItems()) {
            tEntries.add(tItem.getPlaylistEntry());
        }
        return tEntries;
    }

    /** True when the ring holds consecutive playlist entries, one break where it closes. */
    private boolean ringHoldsNeighbours(List<PlaylistEntry> pRing) {
        // indexOf gives -1 for an entry missing from the playlist, which counts as a break. The
        // modulo lets the last playlist entry be followed by the first. For example, with 10
        // entries a ring of 3,4,...,9,0 breaks only from 0 back to 3.
        List<PlaylistEntry> tPlaylist = context.getPlaylistManager().getPlaylist();
        int tBreaks = 0;
        for (int i = 0; i < pRing.size(); i++) {
            int tIndex = tPlaylist.indexOf(pRing.get(i));
            int tNextIndex = tPlaylist.indexOf(pRing.get((i + 1) % pRing.size()));
            if (tNextIndex != (tIndex + 1) % tPlaylist.size()) {
                tBreaks++;
            }
        }
        return tBreaks == 1;
    }

    @Test
    void turningRecordMovesSelectionAndLoadsEntriesAndJumpReloadsTheRing() throws Exception {
        // the first time code may come after the browsing keep-alive expired; turning returns
        sendTimeCode(0.5f, 400f);
        holdUntil(DefaultBrowsingModeControlImpl.class, 0.5f, 400f);
        Set<Integer> tSelectedIndices = new HashSet<Integer>();

        // forward over more than a turn of the ring, in steps below the jump threshold
        for (float tPosition = 800f; tPosition < 60000f; tPosition += 400f) {
            sendTimeCode(0.5f, tPosition);
            assertTrue(context.getRecordItemManager().getSelectedRecordItem().isSelected());
            tSelectedIndices.add(context.getRecordItemManager().getSelectedRecordItemIndex());
        }
        // Eight distinct indices mean every one of the 8 items was selected at some point.
        assertEquals(8, tSelectedIndices.size(), "the selection follows the record round the ring");
        List<PlaylistEntry> tRing = ringEntries();
        assertTrue(ringHoldsNeighbours(tRing), "each next item got the next entry: " + tRing);

        // a jump of half the record reloads every item
        sendTimeCode(0.5f, 20000f);
        assertNotEquals(tRing, ringEntries());
        assertTrue(ringHoldsNeighbours(ringEntries()), "after the jump: " + ringEntries());
    }

    @Test
    void stillRecordPlaysSelectedEntryAndParkingItStopsPlayback() throws Exception {
        // a still record selects; turning it during the transition returns to browsing
        holdUntil(GrowingSelectingModeControl.class, 0f, 20000f);
        holdUntil(DefaultBrowsingModeControlImpl.class, 0.5f, 20000f);

        // A second cycle shows playback can start again after a deselect has stopped it.
        for (int tCycle = 0; tCycle < 2; tCycle++) {
            holdUntil(GrowingSelectingModeControl.class, 0f, 20000f);
            holdUntil(DefaultPlaybackModeControlImpl.class, 0f, 20000f);
            File tSelectedFile = context.getRecordItemManager().getSelectedRecordItem()
                    .getPlaylistEntry().getAudioFile();
            // The load command carries the absolute file URI in its ASCII form.
            assertEquals(tSelectedFile.getAbsoluteFile().toURI().toASCIIString(), nextCommand());

            // parked at rotation 0.5 the playback expires; deselecting stops the audio
            holdUntil(FlippingDeselectingModeControl.class, 0f, PARKED_POSITION);
            // The 0.25 sent with every time code has reached the selected item.
            assertEquals(0.25f, context.getRecordItemManager().getSelectedRecordItem().getFractionPlayed());
            holdUntil(DefaultBrowsingModeControlImpl.class, 0f, PARKED_POSITION);
            assertEquals("file://", nextCommand(), "cycle " + tCycle);
        }
    }
}
