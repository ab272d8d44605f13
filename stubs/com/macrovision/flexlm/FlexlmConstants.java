/*
 * Stand-in for the FlexLM licensing client library (com.macrovision.flexlm):
 * constants of the library.
 */
package com.macrovision.flexlm;

public interface FlexlmConstants {

	/** Error: no licence server or licence file gives the feature. */
	int LM_NOSERVER = -1;
	/** Error: the feature is not in the licence. */
	int LM_NOFEATURE = -5;
}
