package welredex.visualizer.api.plugin.container;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.plugin.Plugin;

/**
 * A plugin switch that automatically registers as listener to all plugins
 * that implement the PluginSwitchCommandPublisher interface.
 * It interprets the commands NEXT, PREVIOUS and ERROR and switches the plugins accordingly.
 *
 */ 
public class AbstractPluginControllableSwitch extends AbstractPluginSwitch
        implements PluginControllableSwitch {

    private static final Log LOG = LogFactory.getLog(AbstractPluginControllableSwitch.class);

    /**
     * After calling the super implementation, register
     * as listener to all publishers
     * @param pPlugin
     */
    @Override
    public void addPlugin(Plugin pPlugin) {
        // Registers after adding, so a command published during registration still sees the new
        // child in the list.
        super.addPlugin(pPlugin);

        //If one of the sub plugins is implementing PluginSwitchCommandPublisher, directly
        // register to the publisher
        if (pPlugin instanceof PluginSwitchCommandPublisher) {
            PluginSwitchCommandPublisher tSwitchPublisher = (PluginSwitchCommandPublisher) pPlugin;
            // The switch listens to every publishing child, not just the active one, so an
            // inactive child can switch plugins too.
            tSwitchPublisher.addPluginSwitchCommandListener(this);
        }
    }

    /**
     * Remove plugin from container and unregister from it if it is a publisher.
     * @param pPlugin
     */
    @Override
    public void removePlugin(Plugin pPlugin) {
        super.removePlugin(pPlugin);
        if (pPlugin instanceof PluginSwitchCommandPublisher) {
            PluginSwitchCommandPublisher tSwitchPublisher = (PluginSwitchCommandPublisher) pPlugin;
            // The listener must be unregistered, or a removed child could still switch this
            // container.
            tSwitchPublisher.removePluginSwitchCommandListener(this);
        }
    }

    public void handlePluginSwitchCommand(PluginSwitchCommand pPluginSwitchCommand) {
        // Commands other than NEXT, PREVIOUS and ERROR are ignored.
        if(pPluginSwitchCommand == PluginSwitchCommand.NEXT) {
            toNext();
        } else if(pPluginSwitchCommand == PluginSwitchCommand.PREVIOUS) {
            toPrevious();
        } else if(pPluginSwitchCommand == PluginSwitchCommand.ERROR) {
            toError();
        }

    }
}
