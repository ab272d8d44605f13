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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Persists experiment results as files under a per-object directory, picking the file by column
 * name. "condition" holds the experimental condition, "object" holds the whole ExperimentResult,
 * "penetrancePlot_*" holds a list or map, and "image.png" holds an image. For an ExperimentResult,
 * setValue writes both the condition file and the object file. When the
 * SHOW_IMAGE_IN_PROPERTY_DIALOG property is true, it also copies a PNG from an imageFolder into
 * the result's directory and sets the IS_EXP_RESULT_IMAGE_SAVED workspace flag to false. getValue
 * reads these files back, and delete removes the whole directory.
 */
public class SerializedExperimentResultDAO extends ExperimentResultDAO {

	private static final Logger logger = Logger.getLogger(SerializedExperimentResultDAO.class.getName());

	public SerializedExperimentResultDAO() {
		super();
	}

	public Object getValue(String objectId, String columnName, Object inputObj) throws CGHException {

		String fileName = SerializationUtil.getBinaryFileName(4, objectId,
				columnName);
		File file = new File(fileName);
		Object data = null;
		BufferedInputStream bIs = null;
		ObjectInputStream oIs = null;
		if (file.exists()) {
			try {
				// The image is loaded as an ImageIcon from the path, not deserialized.
				if(("image.png").equals(columnName)){
					
					ImageIcon imag = new ImageIcon(fileName);
					return imag;
				}else {
				bIs = new BufferedInputStream(new FileInputStream(fileName));
				oIs = new ObjectInputStream(bIs);
				// Only these columns are deserialized; for any other existing file the stream is
				// opened and null is returned.
				if(("object").equals(columnName)||("condition").equals(columnName)||(columnName.startsWith("penetrancePlot_"))) 
					data = oIs.readObject();
				oIs.close();
				return data;
			}

			} catch (Exception e) {
				logger.fatal(new CGHException(1001, e));
			} finally {
				if (null != bIs) {
					try {
						bIs.close();
					} catch (IOException e) {
						logger.fatal(new CGHException(1001, e));
					}
				}
			}
		}
		return null;
	}

	public Object getValue(String objectId, String columnName, Object input, int noOfTokens, int index)
			throws CGHException {
		return null;
	}

	public void setValue(String objectId, String columnName, Object input, Object columnSchemaInfo)
			throws CGHException {
		
		// A null column skips the special cases and is handled only as an ExperimentResult below.
		if(columnName != null) {
		// Writes only the condition and returns, leaving the stored result object untouched.
		if (columnName.equalsIgnoreCase("condition") && input instanceof AbstractExperimentalCondition) {
			String strConditionFileName = SerializationUtil.getBinaryFileName(4,
					objectId, "condition");			
			BufferedOutputStream bOs;
			try {
				bOs = new BufferedOutputStream(new FileOutputStream(strConditionFileName));
				ObjectOutputStream oOs = new ObjectOutputStream(bOs);
				oOs.writeObject(input);
				oOs.close();
				return;
			} catch (IOException e) {
				logger.fatal(new CGHException(1001, e));
				throw new CGHException(203, e);
			}
		}
		else if(columnName.startsWith("penetrancePlot_") && ((input instanceof ArrayList) ||(input instanceof HashMap)))
			{
			String strFileName = SerializationUtil.getBinaryFileName(4,
					objectId, columnName);
				try {					
					// Cutting the column name and its separator off the file path leaves the
					// parent directory. mkdir creates only that last level.
					String dirLoc = strFileName.substring(0, strFileName.length() - (columnName.length() + 1));
					File file = new File(dirLoc);
					if(!file.exists())
						file.mkdir();
					BufferedOutputStream bOs = new BufferedOutputStream(new FileOutputStream(strFileName));
					ObjectOutputStream oOs = new ObjectOutputStream(bOs);
					oOs.writeObject(input);
					oOs.close();
					return;
				} catch (IOException e) {
					logger.fatal(new CGHException(1001, e));
					throw new CGHException(203, e);
				}				
			}
		}

		// This is also reached for a non-null column that matched neither case above, such as
		// "object". Any input that is not an ExperimentResult ends in error 6020.
		if (input instanceof ExperimentResult) {
			ExperimentResult result = (ExperimentResult) input;
			String strFileName = SerializationUtil.getBinaryFileName(4, objectId,
					"object");
			String strConditionFileName = SerializationUtil.getBinaryFileName(4,
					objectId, "condition");
			File file = new File(strConditionFileName.substring(0, strFileName.lastIndexOf('/')));
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				// The condition is stored in its own file, so getValue("condition") can read it
				// without loading the whole result.
				BufferedOutputStream bOs = new BufferedOutputStream(new FileOutputStream(strConditionFileName));
				ObjectOutputStream oOs = new ObjectOutputStream(bOs);
				oOs.writeObject(result.getExperimentalCondition());
				oOs.close();
			} catch (IOException e) {
				logger.fatal(new CGHException(1001, e));
				throw new CGHException(203, e);
			}

			file = new File(strFileName.substring(0, strFileName.lastIndexOf('/')));
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				WorkSpace wrkSpace = WorkSpace.getInstance();

				BufferedOutputStream bOs = new BufferedOutputStream(new FileOutputStream(strFileName));
				ObjectOutputStream oOs = new ObjectOutputStream(bOs);
				oOs.writeObject(result);
				oOs.close();
				// The image copy is skipped unless the property is set, and it defaults to false.
				if (!CGHUtil.getProperty("SHOW_IMAGE_IN_PROPERTY_DIALOG", false)) {
					return;
				}
			
				String imagelocation = strFileName.substring(0, strFileName.lastIndexOf('/'));
				File FirstFile= new File(imagelocation +"\\image.png");
				if(FirstFile.exists()) {
					FirstFile.delete();
				}
				FirstFile = new File(imagelocation +"\\image.png");
				FileOutputStream fos=new FileOutputStream(FirstFile);
				
				String strFile = SerializationUtil.getBinaryFileName(4,
                        objectId, "image");

                // The image source path is built from the text before the first '/' of the image
                // file path.
                int index = strFile.indexOf('/');
                
                String imagePath = strFile.substring(0,index) +"\\imageFolder" + "\\image.png" ;
                
                try {
                    ImageIO.write(ImageIO.read(new File(imagePath)), "png", fos);
                } finally {
                    fos.close();
                }
				wrkSpace.set(CGHWorkspaceKeys.IS_EXP_RESULT_IMAGE_SAVED, false);
			} catch (IOException e) {
				logger.fatal(new CGHException(1001, e));
				throw new CGHException(203, e);
			}

		} else {
			throw new CGHException(6020);
		}

	}

	@Override
	public void delete(String objectId) {
		// Strips the last path segment once so that the whole directory of the object is deleted.
		String strName = SerializationUtil.getBinaryFileName(4, objectId,
				"NONE");
		for (int i = 0; i < 1; i++) {
			strName = strName.substring(0, strName.lastIndexOf('/'));
		}
		File directory = new File(strName);
		SerializationUtil.deleteDir(directory);
	}

}
