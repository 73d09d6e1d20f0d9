/*
 * Time-code whose positions wrap and normalize over a fixed range of 65536.
 */
package welredex.visualizer.api.model;

public class MsPinkyTimeCode extends AbstractTimeCode
{
    public static float MAXIMUM_ABSOLUTE_POSITION = 65536.0f; // 2^16
    
    
	@Override
	public float getMaximumAbsolutePosition()
	{
		return MAXIMUM_ABSOLUTE_POSITION;
	}
    
}
