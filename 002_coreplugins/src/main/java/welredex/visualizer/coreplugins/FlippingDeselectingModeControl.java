package welredex.visualizer.coreplugins;

import processing.core.PApplet;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.plugin.container.AbstractTransitionModeController;
import welredex.visualizer.api.plugin.container.PluginSwitchCommand;

/**
 * Browsing mode transition implementation just flipping the selected item (and
 * sending out the 'stop audio playback' command when switching on)
 */
public class FlippingDeselectingModeControl extends
		AbstractTransitionModeController {
	/**
	 * defines how fast (based on power function) the item is rotated. For a
	 * value of 1 the flipping is simply modelled linear over time.
	 */
	private static final int FLIPPING_ACCELERATION_FACTOR = 5;

	/**
	 * defines how fast (based on power function) non selected items fade in.
	 * For a value of 1 the fade in is simply modelled linear over time.
	 */
	private static final int RECORD_ITEMS_FADE_IN_ACCELERATION_FACTOR = 10;

	/** URI prefix used, if referenced audio file does not exist. */
	private static final String NO_FILE_URI_STRING = "file://";
	private static final String STOP_COMMAND_ADDRESS_PATTERN = "/loadfile";
	private static final long KEEPALIVE_EXPIRATION_TIME_IN_MS = 1500;

	private RecordItem selectedRecordItem;

	@Override
	public void activate() {
		super.activate();
		// The selected item is captured on activation, since timeCodeUpdated animates this
		// reference throughout the transition.
		this.selectedRecordItem = getContext().getRecordItemManager()
				.getSelectedRecordItem();
	}

	public long getKeepAliveExpirationTimeInMs() {
		return KEEPALIVE_EXPIRATION_TIME_IN_MS;
	}

	@Override
	public void publishPluginSwitchCommand(PluginSwitchCommand pPluginSwitchCommand) {
		super.publishPluginSwitchCommand(pPluginSwitchCommand);
		// The stop command is sent only when switching on to the next mode.
		if (pPluginSwitchCommand.equals(PluginSwitchCommand.NEXT)) {
			sendStopCommand();
		}
	}

	public void sendStopCommand() {
		getContext().getMessagingManager().sendStringMessage(
				STOP_COMMAND_ADDRESS_PATTERN, NO_FILE_URI_STRING);

	}

	@Override
	public void timeCodeUpdated(TimeCode pTimeCode) {
		super.timeCodeUpdated(pTimeCode);
		float tElapsedDeselectionTimeFraction = getKeepAliveExpirationAsFractional();
		selectedRecordItem.getTransformation().setXTranslation(0);
		selectedRecordItem.getTransformation().setYTranslation(0);
		selectedRecordItem.getTransformation().setAlphaValue(1);
		// The fraction raised to the 5th power keeps the flip slow at first; the full 2.5 PI means
		// the item ends a half turn past two full turns.
		float tXRotation = PApplet.map(PApplet.pow(tElapsedDeselectionTimeFraction,
				FLIPPING_ACCELERATION_FACTOR), 0, 1, 0, PApplet.PI * 2.5f);
		selectedRecordItem.getTransformation().setXRotation(tXRotation);

		for (RecordItem tRecordItem : getContext().getRecordItemManager()
				.getRecordItems()) {
			if (!tRecordItem.isSelected()) {
				// Fade in to the 10th power: at half the elapsed time alpha is still about 0.001.
				float tAlphaValue = PApplet.pow(tElapsedDeselectionTimeFraction,
						RECORD_ITEMS_FADE_IN_ACCELERATION_FACTOR);
				tRecordItem.getTransformation().setAlphaValue(tAlphaValue);
			}
		}

	}



}
