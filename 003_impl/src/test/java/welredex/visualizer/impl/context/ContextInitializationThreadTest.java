/*
 * Starts the whole program on a temporary directory and checks it from outside over loopback OSC.
 * A turntable-side sender posts time-code messages to the configured listening port. Because
 * reception happens on another thread, the test polls the browsing controller and the publisher
 * until the values arrive. Commands sent through the messaging manager are then read back from the
 * audio component fixture's queue. A second test builds the context by hand with a configuration
 * that cannot start, and checks that the thread ends with a failure message.
 */
package welredex.visualizer.impl.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.transport.OSCPortOut;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.context.messaging.TimeCodePublisher;
import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.plugin.container.AbstractModeController;
import welredex.visualizer.impl.Fixtures;
import welredex.visualizer.impl.context.messaging.OscReceivingTimeCodePublisherImpl;

/**
 * Start-up after the playlist choice: the managers, the plugin tree and the OSC server, with time
 * code coming in from and commands going out to the audio component over loopback.
 */
class ContextInitializationThreadTest {

    @TempDir
    File dir;

    /**
     * Polls every 10 ms for up to 3 seconds and returns silently on timeout, so the assertions
     * after each call, not this helper, report a value that never arrived.
     */
    private static void await(BooleanSupplier pCondition) throws InterruptedException {
        long tEnd = System.currentTimeMillis() + 3000;
        while (!pCondition.getAsBoolean() && System.currentTimeMillis() < tEnd) {
            Thread.sleep(10);
        }
    }

    @Test
    void startedProgramTakesTimeCodeOverOscAndSendsCommands() throws Exception {
        Fixtures.AudioComponent tAudioComponent = new Fixtures.AudioComponent();
        ContextInitializationThread tInitThread = Fixtures.startProgram(dir, tAudioComponent.port);
        PluginContext tContext = tInitThread.getContext();
        // These assertions expect start-up to be complete by the time the fixture returns the
        // thread, with the progress message at its final text.
        assertTrue(tInitThread.isFinished());
        assertEquals("DONE.", tInitThread.getProgressMessage());
        assertEquals(8, tContext.getRecordItemManager().getRecordItemCount());
        TimeCodePublisher tPublisher = tInitThread.getTimeCodePublisher();
        // No OSC message has been sent yet, so the publisher must report no time code; this is the
        // baseline for the check after the first send.
        assertFalse(tPublisher.hasTimeCode());
        AbstractModeController tBrowsing = (AbstractModeController) tInitThread.getPluginManager()
                .getPlugin("DefaultBrowsingModeControlImpl");

        // Sends to the listening port read from the program's own configuration, so the message
        // reaches the program's OSC server.
        OSCPortOut tTurntable = new OSCPortOut(InetAddress.getLoopbackAddress(),
                tContext.getCfg().getListeningPort());
        // Taken before the first send, so the extrapolation bound below covers all the time since
        // any update.
        long tStart = System.currentTimeMillis();
        // The four floats are signal power, velocity, absolute position and fraction played, in
        // the order the assertions below read them back.
        tTurntable.send(new OSCMessage("/welredex_timecode", Arrays.asList(0.5f, 1.0f, 1200f, 0.1f)));
        await(() -> tBrowsing.getTimeCode() != null);
        // the browsing controller, bound first, gets the interpolated time code
        TimeCode tTimeCode = tBrowsing.getTimeCode();
        assertTrue(tPublisher.hasTimeCode());
        assertEquals(0.5f, tTimeCode.getSignalPower());
        assertEquals(1.0f, tTimeCode.getVelocity());
        assertEquals(1200f, tTimeCode.getAbsolutePosition());
        assertEquals(0.1f, tTimeCode.getFractionPlayed());

        // the single-value addresses change one value each
        tTurntable.send(new OSCMessage("/welredex_power", Arrays.asList(0.25f)));
        // Reads the publisher's own received time code; the single-value message changes only the
        // power, so velocity keeps the 1.0 from the earlier full message.
        TimeCode tReceived = ((OscReceivingTimeCodePublisherImpl) tPublisher).getTimeCode();
        await(() -> tReceived.getSignalPower() == 0.25f);
        assertEquals(0.25f, tReceived.getSignalPower());
        assertEquals(1.0f, tReceived.getVelocity());

        // a small step is extrapolated by velocity over the time since an earlier update
        // (factor 1.0 * 18 * 8 items / 10 entries)
        tTurntable.send(new OSCMessage("/welredex_timecode", Arrays.asList(0.25f, 1.0f, 1210f, 0.1f)));
        // Waits until the browsing controller's copy moves off 1200; the new value need not be
        // 1210, because it is interpolated.
        await(() -> tTimeCode.getAbsolutePosition() != 1200f);
        // The upper bound is 1200 plus 14.4 position units per elapsed millisecond; for example,
        // 100 ms after the start allows up to 2640.
        float tMaximum = 1200f + (System.currentTimeMillis() - tStart) * 14.4f;
        assertTrue(tTimeCode.getAbsolutePosition() >= 1200f && tTimeCode.getAbsolutePosition() <= tMaximum,
                tTimeCode.getAbsolutePosition() + " not in 1200.." + tMaximum);
        // The sender is closed once the time-code checks end; the rest of the test goes the other
        // way, out to the audio component.
        tTurntable.close();

        // Goes out over OSC to the audio component fixture, whose queue is polled for up to 2
        // seconds; the address and the single string argument must arrive unchanged.
        tContext.getMessagingManager().sendStringMessage("/loadfile", "file:/music/a.mp3");
        OSCMessage tCommand = tAudioComponent.messages.poll(2, TimeUnit.SECONDS);
        assertEquals("/loadfile", tCommand.getAddress());
        assertEquals(Arrays.asList("file:/music/a.mp3"), tCommand.getArguments());
    }

    @Test
    void failingStartUpIsReportedAndEnds() throws Exception {
        // more record items than playlist entries
        Configuration tCfg = Fixtures.configuration(dir, "recordItems.count=12", "osc.listeningPort=" + Fixtures.freePort());
        // Built directly, without Fixtures.startProgram, so the thread can be started, joined and
        // inspected after its failure.
        ContextInitializationThread tInitThread = new ContextInitializationThread(new OscPluginContextImpl(
                Fixtures.offscreenApplet(400, 400), tCfg, Fixtures.playlist(dir), null, null, null));
        tInitThread.start();
        // The join waits at most 5 seconds; the thread must then be neither in progress nor
        // finished, which tells a failure apart from a slow start.
        tInitThread.join(5000);
        assertFalse(tInitThread.isInProgress() || tInitThread.isFinished());
        assertTrue(tInitThread.getProgressMessage().startsWith("Initialization failed: "), tInitThread.getProgressMessage());
    }
}
