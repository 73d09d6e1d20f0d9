package welredex.visualizer.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import org.farng.mp3.MP3File;
import org.farng.mp3.id3.FrameBodyAPIC;
import org.farng.mp3.id3.ID3v2_3;
import org.farng.mp3.id3.ID3v2_3Frame;

import com.illposed.osc.MessageSelector;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCMessageEvent;
import com.illposed.osc.transport.OSCPortIn;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.impl.context.ContextInitializationThread;
import welredex.visualizer.impl.context.OscPluginContextImpl;
import welredex.visualizer.impl.context.playlist.ExtM3UPlaylistManagerImpl;

/**
 * What the tests build on: tagged MP3 files, covers, playlists, an applet drawing off-screen with
 * Java2D, and the program started the way VisualizerPApplet starts it.
 */
public final class Fixtures {

    /** Artists, titles and years of the playlist that {@link #playlist} writes. */
    static final String[][] TRACKS = {
        {"Zeta", "Moon", "1999"}, {"Alpha", "Ocean", "1985"}, {"Mono", "Bells", "2001"},
        {"Kilo", "Zenith", "1985"}, {"", "Quiet", ""}, {"Bravo", "Night", "1970"},
        {"Echo", "Amber", "2010"}, {"Delta", "Lights", "1999"}, {"Gamma", "Fields", "1977"},
        {"Omega", "Rain", "2005"}};

    /** Where the hue cloud keeps the hues of the covers. */
    public static final File HUE_CACHE = new File("temp/artwork_hues_cache.xml");

    private Fixtures() {
    }

    /** An applet whose drawing goes to an image, so no display is needed. */
    public static PApplet offscreenApplet(int pWidth, int pHeight) {
        PApplet tApplet = new PApplet();
        // the sketch path (the working directory) is set when a sketch is run; data files need it
        tApplet.sketchPath();
        // The width and height given here should match the configuration, because restartProgram
        // passes the configured screen size.
        drawTo(tApplet, new PGraphicsJava2D(), pWidth, pHeight);
        return tApplet;
    }

