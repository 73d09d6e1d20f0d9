/*
 * Forwards each received time code to the publisher's listener and remembers that one has arrived.
 */
package welredex.visualizer.api.context.messaging;

import welredex.visualizer.api.model.TimeCode;

public abstract class AbstractTimeCodeDispatcher extends AbstractTimeCodePublisher implements TimeCodeDispatcher {
    /**
     * Once true, it stays true: nothing here sets it back to false.
     */
    boolean hasTimeCode = false;

    @Override
    public void timeCodeUpdated(TimeCode pTimeCode) {
        if (!hasTimeCode) {
            hasTimeCode = true;
        }
        this.publishTimeCode(pTimeCode);
    }

    @Override
    public boolean hasTimeCode() {
        return hasTimeCode;
    }
}
