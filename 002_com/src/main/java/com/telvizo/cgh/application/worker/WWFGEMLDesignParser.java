/*
 * Parses each GEML design file listed in the workspace and, on success, copies its results into
 * the matching configured design. The file list, the notes and the configured design ids are read
 * as parallel arrays indexed by file position. The first file that fails to parse records a reason
 * and an id in the per-file arrays, sets an error code and ends the job with false, so later files
 * are not parsed. Designs that parse update their feature count, GC window sizes, LastModified
 * attribute and import flag, and get a sample log entry. The imported-design list is published to
 * the workspace only when no file failed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.importer.GEMLDesignParser;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WWFGEMLDesignParser extends Worker{

	/**
	 * Holds one entry per file index: the failure reason, or on success either "NO_GC" or message
	 * 10024.
	 */
	private String[] strErrors = null;
	/**
	 * Holds one design id per file index: the configured design's id on success, or the
	 * amadid-plus-build id from setErrorReason on failure.
	 */
	private String[] strAmadid = null;

	private static Logger objLogger = Logger.getLogger(WWFGEMLDesignParser.class.getName());

	@Override
	public boolean doJob(){


		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob") );

		boolean blnStatus = true;

		//one entry per imported design: design id, GEML file and configured design id
		ArrayList<String> importedDesigns = new ArrayList<String>();
		ArrayList<String> overwrittenMicroarrays = new ArrayList<String>();

		try{
			WorkSpace ws = WorkSpace.getInstance();
			String[] strFiles = (String[]) ws.get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);

			// strNotes and strConfiguredDesignIds are indexed with the file index, so each must
			// have at least as many entries as strFiles.
			String[] strNotes = (String[]) ws.get(CGHWorkspaceKeys.AXON_DESIGN_GENOMES);
			String[] strConfiguredDesignIds = (String[]) ws.get(CGHWorkspaceKeys.WF_DESIGN_IDS);

			if (strFiles == null || strFiles.length==0){ //no GEML selected

			}else{
				CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.IMPORTING_GEML_DESIGN_FILE));

				// Both per-file arrays are allocated only when files are present and are sized to
				// the file count.
				strAmadid = new String[strFiles.length];
				strErrors = new String[strFiles.length];
				for (int i=0;i<strFiles.length;i++) {
					CGHUtil.setProgressMessage(strFiles[i]);
					GEMLDesignParser objGP = new GEMLDesignParser(strFiles[i],strNotes[i], true);
					try {
						objGP.parseDesign();

						// A parse that yields no features is thrown as a CGHException so the
						// handler below reports it as "Feature Count = 0".
						if(objGP.getNoOfFeatures() == 0){
							throw new CGHException();
						}

					}catch (FileNotFoundException fex){
						objLogger.error(fex);
						setErrorReason(i,strFiles[i],"File not found");
						this.errorCode = 80307;
						// Returning here skips the remaining files, the date-map reset and the
						// workspace updates after the loop.
						return false;
					}

					catch(IOException ioex){
						objLogger.error(ioex);
						// Only this exact exception message is reported as a design-overwriting
						// error.
						if("Rename of design failed.".equals(ioex.getMessage())){
							setErrorReason(i,strFiles[i],"Design overwriting error");
						}else
							setErrorReason(i,strFiles[i],"IO write Exception");
						setErrorReason(i,strFiles[i],"XML Parsing Error");
						this.errorCode = 405;
						return false;
					}

					catch (CGHException csex) {
						objLogger.error("feature count = 0 for design "+strFiles[i]);
						setErrorReason(i,strFiles[i],"Feature Count = 0");
						this.errorCode = 405;
						return false;
					}

					catch(Exception ex){
						objLogger.error(new CGHException(1000, ex).toString());
						setErrorReason(i,strFiles[i],"XML Parsing Error");
						this.errorCode = 405;
						return false;
					}

					catch(Throwable t){
						objLogger.error(new CGHException(1000, t).toString());
						setErrorReason(i,strFiles[i],"GEML is corrupt");
						this.errorCode = 405;
						return false;
					}

					// If no design matches the configured id, the file is parsed but nothing is
					// recorded, and both per-file entries stay null.
					Design dd = ws.getDesigns().getDesignById(strConfiguredDesignIds[i]);

					if(dd != null){

						// The three parts are joined with WGEMLDesignParser.splitConstant so that
						// readers of IMPORT_DESIGN_NAME can split them back apart.
						importedDesigns.add(dd.getId() + WGEMLDesignParser.splitConstant + strFiles[i]
								+ WGEMLDesignParser.splitConstant + strConfiguredDesignIds[i]);
						dd.setNoOfFeatures(objGP.getNoOfFeatures());

						// When some GC data is missing, an empty window-size list is stored
						// instead of the sizes the parser reports.
						if(objGP.isMissingFewGC()){
							dd.setAllWindowSizesforGC(new ArrayList<>());
						}else{
							dd.setAllWindowSizesforGC(objGP.getAvailableWindowSizes());
						}

						if(objGP.isMissingFewGC()){
							strErrors[i] = "NO_GC";
						}else{
							strErrors[i] = CGHMessages.getMessage(10024);
						}
						strAmadid[i] = dd.getId();

						//last-modified values per design id
						HashMap<String,String> amidbarcodemap = (HashMap<String,String>)ws.get(CGHWorkspaceKeys.GEML_DATE_MAP);
						// The map is cleared after every design in the run has read it.
						if(amidbarcodemap != null){
							String amidcopy = amidbarcodemap.get(dd.getId());
							if(amidcopy != null){
								dd.setAttribute("LastModified", amidcopy);
							}
						}
						// The import flag is set before logging, so a failed log entry only prints
						// a stack trace and neither clears the flag nor fails the job.
						dd.setImportComplete(true);
						try{
							objLogger.info("updating the import flag to true for id:" + dd.getId());
							CGHUtil.addSampleLogEntry(new SampleLog(dd.getId(), CGHMessages.getMessage(30980), Calendar.getInstance(Locale.ENGLISH).getTime() , CGHUtil.getCurrentUser(), 1));
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				//reset
				ws.set(CGHWorkspaceKeys.GEML_DATE_MAP, null);
				blnStatus = true;
			}
			ws.set(CGHWorkspaceKeys.IMPORT_DESIGN_NAME, importedDesigns);
			ws.set(CGHWorkspaceKeys.OVERWRITE_DESIGN_NAME, overwrittenMicroarrays);
		}catch(Exception ex){
			// Exceptions outside the per-file handlers, such as a failing cast of a workspace
			// value, are logged one stack frame per fatal line and end the job with code 1000.
			StackTraceElement[] stkTrObjs = ex.getStackTrace();
			for (int i = 0; i < stkTrObjs.length; i++) {
				StackTraceElement stackTraceElement = stkTrObjs[i];
				objLogger.fatal(stackTraceElement.toString());
			}
			this.errorCode = 1000;
			blnStatus = false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob") );
		return blnStatus;
	}




	/*
	 * This method sets the cause for the error in design import
	 */
	private void setErrorReason(int arrayIndex, String file, String errReason){
		// Derives the reported id as the first amadid plus "_" plus the first genome build; if the
		// finder yields no amadid or no genome build, no id is set.
		strErrors[arrayIndex] = errReason;
		CGHUtil.setProgressMessage("Design could not be imported because "+errReason +"." , 3);
		// The file is read again here to find its ids, even though parsing it just failed.
		GEMLDesignAmadidFinder amadidfinder = new GEMLDesignAmadidFinder(new File(file));
		if(amadidfinder.getAmadids().isEmpty() || amadidfinder.getGenomeBuilds().isEmpty()){
			return;
		}
		String buildName = amadidfinder.getGenomeBuilds().get(0);
		strAmadid[arrayIndex] = amadidfinder.getAmadids().get(0)+"_"+buildName;
	}
}
