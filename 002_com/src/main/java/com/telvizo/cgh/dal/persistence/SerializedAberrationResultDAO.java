/*
 * Stores and loads the per-column values of an aberration result in one of two modes, chosen on
 * each call by whether CGHUIManager.uiMgr is set. With a UI manager, each column value is
 * Java-serialized to its own file inside a per-result directory. Without one, values live in the
 * WorkSpace singleton under integer keys. A RunTimeWorkspaceKeyGenerator, itself stored in the
 * workspace, maps each "objectId_column" string to its integer key. setValue, getValue and delete
 * must agree on that key format, because delete finds a result's entries by the "objectId_"
 * prefix.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RunTimeWorkspaceKeyGenerator;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SerializedAberrationResultDAO extends AberrationResultDAO {

	private static Logger objLogger = Logger.getLogger(SerializedAberrationResultDAO.class.getName());
	
	@Override
	public void delete(String objectId) {
		// In file mode the whole directory of the result is removed, so every column file of it
		// goes at once.
		if(CGHUIManager.uiMgr != null) {
			String strName = SerializationUtil.getBinaryFileName(11, objectId, "NONE");
			for (int i = 0; i < 1; i++) {
				// Strips the final '/'-separated segment once, turning the path of a "NONE" column
				// file into the result's directory.
				strName = strName.substring(0, strName.lastIndexOf('/'));

			}
			File directory = new File(strName);
			SerializationUtil.deleteDir(directory);
		} else {
			// Without a UI, results are held in the workspace instead of on disk
			WorkSpace wrkSpace = WorkSpace.getInstance();
			Object objFileKeyObject = wrkSpace.get(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR);
			RunTimeWorkspaceKeyGenerator runTimeKeys = null;
			// If no key generator was ever stored, nothing was written in workspace mode, so there
			// is nothing to remove.
			if (objFileKeyObject != null) {
				final Map<String, Integer> fileKeyMap  = (runTimeKeys = (RunTimeWorkspaceKeyGenerator) objFileKeyObject).getWorkspaceKeyMap();
				final List<String> filekeyList = new ArrayList<String>();
				// Matching is by prefix on the id followed by the "_" separator used when keys are
				// built, so only the column keys of this result are removed.
				fileKeyMap.keySet().forEach((fileKey) -> {
					if(fileKey.startsWith(objectId + "_")) {
						filekeyList.add(fileKey);
						wrkSpace.remove(fileKeyMap.get(fileKey));
					}						
				});
				// Map keys are removed only after the forEach finishes, because removing them
				// inside it would change the key set while it is being iterated.
				filekeyList.forEach((fileKey) -> {fileKeyMap.remove(fileKey);});
				// Stores the updated generator back so that later lookups no longer see the
				// removed keys.
				wrkSpace.set(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR, runTimeKeys);
			}			
		}
	}

	@Override
	public Object getValue(String objectId, String column, Object input) throws CGHException {
		if(CGHUIManager.uiMgr == null) {
			WorkSpace wrkSpace = WorkSpace.getInstance();
			Object objFileKeyObject = wrkSpace.get(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR);
			RunTimeWorkspaceKeyGenerator runTimeKeys = null;
			if (objFileKeyObject != null) {
				runTimeKeys = (RunTimeWorkspaceKeyGenerator) objFileKeyObject;
			} else {
				// Creates and stores a generator on first read, so later calls share the same key
				// map.
				WorkSpace.getInstance().set(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR,
						(runTimeKeys = new RunTimeWorkspaceKeyGenerator(200000)));
			}			
			// Builds the same key as setValue: objectId "R1" with column "CN" gives "R1_CN", and a
			// null column gives "R1_".
			return wrkSpace.get(runTimeKeys.getWorkspaceKey(objectId+"_"+(column != null? column:"")));
		} else {
			// In file mode the `input` argument is overwritten by the deserialized object and
			// returned at the end.
			String strName = SerializationUtil.getBinaryFileName(11, objectId, column);
			try {
				ObjectInputStream objInput = null;
				objInput = new ObjectInputStream(new FileInputStream(strName));
				input = objInput.readObject();
				objInput.close();
			} catch (FileNotFoundException e) {
				if(column.contains("_ASCN_AbsCN_CNASSIGNER")) {
					objLogger.warn("If in compute method, then _ASCN_AbsCN_CNASSIGNER is not set.");
				} else if(column.contains("_LOH_PERSNPID")) {
					objLogger.warn("As LOH step has not run on this array _LOH_PERSNPID is not set.");
				} else if(column.contains("_LOH_INTERVAL")) {
					// For column "X_LOH_INTERVAL_7" the split gives ["X", "7"], so the log names
					// chromosome 7.
					String[] tokens = column.split("_LOH_INTERVAL_");
					if(tokens != null && tokens.length > 1) {
						objLogger.info("There is no  _LOH_INTERVAL on chromosome " + tokens[1] + " in result " + objectId);
					}
				} else if (column.contains("ASCN_CN_PSEUDOAUTOSOMES")) {
					objLogger.warn("column " + column + " data was not found.");
				} else if (column.contains("Gauss_Params_Map")) {
					objLogger.warn("column " + column + " data was not found.");
				} else if (column.contains("Normalization")) {
					objLogger.debug("column " + column + " data was not found.");
				} else {
					objLogger.fatal(new CGHException(1000, e));
					objLogger.debug("column " + column + " data was not found.");
				}
				return null;
			} catch (IOException e) {
				// Other read errors are thrown. A ClassNotFoundException is also logged as fatal
				// before it is thrown.
				throw new CGHException(1000, e);
			} catch (ClassNotFoundException e) {
				CGHException cghEx = new CGHException(1000, e);
				objLogger.fatal(cghEx);
				throw cghEx;
			}
		}
		return input;
	}

	@Override
	public Object getValue(String objectId, String column, Object input, int noOfTokens, int index) throws CGHException {
		// The token count and index are ignored; the whole value is returned.
		return getValue(objectId, column, input);
	}

	@Override
	public void setValue(String objectId, String column, Object value, Object columnSchemaInfo) throws CGHException {
		if(CGHUIManager.uiMgr == null) {
			WorkSpace wrkSpace = WorkSpace.getInstance();
			Object objFileKeyObject = wrkSpace.get(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR);
			RunTimeWorkspaceKeyGenerator runTimeKeys = null;
			if (objFileKeyObject != null) {
				runTimeKeys = (RunTimeWorkspaceKeyGenerator) objFileKeyObject;
			} else {
				// A newly created generator is stored in the workspace only when a value is
				// actually written below.
				runTimeKeys = new RunTimeWorkspaceKeyGenerator(200000);
			}
			// In workspace mode a null value writes nothing. In file mode a null value is
			// serialized like any other value.
			if (value != null)
				{
					String filekey = objectId+"_"+(column != null?column:"");
					int i = runTimeKeys.getWorkspaceKey(filekey);
					// Integer.MAX_VALUE is treated as "no slot yet", so a free key is taken. An
					// existing key is reused, so rewriting a column overwrites the same slot.
					if (i == Integer.MAX_VALUE ) 
						i = runTimeKeys.getAvailabeWorkspaceKey();				
					wrkSpace.set(i, value);			
					runTimeKeys.setWorkspaceKey(filekey, i);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR, runTimeKeys);
				}
		} else {
			String strName = SerializationUtil.getBinaryFileName(11, objectId, column);
			// Creates the result's directory from the file path before the file is opened for
			// writing.
			File file = new File(strName.substring(0, strName.lastIndexOf('/')));
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				ObjectOutputStream objOutput = null;
				objOutput = new ObjectOutputStream(new FileOutputStream(strName));
				objOutput.writeObject(value);
				objOutput.close();
			} catch (FileNotFoundException e) {
				throw new CGHException(1000, e);
			} catch (IOException e) {
				CGHException cghEx = new CGHException(1000, e);
				objLogger.fatal(cghEx);
				throw cghEx;
			}
		}
	}

}
