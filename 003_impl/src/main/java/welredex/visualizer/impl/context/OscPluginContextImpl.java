/*
 * Fixes the messaging provider type of the plugin context to OscP5 and passes all six parts to
 * AbstractPluginContext. Any of the managers may be null at construction; the applet passes three
 * nulls that the init thread sets later.
 */
package welredex.visualizer.impl.context;

import oscP5.OscP5;

import processing.core.PApplet;

import welredex.visualizer.api.context.AbstractPluginContext;
import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.context.messaging.MessagingManager;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.context.recorditems.RecordItemManager;
import welredex.visualizer.api.context.textures.TextureCacheManager;

/**
 * Default implementation for {@link welredex.visualizer.api.context.PluginContext} for a typical welredex visualization.
 * @see welredex.visualizer.api.context.PluginContext
 * @see welredex.visualizer.api.context.AbstractPluginContext
 *
 */
public class OscPluginContextImpl extends AbstractPluginContext<OscP5> {

	public OscPluginContextImpl ( final PApplet pP5Applet,
								  final Configuration pCfg,
								  final PlaylistManager pPlaylistManager,
								  final RecordItemManager pRecordItemManager,
								  final TextureCacheManager pTextureCacheManager,
								  final MessagingManager<OscP5> pMessagingManager ) {
		super ( pP5Applet, pCfg, pPlaylistManager, pRecordItemManager, pTextureCacheManager, pMessagingManager );
	}

	/**
	 * Builds a new context from the values the getters return at call time. A clone taken before
	 * initialization finishes therefore carries whatever managers were set then.
	 */
	public PluginContext<OscP5> cloneContext () {
		return new OscPluginContextImpl ( getP5Applet(),
										  getCfg(),
										  getPlaylistManager(),
										  getRecordItemManager(),
										  getTextureCacheManager(),
										  getMessagingManager() );
	}

}
