/*
 * Saves and loads experiment results, their experimental conditions, penetrance plot data and a
 * genome image as files under per-ID paths from SerializationUtil.getBinaryFileName. setValue
 * routes on the property name: a condition or penetrancePlot_ value goes to its own file. Any
 * other value must be an ExperimentResult, which is stored as a "condition" file plus an "object"
 * file. When the SHOW_IMAGE_IN_PROPERTY_DIALOG setting allows it, that path also hides common
 * aberrations and CNVRs, saves a genome image through CGHUtil, copies it beside the result as
 * image.png and sets workspace flag 30144 to false. getValue logs exceptions and returns null
 * rather than throwing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class SerializedExperimentResultDAO extends ExperimentResultDAO  {
	private static final Logger logger = Logger.getLogger(SerializedExperimentResultDAO.class.getName());

	@Override
	public Object getValue(String ID, String propertyName, Object o)
			throws CGHException {		
		BufferedInputStream bin = null;
		ObjectInputStream objin = null;
		String fname = SerializationUtil.getBinaryFileName(4, ID, propertyName);			
		File f = new File(fname);
        Object ret = null;
		if (f.exists()) { 
			try {
				// The image entry comes back as an ImageIcon built from the path, without opening
				// an object stream.
				if ("image.png".equals(propertyName)) {	
					return new ImageIcon(fname);
				} else {
					bin = new BufferedInputStream(new FileInputStream(fname));									
					objin = new ObjectInputStream(bin);
					// Only "object", "condition" and names starting with "penetrancePlot_" are
					// read; any other existing entry is opened but yields null.
					if ("object".equals(propertyName)) {
						ret = (ExperimentResult)objin.readObject();
					} else if ("condition".equals(propertyName)) {
						ret = objin.readObject();
					} else if (propertyName.startsWith("penetrancePlot_")) {
						ret = objin.readObject();
					}										
					objin.close();
					return ret;
				}					
			} catch (FileNotFoundException e) {
                logger.fatal((new CGHException(1001,e)).toString());
			} catch (InvalidClassException e) {
                logger.fatal((new CGHException(1001,e)).toString());
			} catch (IOException e) {
                logger.fatal((new CGHException(1001,e)).toString());
			} catch (ClassNotFoundException e) {
                logger.fatal((new CGHException(1001,e)).toString());
			} catch (Exception e) {
                logger.fatal((new CGHException(1001,e)).toString());
		    } finally {
				// Closing the buffered stream here releases the file even when reading failed part
				// way through.
				if (null != bin) {
					try {
						bin.close();
					} catch (IOException e) {
		                logger.fatal((new CGHException(1001,e)).toString());
					}
				}
			}	
		}
		return null;	   
	}

	@Override
	public Object getValue(String ID, String propertyName, Object o,
			int startRange, int endRange) throws CGHException {
        // This overload ignores its arguments and always returns null.
        return null;
	}

	@Override
	public void setValue(String ID, String propertyName, Object value, Object o)
			throws CGHException {

		if (propertyName != null) {
			// A "condition" name, in any letter case, whose value is not an
			// AbstractExperimentalCondition skips this branch and falls through to the
			// ExperimentResult check below.
			if (propertyName.equalsIgnoreCase("condition") && 
				value instanceof AbstractExperimentalCondition) {						
				String fname = SerializationUtil.getBinaryFileName(4, ID, "condition");					
				try {					
					BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(fname));
					ObjectOutputStream objout = new ObjectOutputStream(bout);
					objout.writeObject(value);					
					objout.close();						
				} catch (FileNotFoundException e) {
                    logger.fatal((new CGHException(1001,e)).toString());
					throw new CGHException(203, e);				
				} catch (IOException e) {
                    logger.fatal((new CGHException(1001,e)).toString());
					throw new CGHException(203, e);				
				}								
				return;	
			} else if (propertyName.startsWith("penetrancePlot_") && 
					(value instanceof ArrayList || value instanceof HashMap)) {
				String fname = SerializationUtil.getBinaryFileName(4, ID, propertyName);
				try {					
					// The directory is the file path minus the property name and the one separator
					// before it; mkdir creates only this last level, so its parent must already
					// exist.
					String dirStr = fname.substring(0, fname.length() - (propertyName.length() + 1));
					File dirFile = new File(dirStr);
					if (!dirFile.exists()){
						dirFile.mkdir();
					}
					BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(fname));
					ObjectOutputStream objout = new ObjectOutputStream(bout);
					objout.writeObject(value);					
					objout.close();						
				} catch (FileNotFoundException e) {
                    logger.fatal((new CGHException(1001,e)).toString());
					throw new CGHException(203, e);				
				} catch (IOException e) {
                    logger.fatal((new CGHException(1001,e)).toString());
					throw new CGHException(203, e);				
				}								
				return;	
			}
		} 
		
		// Null or any other type, including a condition or plot value that failed the checks
		// above, is refused here.
		if (value instanceof ExperimentResult == false) {
			throw new CGHException(6020);
		}		
		ExperimentResult result = (ExperimentResult) value;
		String fname = SerializationUtil.getBinaryFileName(4, ID, "object");
		String conditionName = SerializationUtil.getBinaryFileName(4, ID, "condition");
		
		String dirStr = conditionName.substring(0, fname.lastIndexOf('/'));		
		File dirFile = new File(dirStr);
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}		
		try {			
			// The condition is written on its own before the full result, so getValue can return
			// it through the "condition" entry without loading the whole result.
			BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(conditionName));
			ObjectOutputStream objout = new ObjectOutputStream(bout);
			objout.writeObject(result.getExperimentalCondition());					
			objout.close();						
		} catch (FileNotFoundException e) {
            logger.fatal((new CGHException(1001,e)).toString());
			throw new CGHException(203,e);
			
		} catch (IOException e) {
            logger.fatal((new CGHException(1001,e)).toString());
			throw new CGHException(203,e);
		}		
		dirStr = fname.substring(0, fname.lastIndexOf('/'));
		dirFile = new File(dirStr);
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}
		try {
			WorkSpace workSpace = WorkSpace.getInstance();				
			
			BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(fname));
			ObjectOutputStream objout = new ObjectOutputStream(bout);
			objout.writeObject(result);					
			objout.close();	
			
			// With the setting off, the method ends once the two files are written and no image
			// work happens.
			if (!CGHUtil.getProperty("SHOW_IMAGE_IN_PROPERTY_DIALOG", false)) {
	            return;
	        }
			disableCNVRandCommonAbb();	
			// 30144: error-after-segmentation flag in the workspace
			if((Boolean) workSpace.get(30144) == null ||
					!(Boolean) workSpace.get(30144)) {
				CGHUtil.saveGenomeImage(ID);
			}
			
			// The image is copied into the same directory as the "object" file, replacing any
			// earlier image.png there.
			String imageDir = fname.substring(0, fname.lastIndexOf('/'));
			
			File oldImage = new File(imageDir + "\\" + "image.png");
			if(oldImage.exists()) {
				oldImage.delete();
			}
			File imageFile = new File(imageDir + "\\" + "image.png");
			// The output stream opens before the source image is read and is closed once the
			// copy ends.
			FileOutputStream fout = new  FileOutputStream(imageFile);
			String binaryfileName = SerializationUtil.getBinaryFileName(4, ID, "image");
    		// The source image is read from an imageFolder directory under the part of the binary
    		// path before its first '/'.
    		String imageFolder = binaryfileName.substring(0, binaryfileName.indexOf('/'));
    		imageFolder = imageFolder + "\\" + "imageFolder";    			
			imageFolder = imageFolder + "\\" + "image.png";	
			
            try {
                ImageIO.write(ImageIO.read(new File(imageFolder)),"png", fout);
            } finally {
                fout.close();
            }
			
            // Resetting the flag to false means the next save with images enabled calls
            // saveGenomeImage again.
            workSpace.set(30144, false);            
            			
		} catch (FileNotFoundException e) {
            logger.fatal((new CGHException(1001,e)).toString());
			throw new CGHException(203,e);
			
		} catch (IOException e) {
            logger.fatal((new CGHException(1001,e)).toString());
			throw new CGHException(203,e);
		}	
	}
	
	private void disableCNVRandCommonAbb(){
		CGHUtil.hideCommonAberration();
		CGHUtil.hideCNVR();
	}

	@Override
	public void delete(String ID) {
		String slashedString = SerializationUtil.getBinaryFileName(4, ID, "NONE");
		for(int i=0; i< 1; i++){
			int index = slashedString.lastIndexOf('/');
			slashedString = slashedString.substring(0,index);
		}
		SerializationUtil.deleteDir(new File(slashedString));
	}

}
