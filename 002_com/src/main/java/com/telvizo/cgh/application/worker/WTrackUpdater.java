package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.importer.TrackImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.TrackSettingDialog;
import com.telvizo.cgh.ui.components.dialogs.TrackUpdateConfirmationDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Implementation for updating the Tracks by calling the TrackImporterWorker.
 * 
 * 
 */
public class WTrackUpdater extends Worker{
	//Track parameters needed for the TrackImporterWorker
	public final String GENOME_BUILD = "hg19";
	public final String SPECIES = "H. sapiens";



	@SuppressWarnings({ "unchecked", "resource" })
	public boolean doJob() {
		try {
			//fetch tracks from workspace which are to be auto updated 
			HashMap<String,String> nameUrlMap = (HashMap<String,String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACK_MAP_FOR_AUTO_UPDATION);
			
			//fetch the checksums map
			HashMap<String,Long> checksumCRC32Map = (HashMap<String,Long>) WorkSpace.getInstance().get(CytoWorkspaceKeys.CHECKSUM_MAP);
			//remember the list of tracks which are not updated properly.
			ArrayList<String> nonUpdatedTracks = new ArrayList<String>();

			//fetch the tracks list from application workspace
			Tracks tracks = WorkSpace.getInstance().getTracks();

			//fetch the all track names list
			ArrayList<String> availablTracksNames = tracks.getAllTrackNamesList();
			// Sorted the same way as in the checker.
			Collections.sort(availablTracksNames,String.CASE_INSENSITIVE_ORDER);
			//fetch All tracks from application workspace
			ArrayList<Track> availableTrackList = tracks.getAllTracks();

			//fetch global tracks whici are avilable in applications workspace
			ArrayList<Track> globalTracksList = new ArrayList<Track>();
			Iterator<Track> iter = availableTrackList.iterator();
			while (iter.hasNext()) {
				Track track = iter.next();
				if (track.isGlobal()) {
					globalTracksList.add(track);
				} else {
					// After this loop the list holds only global names.
					availablTracksNames.remove(track.getTrackName());
				}
			}
						
			if(nameUrlMap!=null&& nameUrlMap.size()>0){
				Set<Map.Entry<String, String>> nameUrlMapEntrySet = nameUrlMap.entrySet();
				for (Map.Entry<String, String> entry : nameUrlMapEntrySet) {

					Track availableTrack = null;
					String trackName = entry.getKey();
					int trackIndex = -1;
					for (int i = 0; i < globalTracksList.size(); i++) {
						if (trackName.equals(globalTracksList.get(i).getTrackName())) {
							trackIndex = i;
							break;
						}
					}
					if(trackIndex!=-1){
						availableTrack = globalTracksList.get(trackIndex);
					}
					// Built from the raw key; the containment check below rejects names that
					// resolve outside the update folder.
					String path="./SoftwareUpdates/TrackUpdates/"+trackName;
					//set the track parameters (build, species, file name, track name)
					WorkSpace.getInstance().set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, GENOME_BUILD);
					WorkSpace.getInstance().set(
							CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT, SPECIES);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.TRACK_FILE,
							path);
					WorkSpace.getInstance().set(
							CGHWorkspaceKeys.TRACK_NAME, trackName);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_FROM_TRACK_UPDATOR, true);
					//track color
					if(availableTrack!=null){
						WorkSpace.getInstance().set(CytoWorkspaceKeys.TRACK_ID_FOR_UPDATION, availableTrack.getId());
						WorkSpace.getInstance().set(CGHWorkspaceKeys.TRACK_COLOR_IN_RGB, availableTrack.getColor().getRGB());

					}else{
						// New tracks get the configured color or, without one, the default value
						// shown.
						Integer trackColor = CGHUtil.getProperty("COLOR_FOR_NEW_TRACKS", -16711681);
						WorkSpace.getInstance().set(CGHWorkspaceKeys.TRACK_COLOR_IN_RGB, trackColor);
					}
					try {
						if(!isInsideFolder("./SoftwareUpdates/TrackUpdates/", path)){
							//track is not updated properly.
							nonUpdatedTracks.add(trackName);
							continue;
						}
						//importing track
						boolean trackLoadStatus = false;
						TrackImporter trackImpoter = new TrackImporter();
						trackLoadStatus = trackImpoter.openFile(path);
						
						//check the checksum:
						Long checksumCRC32Value =  FileUtils.checksumCRC32(new File(path));
						
						Long value1 = checksumCRC32Map.get(trackName);
						
						if(trackLoadStatus&& checksumCRC32Value.equals(value1)){
							//remove the tracks  which are workspace if update has been done successfully.
							if(availableTrack!=null){
								// The old global track is deleted only after a verified file, so a
								// failed update keeps the existing track.
								WorkSpace.getInstance().getTracks().delete(availableTrack);
							}
							//call the track importer command.
							if(!new TrackImporterWorker().doJob()){
								//track is not updated properly.
								nonUpdatedTracks.add(trackName);
							}
						}
						else{
							//track is not updated properly.
							nonUpdatedTracks.add(trackName);
						}
					} catch (Exception e) {
						//track is not updated properly.
						nonUpdatedTracks.add(trackName);
					}finally{
						// Cleared every time so the next entry, possibly a new track, does not
						// reuse this track's id.
						WorkSpace.getInstance().set(CytoWorkspaceKeys.TRACK_ID_FOR_UPDATION, null);

					}
				}
				// Reset only after all entries; the loop sets it to true for each entry.
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_FROM_TRACK_UPDATOR, false);
				//if aLL tracks updated then  inform to user
				if(nonUpdatedTracks.size()==0){
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SELECTED_TRACKS_HAVE_BEEN_DOWNLOADED_SUCCESSFULLY));
				}else{
					//updation of tracks failed
					String nonUpdatedTrackString="";
					Set<String> nonUpatedTrackSet = new HashSet<String>();
					Iterator<String> nonUpdTrcIter = nonUpdatedTracks.iterator();
					while(nonUpdTrcIter.hasNext()){
						String current = nonUpdTrcIter.next();
						nonUpatedTrackSet.add(current);
						// Names are joined with no separator between them.
						nonUpdatedTrackString+=current;
					}
					String message = CGHMessages.getMessage(CYTOMessageKeys.FOLLOWING_TRACLS_CANNOT_BE_UPDATED_MSG);
					message =message +"<BR>"+nonUpdatedTrackString;
					message = "<HTML>"+message;
					//Display the message why the tracks are not updated properly.
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), message);
					//Modify the outdated status to zero
					AbstractPersistenceType.getInstance().updateTracksCurrentState(nonUpatedTrackSet, 0);
				}
				// This runs after the per-track state change, then all temporary keys are cleared
				// so a later run starts empty.
				changeStateofTracks();
				resetAllTrackUpdationData();
				CGHViews.CGHViewWrapper trackSettings = (CGHViews.CGHViewWrapper) CGHUIManager.getInstance().getCGHComponent("view_TrackSettings");
				if(trackSettings!=null){
					TrackSettingDialog trackSettingDialog = (TrackSettingDialog) trackSettings.getViewComponent();
					trackSettingDialog.searchTrack(true, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * change the state of downloaded updates.finally this is 0 for outdated items
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void changeStateofTracks(){
		Map outdatedTracksMap = (HashMap)WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACK_MAP_FOR_AUTO_UPDATION);
		HashSet<String> unSelectedTracks= (HashSet)WorkSpace.getInstance().get(CytoWorkspaceKeys.UNSELECTED_TRACKS);
		// Nothing changes unless both the update map and the unselected set are present.
		if(outdatedTracksMap!=null&& unSelectedTracks!=null){
			Set outdateKeySet = outdatedTracksMap.keySet();
			AbstractPersistenceType.getInstance().updateTracksCurrentState(outdateKeySet, 0);
			if(unSelectedTracks.size()>0){
				AbstractPersistenceType.getInstance().deleteTracksForAutoUpdation(unSelectedTracks);
			}
		}
	}
	/**
	 * Check whether the given path resolves to a location inside the base folder.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	/**
	 * reset  all temporary variables
	 */
	public void resetAllTrackUpdationData(){
		WorkSpace.getInstance().set(CytoWorkspaceKeys.TRACK_MAP_FOR_AUTO_UPDATION, null);
		WorkSpace.getInstance().set(CytoWorkspaceKeys.NAME_URL_MAP_FOR_TRACK_DOWNLOADING, null);
		WorkSpace.getInstance().set(CytoWorkspaceKeys.UNSELECTED_TRACKS, null);
		// Cleared together with the workspace maps so the confirmation state does not carry into
		// the next update.
		TrackUpdateConfirmationDialog.isOkbuttonPressed = false;
	}

}
