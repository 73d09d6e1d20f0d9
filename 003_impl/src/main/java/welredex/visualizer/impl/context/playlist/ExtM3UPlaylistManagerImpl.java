package welredex.visualizer.impl.context.playlist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import welredex.visualizer.api.exceptions.PlaylistParserException;
import welredex.visualizer.api.model.PlaylistEntry;

public class ExtM3UPlaylistManagerImpl extends ID3ParsingM3UPlaylistManagerImpl {

  public static final boolean  UPDATE_PLAYLIST_FILE_BY_DEFAULT = false;
  public static final boolean  ALWAYS_READ_FROM_ID3_TAGS       = true;

  private static final String  EXTM3U_HEADER                   = "#EXTM3U";

  private static final String  EXTINF_HEADER                   = "#EXTINF:";
  /**
   * Example: "#EXTINF:215,Artist - Title" becomes "Artist - Title". The leading "-*" also accepts
   * "#EXTINF:-1,".
   */
  private static final String  EXTINF_PREFIX_REGEX             = EXTINF_HEADER + "-*(\\d)+,";
  private static final String  SPLIT_ARTIST_AND_SONG_REGEX     = " - ";

  boolean                      playlistUpdateEnabled;

  public ExtM3UPlaylistManagerImpl() {
    this(UPDATE_PLAYLIST_FILE_BY_DEFAULT);
  }

  public ExtM3UPlaylistManagerImpl(boolean pPlaylistUpdateEnabled) {
    this.playlistUpdateEnabled = pPlaylistUpdateEnabled;
  }

  @Override
  public List<PlaylistEntry> parsePlaylist(File pPlaylistFile) throws FileNotFoundException,
      IOException, PlaylistParserException {
    List<PlaylistEntry> tPlaylist = new ArrayList<PlaylistEntry>();

    LineNumberReader tLineNumberReader = new LineNumberReader(new FileReader(pPlaylistFile));
    // Blank lines and '#' lines other than the header are skipped. If a non-comment line comes
    // first, or the file ends, the header check below fails and the whole file is re-read by the
    // plain ID3 parser.
    String tCurrentLine = "";

    try {
      // Start at the EXTM3U header, skipping commented and empty lines
      while ((tCurrentLine = tLineNumberReader.readLine()) != null
          && (tCurrentLine.startsWith("#") && !tCurrentLine.equals(EXTM3U_HEADER)
          || tCurrentLine.trim().length() == 0)) {
        // skip
      }

      // Make sure we've skipped right down to the beginning of the EXTM3U file header
      if (tCurrentLine != null && tCurrentLine.equals(EXTM3U_HEADER)) {
        // Each #EXTINF line consumes the following line as its path. Every other line that is
        // neither blank nor a '#' line becomes an entry of its own.
        while ((tCurrentLine = tLineNumberReader.readLine()) != null) {
          // Blank lines and '#' lines other than #EXTINF are no entries.
          if (isBlankOrComment(tCurrentLine) && !tCurrentLine.startsWith(EXTINF_HEADER)) {
            continue;
          }
          PlaylistEntry tParsedPlaylistEntry = null;
          if (tCurrentLine.startsWith(EXTINF_HEADER)) {
            String tSubsequentLine = tLineNumberReader.readLine();
            tParsedPlaylistEntry = this.parsePlaylistItem(pPlaylistFile.getParentFile(), ALWAYS_READ_FROM_ID3_TAGS,
                tCurrentLine, tSubsequentLine);
          }
          else {
            tParsedPlaylistEntry = super.parsePlaylistItem(pPlaylistFile.getParentFile(), ALWAYS_READ_FROM_ID3_TAGS,
                tCurrentLine);
          }

          tPlaylist.add(tParsedPlaylistEntry);
        }
      }
      else {
        // Fall back to basic ID3 parsing
        tPlaylist = super.parsePlaylist(pPlaylistFile);
      }
    }
    finally {
      // The fallback path opens its own reader, so this one is closed in both branches.
      tLineNumberReader.close();
    }

    // Write the parsed playlist back to the file, overwriting old content
    if (this.playlistUpdateEnabled) {
      // Only when enabled (off by default): the file is truncated and rewritten as the header plus
      // one toM3uExtInfString line per parsed entry.
      FileWriter tFileWriter = new FileWriter(pPlaylistFile, false);
      // write header
      tFileWriter.write((EXTM3U_HEADER + "\n").toCharArray());

      // write Extended M3U playlist items
      for (PlaylistEntry tPlaylistEntry : tPlaylist) {
        tFileWriter.write((tPlaylistEntry.toM3uExtInfString() + "\n").toCharArray());
      }
      tFileWriter.flush();
      tFileWriter.close();
    }

    return tPlaylist;
  }

  @Override
  protected PlaylistEntry parsePlaylistItem(File pReferenceDirectory, boolean pReadFromId3Tags, String... pLinesToParse) {
    PlaylistEntry tPlaylistEntry = null;

    // Two lines are a well-formed Extended M3U entry
    if (pLinesToParse != null && pLinesToParse.length == 2) {
      // ID3 data is read first so that the EXTINF artist and title can override it.
      final String tExtInfMetaData = pLinesToParse[0];
      final String tAudioFilePath = pLinesToParse[1];
      // Parser configures local path, parses ID3 metadata
      tPlaylistEntry = super.parsePlaylistItem(pReferenceDirectory, pReadFromId3Tags, tAudioFilePath);
      // Extended M3U metadata overwrites previously parsed metadata, if present
      this.fillMetaDataFromExtInf(tPlaylistEntry, tExtInfMetaData);
    }
    else {
      // M3U that does not conform to Extended M3U scheme. Fall back to plain M3U entry.
      tPlaylistEntry = super.parsePlaylistItem(pReferenceDirectory, pReadFromId3Tags, pLinesToParse);
    }

    return tPlaylistEntry;
  }

  private void fillMetaDataFromExtInf(PlaylistEntry pPlaylistEntry, String pExtInfMetaData) {
    String tArtistName = "";
    String tSongTitle = "";

    // TODO currently only the specific format of "#EXTINF:<seconds>,<artist> - <title>" is supported. Create an EXTINF object
    // that resumes different data than just artist and title. Do proper EXTINF line tokenization; arguments are comma-delimited
    String tHeaderLessMetaData = pExtInfMetaData.replaceFirst(EXTINF_PREFIX_REGEX, "");
    // Only exactly two parts are used. "A - B - C" gives three parts, and a line with no " - "
    // gives one, so neither field is set and the ID3 values stay.
    String[] tArtistAndSong = tHeaderLessMetaData.split(SPLIT_ARTIST_AND_SONG_REGEX);
    if (tArtistAndSong.length == 2) {
      tArtistName = tArtistAndSong[0];
      tSongTitle = tArtistAndSong[1];
    }

    // Overwrite previously parsed meta data from ID3 tag if present
    if (tArtistName != null && tArtistName.length() > 0) {
      pPlaylistEntry.setArtistName(tArtistName);
    }
    if (tSongTitle != null && tSongTitle.length() > 0) {
      pPlaylistEntry.setSongTitle(tSongTitle);
    }
  }
}
