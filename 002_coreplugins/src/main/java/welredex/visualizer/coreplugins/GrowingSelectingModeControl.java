package welredex.visualizer.coreplugins;

import processing.core.PApplet;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.plugin.container.AbstractTransitionModeController;

/**
 * Browsing mode transition implementation which centers the record item while
 * scaling it up to selection scale. Non selected items are being animated
 * (current fade out implementation)
 */
public class GrowingSelectingModeControl extends
		AbstractTransitionModeController {
	/**
	 * defines how fast (based on power function) the item is translated towards
	 * (0,0). For a value of 1 the animation is simply modelled linear over
	 * time.
	 */
	private static final int TRANSLATION_ACCELERATION_FACTOR = 5;
	/**
	 * defines how fast (based on power function) the item is scales to
	 * selection scalefactor. For a value of 1 the animation is simply modelled
	 * linear over time.
	 */
	private static final int SCALE_ACCELERATION_FACTOR = 8;

	/**
	 * defines how fast (based on power function) non selected items fade out.
	 * For a value of 1 the animation is simply modelled linear over time.
	 */
	private static final int RECORD_ITEMS_FADE_OUT_ACCELERATION_FACTOR = 10;

	@Override
	public void timeCodeUpdated(TimeCode pTimeCode) {
		super.timeCodeUpdated(pTimeCode);
		RecordItem tSelectedRecordItem = getContext().getRecordItemManager()
				.getSelectedRecordItem();
		float tCurrentFractionOfSelectionTime = getKeepAliveExpirationAsFractional();
		float tBrowsingModeZTranslation = tSelectedRecordItem
				.getTransformation().getZTranslation();
		// Target z depth is 0.65 of screen height times the playback scale factor.
		float tScalingAdaptation = 0.65f * getContext().getCfg().getScreenHeight()
				* getContext().getCfg().getPlaybackScaleFactor();
		// Interpolates from the browsing depth to the target; at fraction 0.5 the 8th power gives
		// only about 0.4 percent of the way.
		float zTranslation = tBrowsingModeZTranslation
				+ (tScalingAdaptation - tBrowsingModeZTranslation)
				* PApplet.pow(tCurrentFractionOfSelectionTime, SCALE_ACCELERATION_FACTOR);

		float tBrowsingModeXTranslation = tSelectedRecordItem
				.getTransformation().getXTranslation();
		float tBrowsingModeYTranslation = tSelectedRecordItem
				.getTransformation().getYTranslation();

		// Moves toward the origin by the 5th power of the fraction, reaching 0 at fraction 1.
		float xTranslation = tBrowsingModeXTranslation
				- PApplet.pow(tCurrentFractionOfSelectionTime,
						TRANSLATION_ACCELERATION_FACTOR)
				* tBrowsingModeXTranslation;
		float yTranslation = tBrowsingModeYTranslation
				- PApplet.pow(tCurrentFractionOfSelectionTime,
						TRANSLATION_ACCELERATION_FACTOR)
				* tBrowsingModeYTranslation;
		tSelectedRecordItem.getTransformation().setXTranslation(xTranslation);
		tSelectedRecordItem.getTransformation().setYTranslation(yTranslation);
		tSelectedRecordItem.getTransformation().setZTranslation(zTranslation);

		for (RecordItem tRecordItem : getContext().getRecordItemManager()
				.getRecordItems()) {
			if (!tRecordItem.isSelected()) {
				// Fade out mirrors fade in: alpha is 1 at the start and drops almost to 0 by half
				// time.
				float tAlphaValue = PApplet.pow(1f - tCurrentFractionOfSelectionTime,
						RECORD_ITEMS_FADE_OUT_ACCELERATION_FACTOR);
				tRecordItem.getTransformation().setAlphaValue(tAlphaValue);
			}
		}
	}

}
