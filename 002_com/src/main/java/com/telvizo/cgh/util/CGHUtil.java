package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.dna.result.AbstractResults;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import org.apache.log4j.Logger;

public class CGHUtil 
{
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

    private static Properties CGHProperties = new Properties();
    
    private static HashMap arrayAttributeLOVs = new HashMap<>();
    
    private static boolean bCommandInProgress  = false;
    
    /** Key of the DLR spread property */    
    public static final String CGH_DLR_PROPERTY = "DLRSPREAD_PROPERTY";
    
    /** Key of the utility directory in the properties file */    
    public static final String UTILITY_DIRECTORY = "UtilityDirectory";
    
    /** Constant for the country */
    public static final String CGH_LOCALE_COUNTRY = "country";
    
    /** Constant for the language */
    public static final String CGH_LOCALE_LANGUAGE = "language";
    
    /** Constant for the resource bundle base name */
    public static final String CGH_BUNDLE_BASENAME = "bundleBaseName";
    
    public static final String CYTO_BUNDLE_BASENAME = "cytoBundleBaseName";
    
    /** Constant for the resource bundle base name of the software update */
    public static final String SOFTWARE_UPDATE_BUNDLE_BASENAME = "softwareUpdateBaseName";
    
    /** Constant for cache size */
    public static final String CGH_CACHE_SIZE = "cacheSize";
    
    /** Properties file name */
    private static String configPropertiesFileName = "config/CGHAnalytics.properties";
    
    /** Array attributes properties file name */
    private static String attributesPropertiesFileName = "";
    
    /** Array attributes xml file name */
    private static String ARRAY_XML_FILE_NAME               = "arrayattributes.xml";
    
    /** Progress message */
    private static String progressMessage = "";
    
    /** Constant for the license string in CGHAnalytics.properties */
    public static final String LIC_STRING = "LICENSE_STRING";
    
    /** Constant for the help's license file name */
    public static final String LICENSE_FILE_NAME = "help.LicenseFileName";
    
    /** Key for deciding the default encoding */
    public static final String DEFAULT_ENCODING = "defaultEncoding";
    
    /** Key for deciding the cache size in the formatted reader */
    public static final String CACHE_SIZE_FOR_SPARSE_MAP = "cacheSizeForSparseMap";
    
    /** Key for deciding the maximum amount of memory available to the sparse map */
    public static final String MEMORY_SIZE_FOR_SPARSE_MAP = "memorySizeForSparseMap";
    
    private static final String RECORD_SUB_RESULT = "RECORD_SUB_RESULT";
    
    /**
     * Key of the centralization bin size
     * */
    public static final String CENTRALIZATION_BIN_SIZE = "CentralisationBinSize";
    
    /** Control the Scatterplot display on Genome View  */
     public static final String SCATTERPLOT_ON_GENOME_VIEW ="scatterplotOnGenomeViewFlag";
     
     public static final String FILTER_PARTIAL = "filterPartial";
     
     public static final String ONLY_INTERNAL_INTERVALS = "OnlyInternalIntervals";
     
    public static WorkSpace ws = WorkSpace.getInstance();
    
    public static boolean IS_SEARCH_OPEN = false;
    
    public static final String PERSISTENCE_LAYER_PARAMETER = "PERSISTENCE_LAYER";
    public static final String SERIALIZED                  = "SERIALIZED";
    
    /** Application Name */
    public static String APPLICATION_NAME = "Agilent CytoGenomics";

    /** Application Type */
    private static int APPLICATION_TYPE = 4;

    /** Track file path */
    public static final String TRACK_FILE_LOCATION = "DnaTrackFile/";

    public static final String CONTEXTS = "CONTEXTS";
    
    /** flag for checking importing of Metric Set file*/     
    private static Boolean isMetricSetImport	= false;  

	private static boolean isArrayDeletedOrSAFRowUpdated = false;
	
	public static final String[] QcMetricResultStatus = new String[] {"Evaluate", "Good", "Excellent", "NA"};

	 public static int DEFAULT_RECORD_LIST_SIZE = 10;
	 

