package welredex.visualizer.api.context.playlist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.exceptions.NoPlaylistSelectedException;
import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;

/**
 * Keeps the playlist and a URI-to-index map side by side; both are only replaced together through
 * setPlaylist so lookups match positions.
 */
public abstract class AbstractPlaylistManager implements PlaylistManager {
    private static final Log LOG = LogFactory.getLog(AbstractPlaylistManager.class);

    private List<PlaylistEntry> playlist = new ArrayList<PlaylistEntry>();
    /**
     * Keyed by each entry's audio file URI; if two entries share a file, the later index wins.
     */
    private Map<URI, Integer> playlistIndex = new HashMap<URI, Integer>();
    private String playlistName;

    protected AbstractPlaylistManager() {
    }

    protected AbstractPlaylistManager(List<PlaylistEntry> pPlaylist) {
        setPlaylist(pPlaylist);
    }

    /**
     * Initialize the playlist manager with the given configuration.
     * Subclasses might need to overwrite and implement this method to
     * correctly initialize themselves.
     *
     * @param pCfg Application configuration.
     */
    public void init(Configuration pCfg) throws NoPlaylistSelectedException, PlaylistParserException {

        LOG.info("Initializing playlist manager ...");

        // An I/O error while parsing is logged and passed on as a PlaylistParserException.
        List<PlaylistEntry> tPlaylist = null;

        File tSelectedPlaylistFile = choosePlaylistFile(pCfg);

        if (tSelectedPlaylistFile == null) {
            throw new NoPlaylistSelectedException("No playlist was selected.");
        }

        LOG.info("Parsing playlist from playlist file " + tSelectedPlaylistFile + ".");

        // FileNotFoundException must be caught before IOException because it is a subclass;
        // swapping the order would not compile.
        try {
            tPlaylist = parsePlaylist(tSelectedPlaylistFile);
        } catch(FileNotFoundException e) {
            LOG.error("Could not find selected playlist file " +
                          tSelectedPlaylistFile.getAbsolutePath());
            throw new PlaylistParserException("Could not find selected playlist file " +
                          tSelectedPlaylistFile.getAbsolutePath());
        } catch (IOException e) {
            LOG.error("Could not read from selected playlist file "
                          + tSelectedPlaylistFile.getAbsolutePath(), e);
            throw new PlaylistParserException("Could not read from selected playlist file "
                          + tSelectedPlaylistFile.getAbsolutePath() + ": " + e.getMessage());
        }

        LOG.debug("Found " + tPlaylist.size() + " entries in playlist file " +
                     tSelectedPlaylistFile + ".");

        this.setPlaylist(tPlaylist);

        LOG.info("Finished initializing playlist manager.");
    }

    /**
     * Allow the user to select a playlist file.
     *
     * @return File representing the selected playlist file.
     */
    public abstract File choosePlaylistFile(Configuration pCfg);

    /**
     * Parse the given playlist and store it in memory.
     *
     * @param pFile Playlist file to parse.
     * @return playlist parsed from playlist file.
     * @throws FileNotFoundException if file could not be found.
     * @throws PlaylistParserException in case of any error in parsing logic.
     */
    public abstract List<PlaylistEntry> parsePlaylist(File pFile)
            throws FileNotFoundException, IOException, PlaylistParserException;

    /**
     * Parse the given playlist item and convert it to a PlaylistEntry.
     *
     * @param pPlaylistFile Playlist file for reference.
     * @param pPlaylistEntry Data to parse in playlist entry.
     */
    protected abstract PlaylistEntry parsePlaylistItem(File pPlaylistFile,
                                                       String... pPlaylistEntry);

    /**
     * Set the playlist to use in this application.
     *
     * @param pPlaylist Playlist to use in application.
     */
    public void setPlaylist(List<PlaylistEntry> pPlaylist) {

        // The given list is stored as is, not copied, so later changes by the caller show through
        // getPlaylist but are not reflected in the index.
        playlist = pPlaylist;
        // A fresh map drops URIs from the previous playlist so they can no longer resolve to stale
        // positions.
        playlistIndex = new HashMap<>();

        // Build lookup table for playlist entries
        for (int i = 0; i < pPlaylist.size(); i++) {
            PlaylistEntry tEntry = pPlaylist.get(i);
            // Each entry must have a non-null audio file, otherwise building the index fails.
            URI tFileUri = tEntry.getAudioFile().toURI();
            playlistIndex.put(tFileUri, i);
        }
    }

    /**
     * Retrieve the currently defined playlist.
     *
     * @return Currently defined playlist
     */
    public List<PlaylistEntry> getPlaylist() {
        return playlist;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * Retrieve the currently selected playlist's size.
     *
     * @return Size of current playlist.
     */
    public int getPlaylistSize() {
        return playlist.size();
    }

    /**
     * Retrieve the playlist entry at the given index in current playlist.
     *
     * @param i Index of playlist entry to retrieve.
     * @return Playlist entry at given index
     */
    public PlaylistEntry getPlaylistEntry(int i) {
        return playlist.get(i);
    }

    @Override
    public PlaylistEntry findPlaylistEntry(URI pUri) {
        Integer tIndex = playlistIndex.get(pUri);

        // First possibility: the given URI is indexed as it is.
        if (tIndex != null) {
            return getPlaylistEntry(tIndex);
        }

        // Second possibility: the URI's string, read as a file path, maps to an
        // indexed file URI.
        tIndex = playlistIndex.get(new File(pUri.toString()).toURI());

        if (tIndex != null) {
            return getPlaylistEntry(tIndex);
        }

        // No playlist entry matches this URI.
        return null;
    }
}
