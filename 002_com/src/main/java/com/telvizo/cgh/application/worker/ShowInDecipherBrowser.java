/*
 * Opens the default browser at a DECIPHER region view for a chosen chromosome range. doJob first
 * loads the external-database properties file named by EXTERNAL_DB_CONFIG and reads the base URL
 * and two separators from it. It then takes chromosome, start and stop from the DECIPHER table
 * workspace keys, or, failing that, from the chromosome selection. It returns false when the
 * config is incomplete or the browser cannot be opened, and true otherwise.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowInDecipherBrowser extends Worker {
	
	/** Logger for this class */
	private static transient Logger objLogger = Logger.getLogger(
		ShowInDecipherBrowser.class.getName());
	
	/** client configuration data */
	private Properties clientConfig = new Properties();

	
	/** 
	 * Show in Decipher Browser for File Info / Summary Info / table menu item
	 * It opens URL for the location got from form based selected location from FileInfo/SummaryInfo/Table 
	 * in default browser.
	 */
	@Override
	public boolean doJob(){
		objLogger.debug("doJob() Started");
		FileInputStream in = null;
		try {

			in = new FileInputStream(CGHUtil.getProperty("EXTERNAL_DB_CONFIG", "config/ExternalDBConfig.properties"));
			// If the file cannot be opened, clientConfig stays empty and the check below reports the
			// missing properties.
			this.clientConfig = new Properties();
			this.clientConfig.clear();

			this.clientConfig.load(in);
		} catch (IOException e) {
			objLogger.error("Error while creating/loading Ensemble config." + e.getMessage());
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// All three keys are required. If any one is missing, a dialog is shown and the job
		// returns false without touching the workspace.
		String decipherUrl = this.clientConfig.getProperty("decipher_url");
		String decipherChrSeparator = this.clientConfig.getProperty("chr_separator");
		String decipherStartStopSeparator = this.clientConfig.getProperty("start_stop_separator");
		
		if(decipherUrl==null || decipherChrSeparator==null || decipherStartStopSeparator==null){
			objLogger.error("Required config properties are not present in DecipherConfig.properties.");
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Required config properties are not present in DecipherConfig.properties");
			return false;
		}
		
		
		WorkSpace ws = WorkSpace.getInstance();
		Object objSelectedChr = ws.get((CytoWorkspaceKeys.DECIPHER_TABLE_CHR));
		Object objSelectedStartPos = ws.get(CytoWorkspaceKeys.DECIPHER_TABLE_START);
		Object objSelectedStopPos = ws.get(CytoWorkspaceKeys.DECIPHER_TABLE_STOP);
		
		String selectedChr = null;
		String selectedStartPos = null;
		String selectedStopPos = null;
		// The table values are used only when all three are present; otherwise the range comes
		// from the chromosome selection.
		if(objSelectedChr == null || objSelectedStartPos == null || objSelectedStopPos == null){
			String[] chrArray = (String[])ws.get(CGHWorkspaceKeys.SELECTED_CHR);
			Double[] startPositions = (Double[])ws.get(CGHWorkspaceKeys.CHR_START);
			Double[] stopPositions = (Double[])ws.get(CGHWorkspaceKeys.CHR_STOP);
			// Picks the name that sorts first as a string, then finds its index in the unsorted
			// array. For example, ["chr7","chr10","chr2"] sorts "chr10" first, giving index 1 and
			// that entry's start and stop.
			String[] sortedChr = chrArray.clone();
			Arrays.sort(sortedChr);
			int actualIndex = -1;
			for (String chrName : chrArray) {
				actualIndex++;
				if(chrName.equals(sortedChr[0]))
					break;
			}
			// Positions are stored as Double and truncated to whole numbers for the URL, so 1500.9
			// becomes "1500".
			selectedStartPos = Integer.toString( (int) startPositions[actualIndex].doubleValue());
			selectedStopPos = Integer.toString( (int) stopPositions[actualIndex].doubleValue());
			selectedChr= chrArray[actualIndex];
		}
		else{
			selectedChr = objSelectedChr.toString();
			selectedStartPos = objSelectedStartPos.toString();
			selectedStopPos = objSelectedStopPos.toString();
		}

		// Removes "chr" so that "chr7" becomes "7", as the URL expects a bare chromosome name.
		if (selectedChr != null && selectedChr.length() > 0)
			selectedChr = selectedChr.replace("chr", "");
		
		String currentBuildName = StackedTriageView.getInstance()
				.getStackedMediator().getBuildName();
		String requestedURL;
		
		// For the hg19 build the region is prefixed with "/grch37:". For example, base +
		// "/grch37:7" + sep + "1000" + sep + "2000"; other builds get just "/7...".
		if( currentBuildName!=null && currentBuildName.equals("hg19") ){
			requestedURL = decipherUrl.trim() + "/grch37:" + selectedChr + decipherChrSeparator.trim()
					+ selectedStartPos + decipherStartStopSeparator.trim() + selectedStopPos;
		}
		else{
			requestedURL = decipherUrl.trim() + "/" + selectedChr + decipherChrSeparator.trim()
					+ selectedStartPos + decipherStartStopSeparator.trim() + selectedStopPos;
		}

		try {
			BrowserLauncher.openURL(requestedURL);
		} catch (IOException e) {
			// Browser failures are logged and reported through the false return; no dialog is
			// shown.
			objLogger.debug("Error occured while opening url : " + requestedURL);
			e.printStackTrace();
			return false;
		}

		objLogger.debug("doJob() end" );
		return true;
	}
	
}
