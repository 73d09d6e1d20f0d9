/*
 * Contract for a time-code reading: position within a maximum range, change since the last
 * position, velocity, signal power and fraction played, with derived checks for jumps, direction
 * and position validity. AbstractTimeCode implements every method except
 * getMaximumAbsolutePosition.
 */
package welredex.visualizer.api.model;

public interface TimeCode
{
	float getMaximumAbsolutePosition();

	boolean hasJumped();

	boolean isReverse();
	
    boolean isAbsolutePositionValid();
    
    public abstract float getAbsolutePosition();
    
    public abstract void setAbsolutePosition(float pAbsolutePosition);
    
    public abstract float getAbsolutePositionDelta();
    
    public abstract float getNormalizedAbsolutePosition();
    
    public abstract float getNormalizedAbsolutePositionDelta();
    
    public abstract float getVelocity();
    
    public abstract void setVelocity(float pVelocity);

	public abstract float getSignalPower();

	public abstract void setSignalPower(float pSignalPower);

	public abstract float getFractionPlayed();

	public abstract void setFractionPlayed(float pFractionPlayed);
}