    /** Makes pGraphics, drawing to an image, the applet's graphics. */
    public static void drawTo(PApplet pApplet, PGraphicsJava2D pGraphics, int pWidth, int pHeight) {
        pGraphics.setParent(pApplet);
        // The graphics is not primary, and its image is set by hand, so everything drawn lands in
        // the BufferedImage.
        pGraphics.setPrimary(false);
        pGraphics.setSize(pWidth, pHeight);
        pGraphics.image = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_ARGB);
        pApplet.g = pGraphics;
        // a sketch's setup() runs within a frame, where the default colour mode and style are set
        pGraphics.beginDraw();
    }

    public static byte[] jpeg(Color pColor, int pWidth, int pHeight) throws IOException {
        // JPEG stores no alpha, so the image is RGB. Compression means the decoded colour is close
        // to pColor but not exact.
        BufferedImage tImage = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D tGraphics = tImage.createGraphics();
        tGraphics.setColor(pColor);
        tGraphics.fillRect(0, 0, pWidth, pHeight);
        tGraphics.dispose();
        ByteArrayOutputStream tOut = new ByteArrayOutputStream();
        ImageIO.write(tImage, "jpg", tOut);
        return tOut.toByteArray();
    }

    /** An MP3 of silent frames with an ID3v2 tag; a null artist writes no tag, a cover an APIC frame. */
    public static File mp3(File pDir, String pName, String pArtist, String pTitle, String pYear,
                           byte[] pCoverJpeg) throws Exception {
        File tFile = new File(pDir, pName);
        try (FileOutputStream tOut = new FileOutputStream(tFile)) {
            // Twenty identical frames are written, and the tag is added afterwards by the MP3
            // library.
            byte[] tFrame = new byte[417];
            tFrame[0] = (byte) 0xFF;
            tFrame[1] = (byte) 0xFB;
            tFrame[2] = (byte) 0x90;
            for (int i = 0; i < 20; i++) {
                tOut.write(tFrame);
            }
        }
        // An empty artist still writes a tag with an empty artist field; only null skips it.
        if (pArtist != null) {
            MP3File tMp3File = new MP3File(tFile);
            ID3v2_3 tTag = new ID3v2_3();
            tTag.setLeadArtist(pArtist);
            tTag.setSongTitle(pTitle);
            tTag.setAlbumTitle("Album of " + pTitle);
            tTag.setSongGenre("Techno");
            tTag.setYearReleased(pYear);
            if (pCoverJpeg != null) {
                tTag.setFrame(new ID3v2_3Frame(new FrameBodyAPIC((byte) 0, "image/jpeg", (byte) 3, "", pCoverJpeg)));
            }
            tMp3File.setID3v2Tag(tTag);
            tMp3File.save();
        }
        return tFile;
    }

    /** A configuration read from a properties file holding the given "key=value" lines. */
    public static Configuration configuration(File pDir, String... pProperties) throws IOException {
        File tFile = new File(pDir, "welredex.properties");
        // The lines are joined with newlines, so each argument becomes one key. Keys left out keep
        // the Configuration defaults.
        Files.write(tFile.toPath(), String.join("\n", pProperties).getBytes("UTF-8"));
        Configuration tCfg = new Configuration();
        tCfg.loadFromFile(tFile);
        return tCfg;
    }

    /** The ten {@link #TRACKS} as tagged MP3s in an Extended M3U playlist, parsed as the program does. */
    public static PlaylistManager playlist(File pDir) throws Exception {
        File tPlaylistFile = new File(pDir, "mix.m3u");
        try (PrintWriter tOut = new PrintWriter(tPlaylistFile, "UTF-8")) {
            tOut.println("#EXTM3U");
            for (int i = 0; i < TRACKS.length; i++) {
                // Only tracks 0, 3, 6 and 9 get a cover, with hues 0, 0.3, 0.6 and 0.9. Track 0,
                // "Moon", is therefore red, and the rest fall back to the default artwork.
                mp3(pDir, "track" + i + ".mp3", TRACKS[i][0], TRACKS[i][1], TRACKS[i][2],
                        i % 3 == 0 ? jpeg(Color.getHSBColor(i / 10f, 0.8f, 0.7f), 64, 64) : null);
                // Track 4 gives "#EXTINF:100, - Quiet", with no artist before the dash.
                tOut.println("#EXTINF:100," + TRACKS[i][0] + " - " + TRACKS[i][1]);
                // The file names are written relative to the playlist file, so they lie in pDir
                // beside it.
                tOut.println("track" + i + ".mp3");
            }
        }
        ExtM3UPlaylistManagerImpl tPlaylistManager = new ExtM3UPlaylistManagerImpl();
        tPlaylistManager.setPlaylist(tPlaylistManager.parsePlaylist(tPlaylistFile));
        return tPlaylistManager;
    }

    /** A UDP port that nothing listens on right now. */
    public static int freePort() throws IOException {
        // The socket closes on return, so the port is released again. That is why restartProgram
        // still calls findUnoccupiedPorts.
        try (DatagramSocket tSocket = new DatagramSocket(0)) {
            return tSocket.getLocalPort();
        }
    }

    /** Runs the program's start-up after the playlist choice, listening on a free port and sending to pSendingPort. */
    public static ContextInitializationThread startProgram(File pDir, int pSendingPort) throws Exception {
        // the hue cloud keeps the hues of every track it has seen; start without an earlier test's
        HUE_CACHE.delete();
        return restartProgram(pDir, pSendingPort);
    }

    /** Runs the start-up again on the playlist in pDir, keeping the hue cache. */
    public static ContextInitializationThread restartProgram(File pDir, int pSendingPort) throws Exception {
        Configuration tCfg = configuration(pDir, "osc.listeningPort=" + freePort(),
                "osc.sendingPort=" + pSendingPort, "screen.width=400", "screen.height=400");
        tCfg.findUnoccupiedPorts();
        PApplet tApplet = offscreenApplet(tCfg.getScreenWidth(), tCfg.getScreenHeight());
        // The record item, texture and messaging managers start as null, as at program start, and
        // the start-up sets them.
        ContextInitializationThread tInitThread = new ContextInitializationThread(
                new OscPluginContextImpl(tApplet, tCfg, playlist(pDir), null, null, null));
        // run() is called on this thread instead of start(), so the start-up has finished before
        // this returns.
        tInitThread.run();
        return tInitThread;
    }

    /** An OSC server on a free loopback port standing in for the audio component; messages queue up. */
    public static final class AudioComponent {
        public final BlockingQueue<OSCMessage> messages = new LinkedBlockingQueue<OSCMessage>();
        public final int port;

        public AudioComponent() throws IOException {
            port = freePort();
            OSCPortIn tPortIn = new OSCPortIn(port);
            // The selector matches every message, so every address the program sends is queued.
            tPortIn.getDispatcher().addListener(new MessageSelector() {
                public boolean isInfoRequired() {
                    return false;
                }

                public boolean matches(OSCMessageEvent pEvent) {
                    return true;
                }
            }, pEvent -> messages.add(pEvent.getMessage()));
            tPortIn.startListening();
        }
    }
}
