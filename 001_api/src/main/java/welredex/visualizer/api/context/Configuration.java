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
        Properties tProperties = new Properties();
        try (InputStream tIn = new FileInputStream(pFile)) {
            tProperties.load(tIn);
        }

        listeningPort = Integer.parseInt(tProperties.getProperty("osc.listeningPort", "" + listeningPort).trim());
        sendingPort = Integer.parseInt(tProperties.getProperty("osc.sendingPort", "" + sendingPort).trim());
        fullScreenEnabled = Boolean.parseBoolean(tProperties.getProperty("screen.fullScreen", "" + fullScreenEnabled).trim());
        screenWidth = Integer.parseInt(tProperties.getProperty("screen.width", "" + screenWidth).trim());
        screenHeight = Integer.parseInt(tProperties.getProperty("screen.height", "" + screenHeight).trim());
        standardFont = tProperties.getProperty("font.standard", standardFont).trim();
        debugFont = tProperties.getProperty("font.debug", debugFont).trim();
        maximumFrameRate = Integer.parseInt(tProperties.getProperty("screen.maximumFrameRate", "" + maximumFrameRate).trim());
        itemCount = Integer.parseInt(tProperties.getProperty("recordItems.count", "" + itemCount).trim());
        velocityFactor = Float.parseFloat(tProperties.getProperty("timecode.velocityFactor", "" + velocityFactor).trim());
        defaultArtworkFile = new File(tProperties.getProperty("artwork.defaultFile", defaultArtworkFile.getPath()).trim());
        textureCacheSize = Integer.parseInt(tProperties.getProperty("artwork.textureCacheSize", "" + textureCacheSize).trim());
        defaultPlaylistDirectory = new File(tProperties.getProperty("playlist.directory", defaultPlaylistDirectory.getPath()).trim());
        iTunesParsingEnabled = Boolean.parseBoolean(tProperties.getProperty("iTunes.parsingEnabled", "" + iTunesParsingEnabled).trim());
        iTunesMusicLibrary = new File(tProperties.getProperty("iTunes.musicLibrary", iTunesMusicLibrary.getPath()).trim());
        iTunesToM3UStylesheetFile = new File(tProperties.getProperty("iTunes.toM3UStylesheet", iTunesToM3UStylesheetFile.getPath()).trim());
        playbackScaleFactor = Float.parseFloat(tProperties.getProperty("playback.scaleFactor", "" + playbackScaleFactor).trim());
    }

    /**
     * While the listening port is bound by another program on this machine, move both ports up
     * by one.
     */
    public void findUnoccupiedPorts() {
        while (listeningPort < 65535 && !isPortFree(listeningPort)) {
            LOG.warn("Listening port " + listeningPort + " is occupied, trying " + (listeningPort + 1) + ".");
            listeningPort++;
            sendingPort++;
        }
        LOG.info("Listening on port " + listeningPort + ", sending to port " + sendingPort + ".");
    }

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
