package welredex.visualizer.api.context.messaging;

import welredex.visualizer.api.model.TimeCode;

/**
 * A publisher has a single listener slot, so chaining dispatchers is the way to reach several
 * listeners.
 */
public interface TimeCodePublisher {
    /**
     * Set a time code listener. The time code listener will be notified when
     * a time code has been published.
     *
     * @param pTimeCodeListener TimeCodeListener
     */
    void setTimeCodeListener(TimeCodeListener pTimeCodeListener);

    /**
     * Dispatch the given time code to this dispatcher's TimeCodeListener (if it has any registered).
     *
     * @param pTimeCode  TimeCode to dispatch.
     */
    void publishTimeCode(TimeCode pTimeCode);

    /**
     * Returns true if this TimeCodePublisher has ever received a time code, false If this TimeCodePublisher has never
     * received a time code and it never published a TimeCode.
     *
     * @return true if this publisher has an actual TimeCode.
     */
    boolean hasTimeCode();
}