	 public static final int GDN_LENGTH = 50;
	 public static final int INNER_FILES_COUNT = 3;
	    
	    /*http Parameter*/
	    public static final String HTTP = "http://";
	    public static final String HTTPS = "https://";
	    /*Bench Dataset File*/
	    public static final String bench_DataSet_File = "config/Cartagenia_DataSet.xml";
	    /*Interpret Dataset File*/
	    public static final String interpret_DataSet_File = "config/Interpret_DataSet.xml";
	    /*Bench Upload File*/
	    public static final String bench_upload_File = "config/Cartagenia.xml";
	    /*Interpret Upload file*/
	    public static final String interpret_upload_File = "config/Interpret.xml";
	    
	    /*Default Protocol for Single Cell*/
	    public static final String DEFAULT_SINGLE_CELL_PROTOCOL = "CytoCGH_0500_SingleCell_Nov17";
	    
	    public static final String COPY_NUMBER_PANEL_NAME = CGHMessages.getMessage(31778); 
        
        public static final String COPY_NUMBER_PANEL_NAME_FOR_COMBINED_ARRAY = CGHMessages.getMessage(31779); 

	    public static final String INTENSITY_PANE_HEADER_NAME = CGHMessages.getMessage(31780);
        
        public static final String INTENSITY_PANE_HEADER_NAME_FOR_COMBINED_ARRAY = CGHMessages.getMessage(31781); 

	private static final String HashMap = null;	
	
	/**
	 * This static initializer reads the property table while the class is still initializing,
	 * before any load method can have run, so the property table is still empty here and this is
	 * always false unless the class is initialized again.
	 */
	private static boolean consoleTiming = CGHUtil.getProperty("SHOW_CONSOLE_TIMINGS", false);

	private static String workflowReportLocation;
	private static String signedOffReportLocation;

	public static void setProgressPercentage(int val){
		// Waiters on the shared progress instance are woken while the lock is held so they read
		// the new value; notify wakes only one waiter.
		synchronized(CGHProgressPercent.INSTANCE){
			CGHProgressPercent.INSTANCE.val = val;
			CGHProgressPercent.INSTANCE.notify();
		}
	}
	 
    /**
     * This method loads the CGHAnalytics.properties file as a property list
     * 
     * @param configPropertiesFileName
     *            a new name for the properties file
     */
    public static void loadCGHProperties(String configPropertiesFileName)
    {
        CGHUtil.configPropertiesFileName = configPropertiesFileName;
        loadCGHProperties();
    }
    
    /**
     * This method loads the CGHAnalytics.properties file as a property list
     * 
     */
    public static void loadCGHProperties()
    {
        if (objLogger.isDebugEnabled())
        {
            objLogger.debug(getDebugMsg(1130, "loadCGHProperties"));
        }

        FileInputStream fileInputStream = null;

        try
        {
            fileInputStream = new FileInputStream(configPropertiesFileName);

            // The properties are cleared only after the file opens, so a missing file keeps the
            // previously loaded properties.
            CGHProperties.clear();
            CGHProperties.load(fileInputStream);
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        	objLogger.warn(getDebugMsg(1010,
                    "Unable to load array attributes: " + npe.getMessage()));
        }
        catch (Exception exception)
        {
            objLogger.fatal(new CGHException(1001, exception).toString());
        }
        finally
        {
            try
            {
                if (fileInputStream != null)
                {
                    fileInputStream.close();                    
                }
            }
            catch (IOException ioException)
            {
                // ignored
            }
        }

        if (objLogger.isDebugEnabled())
        {
            objLogger.debug(getDebugMsg(1131, "loadCGHProperties"));
        }
    }
    
