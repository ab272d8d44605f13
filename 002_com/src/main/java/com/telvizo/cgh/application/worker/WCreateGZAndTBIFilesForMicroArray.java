/*
 * Takes one microarray import described in the workspace and writes its data as a tab-separated
 * text file under the common storage's MicroArrays folder. The file is then converted into tabix
 * files. Each row holds chromosome, start, stop and feature number from the design, plus channel
 * data read from a temp properties file keyed by feature number. Features missing from that file
 * get a probe name and zero values instead. Names starting with "MicroArrayWrapper" get a second
 * pass under an "SNP#" prefix, using the static isSNPArray flag. On any failure the MicroArray
 * record of that name is deleted and doJob returns false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.valtatro.MicroArray.reader.writer.MicroArrayTabixFileWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Writes the data of an imported microarray into a text file and converts it into tabix (.gz and .tbi) files.
 */

public class WCreateGZAndTBIFilesForMicroArray extends Worker {
	
	private static final Logger objLogger = Logger.getLogger(WCreateGZAndTBIFilesForMicroArray.class.getName());
	private static String MICROARRAYS_FOLDER = "MicroArrays";
	private static String TXT = ".txt";
	/**
	 * Static state shared by all instances. It is true only during the nested SNP pass, where it
	 * changes both the folder name and the design key.
	 */
	private static boolean isSNPArray = false;
	// Set when createGZTBIFiles fails, so doJob reports the failure.
	private boolean failed = false;
	
    @Override
	public boolean doJob() {
    	objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		String arrayName="";
		try{
			WorkSpace workspace = WorkSpace.getInstance();
			String arrayObj =(String) workspace.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS);
			String designIds[] = (String [])workspace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
			if(arrayObj != null && designIds != null){
			String  [][] arrayRowWise = CGHUtil.convertStringToArrayOfArrayString(arrayObj);
			String [] arrayColumnWise = null;
			for(int i = 0; i < designIds.length; i++){
				// Only the row last assigned is used, so after the loop arrayColumnWise is the row
				// at index designIds.length - 1. Column 2 is the array name and column 3 the
				// design name.
				arrayColumnWise = arrayRowWise[i];
			}
			arrayName = arrayColumnWise[2];
			String designName = arrayColumnWise[3];
			createGZTBIFiles(arrayName, designName);
			// createGZTBIFiles catches its own errors and reports them only through this instance
			// field.
			if (failed) return false;
			}
		}catch (Exception exp) {
			exp.printStackTrace(); 
			objLogger.error(new CGHException(1000,exp));
			// Removes the partly imported MicroArray record by name, so a failed import leaves no
			// entry behind.
			PersistenceManager pmt = null ;
			try {
				pmt = PersistenceManager.getReference();
				pmt.delete("MicroArray", arrayName);
			} catch (CGHException e) {
				e.printStackTrace();
			}
			return false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		return true;
	}
	
