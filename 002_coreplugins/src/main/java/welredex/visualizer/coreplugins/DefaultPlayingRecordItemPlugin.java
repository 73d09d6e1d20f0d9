/*
 * Draws the selected record item's artwork using its own transformation, then overlays a return
 * hint: a dark double ellipse whose opacity rises as the item's rotation nears zero, plus small
 * dots animated by a private browsing-mode controller. init must run before drawRecordItem,
 * because it builds that controller on a cloned context with empty playlist and record item
 * managers sized by the configured item count, and creates the time code that drives it. Each draw
 * feeds that controller a clock-based position and reads its item transformations back as dot
 * positions.
 */
package welredex.visualizer.coreplugins;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import processing.core.PApplet;
import processing.core.PImage;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.context.recorditems.RecordItemManager;
import welredex.visualizer.api.model.MsPinkyTimeCode;
import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.model.TimeCode;
import welredex.visualizer.api.model.Transformation;
import welredex.visualizer.api.plugin.recorditems.AbstractSelectedRecordItemPlugin;
import welredex.visualizer.coreplugins.lib.playingrecorditem.EmptyPlaylistManagerImpl;
import welredex.visualizer.coreplugins.lib.playingrecorditem.EmptyRecordItemManagerImpl;

/**
 * Additional rendering information for the currently playing record item (mixed
 * over the rendering of the record item) including the scratching hint.
 */
