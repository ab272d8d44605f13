package com.telvizo.methylation.common;

/**
 * Message keys for the Batman setup messages.
 */
public interface MythMessageKeys {
	
	
	/**
	 * Keys are BASE_INDEX plus distinct offsets, here 180000 to 180003; a new key takes the next
	 * offset.
	 */
	public static final int BASE_INDEX = 180000;
	
    // batman setup messages
    public static final int BATMAN_PARAM_SETUP = BASE_INDEX + 0;
    public static final int USE_ZSCORE = BASE_INDEX + 1;
    public static final int SELECT_CPG_WINDOW = BASE_INDEX + 2;
    public static final int SELECT_CPG_FILE = BASE_INDEX + 3;

}
