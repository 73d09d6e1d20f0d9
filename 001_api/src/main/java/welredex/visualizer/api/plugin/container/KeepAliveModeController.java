package welredex.visualizer.api.plugin.container;

public interface KeepAliveModeController extends ModeController {

    public void keepAlive();

    public boolean isKeepAliveAccepted();

    /**
     * Return true if the keepalive mechanism triggers that this plugin should be switched
     * to the next plugin, or false otherwise.
     * @return
     */
    public boolean hasKeepAliveExpired();

    /**
     * Return a fractional number between 0 and 1 that visualizes the expiration process of the keep alive
     * signal. Could be // 1 - keepAliveExpiringLevelFractional  as well.
     * @return
     */
    public float getKeepAliveExpirationAsFractional();
}