    /** 
     * This method will be call for creating .gz and .tbi files on the disk.
     * @param arrayName 
     * @param designName
     */
   private void  createGZTBIFiles(String arrayName, String designName){

	   objLogger.debug(CGHUtil.getDebugMsg(1130,"createGZTBIFiles"));
	   try{
		   String dirPath =  AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
			// for simple folders  creation
			String arrayNameforFolderCreate = arrayName;
			if(isSNPArray){
				// Drops the 4-character "SNP#" prefix, so "SNP#X" writes into the same folder as
				// "X".
				arrayNameforFolderCreate = arrayName.substring(4);
			}
			// dirPath is joined directly to "MicroArrays", so it must already end with a
			// separator.
			File file = new File(dirPath + MICROARRAYS_FOLDER + File.separator + arrayNameforFolderCreate); 
			
			if (!file.exists()) {
				file.mkdirs();// passing location where file need to be created. It will create Microarray folder at desitination. 
			} 
			File finalFile = new File(file.getPath()+File.separator+arrayName +TXT);
			if (finalFile.exists()) {
				finalFile.delete();
			}
			// The file is recreated empty on each run, so the appending FileWriter below starts
			// from an empty file.
			finalFile.createNewFile();

			Properties prop = new Properties();
			// The path is relative to the working directory and keyed by arrayName, so the SNP
			// pass reads "temp/SNP#<name>.properties".
			FileInputStream fis=new FileInputStream("temp" + File.separator + arrayName+".properties");
			prop.load(fis);
			fis.close();
			String []columnNameList = null;
			StringBuilder columnNames = new StringBuilder();
			String arrayVersion = "6.7";
			columnNameList = MicroArray.getAllHeaderNames(arrayVersion);
			BufferedWriter bw = new BufferedWriter(new FileWriter(finalFile,true));

				columnNames.append("Chr\t");
				columnNames.append("Start\t");
				columnNames.append("Stop\t");
			for (String colName : columnNameList) {
				// These four columns are left out of the header line; data rows carry no values
				// for them.
				if(!(colName.equals("LogRatio")|| colName.equals("LogRatioError")||colName.equals("gProcessedSignal") || colName.equals("rProcessedSignal"))){
					columnNames.append(colName+"\t");
				}
			}
			
			bw.write(columnNames.toString()+"\n");
			List<Integer> featureNumList = null;
			List<Integer> startList = null;
			List<Integer> stopList =null;

			List<String> chomosomeNames = null;
			String Chr_Name = null; 
			StringBuilder columnData = new StringBuilder(); 
			Integer featureNum = null;
			String designNameTemp = designName;
			if(isSNPArray){
				designNameTemp = "SNP"+"#"+designName;
			}

			chomosomeNames = (List<String>)PersistenceManager.getReference().getValue("Design", designNameTemp, "ChrNames", null);
			// For each chromosome, the FeatureNum, Start and Stop lists are read in the same order
			// and indexed together by k.
			for (int i = 0; i < chomosomeNames.size(); i++) {
				Chr_Name = chomosomeNames.get(i);
				featureNumList = getColumnsDataFromDesign(designNameTemp, "FeatureNum", Chr_Name);
				startList = getColumnsDataFromDesign(designNameTemp, "Start", Chr_Name);
				stopList  = getColumnsDataFromDesign(designNameTemp, "Stop", Chr_Name);
				int k = 0;
				for (Integer feature : featureNumList) {
					featureNum = feature;
					columnData = new StringBuilder();
						// The first three characters of the chromosome name are dropped before it
						// is written.
						columnData.append(Chr_Name.substring(3)+"\t");
						columnData.append(startList.get(k)+"\t");
						columnData.append(stopList.get(k)+"\t");
					columnData.append(featureNum+"\t");
					// Each property maps a trimmed feature number to the rest of the row, already
					// tab-separated.
					String gChannelOtherData = (String)prop.get(String.valueOf(featureNum).trim());
					if ( gChannelOtherData == null ) {
						Map whereClauseMap = new HashMap();
		                whereClauseMap.put("chromosome", Chr_Name);
		                // The ProbeName list is read again for every missing feature and indexed
		                // by the same k, so it must follow FeatureNum order.
		                List list = (List)PersistenceManager.getReference().getValue("Design", designNameTemp, "ProbeName", whereClauseMap);
		                String probeName = "";
		                if(list != null)
		                	probeName = (String)list.get(k);
						gChannelOtherData = probeName +"\t0\t0.0\t0.0\t0.0\t0.0\t0.0\t0\t0\t0\t0\t0\t0\t0\t0\t0";
					}
					// Every row ends with a tab before the newline.
					columnData.append(gChannelOtherData+"\t\n");
					k++;
					bw.write(columnData.toString());
				}// internal For loop end 
			}
			bw.flush();
			bw.close();
			// Deleting the temp properties file on exit.
			(new File ("temp" + File.separator + arrayName+ ".properties")).deleteOnExit();
			// Creating gz and tbi files
			new MicroArrayTabixFileWriter(finalFile.getPath()).writeData();
			// Both the text file and the temp properties file are only marked for deletion when
			// the JVM exits, after the tabix writer has read the text file.
			finalFile.deleteOnExit();
			// The second name starts with "SNP#", not "MicroArrayWrapper", so this recursion goes
			// one level deep only.
			if(arrayName.startsWith("MicroArrayWrapper")){
				arrayName = "SNP"+"#"+arrayName;
				isSNPArray = true;
				createGZTBIFiles(arrayName, designName);
				isSNPArray = false;
			}
		   }catch (Exception e) {
        	   e.printStackTrace();
        	   objLogger.error(new CGHException(1000,e));
   			PersistenceManager pmt = null ;
   			try {
   				pmt = PersistenceManager.getReference();
   				pmt.delete("MicroArray", arrayName);
   			} catch (CGHException cg) {
   				cg.printStackTrace();
   			}
   			// Signals doJob after this method has removed the MicroArray record.
   			failed = true;
		}
		  objLogger.debug(CGHUtil.getDebugMsg(1131,"createGZTBIFiles"));
	}

	
	/**
	 * Returns null after logging when the query throws. The caller then throws while iterating,
	 * which lands in its failure handler.
	 */
	@SuppressWarnings({ "unchecked" })
	private List<Integer> getColumnsDataFromDesign(String designTemp,String columnName,String whereClause){
       List list = null;
       try {
    	   Map whereClauseMap = new HashMap();
           whereClauseMap.put("chromosome", whereClause);
           list = (List) PersistenceManager.getReference().getValue("Design", designTemp, columnName, whereClauseMap);
		} catch (Exception e) {
			objLogger.error("Exception for "+designTemp+" :: "+whereClause+" :: "+columnName);
			objLogger.error(new CGHException(1000,e));
		}
		return list;
	   }  
}
