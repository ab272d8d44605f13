/*
 * Sorts the feature-extraction output folder of a finished job into per-microarray folders and a
 * shared "FE Common Extracts" folder, then rewrites the import arguments in the workspace to point
 * at the moved text files. doJob parses the argument rows, fills the parallel path and
 * microarray-id lists, and picks the single-cell or normal route from the IS_IVF_SAMPLE flag. Both
 * routes record each placed text file in txtFiles and patch column 0 of an allParam row, so
 * getImageDetails must run before any file is moved. The common folder may then be zipped and
 * removed, and the argument table is cut down to its first and last rows.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class moves feature extraction files to folder associated with specific microarray.
 * 
 */
public class WMoveFEFilesToFolder extends Worker{
	
	private static Logger objLogger = Logger.getLogger(WMoveFEFilesToFolder.class.getName());
	private WorkSpace workSpace = WorkSpace.getInstance();
	/**
	 * Parallel to microArrayIds: entry i holds the image path from column 0 of argument row i, and
	 * the other list holds the id from column 2, so folder2MoveIn can map a matched path to its
	 * microarray.
	 */
	private ArrayList<String> filePaths = new ArrayList<String>();
	private ArrayList<String> microArrayIds = new ArrayList<String>();
	/**
	 * Absolute paths of text files placed in microarray folders, in placement order; doJob
	 * publishes only the first.
	 */
	private ArrayList<String> txtFiles = new ArrayList<String>();
	private String jobNamePath;
	private String jobId;
	/**
	 * Rows parsed from IMPORT_ARGUMENTS; column 0 is a file path and column 2 a microarray id, and
	 * the move steps overwrite column 0 in place.
	 */
	private String[][] allParam;

	@Override
	public boolean doJob() {
		
		objLogger.debug("Starting WMoveFEFilesToFolder");
		
		// The string is in the pipe-separated form that is written back to the same key at the
		// end.
		allParam = CGHUtil.convertStringToArrayOfArrayString((String)workSpace.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS));
		
		//we need to get the image details
		getImageDetails(allParam);
		
