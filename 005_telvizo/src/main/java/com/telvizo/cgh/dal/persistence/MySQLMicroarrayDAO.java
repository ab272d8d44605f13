/*
 * Reads and writes microarray data through Hibernate entity homes, with RDBMSDiskCache checked
 * before the database on cached reads. Column data for one chromosome lives in DnaMicroarray rows
 * keyed by microarray id, column name and chromosome. Whole-array values live in
 * DnaMicroarrayDetails rows keyed by id and column, name/value attributes in
 * DnaMicroarrayMetadata, and sample statistics and parameters in DnaStats and DnaParams, all hung
 * off one DnaMicroarrayMaster row per id. getValue dispatches on the column name and an auxiliary
 * parameter map, appending "_random" probe rows when Design.isRandomProbeVisible() holds. setValue
 * dispatches on the data and the map into metadata, per-chromosome, column-split or details
 * writes, beginning and committing its own transaction unless "IN_TRANSACTION" is supplied. Most
 * exceptions from the homes are printed, and the method carries on with a null result.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarray;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayDetails;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayDetailsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayDetailsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMaster;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMetadata;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMetadataHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMetadataId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaParams;
import com.telvizo.cgh.dal.persistence.hibernate.DnaParamsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaParamsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaStats;
import com.telvizo.cgh.dal.persistence.hibernate.DnaStatsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaStatsId;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.MetricsUtil;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * MicroArrayDAO backed by the Hibernate homes; it has no instance fields, so every method works
 * only through the homes, the disk cache and static helpers, and instances are interchangeable.
 */
public class MySQLMicroarrayDAO extends MicroArrayDAO {
	
	static Logger objLogger = Logger.getLogger(MySQLMicroarrayDAO.class.getName());

	public MySQLMicroarrayDAO() {

	}

	/**
	 * Attribute names that deleteProp refuses to remove. Built once in the static block from the
	 * configured read-only attributes, the metrics names and "barcode", then sorted in natural
	 * String order, which Arrays.binarySearch in deleteProp requires.
	 */
	private static String[] readOnlyAttribList;

	static {
		// The field has no initializer, so it is null when this block runs and the list is always
		// built; add is called on the returned list, so it has to accept additions or class
		// initialization fails.
		if (readOnlyAttribList == null) {
			// read attributes for properties.
			List<String> attribList = CGHUtil
					.getMicroArrayReadOnlyAttributesForProperties();
			// read metrics names.
			String[] metricsToDisplay = MetricsUtil.getMetricsToDisplay();
			// Metrics names are appended so that metric attributes stored on an array are
			// protected from deleteProp too.
			for (int i = 0; i < metricsToDisplay.length; i++) {
				attribList.add(metricsToDisplay[i]);
			}
			// barcode is read-only as well.
			attribList.add("barcode");
			// sorted so that deleteProp can binary search it.
			Collections.sort(attribList);
			// Converted only after sorting, so the array keeps the sorted order the binary search
			// depends on.
			readOnlyAttribList = attribList.toArray(new String[0]);
		}
	}

	/**
	 * Reads the value from the disk cache first, then from the database.
	 */
	@SuppressWarnings("unchecked")
	public Object getValue(String id, String columnName, Object auxParams) {
		// The cache key is the simple class name of MicroArray plus id, column and auxParams, the
		// same key setValue writes under. A value stored by setValue is therefore served here
		// without a database read.
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
		Object value = rdbmsCache.getValue(MicroArray.class.getSimpleName(), id,
				columnName, auxParams);
		if (value != null) {
			return value;
		} else {
			// Not in cache. Read from DB.
			Object data = null;
			// Row 0 and length -1 are passed, but the five-argument overload never reads row or
			// length. A null result is not cached, so a column that is absent is looked up in the
			// database again on every call.
			data = getValue(id, columnName, auxParams, 0, -1);
			if (data != null)
				try {
					rdbmsCache.setValue(MicroArray.class.getSimpleName(), id,
							columnName, data, auxParams);
				} catch (CGHException e) {
					// A failed cache write is only printed; the value read from the database is
					// still returned to the caller.
					e.printStackTrace();
				}
			return data;
		}
	}

