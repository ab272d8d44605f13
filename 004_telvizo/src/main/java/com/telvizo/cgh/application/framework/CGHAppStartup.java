/*
 * Runs at application start to load data, recover from a failed load and restore saved workspace
 * state. doJob runs INITIALIZE_DATA, and if the status string under key 10030 is "false" it asks
 * the user to restore the data config from its .bak copy and load again, closing the application
 * if the user declines or the second attempt fails. It then switches to hg18 when the stored
 * genome build is not among the available builds, sets key 18 to false, updates the UI for the
 * selected experiment's version and reloads the previously applied gene list into key 20076.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.ui.components.graphicComponents.GeneListInfo;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CGHAppStartup extends BeforeInit{
	private static final Logger objLogger = Logger.getLogger(CGHAppStartup.class); 

	public boolean doJob() {
		WorkSpace workspace = WorkSpace.getInstance();
		this.callCommand("INITIALIZE_DATA");
		// Read before the reset below, so a "false" left by INITIALIZE_DATA is kept here while the
		// stored value goes back to "true".
		String dataloadingstatus=(String)WorkSpace.getInstance().get(10030);
		//Default this to true.
		WorkSpace.getInstance().set(10030, "true");
		if(dataloadingstatus !=null && dataloadingstatus.equals("false")){
			int userinput = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage((10089)), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
			if(userinput == JOptionPane.YES_OPTION){
				//restore the data config from its backup
				String dataConfigFileName = CGHUtil.getProperty("CGHDataDirectory")+CGHConstants.CGH_DATACONFIG_FILENAME;
				File dataConfig = new File(dataConfigFileName);
				File dataConfigbk = new File(dataConfigFileName+".bak");
				File dataConfigFail = new File(dataConfigFileName+".fail");
				// Finds an unused failure name: if .fail exists it tries .fail1, then .fail2 and
				// so on, so earlier failed configs are kept.
				int i = 0;
				while(dataConfigFail.exists()){
					i++;
					dataConfigFail = new File(dataConfigFileName+".fail"+i);
				}
				if(dataConfig.exists()) {
					dataConfig.renameTo(dataConfigFail);
				}
				FileInputStream fisbk;
				FileOutputStream fosbk; 
				try {
					fisbk = new FileInputStream(dataConfigbk);
					fosbk = new FileOutputStream(dataConfig);
					// Copies the backup byte by byte over the config path; a missing .bak throws
					// FileNotFoundException, which the IOException handler turns into the
					// close-app path.
					int  inread = fisbk.read();
					while(inread != -1) {
						fosbk.write(inread);
						inread = fisbk.read();
					}
					fisbk.close();
					fosbk.close();
					
					//again initialize data after restore 
					this.callCommand("INITIALIZE_DATA");
					// A second "false" means the restored backup also failed to load, so the
					// application is closed.
					String reloadingstatus=(String)WorkSpace.getInstance().get(10030);
					if(reloadingstatus !=null && reloadingstatus.equals("false")){
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage((10090)));
						this.getUiManager().closeApp();
					}
				}catch (IOException e) {
					objLogger.fatal(new CGHException(1001,e).toString());
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage((10090)));
					this.getUiManager().closeApp();
				}
			}else {
				this.getUiManager().closeApp();
			}			
		}
		
		// Starts empty so that if loading the builds throws, the loop finds no match and the build
		// falls back to hg18.
		String[] strGenomeBuilds = new String[0];
		try {
			strGenomeBuilds = GenomeBuild.getAllGenomeBuilds();
		} catch(CGHException cghe) {
			cghe.printStackTrace();
		} catch(IncompleteImportException iie) {
			iie.printStackTrace();
		}
		
		// Must not be null, since equals is called on it in the loop.
		String currGenomeBuild = workspace.getBuidName();
		
		/*
		 * The current build name is compared with the available genome build
		 * names in strGenomeBuilds; if it is not among them, "hg18" is used.
		 */
		boolean law = false;
		for(int i = 0; i < strGenomeBuilds.length; i++) {
			if(currGenomeBuild.equals(strGenomeBuilds[i])){
				law = true;
				break;
			}
		}
		if(law == false) {
			currGenomeBuild = "hg18";
			workspace.setBuidName(currGenomeBuild);
		}
		
		Boolean showLinear =(Boolean) workspace.get(18);
		if(showLinear!=null && showLinear){
		}
		// Key 18 is set to false on every start, whatever it held before.
		workspace.set(18,false);
		
		Experiment exp = workspace.getSelectedExperiment();
		CGHUIUpdator cghUpdator = null;
		// The UI is updated for a CGH version only when an experiment is selected.
		if(exp != null){
			cghUpdator = new CGHUIUpdator(getUiManager());
			cghUpdator.updateUIForVersion(exp.getCghVersion());
		}
		//restore GeneList status
		String selectedGeneListId=(String) workspace.get(10026);
		if(selectedGeneListId !=null){
			// A missing gene list collection and an unknown id both lead to the warning, leaving
			// key 20076 unchanged.
			GeneLists geneLists=workspace.getListOfGeneList();
			GeneList selectedGeneList=null;
			if(geneLists!=null){
				selectedGeneList =geneLists.getGeneListById(selectedGeneListId);
			}
			if(null!=selectedGeneList){
				GeneListInfo[] list = PlotUtil.getGeneListInfoObject(selectedGeneList);
				objLogger.debug("Loaded Previously applied Genelist: "+ selectedGeneList.getName());
				workspace.set(20076, list);
			}else{
				objLogger.warn("Failed to Load Previously applied Genelist ID:"+selectedGeneListId);
			}

		}
		
		return true;
	}

}
