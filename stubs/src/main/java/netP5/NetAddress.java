/*
 * Stand-in for the netP5 part of the oscP5 library, which no registry serves: only the members the
 * visualizer calls.
 */
package netP5;

import java.net.InetSocketAddress;

/**
 * Host and port that OSC messages are sent to.
 */
public class NetAddress {

    private final InetSocketAddress socketAddress;

    public NetAddress(String pHost, int pPort) {
        this.socketAddress = new InetSocketAddress(pHost, pPort);
    }

    public InetSocketAddress socketAddress() {
        return socketAddress;
    }

    @Override
    public String toString() {
        return socketAddress.toString();
    }
}
