package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This worker is used to set most recent design as default design among all
 * i.e. the instance which does not have any newer version along with it.
 */
public class WSetDefaultDesign extends Worker {

	/**
	 * Design ids are parsed as underscore-separated fields.
	 */
	private static Logger objLogger = Logger.getLogger(WSetDefaultDesign.class.getName());

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		String strDateFormat = CGHMessages.getMessage(CYTOMessageKeys.CYTO_DATE_FORMAT_FOR_DESIGN);
		SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat,Locale.ENGLISH);
		// Throws if the import id list is absent.
		for (String strDesignIdOfAFile : (String[]) ws.get(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT)) {
			try {

				// The last underscore field of the imported id is parsed as its date.
				String strAmadId = strDesignIdOfAFile.split("_")[strDesignIdOfAFile.split("_").length-1];
				Date dOfUploadedById = dateFormat.parse(strAmadId);

				boolean isMostRecent = true;
				for (Design design : ws.getDesigns().getAllDesignForAmaded(strDesignIdOfAFile)) {
					// The second field of each existing design id is parsed as a date. An id
					// without an underscore throws.
					String strDateOftheDesign = design.getId().split("_")[1];
					Date dOfCurrentDesign = dateFormat.parse(strDateOftheDesign);
					// Any strictly later design with the same id means this import is not the
					// default. Equal dates still count as most recent.
					if (dOfCurrentDesign.after(dOfUploadedById)) {
						isMostRecent = false;
						break;
					}
				}
				// no newer design exists, so make this one the default
				if (isMostRecent) {
					ws.set(CytoWorkspaceKeys.DEFAULT_GEML_DESIGN_ID, strDesignIdOfAFile);
					if (!new WSetDefaultGEML().doJob()) {
						objLogger.error("Error with WSetDefaultGEML called from WSerDefaultDesign");
						// Stops at the first failure, so later ids are not processed.
						return false;
					}
				}
			} catch (ParseException e) {
				// One unparseable date aborts the whole loop.
				objLogger.error("Date can not be parsed", e);
				return false;
			}
		}
		return true;
	}
}
