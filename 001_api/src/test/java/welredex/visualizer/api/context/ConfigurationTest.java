/*
 * Tests Configuration against properties files written into a temporary directory. The first test
 * checks that keys in the file replace defaults while absent keys keep them. The second holds a
 * UDP port open and checks that findUnoccupiedPorts moves both ports up by the same amount.
 */
package welredex.visualizer.api.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    @TempDir
    File dir;

    @Test
    void fileValuesOverrideDefaultsAndMissingKeysKeepThem() throws Exception {
        File tFile = new File(dir, "welredex.properties");
        // The spaces around "=" in "screen.height = 600" check that such keys are still found and
        // parsed.
        Files.write(tFile.toPath(), ("osc.listeningPort=4001\nscreen.height = 600\n"
                + "iTunes.parsingEnabled=true\nplayback.scaleFactor=0.75\nplaylist.directory=lists\n").getBytes());
        Configuration tCfg = new Configuration();
        tCfg.loadFromFile(tFile);

        assertEquals(4001, tCfg.getListeningPort());
        assertEquals(600, tCfg.getScreenHeight());
        assertTrue(tCfg.isITunesParsingEnabled());
        assertEquals(0.75f, tCfg.getPlaybackScaleFactor());
        // File equality compares paths, so "lists" matches without being resolved to an absolute
        // path.
        assertEquals(new File("lists"), tCfg.getDefaultPlaylistDirectory());
        // left out: the defaults stay
        Configuration tDefaults = new Configuration();
        // Comparing against a fresh Configuration checks that the defaults were kept without
        // restating their values.
        assertEquals(tDefaults.getSendingPort(), tCfg.getSendingPort());
        assertEquals(tDefaults.getScreenWidth(), tCfg.getScreenWidth());
        assertEquals(8, tCfg.getItemCount());
        assertFalse(tCfg.isFullScreenEnabled());
    }

    @Test
    void occupiedListeningPortMovesBothPortsUp() throws Exception {
        // Port 0 lets the system pick a free port; the socket stays open for the whole block, so
        // that port stays occupied while findUnoccupiedPorts runs.
        try (DatagramSocket tOccupied = new DatagramSocket(0)) {
            int tPort = tOccupied.getLocalPort();
            File tFile = new File(dir, "welredex.properties");
            Files.write(tFile.toPath(), ("osc.listeningPort=" + tPort + "\nosc.sendingPort=" + (tPort + 1000)).getBytes());
            Configuration tCfg = new Configuration();
            tCfg.loadFromFile(tFile);

            tCfg.findUnoccupiedPorts();

            int tShift = tCfg.getListeningPort() - tPort;
            assertTrue(tShift > 0);
            // The sending port, set 1000 above, must have moved by the same shift as the listening
            // port.
            assertEquals(tPort + 1000 + tShift, tCfg.getSendingPort());
            // The constructor throws if the chosen listening port cannot be bound, which fails the
            // test.
            new DatagramSocket(tCfg.getListeningPort()).close();
        }
    }
}
