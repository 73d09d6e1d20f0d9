package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.context.messaging.TimeCodeListener;
import welredex.visualizer.api.plugin.Plugin;

/**
 * The root plugin can manage receive input from the
 * all kind of analysis plugins and output it in a very
 * generic way or using one customized global visualizer.
 *
 */ 
public abstract class AbstractRootPlugin extends AbstractGlobalPluginFork implements RootPlugin {

    private TimeCodeListener timeCodeListener;

    /**
     * This field is separate from any listener handling in the parent classes.
     */
    public void setTimeCodeListener(TimeCodeListener pTimeCodeListener) {
        this.timeCodeListener = pTimeCodeListener;
    }

    public TimeCodeListener getTimeCodeListener() {
        return timeCodeListener;
    }

    /**
     * If the child plugin is a time code listener, use it as the time code listener
     */
    public void addPlugin(Plugin pPlugin) {
        super.addPlugin(pPlugin);

        //If the plugin is implementing TimeCodeListener, directly bind to it
        if (pPlugin instanceof TimeCodeListener) {
            // Each new child that listens for time codes replaces the one before, so the last such
            // child added is the one bound.
            setTimeCodeListener((TimeCodeListener) pPlugin);
        }
    }

}
