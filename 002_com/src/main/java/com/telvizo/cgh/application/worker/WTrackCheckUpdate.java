/*
 * Checks a cloud index for track updates and sorts the listed tracks into new ones and outdated
 * ones. doJob runs three steps in a fixed order. First it resets ./SoftwareUpdates/TrackUpdates
 * and downloads the index file into it. Next it reads that file's lines into tracksKeySet. Last it
 * compares each entry with the workspace's global tracks, records the results through
 * AbstractPersistenceType, and publishes a name-to-URL map and an availability flag in the
 * WorkSpace. isAnyProblemWithConnection carries a missing-index condition from the reading step to
 * the comparing step.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CytoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Implementation for  checking the TracksUpdates.
 * 
 * 
 */
public class WTrackCheckUpdate extends Worker {

	/** The log. */
	private static Logger objLogger = Logger.getLogger(WTrackCheckUpdate.class.getName());
	/**
	 * Local name given to the downloaded index, both as the key passed to the downloader and as
	 * the file read back from PATH.
	 */
	public static String trackUpdatePropertyFile = "trackUpdate.properties";
	//the checksum properties file.
	public static String checkSumPropertyFile = "CheckSum.properties";
	//DataManagement Properties File
	public static String dataManagementPropertyFile = "DataManagement.properties";

	public static String amadidPropertyFile = "amadidUpdate.properties";

	public static String amadidFile="AMADID.properties";
	//upload the files here.
	public static String PATH = "./SoftwareUpdates/TrackUpdates/";
	/**
	 * new File drops the trailing separator, so joining this with TRACK_UPDATES_PATH gives
	 * ./SoftwareUpdates/TrackUpdates/, the same folder as PATH.
	 */
	public static String SOFTWARE_UPDATES_PATH = "./SoftwareUpdates/";
	//common storage path.
	public static String COMMON_STORAGE = null;
	public static String TRACK_UPDATES_PATH = "/TrackUpdates/";
	//hold the tracks from properties filedownloaded from cloud.
	Set<Object> tracksKeySet = new HashSet<Object>(); 

	Set<Object> amadidKeySet = new HashSet<Object>();

	/**
	 * Set when the index file is absent. It forces TRACK_UPDATES_AVAILABEL to true and suppresses
	 * the "no updates" dialog, and it is reset to false when the check ends.
	 */
	boolean isAnyProblemWithConnection = false;

	//hold the name and tracksId
	HashMap<String,String> nameTrackIdMap = new HashMap<String, String>();

	//Track Properties File
	public static String trackPropertyFile = "Track_properties.properties";

	// (non-Javadoc)
	// @see com.telvizo.cgh.application.worker.Worker#doJob()
	public boolean doJob() {

		// The three calls must run in this order, because each one reads what the previous one
		// wrote to disk or to the fields.
		objLogger.debug("Checking for tracks Updates.......");
		//Load the DataManagement properties file and download the track update index
		loadDataManagementPropertiesFile();	
		//Load the all properties file downloaded from cloud.
		loadPropertiesFileDownloadedFromCloud();
		//check is tracks update is available.
		return checkIfTrackUpdateIsAvailable();
	}

