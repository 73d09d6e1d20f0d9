package welredex.visualizer.api.plugin.container;

import java.util.Date;

import welredex.visualizer.api.model.TimeCode;

/**
 *
 * Implements a mode controller using the keep-alive scheme. That means the controller will change
 * to the next plugin if the keepAlive function has not been called during a given time frame, measured
 * in system time.
 *
 *
 */
public abstract class AbstractKeepAliveModeController extends AbstractModeController
        implements KeepAliveModeController {

    /**
     * The switch fires once at least one second passes without a keep-alive.
     */
    private static final long KEEPALIVE_EXPIRATION_TIME_IN_MS = 1000;

    /**
     * Stays -1 until the first accepted keep-alive, which stops the controller from expiring
     * before then.
     */
    private long lastKeepAliveTime = -1;

    public long getLastKeepAliveTime() {
        return lastKeepAliveTime;
    }

    public void keepAlive() {
        if (isKeepAliveAccepted()) {
            // Wall-clock milliseconds, so a change of the system clock shortens or lengthens the
            // window.
            this.lastKeepAliveTime = new Date().getTime();
        }
    }

    public boolean isKeepAliveAccepted() {
        return isActive();
    }

    /**
     * Return true if the keepalive mechanism triggers that this plugin should be switched
     * to the next plugin, or false otherwise.
     * @return
     */
    public boolean hasKeepAliveExpired() {
        long tCurrentTime = new Date().getTime();
        // Example: a keep-alive at 5000 ms expires at 6000 ms or later; it is never true while no
        // keep-alive has been recorded.
        return lastKeepAliveTime > 0 && ((tCurrentTime - lastKeepAliveTime) >= getKeepAliveExpirationTimeInMs());
    }


    public long getKeepAliveExpirationTimeInMs() {
        return KEEPALIVE_EXPIRATION_TIME_IN_MS;
    }

    /**
     * Return a fractional number between 0 and 1 that visualizes the expiration process of the keep alive
     * signal. Could be // 1 - keepAliveExpiringLevelFractional  as well.
     * @return
     */
    public float getKeepAliveExpirationAsFractional() {
        long tCurrentTime = new Date().getTime();
        // Not clamped; it grows past 1 after expiry and is huge while lastKeepAliveTime is still
        // -1.
        return (float) (tCurrentTime - lastKeepAliveTime) / getKeepAliveExpirationTimeInMs();
    }

    public void activate() {
        super.activate();

        // Must follow super.activate(), because keepAlive() is accepted only while the plugin is
        // active.
        keepAlive();
    }

    public void timeCodeUpdated(TimeCode pTimeCode) {
        super.timeCodeUpdated(pTimeCode);

        if (hasKeepAliveExpired()) {
            // The NEXT command is published on every update that finds the window expired, until
            // activation renews the keep-alive.
            publishPluginSwitchCommand(PluginSwitchCommand.NEXT);
        }
    }
}
