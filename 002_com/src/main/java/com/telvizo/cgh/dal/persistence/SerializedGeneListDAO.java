package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Stores a gene list as a plain text file, one gene per line, and reads it back. setValue writes
 * to the "GeneList" file whatever columnName is given, taking the lines from GeneList.getGeneList.
 * getValue with "FILE" returns that File without reading it. For any other column it reads the
 * file of that name line by line into an ArrayList<String>. Read failures are logged and yield an
 * empty list rather than an exception.
 */
public class SerializedGeneListDAO extends GeneListDAO {

	private static final Logger objLogger = Logger.getLogger(SerializedGeneListDAO.class.getName());

	public SerializedGeneListDAO() {
		super();
	}

	public Object getValue(String objectId, String columnName, Object inputObj) throws CGHException {
		if ("FILE".equals(columnName)) {
			String strName = SerializationUtil.getBinaryFileName(3, objectId,
					"GeneList");
			return new File(strName);
		}

		String strName = SerializationUtil.getBinaryFileName(3, objectId,
				columnName);

		FileInputStream fos = null;
		BufferedInputStream bos = null;
		DataInputStream dIs = null;

		try {
			fos = new FileInputStream(strName);
			bos = new BufferedInputStream(fos);
			dIs = new DataInputStream(bos);
		} catch (FileNotFoundException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			return new ArrayList<String>();
		}

		String strLine = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			// DataInputStream.readLine maps each byte to one char, which matches writeBytes in
			// setValue writing the low byte of each char.
			strLine = dIs.readLine();
			while (strLine != null) {
				list.add(strLine);
				strLine = dIs.readLine();
			}
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e));
			return new ArrayList<String>();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000, e));
				}
			}

			if (null != bos) {
				try {
					bos.close();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000, e));
				}
			}
			if (null != dIs) {
				try {
					dIs.close();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000, e));
				}
			}
		}

		return list;
	}

	public Object getValue(String objectId, String columnName, Object inputObj, int noOfTokens, int index)
			throws CGHException {
		return null;
	}

	public void setValue(String objectId, String columnName, Object input, Object columnSchemaInfo)
			throws CGHException {
		String strName = SerializationUtil.getBinaryFileName(3, objectId,
				"GeneList");

		if (null != input) {
			File file = new File(strName.substring(0, strName.lastIndexOf('/')));
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fos = null;
			DataOutputStream dos = null;
			try {
				fos = new FileOutputStream(strName);
				DataOutputStream os = new DataOutputStream(new BufferedOutputStream(fos));
				dos = os;
			} catch (FileNotFoundException e) {
				objLogger.error(new CGHException(1000, e));
			}

			ArrayList<String> list = null;
			IncompleteImportException importError = null;
			try {
				list = ((GeneList) input).getGeneList();
				if (dos != null) {
					for (String str : list) {
						try {
							// A failed line is logged and the loop goes on, so the file may miss
							// lines.
							dos.writeBytes(str + "\n");
						} catch (IOException e) {
							objLogger.error(new CGHException(1000, e));
						}
					}
				}
			} catch (IncompleteImportException e) {
				objLogger.fatal("failed to get genelist data for pesisting");
				importError = e;
			}
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (IOException e) {
				objLogger.error(new CGHException(1000, e));
			}
			if (importError != null) {
				throw new CGHException(1000, importError);
			}

		} else {
			// Null input is logged and rejected with error 1001; no file is touched.
			objLogger.fatal(CGHUtil.getDebugMsg(1010,
					"Input Data is null."));
			throw new CGHException(1001);
		}

	}

	@Override
	public void delete(String objectId) {
		String strName = SerializationUtil.getBinaryFileName(3, objectId,
				"NONE");
		// Strips the final path segment once, leaving the object's directory to delete.
		for (int i = 0; i < 1; i++) {
			strName = strName.substring(0, strName.lastIndexOf('/'));
		}
		File directory = new File(strName);
		SerializationUtil.deleteDir(directory);		
	}

}