public class DefaultPlayingRecordItemPlugin extends
		AbstractSelectedRecordItemPlugin {
	private static final Log LOG = LogFactory
			.getLog(DefaultPlayingRecordItemPlugin.class);
	/**
	 * Exponent defining the width of the return hint's 'blinking' animation
	 * (rotation values lie between -PI and PI).
	 */
	private static final int PLAYBACK_RETURN_HINT_WIDTH_EXPONENT = 16;

	/**
	 * Time code fed to the hint controller on every draw; its position comes from the wall clock,
	 * not from the real deck.
	 */
	private TimeCode returnHintTimeCode;
	/**
	 * Browsing controller used only for the hint; its items are never drawn as artwork, only read
	 * for dot positions.
	 */
	private DefaultBrowsingModeControlImpl returnHintBrowsingModeControl;

	@Override
	public void init(PluginContext pPluginContext) {
		super.init(pPluginContext);
		EmptyPlaylistManagerImpl tEmptyPlaylistManager = new EmptyPlaylistManagerImpl(
				getContext().getCfg().getItemCount());
		RecordItemManager tRecordItemManager = new EmptyRecordItemManagerImpl(
				getContext().getCfg().getItemCount());
		tRecordItemManager.initializeRecordItems(tEmptyPlaylistManager);
		this.returnHintBrowsingModeControl = new DefaultBrowsingModeControlImpl();
		// The empty managers are set on this clone, so the hint controller animates its own items
		// rather than the selected playlist's.
		PluginContext tHintContext = getContext().cloneContext();
		tHintContext.setPlaylistManager(tEmptyPlaylistManager);
		tHintContext.setRecordItemManager(tRecordItemManager);
		returnHintBrowsingModeControl.init(tHintContext);
		returnHintTimeCode = new MsPinkyTimeCode();
	}

	public void drawRecordItem(RecordItem pRecordItem) {
		getContext().getP5Applet().pushMatrix();
		// Scales by screen height over 400, so the 100-unit artwork covers a quarter of the screen
		// height at item scale 1; e.g. height 800 gives scale 2, so 100 units become 200.
		applyRecordItemTrafo(pRecordItem, getContext().getCfg()
				.getScreenHeight() / 400f);
		PImage tTextureImage = getContext().getTextureCacheManager()
				.getArtworkTexture(pRecordItem.getPlaylistEntry());
		getContext().getP5Applet().beginShape();

		getContext().getP5Applet().tint(
				pRecordItem.getTransformation().getAlphaValue() * 255);
		// Drawn from -50 to 50 so the image is centred on the item origin, which the rotation
		// turns about.
		getContext().getP5Applet()
				.image(tTextureImage, -50, -50, 100f, 100f);
		getContext().getP5Applet().endShape();
		// Called before popMatrix so the hint inherits the item's translation, scale and rotation.
		drawPlaybackReturnHint(pRecordItem);
		getContext().getP5Applet().popMatrix();
	}

	protected void applyRecordItemTrafo(RecordItem pRecordItem,
			float pScaleFactor) {
		Transformation tRecordItemTrafo = pRecordItem.getTransformation();
		getContext().getP5Applet().translate(tRecordItemTrafo.getXTranslation(),
				tRecordItemTrafo.getYTranslation(),
				tRecordItemTrafo.getZTranslation());
		getContext().getP5Applet().scale(
				tRecordItemTrafo.getScaleFactor() * pScaleFactor);
		getContext().getP5Applet().rotate(tRecordItemTrafo.getRotation());
		getContext().getP5Applet().rotateX(tRecordItemTrafo.getXRotation());

	}

	/**
	 * Draw a symbol which shows up whenever the rotation of the selected record
	 * item is close to zero and displays a demo of possible navigations.
	 * 
	 * @param pRecordItem
	 *            the current selected record item; basis for the rotation of
	 *            the turntable
	 */
	private void drawPlaybackReturnHint(RecordItem pRecordItem) {
		getContext().getP5Applet().translate(0, -60, 1);
		float tRotation = pRecordItem.getTransformation().getRotation();
		// Maps the absolute rotation from [0, PI] onto [1, 0]; with the 16th power, 0.05 PI gives
		// 0.95, then about 0.44, so alpha 112, while PI/2 gives 0.5, so alpha about 0.004.
		float tMappedRotation = PApplet.map(PApplet.abs(tRotation), 0, PApplet.PI, 1, 0);
		// exponential falloff: fully opaque at rotation 0, quickly fading
		// out towards a rotation of PI
		float tAlphaValue = 255 * PApplet.pow(tMappedRotation,
				PLAYBACK_RETURN_HINT_WIDTH_EXPONENT);

		getContext().getP5Applet().fill(0, 0, 0, tAlphaValue);

		getContext().getP5Applet().ellipse(0, 0, 25, 50);
		// The second ellipse is drawn at the same place, 2 units further back along z.
		getContext().getP5Applet().translate(0, 0, -2);
		getContext().getP5Applet().ellipse(0, 0, 25, 50);

		// Dots are either fully shown or hidden: an alpha of 112 becomes 255, and anything at or
		// below 100 becomes 0.
		tAlphaValue = (tAlphaValue > 100) ? 255 : 0;
		getContext().getP5Applet().fill(255, 255, 255, tAlphaValue);

		// Clock milliseconds times ten, wrapped into the time code's range, so the demo loops at a
		// pace tied to time rather than to frame rate.
		returnHintTimeCode.setAbsolutePosition(new Date().getTime() * 10
				% (int) returnHintTimeCode.getMaximumAbsolutePosition());
		returnHintTimeCode.setVelocity(1);
		returnHintTimeCode.setSignalPower(1);
		returnHintBrowsingModeControl.timeCodeUpdated(returnHintTimeCode);

		// Each hint item gets its own push and pop so offsets don't pile up; its translations are
		// shrunk by 0.04 to fit the small hint.
		for (RecordItem tRecordItem : returnHintBrowsingModeControl
				.getContext().getRecordItemManager()
				.getRecordItems()) {
			getContext().getP5Applet().pushMatrix();
			getContext().getP5Applet().translate(0, 20, 5);
			Transformation tItemTrafo = tRecordItem.getTransformation();
			getContext().getP5Applet().translate(
					tItemTrafo.getXTranslation() * 0.04f,
					tItemTrafo.getYTranslation() * 0.04f);
			getContext().getP5Applet().scale(tItemTrafo.getScaleFactor());
			getContext().getP5Applet().ellipse(0, 0, 4, 4);
			getContext().getP5Applet().translate(0, 0, -10);
			getContext().getP5Applet().ellipse(0, 0, 4, 4);
			getContext().getP5Applet().popMatrix();
		}
		// Resets fill to opaque white, since the hint left a black or transparent fill set.
		getContext().getP5Applet().fill(255, 255, 255);
	}

}