    /**
     * This method loads the CGHAnalytics.properties file as a property list
     * 
     */
    public static void loadCGHPropertiesForMigration()
    {
        if (objLogger.isDebugEnabled())
        {
            objLogger.debug(getDebugMsg(1130, "loadCGHPropertiesForMigration"));
        }

        FileInputStream fileInputStream = null;

        try
        {
            File file = new File("../cyto/config/CGHAnalytics.properties");
            if(!file.exists()){
            	file = new File("config/CGHAnalytics.properties"); 
            }
            fileInputStream = new FileInputStream(file);
            
            if (objLogger.isDebugEnabled())
            {
            	objLogger.debug(getDebugMsg(1130, "loadCGHPropertiesForMigration"));
            }
            // Clearing happens after the file is found; the path next to a sibling cyto directory
            // is tried first, then the local config path.
            CGHProperties.clear();
            CGHProperties.load(fileInputStream);
            // The stream is closed only on success; a failed load leaves it open because there is
            // no finally block.
            fileInputStream.close();
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
            objLogger.warn(getDebugMsg(1010,
                    "Unable to load array attributes: " + npe.getMessage()));
        }
        catch (Exception exception)
        {
            objLogger.fatal(new CGHException(1001, exception).toString());
        }
        
        if (objLogger.isDebugEnabled())
        {
            objLogger.debug(getDebugMsg(1131, "loadCGHPropertiesForMigration"));
        }
    }
    
    /**
     * static Method to reset attribute properties file name
     */
    public static String resetAttributePropertiesFileName()
    {
       
        String cgHDataDirectory = CGHUtil.getCachedDataDirectory();
        // A null directory is treated as empty, yielding the bare file name;
        // getCachedDataDirectory itself throws if the property is missing.
        attributesPropertiesFileName = (cgHDataDirectory == null ? "" : cgHDataDirectory) + ARRAY_XML_FILE_NAME;
               
        objLogger.debug(getDebugMsg(1010, "* attributesPropertiesFileName: " + attributesPropertiesFileName));
        return attributesPropertiesFileName;
    }
    

    /**
     * Compare the two input CGH version. This method will throw exception if there is a problem in
     * comparing the two input versions
     * 
     * @return a positive value if cghVersion > version; a negative value if cghVersion < version; 0 if cghVersion = version
     * @throw NullPointerException if cghVersion is <code>null</code>   <br>
     * version is <code>null</code>
     * @throw NumberFormatException if cghVersion is not in number format or  <br>
     * version is not in number format 
     * 
     */
    public static int compareCGHVersions(String cghVersion, String version) throws NullPointerException, NumberFormatException {
        // Versions are compared as doubles, so "1.10" equals "1.1" and is smaller than "1.9".
        double cghVsn = Double.parseDouble(cghVersion);
        double vsn = Double.parseDouble(version);
        return Double.compare(cghVsn, vsn);
    }
    

    /**
     * This method returns debug message as a string for a particular method.
     * 
     * @param int
     *            debugCode
     * @param String
     *            methodName
     * @return String
     */
    public static String getDebugMsg(int debugCode, String methodName)
    {
        String debugMessage = null;

        switch (debugCode)
        {
        case 1130:
            debugMessage = "Method " + methodName + " started";
            break;

        case 1131:
            debugMessage = "Method " + methodName + " End";
            break;

        case 4000:
            debugMessage = methodName + " Constructor Failed";
            break;
        
        case 1010:
            debugMessage = "ADHOC MESG :: " + methodName;
            break;
        
        default:
            break;
        }

        return debugMessage;
    }

    /**
     * This method returns debug message as a string for a particular method.
     * 
     * @param int debugCode
     * @param String methodName
     * @return String
     */
    public static String getDebugMsg(int debugCode, String methodName,
            String msg)
    {
        String debugMessage = null;

        switch (debugCode)
        {
        case 1050:
            debugMessage = methodName + " equals " + msg;
            break;

        default:
            break;
        }

        return debugMessage;
    }

	/*
	 * Get unique ID for a given object
	 */
	public static synchronized String getUniqueId(final Object obj)
	{
		String unqId = "";
		String packageName = "";
		if (obj != null) {
			String objectClassName = obj.getClass().getName();
			// Despite its name, this holds the simple class name after the last dot, not the
			// package.
			packageName = objectClassName.substring(objectClassName
					.lastIndexOf(".") + 1);
			// The ID joins the nano time, the object's hash code and one random digit; the 2 ms
			// sleep under the class lock keeps back-to-back calls from sharing a nano time. A null
			// object returns an empty string.
			unqId += System.nanoTime();
			unqId += obj.hashCode();
			unqId += new SecureRandom().nextInt(10);
			try {
			// An interrupt is swallowed and the interrupt flag is not restored.
			Thread.sleep(2);
			} catch(InterruptedException e)
			{
				
			}
		} else {
			objLogger.fatal(CGHUtil.getDebugMsg(1010,
					"Object passed is null."));
		}
		return packageName + unqId;
	}

