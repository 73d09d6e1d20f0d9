package welredex.visualizer.impl.context.playlist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.farng.mp3.MP3File;
import org.farng.mp3.id3.AbstractID3;

import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;

/**
 * Parses M3U playlists. At the minimum, the M3U playlist file must have an entry of a file identifier (i.e. path/URL) for each
 * track in the playlist. Queries the MP3 file's ID3v1 or ID3v2 tag based on the path/URL for meta data about the MP3 file.
 * 
 */
public class ID3ParsingM3UPlaylistManagerImpl extends M3UPlaylistManagerImpl {

  private final static Log LOG = LogFactory.getLog(ID3ParsingM3UPlaylistManagerImpl.class);

  @Override
  public List<PlaylistEntry> parsePlaylist(File pPlaylistFile) throws FileNotFoundException, IOException,
      PlaylistParserException {
    List<PlaylistEntry> tPlaylist = new ArrayList<PlaylistEntry>();
    LineNumberReader tLineNumberReader = new LineNumberReader(new FileReader(pPlaylistFile));
    String tCurrentLine = "";

    try {
      // Treat any regular line as file entry for each track
      while ((tCurrentLine = tLineNumberReader.readLine()) != null) {
        if (isBlankOrComment(tCurrentLine)) {
          continue;
        }
        PlaylistEntry tParsedPlaylistEntry = this.parsePlaylistItem(pPlaylistFile.getParentFile(), true,
            tCurrentLine);
        tPlaylist.add(tParsedPlaylistEntry);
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
   * @param pReadFromID3Tags
   *          Indicates whether the parser should read existing ID3 version 1 or 2 tag data of the MP3 file referenced by the
   *          M3U file, or not.
   * @param pLinesToParse
   *          The <code>String</code>s that should be parsed according to the specific M3U flavor. Exactly one line is
   *          expected; otherwise no entry is created.
   * @return A <code>PlaylistEntry</code> optionally populated with ID3 meta data from the MP3 file
   */
  protected PlaylistEntry parsePlaylistItem(File pReferenceDirectory, boolean pReadFromID3Tags,
      String... pLinesToParse) {
    PlaylistEntry tPlaylistEntry = null;

    // Exactly one line is expected. With any other count the entry stays null.
    if (pLinesToParse != null && pLinesToParse.length == 1) {
      String tAudioFilePath = pLinesToParse[0];
      // The base class resolves the path and sets the file name as the artist name, so ID3 values
      // only replace that default.
      tPlaylistEntry = super.parsePlaylistItem(pReferenceDirectory, tAudioFilePath);
    }

    if (pReadFromID3Tags) {
      this.fillMetaDataFromId3Tags(tPlaylistEntry);
    }

    return tPlaylistEntry;
  }

  public void fillMetaDataFromId3Tags(PlaylistEntry pPlaylistEntry) {
    File tAudioFile = pPlaylistEntry.getAudioFile();

    // Unreadable or zero-length files are not opened, and the entry keeps its file-name-derived
    // data.
    if (tAudioFile.canRead() && tAudioFile.length() > 0) {
      MP3File mp3File = null;
      try {
        // A parse failure is only logged, leaving mp3File null, so no tag values are applied.
        mp3File = new MP3File(tAudioFile);
      }
      catch (Exception e) {
        LOG.warn("Error parsing mp3 data of mp3 file " +
            pPlaylistEntry.getAudioFile() + ": " + e.getMessage());
      }
      AbstractID3 tId3 = null;

      if (mp3File != null) {
        // ID3v2 is preferred when a file has both tag versions.
        if (mp3File.hasID3v2Tag()) {
          LOG.info("Reading ID3v2 tags from " + tAudioFile);
          tId3 = mp3File.getID3v2Tag();
        }
        else if (mp3File.hasID3v1Tag()) {
          LOG.info("Reading ID3v1 tags from " + tAudioFile);
          tId3 = mp3File.getID3v1Tag();
        }
      }

      if (tId3 != null) {
        String tArtistName = tId3.getLeadArtist();
        String tSongTitle = tId3.getSongTitle();
        String tAlbumTitle = tId3.getAlbumTitle();
        String tSongGenre = tId3.getSongGenre();
        String tYearReleased = tId3.getYearReleased();

        // Overwrite previously parsed meta data if present
        if (tArtistName != null && tArtistName.length() > 0) {
          // Null or empty tag values never overwrite existing metadata.
          pPlaylistEntry.setArtistName(tArtistName);
        }
        if (tSongTitle != null && tSongTitle.length() > 0) {
          pPlaylistEntry.setSongTitle(tSongTitle);
        }
        if (tAlbumTitle != null && tAlbumTitle.length() > 0) {
          pPlaylistEntry.setAlbumTitle(tAlbumTitle);
        }
        if (tSongGenre != null && tSongGenre.length() > 0) {
          pPlaylistEntry.setSongGenre(tSongGenre);
        }
        if (tYearReleased != null && tYearReleased.length() > 0) {
          try {
            // The year must be plain integer text such as "1999". Text like "1999-05" fails, is
            // logged, and leaves the year unset.
            pPlaylistEntry.setYearReleased(Integer.parseInt(tYearReleased));
          }
          catch (NumberFormatException e) {
            LOG.warn("MP3 File " + tAudioFile + " has invalid release year tag");
          }
        }
      }
    }
  }
}
