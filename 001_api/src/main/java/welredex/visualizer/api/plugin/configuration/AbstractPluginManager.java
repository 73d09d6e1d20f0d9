/*
 * Loads the plugin tree description from an XML file with JAXB and turns its root entry into a
 * live root plugin. readPluginConfiguration parses the file into pluginConfig and asks the
 * subclass's loadPluginInstance to build a plugin from the root binding. If the result is a
 * RootPlugin, it stores it, initializes it with the given context and activates it. getRootPlugin
 * returns whatever that step last stored, or null before it has succeeded.
 */
package welredex.visualizer.api.plugin.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.configuration.binding.PluginBinding;
import welredex.visualizer.api.plugin.configuration.binding.PluginConfiguration;
import welredex.visualizer.api.plugin.container.RootPlugin;

public abstract class AbstractPluginManager implements PluginManager {

    private static final Log LOG = LogFactory.getLog(AbstractPluginManager.class);

    /**
     * JAXB looks up the ObjectFactory in this package to learn the binding classes.
     */
    private static final String PLUGINS_BASE_PACKAGE = "welredex.visualizer.api.plugin.configuration.binding";

    /**
     * This is a relative path, so it is resolved against the process working directory.
     */
    private static final String DEFAULT_VISUALIZER_PLUGINS_CONFIG_FILE_PATH =
            "conf/visualizer_plugins.cfg.xml";

    protected RootPlugin rootPlugin;

    protected PluginConfiguration pluginConfig;

    protected abstract Plugin loadPluginInstance(PluginBinding pPluginBinding);

    @Override
    public void readPluginConfiguration(PluginContext pPluginContext) {
        File tPluginConfigurationFile = new File(DEFAULT_VISUALIZER_PLUGINS_CONFIG_FILE_PATH);

        //Parse plugin configuration
        try {
            JAXBContext tJAXBContext = JAXBContext.newInstance(PLUGINS_BASE_PACKAGE);

            Unmarshaller tUnmarshaller = tJAXBContext.createUnmarshaller();

            //Read the file without DTD processing or external entity resolution
            XMLInputFactory tInputFactory = XMLInputFactory.newInstance();
            // With DTDs and external entities turned off, the parser reads only the file's own
            // content.
            tInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            tInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // The stream is closed even when unmarshalling throws.
            try (InputStream tInputStream = new FileInputStream(tPluginConfigurationFile)) {
                XMLStreamReader tReader = tInputFactory.createXMLStreamReader(tInputStream);
                pluginConfig = (PluginConfiguration) tUnmarshaller.unmarshal(tReader);
            }

            LOG.info("Successfully parsed plugin configuration file " + tPluginConfigurationFile);

        } catch (Exception e) {
            // A parse failure keeps the previous configuration; on the first call there is none,
            // so the cause is passed on.
            LOG.error("Error while parsing plugin configuration file " +
                    tPluginConfigurationFile, e);
            if (pluginConfig == null) {
                throw new IllegalStateException("Error while parsing plugin configuration file " +
                        tPluginConfigurationFile, e);
            }
        }

        // pluginConfig is non-null here: either this parse succeeded, or an earlier one did and
        // its result is reused.
        PluginBinding tRootPluginBinding = pluginConfig.getRootPlugin();

        //Instantiate root plugin
        Plugin tRootPlugin = loadPluginInstance(tRootPluginBinding);

        //Set root plugin, init & activate it
        if (tRootPlugin instanceof RootPlugin) {
            // Init comes before activate, so the root and, through container init, its children
            // hold the context when activation runs. A result that is not a root plugin leaves any
            // earlier root in place.
            this.rootPlugin = (RootPlugin) tRootPlugin;
            rootPlugin.init(pPluginContext);
            rootPlugin.activate();
        } else {
            LOG.error("Root Plugin " + tRootPlugin + " of class " + tRootPlugin.getClass().getName() +
                    " does not implement " + RootPlugin.class.getSimpleName());
        }
    }

    @Override
    public RootPlugin getRootPlugin() {
        return rootPlugin;
    }

}
