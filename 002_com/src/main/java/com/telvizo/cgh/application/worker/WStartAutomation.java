/*
 * Starts automated workflow processing as a separate Java process, but only after checking that
 * the configured shared folders can be used. doJob first calls checkPermissions. That method reads
 * folder settings from the workspace, tests read or write access, and may store a resolved common
 * storage path in a field that doJob later passes to the child. doJob then uses the marker files
 * stopWF and startWF in the working directory, treating an undeletable startWF as already-started
 * processing. It builds the command line from a workflow properties file, launches the process and
 * flags the workspace as running.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.run.AbstractRunWorkflow.StreamGobbler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Starts automatic processing. Automatic processing is executed by running a
 * separate JVM.
 */
public class WStartAutomation extends Worker {
	private static Logger objLogger = Logger.getLogger(WStartAutomation.class.getName());
	  /**
	   * Loaded again on each doJob call from the file named by the PROCRESS_CONFIG_WORKFLOW
	   * property; it supplies the java executable, heap option, log4j option and classpath of the
	   * child command.
	   */
	  private Properties processConfig = null;
	  /**
	   * Passed as the last child argument; starts empty and is only set by checkPermissions when
	   * the common storage directory is not writable as given but is writable through its network
	   * path.
	   */
	  private String commonStoragePath = "";
	/**
	 * The working method of this worker.
	 * 
	 * @return If the action was completed successfully.
	 */
	@Override
	public boolean doJob() {
		// The outer try turns any exception not handled below, including one raised while building
		// the command, into a false result.
		try {
		try {
		    //Check permissions before starting Auto Processing.
        if(!checkPermissions()){
          // When the check fails, checkPermissions has already shown its error dialog; the job
          // still returns true, the same as after a normal start.
          return true;
        }
		  String startWFFileName = "stopWF";
		  File stopFile = new File(startWFFileName);
		  if(stopFile.exists()){
		    stopFile.delete();
		    objLogger.debug("stopWF deleted");
		  }
		  // 1 means the start can go ahead; it only becomes 0 when startWF exists and cannot be
		  // deleted, and it stays 1 when startWF is absent.
		  int foundStartFile = 1;
		  startWFFileName =  "startWF";
      File file = new File(startWFFileName);
      if (file.exists()){
        try{
        if(file.delete()){
          foundStartFile =1;
          objLogger.info("Deleted "+startWFFileName);
        }else{
          foundStartFile = 0;
          objLogger.info("Can not delete "+startWFFileName+" ");
        }
        }catch(Exception e){
          foundStartFile = 0;
          objLogger.info("Can not delete "+startWFFileName+" "+e.getMessage());
          e.printStackTrace();
        }
      }
      // An undeletable startWF counts as processing already started: the user gets the
      // already-started message and the workspace flag is set, but no second process is launched.
      if(foundStartFile==0){
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
            CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROCESSING_STARTED), CGHMessages
                .getMessage(CYTOMessageKeys.SUCCESS), 1);          
          updateMenuStatus();
          objLogger.debug("Auto Processing is already Started");
          return true;
      }
          //Create file startWF 
          try{
            // After the delete above, startWF does not exist here, so this creates a fresh marker;
            // only an exception, not a false return value, leads to the error dialog.
            file.createNewFile();
          }catch(Exception e){
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.COULD_NOT_START_AUTO_PROCESSING), CGHMessages
                    .getMessage(2005), 0);          
              objLogger.debug("Error starting Auto Processing: Can not create Auto 'startFile'"+e);
              // Returns true after the error dialog, so the caller sees no failure even though
              // nothing was launched.
              return true;
          }      

      // A failure here is only logged by the catch below; processConfig then keeps its earlier
      // value or null, and an exception while building the command reaches the outer catch, which
      // returns false.
      processConfig = CGHUtil.loadPropertiesFile(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}
    // the last three entries are filled in below
    String[] command = { 
        CGHUtil.isDeveloperMode() ? 
            processConfig.getProperty("JAVA_DEV") : 
            processConfig.getProperty("JAVA") ,
        processConfig.getProperty("HEAP_SIZE"), 
        processConfig.getProperty("LOG4J_AUTOMATION_CONFIG"),
        // the user's home, where the user settings are, as the workflow processes get it
        "-Duser.home=" + System.getProperty("user.home"),
        "-cp", 
        CGHUtil.isDeveloperMode() ? 
            processConfig.getProperty("CLASSPATH_DEV") : 
            processConfig.getProperty("CLASSPATH"),
        "com.telvizo.cyto.RunAutomation",
        null,
        null, null };
		// Resolved against the process working directory, like the marker files; its absolute path
		// becomes the child's first program argument.
		File buildFile = new File("ontimeWF.xml");
		objLogger.debug("buildFile=" + buildFile.getAbsolutePath());
		objLogger.debug("*************before starting RunAutomation.");
		// Slots 7 to 9 are the program arguments to RunAutomation: workflow file, owner id and
		// common storage path. Their order must match what the child expects.
		command[7] = buildFile.getAbsolutePath();
		// ProcessBuilder.start throws NullPointerException if any command element is null, so a
		// null owner id ends in the catch below and a false result.
		command[8] = AbstractPersistenceType.getInstance().getOwnerId();
		command[9] = commonStoragePath;
		objLogger.debug("user id:" + command[8]);
		final ProcessBuilder processBuilder = new ProcessBuilder(command);
		try {
			objLogger.debug("*************before starting Auto processing.");
			// The child process is not waited on; both its output streams are drained on their own
			// threads so it cannot block on a full pipe buffer.
			Process process = processBuilder.start();
			new StreamGobbler(process.getErrorStream(), "ERROR").start();
			new StreamGobbler(process.getInputStream(), "OUTPUT").start();
			CGHJOptionPane.showMessageDialog(
          CGHUIManager.getParentComponent(),
          CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROCESSING_STARTED),
          CGHMessages.getMessage(CYTOMessageKeys.SUCCESS),
          1);
			// The running flag is set only after the launch call has returned, so a start failure
			// leaves it untouched.
			updateMenuStatus();
			
			objLogger.debug("*************after starting Auto processing.");

			return true;

		} catch (Exception exceptionOnRunAutomation) {
			objLogger.error(exceptionOnRunAutomation);
			exceptionOnRunAutomation.printStackTrace();

		}
		// Reached only when starting the child process threw an exception.
		return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	  /**
	   * Update the workspace to indicate automatic processing is running.
	   */
	  private void updateMenuStatus() {
	    // Also set on the already-started path, so the workspace shows automation as running in
	    // both cases.
	    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_AUTO_PROCESSING_RUNNING, true);
	    
	  }		
	/**
	 * Check if settings are defined and can be access by RWD for automated workflow processing
	 * @return true if access is fine
	 *         false if no access
	 */
	private boolean checkPermissions(){
	    // Two buffers keep write and read failures apart so each gets its own message pattern;
	    // every failure adds a newline followed by a location label.
	    StringBuilder errorMsgsWriteLocations = new StringBuilder();
	    StringBuilder errorMsgsReadLocations = new StringBuilder();
      WorkSpace workspace = WorkSpace.getInstance();
	    // Without common default settings no location is checked and the method returns true.
	    if(workspace.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)!=null){
	      Map<String, Object> hashMapOfDefaultAttributeValues = (Map) workspace.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);      
	      String tempSafArchiveDir = null;
	      tempSafArchiveDir = (String) hashMapOfDefaultAttributeValues
          .get(CytoWorkspaceKeys.SAF_ARCHIVE_DIR);
	      // A missing or empty setting is skipped, not reported. Each folder check tests the path
	      // as given first; only if that fails is a network form resolved and tested again, and a
	      // null network path counts as a failure.
	      if (tempSafArchiveDir!=null && tempSafArchiveDir.length()>0) {
	        if(!CGHUtil.canWrite(tempSafArchiveDir)){
	          //mapped drive? retry with the network path
	          String networkpath = CGHUtil.getAbsolutePathForSharedLocation(tempSafArchiveDir);
	          if(networkpath!=null){
	            tempSafArchiveDir = networkpath;
              objLogger.debug("tempSafArchiveDir : "+tempSafArchiveDir);
	            // The resolved network path is used only for this check; the setting in the map is
	            // not changed.
	            if(!CGHUtil.canWrite(tempSafArchiveDir)){
	              errorMsgsWriteLocations.append("\n").append("SAF Archive Directory");
	            }
	          }else{
	            errorMsgsWriteLocations.append("\n").append("SAF Archive Directory");
	          }
	        }
	      }
	      String tempAutomatedWorkflowOuputDir = null;
	      tempAutomatedWorkflowOuputDir = (String) hashMapOfDefaultAttributeValues
          .get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
	      if (tempAutomatedWorkflowOuputDir !=null &&tempAutomatedWorkflowOuputDir.length()>0) {
	        if(!CGHUtil.canWrite(tempAutomatedWorkflowOuputDir)){
            //mapped drive? retry with the network path
            String networkpath = CGHUtil.getAbsolutePathForSharedLocation(tempAutomatedWorkflowOuputDir);
            if(networkpath!=null){
              tempAutomatedWorkflowOuputDir = networkpath;
              if(!CGHUtil.canWrite(tempAutomatedWorkflowOuputDir)){
                errorMsgsWriteLocations.append("\n").append(CGHMessages.getMessage(80405));
              }
            }else{
              errorMsgsWriteLocations.append("\n").append(CGHMessages.getMessage(80405));
            }
	        }
	      }
	      Object tempMoveTiffImages = hashMapOfDefaultAttributeValues
          .get(CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR);
	      // Boolean.valueOf on the text accepts "true" in any letter case; any other value, or a
	      // missing entry, skips the TIFF archive check.
	      if (tempMoveTiffImages != null && Boolean.valueOf(tempMoveTiffImages.toString())) {
	        String tempTiffImageArchiveDir = null;
	        tempTiffImageArchiveDir = (String) hashMapOfDefaultAttributeValues
            .get(CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR);
	        if (tempTiffImageArchiveDir != null && tempTiffImageArchiveDir.length()>0) {
	          if(!CGHUtil.canWrite(tempTiffImageArchiveDir)){
	            //mapped drive? retry with the network path
	            String networkpath = CGHUtil.getAbsolutePathForSharedLocation(tempTiffImageArchiveDir);
	            if(networkpath!=null){
	              tempTiffImageArchiveDir = networkpath;
	              if(!CGHUtil.canWrite(tempTiffImageArchiveDir)){
	                errorMsgsWriteLocations.append("\n").append(CGHMessages.getMessage(80397));
	              }
	            }else{
	              errorMsgsWriteLocations.append("\n").append(CGHMessages.getMessage(80397));
	            }
	          }
	        }
	      }      
	      String tempTiffImageInputDir = null;
        tempTiffImageInputDir = (String) hashMapOfDefaultAttributeValues
        .get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR);
        if (tempTiffImageInputDir != null && tempTiffImageInputDir.length()>0) {
          // Input folders need only read access, and their failures go to the read list.
          if(!CGHUtil.canRead(tempTiffImageInputDir)){
            //mapped drive? retry with the network path
            String networkpath = CGHUtil.getAbsolutePathForSharedLocation(tempTiffImageInputDir);
            if(networkpath!=null){
              tempTiffImageInputDir = networkpath;
              if(!CGHUtil.canRead(tempTiffImageInputDir)){
                errorMsgsReadLocations.append("\n").append(CGHMessages.getMessage(80402));
              }
            }else{
              errorMsgsReadLocations.append("\n").append(CGHMessages.getMessage(80402));
            }
          }
        } 
        String tempMicArrayInputDir = null;
        tempMicArrayInputDir = (String) hashMapOfDefaultAttributeValues
          .get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR);
        if (tempMicArrayInputDir != null && tempMicArrayInputDir.length()>0) {
          if(!CGHUtil.canRead(tempMicArrayInputDir)){
            //mapped drive? retry with the network path
            String networkpath = CGHUtil.getAbsolutePathForSharedLocation(tempMicArrayInputDir);
            if(networkpath!=null){
              tempMicArrayInputDir = networkpath;
              if(!CGHUtil.canRead(tempMicArrayInputDir)){
                errorMsgsReadLocations.append("\n").append(CGHMessages.getMessage(80403));
              }
            }else{
              errorMsgsReadLocations.append("\n").append(CGHMessages.getMessage(80403));
            }
          }
        }
        HashMap out = null;
        try{
          // Any exception from this lookup is swallowed and leaves out null, which skips the
          // common storage check entirely.
          out = (HashMap) CGHUtil.runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCommonStoragePath", null);
        }catch(Exception e){
          out = null;
        }
        String tempCommonStorageDir = null;
        // An empty result map is treated the same as no result.
        if(out!=null && out.size()>0){
          tempCommonStorageDir = (String)out.get("COMMON_STORAGE_DIR");
        }
        
        if(tempCommonStorageDir!=null){
          // Unlike the other checks, the network lookup for this path first turns forward slashes
          // into backslashes.
          if(!CGHUtil.canWrite(tempCommonStorageDir)){
            //mapped drive? retry with the network path
            String networkpath = CGHUtil.getAbsolutePathForSharedLocation(tempCommonStorageDir.replace("/","\\"));
            if(networkpath!=null){
              tempCommonStorageDir = networkpath;
              if(!CGHUtil.canWrite(tempCommonStorageDir)){
                errorMsgsWriteLocations.append("\n").append("Automated Workflow Log File");
              }else{
                // This is the only place commonStoragePath is set; a path that is writable as
                // given leaves the field unchanged.
                commonStoragePath = tempCommonStorageDir;
              }
            }else{
              errorMsgsWriteLocations.append("\n").append("Automated Workflow Log File");
            }
          }
        }	 
        String errorMsg = "";
        if(errorMsgsWriteLocations.length()>0){
          // The two extra newlines separate the write list from the read part appended next. For
          // example, an unwritable SAF archive plus an unreadable TIFF input gives "\nSAF Archive
          // Directory\n\n" formatted with pattern 80545, then the 80402 message formatted with
          // pattern 80544, all shown after the 80586 title.
          errorMsgsWriteLocations.append("\n").append("\n");
          errorMsg = CGHMessages.getPattern(80545, 
              new String[]{errorMsgsWriteLocations.toString()});
        }
        if(errorMsgsReadLocations.length()>0){
          errorMsg+=CGHMessages.getPattern(80544, 
              new String[]{errorMsgsReadLocations.toString()});
        }
        if(errorMsg.length()>0){
          String title = CGHMessages.getMessage(80586);
          CGHJOptionPane.showMessageDialog(
              CGHUIManager.getParentComponent(), title+errorMsg,
              CGHMessages.getMessage(2005), 0);
          // Returning false makes doJob stop before it touches the marker files.
          return false;
        }
	    }
	    // Reached when the settings are missing or every check passed.
	    return true;
	}
}
