/*
 * Holds calibration settings; the constructor sets the defaults (window 200, cutoff 10, QC and TM
 * flags off) and reads the CpG file path from workspace key 150002.
 */
package com.telvizo.methylation.batman;

import com.telvizo.cgh.application.framework.WorkSpace;

public class BatmanParams {

    public boolean doQc = false;

    public int bpWindow = 200;

    // probes with CpG influence less than lowcutOff are used for calibration
    public int lowcutOff = 10;

    public boolean doTmNormalisation = false;

    public String cpgFilePath = null;      

    public BatmanParams() {
        doQc = false;
        bpWindow = 200;
        lowcutOff = 10;
        doTmNormalisation = false;
        WorkSpace workspace = WorkSpace.getInstance();

		cpgFilePath = (String)  workspace.get(150002);
				
    }

}
