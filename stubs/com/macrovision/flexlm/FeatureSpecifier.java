/*
 * Stand-in for the FlexLM licensing client library (com.macrovision.flexlm):
 * names a licensed feature and its version.
 */
package com.macrovision.flexlm;

public class FeatureSpecifier {

	private final String feature;
	private final String version;

	public FeatureSpecifier(String feature, String version) throws FlexlmException {
		if (feature == null || feature.length() == 0) {
			throw new FlexlmException("No feature named", FlexlmConstants.LM_NOFEATURE);
		}
		this.feature = feature;
		this.version = version;
	}

	public String getFeature() {
		return feature;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return feature + " " + version;
	}
}
