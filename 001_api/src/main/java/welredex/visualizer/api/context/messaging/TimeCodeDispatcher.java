package welredex.visualizer.api.context.messaging;

/**
 * TimeCodeDispatchers receive a time code as a TimeCodeListener and
 * forward (or dispatch) this time code to their TimeCodeListener (if they have any).
 */
public interface TimeCodeDispatcher extends TimeCodeListener, TimeCodePublisher {
}
