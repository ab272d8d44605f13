/*
 * Copies the files under a finished job's sample output folder into a folder the user chose,
 * placing them in a date-named folder and then a sample-named folder, and saves the workflow log
 * beside them. doJob reads the UI choices from the workspace and the job properties through the
 * workflow status DAO. It then walks the source tree with ProcessFile to collect the files before
 * copying them. saveLog runs after the copy loop. doJob returns true on every path, so failures
 * appear only as progress messages or log entries.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCopyAllJobFiles extends Worker{
	
	/** The object logger. */
	private static Logger objLogger = Logger.getLogger(WCopyAllJobFiles.class.getName());
	
	/** The WorkSpace instance */
	private static WorkSpace ws = WorkSpace.getInstance();
	
	public static void copyFiles() {
		
	}

	@Override
	public boolean doJob() {
		
		// When true, which is the default, the date folder is named from the job's start time;
		// otherwise it uses the current date.
		boolean useTodayDate = CGHUtil.getProperty("ADDITIONAL_OUTPUT_FOLDER_BY_RECORD_DATE", true);
		
		try {
			
			// The choice is stored as a string; if it is absent or not "true" in any case, copying
			// is skipped and the job succeeds.
			Object isCopyFilesOfJobSelected = ws.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER);
			boolean isSelected = false;
			if(isCopyFilesOfJobSelected != null) {
				isSelected = Boolean.parseBoolean((String) isCopyFilesOfJobSelected);
			}
			if(!isSelected) {
				
				// if not selected in UI, then return true
				return true;
				
			}
			
			CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.INFO_COPY_FILE_FOLDER_STARTED));
			
			
			String location = (String) ws.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH);
			
			File f = new File(location);
			if(!f.exists()) {
				// show warning for invalid folder
				CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_NOT_EXIST));
				return true;
			}
			  // getFreeSpace is in bytes, so dividing by 1024 gives KB; 8,192,000 bytes is 8000
			  // KB, which is below 10000, and the copy stops.
			  double sizeAvailable= f.getFreeSpace();
			  if(sizeAvailable/1024.0<10000) {
				  CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_SPACE_FULL));
				  return true;
			  }
			//** read the properties used to run the job
			  CghDAO workflowStatusDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			// now go and get the properties from DB
				WorkflowJob job = null;
				// The job is looked up by the selected experiment's workflow id; a DAO error is
				// only printed.
				try {

					job = (WorkflowJob) workflowStatusDAO.getValue(WorkSpace.getInstance()
							.getSelectedExperiment().getWorkflowId(), "", null);

				} catch (CGHException e) {
					e.printStackTrace();
				}
				
				Map<String,String> properties = job.getProperties();
				// The sample folder name comes from SAMPLE_OUTPUT_DIR; when that is missing, it is
				// looked up by display name in the automation map.
				String sampleOutputDir = properties.get("SAMPLE_OUTPUT_DIR");
				String displayName = properties.get("GLOBAL_DISPLAY_NAME");
				if(sampleOutputDir == null) {
					String sampleNameMap = job.getProperties().get( "GLOBAL_DISPLAY_NAME_MAP_FOR_AUTOMATION");
					Map<String,String> sampleNameMapAsMap = new HashMap<String,String>();
		
					if(sampleNameMap != null){
						// Pipe-separated pairs are split at their first colon and pairs without a
						// colon are skipped; "s1:dirA|s2:dirB" with display name s2 selects dirB.
						StringTokenizer sampleNameMapTokenizer = new StringTokenizer(sampleNameMap,"|");
						while(sampleNameMapTokenizer.hasMoreTokens()){
							String mapping = sampleNameMapTokenizer.nextToken();
							int delimiter = mapping.indexOf(":");
							if(delimiter != -1){
								String key = mapping.substring(0, delimiter);
								String value = mapping.substring(delimiter + 1);
								sampleNameMapAsMap.put(key,value);
							}
		
						}
					}
					
					sampleOutputDir = sampleNameMapAsMap.get( properties.get("GLOBAL_DISPLAY_NAME"));
				}
				// Source folder is JOB_OUTPUT_DIR/JOB_OUTPUT_FOLDER_NAME/Samples/<sample folder>.
				String folderContainingPath = properties.get("JOB_OUTPUT_DIR")+File.separator+properties.get("JOB_OUTPUT_FOLDER_NAME")+File.separator+"Samples"+File.separator+sampleOutputDir;
				ProcessFile pf= new ProcessFile();
				   try {
				    // A walk failure is only logged, and the list keeps whatever was collected
				    // before the failure.
				    Files.walkFileTree(Paths.get(folderContainingPath), pf);
				   } catch (Exception e) {
					   objLogger.error(e.getMessage());
				   }
				   String toPath = location;
				   DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy",Locale.ENGLISH);
				   Date jobStartTime = new Date();
				   if(useTodayDate){
					   jobStartTime = job.getStartTime();
				   }
				   // dd/MMM/yyyy in English, split on the slashes, gives a folder name of the form
				   // DD_MMM_YYYY.
				   String[] dateStrArr = dateFormat.format(jobStartTime).split("/");
				   String parentDirPath = toPath+File.separator+dateStrArr[0] + "_" + dateStrArr[1] + "_" + dateStrArr[2];
				   
				   File dir = new File(parentDirPath);
				   if(!dir.exists()){
					   // mkdir creates only this last level, which works because the location was
					   // checked above.
					   dir.mkdir();
				   }
				   
					Object isSampleAttributeSelectedObj = ws.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE);
					boolean isSampleAttributeSelected = false;
					if(isSampleAttributeSelectedObj != null) {
						isSampleAttributeSelected = Boolean.parseBoolean((String) isSampleAttributeSelectedObj);
					}
					
					String attributeSampleOutputDir = "";
					System.out.println("sampleAttributeValue:: "+isSampleAttributeSelectedObj);
					System.out.println("isSampleAttributeSelected:: "+isSampleAttributeSelected);
				
					Object sampleAttributeValue = ws.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE);
					
					System.out.println("sampleAttributeValue:: "+sampleAttributeValue);
						
						if(isSampleAttributeSelected) {
							Object selectedSampleAttributes = ws.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE);
							System.out.println("sampleAttributeValue:: "+selectedSampleAttributes);
							if(selectedSampleAttributes != null) {
								try {
									//Get sample attribute value from microarray id
									String[] attributeIdArray = ((String) selectedSampleAttributes).split(":");
									Map<String, Object> attributeValueList = AbstractPersistenceType.getInstance().getAttributeValue(job.getMicroArrayId(), attributeIdArray);
									int nullAttributeCount=0;
									for (int i = 0; i < attributeIdArray.length; i++) {
										Object attributeVal = attributeValueList.get(attributeIdArray[i]);
										System.out.println("attributeVal:: "+attributeVal);
										if(attributeVal != null && !attributeVal.toString().trim().equals("")) {
											attributeSampleOutputDir=attributeSampleOutputDir+(String)attributeVal;
										}else {
											attributeSampleOutputDir=attributeSampleOutputDir+"NA";
											nullAttributeCount++;
										}
										if(i+1<attributeIdArray.length) {
											attributeSampleOutputDir=attributeSampleOutputDir+"_";
										}
									}
									if(nullAttributeCount==attributeIdArray.length) {
										attributeSampleOutputDir=attributeSampleOutputDir+"_"+displayName;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// With attribute naming on but no attributes chosen, the name is empty
							// and files go straight into the date folder.
							sampleOutputDir = attributeSampleOutputDir;
						}
				   
				   String fname = parentDirPath+File.separator+sampleOutputDir;
				   File dir1 = new File(fname);
				   
				   // If the sample folder already exists, the time of day in H.mm.ss is appended
				   // to the target name; FileUtils.copyFile creates the missing parent folders
				   // when it copies.
				   if(dir1.exists()) {
					   Calendar time = Calendar.getInstance(Locale.ENGLISH);
						SimpleDateFormat df = new SimpleDateFormat("H.mm.ss",Locale.ENGLISH);
						fname = fname+"_"+df.format(time.getTime());
						dir1.mkdir();
				   }else {
					   dir1.mkdir();
				   }
				   
					boolean copyFlag = true;
					// Files from ProbeBasedReport or SNP_GENOTYPE folders keep that subfolder,
					// while all other files go directly into the target folder.
					for(File file:pf.getListFiles()){
						Path source = null;
						String targetDest= null;
						String parentPath = file.getParent();
						if(parentPath.endsWith("ProbeBasedReport")) {
							targetDest = fname + File.separator +"ProbeBasedReport"+ File.separator + file.getName();
						}else if(parentPath.endsWith("SNP_GENOTYPE")) {
							targetDest = fname + File.separator +"SNP_GENOTYPE"+ File.separator + file.getName();
						}else {
							targetDest = fname + File.separator + file.getName();
						}  
						
						File targetFile = new File(targetDest);
						try {
							objLogger.debug("copy src: " + file.getName());
							objLogger.debug("copy dest: " + targetFile.getName());
							FileUtils.copyFile(file, targetFile);
							
						} catch (Exception e1) {
							
							// One failed copy marks the whole run as failed, but the remaining
							// files are still copied.
							copyFlag = false;
							objLogger.error(e1.getMessage());
						}
					}
				
				try {
					// The running workflow's log gets a separator and "Done" added, then is saved
					// as consoleLogger.txt in the target folder.
					Object jobObject = ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
						if(jobObject!=null){
								String completelog = (String)AbstractPersistenceType.getInstance().getWorkflowStatusDAO()
								.getValue(jobObject.toString(), "WORKFLOW_LOG", null);
									saveLog(completelog+"*******************************************************\nDone",fname + CGHConstants.FILE_SEPERATOR +	"consoleLogger.txt");	
							}
					
				} catch (Exception e) {
					objLogger.error(new CGHException(e));
					e.printStackTrace();
				}
				if(copyFlag) {
					CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.COPY_ALL_REPORTS_FILES_SCCUSSEFULLY));
					CGHUtil.setProgressMessage("hyperlink:"+fname);
				}else {
					CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_FAILED));
				}
				
	
			return true;
			
		} catch (Exception e) {
			objLogger.error(e.getMessage());
			CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_FAILED));
			return true;
		}	
	}
	
	private void saveLog(String text, String filePath) throws IOException {

		BufferedWriter bw = null;
		try {
			objLogger.debug("Console log file name:"+filePath);
			boolean appendFlag = false;
			File file = new File(new File(filePath).getParent());
			if(!file.exists()){
				file.mkdirs();
			}
			// Removes everything between angle brackets, matched non-greedily, so tag markup is
			// removed and the text between tags stays.
			text = text.replaceAll("\\<.*?\\>", "");
			
			File fileDir = new File(filePath);
			// A new file receives the whole text; for an existing file the text is trimmed first
			// and then appended.
			if(!fileDir.exists())
				fileDir.createNewFile();
			else {
			
				// If the separator line appears after the first character, the text is cut to
				// start at the separator.
				int tempindext = text.indexOf("*******************************************************");
			if(tempindext > 0)
				text = text.substring(tempindext);
			
				String upperText = "";
				// Upper runs up to the last "Starting Workflow:" and lower from the last
				// "Executing Step:"; when both are found, they are joined and the steps between
				// them are dropped.
				int idx = text.lastIndexOf("Starting Workflow:");
				if(idx > 0) {
					upperText = text.substring(0, idx);
					text = text.substring(idx);
					
				}
					
				idx = text.lastIndexOf("Executing Step:");
				
				String lowerText = "";
				if(idx > 0) {
					lowerText = text.substring(idx);
				} else {
					objLogger.debug(idx);
				}
				
				if(upperText.length() > 0 && lowerText.length() > 0) {
					text = upperText + lowerText;	
				}	
				
				
				appendFlag = true;
			}
			bw = new BufferedWriter(new FileWriter(filePath,appendFlag));
		
			if(text != null)
				bw.write(text);
		
			// The writer is closed on success here and again in the catch if writing failed.
			bw.close();
		}catch (Exception e) {
			e.printStackTrace();
			if(bw != null)
				bw.close();
		}
		
	}
	
	/**
	 * Records each file visited and keeps descending into every directory; directories themselves
	 * are never added to the list.
	 */
	private static final class ProcessFile extends SimpleFileVisitor<Path> {
		List<File> listFiles = new ArrayList<File>();
		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes aAttrs)
		    throws IOException {
		    listFiles.add(file.toFile());
		    return FileVisitResult.CONTINUE;
		  }
		@Override
		 public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
		     return FileVisitResult.CONTINUE;
		 }
		
		public List<File> getListFiles() {
			return listFiles;
		}
	  }

}
