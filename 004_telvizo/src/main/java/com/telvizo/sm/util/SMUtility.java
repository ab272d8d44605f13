/*
 * Finds configuration file locations by application type, reads workspace values and rewrites the
 * database properties file. Each location getter picks a property key with a ".sm" suffix when
 * isSampleManagerApp reports the workspace app type as SampleManager, and the plain key otherwise.
 * getDBFLocation also supplies the file that updateDBConfigFile rewrites.
 */
package com.telvizo.sm.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.sm.xmlparser.MicroarrayIdParser;
import com.telvizo.sm.xmlparser.Microarrayid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SMUtility {
	
	private static final String HOST_NAME = "database.hostname";
	private static final String PORT_NUMBER = "database.portnumber";
	
	public static String getUIPFLocation() {
		String fileLocation = null;
		if(isSampleManagerApp()){
			fileLocation = PropertyfileReader.getValue("ui.property.file.location.sm");
		}else{
			fileLocation = PropertyfileReader.getValue("ui.property.file.location");
		}
		// A missing key fails at once with NullPointerException instead of returning null.
		if(fileLocation == null){
			throw new NullPointerException();
		}
		return fileLocation;
	}
	
	
	public static String getNPFLocation() {
		String fileLocation = null;
		if(isSampleManagerApp()){
			fileLocation = PropertyfileReader.getValue("navigator.property.file.location.sm");
		}else{
			fileLocation = PropertyfileReader.getValue("navigator.property.file.location");
		}
		if(fileLocation == null){
			throw new NullPointerException();
		}
		return fileLocation;
	}
	
	public static String getDBFLocation() {
		String fileLocation = null;
		if(isSampleManagerApp()){
			fileLocation = PropertyfileReader.getValue("dbconfig.property.file.location.sm");
		}else{
			fileLocation = PropertyfileReader.getValue("dbconfig.property.file.location");
		}
		if(fileLocation == null){
			throw new NullPointerException();
		}
		return fileLocation;
	}
	
	public static boolean isSampleManagerApp(){
		Object o =  WorkSpace.getInstance().get(CGHWorkspaceKeys.APP_TYPE);
		// The compare ignores case, so "samplemanager" also counts; a missing app type gives
		// false.
		if(o != null && o.toString().equalsIgnoreCase("SampleManager")){
			return true;
		}
		return false;
	}
	
	/**
	 * Loads every existing property first, so store writes them back along with the new host and
	 * port. The file is overwritten, not appended.
	 */
	public static void updateDBConfigFile(String hostName, String portNumber) throws Exception{
		File file = new File(SMUtility.getDBFLocation());
		FileInputStream inputStream = new FileInputStream(file);
		
		Properties pro = new Properties();
		pro.load(inputStream);
		
		pro.setProperty(HOST_NAME, hostName);
		pro.setProperty(PORT_NUMBER, portNumber);
		
		pro.store(new FileOutputStream(file), "");
	}
	
	public static ArrayList<String> getMAIdsForSampleManager(){
		Object o =  WorkSpace.getInstance().get(CGHWorkspaceKeys.SM_MICROARRAY_IDS_FILE_PATH);
		// Null means the workspace holds no path. A parse failure instead yields an empty list
		// after the stack trace is printed.
		if(o==null){
			return null;
		}
		String maIdFilePath = o.toString();
		File maIdFile = new File(maIdFilePath);
		List<Microarrayid> ids = null;
		try {
			ids = MicroarrayIdParser.getAllMicroarrayIds(maIdFile);
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		ArrayList<String> idList = new ArrayList<String>(); 
		if(ids != null){
			for (Microarrayid id : ids) {
				// Keeps only each id's value, in the order the parser returned them.
				idList.add(id.getvalue());
			}	
		}
		
		return idList;
	}

}
