package welredex.visualizer.api.context.messaging;

/**
 * The MessagingManager is responsible for sending and receiving messages.
 *
 * @param <T> The type of messaging provider to use.
 */
public interface MessagingManager<T> {
    /**
     * Set the messaging Provider. This one will be used for sending/receiving messages.
     *
     * @param pProvider Messaging provider.
     */
    void setMessagingProvider(T pProvider);

    /**
     * Send a string message to the given address.
     *
     * @param pAddress Address to send message to.
     * @param pMessage Message (String) to send.
     */
    void sendStringMessage(String pAddress, String pMessage);
}
