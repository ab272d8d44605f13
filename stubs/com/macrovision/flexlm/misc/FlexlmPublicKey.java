/*
 * Stand-in for the FlexLM licensing client library (com.macrovision.flexlm.misc):
 * a vendor's public key for checking licence signatures, held as given. The
 * License stand-in verifies nothing with it (it refuses every checkout).
 */
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {

	private static final long serialVersionUID = 1L;

	private final String vendorName;
	private final String keyText;

	public FlexlmPublicKey(String vendorName, String keyText) {
		this.vendorName = vendorName;
		this.keyText = keyText;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getAlgorithm() {
		return "FLEXlm";
	}

	public String getFormat() {
		return "HEX";
	}

	public byte[] getEncoded() {
		return keyText == null ? new byte[0] : keyText.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	}
}