    /**
     * Determines whether the filter by genomic region should be disabled in the 
     * filter panel of the analysis method.
     */
    public static boolean isGenomicRegionFilter_Enabled_In_SingleCellMethod() {
        return CGHUtil.getProperty("DISABLE_ALL_EXCEPT_GENOMIC_REGION_FILTER_FOR_SINGLE_CELL_ANALYSIS_METHOD", true);
    }

    /**
     * @param key
     *            String
     * @return String
     */
    public static String getProperty(String key)
    {
        return (CGHProperties.getProperty(key));
    }

    /**
     * This method gets the property depending on the default value, if 
     * the property value is not there then it uses default values
     * 
     * @param key String
     * @param strDefault String
     * @return String
     */
    public static String getProperty(String key, String strDefault)
    {
        String strValue = CGHProperties.getProperty(key);

        if (strValue == null)
        {
            return strDefault;
        }
        else
        {
            return strValue;
        }
    }

    /**
     * This method gets the property depending on the default value, if 
     * the property value is not there then it uses default values
     * 
     * @param key String
     * @param defaultVal boolean
     * 
     * @return boolean
     */
    public static boolean getProperty(String key, boolean defaultVal)
    {
        String strValue = CGHProperties.getProperty(key);
        if (strValue == null)
        {
            return defaultVal;
        }
        else if (strValue.trim().compareToIgnoreCase("true") == 0)
        {
            return true;
        }
        else if (strValue.compareToIgnoreCase("false") == 0)
        {
            return false;
        }
        else
        {
            return defaultVal;
        }
    }

    /**
     * This method gets the property depending on the default value, if the property value is not
     * there then it uses default values
     * 
     * @param key String
     * @param defaultVal float
     * 
     * @return float
     */
    public static float getProperty(String key, float defaultVal)
    {
        String strValue = getProperty(key);
        // Unlike the int overload, a non-numeric value throws NumberFormatException here instead
        // of falling back to the default.
        return (strValue == null) ? defaultVal : Float.parseFloat(strValue);
    }

    /**
     * This method gets the property depending on the default value, if the property value is not
     * there or not a number then it uses default values
     * 
     * @param key String
     * @param defaultVal int
     * 
     * @return int
     */
    public static int getProperty(String key, int defaultVal)
    {
    	String strValue = getProperty(key);
    	if (strValue == null) return defaultVal;
    	try {
    		// A value with surrounding spaces such as " 5" fails to parse, is logged, and gives
    		// the default.
    		return (Integer.parseInt(strValue));
    	} catch (NumberFormatException e){
    		objLogger.error("No proper value for the key " + key + "CGHAnalytics.properties file");
    	}
    	return defaultVal;
    	
    }

    /**
     * @param key
     *            String
     * @param value
     *            String
     */
    public static void setProperty(String key, String value)
    {
        CGHProperties.setProperty(key, value);
    }

    /**
     * This method will logify the given value according to the source type
     * 
     * @param val double
     * @param sourceType Util.DATATYPE
     * @return double
     */
    public static double logifyValue(double val, Util.DATATYPE sourceType)
    {
        Util.DATATYPE targetType = Util.DATATYPE.log2ratio;
        if (sourceType == targetType)
        {
            return val;
        }

        else if (sourceType == Util.DATATYPE.ratio)
        {
            // Base change from a linear ratio: ratio 4 gives log(4)/log(2) = 2; ratio 1 gives 0.
            val = Math.log(val)/Math.log(2);
        }
        else if (sourceType == Util.DATATYPE.log10ratio)
        {
            // A log10 ratio of 0.30103 becomes about 1.0 in log2.
            val = val * Math.log(10) / Math.log(2);
        }
        else if (sourceType == Util.DATATYPE.logeratio)
        {
            // log(e) is 1, so this divides by ln 2: a natural-log value of 0.6931 becomes about
            // 1.0.
            val = val * Math.log(Math.E) / Math.log(2);
        }
        return val;
    }
    
