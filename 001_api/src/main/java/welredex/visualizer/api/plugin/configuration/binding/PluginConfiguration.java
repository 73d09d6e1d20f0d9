/*
 * Root element of the plugin configuration XML, holding the single root-plugin binding and an
 * optional default package attribute.
 */
package welredex.visualizer.api.plugin.configuration.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pluginConfigurationBinding", propOrder = {"rootPlugin"})
@XmlRootElement(name = "plugin-configuration")
public class PluginConfiguration {

    // Marked required in the binding, and AbstractPluginManager builds the root plugin from it.
    @XmlElement(name = "root-plugin", required = true)
    protected PluginBinding rootPlugin;

    // Stays null when the attribute is absent; only the getter substitutes the default.
    @XmlAttribute
    protected String defaultPluginPackage;

    public PluginBinding getRootPlugin() {
        return rootPlugin;
    }

    public void setRootPlugin(PluginBinding value) {
        this.rootPlugin = value;
    }

    public String getDefaultPluginPackage() {
        // Without the attribute, the coreplugins package is reported, and setting null restores
        // this default.
        if (defaultPluginPackage == null) {
            return "welredex.visualizer.coreplugins";
        } else {
            return defaultPluginPackage;
        }
    }

    public void setDefaultPluginPackage(String value) {
        this.defaultPluginPackage = value;
    }

}
