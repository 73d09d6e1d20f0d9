/*
 * A plugin fork that also holds one time code listener, with a setter and getter for it.
 */
package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.context.messaging.TimeCodeListener;

public interface RootPlugin extends PluginFork {

	void setTimeCodeListener(TimeCodeListener pTimeCodeListener);

	TimeCodeListener getTimeCodeListener();

}