    /**
     * This method will logify the given value according to the source type
     * 
     * @param val float
     * @param sourceType Util.DATATYPE
     * @return float
     */
    public static float logifyValue(float val, Util.DATATYPE sourceType)
    {
        Util.DATATYPE targetType = Util.DATATYPE.log2ratio;
        if (sourceType == targetType)
        {
            return val;
        }

        else if (sourceType == Util.DATATYPE.ratio)
        {
            // The double result is cast down to float, so precision beyond float is lost.
            val = (float)(Math.log(val)/Math.log(2));
        }
        else if (sourceType == Util.DATATYPE.log10ratio)
        {
            val = (float)(val * Math.log(10) / Math.log(2));
        }
        else if (sourceType == Util.DATATYPE.logeratio)
        {
            val = (float)(val * Math.log(Math.E) / Math.log(2));
        }
        return val;
    }
    
    /**
     * This method will log the given value according to source and target type
     * 
     * @param val double
     * @param sourceType Util.DATATYPE
     * @param targetType Util.DATATYPE
     * @return double
     */
    public static double logifyValue(double val, Util.DATATYPE sourceType, Util.DATATYPE targetType)
    {

        if (sourceType == targetType)
        {
            return val;
        }
        // A target type whose integer lookup returns -1 makes the method return the input
        // unchanged, including a ratio source.
        int targetValue = Util.DATATYPE.getDataTypeInt(targetType.toString()); 

        if (targetValue != -1) 
        {
            if (sourceType == Util.DATATYPE.ratio)
            {
                // A ratio source is a linear value, so only the target base is applied: ratio 8
                // with a base-2 target gives log(8)/log(2) = 3; a ratio of 0 yields negative
                // infinity and a negative ratio yields NaN.
                val = Math.log(val) / Math.log(targetValue);
            }
            else
            {
                int sourceValue = Util.DATATYPE.getDataTypeInt(sourceType.toString());
                if (sourceValue != -1)
                {
                    // Changing base multiplies by log(source)/log(target): a log10 value of 1
                    // becomes 1 * log(10)/log(2), about 3.3219, in base 2. A type whose integer
                    // lookup returns -1 leaves the value unchanged.
                    val = val * Math.log(sourceValue) / Math.log(targetValue);
                }
            }
        }
        return val;
    }
    
    /**
     * This method will log the given value according to source and target type
     * 
     * @param val float
     * @param sourceType Util.DATATYPE
     * @param targetType Util.DATATYPE
     * @return float
     */
    public static float logifyValue(float val, Util.DATATYPE sourceType, Util.DATATYPE targetType)
    {

        if (sourceType == targetType)
        {
            return val;
        }
        int targetValue = Util.DATATYPE.getDataTypeInt(targetType.toString()); 

        if (targetValue != -1) 
        {
            if (sourceType == Util.DATATYPE.ratio)
            {
                val = (float)(Math.log(val) / Math.log(targetValue));
            }
            else
            {
                int sourceValue = Util.DATATYPE.getDataTypeInt(sourceType.toString());
                if (sourceValue != -1)
                {
                    val = (float)(val * Math.log(sourceValue) / Math.log(targetValue));
                }
            }
        }
        return val;
    }
    
