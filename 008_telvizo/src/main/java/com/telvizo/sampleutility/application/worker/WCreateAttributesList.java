package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * Worker class used to create tab-separated files with sample annotations for use in Feature Extration
 * Gets names of attributes from the SAF column file, and sample data from arrays in the project.
 * 
 *
 */
public class WCreateAttributesList extends Worker {

	private ArrayList<SAFRowData> listOfData = null;
	private ArrayList<String> listOfColumns = null;
	private String[] headers = null;
	private String[] associatedSamples = null;
	private final static Logger logger = Logger.getLogger(WCreateAttributesList.class.getName());

	@Override
	public boolean doJob() {

		WorkSpace ws = WorkSpace.getInstance();
		
		//Do nothing.  There is no need to create a sample annotations file
		//if it will not be used in Feature Extraction (i.e. FE_SAMPLE_IMAGES set to false)
		String bitmap = CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES");
		// Only an explicit false value skips the file; a missing parameter still creates it.
		if((bitmap!=null)&&(!Boolean.valueOf(bitmap.toString()))){
			return true;
		}
		
		//Get the names of arrays associated to files (headers), and samples shown in Data Grid (associated samples)
		String importArrs = CGHUtil.getParameterValueofCurrentWorkflow("ARRAYID_IMPORT_FE");
		if (importArrs !=null && importArrs.length() >= 1) {
			//Table header - the array names
			String[] importedArrays = CGHUtil.convertPipeSeperatedStringToStringArray(importArrs);
			headers = new String[importedArrays.length];
			headers = importedArrays;
		}
		String associatedSamplesProperty = CGHUtil.getParameterValueofCurrentWorkflow("SAMPLE_ID_ASSOCIATION_FE");
		if (associatedSamplesProperty !=null && associatedSamplesProperty.length() >= 1) {
			String[] associatedSamplesArrayFromProperty = CGHUtil.convertPipeSeperatedStringToStringArray(associatedSamplesProperty);
			associatedSamples = new String[associatedSamplesArrayFromProperty.length];
			associatedSamples = associatedSamplesArrayFromProperty;
		}

		//A list of all SAF objects, file name, extraction name uploaded for the project
		listOfData = (ArrayList<SAFRowData>)ws.get(500026);

		//Header names in the SAF file,either default or added by user
		listOfColumns = UtilityUtil.readSAFcolumnFile();

		//Create sample annotation using the above lists
		boolean done = false;
		try {
			done = createAttribFile();
		} catch (IOException e) {
			logger.error("Error in writing attribute file... ", e);
			done = false;
		}

		//done = true if file creation ("att.tsv") succeeded
		return done;
	}