	/*************************************************************************************************************************
	 * 
	 * @see com.telvizo.cgh.dal.persistence.MicroArrayDAO#getValue(java.lang.String,
	 *      java.lang.String, java.lang.Object, int, int)
	 *************************************************************************************************************************/
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) {
		// The named cases are tested in order, so any name containing "GC" or "Smoothing" goes to
		// getData even when it would also match a later case. Only a name that matches none of
		// them reaches the per-chromosome logic driven by auxParams. With null auxParams, the
		// column is read as a single details row.
		Object microarrayData = null;
		Object microarrayDataForRandomProbe = null;
		if (columnName.contains("GC")) {
			microarrayData = getData(id, columnName);
		} else if (columnName.contains("Smoothing")) {
			microarrayData = getData(id, columnName);
		} else if (columnName.equals("SAMPLEINFO")) {
			microarrayData = getSTATSnPARAMS(id);
		} else if (columnName.equals("Statistics")) {
			microarrayData = getData(id, columnName);
		} else if (columnName.equals("CentralizersList")) {
			microarrayData = getData(id, columnName);
		} else if (columnName.equals("DiploidCentralizersList")) {
			microarrayData = getData(id, columnName);
		} else if (columnName.equals("CENTRALISED_LR")) {
			microarrayData = getData(id, columnName);
		} else if (columnName.equals("ALLHEADERS")) {
			// These columns are answered by the helper named for each from auxParams alone; id is
			// not used and the disk cache is bypassed for them.
			return getAllHeaders(auxParams);
		} else if (columnName.equals("LOGINFO")) {
			return getLogInfo(auxParams);
		} else if (columnName.equals("FLIP_COLUMN")) {
			return getFlipMap(auxParams);
		} else if (columnName.equals("FILTER_COLUMNS")) {
			return getFilterColumns(auxParams);
		} else if (columnName.equals("PRO_DISPLAY_COLUMNS")) {
			return getPropDisplayColumns(auxParams);
		} else if (columnName.equals("DISPLAYNAMES")) {
			// If getDisplayNames throws, the exception is printed and control falls through to the
			// final return of microarrayData, which is still null at that point.
			try {
				return getDisplayNames(auxParams);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		} else if (columnName.equals("DATA_TYPES")) {
			return getDataTypes(auxParams);
		} else if (columnName.equals("FILTERMASK")
				|| columnName.equals("FILTERID")) {
			// Filter data is a whole-array value, so it comes from the details table whatever
			// auxParams holds.
			return getData(id, columnName);
		} else if (columnName.equals("ChrStartRow")) {
			// Persistence format is Map<String, Integer>
			Object chrStartRows = getData(id, columnName);
			// ChrStartRow is turned into a HashMap from chromosome name to start row. A stored
			// TreeMap is copied as it is; persistMicroarrayDetails stores sorted maps in the
			// name-to-row form. Text lines such as "chr1=0\nchr2=500" become {chr1="0",
			// chr2="500"}, so the values are Integer or String depending on how the row was
			// stored. setColumnData accepts both forms because it parses toString().
			if (chrStartRows != null && (chrStartRows instanceof TreeMap)) {
				HashMap map = new HashMap((TreeMap) chrStartRows);
				chrStartRows = map;
			} else if (chrStartRows instanceof String) {
				HashMap map = new HashMap();
				StringTokenizer stringTokenizer = new StringTokenizer(
						(String) chrStartRows, "\n");
				while (stringTokenizer.hasMoreElements()) {
					String s = stringTokenizer.nextToken();
					String[] tokens = s.split("=");
					map.put(tokens[0], tokens[1]);
				}
				chrStartRows = map;
			}
			return chrStartRows;
		} else if (auxParams != null) {

			// The per-chromosome reads below run only when auxParams is a HashMap; any other type
			// leaves microarrayData null, and null is returned.
			boolean return2D = false;
			if (auxParams instanceof HashMap) {
				HashMap auxParamsMap = (HashMap) auxParams;
				// Without a "chromosome" entry, every chromosome named in the ChrStartRow details
				// row is read. They are taken in start-row order for the map form and in line
				// order for the text form.
				String chromosome = (String) auxParamsMap.get("chromosome");
				List<String> chrList = null;
				if (chromosome == null) {
					DnaMicroarrayDetailsHome dnaMicroarrayDetailsHome = new DnaMicroarrayDetailsHome();
					DnaMicroarrayDetails findById = null;
					try {
						findById = dnaMicroarrayDetailsHome
								.findByIdInCurrentSession(new DnaMicroarrayDetailsId(id,
										"ChrStartRow"));
					} catch (CGHException e1) {
						e1.printStackTrace();
					}
					// Without ChrStartRow the chromosome names cannot be known, so the read stops
					// with null after a fatal log entry.
					if(findById == null) {
						objLogger.fatal("Could not be able to find microarray detail entry for chr names");
						return null;
					}
					Object object = CGHUtil.deserialize(findById
							.getData());
					// For the map form, chromosomes are ordered by their start rows. The text
					// form keeps the order of its lines.
					if (object instanceof Map) {
						Map map = (Map) object;
						// Example: {chr2=500, chr1=0} gives [chr1, chr2], because the keys come
						// out in ascending order of their start rows.
						chrList = Arrays.asList(getKeysSortedOnValues(new HashMap(map)));
					} else {
						String chrStartRow = (String) object;
						chrList = getChrList(chrStartRow);
					}
				} else {
					// A requested chromosome limits every branch below to that single chromosome.
					chrList = new ArrayList<String>(1);
					chrList.add(chromosome);
				}
				// Both flags default to false. The branches are checked in this order: Flat1D with
				// a chromosome returns that chromosome's array; otherwise, without Return_2D, one
				// flat boxed list is built over chrList; otherwise one array per chromosome is
				// built. Flat1D with a chromosome therefore wins over Return_2D.
				Boolean flag = (Boolean) auxParamsMap.get("Return_2D");
				if (flag != null) {
					return2D = flag.booleanValue();
				}
				flag = (Boolean) auxParamsMap.get("Flat1D");
				 Boolean return1D =  false;
				if (flag != null) {
					return1D =  flag.booleanValue();
				}
				DnaMicroarrayHome home = new DnaMicroarrayHome();
				// If columnName is subset of BooleanColNameBitIndexMap,
				// then fetch data from
				// BitSetArrayOfBoolCols
				int booleanColIndex = checkForBooleanCol(id, columnName);
				// Boolean columns are stored packed. Each row of a chromosome holds one BitSet in
				// the BitSetArrayOfBoolCols column, and bit booleanColIndex of it is this column's
				// value, so the result unpacks that bit into a boolean[] with one entry per row.
				// Example: BitSets {0,2} and {1} with index 2 give [true, false].
				if (booleanColIndex != -1 && return1D && chromosome != null) {
					DnaMicroarrayId microarrayId = new DnaMicroarrayId();
					microarrayId.setMicroarrayId(id);
					microarrayId.setColumnName("BitSetArrayOfBoolCols");
					microarrayId.setChromosomeName(chromosome);

					DnaMicroarray microarray = null;
					try {
						microarray = home
								.findByIdInCurrentSession(microarrayId);
					} catch (CGHException e) {
						e.printStackTrace();
					}
					
					// Random-probe rows are stored under the same id and chromosome with "_random"
					// appended to the column name. They are fetched only when random probes are
					// visible and the chromosome is neither ControlProbes nor ChrSpikeIn, compared
					// ignoring case.
					DnaMicroarray microarrayForRandomProbe = null;
					// If chromosome is not of controlProbe
					// then fetch data from
					// BitSetArrayOfBoolCols FOR "random"
					if (Design.isRandomProbeVisible()
							&& !chromosome.equalsIgnoreCase(("ControlProbes"))
							&& !chromosome.equalsIgnoreCase("ChrSpikeIn")) {
						DnaMicroarrayId microarrayIdForRandomProbe = new DnaMicroarrayId();
						microarrayIdForRandomProbe.setMicroarrayId(id);
						microarrayIdForRandomProbe.setColumnName("BitSetArrayOfBoolCols"+"_"+"random");
						microarrayIdForRandomProbe.setChromosomeName(chromosome);

						try {
							microarrayForRandomProbe = home.findByIdInCurrentSession(microarrayIdForRandomProbe);
						} catch (CGHException e) {
							e.printStackTrace();
						}					
					}
					
					// With no main row, the random row alone is unpacked and returned; when
					// neither row exists the result is null.
					if (microarray == null) {
						if (microarrayForRandomProbe == null) {
							return null;
						} else {
							byte[] dataForRandomProbe = microarrayForRandomProbe
									.getData();
							microarrayDataForRandomProbe = CGHUtil.deserialize(dataForRandomProbe);
							boolean[] booleanColVal = null;
							if (microarrayDataForRandomProbe != null) {
								BitSet[] booleanColNameIndexMap = (BitSet[]) microarrayDataForRandomProbe;
								booleanColVal = new boolean[booleanColNameIndexMap.length];
								for (int i = 0; i < booleanColNameIndexMap.length; i++) {
									BitSet set = booleanColNameIndexMap[i];
									booleanColVal[i] = set
											.get(booleanColIndex);
								}
							}
							return booleanColVal;
						}
					}					
					
				// From here the main row exists; its bits are unpacked exactly as for the random
				// row.
				byte[] data = microarray.getData();
				microarrayData = CGHUtil.deserialize(data);
				boolean[] booleanColVal = null;
				if (microarrayData != null) {
					BitSet[] booleanColNameIndexMap = (BitSet[]) microarrayData;
					booleanColVal = new boolean[booleanColNameIndexMap.length];
					for (int i = 0; i < booleanColNameIndexMap.length; i++) {
						BitSet set = booleanColNameIndexMap[i];
						booleanColVal[i] = set.get(booleanColIndex);
					}
				}
				// The random rows follow the main rows. Example: 3 main rows and 2 random rows
				// give 5 values, with the random values at indexes 3 and 4.
				if (Design.isRandomProbeVisible()
						&& !chromosome.equalsIgnoreCase(("ControlProbes"))
						&& !chromosome.equalsIgnoreCase("ChrSpikeIn")
						&& microarrayForRandomProbe != null) {
					byte[] dataForRandomProbe = microarrayForRandomProbe.getData();
					microarrayDataForRandomProbe = CGHUtil.deserialize(dataForRandomProbe);
					boolean[] booleanColValForRandom = null;
					if (microarrayDataForRandomProbe != null) {
						BitSet[] booleanColNameIndexMap = (BitSet[]) microarrayDataForRandomProbe;
						booleanColValForRandom = new boolean[booleanColNameIndexMap.length];
						for (int i = 0; i < booleanColNameIndexMap.length; i++) {
							BitSet set = booleanColNameIndexMap[i];
							booleanColValForRandom[i] = set
									.get(booleanColIndex);
						}
					}
					boolean[] combined = new boolean[booleanColVal.length
							+ booleanColValForRandom.length];
					System.arraycopy(booleanColVal, 0, combined, 0,
							booleanColVal.length);
					System.arraycopy(booleanColValForRandom, 0, combined,
							booleanColVal.length,
							booleanColValForRandom.length);
					return combined;
				} else {
						return booleanColVal;
					}
				} else if (return1D && chromosome != null) {
					// A non-boolean column for one chromosome, read with the same random-probe
					// lookup and fallback as the boolean case above.
					DnaMicroarrayId microarrayId = new DnaMicroarrayId();
					microarrayId.setMicroarrayId(id);
					microarrayId.setColumnName(columnName);
					microarrayId.setChromosomeName(chromosome);

					DnaMicroarray microarray = null;
					try {
						microarray = home
								.findByIdInCurrentSession(microarrayId);
					} catch (CGHException e) {
						e.printStackTrace();
					}
					
					DnaMicroarray microarrayForRandomProbe = null;
					// If chromosome is not of controlProbe
					// then fetch the "random" probe data as well
					if (Design.isRandomProbeVisible()
							&& !chromosome.equalsIgnoreCase(("ControlProbes"))
							&& !chromosome.equalsIgnoreCase("ChrSpikeIn")) {
						DnaMicroarrayId microarrayIdForRandomProbe = new DnaMicroarrayId();
						microarrayIdForRandomProbe.setMicroarrayId(id);
						microarrayIdForRandomProbe.setColumnName(columnName+"_"+"random");
						microarrayIdForRandomProbe.setChromosomeName(chromosome);
						try {
							microarrayForRandomProbe = home.findByIdInCurrentSession(microarrayIdForRandomProbe);
						} catch (CGHException e) {
							e.printStackTrace();
						}	
					}
					// Without a main row, the random object is returned as it is, whatever its
					// type; when neither row exists the result is null.
					if (microarray == null) {
						if (microarrayForRandomProbe == null) {
							return null;
						} else {
							byte[] dataForRandomProbe = microarrayForRandomProbe.getData();
							microarrayDataForRandomProbe = CGHUtil.deserialize(dataForRandomProbe);
							return microarrayDataForRandomProbe;
						}
					}
					
					byte[] data = microarray.getData();
					microarrayData = CGHUtil.deserialize(data);
					if (Design.isRandomProbeVisible()
							&& !chromosome.equalsIgnoreCase(("ControlProbes"))
							&& !chromosome.equalsIgnoreCase("ChrSpikeIn")
							&& microarrayForRandomProbe != null) {
						byte[] dataForRandomProbe = microarrayForRandomProbe.getData();
						microarrayDataForRandomProbe = CGHUtil.deserialize(dataForRandomProbe);
						
						// Concatenation happens only when both objects are arrays of the same one
						// of these three element types. Example: String[2] and String[1] give
						// String[3] with the random entry last. Any other pairing is logged under
						// code 1010 and yields null.
						if(microarrayData instanceof String[] && microarrayDataForRandomProbe instanceof String[]) {
							String[] combined = new String[((String[])microarrayData).length+((String[])microarrayDataForRandomProbe).length];
							System.arraycopy(microarrayData, 0, combined, 0, ((String[])microarrayData).length);
							System.arraycopy(microarrayDataForRandomProbe, 0, combined, ((String[])microarrayData).length, ((String[])microarrayDataForRandomProbe).length);
							return combined;
						} else if(microarrayData instanceof float[] && microarrayDataForRandomProbe instanceof float[]) {
							float[] combined = new float[((float[])microarrayData).length+((float[])microarrayDataForRandomProbe).length];
							System.arraycopy(microarrayData, 0, combined, 0, ((float[])microarrayData).length);
							System.arraycopy(microarrayDataForRandomProbe, 0, combined, ((float[])microarrayData).length, ((float[])microarrayDataForRandomProbe).length);
							return combined;
						} else if(microarrayData instanceof int[] && microarrayDataForRandomProbe instanceof int[]) {
							int[] combined = new int[((int[])microarrayData).length+((int[])microarrayDataForRandomProbe).length];
							System.arraycopy(microarrayData, 0, combined, 0, ((int[])microarrayData).length);
							System.arraycopy(microarrayDataForRandomProbe, 0, combined, ((int[])microarrayData).length, ((int[])microarrayDataForRandomProbe).length);
							return combined;
						} else {
							objLogger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
							return null;
						}
					} else {
						// Random probes hidden, a control or spike-in chromosome, or no random
						// row: the main object is returned as it is.
						return microarrayData;
					}
				} else if (!return2D) {
					// Every chromosome in chrList is appended in order to one ArrayList of boxed
					// values, each chromosome followed directly by its random rows. The finished
					// list replaces microarrayData.
					ArrayList list = new ArrayList();
					if (chrList != null && chrList.size() > 0) {

						for (int i = 0; i < chrList.size(); i++) {
							ArrayList tempDataList = new ArrayList();
							String chr = chrList.get(i);
							DnaMicroarrayId microarrayId = new DnaMicroarrayId();
							microarrayId.setMicroarrayId(id);
							microarrayId.setChromosomeName(chr);

							// The packed boolean case, read per chromosome through
							// BitSetArrayOfBoolCols.
							if (booleanColIndex != -1) {

								microarrayId.setColumnName("BitSetArrayOfBoolCols");
									DnaMicroarray microarray = null;
									try {
										microarray = home
												.findByIdInCurrentSession(microarrayId);
									} catch (CGHException e) {
										e.printStackTrace();
									}
								
								DnaMicroarray microarrayForRandomProbe = null;
								// If chromosome is not of controlProbe
								// then fetch data from
								// BitSetArrayOfBoolCols FOR "random"
								if (Design.isRandomProbeVisible()
										&& !chr.equalsIgnoreCase(("ControlProbes"))
										&& !chr.equalsIgnoreCase("ChrSpikeIn")) {
									DnaMicroarrayId microarrayIdForRandomProbe = new DnaMicroarrayId();
									microarrayIdForRandomProbe.setMicroarrayId(id);
									microarrayIdForRandomProbe.setColumnName("BitSetArrayOfBoolCols"+"_"+"random");
									microarrayIdForRandomProbe.setChromosomeName(chr);
									try {
										microarrayForRandomProbe = home.findByIdInCurrentSession(microarrayIdForRandomProbe);
									} catch (CGHException e) {
										e.printStackTrace();
									}	
								}
								
								// A missing main row for any chromosome ends the whole read.
								// Without a random row the result is null; otherwise it is that
								// chromosome's random bits alone, and the values gathered for
								// earlier chromosomes are not returned.
								if (microarray == null) {
									if (microarrayForRandomProbe == null) {
										return null;
									} else {
										byte[] dataForRandomProbe = microarrayForRandomProbe.getData();
										microarrayDataForRandomProbe = CGHUtil.deserialize(dataForRandomProbe);
										boolean[] booleanColVal = null;
										if (microarrayDataForRandomProbe != null) {
											BitSet[] booleanColNameIndexMap = (BitSet[]) microarrayDataForRandomProbe;
											booleanColVal = new boolean[booleanColNameIndexMap.length];
											for (int j = 0; j < booleanColNameIndexMap.length; j++) {
												BitSet set = booleanColNameIndexMap[j];
												booleanColVal[j] = set.get(booleanColIndex);
											}
										} 
										return booleanColVal;
									}
								}
								
								byte[] data = microarray.getData();
								microarrayData = CGHUtil.deserialize(data);
								
								// Each unpacked bit is also boxed into tempDataList, which is this
								// chromosome's share of the flat list.
								BitSet[] booleanColNameIndexMap = (BitSet[]) microarrayData;
								boolean[] booleanColVal = new boolean[booleanColNameIndexMap.length];
								for (int k = 0; k < booleanColNameIndexMap.length; k++) {
									BitSet set = booleanColNameIndexMap[k];
									booleanColVal[k] = set.get(booleanColIndex);
									tempDataList.add(booleanColVal[k]);
								}
								// The random row could only have been fetched for a chromosome
								// that passed the ControlProbes and ChrSpikeIn checks, so those
								// checks are not repeated here.
								if (Design.isRandomProbeVisible()
										&& microarrayForRandomProbe != null) {
									byte[] dataForRandomProbe = microarrayForRandomProbe.getData();
									microarrayDataForRandomProbe = CGHUtil.deserialize(dataForRandomProbe);
									boolean[] booleanColValForRandom = null;
									if (microarrayDataForRandomProbe != null) {
										booleanColNameIndexMap = (BitSet[]) microarrayDataForRandomProbe;
										booleanColValForRandom = new boolean[booleanColNameIndexMap.length];
										for (int j = 0; j < booleanColNameIndexMap.length; j++) {
											BitSet set = booleanColNameIndexMap[j];
											booleanColValForRandom[j] = set.get(booleanColIndex);
											tempDataList.add(booleanColValForRandom[j]);
										}
									}
								}
							} else {
								// Non-boolean columns: the stored object's runtime type decides
								// how its rows are boxed into tempDataList.
								microarrayId.setColumnName(columnName);							
								
								DnaMicroarray microarray = null;
								try {
									microarray = home
											.findByIdInCurrentSession(microarrayId);
								} catch (CGHException e) {
									e.printStackTrace();
								}
								
								DnaMicroarray microarrayForRandomProbe = null;
								// If chromosome is not of controlProbe
								// then fetch the "random" probe data as well
								if (Design.isRandomProbeVisible()
										&& !chr.equalsIgnoreCase(("ControlProbes"))
										&& !chr.equalsIgnoreCase("ChrSpikeIn")) {
									DnaMicroarrayId microarrayIdForRandomProbe = new DnaMicroarrayId();
									microarrayIdForRandomProbe.setMicroarrayId(id);
									microarrayIdForRandomProbe.setColumnName(columnName+"_"+"random");
									microarrayIdForRandomProbe.setChromosomeName(chr);
									try {
										microarrayForRandomProbe = home.findByIdInCurrentSession(microarrayIdForRandomProbe);
									} catch (CGHException e) {
										e.printStackTrace();
									}	
								}
								
								// Unlike the boolean path, a missing main row yields null here
								// even when a random row exists.
								if (microarray == null) {
									return null;
								}
								
								byte[] data = microarray.getData();
								microarrayData = CGHUtil.deserialize(data);
								Object columnRowObject = microarrayData;
								Object columnRowObjectForRandomProbe = null;
								
								if (Design.isRandomProbeVisible()
										&& !chr.equalsIgnoreCase(("ControlProbes"))
										&& !chr.equalsIgnoreCase("ChrSpikeIn")
										&& microarrayForRandomProbe != null) {
									byte[] dataForrandomProbe = microarrayForRandomProbe.getData();
									microarrayDataForRandomProbe = CGHUtil.deserialize(dataForrandomProbe);
									columnRowObjectForRandomProbe = microarrayDataForRandomProbe;
								}
								
								// valuesRead is the position in the current main array; each type
								// branch walks it from 0 up to the array length.
								int valuesRead = 0;
								// ArrayList data gets the random rows added to it, and is then
								// used as this chromosome's rows in the flat result.
								if (microarrayData instanceof ArrayList) {
									if (Design.isRandomProbeVisible()
											&& !chr.equalsIgnoreCase(("ControlProbes"))
											&& !chr.equalsIgnoreCase("ChrSpikeIn")
											&& microarrayDataForRandomProbe != null) {										
										((ArrayList) microarrayData).addAll((ArrayList) microarrayDataForRandomProbe);
									}
									// The deserialized list itself, now extended with the random
									// rows, becomes this chromosome's contribution; it is not
									// copied.
									tempDataList = (ArrayList) microarrayData;
									
								} else if (columnRowObject instanceof String[]) {
									String[] actualData = (String[]) columnRowObject;
									tempDataList = new ArrayList(
											actualData.length);
									while (valuesRead < actualData.length) {
										tempDataList
												.add(actualData[valuesRead++]);
									}
									
									if (Design.isRandomProbeVisible()
											&& !chr.equalsIgnoreCase(("ControlProbes"))
											&& !chr.equalsIgnoreCase("ChrSpikeIn")
											&& columnRowObjectForRandomProbe instanceof String[]) {										
										String[] dataForRandomProbe = (String[]) columnRowObjectForRandomProbe;
										actualData = dataForRandomProbe;
										valuesRead = 0;
										while (valuesRead < actualData.length) {
											tempDataList.add(actualData[valuesRead++]);
										}
									}
								} else if (columnRowObject instanceof float[]) {									
									
									float[] actualData = (float[]) columnRowObject;									
									float[] randomProbeData = null;
									if (Design.isRandomProbeVisible()
											&& !chr.equalsIgnoreCase(("ControlProbes"))
											&& !chr.equalsIgnoreCase("ChrSpikeIn")
											&& columnRowObjectForRandomProbe instanceof float[]) {
										randomProbeData = (float[])columnRowObjectForRandomProbe;
									}									
									
									// When one chromosome is requested, its LogRatio floats are
									// returned here as a float[] rather than a list, and cached
									// under that chromosome. A read of all chromosomes builds the
									// flat list below instead.
									if ("LogRatio"
											.equals(columnName)
											&& chromosome != null
											&& !"ControlProbes"
													.equals(chromosome)) {
											
										// Main floats come first, then random floats. Example: 4
										// main values and 2 random values give float[6], with the
										// random values at indexes 4 and 5. The cache entry is
										// keyed by id, requested chromosome and column name.
										float[] columnValues;
										if (Design.isRandomProbeVisible()
												&& !chr.equalsIgnoreCase(("ControlProbes"))
												&& !chr.equalsIgnoreCase("ChrSpikeIn")
												&& randomProbeData != null) {
												columnValues = new float[actualData.length+randomProbeData.length];
												System.arraycopy(actualData, 0, columnValues, 0, actualData.length);
												System.arraycopy(randomProbeData, 0, columnValues, actualData.length, randomProbeData.length);
										} else {
											columnValues = actualData;
										}
										
										// Add to cache only LogRatio data. Other
										// data are inputs to
										// different algorithms.
										CacheManager.put(id, chromosome, columnName, columnValues);
										return columnValues;
									} else {
										// Any other float column, or LogRatio read across all
										// chromosomes, is boxed to Float, with random values
										// appended when they are also float[].
										tempDataList = new ArrayList(actualData.length);
										while (valuesRead < actualData.length) {
											tempDataList
													.add(Float.valueOf(actualData[valuesRead++]));
										}
										
										if (Design.isRandomProbeVisible()
												&& !chr.equalsIgnoreCase(("ControlProbes"))
												&& !chr.equalsIgnoreCase("ChrSpikeIn")
												&& randomProbeData != null) {
											int k = 0;
											while(k < randomProbeData.length) {
												tempDataList.add(Float.valueOf(randomProbeData[k++]));										
											}
											valuesRead += k;
										}
									}
								} else if (columnRowObject instanceof int[]) {
									// int, boolean and double arrays follow the float pattern: the
									// main values are boxed, then the random values are boxed only
									// when the random object has the same array type. A random
									// object of any other type is passed over without notice.
									int[] actualData = (int[]) columnRowObject;
									int[] randomProbeData = null;
									tempDataList = new ArrayList(
											actualData.length);
									while (valuesRead < actualData.length) {
										tempDataList
												.add(Integer
														.valueOf(actualData[valuesRead++]));
									}
									
									if (Design.isRandomProbeVisible()
											&& !chr.equalsIgnoreCase(("ControlProbes"))
											&& !chr.equalsIgnoreCase("ChrSpikeIn")
											&& columnRowObjectForRandomProbe instanceof int[]) {										
										randomProbeData = (int[]) columnRowObjectForRandomProbe;
										int k = 0;
										while(k < randomProbeData.length) {
											tempDataList.add(Integer.valueOf(randomProbeData[k++]));										
										}
										valuesRead += k;
									}
								} else if (columnRowObject instanceof boolean[]) {
									boolean[] actualData = (boolean[]) columnRowObject;
									boolean[] randomProbeData = null;
									tempDataList = new ArrayList(
											actualData.length);
									while (valuesRead < actualData.length) {
										tempDataList
												.add(Boolean
														.valueOf(actualData[valuesRead++]));
									}
									
									if (Design.isRandomProbeVisible()
											&& !chr.equalsIgnoreCase(("ControlProbes"))
											&& !chr.equalsIgnoreCase("ChrSpikeIn")
											&& columnRowObjectForRandomProbe instanceof boolean[]) {										
										randomProbeData = (boolean[]) columnRowObjectForRandomProbe;
										int k = 0;
										while(k < randomProbeData.length) {
											tempDataList.add(Boolean.valueOf(randomProbeData[k++]));									
										}
										valuesRead += k;
									}
								} else if (columnRowObject instanceof double[]) {
									double[] actualData = (double[]) columnRowObject;
									double[] randomProbeData = null;
									tempDataList = new ArrayList(
											actualData.length);
									while (valuesRead < actualData.length) {
										tempDataList
												.add(Double.valueOf(actualData[valuesRead++]));
									}
									
									if (Design.isRandomProbeVisible()
											&& !chr.equalsIgnoreCase(("ControlProbes"))
											&& !chr.equalsIgnoreCase("ChrSpikeIn")
											&& columnRowObjectForRandomProbe instanceof double[]) {										
										randomProbeData = (double[]) columnRowObjectForRandomProbe;
										int k = 0;
										while(k < randomProbeData.length) {
											tempDataList.add(Double.valueOf(randomProbeData[k++]));		
										}
										valuesRead += k;
									}
								}
							}
							// A stored type that matches none of the branches above leaves
							// tempDataList as the empty list created for this chromosome, so that
							// chromosome adds no values.
							list.addAll(tempDataList);
						}
						microarrayData = list;
					}
				} else {
					// A packed boolean column is read from its BitSet rows, so the query below
					// runs against BitSetArrayOfBoolCols instead of the requested name.
					if (booleanColIndex != -1) {
						columnName = "BitSetArrayOfBoolCols";
					}
					// All chromosome rows for id and column are fetched at once; the rows whose
					// chromosome is not in chrList are then removed through the iterator.
					String[] prop = { "id.microarrayId", "id.columnName" };
					String[] values = { id, columnName };
					List list = null;
					try {
						list = home.getObjectsForPropertyInCurrentSession(
								DnaMicroarray.class, prop, values);
					} catch (CGHException e) {
						e.printStackTrace();
					}
					Iterator ittrArrays = list.iterator();
					while(ittrArrays.hasNext()) {
						DnaMicroarray microarray = (DnaMicroarray)ittrArrays.next();
						if(!chrList.contains(microarray.getId()
								.getChromosomeName())) {
							ittrArrays.remove();
						}
					}
					
					ittrArrays = list.iterator();
					DnaMicroarray[] microarray = new DnaMicroarray[list.size()];
					int cnt = 0;
					while(ittrArrays.hasNext()) {
						microarray[cnt++] = (DnaMicroarray)ittrArrays.next();
					}
					
					// Arrays.sort needs DnaMicroarray to be Comparable. The order it imposes, not
					// the order of chrList, fixes the row order of the 2D result. Random-probe
					// rows are not merged in this shape.
					Arrays.sort(microarray);
					int counter = 0;
					
					// Each chromosome's BitSet rows are unpacked into one boolean[] row of the
					// result, using the same bit index as the 1D paths.
					if (booleanColIndex != -1) {
						boolean[][] dataIn2D = new boolean[list.size()][];
						for (int i = 0; i < microarray.length; i++) {
							byte[] byteData = microarray[i].getData();
							Object objData = CGHUtil.deserialize(byteData);
							BitSet[] booleanColNameIndexMap = (BitSet[]) objData;
							boolean[] booleanColVal = new boolean[booleanColNameIndexMap.length];
							for (int j = 0; j < booleanColNameIndexMap.length; j++) {
								BitSet set = booleanColNameIndexMap[j];
								booleanColVal[j] = set.get(booleanColIndex);
							}
							dataIn2D[i] = booleanColVal;
						}
						microarrayData = dataIn2D;
						return microarrayData;
					}
					
					// The first decoded row fixes the element type of the outer array, sized to
					// the number of matching rows. A row of any other type is left out without
					// advancing counter, so its slot stays null at the end; if no row matches, the
					// result is null.
					for (int i = 0; i < microarray.length; i++) {
						byte[] byteData = microarray[i].getData();
						Object objData = CGHUtil.deserialize(byteData);
						if (objData instanceof boolean[]) {
							if (microarrayData == null) {
								microarrayData = new boolean[list.size()][];
							}
							((boolean[][]) microarrayData)[counter++] = (boolean[]) objData;
						} else if (objData instanceof String[]) {
							if (microarrayData == null) {
								microarrayData = new String[list.size()][];
							}
							((String[][]) microarrayData)[counter++] = (String[]) objData;
						} else if (objData instanceof int[]) {
							if (microarrayData == null) {
								microarrayData = new int[list.size()][];
							}
							((int[][]) microarrayData)[counter++] = (int[]) objData;
						} else if (objData instanceof float[]) {
							if (microarrayData == null) {
								microarrayData = new float[list.size()][];
							}
							((float[][]) microarrayData)[counter++] = (float[]) objData;
						}
					}
				}
			}
		} else {
			// With no auxParams, the column is read as a whole-array details row.
			microarrayData = getData(id, columnName);			
		}	
		return microarrayData;
	}

	/***************************************************************************************************************************************
	 * @param id
	 * @param columnName
	 * @return the bit index of the column in BitSetArrayOfBoolCols, or -1
	 **************************************************************************************************************************************/
	private int checkForBooleanCol(String id, String columnName) {
		// Looks up the BooleanColNameBitIndexMap details row, a serialized HashMap from column
		// name to bit index. Returns the column's bit index, or -1 when the row, the map or the
		// name is missing. Example: the map {A=3} gives 3 for column A and -1 for any other
		// column.
		DnaMicroarrayDetailsId microarrayId = new DnaMicroarrayDetailsId();
		microarrayId.setMicroarrayId(id);
		microarrayId.setColumn("BooleanColNameBitIndexMap");

		int colIndex = -1;
		DnaMicroarrayDetailsHome home = new DnaMicroarrayDetailsHome();
		DnaMicroarrayDetails details = null;
		try {
			details = home
					.findByIdInCurrentSession(microarrayId);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if (details == null) {
			return colIndex;
		}
		byte[] data = details
				.getData();
		Object microarrayData = CGHUtil.deserialize(data);
		if (microarrayData != null && microarrayData instanceof HashMap) {
			HashMap<String, Integer> booleanColNameIndexMap = (HashMap) microarrayData;
			if (booleanColNameIndexMap.containsKey(columnName)) {
				Integer index = booleanColNameIndexMap.get(columnName);
				colIndex = index.intValue();
			}
		}
		return colIndex;
	}

	/**
	 * Takes the text before the first "=" on each line and keeps line order, so "chr1=0\nchr2=500"
	 * gives [chr1, chr2]. A line without "=" contributes the whole line.
	 */
	private List<String> getChrList(String chrStartRow) {
		String[] split = chrStartRow.split("\n");
		ArrayList<String> chrList = new ArrayList<String>(split.length);
		for (int i = 0; i < split.length; i++) {
			String[] split2 = split[i].split("=");
			chrList.add(split2[0]);
		}
		return chrList;
	}

	/*************************************************************************************************************************
	 * 
	 * @see com.telvizo.cgh.dal.persistence.MicroArrayDAO#setValue(java.lang.String,
	 *      java.lang.String, java.lang.Object, java.lang.Object)
	 *************************************************************************************************************************/
	@Override
	@SuppressWarnings("unchecked")
	public void setValue(String id, String columnName, Object data, Object auxParams) {

		// A MicroArray with no auxParams writes metadata only. It returns before the disk-cache
		// update at the end, so cached column values stay as they were.
		if (data != null && data instanceof MicroArray && auxParams == null) {
			try {
				setMetadata(id, data);
			} catch (CGHException e) {
				e.printStackTrace();
			}
			return;
		}

		// A HashMap auxParams selects the write path through the "chromosome", "IN_TRANSACTION",
		// "IsMicroArrayColumnData" and "datatype" entries.
		if (auxParams != null && (auxParams instanceof HashMap)) {
			HashMap auxParamsMap = (HashMap) auxParams;
			// With a map, the metadata write also honours IN_TRANSACTION and IS_FIRST_TIME; this
			// path too returns before the cache update.
			if (data != null && data instanceof MicroArray) {
				try {
					setMetadata(id, data, auxParamsMap);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				return;
			}

			String chromosome = (String) auxParamsMap.get("chromosome");
			// Any non-null IN_TRANSACTION value means the caller owns the transaction, so it is
			// neither begun nor committed here, letting several writes share one commit.
			String inTx = (String) auxParamsMap.get("IN_TRANSACTION");

			if (inTx == null) {
				try {
					HibernateUtil.beginTransaction();
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
			// A master row for id is created on demand and owned by the current user, so detail
			// rows can be attached to it and delete can later check its owner.
			DnaMicroarrayMasterHome masterHome = new DnaMicroarrayMasterHome();
			DnaMicroarrayMaster master = null;
			try {
				master = masterHome
						.findByIdInCurrentSession(id);
			} catch (CGHException e) {
				e.printStackTrace();
			}
			if (master == null) {
				master = new DnaMicroarrayMaster();
				master.setMicroarrayId(id);
				master.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
				try {
					masterHome.saveInCurrentSession(master);
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}

			// With a chromosome, the data is first converted to a typed array by transformData,
			// then serialized into the single DnaMicroarray row for id, column and chromosome.
			if (chromosome != null) {
				data = transformData(id, columnName, data, auxParamsMap);
				byte[] byteArrayData = CGHUtil.serialize(data);
				DnaMicroarray microarray = new DnaMicroarray();
				DnaMicroarrayId objId = new DnaMicroarrayId();
				objId.setChromosomeName(chromosome);
				objId.setColumnName(columnName);
				objId.setMicroarrayId(id);
				microarray.setId(objId);
				microarray.setData(byteArrayData);
				DnaMicroarrayHome home = new DnaMicroarrayHome();
				try {
					home.saveInCurrentSession(microarray);
				} catch (CGHException e) {
					e.printStackTrace();
				}
			} else {
				// Without a chromosome, flat column data marked IsMicroArrayColumnData is split
				// across chromosomes by setColumnData; anything else becomes one details row.
				Object isMicroArrayColumnData = auxParamsMap
						.get("IsMicroArrayColumnData");				
				if (isMicroArrayColumnData != null
						&& (Boolean) isMicroArrayColumnData) {
					try {
						setColumnData(id, columnName, data, auxParams);
					} catch (CGHException e) {
						e.printStackTrace();
					}
				} else {
					try {
						persistMicroarrayDetails(master, id, columnName, data);
					} catch (CGHException e) {
						e.printStackTrace();
					}
				}
			}
			if (inTx == null) {
				try {
					HibernateUtil.commitTransaction();
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
		} else {

			// No map (null or another type, with non-MicroArray data): this path always begins and
			// commits its own transaction and writes a details row; auxParams only takes part as
			// the cache key.
			try {
				HibernateUtil.beginTransaction();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			DnaMicroarrayMasterHome masterHome = new DnaMicroarrayMasterHome();
			DnaMicroarrayMaster master = null;
			try {
				master = masterHome
						.findByIdInCurrentSession(id);
			} catch (CGHException e) {
				e.printStackTrace();
			}
			if (master == null) {
				master = new DnaMicroarrayMaster();
				master.setMicroarrayId(id);
				master.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
				try {
					masterHome.saveInCurrentSession(master);
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}

			try {
				persistMicroarrayDetails(master, id, columnName, data);
			} catch (CGHException e) {
				e.printStackTrace();
			}			
			try {
				HibernateUtil.commitTransaction();
			} catch (CGHException e) {
				e.printStackTrace();
			}			
		}

		// In the chromosome path, data was reassigned by transformData, so the cache holds the
		// converted array under the same key getValue checks first. Cache failures are logged at
		// debug level only.
		if (data != null) {
			try {
				RDBMSDiskCache.getInstance().setValue(
						MicroArray.class.getSimpleName(), id, columnName, data,
						auxParams);
			} catch (Exception e) {
				objLogger.debug("Unable to set value to RDBMSDiskCache");
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void persistMicroarrayDetails(DnaMicroarrayMaster master, String id,
			String columnName, Object data) throws CGHException {
		// SAMPLEINFO is routed to the stats and params tables. Every other column creates or
		// updates one details row keyed by id and column. Any failure, including a wrong data type
		// for SAMPLEINFO, is wrapped as CGHException 203.
		try {
			if (columnName.equalsIgnoreCase("SAMPLEINFO")) {
				persistSTATnParams(master, id, columnName, data);
				return;
			}
			DnaMicroarrayDetailsId detailsId = new DnaMicroarrayDetailsId();
			detailsId.setColumn(columnName);
			detailsId.setMicroarrayId(id);
			DnaMicroarrayDetailsHome detailsHome = new DnaMicroarrayDetailsHome();
			DnaMicroarrayDetails details = null;
			details = detailsHome
						.findByIdInCurrentSession(detailsId);
			if (details == null) {
				details = new DnaMicroarrayDetails();
			}
			details.setId(detailsId);

			// Sorted maps are stored with keys and values swapped.
			if (data instanceof SortedMap) {
				TreeMap<Integer, String> chrMap = (TreeMap<Integer, String>) data;
				TreeMap<String, Integer> reversedMap = new TreeMap<String, Integer>();
				for (Iterator iterator = chrMap.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Integer, String> entry = (Map.Entry<Integer,String>) iterator.next();
					reversedMap.put(entry.getValue(), entry.getKey());
				}
				data = reversedMap;
			}
			details.setData(CGHUtil.serialize(data));
			details.setDnaMicroarrayMaster(master);
			DnaMicroarrayDetailsHome home = new DnaMicroarrayDetailsHome();
			home
					.saveInCurrentSession(details);
		} catch (Exception ex) {
			throw new CGHException(203, ex);
		}		
	}

	@SuppressWarnings({"unchecked" })
	private void persistSTATnParams(DnaMicroarrayMaster master, String id,
			String columnName, Object data) throws Exception {
		// Each MicroArraySampleInfo goes to DnaStats when isStat is set and to DnaParams
		// otherwise, keyed by id and the entry's own name rather than its map key. An existing row
		// gets its value and type replaced.
		if (data instanceof HashMap) {
			HashMap<String, MicroArraySampleInfo> map = (HashMap) data;
			HashMap<String, MicroArraySampleInfo> statsmap = new HashMap<String, MicroArraySampleInfo>();
			HashMap<String, MicroArraySampleInfo> parammap = new HashMap<String, MicroArraySampleInfo>();
			
			DnaStatsHome homeStats = new DnaStatsHome();
			DnaParamsHome homeParams = new DnaParamsHome();
			
			Iterator<MicroArraySampleInfo> iter = map.values().iterator();
			while (iter.hasNext()) {
				MicroArraySampleInfo msa = iter.next();
				if (msa.isStat) {					
					DnaStatsId stID = new DnaStatsId(id, msa.name);
					DnaStats objStats = homeStats.findById(stID);
					if (objStats == null) {
						objStats = new DnaStats(stID, master,msa.value, msa.type);
					} else {
						objStats.setValue(msa.value);
						objStats.setType(msa.type);
					}
					homeStats.saveInCurrentSession(objStats);
					statsmap.put(msa.name, msa);					
				} else {
					DnaParamsId paID = new DnaParamsId(id, msa.name);
					DnaParams objParam = homeParams.findById(paID);
					if (objParam == null) {
						objParam = new DnaParams(paID, master,
								msa.value, msa.type);
					} else {
						objParam.setValue(msa.value);
						objParam.setType(msa.type);
					}
					homeParams.saveInCurrentSession(objParam);
					parammap.put(msa.name, msa);
				}
			}
			// set to cache
			if (statsmap != null) {
				try {
					RDBMSDiskCache.getInstance().setValue(
							MicroArray.class.getSimpleName(), id,
							"MICROARRAY_STATS", statsmap, null);
				} catch (Exception e) {
					objLogger.debug("Unable to set value to RDBMSDiskCache");
				}
			}
			if (parammap != null) {
				try {
					RDBMSDiskCache.getInstance().setValue(
							MicroArray.class.getSimpleName(), id,
							"MICROARRAY_PARAMS", parammap, null);
				} catch (Exception e) {
					objLogger.debug("Unable to set value to RDBMSDiskCache");
				}
			}
		} else {
			// Anything but a HashMap is rejected; persistMicroarrayDetails wraps this exception as
			// code 203.
			objLogger
					.error("SampleInfo should be of the type HashMap<String, MicroArraySampleInfo>");
			throw new Exception(
					"SampleInfo should be of the type HashMap<String, MicroArraySampleInfo>");
		}

	}

	// Returns Stats and, if there are any Stats, Params
	public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String id) {
		// Params are merged only when stats exist, so an array with params but no stats gives an
		// empty map. Params are added after stats, so a param with the same name as a stat
		// replaces it.
		HashMap<String, MicroArraySampleInfo> map = new HashMap<String, MicroArraySampleInfo>();
		HashMap<String, MicroArraySampleInfo> stats = null;
		try {
			stats = getStats(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if (stats != null && stats.size() > 0) {
			map.putAll(stats);

			HashMap<String, MicroArraySampleInfo> params = null;
			try {
				params = getParams(id);
			} catch (CGHException e) {
				e.printStackTrace();
			}
			if (params != null && params.size() > 0) {
				map.putAll(params);
			}
		}
		return map;
	}

	// Returns Stats and Params including SAF
	@SuppressWarnings("unchecked")
	public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMSnSAF(String id)
			throws CGHException {
		// Merge order is SAF, then stats, then params, so for a shared name the later source wins.
		// Exceptions from the three readers propagate to the caller.
		HashMap<String, MicroArraySampleInfo> map = new HashMap<String, MicroArraySampleInfo>();
		
		HashMap<String, MicroArraySampleInfo> SAF = getSAF(id);
		if (SAF != null && SAF.size() > 0) {
			map.putAll(SAF);
		}
		
		HashMap<String, MicroArraySampleInfo> stats = getStats(id);
		if (stats != null && stats.size() > 0) {
			map.putAll(stats);
		}

		HashMap<String, MicroArraySampleInfo> params = getParams(id);
		if (params != null && params.size() > 0) {
			map.putAll(params);
		}
		return map;
	}

	// getting the Stats values for the array
	public HashMap<String, MicroArraySampleInfo> getStats(String id)
			throws CGHException {

		// A cached map is returned as it is, without the carriage-return cleanup below.
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
		Object value = rdbmsCache.getValue(MicroArray.class.getSimpleName(), id,
				"MICROARRAY_STATS", null);
		if (value != null) {
			return (HashMap<String, MicroArraySampleInfo>) value;
		} else {
			DnaStatsHome homeStats = new DnaStatsHome();
			List list = null;
			try {
				list = homeStats.getObjectsForProperty(DnaStats.class, new String[] {"id.id"}, new String[] {id});
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			// When no rows exist, a new empty map is returned and nothing is cached, so the
			// database is queried again on the next call.
			if (list != null && list.size() > 0) {
				HashMap<String, MicroArraySampleInfo> map = new HashMap<String, MicroArraySampleInfo>();
				for (int i = 0; i < list.size(); i++) {
					DnaStats dnaStats = (DnaStats) list.get(i);
					MicroArraySampleInfo info = new MicroArraySampleInfo();
					// strip a leading or trailing carriage return
					String str = dnaStats.getId().getName();
					if (str.contains("\r")) {
						String[] split = str.split("\r");
						if (str.startsWith("\r")) {
							str = split[1];
						} else if (str.endsWith("\r")) {
							str = split[0];						
						}					
					}
					// The cleaned name is used both as info.name and as the map key, so two stored
					// names that differ only by a carriage return collapse into one entry.
					info.name = str;
					str = dnaStats.getValue();
					if (str.contains("\r")) {
						String[] split = str.split("\r");
						if (str.startsWith("\r")) {
							str = split[1];
						} else if (str.endsWith("\r")) {
							str = split[0];
						}
					}
					info.value = str;
					str = dnaStats.getType();
					if (str.contains("\r")) {
						String[] split = str.split("\r");
						if (str.startsWith("\r")) {
							str = split[1];
						} else if (str.endsWith("\r")) {
							str = split[0];						
						}
					}
					info.type = str;	
					info.isStat = true;
					map.put(info.name, info);
				}
				// set to cache
				if (map != null) {
					try {
						rdbmsCache.setValue(
								MicroArray.class.getSimpleName(), id,
								"MICROARRAY_STATS", map, null);
					} catch (Exception e) {
						objLogger.debug("Unable to set value to RDBMSDiskCache");
					}
				}
				return map;
			}
		}
		return new HashMap<String, MicroArraySampleInfo>();
	}

	// getting the SAF values for the array
	public HashMap<String, MicroArraySampleInfo> getSAF(String id)
			throws CGHException {
		// SAF values are taken from the array loaded in the WorkSpace, not from the database, and
		// they are never cached. An id not present in the WorkSpace gives an empty map.
		MicroArray array = WorkSpace.getInstance().getMicroArrays()
				.getMicroArrayByID(id);
		MicroArrayAttribute[] microArrayAttributes = CGHUtil
				.getMicroArrayAttributes();
		List<String> microArrayAttributesList = new ArrayList<String>();
		for (int i = 0; i < microArrayAttributes.length; i++) {
			microArrayAttributesList.add(microArrayAttributes[i].getName());
		}

		HashMap<String, MicroArraySampleInfo> map = new HashMap<String, MicroArraySampleInfo>();
		if (microArrayAttributesList != null && array != null) {
			for (int i = 0; i < microArrayAttributesList.size(); i++) {
				MicroArraySampleInfo info = new MicroArraySampleInfo();
				String name = microArrayAttributesList.get(i);
				// Every configured attribute except ARRAY_ID (ignoring case) gets an entry of type
				// "SAF", with an empty string where the SAF row has no value.
				if (!name.equalsIgnoreCase("ARRAY_ID")
						&& microArrayAttributesList.contains(name)) {
					info.name = name;
					SAFRowData safRowData = array.getSAFRowData();
					String safValue = safRowData.getOtherValues(name);
					if (safValue == null) {
						info.value = "";
					} else {
						info.value = safValue;
					}
					info.type = "SAF";
					info.isStat = false;
					map.put(info.name, info);
				}
			}
		} else {
			return new HashMap<String, MicroArraySampleInfo>();
		}
		return map;
	}

	// same as getSAF, but missing values are shown as "."
	@SuppressWarnings("unchecked")
	public HashMap<String, MicroArraySampleInfo> getSAFWithDots(String id)
			throws CGHException {
		// Same lookup as getSAF; only the placeholder for a missing value differs.
		MicroArray array = WorkSpace.getInstance().getMicroArrays()
				.getMicroArrayByID(id);
		MicroArrayAttribute[] microArrayAttributes = CGHUtil
				.getMicroArrayAttributes();
		List<String> microArrayAttributesList = new ArrayList<String>();
		for (int i = 0; i < microArrayAttributes.length; i++) {
			microArrayAttributesList.add(microArrayAttributes[i].getName());
		}

		HashMap<String, MicroArraySampleInfo> map = new HashMap<String, MicroArraySampleInfo>();
		if (microArrayAttributesList != null && array != null) {
			for (int i = 0; i < microArrayAttributesList.size(); i++) {
				MicroArraySampleInfo info = new MicroArraySampleInfo();
				String name = microArrayAttributesList.get(i);
				if (!name.equalsIgnoreCase("ARRAY_ID")
						&& microArrayAttributesList.contains(name)) {
					info.name = name;
					SAFRowData safRowData = array.getSAFRowData();
					String safValue = safRowData.getOtherValues(name);
					if (safValue == null) {
						// A dot stands in for a missing SAF value instead of an empty string.
						info.value = ".";
					} else {
						info.value = safValue;
					}
					info.type = "SAF";
					info.isStat = false;
					map.put(info.name, info);
				}
			}
		} else {
			return new HashMap<String, MicroArraySampleInfo>();
		}
		return map;
	}

	// getting the Params values for the array
	public HashMap<String, MicroArraySampleInfo> getParams(String id)
			throws CGHException {
		// Mirrors getStats for the params table, with a cache under MICROARRAY_PARAMS and isStat
		// false.
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
		Object value = rdbmsCache.getValue(MicroArray.class.getSimpleName(), id,
				"MICROARRAY_PARAMS", null);
		if (value != null) {
			return (HashMap<String, MicroArraySampleInfo>) value;
		} else {
			DnaParamsHome homeParams = new DnaParamsHome();
			List list = null;
			try {
				list = homeParams.getObjectsForProperty(DnaParams.class, new String[] {"id.id"}, new String[] {id});
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			if (list != null && list.size() > 0) {
				HashMap<String, MicroArraySampleInfo> map = new HashMap<String, MicroArraySampleInfo>();
				for (int i = 0; i < list.size(); i++) {
					DnaParams dnaParam = (DnaParams) list.get(i);
					MicroArraySampleInfo info = new MicroArraySampleInfo();
					// strip a leading or trailing carriage return
					String str = dnaParam.getId().getName();
					if (str.contains("\r")) {
						String[] split = str.split("\r");
						if (str.startsWith("\r")) {
							str = split[1];
						} else if (str.endsWith("\r")) {
							str = split[0];						
						}
					}
					info.name = str;

					str = dnaParam.getValue();
					// A null parameter value is turned into an empty string before the
					// carriage-return check, so the contains call always has a string to work on.
					if (str == null) {
						str = "";
					}
					if (str.contains("\r")) {
						String[] split = str.split("\r");
						if (str.startsWith("\r")) {
							str = split[1];
						} else if (str.endsWith("\r")) {
							str = split[0];						
						}
					}
					info.value = str;

					str = dnaParam.getType();
					if (str.contains("\r")) {
						String[] split = str.split("\r");
						if (str.startsWith("\r")) {
							str = split[1];
						} else if (str.endsWith("\r")) {
							str = split[0];						
						}
					}
					info.type = str;
					info.isStat = false;
					map.put(info.name, info);
				}
				// set to cache
				if (map != null) {
					try {
						rdbmsCache.setValue(
								MicroArray.class.getSimpleName(), id,
								"MICROARRAY_PARAMS", map, null);
					} catch (Exception e) {
						objLogger.debug("Unable to set value to RDBMSDiskCache");
					}
				}
				return map;
			}
		}
		return new HashMap<String, MicroArraySampleInfo>();
	}

	/**
	 * @param id
	 * @param data
	 */
	private void setMetadata(String id, Object data) throws CGHException {
		// With null auxParams, isFirstTime stays false and inTx stays null. Only name, complete,
		// import status, colour and the attributes are written, and setMetadata commits, or on
		// failure rolls back, itself.
		setMetadata(id, data, null);
	}

	/***************************************************************************************************************************************
	 * @param id
	 * @param data
	 * @param auxParams
	 **************************************************************************************************************************************/
	@SuppressWarnings("unchecked")
	private void setMetadata(String id, Object data, HashMap auxParams)
			throws CGHException {
		// Check the preConditions
		if (id == null || data == null || !(data instanceof MicroArray)) {
			// A missing id or a non-MicroArray value is rejected before any database work, with a
			// CGHException carrying no code.
			throw new CGHException();
		}
		String inTx = null;

		// isFirstTime is false without a map. With a map it is true unless IS_FIRST_TIME holds a
		// Boolean, so a map that lacks the entry counts as a first write.
		boolean isFirstTime = false;
		// Barcode, DesignId, CghVersion and FileFormat are only set the first time.
		if (auxParams != null && (auxParams instanceof HashMap)) {
			HashMap map = auxParams;
			inTx = (String) map.get("IN_TRANSACTION");
			
			Object object = map.get("IS_FIRST_TIME");
			if (object != null && (object instanceof Boolean)) {
				isFirstTime = ((Boolean) object).booleanValue();
			} else {
				isFirstTime = true;
			}
		}
		try {
			MicroArray marray = (MicroArray) data;
			DnaMicroarrayMasterHome dnamicroArrayMasterHome = new DnaMicroarrayMasterHome();
			DnaMicroarrayMaster findById = dnamicroArrayMasterHome
					.findByIdInCurrentSession(id);
			// A new master row takes its owner from the MicroArray itself, whereas setValue uses
			// the current user.
			if (null == findById) {
				findById = new DnaMicroarrayMaster();
				findById.setMicroarrayId(marray.getId());
				findById.setPersonId(marray.getOwner_id());
				dnamicroArrayMasterHome.saveInCurrentSession(findById);
			}
			
			// Each attribute below is upserted the same way: find the row by id and attribute
			// name, create it linked to the master if it is absent, set the value, then save.
			// Name, complete, IS_IMPORT_COPMPLETE and Color are written on every call.
			DnaMicroarrayMetadataId dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
			dnaMarrayMetadataId.setMicroarrayId(marray.getId());

			DnaMicroarrayMetadataHome dnaMicroArrayMetadataHome = new DnaMicroarrayMetadataHome();
			DnaMicroarrayMetadata dnaMicroArrayMetadata = null;
			// MicroArray Name
			dnaMarrayMetadataId.setAttributeName("name");
			dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
					.findByIdInCurrentSession(dnaMarrayMetadataId);
			if (dnaMicroArrayMetadata == null) {
				dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
				dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
				dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
			}
			dnaMicroArrayMetadata.setValue(marray.getName());
			dnaMicroArrayMetadataHome
					.saveInCurrentSession(dnaMicroArrayMetadata);
			// MicroArray complete status
			dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
			dnaMarrayMetadataId.setMicroarrayId(marray.getId());
			dnaMarrayMetadataId.setAttributeName("complete");						
			dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
					.findByIdInCurrentSession(dnaMarrayMetadataId);
			if (dnaMicroArrayMetadata == null) {
				dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
				dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
				dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
			}
			// Boolean flags are stored as the text "true" or "false".
			dnaMicroArrayMetadata.setValue(String.valueOf(marray
					.isComplete()));				
			dnaMicroArrayMetadataHome
					.saveInCurrentSession(dnaMicroArrayMetadata);			
			// Import status
			dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
			dnaMarrayMetadataId.setMicroarrayId(marray.getId());
			dnaMarrayMetadataId.setAttributeName("IS_IMPORT_COPMPLETE");						
			dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
					.findByIdInCurrentSession(dnaMarrayMetadataId);
			if (dnaMicroArrayMetadata == null) {
				dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
				dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
				dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
			}
			dnaMicroArrayMetadata.setValue(String.valueOf(marray
					.isImportComplete()));				
			dnaMicroArrayMetadataHome
					.saveInCurrentSession(dnaMicroArrayMetadata);
			// MicroArray Display Color
			dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
			dnaMarrayMetadataId.setMicroarrayId(marray.getId());
			dnaMarrayMetadataId.setAttributeName("Color");
			dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
					.findByIdInCurrentSession(dnaMarrayMetadataId);
			if (dnaMicroArrayMetadata == null) {
				dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
				dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
				dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
			}
			dnaMicroArrayMetadata.setValue(String.valueOf(marray
					.getDisplayColor()));				
			dnaMicroArrayMetadataHome
					.saveInCurrentSession(dnaMicroArrayMetadata);
			
			// Barcode, design id, CGH version and file format are written only on the first write,
			// so later metadata saves leave them as first stored.
			if (isFirstTime) {
				// Barcode
				dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
				dnaMarrayMetadataId.setMicroarrayId(marray.getId());
				dnaMarrayMetadataId.setAttributeName("barcode");
				dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
						.findByIdInCurrentSession(dnaMarrayMetadataId);
				if (dnaMicroArrayMetadata == null) {
					dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
					dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
					dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
				}
				dnaMicroArrayMetadata.setValue(marray
						.getBarCode());
				dnaMicroArrayMetadataHome
						.saveInCurrentSession(dnaMicroArrayMetadata);
				
				// Barcode again
				dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
				// The same barcode value is stored again under the capitalised attribute name, so
				// a lookup by either name finds it.
				dnaMarrayMetadataId.setMicroarrayId(marray.getId());
				dnaMarrayMetadataId.setAttributeName("Barcode");
				dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
						.findByIdInCurrentSession(dnaMarrayMetadataId);
				if (dnaMicroArrayMetadata == null) {
					dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
					dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
					dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
				}
				dnaMicroArrayMetadata.setValue(marray.getBarCode());				
				dnaMicroArrayMetadataHome.saveInCurrentSession(dnaMicroArrayMetadata);
				
				String attribute = marray
						.getAttribute("Import_Type");				
				// The design identifier is skipped when Import_Type equals HALF ignoring case, and
				// written when the attribute is absent.
				if (attribute == null
						|| !attribute
								.equalsIgnoreCase("HALF")) {

					// Design Identifier					
					dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
					dnaMarrayMetadataId.setMicroarrayId(marray.getId());
					dnaMarrayMetadataId.setAttributeName("designid");
					dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
							.findByIdInCurrentSession(dnaMarrayMetadataId);
					if (dnaMicroArrayMetadata == null) {
						dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
						dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
						dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
					}
					// Every "_expanded" occurrence is removed when the identifier ends with it.
					// Example: "ABC_expanded" is stored as "ABC"; a null identifier is stored as
					// an empty string.
					String designid = (marray.getDesignIdentifier() == null ? ""
							: (marray.getDesignIdentifier().endsWith("_expanded") ? marray
									.getDesignIdentifier().replaceAll(
											"_expanded", "") : marray
									.getDesignIdentifier()));
					dnaMicroArrayMetadata.setValue(designid);
					dnaMicroArrayMetadataHome
							.saveInCurrentSession(dnaMicroArrayMetadata);
				}
				
				//CGH Version
				dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
				dnaMarrayMetadataId.setMicroarrayId(marray.getId());
				dnaMarrayMetadataId.setAttributeName("cghversion");				
				dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
						.findByIdInCurrentSession(dnaMarrayMetadataId);
				if (dnaMicroArrayMetadata == null) {
					dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
					dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
					dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
				}
				String version = marray.getCghVersion();				
				// A null version is stored as the literal "6.7".
				dnaMicroArrayMetadata.setValue(version != null ? version : "6.7");
				dnaMicroArrayMetadataHome
						.saveInCurrentSession(dnaMicroArrayMetadata);
				
				//FileFormat
				dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
				dnaMarrayMetadataId.setMicroarrayId(marray.getId());
				dnaMarrayMetadataId.setAttributeName("FileFormat");								
				dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
						.findByIdInCurrentSession(dnaMarrayMetadataId);
				if (dnaMicroArrayMetadata == null) {
					dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
					dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
					dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
				}
				String format = marray.getFileFormat();				
				// A null file format is stored as "Flat".
				dnaMicroArrayMetadata.setValue(format != null ? format
						: "Flat");				
				dnaMicroArrayMetadataHome
						.saveInCurrentSession(dnaMicroArrayMetadata);
			}

			// The attribute maps are written last. Their keys are prefixed with the map key only
			// when there is more than one contributing array and the key names one of them.
			// Example: key A2 and attribute G give "A2/G".
			String[] contributingArrays = marray.getContributingArrays();
			// store the microarray's attributes; those of contributing
			// arrays are prefixed with the array key
			HashMap<String, Properties> attributesMap = marray
					.getAttributesMap();
			Iterator iterator = attributesMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				boolean isContributingArray = false;
				if (contributingArrays != null
						&& contributingArrays.length > 1) {
					for (int i = 0; i < contributingArrays.length; i++) {
						if (key.equals(contributingArrays[i])) {
							isContributingArray = true;
							break;
						}
					}
				}
				Properties props = (Properties) entry.getValue();
				Enumeration<Object> keys = props.keys();
				while (keys.hasMoreElements()) {
					String attrib = (String) keys.nextElement();
					String val = props.getProperty(attrib);
					if (isContributingArray) {
						attrib = key + "/" + attrib;
					}
					setProp(marray, findById
								, dnaMicroArrayMetadataHome, attrib, val);					
				}
			}
			
			// Commits only when the caller did not pass IN_TRANSACTION.
			if (inTx == null) {
				HibernateUtil.commitTransaction();
			}
		} catch (Exception ex) {
			// On failure, only a transaction this method owns is rolled back; the cause is
			// rethrown as code 1000 either way.
			if (inTx == null) {
				try {
					HibernateUtil.rollbackTransaction();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
			throw new CGHException(1000, ex);
		}
	}

	/***************************************************************************************************************************************
	 * 
	 * @param marray
	 * @param findById
	 * @param dnaMicroArrayMetadataHome
	 * @param attrib
	 * @param val
	 **************************************************************************************************************************************/
	private void setProp(MicroArray marray
			, DnaMicroarrayMaster findById
			, DnaMicroarrayMetadataHome dnaMicroArrayMetadataHome, String attrib,
			String val) throws CGHException {
		// Upserts one metadata attribute. Find and save failures are printed and swallowed here,
		// so one bad attribute does not trigger setMetadata's rollback.
		DnaMicroarrayMetadata dnaMicroArrayMetadata = null;
		DnaMicroarrayMetadataId dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
		dnaMarrayMetadataId.setMicroarrayId(marray.getId());
		dnaMarrayMetadataId.setAttributeName(attrib);
		try {
			dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
					.findByIdInCurrentSession(dnaMarrayMetadataId);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if (dnaMicroArrayMetadata == null) {
			dnaMicroArrayMetadata = new DnaMicroarrayMetadata();
			dnaMicroArrayMetadata.setId(dnaMarrayMetadataId);
			dnaMicroArrayMetadata.setDnaMicroarrayMaster(findById);
		}
		dnaMicroArrayMetadata.setValue(val);				
		try {
			dnaMicroArrayMetadataHome
			.saveInCurrentSession(dnaMicroArrayMetadata);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
	}

	/***************************************************************************************************************************************
	 * 
	 * @param marray
	 * @param attrib
	 **************************************************************************************************************************************/
	public void deleteProp(MicroArray marray, String attrib) throws CGHException {
		// The match is exact and case-sensitive against the sorted read-only list; a protected
		// name returns silently without touching the database.
		if (Arrays.binarySearch(readOnlyAttribList, attrib) >= 0) {
			// This property cannot be deleted.
			return;
		}		
		DnaMicroarrayMetadataHome dnaMicroArrayMetadataHome = new DnaMicroarrayMetadataHome();
		DnaMicroarrayMetadata dnaMicroArrayMetadata = null;
		DnaMicroarrayMetadataId dnaMarrayMetadataId = new DnaMicroarrayMetadataId();
		dnaMarrayMetadataId.setMicroarrayId(marray.getId());
		dnaMarrayMetadataId.setAttributeName(attrib);
		try {
			dnaMicroArrayMetadata = dnaMicroArrayMetadataHome
					.findByIdInCurrentSession(dnaMarrayMetadataId);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// An attribute with no stored row is nothing to delete.
		if (dnaMicroArrayMetadata != null) {
			try {
				dnaMicroArrayMetadataHome
				.deleteInCurrentSession(dnaMicroArrayMetadata);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
	}

	/*************************************************************************************************************************
	 * 
	 * @see com.telvizo.cgh.dal.persistence.MicroArrayDAO#delete(java.lang.String)
	 *************************************************************************************************************************/
	public void delete(String id) {
		// Only the owner may delete. The master row is removed only when its person id equals the
		// current user's; otherwise a warning is logged.
		try {
			DnaMicroarrayMasterHome home = new DnaMicroarrayMasterHome();
			DnaMicroarrayMaster track = home
					.findByIdInCurrentSession(id);
			if (track != null
					&& track.getPersonId().equals(
							CGHDBUtil.getPersonIdForCurrentUser())) {
				home.deleteInCurrentSession(track);
				objLogger
						.warn("deleted microarray entity with id  ==" + id);
			} else {
				objLogger
						.warn("Could not delete microarray entity with id  =="
								+ id
								+ "Because id Does not belongs to current user");
			}
		} catch (Exception e) {
			e.printStackTrace();					
		}
		// The cache entries for id are cleared whether or not the database row was deleted.
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
		rdbmsCache.delete(MicroArray.class.getSimpleName(), id);
		
		// The "SNP#"-prefixed companion array is deleted as well; the prefixed id starts with
		// "SNP#", so the recursion stops after one level.
		if (!id.startsWith("SNP#")) {
			//delete SNPChannel Data also.
			delete("SNP#" + id);
		}
	}
	
	/*************************************************************************************************************************
	 * 
	 * @param id
	 * @param columnName
	 * @return
	 *************************************************************************************************************************/
	private Object getData(String id, String columnName) {
		// Returns the deserialized data of the first details row matching id and column, or null
		// when none matches or the query fails.
		Object microarrayData = null;
		String[] prop = { "id.microarrayId", "id.column" };
		String[] values = { id, columnName };
		DnaMicroarrayDetailsHome home = new DnaMicroarrayDetailsHome();
		List list = new ArrayList();
		try {
			list = home.getObjectsForPropertyInCurrentSession(
					DnaMicroarrayDetails.class, prop, values);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if (list == null) {
			return null;
		}
		Iterator ittrArrays = list.iterator();
		if (ittrArrays.hasNext()) {
			DnaMicroarrayDetails data = (DnaMicroarrayDetails) ittrArrays.next();

			byte[] byteData = data.getData();
			microarrayData = CGHUtil.deserialize(byteData);
		}
		return microarrayData;
	}

	/**
	 * ********************************************************************************************************
	 * 
	 * @param id
	 * @param columnName
	 * @param inputData
	 * @param auxParams
	 * @throws CGHException
	 * ********************************************************************************************************
	 */
	public void setColumnData(String id, String columnName, Object inputData,
			Object auxParams) throws CGHException {

		// Stores a flat column as one DnaMicroarray row per chromosome. Both arguments are
		// required, and auxParams must be a HashMap holding an Integer "datatype".
		if (auxParams == null || inputData == null) {
			throw new CGHException(203,
					new Exception("auxParams/inputData cannot be null."));
		}

		HashMap hashMap = null;
		ArrayList inputList = null;
		try {
			hashMap = (HashMap) auxParams;
		} catch (ClassCastException e) {
			throw new CGHException(203,
					new Exception("auxParams should be of type HashMap."));
		}

		int dataType = -1;
		try {
			// A missing or non-Integer datatype leaves -1 and is rejected below.
			dataType = ((Integer) hashMap.get("datatype")).intValue();
		} catch (RuntimeException e1) {
		}
		if (dataType == -1) {
			throw new CGHException(203,
					new Exception("DataType not provided."));
		}
		// The row boundaries come from ChrStartRow, read through getValue and therefore through
		// the disk cache, and must already be stored.
		HashMap chrStartRow = (HashMap) getValue(id, "ChrStartRow", null);
		if (chrStartRow == null || chrStartRow.size() == 0) {
			throw new CGHException(203,
					new Exception("ChrStartRow data not available."));
		}
		List[] inputSubLists = null;
		// chrList fixes the chromosome order used both for splitting and for saving.
		String[] chrList = getKeysSortedOnValues(chrStartRow);
		if (inputData instanceof ArrayList) {

			try {
				inputList = (ArrayList) inputData;
			} catch (ClassCastException e) {
				throw new CGHException(
						203, new Exception(
								"inputData should be of type ArrayList."));
			}
			// split the flat list into one sub list per chromosome
			inputSubLists = new List[chrList.length];
			// iRow holds the start row of each chromosome plus the list size as a final sentinel.
			// Example: chr1=0, chr2=500 and 800 values give the sub-lists [0,500) and [500,800).
			int[] iRow = new int[chrList.length + 1];
			iRow[chrList.length] = inputList.size();
			ArrayList<Integer> l = new ArrayList<Integer>();
			for (int chr = 0; chr < chrList.length; chr++) {
				if (chrStartRow.get(chrList[chr]) == null) {
					throw new CGHException(
							203,
							new Exception("ChrStartRow not initialised properly."));
				}
				iRow[chr] = Integer
						.valueOf(chrStartRow.get(chrList[chr]).toString());
			}

			// subList views the input without copying; bounds that do not fit the data size become
			// code 203.
			for (int chr = 0; chr < chrList.length; chr++) {
				try {
					inputSubLists[chr] = inputList.subList(iRow[chr],
							iRow[chr + 1]);
				} catch (RuntimeException e) {
					throw new CGHException(
							203,
							new Exception(
									"Length of data did not match ChrStartRow."));
				}
			}
		} else if (inputData instanceof ArrayList[]) {
			// An ArrayList[] is taken as already split, with index i belonging to the i-th
			// chromosome in start-row order.
			ArrayList[] inputLists = null;
			try {
				inputLists = (ArrayList[]) inputData;
			} catch (ClassCastException e) {
				throw new CGHException(
						203, new Exception(
								"inputData should be of type ArrayList[]."));
			}
			inputSubLists = new List[inputLists.length];
			for (int i = 0; i < inputLists.length; i++) {
				inputSubLists[i] = (List) inputLists[i];
			}
		} else {
			throw new CGHException(203,
					new Exception(
							"inputData should be of type ArrayList or ArrayList[]"));
		}
		DnaMicroarrayHome home = new DnaMicroarrayHome();
		DnaMicroarray array = null;
		for (int chr = 0; chr < chrList.length; chr++) {
			DnaMicroarrayId arrayId = new DnaMicroarrayId();
			arrayId.setMicroarrayId(id);
			arrayId.setColumnName(columnName);
			arrayId.setChromosomeName(chrList[chr]);
			array = new DnaMicroarray();
			array.setId(arrayId);
			// Datatype codes: 0 for int, 1 for float, 2 for String and 4 for boolean. Any other
			// code saves nothing for the chromosome.
			switch (dataType) {
			case 0: {
				int[] data = new int[inputSubLists[chr].size()];
				for (int j = 0; j < inputSubLists[chr].size(); j++) {
					data[j] = ((Integer) inputSubLists[chr].get(j))
							.intValue();
				}
				array.setData(CGHUtil.serialize(data));
				try {
					home.saveInCurrentSession(array);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1: {
				float[] data = new float[inputSubLists[chr].size()];
				Object val = null;
				for (int j = 0; j < inputSubLists[chr].size(); j++) {
					val = inputSubLists[chr].get(j);
					if (val instanceof Float) {
						data[j] = ((Float) val).floatValue();
					} else {
						// A value that is not a Float is cast to Double and narrowed to float.
						data[j] = ((Double) val).floatValue();
					}
				}
				array.setData(CGHUtil.serialize(data));
				try {
					home.saveInCurrentSession(array);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				break;
			}
			case 2: {
				String[] data = new String[inputSubLists[chr].size()];
				for (int j = 0; j < inputSubLists[chr].size(); j++) {
					// String rows take each value's toString(), so values of any type are
					// accepted.
					data[j] = inputSubLists[chr].get(j).toString();
				}
				array.setData(CGHUtil.serialize(data));
				try {
					home.saveInCurrentSession(array);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				break;
			}
			case 4: {
				boolean[] data = new boolean[inputSubLists[chr].size()];
				for (int j = 0; j < inputSubLists[chr].size(); j++) {
					data[j] = ((Boolean) inputSubLists[chr].get(j))
							.booleanValue();
				}
				array.setData(CGHUtil.serialize(data));
				try {
					home.saveInCurrentSession(array);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
			array = null;
		}
	}

	/**
	 ********************************************************************************************************************
	 * 
	 * @param map
	 * @return the keys of the map, ordered by their values
	 ********************************************************************************************************************
	 */
	private String[] getKeysSortedOnValues(HashMap map) {
		// Returns the keys ordered by ascending value, finding each value's key through indexOf on
		// the parallel value list. Example: {chr2=500, chr1=0} gives [chr1, chr2]. Duplicate
		// values collapse in the TreeSet and both resolve to the first key, leaving trailing null
		// entries. The values must be mutually comparable.
		List mapKeys = new ArrayList(map.keySet());
		List mapValues = new ArrayList(map.values());
		String[] chrList = new String[mapKeys.size()];
		TreeSet sortedSet = new TreeSet(mapValues);
		Object[] sortedArray = sortedSet.toArray();
		int size = sortedArray.length;
		for (int i = 0; i < size; i++) {
			chrList[i] = (String) mapKeys.get(mapValues.indexOf(sortedArray[i]));
		}
		return chrList;
	}

	/***************************************************************************************************************************************
	 * Converts list data to the array type given by "datatype"; float values are
	 * converted between log types when source and target types are known.
	 * 
	 * @param id
	 * @param columnName
	 * @param data
	 * @param auxParams
	 ***************************************************************************************************************************************/
	@SuppressWarnings("unchecked")
	private Object transformData(String id, String columnName, Object data, HashMap auxParams) {

		// Without a "datatype" entry the data is returned unchanged.
		Util.DATATYPE targetDataType = null;

		int dataType = -1;
		Object type = auxParams.get("datatype");
		if (type != null) {
			dataType = (Integer) type;
			// SourceDataType is the log type of the incoming values. The target type is looked up
			// per column in FEColumnsLogInfo, and conversion happens only when both are known.
			Util.DATATYPE sourceDataType = (Util.DATATYPE) auxParams
					.get("SourceDataType");
			HashMap logInfo = (HashMap) auxParams.get("FEColumnsLogInfo");
			if (logInfo != null) {
				targetDataType = (Util.DATATYPE) logInfo.get(columnName);
			}
			if (data instanceof ArrayList) {

				switch (dataType) {

				case 0:
					data = CGHUtil.arrayListToIntArray((ArrayList) data);
					break;
				case 1:
					// Each Float is converted through logifyValue when both log types are known,
					// and copied as it is otherwise.
					ArrayList list = (ArrayList) data;
					data = null;
					float[] logData = new float[list.size()];
					int n = list.size();
					for (int i = 0; i < n; i++) {
						if (sourceDataType != null && targetDataType != null)
							logData[i] = CGHUtil.logifyValue(
									(Float) list.get(i), sourceDataType,
									targetDataType);
						else
							logData[i] = (Float) list.get(i);
					}
					data = logData;
					break;
				case 4:
					data = CGHUtil.arrayListToBooleanArray((ArrayList) data);
					break;
				case 2:
					data = CGHUtil.arrayListToStringArray((ArrayList) data);
					break;
				default:
					break;
				}
			} else if (dataType == 1) {
				// A non-list value with datatype 1 must be a float[]; it is converted in place, so
				// the caller's array is changed too.
				float[] tempData = (float[])data;		
				int n = tempData.length;
				for (int i = 0; i < n; i++) {
					if (sourceDataType != null && targetDataType != null)
						tempData[i] = CGHUtil.logifyValue(tempData[i], sourceDataType, targetDataType);
				}
				data = tempData;
			}
		}
		return data;
	}
}
