/*
 * Turns an iTunes library XML file into M3U playlists by running an XSLT stylesheet through the
 * Saxon transformer, then hands over to the inherited picker that lists the configured playlist
 * directory. Reading the chosen file is inherited unchanged from the Extended M3U parser. If the
 * stylesheet cannot be compiled or the library cannot be opened, the transformation is skipped and
 * the picker runs anyway. Errors during the transformation itself are printed, and the picker
 * still runs.
 */
package welredex.visualizer.impl.context.playlist;

import com.icl.saxon.TransformerFactoryImpl;
import com.icl.saxon.style.TerminationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.resolver.tools.CatalogResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import welredex.visualizer.api.context.Configuration;

public class ITunesLibraryParsingExtM3UPlaylistManagerImpl extends ExtM3UPlaylistManagerImpl {
  private static final Log     LOG                                     = LogFactory.getLog(ITunesLibraryParsingExtM3UPlaylistManagerImpl.class);

  /**
   * This is a relative path, so it resolves against the working directory; the stylesheet's main
   * result stream is written here.
   */
  private static final String  ITUNES_LIBRARY_PARSING_LOGFILE_PATH =
      "playlists/iTunesLibraryParsing.log";

  @Override
  public File choosePlaylistFile(Configuration pCfg) {

    // First, transform the iTunes Library XML file to a dynamically generated set of .m3u playlist files
    if (pCfg.isITunesParsingEnabled()) {
      LOG.info("Transforming iTunes Library from " + pCfg.getITunesMusicLibrary() +
          " to M3U playlist files ...");

      // Explicitly instantiate the Saxon factory
      TransformerFactoryImpl factory = new TransformerFactoryImpl();

      // Prepare transformer from stylesheet
      Source styleSource = new StreamSource(pCfg.getITunesToM3UStylesheetFile());
      // This is assigned only when both template compilation and transformer creation succeed;
      // otherwise the catch returns, so it is non-null at the transform call.
      Transformer instance = null;
      try {
        Templates sheet = factory.newTemplates(styleSource);
        instance = sheet.newTransformer();
      }
      catch (TransformerConfigurationException e1) {
        e1.printStackTrace();
        // Without a stylesheet nothing is transformed; the playlists already there are offered.
        return super.choosePlaylistFile(pCfg);
      }

      // Create output destination, input source, and apply transformation
      Result result = new StreamResult(new File(ITUNES_LIBRARY_PARSING_LOGFILE_PATH));

      // Both stay null only when the library cannot be opened, and that path returns early, so the
      // transform and close below never see null.
      SAXSource tSource = null;
      FileInputStream tLibraryInputStream = null;
      try {
        tLibraryInputStream = new FileInputStream(pCfg.getITunesMusicLibrary());
        tSource = new SAXSource(new InputSource(tLibraryInputStream));

        // Use a catalog resolver for DTDs
        EntityResolver resolver = new CatalogResolver();

        // If no SAX reader can be created, the source keeps no reader of its own, and the DTD
        // lookup through the catalog is lost while the transformation still runs.
        try {
          XMLReader tLocallyResolvingParser = XMLReaderFactory.createXMLReader();
          tLocallyResolvingParser.setEntityResolver(resolver);
          tSource.setXMLReader(tLocallyResolvingParser);
        }
        catch (SAXException e) {
          e.printStackTrace();
        }
      }
      catch (FileNotFoundException e1) {
        e1.printStackTrace();
        // Without a library nothing is transformed; the playlists already there are offered.
        return super.choosePlaylistFile(pCfg);
      }

      try {
        instance.transform(tSource, result);
        LOG.info("Transformation successful.");
      }
      catch (TerminationException err) {
        err.printStackTrace();
      }
      catch (TransformerException err) {
        err.printStackTrace();
      }
      finally {
        // The library stream is closed whether or not the transformation failed; a failure to
        // close is only logged.
        try {
          tLibraryInputStream.close();
        }
        catch (IOException e) {
          LOG.warn("Could not close iTunes library " + pCfg.getITunesMusicLibrary() + ": " + e.getMessage());
        }
      }
    }

    // This is reached after a transformation attempt and also when iTunes parsing is disabled.
    return super.choosePlaylistFile(pCfg);
  }

}
