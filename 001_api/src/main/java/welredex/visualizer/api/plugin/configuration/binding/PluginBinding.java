/*
 * JAXB-bound node of the plugin tree: each node names a class and a type in attributes and nests
 * its children as sub-plugin elements.
 */
package welredex.visualizer.api.plugin.configuration.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pluginBinding", propOrder = {"subPlugins"})
public class PluginBinding {

    @XmlElement(name = "sub-plugin", required = true)
    protected List<PluginBinding> subPlugins;

    @XmlAttribute
    protected String className;

    @XmlAttribute
    protected String type;

    // Creates the list on first access, so callers never get null and may add children through the
    // returned list.
    public List<PluginBinding> getSubPlugins() {
        if (subPlugins == null) {
            subPlugins = new ArrayList<PluginBinding>();
        }
        return this.subPlugins;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public String getType() {
        // An absent type attribute reads as simple, and setType(null) brings that default back.
        if (type == null) {
            return "simple";
        } else {
            return type;
        }
    }

    public void setType(String value) {
        this.type = value;
    }

}
