package welredex.visualizer.impl.context.messaging;

import netP5.NetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import oscP5.OscMessage;
import oscP5.OscP5;

import welredex.visualizer.api.context.messaging.AbstractMessagingManager;

/**
 * This implementation uses the OSC protocol to send messages over the network.
 * 
 */
public class OscMessagingManagerImpl extends AbstractMessagingManager<OscP5> {

  private static final Log             LOG                = LogFactory.getLog(OscMessagingManagerImpl.class);

  /** We send OSC messages to the recipient address */
  private String                       recipientAddress   = "127.0.0.1";

  /** We send OSC messages to the recipient port */
  private int                          recipientPort      = 3002;

  public OscMessagingManagerImpl(OscP5 pOscServer) {
    this.setMessagingProvider(pOscServer);
  }

  /**
   * Address and port are stored as given and only used when the next message is sent.
   */
  public OscMessagingManagerImpl(OscP5 pOscServer, String pRecipientAddress, int pRecipientPort) {
    this.setMessagingProvider(pOscServer);
    recipientAddress = pRecipientAddress;
    recipientPort = pRecipientPort;
  }

  /*
   * (non-Javadoc)
   * 
   * @see welredex.visualizer.api.context.messaging.MessagingManager#sendStringMessage (java.lang.String, java.lang.String)
   */
  public void sendStringMessage(String pTopicName, String pMessage) {
    NetAddress tAudioComponentAddress = new NetAddress(this.recipientAddress, this.recipientPort);
    OscMessage tOscMessage = new OscMessage(pTopicName);
    tOscMessage.add(pMessage);
    // The topic name is the OSC address pattern, and the message carries exactly one string
    // argument.
    this.getMessagingProvider().send(tOscMessage, tAudioComponentAddress);

    LOG.info("Sending the following osc message to topic " + pTopicName + " at " + this.recipientAddress
        + ":" + this.recipientPort + ":\n" + pMessage);
  }
}
