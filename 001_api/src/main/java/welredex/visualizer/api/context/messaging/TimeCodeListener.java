package welredex.visualizer.api.context.messaging;

import welredex.visualizer.api.model.TimeCode;

/**
 * TimeCodeListeners are objects which expect an update of the current time code (in the selected player).
 * After the time code has updated, timeCodeUpdated() will be called with the given time value.
 *
 */
public interface TimeCodeListener {
    /**
     * Callback method which will be called whenever the time code of the selected player is updated.
     */
    void timeCodeUpdated(TimeCode pCurrentTimeCode);
}
