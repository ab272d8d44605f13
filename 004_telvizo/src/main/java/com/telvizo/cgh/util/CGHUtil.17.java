package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.snp.misc.ReferenceConcordanceUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	public static WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Set's the UDF Import Parameters in ParameterSet values.<br>
	 * Returns error message, if any. Else null.
	 */
	public static String setUDFImport(HashMap<String, Object> inputParams, ParameterSet[] prms) {
		// If input is null or empty, nothing to do.
		if (inputParams == null || inputParams.size() <= 0)
			return null;

		Object obj = inputParams.get("File");
		if (obj != null) {
			String filePath = obj.toString();
			if (!(new File(filePath).exists()))
				return "UDF Array File not found: " + filePath;
			prms[1].addParam(501,
					"WF_FILES_UDF_IMPORT",
					"WF_FILES_UDF_IMPORT", "String", filePath);
		}
		// Check for species exists.
		obj = inputParams.get("Species");
		if (obj != null) {
			String species = obj.toString();
			boolean found = false;
			String[] allSpecies = (new GenomeBuildReader()).getAllSpecies();
			for (int i = 0; i < allSpecies.length; i++) {
				if (allSpecies[i].equalsIgnoreCase(species)) {
					found = true;
					break;
				}
			}
			if (!found)
				return "Application does not have species: " + species;

			prms[1].addParam(501,
					"WF_UDF_SPECIS", "WF_UDF_SPECIS",
					"String", species);

		} else
			return "species not set correctly";

		obj = inputParams.get("GenomeBuild");
		if (obj != null) {
			String genomeBuild = obj.toString();
			prms[1].addParam(501,
					"WF_UDF_GENOME_BUILD",
					"WF_UDF_GENOME_BUILD", "String", genomeBuild);

		} else
			return "GenomeBuild not set correctly";

		obj = inputParams.get("UDFDataType");
		if (obj != null) {
			String dataType = obj.toString();
			prms[1].addParam(501,
					"WF_UDF_EXPERIMENT_DATATYPES",
					"WF_UDF_EXPERIMENT_DATATYPES", "String",
					dataType);

		} else
			return "UDF DataType not set correctly";

		obj = inputParams.get("UDFDesignType");
		if (obj != null) {
			String designType = obj.toString();
			prms[1].addParam(501,
					"WF_UDF_EXPERIMENT_DESIGNTYPES",
					"WF_UDF_EXPERIMENT_DESIGNTYPES", "String",
					designType);
		}

		obj = inputParams.get("ColumnMapping");
		if (obj != null) {
			HashMap mappings = (HashMap) obj;
			UDFColumnMap colMap = new UDFColumnMap();
			// The column map name is made unique with the current time, and that name is what the
			// workflow parameter refers to.
			colMap.setId(getUniqueId(new UDFColumnMap()));
			String name = "CUSTOM" + System.currentTimeMillis();
			colMap.setName(name);
			try {
				UDFMappings udfMappings = UDFMappings.getInstance();
				HashMap udfMap = udfMappings.getAllMappingsAvailable();
				updateUDFColMap(udfMappings, colMap, mappings);
				udfMap.put(colMap.getId(), colMap.getName());
				udfMappings.saveUDFColMap(colMap);
				// The mapping update is called twice in a row.
				udfMappings.updateUDFMapping();
				udfMappings.updateUDFMapping();
			} catch (CGHException e) {
				objLogger.error("Err saving UDFColMap to disk: name: "
						+ colMap.getName());
				return "UDF Column Mappping not set correctly";
			}
			prms[1].addParam(501,
					"WF_UDF_COL_MAP", "WF_UDF_COL_MAP",
					"String", name);

			String fName = "persistUDFColumnMapObject";
			// delete the older object if it exists
			File fl = new File(fName);
			if (fl.exists()) {
				fl.delete();
			}
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = new FileOutputStream(fName);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(colMap);
				oos.close();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}
			prms[1].addParam(501,
					"WF_UDF_MAPPING_OBJECT",
					"WF_UDF_MAPPING_OBJECT", "String", fName);

		} else
			return "UDF Column Mappping not set correctly";

		prms[0].addParam(5,
				"IMPORT_UDF_FILES_FLAG", "Import UDF Files",
				"boolean", "true");
		return null;
	}

	public static void updateUDFColMap(UDFMappings udfMapping,
			UDFColumnMap colMap, HashMap<String, Object> udfColMap) throws CGHException {
		String udfs[] = getMandatoryColumnsForUDF();
		for (int i = 0; i < udfs.length; i++) {
			String udf = udfs[i];
			colMap.setColIndexFor(udf, getColIndexFor(udf, udfColMap));
		}
		udfMapping.saveUDFColMap(colMap);
	}

	/**
	 * LogRatio accepts a comma-separated list of column indexes, for example "3, 4" becomes [3,
	 * 4]; every other field takes a single integer. A non-numeric entry throws
	 * NumberFormatException.
	 */
	public static Object getColIndexFor(String udf, HashMap<String, Object> inputMapping) {
		Object index = inputMapping.get(udf);
		if (index != null) {
			String colIndex = index.toString();
			if (udf.equalsIgnoreCase("LogRatio")) {
				ArrayList al = new ArrayList();
				java.util.StringTokenizer stk = new StringTokenizer(colIndex,
						",");
				while (stk.hasMoreTokens()) {
					String val = stk.nextToken();
					al.add(new Integer(val.trim()));
				}
				return (Integer[]) al.toArray(new Integer[0]);
			} else
				return new Integer(colIndex.trim());
		}
		return null;
	}
	/**
	 * Writes only when the persistence type is RDBMS. A wrapper's SNP array is stored under the
	 * key "SNP#" plus the array id, and failures are printed rather than rethrown.
	 */
	public static void addMicroarrayEntryInDatabase(MicroArray microarray) {
		PersistenceManager pm = PersistenceManager.getReference();
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			HashMap kvPairs = new HashMap();
			kvPairs.put("IN_TRANSACTION", "IN_TRANSACTION");
			try {
				pm.setValue("MicroArray", microarray.getId(), null,
						microarray, kvPairs);
				// If it is a wrapper, also persist its SNP array
				if (microarray instanceof MicroArrayWrapper) {
					SNPMicroArray snpMicroarray = (SNPMicroArray) ((MicroArrayWrapper) microarray)
							.getSnpArray();
					if (snpMicroarray != null) {
						pm.setValue("MicroArray", "SNP#"
								+ microarray.getId(), "", snpMicroarray,
								kvPairs);
					}
				}
			} catch (CGHException exp) {
				exp.printStackTrace();
			}
		}
	}
	
	public static String[] getGenomeBuildAndSelectedChrNameFromWS() {
		try {
			String[] resChr = new String[2];
			String buildName = ws.getBuidName();
			// Without a build in the workspace the first known build is used; with no builds at
			// all the result is null.
			if (buildName == null) {
				String[] resBuild = GenomeBuild.getAllGenomeBuilds();
				if (resBuild != null && resBuild.length > 0) {
					buildName = resBuild[0];
				} else {
					return null;
				}
			}
			int index = ws.getSelectedChrIndex();
			
			String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
			// Clamps the stored chromosome index into 1..length, where the index is 1-based, and
			// writes the corrected value back to the workspace. For example, an index of 30 with
			// 24 chromosomes becomes 24, and an index of 0 becomes 1.
			if (allChromosomes.length < index) {
				index = allChromosomes.length;
				ws.setSelectedChrIndex(index);
			} else if (index <= 0) {
				index = 1;
				ws.setSelectedChrIndex(index);
			}
			String chr = allChromosomes[index - 1];
			resChr[0] = buildName;
			resChr[1] = chr;
			return resChr;
		} catch (CGHException exp) {
			objLogger.error(new CGHException(
					1000, exp).toString());
		} catch (IncompleteImportException iie) {
			objLogger.error(new CGHException(
					1000, iie).toString());
		}
		return null;
	}

	public static boolean isServer6Dot5() {
		String version = null;
		try {
			version = AppUpgrade.getCurrentServerVersion();
			System.out.println("Server Version: " + version);
			// Any version string starting with "6.5" counts, for example "6.5.1".
			if (version == null || !version.startsWith("6.5"))
				return false;
			return true;
		} catch (java.lang.NullPointerException npe) {
			npe.printStackTrace();
			return false;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return false;
		}
	}
	public static boolean isWkflwInProcessForExperiment(Experiment experiment) {
		// If it is a wkflw upload of file, only then check the wkFlow status.
		if (experiment != null && experiment.isWorkflow()) {
			TalkApplication2WorkflowMgr talk = WorkSpace
					.getInstance().getProcessCommunicator();
			Integer wkfStatus = new Integer(-1);
			String wkflowID = experiment.getWorkflowId();
			wkfStatus = (talk == null) ? TalkApplication2WorkflowMgr
					.getWorkflowSerializedStatus(wkflowID) : talk
					.getWorkflowState(wkflowID);
			if (wkfStatus != null) {
				int flowState = wkfStatus.intValue();
				// -1 -> no directory, 2-> failed, 4-> Success, 5 ->
				// terminate,6-> Hibernate
				if (flowState == -1
						|| flowState == 2
						|| flowState == 4
						|| flowState == 5
						|| flowState == 6) {
					return false;
				} else if (flowState == 3)
					return false;
				else
					return true;
			}
		}
		return false;
	}
	public static void clearNormalizationIfAsked(IMicroArray array) {
		if (SNPConfig.getProperty("CLEAR_ALL_NORMALIZATIONS", false)) {
			array.clear_normalization_cache();
			((MicroArrayBase) array).clearCache();
		}
	}

	public static void writeAnalysisSettings(org.w3c.dom.Document doc, org.w3c.dom.Element root,
			LinkedHashMap<String, String> analysisSettings) {
		try {
			org.w3c.dom.Element annoElement, titleElement, sampleElement;
			annoElement = doc.createElement("analysisSettings");
			titleElement = doc.createElement("title");
			// Creating a Text Node
			titleElement.appendChild(doc.createTextNode("Analysis Settings"));
			annoElement.appendChild(titleElement);

			org.w3c.dom.Element data = doc.createElement("data");
			if (analysisSettings != null) {
				Set keys = analysisSettings.keySet();
				Iterator keyIt = keys.iterator();
				while (keyIt.hasNext()) {
					String key = (String) keyIt.next();
					String value = (String) analysisSettings.get(key);
					org.w3c.dom.Element pair = doc.createElement("pair");
					sampleElement = doc.createElement("name");
					sampleElement
							.appendChild(doc.createTextNode(key));
					org.w3c.dom.Element valueElement = doc.createElement("value");
					// Null values are written as "-" so that each pair always has value text.
					if(value == null){
						value = "-";
					}
					valueElement.appendChild(doc.createTextNode(value));
					pair.appendChild(sampleElement);
					pair.appendChild(valueElement);
					data.appendChild(pair);
				}						
			}
			annoElement.appendChild(data);
			root.appendChild(annoElement);
		} catch (Exception e) {
			objLogger.error("Error while writting free text: ");
			e.printStackTrace();
		}
	}

	/**
	 * Maps a display metric name, matched case-insensitively, to its value; names that are not
	 * recognised return NaN. Most branches dereference snpMetrics without a null check, and only
	 * "Reference Correct" tolerates a null value.
	 */
	public static float getMetricsValue(SNPQCmetrics snpMetrics,
			IMicroArray array, String metricName) {
		if (metricName.equalsIgnoreCase("SNP Call Rate")) {			
			return snpMetrics.getCallRate();
		} else if (metricName.equalsIgnoreCase("Separability")) {
			 return snpMetrics.getsep();
		} else if (metricName.equalsIgnoreCase("Goodness of Fit (Diploid Region)")) {
			return snpMetrics.getfitError();
		} else if (metricName.equalsIgnoreCase("Goodness of Fit (Aberrant Region)")){
			return snpMetrics.getFitErrorAbrReg();
		}else if(metricName.equalsIgnoreCase("Call Ambiguity")){
			return snpMetrics.getfit();
		}
		else if (metricName.equalsIgnoreCase("Net LR Slope")) {
			return snpMetrics.getNetLRSlope();
		} else if (metricName.equalsIgnoreCase("Call Accuracy")) {
			return snpMetrics.getCallAccuracy();
		} else if (metricName.equalsIgnoreCase("Clonal Fraction")) {
			return snpMetrics.getCloneFraction();
		}
		else if (metricName.equalsIgnoreCase("Heterozygosity")) {
			return snpMetrics.getProbeHetrozygosity();
		}
		else if (metricName.equalsIgnoreCase("cnLOH Fraction")) {
			return snpMetrics.getLohPercentage();
		}
		else if (metricName.equalsIgnoreCase("Reference Correct")) {
			float result = Float.NaN;

			if (snpMetrics != null) {
				result = snpMetrics.getReferenceConcordance();
			}

			// Without a stored value, recalculate it from the array if there is one
			if ((Float.isNaN(result) || result == 0) && array != null) {
				result = (float)getReferenceConcordanceForArray(array);
			}

			return result;
		}
		else if((metricName.equalsIgnoreCase("DerivativeLR_Spread")||metricName.equalsIgnoreCase("RestrictionControl")) && array != null){
			MicroArraySampleInfo microArraySampleInfo = null;
		   HashMap microArraySampleInfoMap = null;
			try {
				HashMap msiMapQuery = new HashMap();
				   msiMapQuery.put("FileFormat", ((MicroArray)array).getFileFormat());
				   msiMapQuery.put("cghversion", ((MicroArray)array).getCghVersion());
				   microArraySampleInfoMap = (HashMap) PersistenceManager.getReference().getValue("MicroArray", array.getId(), "SAMPLEINFO", msiMapQuery);
    		} catch(Exception exp) {
    			exp.printStackTrace();
    		}
    			if (microArraySampleInfoMap == null) {
    				microArraySampleInfoMap = new HashMap();
    			}
    			if(metricName.equalsIgnoreCase("DerivativeLR_Spread"))
    			microArraySampleInfo = (MicroArraySampleInfo) microArraySampleInfoMap.get("DerivativeOfLogRatioSD");
    			else if(metricName.equalsIgnoreCase("RestrictionControl")){
    				microArraySampleInfo = (MicroArraySampleInfo) microArraySampleInfoMap.get("RestrictionControl");
    				// A stored value of "-1" for RestrictionControl means no value, reported as
    				// NaN.
    				if(microArraySampleInfo!=null && microArraySampleInfo.value != null && microArraySampleInfo.value.equals("-1")){
    					return Float.NaN;
    				}
    			}
    			// An unparsable stored value yields NaN instead of an exception.
    			if (microArraySampleInfo != null && (microArraySampleInfo.value!=null)) {
    				try{
    			return Float.parseFloat(microArraySampleInfo.value.trim());
    				}
    				catch (Exception e) {		
    					return Float.NaN;
    				}
    			}
    
		}
		return Float.NaN;
	}
	public static double getReferenceConcordanceForArray(IMicroArray array) {
		double referenceScore = Double.NaN;
		GenotypeReference reference = array.getGenotypeReference();
		if(reference!=null && array instanceof IMicroArrayWrapper) {			
			try {			
				referenceScore = ReferenceConcordanceUtil.calculateReferenceConcordance((IMicroArrayWrapper)array,reference);
			} catch(Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
		}
		return referenceScore;
	}
	
	/**
	 * Reads "<NAME>_THRESHOLD" from SNPConfig, with spaces turned into underscores and the name
	 * upper-cased, as a "min,max" pair. For example, "Call Rate" reads CALL_RATE_THRESHOLD, and
	 * "0.9," yields [0.9, null]. When the property is absent the list is empty, which makes
	 * getPreferredRange fail on get(0).
	 */
	public static ArrayList<Double> getMetricThreshold(String metricName) {			
		ArrayList result = new ArrayList();
		String key = metricName.replace(' ', '_');	
		String thresholdProperty = SNPConfig.getProperty(key.toUpperCase()+"_THRESHOLD");
		if(thresholdProperty!=null) {
			String[] thresholdValues = thresholdProperty.split(",");
			if(!thresholdValues[0].trim().equals("")) {
				result.add(Double.valueOf(thresholdValues[0]));
			} else {
				result.add(null);
			}
			if(thresholdValues.length > 1 && !thresholdValues[1].trim().equals("")) {
				result.add(Double.valueOf(thresholdValues[1]));
			} else {
				result.add(null);
			}
		}
		return result;
	}
	
	/**
	 * Builds text such as ">=0.9 and <=1.1", or "NA" when both bounds are null; the threshold list
	 * must hold two elements.
	 */
	public static String getPreferredRange(ArrayList<Double> threshold, boolean exclusive) {		
		String prefRange = "";
		Double min = threshold.get(0);
		if(min!=null) {
			if(exclusive) {
				prefRange += ">" + min;
			} else {
				prefRange += ">=" + min;
			}		
		}
		Double max = threshold.get(1);
		if(max!=null) {
			if(prefRange.length()>0) {
				prefRange += " and ";
			}
			if(exclusive) {
				prefRange += "<" + max;
			} else {
				prefRange += "<=" + max;
			}		
		}
		if(prefRange.trim().length() == 0) {
			prefRange = "NA";
		}
		return prefRange;
	}
	
	/**
	 * Null bounds are open; a null or NaN value is never in range, and exclusive rejects values
	 * equal to either bound.
	 */
	public static boolean isValueInRange(Double value, Double min, Double max, boolean exclusive) {
		if(value != null && !Double.isNaN(value)) {
			if(min!=null) {
				if(value >= min) {
					if(exclusive && value.doubleValue() == min.doubleValue()) {
						return false;
					}
				} else {
					return false;
				}			
			}
			if(max!=null) {
				if(value <= max) {
					if(exclusive && value.doubleValue() == max.doubleValue()) {
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * With the default of 3 fraction digits the pattern is "###.###"; a value of 0 gives "###",
	 * which formats integers only.
	 */
	public static DecimalFormat getDecimalFormatter(){
		String strFormat="###";
		int minFractionDigitsInTable = getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3);
		for(int iCounter=0;iCounter<minFractionDigitsInTable;iCounter++){
			if(iCounter==0)
				strFormat+=".#";
			else
				strFormat+="#";
		}
		DecimalFormat df = new DecimalFormat(strFormat);
		return df;
	}
	public static ArrayList intArrayToArrayList(int[] arrayToTransfer) {
		ArrayList arrayList = new ArrayList();
		int[] tempArr = null;
		tempArr = (int[]) arrayToTransfer;
		for (int loopCount = 0; loopCount < tempArr.length; loopCount++) {
			arrayList.add(Integer.valueOf((int) tempArr[loopCount]));
		}
		return arrayList;
	}
	
	/**
	 * Moves index through a list of ints relative to proposedValue and returns the adjusted
	 * position; an empty or null list, or index -1, returns index unchanged, and any exception is
	 * logged and the index reached so far is returned.
	 */
	public static int getCorrectedIndexInList(ArrayList<Integer> list, int index,
			int proposedValue, boolean isForDecreasing) {
		try {
			if (list == null || list.size() == 0) {
				return index;
			}
			int listLength = list.size();
			int val = -1;
			if (index == -1) {
				return index;
			}
			if (isForDecreasing) {
				val = ((Integer) list.get(index)).intValue();
				// When decreasing, steps back while the preceding entries are still at least
				// proposedValue, stopping at 0.
				if (index != 0 && val >= proposedValue) {
					int prevVal = ((Integer) list.get(index - 1)).intValue();
					while (index != 0 && prevVal >= proposedValue) {
						index--;
						prevVal = ((Integer) list.get(index)).intValue();
					}
				}
			} else {
				val = ((Integer) list.get(index)).intValue();
				if (index == 0 || val > proposedValue) {
					if (val > proposedValue && index != 0) {
						int prevVal = ((Integer) list.get(index - 1))
								.intValue();
						while (index != listLength && prevVal > proposedValue) {
							index--;
							prevVal = ((Integer) list.get(index)).intValue();
						}
					}
				} else if (val == proposedValue) {
					// An exact match on the increasing path moves one past the matching element.
					index++;
				} else {
					// here, val < proposedValue
					int nextVal = 0;
					if (index >= (listLength - 1)) {
						nextVal = ((Integer) list.get(index)).intValue();
					} else {
						nextVal = ((Integer) list.get(index + 1)).intValue();
					}
					// Walks forward while the next entry does not exceed proposedValue; reaching
					// the last element sets index to listLength, one past the end.
					while ((index != listLength) && (nextVal <= proposedValue)) {
						index++;
						if (index < (listLength - 1)) {
							nextVal = ((Integer) list.get(index)).intValue();
						} else {
							index = listLength;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(
					1000, e));
		}
		return index;
	}
	 /**
	  * The obj argument must be an Integer when isInteger is true and a Double otherwise, or the
	  * cast fails. DecimalFormat applies only the last grouping size, so "#,##,###" groups by
	  * threes, as in 1,234,567.
	  */
	 public static String formatNumbers(Object obj, boolean isInteger){
		 if(obj==null) return "";
		 DecimalFormat intf = null;
		 DecimalFormat dblf = null;
		 if(isInteger){
			 intf = new DecimalFormat("#,##,###");
			 return intf.format((Integer)obj);
		 }else{
			 dblf = new DecimalFormat("#,##,###.####");
			 return dblf.format((Double)obj);
		 }
	 }

	/**
	 * The ratio is taken against the genome length without chrX and chrY; a non-positive length, a
	 * null build, or an error gives 0.
	 */
	public static float calculateFractionCnLOHinGenome(float cnLohLength, String buildName) {
		float result = 0F;
		try {
			if(cnLohLength > 0 && buildName != null) {
				ArrayList<String> chrToIgnore = new ArrayList<String>();
				chrToIgnore.add("chrX");
				chrToIgnore.add("chrY");
				result = (float)(cnLohLength / GenomeBuildUtil.getTotalLengthOfGenome(buildName, chrToIgnore));
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
		}
		return result;
	}

	public static class ArrayListSort implements Comparator<String> {
		public int compare(final String arg1, final String arg2) {
			return (arg1.toLowerCase()).compareTo(arg2.toLowerCase());
		}
	}
	

	 /**
	  * The class checks if there is any change in serialVersionUID for any class of this jar file,
	  * during loading of objects from InputStream. If it finds a class with changed serialVersionUID,
	  * it replaces the serialVersionUID of the serialized class to the serialVersionUID of the local
	  * class to maintain the compatibility between the two versions of a class.
	  *
	  */	
	 static class CustomInputStream extends ObjectInputStream {

			public CustomInputStream(InputStream in) throws IOException {
				super(in);
			}

			@Override
			protected ObjectStreamClass readClassDescriptor()
					throws IOException, ClassNotFoundException {
				ObjectStreamClass result = super.readClassDescriptor();
				
				String className = result.getName();
				
				// Descriptors whose class name lacks "agilent" are passed through untouched, so
				// only those classes get their stream UID rewritten.
				if(!className.contains("agilent")) {
					//we only care about agilent classes, so return if it doesn't have it
					return result;
				}
				
				// Class.forName throws ClassNotFoundException rather than returning null, so an
				// unknown class propagates out of readClassDescriptor.
				Class localClass = Class.forName(result.getName());
				
				// no need to check if the class is not found in the local jar files.
				if(null == localClass) {
					return result;
				}
				
				//get local class descriptor
				ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
				if(localClassDescriptor != null) 
				{
					// only if class implements serializable
					final long localSUID = localClassDescriptor.getSerialVersionUID();
					final long streamSUID = result.getSerialVersionUID();
					if (streamSUID != localSUID) 
					{
						objLogger.info("Serialized version UID for class" 
								 +  result.getName()
								 + "not matching: Stream SUID == "
								 + streamSUID
								+"and local class id = "
								+localSUID);
						objLogger.info("Replacing Stream class SUID with local class SUID");
						
						Field f;
						try {
							// Overwrites the private "suid" field of the stream descriptor so the
							// later UID check against the local class passes; if the field cannot
							// be reached, the error is only printed and the mismatch surfaces when
							// the object is resolved.
							f = ObjectStreamClass.class.getDeclaredField("suid");
							f.setAccessible(true);
							f.set(result,localSUID);
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}					

				}
				return result;
			}
			

		 }
	
}
