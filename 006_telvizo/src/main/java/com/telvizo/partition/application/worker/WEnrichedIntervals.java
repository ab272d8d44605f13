/*
 * Offers to open the enriched-interval report when the step is enabled under key 190342 and the
 * shared analyzer recorded a non-empty peakfileName. It returns true whether or not the report is
 * shown.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.partition.ElandAnalyzer;

import javax.swing.JOptionPane;

public class WEnrichedIntervals extends Worker {
	
	private String outPutFile = null;

	@Override
	public boolean doJob() {

		WorkSpace ws = WorkSpace.getInstance();
		boolean isAnalyzeEnrichedDesired = (Boolean) ws.get(190342);
		if (!isAnalyzeEnrichedDesired){
			return true;
		}

		ElandAnalyzer analyzer = (ElandAnalyzer) ws.get(190329);
		if (analyzer == null) {
			return false;
		}
		outPutFile=analyzer.peakfileName;
		if(outPutFile==null || outPutFile.isEmpty())
		return true;		
		dialogOnSuccess();				
		return true;
	}

	public void dialogOnSuccess()
	{
		String System_Os = System.getProperty("os.name");
		String optionPaneTitle = outPutFile;
		String Message="Do you want to see Enriched Interval Report?";
		if( (outPutFile != null) && (System_Os != null) && (System_Os.toLowerCase().startsWith("win")) ) 
		{
			if(JOptionPane.showConfirmDialog(CGHUIManager.frame,Message,optionPaneTitle,JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) 
			{
				try
				{
					BrowserLauncher.openURL("file://"+outPutFile);	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
	}



}