	/**
	 * Load Data management.
	 *
	 */
	public void loadDataManagementPropertiesFile(){
		try {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			String fileName = dataManagementPropertyFile;
			// The config folder is resolved against the process working directory.
			String dirName = new File(".").getCanonicalPath();
			File file = new File(dirName + File.separator + "config"
					+ File.separator + fileName);	
			Properties prop = new Properties();
			InputStream inputStream = new FileInputStream(file);
			// If DataManagement.properties is missing, the FileNotFoundException skips the whole
			// method, so the update folder is neither cleared nor refreshed.
			prop.load(inputStream);
			inputStream.close();
			// clear the track updates folder; if files remain, empty
			// DownloadLogfile.properties
			File softwareUpdatesFile = new File(SOFTWARE_UPDATES_PATH);
			if (!softwareUpdatesFile.exists()) {
				softwareUpdatesFile.mkdirs();
			}
			File trackFolder = new File(softwareUpdatesFile + TRACK_UPDATES_PATH);
			if (trackFolder.exists()) {
				// Clears the update folder's files before a new download so stale track files do
				// not remain.
				for (String fileNames : trackFolder.list()) {
					File myFile = new File(trackFolder.getPath(), fileNames);
					myFile.delete();
				}
				if (trackFolder.list().length == 0) {
					trackFolder.delete();
				} else {
					File file2 = new File(trackFolder.getPath(),
							"DownloadLogfile.properties");
					if (file2.exists()) {
						PrintWriter writer = new PrintWriter(file2);
						writer.print("");
						writer.close();
					}
				}
				trackFolder.mkdir();
			} else {
				trackFolder.mkdir();
			}

			// Without an "index" entry the map stays empty and nothing is downloaded, so the
			// reading step then reports a connection problem.
			String properties = prop.getProperty("index");
			if(properties!=null){
				dataMap.put(trackUpdatePropertyFile, properties);	
			}
			CytoUtil.downldFromCloud(dataMap, PATH,false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Load the trackupdates.properties which contains the download url's and dates of track updations.
	 */
	public void loadPropertiesFileDownloadedFromCloud(){
		try {
			//load the properties file downloaded from cloud.
			File file=new File(PATH+trackUpdatePropertyFile);
			if(file.exists()){
				BufferedReader reader=new BufferedReader(new FileReader(file));
				try {
					String line=reader.readLine();
					while(line!= null){  
						// Every raw line is kept, blank ones included. A line that later fails to
						// parse aborts the whole comparison.
						tracksKeySet.add(line);
						line=reader.readLine();
					}            	    
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					reader.close();    	    
				}
			}
			else{
				objLogger.debug("Properties file not found");
				// Recorded so the availability check treats this run as having updates pending
				// rather than telling the user nothing is available.
				isAnyProblemWithConnection = true;
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PROBLEM_WITH_CONNECTION),
						CGHMessages.getMessage(CYTOMessageKeys.CONNECTION_LOST),
						JOptionPane.ERROR_MESSAGE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Check if the track update is available
	 * @return is update available or not.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean checkIfTrackUpdateIsAvailable(){
		try {
			//create  a map with track name and last update time
			HashMap newTracksMap = new HashMap();
			//tracks which are not available in local
			HashSet<String> uniqueNewTracks=new HashSet<String>();
			//tracks which are outdated
			Set<String> uniqueOutDatedTracks=new HashSet<String>();
			//Map which contains track name and url
			HashMap<String,String> trackNameUrlMap =new HashMap<String,String>();
			//get unique track names
			List trackNames = CytoUtil.getAllEfishTrackNames();
			//loop through the tracks downloaded from cloud.
			Iterator<Object> tracksKeySetIterator = tracksKeySet.iterator();			
			// Each line must look like prefix$name$time=url. For example, "p$Genes$T=U" yields
			// track name Genes, time T and URL U. A line with no "=" or fewer than three "$" parts
			// throws, and the catch at 303 makes the method return false.
			while (tracksKeySetIterator.hasNext())
			{
				String mappingName =  tracksKeySetIterator.next().toString();
				String list[] = mappingName.split("=");
				String userName=list[0];
				String url = list[1];
				String userNameArr[] = userName.split("\\$");
				String trackName= userNameArr[1];
				String lastUpdateTime = userNameArr[2];
				// Names that resolve outside PATH, such as ones containing "..", are skipped. An
				// empty name resolves to PATH itself, which lacks the trailing separator, so it is
				// skipped as well.
				if(!isInsideFolder(PATH, PATH + trackName)){
					objLogger.debug("Skipping track entry with invalid name: " + trackName);
					continue;
				}
				// Names already in the eFish track list are ignored. The two maps always receive
				// the same keys together.
				if(!trackNames.contains(trackName)){
					newTracksMap.put(trackName,lastUpdateTime);
					trackNameUrlMap.put(trackName, url);
				}
			}
			//fetch the application workspace tracks
			Tracks tracks = WorkSpace.getInstance().getTracks();
			//if available remember which tracks are deleted by users
			ArrayList<String> trackNamesList = tracks.getAllTrackNamesList();
			if (trackNamesList == null) {
				trackNamesList = new ArrayList<String>();
			}
			Collections.sort(trackNamesList,String.CASE_INSENSITIVE_ORDER);
			//fetch the tracks list
			ArrayList<Track> tracksList = tracks.getAllTracks();
			//remember the global tracks 
			ArrayList<Track> globalTracksList = new ArrayList<Track>();
			Iterator<Track> iter = tracksList.iterator();
			while (iter.hasNext()) {
				Track track = iter.next();
				if (track.isGlobal()) {
					globalTracksList.add(track);
				} else {
					// Removes non-global names, leaving trackNamesList with the global track names
					// only.
					trackNamesList.remove(track.getTrackName());
				}
			}
			Set<String> trackOutdateNames = trackNameUrlMap.keySet();
			if (trackOutdateNames != null) {
				Iterator<String> tNameIter = trackOutdateNames.iterator();
				while (tNameIter.hasNext()) {
					String trackName = tNameIter.next();
											
					// A cloud track absent from the global names counts as new. One that is
					// present is checked for being outdated.
					if (trackNamesList.indexOf(trackName) != -1) {
						Track availableTrack = null;
						Iterator<Track> trackIter = globalTracksList.iterator();
						while (trackIter.hasNext()) {
							Track track = trackIter.next();
							if (track.getTrackName().equals(trackName)) {
								availableTrack = track;
								break;
							}
						}
						if (availableTrack != null) {
							String filePath = null;
							Date trackDate = null;
							if (newTracksMap.containsKey(availableTrack
									.getTrackName())) {
								String trackNameValue = (String) newTracksMap
										.get(availableTrack.getTrackName());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
								// The cloud time is parsed in English as dd-MMM-yyyy HH:mm:ss. A
								// ParseException lands in the catch, which skips every persistence
								// and workspace update below.
								trackDate = sdf.parse(trackNameValue);
								//fetch the tracks last updation date from workspace.
								String trackUpdateDate = availableTrack.getAttributeValue("TRACK_LAST_UPDATE_TIME");
								// The workspace stores the last update as epoch milliseconds. If
								// that attribute is blank or missing, the track is never marked
								// outdated.
								if(trackUpdateDate!=null&& trackUpdateDate.trim().length()>0){
									long dat = Long.parseLong(trackUpdateDate);
									Date aSysDate = new Date(dat);
									if(trackDate.after(aSysDate)){
										uniqueOutDatedTracks.add(availableTrack.getTrackName());
									}
								}
							}
						}

					} else {
						uniqueNewTracks.add(trackName);
					}
				}
				
			}
			WorkSpace workSpace = WorkSpace.getInstance();
			if(!isAnyProblemWithConnection&&uniqueNewTracks.size()==0&& uniqueOutDatedTracks.size()==0){
				Object isTrackUpdatesCalledinStartup = workSpace.get(CytoWorkspaceKeys.TRACK_UPDATES_CALLED_WHILE_APPLICATION_STARTUP);
				if(isTrackUpdatesCalledinStartup!=null){
					// The "no updates" dialog appears only when the startup flag exists and is
					// false, that is, for a check that did not come from application startup.
					if(!(Boolean)isTrackUpdatesCalledinStartup){
						CGHJOptionPane.showMessageDialog(CGHUIManager
								.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.NO_TRACK_UPDATES_ARE_AVAIALBLE),
								CGHMessages.getMessage(CYTOMessageKeys.TRACK_UPDATES),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
				workSpace.set(CytoWorkspaceKeys.TRACK_UPDATES_AVAILABEL, false);
			}
			else{
				workSpace.set(CytoWorkspaceKeys.TRACK_UPDATES_AVAILABEL, true);
			}
			if(uniqueNewTracks.size()>0){
				AbstractPersistenceType.getInstance().addNewTracksForAutoUpdation(uniqueNewTracks);
			}
			if(uniqueOutDatedTracks.size()>0){
				// The value 1 marks these tracks as outdated in persistence. The updater later
				// resets them to 0.
				AbstractPersistenceType.getInstance().updateTracksCurrentState(uniqueOutDatedTracks, 1);
			}
			// This map is published even when it is empty. It holds only tracks that passed the
			// name checks.
			workSpace.set(CytoWorkspaceKeys.NAME_URL_MAP_FOR_TRACK_DOWNLOADING, trackNameUrlMap);
		} catch (Exception e) {
			e.printStackTrace();
			// The flag is cleared on both exits so a later run of the same worker starts clean.
			isAnyProblemWithConnection = false;
			return false;
		}
		isAnyProblemWithConnection = false;
		return true;
	}

	/**
	 * Check whether the given path resolves to a location inside the base folder.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		// Adding the separator prevents a sibling folder that shares the base's name as a prefix
		// from matching.
		return targetPath.startsWith(basePath + File.separator);
	}



}
