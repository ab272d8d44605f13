/*
 * Builds or refreshes the experiment named in the workspace from a list of imported array headers,
 * then selects it. It reads the name, description and headers from the shared WorkSpace singleton
 * and shows each sample in the progress message. If no experiment has that name it creates one;
 * otherwise it clears the existing one's arrays. It then adds, renames and selects one array per
 * header. The genome build of the first design becomes the build of both the experiment and the
 * workspace. It returns false when the name or headers are missing or a workspace value has the
 * wrong type.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

public class WCreateExpWithImportedArray extends Worker {
	private static Logger objLogger = Logger
			.getLogger(WCreateExpWithImportedArray.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {

		objLogger.debug("*******************"
				+ CGHUtil.getDebugMsg(1130, "doJob")
				+ "******************************");
		WorkSpace ws = WorkSpace.getInstance();
		String[] ids = null;
		// Headers and ids are read by position: when ids is given, ids[i] names the array for
		// headers[i], so it needs at least as many entries as headers.
		String[] headers = (String[]) (ws.get(3200));
		ids = (String[]) (ws.get(30153));
		if (ids != null){
			objLogger.debug("***************** Ids *******************************");
			for(int i=0;i<ids.length;i++){
				objLogger.debug("***************** Ids["+i+"]="+ids[i]+"******************************");
			}
		}
		if (headers != null){
			objLogger.debug("***************** headers *******************************");
			for(int i=0;i<headers.length;i++){
				objLogger.debug("***************** headers["+i+"]="+headers[i]+"******************************");
			}
		}
		boolean bSucc = false;

		if (ws != null) {
			String strExpName = null;
			String strExpDescription = null;
			try {
				strExpName = (String) ws.get(1);
				strExpDescription = (String) ws.get(10002);
				
				if(strExpName == null || headers== null){
					objLogger.warn(CGHUtil.getDebugMsg(1010,"Experiment name is null."));
					bSucc = false;
				}
				else {
				//show progress bar
					CGHUtil.setProgressMessage("Running Analysis on following samples:", 3);			
	
					// This pass only parses headers for the progress list; the same parsing is
					// repeated below to build the experiment. A header such as
					// "MicroArrayInfoA1(#$%)Tumor" gives id "A1" and name "Tumor"; any other
					// header is used as both.
					for (int i = 0; i < headers.length; i++) {
						String strArrayId = null;
						String strArrayName = null;
						if (headers[i].startsWith("MicroArrayInfo")) {
							int iSep = headers[i]
									.indexOf("(#$%)");
							strArrayId = headers[i].substring(
									"MicroArrayInfo".length(),
									iSep);
							strArrayName = headers[i]
									.substring(iSep
											+ "(#$%)"
													.length());
						} else {
							strArrayName = strArrayId = headers[i];
						}
						CGHUtil.setProgressMessage("(" + (i + 1) + ")"
								+ strArrayName, 3);// show array
					}
					Experiment exp = ws.getExperiments().getExperimentByName(
							strExpName);
					// Reusing an existing experiment drops its old arrays first, so the headers
					// replace its contents rather than add to them.
					if (exp == null) {
						exp = new Experiment();
						exp.setName(strExpName);
						if (ws.get(30239) != null) {
							exp.setIsWorkflow(true);
							exp.setWorkflowId((String)(ws.get(30239)));
						}
						Object id = (ws.get(10003));
						if (id == null){
							exp.setId(CGHUtil.getUniqueId(exp));
						}
						else{
							exp.setId(id.toString());
							// The preset id is cleared after use so a later experiment gets a
							// fresh unique id instead of the same one.
							WorkSpace.getInstance().set(10003, null);
						}
						exp.setCghVersion("6.7");
						if(strExpDescription!=null){
							exp.setDescription(strExpDescription);
						}
						ws.getExperiments().addExperiment(exp);
					}else{
						//remove all old arrays
						exp.removeAllArrays();
					}
					for (int i = 0; i < headers.length; i++) {
						String strArrayId = null;
						String strArrayName = null;
						MicroArray mat = null;
						String strArrayID = null;
						if (headers[i].startsWith("MicroArrayInfo")) {
							int iSep = headers[i]
									.indexOf("(#$%)");
							strArrayID = headers[i].substring(
									"MicroArrayInfo".length(),
									iSep);
							strArrayName = headers[i]
									.substring(iSep
											+ "(#$%)"
													.length());
						} else {
							strArrayName = strArrayId = headers[i];
							strArrayID = strArrayId;
						}
						// When ids are given the array is found by id, otherwise by the name
						// parsed from the header. The array is then renamed to the parsed id, or
						// to the raw header when it has no MicroArrayInfo prefix.
						if(ids != null && ids.length > 0){
							String chipID = ids[i];
							mat = ws.getMicroArrays().getMicroArrayByID(chipID);
						}else{
							mat = ws.getMicroArrays().getMicroArrayByName(strArrayName);
						}
						exp.addArray(mat);
						exp.renameArray(mat.getId(), strArrayID);
						exp.setArraySelected(mat.getId(), true);
					}
					//Remove the header ids from workspace.
					WorkSpace.getInstance().set(30153, null);
					String[] designs = exp.getDesignIds(); 
					// set the genome build
					if(designs != null && designs.length>0){	
						// Only the first design decides the genome build, which is copied to both
						// the experiment and the workspace.
						String designId = designs[0];
						String buildName = ws.getDesigns().getDesignById(designId).getGenomeBuild();
						exp.setGenomeBuild(buildName);
						ws.setBuidName(buildName);
					}
					ws.getExperiments().setSelectedExperimentId(exp.getId());
					bSucc = true;
				}
			} catch (ClassCastException e) {
				bSucc = false;
				objLogger.fatal(CGHUtil.getDebugMsg(
						1010,
						"Exception while fetching New Experiment Name. " + e));
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return bSucc;
	}
}
