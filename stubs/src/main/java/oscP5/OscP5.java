/*
 * Stand-in for the oscP5 library, which no registry serves: only the members the visualizer calls.
 * The OSC wire format and the UDP sockets are handed on to JavaOSC.
 */
package oscP5;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import com.illposed.osc.MessageSelector;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCMessageEvent;
import com.illposed.osc.OSCSerializeException;
import com.illposed.osc.transport.OSCPortIn;
import com.illposed.osc.transport.OSCPortOut;

import netP5.NetAddress;

/**
 * Listens for OSC messages over UDP on a port and sends OSC messages to other addresses.
 */
public class OscP5 {

    private final OSCPortIn portIn;

    /**
     * Start listening on the given port; each message goes to the listener's oscEvent when the
     * listener is an OscEventListener.
     */
    public OscP5(Object pListener, int pListeningPort) {
        try {
            portIn = new OSCPortIn(pListeningPort);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not listen for OSC on port " + pListeningPort, e);
        }
        // Only a listener that implements OscEventListener receives messages in this stub, unlike
        // oscP5, which looks up an oscEvent method on any parent object by reflection.
        if (pListener instanceof OscEventListener) {
            final OscEventListener tListener = (OscEventListener) pListener;
            portIn.getDispatcher().addListener(new MessageSelector() {
                public boolean isInfoRequired() {
                    return false;
                }

                public boolean matches(OSCMessageEvent pEvent) {
                    return true;
                }
            }, pEvent -> tListener.oscEvent(new OscMessage(pEvent.getMessage().getAddress(),
                    new ArrayList<Object>(pEvent.getMessage().getArguments()))));
        }
        portIn.startListening();
    }

    public void send(OscMessage pOscMessage, NetAddress pNetAddress) {
        try {
            OSCPortOut tPortOut = new OSCPortOut(pNetAddress.socketAddress());
            try {
                tPortOut.send(new OSCMessage(pOscMessage.addrPattern(),
                        Arrays.asList(pOscMessage.arguments())));
            } finally {
                tPortOut.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not send OSC message to " + pNetAddress, e);
        } catch (OSCSerializeException e) {
            throw new IllegalArgumentException("Could not encode OSC message " + pOscMessage.addrPattern(), e);
        }
    }
}
