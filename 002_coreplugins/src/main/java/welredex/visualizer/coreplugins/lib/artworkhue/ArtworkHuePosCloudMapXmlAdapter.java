/*
 * Converts between cached pos-cloud entries and playlist entries paired with artwork colors.
 * Unmarshalling decodes the stored color and optional checksum into a HueComparableColor, and
 * resolves the stored file URI through the given PlaylistManager, creating a new PlaylistEntry
 * from the file when none is found. Marshalling writes the audio file's ASCII URI, a "#rrggbb"
 * color and a checksum string.
 */
package welredex.visualizer.coreplugins.lib.artworkhue;

import java.awt.Color;
import java.io.File;
import java.net.URI;

import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.plugin.poscloud.cache.AbstractPosCloudMapXmlAdapter;
import welredex.visualizer.api.plugin.poscloud.cache.PosCloudCacheEntry;

public class ArtworkHuePosCloudMapXmlAdapter extends AbstractPosCloudMapXmlAdapter<HueComparableColor> {
	
	private PlaylistManager playlistManager;

	public ArtworkHuePosCloudMapXmlAdapter(PlaylistManager pPlaylistManager) {
		playlistManager = pPlaylistManager;
	}
	

	public PlaylistManager getPlaylistManager() {
		return playlistManager;
	}

	@Override
	public HueComparableColor unmarshalPosCloudElement(PosCloudCacheEntry pCacheEntry) {
		// an empty checksum is written when no artwork checksum is known
		String tChecksum = pCacheEntry.getChecksum();
		// Null or empty text gives a null checksum; any other non-numeric text makes Long.valueOf
		// throw NumberFormatException.
		Long tArtworkDataChecksum = (tChecksum == null || tChecksum.isEmpty()) ? null : Long.valueOf(tChecksum);
		return new HueComparableColor(Color.decode(pCacheEntry.getValue().toString()), tArtworkDataChecksum);
	}

	public PlaylistEntry unmarshalPlaylistEntry(PosCloudCacheEntry pCacheEntry) {
		URI tFileUri = URI.create(pCacheEntry.getFileUri());

		PlaylistEntry tPlaylistEntry = getPlaylistManager().findPlaylistEntry(tFileUri);
		if (tPlaylistEntry == null){
			tPlaylistEntry = new PlaylistEntry(new File(tFileUri));
		}
		return tPlaylistEntry;
	}

	public PosCloudCacheEntry marshalPosCloudCacheItem(PlaylistEntry pKey, HueComparableColor pValue) {
		String tFileUri = pKey.getAudioFile().toURI().toASCIIString();
		// Each channel becomes two lowercase hex digits, so red 255, green 128, blue 0 gives
		// "ff8000", which Color.decode reads back once the "#" is added.
		String tHexColor = String.format("%02x%02x%02x", pValue.getRed(), pValue.getGreen(), pValue.getBlue());
		String tArtworkDataChecksum = "";
		// The entry's own artwork checksum wins over the one carried by the color; with neither,
		// an empty string is stored.
		if (pKey.getArtworkData() != null){
			tArtworkDataChecksum = pKey.getArtworkData().getChecksum().toString();
		} else if (pValue.getArtworkDataChecksum() != null){
			tArtworkDataChecksum = pValue.getArtworkDataChecksum().toString();
		}
		
		
		return new PosCloudCacheEntry(tFileUri, "#"+tHexColor, tArtworkDataChecksum);
	}

	
}
