/*
 * Builds a MetricsSummary for the current experiment and stores it under key 190295. It also
 * stores the Analysis folder path under key 190326, which WGnuPlotWorker reads. When flag 100007
 * is set and a summary already exists, the job returns at once. Otherwise it makes sure the
 * sample-folder key is set, creates the Analysis folder and records the summary.txt path, which
 * dialogOnSuccess then offers to open in a browser.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.MetricsSummary;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;

public class WSummaryReport extends Worker {

	private String outPutFile = null;
	FileWriter FW = null;
 
	@Override
	public boolean doJob() {

		boolean skipResult = true;

		WorkSpace workSpace = WorkSpace.getInstance();
		boolean b;
		// A null skip flag throws while unboxing, and the handler sets b to true, so a missing
		// flag means the summary is rebuilt.
		try{
			Boolean skipSumGen = (Boolean) workSpace
			.get(100007);
			
			MetricsSummary objMetricsSummary =  (MetricsSummary) workSpace.get(190295);
			if(skipSumGen && objMetricsSummary != null){
				return true; 
			}
			
			b = true; 
		}catch(Exception ex){
		 b = true; 
		}
		
	
		if (b == false) {
			return true;
		}

		SeqExperiment experiment = (SeqExperiment) workSpace
				.get(100011);
		
		
		String paste_path = (String) workSpace
		.get(190320);
		
		// A missing or empty sample folder falls back to readsFolderPath/seqSampleName before the
		// paths below are built from it.
		if(paste_path==null || paste_path.length()==0){
			workSpace.set(190320, SeqExperiment.readsFolderPath + "/" + experiment.seqSampleName)  ; 
		}

		String inputPath = (String) workSpace
				.get(190320 )
				+ "/Experiment/"
				+ experiment.name + "/Analysis";
		
		String expInfoPath = ((String) workSpace
				.get(190320))  + "/Experiment/"  + experiment.name + "/"+ "expInfo.txt";
		 
		AlignedReads alignedReads = experiment.alignedReads;
		
		//Create Metrics Summary
		MetricsSummary objMetricsSummary = new MetricsSummary( experiment , experiment.numTotal );
		
		File inFolder = new File(inputPath);

		boolean result = false;

		if (!inFolder.exists()) {
			result = inFolder.mkdirs();
		} else {
			result = true;
		}

		try {

			// outPutFile is set only when the folder exists or was just created. Otherwise it
			// keeps its earlier value, which is null on the first call, and dialogOnSuccess then
			// shows nothing.
			if (result) {

				 
					outPutFile = inputPath + File.separator + "summary.txt";

			} else {
				System.out.println("Can not create folders");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

 
		// Both keys are set even when the folder could not be created.
		workSpace.set(190326, inputPath);

		
		workSpace.set(190295, objMetricsSummary);
		 

		return skipResult;
	}

	public void dialogOnSuccess(String message) {
		String os = System.getProperty("os.name");
		String strMessage = "Summary Statistics generated. Do you want to see summary Card?";
		String strTitle = outPutFile;
		if( outPutFile != null && !(os == null) ){

			int n = JOptionPane.showConfirmDialog(CGHUIManager.frame, strMessage,
					strTitle, JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				String url_filename = "file://" + outPutFile;
				
				try {
					 BrowserLauncher.openURL(url_filename); }
				catch (Exception e) {
					 e.printStackTrace();
					 }

			}
		}

	}
}
