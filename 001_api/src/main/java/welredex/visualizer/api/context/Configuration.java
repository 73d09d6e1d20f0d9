/*
 * Holds the visualizer's settings as fields with built-in defaults, and loadFromFile overwrites
 * them with any keys found in a properties file. Each value is turned to text, looked up and
 * parsed back, so a key the file leaves out round-trips its current value unchanged.
 * findUnoccupiedPorts can then be called after loading: it probes the listening UDP port and
 * shifts both ports together until that port can be bound.
 */
package welredex.visualizer.api.context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The visualizer's settings, read from a properties file. Every value has a default, so the
 * program also runs when the file is missing or leaves a key out.
 */
public class Configuration {

    private static final Log LOG = LogFactory.getLog(Configuration.class);

    /**
     * The listening and sending ports start one apart, and findUnoccupiedPorts moves them in step,
     * so whatever gap the file sets between them is kept.
     */
    private int listeningPort = 3001;
    private int sendingPort = 3002;
    private boolean fullScreenEnabled = false;
    private int screenWidth = 1024;
    private int screenHeight = 768;
    private String standardFont = "standard_font.vlw";
    private String debugFont = "debug_font.vlw";
    private int maximumFrameRate = 30;
    private int itemCount = 8;
    private float velocityFactor = 1.0f;
    /**
     * Relative paths like this one are resolved against the working directory when the file is
     * opened, not when it is configured.
     */
    private File defaultArtworkFile = new File("conf/default_artwork.png");
    private int textureCacheSize = 64;
    private File defaultPlaylistDirectory = new File("playlists");
    private boolean iTunesParsingEnabled = false;
    private File iTunesMusicLibrary = new File("conf/iTunes Music Library.xml");
    private File iTunesToM3UStylesheetFile = new File("conf/itunes_to_m3u.xsl");
    private float playbackScaleFactor = 0.5f;

    /**
     * Read the settings from the given properties file; keys it leaves out keep their values.
     */
    public void loadFromFile(File pFile) throws FileNotFoundException, IOException {
        // The whole file is read before any field changes, so a missing file throws
        // FileNotFoundException with every setting untouched. A value that fails to parse throws
        // part way through, leaving the fields above it already updated.
        Properties tProperties = new Properties();
        try (InputStream tIn = new FileInputStream(pFile)) {
            tProperties.load(tIn);
        }

        // When the key is absent, the default comes back as text and is parsed again: 3001 becomes
        // "3001" and then 3001.
        listeningPort = Integer.parseInt(value(tProperties, "osc.listeningPort", listeningPort));
        sendingPort = Integer.parseInt(value(tProperties, "osc.sendingPort", sendingPort));
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // such as "yes", gives false.
        fullScreenEnabled = Boolean.parseBoolean(value(tProperties, "screen.fullScreen", fullScreenEnabled));
        screenWidth = Integer.parseInt(value(tProperties, "screen.width", screenWidth));
        screenHeight = Integer.parseInt(value(tProperties, "screen.height", screenHeight));
        standardFont = value(tProperties, "font.standard", standardFont);
        debugFont = value(tProperties, "font.debug", debugFont);
        maximumFrameRate = Integer.parseInt(value(tProperties, "screen.maximumFrameRate", maximumFrameRate));
        itemCount = Integer.parseInt(value(tProperties, "recordItems.count", itemCount));
        velocityFactor = Float.parseFloat(value(tProperties, "timecode.velocityFactor", velocityFactor));
        // A File default passes through String.valueOf, which gives its path, so an absent key
        // rebuilds an equal File.
        defaultArtworkFile = new File(value(tProperties, "artwork.defaultFile", defaultArtworkFile));
        textureCacheSize = Integer.parseInt(value(tProperties, "artwork.textureCacheSize", textureCacheSize));
        defaultPlaylistDirectory = new File(value(tProperties, "playlist.directory", defaultPlaylistDirectory));
        iTunesParsingEnabled = Boolean.parseBoolean(value(tProperties, "iTunes.parsingEnabled", iTunesParsingEnabled));
        iTunesMusicLibrary = new File(value(tProperties, "iTunes.musicLibrary", iTunesMusicLibrary));
        iTunesToM3UStylesheetFile = new File(value(tProperties, "iTunes.toM3UStylesheet", iTunesToM3UStylesheetFile));
        playbackScaleFactor = Float.parseFloat(value(tProperties, "playback.scaleFactor", playbackScaleFactor));
    }

    /**
     * trim strips whitespace that Properties keeps at the end of a value, so "screen.width=800 "
     * still parses as 800 instead of throwing NumberFormatException.
     */
    private static String value(Properties pProperties, String pKey, Object pDefault) {
        return pProperties.getProperty(pKey, String.valueOf(pDefault)).trim();
    }

    /**
     * While the listening port is bound by another program on this machine, move both ports up
     * by one.
     */
    public void findUnoccupiedPorts() {
        // Only the listening port is probed; the sending port just follows. If 3001 is busy and
        // 3002 is free, the loop ends with listening 3002 and sending 3003. The bound stops the
        // loop at 65535 without probing that last port.
        while (listeningPort < 65535 && !isPortFree(listeningPort)) {
            LOG.warn("Listening port " + listeningPort + " is occupied, trying " + (listeningPort + 1) + ".");
            listeningPort++;
            sendingPort++;
        }
        LOG.info("Listening on port " + listeningPort + ", sending to port " + sendingPort + ".");
    }

    /**
     * Binds a UDP socket on the port for all local addresses and closes it right away through
     * try-with-resources. A result of true only means the port was free at that instant.
     * SocketException, including the bind failure, counts as occupied.
     */
    private static boolean isPortFree(int pPort) {
        try (DatagramSocket tSocket = new DatagramSocket(pPort)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    public int getListeningPort() {
        return listeningPort;
    }

    public int getSendingPort() {
        return sendingPort;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getStandardFont() {
        return standardFont;
    }

    public String getDebugFont() {
        return debugFont;
    }

    public int getMaximumFrameRate() {
        return maximumFrameRate;
    }

    public int getItemCount() {
        return itemCount;
    }

    public float getVelocityFactor() {
        return velocityFactor;
    }

    public File getDefaultArtworkFile() {
        return defaultArtworkFile;
    }

    public int getTextureCacheSize() {
        return textureCacheSize;
    }

    public File getDefaultPlaylistDirectory() {
        return defaultPlaylistDirectory;
    }

    public boolean isITunesParsingEnabled() {
        return iTunesParsingEnabled;
    }

    public File getITunesMusicLibrary() {
        return iTunesMusicLibrary;
    }

    public File getITunesToM3UStylesheetFile() {
        return iTunesToM3UStylesheetFile;
    }

    public float getPlaybackScaleFactor() {
        return playbackScaleFactor;
    }
}