    /**
     * This method parses a window size string ("number unit", unit Mb, Kb or pt)
     * and returns the size in bases, or in points for "pt"
     * 
     * @param windowSize String
     * @return float
     * @throws CGHException
     */
    public static float parseWindowSize(String windowSize) throws CGHException
    {
        // allow -1 as valid window size
        if (windowSize == null || "-1".equals(windowSize.trim()))
            return -1;
        
        float size = 0;
        String num = null;
        String sizeInPoints = null;

        // Parse the window size
        // if string not containing size as a valid number
        // + space + points format then it throws an exception
        String[] windowSizeArray = windowSize.trim().split(" ");
        if(windowSizeArray.length != 2) 
            throw new CGHException (1001);
        else {
            num = windowSizeArray[0];
            sizeInPoints = windowSizeArray[1];
        }
        try {
            size = Float.parseFloat(num);       
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new CGHException (1001, e);
        }
        // Zero is rejected, but other negative sizes fall through to the unit minimums below,
        // which reject them.
        if (0 == size)
            throw new CGHException(1001);
        float windowSizeInMb = 0.0f;
        if (sizeInPoints.equalsIgnoreCase("Mb")) {
            // The minimum Mb size is 0.0005, which is 500 bases, matching the 0.5 Kb minimum.
            if (size < 0.0005)
                throw new CGHException(1001);
            // Despite the variable name, the result is in bases: "1.5 Mb" returns 1500000 and "2
            // Kb" returns 2000.
            windowSizeInMb = (float) (size * 1000000);      
        } else if (sizeInPoints.equalsIgnoreCase("Kb")) {
            if (size < 0.5) 
                throw new CGHException(1001);
            windowSizeInMb = (float) (size * 1000);
        } else if(sizeInPoints.equalsIgnoreCase("pt")) {
            if (size < 1) 
                throw new CGHException(1001);
            // A "pt" size is returned as the raw point count, not as bases.
            windowSizeInMb = size;
        } else
            throw new CGHException(1001);
        return windowSizeInMb;
    }
    
    /**
     * This method parses a window size string ("number unit"); a size in Mb
     * is divided by 1000000, any other unit returns the number unchanged
     * 
     * @param def String
     * @return float
     * @throws CGHException
     */
    public static float windowToMb(String def) throws CGHException {       
        float size = 0;
        String num = null;
        String sizeInPoints = null;

        // Parse the window size
        // if string not containing size as a valid number
        // + space + points format then it throws an exception
        String[] windowSizeArray = def.trim().split(" ");
        if(windowSizeArray.length != 2) 
            throw new CGHException (1001);
        else {
            num = windowSizeArray[0];
            sizeInPoints = windowSizeArray[1];
        }
        try {
            size = Float.parseFloat(num);       
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new CGHException (1001, e);
        }
        if (0 == size)
            throw new CGHException(1001);
        // Units other than Mb, including unknown ones, return the number unchanged; no unit name
        // is rejected here.
        float windowSizeInMb = size;
        if (sizeInPoints.equalsIgnoreCase("Mb")) {
            if (size < 0.0005)
                throw new CGHException(1001);
            // "1 Mb" returns 0.000001, so the input number is divided by a million rather than
            // converted into megabases.
            windowSizeInMb = (float) (size / 1000000);      
        }  
        return windowSizeInMb;
    }
    
