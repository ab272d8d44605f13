/*
 * Supplies the vendor details that a license-checking library requests: the vendor name (read from
 * configuration, with a built-in fallback), a public key looked up by index, fixed seed and key
 * arrays, and a default strength.
 */
package com.telvizo.cgh.util;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class vendorInfo extends VendorInfo implements FlexlmConstants {
	public vendorInfo() throws FlexlmException {
    }
	
	/**
	 * getPublicKey calls this each time it builds a key, so every key carries the name the
	 * VENDOR_NAME property yields at that moment.
	 */
	public String getVendorName() {
	    return CGHUtil.getProperty("VENDOR_NAME", "agilent");
	}

	/**
	 * Only indexes 2, 3 and 4 map to a key; any other index falls through the switch and returns
	 * null.
	 */
	public PublicKey getPublicKey(int keyindex) {
        switch (keyindex) {
            case 2:
                return new FlexlmPublicKey(getVendorName(), "649971221A72EBE00C9E7F1C1AC9E2F4");

            case 3:
                return new FlexlmPublicKey(getVendorName(), "63998C31A896D098C4B880F3043E1ADDE7CFE3C15AAF");

            case 4:
                return new FlexlmPublicKey(getVendorName(), "6310D92AFE33B9B288C2EBA78F5B406306D4E0C78FB1E011D1F410CE59813D");
        }
        return null;
    }
	
    public int[] getEncryptionSeeds() {
        return new int[] { 0x00000000, 0x00000000 };
    }

    public int[] getVendorKeys() {
        return new int[] { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
    }

    public int[] getCroKeys() {
        return new int[] {0x00000000, 0x00000000};
    }

    public int getDefaultStrength() {
        return 2;
    }

}
