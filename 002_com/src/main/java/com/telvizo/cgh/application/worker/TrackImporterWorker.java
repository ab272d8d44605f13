/*
 * Imports a BED annotation file as a new or updated Track, using values the caller has already
 * placed in the shared WorkSpace. doJob reads the file path, track name, work mode, colour, build
 * and species, parses the file with TrackImporter and builds the Track. It then runs
 * persistTrackData, addBEDFileNameAttribute and, when the file has headers, addTrackData in that
 * order. After the persist steps the track is read back by id; if it is missing, it is removed
 * from the workspace Tracks and doJob returns false with error 30245. NEW_TRACK_IMPORTED is only
 * ever set to true here.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.TrackImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * TrackImporterWorker is the worker(logical unit of work) for BED File
 * import(Import Annotation/addTrack menu item)
 */

public class TrackImporterWorker extends Worker 
{
	private static Logger objLogger = Logger.getLogger(TrackImporterWorker.class.getName());
	private String format = "bed";

	/* This indicates whether a new track has been imported currently. */
	public static boolean NEW_TRACK_IMPORTED = false;
	/**
	 * This method contains the business logic of this worker
	 * 
	 * @return  boolean - The outcome of the task performed by the Worker
	 */
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace wSpace = WorkSpace.getInstance();
		boolean isSuccessful =false;
		if (null != wSpace) 
		{
			String sTrackFile = (String) wSpace.get(CGHWorkspaceKeys.TRACK_FILE);
			String strTrackName = (String) wSpace.get(CGHWorkspaceKeys.TRACK_NAME);
			// A missing name or file returns true, so the caller sees success although nothing was
			// imported; blank values are handled the same way below.
			if (null == sTrackFile || null == strTrackName) 
			{
				objLogger.warn("Either the trackName or trackFile provided are empty");
				return true;
			}
			if ((sTrackFile.trim().length() <= 0) || (strTrackName.trim().length() <= 0)) 
			{
				objLogger.warn("Either the trackName or trackFile provided are empty");
				return true;
			}
			Tracks mTracks =wSpace.getTracks();
			
			// WORK_MODE must hold an Integer; this cast sits outside the try below, so a missing
			// value throws out of doJob instead of setting an error code.
			int importType = ((Integer)wSpace.get(CGHWorkspaceKeys.WORK_MODE)).intValue();
			
			// import type 3 attaches to an existing track
			boolean isAttachFlow = 3 == importType ? true : false; 
			
			// Without a Tracks collection nothing is imported, and doJob falls through to return
			// false with no error code set.
			if (mTracks != null) 
			{
				// A name already in use is rejected without an error code, except in work mode 3,
				// where the name is expected to exist.
				if (mTracks.isExistWithTHisName(strTrackName) && !isAttachFlow)
				{
					objLogger.warn("Dulplicate Track Name.");
					return false;
				}
				TrackImporter objTrackImporter = null;
				try 
				{
					objTrackImporter = new TrackImporter();
					boolean success = objTrackImporter.openFile(sTrackFile);
					if (!success) {
						this.errorCode = 30245;
						return false;
					}
					objTrackImporter.readAllAnnotations();
					Track mTrack = new Track();
					mTrack.setTrackName(strTrackName);
					mTrack.setBuildName((String) WorkSpace.getInstance().get(
							CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT));
					mTrack.setSpecies((String) wSpace.get(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT));
					// A null TRACK_COLOR_IN_RGB fails on unboxing, and that NullPointerException
					// is caught below as error 30245.
					Integer color = (Integer) wSpace.get(CGHWorkspaceKeys.TRACK_COLOR_IN_RGB);
					mTrack.setColor(new Color(color.intValue()));
					mTrack.setFormatType(format); 
					mTrack.setDescription(objTrackImporter.getDescription());
					Boolean isFromTrackUpdator = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_FROM_TRACK_UPDATOR);
					// A null flag counts as false, so by default the track gets the persistence
					// layer's owner id.
					if (isFromTrackUpdator != null && isFromTrackUpdator) {
						// updating an existing track: reuse its id
						String trackId = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACK_ID_FOR_UPDATION);
						if (trackId != null) {
							mTrack.setId(trackId);
						}
						mTrack.setEntityType(3);
						mTrack.setPersonId(CGHMessages.getMessage(80561));
					} else {
						mTrack.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());
					}
					TreeMap mapOfRefseqs = objTrackImporter.getRefSeqInfoMap();
					try 
					{

						// Only the text after the last separator is kept; with no separator,
						// lastIndexOf gives -1 and the whole string is used, so a/b.bed with
						// separator / becomes b.bed.
						mTrack.addAttribute("BED_FILE_NAME", sTrackFile.substring(sTrackFile.lastIndexOf(File.separator) + 1));
						persistTrackData(mTrack, mapOfRefseqs, objTrackImporter.getNoOfColumns(),objTrackImporter.getHeaders(),objTrackImporter.getColumnsCount());
						// The NullPointerException is thrown only to reach the catch below, which
						// reports error 30245.
						if(null == (Track) PersistenceManager.getReference().getValue("Track",mTrack.getId(),"TRACK_ID",null)){							
							wSpace.getTracks().delete(mTrack);
							throw new NullPointerException();						
						}

						isSuccessful = true;
						addBEDFileNameAttribute(mTrack, sTrackFile, ""+objTrackImporter.getAnnotationCount());
						
						if (isSuccessful) {							
							
							// Per-chromosome data is saved only when the importer reported
							// non-blank headers; a null header string throws and ends as error
							// 30245.
							if(!objTrackImporter.getHeaders().trim().equals("")){
								if(!addTrackData(mTrack, objTrackImporter.getNoOfColumns(),objTrackImporter.getHeaders(),mapOfRefseqs, objTrackImporter.getColumnsCount())){
									wSpace.getTracks().delete(mTrack);
									throw new NullPointerException();
								}
							}
							
							if(null == (Track) PersistenceManager.getReference().getValue("Track",mTrack.getId(),"TRACK_ID",null)){							
								wSpace.getTracks().delete(mTrack);
								throw new NullPointerException();						
							}
							
							NEW_TRACK_IMPORTED = true;
							return true;
						}
					} 
					catch (CGHException cghex) 
					{
						isSuccessful = false;
						// Rethrown so the outer catch logs it and copies its error code.
						throw cghex;
					}
				} 
				  catch (NullPointerException e) {
					  	isSuccessful=false;
					  	this.errorCode = 30245;
					  	return false;
				} 
				catch (CGHException e) 
				{
					objLogger.error(e);
					isSuccessful = false; 
					this.errorCode = e.getErrorCode();
					return false;
				} 
				catch (Exception e) 
				{
					objLogger.error(new CGHException(6020, e).toString());
					isSuccessful = false;
					this.errorCode = 6020;
					return false;
				}
			} 
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return isSuccessful;
	}
	
	/**
	 * Returns true when every save ran without an exception. A custom query track is saved as a
	 * whole instead. Otherwise each chromosome key is joined with the column count, headers and
	 * fixed column count; for example, chr1 with 5, h and 3 gives
	 * chr1,noOfColumns,5,headers,h,fixedCol,3. Its RefseqInfo is saved under SAVE_IMPORTED_TRACK
	 * only when putRefseqInfo returns true. Any exception is logged and gives false.
	 */
	public boolean addTrackData(Track mTrack, int noOfColumns,String headers, TreeMap<String, RefseqInfo> mapOfRefseqs, int fixedCol){
    	
	    	if(null == mTrack) {
	    		return false;
	    	}
	    	
	    	try {
			    	if(mTrack.isCustomQueryTrack()){
			    		// custom query track: only the stored track itself is updated
			    		PersistenceManager.getReference().setValue("Track", mTrack.getId(), null,(Object) mTrack,null);
			    		return true;
			    	}
		    	
			    	try {
			    		String key = null;
						for(Iterator iterator = mapOfRefseqs.keySet().iterator(); iterator.hasNext();){
							key = (String)iterator.next();
							if(mTrack.putRefseqInfo(key+",noOfColumns,"+noOfColumns+",headers,"+headers+",fixedCol,"+fixedCol, mapOfRefseqs.get(key))){
								PersistenceManager.getReference().setValue("Track", key+",noOfColumns,"+noOfColumns+",headers,"+headers+",fixedCol,"+fixedCol,"SAVE_IMPORTED_TRACK", (Object)mapOfRefseqs.get(key), (Object)mTrack);										
							}
						}
						return true;
					} catch (Exception e) {
						objLogger.error(new CGHException(1000,e));
					}
			} catch (CGHException e) {
				objLogger.error(new CGHException(1000,e));
			}
		return false;
    }
	
	/**
	 * Only non-global bed tracks whose file argument contains a path separator get these
	 * attributes; any other track is left unchanged.
	 */
	private void addBEDFileNameAttribute(Track mTrack, String sBEDFileName, String entryCount)
    {
        if(!mTrack.isGlobal() && (mTrack.getFormatType().equals("bed")) && null!=sBEDFileName && sBEDFileName.length()>0 && (sBEDFileName.indexOf(File.separator) != -1) ){
	            /**
	             * This is to represent last time track was updated and
	             * since we are updating track first time update would refer to creation time of the track.
	             */
					if(mTrack.getAttributeValue("TRACK_LAST_UPDATE_TIME") == null) {
						// The value is milliseconds since the epoch and is written only when
						// absent, so on a first import it records the creation time.
						mTrack.addAttribute("TRACK_LAST_UPDATE_TIME", ""+ Calendar.getInstance(Locale.ENGLISH).getTime().getTime());
					}
			
			/**
			 * This is to represent number of entries in BED file import/update.
			 */
					mTrack.addAttribute("ANNOTATION_COUNT", entryCount);
		}
        
	}
	
	/**
	 * Saves the track, then the chromosome key set under SET_CHR, then registers each RefseqInfo
	 * on the track under the same composite key format as addTrackData. A failure saving the track
	 * throws to the caller, while a failure saving the key set is only printed. A null map fails
	 * at keySet before anything is saved.
	 */
	private void persistTrackData(Track track, TreeMap<String, RefseqInfo> mapOfRefseqs, int noOfColumns,String headers, int fixedCol) throws CGHException{
		
		TreeMap refMap =null;
		refMap =mapOfRefseqs;
		Set keys = refMap.keySet();
		
		/*save the track*/
	PersistenceManager.getReference().setValue("Track", track.getId(), null,(Object) track,null);
		try {
			PersistenceManager.getReference().setValue("Track", "SET_CHR", "SET_CHR", (Object)keys, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
String key = null;
// This loop only changes the Track in memory and persists nothing.
for(Iterator iterator = keys.iterator(); iterator.hasNext();){
	key = (String)iterator.next();
	track.putRefseqInfo(key+",noOfColumns,"+noOfColumns+",headers,"+headers+",fixedCol,"+fixedCol, mapOfRefseqs.get(key));
}
	}
}
