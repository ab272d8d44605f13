/*
 * Stand-in for the FlexLM licensing client library (com.macrovision.flexlm):
 * the base of the vendor settings a licence is checked against. This
 * stand-in checks no licence (see License), so it reads none of them.
 */
package com.macrovision.flexlm;

public abstract class VendorInfo {

	protected VendorInfo() throws FlexlmException {
	}
}
