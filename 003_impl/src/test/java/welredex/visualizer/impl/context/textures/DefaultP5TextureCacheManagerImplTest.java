/*
 * Checks where cover textures come from and how many are kept. Four tracks in separate folders
 * carry covers of different colours in different places, and the centre pixel of each texture
 * shows which source was chosen. The order is a same-name image first, then folder.jpg, then the
 * ID3 picture, then the configured default. With the cache size set to two, the last two textures
 * fetched come back as the same objects, while the first is loaded again.
 */
package welredex.visualizer.impl.context.textures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PImage;

import welredex.visualizer.api.context.Configuration;
import welredex.visualizer.api.model.PlaylistEntry;
import welredex.visualizer.impl.Fixtures;
import welredex.visualizer.impl.context.playlist.ExtM3UPlaylistManagerImpl;

class DefaultP5TextureCacheManagerImplTest {

    @TempDir
    File dir;

    /**
     * Creates a folder with a tagged track.mp3, an optional embedded cover, and optional track.jpg
     * and folder.jpg files; a null array leaves that source out.
     */
    private PlaylistEntry track(String pFolder, byte[] pId3Cover, byte[] pSameNameImage, byte[] pFolderImage)
            throws Exception {
        File tFolder = new File(dir, pFolder);
        tFolder.mkdirs();
        File tTrack = Fixtures.mp3(tFolder, "track.mp3", "Artist", "Title", "2000", pId3Cover);
        if (pSameNameImage != null) {
            Files.write(new File(tFolder, "track.jpg").toPath(), pSameNameImage);
        }
        if (pFolderImage != null) {
            Files.write(new File(tFolder, "folder.jpg").toPath(), pFolderImage);
        }
        return new PlaylistEntry(tTrack);
    }

    /** Red, green and blue of the texture's centre, where the mask keeps the cover opaque. */
    private static List<Integer> centreColour(PImage pTexture) {
        // The centre is used because the mask leaves the corners transparent, as asserted for the
        // default cover.
        int tPixel = pTexture.get(pTexture.width / 2, pTexture.height / 2);
        List<Integer> tChannels = new ArrayList<Integer>();
        for (int tShift : new int[] {16, 8, 0}) {
            // Rounds each channel to 0 or 1, so JPEG colour noise does not matter; for example,
            // 250 gives 250/255 ≈ 0.98, which rounds to 1.
            tChannels.add(Math.round(((tPixel >> tShift) & 0xff) / 255f));
        }
        return tChannels;
    }

    @Test
    void coverComesFromSameNameImageFolderImageId3PictureOrDefaultAndIsCached() throws Exception {
        byte[] tRed = Fixtures.jpeg(Color.RED, 60, 60);
        byte[] tGreen = Fixtures.jpeg(Color.GREEN, 60, 60);
        // At 80 by 40, unlike the square images, this picture lets the size of the ID3 texture be
        // checked.
        byte[] tBlue = Fixtures.jpeg(Color.BLUE, 80, 40);
        List<PlaylistEntry> tEntries = new ArrayList<PlaylistEntry>();
        tEntries.add(track("all", tBlue, tRed, tGreen));
        tEntries.add(track("folder", tBlue, null, tGreen));
        tEntries.add(track("tag", tBlue, null, null));
        tEntries.add(track("none", null, null, null));
        ExtM3UPlaylistManagerImpl tPlaylistManager = new ExtM3UPlaylistManagerImpl();
        tPlaylistManager.setPlaylist(tEntries);
        Configuration tCfg = Fixtures.configuration(dir, "artwork.textureCacheSize=2");
        DefaultP5TextureCacheManagerImpl tManager = new DefaultP5TextureCacheManagerImpl(
                Fixtures.offscreenApplet(100, 100), tCfg, tPlaylistManager);
        // setPlaylist comes first, because the manager is given the playlist manager, not the
        // entries.
        tManager.fillInitialTextureCache();

        PImage tFirst = tManager.getArtworkTexture(tEntries.get(0));
        // Folder "all" holds all three images and red wins, so the same-name image takes
        // precedence.
        assertEquals(List.of(1, 0, 0), centreColour(tFirst));
        assertEquals(List.of(0, 1, 0), centreColour(tManager.getArtworkTexture(tEntries.get(1))));
        PImage tId3Cover = tManager.getArtworkTexture(tEntries.get(2));
        assertEquals(List.of(0, 0, 1), centreColour(tId3Cover));
        // The 80 by 40 picture gives a 40 by 40 texture, square at the shorter side.
        assertEquals(List.of(40, 40), List.of(tId3Cover.width, tId3Cover.height));
        PImage tDefault = tManager.getArtworkTexture(tEntries.get(3));
        // Compares one pixel at 256,256 with the raw default artwork file read through ImageIO.
        assertEquals(new PImage(javax.imageio.ImageIO.read(tCfg.getDefaultArtworkFile())).get(256, 256),
                tDefault.get(256, 256));
        // the mask makes the corners transparent
        assertEquals(0, tDefault.get(0, 0) >>> 24);

        // two textures fit: the last two stay, the first was loaded anew
        assertSame(tDefault, tManager.getArtworkTexture(tEntries.get(3)));
        // With room for two, the entries fetched last, index 3 and then index 2, are the ones
        // still held.
        assertSame(tId3Cover, tManager.getArtworkTexture(tEntries.get(2)));
        // Entry 0 was pushed out as later entries loaded, so a new texture object is built for it.
        assertNotSame(tFirst, tManager.getArtworkTexture(tEntries.get(0)));
    }
}
