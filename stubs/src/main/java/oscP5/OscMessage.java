/*
 * Stand-in for the oscP5 library, which no registry serves: only the members the visualizer calls.
 */
package oscP5;

import java.util.ArrayList;
import java.util.List;

/**
 * An OSC message: an address pattern and its arguments.
 */
public class OscMessage {

    private final String addrPattern;
    private final List<Object> arguments;

    public OscMessage(String pAddrPattern) {
        this(pAddrPattern, new ArrayList<Object>());
    }

    OscMessage(String pAddrPattern, List<Object> pArguments) {
        this.addrPattern = pAddrPattern;
        this.arguments = pArguments;
    }

    public OscMessage add(String pArgument) {
        arguments.add(pArgument);
        return this;
    }

    public String addrPattern() {
        return addrPattern;
    }

    public Object[] arguments() {
        return arguments.toArray();
    }
}
