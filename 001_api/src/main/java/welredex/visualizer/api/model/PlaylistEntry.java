/*
 * One playlist track: an audio file fixed at construction, plus mutable text and numeric metadata
 * and optional artwork. Equality and hashing both use the file's ASCII URI string, so two entries
 * for the same path are equal whatever their metadata, and toM3uExtInfString writes the entry as
 * an extended M3U line pair.
 */
package welredex.visualizer.api.model;

import java.io.File;

/**
 * A single playlist entry: the audio file plus metadata such as artist, song title, album, genre, year and artwork.
 */

public class PlaylistEntry            
{
	File audioFile;
	ArtworkData artworkData;
	
	String artistName            = "";
	String songTitle             = "";
	String albumTitle            = "";
	String songGenre             = "";
	/**
	 * -1 marks the year and the length as unknown until they are set.
	 */
	int    yearReleased          = -1;
	int    totalTimeInSeconds    = -1;
	
	
	public PlaylistEntry(File pAudioFile)
	{
        this.audioFile = pAudioFile;
    }

    public File getAudioFile()
    {
        return audioFile;
    }
    
    public ArtworkData getArtworkData()
    {
        return artworkData;
    }

    public void setArtworkData(ArtworkData pArtworkData)
    {
        this.artworkData = pArtworkData;
    }

    public String getArtistName()
    {
        return artistName;
    }

    public void setArtistName(String pArtistName)
    {
        this.artistName = pArtistName;
    }

    public String getSongTitle()
    {
        return songTitle;
    }

    public void setSongTitle(String pSongTitle)
    {
        this.songTitle = pSongTitle;
    }
    
    public int getTotalTimeInSeconds()
    {
        return totalTimeInSeconds;
    }

    public void setTotalTimeInSeconds(int totalTimeInSeconds)
    {
        this.totalTimeInSeconds = totalTimeInSeconds;
    }

    public String getAlbumTitle()
    {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle)
    {
        this.albumTitle = albumTitle;
    }

    public String getSongGenre()
    {
        return songGenre;
    }

    public void setSongGenre(String songGenre)
    {
        this.songGenre = songGenre;
    }

    public int getYearReleased()
    {
        return yearReleased;
    }

    public void setYearReleased(int yearReleased)
    {
        this.yearReleased = yearReleased;
    }
    
    public String toM3uExtInfString()
	{
		// The duration field is always -1, meaning unknown in extended M3U, regardless of
		// totalTimeInSeconds; the output is "#EXTINF:-1,Artist - Title", a newline, then the
		// file's absolute path.
		return "#EXTINF:-1," + this.toString() + "\n" + this.audioFile.getAbsolutePath();
	}
    
    @Override
	public String toString()
	{
		return getArtistName() + " - " + getSongTitle();
	}
    
    @Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		PlaylistEntry that = (PlaylistEntry) o;
		
		// Comparing URI strings makes two File objects for the same absolute location equal; a
		// null audio file on either side throws NullPointerException.
		return audioFile.toURI().toASCIIString().equals(that.audioFile.toURI().toASCIIString());
	}
    
    @Override
    public int hashCode()
    {
   	 // Uses the same URI string as equals, so equal entries share a hash code in sets and maps.
   	 return audioFile.toURI().toASCIIString().hashCode();
    }

}