	//Read data from lists and writes the sample annotation to file
	private boolean createAttribFile() throws IOException {

		//Check for FE_OUTPUT_MODIFIED_FOLDER, if not present take the default directory
		String outFolder = CGHUtil.getParameterValueofCurrentWorkflow("FE_OUTPUT_MODIFIED_FOLDER");
		boolean clearFolder = true;
		if(outFolder==null || outFolder.length()<=0){
			clearFolder = false;
			// The trailing separator matters because file names are appended directly to outFolder
			// below.
			outFolder=FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath() + File.separator;
		}
		
		File sampleAnnotationFolder = new File(outFolder); 
		//if it doesn't exist create the folder
		if(!sampleAnnotationFolder.exists()){
			sampleAnnotationFolder.mkdirs();
		}
		else if(clearFolder){
			// Every file already in an explicitly set output folder is deleted before att.tsv is
			// written, so that folder must hold nothing else worth keeping.
			File[] files = sampleAnnotationFolder.listFiles();
			if(files!=null&&files.length>0){
				for(int ii = 0;ii<files.length;ii++){
					try{
						files[ii].delete();
					}
					catch(RuntimeException e){
						//files that cannot be deleted are left in place
					}
				}
			}
		}

		//Path for tsv is "{output folder}att.tsv"
		BufferedWriter out = new BufferedWriter(new FileWriter(outFolder+"att.tsv"));
		// The path is saved in the workflow before any content is written.
		CGHUtil.saveParameterInCurrentWorkflow(501, "FILE_ATTRIBUTE_IMPORT", "FILE_ATTRIBUTE_IMPORT", "String", outFolder+"att.tsv");

		String line = "Barcode\t";

		//Add column names
		for(int i = 0; i < listOfColumns.size()-1; i++) {
			//don't print "Array ID" or "Barcode" column
			if(listOfColumns.get(i).equalsIgnoreCase("Array ID")||
					listOfColumns.get(i).equalsIgnoreCase("Barcode"))
				continue;
			line+=(listOfColumns.get(i) + "\t");
		}
		//don't print "Array ID" or "Barcode" column
		if(!listOfColumns.get(listOfColumns.size()-1).equalsIgnoreCase("Array ID")&&
				!listOfColumns.get(listOfColumns.size()-1).equalsIgnoreCase("Barcode"))
			line+=listOfColumns.get(listOfColumns.size()-1);

		out.write(line+"\n");


		// headers and associatedSamples are indexed together, so entry k of each must describe the
		// same array.
		for (int k = 0; k < headers.length; k++) {

			//Array name is typically barcode_randomstring_kz scan type
			String array = headers[k];
			String barcode = getBarcodeFromArrayID(array);
			SAFRowData tempData = null;

			//Match the array names in table header to SAFRow objects
			//Selects based on the red/green sample annotation
			int i = 0;
			while (i < listOfData.size()) {
				tempData = listOfData.get(i);
				String associatedSample = createRedGreenSample(tempData);
				// Labels are compared ignoring case and must match createRedGreenSample, e.g. "S1
				// / - (A1)".
				if (!associatedSample.equalsIgnoreCase(associatedSamples[k]))
					i++;
				else
					break;
			}

			// An array with no matching SAF row produces no line in the file.
			if (i < listOfData.size()) {
				//i = index of sample in list
				line = headers[k] + "\t";

				//Add sample annotation (only if not array name or barcode)
				for(i = 0; i < listOfColumns.size(); i++){
					if(listOfColumns.get(i).equalsIgnoreCase("Array ID")||
							listOfColumns.get(i).equalsIgnoreCase("Barcode"))
						continue;
					// Data lines, unlike the header, end every value with a tab, and a missing
					// value leaves an empty field.
					if (tempData.getOtherValues(listOfColumns.get(i)) != null)
						line += (tempData.getOtherValues(listOfColumns.get(i)) + "\t");
					else
						line += "\t";
				}

				out.write(line+"\n");
			}
		}
		out.close();
		return true;
	}

	//Replicates the logic behind making red/green sample annotation in table header 
	private String createRedGreenSample(SAFRowData data) {
		String ret = null;
		String red = data.getRedSample();
		String green = data.getGreenSample();
		String arrayID = data.getArrayID();

		// An empty or missing red sample shows as "-" so the label keeps the "red / green (array
		// ID)" shape.
		if (red == null || red.equals(""))
			red = "-";

		ret = red +" / ";

		if (green == null || green.equals(""))
			ret = ret + "-";

		else
			ret = ret + green;

		ret = ret + " ("+arrayID+")";
		return ret;
	}

	private String getBarcodeFromArrayID(String name){

		// The last two "_"-separated parts are removed, e.g. "B1_x_y" gives "B1"; a name with only
		// one underscore is kept whole.
		int scantypeIndex = name.lastIndexOf("_");

		String barcodeNew = name;


		//strip the last two "_"-separated parts to get the barcode

		if(scantypeIndex != -1){
			int underscoreIndex = name.lastIndexOf("_", scantypeIndex - 1);
			if(underscoreIndex != -1)
				barcodeNew = name.substring(0, underscoreIndex);
		}

		return barcodeNew;

	}


}
