/*
 * Stand-in for the FlexLM licensing client library (com.macrovision.flexlm):
 * the client of a licence server. No licence server or FlexLM licence check is
 * available here, so every checkout is refused (FlexlmException); no key,
 * licence string, setting or date makes it pass.
 */
package com.macrovision.flexlm;

public class License {

	private final FeatureSpecifier featureSpecifier;

	public License(FeatureSpecifier featureSpecifier, String licenseSpec, VendorInfo vendorInfo, Object options)
			throws FlexlmException {
		// Ignores licenseSpec, vendorInfo and options, unlike the FlexLM client.
		this.featureSpecifier = featureSpecifier;
	}

	/** Always refused: no licence can be checked out. */
	public void checkout(int count) throws FlexlmException {
		throw new FlexlmException("Cannot check out the licence for feature \""
				+ (featureSpecifier != null ? featureSpecifier.getFeature() : "")
				+ "\": no licence server is available (-1,0)", FlexlmConstants.LM_NOSERVER);
	}

	/** Gives back the licences checked out; as none ever is, there is nothing to give back. */
	public void checkin() throws FlexlmException {
	}

	public FeatureSpecifier getFeatureSpecifier() {
		return featureSpecifier;
	}
}
