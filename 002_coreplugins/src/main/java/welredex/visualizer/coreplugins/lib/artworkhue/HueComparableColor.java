package welredex.visualizer.coreplugins.lib.artworkhue;

import java.awt.Color;

public class HueComparableColor extends Color implements Comparable<Color> {
	public static final float SATURATION_LOWER_THRESHOLD = .25f;
	public static final float BRIGHTNESS_LOWER_THRESHOLD = .15f;
	public static final float BRIGHTNESS_UPPER_THRESHOLD = .85f;
	private static final long serialVersionUID = 1L;
	private Long artworkDataChecksum;

	public HueComparableColor(Color pColor, Long pArtworkDataChecksum) {
		super(pColor.getRGB());
		artworkDataChecksum = pArtworkDataChecksum;
	}
	
	public Long getArtworkDataChecksum() {
		return artworkDataChecksum;
	}

	@Override
	public int compareTo(Color o) {
		int tReturn = 0;
		if (o != null){
			// Colours too grey, dark or bright sort after colourful ones; two such colours compare
			// as equal.
			if (hasEnoughColor(this)){
				if(hasEnoughColor(o)){
					// get the hue value of this color
					Float hueOfThis = RGBtoHSB(getRed(), getGreen(), getBlue(),null)[0];
					// get the value to compare the current object to
					Float hueOfO = RGBtoHSB(o.getRed(), o.getGreen(), o.getBlue(),null)[0];
					
					// Hue is read from RGBtoHSB, so it lies in 0..1 and red sits at both ends of
					// the ordering.
					tReturn = hueOfThis.compareTo(hueOfO); // return the compare value between both hues
				} else {
					tReturn = -1;
				}
			} else if (hasEnoughColor(o)) {
				tReturn = 1;
			}
		}
		return tReturn;
	}

	/**
	 * checks if the given color has enough color to base comparison checks on the color's hue value
	 * 
	 * @param pColor color to be checked
	 * @return true if it's feasible to compare the color's hue value<p>
	 * 		   false if the hue value can't be used for a reliable color comparison
	 */
	public static boolean hasEnoughColor(Color pColor) {
		// A colour counts as colourful only with saturation at least 0.25 and brightness within
		// 0.15..0.85, bounds included.
		float[] hsbValuesOfColor = RGBtoHSB(pColor.getRed(), pColor.getGreen(), pColor.getBlue(),null);
		float saturationOfColor = hsbValuesOfColor[1];
		float brightnessOfColor = hsbValuesOfColor[2];
		
		return (saturationOfColor >= SATURATION_LOWER_THRESHOLD && brightnessOfColor >= BRIGHTNESS_LOWER_THRESHOLD && brightnessOfColor <= BRIGHTNESS_UPPER_THRESHOLD);
	}

	@Override
	public String toString() {
		float[] tHsbValues = RGBtoHSB(getRed(), getGreen(), getBlue(),null);
		return "h: "+tHsbValues[0]+" s: "+tHsbValues[1]+" b: "+tHsbValues[2];
	}
}
