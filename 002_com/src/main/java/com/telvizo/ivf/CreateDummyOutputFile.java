package com.telvizo.ivf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;

/*
 * This class is used to create the output folder and write the output files of a single cell workflow.
 */
public class CreateDummyOutputFile {

	private static Logger log = Logger.getLogger(CreateDummyOutputFile.class.getName());

	private SingleCellWorkflow workflow;
	private String outputFolderPath;
	
	private BufferedWriter bw = null;
	private String lineSep = System.lineSeparator();
	private String currentFilePath;
	private String currentFileName;
	
	/*
	 * This method is for creating the output folder
	 */
	private void createOutputFolder(){
		log.debug("createOutputFolder() : creating output folder");

		try {
			outputFolderPath = workflow.getOutputFolderLocation();
			log.debug("createOutputFolder() : output folder location = " + outputFolderPath);
			
			File tmpOutputFolder = new File(outputFolderPath);
			if(!tmpOutputFolder.exists()){
				// Only creates the last folder level; parent folders must already exist.
				tmpOutputFolder.mkdir();
			}

		} catch (Exception e) {
			log.debug("createOutputFolder() : file exists");
		}
	}
	
	/*
	 * This method is for creating the dummy output files
	 */
	public void prepareOutputFile(SingleCellWorkflow workflow) {

		this.workflow = workflow;
		createOutputFolder();
		
		log.debug("prepareOutputFile() : creating channel file");

		try {	
			if(workflow.isFEFile()){
				// FE input keeps the display name; otherwise a name like
				// "<shp>_SingleCell_<count>.txt" gives each output file a separate name.
				currentFileName = workflow.getGlobalDisplayName() + ".txt";
			}else{
				currentFileName = workflow.getShpFileName()
						+ "_SingleCell_" + workflow.getFileCount() + ".txt";
			}
			currentFilePath = outputFolderPath + File.separator	+ currentFileName;
			log.debug("prepareOutputFile() : channel file path = " + currentFilePath);

			File myFile = new File(currentFilePath);
			// Overwrites any existing file with the same name and writes in UTF-8. If opening
			// fails, bw is cleared, the error is logged and thrown, so the caller does not go on
			// writing.
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(myFile), "UTF-8");
			bw= new BufferedWriter(out);
		} catch (Exception exc) {
			bw = null;
			log.error("prepareOutputFile() : Error occured while opening channel file --> " + new SingleCellException(exc));
			throw new IllegalStateException("prepareOutputFile() : unable to open channel file " + currentFilePath, exc);
		}	
	}
	
	/*
	 * This method is for writing an entry in file
	 */
	public void writeData(String[] lineArray){
		try {
			String line = SingleCellUtil.combineLine(lineArray);
			// Each entry ends with the platform line separator.
			bw.write(line + lineSep);

			} catch (Exception exc) {
				log.error("writeData() : Error occured while writting data in channel file --> "
								+ new SingleCellException(exc));
			}
		}
	
	/**
	 * Must be called after writing to flush the buffered data to disk.
	 */
	public void closeFile() {
		try {
			bw.close();
		} catch (Exception exc) {
			log.error("closeFile() : Error occured while closing channel file --> "+ new SingleCellException(exc));
		}
	}

	public String getCurrentFilePath() {
		return currentFilePath;
	}

	public String getCurrentFileName() {
		return currentFileName;
	}

	public String getOutputFolderPath() {
		return outputFolderPath;
	}
}
