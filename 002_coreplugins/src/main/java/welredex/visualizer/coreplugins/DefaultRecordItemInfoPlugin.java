/*
 * Draws the selected item's artist name and song title as two text boxes, with scale and positions
 * taken from screen height. The push and pop around them keep the scaling from reaching other
 * drawing.
 */
package welredex.visualizer.coreplugins;

import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.recorditems.AbstractSelectedRecordItemPlugin;
import welredex.visualizer.api.plugin.recorditems.RecordItemsPlugin;

/**
 * Draws Artist and Song name for the currently selected record item.
 */
public class DefaultRecordItemInfoPlugin extends
		AbstractSelectedRecordItemPlugin implements RecordItemsPlugin {

	public void drawRecordItem(RecordItem pRecordItem) {
		getContext().getP5Applet().pushMatrix();

		// E.g. a height of 800 gives scale 0.4; the text box coordinates below are in these scaled
		// units.
		getContext().getP5Applet().scale(
				0.0005f * getContext().getCfg().getScreenHeight());
		getContext().getP5Applet().fill(255, 200, 200);
		getContext()
				.getP5Applet()
				.text(pRecordItem.getPlaylistEntry().getArtistName(),
						getContext().getCfg().getScreenHeight() / -2 + 50, -100,
						getContext().getCfg().getScreenHeight() * 2, 50);
		getContext().getP5Applet().fill(155, 100, 100);
		getContext()
				.getP5Applet()
				.text(pRecordItem.getPlaylistEntry().getSongTitle(),
						getContext().getCfg().getScreenHeight() / -2 + 70, -50,
						getContext().getCfg().getScreenHeight() * 2, 100);
		// Restores white fill for whatever is drawn next.
		getContext().getP5Applet().fill(255, 255, 255);

		getContext().getP5Applet().popMatrix();
	}

}
