/*
 * Holds an image's encoded bytes together with a format tag, built from bytes plus a format or
 * MIME type, or read from a file whose name picks the format. The format comes only from the MIME
 * type suffix or the file name ending, never from the bytes themselves. toImage decodes the bytes
 * through ImageIO whatever the tag says, and getChecksum gives an Adler-32 value over the same
 * bytes.
 */
package welredex.visualizer.api.model;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import javax.imageio.ImageIO;

import processing.core.PApplet;

public class ArtworkData
{
    public enum Format
    {
        /**
         * UNSUPPORTED is the result for any MIME type or file name that none of the other checks
         * match.
         */
        JPEG, PNG, GIF, UNSUPPORTED
    };

    
    private byte[] rawData;
    
    private Format format;

    
    public ArtworkData(byte[] pRawData, Format pFormat)
    {
        this.rawData = pRawData;
        this.format = pFormat;
    }
    
    public ArtworkData(byte[] pRawData, String pMimeType)
    {
        this(pRawData, getFormatFromMimeType(pMimeType));
    }
    
    public ArtworkData(File pFile) throws FileNotFoundException, IOException
    {
        this(getRawDataFromFile(pFile), getFormatFromFileExtension(pFile));
    }
    
    
    private static byte[] getRawDataFromFile(File pFile) throws FileNotFoundException, IOException
    {
        // Reads the whole file into memory; a missing file fails with FileNotFoundException from
        // the stream constructor before any loading starts.
        return PApplet.loadBytes(new FileInputStream(pFile));
    }
    
    private static Format getFormatFromMimeType(String pMimeType)
    {
        // Lower-casing lets "IMAGE/JPEG" match; a null MIME type throws NullPointerException here.
        String tLowerCaseMimeType = pMimeType.toLowerCase();
        
        if (tLowerCaseMimeType.endsWith("/jpg") || tLowerCaseMimeType.endsWith("/jpeg"))
        {
            return Format.JPEG;
        }
        
        else if (tLowerCaseMimeType.endsWith("/gif"))
        {
            return Format.GIF;
        }
        
        else if(tLowerCaseMimeType.endsWith("/png"))
        {
            return Format.PNG;
        }
        
        else
        {
            return Format.UNSUPPORTED;
        }
    }
    
    private static Format getFormatFromFileExtension(File pFile)
    {
        String tFileName = pFile.getName().toLowerCase();
        
        // Endings are compared without a dot, so "cover.JPEG" gives JPEG, as does any name ending
        // in those letters.
        if (tFileName.endsWith("jpg") || tFileName.endsWith("jpeg"))
        {
            return Format.JPEG;
        }
        
        else if(tFileName.endsWith("gif"))
        {
            return Format.GIF;
        }
        
        else if(tFileName.endsWith("png"))
        {
            return Format.PNG;
        }
        
        else
        {
            return Format.UNSUPPORTED;
        }
    }

    
    public byte[] getRawData()
    {
        return rawData;
    }

    public void setRawData(byte[] rawData)
    {
        this.rawData = rawData;
    }

    public Format getFormat()
    {
        return format;
    }

    public void setFormat(Format format)
    {
        this.format = format;
    }
    
    public Image toImage() throws IOException
    {
        // ImageIO.read returns null when no installed reader recognizes the bytes, so callers must
        // handle a null image as well as IOException.
        return ImageIO.read(new ByteArrayInputStream(rawData));
    }
    
    public Long getChecksum()
    {
        Checksum tChecksum = new Adler32();
        // Covers the whole array, so identical bytes give the same value whatever the format tag
        // is.
        tChecksum.update(this.rawData, 0, this.rawData.length);
        return tChecksum.getValue();
    }
}
