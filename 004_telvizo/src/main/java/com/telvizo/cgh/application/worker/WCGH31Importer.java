/*
 * Imports the experiments, designs and microarrays the user selected into the workspace. doJob
 * reads the entity and import maps from the workspace, keeps only experiments flagged true and
 * gives each a free name, a new id and a version. traverseDir then walks the designs and
 * microarrays folders of the import directory, copying selected entries into the CGH data folder
 * and dropping the rest from the imported collections. Finally array info is relinked and new
 * designs and microarrays are merged into the workspace. The instance fields carry state from
 * doJob into traverseDir and copyDir, so those helpers only work after doJob has filled them.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that imports experiments, designs and microarrays into the workspace.
 * This class extends the Worker class.
 */
public class WCGH31Importer extends Worker {
    private final static Logger logger = Logger.getLogger(com.telvizo.cgh.application.worker.WCGH31Importer.class);
	
	/**
	 * importMap maps an experiment, design or microarray id to a Boolean selection flag, and
	 * entityMap holds the imported "Experiments", "Designs" and "MicroArrays" collections.
	 */
	HashMap importMap, dataTypeMap, entityMap;
	/**
	 * The plain fields hold the imported collections, which are filtered in place, and the ws_
	 * fields hold the workspace collections they are merged into.
	 */
	Experiments experiments, ws_experiments;
	Designs designs, ws_designs;
	MicroArrays microArrays, ws_microArrays;
	Design design;
	Experiment experiment;
	MicroArray mArray;
	String cghDataFolderName;
	String cghDataFolder;
	String strCopyCommand;
	
	/**
	 * Selector for copyDir(File, int) that chooses the target subfolder.
	 */
	private static final int DESIGN = 0, MICROARRAY = 1;
	       
	public WCGH31Importer() {
		super();
	}

	/**
	 * Methods in this class should override the doJob method Worker
	 */
	public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean successful = true;
		String dataDir;
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		String name;
		boolean cont = false;
		PersistenceManager.getReference();
		strCopyCommand = CGHUtil.getOSCopyCommand();
		
		ws_experiments = objWorkSpace.getExperiments();
		ws_designs = objWorkSpace.getDesigns();
		ws_microArrays = objWorkSpace.getMicroArrays();
		
		try{
			entityMap = (HashMap) objWorkSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
			importMap = (HashMap) objWorkSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_IMPORT_MAP);
			dataTypeMap = (HashMap) objWorkSpace.get(CGHWorkspaceKeys.CGH_IMPORT_DATATYPE_MAP);
			// A null entity map ends the job as a success with nothing imported.
			if (entityMap == null) {
				logger.warn("No data found for import!, worker returning true");
				return true;
			}

			// copyDir appends "designs" or "microarrays" straight onto this value, so it is
			// expected to end with a path separator.
			cghDataFolder = CGHUtil.getProperty("CGHDataDirectory");
			cghDataFolderName = CGHUtil.getCGHDataDirectoryName();

			experiments = (Experiments) entityMap.get("Experiments");
			designs = (Designs) entityMap.get("Designs");
			microArrays = (MicroArrays) entityMap.get("MicroArrays");

			// On a removal, index and last are both decremented so the following index++ lands on
			// the element that shifted into the freed slot; with three experiments and the second
			// unselected, the old third is still checked, at index 1.
			int index = 0;
			int last = experiments.size();
			while(index < last){
				experiment = experiments.get(index);
				try{
					// An id missing from the map fails with a NullPointerException when unboxed,
					// and a non-Boolean value fails with a ClassCastException; either way the
					// experiment is treated as not selected.
					cont = ((Boolean) importMap.get(experiment.getId())).booleanValue();
				}catch (ClassCastException cce){
					cont = false;
				}catch (NullPointerException npe){
					cont = false;
				}
				
				if(cont){
					// give the experiment a name not yet used in the workspace
					int i = 0;
					name = experiment.getName();
					Experiment existingEx = ws_experiments.getExperimentByName(name);
					while(existingEx != null){
						i++;
						existingEx = ws_experiments.getExperimentByName(name+i);
					}
					if(i > 0)
						experiment.setName(name+i);
					// The import map lookup above has to run before this line, because the map is
					// keyed by the old id.
					experiment.setId(CGHUtil.getUniqueId(experiment));
					// The version becomes "6.7" unless CGHUtil.isOldVersion reports an old one;
					// traverseDir applies the same rule to designs and microarrays.
					if(!CGHUtil.isOldVersion(experiment.getCghVersion()))
						experiment.setCghVersion("6.7");
				}else{
					experiments.remove(experiment);
					index--;
					last--;
				}
				index++;
			}
			
			// find the selected directories and copy them to destination
			dataDir = (String) objWorkSpace.get(CGHWorkspaceKeys.CGH31_IMPORT_FOLDER_PATH); // the import directory
			// Designs and microarrays are filtered by their own import flags, independently of
			// which experiments were kept above.
			File topDir = new File(dataDir);
			traverseDir(topDir);
			
			//set the right microarray object for microarrayinfo objects
			for(int i = 0; i < experiments.size(); i++){
				// This runs before the imported microarrays are added below, so only arrays
				// already in the workspace with a matching id replace the reference.
				MicroArrayInfo[] mai = experiments.get(i).getArrays();
				for(int n = 0; n < mai.length; n++){
					IMicroArray arr = mai[n].getArray();
					if(arr != null){
						if(objWorkSpace.getMicroArrays().getMicroArrayByID(arr.getId()) != null)
							mai[n].microArray = objWorkSpace.getMicroArrays().getMicroArrayByID(arr.getId());
					}
				}
			}
			
			ws_experiments.addExperiments(experiments);
			
