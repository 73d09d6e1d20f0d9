/*
 * Holds one listener and passes each published time code to it; a new listener replaces the old.
 */
package welredex.visualizer.api.context.messaging;

import welredex.visualizer.api.model.TimeCode;

public abstract class AbstractTimeCodePublisher implements  TimeCodePublisher {

    private TimeCodeListener timeCodeListener;

    @Override
    public void publishTimeCode(TimeCode pTimeCode) {
        // Without a listener, time codes are dropped silently.
        if (timeCodeListener != null) {
            timeCodeListener.timeCodeUpdated(pTimeCode);
        }
    }

    @Override
    public void setTimeCodeListener(TimeCodeListener pTimeCodeListener) {
        this.timeCodeListener = pTimeCodeListener;
    }
}
