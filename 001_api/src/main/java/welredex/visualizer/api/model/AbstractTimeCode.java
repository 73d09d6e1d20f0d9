/*
 * Holds the state of a time-code signal (position, velocity, signal power and fraction played) and
 * derives jump, direction and validity checks from it, with subclasses supplying only the maximum
 * position that scales and wraps those values. Setting a position stores the change from the
 * previous one, and hasJumped, isReverse, isAbsolutePositionValid and the normalized delta all
 * read that stored delta, so they describe the last actual position change rather than the latest
 * call.
 */
package welredex.visualizer.api.model;

public abstract class AbstractTimeCode implements TimeCode
{
    /**
     * Starting value of the position, so isAbsolutePositionValid is false until a position is set;
     * the first delta is measured from it, e.g. setting 100 first gives a delta of 101.
     */
    public static final float ABSOLUTE_POSITION_ERROR_VALUE = -1.0f;
    /**
     * Fraction of the maximum position; with a maximum of 65536, a change of more than about 655
     * units counts as a jump.
     */
    public static final float NORMALIZED_ABSOLUTE_POSITION_DELTA_JUMP_DETECTION_THRESHOLD = .01f;
    
    
    private float absolutePosition = ABSOLUTE_POSITION_ERROR_VALUE;
    private float velocity = 0.0f;
    private float signalPower = 0.0f;
    private float absolutePositionDelta = 0.0f;
    private float fractionPlayed = 0.0f;
    
    
    @Override
    public abstract float getMaximumAbsolutePosition();
    
    
    @Override
    public boolean hasJumped()
    {
        // For example a delta of 1000 with a maximum of 65536 gives about 0.015, which is above
        // 0.01, so this reports a jump.
        return Math.abs(this.getNormalizedAbsolutePositionDelta()) > NORMALIZED_ABSOLUTE_POSITION_DELTA_JUMP_DETECTION_THRESHOLD;
    }
    
    @Override
    public boolean isReverse()
    {
        // A valid position gives the direction from the last position change; otherwise the
        // velocity sign decides.
        if(this.isAbsolutePositionValid())
        {
            return this.absolutePositionDelta < 0.0f;
        }

        else
        {
            return this.velocity < 0.0f;
        }
    }
    
    @Override
    public boolean isAbsolutePositionValid()
    {
        // Valid only when a position has been set and the last delta points the same way as the
        // velocity; e.g. a delta of +5 with velocity -1 is invalid, and since a set delta is never
        // zero, velocity 0 makes it invalid too.
        return this.absolutePosition != ABSOLUTE_POSITION_ERROR_VALUE && Math.signum(this.absolutePositionDelta) == Math.signum(this.velocity);
    }
    
    @Override
    public float getAbsolutePosition()
    {
        return this.absolutePosition;
    }
    
    @Override
    public float getNormalizedAbsolutePosition()
    {
        // Wraps first, then scales: 70000 with a maximum of 65536 gives 4464 / 65536, about 0.068;
        // Java's % keeps the sign, so negative positions give negative results.
        return (this.absolutePosition % this.getMaximumAbsolutePosition()) / this.getMaximumAbsolutePosition();
    }
    
    @Override
    public void setAbsolutePosition(float pAbsolutePosition)
    {
        float tAbsolutePositionDelta = pAbsolutePosition - this.absolutePosition;
        // An unchanged value is ignored so the stored delta keeps the last real movement;
        // otherwise repeating a position would zero the delta and change the direction and
        // validity results.
        if (tAbsolutePositionDelta != 0.0f)
        {
            this.absolutePosition = pAbsolutePosition;
            this.absolutePositionDelta = tAbsolutePositionDelta;
        }
    }
    
    
    @Override
    public float getAbsolutePositionDelta()
    {
        return this.absolutePositionDelta;
    }
    
    @Override
    public float getNormalizedAbsolutePositionDelta()
    {
        return this.absolutePositionDelta / this.getMaximumAbsolutePosition();
    }
    
    @Override 
    public float getVelocity()
    {
        return this.velocity;
    }
    
    @Override
    public void setVelocity(float pVelocity)
    {
        this.velocity = pVelocity;
    }
    
    @Override
    public float getSignalPower()
    {
        return this.signalPower;
    }
    
    @Override
    public void setSignalPower(float pSignalPower)
    {
        this.signalPower = pSignalPower;
    }
    
    @Override
    public float getFractionPlayed() 
    {
        return fractionPlayed;
    }

    @Override
    public void setFractionPlayed(float pFractionPlayed)
    {
        this.fractionPlayed = pFractionPlayed;
    }

    @Override
    public String toString()
    {
        return
            "signalPower: " + this.signalPower + ", " +
            "velocity: " + this.velocity + ", " +
            "absolutePosition: " + this.absolutePosition + ", " +
            "fractionPlayed: " + this.fractionPlayed;
    }
}
