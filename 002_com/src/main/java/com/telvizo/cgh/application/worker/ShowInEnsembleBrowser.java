/*
 * Opens the default browser at an Ensembl region view for a chosen chromosome range. doJob loads
 * the external-database properties file named by EXTERNAL_DB_CONFIG and reads the base URL and two
 * separators from it. It then takes chromosome, start and stop from the Ensembl table workspace
 * keys, or from the chromosome selection when any of them is missing. It returns false when the
 * config is incomplete or the browser cannot be opened.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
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
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ShowInEnsembleBrowser extends Worker {
	
	/** Logger for this class */
	private static transient Logger objLogger = Logger.getLogger(
			ShowInEnsembleBrowser.class.getName());
	
	/** client configuration data */
	private Properties clientConfig = new Properties();

	
	/** 
	 * Show in Ensemble Browser for File Info / Summary Info / table menu item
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
			} catch (IOException e) {
				// ignored
			}
		}
		
		// The same separator keys as the DECIPHER worker are read from the same file; only the
		// base URL key differs.
		String ensembleUrl = this.clientConfig.getProperty("ensemble_url");
		String decipherChrSeparator = this.clientConfig.getProperty("chr_separator");
		String decipherStartStopSeparator = this.clientConfig.getProperty("start_stop_separator");
		
		// Any missing key stops the job with a dialog and a false return.
		if(ensembleUrl==null || decipherChrSeparator==null || decipherStartStopSeparator==null){
			objLogger.error("Required config properties are not present in ExternalDBConfig.properties.");
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.REQUIRED_PROPERTIES_NOT_PRESENT_IN_DGVCONFIG_FILE));
			return false;
		}
		
		
		WorkSpace ws = WorkSpace.getInstance();
		Object objSelectedChr = ws.get((CytoWorkspaceKeys.ENSEMBLE_TABLE_CHR));
		Object objSelectedStartPos = ws.get(CytoWorkspaceKeys.ENSEMBLE_TABLE_START);
		Object objSelectedStopPos = ws.get(CytoWorkspaceKeys.ENSEMBLE_TABLE_STOP);
		
		String selectedChr = null;
		String selectedStartPos = null;
		String selectedStopPos = null;
		// Fallback: the chromosome whose name sorts first as a string is chosen. For example,
		// ["chr7","chr10"] picks "chr10" at index 1 and uses its start and stop, truncated to
		// whole numbers.
		if(objSelectedChr == null || objSelectedStartPos == null || objSelectedStopPos == null){
			String[] chrArray = (String[])ws.get(CGHWorkspaceKeys.SELECTED_CHR);
			Double[] startPositions = (Double[])ws.get(CGHWorkspaceKeys.CHR_START);
			Double[] stopPositions = (Double[])ws.get(CGHWorkspaceKeys.CHR_STOP);
			String[] sortedChr = chrArray.clone();
			Arrays.sort(sortedChr);
			int actualIndex = -1;
			for (String chrName : chrArray) {
				actualIndex++;
				if(chrName.equals(sortedChr[0]))
					break;
			}
			selectedStartPos = Integer.toString( (int) startPositions[actualIndex].doubleValue());
			selectedStopPos = Integer.toString( (int) stopPositions[actualIndex].doubleValue());
			selectedChr= chrArray[actualIndex];
		}
		else{
			selectedChr = objSelectedChr.toString();
			selectedStartPos = objSelectedStartPos.toString();
			selectedStopPos = objSelectedStopPos.toString();
		}

		// "chr12" becomes "12" before it is placed in the URL.
		if (selectedChr != null && selectedChr.length() > 0)
			selectedChr = selectedChr.replace("chr", "");
		
		
		// The chromosome is appended directly to the base URL with no "/" between them, so the
		// configured URL must end in the right separator. The build is not checked here.
		String requestedURL = ensembleUrl.trim() + selectedChr + decipherChrSeparator.trim()
					+ selectedStartPos + decipherStartStopSeparator.trim() + selectedStopPos;

		try {
			BrowserLauncher.openURL(requestedURL);
		} catch (IOException e) {
			// A launch failure is only logged at debug level and reported by returning false.
			objLogger.debug("Error occured while opening url : " + requestedURL);
			e.printStackTrace();
			return false;
		}

		objLogger.debug("doJob() end" );
		return true;
	}

}
