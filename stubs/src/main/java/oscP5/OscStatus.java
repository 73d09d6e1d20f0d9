/*
 * Stand-in for the oscP5 library, which no registry serves: only the members the visualizer calls.
 */
package oscP5;

/**
 * Status report of an OscP5 server; this stand-in reports none.
 */
public class OscStatus {
}
