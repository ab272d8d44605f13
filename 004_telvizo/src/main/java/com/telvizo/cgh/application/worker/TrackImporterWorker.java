/*
 * Imports a track annotation file named in the workspace, either as a new track or as an update of
 * the existing track with that name. The track is saved through the persistence layer inside a
 * transaction. Updates are bracketed by Started_<id> and Finished_<id> marker files in the process
 * folder, and a lock is held on the Started file in between. A new track joins the workspace
 * tracks only after commit. On failure the transaction is rolled back, the track is deleted from
 * the workspace, errorCode is set and doJob returns false.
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
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class TrackImporterWorker extends Worker 
{
	private static Logger objLogger = Logger.getLogger(TrackImporterWorker.class.getName());
	
	/**
	 * Every imported track is tagged with this format type.
	 */
	private String format = "bed";
	
	private String processFolder = CGHUtil.getProperty("PROCESS_FOLDER");
	
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		WorkSpace ws = WorkSpace.getInstance();
		boolean error = false;
		if(ws != null)
		{
			String trackFile = (String)ws.get(30118);
			String trackName = (String)ws.get(30120);
			// Blank input is only logged and doJob returns true, so nothing is imported and no
			// error code is set.
			if(trackFile == null || trackName == null || trackFile.trim().length() <= 0 || trackName.trim().length() <=0)
			{
				objLogger.warn("Either the trackName or trackFile provided are empty");
				return true;
			}
			Tracks tracks = ws.getTracks();
			Integer importtype = (Integer)ws.get(21186);
			// Import type 3 selects update mode: an existing name is then accepted and that track
			// is reused.
			boolean isUpdarte = importtype.intValue()==3;
			if(tracks != null)
			{
				if(tracks.isExistWithTHisName(trackName) && !isUpdarte)
				{
					objLogger.warn("Dulplicate Track Name.");
					return false;
				}
				try
				{
					TrackImporter importer = new TrackImporter();
					// A file that cannot be opened stops the job with error code 30245 before
					// anything is read.
					if(!importer.openFile(trackFile))
					{
						errorCode = 30245;
						return false;
					}
					importer.readAllAnnotations();
					FileLock lock = null;
					
					Track track;
					if(isUpdarte)
					{
						track = ws.getTracks().getTrack(trackName) ;
						// marker file signalling that an update of this track has started
						File f = new File(processFolder + File.separator + "Started_" + track.getId());
						// The Started marker is created and locked only when absent; if it already
						// exists, no lock is taken here.
						if(!f.exists())
						{
							if(f.createNewFile())
							{
								FileOutputStream outf = new FileOutputStream(f);
								FileChannel fc = outf.getChannel();
								// The stream is not closed, so the channel and its lock stay open
								// until release after the update.
								FileLock flk = fc.lock();
								lock = flk;
							}
							else
							{
								throw new Exception("Cannot write in folder " + processFolder);
							}
						}
					}
					else
					{
						track = new Track();
						track.setTrackName(trackName);
						track.setBuildName((String)WorkSpace.getInstance().
			    				get(2003));
						track.setSpecies((String)ws.get(2004));
						Integer colInt = (Integer)ws.get(30602);
						// Color(int) uses the low 24 bits as RGB, e.g. 0xFF0000 gives red.
						Color color = new Color(colInt.intValue());
						track.setColor(color);
					}
					track.setFormatType(format);
					track.setDescription(importer.getDescription());
					track.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());
					TreeMap<String,RefseqInfo> annos = importer.getRefSeqInfoMap();
					try 
					{
						AbstractPersistenceType.getInstance().beginTransaction();
						// The track record and its annotations are saved inside one transaction,
						// so a failure rolls back both together.
						persistTrackData(track, annos);
						AbstractPersistenceType.getInstance().commitTransaction();
					}
					catch(Throwable persistError)
					{
						AbstractPersistenceType.getInstance().rollBackTransaction();
						ws.getTracks().delete(track);
						throw persistError;
					}
					// New tracks are added after commit; updates instead write the Finished marker
					// and then release the Started lock.
					if(!isUpdarte)	tracks.addTrack(track);
					else
					{
						// marker file signalling that the update of this track has finished
						File f = new File(processFolder + File.separator + "Finished_" + track.getId());
						if(!f.exists())
						{
							if(f.createNewFile())
							{
							}
							else
							{
								throw new Exception("Cannot write in folder " + processFolder);
							}
						}
						try
						{
							lock.release();
						}
						catch(Exception ex)
						{
							// A failure to release the lock is only logged and does not fail the
							// job.
							objLogger.warn("Importing array ..could not release lock " + ex);
						}
					
					
					}
				}
				catch(CGHException ex)
				{
					// A CGHException keeps its own error code; any other Exception or Throwable is
					// recorded as 6020.
					objLogger.error(ex);
					error = true;
					errorCode = ex.getErrorCode();
				}
				catch(Exception e)
				{
					objLogger.error(new CGHException(6020,e).toString());
					error = true;
					errorCode = 6020;
				}
				catch(Throwable t)
				{
					objLogger.error(t);
					error = true;
					errorCode = 6020;
				}
				return !error;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		return error;
	}
	
	/**
	 * Saves the track record, then puts each annotation onto the track object in the TreeMap's
	 * sorted key order. Any CGHException from setValue stops the method before any annotation is
	 * attached.
	 */
	private void persistTrackData(Track track, TreeMap<String,RefseqInfo> annos) throws CGHException
	{
		Set<String> keys = annos.keySet();
		PersistenceManager.getReference().setValue("Track", track.getId(), null, track, null);
		for(String key : keys)
		{
			track.putRefseqInfo(key, annos.get(key));
		}
	}
}
