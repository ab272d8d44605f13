/*
 * Keeps a disk-backed record of which entity columns have been written to the on-disk cache, and
 * routes reads and writes through it. setValue filters requests by class and column, deep-copies
 * the parameters and queues writeToDisk on a small thread pool. writeToDisk picks a DAO by
 * reflection, writes the value and marks its key "true" in the shared static map. getValue builds
 * the same key and asks the DAO only when that key is marked, unmarking it if the read fails. The
 * map is loaded from RDBMSCache.xml when the singleton is built and saved back by saveRDBMSCache;
 * writeDBConfig wipes it, along with the cache folders, when the stored database host, port or
 * server version no longer matches.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

public class RDBMSDiskCache implements Serializable {

	private static Logger logger = Logger.getLogger(RDBMSDiskCache.class.getName());
	static RDBMSDiskCache rdbmsCache;
	/**
	 * Shared by the instance and all static methods. Keys are "<class>_<id>" for Record,
	 * "<class>_<id>_<chromosome>_<column>" for Design and MicroArray, and "<class>_<id>_<column>"
	 * with every "_null" removed for the other classes. Values are "true", except for the host,
	 * port and server version entries that writeDBConfig keeps in the same map.
	 */
	private static ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

	/**
	 * Filled once by getDataTypesForDesign and then returned as is on every later call.
	 */
	private HashMap designDataTypes = new HashMap();
	private HashMap microDataTypes = new HashMap();
	private static String HOSTNAME = "hostName";
	private static String PORTNUMBER = "portNumber";
	private static String SERVER_VERSION = "Server_Version";
	/**
	 * Header names of version 6.7 microarrays, loaded by the first getInstance call. setValue and
	 * getValue skip a MicroArray column in this list when no chromosome is given.
	 */
	static ArrayList<String> columnNames = new ArrayList<String>();

	/**
	 * Private so that getInstance is the only way in; the saved map is loaded before anything can
	 * read or write through it.
	 */
	private RDBMSDiskCache() {
		readRDBMSCache();
	}

	/**
	 * True when the key has been marked, including the host, port and server version keys.
	 */
	public boolean isExist(String key) {
		return map.containsKey(key);

	}

	public String keyValue(String key) {
		return map.get(key);
	}

	private SerializedPersistenceType persistenceObj;
	private MyThreadPoolExecutor pool = new MyThreadPoolExecutor();
	/**
	 * Both flags are read once, when the class loads; setValue returns at once when the write flag
	 * is false, and getValue returns null when the read flag is false.
	 */
	private static transient boolean use1stCachingWrite = AbstractPersistenceType
			.getInstance().useFirstLevelCachingForWritingData();
	private static transient boolean use1stCachingRead = AbstractPersistenceType
			.getInstance().useFirstLevelCachingForReadingData();

	/**
	 * Builds the singleton on the first call, under the class lock. The constructor loads the
	 * saved map, the 6.7 header names fill columnNames, and writeDBConfig then checks the stored
	 * database identity. A CGHException from loading the header names is swallowed, and
	 * writeDBConfig is then skipped.
	 */
	public static synchronized RDBMSDiskCache getInstance() {
		if (rdbmsCache == null) {
			rdbmsCache = new RDBMSDiskCache();
			try{
				String[] str =  MicroArray.getAllHeaderNames("6.7");
			
			if(str !=null && str.length >0)
			{
				for(int i =0;i< str.length;i++)
				{
					columnNames.add(str[i]);
				}
			}
			writeDBConfig();
			}catch(CGHException ce)
			{}
		}
		return rdbmsCache;
	}

	/**
	 * Created lazily. If construction fails, the trace is printed and null is returned; the next
	 * call tries again.
	 */
	public SerializedPersistenceType getPersistentType() {
		if (persistenceObj == null) {
			try {
				persistenceObj = new SerializedPersistenceType();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return persistenceObj;
	}

	/**
	 * Maps each column name to its CGH type, for every Columns child of the microarray columns XML
	 * whose version attribute contains the given version as a substring; "6.0" thus matches a
	 * version attribute such as "5.0,6.0". Each call parses the XML into a new map. An entry
	 * missing name or dataType is logged and left out, and a missing Columns element gives an
	 * empty map.
	 */
	protected HashMap getDataTypesForMA(String version) {
		if (microDataTypes != null && microDataTypes.size() > 0)
			return microDataTypes;
		HashMap map = new HashMap();

		Element microArrayTag = XMLHelper.getRootElement(
				CghDAO.FEARRAY_COLUMNS_XML).getChild("Columns");
		if (microArrayTag != null) {
			List mergeColTagList = microArrayTag.getChildren();
			int mergeColTagListTotal = mergeColTagList.size();
			Element mergeColTag;
			for (int i = 0; i < mergeColTagListTotal; i++) {
				mergeColTag = (Element) mergeColTagList.get(i);
				String name = mergeColTag.getAttributeValue("name");
				String dataType = mergeColTag.getAttributeValue("dataType");
				Attribute att = mergeColTag.getAttribute("version");
				if (att != null && att.getValue().indexOf(version) != -1) {
					if (name != null && dataType != null)
						map.put(name, SerializationUtil
								.getCGHType(dataType));
					else
						logger.fatal(CGHUtil
								.getDebugMsg(1010,
										"Syntax error in FEArrayColumns.xml."));

				}
			}
			return map;
		}

		return new HashMap();
	}

	/**
	 * Fills designDataTypes from the design columns XML on the first call and returns the same map
	 * afterwards. The three extra entries are added before parsing, so the map is never empty
	 * after the first call. Later calls therefore return it whatever version they pass, even if
	 * the XML had no Columns element. Synchronized so that two threads cannot fill it at the same
	 * time.
	 */
	protected synchronized HashMap getDataTypesForDesign(String version) {
		if (designDataTypes != null && designDataTypes.size() > 0)
			return designDataTypes;
		// Extra data types used by the LOWESS control type and the local GC
		// percent columns.

		designDataTypes.put("ControlType", SerializationUtil
				.getCGHType("STRING"));
		designDataTypes.put("ControlByte", SerializationUtil
				.getCGHType("BYTE"));
		designDataTypes.put("LocalGCPercent_",
				7);

		Element microArrayTag = XMLHelper.getRootElement(
				CghDAO.GEMLDESIGN_COLUMNS_XML).getChild("Columns");
		if (microArrayTag != null) {
			List mergeColTagList = microArrayTag.getChildren();
			int mergeColTagListTotal = mergeColTagList.size();
			Element mergeColTag;
			for (int i = 0; i < mergeColTagListTotal; i++) {
				mergeColTag = (Element) mergeColTagList.get(i);
				String name = mergeColTag.getAttributeValue("name");
				String dataType = mergeColTag.getAttributeValue("dataType");
				Attribute att = mergeColTag.getAttribute("version");
				if (att != null && att.getValue().indexOf(version) != -1) {
					if (name != null && dataType != null) {
						Integer dataTypeCGHType = (Integer) SerializationUtil
								.getCGHType(dataType);
						// A type of 1 from the XML is stored as 7, the same type given to the
						// LocalGCPercent_ entry above.
						if ((dataTypeCGHType)
								.equals(1))
							dataTypeCGHType = 7;

						designDataTypes.put(name, dataTypeCGHType);

					} else
						logger.fatal(CGHUtil
								.getDebugMsg(1010,
										"Syntax error in GEMLDesignColumns.xml."));

				}
			}

			return designDataTypes;
		}

		return new HashMap();
	}

	/**
	 * Runs on a pool thread. Resolves the DAO for the class, writes the value, and marks the cache
	 * key so that getValue will read it back. Unlisted classes and filtered columns return without
	 * writing. An exception from the write, including one caused by a null DAO or persistence
	 * object, is only logged, and the key is not marked.
	 */
	private void writeToDisk(String className, String id,
			String columnName, Object value, Object obj2Params) {

		String chromosome = "";
		try {
			CghDAO dao = getDao(className);
			// Record keeps only its two interval columns. Both are keyed by class and id alone, so
			// writing either one marks the key for both in getValue.
			if (className.equalsIgnoreCase("Record")) {
				if (!(columnName.equals("CHROMOSOME_BITSET") || columnName
						.equals("SEARCHINTERVALS"))) {
					return;
				} else {
					dao.setValue(id, columnName, value, obj2Params);
					String mapKey = className + "_" + id;
					map.put(mapKey, "true");
					return;
				}

			} else if (className.equalsIgnoreCase("Design")
					|| className.equalsIgnoreCase("MicroArray")) {
				if (!needToWrteColumn(columnName)) {
					return;
				}

				// The three start-row column names share one stored column, so each is written and
				// looked up as ChrStartRow.
				if (columnName.equals("ChrStartIndex")
						|| columnName.equals("ChrStartRow")
						|| columnName.equals("AllChrStartIndex"))
					columnName = "ChrStartRow";
				if (obj2Params != null && (obj2Params instanceof HashMap)) {
					// This local map shadows the static cache map until the end of this block.
					// Puts on it change the copied parameters handed to the DAO, which is why the
					// cache itself is addressed as RDBMSDiskCache.map inside.
					HashMap map = (HashMap) obj2Params;
					chromosome = (String) map.get("chromosome");
					Object cghVersion = map.get("cghversion");

					if (columnName.startsWith("Smoothing")
							|| columnName.startsWith("GC")) {
						cghVersion = "6.0";
					}
					// Smoothing and GC correction placeholders exist for all
					// versions, but their data type is always the one defined
					// for version 6.0.

					HashMap paramMap = null;
					if (className.equalsIgnoreCase("Design")) {
						paramMap = getDataTypesForDesign("6.0");
					} else if (className.equalsIgnoreCase("MicroArray")
							&& !columnName.equalsIgnoreCase("SAMPLEINFO")) {
						// The column's CGH type for the requested version decides the array
						// conversion below. A column absent from that version's types gives a
						// NullPointerException, which is caught at the end of the method.
						Integer dataTypeInt = Integer
								.valueOf(Integer.parseInt(getDataTypesForMA(
										cghVersion.toString()).get(columnName)
										.toString()));
						Integer dataType = dataTypeInt;
						// Case 0 writes int[], 1 writes float[], 2 writes String[] and 4 writes
						// boolean[]; a List is copied element by element into the array. Any other
						// type writes nothing but still logs completion and returns.
						switch (dataType) {
						case 0:
							int array[] = null;
							if (value instanceof List) {
								ArrayList list = (ArrayList) value;
								array = new int[list.size()];
								for (int count = 0; count < list.size(); count++)
									array[count] = ((Integer) list.get(count))
											.intValue();
							} else
								array = (int[]) value;
							getPersistentType().writeColumnDataForChr(id,
									columnName, false, chromosome, array);
							RDBMSDiskCache.map.put(
									className + "_" + id + "_" + chromosome
											+ "_" + columnName, "true");
							break;
						case 1:

							float[] array1 = null;
							if (value instanceof List) {
								ArrayList list = (ArrayList) value;
								array1 = new float[list.size()];
								for (int count = 0; count < list.size(); count++) {
									Object o = list.get(count);
									if (o instanceof Float)
										array1[count] = ((Float) o)
												.floatValue();
									else
										array1[count] = Float.parseFloat(o
												.toString());
								}
							} else if (value instanceof double[]) {
								double d[] = (double[]) value;
								array1 = new float[d.length];
								for (int dd = 0; dd < d.length; dd++)
									array1[dd] = Float.parseFloat(d[dd] + "");

							} else
								array1 = (float[]) value;
							getPersistentType().writeColumnDataForChr(id,
									columnName, false, chromosome, array1);
							RDBMSDiskCache.map.put(
									className + "_" + id + "_" + chromosome
											+ "_" + columnName, "true");
							break;
						case 2:
							String[] arr = null;
							if (value instanceof List) {
								ArrayList list = (ArrayList) value;
								arr = new String[list.size()];
								for (int count = 0; count < list.size(); count++)
									arr[count] = (list.get(count)).toString();
							} else
								arr = (String[]) value;
							getPersistentType().writeColumnDataForChr(id,
									columnName, false, chromosome, arr);
							RDBMSDiskCache.map.put(
									className + "_" + id + "_" + chromosome
											+ "_" + columnName, "true");
							break;
						case 4:
							boolean[] bArr = null;

							if (value instanceof List) {
								ArrayList list = (ArrayList) value;
								bArr = new boolean[list.size()];
								for (int count = 0; count < list.size(); count++)
									bArr[count] = ((Boolean) list.get(count))
											.booleanValue();
							} else
								bArr = (boolean[]) value;
							getPersistentType().writeColumnDataForChr(id,
									columnName, false, chromosome, bArr);
							RDBMSDiskCache.map.put(
									className + "_" + id + "_" + chromosome
											+ "_" + columnName, "true");
							break;

						}
						logger.debug("set Value completed for " + className
								+ "_" + id + "_" + chromosome + "_"
								+ columnName);
						return;
					}

					// All LocalGCPercent_ columns share one type entry, so "LocalGCPercent_12" is
					// looked up as "LocalGCPercent_".
					String actualColumnName = columnName;
					if (columnName.startsWith("LocalGCPercent_"))
						actualColumnName = "LocalGCPercent_";
					// Only the Design branch sets paramMap, so this path writes Design columns
					// that have a known type. The type goes to the DAO as "datatype" in the copied
					// parameters, and the value must be an ArrayList.
					if (paramMap != null
							&& paramMap.get(actualColumnName) != null) {
						map.put("datatype", Integer.parseInt(paramMap.get(
								actualColumnName).toString()));
						dao.setValue(id, columnName, (ArrayList) value,
								obj2Params);
						RDBMSDiskCache.map.put(
								className + "_" + id + "_" + chromosome + "_"
										+ columnName, "true");
						logger.debug("set Value completed for " + className
								+ "_" + id + "_" + chromosome + "_"
								+ columnName);

						return;
					} else {

						// SAMPLEINFO without a design type is written here, and control then
						// continues to the general write below.
						if (columnName.equals("SAMPLEINFO")) {
							dao.setValue(id, columnName, value,
									obj2Params);
							RDBMSDiskCache.map.put(
									className + "_" + id + "_" + chromosome
											+ "_" + columnName, "true");
						}
					}
				}
				// Every other column is written as given, except LOGRATIO_FOR_MULTIPLE_CHRS, which
				// returns without being written or marked.
				if (!columnName.equals("ChrStartRow")) {
					if (!columnName
							.equalsIgnoreCase("LOGRATIO_FOR_MULTIPLE_CHRS")) {
						dao.setValue(id, columnName, value, obj2Params);
						map.put(className + "_" + id + "_" + chromosome + "_"
								+ columnName, "true");
					}
					return;
				}
				// ChrStartRow arrives as a map of unique name to start row. For example,
				// {chr2="540", chr1=0} becomes {0=chr1, 540=chr2}. When two names share a start
				// row, only the one seen last is kept.
				HashMap valueMap = (HashMap) value;
				TreeMap m = new TreeMap();

				// Inverts <uniqueName, startRow> into a map sorted by start row.
				Iterator iterator = valueMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry rawColVal = (Map.Entry) iterator.next();
					// The start row may have been saved as a string, in which
					// case it is parsed as an integer.
					if (rawColVal.getValue() instanceof Integer) {
						m.put(rawColVal.getValue(), rawColVal.getKey());
					} else {
						m.put(
								Integer.parseInt(rawColVal.getValue()
										.toString()), rawColVal.getKey());
					}
				}

				dao.setValue(id, columnName, m, obj2Params);
				map.put(className + "_" + id + "_" + chromosome + "_"
						+ columnName, "true");
				return;

			} else if (className.equalsIgnoreCase("Track")
					|| className.equalsIgnoreCase("genomeBuild")
					|| className.equalsIgnoreCase("AberrationResult")
					|| className.equalsIgnoreCase("GenotypeReference")
					|| className.equalsIgnoreCase("CghNormlization")) {

				// For the remaining classes, a null id or column drops out of the key: a Track
				// with id "12" and no column is marked as "Track_12".
				dao.setValue(id, columnName, value, obj2Params);
				String mapKey = (className + "_" + id + "_" + columnName)
						.replaceAll("_null", "");
				map.put(mapKey, "true");
				return;

			} else
				return;

		} catch (Exception e) {
			logger.debug("set Value for " + id + "_" + chromosome + "_"
					+ columnName + " Throwing Exception " + e);
		}
	}

	/**
	 * Entry point for writes. Filters out what the cache does not keep, then hands the write to
	 * the pool and returns without waiting, so the value is on disk only after the queued task has
	 * run. Exceptions are printed, not thrown.
	 */
	public void setValue(String className, final String id,
			final String columnName, Object value, Object obj2Params)
			throws CGHException {
		try {
			String chromosome = "";
			if (obj2Params != null && (obj2Params instanceof HashMap)) {
				HashMap params = (HashMap) obj2Params;
				if (params.get("chromosome") != null)
					chromosome = params.get("chromosome").toString();
			}

			if (!use1stCachingWrite) {
				return;
			}

			// Only these six classes are cached through setValue; a write for any other class is
			// dropped without notice.
			if (!(className.equalsIgnoreCase("GenotypeReference")
					|| className.equalsIgnoreCase("genomeBuild")
					|| className.equalsIgnoreCase("Design")
					|| className.equalsIgnoreCase("MicroArray")
					|| className.equalsIgnoreCase("Record") || className
					.equalsIgnoreCase("Track")))
				return;

			if (className.equalsIgnoreCase("Record")) {
				if (!(columnName.equals("CHROMOSOME_BITSET") || columnName
						.equals("SEARCHINTERVALS")))
					return;
				else {
					invokeThread(className, id, columnName, value,
							obj2Params == null ? null : CGHUtil.deepCopy(obj2Params));
					return;
				}

			}

			if (className.equalsIgnoreCase("Design")
					|| className.equalsIgnoreCase("MicroArray")) {
				// A MicroArray header column without a chromosome is not cached. getValue makes
				// the same check, so neither side marks or reads such a key.
				if ((chromosome == null || chromosome.trim().length() <= 0)
						&& columnName != null
						&& className.equalsIgnoreCase("MicroArray")
						&& columnNames.contains(columnName))
					return;

				// These four columns are never cached through setValue.
				if (columnName != null && (columnName.equalsIgnoreCase("FILTERMASK")
						|| columnName.equalsIgnoreCase("CentralizersList")
						|| columnName.equalsIgnoreCase("DiploidCentralizersList")
						|| columnName.equalsIgnoreCase("GCInfo")))
					return;

			} else if (!(className.equalsIgnoreCase("Track")
					|| className.equalsIgnoreCase("genomeBuild")
					|| className.equalsIgnoreCase("AberrationResult") || className
						.equalsIgnoreCase("GenotypeReference"))
					&& !className.equalsIgnoreCase("CghNormlization"))
				return;

			// The parameters are deep-copied because the write runs later on another thread and
			// writeToDisk adds a "datatype" entry to them; the caller's map stays untouched.
			final Object value2 = obj2Params == null ? null : CGHUtil.deepCopy(obj2Params);
			invokeThread(className, id, columnName, value, value2);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wraps the write in a Runnable for the pool. A rejected task is logged inside runTask and the
	 * write is lost, with no retry.
	 */
	private void invokeThread(final String className, final String id,
			final String columnName, final Object value, final Object value2) {
		try {
			this.pool.runTask(new Thread() {

				public void run() {
					setPriority(Thread.MIN_PRIORITY);
					writeToDisk(className, id, columnName, value, value2);
				}
			});
		} catch (Exception e) {
			logger.debug("***************set Value for " + className + "_" + id
					+ "_" + columnName + " Throwing Exception" + e);
		}
	}

	/**
	 * Returns the cached value only when the key that writeToDisk would have built is marked;
	 * otherwise it returns null. Its filters mirror those of setValue and writeToDisk, so both
	 * sides compute identical keys.
	 */
	public Object getValue(String className, String id, String columnName,
			Object object2Params) {
		String chromosome = "";
		String mapKey = "";
		if ((object2Params != null && (object2Params instanceof HashMap))
				&& ((HashMap) object2Params).get("chromosome") != null)
			chromosome = ((HashMap) object2Params).get("chromosome")
					.toString();

		if (!use1stCachingRead) {
			return null;
		}
		if (!(className.equalsIgnoreCase("GenotypeReference")
				|| className.equalsIgnoreCase("genomeBuild")
				|| className.equalsIgnoreCase("Design")
				|| className.equalsIgnoreCase("MicroArray")
				|| className.equalsIgnoreCase("Record") || className
					.equalsIgnoreCase("Track")))
			return null;
		else if (className.equalsIgnoreCase("Record")) {
			if (!(columnName.equals("CHROMOSOME_BITSET") || columnName
					.equals("SEARCHINTERVALS")))
				return null;
			else
				mapKey = className + "_" + id;

		} else if (className.equalsIgnoreCase("Design")
				|| className.equalsIgnoreCase("MicroArray")) {
			if (!needToWrteColumn(columnName))
				return null;
			if ((chromosome == null || chromosome.trim().length() <= 0)
					&& columnName != null
					&& className.equalsIgnoreCase("MicroArray")
					&& columnNames.contains(columnName))
				return null;

			// A microarray with no ChrStartRow file of its own first gets a copy of its design's
			// file, found through the workspace, so the start rows can be read under the
			// microarray's id. Copy failures are only logged.
			if (className.equalsIgnoreCase("MicroArray") && id != null) {
				File maFile1 = new File(CGHUtil.getCachedDataDirectory()
						+ "MicroArrays/" + id + "/ChrStartRow");
				if (!maFile1.exists()) {
					MicroArray ma = WorkSpace.getInstance().getMicroArrays()
							.getMicroArrayByID(id);
					if (ma != null) {
						File file1 = new File(CGHUtil.getCachedDataDirectory()
								+ "Designs/" + ma.getDesignIdentifier()
								+ "/ChrStartRow");
						if (file1.exists()) {
							try {
								File dirFile = new File(
										CGHUtil.getCachedDataDirectory()
												+ "Designs/"
												+ ma.getDesignIdentifier()
												+ "/ChrStartRow");
								if (dirFile.exists()) {
									if (!maFile1.exists()) {
										if (!maFile1.getParentFile().exists())
											maFile1.getParentFile().mkdirs();
										maFile1.createNewFile();
									}

									InputStream in = new FileInputStream(
											dirFile);

									OutputStream out = new FileOutputStream(
											maFile1);

									// Copies in 1 KB chunks until read reports the end of the
									// stream.
									byte[] buf = new byte[1024];
									int len;
									while ((len = in.read(buf)) > 0) {
										out.write(buf, 0, len);
									}
									in.close();
									out.close();
									logger.debug("Copied chrStartRow from "
											+ ma.getDesignIdentifier() + "to "
											+ id);
								}

							} catch (FileNotFoundException ex) {
								logger.debug("Couldnt copy chrStartRow from "
										+ ma.getDesignIdentifier() + "to "
										+ id);
							} catch (IOException e) {
								logger.debug("Couldnt copy chrStartRow from "
										+ ma.getDesignIdentifier() + "to "
										+ id);
							}

						}
					}

				}
			}

			if (columnName.equals("ChrStartIndex")
					|| columnName.equals("ChrStartRow")
					|| columnName.equals("AllChrStartIndex"))
				columnName = "ChrStartRow";
			// Here too the local map shadows the static cache map. The "datatype" entry goes into
			// the caller's own parameter object, which the DAO read then receives.
			if (object2Params != null && (object2Params instanceof HashMap)) {
				HashMap map = (HashMap) object2Params;
				// chromosome is re-read without the null check above, so an absent entry puts
				// "null" into the key, just as writeToDisk does.
				chromosome = (String) map.get("chromosome");

				HashMap paramMap = null;

				if (className.equalsIgnoreCase("Design")) {
					paramMap = getDataTypesForDesign("6.0");
				} else if (className.equalsIgnoreCase("MicroArray")) {
					paramMap = getDataTypesForMA("6.0");
				}

				String actualColumnName = columnName;
				if (columnName.startsWith("LocalGCPercent_"))
					actualColumnName = "LocalGCPercent_";
				if (paramMap.get(actualColumnName) != null) {
					map.put("datatype", Integer.parseInt(paramMap.get(
							actualColumnName).toString()));

				}

			}

			mapKey = className + "_" + id + "_" + chromosome + "_" + columnName;

		}
		else if (className.equalsIgnoreCase("Track")
				|| className.equalsIgnoreCase("genomeBuild")
				|| className.equalsIgnoreCase("AberrationResult")
				|| className.equalsIgnoreCase("GenotypeReference")
				|| className.equalsIgnoreCase("CghNormlization")) {
			mapKey = (className + "_" + id + "_" + columnName).replaceAll(
					"_null", "");
		}

		// On a read failure the key is unmarked, so later lookups return null at once instead of
		// calling the DAO again.
		if (map.containsKey(mapKey)) {
			try {
				return getDao(className).getValue(id, columnName, object2Params);
			} catch (Exception e) {
				if (mapKey != null) {
					map.remove(mapKey);
					return null;
				} else
					return null;
			}
		} else
			return null;
	}

	/**
	 * Returns false for metadata column names, matched exactly and case-sensitively, that are
	 * never cached for designs or microarrays; every other name is cached.
	 */
	boolean needToWrteColumn(String columnName) {
		if (columnName.equals("DISPLAYNAMES_FOR_TABLES"))
			return false;
		else if (columnName.equals("DATA_TYPES"))
			return false;
		else if (columnName.equals("ALLHEADERS"))
			return false;
		else if (columnName.equals("LOGINFO"))
			return false;
		else if (columnName.equals("DISPLAYNAMES"))
			return false;
		else if (columnName.equals("DATA_TYPES"))
			return false;
		else if (columnName.equals("FILTER_COLUMNS"))
			return false;
		else if (columnName.equals("PRO_DISPLAY_COLUMNS"))
			return false;
		else if (columnName.equals("FLIP_COLUMN"))
			return false;
		else if (columnName.equals("REPLICATESINDEXES"))
			return false;
		else if (columnName.equals("NONUNIQUEPROBES"))
			return false;
		else if (columnName.equals("FILTERMASK"))
			return false;
		else if (columnName.equals("HEADERNAMES"))
			return false;
		else if (columnName.equals("DESIGN_FILTER_COLUMNS"))
			return false;
		else if (columnName.equals("GeneralInfo"))
			return false;
		else if (columnName.equals("GET_BY_ID"))
			return false;
		else if (columnName.equals("ALL_FULL"))
			return false;
		else if (columnName.equals("GET_BY_DESIGNID"))
			return false;
		else if (columnName.equals("GET_BY_NAME"))
			return false;
		else
			return true;

	}

	/**
	 * Builds the factory class name from the entity name: "Track" gives SerializedTrackDAOFactory,
	 * and "genomeBuild" is first capitalized to GenomeBuild. A new factory is made on each call
	 * through its no-argument constructor. Any failure prints the trace and returns null.
	 */
	private CghDAO getDao(String className) {
		CghDAOFactory smDAOF = null;
		CghDAO smDAO = null;
		try {
			if (className.equalsIgnoreCase("genomeBuild"))
				className = "GenomeBuild";
			Class daoClass = Class.forName("com.telvizo.cgh.dal.persistence.Serialized" + className
					+ "DAOFactory");
			smDAOF = (CghDAOFactory) daoClass.getConstructor().newInstance();
			smDAO = smDAOF.getDAO();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smDAO;

	}

	/**
	 * Persists the marked keys so that the next getInstance can reload them.
	 */
	public void saveRDBMSCache() {
		writeToXML();

	}

	/**
	 * Despite the file name, writes one "key=value" line per map entry, replacing any earlier
	 * file. An empty map writes nothing and leaves the old file in place. Errors are printed, and
	 * the writer is still closed.
	 */
	public void writeToXML() {

		if (map == null || map.size() <= 0)
			return;
		String saveFileName = CGHUtil.getCachedDataDirectory();
		FileWriter fWriter = null;
		File targetDir = new File(saveFileName);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		try {
			File file = new File(targetDir.getAbsoluteFile()
					+ "\\RDBMSCache.xml");

			if (file.exists()) {
				file.delete();
			}
			fWriter = new FileWriter(file);
			Set<Map.Entry<String, String>> entrySet = map.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				if (entry != null)
					fWriter.write(entry.getKey() + "=" + entry.getValue() + "\n");

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fWriter != null)
				try {
					fWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Loads RDBMSCache.xml into the map, splitting each line at '='. A missing file leaves the map
	 * as it was, and a value containing '=' is cut at it. A line without '=' throws, the error is
	 * caught below, and reading stops with the entries read so far.
	 */
	public void readXML() {

		String dir = CGHUtil.getCachedDataDirectory();
		File targetDir = new File(dir);
		BufferedReader bReader = null;
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		if (!(new File(dir + "RDBMSCache.xml").exists()))
			return;
		try {
			String fileName = dir + "RDBMSCache.xml";
			bReader = new BufferedReader(new FileReader(fileName));
			String line = "";
			// Assigned to the static field, so every holder of the singleton sees the reloaded
			// map.
			map = new ConcurrentHashMap<String, String>();
			line = bReader.readLine();
			while (line != null) {
				String entryArr[] = line.split("=");
				map.put(entryArr[0], entryArr[1]);
				line = bReader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bReader != null)
				try {
					bReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	public void readRDBMSCache() {
		readXML();

	}

	/**
	 * Does nothing unless USE_DISK_CACHING1_FOR_ENTERPRISE is true. Removes the entity's cache
	 * folder, unmarks every key that contains the id, and deletes RDBMSCache.xml once no keys
	 * remain. Exceptions are only logged.
	 */
	public void delete(String type, String id) {
		if (!CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false))
			return;

		// enable or disable disk caching.

		try {
			logger.debug("delete called for  " + CGHUtil.getCGHDataDirectoryName()
					+ "/" + type + "_" + id);
			String path = "";
			if (type.equalsIgnoreCase("Design"))
				path = CGHUtil.getCachedDataDirectory() + "designs" + "/" + id;
			else if (type.equalsIgnoreCase("MicroArray"))
				path = CGHUtil.getCachedDataDirectory() + "microarrays" + "/"
						+ id;
			else if (type.equalsIgnoreCase("Track"))
				path = CGHUtil.getCachedDataDirectory() + "tracks" + "/" + id;
			else if (type.equalsIgnoreCase("AberrationResult"))
				path = CGHUtil.getCachedDataDirectory() + "AberrationResult"
						+ "/" + id;
			else if (type.equalsIgnoreCase("GenotypeReference")
					|| type.equalsIgnoreCase("References/Internal References/"))
				path = CGHUtil.getCachedDataDirectory()
						+ "References/Internal References/" + id;
			else if (type.equalsIgnoreCase("CghNormlization")) {
				// For CghNormlization the id is a microarray id with a "GC" or "Smoothing" suffix.
				// "MA7GC" maps to the GC info file of microarray MA7, and "MA7Smoothing" maps to
				// its Smoothing folder. An id not ending in "GC" is treated as ending in
				// "Smoothing".
				if (id.endsWith("GC")) {

					String microarrayId = id.substring(0, id.length()
							- "GC".length());
					path = CGHUtil.getCachedDataDirectory() + "microarrays"
							+ "/" + microarrayId + "/" + "GC"
							+ GCCorrectionUtil.GC_INFO;
				} else {
					String microarrayId = id.substring(0, id.length()
							- "Smoothing".length());
					path = CGHUtil.getCachedDataDirectory() + "microarrays"
							+ "/" + microarrayId + "/"
							+ "Smoothing";
				}
			}

			File file = new File(path);
			if (file.exists())
				deleteFolder(file);

			// Keys are matched by substring, so id "12" also unmarks the keys of id "123". The
			// concurrent map's iterator supports removal during iteration.
			Set<Map.Entry<String, String>> s = map.entrySet();
			Iterator<Map.Entry<String, String>> itr = s.iterator();
			while (itr.hasNext()) {
				Map.Entry<String, String> e = itr.next();
				if (e != null)
					if (e.getKey().contains(id) && map.size() > 0)
						itr.remove();

			}

			if (map.size() == 0) {
				File file1 = new File(CGHUtil.getCachedDataDirectory()
						+ "RDBMSCache.xml");
				if (file1.exists()) {
					file1.delete();
				}

			}

		} catch (Exception e) {
			logger.debug(e);
		}
	}

	/**
	 * Deletes every entry in the type's cache folder whose name is not in ids, then saves the map.
	 * Each name is passed to delete as an id, so the same gating and path rules apply. All
	 * exceptions are swallowed.
	 */
	public void deleteDanglingEntities(String type, ArrayList<String> ids) {
		try {
			String path = CGHUtil.getCachedDataDirectory() + type;
			File file = new File(path);
			if (file.isDirectory()) {
				String[] allKeys = file.list();

				for (int i = 0; i < allKeys.length; i++) {
					if (!ids.contains(allKeys[i]))
						delete(type, allKeys[i]);
				}

			}
			saveRDBMSCache();

		} catch (Exception e) {

		}
	}

	/**
	 * Compares the database host, port and server version stored in the map with
	 * DBConfig.properties and the running server. If a host was stored and any of the three
	 * differs, the whole disk cache is cleared and the new values are stored. If no host was
	 * stored, the three values are recorded when all are present. For example, a stored port
	 * "1521" with "1522" configured triggers clearCache.
	 */
	public static void writeDBConfig() {
		String old_hostName = map.get(HOSTNAME);
		String old_portNumber = map.get(PORTNUMBER);
		String old_serverVersion = map.get(SERVER_VERSION);

		FileInputStream fis = null;
		Properties properties = new Properties();

		try {
			fis = new FileInputStream(
					"config/earray/DBConfig.properties");

			properties.load(fis);
			Object hostName = properties
					.get("database.hostname");
			Object portNumber = properties
					.get("database.portnumber");
			String serverVersion = AppUpgrade.getCurrentServerVersion();

			// A null stored port, or a null configured value reached in this comparison or in the
			// puts below, raises a NullPointerException; it is caught and printed.
			if (old_hostName != null && !old_hostName.trim().equalsIgnoreCase("")) {
				if ((hostName != null && !old_hostName.trim().equalsIgnoreCase(
						hostName.toString()))
						|| (portNumber != null && !old_portNumber
								.trim().equalsIgnoreCase(
										portNumber.toString()))
						|| (old_serverVersion != null && !old_serverVersion
								.trim().equalsIgnoreCase(serverVersion))) {
					clearCache();
					map.clear();

					map
							.put(HOSTNAME, hostName.toString());
					map.put(PORTNUMBER, portNumber
							.toString());
					map.put(SERVER_VERSION, serverVersion);
				}

			} else if (hostName != null && portNumber != null
					&& serverVersion != null) {
				map.put(HOSTNAME, hostName.toString());
				map.put(PORTNUMBER, portNumber
						.toString());
				map.put(SERVER_VERSION, serverVersion);

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes depth-first, because a directory can be removed only once it is empty; a plain file
	 * is deleted directly.
	 */
	private static void deleteFolder(File folder) {
		if (folder.isDirectory()) {
			String files[] = folder.list();
			if (files.length == 0)
				folder.delete();
			else {
				for (int i = 0; i < files.length; i++) {
					deleteFolder(new File(folder.getPath() + "/" + files[i]));
				}
				folder.delete();
			}
		} else
			folder.delete();
	}

	/**
	 * Deletes the known cache folders and files under the cached data directory. The map is
	 * cleared in finally, so it is emptied even if a deletion fails.
	 */
	public static void clearCache() {
		try {

			String[] dirs = { "designs", "microarrays", "RDBMSCache.xml",
					"DBDataconfig.xml", "DBDataconfig.xml.bak",
					"AberrationResult", "genomebuild",
					"tracks", "genomeBuilds.xml", "References", "Records" };

			String path = "";
			logger.debug("clearing the RDBMSDiskCache");
			for (int i = 0; i < dirs.length; i++) {
				path = CGHUtil.getCachedDataDirectory() + dirs[i];
				logger.debug("Deleting " + path);
				File file = new File(path);
				if (file.exists())
					deleteFolder(file);
			}

		} catch (Exception e) {
			logger.debug(e);
		} finally {
			map.clear();
		}

	}

	/**
	 * Stops the pool from taking new writes. Tasks already queued still run, and later setValue
	 * writes are rejected and logged.
	 */
	public void shutDown() {
		try {
			this.pool.shutDown();
		} catch (Exception e) {
		}

	}

	/**
	 * Two core threads, at most five, with idle extra threads dropped after 10 seconds. Extra
	 * threads start only once the bounded queue is full, so with the default queue of 20, up to 25
	 * writes can be pending and the 26th is rejected.
	 */
	class MyThreadPoolExecutor {

		int poolSize = 2;
		int maxPoolSize = 5;
		long keepAliveTime = 10;

		ThreadPoolExecutor threadPool = null;
		/**
		 * Declared before queue, because field initializers run in order and the queue's capacity
		 * needs this value.
		 */
		int size = CGHUtil.getProperty("DISK_CACHING1_JOB_QUEUE_SIZE", 20);

		final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(
				size);

		public MyThreadPoolExecutor() {

			threadPool = new ThreadPoolExecutor(poolSize, maxPoolSize,
					keepAliveTime, TimeUnit.SECONDS, queue);

		}

		/**
		 * A rejection from the pool is logged with the queue length and the task is dropped. The
		 * CGHException built here is not thrown, so callers return normally.
		 */
		public void runTask(Runnable task) throws CGHException {

			try {
				threadPool.submit(task);
			} catch (Exception q) {
				logger.debug("*************RDBMSCACHE :-Task count.."
						+ queue.size());
				logger.debug("EXCEPTION RDBMSCACHE :-Task count.."
						+ queue.size());
				new CGHException().setSource(q);

			}
		}

		public void shutDown() {
			threadPool.shutdown();
		}

	}
}
