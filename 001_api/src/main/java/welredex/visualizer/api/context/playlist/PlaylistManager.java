package welredex.visualizer.api.context.playlist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.exceptions.NoPlaylistSelectedException;
import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;

/**
 * Playlist managers are responsible for reading and providing playlists.
 */
public interface PlaylistManager {

    /**
     * Initialize the playlist manager with the given configuration.
     * Subclasses might need to overwrite and implement this method to
     * correctly initialize themselves.
     *
     * @param pCfg Application configuration.
     *
     * @throws NoPlaylistSelectedException if manager is not initialized with a valid playlist.
     * @throws PlaylistParserException if playlist file could not be parsed.
     */
    void init(Configuration pCfg) throws NoPlaylistSelectedException, PlaylistParserException;

    /**
     * Allow the user to select a playlist file.
     *
     * @return File representing the selected playlist file.
     */
    File choosePlaylistFile(Configuration pCfg);

    /**
     * Parse the given playlist file and store it in memory.
     *
     * @param pFile Playlist file to parse.
     * @return playlist parsed from playlist file.
     * @throws FileNotFoundException if file could not be found.
     * @throws PlaylistParserException in case of any error in parsing logic.
     */
    List<PlaylistEntry> parsePlaylist(File pFile) throws FileNotFoundException, IOException, PlaylistParserException;

    /**
     * Retrieve the currently defined playlist.
     *
     * @return Currently defined playlist
     */
    List<PlaylistEntry> getPlaylist();

    /**
     * Set the playlist to use in this application.
     * <p/>
     * This method usually is used in combination with
     * choosePlaylistFile and parsePlaylist.
     *
     * @param pPlaylist Playlist to use in application.
     */
    void setPlaylist(List<PlaylistEntry> pPlaylist);

    /**
     * Retrieve the currently selected playlist's size.
     *
     * @return Size of current playlist.
     */
    int getPlaylistSize();

    /**
     * Retrieve the playlist entry at the given index in current playlist.
     *
     * @param i Index of playlist entry to retrieve.
     * @return Playlist entry at given index
     */
    PlaylistEntry getPlaylistEntry(int i);

    /**
     * Return the playlist entry which contains the given URI.
     *
     * @param pUri URI to search playlist entry for.
     *
     * @return PlaylistEntry with the given uri, or null if no such entry exists.
     */
    PlaylistEntry findPlaylistEntry(URI pUri);
}
