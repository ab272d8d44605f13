/*
 * Checks that the ELID string under workspace key 190377 resolves to a track through
 * TEUtil.getTrack. It returns false when the string is missing or no track comes back, and keeps
 * the error code of a CGHException in errorCode. The track it finds is not stored.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.TEUtil;

import org.apache.log4j.Logger;

public class WImportELID extends Worker {

	
	private static Logger objLogger = Logger.getLogger( WImportELID.class.getName() );
	public boolean doJob() {
		
		objLogger.debug("Started doJob of WimportELID...");
		WorkSpace workSpace = WorkSpace.getInstance();
		
		String elid = (String)workSpace.get(190377);
		
		boolean isSuccess = true;
		
		if( elid == null ) {
			
			objLogger.debug("ELID number is null...");
			return false;
		}
		
		Track track = null;
		try {
			
			track = TEUtil.getTrack( elid );
			
		}   catch (Exception e) {
			  
			// Any exception leaves track null, so the check below returns false; only a
			// CGHException supplies an error code.
			if (e instanceof CGHException) {
	              errorCode = ((CGHException) e).getErrorCode();
	          }
			  
	    }
		
		if( track == null ) {
			
			objLogger.error("Track Object is null...");;
			
			return false;
		}
  
		return isSuccess;
	}

}
