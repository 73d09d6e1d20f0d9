/*
 * Stores the applet, the configuration and the four managers handed to the constructor, and serves
 * them through the PluginContext getters. The applet and the configuration are fixed once the
 * context is built, while the four managers can be swapped through setters. Every getter returns
 * whatever was last stored, with no null checks, so a manager passed in as null stays null until a
 * setter fills it. cloneContext is not implemented here, so each concrete subclass must supply it.
 */
package welredex.visualizer.api.context;

import processing.core.PApplet;

import welredex.visualizer.api.context.messaging.MessagingManager;
import welredex.visualizer.api.context.playlist.PlaylistManager;
import welredex.visualizer.api.context.recorditems.RecordItemManager;
import welredex.visualizer.api.context.textures.TextureCacheManager;

/**
 * Holds the applet, the configuration and the managers; subclasses decide how a context is cloned.
 */
public abstract class AbstractPluginContext<T> implements PluginContext<T> {

    /**
     * There is no setter for this field or for cfg, so both keep the values from the constructor
     * for the whole life of the context.
     */
    private PApplet p5Applet;
    private Configuration cfg;
    /**
     * The four managers are read and replaced through the accessor pairs below, so a replacement
     * is seen by every later getter call on this context.
     */
    private PlaylistManager playlistManager;
    private RecordItemManager recordItemManager;
    private TextureCacheManager textureCacheManager;
    private MessagingManager<T> messagingManager;

    /**
     * Protected, so only subclasses build a context; each argument is stored as given, without
     * checks.
     */
    protected AbstractPluginContext(PApplet pP5Applet, Configuration pCfg,
                                    PlaylistManager pPlaylistManager,
                                    RecordItemManager pRecordItemManager,
                                    TextureCacheManager pTextureCacheManager,
                                    MessagingManager<T> pMessagingManager) {
        this.p5Applet = pP5Applet;
        this.cfg = pCfg;
        this.playlistManager = pPlaylistManager;
        this.recordItemManager = pRecordItemManager;
        this.textureCacheManager = pTextureCacheManager;
        this.messagingManager = pMessagingManager;
    }

    public PApplet getP5Applet() {
        return p5Applet;
    }

    public Configuration getCfg() {
        return cfg;
    }

    public PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    /**
     * Takes effect on this context object only; code that fetched the old manager earlier keeps
     * holding it.
     */
    public void setPlaylistManager(PlaylistManager pPlaylistManager) {
        this.playlistManager = pPlaylistManager;
    }

    public RecordItemManager getRecordItemManager() {
        return recordItemManager;
    }

    public void setRecordItemManager(RecordItemManager pRecordItemManager) {
        this.recordItemManager = pRecordItemManager;
    }

    public TextureCacheManager getTextureCacheManager() {
        return textureCacheManager;
    }

    public void setTextureCacheManager(TextureCacheManager pTextureCacheManager) {
        this.textureCacheManager = pTextureCacheManager;
    }

    public MessagingManager<T> getMessagingManager() {
        return messagingManager;
    }

    public void setMessagingManager(MessagingManager<T> pMessagingManager) {
        this.messagingManager = pMessagingManager;
    }
}