    /**
     * This method deserializes the given byte array to standard java object
     * 
     * @param data byte[]
     * @return Object
     */
    public static Object deserialize(byte[] data)
    {
        // Null or empty data gives null, the same as a failed read, so callers cannot tell the two
        // apart.
        if(data == null || data.length < 1)
            return null;
        Object object = null;
        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            CustomInputStream ois = new CustomInputStream(bais);
            object = ois.readObject();
            ois.close();
        }
        catch (Exception exception)
        {
            // failures on Swing listener lists are not reported
            if(exception.getMessage() == null || !exception.getMessage().contains("javax.swing.event.EventListenerList")){
                exception.printStackTrace();
                objLogger.error(new CGHException(1000, exception));
            }
        }
        return object;
    }

    /**
     * This method serializes the given standard java object to a byte array.
     * 
     * @param obj Object
     * @return byte[]
     */
    public static byte[] serialize(Object obj)
    {
        byte[] data = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            data = bos.toByteArray();
            // Reset runs only after the bytes are copied; the stream is never closed, but a
            // byte-array stream holds no system resource.
            oos.reset();            
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            objLogger.error(new CGHException(1000, exception));
            data = null;
        }
        return data;
    }

    /**
     * This method do deep copy of an object
     * 
     * @param obj Object
     * @return Object
     */
    public static Object deepCopy(Object obj)
    {
        // Objects that cannot be serialized make serialize return null, and deserialize then
        // returns null, so a failed copy yields null.
        byte[] bytArray = CGHUtil.serialize(obj);
        return CGHUtil.deserialize(bytArray);
    }

    /**
     * This method gives the progress message
     * 
     * @return String
     */
    public static String getProgressMessage()
    {
        return progressMessage;
    }
    
    /**
     * This method sets progress message
     * 
     * @param String
     */
    public static void setProgressMessage(String message)
    {
        // Unboxing throws NullPointerException if workspace key 21186 is unset.
        setProgressMessage(message, (Integer)ws.get(21186));
    }

    /**
     * @return String[]
     */
    public static String[] getDefaultSampleAttributeListForCustomTrack()
    {
        return new String[] { "Global Display Name", "Location", "#Probes",
                "Mean log ratio", "Type", "Size", "isSuppressed" };
    }

    /**
     * This method sets progress message; for application type 3 in workflow mode
     * the message goes to the console writer instead
     * 
     * @param String
     * @param int
     */
    public static void setProgressMessage(String message, int applicationType){
    	// Only application type 3 in workflow mode routes to the console writer; there, messages
    	// of one character or less and "Updating UI" messages are dropped and the stored progress
    	// message is left unchanged.
    	if (applicationType == 3) {
    		Object isConsoleMode = ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
    		if(isConsoleMode != null && (Boolean)isConsoleMode) {
	    		if(message != null && message.trim().length() > 1 && !message.startsWith("Updating UI")) {
	    		    // A timestamp is prefixed only when console timing is on and the message does
	    		    // not start with "*" or a newline.
	    		    if(consoleTiming && !message.startsWith("*") && !message.startsWith("\n")) {
	    		        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
	    		        Date date = calendar.getTime();
	    		        message = date + ": " + message;
	    		    }
	    		    WorkflowProgressWriter wpw = (WorkflowProgressWriter) ws.getConsoleWriter();
	    			if(wpw != null) {
	    				wpw.logProgress(message);
	    			}
	    		}
    		} else {
    			CGHUtil.progressMessage = message;
    		}
    	} else {
    		CGHUtil.progressMessage = message;
    	}
    }
    
    public static void appendProgressMessage(String message,StringBuilder sb, int applicationType){
    	if (applicationType == 3) {
    		Object isConsoleMode = ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
    		if(isConsoleMode != null && (Boolean)isConsoleMode) {
	    		if(message != null && message.trim().length() > 1 && !message.startsWith("Updating UI")) {
	    		    if(consoleTiming && !message.startsWith("*") && !message.startsWith("\n")) {
	    		        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
	    		        Date date = calendar.getTime();
	    		        message = date + ": " + message;
	    		    }
	    		    WorkflowProgressWriter wpw = (WorkflowProgressWriter) ws.getConsoleWriter();
	    			if(wpw != null) {
	    				wpw.appendlogProgress(message,sb);
	    			}
	    		}
    		} else {
    			CGHUtil.progressMessage = message;
    		}
    	} else {
    		CGHUtil.progressMessage = message;
    	}
    }
    
    public static void deleteProgressMessage(){     
        	WorkflowProgressWriter wpw = (WorkflowProgressWriter) ws.getConsoleWriter();
            if(wpw != null) {
                wpw.deleteFEMessages();
            }
    }

    /**
     * Method to save the workflow logs to a file
     */
    public static void saveWorkflowLogsToFile() {
        WorkflowProgressWriter wpw = (WorkflowProgressWriter) ws.getConsoleWriter();
        if (wpw != null) {
            wpw.saveWorkflowLogsTofile();
        }
    }
    
    public static boolean getCommandInProgress()
    {
    	return bCommandInProgress;
    }
    
    public static void setCommandInProgress(boolean status)
    {
    	bCommandInProgress = status;
    }
    
    public static void setIsAberrationCalculatedInAberrationResults(AbstractResults aberrationResults, final boolean isAberrationCalculated)
    {
    	if(aberrationResults != null)
        {
    		final ArrayList results = aberrationResults.getResults();
            if(results != null)
            {
                for(int index = 0; index < results.size(); index++)
                {
                    final AberrationResult aberrationResult = (AberrationResult)results.get(index);
                    // Every element must be an AberrationResult, otherwise the cast throws
                    // ClassCastException.
                    aberrationResult.isAberrationCalculated = isAberrationCalculated;
                }
            }        	
        }        		            
    }
    
    public static String expandConsecutiveTabs(String string)
    {
    	if (string==null) return null;
    	// replaceAll does not rescan inserted text, so a run of tabs can still hold a pair after
    	// one pass; the loop repeats until none remain. Example: three tabs become "\t \t\t", then
    	// "\t \t \t".
    	while (string.indexOf("\t\t")>=0)
    		string = string.replaceAll("\t\t", "\t \t");
    	return string;
    }

	public static String getCGHDataDirectoryName() {
		String tmp = getCachedDataDirectory();
		
		// Both forward and back slashes count as separators; a trailing separator is dropped by
		// split, so "a/b/" yields "b".
		String [] tA = tmp.split ( "/|\\\\" );
		return(tA[tA.length - 1]);
	}

	/*
	 * Returns the trimmed value of the CGHDataDirectory property.
	 */
	public static String getCachedDataDirectory() {
		// A missing CGHDataDirectory property makes this throw NullPointerException, since
		// getProperty returns null.
		return CGHUtil.getProperty("CGHDataDirectory").trim();	
	}
	
	public static String getWorkflowOutputDirectory(){
		if (workflowReportLocation == null){
			AbstractPersistenceType persistLayer = AbstractPersistenceType.getInstance();
            String root = persistLayer.getCommonStorageLocation();
            // The separator is appended only if missing, unlike the signed-off path, which
            // concatenates directly.
            if (!root.endsWith(File.separator)){
                root += File.separator;
            }
			String path =  root + "Workflow_Reports" +  File.separator;
			File file = new File(path);
			if(!file.exists())
			{
				file.mkdirs();
			}
			// The path is cached after the first call, so later storage location changes are not
			// seen; mkdirs failure is not checked.
			workflowReportLocation = path;
		}
		return workflowReportLocation;
	}
	
	public static String getSignedOffReportDirectory(){
		if (signedOffReportLocation == null){
			// No separator is inserted after the storage root, so a root without a trailing
			// separator joins directly onto the folder name.
			String path = AbstractPersistenceType.getInstance().getCommonStorageLocation() + "SignedOff_Reports" + File.separator;
			File file = new File(path);
			if(!file.exists())
			{
				file.mkdirs();
			}
			signedOffReportLocation = path;
		}
		return signedOffReportLocation;
	}
	
	
	/*
	 * Given a path string that can contain both '/' and '\' as separators
	 * replace these separators with the platform specific separator.
	 */
	public static String getNativePath ( String s ) {
		if (s == null) return null;
		if (s.length() == 0) return s;
		
		// Consecutive separators produce empty segments, so doubled separators survive as doubled
		// native separators; trailing separators are dropped.
		final String [] sA = s.split ( "/|\\\\" );	
		
		StringBuilder sb = new StringBuilder();
		
		for (int i =0 ; i < sA.length ; i++ ) {
			sb.append(sA[i]);
			if (i < sA.length - 1) sb.append(File.separatorChar);
		}
		return (sb.toString());
	}
	
	
	/**
	 * The grouping pattern mixes group sizes, and DecimalFormat uses only the last (rightmost)
	 * grouping interval, so 1234567 formats as "1,234,567" rather than in a two-digit grouping; US
	 * symbols keep the separator a comma and the decimal mark a point whatever the default locale
	 * is.
	 */
	static DecimalFormat df_int = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
	/**
	 * Up to four fraction digits are kept and trailing zeros are dropped, so 2.50000 formats as
	 * "2.5" and 1234.56789 as "1,234.5679".
	 */
	static DecimalFormat df_double = new DecimalFormat("#,##,###.####", new DecimalFormatSymbols(Locale.US));

	public static boolean GEML_DEFAULT_CHANGED_FOR_A_DESIGN = false;
	
	private static Boolean IS_SERVER_ON_MAC = null;
}
