package com.telvizo.cgh.util;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Vendor settings the FlexLM client library queries when it checks licenses for this vendor.
 */
public class vendorInfo extends VendorInfo implements FlexlmConstants {

	public vendorInfo() throws FlexlmException {
		super();
	}

	public String getVendorName() {
		return "agilent";
	}

	/**
	 * Picks the public key for the license format's major version; only 2, 3 and 4 are recognised
	 * and any other version returns null.
	 */
	public PublicKey getPublicKey(int versionMajor) {
		String name = this.getVendorName();

		PublicKey key = null;

		switch (versionMajor) {
		case 2:
			key = new FlexlmPublicKey(name,
					"649A7269E9865D4B6F968D42ACC42F04");
			break;
		case 3:
			key = new FlexlmPublicKey(name,
					"649D8FFD40D12D0F688311E4ED87C3F71CD0D710CEFF");
			break;
		case 4:
			key = new FlexlmPublicKey(name,
					"64D232258B9B91FBB2DEC525FAABD27F1553DBDBEEE50600FFC52F8069E4B2");
			break;
		}
		return key;
	}

	/**
	 * Each of these key arrays keeps the fixed length the library reads: two seeds, four vendor
	 * keys, two CRO keys.
	 */
	public int[] getEncryptionSeeds() {
		int[] rc = { 0, 0 };
		return rc;
	}

	public int[] getVendorKeys() {
		int[] rc = { 0, 0, 0, 0 };
		return ( rc );
	}

	public int[] getCroKeys() {
		int[] rc = { 0, 0 };
		return ( rc );
	}

	/**
	 * Returns the default encryption strength for feature licenses.
	 */
	public int getDefaultStrength() {
		// Applied to feature licenses that state no strength of their own.
		return 2;
	}

}
