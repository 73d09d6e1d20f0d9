package welredex.visualizer.impl.context.messaging;

import oscP5.OscEventListener;
import oscP5.OscMessage;
import oscP5.OscStatus;

import welredex.visualizer.api.context.messaging.AbstractTimeCodePublisher;
import welredex.visualizer.api.model.MappedTimeCodeInterpolation;
import welredex.visualizer.api.model.TimeCode;

/**
 * Publisher (aka "observable") to post updates of the time code received by a server over O[pen]SC (O[pen]S[ound]C[ontrol]. Note
 * that oscP5 (the Java client lib) currently needs all messages' arguments to be encapsulated in a single <code>OscMessage</code>
 * and the order of arguments matter. Otherwise you will not have a match and the <code>oscEvent()</code> will not be caught.
 * 
 */
public class OscReceivingTimeCodePublisherImpl extends AbstractTimeCodePublisher implements
    OscEventListener {

  private static final String              OSC_POWER_ADDRESS              = "/welredex_power";
  private static final String              OSC_VELOCITY_ADDRESS           = "/welredex_velocity";
  private static final String              OSC_ABSPOSITION_ADDRESS        = "/welredex_position";
  private static final String              OSC_FRACPLAYED_ADDRESS         = "/played";

  private static final String              OSC_JOINT_TIMECODE_ADDRESS     = "/welredex_timecode";

  // Static fudging constant for normalizing the velocity
  private static final float               VELOCITY_FACTOR_ADJUSTMENT     = 18;

  // Also accept legacy OSC messages carrying a single time code value each
  private static final boolean             CHECK_FOR_LEGACY_OSC_MESSAGES = true;

  private TimeCode                         timeCode;
  private MappedTimeCodeInterpolation      interpolatedTimeCode;
  private boolean                          hasTimeCode                    = false;

  /**
   * The TimeCode passed in is the instance that oscEvent writes into and that the getters read
   * from.
   */
  public OscReceivingTimeCodePublisherImpl(TimeCode pTimeCode, final int pItemCount,
      final int pPlaylistSize, final float pVelocityFactor) {
    this.timeCode = pTimeCode;
    // Normalize the velocity by the ratio of item count to playlist size
    final float tNormalizingVelocityFactor = (pVelocityFactor * VELOCITY_FACTOR_ADJUSTMENT * pItemCount)
        / (float) pPlaylistSize;
    // Example: velocity factor 1.0, 10 items, playlist size 20 gives 1.0 * 18 * 10 / 20 = 9.0. The
    // division is in float, so a playlist size of 0 yields Infinity, or NaN with 0 items, rather
    // than an exception.
    this.interpolatedTimeCode = new MappedTimeCodeInterpolation(tNormalizingVelocityFactor, timeCode);
  }

  /*
   * (non-Javadoc)
   * 
   * @see oscP5.OscEventListener#oscEvent(oscP5.OscMessage)
   */
  public void oscEvent(OscMessage pOscMessage) {
    try {
      if (pOscMessage != null) {
        final String tAddrPattern = pOscMessage.addrPattern();
        final Object[] tArguments = pOscMessage.arguments();

        if (tAddrPattern != null && tArguments != null) {
          // Only a message with exactly four Float arguments in the order power, velocity,
          // position, fraction is taken as a joint time code. Any other argument type, such as
          // Integer or Double, falls through and is dropped, because the legacy branch needs
          // exactly one argument.
          if (tArguments.length == 4 && tAddrPattern.equals(OSC_JOINT_TIMECODE_ADDRESS)
              && tArguments[0] instanceof Float && tArguments[1] instanceof Float
              && tArguments[2] instanceof Float && tArguments[3] instanceof Float) {
            final float tSignalPower = (Float) tArguments[0];
            final float tVelocity = (Float) tArguments[1];
            final float tAbsolutePosition = (Float) tArguments[2];
            final float tFractionPlayed = (Float) tArguments[3];
            this.timeCode.setSignalPower(tSignalPower);
            this.timeCode.setVelocity(tVelocity);
            this.timeCode.setAbsolutePosition(tAbsolutePosition);
            this.timeCode.setFractionPlayed(tFractionPlayed);

            // The flag only ever goes from false to true and is never reset.
            if (!this.hasTimeCode) {
              this.hasTimeCode = true;
            }

            // The interpolation is refreshed before publishing, so subscribers see the values set
            // above.
            this.interpolatedTimeCode.updateInterpolatedTimeCode();
            this.publishTimeCode(this.interpolatedTimeCode);
          } else if (CHECK_FOR_LEGACY_OSC_MESSAGES && tArguments.length == 1 && tArguments[0] instanceof Float) {
            final float tValue = (Float) tArguments[0];
            if (tAddrPattern.equals(OSC_POWER_ADDRESS)) {
              this.timeCode.setSignalPower(tValue);
            } else if (tAddrPattern.equals(OSC_VELOCITY_ADDRESS)) {
              this.timeCode.setVelocity(tValue);
            } else if (tAddrPattern.equals(OSC_ABSPOSITION_ADDRESS)) {
              this.timeCode.setAbsolutePosition(tValue);
            } else if (tAddrPattern.equals(OSC_FRACPLAYED_ADDRESS)) {
              this.timeCode.setFractionPlayed(tValue);
            }

            // An unknown address with one Float argument changes no field, yet it still sets this
            // flag and republishes the current values.
            if (!hasTimeCode) {
              hasTimeCode = true;
            }

            this.interpolatedTimeCode.updateInterpolatedTimeCode();
            this.publishTimeCode(this.interpolatedTimeCode);
          }
        }
      }
    }
    catch (Throwable t) {
      // Any failure, including one raised in subscribers reached through publishTimeCode, is
      // printed and the message dropped instead of being thrown back to the caller.
      t.printStackTrace();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see oscP5.OscEventListener#oscStatus(oscP5.OscStatus)
   */
  public void oscStatus(OscStatus pOscStatus) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see welredex.visualizer.api.client.TimeCodePublisher#getTimeCode()
   */
  public TimeCode getTimeCode() {
    return this.timeCode;
  }

  /*
   * (non-Javadoc)
   * 
   * @see welredex.visualizer.api.client.TimeCodePublisher#getAbsolutePosition()
   */
  public float getAbsolutePosition() {
    return timeCode.getAbsolutePosition();
  }

  /*
   * (non-Javadoc)
   * 
   * @see welredex.visualizer.api.client.TimeCodePublisher#getVelocity()
   */
  public float getVelocity() {
    return timeCode.getVelocity();
  }

  /*
   * (non-Javadoc)
   * 
   * @see welredex.visualizer.api.client.TimeCodePublisher#getSignalPower()
   */
  public float getSignalPower() {
    return timeCode.getSignalPower();
  }

  /**
   * True once any accepted joint or single-Float message has arrived.
   */
  public boolean hasTimeCode() {
    return this.hasTimeCode;
  }
}
