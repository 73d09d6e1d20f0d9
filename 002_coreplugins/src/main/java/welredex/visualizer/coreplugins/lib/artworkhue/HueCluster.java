/*
 * Groups hue values with their occurrence frequencies and keeps a running frequency total, so
 * clusters sort by total weight.
 */
package welredex.visualizer.coreplugins.lib.artworkhue;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO that models a hue cluster
 */
public class HueCluster implements Comparable<HueCluster>{
	List<Float> hueValues = new ArrayList<Float>();
	List<Float> hueFrequencies = new ArrayList<Float>();
	float summedUpHueFrequency = 0f;
	
	public void addHueValue(float pHueValue, float pOccurrenceFreq) {
		hueValues.add(pHueValue);
		hueFrequencies.add(pOccurrenceFreq);
		summedUpHueFrequency += pOccurrenceFreq;
	}

	public float getSummedUpHueFrequency(){
		return summedUpHueFrequency;
	}
	
	public float getMedianHue() {
		
		
		if (hueValues.size() > 0){
			// Takes the middle element in insertion order, so it is the median only if hues were
			// added in sorted order; an empty cluster gives -1.
			int tMedianIndex = hueValues.size()/2;
			return hueValues.get(tMedianIndex);
		} else {
			return -1f;
		}
	}

	@Override
	public int compareTo(HueCluster o) {
		if (o != null){
			// signum keeps small float differences such as 0.3 from truncating to 0, and a null
			// cluster sorts lower.
			return (int) Math.signum(summedUpHueFrequency-o.getSummedUpHueFrequency());
		} else {
			return 1;
		}
	}
	
	public String toString(){
		return "frequency sum: \t"+summedUpHueFrequency+"\n"+
			   "hue values: \t"+hueValues.toString()+"\n"+
			   "hue freqs: \t"+hueFrequencies.toString();
	}
}
