package welredex.visualizer.coreplugins;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import processing.core.PApplet;

import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.plugin.container.AbstractKeepAliveModeController;

/**
 * Default playback mode implementation, which renders the selected record on a
 * turntable view and also sends information about which item is to be played.
 */
public class DefaultPlaybackModeControlImpl extends
		AbstractKeepAliveModeController {
	private static final Log LOG = LogFactory
			.getLog(DefaultPlaybackModeControlImpl.class);
	/** URI prefix used, if referenced audio file does not exist. */
	private static final String NO_FILE_URI_STRING = "file://";
	private static final String PLAY_COMMAND_ADDRESS_PATTERN = "/loadfile";

	/** Defines the minimum fraction of turntable turns before control is switching back to browsing mode.*/
	private static final float RETURN_SEGMENT_FRACTIONAL_SIZE = 0.05f;
	
	/** Current rotation of the turntable as fraction of a full turn. */
	private float rotation;

	@Override
	public void activate() {
		super.activate();
		PlaylistEntry tSelectedPlaylistEntry = getContext()
				.getRecordItemManager().getSelectedRecordItem()
				.getPlaylistEntry();
		sendPlayCommand(tSelectedPlaylistEntry.getAudioFile());

	}

	@Override
	public void timeCodeUpdated(TimeCode pTimeCode) {
		super.timeCodeUpdated(pTimeCode);
		// Must run before getRotation and updateItems, which both read the freshly computed
		// rotation.
		calcTurntableRotation();
		float tRotation = getRotation();
		// Rotation 0.5 maps to zero turntable angle in updateItems; only while the record stays
		// more than 0.05 of a turn away from that point is keep-alive renewed, so parking it near
		// zero lets the mode expire back to browsing.
		if(PApplet.abs(tRotation - 0.5f) > RETURN_SEGMENT_FRACTIONAL_SIZE){
			keepAlive();
		}
		updateItems();
	}

	public void sendPlayCommand(File pAudioFile) {

		// Default used when the entry has no audio file.
		String tFileAsAsciiURIString = NO_FILE_URI_STRING;
		if (pAudioFile != null) {
			// toASCIIString percent-encodes non-ASCII characters, so the message payload stays
			// plain ASCII.
			tFileAsAsciiURIString = pAudioFile.getAbsoluteFile().toURI()
					.toASCIIString();
		}
		getContext().getMessagingManager().sendStringMessage(
				PLAY_COMMAND_ADDRESS_PATTERN, tFileAsAsciiURIString);
	}

	private void calcTurntableRotation() {
		float tRotation = 0;
		// With no record items the rotation stays 0 and the division by the item count is skipped.
		if (getContext().getRecordItemManager().getRecordItemCount() > 0) {
			// Position scaled by playlist size per item, then only the fractional part kept; for
			// example position 0.3 with 20 entries and 4 items gives 1.5, so rotation 0.5.
			float tItemRotation = getTimeCode()
					.getNormalizedAbsolutePosition()
					* getContext().getPlaylistManager().getPlaylistSize()
					/ getContext().getRecordItemManager().getRecordItemCount();
			tRotation = tItemRotation - (int) Math.floor(tItemRotation);
		}
		this.rotation = tRotation;
	}

	protected void updateItems() {

		RecordItem tSelectedRecordItem = getContext().getRecordItemManager()
				.getSelectedRecordItem();
		tSelectedRecordItem.getTransformation().setXTranslation(0);
		tSelectedRecordItem.getTransformation().setYTranslation(0);
		tSelectedRecordItem.getTransformation().setScaleFactor(1);
		tSelectedRecordItem.getTransformation().setAlphaValue(1);
		// Maps rotation range 0..1 to -PI..PI, so rotation 0.5 is an unrotated record.
		tSelectedRecordItem.getTransformation().setRotation(
				PApplet.map(getRotation(), 0, 1, -PApplet.PI, PApplet.PI));
		tSelectedRecordItem.getTransformation().setXRotation(0);
		// FIXME: move tracking of playing fraction somewhere else (connected
		// somehow to the timecode)
		tSelectedRecordItem
				.setFractionPlayed(getTimeCode().getFractionPlayed());
	}

	public float getRotation() {
		return rotation;
	}

}
