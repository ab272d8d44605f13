package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class takes care of loading the Configuration data into the
 * WorkSpace.
 */
public class DataModelConfigurationReader extends Worker {

	private static final Logger logger = Logger.getLogger(DataModelConfigurationReader.class.getName());

	/**
	 * Returns false when reading the configuration fails with a CGHException; any other failure,
	 * including a null configuration map, is logged as fatal and swallowed, so later steps run on
	 * whatever state was already set.
	 */
	@Override
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		try {
			/* Get the configuration information as an HashMap */
			HashMap configuration = (HashMap) PersistenceManager.getReference().getValue("Configuration", "", "CGH", null);

			// Populate Designs data into WorkSpace 
			WorkSpace.getInstance().setDesigns((Designs)configuration.get("Designs"));
			// Give every custom track without selected sample attributes the default list
			String[] defaultAttributes = CGHUtil.getDefaultSampleAttributeListForCustomTrack();
			Tracks tracks = WorkSpace.getInstance().getTracks();
			
			if (null != tracks) {
			  List<String> trackIds = tracks.getAllCustomTrackIds();
			  // Skips defaulting if any track id is null, so no entry is made under a null key.
			  if (null != trackIds && trackIds.size() > 0 && !trackIds.contains(null)) {
			    Object atobj = null;
			    Map atPMap = null;
			    atobj = WorkSpace.getInstance().get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);
	
			    for (String trackId : trackIds) {
			      // With no stored map, a new one is built that gives every custom track the
			      // default attributes.
			      if (atobj == null) {
			        if (atPMap == null)
			          atPMap = new HashMap();
			        atPMap.put(trackId, defaultAttributes);
			      } else {
			        // A stored map is updated in place, keeping non-empty selections and filling
			        // only tracks that are missing or have a null or empty array.
			        atPMap = (Map) atobj;
			        if (atPMap == null)
			          continue;
			        if (atPMap.containsKey(trackId)) {                           
	                  // Stored values must be object arrays; any other type throws
	                  // ClassCastException, which the outer catch logs, and the map is then never
	                  // stored back.
	                  Object[] atributs = (Object[]) atPMap.get(trackId);
	                  if (atributs != null && !(atributs.length == 0))
	                    continue;
	                }
	                atPMap.put(trackId, defaultAttributes);
	              }
	            }
	            // Stores the map even when it was already the stored one, so a newly built map
	            // becomes visible in the workspace.
	            WorkSpace.getInstance().set(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE, atPMap);
	          }
	        }
		}catch (CGHException e) {
			logger.fatal(e.toString());
			return false;
		}catch (Exception e) {

			logger.fatal(new CGHException(e));

		}
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}
}
