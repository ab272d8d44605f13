/*
 * Writes the union of the workspace probe id lists named by the user to a text file, at the chosen
 * path with ".txt" appended. The first named list supplies its latest ids, and each later list
 * adds any id not yet collected, keeping first-seen order. The file holds a "Probe Name" header,
 * then one id per line. Any exception, including an unknown list name or an empty name list, makes
 * doJob return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExportProbeIdList extends Worker {
	private static Logger objLogger = Logger.getLogger (WExportProbeIdList.class.getName ());
	WorkSpace ws = WorkSpace.getInstance ();
	
	public boolean doJob(){
		ArrayList probeListNames = (ArrayList)ws.get (CGHWorkspaceKeys.EXPORT_PROBE_ID_LIST_NAMES_OF_LISTS);
		File outFile = new File (ws.get (CGHWorkspaceKeys.EXPORT_PROBE_ID_LIST_NAMES_FILEPATH).toString () + ".txt");
		
		ProbeIdLists pidLists = ws.getProbeIdLists ();
		FileWriter wr = null;
		ProbeIdList pid = null;
		ArrayList sumOfProbeIds = null;
		ArrayList currentProbeIds = null;
		
		try{
			wr = new FileWriter (outFile);
			for (int i = 0; i < probeListNames.size (); i++) {
				pid = pidLists.getProbeIdListByName ((String)probeListNames.get (i));
				if (i == 0) {
					sumOfProbeIds = pid.getLatestProbeIdList ();
				}
				else{
					currentProbeIds = pid.getProbeIdList ();
					for (int j = 0; j < currentProbeIds.size (); j++) {
						// contains is a linear scan, so each id checked costs one pass over the
						// ids collected so far.
						if (!sumOfProbeIds.contains (currentProbeIds.get (j))) {
							sumOfProbeIds.add ((String)currentProbeIds.get (j));
						}
					}
				}
			}//for i
			wr.write ("Probe Name\n");
			for (int i = 0; i < sumOfProbeIds.size (); i++) {
				wr.write ((String)sumOfProbeIds.get (i) + "\n");
			}
		}//try
		catch(Exception e){
			e.printStackTrace ();
			return false;
		}
		finally{
			try{if (wr != null) wr.close ();}
			catch(IOException e){e.printStackTrace ();}
		}
		
		return true;
	}//doJob

	

	

}//class WExportProbeIdList
