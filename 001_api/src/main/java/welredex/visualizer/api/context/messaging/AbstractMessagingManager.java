package welredex.visualizer.api.context.messaging;

/**
 * Holds one provider of type T for subclasses; it stays null until setMessagingProvider is called,
 * so subclasses must not assume one is set.
 */
public abstract class AbstractMessagingManager<T> implements MessagingManager<T> {
    private T messagingProvider;

    /**
     * Set the messaging Provider. This one will be used for sending/receiving messages.
     *
     * @param pMessagingProvider Messaging provider.
     */
    public void setMessagingProvider(T pMessagingProvider) {
        this.messagingProvider = pMessagingProvider;
    }

    /**
     * Retrieve the currently used messaging provider.
     *
     * @return The currently used messaging provider.
     */
    protected T getMessagingProvider() {
        return messagingProvider;
    }
}
