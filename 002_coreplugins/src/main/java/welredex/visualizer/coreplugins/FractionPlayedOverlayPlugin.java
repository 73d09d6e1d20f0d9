package welredex.visualizer.coreplugins;

import processing.core.PApplet;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.model.Transformation;
import welredex.visualizer.api.plugin.recorditems.AbstractSelectedRecordItemPlugin;

/**
 * Draws a arc (partwise covering the record item) with the size of the fraction
 * already played for the selected record item.
 */
public class FractionPlayedOverlayPlugin extends
		AbstractSelectedRecordItemPlugin {

	/**
	 * Applies the position, scale and x rotation of the record item (but not
	 * its z rotation).
	 */
	protected void applyRecordItemTrafo(RecordItem pRecordItem,
			float pScaleFactor) {
		Transformation tRecordItemTrafo = pRecordItem.getTransformation();
		getContext().getP5Applet().translate(tRecordItemTrafo.getXTranslation(),
				tRecordItemTrafo.getYTranslation(),
				tRecordItemTrafo.getZTranslation());
		getContext().getP5Applet().scale(
				tRecordItemTrafo.getScaleFactor() * pScaleFactor);
		getContext().getP5Applet().rotateX(tRecordItemTrafo.getXRotation());

	}

	public void drawRecordItem(RecordItem pRecordItem) {
		getContext().getP5Applet().pushMatrix();

		applyRecordItemTrafo(pRecordItem, getContext().getCfg()
				.getScreenHeight() / 400f);

		// Scaled to 0.8 so the arc covers only the inner part of the record, and rotated -PI/2 so
		// it starts at twelve o'clock.
		getContext().getP5Applet().scale(0.8f);
		getContext().getP5Applet().rotate(-PApplet.PI / 2f);
		// Pushed 2 units forward in z so it draws in front of the artwork.
		getContext().getP5Applet().translate(0, 0, 2);
		getContext().getP5Applet().fill(0, 0, 0, 100);
		// Fraction 0.25 gives an arc of PI/2.
		getContext().getP5Applet().arc(0, 0, 100, 100, 0,
				PApplet.PI * 2 * pRecordItem.getFractionPlayed());
		getContext().getP5Applet().popMatrix();

	}

}
