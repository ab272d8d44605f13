/*
 * Produces a chromosome aberration image for the current cyto report and writes it into a
 * MicroArrayImages folder under the configured zipFolder. doJob reads the config properties, makes
 * sure the folder exists, then looks up the report whose id is stored in the WorkSpace singleton.
 * It feeds the report's chromosome selection and image type into AberrationImageFactory and names
 * the file after the array ID of the stored aberration result. That result must already be in the
 * workspace before this runs, and its entries are cleared only after an image has been written.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cytogenetic.AberrationImageFactory;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateImageForPDFReportForWF extends Worker{

	WorkSpace ws = WorkSpace.getInstance();
	private static Logger objLogger = Logger.getLogger(WCreateImageForPDFReportForWF.class.getName());	
	
	public boolean doJob() {
		objLogger.info("Executing worker"+ this.getClass());
		String frSlash = "/";
		int[] chrsToDisplay = null;
		
		// The properties file path can be overridden by the EARRAY_CONFIG setting; a load failure
		// is only logged, so prop stays empty and execution continues.
		String propFileLocation = CGHUtil.getProperty("EARRAY_CONFIG",
				"config/eArrayConfig.properties");
    	Properties prop = new Properties();
    	try {
			FileInputStream propIn = new FileInputStream(propFileLocation);
			prop.clear();
    		prop.load(propIn);
		} catch (FileNotFoundException e1) {
			objLogger.fatal(new CGHException(1001, e1).toString());
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}
		
		// If loading failed, getProperty returns null and string concatenation turns the path into
		// "null/MicroArrayImages/".
		String imagesFolder = prop.getProperty("zipFolder") + frSlash
				+ "MicroArrayImages/";
		File microArrayImagesResult = new File(imagesFolder);
		boolean imageDirExists = microArrayImagesResult.exists()
				&& microArrayImagesResult.isDirectory();
		// mkdir creates only the last level, so a missing zipFolder parent makes this fail and the
		// worker return false.
		if (!(imageDirExists ||
		microArrayImagesResult.mkdir())) {
			objLogger.fatal("Cannot create MicroArrayImages folder in temp directory");
			return false;
		}

		String currentReportId = (String) ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID);
		CytoReport cytoReport = ws.getCytoReports().getReportById(
				currentReportId); 
		
			// Returning true here counts as success without creating an image and leaves the
			// workspace entries below untouched.
			if (!(cytoReport.isShowImage())) {
				objLogger.fatal("Image Creation not required . Not Creating Image");
				return true;
			}
		
		
		String[] chrs = cytoReport.getChromosomeNames();
		if (chrs != null && chrs.length > 0) {
			chrsToDisplay = new int[chrs.length];
			// Each slot is filled independently, so the reverse order does not change the result;
			// a chromosome for which getChrAsInt returns 5 becomes index 4.
			for (int i = chrsToDisplay.length - 1; i >= 0; i--) {
				chrsToDisplay[i] = (CGHUtil.getChrAsInt(chrs[i]) - 1);// Assuming
																		// indexes
																		// of
																		// array
																		// start
																		// from
																		// 0.
			}
		} else {
			objLogger
					.info("Chromosome names incorrect\n By default it will execute on all chromosomes");
		}
		AberrationImageFactory factory = new AberrationImageFactory(cytoReport);		
		factory.setAbrType(cytoReport.getImageType());
		int imageWidth = CGHUtil.getProperty("imageWidth",
				345);
		int imageHeight = CGHUtil.getProperty("imageHeight",
				569);
		Dimension imageDimension = new Dimension(imageWidth, imageHeight);

		// A null or empty name array leaves chrsToDisplay null, so the factory falls back to all
		// chromosomes.
		if (chrsToDisplay != null && chrsToDisplay.length > 0)
			factory.selecthrsForDisplay(chrsToDisplay);
		else
			factory.selectAllChrsForDisplay();
		boolean showHeader = CGHUtil.getProperty("showHeader", true);
		String maid = ((AberrationResult)ws.get(CGHWorkspaceKeys.TEMP_ABERRATION_RESULT)).getArrayID();
		// Array IDs such as "A#1" become the file name "A_1".
		String imageFileName = maid.replaceAll("#", "_");
	
		Image abrImage;
		if (showHeader) {
			abrImage = factory.getChrsImagewithHeader(imageDimension, ws.getMicroArrays().getMicroArrayByID(maid).getName());
		} else {
			abrImage = factory.getChrsImage(imageDimension);
		}
		// The cast requires the factory to return a BufferedImage; any other Image type throws
		// ClassCastException here.
		saveAsJPEG(imagesFolder + imageFileName + ".jpg", (BufferedImage) abrImage);	
		objLogger.info("Completed worker"+ this.getClass());
		
		// Reached only after the image is saved; it resets the per-array interval data and the
		// temporary aberration result, including the static map on CustomChrStepGram.
		ws.set(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP, null);
		ws.set(CGHWorkspaceKeys.TEMP_ABERRATION_RESULT, null);
		CustomChrStepGram.chrWiseIntervalMap = new HashMap<>();
		return true;
	}
	/**
	 * Any write error is printed to standard output and swallowed, so doJob still returns true
	 * when the file could not be written.
	 */
	private void saveAsJPEG(String filename, BufferedImage ai) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			ImageIO.write(ai, "png", out);
			out.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
}
