/*
 * Pairs a playlist entry with a display name, a selection flag, a played fraction and its own
 * Transformation. The transformation is created once in the constructor and has no setter, so it
 * is changed only through the object that getTransformation returns.
 */
package welredex.visualizer.api.model;

public class RecordItem
{
    private PlaylistEntry playlistEntry;
    private Transformation transformation;
    private boolean selected;
    private String name;    
    /**
     * Starts at 0; set values are stored as given, with no range check.
     */
    private float fractionPlayed = 0.0f;
    
    
    public RecordItem(PlaylistEntry pPlaylistEntry, String pName)
    {
        this.playlistEntry = pPlaylistEntry;
        this.name = pName;
        this.transformation = new Transformation();
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public PlaylistEntry getPlaylistEntry()
    {
        return playlistEntry;
    }
    
    public void setPlaylistEntry(PlaylistEntry pPlaylistEntry)
    {
        this.playlistEntry = pPlaylistEntry;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    
    public float getFractionPlayed()
    {
        return fractionPlayed;
    }

    public void setFractionPlayed(float fractionPlayed)
    {
        this.fractionPlayed = fractionPlayed;
    }
    
    public Transformation getTransformation()
    {
        return transformation;
    }
    
    @Override
    public String toString()
    {
        // Shows only the display name, so lists show the name given here rather than the playlist
        // entry's artist and title.
        return this.getName();
    }
}
