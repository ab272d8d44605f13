package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.Fit;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Spike-ins with expected values, plus measured value sets whose entries follow the spike-in order
 * by index.
 */
public class SpikeInList
{
	private static Logger objLogger = Logger.getLogger(SpikeInList.class.getName());
	
	private SpikeIn[] spikeInsCGH;

	private ArrayList<Float[]> alActualValueSets = new ArrayList<Float[]>();
	/**
	 * @return String[] The list of Ids OF all SpikeIns from the imported SpikeInList
	 */
	public String[] getAllSpikeInIds()
	{
		String[] arrIds = new String[spikeInsCGH.length];
		for (int i=0;i<spikeInsCGH.length;i++)
		{
			arrIds[i]=spikeInsCGH[i].id;
		}
		return arrIds;
	}
	/**
	 * @param ID spike in id
	 * @return String[], probe names of the spike in or null
	 */
	public String[] getProbes(String ID)
	{
		if (ID==null)  return null;
		for (int i=0;i<spikeInsCGH.length;i++)
		{
			// Spike-in ids must not be null or this throws; the first matching id wins.
			if (spikeInsCGH[i].id.equals(ID)) return spikeInsCGH[i].probeNames;
		}
		return null;
	}
    /**
     * To get all the probes present in the SpikeInList
     * @return String[] probes names array
     */
    public String[] getAllProbes()
    {
		ArrayList<String> alProbes = new ArrayList<String>();

        for (int i=0;i<spikeInsCGH.length;i++)
        {
            for(int j = 0; j<spikeInsCGH[i].probeNames.length; j++)
            {
                // Null probe names are skipped so the result has no null entries.
                if(null != spikeInsCGH[i].probeNames[j])
                    alProbes.add(spikeInsCGH[i].probeNames[j]);
            }
        }
		return alProbes.toArray(new String[alProbes.size()]);
        
    }
	/**
	 * @param probeName probe name
	 * @return String id of the spike in holding the probe, or null
	 */
	public String getSpikeInId(String probeName)
	{
		if (probeName==null)  return null;
		for (int i=0;i<spikeInsCGH.length;i++)
		{
			String points[]=spikeInsCGH[i].probeNames;
			for (int j=0;j<points.length;j++)
			{
				// Returns the first spike-in holding the probe.
				if (probeName.equals(points[j])) return spikeInsCGH[i].id;
			}
		}

		return null;
		//A probe is expected to belong to only one spike in
	}


	public SpikeIn[] getSpikeIns()
	{
		return spikeInsCGH;
	}
	public void setSpikeIns(SpikeIn[] aSpikesIn)
	{
		this.spikeInsCGH=aSpikesIn;
	}
	public int size()
	{
		return spikeInsCGH.length;
	}
	public SpikeIn get(int i)
	{
		if (i<0 || i>=spikeInsCGH.length) throw new IndexOutOfBoundsException("");
		return spikeInsCGH[i];
	}

	/**
	 * It is reqd by the Normalization Algorithm.
	 */
	public void addActualValueSet(Float[] fValue)
	{
		alActualValueSets.add(fValue);
	}
	/**
	 * returns the actual values for all spike ins in an array
	 * the order of values follow the list of Spikein
	 */
	public ArrayList<Float[]> getActualValueSets()
	{
		return alActualValueSets;
	}
	public void resetActualList(){
		alActualValueSets.clear();
	}
	public void setActualList(ArrayList<Float[]> alActualValueSets){
		this.alActualValueSets = alActualValueSets;		
	}
	public ArrayList<Float[]> getFlipCorrectedActualValueSets()
	{
	
      try
      {
	    // Flipped sets get negated copies and others shallow clones, so callers can change the
	    // result without affecting the stored sets.
	    ArrayList arrayFlip = new ArrayList();
	    for(int i=0 ; i<alActualValueSets.size();i++)
	    {
	            if(isFliped(i))
	            {
	                Float[] floatArraySet = alActualValueSets.get(i);
	                Float[] floatArrayFlip = new Float[floatArraySet.length];
	                for(int j=0 ; j<floatArraySet.length ; j++)
	                {
	                    if(null == floatArraySet[j])
	                        floatArrayFlip[j] = null;
	                    else
	                        floatArrayFlip[j] = new Float(floatArraySet[j].floatValue() * -1);
	                    
	                }
	                 arrayFlip.add(floatArrayFlip);
	            }
	            else
	                arrayFlip.add(null == alActualValueSets.get(i)?null:alActualValueSets.get(i).clone());
	    }
	    
	    return arrayFlip;
	}
      catch (Exception e)
      {
        objLogger.error("Flip correction failed. Returning without flipping", e);
        e.printStackTrace();
        // On failure the stored list itself is returned, not a copy.
        return alActualValueSets; // Sending the original as is.
      }

	    
	}
	public boolean isFliped(int i)
	{
		// Entry i1 of a value set pairs with spike-in i1, so a set longer than the spike-in array
		// throws.
		Float[] floatArrayActualSet = alActualValueSets.get(i);

		//actual values
		if (null!=floatArrayActualSet &&  0< floatArrayActualSet.length )
		{
			ArrayList arrayActual = new ArrayList();
			ArrayList arrayRMC = new ArrayList();

			for(int i1=0;i1<floatArrayActualSet.length;i1++)
			{
				if (floatArrayActualSet[i1]!=null)
				{
				arrayActual.add(floatArrayActualSet[i1]);
				arrayRMC.add(new Float(spikeInsCGH[i1].expectedValue));
				}
			}
			// We should have at least two data values to fit a line.
			if ( arrayActual.size() < 2 )
				return false;
			Float[] floatArrayActuals = (Float[]) arrayActual.toArray(new Float[]{});
			Float[] floatArrayRMC  = (Float[]) arrayRMC.toArray(new Float[]{});

			// A negative slope of expected against actual means the actual set runs opposite to
			// expectations.
			if(((float)getSlope(floatArrayActuals,floatArrayRMC)) < 0)
				return true;
		}
		return false;

	}

	protected double getSlope(Double[] arrDoubleActualSet)
	{
		if (null != arrDoubleActualSet && 0< arrDoubleActualSet.length)
		{
		// Fit a line through (index, value) pairs and return its slope
		double X[] = new double[arrDoubleActualSet.length];
		double Y[] = new double[arrDoubleActualSet.length] ;
		// The loop starts at 1, so the first pair stays (0, 0) and still takes part in the fit.
		for(int i=1;i<arrDoubleActualSet.length;i++)
		{
			X[i]=i;
			Y[i]=arrDoubleActualSet[i];
		}
			Fit fit = new Fit(X, Y);
			return fit.getB();
		}
		else
			return 0;
	}

	private double getSlope(Float[] arrDoubleActualSet,Float[] arrDoubleRMCSet)
	{
		if (null != arrDoubleRMCSet && 0< arrDoubleRMCSet.length)
		{
		// Fit a line through (actual, expected) pairs and return its slope
		double X[] = new double[arrDoubleRMCSet.length];
		double Y[] = new double[arrDoubleRMCSet.length] ;
		// Every real pair, including the first, takes part in the fit.
		for(int i=0;i<arrDoubleRMCSet.length;i++)
		{
			X[i]=arrDoubleActualSet[i].floatValue(); //float to double is no problem
			Y[i]=arrDoubleRMCSet[i].floatValue();
		}
			Fit fit = new Fit(X, Y);
			return fit.getB();
		}
		else
			return 0;
	}

	public void flipTest()
	{
		for(int i2=0; i2<alActualValueSets.size();i2++)
		{
	System.out.println("Is flipped ?? "+isFliped(i2));
		}

	}
}
