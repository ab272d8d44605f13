/*
 * When the STORE_REPORTS_TO_COMMON_STORAGE property is on (it defaults to off), copies the reports
 * of the running workflow into that workflow's common storage folder. The workflow name is read
 * from the persisted workflow status using the running workflow id, and both values go to CGHUtil
 * to build the target folder. Each report's current location comes from a workspace key. The
 * variables ending in Dst hold those source locations and the ones ending in Src hold the
 * common-storage targets, and copyFiles receives them in that order. Reports whose key is unset
 * are skipped, and both the single-file and folder forms are handled for the SNP genotype and CGH
 * aberration reports.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/***
 * Used to save copy of report to common storage
 *
 */
public class WRestoreReportsToCommonStorage  extends Worker{

	private static final Logger objLogger = Logger.getLogger(WRestoreReportsToCommonStorage.class.getName());
	
	WorkSpace ws = WorkSpace.getInstance();
	public boolean doJob() 	
	{

		if(CGHUtil.getProperty("STORE_REPORTS_TO_COMMON_STORAGE",false))
			getCommonStoragePath();
		
		return true;
		
	}

	
	/**
	 * Despite its name, this method builds the storage path and then performs every copy; it
	 * returns nothing.
	 */
	private void getCommonStoragePath()
	{
		objLogger.debug("!!!!!!!!!!!!!!!! ::: started ");
		String wflowid = (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
		String wflowName = "";
		try 
		{
			// Lookup failures are only printed, and the path is then built with wflowName still at
			// its initial value.
			wflowName= (String) (PersistenceManager.getReference().getValue("WorkflowStatus", wflowid,"name",null));
			objLogger.debug("!!!!!!!!!!!!!!!! ::: "+wflowName);
		} 
		catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		String commonStoragePath = CGHUtil.getCommonStorageReportPath(wflowName, wflowid);
		// File names are appended directly to the returned path, so that path must end with a
		// separator for the files to land inside the folder.
		String lohIntervalSrc=commonStoragePath + "LOH_INTERVAL.xls";
		String aberrationFileSrc=commonStoragePath + "ABERRATION_&_LOH_INTERVAL.xls";
		String snpGenotypeSrc=commonStoragePath + "SNP_GENOTYPE.xls";
		String cgSnpFitSrc=commonStoragePath + "CGH&SNP Fit.pdf";
		String originalCGHAberrationReportsDstDirectory =commonStoragePath ;
		
		String lohIntervalDst = (String) ws.get(CGHWorkspaceKeys.LOH_REPORT_PATH);
		String aberrationFileDst = (String) ws.get(CGHWorkspaceKeys.SNP_LOH_REPORT_PATH);
		String snpGenotypeDst = (String) ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_PATH);
		String cgSnpFitDst = (String) ws.get(CGHWorkspaceKeys.CGH_REPORT_PATH);
		String originalCGHAberrationReportPath = (String)ws.get(CGHWorkspaceKeys.ABERRATION_INTERVAL_BASED_REPORT_PATH);
		
		System.out.println("originalCGHAberrationReportPath:  "+originalCGHAberrationReportPath);
		//cgSnpFitSrc is the cgh snp fit in common storage with the path;  
		//then, copy cgSnpFitDst to newly constructed path_cgSnpFitSrc;
		if(cgSnpFitDst!=null)
			copyFiles(cgSnpFitDst,cgSnpFitSrc);
		
		//If report paths are present copy recreate them for common storage reports
		//Adding LOH interval report at location
		if(lohIntervalDst!=null)
		copyFiles(lohIntervalDst,lohIntervalSrc );
		//Adding Aberration + LOH Interval reports at location
		if(aberrationFileDst!=null)
		copyFiles(aberrationFileDst, aberrationFileSrc);
		//Adding SNP Genotype reports at location
		if(snpGenotypeDst!=null)
		{
			// A path ending in "SNP_GENOTYPE.xls" is copied as one file. A path ending in
			// "SNP_GENOTYPE" that is a directory has each direct entry copied; for example, entry
			// a.xls goes to the common path plus "SNP_GENOTYPE/a.xls".
			if(snpGenotypeDst.endsWith("SNP_GENOTYPE.xls")){
				copyFiles(snpGenotypeDst, snpGenotypeSrc);
			}else{
				if(snpGenotypeDst.endsWith("SNP_GENOTYPE"))
				{
					File newDstFile = new File(snpGenotypeDst);
					String newSnpGenotypeSrc= commonStoragePath + "SNP_GENOTYPE";
					if (newDstFile.isDirectory())
					{
						// Only direct entries are listed; a subdirectory entry cannot be opened as
						// a file stream and ends in copyFiles' not-found branch.
						String children[] = newDstFile.list();
						for (int i=0; i<children.length; i++) 
						{  
							copyFiles(snpGenotypeDst+File.separator+children[i],newSnpGenotypeSrc+File.separator+children[i]);
						} 
					}
				}
			
			}//end if else
			
		}//END IF
		
		//Adding CGH aberration report
		if(originalCGHAberrationReportPath!=null)
		{
			// The same split applies here: a single interval-based file, or a ProbeBasedReport
			// folder whose entries are copied one by one under a ProbeBasedReport subfolder.
			if(originalCGHAberrationReportPath.endsWith("IntervalBasedReport.xls"))
			{
				copyFiles(originalCGHAberrationReportPath, originalCGHAberrationReportsDstDirectory+"IntervalBasedReport.xls");
			}
			else
			{
				if(originalCGHAberrationReportPath.endsWith("ProbeBasedReport"))
				{
					File newDstFile = new File(originalCGHAberrationReportPath);
					String newProbeBasedReportRefSrc =originalCGHAberrationReportsDstDirectory+File.separator+"ProbeBasedReport";
					if (newDstFile.isDirectory())
					{
						String children[] = newDstFile.list();
						for (int i=0; i<children.length; i++) 
						{  
							copyFiles(originalCGHAberrationReportPath+File.separator+children[i],newProbeBasedReportRefSrc+File.separator+children[i]);
						}
					}
				}
			}
		}
			
		
	}
	
	/**
	 * Copies one file, creating the parent folders of the target first. A missing source or a
	 * target that cannot be opened is reported and that copy is skipped.
	 */
	private void copyFiles(String src, String dest){
		File sourceLocation = new File(src);
		if (!sourceLocation.exists()) {
			System.out.println("file not exists...!!!");
		    return;
		}
		File targetLocation = new File(dest);
		if(!targetLocation.exists())
		{
			    // Parent folders are created first so that FileOutputStream can create the target
			    // file.
			    targetLocation.getParentFile().mkdirs();
		}
		
	try {
		    InputStream in = new FileInputStream(sourceLocation);
		    // FileOutputStream truncates an existing target, so a repeated run overwrites earlier
		    // copies.
		    OutputStream out = new FileOutputStream(targetLocation);
		
		    byte[] buf = new byte[1024];
		    int len;
		    // read returns -1 at end of stream, which ends the loop; each pass writes only the len
		    // bytes actually read.
		    while ((len = in.read(buf)) > 0){
		    	out.write(buf, 0, len);
		    }
		    in.close();
		    out.close();
		    System.out.println("File copied.");
		} catch(FileNotFoundException ex){
		    // When the source or target cannot be opened, the message is printed and this one copy
		    // is skipped.
		    System.out.println(ex.getMessage() + " in the specified directory.");
		    return;
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		}
	

}
