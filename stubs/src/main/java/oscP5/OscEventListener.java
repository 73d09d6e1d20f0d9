/*
 * Stand-in for the oscP5 library, which no registry serves: only the members the visualizer calls.
 */
package oscP5;

/**
 * Receives the OSC messages that arrive at an OscP5 server.
 */
public interface OscEventListener {

    void oscEvent(OscMessage pOscMessage);

    void oscStatus(OscStatus pOscStatus);
}
