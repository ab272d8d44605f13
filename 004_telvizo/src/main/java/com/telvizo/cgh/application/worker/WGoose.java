/*
 * Starts an interactive Gaggle goose session and offers a helper that transposes a Gaggle data
 * matrix. doJob reads the host from the SNP configuration and initializes the goose;
 * transposeMatrix is static and uses no worker state.
 */
package com.telvizo.cgh.application.worker;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.geese.InteractiveGoose;
import com.telvizo.snp.misc.SNPConfig;

import java.io.DataOutputStream;

import org.apache.log4j.Logger;
import org.systemsbiology.gaggle.core.datatypes.DataMatrix;

public class WGoose extends Worker{
    /**
     * Work space member
     */
    private WorkSpace ws = null;
    
    private String pathFormatForPerChr = null;
    private boolean perChrReport = false; 
    private String chrWiseCurrentFilePath;
    private DataOutputStream dos = null;
    private String[] designHeadersNames = null;
    private boolean isOldVersion = false;
    
    private static Logger objLogger =
        Logger.getLogger(WGoose.class.getName());

    /**
     * Constructor
     */
    public WGoose() {
        super();
        ws = WorkSpace.getInstance();
    }

    /**
     * Do job method
     * 
     * @return boolean result
     */
    public boolean doJob() {
       
    	// The BOSS property defaults to an empty string when unset; doJob returns true whatever
    	// InitData does, unless it throws.
    	String host = SNPConfig.getProperty("BOSS","");
        new InteractiveGoose(host).InitData();
        return true;       
        
    }
    
    public static void transposeMatrix(DataMatrix matrix, String targetRowTitlesTitle) {
		// transpose the data and also the titles
		if (targetRowTitlesTitle != null)
			matrix.setRowTitlesTitle(targetRowTitlesTitle);

		// Transposes the values through a diced view of a Colt sparse matrix, then swaps the title
		// arrays, so a 2x3 matrix with rows r1 and r2 becomes 3x2 with columns r1 and r2.
		matrix.set(new SparseDoubleMatrix2D(matrix.get()).viewDice().toArray());
		String[] rows = matrix.getColumnTitles();
		matrix.setColumnTitles(matrix.getRowTitles());
		matrix.setRowTitles(rows);
	}

}