		jobNamePath = (String)workSpace.get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);
		// A trailing separator is required because later paths are built by plain concatenation,
		// such as jobNamePath + "QCReport_Graphs".
		if (!jobNamePath.endsWith(File.separator)){
			jobNamePath = jobNamePath + File.separator;
		}
		
		objLogger.debug("FE_OUTPUT_MODIFIED_FOLDER Path = " + jobNamePath);
		File jobNamePathFolder = new File(jobNamePath);
		
		File[] arrFileFromSource = jobNamePathFolder.listFiles();
		
		jobId = (String)workSpace.get(CGHWorkspaceKeys.RUNNING_WF_ID);
		objLogger.debug("jobId: " + jobId);
		boolean isSingleCell = false;
		
		Object value = workSpace.get(CytoWorkspaceKeys.IS_IVF_SAMPLE);
		if(value != null){
			// Boolean.valueOf yields true only for the text "true" in any case; any other value
			// keeps the normal route.
			isSingleCell = Boolean.valueOf(value.toString());
		}
		
		if(isSingleCell){
			movingSingleCellExtractionFiles(arrFileFromSource);
		}else{
		
			objLogger.debug("Moving normal extraction files");
			movingNormalFEExtractionFiles(arrFileFromSource);
		
		}
		
		//zip up the common extracts folder and delete FE Common Extracts if ZIP_FE_COMMON_EXTRACTS property is true
		boolean zipCommonExtract = CGHUtil.getProperty("ZIP_FE_COMMON_EXTRACTS", true);
		if (zipCommonExtract) {
			zipFECommonExtracts();
		}
		
		// Only the first and last rows survive; with four rows, rows 0 and 3 are kept, and row 0
		// already carries the moved text path if its microarray received one.
		String[] firstRow = allParam[0];
		String[] lastRow = allParam[allParam.length - 1];
		allParam = new String[2][];
		allParam[0] = firstRow;
		allParam[1] = lastRow;

		//Add Text File names In Workspace Map
		workSpace.set(CGHWorkspaceKeys.WF_FILES_FE_IMPORT, txtFiles.get(0));
		// get(0) needs at least one placed text file; only that first one is published.
		workSpace.set(CGHWorkspaceKeys.FILES_FE_IMPORT, new String [] {txtFiles.get(0)});

		//add new FE parameters to workspace
		workSpace.set(CGHWorkspaceKeys.IMPORT_ARGUMENTS, CGHUtil.convertArrayOfArrayStringToPipeSeparatedString(allParam));
		
		
		
		
		String[] arrTempText = ((String[])workSpace.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT));
		
		if((arrTempText == null || arrTempText.length == 0)){
			Object delimFile = workSpace.get(CGHWorkspaceKeys.WF_HEADERS_FE_IMPORT);
			
			if(!(delimFile instanceof String[])){
				CGHUtil.convertPipeSeperatedStringToStringArray((String)delimFile);
				
			}
		}
		return true;
	}
	
	private void movingNormalFEExtractionFiles(File[] arrFileFromSource){
		
		// Decided once for the whole folder, so every file is routed the same way.
		boolean singlePackImage = checkIfSinglePackImage(arrFileFromSource);
		
		for (File file : arrFileFromSource) {

			try {
				boolean isSubArrayFile = false;

				if (!file.isDirectory()) {

					String fileName = file.getName();
					// drop off the extension
					fileName = fileName.substring(0, fileName.lastIndexOf('.'));
					
					// Batch reports and bad-array metric files are discarded instead of being
					// moved anywhere.
					if(file.getName().endsWith("LastBatchReport.rtf") || file.getName().startsWith("bad_array_metric_")){
						// delete the rpt file
						FileUtils.deleteQuietly(file);
						objLogger.debug("Deleted file: " + file.getName());
						continue;
					}

					// check if file matches a sub array number pattern
					if(singlePackImage && (file.getName().endsWith(".html") || file.getName().endsWith(".txt")
                            || file.getName().endsWith(".pdf") || file.getName().endsWith(".xml"))){
                        // In a single-pack folder every report or data file belongs to the one
                        // microarray, whatever its name ends in.
                        isSubArrayFile = true;
                    }else if (fileName.endsWith("_1_1")
							|| fileName.endsWith("_1_2")
							|| fileName.endsWith("_1_3")
							|| fileName.endsWith("_1_4")
							|| fileName.endsWith("_1_5")
							|| fileName.endsWith("_1_6")
							|| fileName.endsWith("_1_7")
							|| fileName.endsWith("_1_8")
							|| fileName.endsWith("_2_1")
							|| fileName.endsWith("_2_2")
							|| fileName.endsWith("_2_3")
							|| fileName.endsWith("_2_4")
							|| fileName.endsWith("_2_5")
							|| fileName.endsWith("_2_6")
							|| fileName.endsWith("_2_7")
							|| fileName.endsWith("_2_8")
							|| fileName.endsWith("_3_1")
							|| fileName.endsWith("_3_2")
							|| fileName.endsWith("_3_3")
							|| fileName.endsWith("_3_4")
							|| fileName.endsWith("_3_5")
							|| fileName.endsWith("_3_6")
							|| fileName.endsWith("_3_7")
							|| fileName.endsWith("_3_8")) {
						// Names ending in _R_C, with R from 1 to 3 and C from 1 to 8, mark a
						// sub-array; for "scan_2_5" the suffix "_2_5" is later matched against the
						// image paths.
						isSubArrayFile = true;
					}

					if (!isSubArrayFile) {
						// common extract file, move it into common extract
						// folder
						moveFileToCommonExtracts(file);

					} else {
						// When no image path ends with the suffix or the microarray is unknown,
						// the file falls back to the common folder.
						if (!moveFileToSubArrayFolder(file, fileName, singlePackImage)) {
							moveFileToCommonExtracts(file);
						}
					}
				}

			} catch (Exception e) {
				objLogger.error(new CGHException(e)+ file.getAbsolutePath());
			}
		}
		
		try {
			// Runs after the loop because moveFileToSubArrayFolder copies graphs out of this
			// folder while handling each HTML report.
			FileUtils.deleteDirectory(new File(jobNamePath+"QCReport_Graphs"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkIfSinglePackImage(File[] arrFileFromSource){
		int count = 0;
		for(int j=0; j<arrFileFromSource.length; j++){
			if(arrFileFromSource[j].getName().endsWith(".txt") && !arrFileFromSource[j].getName().startsWith("bad_array_metric_"))
				count++;
		}
		
		// Counts text files other than bad_array_metric_ ones; zero or one such file means a
		// single-pack scan, two or more means several sub-arrays.
		return count <= 1 ? true: false;
	}
	
	private boolean moveFileToSubArrayFolder(File file, String fileName, boolean singlePackImage){
		
		// The last four characters of the base name, such as "_2_5", are the sub-array key; index
		// 0 of the result is the target folder and index 1 the microarray id.
		String[] strArrTempFolderPath = folder2MoveIn(fileName.substring(fileName.length() - 4), singlePackImage);
		if (strArrTempFolderPath != null) {
			
			File targetFolder = new File(strArrTempFolderPath[0]);
			if (!targetFolder.exists()) {
				targetFolder.mkdirs();
			}
			String fileDstName = file.getName();
			
		
			objLogger.debug("moving file: " + fileDstName + " to folder " + strArrTempFolderPath[0]);
			// move the file to newly created folder
			file.renameTo(new File(targetFolder, fileDstName));
			
			String fileDestPath = targetFolder.getAbsolutePath() + File.separator + fileDstName;
			
			// Text files become the new data source: the path is kept for the workspace and
			// written into column 0 of the row whose id matches.
			if (fileDstName.endsWith(".txt")) {
				//add the newly created txt to the filePaths
				txtFiles.add(fileDestPath);
				// replace the current image path info with the text file path
				replaceCorrectPath(strArrTempFolderPath[1], fileDestPath);

			} else if (fileDstName.endsWith(".pdf") || fileDstName.endsWith(".html")) {

				Object value = workSpace.get(CytoWorkspaceKeys.IS_IVF_SAMPLE);

				boolean isSingleCellExtraction = false;

				if(value != null){
					isSingleCellExtraction = Boolean.valueOf(value.toString());
				}

				if(!isSingleCellExtraction){
					// The link label ends with the last three characters of the base name, for
					// example "2_5" for "scan_2_5".
					CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.QC_REPORT_LINK)+" for "+fileName.substring(fileName.length()-3), 3);
					CGHUtil.setProgressMessage("hyperlink:"+fileDestPath, 3);
				}
			}
			//////added to copy Qc Graph imges of a sub array to corresponding sub array folder
			if(fileDestPath.endsWith(".html")){
				String upperCaseLabel = null;
				File qc_graph_folder = new File(jobNamePath+"QCReport_Graphs");
				File temp_subarray_QCFolder = new File(targetFolder,"QCReport_Graphs");
					try {
						// Graph files whose names contain the four-character key, such as "_2_5",
						// are copied into a QCReport_Graphs folder beside the report.
						upperCaseLabel = fileName.substring(fileName.length()-4);
						File[] arrQCGraphFile = qc_graph_folder.listFiles();
						
						for(int j=0;j<arrQCGraphFile.length;j++){
							if(arrQCGraphFile[j].getName().contains(upperCaseLabel)){
								FileUtils.copyFileToDirectory(arrQCGraphFile[j], temp_subarray_QCFolder);
							}
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			// True tells the caller the file is handled, so it is not also sent to the common
			// folder.
			return true;

		}
		
		return false;
	}
	
	private String[] folder2MoveIn(String fpMMNN, boolean singlePackImage) {
		
		// With one image row and a single-pack folder, the first microarray is used without any
		// name match.
		if(singlePackImage && filePaths.size() == 1){
			MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByID(microArrayIds.get(0));
			if (microArray == null){
				return null;
			}
			String strMicroArrayNameRep = jobNamePath + CGHUtil.getFolderNameForMicroArrayAndJob(microArray, jobId) + File.separator + CGHMessages.getMessage("FEFile") + File.separator;
			return new String[] { strMicroArrayNameRep, microArray.getId() };
		}
		
		
		
		// The extension is stripped before comparing, so "img_1_3.tif" matches key "_1_3"; the
		// first matching row wins.
		for (int i = 0; i < filePaths.size(); i++) {
			String strCurrPath = filePaths.get(i);
			strCurrPath = strCurrPath.substring(0, strCurrPath.lastIndexOf('.'));
			if (strCurrPath.endsWith(fpMMNN)) {
				// get microarray name from id
				MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByID(microArrayIds.get(i));
				if (microArray == null){
					return null;
				}
				String strMicroArrayNameRep = jobNamePath + CGHUtil.getFolderNameForMicroArrayAndJob(microArray, jobId) + File.separator + CGHMessages.getMessage("FEFile") + File.separator;
				return new String[] { strMicroArrayNameRep, microArray.getId() };
			}
		}
		return null;
	}
	
	private void moveFileToCommonExtracts(File file){

		// The common folder is a sibling of the job folder under the same parent directory.
		String strFilePath = new File(jobNamePath).getParentFile().getAbsolutePath() + File.separator + "FE Common Extracts" + File.separator;
		
		File targetFolder = new File(strFilePath);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		try {
			
			objLogger.debug("moving file: " + file.getName() + " to folder(FE) " + strFilePath);
			// A plain rename can fail, for example across file systems; the fallback copies with
			// the file date kept and then deletes the source.
			boolean bRes = file.renameTo(new File(targetFolder, file.getName()));
			if (!bRes) {
				try {
					FileUtils.copyFileToDirectory(file, targetFolder, true);
					FileUtils.forceDelete(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void zipFECommonExtracts() {

		String strFilePath = new File(jobNamePath).getParentFile().getAbsolutePath() + File.separator + "FE Common Extracts" + File.separator;
		
		File targetFolder = new File(strFilePath);
		// Nothing is zipped when the folder is missing or empty.
		if (targetFolder.exists() && targetFolder.list().length > 0) {
			try {
				// Files.createFile fails if the zip already exists; the outer catch then logs it
				// and the folder is left in place.
				Path path = Files.createFile(Paths.get(new File(targetFolder.getParentFile().getAbsoluteFile() + File.separator + "FE_Common_Extracts.zip").toURI()));

				final Path sourcePath = Paths.get(targetFolder.toURI());

				try (final ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(path));
						Stream<Path> stream = Files.walk(sourcePath)) {
					stream.filter(p -> !Files.isDirectory(p))
					.forEach(p -> {
						final ZipEntry zipEntry = new ZipEntry(
								sourcePath.relativize(p).toString());
						try {
							out.putNextEntry(zipEntry);
							Files.copy(p, out);
							out.closeEntry();
						} catch (Exception e) {
							objLogger.error(new CGHException(e));
						}

					});
				}
				// Reached only after the try-with-resources has closed the zip stream, so the
				// folder is removed once the archive is complete.
				FileUtils.forceDelete(targetFolder); 
			} catch (Exception e) {
				objLogger.error(new CGHException(e));
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * This method gets image location and microarray id
	 * @param arrData  2 d string array containing all data
	 * 
	 */
	private void getImageDetails(String[][] arrData) {
		// the last row of arrData is skipped
		for (int i = 0; i < arrData.length - 1; i++) {
			// Both values go to the same index, keeping the two lists aligned with the argument
			// rows.
			filePaths.add(arrData[i][0]);
			microArrayIds.add(arrData[i][2]);
			objLogger.debug("File Path: " + arrData[i][0]);
			objLogger.debug("MicroArrayIds: " + arrData[i][2]);

		}

	}
	/**
	 * This method maps microarrayId with correct txt file path
	 * @param microArrayId microArray id
	 * @param correctPath correct file path
	 */
	private void replaceCorrectPath(String microArrayId, String correctPath) {
		for (int i = 0; i < allParam.length; i++) {
			// Only the first row with the id is changed; later rows with a duplicate id keep their
			// path.
			if (allParam[i][2].equals(microArrayId)) {
				// replace with new correct text file
				allParam[i][0] = correctPath;
				break;
			}
		}
	}
	
	/**
	 * Move single cell extraction files to the target folder.
	 * @param arrFileFromSource the files and folders.
	 */
	private void movingSingleCellExtractionFiles(File[] arrFileFromSource){
		
		// With the default false, text files are moved out of the modified-files folder; when true
		// they are copied and the originals stay.
		boolean keepOriginalTextFile = CGHUtil.getProperty("KEEP_SINGLE_CELL_TEXT_FILES", false) ;
		
		Object value = workSpace.get(CytoWorkspaceKeys.JOBNAME_OUTPUT_FOODER_GDN_INFO);
		
		Map<String, String> sampleMapppingFile = new HashMap<String, String>();
		
		if(value != null){
			// Entries look like "sample=group;groupSample"; "S1=G1;S1b" maps S1 to "G1;S1b", and
			// entries without "=" are ignored.
			String[] arrTemp = value.toString().split(",");
			for (String string : arrTemp) {
				if(string != null && string.length() > 0 && string.indexOf("=") != -1){
					sampleMapppingFile.put(string.substring(0, string.indexOf("=")), string.substring(string.indexOf("=")+1));
				}
			}
		}
		
		for (File file : arrFileFromSource) {

			String fileName = file.getName();

			// Other folders stay where they are, except QCReport_Graphs, which goes to the common
			// folder.
			if (file.isDirectory()
					&& (!fileName.endsWith("_Modified_Files"))) {
				if (fileName.equalsIgnoreCase("QCReport_Graphs")){
					moveFileToCommonExtracts(file);
				}
			} else {
				if (fileName.endsWith("LastBatchReport.rtf") || fileName.startsWith("bad_array_metric_")) { 
					// delete the rpt file
					FileUtils.deleteQuietly(file);
					objLogger.debug("Deleted file: " + file.getName());
				} else if (file.isDirectory()
						&& fileName.endsWith("_Modified_Files")) {
					File[] arrFilesInSubFolder = file.listFiles();
					
					for (File fileSubFolder: arrFilesInSubFolder) {
						if(fileSubFolder.getName().equals("SingleCellOutput.txt")){
							BufferedReader br = null;
							try {
								br = new BufferedReader(new InputStreamReader(new FileInputStream(
										fileSubFolder), "UTF-8"));
								String readLine = null;
								int index = 0;
								// index counts nonblank lines, including those whose sample folder
								// is missing, so nonblank line n updates row n of allParam.
								while((readLine = br.readLine()) != null){
									readLine = readLine.trim();
									if(readLine.length() > 0){
										
										// A line such as "S1 = S1_data.txt;x" yields sample "S1"
										// and resource "S1_data.txt", the part before the first
										// semicolon.
										String[] arrTemp = readLine.split("=");
										String sampleName = arrTemp[0].trim();
										
										File targetFile = new File(jobNamePath + sampleName + File.separator + CGHMessages.getMessage("FEFile"));
										
										// Only samples whose FE folder already exists under the
										// job folder receive a file.
										if(targetFile.exists()){
											String resourceFileName = arrTemp[1].trim();
											resourceFileName = resourceFileName.substring(0, resourceFileName.indexOf(";"));
											
											File txtDataSourceFile = new File(file.getAbsolutePath() + File.separator + resourceFileName);
											File txtDataTargetFile = new File(jobNamePath + sampleName + File.separator + CGHMessages.getMessage("FEFile") + File.separator + resourceFileName);
											
											if(keepOriginalTextFile){
												FileUtils.copyFile(txtDataSourceFile, txtDataTargetFile);
											}else{
												txtDataSourceFile.renameTo(txtDataTargetFile);
											}
											
											txtFiles.add(txtDataTargetFile.getAbsolutePath());
											
											if(sampleMapppingFile.containsKey(sampleName)){
												//sample name to group;group sample name
												value = sampleMapppingFile.get(sampleName);
												
												// The value must contain a semicolon to split into
												// group and group sample name; otherwise no group
												// copy is made.
												if(value !=null && value.toString().length() > 0 && value.toString().indexOf(";") !=-1){
													String sampleGroup = value.toString().substring(0, value.toString().indexOf(";"));
													String groupSampleName = value.toString().substring(value.toString().indexOf(";")+1);
													
													// Keeps jobNamePath up to one character past
													// "Workflow_Reports", then adds the group and the
													// Samples level.
													String srcFolderName = jobNamePath.substring(0, jobNamePath.lastIndexOf("Workflow_Reports") + "Workflow_Reports".length() + 1) + File.separator + sampleGroup + File.separator + "\\Samples\\";
													
													// The sample folder keeps its file, so the group folder gets a copy of it.
													txtDataSourceFile = txtDataTargetFile;
													txtDataTargetFile = new File(srcFolderName + File.separator + groupSampleName + File.separator + CGHMessages.getMessage("FEFile") + File.separator + resourceFileName);
													
													FileUtils.copyFile(txtDataSourceFile, txtDataTargetFile);
													
													txtFiles.add(txtDataTargetFile.getAbsolutePath());
												}
											}
											
											// Column 0 of the row points at the sample's own copy,
											// not the group copy.
											allParam[index][0] = jobNamePath + sampleName + File.separator + CGHMessages.getMessage("FEFile") + File.separator + resourceFileName;
										}
										index++;
									}
								}
							}catch(Exception e){
								e.printStackTrace();
								objLogger.error(new CGHException(e));
							}finally {
								if(br != null){
									try {
										br.close();
										
										// After reading, the whole modified-files folder, with any
										// files not moved out, goes to the common folder.
										moveFileToCommonExtracts(file);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								
							}
						}
						
					}
				}else{
					moveFileToCommonExtracts(file);
				}

			}
		}
	}
	
}
