/*
 * Prepares the analysis from ELAND files. For each path under key 190312 it imports the file and
 * builds an ElandAnalyzer on the strategy track named under key 100003. It also resets an Analysis
 * directory under the info's elandFolder and publishes the info, analyzer, stats and paths in the
 * workspace. It then builds the shared AnalysisParams under key 190336. Later workers read these
 * keys, so this job must run before them.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.ElandAnalyzer;
import com.telvizo.partition.ElandImporter;
import com.telvizo.partition.ElandInfo;
import com.telvizo.Seq.Utilities;
import com.telvizo.partition.entities.AnalysisParams;
import com.telvizo.partition.entities.FileFormat;
import com.telvizo.partition.entities.ReadDistribution;

import java.io.File;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WProcessEland extends Worker {

	private static Logger objLogger = Logger
			.getLogger(WProcessEland.class.getName());
	private String errorMessage = "";

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		System.out.println("WProcessELand started at "
				+ GregorianCalendar.getInstance().getTime());

		WorkSpace ws = WorkSpace.getInstance();
		ElandImporter importer = null;

		if (ws != null) {
			try {
				String filelocations[] = (String[]) ws
						.get(190312);
				FileFormat fileformat = FileFormat.ELAND;
				int lowerbound = 0;
				int higherbound = 0;
				boolean withmultimatching = (Boolean) ws
						.get(190328);

				int[] totalReads = new int[filelocations.length];
				int[] UniqueReads = new int[filelocations.length];
				
				String buidName = WorkSpace.getInstance().getBuidName();
				ws.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, buidName);
				
				// Every imported file overwrites the same keys, so after the loop the workspace
				// reflects the last file that imported. A file whose ImportEland returns false is
				// skipped without failing the job.
				for (int i = 0; i < filelocations.length; i++) {
					try {
						importer = new ElandImporter(filelocations[i],buidName);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					boolean imported = importer.ImportEland();
					if (imported) {
						ElandInfo info = importer.getInfo();
						ws.set(190332, info);
						
						// Get the strategy track
						Track strategyTrack = ws.getTracks().getTrack(
								(String) ws.get(100003));
						
						ElandAnalyzer analyzer = new ElandAnalyzer(info,strategyTrack,lowerbound,higherbound,withmultimatching);
						ws.set(190339,analyzer.getStats());
					
						ws.set(190329, analyzer);
								
						ws.set(190334, info.max_ReadLength);
						String analysisFilesDir = info.elandFolder + "Analysis/";
						ws.set(190326,analysisFilesDir);
						File dir = new File(analysisFilesDir);
						// Any earlier Analysis directory is removed and recreated empty, so .FDR
						// files from a previous run do not reach WGnuPlotWorker. A failed delete
						// is only printed.
						if (dir.exists()) {
							if(Utilities.deleteDir(dir) == false)
								System.out.println("Can't delete old directory"); 
						}
						// The output path under key 190335 is set only when the directory was
						// created; otherwise the key keeps whatever it held before.
						if (dir.mkdirs()){
							ws.set(190335,analysisFilesDir+"output");		
						}
						else{
							System.out.println("can't create outputFile");
						}					
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} 	
			//Create the necessary Analysis and Alignment Closures and settings for the Eland File
			
			int readLength = 300;
			// The same readLength of 300 feeds both the triangle distribution and AnalysisParams,
			// so changing it changes both.
			ReadDistribution rd = new ReadDistribution();
			rd.init_triangle_distribution(100, 300, 200, readLength);
			rd.init_avg_len();
					
			// If no file was imported, this reads whatever key 190335 held before, which may be
			// null.
			String outputFile = (String) ws.get(190335);

			boolean lowerCaseChromNames = (Boolean) ws.get(190327);					

			AnalysisParams ap = new AnalysisParams(30, 1, readLength, 0.0F, rd,
					lowerCaseChromNames, outputFile);

			ws.set(190336, ap);
		
			return true;
		}
		return false;
	}
}
