/*
 * Integer keys for methylation workspace entries, each an offset from one base value, so the keys
 * fill one contiguous range.
 */
package com.telvizo.methylation.common;

public interface MethWorkspaceKeys {

	
	/**
	 * The keys run from 150000 (offset 0) to 150005 (offset 5), so a new key would take offset 6.
	 */
	public static final int BASE_INDEX = 150000;

	
    // methylation related variables
    public static final int BATMAN_CALLS = BASE_INDEX + 0;
    public static final int CURRENT_SAMPLINGRESULTS = BASE_INDEX + 1;
    public static final int CpGInfluenceFile = BASE_INDEX + 2;
    public static final int Calibration = BASE_INDEX + 3;
    public static final int BATMAN_RESULTS_PRESENT = BASE_INDEX + 4;
    public static final int BATMAN_PARAMS = BASE_INDEX + 5;

}
