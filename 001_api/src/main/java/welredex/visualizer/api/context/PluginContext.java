package welredex.visualizer.api.context;

import processing.core.PApplet;

import welredex.visualizer.api.context.messaging.MessagingManager;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.context.recorditems.RecordItemManager;
import welredex.visualizer.api.context.textures.TextureCacheManager;

/**
 * Everything a plugin needs at run time: the applet to draw on, the configuration and the
 * managers of the visualizer.
 *
 * @param <T> The type of messaging provider used by the messaging manager.
 */
public interface PluginContext<T> {

    /**
     * There is no setter for the applet or the configuration. They are fixed once the context
     * exists.
     */
    PApplet getP5Applet();

    Configuration getCfg();

    PlaylistManager getPlaylistManager();

    /**
     * The setters replace one manager on this context. Any of the managers may be null until set.
     */
    void setPlaylistManager(PlaylistManager pPlaylistManager);

    RecordItemManager getRecordItemManager();

    void setRecordItemManager(RecordItemManager pRecordItemManager);

    TextureCacheManager getTextureCacheManager();

    void setTextureCacheManager(TextureCacheManager pTextureCacheManager);

    MessagingManager<T> getMessagingManager();

    void setMessagingManager(MessagingManager<T> pMessagingManager);

    /**
     * Return a new context holding the same applet, configuration and managers.
     */
    PluginContext<T> cloneContext();
}
