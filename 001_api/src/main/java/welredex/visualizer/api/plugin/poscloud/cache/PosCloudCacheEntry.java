/*
 * Bean for one cache record holding a file URI, an arbitrary value object and a checksum. It has a
 * no-argument constructor plus getters and setters for each field, the shape the map adapter's
 * per-entry conversions produce and read.
 */
package welredex.visualizer.api.plugin.poscloud.cache;

import java.io.Serializable;

public class PosCloudCacheEntry implements Serializable
{
   private String fileUri;
   private Object value;
   private String checksum;

   public PosCloudCacheEntry()
   {
   }

   public PosCloudCacheEntry(String pFileUri, Object pValue, String pChecksum)
   {
      this.fileUri = pFileUri;
      this.value = pValue;
      this.checksum = pChecksum;
   }

   public String getChecksum()
   {
      return checksum;
   }

   public void setChecksum(String pChecksum)
   {
      this.checksum = pChecksum;
   }

   public String getFileUri()
   {
      return fileUri;
   }

   public void setFileUri(String pFileUri)
   {
      this.fileUri = pFileUri;
   }

   public Object getValue()
   {
      return value;
   }

   public void setValue(Object pValue)
   {
      this.value = pValue;
   }
}
