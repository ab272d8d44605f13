/*
 * Returns a deselect flag of true, with the SAVE_CURRENT_EXPERIMENT_RESULT command when the
 * license under key 21185 is valid and a null command otherwise.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.util.CGHLicenseUtil;

public class SaveCurrentExpbeforeDeselMenuItemWorker extends AbstractMenuItemWorker
{

    public Object[] getCommand()
    {
		boolean shouldDeselect = true;
        if (CGHLicenseUtil.isValidLicense((Integer)ws.get(21185)))
            return new Object[] { shouldDeselect, "SAVE_CURRENT_EXPERIMENT_RESULT"};
        else 
        	 return new Object[] { shouldDeselect, null};
    }
}
