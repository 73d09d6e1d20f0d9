package welredex.visualizer.impl.context.playlist;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.playlist.AbstractPlaylistManager;
import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;

/**
 * A simple and plain M3U playlist parser that only uses the file name of each entry as its display name.
 * 
 */
public class M3UPlaylistManagerImpl extends AbstractPlaylistManager {

  private static final Log LOG = LogFactory.getLog(M3UPlaylistManagerImpl.class);

  /**
   * File paths may be relative to the directory the M3U file resides in (i.e. the "pReferenceDirectory"), or any more global URL
   * which may be a fully qualified file URL (opposed to it being a "http" remote URL). This method attempts to resolve any given
   * reference to a the referenced file: If an absolute file path is given, thefile is resolved by this path. If the path is just
   * relative, the file is resolved based on the "pReferenceDirectory". <code>File.exists()</code> is used to check whether the
   * file references exists or not. If it doesn't, the <code>String</code> is assumed to be a URI that may specify a fiel in the
   * local file system.
   * 
   * @param pReferenceDirectory
   *          The directory that the M3U file that the given <code>String</code>s are read from reside in
   * @param pFileReference
   *          A path or URI of the referenced file
   * @return A handle to the File that was referenced by the line parsed
   */
  private static File resolveToFile(File pReferenceDirectory, String pFileReference) {
    // Example: "music/a.mp3" with reference directory /pl resolves to /pl/music/a.mp3. A path
    // starting with a backslash is taken as rooted and not joined to the directory.
    File tAudioFile = new File(pFileReference);

    // If we have a relative path, we resolve the referenced file based on the the given reference directory
    if (!tAudioFile.isAbsolute() && !tAudioFile.getPath().startsWith("\\")) {
      tAudioFile = new File(pReferenceDirectory, pFileReference);
    }

    // If this audio file doesn't seem to exist, we assume a URI that may specify a file to load from the local file system
    if (!tAudioFile.exists()) {
      // Only a path that does not exist is retried as a URI. A non-file scheme such as http keeps
      // the nonexistent local File.
      URI tUri;
      try {
        tUri = new URI(pFileReference);
        // Try to construct a File from it if we have a file URI
        if (tUri.getScheme() != null && tUri.getScheme().equals("file")) {
          // Drop the authority part, as a File can only be built from a file URI without one
          if (tUri.getAuthority() != null) {
            tUri = new URI(tUri.getScheme() + ":" + tUri.getRawPath());
          }
          // File(URI) throws IllegalArgumentException for an opaque file URI or one with a query
          // or fragment; it is caught below like a URISyntaxException.
          tAudioFile = new File(tUri);
        }
      }
      catch (URISyntaxException | IllegalArgumentException e) {
        // On a syntax error the unresolved File from the path attempt is returned.
        LOG.warn("File reference " + pFileReference + " could not be resolved to a path or local file URI");
      }
    }

    return tAudioFile;
  }

  /**
   * Blank lines and '#' comment or header lines name no track.
   */
  protected static boolean isBlankOrComment(String pLine) {
    return pLine.trim().length() == 0 || pLine.startsWith("#");
  }

  public List<PlaylistEntry> parsePlaylist(File pPlaylistFile) throws FileNotFoundException, IOException,
    PlaylistParserException {
    // The playlist name is the file name including its extension.
    this.setPlaylistName(pPlaylistFile.getName());

    List<PlaylistEntry> tPlaylist = new ArrayList<PlaylistEntry>();
    LineNumberReader tLineNumberReader = new LineNumberReader(new FileReader(pPlaylistFile));
    String tCurrentLine = "";

    try {
      // Treat any regular line as file entry for each track
      while ((tCurrentLine = tLineNumberReader.readLine()) != null) {
        if (isBlankOrComment(tCurrentLine)) {
          continue;
        }
        PlaylistEntry tPlaylistEntry = this.parsePlaylistItem(pPlaylistFile.getParentFile(), tCurrentLine);
        tPlaylist.add(tPlaylistEntry);
      }
    }
    finally {
      tLineNumberReader.close();
    }

    return tPlaylist;
  }

  /**
   * Parses a single line of the given M3U playlist, and resolves a track's path to a file reference
   * 
   * @param pReferenceDirectory
   *          Directory that relative file paths shall be resolved against, if necessary
   * @param pLinesToParse
   *          One line of the playlist file that only contains a file identifier (i.e. relative/absolute path/URL)
   * @return A <code>PlaylistEntry</code> populated only with the display name based on the file identifier passed
   */
  protected PlaylistEntry parsePlaylistItem(File pReferenceDirectory, String... pLinesToParse) {
    PlaylistEntry tPlaylistEntry = null;

    // With any line count other than one, null is returned.
    if (pLinesToParse != null && pLinesToParse.length == 1) {
      File tAudioFile = resolveToFile(pReferenceDirectory, pLinesToParse[0]);

      // Lacking any other info on artists we pass the file name as the artist name
      String tArtistName = tAudioFile.getName();
      // The file name, e.g. "track01.mp3", is stored as the artist name.
      tPlaylistEntry = new PlaylistEntry(tAudioFile);
      tPlaylistEntry.setArtistName(tArtistName);
    }

    return tPlaylistEntry;
  }

  public File choosePlaylistFile(Configuration pCfg) {
    File[] tPlaylistFiles = new File[0];
    // Crawl the directory for the playlists
    if (pCfg.getDefaultPlaylistDirectory().canRead()) {
      tPlaylistFiles = pCfg.getDefaultPlaylistDirectory().listFiles(new FileFilter() {
        public boolean accept(File pathname) {
          // The match is case-sensitive, so ".M3U" files are not listed.
          return pathname.getName().endsWith(".m3u");
        }
      });
    }

    if (tPlaylistFiles.length == 0) {
      LOG.error("No playlists found in directory " + pCfg.getDefaultPlaylistDirectory().getAbsolutePath() + ". " +
        "Quitting ...");
      // An unreadable directory leaves the list empty and also ends up here. The exit status is 0.
      System.exit(0);
    }

    // Simple playlist file picker (hack this is)
    File selectedPlaylistFile = (File) JOptionPane.showInputDialog(null,
      "Select one of these playlists", "Playlist Selection for welredex",
      JOptionPane.INFORMATION_MESSAGE, null,
      tPlaylistFiles, tPlaylistFiles[0]);

    // Null when the dialog is cancelled or closed.
    return selectedPlaylistFile;
  }
}
