package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.snp.misc.SNPQCmetrics;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class CGHUtil
{
	
	// private global references of this class
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	public static WorkSpace ws = WorkSpace.getInstance();

	
  private static final String HashMap = null;

	/**
	 * Verify if the auto processing status in cyto_ontime_wf_summary table and update auto_process status in cyto_ontime_wf_status table 	
	 */
	
	
	public static void checkAndStopAutoProcessing()
	{
		try {
				
		String hostName = InetAddress.getLocalHost().getHostName();
		
        Boolean entryFound = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                "select exists (select 1 from cyto_ontime_wf_status where machine_name = ?)",
                new String[] { hostName.toLowerCase()}, Boolean.class);

        if (Boolean.TRUE.equals(entryFound))
        {
        	Boolean auto_process_running = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    "select auto_process_running from cyto_ontime_wf_status where machine_name = ?",
                    new Object[] { hostName.toLowerCase()}, Boolean.class);
        	 if (Boolean.TRUE.equals(auto_process_running))
        	 {
		Boolean isRunning = (NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                "select exists (select 1 from cyto_ontime_wf_summary where stop_time is null and machine_name = ? limit 1)",
                new Object[] { hostName.toLowerCase()}, Boolean.class));

        if (Boolean.TRUE.equals(isRunning))
        {
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
					.getMessage(84236),
					CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
			// Remove the start file after a forced stop
			String statusFileDirPath = getCachedDataDirectory()
					+ "WorkflowStatus" + File.separator;
			
            boolean fileDeleted = FileUtils.deleteQuietly(new File(statusFileDirPath
					+ "Start.cfg"));
            objLogger.info("File Deleted? = "+fileDeleted);
            Timestamp time = new Timestamp(System.currentTimeMillis());
            NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_ontime_wf_summary set stop_time = ? where machine_name = ? and stop_time is null",new Object[]{time,hostName.toLowerCase()});        	
		}
        
        }
        	 else
        	 {
        		 boolean stopWFFile = false;
        		 boolean startWFFile = false;
        		 boolean forceStopWF = false;
        		//	Start/stop files exists check for resume case      			 
      			 	File startWF = new File("startWF");
     		        File stopWF = new File("stopWF");
     		        if(startWF.exists())
     		        	startWFFile = true;
     		     
     		        if(stopWF.exists())
     		        	stopWFFile = true;

     		        if(startWFFile && !stopWFFile)
     		        	forceStopWF = true;
     		        
            		if(forceStopWF)
                    {
                    	//	Set auto_process_running flag in cyto_ontime_wf_status table to true
                    	NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_ontime_wf_status set auto_process_running = ? where machine_name = ?",new Object[]{true,hostName.toLowerCase()});
                    }        	 
        	 }
       }
	} catch (Exception e) {
		objLogger.error("Encountered error while Checking the AutoProcessing Status" + e.getMessage());
		e.printStackTrace();
	}
		
	}
	/***
	 * This is a simple API that creates a description panel with text
	 * 
	 * @param text - String that will be displayed on the panel
	 * @param largeText - boolean indicating whether the font should be large or not
	 * @return - A CGHPanel with the formatted text.
	 */
	public static CGHPanel createDescriptionPanelSmall(String text, boolean largeText)
	{
		//Create a panel with Rounded Border
		CGHPanel panel = CGHPanel.createNewPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
		panel.setBorder(MainMenuTabs.Panel_Rounded_Border);
				
		//Create a label with the formatted text to be displayed
		JLabel description = new JLabel("<html><font color=\"#2C3539\">" + text + "</font></html>");
		if(largeText)
			AgilentLafControl.get().setStyle(description, ":agilentlaf:LargeBold");
		panel.add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		return panel;
	}
	/**
	 * WINDOWS - using net share function in order to give access to common folder for Auto Processing.
	 * MAC - using chmod function in order to give access to common folder for Auto Processing.
	 */
	public static void shareCommonStorage(){
		String batchFile = null;
		try {
			objLogger.debug(CGHUtil.getDebugMsg(1130,"shareCommonStorage"));

			//Get Local_COMMON_STORAGE_PATH from DB
			HashMap CommonStoragePath = (HashMap)runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCommonStoragePath", null);
			String commonStorage = (String)CommonStoragePath.get("COMMON_STORAGE_LOCAL");

			File commonFolderFile = new File(commonStorage);
			String commonAbsFilePath = commonFolderFile.getAbsolutePath();
			String commonFolderName = commonFolderFile.getName();
			
			ProcessBuilder pb = null;

			if (!Util.isMacOS) {
				//Write userAccess.bat file to grant full permission
				batchFile = writeBatchFile(new String[] {
				"net share "+commonFolderName+" /delete /Y",
				"net share "+commonFolderName+"=" + "\""+commonAbsFilePath+"\" /GRANT:Everyone,FULL",
	            "icacls " + "\""+commonAbsFilePath+"\" /grant:r Everyone:(OI)(CI)F /T"});	
				
				if(batchFile == null) {
					throw new Exception("Error Writing userAccess.bat file");
				}			
				pb =  new ProcessBuilder(batchFile);
			} else {
	            pb = new ProcessBuilder("/bin/chmod", "-R", "0777",commonAbsFilePath);
	        }

			pb.redirectErrorStream(true);
			Process process = pb.start();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try (InputStreamReader isr = new InputStreamReader(process.getInputStream());) {
				int c;
				while ((c = isr.read()) >= 0)
					baos.write(c);
			}
			process.waitFor();
			objLogger.debug(new String(baos.toByteArray()));						
		} 	catch (Exception e) {
			objLogger.error(new CGHException(e));
		}	
		objLogger.debug(CGHUtil.getDebugMsg(1131,"shareCommonStorage"));		
	}

	private static String writeBatchFile(String[] command) {
		File batchFile = new File("temp/userAccess.bat");
		BufferedWriter bw = null;
		
		try {
			
			if(batchFile.exists()){
				batchFile.delete();
			}
			bw = new BufferedWriter(new FileWriter(batchFile));
		
			for(int index=0;index<command.length;index++){
				bw.write(command[index]+"\n");
			}	
		    bw.close();
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
			return null;
		} finally
	    {
	      try 
	      {
	        if (bw != null)
	        	bw.close();
	      } 
	      catch (IOException ex) 
	      {
	        ex.printStackTrace();
	      }
	    }

		return batchFile.getAbsolutePath();
	    
	}

	/**
	 * It returns JScrollPane containing JTextArea in which messages ( ArrayList<String> messageList)  have been appended 
	 * @param messageList
	 * @return
	 */
	public static JScrollPane getTextAreaInScrollPane(ArrayList<String> messageList)
  { 
    JTextArea textArea = new JTextArea("", 5,7);
	textArea.setEditable(false);
    textArea.setOpaque(false);
    textArea.setBorder(new LineBorder(new Color(200,200,200), 1));

    for (int i =0; i< messageList.size(); i++) { 
    	textArea.append(messageList.get(i));
    	textArea.append("\n");
    }
    // to show messages from the top instead of showing the last line by default
    textArea.setCaretPosition(0);

    JScrollPane scroll = new JScrollPane(textArea); //Make textArea scrollable    
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scroll.setBorder(null);

    return scroll;
  }
	/**
	 * This utility can help in remove path and returns base name of a file.
	 * @param filePathName
	 * @return file name w/o path
	 */
	public static String getNameWithoutPath(String filePathName)
	{
		String fileName = filePathName;
		if(filePathName != null)
		{
			int index = filePathName.lastIndexOf(System.getProperty("file.separator"));
			if(index > -1)
			{
				fileName = filePathName.substring(index + 1);
				int extindex = fileName.lastIndexOf(".");
				if(extindex > -1)
					fileName = fileName.substring(0, extindex);
			}
		}
		return fileName;
	}

    /**
	 * Returns string array of CWF parameter
	 * @param parameter
	 * @return
	 */
	public static String[] convertStringValueToStringArrayOfCWF(String parameter) {
	  String strArray[] = null;
	  String value = getParameterValueofCurrentWorkflow(parameter);
	  return CGHUtil.convertPipeSeperatedStringToStringArray(value);
	}

    /**
	 * Returns a map of each AMADID to its default protocol, based on the number of packs.  
	 * @return
	 */

	public static Map<String,String> getDefaultProtocolForEachAmdidMap(){
	  Map<String, String> map = new HashMap<String, String>();
	  Set<String> amadidSet = getAMADIDs();
	  Iterator<String> iter = amadidSet.iterator();
	  while (iter.hasNext()) {
	  	String amadid = iter.next();
	  	int numPacks = getNumberOfPacksByDesignId(amadid);
	  	
		//Single cell AMADIDs use the single cell protocol
		if (CytoUtil.isSingleCellAmadid(amadid)){
			map.put(amadid, "CytoCGH_0500_SingleCell_Nov17");
			continue;
		}
	  	
	  	map.put(amadid, CGHUtil.getProtocolFromPackInfo(Integer.toString(numPacks)));
	  }
	  return map;
	}

	/**
	 * Returns String set of AmadIDs	
	 * @return Set of AmadIDs
	 */
	public static Set<String> getAMADIDs(){
	Set<String> amadidSet = new HashSet<String>();
	Designs d = ws.getDesigns();

	if (d != null) {
		List<Design> designList = d.getDesignList();

		if (designList != null) {
			for (Design design : designList) {
				try {
					String id = design.getId();

					if (id != null) {
						int index = id.indexOf("_");

						if ((index > 0) && (index < id.length())) {
							amadidSet.add(id.substring(0, index));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	        return amadidSet;	
	}

	public static int getNumberOfPacksByDesignId(String amadid){
		int numPacks = 1; // Default 
		Design[] designBeans = (Design[]) ws.getDesigns().getAllDesignsByName(amadid);
		if (designBeans != null && designBeans.length > 0) {
			HashMap<String, Object> generalInfo = designBeans[0].getGeneralInfo();
			if (generalInfo != null) {
				Object numberOfPacksValue = generalInfo.get("NumArrays");
				if (numberOfPacksValue != null){
					numPacks = Integer.valueOf(numberOfPacksValue.toString());
					return numPacks;
				}				
			}
		}
		return numPacks;
	}
	
    public static ArrayList<String> getAllServerNames() {
    	String dataDirPath = CGHUtil.getProperty("CGHDataDirectory", "data/");

    	File serverNameFile = new File(dataDirPath+"ServerNames.txt");
    	ArrayList<String> records = new ArrayList<String>();
    	try {
    		Scanner scanner = new Scanner(serverNameFile);

    		while (scanner.hasNextLine()) {
    			String s = scanner.nextLine();
    			records.add(s);
    		}
    		scanner.close();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}

        return records;
    }
    
	public static void writeServerNamesFile(ArrayList<String> serverNames){
		String dataDirPath = CGHUtil.getProperty("CGHDataDirectory", "data/");

		File serverNamesFile = new File(dataDirPath+"ServerNames.txt");
		FileWriter fileWriter = null;
		try{
			fileWriter = new FileWriter(serverNamesFile,false);

			for(String serverName : serverNames) {
				fileWriter.write(serverName+ "\n");
			}
			fileWriter.close();
		} catch(IOException ex){
			ex.printStackTrace();
		} finally{
			try{
				if(fileWriter != null){
					fileWriter.close();
				}
			} catch(Exception ex){

			}
		}
	}

	/**
	 * to get FE location from CSUTIL.
	 * 
	 * @return location of FE if success otherwise returns default "./FeatureExtraction/"
	 */
	public static String getFELocation() {
		try {
			return (String) runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil","getLocation");
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return "./FeatureExtraction/";
	}


    /**
     * Checks if it is six digit AMADID.
     * Returns false if the length of AMADID is 5, true for any other length.
     * 
     * @return
     */
    public static boolean isSixDigitAmadid(int length) {
    	if (length != 5) {
    		return true;
    	}
    	return false;
    }


	/**
	 * It sorts the ranges in ascending order of start
	 * @param sortedSelectedRanges
	 * @return
	 */
	public static List<LightTriageInterval> sortIntervals(final List<LightTriageInterval> sortedSelectedRanges)
	{
		Collections.sort(sortedSelectedRanges, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				int retVal = 0;
				if (o1 != null && o2 != null)
				{
					LightTriageInterval pr1 = (LightTriageInterval)o1;
					LightTriageInterval pr2 = (LightTriageInterval)o2;
					
					if (pr1.begPos < pr2.begPos)
					{
						retVal = -1;
					}
					else if (pr1.begPos > pr2.begPos)
					{
						retVal = 1;
					}
					//if start positions are same, the interval with the larger end position comes first
					else if ((pr1.endPos > pr2.endPos))
					{

						retVal = -1;

					}
					else if (pr1.endPos < pr2.endPos)
					{
						retVal = 1;
					}
					
				}
				else if(o1 == null) //a null interval sorts before a non-null one
					retVal = -1;
				else
					retVal = 1;
				return retVal;
			}
		});
		
		return sortedSelectedRanges;
	}


	  /**
	  * Checks that the text contains only plain English characters when the default locale is English.
	  * @param descKey
	  * @return true if the locale is not English or the text matches
	  */
	  
	  public static boolean checkIsEnglishLocaleAndText(String descKey){
		boolean isEngLocale = true;
		if ("en".equals(Locale.getDefault().getLanguage())) {
		    Pattern pattern = Pattern.compile("^[a-zA-Z0-9 .,!?'-]+$");
		    Matcher matcher = pattern.matcher(descKey);
		    isEngLocale = matcher.matches();
		}
		return isEngLocale;
	    }
	  
	   /*
	   * Get Clone Fraction for each experiment in CGHQCPanel; clone fraction comes from SNPQCMetrics of an experiment
	   * @param aberrationResults
	   * @return cloneFractionText
	   */
	  public static String getCloneFractionForOverlappedPanel(AberrationResults aberrationResults, Experiment expt) {
			String cloneFractionText = "";
			MicroArrayInfo[] maInfo = null;
			
			if (expt != null)
				maInfo = expt.getSelectedArrays();

			if (maInfo == null || aberrationResults == null)
				return cloneFractionText;
			
			StringBuilder cloneFractionStr = new StringBuilder(
					"<br>&nbsp; " + CGHMessages.getMessage(82544))
					.append(":");

			for (int i = 0; i < maInfo.length; i++) {
				String expName = maInfo[i].getArray().getId();
				AberrationResult aberrationResult = (AberrationResult) aberrationResults.getResultById(expName);
				float cloneFraction = Float.NaN;

				if (aberrationResult != null) {
					SNPResult snpResult = aberrationResult.getSnpResult();
					if(snpResult != null){
						SNPQCmetrics snpQCMetric = snpResult.getQcMetrics();
						if(snpQCMetric != null)
							cloneFraction = snpQCMetric.getCloneFraction();
					}
					
					if(maInfo.length == 1){
						cloneFractionText = " (" + CGHMessages.getMessage(82544)
						+ "=" + cloneFraction + ")";
						return cloneFractionText;
					}
					
					String expNameStr = maInfo[i].getDisplayName();
					cloneFractionStr
							.append("<font color=\"gray\"><br>&nbsp;&nbsp;&nbsp;" + expNameStr
									+ "=</font>" + cloneFraction);
				}
			}
			cloneFractionText = cloneFractionStr.toString();
			return cloneFractionText;
			
		}
	
    /**
     * Checks whether the SoftwareUpdates folder and DownloadLogfile.properties exist in the common storage directory
     * @return
     */
    private static boolean checkIfServerUpgradedFromCloud() {
    	String commonStorageDirectory = CytoUtil.getCommonStorageDir();
        boolean upgradedFromCloud = false;
        if(commonStorageDirectory !=null){
        	File softwareUpdateFile = new File(commonStorageDirectory+File.separator+"SoftwareUpdates");
    	    File downloadLogFile = new File(commonStorageDirectory+File.separator+"DownloadLogfile.properties");
    	    if( softwareUpdateFile.exists() && downloadLogFile.exists())
    	    	 upgradedFromCloud = true;
        	
        }
		return upgradedFromCloud;
	}	
	
	
	/**
	 * it extends the ObjectInputStream and overrides the
	 * readClassDescriptor() method to check if the serialVersionUID of the
	 * stream class matches the local class. If it does not match, the local
	 * class descriptor is returned and used for deserialization.
	 * 
	 */
	static class CustomInputStream extends ObjectInputStream {

		public CustomInputStream(InputStream in) throws IOException {
			super(in);
		}

		protected ObjectStreamClass readClassDescriptor()
				throws IOException, ClassNotFoundException {
			ObjectStreamClass resultClassDescriptor = super
					.readClassDescriptor(); // initially streams descriptor
			if (!resultClassDescriptor.getName().contains("agilent") &&
					!resultClassDescriptor.getName().equals("javax.swing.event.EventListenerList") && 
					!resultClassDescriptor.getName().equals("javax.swing.ImageIcon")){
				return resultClassDescriptor;
			}
    		Class localClass = Class.forName(resultClassDescriptor.getName());
    		if(localClass==null){
    			return resultClassDescriptor;
    		}
    		ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
    		if(localClassDescriptor!=null){ // only if class implements serializable
    			final long localSUID = localClassDescriptor.getSerialVersionUID();
    			final long streamSUID = resultClassDescriptor.getSerialVersionUID();
    			if(streamSUID!=localSUID){// check for serialVersionUID mismatch.
    			    objLogger.info("Serialized version UID for class"+ resultClassDescriptor.getName() +"not matching: Stream SUID == " + streamSUID + "and local class id = " +localSUID);
    			    objLogger.info("Replacing Stream class SUID with local class SUID");
    				resultClassDescriptor = localClassDescriptor;
    			}
    	    }
			return resultClassDescriptor;
		}
	}
	public static class ArrayListSort implements Comparator<String>
	{
		//sorts arraylist alphabetically
		public int compare(String o1, String o2)
		{
			String a = o1.toLowerCase();
			String b = o2.toLowerCase();
			return a.compareTo(b);
		}
	}
}
