/*
 * Draws every record item as its artwork texture on a 100 by 100 square centred on the item's
 * origin, after applying the item's transformation and tinting by its alpha value. Because the
 * debug flag is a constant true, each item also gets a caption showing the item and its playlist
 * entry in the debug font.
 */
package welredex.visualizer.coreplugins;

import processing.core.PFont;
import processing.core.PImage;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.model.RecordItem;
import welredex.visualizer.api.plugin.recorditems.AbstractRecordItemsPlugin;

/**
 * Simple record item visualization that draws the artwork texture of each record item.
 */
public class DefaultBrowsedRecordItemsPlugin extends AbstractRecordItemsPlugin {

  public static final boolean DEBUG_MODE_ENABLED = true;

  PFont debugFont;
  PFont defaultFont;

  @Override
  public void init(PluginContext pPluginContext) {
    super.init(pPluginContext);

    // Both fonts are loaded once here, so init must run before drawRecordItem switches between
    // them.
    debugFont = getContext().getP5Applet().loadFont(getContext().getCfg().getDebugFont());
    defaultFont = getContext().getP5Applet().loadFont(getContext().getCfg().getStandardFont());
  }

  @Override
  public boolean isVisualizationNecessary(RecordItem pRecordItem) {
    return true;
  }

  @Override
  public void drawRecordItem(RecordItem pRecordItem) {
    getContext().getP5Applet().pushMatrix();

    // The scale passed grows with screen height, e.g. 2 for an 800 pixel high screen.
    applyRecordTrafo(pRecordItem, getContext().getCfg().getScreenHeight() / 400f);

    PImage tTextureImage = getContext().getTextureCacheManager().getArtworkTexture(
        pRecordItem.getPlaylistEntry());

    getContext().getP5Applet().beginShape();
    // An alpha value of 0.5 gives a tint of 127.5.
    getContext().getP5Applet().tint(pRecordItem.getTransformation().getAlphaValue() * 255f);
    getContext().getP5Applet().image(tTextureImage, -50f, -50f, 100f, 100f);
    getContext().getP5Applet().endShape();

    drawDebugInfo(pRecordItem);

    getContext().getP5Applet().popMatrix();
  }

  public void drawDebugInfo(RecordItem pRecordItem) {

    /*
     * Draw the meta-data of the playlist entry, if in debug mode
     */
    if (DEBUG_MODE_ENABLED) {
      getContext().getP5Applet().pushMatrix();

      if (pRecordItem.isSelected()) getContext().getP5Applet().fill(155, 100, 100);
      else getContext().getP5Applet().fill(155, 155, 155);

      getContext().getP5Applet().textFont(debugFont);

      getContext().getP5Applet().text(pRecordItem.toString(), -25f, 65f, 100f, 20f);

      // Halving the scale puts the entry text at (-25, 85) in item units, below the item caption
      // at 65.
      getContext().getP5Applet().scale(0.5f);
      getContext().getP5Applet().text(pRecordItem.getPlaylistEntry().toString(), -50f, 170f, 200f,
          20f);

      // Restores the default font so later text drawing is unaffected.
      getContext().getP5Applet().textFont(defaultFont);

      getContext().getP5Applet().popMatrix();
    }
  }
}
