/*
 * Implements PlaylistManager without a real playlist: it keeps only a size, ignores setPlaylist
 * and init, returns null from parsePlaylist, getPlaylist and choosePlaylistFile, and answers every
 * index or URI lookup with one shared entry.
 */
package welredex.visualizer.coreplugins.lib.playingrecorditem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.exceptions.NoPlaylistSelectedException;
import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;

public class EmptyPlaylistManagerImpl implements PlaylistManager {

  private int playlistSize;
  private PlaylistEntry emptyPlaylistEntry;

  public EmptyPlaylistManagerImpl(int pPlaylistSize) {
    playlistSize = pPlaylistSize;
    // The entry is built once on an empty path and shared by both lookup methods, so callers never
    // get null from them.
    emptyPlaylistEntry = new PlaylistEntry(new File(""));
  }

  public int getPlaylistSize() {
    return playlistSize;
  }

  public List<PlaylistEntry> parsePlaylist(File playlistFile)
      throws FileNotFoundException, IOException, PlaylistParserException {
    return null;
  }

  @Override
  public void setPlaylist(List<PlaylistEntry> playlist) {
  }

  public List<PlaylistEntry> getPlaylist() {
    return null;
  }

  @Override
  public void init(Configuration pCfg) throws NoPlaylistSelectedException,
      PlaylistParserException {
  }

  @Override
  public File choosePlaylistFile(Configuration cfg) {
    return null;
  }

  @Override
  public PlaylistEntry getPlaylistEntry(int pIndex) {
    // pIndex is not checked against playlistSize; any index yields the shared entry.
    return emptyPlaylistEntry;
  }

  @Override
  public PlaylistEntry findPlaylistEntry(URI pUri) {
    // Since this never returns null, ArtworkHuePosCloudMapXmlAdapter.unmarshalPlaylistEntry given
    // this manager never builds its own entry.
    return emptyPlaylistEntry;
  }

}
