package welredex.visualizer.api.plugin.container;

import welredex.visualizer.api.model.TimeCode;

public abstract class AbstractTransitionModeController extends AbstractKeepAliveModeController
        implements KeepAliveModeController {

    private static final float MOVEMENT_DETECTION_THRESHOLD = 0.1f;

    /**
     * Flips on each keep-alive, so keep-alive calls alternate between the two branches below;
     * each activation starts it again from false.
     */
    boolean activationKeepAliveSent = false;

    @Override
    public void activate() {
        this.activationKeepAliveSent = false;
        super.activate();
    }

    @Override
    public void keepAlive() {
        if (isKeepAliveAccepted()) {
            // Going back to the previous plugin needs a second keep-alive while the flag is set.
            this.activationKeepAliveSent = false;
            //Send return signal to the previous plugin
            publishPluginSwitchCommand(PluginSwitchCommand.PREVIOUS);

        } else {
            this.activationKeepAliveSent = true;
            // The parent records the time only when isKeepAliveAccepted() is true, and that is now
            // the flag just set.
            super.keepAlive();
        }
    }

    @Override
    public boolean isKeepAliveAccepted() {
        return activationKeepAliveSent;
    }

    public boolean isReturnActionDetected() {
        // Throws NullPointerException until a time code has been received.
        return getTimeCode().getSignalPower() > MOVEMENT_DETECTION_THRESHOLD;
    }

    @Override
    public void timeCodeUpdated(TimeCode pTimeCode) {
        super.timeCodeUpdated(pTimeCode);
        // With steady input the keep-alive alternates on each update, so PREVIOUS is published on
        // every second update.
        if (isReturnActionDetected()) {
            keepAlive();
        }
    }

}
