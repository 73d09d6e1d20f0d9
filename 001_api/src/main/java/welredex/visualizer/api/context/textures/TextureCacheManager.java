package welredex.visualizer.api.context.textures;

import processing.core.PImage;

import welredex.visualizer.api.model.PlaylistEntry;

/**
 * The texture cache manager is responsible for filling the initial texture cache and
 * allow queries to the different textures currently loaded in cache.
 */
public interface TextureCacheManager {
    /**
     * Load the texture representing the given playlist entry into memory.
     *
     * @param pPlaylistEntry Playlist entry to get the texture for.
     *
     * @return a texture representing the given playlist entry.
     */
    PImage getArtworkTexture(PlaylistEntry pPlaylistEntry);

    /**
     * Load the texture representing the given playlist entry, bypassing the cache.
     *
     * @param pPlaylistEntry Playlist entry to load the texture for.
     *
     * @return a texture representing the given playlist entry, or null if none could be loaded.
     */
    PImage loadArtworkTexture(PlaylistEntry pPlaylistEntry);

    /**
     * Fill the actual texture cache. In this cache all textures which are needed throughout
     * the show will be cached in memory and can be used for later use. This method can cause
     * serious memory issues if the list of textures is too large. In this case it is advised
     * to use getArtworkTexture instead.
     */
    void fillInitialTextureCache();
}
