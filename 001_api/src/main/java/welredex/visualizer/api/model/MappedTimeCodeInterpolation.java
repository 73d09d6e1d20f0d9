package welredex.visualizer.api.model;

import java.util.Date;

/**
 * Time-code derived from a source time-code, with a smoothed-out position: small source position changes are replaced
 * by a position extrapolated from elapsed time and source velocity, while larger source jumps are taken over directly.
 */
public class MappedTimeCodeInterpolation extends AbstractTimeCode
{
	/**
	 * Half a percent of the maximum, e.g. 327.68 when the maximum is 65536.
	 */
	private static final float MINIMUM_RELATIVE_TIMECODE_JUMP_LENGTH = .005f;
	
	
	private long timeAtLastInterpolationCalculation;
	private float interpolatedAbsolutePosition;
	/**
	 * Converts milliseconds times source velocity into position units.
	 */
	private float mappingVelocityFactor;
	private TimeCode sourceTimeCode;
	
	
	public MappedTimeCodeInterpolation(float pMappingVelocityFactor, TimeCode pSourceTimeCode)
	{
		super();
		
		this.sourceTimeCode = pSourceTimeCode;
		this.mappingVelocityFactor = pMappingVelocityFactor;
		this.interpolatedAbsolutePosition = pSourceTimeCode.getAbsolutePosition();
		this.timeAtLastInterpolationCalculation = new Date().getTime();
	}
	

	@Override
	public float getMaximumAbsolutePosition()
	{
		return this.sourceTimeCode.getMaximumAbsolutePosition();
	}
	
	
	/**
	 * Call once per frame; signal power, velocity and fraction are copied on every call, so they
	 * track the source even while the position is extrapolated.
	 */
	public void updateInterpolatedTimeCode()
	{
		this.setSignalPower(sourceTimeCode.getSignalPower());
		this.setVelocity(sourceTimeCode.getVelocity());
		this.setFractionPlayed(sourceTimeCode.getFractionPlayed());
		
	    long now = new Date().getTime();
		float sourceAbsPositionDelta = sourceTimeCode.getNormalizedAbsolutePositionDelta();
		float originalAbsolutePosition = this.sourceTimeCode.getAbsolutePosition();
		
		// If the source time-code just jumped, then we set the interpolated absolute position as well.
		if(Math.abs(sourceAbsPositionDelta) > MINIMUM_RELATIVE_TIMECODE_JUMP_LENGTH)
		{
			this.setAbsolutePosition(originalAbsolutePosition);
			this.interpolatedAbsolutePosition = originalAbsolutePosition;
			this.timeAtLastInterpolationCalculation = now;
		}
		
		// If source time-code did not just jump, then we advance the interpolated position
		// by the elapsed time multiplied by the source velocity and the mapping velocity factor.
		else
		{
			// Example: 20 ms × velocity 1.5 × factor 2 advances the position by 60.
			this.interpolatedAbsolutePosition += (now - this.timeAtLastInterpolationCalculation) * this.sourceTimeCode.getVelocity() * this.mappingVelocityFactor;
			
			// Loop the interpolated absolute position
			if(this.interpolatedAbsolutePosition < 0.0f)
			{
				this.interpolatedAbsolutePosition = this.sourceTimeCode.getMaximumAbsolutePosition() - 1.0f;
			}
			
			else if(this.interpolatedAbsolutePosition > this.sourceTimeCode.getMaximumAbsolutePosition())
			{
				this.interpolatedAbsolutePosition = 1.0f;
			}
			
			// setAbsolutePosition ignores an unchanged value, so a zero advance keeps the previous
			// delta and direction.
			this.setAbsolutePosition(this.interpolatedAbsolutePosition);
			this.timeAtLastInterpolationCalculation = now;
		}
	}
}