			// Entries whose id already exists in the workspace are skipped, so the workspace copy
			// is kept; new microarrays get an empty ManualQCFlag and a default Model System
			// message.
			for(int n = 0; n < designs.size(); n++){
				Design ds = designs.get(n);
				if(ws_designs.getDesignById(ds.getId()) == null)
					ws_designs.addDesign(ds);
			}
			
			for(int n = 0; n < microArrays.size(); n++){
				MicroArray ds = microArrays.get(n);
				if(ws_microArrays.getMicroArrayByID(ds.getId()) == null){
					ds.setAttribute("ManualQCFlag", "");
					ds.setAttribute("Model System", CGHMessages.getMessage(9002));
					ws_microArrays.addMicroArray(ds);
				}
			}
		} catch (InterruptedException ie) {
			errorCode = 1020;
			logger.warn(new CGHException(errorCode, ie));
			successful = false;
		} catch (IOException e) {
			errorCode = 1004;			
			logger.warn(new CGHException(errorCode, e));
			successful = false;
		} catch (Exception e) {
			errorCode = 1001;			
			logger.warn(new CGHException(errorCode, e));
			successful = false;
		}
        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return successful;
	}
	
	/**
	 * Go through the designs and microarrays directories of the import directory.
	 * Entries selected in the import map are copied to the CGH data folder, the others
	 * are removed from the imported entities.
	 * 
	 * @param file
	 * @throws InterruptedException
	 * @throws IOException
	 */
	private void traverseDir(File file) throws IOException, InterruptedException {
		
		// The import path must name a readable directory, because listFiles returns null otherwise
		// and the resulting exception ends up in doJob under code 1001.
		File[] files = file.listFiles(); // returns the list of directories or files in a directory identified by the File
		boolean cont = false;
		String id = "";
		for (int i = 0; i < files.length; i++) {
			File subdir = files[i];
			if (subdir.isDirectory()) { //these should be designs/microarrays dirs
				String name = subdir.getName();
				// Only top-level folders named designs or microarrays, in any case, are scanned,
				// and each child directory's name serves as the entity id.
				if(name.equalsIgnoreCase("designs") || name.equalsIgnoreCase("microarrays")){
					File[] files2 = subdir.listFiles(); //list contents of designs/microarrays dirs
					for (int j = 0; j < files2.length; j++) {
						File subfile = files2[j];
						if(subfile.isDirectory()){
							// check if this directory is in importMap
							try{
								id = files2[j].getName();
								cont = ((Boolean) importMap.get(id)).booleanValue();
							}catch (NullPointerException npe){
								cont = false;
							}catch (ClassCastException cce){
								cont = false;
							}
							
							String subValue = cghDataFolder + name + File.separatorChar + subfile.getName();
							if(name.equalsIgnoreCase("designs")){
								if(cont){
									design = designs.getDesignById(id);
									if(design != null && !CGHUtil.isOldVersion(design.getCghVersion()))
										design.setCghVersion("6.7");
									// The folder is copied even when no design with that id exists
									// in the imported collection.
									copyDir(subfile, DESIGN);					
								} else
									designs.remove(id);
							}else if(name.equalsIgnoreCase("microarrays")){
								if(cont){
									mArray = microArrays.getMicroArrayByID(id);
									if(mArray != null && !CGHUtil.isOldVersion(mArray.getCghVersion()))
										mArray.setCghVersion("6.7");
									copyDir(subfile, MICROARRAY);
								} else
									microArrays.remove(id);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copy given directory into the designs or microarrays directory of the CGH data folder.
	 * 
	 * @param dir
	 * @param chosen DESIGN or MICROARRAY
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void copyDir(File dir, int chosen) throws IOException, InterruptedException{
		// The target is cghDataFolder + "designs" or "microarrays" + separator + folder name, so
		// "/data/" and "D1" give "/data/designs/D1"; any other chosen value leaves out the
		// subfolder.
		StringBuffer strBuffer= new StringBuffer();
		strBuffer.append(cghDataFolder);
		if(chosen == DESIGN)
			strBuffer.append("designs");
		else if (chosen == MICROARRAY)
			strBuffer.append("microarrays");
		strBuffer.append(File.separatorChar);
		strBuffer.append(dir.getName());
		String strCopyToDir = strBuffer.toString();		
		CGHUtil.copyDirectory(dir, new File(strCopyToDir));
	}

	/**
	 * Reads and discards every line of a stream on its own thread until end of stream, then closes
	 * the reader; close errors after a read failure are ignored.
	 */
	private static class StreamReader extends Thread {
		InputStream inStream;
		
		public StreamReader(InputStream str) {
			inStream = str;
		}
		
		public void run() {
			BufferedReader br = null;
			
			try {
				br = new BufferedReader(new InputStreamReader(inStream));
				String line = null;
				// drain the stream
				while( (line = br.readLine()) != null) {
				}
				br.close();
			} catch (IOException ioe) {
				if (br != null) {
					try {
						br.close();
					} catch (IOException iox) {
						;
					}
				}
			}
		}
	}
	
    /**
     * Recursively mirrors dir under targetDir, building each child path as targetDir + separator +
     * name and handing each file to CGHUtil.copyFile through a buffered stream that is closed
     * after the copy.
     */
    private void copyDir(File dir, String targetDir) throws IOException {
        if (dir != null) {
                File[] files=dir.listFiles();
                File file;
                for(int i=0; i<files.length; i++) {
                        file=files[i];
                        if(file.isDirectory()) {
                               copyDir(file, targetDir + File.separatorChar + file.getName());
                        } else if(file.isFile()) {
                               InputStream in= new BufferedInputStream(new FileInputStream(file));
                               CGHUtil.copyFile(in, targetDir + File.separatorChar + file.getName());
                               in.close();
                        }
                    }
            }
      }
}
