/*
 * JAXB registry that creates empty configuration and binding objects while the unmarshaller builds
 * them from XML.
 */
package welredex.visualizer.api.plugin.configuration.binding;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public PluginConfiguration createPluginConfiguration() {
        return new PluginConfiguration();
    }

    public PluginBinding createPluginBinding() {
        return new PluginBinding();
    }
}
