package com.telvizo.cgh.util;

import com.telvizo.cgh.ui.components.dialogs.SaveExpResultDialog;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.application.worker.WMicroArrayAndDesignReader;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import java.io.BufferedOutputStream;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.dna.result.AbstractResult;
import java.io.OutputStream;
import java.awt.Toolkit;
import com.telvizo.cgh.cytogenetic.AberrationImageFactory;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import com.telvizo.snp.misc.SNPConfig;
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
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.CytoHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import org.apache.commons.io.FileUtils;
import org.jdom2.Attribute;
import org.jdom2.Element;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CommandConfigurationException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.snp.misc.SNPUtil;
import java.nio.channels.FileLock;
import java.util.Collection;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import de.centigrade.agilentlaf.support.AgilentLafControl;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import java.awt.HeadlessException;
import java.io.FileNotFoundException;
import java.util.HashSet;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray.MicroArraySAFRowData;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import com.telvizo.cgh.application.worker.WPrepareWorkFlowExportStructure;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.Analysis;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;
import java.net.InetAddress;
import java.net.UnknownHostException;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import java.awt.Component;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.stacked.StackedTriageView;
import javax.swing.JFrame;
import com.telvizo.cgh.application.framework.SampleParameters;
import com.telvizo.cgh.application.worker.WRunUDWF;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.util.Formatter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.SocketException;
import java.net.URL;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.labs.vistachrom.SplashScreen;
import com.telvizo.cgh.dal.entity.RecordLog;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.workflow.run.AbstractRunWorkflow;
import com.telvizo.labs.cgh.stats.Stats;
import java.io.InputStream;
import org.springframework.jdbc.core.JdbcTemplate;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.CacheManager;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.dna.workflow.run.SystemTrayIcon;
import com.telvizo.snp.misc.SNPQCmetrics;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.xerces.impl.dv.util.Base64;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.Timestamp;
import java.util.Scanner;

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
            windowSizeInMb = size * 1000000;      
        } else if (sizeInPoints.equalsIgnoreCase("Kb")) {
            if (size < 0.5) 
                throw new CGHException(1001);
            windowSizeInMb = size * 1000;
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
            windowSizeInMb = size / 1000000;      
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
	    		    WorkflowProgressWriter wpw = ws.getConsoleWriter();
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
	    		    WorkflowProgressWriter wpw = ws.getConsoleWriter();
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
        	WorkflowProgressWriter wpw = ws.getConsoleWriter();
            if(wpw != null) {
                wpw.deleteFEMessages();
            }
    }

    /**
     * Method to save the workflow logs to a file
     */
    public static void saveWorkflowLogsToFile() {
        WorkflowProgressWriter wpw = ws.getConsoleWriter();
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
		String cacheDir = getCachedDataDirectory();
		
		// Both forward and back slashes count as separators; a trailing separator is dropped by
		// split, so "a/b/" yields "b".
		String [] tA = cacheDir.split ( "/|\\\\" );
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

	public static String getCommonStorageReportPath(String subDir, String jobId) {
		String rptDir = getSignedOffReportDirectory();
		// On a Mac client whose server is not a Mac, the report path is converted to its local
		// mount point before any subfolders are appended.
		if (Util.isMacOS) {
			if (!getBooleanIsServerMacOS()) {
				rptDir = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(rptDir));
			}
		}
		
		// subDir is appended with a trailing separator. When the job is a TIFF workflow or an
		// "Automated" job, the job's global display name becomes one more folder level below it.
		rptDir += subDir + File.separator;
		
		try {
			ArrayList<com.telvizo.cgh.dal.entity.Record> rcrds = (ArrayList<com.telvizo.cgh.dal.entity.Record>) getRecordsForJob(jobId);
			
			// Only the first record of the job decides the TIFF flag. A missing or empty
			// IS_TIFF_IMAGE_WORKFLOW value counts as false.
			if (!rcrds.isEmpty()) {
				String isTiffRCRD = rcrds.get(0).getProperties()
						.get("IS_TIFF_IMAGE_WORKFLOW");
				
				boolean isTiffEXP = false;
				if (isTiffRCRD != null && !isTiffRCRD.equals("")) {
					isTiffEXP = Boolean.parseBoolean(isTiffRCRD);
				}
				
				WorkflowJobConsoleObject wjc = getWorkflowJobConsoleForJob(jobId);
				
				if (isTiffEXP || "Automated".equals(wjc.getType())) {
					rptDir = rptDir + wjc.getGlobalDisplayName()
							+ File.separator;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
				
		return rptDir;
	}

	public static File getDefaultFile(String fileName, String type, File parentDirectory) {
		int i = 0;
		String canonicalPath = parentDirectory.getAbsolutePath() + "/" + fileName;
		File defaultFile = new File(canonicalPath + "." + type);
		// Appends 1, 2, 3 and so on to the name until the file does not exist. For example, with
		// report.pdf and report1.pdf present, it returns report2.pdf. The existence check does not
		// reserve the name.
		while (true == defaultFile.exists()) {
			i++;
			defaultFile = new File(canonicalPath + i + "." + type);
		}
		return defaultFile;
	}

	/**
	 * Returns null on any platform that is not Windows, Linux or macOS. The trailing space lets
	 * callers append the paths directly.
	 */
	public static String getOSCopyCommand() {
		if (Util.isWin32) {
			return "xcopy /E /Y /K /I ";
		} else if (Util.isLinux || Util.isMacOS) {
			return "cp -Rf ";
		}
		return null;
	}

	/**
	 * The properties are written to a path relative to the working directory. A write failure is
	 * logged as a warning and not thrown.
	 */
	public static void saveConfigPropertiesFile() {
		try {
			if (null != CGHProperties) {
				FileOutputStream propFile = new FileOutputStream(configPropertiesFileName);
				CGHProperties.store(propFile, "CGHAnalytics.properties");
				propFile.close();
			}
		} catch (IOException ex) {
			objLogger.warn(getDebugMsg(1010, ex.getMessage()));
		}
	}

	/**
	 * When the source is not a directory, it is copied as a single file to destDir.
	 */
	public static void copyDirectory(File sourceDir, File destDir) throws IOException {
		if (sourceDir.isDirectory()) {
			if (!destDir.exists()) {
				destDir.mkdir();
			}
			FileUtils.copyDirectory(sourceDir, destDir);
		} else {
			copyFile(sourceDir, destDir);
		}
	}

	public static void copyFile(File srcFile, File destFile) throws IOException {
		FileUtils.copyFile(srcFile, destFile);
	}

	/**
	 * Returns the given String, or the empty String if it is null, so that
	 * "null" is never written in its place.
	 */
	public static String getNonNullString(String string) {
		return ((null != string) ? string : "");
	}

	public static float[] doubleToFloatArray(double[] dataArrayDouble) {
		if (null == dataArrayDouble) {
			return null;
		}
		float[] dataArrayFloat = new float[dataArrayDouble.length];
		for (int i = 0; i < dataArrayFloat.length; i++) {
			dataArrayFloat[i] = (float) dataArrayDouble[i];
		}
		return dataArrayFloat;
	}

	public static double[] floatTodoubleArray(float[] dataArrayFloat) {

		if (null == dataArrayFloat) {
			return null;
		}

		double[] dataArrayDouble = new double[dataArrayFloat.length];
		for (int i = 0; i < dataArrayFloat.length; i++) {
			dataArrayDouble[i] = dataArrayFloat[i];
		}
		return dataArrayDouble;
	}

	public static String getChromosomeName(int iChromosome) {
		try {
			// Chromosome numbers are 1-based, so chromosome 1 is element 0 of the build's list. An
			// out-of-range number or an unknown build is logged and gives null.
			return GenomeBuild.getAllChromosomes(ws.getBuidName())[iChromosome - 1];
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			return null;
		}
	}

	public static String getChromosomeNameFromThisBuild(String buildName, int iChromosome) {
		try {
			return GenomeBuild.getAllChromosomes(buildName)[iChromosome - 1];
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			return null;
		}
	}

	/**
	 * Returns the 1-based position of the chromosome name in the build, ignoring case, or -1 when
	 * the name is not found or the lookup fails.
	 */
	public static int getChrAsInt(String buildName, String chromosomeName) {
		int index = -1;
		try {
			String[] chromosomes = GenomeBuild.getAllChromosomes(buildName);
			for (int i = 0; i < chromosomes.length; i++) {
				if (chromosomeName.equalsIgnoreCase(chromosomes[i])) {
					index = i + 1;
					break;
				}
			}
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		return index;
	}

	/**
	 * Same as the method above, using the workspace's current build.
	 */
	public static int getChrAsInt(String chromosomeName) {
		int index = -1;
		try {
			String[] chromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName());
			for (int i = 0; i < chromosomes.length; i++) {
				if (chromosomeName.equalsIgnoreCase(chromosomes[i])) {
					index = i + 1;
					break;
				}
			}
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		return index;
	}

	public static boolean isValidGenomeBuild(String genomeBuild) {
		try {
			if (genomeBuild == null || genomeBuild.trim().length() == 0) {
				return false;
			}
			String[] allChrNames = GenomeBuild.getAllChromosomes(genomeBuild
					.trim());
			return (allChrNames != null);
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			return false;
		}
	}

	/**
	 * Checks for "Nested" or "null" if "null" considers nested by default
	 */
	public static boolean isNestedFormat(String formatString) {
		// not null and not "Nested" then false
		return (formatString == null || "Nested".equals(formatString));
	}

	public static boolean isFlat1DFormat(String formatString) {
		return (formatString != null && ("Flat1D".equals(formatString)));
	}

	public static String getSpeciesInfo(String genomeBuild) {
		String speciesInfo = null;
		// The species key is the first two characters of the build name, so a build name shorter
		// than two characters throws. A missing entry falls back to the "hg" property.
		speciesInfo = getProperty(genomeBuild.substring(0, 2));
		if (null == speciesInfo) {
			objLogger
					.error("Species Information is not defined in CGHAnalytics.Properties for GenomeBuild: "
							+ genomeBuild
							+ " Returning Default speciesInfo as H. sapiens");
			speciesInfo = CGHUtil.getProperty("hg");
		}
		return speciesInfo;
	}

	/**
	 * return true if both arrays have the same length and every element in
	 * str2 is present in str1
	 */
	public static boolean isSameStringArrays(String[] str1, String[] str2) {

		if (str1.length != str2.length) {
			return false;
		}

		boolean isPresent = false;

		for (int i = 0; i < str2.length; i++) {
			isPresent = false;
			for (int j = 0; j < str1.length; j++) {
				if (str2[i].equals(str1[j])) {
					isPresent = true;
					break;
				}
			}
			if (!isPresent)
				return false;
		}
		return true;
	}

	/**
	 * Collects the design columns whose version attribute contains versionNo as a substring,
	 * keeping the order of the XML file. A column missing its name or data type makes the whole
	 * result null.
	 */
	public static HashMap<String, Integer> getDesignHeaderInfo(String versionNo) {
		LinkedHashMap<String, Integer> desHdrMap = new LinkedHashMap<String, Integer>();
		org.jdom.Element rootElement = XMLHelper.getRootElement(CghDAO.GEMLDESIGN_COLUMNS_XML);
		org.jdom.Element rootElement2 = rootElement.getChild("Columns");

		if (rootElement2 == null) {
			return null;
		}

		List headercolumns = rootElement2.getChildren();
		int size = headercolumns.size();
		for (int i = 0; i < size; i++) {
			org.jdom.Element colElement = (org.jdom.Element) headercolumns.get(i);

			String columnName = colElement.getAttributeValue("name");
			String dataType = colElement.getAttributeValue("dataType");
			org.jdom.Attribute version = colElement.getAttribute("version");

			if ((null != version)
					&& (version.getValue().indexOf(versionNo) != -1)) {
				if (null == columnName || null == dataType) {
					objLogger
							.fatal(getDebugMsg(1010, "Syntax error in GEMLDesignColumns.xml."));
					return null;
				}
				Integer type = (Integer) SerializationUtil.getCGHType(dataType);
				// CGH type 1 is stored as 7 for design columns. The array header method keeps the
				// type unchanged.
				type = ((type.equals(1)) ? 7
						: type);
				desHdrMap.put(columnName, type);
			}
		}

		// These are mandatory columns in designfile
		desHdrMap.put("ControlType", 2);
		desHdrMap.put("ControlByte", 6);

		return desHdrMap;
	}

	/**
	 * Same filtering as getDesignHeaderInfo, but the result keeps no column order and no mandatory
	 * columns are added.
	 */
	public static HashMap<String, Object> getArrayHeaderInfo(String versionNo) {
		HashMap<String, Object> arrHdrMap = new HashMap<String, Object>();
		org.jdom.Element rootElement = XMLHelper.getRootElement(CghDAO.FEARRAY_COLUMNS_XML);
		org.jdom.Element rootElement2 = rootElement.getChild("Columns");

		if (rootElement2 == null) {
			return null;
		}
		List headercolumns = rootElement2.getChildren();
		int size = headercolumns.size();
		for (int i = 0; i < size; i++) {
			org.jdom.Element colElement = (org.jdom.Element) headercolumns.get(i);

			String columnName = colElement.getAttributeValue("name");
			String dataType = colElement.getAttributeValue("dataType");
			org.jdom.Attribute version = colElement.getAttribute("version");

			if ((null != version)
					&& (version.getValue().indexOf(versionNo) != -1)) {
				if (null == columnName || null == dataType) {
					objLogger
							.fatal(getDebugMsg(1010, "Syntax error in FEArrayColumns.xml."));
					return null;
				}
				arrHdrMap.put(columnName, SerializationUtil.getCGHType(dataType));
			}
		}
		return arrHdrMap;
	}

	public static String[] getMandatoryColumnsForUDF() {
		ArrayList<String> columns = new ArrayList<String>();

		columns.add("ProbeName");
		columns.add("ChrName");
		columns.add("Start");
		columns.add("Stop");
		columns.add("Description");
		columns.add("LogRatio");

		return columns.toArray(new String[0]);
	}

	/**
	 * The same as the mandatory UDF columns with a leading "Select" column. Keep the two lists in
	 * the same order.
	 */
	public static String[] getMappingColumnsForUDF() {
		ArrayList<String> columns = new ArrayList<String>();

		columns.add("Select");
		columns.add("ProbeName");
		columns.add("ChrName");
		columns.add("Start");
		columns.add("Stop");
		columns.add("Description");
		columns.add("LogRatio");

		return columns.toArray(new String[0]);
	}

	public static String[] getDesignColumnsForUDF() {
		ArrayList<String> columns = new ArrayList<String>();

		columns.add("ProbeName");
		columns.add("ChrName");
		columns.add("Start");
		columns.add("Stop");
		columns.add("Description");

		return columns.toArray(new String[0]);
	}

	/**
	 * Returns, for each chromosome name of the design, the index groups of equal adjacent Start
	 * values. Returns null if any chromosome has no Start data or the design data cannot be read.
	 */
	public static HashMap<String, ArrayList> prepareReplicatedIndexesMap(Design des) {

		HashMap<String, ArrayList> replicatesIndexesMap = new HashMap<String, ArrayList>();
		Integer prevStartIndex;
		ArrayList<ArrayList<Integer>> replicatedIndexList = null;
		ArrayList<Integer> currentIndexList;

		String[] chrNames = null;

		try {
			if (objLogger.isDebugEnabled()) {
				objLogger.debug("prepare REPLICATESINDEXES: Begin");
			}
			chrNames = des.getChrNames();

			for (int i = 0; i < chrNames.length; i++) {
				replicatedIndexList = new ArrayList<ArrayList<Integer>>();

				ArrayList<Integer> StartList = (ArrayList<Integer>) des
						.getUnReplicatedData("Start", chrNames[i]);

				if (objLogger.isDebugEnabled()) {
					objLogger.debug("StartList.size(): " + StartList.size());
				}
				// An empty Start list for any chromosome makes the whole map null rather than
				// skipping that chromosome.
				if (StartList.size() <= 0) {
					objLogger
							.error("Can not prepare REPLICATESINDEXES for design: "
									+ des.getId());
					return null;
				}
				currentIndexList = new ArrayList<Integer>();
				// Groups runs of consecutive equal Start values for one chromosome into index
				// lists. For example, Starts [100, 100, 250, 300, 300] give [[0, 1], [2], [3, 4]].
				// Only adjacent equal values are grouped, so the same Start appearing again after
				// a different one starts a new group.
				prevStartIndex = StartList.get(0);
				currentIndexList.add(new Integer(0));
				for (int j = 1; j < StartList.size(); j++) {
					// if prev == current add to list
					if (prevStartIndex.equals(StartList.get(j))) {
						currentIndexList.add(new Integer(j));
					} else {
						// if not equal add currentlist to masterList
						replicatedIndexList.add(currentIndexList);
						currentIndexList = new ArrayList<Integer>();
						currentIndexList.add(new Integer(j));
						prevStartIndex = StartList.get(j);
					}
				}
				// add last list
				if (!replicatedIndexList.contains(currentIndexList)) {
					replicatedIndexList.add(currentIndexList);
				}
				replicatesIndexesMap.put(chrNames[i], replicatedIndexList);
			}

			if (objLogger.isDebugEnabled()) {
				objLogger.debug("prepare REPLICATESINDEXES: End");
			}
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger
					.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			return null;
		} catch (IncompleteImportException e) {
			objLogger
					.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			e.printStackTrace();
			return null;
		}
		return replicatesIndexesMap;
	}

	public static void setHeaderRendererForTable(JTable table, boolean multiline) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			column = colModel.getColumn(i);
			// Widths are fitted before the renderer is replaced, and then held to at least 100
			// pixels.
			column.sizeWidthToFit();
			column.setHeaderRenderer(new CGHHeaderRenderer(multiline));
			column.setMinWidth(100);
		}
	}

	public static void setHeaderRendererForTable(JTable table, boolean multiline, boolean setMinWidth) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			column = colModel.getColumn(i);
			column.setHeaderRenderer(new CGHHeaderRenderer(multiline,
					setMinWidth));
			column.setMinWidth(100);
		}
	}

	public static void setCytoHeaderRendererForTable(JTable table, boolean multiline) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			column = colModel.getColumn(i);
			column.sizeWidthToFit();
			column.setHeaderRenderer(new CytoHeaderRenderer(multiline));
		}
	}

	public static void setCytoHeaderRendererForTable(JTable table, boolean multiline, 
			boolean resizeAll, int nonResizeStartCol) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			// the column nonResizeStartCol is skipped unless resizeAll is set
			if((i != nonResizeStartCol) || resizeAll) {
				column = colModel.getColumn(i);
				column.sizeWidthToFit();
				column.setHeaderRenderer(new CytoHeaderRenderer(multiline));
			}
		}
	}

	/**
	 * True when the name has at least three underscore-separated parts and the last two are all
	 * digits. For example, "abc_1_2" is true and "abc_1_x" is false. Runs of underscores count as
	 * one separator.
	 */
	public static boolean isMultiPack(String arrayName) {
		if ((null != arrayName) && (arrayName.trim().length() > 0)) {
			StringTokenizer strTok = new StringTokenizer(arrayName, "_");
			int tokenCount = strTok.countTokens();
			if (tokenCount < 3) {
				return false;
			}

			String[] str = new String[tokenCount];

			int i = 0;
			while (strTok.hasMoreTokens()) {
				str[i++] = strTok.nextToken();
			}

			// last two tokens should be numeric
			for (i = tokenCount - 1; i >= tokenCount - 2; i--) {
				char[] charArray = str[i].trim().toCharArray();
				if (charArray.length <= 0) {
					return false;
				}
				for (int j = 0; j < charArray.length; j++) {
					if (!Character.isDigit(charArray[j])) {
						return false;
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMultiPackDesign(String designId){
		Design design = ws.getDesigns().getDesignById(designId);
		if (null != design){
			HashMap generalInfo = design.getGeneralInfo();
			if (generalInfo == null) {
				return false;
			}
			// A design counts as multi-pack only when its NumArrays value parses to a number above
			// 1. A missing, empty or non-numeric value gives false.
			String arrays = (String) generalInfo.get("NumArrays");
			if (null == arrays || (arrays.length() == 0)) {
				return false;
			}
			int num = -1;
			try {
				// get the int val of string
				num = Integer.valueOf(arrays);
			} catch (NumberFormatException ne) {
				objLogger
						.debug("Error while Integer.valueOf() in CGHUtil.isMultiPackDesign");
				return false;
			}
			if (num > 1) {
				return true;
			}
		}
		// no design info
		return false;
	}

	/**
	 * Elements must be Integers. Equal neighbours are allowed, and an empty list or a one-element
	 * list is treated as sorted.
	 */
	public static boolean isSortedInAscendingOrder(ArrayList<?> intArrayList) {

		for (int i = 0; i < (intArrayList.size() - 1); i++) {
			Integer value = (Integer) (intArrayList.get(i));
			if (((Integer) intArrayList.get(i + 1)) < value) {
				objLogger.error(CGHMessages.getMessage(21053));
				return false;
			}
		}
		return true;
	}

	/**
	 * Pairs each CGH array with the first expression array whose selected attribute value is
	 * equal, ignoring case. CGH arrays with no value or no match are listed alone, followed by the
	 * unmatched expression arrays. A null experiment or a null array set gives an empty list.
	 */
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(
			Experiment exp, boolean isSelectedArrays,
			String selectedAttributeName) {
		if (null == exp)
			return new ArrayList<MatchedSampleDataObject>();

		MicroArrayInfo[] cghSampleArray = null;
		MicroArrayInfo[] exprSampleArray = null;

		if (isSelectedArrays) {
			cghSampleArray = getSelectedArraysForDesignType("CGH", exp);
			exprSampleArray = getSelectedArraysForDesignType("expression", exp);
			ws.set(20037, "Selected Arrays");
		} else {
			cghSampleArray = getAllArraysForDesignType("CGH", exp);
			exprSampleArray = getAllArraysForDesignType("expression", exp);
			ws.set(20037, "All Arrays");

		}

		if ((null == cghSampleArray) || (null == exprSampleArray)) {
			return new ArrayList<MatchedSampleDataObject>();
		}

		ArrayList<MatchedSampleDataObject> sampleList = new ArrayList<MatchedSampleDataObject>();
		MatchedSampleDataObject curObj;
		int i = 0;
		boolean found;
		objLogger.info("selectedAttributeName=" + selectedAttributeName);
		for (i = 0; i < cghSampleArray.length; i++) {
			String sampleIdCGH = null;
			found = false;
			try {
				sampleIdCGH = cghSampleArray[i].getArray().getAttribute(
						selectedAttributeName);
				// A CGH array without the attribute is listed unpaired and never compared with the
				// expression arrays.
				if (null == sampleIdCGH) {
					curObj = new MatchedSampleDataObject(sampleIdCGH,
							cghSampleArray[i], null, false);
					sampleList.add(curObj);
					continue;
				}
			} catch (CGHException cghe) {
				curObj = new MatchedSampleDataObject(sampleIdCGH,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
				continue;
			}
			for (int j = 0; j < exprSampleArray.length; j++) {
				String sampleIdExp = null;
				try {
					// sampleId
					if ((null == exprSampleArray[j])) {
						continue; // already matched sample
					}
					sampleIdExp = exprSampleArray[j].getArray().getAttribute(
							selectedAttributeName);
					if (null == sampleIdExp) {
						continue;// not found, try with next
					}
				} catch (CGHException cghe) {
					continue;
				}
				// for every CGH array search the corresponding expression
				// array
				if (sampleIdCGH.equalsIgnoreCase(sampleIdExp)) {
					found = true;
					// The pair is marked as not selectable when its sample id already appears in
					// the list.
					boolean duplicate = checkForDuplicateValues(sampleIdExp,
							sampleList);
					curObj = new MatchedSampleDataObject(sampleIdExp,
							cghSampleArray[i], exprSampleArray[j], !duplicate);
					sampleList.add(curObj);
					// A matched expression array is set to null so it cannot pair with a second
					// CGH array. The loop after the matching then lists only the expression arrays
					// left unmatched.
					exprSampleArray[j] = null;
					break;
				}
			}
			if (!found) {
				// CGH array without a corresponding expression array
				curObj = new MatchedSampleDataObject(sampleIdCGH,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
			}
		}
		for (i = 0; i < exprSampleArray.length; i++) {
			if (null != exprSampleArray[i]) {
				String sampleId = null;
				try {
					sampleId = exprSampleArray[i].getArray().getAttribute(
							selectedAttributeName);
					curObj = new MatchedSampleDataObject(sampleId, null,
							exprSampleArray[i], false);
					sampleList.add(curObj);
				} catch (CGHException cghe) {
				}
			}
		}
		return sampleList;
	}

	/**
	 * Same pairing as the method above, but the partners are sample names taken from the first
	 * line of a tab separated file. Each name found in the file is wrapped by
	 * getDummyMicroArrayInfo.
	 */
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(Experiment exp, boolean isSelectedArrays, 
			String selectedAttributeName, String fileToImport) {
		if (null == exp)
			return new ArrayList<MatchedSampleDataObject>();

		String[] allSampleNameArray = null;
		MicroArrayInfo[] cghSampleArray = null;

		// read all the sampleName from the file
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					fileToImport));

			// read First Line of FIle
			String line = reader.readLine();
			// Only the header line is needed, so the reader is closed right after it is read.
			reader.close();
			// An empty file is handled as an I/O failure, which logs the error and gives an empty
			// list.
			if (null == line) {
				throw new IOException();
			}

			StringTokenizer strToken = new StringTokenizer(line, "\t");
			// get the total tokens
			int numToken = strToken.countTokens();

			// get numSamples
			int numSamples = numToken - 3;
			allSampleNameArray = new String[numSamples];

			for (int i = 0; i < 3; i++) {
				strToken.nextToken();
			}

			for (int i = 0; i < numSamples; i++) {
				String sampleName = strToken.nextToken();
				allSampleNameArray[i] = sampleName;
				objLogger.info("SampleName in external file: " + sampleName);
			}
		} catch (IOException ioe) {
			objLogger.fatal(new CGHException(1001, ioe).toString());
			return new ArrayList<MatchedSampleDataObject>();
		}

		if (isSelectedArrays) {
			cghSampleArray = getSelectedArraysForDesignType("CGH", exp);
			ws.set(20037, "Selected Arrays");
		} else {
			cghSampleArray = getAllArraysForDesignType("CGH", exp);
			ws.set(20037, "All Arrays");
		}

		if ((null == cghSampleArray) || (null == allSampleNameArray)) {
			return new ArrayList<MatchedSampleDataObject>();
		}

		ArrayList<MatchedSampleDataObject> sampleList = new ArrayList<MatchedSampleDataObject>();
		MatchedSampleDataObject curObj;
		int i = 0;
		boolean found;
		objLogger.info("selectedAttributeName=" + selectedAttributeName);
		for (i = 0; i < cghSampleArray.length; i++) {
			String cghSampleID = null;
			found = false;
			try {
				cghSampleID = cghSampleArray[i].getArray().getAttribute(
						selectedAttributeName);
				if (null == cghSampleID) {
					curObj = new MatchedSampleDataObject(cghSampleID,
							cghSampleArray[i], null, false);
					sampleList.add(curObj);
					continue;
				}
			} catch (CGHException cghe) {
				curObj = new MatchedSampleDataObject(cghSampleID,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
				continue;
			}
			for (int j = 0; j < allSampleNameArray.length; j++) {
				// compare cgh sample name with fileSampleNameArray
				if (null == allSampleNameArray[j]) {
					continue; // already matched sample
				}
				String fileSampleID = null;
				fileSampleID = allSampleNameArray[j];

				// for every cgh sample search the corresponding sample in file
				if (cghSampleID.equalsIgnoreCase(fileSampleID)) {
					found = true;
					boolean duplicate = checkForDuplicateValues(fileSampleID,
							sampleList);
					curObj = new MatchedSampleDataObject(fileSampleID,
							cghSampleArray[i], getDummyMicroArrayInfo(allSampleNameArray[j]), !duplicate);
					sampleList.add(curObj);
					// A matched file name is set to null so it is paired at most once. The loop
					// after the matching then adds only the names left over.
					allSampleNameArray[j] = null;
					break;
				}
			}
			if (!found) {
				// cgh sample without a corresponding sample from file
				curObj = new MatchedSampleDataObject(cghSampleID,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
			}
		}
		for (i = 0; i < allSampleNameArray.length; i++) {
			if (null != allSampleNameArray[i]) {
				String fileSampleName = allSampleNameArray[i];
				curObj = new MatchedSampleDataObject(fileSampleName, null,
						getDummyMicroArrayInfo(allSampleNameArray[i]), false);
				sampleList.add(curObj);
			}
		}
		return sampleList;
	}


    /**
     * Builds a placeholder MicroArrayInfo whose name doubles as its array id.
     */
    private static MicroArrayInfo getDummyMicroArrayInfo(String name)
    {
        MicroArrayInfo mi = new MicroArrayInfo();
        mi.name = name;
        mi.microArray = new MicroArray();
        mi.microArray.setId(name);
        return mi;
    }


    /**
     * Returns the selected arrays of the given design type in experiment order; an empty array,
     * never null, when none match.
     */
    public static MicroArrayInfo[] getSelectedArraysForDesignType(String type,
            Experiment exp)
    {
        MicroArrayInfo[] arrayInfoArr = exp.getArrays();
        ArrayList<MicroArrayInfo> list = new ArrayList<MicroArrayInfo>();
		// Only arrays whose status has bit 0 set count as selected; e.g. status 3 passes and
		// status 2 does not.
		int mask = 1; // bit value in location 0
        for (int i = 0; i < arrayInfoArr.length; i++)
        {
            MicroArrayInfo info = arrayInfoArr[i];
            // Design types match case-insensitively, so "cgh" and "CGH" select the same arrays.
            if (info.getArray().getDesign().getType().equalsIgnoreCase(type)
					&& (info.getStatus() & mask) == mask)
            {
                list.add(info);
            }
        }

        return list.toArray(new MicroArrayInfo[0]);
    }


    /**
     * Like getSelectedArraysForDesignType but ignores the status bit and returns every array of
     * the design type.
     */
    public static MicroArrayInfo[] getAllArraysForDesignType(String type,
            Experiment exp)
    {
        MicroArrayInfo[] arrayInfoArr = exp.getArrays();
        ArrayList<MicroArrayInfo> list = new ArrayList<MicroArrayInfo>();
        for (int i = 0; i < arrayInfoArr.length; i++)
        {
            MicroArrayInfo info = arrayInfoArr[i];
            if (info.getArray().getDesign().getType().equalsIgnoreCase(type))
            {
                list.add(info);
            }
        }

        return list.toArray(new MicroArrayInfo[0]);
    }


    private static boolean checkForDuplicateValues(String val, ArrayList listData)
    {
        boolean status = false;
        for (int i = 0; i < listData.size(); i++)
        {
            MatchedSampleDataObject present = (MatchedSampleDataObject) listData
                    .get(i);
            if (present.getVal().equalsIgnoreCase(val))
            {
                MatchedSampleDataObject setVal = present;
                setVal.setMatching(false);
                listData.add(i, setVal);
                status = true;
                break;
            }
        }
        return status;

    }


    /**
     * Replaces the report's settings with one Setting per row, in the given order.
     */
    public static void setCytoReportSettings(CytoReport rpt,
            ArrayList<String[]> settings)
    {
        ArrayList<CytoReport.Setting> st = new ArrayList<CytoReport.Setting>();

        for (String[] s : settings)
        {
            CytoReport.Setting setting = rpt.new Setting(s);
            st.add(setting);
        }
        rpt.setSettings(st);

    }


    /**
     * Returns a new mutable list on each call, so callers may modify it.
     */
    public static List<String> getCytoReportDefaultAttributes()
    {
        List<String> attr = new ArrayList<String>();

        attr.add("Array type");
        attr.add("ArraySet");
        attr.add("Barcode");
        attr.add("Comments");
        return attr;
    }


    /**
     * Syncs the actual SNP result versions with the current ones, depending on two workspace
     * flags; a flag that is absent counts as off.
     */
    public static void setSNPResultVersion(AbstractResults results)
    {
        // Results of any other kind are left untouched.
        if (results instanceof AberrationResults)
        {
            ArrayList list = results.getResults();
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    SNPResult snpResult = ((AberrationResult) list.get(i))
                            .getSnpResult();

                    if (snpResult != null)
                    {
                        Boolean isSnpSelectedFlag = (Boolean) ws
                                .get(30586);
                        // With the first flag off, every ASCN and LOH version is reset to -1; LOH
                        // is reset on its own only when the second flag is off.
                        if (isSnpSelectedFlag != null && isSnpSelectedFlag)
                        {
                            snpResult.setActualASCNVersion(snpResult
                                    .getCurrentASCNVersion());
                            Boolean isLohSelected = (Boolean) ws.get(30590);
                            if (isLohSelected != null && isLohSelected)
                            {
                                snpResult.setActualLOHVersion(snpResult
                                        .getCurrentLOHVersion());
                            }
                            else
                            {
                                snpResult.setActualLOHVersion(-1);
                                snpResult.setCurrentLOHVersion(-1);
                            }
                        }
                        else
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setCurrentASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            snpResult.setCurrentLOHVersion(-1);

                        }
                    }
                }
            }
        }
    }


    private static Document getDocument(String strFile) throws JDOMException,
            IOException
    {
        Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        // Any input that declares a DOCTYPE is rejected with a JDOMException, so config files read
        // here must not carry a DTD.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // External general and parameter entities are not fetched, and entity references are left
        // unexpanded in the built tree.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setExpandEntities(false);

        // Only the two bare names are remapped: "dataconfig.xml" resolves under the cached data
        // directory and "commands.xml" to the COMMANDS_FILE property, defaulting to
        // config/commands.xml; any other string is opened as a path as given.
        if (strFile.equalsIgnoreCase("dataconfig.xml"))
        {
            strFile = getCachedDataDirectory() + "dataconfig.xml";
        }
        else if (strFile.equalsIgnoreCase("commands.xml"))
        {
            strFile = CGHUtil.getProperty("COMMANDS_FILE",
                    "config/commands.xml");
        }

        // The stream is decoded with the defaultEncoding property, not the encoding declared in
        // the XML prolog.
        FileInputStream fin = new FileInputStream(strFile);
        String encoding = CGHUtil.getProperty("defaultEncoding");
        doc = builder.build(new InputStreamReader(fin, encoding));

        return doc;
    }


    /**
     * Returns Workflow object from the list by giving its name
     * 
     * @param workflowName
     */

    public static Workflow getWorkflow(String workflowName)
    {
        return ws.getWorkflows().getWorkflowByName(workflowName);
    }


    /**
     * Returns Workflow object built from the given <Element>
     * 
     * @param workflow
     * @return Workflow
     */

    public static Workflow getWorkflow(Element workflow)
    {
        // Builds a Workflow from its XML element; attributes that are absent stay null.
        Workflow wf = new Workflow();
        wf.setName(workflow.getAttributeValue("name"));
        wf.setId(workflow.getAttributeValue("id"));
        String entityType = workflow.getAttributeValue("entitytype");
        // A missing or non-numeric entitytype silently becomes 0.
        int e = 0;
        if (entityType != null)
        {
            try
            {
                e = Integer.parseInt(entityType);
            }
            catch (NumberFormatException x)
            { /* nop */ }
        }
        wf.setEntityType(e);
        wf.setType(workflow.getAttributeValue("type"));
        return wf;
    }


    /**
     * Returns Filter object to the command caller
     * 
     * @param filterID
     */

    public static Filter getFilter(String filterID) throws CommandConfigurationException, IOException
    {
        // Returns null for a null or empty id, and also when the lookup fails with either caught
        // exception, after printing its stack trace.
        Filter filter = null;

        try
        {
            if ((filterID != null) && (filterID.length() != 0))
            {
                filter = (Filter) PersistenceManager.getReference().getValue(
						"Filter", filterID, "", null);
            }
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * Returns Filter object to the command caller by giving a filter element
     * 
     * @param filterElement
     */

    public static Filter getFilter(Element filterElement)
    {
        Filter filter = new Filter();
        filter.setName(filterElement.getAttributeValue("name"));
        filter.setId(filterElement.getAttributeValue("identifier"));
        // The type attribute and each condition's datatype must hold integers, and a Conditions
        // child must exist, otherwise parsing throws.
        filter.setType(Integer.parseInt(filterElement
                .getAttributeValue("type")));
        // Boolean.valueOf treats a missing includes attribute as false.
        filter.setIncludingFilter(Boolean.valueOf(filterElement
                .getAttributeValue("includes")));
        List conditionsList = filterElement.getChild("Conditions").getChildren(
                "Condition");
        Iterator itr = conditionsList.iterator();
        Conditions conditions = new Conditions();
        while (itr.hasNext())
        {
            Element condition = (Element) itr.next();
            Condition tempCondition = new Condition();
            tempCondition.setPrevConditionOperator(condition
                    .getAttributeValue("prevCondition"));
            tempCondition.setOperand(condition.getChildText("operand"));
            tempCondition.setOperator(condition.getChildText("operator"));
            tempCondition.setValue(condition.getChildText("value"));
            tempCondition.setOperandDataType(Integer.parseInt(condition
                    .getChildText("datatype")));
            conditions.add(tempCondition);
        }
        filter.setConditions(conditions);
        return filter;
    }


    /**
     * Returns the ParameterSet by giving the parameterSet Name and
     * parameterSetId
     * 
     * @param paramSetName
     * @param paramSetID
     */
    public static ParameterSet getParamSet(String paramSetName, int paramSetID)
    {
        return ws.getWorkflows().getParameterSet(paramSetName, paramSetID);
    }


    /**
     * Returns the ParameterSet for the genomic region filter setting by giving
     * the parameterSet Name and parameterSetId
     * 
     * @param paramSetName
     * @param paramSetID
     */
    public static ParameterSet getParamSetForGenomicRegionFilterSetting(
            String paramSetName, int paramSetID)
    {
        return ws.getWorkflows().getParameterSetForGenomicRegionFilterSetting(
                paramSetName, paramSetID);
    }


    /**
     * Returns ParameterSet object to the command caller by giving a
     * ParameterSet Element
     * 
     * @param paramElement
     */

    public static ParameterSet getParameterSet(Element paramElement)
    {
        // Builds a ParameterSet from param children in document order; each param needs an integer
        // id attribute.
        ParameterSet paramSet = null;
        paramSet = new ParameterSet();
        paramSet.setId(paramElement.getAttributeValue("id"));

        List paramElementChilds = paramElement.getChildren("param");
        for (Iterator i = paramElementChilds.iterator(); i.hasNext();)
        {
            Element param = (Element) i.next();
            ParameterSet.Parameter parameter = new ParameterSet.Parameter();
            parameter
                    .setId(Integer.parseInt(param.getAttributeValue("id")));
            // Every parameter gets the literal key "key", not a value from the element.
            parameter.setKey("key");
            parameter.setName(param.getAttributeValue("name"));
            parameter.setType(param.getAttributeValue("type"));
            String parmValForObjectStr = param.getAttributeValue("value");
            // The value is converted with getObject using the param's type attribute, so an
            // unknown type stores null.
            parameter.value = getObject(parameter.type, parmValForObjectStr);
            paramSet.addParameter(parameter);
        }
        return paramSet;
    }


    /**
     * Converts a textual parameter value to the object named by type; a null value always gives
     * null, and an unrecognised type also gives null.
     */
    public static Object getObject(String type, String value)
    {
        Object parmValForObject = null;
        if (value == null)
        {
            return null;
        }
        // Numeric parses throw NumberFormatException on malformed text; Boolean.valueOf yields
        // false for anything but "true" in any case.
        if (type.equalsIgnoreCase("int"))
        {
            parmValForObject = Integer.valueOf(value);
        }
        else if (type.equalsIgnoreCase("boolean"))
        {
            parmValForObject = Boolean.valueOf(value);
        }
        else if (type.equalsIgnoreCase("float"))
        {
            parmValForObject = Float.valueOf(value);
        }
        else if (type.equalsIgnoreCase("double"))
        {
            parmValForObject = Double.valueOf(value);
        }
        else if (type.equalsIgnoreCase("String"))
        {
            parmValForObject = value;
        }
        else if (type.equalsIgnoreCase("MicroArray[]"))
        {
            // An empty string, or a list that splits to nothing, gives null rather than an empty
            // array.
            if ("".equals(value))
            {
                parmValForObject = null;
            }
            else
            {
                ArrayList list = convertPipeSeparatorStringToArrayList(value);
                if (!list.isEmpty())
                {
                    MicroArrays arrays = ws.getMicroArrays();
                    ArrayList<MicroArray> microArrayList = new ArrayList<MicroArray>();
                    for (Iterator iterator = list.iterator(); iterator
                            .hasNext();)
                    {
                        String objectID = (String) iterator.next();
                        MicroArray m = arrays.getMicroArrayByID(objectID);
                        // Ids with no matching MicroArray are logged and dropped, so the result
                        // may be shorter than the id list.
                        if (m == null)
                        {
                            objLogger.error("MicroArray not found for id " + objectID);
                        }
                        else
                        {
                            microArrayList.add(m);
                        }
                    }

                    MicroArray[] microArrayArr = microArrayList
                            .toArray(new MicroArray[0]);
                    parmValForObject = microArrayArr;
                }
                else
                {
                    parmValForObject = null;
                }
            }
        }
        else if (type.equalsIgnoreCase("LinkedHashSet"))
        {
            // Accepts the toString form of a set, e.g. "[a, b]" becomes the ordered set {a, b};
            // brackets anywhere are removed and each item is trimmed.
            String valueStr = value.replace("[", "").replace("]", "");
            String[] stringArray = valueStr.split(",");
            Set linkedSet = new LinkedHashSet();
            for (int i = 0; i < stringArray.length; i++)
            {
                linkedSet.add(stringArray[i].trim());
            }
            parmValForObject = linkedSet;

        }
        return parmValForObject;
    }


    public static Command getCommand(String commandName)
            throws CommandConfigurationException, JDOMException, IOException
    {
        // the name is bound as a variable so it cannot alter the expression
        XPath xpport = XPath.newInstance("//Command[Name=$commandName]");
        xpport.setVariable("commandName", commandName);
        // commands.xml is re-read and parsed on every call; when no Command matches,
        // selectSingleNode yields null and that null is handed to the Command constructor.
        Element cmd = (Element) xpport
                .selectSingleNode(getDocument("commands.xml"));
        return new Command(cmd);
    }


    public static String getAberrationName(String curString)
    {
        String value = CGHMessages.getMessage(6233);
        // A null or non-numeric argument falls back to index 0 into the comma-separated list from
        // message 5006.
        int position = 0;

        if (curString != null)
        {
            try
            {
                position = Integer.parseInt(curString);
            }
            catch (NumberFormatException e)
            {
                objLogger.fatal(e);
            }
        }

        ArrayList<String> aberrations = new ArrayList<String>();

        String strAberrations = CGHMessages.getMessage(5006);

        if (strAberrations != null && !strAberrations.equals(""))
        {
            StringTokenizer strTokenizer = new StringTokenizer(strAberrations,
                    ",");
            while (strTokenizer.hasMoreTokens())
            {
                String strNextToken = strTokenizer.nextToken();
                aberrations.add(strNextToken);
            }
        }

        // The position indexes the tokenised list directly, so it must lie within the number of
        // listed names.
        value = aberrations.get(position);

        return value;
    }


    /*
     * function that returns a copy of default workflow
     */
    public static Workflow getCopyofDefaultWorkflow()
    {
        Workflow tempWokflow = new Workflow();
        tempWokflow.setName("Default Workflow");
        tempWokflow.setDescription("");
        // The workspace context entry must be present, since it is unboxed without a null check.
        int currentContext = ((Integer) ws
                .get(21185)).intValue();
        String applicationContext = CGHUtil.getApplicationContextName(currentContext);
        tempWokflow.setType(applicationContext);

        // In the "FE" mode the name and type set above are replaced before the id is generated, so
        // the id is derived from the final values.
        if (ws.get(30250) != null
				&& ws.get(30250).equals("FE")){
			tempWokflow.setName("Workflow Run");
			tempWokflow.setType("FE");
        }
        // The id is assigned last because it is computed from the workflow's other fields.
        tempWokflow.setId(getUniqueId(tempWokflow));
        return tempWokflow;
    }


    /**
     * method to get the array of default parameterSets
     */
    public static ParameterSet[] getCopyDefaultParameterSets()
    {
        ParameterSet[] arrParamSets = null;

        // Both the overloaded versions choose the set purely on the "FE" mode entry; the context
        // argument is not consulted.
        if (ws.get(30250) != null
                && (ws.get(30250))
						.equals("FE"))
        {
            arrParamSets = getCopyDefaultParameterSetsCGHWorkFlow();

        }
        else
        {
            arrParamSets = getCopyDefaultParameterSetsCGH();

        }

        return arrParamSets;
    }


    /**
     * method to get the copy of default parameterSets
     */
    public static ParameterSet[] getCopyDefaultParameterSets(int context)
    {
        ParameterSet[] arrParamSets = null;

        if (ws.get(30250) != null && ws.get(30250).equals("FE"))
        {

			arrParamSets = getCopyDefaultParameterSetsCGHWorkFlow();

        }

        else
        {

            arrParamSets = getCopyDefaultParameterSetsCGH();

        }

        return arrParamSets;
    }


    /**
     * method to get the copy of default parameterSets for CGH workflow
     */
    public static ParameterSet[] getCopyDefaultParameterSetsCGHWorkFlow()
    {
        // Element 0 holds the operation flags and element 1 the settings; callers depend on this
        // order.
        ParameterSet[] parameterSets = new ParameterSet[2];
        ParameterSet workflowOperationsParamSet = new ParameterSet();
        ParameterSet workflowSettingsParamSet = new ParameterSet();

        // Parameters are added in the order shown, and that order is kept within each set.
        workflowOperationsParamSet.addParam(1, "FE_SAMPLE_IMAGES",
                "Image Files", "boolean", "false");
        workflowOperationsParamSet.addParam(2, "FE_EXTRACTION_PROCESS",
                "FE Extraction", "boolean", "false");
        workflowOperationsParamSet.addParam(3, "FE_ANALYSIS_PROCESS",
                "Analysis Application", "boolean", "false");
        workflowOperationsParamSet.addParam(4, "IMPORT_DATA_FILES_FLAG",
                "Import FE Files Flag", "boolean", "false");
        workflowOperationsParamSet.addParam(5, "IMPORT_UDF_FILES_FLAG",
                "Import UDF Files", "boolean", "false");
        workflowOperationsParamSet.addParam(6, "SELECT_IMPORTED_DATA_FLAG",
                "Select Imported Data", "boolean", "true");
		workflowOperationsParamSet.addParam(7, "SELECT_EXPERIMENT_FLAG",
							"Select Experiment", "boolean", "false");
        workflowOperationsParamSet.addParam(8, "METRIC_SET_FILTER_FLAG",
                "Apply QC Metrics Evaluation", "boolean", "false");
        workflowOperationsParamSet.addParam(9, "TEXT_ABERR_SUMM_REPORT_FLAG",
                "Text Aberration Summary Report", "boolean", "false");
        workflowOperationsParamSet.addParam(10, "TEXT_PEN_SUMM_REPORT_FLAG",
                "Text Penetration Summary Report", "boolean", "false");
        workflowOperationsParamSet.addParam(11, "CYTO_REPORT_FLAG_WF",
                "Cyto Report", "boolean", "false");

        workflowSettingsParamSet.addParam(445, "INTERVAL_REPORT_IS_FLAT",
                "Report Flat Intervals", "boolean", "true");
        workflowSettingsParamSet.addParam(50,
                "FE_UTILAPP_FE_OUTPUT_PATH",
                "FE_UTILAPP_FE_OUTPUT_PATH", "string", "");
        // A null default leaves the setting without a value, while "" gives an empty string value.
        workflowSettingsParamSet.addParam(51,
                "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "string", null);
        workflowSettingsParamSet.addParam(226,
                "WF_ANALYSIS_METHODS", "WF_ANALYSIS_METHODS", "string", null);
        workflowSettingsParamSet.addParam(511,
                "IMAGE_NOTES_ASSOCIATION_FE",
                "IMAGE_NOTES_ASSOCIATION_FE", "string", null);
        workflowSettingsParamSet.addParam(42,
                "FE_ANALYSIS_TYPE_SELECTED",
                "FE_ANALYSIS_TYPE_SELECTED", "String",
                "CGH");
        workflowSettingsParamSet.addParam(443, "EXECUTE_WF_PER_ARRAY",
                "EXECUTE_WF_PER_ARRAY", "boolean", "true");
        workflowSettingsParamSet.addParam(501,
                "WS_OVER_WRITE_IMPORT_FILES",
				"WS_OVER_WRITE_IMPORT_FILES", "String", "false");
        workflowSettingsParamSet.addParam(99, "WF_INPUT_ARRAYS",
                "WF_INPUT_ARRAYS", "String", "");
		// These flags go into the operations set even though they come after the settings entries.
		workflowOperationsParamSet.addParam(100, "SNP_GENOTYPE_REPORT_FLAG",
				"SNP_GENOTYPE_REPORT_FLAG", "boolean", "false");
        workflowOperationsParamSet.addParam(101, "SNP_INTERVAL_REPORT_FLAG",
                "SNP_INTERVAL_REPORT_FLAG", "boolean", "false");
        workflowOperationsParamSet.addParam(31767, "LOH_INTERVAL_REPORT_FLAG",
                "LOH_INTERVAL_REPORT_FLAG", "boolean", "false");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.CYTO_REPORT_TEMPLATE_ID,
                "CYTO_REPORT_TEMPLATE_ID", "CYTO_REPORT_TEMPLATE_ID", "String",
                "");
        workflowOperationsParamSet.addParam(103, "UPLOAD_TO_CARTAGENIA_FLAG",
                "UPLOAD_TO_CARTAGENIA_FLAG", "boolean", "false");
        workflowOperationsParamSet.addParam(
                CytoWorkspaceKeys.SNP_QC_REPORT_FLAG_WF,
                "SNP_QC_REPORT_FLAG_WF", "SNP_QC_REPORT_FLAG_WF", "boolean",
                "false");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT,
                "SHOW_MIN_MAX_VALUES_IN_LOH_REPORT",
                "Show Min Max Aberration in LOH", "boolean", "false");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES,
                "SHOW_MIN_MAX_VALUES", "SHOW_MIN_MAX_VALUES", "boolean",
                "false");
        workflowSettingsParamSet.addParam(902, "TEXT_REPORT_FILE_PATH",
                "TEXT_REPORT_FILE_PATH", "String", "");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT,
                "SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT",
                "SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT", "boolean", "false");
        workflowSettingsParamSet.addParam(602,
                "SNP_INTERVAL_REPORT_OVER_WRITE",
                "SNP_INTERVAL_REPORT_OVER_WRITE", "boolean", "true");
        workflowSettingsParamSet.addParam(442,
                "TEXT_ABERRATION_FILE_OVER_WRITE",
                "TEXT_ABERRATION_FILE_OVER_WRITE", "boolean",
                "true");
        // Several settings here share an id, e.g. 602 is used for three overwrite flags and 442
        // for two, so they can be told apart only by key.
        workflowSettingsParamSet.addParam(602,
                "SNP_GENOTYPE_REPORT_OVER_WRITE",
                "SNP_GENOTYPE_REPORT_OVER_WRITE", "boolean", "true");
        workflowSettingsParamSet.addParam(445,
                "WANT_FLAT_INTERVALS_IN_LOH_REPORT",
                "WANT_FLAT_INTERVALS_IN_LOH_REPORT",
                "boolean", "false");
        workflowSettingsParamSet.addParam(442, "TEXT_REPORT_FORMAT",
                "TEXT_REPORT_FORMAT", "String", "wholeGenome");
        workflowSettingsParamSet.addParam(1111,
                "SNP_GENOTYPE_REPORT_FORMAT",
                "SNP_GENOTYPE_REPORT_FORMAT", "String", "wholeGenome");
        workflowSettingsParamSet.addParam(99,
                "APPLIED_METRIC_SET_FILTER_ID",
                "APPLIED_METRIC_SET_FILTER_ID", "String", "");

        workflowSettingsParamSet.addParam(444, "TEXT_REPORT_TYPE",
                "TEXT_REPORT_TYPE", "String",
                "intervalBased");
        workflowSettingsParamSet.addParam(602,
                "CYTO_REPORT_OVER_WRITE",
                "CYTO_REPORT_OVER_WRITE", "boolean", "true");
        parameterSets[0] = workflowOperationsParamSet;
        parameterSets[1] = workflowSettingsParamSet;
        return parameterSets;
    }	

	/**
     * To get the default parameter set
     * 
     */
    public static ParameterSet[] getCopyDefaultParameterSetsCGH() {
    	// Index 0 holds the step flags, index 1 the step values. Several sequence numbers repeat
    	// across keys, so parameters are identified by key, not by number.
    	ParameterSet[] psArray =new ParameterSet[2];
    	ParameterSet psFlag = new ParameterSet();
    	ParameterSet psValue = new ParameterSet();    	
    	//Pipeline start frame
    	psFlag.addParam(1, "IMPORT_DATA_FILES_FLAG", "Import FE Files Flag", "boolean","false");
    	psFlag.addParam(1, "IMPORT_UDF_FILES_FLAG", "Import UDF Files", "boolean","false");
    	psFlag.addParam(2, "SELECT_IMPORTED_DATA_FLAG", "Select Imported Data", "boolean","false");
    	psFlag.addParam(3, "SELECT_EXPERIMENT_FLAG", "Select Experiment", "boolean","false");
        psFlag.addParam(24, "FUSE_DESIGN_FLAG", "Fuse Design", "boolean","false");
    	psFlag.addParam(4, "FEATURE_FILTER_FLAG", "Feature Filter", "boolean","false");
    	psFlag.addParam(5, "ARRAY_FILTER_FLAG", "Array Filter", "boolean","false");
        // Flag to expand non unique probes
    	psFlag.addParam(21, "EXPAND_NON_UNIQUE_PROBE_FLAG", "Expand Non Unique Probes", "boolean","false");   
    	psFlag.addParam(6, "INTRA_ARRAY_FLAG", "Intra-Array Replicates", "boolean","false");
    	psFlag.addParam(7, "INTER_ARRAY_FLAG", "Inter-Array Replicates", "boolean","false");
    	psFlag.addParam(8, "CENTRALIZATION_FLAG", "Centralization", "boolean","false");
    	// Flag for diploid centralization
    	psFlag.addParam(21, "DIPLOID_CENTRALIZATION_FLAG", "Diploid Centralization", "boolean","false");
    	psFlag.addParam(9, "FUZZY_ZERO_FLAG", "Fuzzy Zero", "boolean","false");
    	psFlag.addParam(10, "ZSCORE_FLAG", "Z Score", "boolean","false");
    	psFlag.addParam(11, "ADM1_FLAG", "ADM-1", "boolean","true");
    	psFlag.addParam(12, "ADM2_FLAG", "ADM-2", "boolean","false");
    	psFlag.addParam(13, "CBS_FLAG", "CBS", "boolean","false");
    	psFlag.addParam(25, "HMM_FLAG", "HMM", "boolean","false");  	
    	psFlag.addParam(14, "ABERRATION_FILTER_FLAG", "Aberration Filter", "boolean","false");
    	// LOH Filtering
    	psFlag.addParam(1, "LOH_FILTER_FLAG", "lohFilterFlag", "boolean","false");
    	psFlag.addParam(16, "TEXT_ABERR_SUMM_REPORT_FLAG", "Text Aberration Summary Report", "boolean","false");
    	psFlag.addParam(17, "TEXT_PEN_SUMM_REPORT_FLAG", "Text Penetration Summary Report", "boolean","false");
    	psFlag.addParam(18, "CYTO_REPORT_FLAG_WF", "Cyto Report", "boolean","false");
    	psFlag.addParam(20, "OUTPUT_EXPERIMENT_FLAG", "Experiment", "boolean","true");
    	//Apply Design Filter
    	psFlag.addParam(25, "DESIGN_FILTER_FLAG", "Design Filter", "boolean","false");
    	
    	
    	//Applied Ids for workflow
    	psValue.addParam(1234, "APPLIED_DESIGN_LEVEL_FILTER_ID", "APPLIED_DESIGN_LEVEL_FILTER_ID", "String",ws.getFilters().getFilterByName("Default Design Filter").getId());
    	psValue.addParam(1235, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", ws.getFilters().getFilterByName("Default Feature Filter v2").getId());
    	psValue.addParam(1236, "APPLIED_ARRAY_LEVEL_FILTER_ID", "APPLIED_ARRAY_LEVEL_FILTER_ID", "String","");
    	psValue.addParam(1237, "APPLIED_METRIC_SET_FILTER_ID", "APPLIED_METRIC_SET_FILTER_ID", "String","");
    	
    	psValue.addParam(CytoWorkspaceKeys.CYTO_REPORT_TEMPLATE_ID, "CYTO_REPORT_TEMPLATE_ID", "CYTO_REPORT_TEMPLATE_ID", "String","");
    	    	
    	psValue.addParam(1, "ABERRATION_FLAG", "aberrationFlag", "boolean","true");
    	psValue.addParam(2, "ABERRATION_THRESHOLD", "aberrationThresh", "double","6.0");
    	psValue.addParam(3, "GENOME_BUILD", "genomeBuild", "String","hg19");
    	
    	psValue.addParam(99, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String", "Auto created Experiment from workflow");
    	
    	psValue.addParam(501, "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "boolean","true");
    	
        psValue.addParam(888, "ADM1_FUZZY_ZERO_FLAG", "ADM1_FUZZY_ZERO_FLAG", "boolean","false");
        psValue.addParam(669999, "FUZZY_ZERO_FLAG", "FUZZY_ZERO_FLAG", "boolean","false");
        // Same key as ABERRATION_THRESHOLD above, added again to the value set with the same
        // default.
        psValue.addParam(2, "ABERRATION_THRESHOLD", "ABERRATION_THRESHOLD", "double","6.0");
        psValue.addParam(661, "ADM1_ABERRATION_THRESHOLD", "ADM1_ABERRATION_THRESHOLD", "double","6.0");
        psValue.addParam(661, "NESTING_CREDIT", "NESTING_CREDIT", "int","100");
        psValue.addParam(661, "ADM1_NESTING_CREDIT", "ADM1_NESTING_CREDIT", "int","100");
        psValue.addParam(111, "ADM1_NESTING_CHECK_FLAG", "ADM1_NESTING_CHECK_FLAG", "boolean","false");
       //Metric set check functionality
        psFlag.addParam(8, "METRIC_SET_FILTER_FLAG", "Apply QC Metrics Evaluation", "boolean","false");
        
        psFlag.addParam(1000, "ASCN_FLAG", "ASCN_CGH_CONFIDENCE_THRESHOLD", "boolean", "false");
        psValue.addParam(1001, "ASCN_CGH_CONFIDENCE_THRESHOLD", "ASCN_CGH_CONFIDENCE_THRESHOLD", "double", SNPUtil.ASCN_DEFAULT_VALUE + "");
        psValue.addParam(1002, "ASCN_SNP_CONFIDENCE_THRESHOLD", "ASCN_SNP_CONFIDENCE_THRESHOLD", "double", SNPUtil.ASCN_DEFAULT_VALUE + "");

        // LOH
        psFlag.addParam(1003, "LOH_FLAG", "LOH_FLAG", "boolean", "false");
        psValue.addParam(1004, "LOH_THRESHOLD", "LOH_THRESHOLD", "double", SNPUtil.LOH_DEFAULT_VALUE + "");
        psValue.addParam(1115, "APPLIED_LOH_FILTER_ID", "APPLIED_LOH_FILTER_ID", "String", "");
        psValue.addParam(1007, "ASCN_MANUALLY_REASSIGN_PEAKS_FLAG", "ASCN_MANUALLY_REASSIGN_PEAKS_FLAG", "boolean", "false");

        // GC bias
        psFlag.addParam(1005, "GC_CORRECTION_FLAG", "GC_CORRECTION_FLAG", "boolean", "false");
        psValue.addParam(1006, "GC_CORRECTION_WINDOW_SIZE", "GC_CORRECTION_WINDOW_SIZE", "String", "");

        // SNP Genotype/Interval Report
        psFlag.addParam(100, "SNP_GENOTYPE_REPORT_FLAG", "SNP_GENOTYPE_REPORT_FLAG", "boolean","false");
        psFlag.addParam(101, "SNP_INTERVAL_REPORT_FLAG", "SNP_INTERVAL_REPORT_FLAG", "boolean","false");
        psValue.addParam(602, "SNP_GENOTYPE_REPORT_OVER_WRITE", "SNP_GENOTYPE_REPORT_OVER_WRITE", "boolean","true");
        psValue.addParam(99, "SNP_GENOTYPE_REPORT_FILE_PATH", "SNP_GENOTYPE_REPORT_FILE_PATH", "String","");
        //new format param = whole genome or per chromosome
        psValue.addParam(1111, "SNP_GENOTYPE_REPORT_FORMAT", "SNP_GENOTYPE_REPORT_FORMAT", "String","wholeGenome");

        psValue.addParam(602, "SNP_INTERVAL_REPORT_OVER_WRITE", "SNP_INTERVAL_REPORT_OVER_WRITE", "boolean","true");
        psValue.addParam(99, "SNP_INTERVAL_REPORT_FILE_PATH", "SNP_INTERVAL_REPORT_FILE_PATH", "String","");
        psValue.addParam(902, "TEXT_REPORT_FILE_PATH", "TEXT_REPORT_FILE_PATH", "String","");

    	psFlag.addParam(102, "WAS_MANUALLY_REASSIGN_NOT_CANCELLED", "WAS_MANUALLY_REASSIGN_NOT_CANCELLED", "boolean","true");
    	
    	psFlag.addParam(103, "GENOMIC_BOUNDARY_FLAG", "GENOMIC_BOUNDARY_FLAG", "boolean","false");
        psValue.addParam(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID, "GENOMIC_BOUNDARY_TRACK_ID", "GENOMIC_BOUNDARY_TRACK_ID", "String","");
        psValue.addParam(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE", "GENOMIC_BOUNDARY_INCLUDE", "boolean","true");
        
    	psArray[0] = psFlag;
    	psArray[1] = psValue;
        return psArray;
    }
    
    
    /**
     * To get the currently selected workflow
     * set the addnl parameters to VO object
     */
	
    public static void saveParameterInCurrentWorkflow(int seq, String key, String name, String paramType, String value) {

		Workflow wf = ws.getSelectedWorkflow();
		if(wf!=null)
		{
			//Set the parameter set
			ws.getWorkflows().getParameterSet(wf.getId(), 1).addParam(seq, key, name,paramType,value);
		}

	}
    public static void saveParameterInWorkflow(Workflow wf,int seq, String key, String name, String paramType, String value) {

    	if(wf!=null)
    	{
    		//Set the parameter set
    		ws.getWorkflows().getParameterSet(wf.getId(), 1).addParam(seq, key, name,paramType,value);    		
    	}
    }
    
    
	/**
     * To get the currently selected workflow
     * get ParameterValue By key
     * 
     */
	
    public static String getParameterValueofCurrentWorkflow(String paramKey) {

    	String value=null;
    	
    	if(ws!=null && ws.getSelectedWorkflow()!=null){
    		
            Workflow wf = ws.getSelectedWorkflow();
            if(wf!=null){
            	 value = getWorkflowParamValueByKeyString(wf, paramKey);
            	
            }
            
    	}
    	 
    	return value;
    }
	
    public static String getWorkflowParamValueByKeyString(Workflow wf, String keyString) {
        String workflowId = wf.getId();   
        Workflows wfs = ws.getWorkflows();
        // Set 1 is searched first and set 0 only when set 1 holds no value for the key, so a value
        // saved in set 1 overrides the default.
        ParameterSet cgh_ps = wfs.getParameterSet(workflowId, 1);
        ParameterSet default_ps = wfs.getParameterSet(workflowId, 0);
        String ret_val =getParamValueByKeyStringOfParamSet(cgh_ps, keyString);
        if(ret_val==null)
        	ret_val =getParamValueByKeyStringOfParamSet(default_ps, keyString);
        return ret_val;
    }
    
    public static String getParamValueByKeyStringOfParamSet(ParameterSet ps, String keyString){
    	
        // Returns null both for an absent key and for a key whose value is null, so callers cannot
        // tell the two apart.
        if (ps.getParameterList().containsKey(keyString)) {
        	if (ps.getParameterList().get(keyString) != null &&
        			(ps.getParameterList().get(keyString)).getValue()!=null) {
                String value =ps.getParameterList().get(keyString)
                        .getValue().toString();                
                return value;
            }
        	else
        		return null;
        }
        else
        	return null;
    	
    }
    
    
    /**
     * To get the currently selected workflow
     * 
     */
    public static Workflow getCopyofSelectedWorkflow() {

    	Workflow workflow = null;
		Workflow wf = ws.getSelectedWorkflow();
		if(wf!=null){
			workflow = wf.getCopy();
		}
		return workflow;
	}
    
	public static  ParameterSet[] getcopyofSeletedWFParameterSetArray(){
		ParameterSet[] psArrayTemp = null;
		Workflow wf = ws.getSelectedWorkflow();
		if(wf!=null)
		{
			// The false argument is passed as is; returns null when no workflow is selected.
			psArrayTemp = ws.getWorkflows().getAllParameters(wf.getId(), false);
		}
		return psArrayTemp;
	}
	
    
    /**
     * Every element must be a Boolean, or the cast throws. Null or empty input gives an empty
     * array, never null.
     */
    public static boolean[] arrayListToBooleanArray(ArrayList list) {
    	if(list == null || list.isEmpty()) {
    		return new boolean[0];
    	}
    	boolean[] arr = new boolean[list.size()];
    	for(int i = 0; i < arr.length; i++) {
    		arr[i] = ((Boolean)list.get(i)).booleanValue();
    	}
    	
    	return arr;
    }
    
    public static ArrayList intArrayToArrayList(Integer[] array){
    	ArrayList tempList = new ArrayList();
    	// Unlike the other converters, a null array throws here.
    	for (Integer anArray : array) {
    		tempList.add(anArray);
    	}

    	return tempList;
    }
    
    public static ArrayList intArrayToArrayList( int[] array){
    	ArrayList tempList = new ArrayList();
    	// Unlike the other converters, a null array throws here.
    	for (int anArray : array) {
    		tempList.add(anArray);
    	}

    	return tempList;
    }
    
    public static float[] arrayListToFloatArray(List list) {
    	if(list == null || list.size() == 0) {
    		return new float[0];
    	}
    	float[] arr = new float[list.size()];

    	for(int i = 0; i < arr.length; i++) {    		
    		// Any Number is accepted; a double is narrowed to float and may lose precision.
    		arr[i] = ((Number)list.get(i)).floatValue();
    	}
    	
    	return arr;
    	
    }
    
    public static int[] stringArrayListToIntArray(Collection<? extends String> list){
    	if(list == null || list.isEmpty())
    		return new int[0];
    	int[] arr = new int[list.size()];
        int i = 0;
        for (String stringValue : list) {
        	// Any non-numeric string throws NumberFormatException, and no partial array is
        	// returned.
        	arr[i++] = Integer.parseInt(stringValue);
        }

    	return arr;
    }

    public static List<Integer> stringArrayListToIntArrayList(Collection<? extends String> list){
        if(list == null || list.size() == 0)
            return new ArrayList<Integer>();
        List<Integer> arr = new ArrayList<Integer>();

        for (String stringValue : list) {
        	arr.add(Integer.parseInt(stringValue));
        }

        return arr;
    }

    public static String[] arrayListToStringArray(ArrayList list) {
    	if(list == null || list.size() == 0) {
    		return new String[0];
    	}
        // Every element must be a String, or toArray throws ArrayStoreException.
        return (String[]) list.toArray(new String[list.size()]);
    }
    
    public static double[] arrayListToDoubleArray(Collection<? extends Number> list) {
    	if(list == null || list.size() == 0){
    		return new double[0];
    	}
    	double[] arr = new double[list.size()];
        int i = 0;
        for (Number anArr : list) {
        	arr[i++] = anArr.doubleValue();
        }

    	return arr;
    }
    
    public static int[] arrayListToIntArray(Collection<? extends Number> list) {
    	if(list == null || list.size() == 0){
    		return new int[0];
    	}
    	int[] arr = new int[list.size()];
        int i = 0;
        for (Number anArr : list) {
        	// Fractions are truncated toward zero.
        	arr[i++] = anArr.intValue();
        }

    	return arr;
    }
    
    public static byte[] arrayListToByteArray(Collection<? extends Number> list) {
    	
    	if(list == null || list.size() == 0)
    		return new byte[0];
    	
    	byte[] arr = new byte[list.size()];
        int i = 0;
        for (Number anArr : list) {
        	// Keeps only the low 8 bits, e.g. 300 becomes 44.
        	arr[i++] = anArr.byteValue();
        }
    	return arr;
    }
    
    // Splits the array into rows starting at the given break indices; the last index is clamped to the array length.
    public static float[][] split1DTo2D(float[] array, int[] breakIndices) {
    	
    	// Only the last break index is clamped; earlier ones are used as given and must be
    	// ascending and no larger than it, or a row size goes negative. The clamp writes back into
    	// the caller's breakIndices array. An empty breakIndices throws here.
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}

    	// One row per break index. Row i spans [breakIndices[i], breakIndices[i+1]) and the last
    	// row runs from the last index to the end, e.g. array length 10 with {0,4,7} gives rows of
    	// 4, 3 and 3. Values before breakIndices[0] go into no row.
    	float[][] ret = new float[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new float[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
       	// If the last index was clamped to array.length, the last row is empty rather than
       	// missing, so the result always has breakIndices.length rows.
       	ret[ret.length-1] = new float[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
			ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }
    
    public static double[][] split1DTo2D(double[] array, int[] breakIndices) {
    	
    	// Same rules as the float version: only the last index is clamped, in the caller's array,
    	// and rows are [breakIndices[i], breakIndices[i+1]).
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}
    	double[][] ret = new double[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new double[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
       	ret[ret.length-1] = new double[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
			ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }
    
    public static int[][] split1DTo2D(int[] array, int[] breakIndices) {
    	
    	// Same rules as the float version: only the last index is clamped, in the caller's array,
    	// and rows are [breakIndices[i], breakIndices[i+1]).
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}
    	
    	int[][] ret = new int[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new int[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
       	ret[ret.length-1] = new int[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
			ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }
    
    public static boolean[][] split1DTo2D(boolean[] array, int[] breakIndices) {

    	// Same rules as the float version: only the last index is clamped, in the caller's array,
    	// and rows are [breakIndices[i], breakIndices[i+1]).
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}
    	
    	boolean[][] ret = new boolean[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new boolean[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
    	ret[ret.length-1] = new boolean[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
    		ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }

    public static String getApplicationContextNameForCommand(final int contextID) {
    	// The context id is ignored; every id gives the same message.
    	return  CGHMessages.getMessage(30171);
	}
    
	// Returns the application context name; the same name is used for every context id.
	public static String getApplicationContextName(int contextId) {
		return  CGHMessages.getMessage(30171);
	}
	
	//support for plugin ID and name to be change inside property file 
	public static String getApplicationContextDisplayName(int currentcontext){
		String currentcontextname=null;
		// CONTEXTS is a comma list indexed by context number, e.g. "a,b" gives "b" for 1.
		// Out-of-range numbers give null.
		String[] contexts = CGHUtil.getProperty("CONTEXTS", "cyto").split(",");
		if (contexts.length > currentcontext && currentcontext >= 0){
			currentcontextname = contexts[currentcontext];
			return currentcontextname;
			
		} else{
			return null;
		}
	}
	
	public static int getApplicationContextNumber(String contextName) {
		// Every name maps to context 0.
		return 0;
	}
	
	public static String getCurrentApplicationContextName() {
		// Throws if workspace key 21185 is unset or not an Integer.
		return CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue());
	}

	/**
	 * Subtract the passed delta or average value from all the data points in the array
	 * and return the result. Note that we modify the original array.
	 * NOTE: this should really move to Viewer Math class, or appropriate Math class
	 * @param data array of values to operate on
	 * @param delta delta value or average amount to subtract
	 * @return the modified original array, now containing the results
	 */
	public static float[] subtract(float[] data, float delta) {
		// A zero delta leaves the array unchanged. Otherwise the caller's array is changed in
		// place and the same reference is returned.
		if (delta == 0.0F) {
			return data;
		}
		for (int i = 0; i < data.length; i++) {
			data[i] -= delta;
		}
		return data;
	}

	/**
	 * Subtract the passed delta or average value from all the data points in the array
	 * and return the result. Note that we modify the original array.
	 * NOTE: this should really move to Viewer Math class, or appropriate Math class
	 * @param data array of values to operate on
	 * @param delta delta value or average amount to subtract
	 * @return the modified original array, now containing the results
	 */
	public static double[] subtract(double[] data, float delta) {
		// The delta is a float even for double data, so it carries float precision.
		if (delta == 0.0F) {
			return data;
		}
		for (int i = 0; i < data.length; i++) {
			data[i] -= delta;
		}
		return data;
	}

	//Method which validates the path
	public static Object[] validatePath(String path, boolean canOverWrite) {
		// Slot 0 holds Boolean.TRUE or FALSE for whether the path can be written; slot 1 holds the
		// message to show, or null when valid.
		Object[] returnObj = new Object[2];		
		returnObj[0] = null;
		returnObj[1] = null;		
		// A null path throws here; only the empty string is reported as a message.
		if(path.length()==0) {
			returnObj[1] = (CGHMessages.getMessage(5173));
			returnObj[0] = Boolean.FALSE;
			return returnObj;
		} 
		File file = new File(path);

		//check if the file path has got any special characters in the file name.
		String file_name = file.getName();
		// The extension is stripped before the special character check, so the dot before it is
		// never reported.
		if(file.getName().lastIndexOf(".")!=-1)
		{
			file_name = file_name.substring(0, file_name.lastIndexOf("."));
		}

		boolean special_char_found = checkSpecialCharsInName(file_name);
		if(special_char_found) {
			returnObj[1] = (CGHMessages.getMessage(31125));
			returnObj[0] = Boolean.FALSE;
			return returnObj;
		}

		if(file.exists() && !file.isDirectory()) {
			FileLock fl = null;			
			FileOutputStream fos = null;
			try {
				// Opened in append mode so that probing an existing file for a lock never
				// truncates it.
				fos = new FileOutputStream(file,true);

				// tryLock returns null instead of blocking when another program holds the lock, so
				// the check never waits.
				fl = fos.getChannel().tryLock();
				if (fl == null) {				
					//if fl is null the file is locked elsewhere and cannot be written.
					returnObj[1] = (CGHMessages.getMessage(30178));			
					returnObj[0] = Boolean.FALSE;
					fos.close();
					return returnObj;
				}
				// The lock is only a probe; it is released and the stream closed before returning,
				// so the file is free for the actual write.
				fl.release();
				fos.close();
			} catch (SecurityException se) {				
				returnObj[1] = (CGHMessages.getMessage(30178));			
				returnObj[0] = Boolean.FALSE;
				return returnObj;
			} catch (IOException ioe) {
				returnObj[1] = (CGHMessages.getMessage(30178));
				returnObj[0] = Boolean.FALSE;			
				return returnObj;
			} 
			//if it reaches here that means the file is not locked.
			if(!canOverWrite) {
				returnObj[1] = (CGHMessages.getMessage(30214));
				returnObj[0] = Boolean.FALSE;
				return returnObj;
			}

			//since the file selected exists and is to be overwritten no errors
			returnObj[1] = (null);
			returnObj[0] = Boolean.TRUE;
			return returnObj;
		} else {
			String fileName = null;			
			String dirName = null;
			//Check for Invalid File Path.
			if(path.lastIndexOf(System.getProperty("file.separator"))!=-1){				
				fileName = path.substring(path.lastIndexOf(System.getProperty("file.separator"))+1,path.length());
				// Exactly four characters are dropped, which matches ".xls" and ".pdf"; the result
				// is only tested for emptiness, so a name like ".pdf" counts as blank.
				if(fileName.endsWith("xls")||fileName.endsWith("XLS")||fileName.endsWith("pdf")){
					fileName = fileName.substring(0, fileName.length()-4);
				}
			}

			// A path with no separator leaves fileName null and skips this check.
			if(fileName!=null && fileName.length()<=0){
				returnObj[1] = "Invalid file Path. File name should not Blank.";
				returnObj[0] = Boolean.FALSE;
				return returnObj; 
			}
			//if this path does not corresponds to an existing File, then check if the path is valid.
			String absFileName = file.getAbsolutePath();
			// The absolute path is used so that a bare file name is checked against the working
			// directory.
			if(absFileName.lastIndexOf(System.getProperty("file.separator"))!=-1){				
				dirName = absFileName.substring(0,absFileName.lastIndexOf(System.getProperty("file.separator")));
			}

			if(dirName!=null){
				File dirFile = new File(dirName);
				// Only the parent directory is checked; it is not created here.
				if(!dirFile.exists() && !dirFile.isDirectory()){
					returnObj[1] = "Invalid file Path.";
					returnObj[0] = Boolean.FALSE;
					return returnObj;
				}
			}

			//the file does not exist and the path is valid
			returnObj[0] = Boolean.TRUE;
			returnObj[1] = null;
			return returnObj;
		}
	}

    /**
     * Method to get chromosomes for Expanded structure cases. The chromosomes of the probes are combined with
     * the selected chromosomes and only those known to the genome build are kept.
     * @param probes
     * @param selChromos
     * @param genomeBuild
     * @return
     * @throws CGHException
     * @throws IncompleteImportException 
     */
    public static ArrayList<String> getChromosomesForExpanded(NonUniqueProbes probes,ArrayList<String> selChromos, String genomeBuild) throws CGHException, IncompleteImportException {
        NonUniqueProbes nProbes = probes;
        ArrayList<String> list = new ArrayList<String>();
        if(nProbes != null){
            Set<String> set = nProbes.getChrMap().keySet();
            for(String chr:set){
                list.add(chr);//choromsome acts as key here.
            }
        }
        try {
			String[] sel = selChromos.toArray(new String[0]);
			for (int i=0; i<sel.length; i++){
			    int index = list.indexOf(sel[i]);
			    if (index==-1){
			        list.add(sel[i]);
			    }                                 
			}
		} catch (Exception e) {
			objLogger.error("Could not get chromosomes names in design.");		
		}
        String[] gb = GenomeBuild.getAllChromosomes(genomeBuild);
        List<String> gbList = Arrays.asList(gb);
        // The loop stops at index 1, so the entry at index 0 is never checked against the genome
        // build and is always kept, even when it is not a known chromosome.
        for(int i=list.size()-1;i>0;i--){
            int index = gbList.indexOf(list.get(i));
            if(index==-1){
                list.remove(i);
            }
        }
        return list;
    }

    
    /**
     * This method check whether a String is a valid Genome Build or not.
     * @param str
     * @return true if String is a valid Genome Build.
     */
    public static boolean isGenomeBuild(String str){
    	try {
			String[] gbArr = GenomeBuild.getAllGenomeBuilds();
			for(int i=0;i<gbArr.length;i++){			
				if(str.equals(gbArr[i])){				
					return true;
				}
			}
			//not a genomeBuild
			return false;
		} catch (CGHException e) {
			objLogger.error(new CGHException(
					1000, e)
					.toString());
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(
					1000, e)
					.toString());
			e.printStackTrace();
		}	
		return false;
			
		
    }
    /**
     * Stores the duplicate names map as a '|' separated string in the current workflow.
     * @param nameMap
     */
    public static void setDuplicateNamesMapToString(LinkedHashMap<String,String> nameMap){
    	StringBuilder sb = new StringBuilder();
    	Set<Map.Entry<String,String>> es = nameMap.entrySet();
    	for(Map.Entry<String,String> e:es){
    		String key = e.getKey();
    		String name = e.getValue();
    		// Each entry is written as key + separator (message 30244) + value, and entries are
    		// joined with '|'. Keys or values that themselves contain '|' would break the split.
    		sb.append(key+CGHUIManager.getInstance().getMessage(30244)+name);
    		sb.append("|");    		
    	}
    	String duplicateNames = sb.toString();
    	// Drops the trailing '|'; an empty map stores an empty string.
    	if(duplicateNames.length()!=0){
    		int index = duplicateNames.lastIndexOf("|");
    		duplicateNames = duplicateNames.substring(0, index);
    	}
    	saveParameterInCurrentWorkflow(501,"WF_DUPLICATE_NAMES_MAP","WF_DUPLICATE_NAMES_MAP", "String", duplicateNames);    	
    }
    
    /**
     * Escapes the HTML-special characters and also ( ) # % ; + - as numeric character references.
     * All other characters are copied unchanged.
     */
    public static String forHTML(String aText){
	    final StringBuilder result = new StringBuilder();
	    final StringCharacterIterator iterator = new StringCharacterIterator(aText);
	    char character =  iterator.current();
	    while (character != CharacterIterator.DONE ){      
	      if (character == '<') {
	        result.append("&lt;");
	      }
	      else if (character == '>') {
	        result.append("&gt;");
	      }
	      else if (character == '&') {
	        result.append("&amp;");
	      }
	      else if (character == '\"') {
	        result.append("&quot;");
	      }
	      else if (character == '\''){
	        result.append("&#039;");
	      }
	      else if (character == '(') { result.append("&#040;");}
	      else if (character == ')') { result.append("&#041;");}
	      else if (character == '#') { result.append("&#035;");}
	      else if (character == '%') { result.append("&#037;");}
	      else if (character == ';')      { result.append("&#059;");   }
	      else if (character == '+')        { result.append("&#043;");   }
	      else if (character == '-')        { result.append("&#045;");   }
	      else {
	        result.append(character);
	      }
	      character = iterator.next();
	    }
	    return result.toString();
	}
    
    public static String forURL(String aText){
        String utf8 = null;
		try {
			return URLEncoder.encode(aText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			 throw new RuntimeException("UTF-8 not supported", e);
		}
    }
    
    /**
     * Escapes only the five XML-reserved characters.
     */
    public static String forXML(String aText){
    	final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
          if (character == '<') {
            result.append("&lt;");
          }
          else if (character == '>') {
            result.append("&gt;");
          }
          else if (character == '\"') {
            result.append("&quot;");
          }
          else if (character == '\'') {
            result.append("&#039;");
          }
          else if (character == '&')       {
            result.append("&amp;");
          }
          else {          
        	//the char is not a special one
            //add it to the result as is
            result.append(character);
          }
          character = iterator.next();          
        }     
        return result.toString();
    }
    
    /**
     * Escapes only angle brackets, so other markup characters pass through.
     */
    public static String toDisableTags(String aText){
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
          if (character == '<') {
            result.append("&lt;");
          }
          else if (character == '>') {
            result.append("&gt;");
          }
          else {          
            result.append(character);
          }
          character = iterator.next();          
        }     
        return result.toString();
    }
    
      /**
       * Backslash-escapes regex metacharacters so the text matches literally; '|' is not escaped.
       */
      public static String forRegex(String aText){
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
        	 if (character == '.') {
	           result.append("\\.");
	         }
	         else if (character == '\\') {
	           result.append("\\\\");
	         }
	         else if (character == '?') {
	           result.append("\\?");
	         } 
	         else if (character == '*') {
	           result.append("\\*");
	         }
	         else if (character == '+') {
	           result.append("\\+");
	         }
	         else if (character == '&') {
	           result.append("\\&");
	         }
	         else if (character == ':') {
	           result.append("\\:");
	         }
	         else if (character == '{') {
	           result.append("\\{");
	         }
	         else if (character == '}') {
	           result.append("\\}");
	         }
	         else if (character == '[') {
	           result.append("\\[");
	         }
	         else if (character == ']') {
	           result.append("\\]");
	         }
	         else if (character == '(') {
	           result.append("\\(");
	         }
	         else if (character == ')') {
	           result.append("\\)");
	         }
	         else if (character == '^') {
	           result.append("\\^");
	         }
	         else if (character == '$') {
	           result.append("\\$");
	         }
	         else {
	           //the char is not a special one
	           //add it to the result as is
	           result.append(character);
	         }
        	
         character = iterator.next();
        }     
        return result.toString();
        
    }
      
    /**
     * Replaces only the exact tags <SCRIPT> and </SCRIPT> in any letter case. Tags with attributes
     * or spaces are left as they are.
     */
    public static String forScriptTagsOnly(String aText){
    	Pattern pattern = null;
    	Matcher matcher = null;
    	
    	pattern = Pattern.compile("<SCRIPT>", Pattern.CASE_INSENSITIVE);
    	matcher = pattern.matcher(aText);
    	aText = matcher.replaceAll("&lt;SCRIPT>");
    	
    	pattern = Pattern.compile("</SCRIPT>", Pattern.CASE_INSENSITIVE);
    	matcher = pattern.matcher(aText);
    	aText = matcher.replaceAll("&lt;/SCRIPT>");
    	
    	return aText;
    	
    }
    
    /**
     * Method to ask whether the created report should be opened
     * @param title
     * @param fileName
     */
    public static void openReport(final String title, final String fileName){
        // The dialog is queued on the Swing event thread so this method can be called from any
        // thread. A null file name shows nothing.
        final Runnable runnable = new Runnable() { 
            public void run() {
                if(fileName == null) return;
                String titleString = title;
                if(title == null){
                    titleString = "Open Report";
                }
                int isOK = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),"Report created at location "+
                    		"\n" +fileName+"\n"+" Do you want to open the report?",titleString,JOptionPane.YES_NO_OPTION);
                
                if(isOK == JOptionPane.YES_OPTION){
                    // Open the report in a browser
            		try {
						BrowserLauncher.openURL(fileName);
					} catch (IOException e) {
						objLogger.error("Could not open report: "+fileName);
					}
                } 
            }
          };
         SwingUtilities.invokeLater(runnable);
    }
    public static void openReport(final String title, final String msg, final String fileName){
    	final Runnable runnable = new Runnable() { 
    		public void run() {
    			if(fileName == null) return;
    			String titleString = title;
    			if(title == null){
    				titleString = "Open Report";
    			}
    			int isOK = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),msg,titleString,JOptionPane.YES_NO_OPTION);
    			
    			if(isOK == JOptionPane.YES_OPTION){
    				// Open the report in a browser
    				try {
    					BrowserLauncher.openURL(fileName);
    				} catch (IOException e) {
    					objLogger.error("Could not open report: "+fileName);
    				}
    			} 
    		}
    	};
    	SwingUtilities.invokeLater(runnable);
    }

    /**
     * Method to create Description panel
     * @return description panel
     */
    public static CGHPanel createDescriptionPanel(String title) {
    	// Mode 3 is the workflow mode, per isWorkflowMode. In that mode the text goes into a fixed
    	// 100x85 scroll pane; other modes use a bordered panel that grows with the text.
    	if((Integer)ws.get(21186)!=3){
			final CGHPanel descriptionPanel = CGHPanel.createNewPanel();
			descriptionPanel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
			descriptionPanel.setBorder(new LineBorder( new Color( 200, 200, 200)));
			descriptionPanel.setLayout(new BorderLayout(1, 1));
			JTextArea descriptionText = new JTextArea();
			descriptionText
			.setText(title != null ? "    " + title
					: "");
			descriptionText.setEditable(false);
			descriptionText.setLineWrap(true);
			descriptionText.setWrapStyleWord(true);
			descriptionText.setBorder(BorderFactory.createEmptyBorder());
			descriptionText.setCaretPosition(0);
			descriptionText.setOpaque(false);
			descriptionPanel.add(descriptionText,BorderLayout.CENTER);
			return descriptionPanel;
		}else{
			JTextArea descriptionText = new JTextArea(title != null ? "    " + title
			: "");
			descriptionText.setEditable(false);
			descriptionText.setLineWrap(true);
			descriptionText.setWrapStyleWord(true);
			descriptionText.setCaretPosition(0); 
			descriptionText.setBackground(new Color (229,229,229));
	        JScrollPane scrollPane = new JScrollPane(descriptionText,
	                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			AgilentLafControl.get().setStyle(scrollPane,":bizlaf:NoBorders");
	        scrollPane.setPreferredSize(new Dimension(100, 85));
	        scrollPane.setMaximumSize(new Dimension(100, 85));
	        scrollPane.setMinimumSize(new Dimension(100, 35));
			final CGHPanel descriptionPanel = CGHPanel.createNewPanel();
	        descriptionPanel.setLayout(new BorderLayout(1, 1));
			descriptionPanel.add(scrollPane);
			return descriptionPanel;
	    }
    }
    
    // Checks whether the workflow manager is running, based on the time stamp stored in Start.cfg.
    public static boolean isWorkflowMGRStarted()
    {
    	boolean ret = false;
        try{   
        	String wfFileStatusDir = getCachedDataDirectory()+"WorkflowStatus"+File.separator;
        	File file = new File(wfFileStatusDir +"Start.cfg");
        	if(!file.exists()){
        		return ret;
        	}
        	FileReader in = new FileReader(file);
			BufferedReader bfReader = new BufferedReader(in);
  		    String lastupdatetime = bfReader.readLine();
  		    boolean isCurtimeGreater = false;
  		    if(lastupdatetime!=null && lastupdatetime.length()!=0){
  		    	long curtime = System.currentTimeMillis();
  		    	Long curL = new Long(curtime);
  		    	Long fileL = new Long(curtime-150005);
  		    	try{
  		    		fileL = Long.valueOf(lastupdatetime);
  		    	}catch(Exception e){  		    	
  		    	}
  		    	// The file holds a millisecond time stamp; a stamp more than 150000 ms (150
  		    	// seconds) old counts as stale. If the stamp cannot be parsed, fileL keeps
  		    	// curtime-150005, which is 150005 ms old and therefore also treated as stale.
  		    	if((curL.longValue()-fileL.longValue())>150000){
  		    		isCurtimeGreater = true;
  		    	}  		    	  		    	
  		    }else{
  		    	isCurtimeGreater = true;
  		    }
  		    bfReader.close();
  		    in.close();
  		    
  		    // A stale or empty stamp means the manager is treated as stopped: the file is deleted
  		    // and leftover jobs are cleared. If the delete fails, the file is still held, so the
  		    // manager is reported as running.
  		    if(isCurtimeGreater){
  		    	boolean isDeleted = file.delete();
  		    	if(isDeleted){
  		    		//processes are in dirty state remove those jobs.
  		    		removeDirtyJobs();
  		    		ret = false;
  		    	}else{
  		    		ret = true;
  		    	}
  		    }else{
  		    	ret = true;
  		    }
		} catch(IOException ae){ 
		  // A locked Start.cfg is taken as proof that another process is using it, so the manager
		  // counts as running. Any other I/O error is logged and the result stays false.
		  if(ae.getMessage().startsWith("The process cannot access the file because another process has locked")){
			  ret = true;
          }else{
        	  objLogger.error(new CGHException(1000, ae).toString());  
          }
		} catch(Exception exp) {
		      objLogger.error(new CGHException(1000, exp).toString());  
		}    	
        return ret;
    }
	
	/**
	 * 
	 * @param workflowIds A array representing id of the workflow to terminate.
	 */
	public static boolean removeWorkflowFromWFMap( String...workflowIds ) {
		return removeWorkflowFromWFMap( false, workflowIds );
	}
	
	
	
	/**
	 * Removes the given workflows from the workflow condition map.
	 * @param workflowIds A array representing id of the workflow to terminate.
	 */
	public static boolean removeWorkflowFromWFMap( boolean flag, String...workflowIds ) {
		boolean removed = true;		
		
		try {					
			// Null or empty id lists return false without touching storage.
			if(workflowIds==null || workflowIds.length <= 0)
				return false;
	    	CghDAO wDAO  = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			HashMap map = (HashMap)wDAO.getValue(null ,"workflowConditionMap",null);
			// The map is written back only when it already exists and has entries; ids not present
			// are ignored.
			if(map!=null &&  map.size()>0 ){
				for(int i=0; i<workflowIds.length; i++){
					map.remove( workflowIds[i] );
				}
				wDAO.setValue(null ,"workflowConditionMap",map,null);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			return false;
		}
		return removed;		
	}
	
	/**
	 * Method to check remove all workflow which are completed or failed from the workflow conditin map
	 * so that user is not prevented from  importing new file and running newer analysis
	 */
	public static void removeAllCompletedFailedWorkflowsFromWFConditionMap() {
		ArrayList<String> completedWFIDs = null;
        ArrayList<String> failedWFIDs = null;
        
		try {			
			completedWFIDs = (ArrayList<String>) PersistenceManager.getReference().getValue("WorkflowStatus" ,null,"getAllCompletedWorkflows_WithoutDataClearance",null);		
			failedWFIDs = (ArrayList<String>) PersistenceManager.getReference().getValue("WorkflowStatus", null,"getAllFailedWorkflows",null);			
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
			
		ArrayList<String> targetWFIDs = new ArrayList<String>();
		if(completedWFIDs!=null)
			targetWFIDs.addAll(completedWFIDs);
		if(failedWFIDs!=null)
			targetWFIDs.addAll(failedWFIDs);
		// Both completed and failed ids leave the condition map. Completed ids then have
		// microarrays added, and failed ids have them removed.
		if(targetWFIDs.isEmpty()==false){				
			removeWorkflowFromWFMap(targetWFIDs.toArray(new String[0]));
		}
		if(completedWFIDs!=null && completedWFIDs.isEmpty()==false){
			String[] idArr = completedWFIDs.toArray(new String[0]);
			addMicroArraysForCompletedWorkflow(idArr);
		}
		if(failedWFIDs!=null && failedWFIDs.isEmpty()==false){
			removeMicroArraysForFailedWorkflow(false,failedWFIDs.toArray(new String[0]));
		}				
	}

	
	
	/**
	 * Returns the name of the physical file which holds the hash map indicating if various conditions are true
	 * @return String
	 */
	public static String getWorkflowConditionMapFileName() {
		return getCachedDataDirectory() + "WorkflowStatus" + File.separator + "workflowConditionMap";
	}

	
	/**
	 * Checks whether the files or designs of the current workflow are already used by a running workflow.
	 */
	public static boolean canRunWorkflow(){
		try{
			//get the parameters from the workflow to be executed 
			
				boolean canRunWF = true;
				Boolean isImportedDataFiles = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"));
				Boolean isCEFileFused = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG"));
				Boolean isImportUDF = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"));
				
				// The running-workflow checks apply only when the current workflow imports data
				// files, fuses a design or imports UDF files; otherwise the workflow may always
				// run.
				if(isImportedDataFiles||isCEFileFused || isImportUDF){
					CghDAO wDAO  = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
					HashMap<String,HashMap> conditionMap = (HashMap<String,HashMap>) wDAO.getValue(null, "workflowConditionMap", null); 
				
					// The condition map is read before completed and failed workflows are removed,
					// so the checks below still see the entries as they were at read time.
					removeAllCompletedFailedWorkflowsFromWFConditionMap();					
					if(conditionMap!=null){
						Set<Map.Entry<String,HashMap>> wkf =conditionMap.entrySet();
						for(Map.Entry<String,HashMap> e:wkf){
							HashMap workFlowJobSubmittedMap = e.getValue();
							// A running workflow that shares any file with the current one blocks
							// this run. The user is shown message 30808 and false is returned at
							// the first match.
							if(workFlowJobSubmittedMap.containsKey("WF_FILES_FE_IMPORT")){
								ArrayList running_filesToBeImportedFiles = (ArrayList)workFlowJobSubmittedMap.get("WF_FILES_FE_IMPORT");
								String toBeRun_filesToBeImportedFiles = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
								if(toBeRun_filesToBeImportedFiles!=null && toBeRun_filesToBeImportedFiles.length() > 0)	{
								ArrayList fileList = CGHUtil.convertPipeSeparatorStringToArrayList(toBeRun_filesToBeImportedFiles);
									for(int i=0;i<fileList.size();i++){
										if((running_filesToBeImportedFiles.indexOf(fileList.get(i))!=-1) ||
											(running_filesToBeImportedFiles.contains(fileList.get(i))))	{
  												CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(30808));
  											return false;
										}
									}
								}
							}
							
							//check for the duplicate design ids
							if(workFlowJobSubmittedMap.containsKey("WF_DESIGN_IDS")){							
								ArrayList running_designIds = (ArrayList)workFlowJobSubmittedMap.get("WF_DESIGN_IDS");
								String toBeRun_designIds = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");
								if(toBeRun_designIds!=null && toBeRun_designIds.length() > 0)	{
								ArrayList designList = CGHUtil.convertPipeSeparatorStringToArrayList(toBeRun_designIds);
									//match the two lists
									for(int i=0;i<designList.size();i++){
										if((running_designIds.indexOf(designList.get(i))!=-1) ||
											(running_designIds.contains(designList.get(i)))){
												CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
		  													CGHMessages.getMessage(30907));
		  										return false;
		
										}
									}								
								}
							}		
							
							//check for the duplicate UDF files
							if(workFlowJobSubmittedMap.containsKey("WF_FILES_UDF_IMPORT")){							
								String running_defimport = (String)workFlowJobSubmittedMap.get("WF_FILES_UDF_IMPORT");
								String toBeRun_defimport = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT");
								if(toBeRun_defimport!=null && running_defimport.equalsIgnoreCase(toBeRun_defimport))	{
										CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
  													CGHMessages.getMessage(30808));
  										return false;
								}
							}		
						
								
					}				
				}
			}	
			
			return canRunWF;
		}catch(Exception exp){
			exp.printStackTrace();
		}			
		return true;
	}
	/**
	 * Convert the '|' separated string to arraylist
	 * @param pipeSepString
	 * @return
	 */
	public static ArrayList<String> convertPipeSeparatorStringToArrayList(String pipeSepString){
		ArrayList<String> list = new ArrayList<String>();
		if(pipeSepString!=null && pipeSepString.length() > 0){
			// StringTokenizer skips empty tokens, so "a||b" gives [a, b], and an input of "|"
			// gives an empty list.
			StringTokenizer tokens = new StringTokenizer(pipeSepString,"|");		
			while(tokens.hasMoreElements()){			
				String value = (String)tokens.nextElement();					
				list.add(value);				
			}
		}		
		return list;
	}
	
	/**
	 * Will return the application context name based on the current application
	 * @return
	 */
	public static String getApplicationContextName(){
		String applicationName = null;
		Object context = ws.get(21185);
		if(context != null){
			applicationName = getApplicationContextName(((Integer)context).intValue());
		}
		return applicationName;
	}

	/**
	 * will clean the non-breaking spaces at the start
	 * @param rep
	 * @return
	 */
	public static String removeStartingSpaces(String rep){
		if(rep != null && rep.length() > 0){
			for(char c = rep.charAt(0);c==(char)160; c = rep.charAt(0)){
				if(rep.length() < 2){
					rep = "";
					break;
				}
				rep = rep.substring(1);
			}
		}else{
			// Null and empty input both return an empty string, never null.
			return "";
		}
			
		return rep;
		
	}
	
	/**
	 * will clean the non-breaking spaces at the end
	 * @param rep
	 * @return
	 */
	public static String removeEndingSpaces(String rep){
		if(rep != null && rep.length() > 0){
			// Mirror of removeStartingSpaces for the end of the string; the length check again
			// stops the loop before charAt runs on an empty string.
			for(char c = rep.charAt(rep.length()-1);c==(char)160; c = rep.charAt(rep.length()-1)){
				if(rep.length() < 2){
					rep = "";
					break;
				}
				rep = rep.substring(0, rep.length()-1);
			}
		}else{
			return "";
		}
			
		return rep;
		
	}
	
	/**
	 * This method will tell whether the system is running in interactive mode or not.
	 * @return true is syatem is in interactive mode
	 */
	public static boolean isInteractiveMode() {
		// Throws if the mode entry is missing or is not an Integer. isWorkflowMode guards against
		// that case.
		return (((Integer) ws.get(21186))
				.intValue() == 2);
	}
	
	/**
	 * This method checks whether the system is running in Workflow mode or not. 
	 * @return
	 */
	public static boolean isWorkflowMode() {
		Object mode = ws.get(21186);
		if(!(mode instanceof Integer))
			return false;
		
		return (((Integer) mode)
				.intValue() == 3);
		
	}

	/**
	 * Function to merge 2D Array into 1D Array
	 * @param array 2D Array 
	 * @return
	 */
	public static double[] merge2DTo1D(double[][] array){
	    // Null rows contribute nothing, so rows are concatenated in order and null rows are
	    // skipped; for example {{1,2},null,{3}} gives {1,2,3}.
	    if(array==null || array.length==0) return new double[0];
	    int[] itemsInRow = new int[array.length];
	    
	    int len = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            itemsInRow[i] = array[i].length;
	        }else{
	            itemsInRow[i] = 0;
	        }
	        len += itemsInRow[i];
	    }
	    double[] out = new double[len];
	    int last = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            System.arraycopy(array[i], 0, out, last, array[i].length);
	            last += array[i].length;
	        }
	    }
	    return out;
	}
	/**
	 * Function to merge 2D Array into 1D Array
	 * @param array 2D Array 
	 * @return
	 */
	public static float[] merge2DTo1D(float[][] array){
	    if(array==null || array.length==0) return new float[0];
	    int[] itemsInRow = new int[array.length];
	    
	    int len = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            itemsInRow[i] = array[i].length;
	        }else{
	            itemsInRow[i] = 0;
	        }
	        len += itemsInRow[i];
	    }
	    float[] out = new float[len];
	    int last = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            System.arraycopy(array[i], 0, out, last, array[i].length);
	            last += array[i].length;
	        }
	    }
	    return out;
	}
	/**
	 * Function to merge 2D Array into 1D Array
	 * @param array 2D Array 
	 * @return
	 */
	public static String[] merge2DTo1D(String[][] array){
	    if(array==null || array.length==0) return new String[0];
	    int[] itemsInRow = new int[array.length];
	    
	    int len = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            itemsInRow[i] = array[i].length;
	        }else{
	            itemsInRow[i] = 0;
	        }
	        len += itemsInRow[i];
	    }
	    String[] out = new String[len];
	    int last = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            System.arraycopy(array[i], 0, out, last, array[i].length);
	            last += array[i].length;
	        }
	    }
	    return out;
	}
	
	public static void setNewParamSetIDsAndSetParamSetToWF(Workflow work,ParameterSet[] params){
        String id = work.getId();
        // Expects at least two parameter sets; both take the workflow id. The genomic region
        // filter value of the first set is copied into the second only when the second already has
        // that key.
        params[0].setId(id);
        params[1].setId(id);
        //sync the Id of the genomic region filter parameter and copy its value to the second ParameterSet
        ParameterSet.Parameter param =  params[0].getParameterBykey("GENOMIC_REGION_FILTERING");
        if(param != null){
        	param.setId(31864);
        	if(params[1].isParamPresent("GENOMIC_REGION_FILTERING")){
        		params[1].getParameterBykey("GENOMIC_REGION_FILTERING").setValue(param.getValue());
        	}
        }
	}
	
	public static ArrayList doubleArrayToArrayList(double[]array){
	    ArrayList list = new ArrayList();
	    for(double val : array){
	        list.add(val);
	    }
	    return list;
	}
	public static ArrayList floatArrayToArrayList(float[]array){
	    ArrayList list = new ArrayList();
	    for(float val : array){
	        list.add(val);
	    }
	    return list;
	}
	public static ArrayList<String> stringArrayToArrayList(String[]array){
		// Null input returns null, unlike the double and float versions, which throw on null.
		if(array == null)
			return null;
	    ArrayList<String> list = new ArrayList<String>();
	    for(String val : array){
	        list.add(val);
	    }
	    return list;
	}
	
	/**
	 * Every parameter value in the analysis set (index 0) must be a Boolean, or the cast fails.
	 * For each true value, the related report parameters are added to set 1.
	 */
	public static void saveParameters(Workflow wf){
		String strWfId=wf.getId();
		Workflows wfs=ws.getWorkflows();
		ParameterSet paramSet_Ana=wfs.getParameterSet(strWfId,0);
		ParameterSet paramSet_Rpt=wfs.getParameterSet(strWfId,1);
		Map params=paramSet_Ana.getParameterList();
		Iterator iter=params.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry=(Map.Entry)iter.next();
			ParameterSet.Parameter param=(ParameterSet.Parameter)entry.getValue();
			Object oVal=param.getValue();
			boolean bFlg=(Boolean)oVal;
			if(bFlg){
				setRelatedParameters(param,paramSet_Rpt);
			}
		}
	}
	/**
	 * Analysis key 30003 adds the genome build and the minimum mean difference. Keys 30008 and
	 * 30249 add the translation, stepgram and PDF flags. Key 30016 writes straight into the
	 * current workflow instead of the report set.
	 */
	private static void setRelatedParameters(ParameterSet.Parameter param, ParameterSet paramSet_Rpt) {
		int iVal=param.key;
		switch(iVal){
			case 30003:
				paramSet_Rpt.addParam(3,"GENOME_BUILD","GENOME_BUILD","String","hg19");
				paramSet_Rpt.addParam(10,"MIN_MEAN_DIFF","MIN_MEAN_DIFF","double",""+CGHConstants.MIN_MEAN_DIFF);
				break;
			case 30008:
			case 30249:
				paramSet_Rpt.addParam(18,"DATA_TRANSLATION_FLAG","DATA_TRANSLATION_FLAG","boolean","true");
				paramSet_Rpt.addParam(19,"IS_STEPGRAM_SELECTED","IS_STEPGRAM_SELECTED","boolean","true");
				paramSet_Rpt.addParam(22,"PDF_REPORT_FLAG","PDF_REPORT_FLAG","boolean","false");
				break;
			case 30016:
				saveParameterInCurrentWorkflow(99,"PDF_REPORT_FLAG","PDF_REPORT_FLAG","boolean","true");
					//Enable Generate Report
				break;
		}
	}
	
	public static String getSpeciesForDesign(String amadid){
		String strSp=null;
		String strSq=null;
		GenomeBuildReader gBR=new GenomeBuildReader();
		strSp=gBR.getSpecieName(amadid);
				
		return strSp;
	}
	
	/**
	 * Looks up the design details for amadid. When nothing matches, or the list is null or empty,
	 * it returns four nulls, so callers can index the result without a null check.
	 */
	public static Object[] checkForDesign(String amadid,HashMap<String,Object[]> designFileDetails_List){
		if(designFileDetails_List==null || designFileDetails_List.size()==0)
			return new Object[]{null,null,null,null};
		boolean compositeAmadid=false;
		boolean refineDesign=true;
		
		if(amadid!=null){
			// The default settings are loaded into the workspace on first use. If they are still
			// absent, an empty map is used, and composite matching then stays off.
			Object obj=ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
			if(obj==null){
				loadDeafultSettingsToWorkspace();
				obj=ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
			}
			HashMap<Object,Object> defaultSettings = new HashMap<Object, Object>(15);
			if(obj!=null){
				defaultSettings=(HashMap<Object,Object>)obj;
			}
			obj=defaultSettings.get(CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE);
			if(obj!=null)
				compositeAmadid= Boolean.parseBoolean(obj.toString());
			// When analysis across differing designs is allowed, only the part before the first
			// '_' is compared on both sides. For example, "012345_D" matches a key of "012345_F".
			// Otherwise, whole ids are compared.
			if(compositeAmadid)
				amadid=amadid.split("_")[0];
			else
				refineDesign=false;
		}
		
		Iterator<Map.Entry<String,Object[]>> iter=designFileDetails_List.entrySet().iterator();
		String key=null;
		while(iter.hasNext()){
			Map.Entry<String,Object[]> designList=iter.next();
			key=designList.getKey();
			if(key!=null){
				if(refineDesign)
					key=key.split("_")[0];
				
				// A null amadid never matches, because equalsIgnoreCase(null) is false.
				if(key.equalsIgnoreCase(amadid))
					return designList.getValue();
			}
		}
		return new Object[]{null,null,null,null};
	}
	
	/**
	 * Reads the design id from the front of an FE file name. The first character must be '1' or
	 * '2', and the second must be a digit, or CGHException 5154 is thrown. A null name throws the
	 * same exception.
	 */
	public static String getDesignIdentifier(String feFileName) throws CGHException{
		if(feFileName!=null){
			int digit1=-1;
			if(feFileName.charAt(0)!='2' && feFileName.charAt(0)!='1'){
				objLogger.warn("Not a proper FE File. Amadid not found.");
				throw new CGHException(5154);// Invalid FE file, unsupported arrayformat
			}
			try
			{
				digit1= Integer.parseInt(feFileName.substring(1,2));
				
			}
			catch(NumberFormatException nfE){
				objLogger.warn("Not a proper FE File. Amadid not found.");
				throw new CGHException(5154);// Invalid FE file, unsupported arrayformat
			}
			String amadId="";
			// For a name starting "241234", if the digit 4 is not a six-digit marker, the id is
			// the 4 characters after it, "1234". That is padded to "001234". The result is always
			// at least six characters long.
			if(isSixDigitAmadid(digit1))
				amadId=feFileName.substring(1,7); // If it's 6 digit amadid, gets the 6 character sequence following the first digit.
			else
				amadId=feFileName.substring(2,2+digit1); //If it's not six digit amadid, digit1 contains the length of amadid, hence taking a substring of length digit1.
			
			while(amadId.length()<6) //Prepends "0" characters to make an incomplete "six-digit" amadid-like string to a valid "six-digit amadid-like string".
					amadId="0"+amadId;
			return amadId;
		}		
		objLogger.warn("Not a proper FE File. Amadid not found.");
		throw new CGHException(5154);// Invalid FE file, unsupported arrayformat
	}
	
	 public static HashMap fetchSampleInfo(String strTypeLine, String strNameLine, String strValueLine, boolean bStats, int iColOffset) {
		 
		 // Parses one tab-separated sample block into a map keyed by column name. The three lines
		 // are read column by column, so column i of each line describes the same field.
		 String types[] = strTypeLine.split("\t");
		 String names[] = strNameLine.split("\t");
		 // Empty fields between tabs are filled with a space so the split keeps the columns
		 // aligned. The loop is needed because replace() does not overlap matches: "a\t\t\tb"
		 // becomes "a\t \t\tb" on the first pass and "a\t \t \tb" on the second.
		 while(strValueLine.indexOf("\t\t")!=-1)
		     strValueLine=strValueLine.replace("\t\t","\t \t");
		 // A blank last field before the newline gets the same space filler.
		 if(strValueLine.indexOf("\t\n")!=-1)
			 strValueLine=strValueLine.replace("\t\n","\t \n");
		 String values[] = strValueLine.split("\t");
		 MicroArraySampleInfo sampInfo = null;
		 HashMap sampleInfo = new HashMap();
		 
		 boolean bReplaceColTxt = false;
		 
		 if (iColOffset == -1) {
			 bReplaceColTxt = true;
		 }
		 
		 int iLength = types.length;
		 // If the lines split into different numbers of tokens, only the columns present in all
		 // three are read. Any extra columns in the longer lines are dropped.
		 if (types.length != names.length || types.length != values.length)
		 {
			 //Log error if no. of tokens are mismatched
			 objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
			 iLength = types.length;
			 iLength = Math.min(iLength, names.length);
			 iLength = Math.min(iLength, values.length);
		 }
		 for (int i=0; i<iLength; i++) 
		 {
			 // Columns with a blank name produce no entry.
			 if (names[i].trim().equals("")) 
				 continue;
			 else 
				 sampInfo = new MicroArraySampleInfo();
			 sampInfo.name = names[i];
			 sampInfo.type = types[i];
			 sampInfo.value = values[i];
			 sampInfo.isStat = bStats;
			 
			 // Only the last value column can still carry the line ending. CR, LF, CRLF or LFCR is
			 // stripped from its name, type and value.
			 if (i == values.length - 1)
			 {
				 if(sampInfo.name.endsWith("\r") || sampInfo.name.endsWith("\n"))
				 {
					 if(sampInfo.name.endsWith("\r\n") || sampInfo.name.endsWith("\n\r"))
						 sampInfo.name = sampInfo.name.substring(0,sampInfo.name.length()-2);
					 else
						 sampInfo.name = sampInfo.name.substring(0,sampInfo.name.length()-1);
				 }
				 if(sampInfo.type.endsWith("\r") || sampInfo.type.endsWith("\n"))
				 {
					 if(sampInfo.type.endsWith("\r\n") || sampInfo.type.endsWith("\n\r"))
						 sampInfo.type = sampInfo.type.substring(0,sampInfo.type.length()-2);
					 else
						 sampInfo.type = sampInfo.type.substring(0,sampInfo.type.length()-1);
				 }
				 if(sampInfo.value.endsWith("\r") || sampInfo.value.endsWith("\n"))
				 {
					 if(sampInfo.value.endsWith("\r\n") || sampInfo.value.endsWith("\n\r"))
						 sampInfo.value = sampInfo.value.substring(0,sampInfo.value.length()-2);
					 else
						 sampInfo.value = sampInfo.value.substring(0,sampInfo.value.length()-1);
				 }
			 }
			 
			 // STATS and FEPARAMS are section markers, not data, so they are never stored.
			 if(sampInfo.name.equals("STATS") || sampInfo.name.equals("FEPARAMS"))
				 continue;
			 
			 // With iColOffset == -1, a leading "r" and "g" are swapped in the name, so "rMedian"
			 // is stored as "gMedian". Names that start with neither letter are stored unchanged.
			 // In both branches a later column with the same name replaces an earlier one.
			 if (bReplaceColTxt == true) {
				 String strName = sampInfo.name;
				 boolean bNameStartsWithR=false;
				 boolean bNameStartsWithG=false;
				 bNameStartsWithR = strName.startsWith("r");
				 bNameStartsWithG = strName.startsWith("g");
				 boolean bNameBeginsWithColor = bNameStartsWithR || bNameStartsWithG;
				 if (bNameBeginsWithColor) {
					 String strNameWithoutColorInitial = strName.substring(1);
					 String strNewColorInitial = "";
					 if (bNameStartsWithR) {
						 strNewColorInitial = "g";		// replace "r" with "g"
					 } else {
						 strNewColorInitial = "r";		// replace "g" with "r"
					 }
					 strName = strNewColorInitial + strNameWithoutColorInitial;
					 sampInfo.name = strName;		// Store the "swapped" colnames
				 }
				 sampleInfo.put(sampInfo.name, sampInfo);
			 } else {
				 sampleInfo.put(sampInfo.name, sampInfo);
			 }
		 }
		 return sampleInfo;
	}
	 
	 /**
	  * Builds a map keyed by GEML id for designs not already in the workspace. It removes from the
	  * caller's arrDesigns the entries that came back with an id but no details, so the argument
	  * list is changed.
	  */
	 public static HashMap<String, Object[]> designFileFound(ArrayList  arrDesigns,boolean displayPopup){
			HashMap<String, Object[]> designFileDetails_List = null;	
			ArrayList arrInvalidDesigns =  new ArrayList();
			String amadid = null;
			if(arrDesigns!=null && arrDesigns.size()>0){
				int iLength = arrDesigns.size();
				int iCntr=0;
				ArrayList arrCatalogDesigns = new ArrayList();
				Object[] fileDetails;
				designFileDetails_List = new HashMap<String, Object[]>();
				Object designEntry=null;
				String strInvalidDesigns = "";
				for(;iCntr<iLength;iCntr++){
					designEntry=arrDesigns.get(iCntr);
					if(designEntry instanceof File)
						designEntry = ((File)designEntry).getAbsolutePath();
					amadid = (String)designEntry;
					fileDetails = designFileFound(amadid);

					if(fileDetails[0]!=null){
						if(fileDetails[1]!=null){
							Object[] oArr = (Object[])fileDetails[1];
							String gemlID = oArr[4].toString();
							// A design whose GEML id already exists in the workspace is left out
							// of the result without any message.
							if(ws.getDesigns().getDesignById(gemlID)==null){
								designFileDetails_List.put(oArr[4].toString(), oArr);
								// Index 3 is the SNP flag as text. Designs where it reads "true"
								// are listed for the information popup.
								if(displayPopup==true && oArr.length>=4 && oArr[3]!=null && Boolean.valueOf(oArr[3].toString()).booleanValue() ){
									strInvalidDesigns = strInvalidDesigns + fileDetails[0] + ", ";
								}
							}
						}else{
							arrCatalogDesigns.add(amadid);
							arrInvalidDesigns.add(arrDesigns.get(iCntr));
							
						}
					}else{
						objLogger.debug(amadid + " is not a valid design file");
					}
				}
				if(arrInvalidDesigns.size()>0){
					for(int i=0;i<arrInvalidDesigns.size();i++){
							arrDesigns.remove(arrInvalidDesigns.get(i));
					}
				}
				strInvalidDesigns = strInvalidDesigns.trim();
				if((strInvalidDesigns.length()>0) && displayPopup==true){
					// The trailing ", " was reduced to "," by trim(), and this drops that comma.
					strInvalidDesigns = strInvalidDesigns.substring(0,strInvalidDesigns.length()-1);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31751),CGHMessages.getMessage(31750),JOptionPane.INFORMATION_MESSAGE);
				}
				if(displayPopup==true && !arrCatalogDesigns.isEmpty()) // need to display message if user imports earray data
				{
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < arrCatalogDesigns.size(); i++)
					{
						sb.append(arrCatalogDesigns.get(i) + "\n");
					}
					String designList = sb.toString();
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Following Design files cannot be imported as they are EArray Catalog data \n" + designList,"Catalog designs cannot be imported.",JOptionPane.WARNING_MESSAGE);
				}
			}
			return designFileDetails_List; 		
	 }
	 
    /**
     * This methods check if a design file or files exists for the selected extraction file(s) in the design folder.
     *
     * @param fileName This method returns an Object[] containing theAmdid and associated array information:
     *            the design file, genome build, array type, SNP flag (as text) and GEML id.
     */
    public static Object[] designFileFound(String fileName) {
        CGHUtil.objLogger.debug("Started designFileFound() for " + fileName);
        final Object[] obj = new Object[2];
        if (fileName != null) {

            final String designFileName = fileName;
            if (designFileName != null) {
                final File designFile = new File(designFileName);
                // The SNP lookup is made outside the try block, so an exception from it reaches
                // the caller.
                final GEMLDesignAmadidFinder designFileReader = new GEMLDesignAmadidFinder(designFile);

                // a non-null SNP design entry marks an SNP design file
                final Boolean isSnpDesign = (designFileReader.getSNPDesigns().get(0) != null) ? true
                                                                                              : false;
                // "hg18" is used when the file gives no build or one that GenomeBuild does not
                // accept.
                String genomeBuild = "hg18";
                try {
                    genomeBuild = designFileReader.getGenomeBuilds().get(0);
                    if ((genomeBuild == null) || !GenomeBuild.isValidGenomeBuild(genomeBuild)) {
                        genomeBuild = "hg18";
                    }

                    final String amdid = designFileReader.getAmadids().get(0);
                    if ((amdid != null) && (amdid.trim().length() > 0)) {
                        obj[0] = amdid;
                        obj[1] = new Object[]{designFile, genomeBuild, designFileReader.getArrayTypes().get(0),
                                isSnpDesign.toString(), designFileReader.getGemlIds().get(0)
                        };

                        // The check uses the key id + "_" + build, so the same id can pass for one
                        // build and be rejected for another; on rejection [0] is still set.
                        // (eArray designs are known to the database only)
                        if (AbstractPersistenceType.getInstance().isRDBMS() && Boolean.TRUE.equals(runExternalUtil(
                                "com.telvizo.cgh.util.CGHDBUtil", "isEArrayDesign", obj[0] + "_" + genomeBuild))) {
                            obj[1] = null;
                        }
                    } else {
                        CGHUtil.objLogger.debug(
                                fileName + " is not a valid design file");
                    }
                } catch (final Exception exc) {
                    CGHUtil.objLogger.error(new CGHException(1000, exc).toString());

                    exc.printStackTrace();
                }
            }
        }
        CGHUtil.objLogger.debug("end designFileFound() for " + fileName);

        return obj;
    }

	 /**
	  * Same scan over plain paths, but with no array-type filter or workspace check. Results are
	  * keyed by the design id with a three-element value: file, build and type.
	  */
	 public static HashMap<String, Object[]> designFileFound(String  arrDesigns[]){
			HashMap<String, Object[]> designFileDetails_List = null;	
			String amadid = null;
			if(arrDesigns!=null && arrDesigns.length>0){
				int iLength = arrDesigns.length;
				int iCntr=0;
				designFileDetails_List = new HashMap<String, Object[]>();
				for(;iCntr<iLength;iCntr++){
					amadid = arrDesigns[iCntr];
					if(amadid!=null){
						File designFile = new File(amadid);
						GEMLDesignAmadidFinder amadidFinder = new GEMLDesignAmadidFinder(designFile);
						String buildVersion = "hg19";
						try
						{
							ArrayList list = amadidFinder.getGenomeBuilds();
							buildVersion = (String)list.get(0);
							
							if(buildVersion==null || !GenomeBuild.isValidGenomeBuild(buildVersion))
								buildVersion = "hg19";
							ArrayList ltDesigns = amadidFinder.getAmadids();
							String designId=(String)ltDesigns.get(0);
							if(designId!=null && designId.trim().length()>0)
								designFileDetails_List.put(designId, new Object[] {designFile,buildVersion,amadidFinder.getArrayTypes().get(0)});
						}catch(Exception e)
						{
							objLogger.error(new CGHException(1000, e).toString());
							e.printStackTrace();
						}
					}
				}
			}
			return designFileDetails_List; 		
	 }
		/**
		 * Stores the design import details either in the current workflow, when paramSet is null,
		 * or in the given parameter set. With no designs, the maps are cleared to null or ""
		 * instead.
		 */
		public static void setWorkSpacesKeysForDesignImport(HashMap<String, String> amadsWithDesignPath, HashMap<String, String> designSpecies, HashMap<String, String> designGenomes, HashMap<String, String> designTypes, HashMap<String, String> isSNPDesigns,HashMap<String, String> designBuildsMap,ParameterSet paramSet){
			String values="";
			if(amadsWithDesignPath!=null && amadsWithDesignPath.size()>0){
				// The values and then the keys are read from the same unmodified HashMap, so both
				// lists come out in the same order. The n-th path in the "|"-joined file list
				// belongs to the n-th id in the id list.
				Collection values1=amadsWithDesignPath.values();
				Iterator itr1 = values1.iterator();
				ArrayList<String>  designs = new ArrayList<String>();
				while (itr1.hasNext()){
					designs.add((String)itr1.next());
				}
				StringBuilder strBldr=new StringBuilder();
							
				int i = 0, iLength = designs.size();
				if(iLength>0){
					for(;i<iLength-1;i++){
						strBldr.append(designs.get(i)+"|");
					}
					values=strBldr.toString();
					values=values+ designs.get(iLength-1);
				}

				Set set = amadsWithDesignPath.keySet();
				itr1 = set.iterator();
				ArrayList<String>  keys = new ArrayList<String>();
				while (itr1.hasNext()){
					keys.add((String)itr1.next());
				}

				String keyValues="";
				strBldr=new StringBuilder();
				if(iLength>0){
					i=0;
					for(;i<iLength-1;i++){
						strBldr.append(keys.get(i)+"|");
					}
					keyValues=strBldr.toString();
					keyValues=keyValues+ keys.get(iLength-1);
				}
				
				String strSpecies = convertHashMapToString(designSpecies);
				String strGenomes = convertHashMapToString(designGenomes);
				String strTypes = convertHashMapToString(designTypes);
				String strSNP = convertHashMapToString(isSNPDesigns);
				String strBuilds = convertHashMapToString(designBuildsMap);
				String strAmadIdFileMap = convertHashMapToString(amadsWithDesignPath);
				
				if(paramSet==null)
				{
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",strSpecies);
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",strGenomes);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",strTypes);
					saveParameterInCurrentWorkflow(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",strSNP);
					saveParameterInCurrentWorkflow(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String",values);
					saveParameterInCurrentWorkflow(702,"WF_DESIGN_IDS","WF_DESIGN_IDS","String",keyValues);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String",strBuilds);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String",strAmadIdFileMap);
				}
				else
				{
					paramSet.addParam(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",strSpecies);
					paramSet.addParam(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",strGenomes);
					paramSet.addParam(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",strTypes);
					paramSet.addParam(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",strSNP);
					paramSet.addParam(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String",strBuilds);
					paramSet.addParam(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String",strAmadIdFileMap);
					paramSet.addParam(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String",values);
					paramSet.addParam(702,"WF_DESIGN_IDS","WF_DESIGN_IDS","String",keyValues);
				}
			}else{
				if(paramSet==null)
				{
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",null);
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",null);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",null);
					saveParameterInCurrentWorkflow(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",null);
					saveParameterInCurrentWorkflow(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String","");
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String",null);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String","");
				}
				else
				{
					paramSet.addParam(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",null);
					paramSet.addParam(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",null);
					paramSet.addParam(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",null);
					paramSet.addParam(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",null);
					paramSet.addParam(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String","");
					paramSet.addParam(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String","");
					paramSet.addParam(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String","");
				}
			}
			
		}
		
		public static void setWorkSpacesKeysForDesignImport(HashMap<String, String> amadsWithDesignPath, HashMap<String, String> designSpecies, HashMap<String, String> designGenomes, HashMap<String, String> designTypes, HashMap<String, String> isSNPDesigns,HashMap<String, String> designBuildsMap){
			setWorkSpacesKeysForDesignImport(amadsWithDesignPath, designSpecies, designGenomes, designTypes, isSNPDesigns, designBuildsMap, null);
		}
		
		public static void setDesignForImport(HashMap<String, String> amadsWithDesignPath, HashMap<String, String> designSpecies, HashMap<String, String> designGenomes,
				HashMap<String, String> designTypes, HashMap<String, String> isSNPDesigns,HashMap<String, String> designBuildsMap,String strAmadId,File selectedFile,String strGenomeVersion,String strDesignSpecific,String strDesignTypes,String strIsSNPDesign,String strBuildVersion){
			amadsWithDesignPath.put(strAmadId, selectedFile.getAbsolutePath());
			designSpecies.put(strAmadId, strDesignSpecific);
			designGenomes.put(strAmadId, strGenomeVersion);
			designTypes.put(strAmadId, strDesignTypes);
			isSNPDesigns.put(strAmadId, strIsSNPDesign);
			designBuildsMap.put(strAmadId, strBuildVersion);
		}
		
	/**
	 * Inverse of convertHashMapToString. Entries that do not split into exactly two parts on '|'
	 * are dropped. Null or empty input gives null.
	 */
	public static HashMap<String,String> convertStringToHashMap(String strHashMap){
		HashMap<String,String> designInfo=null;
		if(strHashMap!=null && strHashMap.length()>0){
			StringTokenizer stringTokenizer = new StringTokenizer(strHashMap, "####");
			String token[] = new String[stringTokenizer.countTokens()];
			int cntr=0;
			while (stringTokenizer.hasMoreElements()) {
				token[cntr] = (String) stringTokenizer.nextElement();
				cntr++;
			}
			if(token!=null && token.length>0){
				designInfo=new HashMap<String, String>();
				for(int i=0;i<token.length;i++){
					StringTokenizer stringTokenizer1 = new StringTokenizer(token[i], "|");
					String token1[] = new String[stringTokenizer1.countTokens()];
					int cntr1=0;
					while (stringTokenizer1.hasMoreElements()) {
						token1[cntr1] = (String) stringTokenizer1.nextElement();
						cntr1++;
					}
					if(token1!=null && token1.length==2)
						designInfo.put(token1[0], token1[1]);		
				}
			}else{
				StringTokenizer stringTokenizer1 = new StringTokenizer(strHashMap, "|");
				String token1[] = new String[stringTokenizer1.countTokens()];
				int cntr1=0;
				while (stringTokenizer1.hasMoreElements()) {
					token1[cntr1] = (String) stringTokenizer1.nextElement();
					cntr1++;
				}
				if(token1!=null && token1.length==2){
					designInfo=new HashMap<String, String>();
					designInfo.put(token1[0], token1[1]);		
				}
			}
		}
		return designInfo;
	}
	/**
	 * Joins the entries as "key|value####". Cutting one character leaves "###" at the end. This is
	 * harmless to convertStringToHashMap, because StringTokenizer treats each '#' as a separate
	 * delimiter. Keys or values containing '|' or '#' do not survive a round trip. Null or empty
	 * input gives null.
	 */
	public static String convertHashMapToString(HashMap<String,String> designInfo){
		String res=null;
		if(designInfo!=null && designInfo.size()>0){
			StringBuilder strBldr=new StringBuilder();	
			Iterator<Map.Entry<String, String>> entries=designInfo.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<String, String> entry=entries.next();
				strBldr.append(entry.getKey()+"|"+entry.getValue()+"####");
			}
			String values = strBldr.toString();
			res = values.substring(0, values.length()-1);	
		}
		return res;
	}
	public static String getApplicationName() {
		return APPLICATION_NAME;
	}
	public static int getApplicationType() {
		return APPLICATION_TYPE;
	}
	/**
	 * The application name takes the first three characters of message 6205, so that message must
	 * be at least three characters long. Workspace key 30427 is also set to true.
	 */
	public static void setApplicationType(int APPLICATION_TYPE) {
		CGHUtil.APPLICATION_TYPE = APPLICATION_TYPE;
		APPLICATION_NAME = "Agilent CytoGenomics "+ CGHMessages.getMessage(6205).substring(0, 3);
		ws.set(30427, true);
	}

	private static String applicationPropertiesFileName = "config/Application.properties";
	private static Properties AppProperties = new Properties();

	public static String eArrayUserInfoFileName = "config/earray/EarrayUserInfo.properties";

	/**
	 * This method loads the Application properties.
	 */
	public static void loadApplicationProperties() throws IOException {
		objLogger.debug(getDebugMsg(1130, "loadApplicationProperties"));
		
		// The file path is fixed, and APPLICATION_NAME is overwritten with whatever the file
		// holds, null if the key is missing.
		FileInputStream fis = new FileInputStream(applicationPropertiesFileName);
		AppProperties.clear();
		AppProperties.load(fis);
		
		APPLICATION_NAME = AppProperties.getProperty("ApplicationName");
		setApplicationType(APPLICATION_NAME);			
	}

    /**
     * Launch Context
     *
     * @param launchContextString
     */
    private static void setApplicationType(String launchContextString) {
        // the Standard Edition name contains the full product name, so it is checked first
        if (launchContextString.contains("Agilent Genomic Workbench Standard Edition")) {
            APPLICATION_TYPE = 2;
        } else if (launchContextString.contains("Agilent Genomic Workbench")) {
            APPLICATION_TYPE = 1;
        } else if (launchContextString.contains("Sample Management Utility")) {
            APPLICATION_TYPE = 3;
        }
        WorkSpace.getInstance().set(30427, AbstractPersistenceType.getInstance().isRDBMS());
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
		}
	}

    /**
     * Does nothing unless the persistence type is RDBMS. Records this machine's address, the user,
     * the process name and the method name as an active session.
     */
    public static void registerProcess(String processName, String methodName) {
        if (!isRDBMS()) {
            return;
        }
        String ip = getLocalIPAddress();
        String user = getCurrentUser();

        boolean isFrameWork = false;

        try {
            // Failures inside runExternalUtil are printed there and never reach this catch. The
            // target takes (ip, person id, process name, boolean isHeavy, process id).
            CGHUtil.runExternalUtil("com.telvizo.earray.common.util.CommonUtil",
                            "addToActiveSession", Arrays.asList(new Class[] { String.class, String.class,
                            String.class, boolean.class, String.class }), ip, user, processName, isFrameWork,
                            methodName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Counterpart of registerProcess. The session is identified by address and process id (the
     * method name given to registerProcess); the user is not passed.
     */
    public static void deRegisterProcess(String processName, String methodName) {

        if (!isRDBMS()) {
            return;
        }
        String ip = getLocalIPAddress();
        // Spread into two String arguments, matched exactly by runtime class.
        String[] args = new String[] { ip, methodName };

        try {
            CGHUtil.runExternalUtil("com.telvizo.earray.common.util.CommonUtil",
                            "removeActiveSession", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The run workflow of FE files run with an analysis method, named after the job: an FE workflow importing the
     * files into the method and an experiment of the job's name, added to the workspace and selected (the
     * Workflow tab's run and auto processing's runner). Returns setWFInput's answer; when the files can't be its
     * input, nothing is added.
     */
    public static Object[] selectFERunWorkflow(String name, Workflow method, File[] feFiles) {
        Workflow runWorkflow = getCopyofDefaultWorkflow("FE");
        runWorkflow.setName(name);
        runWorkflow.setDescription("");
        ParameterSet[] parameterSets = getCopyDefaultParameterSetsCGHWorkFlow();
        setNewParamSetIDsAndSetParamSetToWF(runWorkflow, parameterSets);
        parameterSets[0].addParam(3, "FE_ANALYSIS_PROCESS", "Analysis Application", "boolean", "true");
        parameterSets[0].addParam(4, "IMPORT_DATA_FILES_FLAG", "Import FE Files Flag", "boolean", "true");
        parameterSets[0].addParam(6, "SELECT_IMPORTED_DATA_FLAG", "Select Imported Data", "boolean", "false");
        parameterSets[1].addParam(42, "FE_ANALYSIS_TYPE_SELECTED", "FE_ANALYSIS_TYPE_SELECTED", "String", method.getType());
        parameterSets[1].addParam(42, "FE_ANALYSIS_WORKFLOW_SELECTED", "FE_ANALYSIS_WORKFLOW_SELECTED", "String", method.getName());
        parameterSets[1].addParam(42, "FE_ANALYSIS_APP_SELECTED", "FE_ANALYSIS_APP_SELECTED", "String", "DNA Analytics");
        // the experiment the run makes is named after the job (WRunUDWF hands it to the analysis method)
        parameterSets[1].addParam(400, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String", name);
        Object[] input = setWFInput(feFiles, parameterSets[1]);
        if (((Boolean) input[0]).booleanValue()) {
            WorkSpace.getInstance().getWorkflows().addWorkflow(runWorkflow);
            WorkSpace.getInstance().getWorkflows().addParameterSet(parameterSets, runWorkflow.getId());
            WorkSpace.getInstance().setSelectedWorkflow(runWorkflow);
        }
        return input;
    }

    /**
     * Sets the workflow input values on the parameter set object
     * @param files
     * @param setup
     */
    public static Object[] setWFInput(File[] files,ParameterSet setup){
        String msgStr = null;

        if (files != null) {
            ArrayList headerList = new ArrayList();
            ArrayList xmlList = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                } else {
                    objLogger.debug("File not present :" + files[i].getAbsolutePath());
                    msgStr = "File not found:" + files[i].getAbsolutePath();
                    return new Object[]{new Boolean(false), msgStr};
                }
                // The type is chosen by the ending of the absolute path only. Files ending in
                // neither "txt" nor "xml" are ignored silently.
                if (files[i].getAbsolutePath().endsWith("txt")) {
                    headerList.add(files[i]);
                } // if for header
                else if (files[i].getAbsolutePath().endsWith("xml")) {
                    xmlList.add(files[i]);
                } // else if for design xml

            } // end for
            int headerListSize = headerList.size();
            int[] polarity = new int[headerListSize];
            String fileName = null;
            ArrayList headerPathList = new ArrayList();
            StringBuilder buffer= new StringBuilder();
            for (int i = 0; i < headerListSize; i++) {
                if (((File) headerList.get(i)).exists()) {
                    fileName = ((File) headerList.get(i)).getAbsolutePath();
                    headerPathList.add(fileName);
                    // Every header is given polarity 1.
                    polarity[i] = 1;
                    buffer.append(fileName +"|");
                } // if
            } // end for

            int xmlListSize = xmlList.size();
            ArrayList xmlPathList = new ArrayList();;
            for (int i = 0; i < xmlListSize; i++) {
                if (((File) xmlList.get(i)).exists()) {
                    xmlPathList.add(((File) xmlList.get(i)).getAbsolutePath());
                } // if
            } // end for
            
            HashMap designsForXMLFound = null;
            
            // Design paths are stored even when no matching design was found for them.
            if (xmlListSize > 0) {
                designsForXMLFound = designFileFound(xmlPathList, false);
                ArrayList designNames = new ArrayList();
                if (designsForXMLFound != null) {
                    Iterator iter = designsForXMLFound.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mapEntry = (Map.Entry) iter.next();
                        Object[] designFoundRes = (Object[]) mapEntry.getValue();
                        if (designFoundRes != null) {
                            designNames.add(designFoundRes[4].toString());
                        }
                    }
                }
                setup.addParam(515,
                        "WF_DESIGN_FILE_PATHS",
                        "WF_DESIGN_FILE_PATHS", "String",
                        convertArrayListToString(xmlPathList));
            }

            if (headerPathList != null && headerPathList.size() != 0) {
                String[] fileList = (String[]) headerPathList.toArray(new String[0]);
                int[] polarityArr = polarity;
                if (headerList != null && headerList.size() > 0) {
                    // FE_IMPORT_PATH records only the first header file.
                    setup.addParam(501, "FE_IMPORT_PATH", "FE_IMPORT_PATH", "String", ((File) headerList.get(0)).getAbsolutePath());
                }
                Object[] retValues = setParameters(fileList, polarityArr, designsForXMLFound, setup);
                // On success the message slot is always null.
                if (((Boolean) retValues[0]).booleanValue() == false) {
                    return retValues;
                } else {
                    return new Object[]{new Boolean(true), null};
                }
            } else {
                msgStr = "No input file";
                return new Object[]{new Boolean(false), msgStr};
            }
        } else {
            msgStr = "No input file";
            return new Object[]{new Boolean(false), msgStr};
        }
        
        
    }
    

    /**
     * Convert an array list of string to string split by "|"
     * @param list     arraylist to be converted
     * @return converted string
     */
    public static String convertArrayListToString(ArrayList<String> list) {
        StringBuilder buffer = new StringBuilder();
        int listSize = list.size();
        String str = null;
        for (int i = 0; i < listSize; i++) {
            str = list.get(i);
            if (str != null) {
                // Null entries are skipped. If the last entry is null, the result keeps a trailing
                // '|'; e.g. [a,null] gives "a|". An empty list gives "".
                if (i < listSize-1) {
                    buffer.append(str + "|");
                } else {
                    buffer.append(str);
                }   
            }
        }
        return buffer.toString();
    }


    /**
     * Method to convert Arraylist of String to array of Strings
     * @param list - list to be converted to array
     * @return String[]
     */
    public static String[] convertArrayListToStringArray(ArrayList<String> list) {
        String[] strArr = new String[list.size()];
        int size = list.size();
        for (int i = 0; i < size; i++) {
            strArr[i] = list.get(i);
        }
        return strArr;
    }

    /**
     * Convert an array list of integer to string split by "|"
     * @param list     arraylist to be converted
     * @return converted string
     */
    public static String convertArrayListToInteger(ArrayList<Integer> list) {
        String str = null;
        int listSize = list.size();
        StringBuilder buffer = new StringBuilder();
		
        for (int i = 0; i < listSize; i++) {
            // A null Integer element throws here, because toString is called before the null
            // check.
            str = list.get(i).toString();
            if (str != null) {
                if (i < listSize-1) {
                    buffer.append(str + "|");
                } else {
                    buffer.append(str);
                }  
            }
        }
        return buffer.toString();
    }


    /**
     * Convert an array list of string to string split by comma(,)
     * Appends the separator string whenever the pending text exceeds lineLimit characters
     * @param list     arraylist to be converted
     * @param lineLimit     number of characters after which the separator is added
     * @param separator     string appended after each line
     * @return converted string
     */
    public static String convertArrayListToCommaDelString(ArrayList<String> list,
			int lineLimit, String separator) {
		
		StringBuilder buffer = new StringBuilder();
		int listSize = list.size();
		String str = null, tmpStr = "";
		// Items accumulate until the pending text is longer than lineLimit, and then the separator
		// is added. Example with lineLimit 4: [ab,cd,ef] gives "ab,cd," + separator + "ef". If the
		// final chunk itself exceeds the limit, the result ends with the separator.
		for (int i = 0; i < listSize; i++) {
			
			str = list.get(i);
			if(str != null) {
				if (i < listSize-1) {
					tmpStr += str + ",";
				} else {
					tmpStr += str;
				}
			}
			
			if (tmpStr.length() > lineLimit) {
				buffer.append(tmpStr + separator);
				tmpStr = "";
			}
			else if (i==listSize-1) {
				buffer.append(tmpStr);
			}
		}
		
		return buffer.toString();

	}
      
    /**
     * set the parameter set object
     * @param theFileList
     * @param polarity
     * @param desingsForXMLFound
     * @param setup
     * @return
     */
    private static Object[] setParameters(String[] theFileList, int[] polarity,HashMap<String, Object[]> desingsForXMLFound,ParameterSet setup) {
        // Builds the '|'-joined parameter strings for the import workflow and returns {Boolean
        // success, message}. Any failure returns before the parameter set gets any value.
        String barcodesList = "";
        String amdaIds = "";
        String polaritiesList = "";
        String sampleInfosList = "";
        String msgStr = null;
        int theFileListSize = 0;
        HashMap importedDesignNames = new HashMap();
        HashMap importedDesignPaths = new HashMap();
        HashMap importedSpecies = new HashMap();
        HashMap importedDesignRevisionNum = new HashMap();
        HashMap importedDesignVersionNum = new HashMap();
        HashMap importedDesignGenomeBuild = new HashMap();

        if (theFileList != null) {
            theFileListSize = theFileList.length;
        }
        if (theFileListSize < 1) {
            objLogger.debug("Not a single file/header");
            return new Object[]{new Boolean(false), "No input file"};
        }
        String[] arrays = theFileList;
        String[] UAArrayName = new String[theFileList.length];
        for (int i = 0; i < theFileList.length; i++) {
            String name = new File(theFileList[i]).getName();
            // Only the last extension is removed, so "x.tar.txt" gives "x.tar".
            int n1 = name.lastIndexOf(".");
            if (n1 > -1) {
                name = name.substring(0, n1);
            }
            UAArrayName[i] = name;
        }

        int[] pols = polarity;
        ArrayList<String> arrayNames = new ArrayList<String>();
        ArrayList uniqueArrays = new ArrayList();
        ArrayList duplicateArrayNames = new ArrayList();
        ArrayList ArraysPresent = new ArrayList();
        for (int i = 0; i < arrays.length; i++) {
            String name = UAArrayName[i];
            if (name == null || name.trim().length() == 0) {
                return new Object[]{new Boolean(false), "blank input array name"};
            }
            // Arrays are matched by file name without extension, so "a.txt" in two folders counts
            // as a duplicate. Only the first occurrence is kept, in its original order.
            if (arrayNames.contains(name)) {
                duplicateArrayNames.add(name);
            } else {
                arrayNames.add(name);
                uniqueArrays.add(arrays[i]);
                if (CGHUtil.ws.getMicroArrays().getMicroArrayByName(name) != null) {
                    ArraysPresent.add(name);
                }
            }
        }
        // The arrays are rebuilt only when a duplicate was seen, so that arrays and UAArrayName
        // stay index-aligned with each other.
        if (duplicateArrayNames.isEmpty() == false) { // remove duplicate
            arrays = (String[]) uniqueArrays.toArray(new String[0]);
            UAArrayName = arrayNames.toArray(new String[0]);
        } // if

        int listCount = 0;
        int listSize = arrays.length;
        boolean[] includeInWorkList = new boolean[listSize];
        int[] polarityList = new int[listSize];
        String[] barcodeList = new String[listSize];
        String[] gemlNameList = new String[listSize];
        String[] gemlDateList = new String[listSize];
        String[] gemlBuildNameList = new String[listSize];
        String[] designIds = new String[listSize];
        HashMap[] sampleInfoMap = new HashMap[listSize];

        String barcode = null;
        String gemlName = null;
        String gemlDate = null, gemlBuildName = null;
        ArrayList<String> allFiles = new ArrayList<String>();
        String fileAbsPath = null;
        
        String[] genomeBuilds = new String[listSize];
			
        HashMap arrayBarcodes = new HashMap();

        //store microarrays and sample infos
        for (int i = 0; i < arrays.length; i++) {
            try {
                fileAbsPath = arrays[i];
                barcode = null;
                gemlName = null;
                gemlDate = null;
                gemlBuildName = null;
                //set the sampleInfo also
                if (fileAbsPath != null) {
                    try {
                        Object[] result = readDesignMetadata(fileAbsPath);
                        if (result[0] != null) {
                            barcode = "" + result[0];
                        }
                        if (result[1] != null) {
                            gemlName = "" + result[1];
                        }
                        if (result[2] != null) {
                            gemlDate = "" + result[2];
                        }
                        if (result[3] != null) {
                            gemlBuildName = "" + result[3];
                        }
                        if (result[4] != null) {
                            sampleInfoMap[i] = (HashMap) result[4];
                        }

                        // A missing barcode, design name, date, build or sample info makes the
                        // loop continue without setting includeInWorkList[i]. The file is then
                        // dropped from every parameter string rather than failing the whole
                        // import.
                        if (barcode == null || barcode.trim().length() == 0) {
                            objLogger.error("barcode is null for file : " + fileAbsPath);
                            barcodeList[i] = barcode;
                            continue;
                        } else if (gemlName == null || gemlName.trim().length() == 0) {
                            objLogger.error("gemlNames is null for file : " + fileAbsPath);
                            gemlNameList[i] = gemlName;
                            continue;
                        } else if (gemlDate == null || gemlDate.trim().length() == 0) {
                            objLogger.error("gemldates is null for file : " + fileAbsPath);
                            gemlDateList[i] = gemlDate;
                            continue;
                        } else if (gemlBuildName == null || gemlBuildName.trim().length() == 0) {
                            objLogger.error("gemlGenomeBuilds is null for file : " + fileAbsPath);
                            gemlBuildNameList[i] = gemlBuildName;
                            continue;
                        } else if (sampleInfoMap[i] == null) {
                            objLogger.fatal(CGHUtil.getDebugMsg(1010, "cannot read sampleInfo for array barcode."));
                            continue;
                        } else {
                            barcodeList[i] = barcode;
                            gemlNameList[i] = gemlName;
                            gemlDateList[i] = gemlDate;
                            gemlBuildNameList[i] = gemlBuildName;
                        } // if
                        
                        
                        //Use the latest complete design for this build if it is in the workspace,
                        //otherwise look up the design file and record it for import
                        try {
                                     
                            // The default design id is made as the GEML import makes it
                            // (GEMLDesignAmadidFinder): name_build_date, or name_date when builds are
                            // not appended to all designs. It is replaced by the workspace design id
                            // when a complete one exists.
                            String designId = getProperty("APPEND_GENOMEBUILD_TO_ALL_DESIGNS", true)
                                    ? gemlName + "_" + gemlBuildName + "_" + gemlDate : gemlName + "_" + gemlDate;
                               designIds[i] = designId;

                            String designName = gemlName+"_"+gemlBuildName;
                            Design[] designList = CGHUtil.ws.getDesigns().getAllDesignForBuild(designName);
                            HashSet incompleteDesigns = PersistenceManager.getReference().getIncompleteEntities();
                            // Design lists are read newest-last, so the last element is taken. It
                            // is used only if it is not marked incomplete; otherwise the design
                            // file has to come from the supplied XML files.
                            if (designList != null && designList.length > 0 && !incompleteDesigns.contains(designList[designList.length - 1].getId())) {
                                     designIds[i] = designList[designList.length-1].getId();
                                    genomeBuilds[i] = designList[designList.length-1].getGenomeBuild();
                            } else {
                                Object[] response = checkForDesign(designIds[i], desingsForXMLFound);
                                File designFile = (File) response[0];
                                // A header whose design is neither complete in the workspace nor
                                // among the supplied XML files aborts the whole import.
                                if (designFile == null) {
                                    String msg = CGHMessages.getMessage(31095);
                                    return new Object[]{new Boolean(false), msg};
                                } else {
                                    String name = (String) response[1];
                                    String rev = (String) response[2];
                                    String date = (String) response[3];
                                    String sp = getSpeciesForDesign(name);
                                    setDesignForImport(importedDesignNames,
                                            importedDesignPaths,
                                            importedSpecies,
                                            importedDesignRevisionNum,
                                            importedDesignVersionNum,
                                            importedDesignGenomeBuild,
                                            designIds[i], designFile, name,
                                            sp, rev, date, designName);
                                    // For imported designs the genome build recorded is the name
                                    // returned by checkForDesign.
                                    genomeBuilds[i] = name;
                                }
                            } 
                        } catch (Exception ex) {
                            String msg = CGHMessages.getMessage(31096);
                            return new Object[]{new Boolean(false), msg};
                        }
                    } catch (HeadlessException headlessException) {
                        headlessException.printStackTrace();
                        msgStr = fileAbsPath + " file corrupted";
                        return new Object[]{new Boolean(false), msgStr};
                    } catch (FileNotFoundException e) {
                        objLogger.error("File Not Found in Import Data Files Step ", e);
                        e.printStackTrace();
                        msgStr = fileAbsPath + " File Not Found in Import Data Files Step";
                        return new Object[]{new Boolean(false), msgStr};
                    } catch (IOException e) {
                        e.printStackTrace();
                        msgStr = fileAbsPath + " File Not Found in Import Data Files Step";
                        return new Object[]{new Boolean(false), msgStr};
                    }
                }

				String arrayName = "NewMicroArray";
                if (fileAbsPath != null) {
                    // The name is cut at the platform separator. If none is found, the whole path
                    // is kept, extension included.
                    int sepInd = fileAbsPath.lastIndexOf(System.getProperty("file.separator"));
                    if (sepInd > -1) {
                        arrayName = fileAbsPath.substring(
                                sepInd + 1);
                        sepInd = arrayName.lastIndexOf('.');
                        if (sepInd > -1) {
                            arrayName = arrayName.substring(0, sepInd);
                        }
                    } else {
                        arrayName = fileAbsPath;
                    }
                }
				
                // Arrays sharing one barcode are only reported in the log below; they are still
                // imported.
                ArrayList<String> microArrays = (ArrayList<String>) arrayBarcodes.get(barcode);
                if (microArrays == null) {
                    microArrays = new ArrayList();
                    arrayBarcodes.put(barcode, microArrays);
                }
				microArrays.add(arrayName);
                
                allFiles.add(fileAbsPath);
                //storing the unique microarrays
                listCount = i;
                // From here on arrays[i] holds the array name without its extension, not the path.
                // allFiles keeps the paths, so the two lists must stay in step only through
                // includeInWorkList.
                arrays[listCount] = UAArrayName[i];
                polarityList[listCount] = pols[i];
                includeInWorkList[i] = true;
            } catch (Exception e) {
                msgStr = fileAbsPath + " file corrupted barcode not found";
                return new Object[]{new Boolean(false), msgStr};
            }
        }
        // end for
        Iterator setIterator = arrayBarcodes.entrySet().iterator();
        while (setIterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) setIterator.next();
            ArrayList<String> microArrays = (ArrayList<String>) mapEntry.getValue();
            if (microArrays != null && microArrays.size() > 1) {
                StringBuilder messae = new StringBuilder(CGHMessages.getMessage(10004));
                for (int i = 0; i < microArrays.size(); i++) {
                    messae.append(" " + microArrays.get(i).toString());
                }
                messae.append(" Arrays with same barcode\n");
                objLogger.info(messae.toString());
            }
        }

        ArrayList arrayDetails = new ArrayList();
        ArrayList polarityDetails = new ArrayList();
        ArrayList barcodeDetails = new ArrayList();
        ArrayList amdaIdDetails = new ArrayList();
        ArrayList sampleInfoMapWithNameOnlyDetails = new ArrayList();
        ArrayList amdaIdBuildName = new ArrayList();

        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] != null && arrays[i].trim().length() != 0) {
                if (includeInWorkList[i]) {
                    arrayDetails.add(arrays[i]);
                    polarityDetails.add(new Integer(polarityList[i]));
                    barcodeDetails.add(barcodeList[i]);
                    amdaIdDetails.add(designIds[i]);
                    sampleInfoMapWithNameOnlyDetails.add(sampleInfoMap[i]);
                    amdaIdBuildName.add(genomeBuilds[i]);
                }
            }
        }

        //If there is not a single array, return error
        if (arrayDetails.isEmpty()) {
            return new Object[]{new Boolean(false), "No Input Arrays"};
        }
        
        String genemBuild = (String) amdaIdBuildName.get(0);
        boolean diffBuild = false;
        // Builds are compared case-insensitively, so "hg19" and "HG19" count as the same build.
        // Any other difference rejects the whole set.
        for(int i=1;i<amdaIdBuildName.size();i++){
            String gemlBuild1 = (String)amdaIdBuildName.get(i);
            if(!genemBuild.equalsIgnoreCase(gemlBuild1)){
                diffBuild = true;
                break;
            }
        }
        
        if(diffBuild){
            return new Object[]{new Boolean(false), "Arrays with different genome builds"};
        }
        //Store all the data in concatenated strings in the parameter set
        if (arrayDetails.isEmpty() == false) {
            String[] barcodeListTemp = null;
            String[] amdaIdsTemp = null;
            int[] polarityListTemp = null;

            StringBuilder buf = new StringBuilder();
            // The last element is appended outside the loop so no trailing '|' is written; e.g.
            // [a,b,c] gives "a|b|c". The list is non-empty here because of the check above.
            for (int i = 0; i < allFiles.size() - 1; i++) {
                buf.append(allFiles.get(i).toString() + "|");
            }
            buf.append(allFiles.get(allFiles.size() - 1));
            String allFilesStr = buf.toString();
            String[] arraysListTemp = allFiles.toArray(new String[0]);
            buf = new StringBuilder();
            for (int i = 0; i < arrayDetails.size() - 1; i++) {
                buf.append(arrayDetails.get(i).toString() + "|");
            }
            buf.append(arrayDetails.get(arrayDetails.size() - 1));
            String arrayNamesStr = buf.toString();

            //Concatenate values to their respective strings
            if (polarityDetails != null) {
                polarityListTemp = new int[polarityDetails.size()];
                // Entries in the loop are skipped when null, but the last one is always appended.
                // Polarity is always 1 for every header.
                for (int i = 0; i < polarityDetails.size() - 1; i++) {
                    if(polarityDetails.get(i)!=null){
                        polarityListTemp[i] = ((Integer) polarityDetails.get(i)).intValue();
                        polaritiesList = polaritiesList + ((Integer) polarityDetails.get(i)).toString() + "|";
                    }
                }
                polaritiesList = polaritiesList + polarityDetails.get(polarityDetails.size() - 1);
                polarityListTemp[polarityDetails.size() - 1] = ((Integer) polarityDetails.get(polarityDetails.size() - 1)).intValue();
            }

            if (barcodeDetails != null) {
                for (int i = 0; i < barcodeDetails.size() - 1; i++) {
                    if(barcodeDetails.get(i)!=null){
                        barcodesList += barcodeDetails.get(i)+ "|";
                    }
                }
                barcodesList += barcodeDetails.get(barcodeDetails.size() - 1);
                barcodeListTemp = (String[]) barcodeDetails.toArray(new String[0]);
            }


            if (amdaIdDetails != null) {
                for (int i = 0; i < amdaIdDetails.size() - 1; ++i) {
                    if (amdaIdDetails.get(i) != null) {
                        amdaIds += (String) amdaIdDetails.get(i) + "|";
                    }
                }
                amdaIds += (String) amdaIdDetails.get(amdaIdDetails.size() - 1);
                amdaIdsTemp = (String[]) amdaIdDetails.toArray(new String[0]);
            }

            if (sampleInfoMapWithNameOnlyDetails != null) {
                // Format: each array gives key%name/type/value entries joined by "####", and
                // arrays are separated by '|'. A missing map is written as "null". For example,
                // two arrays give "k1%n/t/v####k2%n/t/v|null".
                for (int i = 0; i < sampleInfoMapWithNameOnlyDetails.size() - 1; ++i) {
                    HashMap sampInfoTmp = (HashMap) sampleInfoMapWithNameOnlyDetails.get(i);
                    if (sampInfoTmp == null) {
                        sampleInfosList += "null";
                    }
                    if (sampInfoTmp != null && sampInfoTmp.size() > 0) {
                        Iterator iter = sampInfoTmp.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            MicroArraySampleInfo msi = (MicroArraySampleInfo) entry.getValue();
                            sampleInfosList += key + "%" + msi.name + "/" + msi.type + "/" + msi.value + "####";
                        }
                        //remove the last added ####
                        sampleInfosList = sampleInfosList.substring(0, sampleInfosList.lastIndexOf("####"));
                    }
                    sampleInfosList += "|";
                }
                HashMap sampInfoTmp = (HashMap) sampleInfoMapWithNameOnlyDetails.get(sampleInfoMapWithNameOnlyDetails.size() - 1);
                // Unlike the loop above, an empty map here reaches substring with lastIndexOf,
                // which then depends on earlier entries.
                if (sampInfoTmp != null) {
                    Iterator iter = sampInfoTmp.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object key = entry.getKey();
                        MicroArraySampleInfo msi = (MicroArraySampleInfo) entry.getValue();
                        sampleInfosList += key.toString() + "%" + msi.name + "/" + msi.type + "/" + msi.value +
                                "####";
                    }
                    //remove the last added ####
                    sampleInfosList = sampleInfosList.substring(0, sampleInfosList.lastIndexOf("####"));
                } else {
                    sampleInfosList += "null";
                }
            }

            setup.addParam(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", allFilesStr);
            setup.addParam(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", arrayNamesStr);
            setup.addParam(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", polaritiesList);
            setup.addParam(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", barcodesList);
            setup.addParam(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", amdaIds);
            setup.addParam(505, "WF_AMADIDS_BUILD_FE_IMPORT", "WF_AMADIDS_BUILD_FE_IMPORT", "String", genemBuild);
            setup.addParam(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", sampleInfosList);
            setup.addParam(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", allFilesStr);
        } // end if

        // Designs recorded for import are passed on only after every array has been checked, so an
        // early return leaves the workspace keys untouched.
        setWorkSpacesKeysForDesignImport(importedDesignNames,
                importedDesignPaths,
                importedSpecies,
                importedDesignRevisionNum,
                importedDesignVersionNum,
                importedDesignGenomeBuild,
                setup);
        return new Object[]{new Boolean(true),null};
    }

    /**
     * A null or empty array gives "". Otherwise the elements are joined with '|' and no trailing
     * separator.
     */
    public static String convertStringArrayToString(String[] theFileList) {
        StringBuilder buffer = new StringBuilder();
        if (theFileList != null && theFileList.length > 0) {
            for (int i = 0; i < theFileList.length - 1; i++) {
                buffer.append(theFileList[i] + "|");
            }
            buffer.append(theFileList[theFileList.length - 1]);
        }
        return buffer.toString();
    }  
    
	/** Function to validate name
	 * @param name
	 * @return String[], 0 is String "true" or "false",
	 * 1 is the name after trimming (including removing leading and trailing spaces)
	 * 2 is the message string for invalid names
	 */
	public static String[] validateName(String name) {
		
		// Trim leading and trailing spaces from name
		name = removeEndingSpaces(removeStartingSpaces(name.trim()));
		
		// The length limit is checked after trimming, so padding spaces do not count.
		final int MAX_NAME_LENGTH = 50;
		
		//initialization
		String[] validateResult = new String[] { "true", name, "" };
		
		//check blank name
		if (name.length() <= 0) {
			validateResult[0] = "false";
			validateResult[1] = name;
			validateResult[2] = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
			return validateResult;
			
		//check length out of limit
		} else if (name.length() > MAX_NAME_LENGTH) {
			validateResult[0] = "false";
			validateResult[1] = name;
			validateResult[2] = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
					new String[] { Integer.toString(MAX_NAME_LENGTH) });
			return validateResult;
			
		//if Select Experiment appears, then append "1" to it to differentiate from default name
		} else if (name.length() > 0
				&& name.equalsIgnoreCase("Select Experiment")) {
			validateResult[1] = name + "1";
			return validateResult;
		
		//check special characters
		} else if (checkSpecialCharsInName(name)) {
			validateResult[0] = "false";
			validateResult[1] = name;
			validateResult[2] = CGHMessages.getMessage(30811);
			return validateResult;

		} else {
			return validateResult;
		}
	}
	
	/** This method is to check special characters in the name of objects created by user
	 * if found any of the special characters (or the name is blank) returns true
	 * @param the Name entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInName(String txt){
		// A blank name counts as invalid, so callers get true for it, the same as for a bad
		// character.
		if (txt.trim().length()==0){
			return true;
		}
		if(txt.contains("\\")|| txt.contains("/") || txt.contains(":")
		 || txt.contains("*")|| txt.contains("?") || txt.contains("\"") || txt.contains("<") 
		 || txt.contains("!") || txt.contains("@") || txt.contains("#") || txt.contains("$")
		 || txt.contains("%") || txt.contains("^") || txt.contains("&") || txt.contains("(") || txt.contains(")")
		 || txt.contains("=") || txt.contains("'")
		 || txt.contains("{") || txt.contains("}") || txt.contains("[") || txt.contains("]") || txt.contains(";") || txt.contains(">") || txt.contains("|")
		 || txt.contains(".")  || txt.contains("~")
		 ){
			return true;
		} else{
			 return false;
		}
	}
	
	/** This method is to check special characters in the editable attribute values entered by user
	 *	if it contains special characters, then return true
	 * @param string entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInEditableAttribute(String txt){
		// Blank text is not rejected here, and the backtick is disallowed, unlike in plain names.
		if(txt.contains("\\")|| txt.contains("/") || txt.contains(":")
		 || txt.contains ("`") || txt.contains("~")
		 || txt.contains("*")|| txt.contains("?") || txt.contains("\"") || txt.contains("<") 
		 || txt.contains("!") || txt.contains("@") || txt.contains("#") || txt.contains("$")
		 || txt.contains("%") || txt.contains("^") || txt.contains("&") || txt.contains("(") || txt.contains(")")
		 || txt.contains("=") || txt.contains("'")
		 || txt.contains("{") || txt.contains("}") || txt.contains("[") || txt.contains("]") || txt.contains(";") || txt.contains(">") || txt.contains("|")
		 || txt.contains(".")
		 ){
			return true;
		} else{
			 return false;
		}
	}
	

	
	/** This method is to check special characters in the name of Job entered by user
	 * if found any of the special characters (or the name is blank) returns true
	 * @param the Name entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInNameForJobName(String txt){
		if (txt.trim().length()==0){
			return true;
		}
		// Disallow dot-dot in job names
		if(txt.contains("\\")|| txt.contains("/") || txt.contains(":")
		 || txt.contains("*")|| txt.contains("?") || txt.contains("\"") || txt.contains("<") 
		 || txt.contains("!") || txt.contains("@") || txt.contains("#") || txt.contains("$")
		 || txt.contains("%") || txt.contains("^") || txt.contains("&") || txt.contains("(") || txt.contains(")")
		 || txt.contains("=") || txt.contains("'")
		 || txt.contains("{") || txt.contains("}") || txt.contains("[") || txt.contains("]") || txt.contains(";") || txt.contains(">") || txt.contains("|")
		 || txt.contains("~")
		 || txt.contains("..")
		 ){
			return true;
		} else{
			 return false;
		}
	}
	
	/** This method is to check special characters in the name of Spike-In Groups created by user
	 * if found any of the special characters (or the name is blank) returns true
	 * @param the Name entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInNameForSpikeIn(String txt) {
		if (txt.trim().length() == 0) {
			return true;
		}
		// Spike-in names additionally reject '+', '`', ',' and '-', and allow '.'.
		if (txt.contains("\\") || txt.contains("/") || txt.contains(":")
				|| txt.contains("*") || txt.contains("?") || txt.contains("\"")
				|| txt.contains("<") || txt.contains("!") || txt.contains("@")
				|| txt.contains("#") || txt.contains("$") || txt.contains("%")
				|| txt.contains("^") || txt.contains("&") || txt.contains("(")
				|| txt.contains(")") || txt.contains("=")
				|| txt.contains("'")
				|| txt.contains("{") || txt.contains("}") || txt.contains("[")
				|| txt.contains("]") || txt.contains(";") || txt.contains(">")
				|| txt.contains("|")
				|| txt.contains("+")
				|| txt.contains("`")
				|| txt.contains("~") || txt.contains(",")
				|| txt.contains("-")
		) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks for special characters for the filter name field
	 * 
	 * @param name
	 *            filter name
	 * @return true if any special characters present else false
	 */
	public static boolean checkSpecialCharsForFilter(String name) {

		boolean specialCharFound = false;
		// A name that is empty or only whitespace is reported as containing special characters, so
		// callers reject it the same way; unlike the other checks, this one also rejects dots,
		// commas and most punctuation.
		if ((name.trim().length() == 0) || name.contains("\\") || name.contains("/") || name.contains(":")
				|| name.contains("*") || name.contains("?") || name.contains("\"") || name.contains("<")
				|| name.contains("!") || name.contains("@") || name.contains("#") || name.contains("$")
				|| name.contains("%") || name.contains("^") || name.contains("&") || name.contains("(")
				|| name.contains(")") || name.contains("=") || name.contains("'") || name.contains("{")
				|| name.contains("}") || name.contains("[") || name.contains("]") || name.contains(";")
				|| name.contains(">") || name.contains("|") || name.contains("+") || name.contains("`")
				|| name.contains("~") || name.contains(",") || name.contains(".")) {
			specialCharFound = true;
		}

		return specialCharFound;
	}

	/**
	 * Escapes the characters that are reserved in XML
	 * 
	 * @param strName
	 * @return String
	 */
	public static String replaceEscapeCharactersForXML(String strName) {
		String str = strName;

		// The ampersand must be replaced first, otherwise the entities added by the later
		// replacements would be escaped again; for example "<" would become "&lt;" and then
		// "&amp;lt;".
		str = str.replace("&", "&amp;");
		str = str.replace("<", "&lt;");
		str = str.replace(">", "&gt;");
		str = str.replace("'", "&apos;");
		str = str.replace("\"", "&quot;");
		return str;

	}

	/**
	 * Checks for special characters in a name
	 * 
	 * @param name
	 *            name to check
	 * @return true if special characters found
	 */
	public static boolean checkSpecialCharsInName_WODOT(String name) {

		boolean specialCharFound = false;

		// A single dot is allowed here and only ".." is rejected, so "a.b" passes but "a..b" does
		// not; empty or whitespace-only names are also reported as invalid.
		if ((name.trim().length() == 0) || name.contains("\\") || name.contains("/") || name.contains(":")
				|| name.contains("*") || name.contains("?") || name.contains("\"") || name.contains("<")
				|| name.contains(">") || name.contains("|") || name.contains("..")) {
			specialCharFound = true;
		}

		return specialCharFound;
	}

	public static boolean checkSpecialCharsInAttributeNameForCreatingFolder(String fCharInName) {
		boolean specialCharFound = false;
		// Empty or blank input is not rejected here, unlike the other name checks.
		if (fCharInName.contains("\\") || fCharInName.contains("/") || fCharInName.contains(":")
				|| fCharInName.contains("*") || fCharInName.contains("?") || fCharInName.contains("\"")
				|| fCharInName.contains("<") || fCharInName.contains(">") || fCharInName.contains("|")) {
			specialCharFound = true;
		}
		return specialCharFound;
	}

	/**
	 * @param type
	 * @return Copy of Default Workflow
	 */
	public static Workflow getCopyofDefaultWorkflow(String type) {
		Workflow copyofDefaultWorkFlow = new Workflow();
		copyofDefaultWorkFlow.setName("Default Workflow");
		copyofDefaultWorkFlow.setType(type);
		// The id is a random number from 0 to 999, so two copies can receive the same id.
		copyofDefaultWorkFlow.setId("" + (int) (Math.random() * 1000));
		return copyofDefaultWorkFlow;
	}

	public static ParameterSet[] getCopyDefaultParameterSets(String dataType) {
		ParameterSet[] parameterSetArray = null;

		// Any type other than "CGH" or "FE" (case-insensitive) yields null.
		if (dataType.equalsIgnoreCase("CGH")) {
			parameterSetArray = getCopyDefaultParameterSetsCGH();
		} else if (dataType.equalsIgnoreCase("FE")) {
			parameterSetArray = getCopyDefaultParameterSetsCGHWorkFlow();
		}

		return parameterSetArray;
	}

	/**
	 * Converts a pipe seperated string to an array of tokens here tokens are
	 * delimited by pipe
	 * 
	 * @param String
	 * @return String[]
	 */
	public static String[] convertPipeSeperatedStringToStringArray(String strValues) {
		String[] strArrValues = null;

		// A null or empty input skips tokenizing and falls through to the empty array below.
		if (strValues != null && strValues.length() > 0) {
			StringTokenizer stringTokenizer = new StringTokenizer(strValues, "|");

			// StringTokenizer skips empty tokens, so "a||b" gives 2 entries and "|" gives none;
			// the array size matches the count exactly.
			strArrValues = new String[stringTokenizer.countTokens()];
			int loop = 0;

			while (stringTokenizer.hasMoreElements()) {
				strArrValues[loop] = (String) stringTokenizer.nextElement();
				loop++;
			}
		}

		// Callers always get an array, never null.
		if (strArrValues == null) {
			strArrValues = new String[0];
		}

		return strArrValues;
	}

	public static ParameterSet[] getcopyofWFParameterSetArray(Workflow wf) {
		if (wf == null) {
			return null;
		}
		return ws.getWorkflows().getAllParameters(wf.getId(), false);
	}

	/***************************************************************************
	 * Checks for password set for workflows
	 * 
	 * @param wf
	 * @return true if no password is set or the right password was entered
	 **************************************************************************/
	public static boolean checkForPassword(Workflow wf) {
		boolean result = true;
		String passMessage = CGHMessages.getMessage(21070);

		// A workflow without a password passes without any prompt.
		if (wf.getPassword() != null && wf.getPassword().length() > 0) {
			result = false;
			JPasswordField pass = new JPasswordField(5);
			int confirm = -1;
			// The user gets at most two attempts; the second prompt shows its message in red, and
			// cancelling either prompt returns false at once.
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					pass.setText("");
					confirm = createPasswordEntryPanel(pass, CGHMessages.getMessage(21073),
							CGHMessages.getMessage(21073), null);
				} else {
					confirm = createPasswordEntryPanel(pass, CGHMessages.getMessage(21073),
							CGHMessages.getMessage(21074), Color.RED);
				}
				if (confirm != 0) {
					return false;
				}

				// Any failure while decrypting or comparing ends the loop with false instead of
				// allowing another attempt.
				try {
					String encPass = wf.getPassword();
					String decPassword = CytoUtil.decryptPass(encPass);
					String insPass = new String(pass.getPassword());
					if (decPassword.equals(insPass)) {
						result = true;
						break;
					} else {
						String errorMessage = CGHMessages.getMessage(30006);
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), passMessage, errorMessage,
								JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					String errorMessage = CGHMessages.getMessage(30006);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), passMessage, errorMessage,
							JOptionPane.ERROR_MESSAGE);
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/***************************************************************************
	 * Creates and shows password entry panel
	 * 
	 * @param pass
	 * @param title
	 * @param message
	 * @return
	 **************************************************************************/
	private static int createPasswordEntryPanel(JPasswordField pass, String title, String message, Color txtColor) {
		int confirm;

		final String OK = CGHMessages.getMessage(5122), CANCEL = CGHMessages.getMessage(5123);
		Object[] options = { OK, CANCEL };

		JLabel nameLabel = new JLabel(message);
		if (txtColor != null) {
			nameLabel.setForeground(txtColor);
		}
		JPanel myPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		myPanel.add(nameLabel);
		myPanel.add(pass);
		pass.setCursor(pass.getParent().getCursor());
		pass.requestFocusInWindow();

		confirm = CGHJOptionPane.showOptionDialog(CGHUIManager.getParentComponent(), myPanel, title,
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, null);

		// OK is option 0; every other outcome, including closing the dialog (-1) or Cancel, is
		// mapped to 2, so callers only need to test for 0.
		if (confirm == 0) {
			return 0;
		} else {
			return 2;
		}
	}

	public static String askForWorkflowIdentifier(String identifier) {

		int k = 1;
		String efaultName = "";
		efaultName = identifier;
		efaultName = efaultName.trim();

		ConsolePaneManager consoleManager = ConsolePaneManager.getInstance();
		// Candidates are tried as identifier, identifier1, identifier2 and so on until no console
		// has that name; only the first candidate uses the trimmed identifier.
		while (consoleManager.checkConsoleByName(efaultName)) {
			efaultName = identifier + k;
			k++;
		}

		efaultName = efaultName.trim();
		String txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getMessage(31046), CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null,
				efaultName);
		boolean isFlag = true;
		// The dialog is shown again until the text is valid or the user cancels, which yields
		// null; the text is trimmed before its length is checked against the 50-character limit.
		while (txt != null && isFlag) {
			if (txt.trim().length() > 50) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) })
								+ CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else if (txt.trim().length() < 1) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage("VALIDATION_NAME_EMPTY") + CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else if (checkSpecialCharsInName(txt)) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(31075) + CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else if (consoleManager.checkConsoleByName(txt.trim())) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(31064) + CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else {
				isFlag = false;
			}
		}

		return txt;
	}

	/**
	 * Null or empty input gives "", and a single element is returned without a delimiter; for
	 * example {"a","b"} with "|" gives "a|b".
	 */
	public static String joinStringArray(String[] strArr, String deLimiter) {
		String strPipeSeperated = null;
		if (strArr != null && strArr.length > 0) {
			for (int loop = 0; loop < strArr.length; loop++) {
				if (strPipeSeperated != null) {
					strPipeSeperated = strPipeSeperated + deLimiter + strArr[loop];
				} else {
					strPipeSeperated = strArr[loop];
				}
			}
		} else {
			strPipeSeperated = "";
		}

		return strPipeSeperated;
	}

	/**
	 * Searches a microArray in the whole experiments and return a HashMap<Exp.Name,
	 * HashMap<AssayName,ConditionIdList>>
	 * 
	 * @param id
	 * @return HashMap<String, HashMap<String, ArrayList<String>>>, or null if
	 *         the array is in no experiment
	 */
	public static HashMap<String, HashMap<String, ArrayList<String>>> searchMicroArrayIntoExperiments(String id) {

		// The outer map is keyed by experiment name, so two experiments with the same name
		// overwrite each other's entry.
		Experiments oExperiments = ws.getExperiments();
		HashMap<String, HashMap<String, ArrayList<String>>> oExperimentsWhereArrayIsPresented;

		oExperimentsWhereArrayIsPresented = new HashMap<String, HashMap<String, ArrayList<String>>>();
		for (int expPos = 0; expPos < oExperiments.size(); expPos++) {
			Experiment oExperiment = oExperiments.get(expPos);
			String experimentName = oExperiment.getName();

			if (oExperiment.getArrayById(id) != null) {
				HashMap<String, ArrayList<String>> oAssays = new HashMap<String, ArrayList<String>>();
				// An experiment that holds the array is added even when none of its conditions
				// reference it, so its inner map may be empty.
				oExperimentsWhereArrayIsPresented.put(experimentName, oAssays);
				ExperimentResultList oExpResultsList = oExperiment.getExperimentResultList();

				if (oExpResultsList != null && oExpResultsList.getAllResults() != null
						&& oExpResultsList.getAllResults().size() > 0) {
					ArrayList<ExpResultIdNameMap> conditionResults = null;
					AbstractExperimentalCondition oAbsExpCondition = null;

					String[] availableAssays = oExpResultsList.getContextNames();
					if (availableAssays != null && availableAssays.length > 0) {
						for (String assays : availableAssays) {
							conditionResults = oExpResultsList.getResult(assays);
							if (conditionResults != null) {
								ArrayList<String> oConditions = new ArrayList<String>();

								for (ExpResultIdNameMap conditions : conditionResults) {
									String conditionID = conditions.getId();
									oAbsExpCondition = oExpResultsList.getExperimentalCondition(conditionID);

									if (oAbsExpCondition != null) {
										String[] arrayIds = oAbsExpCondition.getArrayIds();
										List arrayIdAsList = null;
										if (arrayIds != null) {
											arrayIdAsList = Arrays.asList(arrayIds);
											if (arrayIdAsList.contains(id)) {
												oConditions.add(conditionID);
											}
										}
									}
								}
								// Only assays with at least one matching condition are recorded.
								if (!oConditions.isEmpty()) {
									oAssays.put(assays, oConditions);
								}
							}
						}
					}
				}
			}
		}
		// When no experiment holds the array, null is returned rather than an empty map.
		if (oExperimentsWhereArrayIsPresented.size() > 0) {
			return oExperimentsWhereArrayIsPresented;
		} else {
			return null;
		}

	}

	/**
	 * Builds a map from lines of the form key=value
	 * 
	 * @param aMapAsString
	 * @return the map, or null if the string is null
	 */
	public static Map fromStringToMap(String aMapAsString) {
		if (aMapAsString == null) {
			return null;
		}
		final String NEW_LINE = "\n";
		final String KEY_VALUE_SEPERATOR = "=";
		Map map = new HashMap();

		// Every non-empty line must contain "="; a line without one, or one like "a=" whose value
		// is empty, makes item[1] throw ArrayIndexOutOfBoundsException. For "a=b=c", only "b" is
		// stored under "a".
		StringTokenizer token = new StringTokenizer(aMapAsString, NEW_LINE);
		while (token.hasMoreElements()) {
			String key = token.nextToken();
			String[] item = key.split(KEY_VALUE_SEPERATOR);
			map.put(item[0], item[1]);
		}

		return map;
	}

	/**
	 * Reflects a method from an external util class
	 **/
	public static Object runExternalUtil(String fullyQualifiedClassName, String sMethodName, Object... sArgs) {
		return runExternalUtil(fullyQualifiedClassName, sMethodName, false, sArgs);
	}

	/**
	 * Reflects a method from an external class: on a new instance of it (its no-argument constructor) when
	 * newInstance is true, as a static method otherwise
	 **/
	public static Object runExternalUtil(String fullyQualifiedClassName, String sMethodName, boolean newInstance, Object... sArgs) {
		Object oReturn = null;
		try {
			Class<?> c = Class.forName(fullyQualifiedClassName);
			Class[] constructorArgs = null;
			// Parameter types are taken from the runtime classes of the arguments, so only a
			// method declared with exactly those classes is found; a method taking a supertype or
			// a primitive is not matched. A null argument throws inside the try block. In every
			// failure case the error is logged and null is returned.
			if (sArgs != null && sArgs.length > 0) {
				constructorArgs = new Class[sArgs.length];
				for (int i = 0; i < constructorArgs.length; i++) {
					constructorArgs[i] = sArgs[i].getClass();
				}
			}
			// With no arguments, constructorArgs stays null, so the no-argument overload is looked
			// up.
			oReturn = c.getMethod(sMethodName, constructorArgs).invoke(newInstance ? c.getConstructor().newInstance() : null, sArgs);
		} catch (ClassNotFoundException e) {
			objLogger.error(new CGHException(1000, e).toString());
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e).toString());
		}
		return oReturn;
	}

	/**
	 * Reflects a method from an external util class
	 **/
	public static Object runExternalUtil(String fullyQualifiedClassName, String sMethodName, List<Class> paramTypes,
			Object... sArgs) {
		Object oReturn = null;
		try {
			Class<?> c = Class.forName(fullyQualifiedClassName);
			// The caller supplies the parameter types, so this overload can reach methods that
			// take supertypes or primitives. Failures are only printed and give null.
			oReturn = c.getMethod(sMethodName, paramTypes.toArray(new Class[0])).invoke(null, sArgs);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oReturn;
	}

	/** returns current date */
	public static String getCurrentDate() {

		Date today = new Date();

		// The locale is fixed to English, so the text does not depend on the machine's default
		// locale.
		DateFormat shortFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);

		return shortFormatter.format(today);
	}

	/** returns string representation of current time in medium format. */
	public static String getCurrentTime() {

		Date today = new Date();

		DateFormat shortFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.ENGLISH);

		return shortFormatter.format(today);
	}

	/**
	 * For Metric Set Import
	 * 
	 * @return isMetricSetImport
	 */
	public static Boolean isMetricSetImport() {
		return isMetricSetImport;
	}

	/**
	 * For metric Set Import
	 * 
	 * @param isMetricSetImport
	 */
	public static void setIsMetricSetImport(Boolean isMetricSetImport) {
		CGHUtil.isMetricSetImport = isMetricSetImport;
	}

	/**
	 * Resets the SAF list flag of the work space's micro arrays
	 */
	public static void updateNavigatorAndSAFTable() {
		ws.getMicroArrays().resetFlagSAFList();
	}

	/**
	 * If the given alias is not available, then false is returned.
	 * 
	 * @param dataObjects
	 * @param current
	 * @param newGlobalName
	 * @return
	 */
	public static boolean validateGlobalDisplayName(ArrayList<SAFRowData> dataObjects, SAFRowData current,
			String newGlobalName) {
		// This is the strict form: any clash is rejected and reported to the user in a dialog.
		return validateGlobalDisplayName(dataObjects, current, newGlobalName, true, null);
	}

	/**
	 * If the given alias is not available, then false is returned.
	 * 
	 * @param objectOfSAFData
	 * @param current
	 * @param txt
	 * @param strict
	 * @param allowedGlobalAlias
	 * @return
	 */
	public static boolean validateGlobalDisplayName(ArrayList<SAFRowData> objectOfSAFData, SAFRowData current,
			String txt, boolean strict, SAFRowData allowedGlobalAlias) {
		String GLOBAL_ALIAS = "Global Display Name";
		ArrayList<SAFRowData> dataObjects = objectOfSAFData;
		// When no rows are given, they are read and sorted from the SAF object file.
		if (dataObjects == null) {
			dataObjects = getSAFDataObject();
		}
		boolean fIsForArrays = current instanceof MicroArraySAFRowData;
		boolean ready = true;// assuming that the global alias will be
		// available
		if (txt == null || txt.trim().length() == 0) {
			ready = false;
		}
		if (ready) {
			// The loop stops at the first row whose alias clashes.
			for (int i = 0; ready && i < dataObjects.size(); i++) {
				SAFRowData processing = dataObjects.get(i);
				String globalAlias = processing.getOtherValues(GLOBAL_ALIAS);
				// A clash means a different row with the same alias, ignoring case and surrounding
				// whitespace.
				if ((!processing.equals(current)) && globalAlias != null
						&& txt.trim().equalsIgnoreCase(globalAlias.trim())) {// it
					// != current
					String aID = processing.getArrayID();
					String aID2 = current.getArrayID();
					// For array rows, the design name and id of both rows decide whether the clash
					// is accepted, and any difference in array id rejects the name.
					if (fIsForArrays && processing instanceof MicroArraySAFRowData) {
						String targetDsnName = null;
						String dsnNameParam = null;
						String targetDsnID = null;
						String dsnIDParam = null;
						MicroArray ma = ((MicroArraySAFRowData) processing).getMicroArray();
						if (ma != null) {
							Design d = ma.getDesign();
							if (d != null) {
								targetDsnName = d.getName();
								targetDsnID = d.getId();
							}
						}
						SAFRowData param = current;
						if (param instanceof MicroArraySAFRowData) {
							MicroArray ma2 = ((MicroArraySAFRowData) param).getMicroArray();
							if (ma2 != null) {
								Design d2 = ma2.getDesign();
								if (d2 != null) {
									dsnNameParam = d2.getName();
									dsnIDParam = d2.getId();
								}
							}
						}
						if (targetDsnName != null && dsnNameParam != null
								&& (!targetDsnName.equals(dsnNameParam) || targetDsnID != null && dsnIDParam != null
										&& targetDsnID.equals(dsnIDParam) && !aID.equals(aID2))
								|| !aID.equals(aID2)) {
							ready = false;
						}
					} else {
						// For other rows, the name is kept only when the array ids match; strict
						// mode then rejects it anyway, and non-strict mode accepts it only for
						// allowedGlobalAlias or under the design rules below.
						ready = aID.equals(aID2);
						if (ready && strict) {
							ready = false;
						} else if (ready && !processing.equals(allowedGlobalAlias)) {
							if (allowedGlobalAlias instanceof MicroArraySAFRowData) {
								SAFRowData targetDnaSafInfo = processing;
								SAFRowData paramDnaSafInfo = allowedGlobalAlias;
								if (targetDnaSafInfo instanceof MicroArraySAFRowData) {
									String targetDsnName = null;
									String dsnNameParam = null;
									String targetDsnID = null;
									String dsnIDParam = null;
									MicroArray ma = ((MicroArraySAFRowData) targetDnaSafInfo).getMicroArray();
									if (ma != null) {
										Design d = ma.getDesign();
										if (d != null) {
											targetDsnName = d.getName();
											targetDsnID = d.getId();
										}
									}

									if (paramDnaSafInfo instanceof MicroArraySAFRowData) {
										MicroArray ma2 = ((MicroArraySAFRowData) paramDnaSafInfo).getMicroArray();
										if (ma2 != null) {
											Design d2 = ma2.getDesign();
											if (d2 != null) {
												dsnNameParam = d2.getName();
												dsnIDParam = d2.getId();
											}
										}
									}
									if (targetDsnName != null && dsnNameParam != null
											&& (!targetDsnName.equals(dsnNameParam) || targetDsnID != null
													&& dsnIDParam != null && targetDsnID.equals(dsnIDParam))
											|| !aID.equals(aID2)) {
										ready = false;
									}
								}
							} else {
								ready = false;
							}
						}
					}
				}
			}
		}
		// The error dialog is shown only in strict mode; non-strict callers receive false
		// silently.
		if (!ready && strict) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31204),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return ready;
	}

	/**
	 * Deletes the SAF entry of the given micro array from the database
	 * 
	 * @param ma
	 */
	public static void deleteEntries_in_DnaSafMaster(MicroArray ma) {
		if (ma != null && ma.getSAFRowData() != null) {
			String aID = ma.getSAFRowData().getArrayID();
			if (aID != null && !aID.isEmpty()) {
				// single quotes are doubled so that the id stays inside the SQL literal
				String query = "delete from cyto_saf where arrayid='" + aID.replace("'", "''") + "';";
				objLogger.warn("Deleting SAF entry if present by query - " + query);
				AbstractPersistenceType.getInstance().executeSqlUpdate(query);
			}
		}
	}

	public static ArrayList<SAFRowData> getSAFDataObject() {

		try {
			// Rows come back grouped and ordered by doSorting.
			ArrayList<SAFRowData> dataObject = (ArrayList<SAFRowData>) runExternalUtil(
					"com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", new Object[0]);
			return doSorting(dataObject);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return null;
	}

	public static ArrayList<SAFRowData> readOnlySAFDataForWhiteRows() {

		try {
			ArrayList<SAFRowData> data = (ArrayList<SAFRowData>) runExternalUtil(
					"com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", (Object[]) null);
			objLogger.debug("data value:: : " + data);
			return data;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return null;
	}

	public static ArrayList<SAFRowData> getSAFRowData() {
		Object input = null;
		ArrayList<SAFRowData> data = null;
		try {
			// The result can still be null, because runExternalUtil logs failures and returns null
			// instead of throwing.
			data = (ArrayList<SAFRowData>) runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
					"readSAFobjectFile", (Object[]) null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			data = new ArrayList<SAFRowData>();
		}
		return data;
	}

	public static void saveOnlySAFDataForWhiteRows(ArrayList rowDataInfo) {
		objLogger.debug("saveOnlySAFDataForWhiteRows() started");

		ArrayList<SAFRowData> dobjInfo = new ArrayList<SAFRowData>();
		SAFRowData saf = null;
		for (int i = 0; i < rowDataInfo.size(); i++) {
			saf = (SAFRowData) rowDataInfo.get(i);
			// Every row passed in is marked visible, including array rows, even though those are
			// not saved.
			saf.setVisible(true);
			// Array rows are left out of the file; only the other rows are written.
			if (!(saf instanceof MicroArraySAFRowData)) {
				dobjInfo.add(saf);
			}
		}
		runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "writeSAFobjectFile",
				new Object[] { dobjInfo });
		objLogger.debug("saveOnlySAFDataForWhiteRows() end");
	}

	/**
	 * The resulting order is: non-array rows grouped by file name in ascending key order, then
	 * array rows grouped the same way, then "Only Stats & Params" rows sorted by display name.
	 * Within each file group, the input order is kept. Null input is returned as is, and any
	 * failure returns the input unsorted.
	 */
	private static ArrayList<SAFRowData> doSorting(ArrayList<SAFRowData> fDataFromFile) {
		if (fDataFromFile != null) {
			try {
				ArrayList<SAFRowData> result = new ArrayList<SAFRowData>();
				TreeMap<String, ArrayList<SAFRowData>> safGroupedOnFileName = new TreeMap<String, ArrayList<SAFRowData>>();
				TreeMap<String, ArrayList<SAFRowData>> microArrayGroupedOnFileName = new TreeMap<String, ArrayList<SAFRowData>>();
				ArrayList<SAFRowData> existingStatsDataParSets = new ArrayList<SAFRowData>();
				SAFRowData entry = null;
				TreeMap<String, ArrayList<SAFRowData>> processedEntries = null;
				for (int loop = 0; loop < fDataFromFile.size(); loop++) {
					entry = fDataFromFile.get(loop);
					if (entry instanceof MicroArraySAFRowData) {
						processedEntries = microArrayGroupedOnFileName;// microarray
					} else {
						processedEntries = safGroupedOnFileName;
					}
					String key = null;
					try {
						// A row whose file name cannot be read is treated like one without a file
						// name.
						key = entry.getFileName();
					} catch (Exception e) {
					}
					if (key == null || key.isEmpty()) {// entries without a file
						// name are grouped as manually added
						key = "Manually Added";
					}
					// These rows form their own section regardless of whether they are array rows.
					if (key.equals("Only Stats & Params")) {
						existingStatsDataParSets.add(entry);
					} else {
						if (!processedEntries.containsKey(key)) {
							processedEntries.put(key, new ArrayList<SAFRowData>());
						}
						processedEntries.get(key).add(entry);
					}
				}
				if (!safGroupedOnFileName.isEmpty()) {
					result.addAll(map2List(safGroupedOnFileName));
				}
				if (!microArrayGroupedOnFileName.isEmpty()) {
					result.addAll(map2List(microArrayGroupedOnFileName));
				}
				if (!existingStatsDataParSets.isEmpty()) {
					Collections.sort(existingStatsDataParSets, new Comparator<SAFRowData>() {
						@Override
						public int compare(SAFRowData o1, SAFRowData o2) {
							String one = o1.getOtherValues("Global Display Name");
							String two = o2.getOtherValues("Global Display Name");
							// Rows without a display name compare as equal to every other row, so
							// their position relative to other rows is not defined.
							if (one == null || two == null) {
								return 0;
							}
							// Names are compared ignoring case, so "b" sorts after "A".
							return one.toLowerCase().compareTo(two.toLowerCase());
						}
					});
					result.addAll(existingStatsDataParSets);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return fDataFromFile;
			}
		} else {
			return fDataFromFile;
		}
	}

	private static ArrayList<SAFRowData> map2List(TreeMap<String, ArrayList<SAFRowData>> processedEntries) {
		ArrayList<SAFRowData> allRows = new ArrayList<SAFRowData>();
		// TreeMap iteration yields the sections in ascending key order.
		for (Map.Entry<String, ArrayList<SAFRowData>> section : processedEntries.entrySet()) {
			ArrayList<SAFRowData> section_entries = section.getValue();
			for (int loop2 = 0; loop2 < section_entries.size(); loop2++) {
				allRows.add(section_entries.get(loop2));
			}
		}
		return allRows;
	}

	/**
	 * Makes a copy of the given conditions
	 * 
	 * @param cdts
	 * @return
	 */
	public static Conditions copyConditions(Conditions cdts) {
		if (cdts == null) {
			return null;
		}
		Conditions copyOfConditions = new Conditions();
		int size = cdts.size();
		for (int i = 0; i < size; i++) {
			Condition condition = cdts.get(i);
			Condition newCondition = new Condition();
			// Conditions whose operand equals message 31255 (ignoring case) are left out of the
			// copy; a null operand throws here.
			if (!condition.getOperand().equalsIgnoreCase(CGHMessages.getMessage(31255))) {
				newCondition.setOperand(condition.getOperand());
				newCondition.setOperandDataType(condition.getOperandDataType());
				newCondition.setPrevConditionOperator(condition.getPrevConditionOperator());
				newCondition.setValue(condition.getValue());
				newCondition.setOperator(condition.getOperator());
				copyOfConditions.add(newCondition);
			}
		}
		return copyOfConditions;
	}

	public static boolean isArrayDeletedOrSAFRowUpdated() {
		return isArrayDeletedOrSAFRowUpdated;
	}

	/**
	 * Returns the current user.
	 * 
	 * @return the current user, or "GLOBAL" if none is known.
	 */
	public static String getCurrentUser() {
		String strUser = "";
		try {
			strUser = (String) CGHUtil.runExternalUtil(
					"com.telvizo.cgh.util.CGHDBUtil",
					"getPersonIdForCurrentUser", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (strUser == null) {
			strUser = "GLOBAL";
		}
		return strUser;
	}

	/**
	 * Set IsArrayDeletedOrSafRowUpdated flag to true when colums of SAF file
	 * was updated by user or some array was deleted from current hybridization.
	 * 
	 * @param isArrayDeletedOrSAFRowUpdated
	 *            set to true to indicate value was modified between two save
	 *            operation
	 */
	public static void setIsArrayDeletedOrSafRowUpdated(
			boolean isArrayDeletedOrSAFRowUpdated) {
		// The static flag is shared by all callers of this class.
		CGHUtil.isArrayDeletedOrSAFRowUpdated = isArrayDeletedOrSAFRowUpdated;
	}

	/**
	 * This method returns IP address of local host
	 * 
	 * @return String
	 */
	public static String getLocalIPAddress() {
		// When the local host cannot be resolved, the loopback address is returned instead of an
		// exception.
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	/**
	 * This method returns computer name of local host
	 * 
	 * @return String
	 */
	public static String getLocalHostName() {
		// When the local host cannot be resolved, the name "localhost" is returned.
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	/**
	 * Fills the passed HashMap with the attributes and their corresponding
	 * values
	 * 
	 * @param aHashMap
	 *            Hashmap in which the attribute id and the their corresponding
	 *            value to be stored
	 * @param aSafRowAttrb
	 *            SAF row from which the attribute id and the
	 *            corresponding value to be stored
	 */
	public static void fillMapWithAttrib(HashMap aHashMap, SAFRowData aSafRowAttrb) {
		Object objVal = null;
		if ((objVal = aSafRowAttrb.getRedSample()) != null) {
			aHashMap.put("Red Sample", objVal);
			objVal = null;
		}
		if ((objVal = aSafRowAttrb.getGreenSample()) != null) {
			aHashMap.put("Green Sample", objVal);
			objVal = null;
		}
		// The "Global Display Name" column and empty or null values are left out. Red and green
		// samples are added only when non-null. Keys already in the map are overwritten.
		String[] allAttrVal = aSafRowAttrb.getOtherColumns();
		for (int i = 0; i < allAttrVal.length; i++) {
			if (allAttrVal[i].equals("Global Display Name"))/* the display name is left out of the map */
				continue;
			String value = aSafRowAttrb.getOtherValues(allAttrVal[i]);
			if (value != null && value.length() > 0)
				aHashMap.put(allAttrVal[i], value);
		}
	}

	

	/**
	 * Creates the AnalysisMethods element with one AnalysisMethod child for
	 * each entry of the "Workflows" map.
	 * 
	 * @param ht
	 *            map holding the workflows under the key "Workflows"
	 * @return Element
	 */
	public static Element createAnalysisMethodsElement(HashMap ht) {
		HashMap workFlowsMap = (HashMap) ht.get("Workflows");
		Element analysisMethods = new Element("AnalysisMethods");
		analysisMethods.setAttribute("version", "6.7");
		Element analysisMethod = null;
		if ( (workFlowsMap != null) && (workFlowsMap.size() > 0)) {
			Set entrySet = workFlowsMap.entrySet();

			// Obtain an Iterator for the entries Set
			Iterator it = entrySet.iterator();

			// Iterate through HashMap entries(Key-Value)
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				Workflow selectedWorkflow = (Workflow) me.getKey();
				HashMap map = (HashMap) me.getValue();
				analysisMethod = createAnalysisMethodElementFor(selectedWorkflow, map, true);
				if (analysisMethod != null) {
					analysisMethods.addContent(analysisMethod);
				}
			}
		}
		return analysisMethods;
	}
	
	/**
	 * Writes name, optional type, Description, and password (only when applied and non-null). Then
	 * it adds Algorithms, Filters and GenomicRegionFilter. Filter IDs that no longer resolve are
	 * skipped, which can leave Filters empty.
	 */
	private static Element createAnalysisMethodElementFor(Workflow selectedWorkflow, HashMap map,boolean includeTypeAttr) {

		Element analysisMethod = null;
		// Writing Algorithms to XML Starts
		analysisMethod = new Element("AnalysisMethod");
		// Adding attributes to particular AnalysisMethod
		analysisMethod.setAttribute("name", selectedWorkflow.getName());
		if(includeTypeAttr)/*type is required for AM export as it will be used for import*/
			analysisMethod.setAttribute("type", selectedWorkflow.getType());
		analysisMethod.setAttribute("Description", selectedWorkflow
				.getDescrption());
		boolean isPasswordApplied = selectedWorkflow.isPasswordApplied();
		String strPassword = selectedWorkflow.getPassword();
		if (isPasswordApplied && strPassword != null) {
			analysisMethod.setAttribute("password", strPassword);
		}
		Element algorithms = getAlgorithmElement(map);
		if (algorithms != null) {
			analysisMethod.addContent(algorithms);
		}
		ArrayList filterIDList = (ArrayList) map.get("FILTERIDLIST");
		if (filterIDList != null && !filterIDList.isEmpty()) {

			Element analysisFilters = new Element("Filters");
			for (int i = 0; i < filterIDList.size(); i++) {
				String filterID = (String) filterIDList.get(i);
				Filter filters = ws.getFilters().getFilterById(filterID);
				if (filters != null) {
					Element analysisFilter = getFilterElemFor(filters);
					analysisFilters.addContent(analysisFilter);
				}
			}		
	
			analysisMethod.addContent(analysisFilters);
			
		}
		
		Element genomicRegionFilters = null;
		List genomicRegionChildren = new ArrayList();
		boolean addRegionFilters = false;
		// GenomicRegionFilter appears only when advanced settings exist and at least one of the
		// aberration or LOH filters produces an element. Its selected attribute repeats the same
		// parameter on both passes.
		if (AbstractPersistenceType.getInstance()
				.isAdvancedSettingsExists(selectedWorkflow.getId())) {
			genomicRegionFilters = new Element("GenomicRegionFilter");
			
			String anySelected = null;
			
			// first pass writes the aberration filter, second pass the LOH filter
			for(int i=0;i<2;i++){
			
				boolean aberrationFlag = false;
				if(i==0){
				aberrationFlag =true;
				}
				if(i==1){
				aberrationFlag =false;
				}
			
				// String.valueOf turns a null parameter into "null", so the null check below never
				// fires. The attribute then reads "null".
				anySelected = String.valueOf(selectedWorkflow.getParamValueByParamKey("GENOMIC_REGION_FILTERING"));
				
				if (null == anySelected){
					anySelected = "false";
				}

				genomicRegionFilters.setAttribute("selected", anySelected);

			Element filterNode = getPostAberrationLOHFilterElemFor(selectedWorkflow,aberrationFlag);
			if (filterNode!= null) {
				
				genomicRegionChildren.add(filterNode);
				addRegionFilters = true;
			}
			}
			if (addRegionFilters && !genomicRegionChildren.isEmpty()) {
				
				for (Iterator i = genomicRegionChildren.iterator(); i.hasNext();){
					
					genomicRegionFilters.addContent((Element)i.next());
				}
					
				genomicRegionChildren.clear();
				analysisMethod.addContent(genomicRegionFilters);
				
			}
		}
		return analysisMethod;

	}
/**
 * Returns null when the map is null or both algorithm lists are empty, so no empty Algorithms
 * element is written. Groups without algorithms are dropped. Plain algorithms come before groups.
 */
private static Element getAlgorithmElement(HashMap map) {
		
	if (map == null)
		return null;
	ArrayList algoList = (ArrayList) map.get("ALGOLIST");
	Element algorithms = null;
	ArrayList algoGroupList = (ArrayList) map.get("ALGOGROUPLIST");
	if ((algoList != null && !algoList.isEmpty()) || (algoGroupList != null && !algoGroupList.isEmpty())) {
		algorithms = new Element("Algorithms");
		// Writing Selected Algorithm names and their corresponding
		// parameters to XML file starts
		if (algoList != null && !algoList.isEmpty()) {
			for (int i = 0; i < algoList.size(); i++) {
				algorithms.addContent(createAlgoElement((Algo)algoList.get(i)));
			}
		}
		// Writing Selected Algorithm names and their
		// corresponding
		// parameters to XML file ends
		// Writing Selected Algorithm Group names and their
		// corresponding parameters to XML file starts
		if (algoGroupList != null && !algoGroupList.isEmpty()) {
			for (int i = 0; i < algoGroupList.size(); i++) {
				AlgoGroup algoGroup = (AlgoGroup) algoGroupList.get(i);
				if ((algoGroup != null)
						&& (algoGroup.getAlgoList() != null)
						&& (!algoGroup.getAlgoList().isEmpty())) {
					ArrayList algoGroupAlgoList = algoGroup.getAlgoList();
					Element algoGroupElement = new Element("AlgoGroup");
					algoGroupElement.setAttribute("name", algoGroup
							.getName());
					algoGroupElement.setAttribute("multiSelect",
							"" + algoGroup.isMultiSelect());
					for (int j = 0; j < algoGroupAlgoList.size(); j++) {
						algoGroupElement.addContent(createAlgoElement((Algo)algoGroupAlgoList.get(j)));
					}
					algorithms.addContent(algoGroupElement);
				}
			}
		}
	}
	return algorithms;
}

	/**
	 * Creates the Workflows element with one Workflow child for each entry of
	 * the "Workflows" map.
	 * 
	 * @return the Workflows element.
	 */

	public static Element createRunWorkflowXml(HashMap ht) {
		HashMap workFlowsMap = (HashMap) ht.get("Workflows");
		Element workflowsElement = new Element("Workflows");
		workflowsElement.setAttribute("version", "6.7");
		Element workflowElement = null;
		if ((workFlowsMap != null) && (!workFlowsMap.isEmpty())) {
			Set entrySet = workFlowsMap.entrySet();

			// Obtain an Iterator for the entries Set
			Iterator it = entrySet.iterator();

			// Iterate through HashMap entries(Key-Value)
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				Workflow selectedWorkflow = (Workflow) me.getKey();
				if (selectedWorkflow != null) {
					HashMap currentWorkflowMap = (HashMap) me.getValue();
					if (currentWorkflowMap == null) {
						continue;
					}
					workflowElement = createWorkflowElementFor(selectedWorkflow, currentWorkflowMap);
					if (workflowElement != null) {
						workflowsElement.addContent(workflowElement);
					}
				}
			}
		}
		return workflowsElement;
	}

	/**
	 * Creates the Workflow element for the given workflow; returns null if an
	 * input element cannot be created.
	 */
	public static Element createWorkflowElementFor(Workflow selectedWorkflow,
			HashMap currentWorkflowMap) {
		Element analysisFilters = null;
		Element workflowReports = null;
		Element workflowElement = new Element("Workflow");
		workflowElement.setAttribute("name", selectedWorkflow.getName());

		workflowElement.setAttribute("Description", selectedWorkflow
				.getDescrption());
		// the application context name, when present, replaces the workflow type
		String experimentType=selectedWorkflow.getType();
		String userSelectedExperimentType = getApplicationContextName();
		if(userSelectedExperimentType!= null){
			experimentType = userSelectedExperimentType;
		}
		workflowElement.setAttribute("type", experimentType);
		boolean isPasswordApplied = selectedWorkflow.isPasswordApplied();
		String strPassword = selectedWorkflow.getPassword();
		if (isPasswordApplied && strPassword != null) {
			workflowElement.setAttribute("password", strPassword);
		}
		Element dataElement = new Element("Data");
		List inputList = (List) currentWorkflowMap.get("INPUT_LIST");

		Element fileElement = null;
		if (inputList != null && !inputList.isEmpty()) {
			// One input that cannot be built makes the whole workflow return null. The caller then
			// leaves this workflow out of Workflows.
			for (Iterator iterator = inputList.iterator(); iterator.hasNext();) {
				Input input = (Input) iterator.next();
				fileElement = createInputElement(input);
				if (fileElement != null) {
					dataElement.addContent(fileElement);
				} else {
					return null;
				}
			}

		}
		workflowElement.addContent(dataElement);

		// writing metricset element for workflow, which will be coming in
		// filter list
		// the value of the first condition of the first filter names the metric set
		ArrayList filterIDListRunWorkflow = (ArrayList) currentWorkflowMap
				.get("FILTERIDLIST_RUN_WORKFLOW");
		String metricSetParamValue = "";
		analysisFilters = new Element("Filters");
		if (filterIDListRunWorkflow != null && !filterIDListRunWorkflow.isEmpty()) {
			for (int i = 0; i < filterIDListRunWorkflow.size(); i++) {
				String filterID = (String) filterIDListRunWorkflow
						.get(i);
				Filter filters = ws.getFilters().getFilterById(filterID);

				// Only the first filter ID can supply the metric set name, and only through its
				// first condition's value. Later filters are still written as Filter elements. The
				// condition list must hold at least one entry, or get(0) fails.
				if (i == 0 && filters != null) {
					if (filters.getConditions() != null
							&& filters.getConditions().get(
									0) != null) {
						Condition condition = filters
								.getConditions().get(0);
						if (condition != null)
							metricSetParamValue = condition.getValue();
					}
					}

					if (filters != null) {
						analysisFilters.addContent(getFilterElemFor(filters));
					}
				
			}


				// writing metricset element as last child of run workflow
				// filter element under filters
				if (metricSetParamValue != null
						&& metricSetParamValue.trim().length() > 0) {

					Element metricSetElement = null;
					try {
						Object object = CGHUtil.runExternalUtil(
								"com.telvizo.qccharttool.ui.MetricSetUtility",
								"getExportedMetricSetElement", metricSetParamValue);
						if (object instanceof Element) {
							metricSetElement = (Element) object;
						}
						if (metricSetElement != null) {
							analysisFilters.addContent(metricSetElement);
						}
					} catch (Exception exception) {
						objLogger.error(new CGHException(1000, exception));
					}

				}

				// With no run-workflow filter IDs, an empty Filters element marked
				// selected="false" is still written. Readers can rely on Filters always being
				// present.
				analysisFilters.setAttribute("selected", "true");
				workflowElement.addContent(analysisFilters);
			} else {

				analysisFilters.setAttribute("selected", "false");
				workflowElement.addContent(analysisFilters);
		}

		ArrayList reportList = (ArrayList) currentWorkflowMap
				.get("REPORTLIST");
		if (reportList != null && !reportList.isEmpty()) {
			workflowReports = new Element("Reports");
			for (int i = 0; i < reportList.size(); i++) {
				workflowReports.addContent(createReportElement((Report) reportList.get(i)));
			}
			workflowElement.addContent(workflowReports);
		}

		Analysis analysis = (Analysis) (currentWorkflowMap.get("Analysis"));
		// The analysis method is embedded without its type attribute. The expName attribute is
		// taken from that method's parameters, not from the selected workflow.
		if (analysis != null && analysis.isSelected()) {
			
			String selectedAnalysisMethodName = analysis.getAnalysisMethod();
			if(selectedAnalysisMethodName == null || selectedAnalysisMethodName.trim().length() <= 0){
				//no AM selected, do not write analysis method to export
			}else{
				Workflow analysisMethodObj = ws.getWorkflows().getWorkflowByName(selectedAnalysisMethodName);
				if(analysisMethodObj != null){

					HashMap anlayisHashMap = WPrepareWorkFlowExportStructure.getAnalysisMethodAttributeMap(analysisMethodObj);
					if(anlayisHashMap != null){
						Element analysisMethod  = null;
						analysisMethod = createAnalysisMethodElementFor(analysisMethodObj, anlayisHashMap,false);
						if (analysisMethod != null) {
							workflowElement.addContent(analysisMethod);
						}				
					}
					if (workflowElement != null) {
						String expName = getWorkflowParamValueByKeyString(analysisMethodObj,"NEW_EXPERIMENT_NAME");
						if(expName != null){
							workflowElement.setAttribute("expName",expName);
						}
					}				
				}				
			}
		}
		
		Element algorithmElement = getAlgorithmElement(currentWorkflowMap);
		if (algorithmElement != null) {
			workflowElement.addContent(algorithmElement);
		}
		return workflowElement;

	}

	/**
	 * create xml element <Report>
	 * 
	 * @param aReport
	 *            Object
	 * @return Element
	 */
	private static Element createReportElement(Report aReport) {
		Element report = null;
		if (aReport != null) {
			report = new Element("Report");
			report.setAttribute("name", aReport.getName());
			report.setAttribute("selected", "" + aReport.isSelected());
			ArrayList paramList = aReport.getParamList();
			if (paramList != null && !paramList.isEmpty()) {
				Element parameters = new Element("Parameters");

				for (int i = 0; i < paramList.size(); i++) {
					AlgoParameter param = (AlgoParameter) paramList
							.get(i);
					if (param != null) {
						Element paramElem = null;
						// the Report File Name parameter is not exported
						if(param.getName().equals("Report File Name")){
							continue;
						}
						if (param.getOverWriteKey() != null) {
							paramElem = createParamElement(param, true);
						} else {
							paramElem = createParamElement(param);
						}
						parameters.addContent(paramElem);
					}
				}
				report.addContent(parameters);
			}
		}
		return report;
	}

	/**
	 * getting filter Element for particular workflow-XML
	 * 
	 * @param selectedFilterObj
	 *            Object
	 * @return the Filter element.
	 */

	private static Element getFilterElemFor(Filter selectedFilterObj) {
		Element analysisFilter = new Element("Filter");

		// Adding attributes to particular Workflow
		analysisFilter.setAttribute("name", selectedFilterObj.getName());
		analysisFilter.setAttribute("entitytype", selectedFilterObj
				.getEntityType()
				+ "");
		analysisFilter.setAttribute("type", Integer.toString(selectedFilterObj
				.getType()));
		analysisFilter.setAttribute("includes", Boolean
				.toString(selectedFilterObj.isIncludingFilter()));

		Element conditionsElement = new Element("Conditions");
		// Each condition is written as operand, operator, value and datatype. A null previous
		// operator becomes an empty string.
		for (int j = 0, size = selectedFilterObj.getConditions().size(); j < size; j++) {
			Condition condition = selectedFilterObj.getConditions().get(j);
			Element conditionElem = new Element("Condition");
			String operator = condition.getPrevConditionOperator();
			conditionElem.setAttribute("prevCondition", operator == null ? ""
					: operator);
			String operand = condition.getOperand();
			Element operandElem = new Element("operand");
			operandElem.setText(operand);
			conditionElem.addContent(operandElem);
			Element operatorElem = new Element("operator");
			operatorElem.setText(condition.getOperator());
			conditionElem.addContent(operatorElem);
			Element valueElem = new Element("value");
			String value = condition.getValue();
			// For these two operands the stored value is an ID. It is replaced by the track or
			// list name when one is found, otherwise the ID is kept.
			if ("ChromosomalLocationList".equalsIgnoreCase(operand)) {
				Track track = ws.getTracks().getTrackWithId(value);
				if(track!= null){
					value = track.getTrackName();
				}
			}else if ("ProbeIDList".equalsIgnoreCase(operand)) { 
				ProbeIdList probeList = ws.getProbeIdLists().getProbeIdListById(value);
				if(probeList!= null){
					value = probeList.getName();
				}
			}
			valueElem.setText(value);
			conditionElem.addContent(valueElem);
			Element typeElem = new Element("datatype");
			typeElem
					.setText(Integer.toString(condition.getOperandDataType()));
			conditionElem.addContent(typeElem);
			conditionsElement.addContent(conditionElem);
		}
		analysisFilter.addContent(conditionsElement);
		return analysisFilter;
	}

	private static Element getPostAberrationLOHFilterElemFor(Workflow selectedWorkflow, boolean aberrationFlag) {

		Element postFilter = null;
		String filterName	="";
		String filterId ="";
		String postFilterType="Aberration";
		if(aberrationFlag){
			postFilter = new Element("PostAberrationFilter");
			postFilterType="Aberration";
		}else {
			postFilter = new Element("PostLOHFilter");
			postFilterType="LOH";
		}
		Map<String, String> conditionsMap = null;
		List<List<String>> regionListOfLists = null;
		String selectedFilterVal = "";
		String selectedFilter="APPLIED_POST_ABERRATION_FILTER_ID";
		// index 1 holds the analysis parameters
		selectedFilterVal = (String) WorkSpace.getInstance().getWorkflows()
				.getAllParameters(selectedWorkflow.getId(), true)[1].getParamValueByKey(selectedFilter);
		
		
		if (selectedFilterVal!= null && !(selectedFilterVal.isEmpty())) {
			regionListOfLists = (List<List<String>>) CytoUtil.getGenomicRegionConditionMapping(selectedFilterVal, postFilterType, "Regions");
		}else{
			return null;
		}
			
		if ((regionListOfLists == null || regionListOfLists.isEmpty())) {
				return null;
			}
		// If the name lookup fails, the name attribute stays an empty string while the identifier
		// is still written.
		try {
			 filterId = selectedFilterVal;
			 filterName = (String) PersistenceManager.getReference().getValue("Filter", filterId, "getFilterNameById", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			// Adding attributes to particular Workflow
			postFilter.setAttribute("name", filterName);
			postFilter.setAttribute("identifier", filterId);

			Element conditionsElements = new Element("Conditions");

			Element RegionElem = null;

			Element regionElement = new Element("GenomicRegion");

			if (regionListOfLists != null && !regionListOfLists.isEmpty()) {
				for (List<String> aRegionList : regionListOfLists) {
					if (!aRegionList.isEmpty()) {
						for (String region : aRegionList) {					
							RegionElem = new Element("value");
							RegionElem.setText(region);
							regionElement.addContent(RegionElem);
						}
					}
				}
			}
				
			// Conditions come from a second mapping call on the same filter ID. An empty or
			// missing map gives an empty Conditions element.
			conditionsMap = (Map) CytoUtil
							.getGenomicRegionConditionMapping(selectedFilterVal, postFilterType, "Conditions");
		
	
			  
			if (conditionsMap != null && conditionsMap.size() > 0) {

				Set entrySet = conditionsMap.entrySet();
				// Obtain an Iterator for the entries Set
				Iterator it = entrySet.iterator();
				String key = null;
				String value = null;
				Element conditionElem = null;

				// Iterate through HashMap entries(Key-Value=)
				while (it.hasNext()) {
					Map.Entry me = (Map.Entry) it.next();
					key = (String) me.getKey();
					value = (String) me.getValue();
					conditionElem = new Element("Condition");
					conditionElem
							.setAttribute("name", key);
					conditionElem
							.setAttribute("value", value);
					conditionsElements.addContent(conditionElem);
				}
			}
			

			postFilter.addContent(regionElement);
			postFilter.addContent(conditionsElements);
		
		return postFilter;

	}

	/**
	 * create xml element <Algo>
	 * 
	 * @param algo
	 *            Object
	 * @return Element
	 */
	private static Element createAlgoElement(Algo algo) {
		Element algoElement = null;
		if (algo != null) {
			algoElement = new Element("Algo");
			algoElement.setAttribute("name", algo.getName());
			algoElement.setAttribute("selected", "" + algo.isSelected());
			ArrayList paramList = algo.getParamList();
			if (paramList != null && !paramList.isEmpty()) {
				Element parameters = new Element("Parameters");
				for (int i = 0; i < paramList.size(); i++) {
					AlgoParameter param = (AlgoParameter) paramList
							.get(i);
					if (param != null) {
						parameters.addContent(createParamElement(param));
					}
				}
				algoElement.addContent(parameters);
			}
		}
		return algoElement;
	}

	/**
	 * create xml element <Parameter>
	 * 
	 * @param param
	 *            Object
	 * @return Element
	 */
	private static Element createParamElement(AlgoParameter param) {
		return createParamElement(param, false);
	}

	/**
	 * create xml element <Parameter>
	 * 
	 * @param param
	 *            Object
	 * @param writeOverWrite
	 *            boolean Determines if over write flag should be added to xml.
	 * @return Element
	 */
	private static Element createParamElement(AlgoParameter param,
			boolean writeOverWrite) {

		// Writing parameter name and value to XML files starts
		Element parameter = new Element("Parameter");
		
		parameter.setAttribute("name", param.getName());
		parameter.setAttribute("type", param.getType());
		if (param.getDefaultValue() != null) {
			parameter.setAttribute("default", param.getDefaultValue()
					.toString());
		}
		if (writeOverWrite) {
			parameter.setAttribute("overWrite", "" + param.isOverWrite());
		}

		Element value = new Element("Value");
		// A null value is written as empty text so the Value element is always present.
		if (param.getValue() != null) {
			value.setText(param.getValue());
		} else {
			value.setText("");
		}

		parameter.addContent(value);

		String[] strRange = param.getRange();
		// A range is written only with exactly two entries, read as min then max. Any other length
		// is dropped.
		if (strRange != null && strRange.length == 2) {
			Element minMax = new Element("Range");
			Element min = new Element("Min");
			Element max = new Element("Max");
			min.setText(strRange[0]);
			max.setText(strRange[1]);
			minMax.addContent(min);
			minMax.addContent(max);
			parameter.addContent(minMax);
		}
		ArrayList lstOptions = (ArrayList) param.getOptions();
		if (lstOptions != null && !lstOptions.isEmpty()) {
			Element options = new Element("Options");
			for (int i = 0; i < lstOptions.size(); i++) {
				String strOption = (String) lstOptions.get(i);
				if (strOption != null) {
					Element option = new Element("Option");
					option.setText(strOption);
					options.addContent(option);
				}
			}
			parameter.addContent(options);
		}
		return parameter;

	}

	/**
	 * create xml element <Input>
	 * 
	 * @param input
	 *            Object
	 * @return Element
	 */
	private static Element createInputElement(Input input) {
		Element inputElement = null;
		if (input != null) {
			try{
			inputElement = new Element("Input");
			
			inputElement.setAttribute("name", input.getName());
			inputElement.setAttribute("selected", "" + input.isSelected());
			// Type 1 writes typed Files elements for data and design, each only when its key is
			// set. Types 2 and 3 write input parameters. Other types give a bare Input element.
			// Any exception returns null.
			switch (input.getInputType()) {
			case 1: // data and design files
				String dataFileKey = input.getDataFileKey();
				ArrayList dataFileList = input.getFileList();
				if (dataFileKey != null)
					inputElement
							.addContent(getFilesElement(true, true, dataFileList));
				String designFileKey = input.getDesignFileKey();
				ArrayList designFileList = input.getDesignFileList();
				if (designFileKey != null)
					inputElement.addContent(getFilesElement(true, false,
							designFileList));
				break;

			case 2:
				HashMap paramKeyElemMap = input.getParamKeyElemMap();
				HashMap elemValMap = input.getElemValMap();
				if (paramKeyElemMap != null && paramKeyElemMap.size() > 0 )
					Input.addInputParamElemTo(inputElement, paramKeyElemMap,
							elemValMap);
				break;

			case 3:
				paramKeyElemMap = input.getParamKeyElemMap();
				elemValMap = input.getElemValMap();
				if (paramKeyElemMap != null && paramKeyElemMap.size() > 0 )
					Input.addInputParamElemTo(inputElement, paramKeyElemMap,
							elemValMap);

				break;

			}
			}catch(Exception e){
				objLogger.error(new CGHException(1000, e).toString());
				return null;
			}
		}

		return inputElement;
	}

	/**
	 * <Files element for microArray and design files
	 * 
	 * @param isTyped
	 *            boolean
	 * @param isMicroArray
	 *            boolean
	 * @param fileList
	 *            List
	 * @return Element
	 */
	private static Element getFilesElement(boolean isTyped,
			boolean isMicroArray, List<String> fileList) {
		// Files start
		Element files = new Element("Files");
		if (isTyped) {
			if (isMicroArray) {
				files.setAttribute("type", "MicroArray");
			} else {
				files.setAttribute("type", "Design");
			}
		}
		// the individual files are not written
		return files;

	}

	/**
	 * Runs the FE license check as a separate process and reads its answer from the output. The
	 * result codes are interpreted in the read loop below.
	 */
	public static boolean getFELicenseStatus(boolean includeFeResetParams){

		objLogger.debug(getDebugMsg(1130,"getFELicenseStatus"));
		String strResultCode="";
		List commandArgs = (List)runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "getArgumentListForLicenseStatus"); 
		if(commandArgs == null){
			commandArgs = new ArrayList();
		}
		// The flag is always appended as the last argument, "true" or "false". With no argument
		// list from the utility, the command is this single word, which start() then cannot run as
		// expected.
		commandArgs.add("" + includeFeResetParams);
		ProcessBuilder feLicenseStatusProcess = new ProcessBuilder(commandArgs);
		// Merging stderr into stdout lets one reader drain both streams, so the loop sees error
		// text as ordinary lines.
		feLicenseStatusProcess.redirectErrorStream(true);
		try {       

		objLogger.debug("Info  ProcessBuilder argument start");
		if(commandArgs != null){		
		for(Iterator arguments = commandArgs.iterator(); arguments.hasNext();){
			String argument = (String)(arguments.next());
			objLogger.debug("Info  ProcessBuilder argument ="+argument);									
			}
		}
		objLogger.debug("Info  ProcessBuilder argument end");
		
	       Process appProcess = feLicenseStatusProcess.start(); 
	       InputStreamReader inputstreamreader = new InputStreamReader(appProcess.getInputStream()); 
	       BufferedReader bufferedreader = new BufferedReader(inputstreamreader); 
	       String line = null;
	       // if the first output line is "usage:", FE does not support the switch;
	       // otherwise the last output line is the result code
	       boolean isSwitchHandled = true;
	       int cnt=0;
	       // Reads the child's merged stdout and stderr to the end. If the first line is "usage:",
	       // the switch is treated as unsupported and later lines are ignored. Otherwise every
	       // line overwrites the result, so only the last line counts as the result code.
	       while( (line = bufferedreader.readLine()) !=null ){
	    	   cnt=cnt+1;
	    	   if(isSwitchHandled && cnt==1 && line.trim().equalsIgnoreCase("usage:")){
	    		   isSwitchHandled=false;	  
	    		   objLogger.error("Provided Switch is not present in Selected FE Version.");	    		   							
	    		   continue;
	    	   }
	    	   if(isSwitchHandled){
	    		   //if license status should be true then result will be 1	    		   
	    		   strResultCode =line;
	    	   }
	    	   
	       }
			inputstreamreader.close();
			bufferedreader.close();
			objLogger.info("FE license switch found : "+isSwitchHandled+"   return code="+strResultCode);
			objLogger.debug(getDebugMsg(1131,"getFELicenseStatus"));			
		    // An FE that does not know the switch counts as licensed. Otherwise only a last line
		    // of "1" (any case) returns true. No output at all leaves the result empty, which
		    // returns false.
		    if(!isSwitchHandled || strResultCode.equalsIgnoreCase("1")){
		   	 return true;
		    }else{
		   	 return false;
		    }			
	    	   	       
	   } catch (Exception e) { 
	       // Any failure to start or read the process returns false, so the license counts as not
	       // available.
	       objLogger.error(new CGHException(1000, e));
	   
		objLogger.debug(getDebugMsg(1131,"getFELicenseStatus"));	
	 return false;
	   }
	
	}
	
	/**
	 * Same as the flag version, without asking for the reset parameters.
	 */
	public static boolean getFELicenseStatus(){
		return CGHUtil.getFELicenseStatus(false);
	}
	
	/**
	 * This method will take the pipe seperated String containing boolean values and
	 * return a boolean array back.
	 * @param strPipseSeperatedValues the String containing pipe seperated boolean values
	 * @return the boolean array.
	 */
	public static boolean[] convertPipeSeperatedStringToBooleanArray(String strPipseSeperatedValues){
		
		boolean[] booPipseSeperatedValues = null;
		if(strPipseSeperatedValues != null && strPipseSeperatedValues.length() > 0){
			// StringTokenizer skips empty tokens, so "true||false" yields two values, not three.
			StringTokenizer st = new StringTokenizer(strPipseSeperatedValues, "|");
			booPipseSeperatedValues = new boolean[st.countTokens()];
			int i = 0;
			while(st.hasMoreElements()){
				// Boolean.valueOf gives true only for "true" in any case. Every other token
				// becomes false.
				booPipseSeperatedValues[i] = Boolean.valueOf((String)st.nextElement());
				i = i+1;
			}
		}
		return booPipseSeperatedValues;
	}
	
	/**
	 * This method will take the pipe seperated String containing int values and
	 * return a int array back.
	 * @param strPipseSeperatedValues the String containing pipe seperated int values
	 * @return the Integer array.
	 */
	public static Integer[] convertPipeSeperatedStringToIntegerArray(String strPipseSeperatedValues){
		
		Integer[] intPipseSeperatedValues = null;
		if(strPipseSeperatedValues != null && strPipseSeperatedValues.length() > 0){
			StringTokenizer st = new StringTokenizer(strPipseSeperatedValues, "|");
			intPipseSeperatedValues = new Integer[st.countTokens()];
			int i = 0;
			while(st.hasMoreElements()){
				// A token that is not an integer makes parseInt throw NumberFormatException.
				intPipseSeperatedValues[i] = Integer.parseInt((String)st.nextElement());
				i = i+1;
			}
		}
		return intPipseSeperatedValues;
	}
	
	/**
	 * A utility method for conversion between primitive types.
	 * @param array of Integer
	 * @return array of int
	 */
	public static int[] convertIntegerArrayTointArray(Integer[] integerArray){
		if (integerArray == null){
			return null;
		}
		int[] intArray = new int[integerArray.length];
		for (int i=0; i<integerArray.length; i++){
			// Unboxing a null element throws NullPointerException.
			intArray[i] = integerArray[i];
		}
		return intArray;
	}
	
	/**
	 * This method will take array of string containing the String values and will retuan a pipe seperated String
	 * 
	 * @param strValue the arry of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertArrayToString(String[] strValue){
		
		int length = strValue.length;
		StringBuilder str = new StringBuilder();
		if(length > 0){
			for(int i=0; i<length-1;i++){
				// Null elements are skipped, but a null last element still leaves the preceding
				// "|". For example, {"a",null} gives "a|".
				if (strValue[i] != null){
					str.append(strValue[i] + "|");
				}
			}
			if ( strValue[length-1] != null){
				str.append(strValue[length-1]);
			}
		}
		return str.toString();
	}
	
	/**
	 * This method gets the configuration details
	 * @param fileName
	 * @return Properties which contains key value pairs for the properties defined in the file,
	 * null if the file is not present
	 * @throws IOException if the file cannot be read
	 */
	public static Properties getReadDetails(String fileName)throws IOException{
		FileInputStream fis = null;
		Properties props = null;
		try{
			File fileUrl = new File(fileName);
			if(fileUrl.exists()){
				fis = new FileInputStream(fileUrl);
				props = new Properties();
				// A missing file gives null, not an empty Properties object, so callers must check
				// for null.
				props.load(fis);
			}
		}finally{
			if(fis != null){
				// The stream is closed in finally even when load throws, and the IOException is
				// still passed on.
				fis.close();	
			}
		}
		return props;
	}
	
	/**
	 * Gets current date time in specified format.
	 * @return current Date Time
	 */
	public static String getCurrentDateTime(){
		// SimpleDateFormat is not thread-safe, so a new one is made per call. Locale.ENGLISH keeps
		// the digits independent of the user's locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
		return sdf.format(new Date());
	}
	
	/**
	 * This method return ID or name present in the mapped sample string.
	 * The part between the first and the last label marker holds the ID and the name,
	 * which are divided by the last separator marker.
	 * so it depends what user wants ID or Name
	 * 
	 * @param mappedSample String containing the marked ID and name
	 * @param whatToReturnID true to return the ID, false to return the name
	 * @return name or ID or null
	 */
	public static String getOnlyIDOrGNameFromMappedSample(String mappedSample, boolean whatToReturnID) {

		String strValue = null;

		if (mappedSample != null) {
			int iIndexBtwFirstAndSecondsFluesher = mappedSample.indexOf("\u00c4\u00bc");// checking
			// for
			// first
			// index
			// of the label marker
			int iIndexBtwSecondAndThirldFluesher = mappedSample.lastIndexOf("\u00c4\u00bc");// checking
			// for
			// last
			// index
			// of the label marker

			if (iIndexBtwFirstAndSecondsFluesher != -1 && iIndexBtwSecondAndThirldFluesher != -1 && iIndexBtwFirstAndSecondsFluesher < iIndexBtwSecondAndThirldFluesher) {
				// The +2 skips the two characters of the opening label marker, so the extracted
				// part starts right after it and ends just before the last marker.
				strValue = mappedSample.substring(iIndexBtwFirstAndSecondsFluesher + 2, iIndexBtwSecondAndThirldFluesher);
				// finding part between the label markers
				if (whatToReturnID) {
					// The ID is everything before the last separator marker inside the extracted
					// part, so an ID that itself contains the marker keeps its earlier
					// occurrences.
					strValue = strValue.substring(0, strValue.lastIndexOf("\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"));
					// ID if user wants just sample Id
				} else {
					// The name starts two characters past the last separator marker, which is the
					// marker's length.
					strValue = strValue.substring(strValue.lastIndexOf("\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd") + 2);
					// name if user wants just sample Name
				}
			}
		}

		return strValue;

	}
	
	/**
	 * Removes the given rows from the white SAF rows and saves them.
	 * @param consideredRows the rows to remove
	 * @param sampleData the white rows, read from the file if null
	 */
	public static void removeWhiteSAFRow(ArrayList<SAFRowData> consideredRows, ArrayList<SAFRowData> sampleData){
		/** removing the selected rows */
			if(consideredRows != null && !consideredRows.isEmpty()){
				// When no rows are passed, the white rows are read from the file and then written
				// back with the given rows removed.
				if(sampleData == null)
					sampleData = CGHUtil.readOnlySAFDataForWhiteRows();
				Iterator<SAFRowData> itr = consideredRows.iterator(); 
		        while(itr.hasNext())  
		        {  
		        	// remove relies on SAFRowData equality and takes out only the first matching
		        	// row for each given row.
		        	sampleData.remove(itr.next());  
		        }  
		        CGHUtil.saveOnlySAFDataForWhiteRows(sampleData);
		        // The same workspace flag is set by the workflow methods whenever rows or arrays
		        // change.
		        ws.set(500020, Boolean.TRUE);
			}
	}
	
	/**
	 * Gets the row whose global display name is the given one.
	 * @param globalName the global display name
	 * @param sampleData the rows, read from the file if null
	 * @return the row, null if not found
	 */
	public static SAFRowData getSAFObjectByGlobalDisplayName(String globalName, ArrayList<SAFRowData> sampleData){
		/* get the details for this sample from local file*/
		if(sampleData == null)
			sampleData = CGHUtil.readOnlySAFDataForWhiteRows();
		// A null name or no rows gives null. The first row with a matching global display name
		// wins.
		if(globalName != null && sampleData != null){
			for(int i=0;i<sampleData.size();i++){
				SAFRowData tmpSampleData = sampleData.get(i);
				String sArrayID = tmpSampleData.getOtherValues("Global Display Name");
				if(globalName.equals(sArrayID)){
					return tmpSampleData;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the row containing the data of an array with a given ID from in-memory or SAF file if not in memory.
	 * @param sArrayID the array id of the row.
	 * @return the row, null if not found
	 */
	public static SAFRowData getSAFRowByArrayID(String sArrayID, ArrayList<SAFRowData> sampleData){
		/* get the details for this sample from local file*/
		objLogger.debug("sample data:: "+sampleData);
		if(sampleData == null)
			sampleData = CGHUtil.readOnlySAFDataForWhiteRows();
		objLogger.debug("array ID:: "+sArrayID);
		objLogger.debug("sample data:: "+sampleData);
		if(sArrayID != null && sampleData != null)
			objLogger.debug("sampleData.size():: "+sampleData.size());
		if(sampleData != null){
			for(int i=0;i<sampleData.size();i++){
				SAFRowData tmpSampleData = sampleData.get(i);
				String sArrayID2 = tmpSampleData.getArrayID();
				objLogger.debug(i+1+"sArrayID = "+sArrayID2);
				// A null array ID never matches, so it gives null after scanning all rows.
				if(sArrayID2.equals(sArrayID)){
					return tmpSampleData;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets used memory of the VM. 
	 * @return used memory
	 */
	public static long getUsedMemory()
	{
		// Garbage is collected first so the figure is closer to the memory still reachable.
		// System.gc is only a request, so the value can still include garbage.
		System.gc();
	
		Runtime r = Runtime.getRuntime();
		return ((r.totalMemory() - r.freeMemory()));

	}
	
	
	/** 
	 * This method will take the pipe separated string and returns and array of array of String.
	 * @param strPipeSeperatedValues the String containing pipe separated values seperated by '^'.
	 * @return array of array of String, returns null if the pipe separated string is nul.
	 */
	public static String[][] convertStringToArrayOfArrayString(String strPipeSeperatedValues){
		
		String[] strArrPipeSeperatedValues = null;
		String[][] arrArrOfStr = null;
		if(strPipeSeperatedValues != null && strPipeSeperatedValues.trim().length() > 0){
			StringTokenizer st = new StringTokenizer(strPipeSeperatedValues, "|");
			strArrPipeSeperatedValues = new String[st.countTokens()];
			// countTokens is called again before any token is consumed, so both arrays get the
			// same length.
			arrArrOfStr = new String[st.countTokens()][];
			int i = 0;
			while(st.hasMoreElements()){
				strArrPipeSeperatedValues[i] = (String)st.nextElement();
				// Each "|" token is split on "^". For example, "a^b|c" gives {{"a","b"},{"c"}}.
				StringTokenizer stInner = new StringTokenizer(strArrPipeSeperatedValues[i], "^");
				String[] strArrInner = new String[stInner.countTokens()];
				int m = 0;
				while(stInner.hasMoreElements()){
					strArrInner[m] = (String)stInner.nextElement();
					m = m+1;
				}
				arrArrOfStr[i] = strArrInner;
				i = i+1;
			}
		}
		return arrArrOfStr;
	}
	
	/** 
	 * The method converts 2D array of string to pipe separated string.
	 * @param aaStrInput input 2D array of string.
	 */
	public static String convertArrayOfArrayStringToPipeSeparatedString(String[][] aaStrInput) {
		
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < aaStrInput.length; i++){
			for(int j = 0; j < aaStrInput[i].length-1; j++){
					sb.append(aaStrInput[i][j] + "^");
			}
			int iInd = aaStrInput[i].length-1;
			sb.append(aaStrInput[i][iInd]);
			sb.append("|");
		}
		String strTemp = sb.toString();
		// This drops the trailing "|" added after the last row. For example, {{"a","b"},{"c"}}
		// gives "a^b|c", the form read back by convertStringToArrayOfArrayString.
		return strTemp.substring(0, strTemp.length()-1);
	}
	
	/**
	 * This method will take the List with string values and then return with pipe seperated
	 * @param iList the list of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertListToString(List iList){
		return convertListToString(iList, "|");
	}
	
	/**
	 * This method will take the List with string values and then return with pipe seperated
	 * @param iList the list of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertListToString(List iList, String sDelimiter){
		
		StringBuilder sb = new StringBuilder();
		
		if(iList==null || iList.isEmpty() ){
			return sb.toString();
		}
		int length = iList.size();
		int i = 0;
		for(Iterator itr = iList.iterator();itr.hasNext();i++){
			Object item = itr.next();
			String strValue = item.toString();
			// For text fields the entered text is used instead of the component's toString.
			if(item instanceof JTextField){
				strValue = ((JTextField)item).getText();
			}
			if(strValue != null){
				// The index also counts null items, so when the last item is null a trailing
				// delimiter remains. For example, ["a","b",null] gives "a|b|".
				if(i<length-1){
					sb.append(strValue + sDelimiter);
				}else{
					sb.append(strValue);
				}
			}			
		}
		return sb.toString();
	}
	
	/**
	 * This method will take the DefaultListModel with string values and then return with pipe seperated
	 * @param iList the list of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertListToString(DefaultListModel<String> iList, String sDelimiter){
		
		StringBuilder sb = new StringBuilder();
		
		// getSize is never negative, so only a null model returns early. An empty model gives "".
		if(iList==null || iList.getSize() < 0 ){
			return sb.toString();
		}
		int length = iList.getSize();
		int i = 0;
		for(i=0;i<iList.getSize();i++){
			String strValue = iList.getElementAt(i);
			if(strValue != null){
				if(i<length-1){
					sb.append(strValue + sDelimiter);
				}else{
					sb.append(strValue);
				}
			}			
		}
		return sb.toString();
	}
	
	/**
	 * The method will take string with pipe seperated values and returns List
	 * @param strData input string with pipe seperated values.
	 * @return List
	 */
	public static ArrayList<String> convertStringToList(String strData){
		ArrayList<String> rv = new ArrayList<String>();
		// A null or blank string gives an empty list rather than null.
		if(strData == null || strData.trim().isEmpty())
			return rv;
		StringTokenizer st = new StringTokenizer(strData, "|");
		do{
			rv.add(st.nextToken());
		}while(st.hasMoreTokens());
		return rv;
	}
	/**
	 * The method will take string with delimiter seperated values and returns List
	 * @param strData input string with delimiter seperated values.
	 * @param sDelimiter the delimiter
	 * @return List
	 */
	public static ArrayList<String> convertStringToList(String strData, String sDelimiter){
		ArrayList<String> rv = new ArrayList<String>();
		// A null or blank string gives an empty list. The delimiter string is treated as a set of
		// single delimiter characters.
		if(strData == null || strData.trim().isEmpty())
			return rv;
		StringTokenizer st = new StringTokenizer(strData, sDelimiter);
		do{
			rv.add(st.nextToken());
		}while(st.hasMoreTokens());
		return rv;
	}
	
	/**
	 * Removes the microarrays imported by the workflow whose id is given.
	 * @param fromCreate true to remove only the first array of each workflow
	 * @param workflowIds
	 */
	public static void removeMicroArraysForFailedWorkflow(boolean fromCreate, String... workflowIds){
		if(workflowIds != null){
			objLogger.debug("*********** removeMicroArraysForFailedWorkflow() started");
			boolean changed = false;
			HashMap workFlowProps4Design = null;
			CghDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			for(int i=0;i<workflowIds.length;i++){
				try{
					workFlowProps4Design = (HashMap)dao.getValue(workflowIds[i], "WorkflowMicroarrayDesigns.properties", null);
					if(workFlowProps4Design != null && workFlowProps4Design.size() > 0){
						objLogger.debug("removing arrays and design for: "+workflowIds[i]);
						String strMicroArrays = (String) workFlowProps4Design.get("microarrayid");
						if(strMicroArrays != null){
							objLogger.debug("MICROARRAYID:= "+strMicroArrays);
							String[] arrayIDs = CGHUtil.convertPipeSeperatedStringToStringArray(strMicroArrays);
							if(arrayIDs != null && arrayIDs.length > 0){
								// In create mode only the first array ID of the workflow is
								// removed. Otherwise every listed ID is removed.
								if(fromCreate){
									removeMicroArrayImportedByWFFromWorkspace(arrayIDs[0]);
									changed = true;
								}else{
									for(int m=0;m<arrayIDs.length;m++){
										removeMicroArrayImportedByWFFromWorkspace(arrayIDs[m]);
										changed = true;
									}
								}
							}
						}
						// in create mode designs are removed only when no design importer job is attached
						boolean designImportComplete2 = true;
						WorkflowJob workflowJob = null;
						Map mbj = new LinkedHashMap();
						mbj.put("param1", workflowIds[i]);
						workflowJob = (WorkflowJob) PersistenceManager.getReference()
								.getValue("WorkflowStatus", null, "getWorkflowJobById", mbj);
						if(workflowJob != null && workflowJob.getProperties() != null){
							String jobId_Design = workflowJob.getProperties().get("JOB_ID_OF_DESIGN_IMPORTER");
							if(jobId_Design != null)
								designImportComplete2 = false;
						}
						// Outside create mode designs are always removed. In create mode they are
						// removed only when no design importer job ID is recorded on the workflow
						// job.
						if(!fromCreate || (fromCreate && designImportComplete2)){
							/*design ids imported by FE and by GWB are kept under separate keys*/
							String designIdsImportedByFE = (String) workFlowProps4Design.get("DesignIDImportedByFE");
							if(designIdsImportedByFE != null){
								objLogger.debug("DESIGN_IDS_IMPORTED_BY_FE:= "+designIdsImportedByFE);
								String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByFE);
								if(DesignIds != null && DesignIds.length > 0){
									for(int m=0;m<DesignIds.length;m++){
										String id = DesignIds[m];
										removeDesignImportedByWFFromWorkspace(id);
										changed = true;
									}
								}
							}
							String designIdsImportedByGWB = (String) workFlowProps4Design.get("DesignIDImportedByGWB");
							if(designIdsImportedByGWB != null){
								objLogger.debug("DESIGN_IDS_IMPORTED_BY_GWB:= "+designIdsImportedByGWB);
								String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByGWB);
								if(DesignIds != null && DesignIds.length > 0){
									for(int m=0;m<DesignIds.length;m++){
										String id = DesignIds[m];
										removeDesignImportedByWFFromWorkspace(id);
										changed = true;
									}
								}
							}
						}
					}else{
						objLogger.debug("arrayDesignIDMap not present: ");
					}
				}catch (Exception e) {
					objLogger.fatal("Properties file not found");
					objLogger.error(new CGHException(1000, e).toString());
				}
			}
			// The workspace flag is set and the SAF list reset once after the loop, and only if
			// something was removed.
			if(changed){
				ws.set(500020, Boolean.TRUE);
				MicroArrays mas = ws.getMicroArrays();
				mas.resetFlagSAFList();
			}
			objLogger.debug("*********** removeMicroArraysForFailedWorkflow() ended");
		}
	}
	
	public static void removeMicroArrayImportedByWFFromWorkspace(String arrayId){
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() Started");
		MicroArray ma = null;
		MicroArrays mas = ws.getMicroArrays();
		ma = mas.getMicroArrayByID(arrayId);
		if(ma != null){
			String name = ma.getName();
			// Only arrays whose import is still incomplete are removed. Every array sharing the
			// same name goes with it, not just the one with the given ID.
			if(name != null && !PersistenceManager.getReference().isImportComplete(arrayId)){
				SAFRowData safRow = ma.getSAFRowData();
				// The copy is taken before the arrays are deleted, so the sample row survives the
				// deletion and can be added back as a white SAF row.
				SAFRowData copy = safRow.getCopy();
				MicroArray[] cytoMicroArrays = mas.getAllMicroArraysWithThisName(name);
				if(cytoMicroArrays != null && cytoMicroArrays.length > 0){
					List mappedArrayIds = new ArrayList();
					int i=0;
					for (i=0; i<cytoMicroArrays.length;i++){
						String id = cytoMicroArrays[i].getId();
						mas.deleteMicroArray(id);
						objLogger.debug("********* deleting Microarray of ID: "+id);
						mappedArrayIds.add(id);
					}
				}
				addSAFRow(copy);
			}
		}
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() end");
	}
	
	public static void addSAFRow(SAFRowData copy) {
		String globalDisplayName = copy.getOtherValues("Global Display Name");
		// The row is added back only if its global display name passes validation. Otherwise it is
		// dropped.
		if(CGHUtil.validateGlobalDisplayName(null, copy, globalDisplayName, false, null)){
			CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil","addSAFRow", copy);
		}
	}

	public static void removeDesignImportedByWFFromWorkspace(String designId){
		objLogger.debug("removeDesignImportedByWFFromWorkspace() Started");
		Design d = null;
		d = ws.getDesigns().getDesignById(designId);
		if(d != null){
			if(d.getName()!= null){
				boolean importComplete = PersistenceManager.getReference().isImportComplete(designId);
				// Designs whose import completed are kept. Only partial imports are deleted.
				if(!importComplete){
					ws.getDesigns().deleteCytoDesign(designId);
				}
			}
		}
		objLogger.debug("removeDesignImportedByWFFromWorkspace() end");
	}
	
	/**
	 * @param workflowIds
	 */
	public static void addMicroArraysForCompletedWorkflow(String... workflowIds) {
		if(workflowIds != null){
			boolean changed = false;
			HashMap workFlowProps4Design = null;
			try{
				CghDAO pgDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
				List l = new ArrayList();
				for(int i=0;i<workflowIds.length;i++){
					workFlowProps4Design = null;
					// The design properties are read only when USE_PGSQL_DAO is false. Otherwise
					// nothing is collected and no refresh happens.
					if(!CGHUtil.getProperty("USE_PGSQL_DAO", true)){
						workFlowProps4Design = (HashMap)pgDAO.getValue(workflowIds[i], "WorkflowMicroarrayDesigns.properties", null);
					}
					if(workFlowProps4Design != null){
						// design ids imported by FE and by GWB are kept under separate keys
						String designIdsImportedByFE = (String) workFlowProps4Design.get("DesignIDImportedByFE");
						if(designIdsImportedByFE != null){
							String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByFE);
							if(DesignIds != null && DesignIds.length > 0){
								for(int m=0;m<DesignIds.length;m++){
									String id = DesignIds[m];
									l.add(id);
									changed = true;
								}
							}
						}
						String designIdsImportedByGWB = (String) workFlowProps4Design.get("DesignIDImportedByGWB");
						if(designIdsImportedByGWB != null){
							String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByGWB);
							if(DesignIds != null && DesignIds.length > 0){
								for(int m=0;m<DesignIds.length;m++){
									String id = DesignIds[m];
									l.add(id);
									changed = true;
								}
							}
						}
					}
				}
				// The workspace is refreshed only if at least one design ID was found and the
				// update call reports success.
				if(changed && AbstractPersistenceType.getInstance().updateMyMicroArraysAndDesignsInWSForWorkflow()){
					ws.set(500020, Boolean.TRUE);
					MicroArrays mas = ws.getMicroArrays();
					mas.resetFlagSAFList();
				}
			}catch (Exception e) {
				e.printStackTrace();
				objLogger.fatal("Properties file not found");
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
	}

	/** For cgh validation
	 * translate the extractionStatusValue code to biz-valuable
	 * <br> like, for code: "1", it will return "Success"
	 * @param extractionStatusValue the String containing the status value
	 * @return the translated business value used in the UI.
	 */
	public static String getExtractionStatusValue(String extractionStatusValue) {
		String value;
		if(extractionStatusValue.equals("1")){
			value = "Success";
		}else if(extractionStatusValue.equals("2")){
			value = "Error";
		}else if(extractionStatusValue.equals("3")){
			value = "Warning";
		}else if(extractionStatusValue.equals("4")){
			value = "Imported";
		}else if(extractionStatusValue.equals("5")){
			value = "EXTRACTED";
		}else if(extractionStatusValue.equals("-1")){
			value = "NA";
		}else{
			value = "Not Extracted";
		}
		return value;
	}
	
	/**
	 * Expands or collapses the given node and all nodes below it.
	 * @param tree the tree
	 * @param path the path of the node
	 * @param node the node
	 * @param expand true to expand, false to collapse
	 */
	public static void expandOrCollaseNode(JTree tree, TreePath path, TreeNode node, boolean expand){
		if(tree != null && path != null && node != null){
			// Children are handled before the node itself, so all descendants are expanded or
			// collapsed first. A leaf has zero children, so the recursion stops there.
			if(node.getChildCount() >= 0){
				Enumeration children = node.children();
				while(children.hasMoreElements()){
					TreeNode child = (TreeNode)children.nextElement();
					expandOrCollaseNode(tree, path.pathByAddingChild(child), child, expand);
				}
			}
			if(expand){
				tree.expandPath(path);
			}else{
				tree.collapsePath(path);
			}
		}
	}
	
	/**
	 * Sets the genotype reference names as list of values of the green and red sample attributes.
	 * @param arrayAttributes the attributes, all microarray attributes if null
	 */
	public static void addGenotypeReferencesToArrtibutes(MicroArrayAttribute[] arrayAttributes){
		
		if(arrayAttributes == null){
			arrayAttributes = CGHUtil.getMicroArrayAttributes();
		}

		ArrayList<String> allGenotypeReferenceNames = ws.getGenotypeReferences().getAllGenotypesReferenceNames();
		if(allGenotypeReferenceNames != null && allGenotypeReferenceNames.size() > 0){
			// The list is sorted in place, and the same instance is given to both the green and
			// red sample attributes.
			Collections.sort(allGenotypeReferenceNames);
			for(int m=0;m<arrayAttributes.length;m++){
				String name = arrayAttributes[m].getName();
				// Attribute names are matched without regard to case.
				if(name.equalsIgnoreCase("Green Sample") || name.equalsIgnoreCase("Red Sample")){
					arrayAttributes[m].setListOfValues(allGenotypeReferenceNames);
					CGHUtil.setListOfValuesForAttrib(arrayAttributes[m]);
				}
			}
		}		
	}
	
	/** Gets autosomal chromosomes od sex chromosomes of a Design depending on flag
	 * @param d
	 * @param isAutosomal
	 * @return array of autosomal or sex chromosomes depending o flag
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static String[] get_Autosomal_NonAutosomal_Chromosomes(Design d, boolean isAutosomal) throws CGHException, IncompleteImportException
	{
		final String[] designChromosomes = d.getChrNames();
		final ArrayList filteredChrs = new ArrayList();
		for (int i=0; i<designChromosomes.length; i++){
			// The check is case-insensitive on the last character. For example, "chrX" and "chrY"
			// count as sex chromosomes, and "chr1" counts as autosomal.
			boolean isSexChr = designChromosomes[i].toLowerCase().endsWith("x") || designChromosomes[i].toLowerCase().endsWith("y");
			if (isAutosomal && !isSexChr){
				filteredChrs.add(designChromosomes[i]);
			}
			else if (!isAutosomal && isSexChr){
				filteredChrs.add(designChromosomes[i]);
			}
		}

		final String[] result = (String[]) filteredChrs.toArray(new String[0]);

		return result;
	}
	
	/**
	 * Gets the GC correction window sizes from the configuration, the defaults if not set.
	 * @return the window sizes
	 */
	public static String[] getDefaultWindowSizes(){
		// The default is used both when the key is missing and when its value is blank. Entries
		// are split on commas without trimming each one.
		String sizes = getProperty("GC_CORRECTION_WINDOW_SIZES", "2Kb,10Kb,40Kb");
		if(sizes == null || sizes.trim().length() <= 0)
			sizes = "2Kb,10Kb,40Kb";
		else
			sizes = sizes.trim();
		return sizes.split(",");
	}
	
	/**
	 * Enables or disables the component and all its children; titled borders of panels are greyed out when disabled.
	 * @param comp
	 * @param enable
	 */
	public static void recursiveEnableDisable(Component comp, boolean enable) {
		if(comp == null)
			return;
		if(comp instanceof Container){
			Component[] arrComp = ((Container)comp).getComponents();
			for(int i=0;i<arrComp.length;i++){
				Component innerComp = arrComp[i];
				// Children are handled first, so the whole subtree matches the parent's state.
				recursiveEnableDisable(innerComp, enable);
			}
			// Only titled borders on JPanels are recoloured: grey when disabled, black when
			// enabled.
			if(comp instanceof JPanel && ((JPanel) comp).getBorder() instanceof TitledBorder){
				TitledBorder tb = (TitledBorder)((JPanel) comp).getBorder();
				if(!enable){
					tb.setTitleColor(Color.GRAY);
				}else{
					tb.setTitleColor(Color.BLACK);
				}
			}
			
		}
		comp.setEnabled(enable);
	}
	
	/**
	 * Method checks whether all selected samples are having valid genotype reference and returns true if all genotype reference name are valid and exists in 
	 * Application else show error message and return false.
	 * @param showError Flag for showing error message or not.
	 * @return true if all samples having valid genotype reference else returns false.
	 */
	public static boolean checkForValidGenotypeReference(boolean showError){
		boolean isValid = true;
		Experiment experiment = ws.getSelectedExperiment();
		
		// With no selected experiment there is nothing to check, so the result is true.
		if (experiment != null) {
			ArrayList<IMicroArray> selectedSamples = experiment.getSelectedSNPArrays();
			// An experiment with no selected SNP arrays is invalid, and an error message is shown
			// if requested.
			if (selectedSamples.size() > 0) {

				isValid = true;
				
				Iterator<IMicroArray> itrSelectedSamples = selectedSamples.iterator();
				while (itrSelectedSamples.hasNext()) {
						
					IMicroArray selectedSample = itrSelectedSamples.next();
					String genotypeRefName = selectedSample.getGenotypeReferenceName();
					
					// A blank or missing reference name counts as invalid. The check stops at the
					// first invalid sample.
					if(genotypeRefName != null && genotypeRefName.trim().length() > 0){
						boolean presentInSWorkspace = ws.getGenotypeReferences().isValidGenotypeReference(genotypeRefName);
						if(!presentInSWorkspace){
							isValid = false;
							break;
						}
					}else{
						isValid = false;
						break;
					}
				}
			} else {
				if(showError)
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages
							.getPattern(31681,
									new Object[] { CGHMessages
											.getMessage(31682) }),
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);	
				return false;
			}
		}else{
			return true;
		}
		if (!isValid) {
			if(showError)
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), CGHMessages
						.getPattern(31681,
								new Object[] { CGHMessages
										.getMessage(31683) }),
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
		}
		return isValid;
	}

	/**
	 * This function checks whether the wrapper microArrays among the given ones have valid GenotypeReferences.
	 * It returns false, with an error message, if none of the microArrays is a wrapper or if any wrapper
	 * microArray has no valid GenotypeReference.
	 * 
	 * @param microArrayIds
	 * @return
	 */
	public static boolean validateGenotypeReferences(String[] microArrayIds) {

		MicroArrays mas = ws.getMicroArrays();
		String gRefName;
		MicroArray ma;
		int totalIMicroArrayWrapperType = 0;
		boolean bValidFlag = true;
		for (int i = 0; i < microArrayIds.length; i++) {
			ma = mas.getMicroArrayByID(microArrayIds[i]);
			gRefName = ma.getGenotypeReferenceName();
			// Arrays that are not wrappers are skipped, so they never affect validity. Only
			// wrapper arrays are checked for a valid reference.
			if (ma instanceof IMicroArrayWrapper) {
				totalIMicroArrayWrapperType++;
			}
			else {
				continue;
			}
			if (ws.getGenotypeReferences().isValidGenotypeReference(gRefName) == false) {
				bValidFlag = false;
				break;
			}
		}
		// The no-wrapper message takes precedence. It is shown even when no invalid reference was
		// found.
		if (totalIMicroArrayWrapperType == 0) {
			bValidFlag = false;
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31696),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		else if (bValidFlag == false) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31697),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}

		return bValidFlag;
	}

	public static boolean validateArraySetProperty(String[] microArrayIds) {

		MicroArrays mas = ws.getMicroArrays();
		MicroArray ma;
		boolean isAnyMicroarray_Set_Property = false;
		String arraySetPropertyValue = null;
		// Checking if at least only one ArraySet value is set.
		for (int i = 0; i < microArrayIds.length; i++) {
			ma = mas.getMicroArrayByID(microArrayIds[i]);
			arraySetPropertyValue = ma.getAttribute("ArraySet");
			// A null or blank ArraySet counts as unset. One set value anywhere is enough to pass.
			if (arraySetPropertyValue == null || arraySetPropertyValue.trim().length() <= 0)
				continue;

			isAnyMicroarray_Set_Property = true;
			break;
		}
		if (!isAnyMicroarray_Set_Property) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31763),
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * This function checks whether at least one of the imported samples has a valid GenotypeReference
	 * in the sample attribute data (green or red sample, by colour).
	 * If none of them has one, it returns false.
	 * 
	 * @param sampleIds
	 * @param mappedSamples
	 * @param colours
	 * @param arrayLabelChecked
	 * @param samplesXML
	 * @param mappingFileUsed
	 * @param microArrayIds
	 * @param showInformation
	 * 
	 * @return boolean
	 */
	public static boolean validateGenotypeReferencesForImport(String sampleIds, String mappedSamples, String colours, boolean arrayLabelChecked, String samplesXML,
			boolean mappingFileUsed, String[] microArrayIds, boolean showInformation) {
		boolean bValidFlag = false;
		if (null != sampleIds) {
			ArrayList<SAFRowData> dataList = readOnlySAFDataForWhiteRows();
			String[] samplesMapped = null;
			if (null != mappedSamples) {
				samplesMapped = CGHUtil.convertPipeSeperatedStringToStringArray(mappedSamples);
			}
			String[] samplesOnArray = null;
			Integer[] colourSample = null;
			if (null != colours) {
				colourSample = convertPipeSeperatedStringToIntegerArray(colours);
			}
			HashMap<String, String> xmlMap = null;
			if (samplesXML != null) {
				xmlMap = convertStringToHashMap(samplesXML);
			}

			samplesOnArray = convertPipeSeperatedStringToStringArray(sampleIds);

			if (samplesOnArray != null && samplesOnArray.length > 0) {
				for (int i = 0; i < samplesOnArray.length; i++) {
					SAFRowData data = null;
					String key = null;
					String sampleName = samplesOnArray[i];
					if (mappingFileUsed) {
						// With a mapping file, microArrayIds is indexed in step with the sample
						// list, so it must be at least as long.
						key = CGHUtil.getOnlyIDOrGNameFromMappedSample(microArrayIds[i], false);
					}
					else {
						if (arrayLabelChecked) {
							// Lookup by array label gives the row directly. The other paths yield
							// a display-name key, which is resolved below.
							data = CGHUtil.getSAFRowByArrayID(sampleName, dataList);
						}
						else if (xmlMap != null) {
							// samplesMapped is indexed in step with samplesOnArray. The
							// mappedSamples string must therefore hold at least as many entries.
							key = xmlMap.get(samplesMapped[i]);
						}
					}
					if (key != null) {
						data = CGHUtil.getSAFObjectByGlobalDisplayName(key, dataList);
					}
					if (data != null) {
						String gRefName = null;
						// A colour code of 1 selects the green sample and any other code the red
						// one. The colours string must hold an entry for every sample reaching
						// this point.
						if (colourSample[i] == 1) {
							gRefName = data.getGreenSample();
						}
						else {
							gRefName = data.getRedSample();
						}
						if (gRefName != null && gRefName.trim().length() > 0) {
							// The row holds a reference id, which is turned into a name before
							// validation. An unknown id of the blanked form then fails the check.
							gRefName = CGHUtil.getGenotypesReferenceNameForId(gRefName);
							if (ws.getGenotypeReferences().isValidGenotypeReference(gRefName)) {
								bValidFlag = true;
								break;
							}
						}
					}
				}
			}
		}
		if (bValidFlag == false && showInformation) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31697),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return bValidFlag;
	}

	/**
	 * Checks the GenotypeReference named for each checked sample (genotype name for green, reference name
	 * otherwise) and returns false at the first missing or invalid one.
	 */
	public static boolean validateGenotypeReferencesForImport(String colours, boolean[] samplesChecked, String samplesGenotype, String samplesReference,
			boolean showInformation) {
		boolean bValidFlag = true;
		Integer[] colourSample = null;
		if (null != colours) {
			colourSample = convertPipeSeperatedStringToIntegerArray(colours);
		}
		String[] samplesGenotypeName = CGHUtil.convertPipeSeperatedStringToStringArray(samplesGenotype);
		String[] samplesReferenceName = CGHUtil.convertPipeSeperatedStringToStringArray(samplesReference);

		if (colourSample != null && colourSample.length > 0) {
			int n = colourSample.length;
			for (int i = 0; i < n; i++) {
				// A sample is skipped only when it is explicitly unchecked. A missing or too-short
				// samplesChecked array means every sample is checked.
				if (samplesChecked != null && samplesChecked.length > i && samplesChecked[i] == false)
					continue;

				boolean isGreen = colourSample[i] == 1 ? true : false;
				String gRefName = null;

				if (isGreen) {
					if (samplesGenotypeName != null && samplesGenotypeName.length > i) {
						gRefName = samplesGenotypeName[i];
					}
				}
				else {
					if (samplesReferenceName != null && samplesReferenceName.length > i) {
						gRefName = samplesReferenceName[i];
					}
				}
				// Each checked sample starts as invalid, so a missing name fails. The loop stops
				// at the first failure. With a null or empty colours string, the result stays
				// true.
				bValidFlag = false;
				if (gRefName != null) {
					bValidFlag = ws.getGenotypeReferences().isValidGenotypeReference(gRefName);
				}
				if (bValidFlag == false) {
					break;
				}
			}
		}
		if (bValidFlag == false && showInformation) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31697),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return bValidFlag;
	}

	/**
	 * Validate if arrayset value for at least one sample is present or not
	 * 
	 * @param sampleIds
	 * @param mappedSamples
	 * @param arrayLabelChecked
	 * @param samplesXML
	 * @param mappingFileUsed
	 * @param microArrayIds
	 * @param showInformation
	 * 
	 * @return boolean
	 */

	public static boolean validateArraySetForImport(String sampleIds, String mappedSamples, boolean arrayLabelChecked, String samplesXML, boolean mappingFileUsed,
			String[] microArrayIds, boolean showInformation) {

		boolean bValidFlag = false;
		if (null != sampleIds) {
			ArrayList<SAFRowData> dataList = readOnlySAFDataForWhiteRows();
			String[] samplesMapped = null;
			if (null != mappedSamples) {
				samplesMapped = CGHUtil.convertPipeSeperatedStringToStringArray(mappedSamples);
			}
			String[] samplesOnArray = null;
			HashMap<String, String> xmlMap = null;
			if (samplesXML != null) {
				xmlMap = convertStringToHashMap(samplesXML);
			}

			samplesOnArray = convertPipeSeperatedStringToStringArray(sampleIds);

			if (samplesOnArray != null && samplesOnArray.length > 0) {
				for (int i = 0; i < samplesOnArray.length; i++) {
					SAFRowData data = null;
					String key = null;
					String sampleName = samplesOnArray[i];
					if (mappingFileUsed) {
						key = CGHUtil.getOnlyIDOrGNameFromMappedSample(microArrayIds[i], false);
					}
					else {
						if (arrayLabelChecked) {
							data = CGHUtil.getSAFRowByArrayID(sampleName, dataList);
						}
						else if (xmlMap != null) {
							key = xmlMap.get(samplesMapped[i]);
						}
					}
					if (key != null) {
						data = CGHUtil.getSAFObjectByGlobalDisplayName(key, dataList);
					}
					if (data != null) {
						String arraySetValue = null;
						// This uses the row's other values, whereas validateArraySetProperty reads
						// the ArraySet attribute of the microarray.
						arraySetValue = data.getOtherValues("ArraySet");
						if (arraySetValue != null && arraySetValue.trim().length() > 0) {
							bValidFlag = true;
							break;
						}
					}
				}
			}
		}
		if (bValidFlag == false && showInformation) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31763), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		return bValidFlag;
	}

	/**
	 * This function returns the values for ASCN_FLAG and LOH_FLAG from parameter set 0 of the analysis
	 * workflow selected for the current workflow.
	 * Both values default to false when the analysis is not run or the workflow is not found.
	 * 
	 * @return
	 */
	public static Object[] getASCNAOHFlagValues() {
		Object oASCNFlag = false, oLOHFlag = false;
		Workflows allWorkflows = ws.getWorkflows();
		String runAnalysis = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
		// A missing value or anything other than "true" leaves both flags false.
		if (runAnalysis != null && Boolean.valueOf(runAnalysis)) {
			String wfName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			if (wfName != null) {
				Workflow wf = allWorkflows.getWorkflowByName(wfName);
				if (wf != null) {
					// Only parameter set 0 is read here. Neither flag falls back to set 1.
					ParameterSet param = allWorkflows.getParameterSet(wf.getId(), 0);
					oASCNFlag = param.getParamValueByKey("ASCN_FLAG");
					oLOHFlag = param.getParamValueByKey("LOH_FLAG");
				}
			}
		}
		Object[] oArray = new Object[] { oASCNFlag, oLOHFlag };
		return oArray;
	}

	/**
	 * This function searches the key in parameter set 0 of the selected analysis workflow and returns its value.
	 * If the key is not found there, parameter set 1 is searched.
	 * Returns null if no analysis workflow is found.
	 * 
	 * @param key
	 * @return
	 */
	public static Object getAnalysisParamValuesByKey(String key) {
		Workflows allWorkflows = ws.getWorkflows();
		Object value = null;
		String wfName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (wfName != null) {
			Workflow wf = allWorkflows.getWorkflowByName(wfName);
			if (wf != null) {
				String workflowId = wf.getId();
				ParameterSet param = allWorkflows.getParameterSet(workflowId, 0);
				value = param.getParamValueByKey(key);
				// Only a null value in set 0 triggers the lookup in set 1. A non-null value in set
				// 0 wins even if set 1 differs.
				if (null == value) {
					param = allWorkflows.getParameterSet(workflowId, 1);
					value = param.getParamValueByKey(key);
				}
			}
		}
		return value;
	}

	/**
	 * This function checks whether any of the given designs is a SNP design.
	 * A design flagged in the map is taken from the flag; otherwise it counts if it is a DesignWrapper.
	 * 
	 * @param imageMap
	 * @param arrayType
	 * @return
	 */
	public static boolean checkForSNPArraysForImport(HashMap<String, String> imageMap, String[] arrayType) {
		boolean bIsSNP = false;
		Designs designs = ws.getDesigns();
		if (imageMap != null && arrayType != null) {
			for (int i = 0; i < arrayType.length; i++) {
				String arrayTypeId = arrayType[i];
				String isSnpArray = imageMap.get(arrayTypeId);
				// A flag in the map overrides the design type. A "false" flag moves on to the next
				// id without checking for a DesignWrapper.
				if (isSnpArray != null) {
					bIsSNP = Boolean.valueOf(isSnpArray);
					if (bIsSNP)
						return bIsSNP;// atleast one snp array
				}
				else {
					if (designs.getDesignById(arrayTypeId) instanceof DesignWrapper) {
						return true;
					}
				}
			}
		}
		else if (arrayType != null) {
			for (String designId : arrayType) {
				if (designs.getDesignById(designId) instanceof DesignWrapper) {
					return true;
				}
			}
		}
		return bIsSNP;
	}

	public static String getGenotypesReferenceIdForName(String gRefName) {
		String gRefId = gRefName;
		// A null or blank name is returned as given. A name with no matching reference is also
		// returned unchanged.
		if (gRefId != null && !gRefId.trim().equals("")) {
			GenotypeReference gRef = ws.getGenotypeReferences().getGenotypeReference(gRefName);
			if (gRef != null) {
				gRefId = gRef.getId();
			}
		}
		return gRefId;
	}

	public static String getGenotypesReferenceNameForId(String gRefId) {
		String gRefName = gRefId;
		if (gRefName != null && !gRefName.trim().equals("")) {
			GenotypeReference gRef = ws.getGenotypeReferences().getGenotypeReferenceWithId(gRefId);
			if (gRef != null) {
				gRefName = gRef.getName();
			}
			else {
				// When the id is not found, a value that starts with "GenotypeReference" and is
				// longer than that word becomes an empty string. Any other unknown value is
				// returned unchanged as the name.
				if (gRefName.startsWith("GenotypeReference") && !gRefName.equals("GenotypeReference")) {
					gRefName = "";
				}
			}
		}
		return gRefName;
	}

	/**
	 * Adds the MicroArray entry, and its SNP array if it has one, to the database within the current
	 * transaction, without committing.
	 * 
	 * @param: MicroArray Object
	 * 
	 */
	public static void addMicroarrayEntryInDatabase(MicroArray microArrayObj) {

		PersistenceManager persObj = PersistenceManager.getReference();
		// Nothing is written unless the persistence type is RDBMS.
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			HashMap<String, String> optionFlags = new HashMap<String, String>();
			// The writes join the caller's open transaction. Nothing is committed here, so the
			// caller must commit or roll back both rows together.
			optionFlags.put("IN_TRANSACTION", "IN_TRANSACTION");// dont commit here

			try {
				persObj.setValue("MicroArray", microArrayObj.getId(), null, microArrayObj, optionFlags);

				if (microArrayObj instanceof MicroArrayWrapper) {
					MicroArrayWrapper microArrayWrapper = (MicroArrayWrapper) microArrayObj;
					SNPMicroArray snpMicroArrayObj = (SNPMicroArray) microArrayWrapper.getSnpArray();
					if (snpMicroArrayObj != null) {

						// The SNP array is stored under its own id, the parent id prefixed with
						// "SNP#", so both rows can live in the same MicroArray table.
						String snpMicroArrayId = "SNP#" + microArrayObj.getId();
						persObj.setValue("MicroArray", snpMicroArrayId, "", snpMicroArrayObj, optionFlags);
					}
				}
			}
			catch (CGHException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the genome build of the workspace (or the first known build if none is set) and the name of the
	 * selected chromosome, correcting the selected chromosome index if it is out of range.
	 * 
	 * @return { build name, chromosome name } or null
	 */
	public static String[] getGenomeBuildAndSelectedChrNameFromWS() {
		try {
			String[] buildAndChr = new String[2];
			String buildName = ws.getBuidName();
			// With no build set on the workspace, the first known build is used. It is not stored
			// back.
			if (buildName == null) {
				String[] allBuilds = GenomeBuild.getAllGenomeBuilds();
				if (allBuilds == null || allBuilds.length == 0) {
					return null;
				}
				buildName = allBuilds[0];
			}
			int selectedChrIndex = ws.getSelectedChrIndex();
			String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
			// the selected chromosome index is 1-based
			if (allChromosomes.length < selectedChrIndex) {
				selectedChrIndex = allChromosomes.length;
				ws.setSelectedChrIndex(selectedChrIndex);
			}
			else if (selectedChrIndex <= 0) {
				selectedChrIndex = 1;
				ws.setSelectedChrIndex(1);
			}
			String chrName = allChromosomes[selectedChrIndex - 1];
			buildAndChr[0] = buildName;
			buildAndChr[1] = chrName;
			return buildAndChr;
		}
		catch (CGHException | IncompleteImportException ex) {
			objLogger.error(new CGHException(1000, ex).toString());
			return null;
		}
	}

	public static String getSelectedChrName() {
		try {
			String buildName = ws.getBuidName();
			int selectedChrIndex = ws.getSelectedChrIndex();
			// Unlike the method above, a null build name is passed on as is. Any exception here is
			// logged and gives null.
			String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
			// the selected chromosome index is 1-based
			if (allChromosomes.length < selectedChrIndex) {
				selectedChrIndex = allChromosomes.length;
				ws.setSelectedChrIndex(selectedChrIndex);
			}
			else if (selectedChrIndex <= 0) {
				selectedChrIndex = 1;
				ws.setSelectedChrIndex(1);
			}
			return allChromosomes[selectedChrIndex - 1];
		}
		catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
			return null;
		}
	}

	public static boolean isValidServer() {
		String msg = null;
		boolean startCGHApp = true;
		String sRet = null, cRet = null;
		try {
			sRet = AppUpgrade.getCurrentServerVersion();
			cRet = CGHMessages.getMessage(6205);
			System.out.println("Current Server Version: " + sRet);
			System.out.println("Current Client Version: " + cRet);
			if (sRet != null) {
				String compatibleversion = "";
				List<?> result = AbstractPersistenceType.getInstance().executeSQLquery("select value from dbschema where name='SUPPORTED_SERVER_VERSION'");
				if (result != null && result.size() > 0) {
					compatibleversion = (String) result.get(0);
				}
				// A null or empty value from the dbschema query falls back to the
				// cyto_server_supported property, and then to the same literal used for
				// comparison.
				if (compatibleversion == null || compatibleversion.isEmpty()) {
					compatibleversion = CGHUtil.getProperty("cyto_server_supported", "5.4");
				}

				String comp[] = compatibleversion.split(",");
				// The supported entries are compared against this fixed literal, not against sRet
				// or cRet. Only the first two dot-separated parts count, so an entry "5.4.2"
				// matches and "5.5" does not.
				String ver[] = "5.4".split("\\.");
				String currComp[];

				// compare major and minor version only
				for (int i = 0; i < comp.length; i++) {
					// Each comma-separated supported entry must hold at least a major and a minor
					// part separated by a dot, since both currComp[0] and currComp[1] are read.
					currComp = comp[i].split("\\.");
					if (currComp[0].equals(ver[0]) && currComp[1].equals(ver[1])) {
						return true;
					}
				}
				// With no matching entry, the result depends on whether the server was upgraded
				// from cloud. If not, false is returned with no dialog shown.
				boolean checkForCloudUpgrade = checkIfServerUpgradedFromCloud();
				if (!checkForCloudUpgrade) {

					return false;
				}

				msg = CGHMessages.getPattern(84427, new String[] { sRet, cRet });
				int n = CGHJOptionPane.showOptionDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(81526),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
				// Declining or closing the dialog ends the process here. Accepting starts the
				// update, and the method still returns false so the application does not start.
				if (n == JOptionPane.NO_OPTION || n == JOptionPane.CLOSED_OPTION) {
					System.exit(0);
					startCGHApp = false;
				}
				else {
					DownloadUtil.startSoftwareUpdateProcess();
					startCGHApp = false;
				}
			}
			else {
				// A null server version means the application must not start.
				startCGHApp = false;
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			startCGHApp = false;
		}
		return startCGHApp;
	}

	public static String getAberrationName() {
		String abrName = "";
		int aberrationIndex = 0;
		// The workspace value may be an Integer or a String. An unparsable or null value leaves
		// the index at 0, the first name.
		Object index = ws.get(302);

		if (index instanceof Integer) {
			aberrationIndex = (Integer) index;
		}
		else {
			String indexString = (String) index;

			if (indexString != null) {
				try {
					aberrationIndex = Integer.parseInt(indexString);
				}
				catch (NumberFormatException e) {
					// keep the first aberration name
				}
			}
		}
		List<String> abrNameList = new ArrayList<String>();
		String resArbName = CGHMessages.getMessage(5006);
		if (resArbName != null && !resArbName.equals("")) {
			// The names come from one comma-separated message. The index must lie within that
			// token count, or get() throws.
			StringTokenizer multiTokenizer = new StringTokenizer(resArbName, ",");
			while (multiTokenizer.hasMoreTokens()) {
				abrNameList.add(multiTokenizer.nextToken());
			}
		}
		abrName = abrNameList.get(aberrationIndex).toString();
		return abrName;
	}

	/**
	 * Return the records for a particular job
	 *
	 * @param jobId
	 * @return list of records
	 */
	public static List<Record> getRecordsForJob(String jobId) {
		try {
			return (List<Record>) PersistenceManager.getReference().getValue("Record", null, "WORKFLOW_JOB", jobId);
		}
		catch (Exception ex) {
			// On failure an empty list is returned rather than null.
			ex.printStackTrace();
			return new ArrayList<Record>();
		}
	}

	/**
	 * Return the records for a List of job
	 *
	 * @param jobIdList
	 * @return Map(jobid, List of records)
	 */
	public static Map<String, List<Record>> getRecordsForJob(List<String> jobIdList) {
		if (jobIdList != null && !jobIdList.isEmpty()) {
			try {
				return (Map<String, List<Record>>) PersistenceManager.getReference().getValue("Record", null, "WORKFLOW_JOBS", jobIdList);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// An empty or null id list, or a failed lookup, gives an empty map.
		return new HashMap<String, List<Record>>();
	}

	public static JFrame getCytoUIDialog() {
		JFrame frame = null;
		// Returns null unless the stacked view is open.
		if (isStackedViewOpen()) {
			StackedTriageView cytoMainApp = StackedTriageView.getInstance();
			frame = cytoMainApp.getFrameInstance();
		}
		return frame;
	}

	public static boolean isOtherUserWithWorkflowNameAvailable(String workflowName) {
		int isAnyWorkflowAvailable = 0;
		List<Integer> result = null;
		try {
			result = (ArrayList<Integer>) PersistenceManager.getReference().getValue("Workflow", null, "FETCH_SIMILAR_NAMES", workflowName);
			if (null != result && !result.isEmpty()) {
				isAnyWorkflowAvailable = result.get(0);
			}
		}
		catch (CGHException | IncompleteImportException exini) {
			exini.printStackTrace();
			objLogger.error(new CGHException(1000, exini));
		}
		// The query yields a count. A count above one means another workflow with a similar name
		// exists.
		return isAnyWorkflowAvailable > 1;
	}

	/**
	 * Method to Collect the Analysis Settings to be shown in Final Report
	 * 
	 * 
	 * @param condition
	 * @param rec
	 * @return
	 */

	public static LinkedHashMap<String, String> getAnalysisSettings(ExperimentalConditionCGH condition, Record rec) {

		LinkedHashMap<String, String> analysisSetting = new LinkedHashMap<String, String>();

		// A null condition gives an empty map, without the report header entries.
		if (condition == null) {
			return analysisSetting;
		}

		if (rec != null) {
			String zScoreMicroArrayID = rec.getArrayID();
			MicroArrays microArrays = ws.getMicroArrays();
			MicroArray ma = microArrays.getMicroArrayByID(zScoreMicroArrayID);

			if (ma != null) {
				if (ma.getDesign() != null) {
					analysisSetting.put(CGHMessages.getMessage("Design "), ma.getDesign().getId());
				}
				else {
					objLogger.debug("Design is not found for microarray " + ma.getId());
				}

				if (ma.getAttribute("Global Display Name") != null) {
					analysisSetting.put("Sample Name ", ma.getAttribute("Global Display Name"));
				}
			}

		}
		// Header entries are merged after the design and sample name, keeping insertion order for
		// the report.
		analysisSetting = ReportHeader.getHeaderMap(true, analysisSetting, condition);

		return analysisSetting;

	}

	public static boolean isCurrentUserHaveRole(String roleString) {
		boolean hasARole = false;
		Object oUserRoles = ws.get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST);
		ArrayList<String> userRoles = null;
		if (oUserRoles != null) {
			// The roles entry must be an ArrayList of role strings. A missing entry means no role.
			userRoles = (ArrayList<String>) oUserRoles;
			if (userRoles.contains(roleString)) {
				hasARole = true;
			}
		}
		return hasARole;
	}

	public static String getUserDomain() {
		Map<String, String> env = null;
		String dnsDomain = null;
		try {
			env = System.getenv();
			dnsDomain = env.get("USERDOMAIN");
			String val = getProperty("USER_DOMAIN");
			// The property takes precedence over the environment variable. Only when both are
			// missing is null returned, with an error logged.
			if (dnsDomain == null && val == null) {
				throw new NullPointerException();
			}
			else if (dnsDomain != null && val == null) {
				dnsDomain = env.get("USERDOMAIN");
				dnsDomain = dnsDomain.toLowerCase();
			}
			else {
				dnsDomain = val;
			}
		}
		catch (NullPointerException e) {
			objLogger.error("Could not get USER_DOMAIN.");
			dnsDomain = null;
		}
		return dnsDomain;
	}

	public static String getUserDNSDomain() {
		Map<String, String> env = null;
		String dnsDomain = null;
		try {
			env = System.getenv();
			dnsDomain = env.get("USERDNSDOMAIN");
			String val = getProperty("USER_DNS_DOMAIN");
			if (dnsDomain == null && val == null) {
				throw new NullPointerException();
			}
			else if (dnsDomain != null && val == null) {
				dnsDomain = env.get("USERDNSDOMAIN");
				dnsDomain = dnsDomain.toLowerCase();
			}
			else {
				dnsDomain = val;
			}
		}
		catch (NullPointerException e) {
			objLogger.error("Could not get USER_DNS_DOMAIN.");
			dnsDomain = null;
		}
		return dnsDomain;
	}

	public static String getLogonServer() {
		Map<String, String> env = null;
		String dnsDomain = null;
		try {
			env = System.getenv();
			dnsDomain = env.get("LOGONSERVER");
			String val = getProperty("LDAP_SERVER");
			if (dnsDomain == null && val == null) {
				throw new NullPointerException();
			}
			else if (dnsDomain != null && val == null) {
				// The leading two characters of the lowercased environment value are dropped. For
				// example, "\\SRV01" becomes "srv01". The property value is used as is.
				dnsDomain = env.get("LOGONSERVER");
				// drop the leading two characters of the logon server value
				dnsDomain = dnsDomain.toLowerCase().substring(2);
			}
			else {
				dnsDomain = val;
			}
		}
		catch (NullPointerException e) {
			objLogger.error("Could not get LDAP_SERVER.");
			dnsDomain = null;
		}
		return dnsDomain;
	}

	public static void handleLicenseCheck() {
		// This workspace flag is set for the duration of the check and cleared at the end. An
		// exception in between leaves it set.
		ws.set(30290, true);
		Integer featureID = (Integer) ws.get(21185);
		// A missing feature id defaults to 0 and is stored back for later reads.
		if (null == featureID) {
			featureID = 0;
			ws.set(21185, 0);
		}
		boolean isValidLicense = CGHLicenseUtil.checkLicense(featureID, false);
		if (!isValidLicense) {
			String strSkip = UserSettings.getProperty("skip.license.check");
			boolean showLicenseDialog = !Boolean.parseBoolean(strSkip);
			if (showLicenseDialog) {
				@SuppressWarnings("unused")
				NewLicenseDialog licenseDialog = new NewLicenseDialog(false);
			}
			// The id is read again from the workspace, because the dialog may have changed it.
			if (!CGHLicenseUtil.isValidLicense((Integer) ws.get(21185))) {
				CGHLicenseUtil.setValidLicense(featureID, false);
			}
			else {
				CGHLicenseUtil.setValidLicense(featureID, true);
			}
		}
		else {
			CGHLicenseUtil.setValidLicense(featureID, true);
		}
		ws.set(30290, false);
	}
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Static Utility Methods">
    public static String formatNumbers(Object obj, boolean isInteger) {
        if (obj == null) {
            return "";
        }
        if(isInteger) {
            // The cast means isInteger must match the runtime type. An Integer passed with false,
            // or a Double with true, throws ClassCastException. The patterns use US symbols, so
            // output is comma-grouped regardless of the default locale.
            return df_int.format((Integer) obj);
        }
        return df_double.format((Double) obj);
    }

    public static String getSAFAssociationName(SAFRowData rowObject) {

        String strRed = "", strGreen = "";
        String strAssociationName = "";
        String strArrayID = rowObject.getArrayID();
        String strDispName = rowObject.getOtherValues("Global Display Name");
        strRed = rowObject.getRedSample();
        strRed = CGHUtil.getGenotypesReferenceNameForId(strRed);
        strGreen = rowObject.getGreenSample();
        strGreen = CGHUtil.getGenotypesReferenceNameForId(strGreen);

        // A missing or blank reference name becomes "-", so every slot in the name is non-empty.
        if (strRed == null || strRed.trim().equals("")) {
            strRed = "-";
        }
        if (strGreen == null || strGreen.trim().equals("")) {
            strGreen = "-";
        }

        // The separator sequences between the fields must stay exactly as written. Any code that
        // splits this name relies on them.
        strAssociationName = strRed + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + strGreen + "\u00c4\u00bc" + strArrayID
                + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + strDispName + "\u00c4\u00bc";

        return strAssociationName;
    }

    public static ArrayList<String> getWorkflowNamesOfCurrentUserFromDB(String userName) {
        ArrayList<String> workflowList = null;
        try {
            workflowList = (ArrayList<String>) PersistenceManager.getReference().getValue("Workflow", null, "allWorkflowNamesOfCurrentUser", userName);
        } catch (CGHException | IncompleteImportException ex) {
            ex.printStackTrace();
        }
        return workflowList;

    }

    public static List<Workflow> getAllPublishedWorkflows() {
        Workflows allUserDefinedWorkflows = ws.getWorkflows();
        List<Workflow> publishedWorkflows = new ArrayList<>();
        if (allUserDefinedWorkflows != null) {
            List<Workflow> allFEUDWF = allUserDefinedWorkflows.getWorkflowListByType("FE");
            if (allFEUDWF != null && !allFEUDWF.isEmpty()) {
                int feWFCount = allFEUDWF.size();
                for (int i = 0; i < feWFCount; i++) {
                    Workflow wf = allFEUDWF.get(i);

                    if (wf != null) {
                        // A published FE workflow without this parameter makes equals throw
                        // NullPointerException.
                        String analysisTypeSelected = (String) allFEUDWF.get(i).getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");

                        // Only shared FE workflows whose selected analysis type is CGH are
                        // returned.
                        if (wf.isShared() && analysisTypeSelected.equals("CGH")) {
                            publishedWorkflows.add(wf);
                        }
                    }
                }
            }
        }

        return publishedWorkflows;
    }

    public static List<Workflow> getAllPublishedAnalysisMethods() {
        Workflows allUserDefinedWorkflows = ws.getWorkflows();
        List<Workflow> publishedWorkflows = new ArrayList<>();
        if (allUserDefinedWorkflows != null) {
            List<Workflow> allUDWF = allUserDefinedWorkflows.getWorkflowListByType("CGH");
            if (allUDWF != null && !allUDWF.isEmpty()) {
                int feWFCount = allUDWF.size();
                for (int i = 0; i < feWFCount; i++) {
                    Workflow wf = allUDWF.get(i);

                    if (wf != null) {
                        if (wf.isShared()) {
                            publishedWorkflows.add(allUDWF.get(i));
                        }
                    }
                }
            }
        }

        return publishedWorkflows;
    }

    public static List<Workflow> getAllPublishedWorkflowsWithImages() {
        List<Workflow> allPublishedWorkflows = getAllPublishedWorkflows();
        List<Workflow> workFlowsWithImages = new ArrayList<>(10);

        for (Workflow wf : allPublishedWorkflows) {
            String saveImages = getWorkflowParamValueByKeyString(wf, "FE_SAMPLE_IMAGES");
            // Anything other than a case-insensitive "true", including null, excludes the
            // workflow.
            if (Boolean.parseBoolean(saveImages)) {
                workFlowsWithImages.add(wf);
            }
        }
        return workFlowsWithImages;
    }

    public static void setDefaultPathsForWorkflow(Workflow workflow) {
        try {
            String outputPath = getWorkflowOutputDirectory();
            // A null output directory leaves every path parameter untouched. Any failure is logged
            // and not thrown, so some paths may already be set.
            if (outputPath != null) {
                //FE Output path
                saveParameterInWorkflow(workflow, 501,
                        "FE_UTILAPP_FE_OUTPUT_PATH", "FE_UTILAPP_FE_OUTPUT_PATH",
                        "String", outputPath);
                //Text Report Path
                saveParameterInWorkflow(workflow, 441,
                        "TEXT_REPORT_FILE_PATH", "TEXT_REPORT_FILE_PATH", "String",
                        outputPath);

                //CGH PDF report Path
                saveParameterInWorkflow(workflow, 99,
                        "CYTO_PDF_REPORT_FILE_PATH", "CYTO_PDF_REPORT_FILE_PATH",
                        "String", outputPath);

                //SNP Genotype Path
                saveParameterInWorkflow(workflow, 99,
                        "SNP_GENOTYPE_REPORT_FILE_PATH", "Report File Name",
                        "String", outputPath);

                //SNP Interval Path
                saveParameterInWorkflow(workflow, 99,
                        "SNP_INTERVAL_REPORT_FILE_PATH", "Report File Name",
                        "String", outputPath);
            }
        } catch (Exception e) {
            objLogger.error("Error while setting default output path to workflow:" + workflow.getName());
        }
    }

    public static boolean isPublicWorkflow(Workflow wf) {
        return wf.isShared();
    }

    /**
     * This corrects a guessed insertion index so that position keeps the list's sort order. An
     * empty or null list returns the guess untouched.
     */
    public static int getCorrectedIndexInList(ArrayList<Integer> list, int index, int position, boolean isAscending) {
        try {
            if (list == null || list.isEmpty()) {
                return index;
            }

            int listSize = list.size();

            //Guessed index was -1 which was invalid. So doing for this is useless.
            if (index == -1) {
                return index;
            }


            if (isAscending) {
                int value = list.get(index);

                //as index is in between 1 and maxIndex
                if (index != 0 && value >= position) {
                    value = list.get(index - 1);
                    while (index != 0 && value >= position) {
                        index--;
                        value = list.get(index);
                    }
                }
            } else {
                int value = list.get(index);

                //a bit complex as we want to put the index exactly on the location where this value should be placed
                if (index != 0 && value <= position) {
                    //if the value will be greater than the value at index then we DO NOT wants the value at index.
                    if (value == position) {
                        index++;
                    } else {
                        //comparing it with the value where it will be added
                        int starValue;

                        // At or past the last element there is no index+1, so the current element
                        // is compared instead.
                        if (index >= listSize - 1) {
                            starValue = list.get(index);
                        } else {
                            starValue = list.get(index + 1);
                        }

                        // This walks right until it finds the first element greater than position.
                        // Reaching the second-to-last slot ends the walk at listSize, meaning
                        // append at the end.
                        while (index != listSize && starValue <= position) {
                            //adding it at index exactly where the value is greater than than startValue
                            index++;

                            if (index >= listSize - 1) {
                                index = listSize;
                                return index;
                            }

                            starValue = list.get(index);
                        }
                    }
                } else if (value > position && index != 0) {
                    value = list.get(index - 1);
                    while (index != 0 && value > position) {
                        index--;
                        value = list.get(index);
                    }
                } else {
                    if (index == 0 && value == position) {
                        index++;
                    }
                }
            }

            return index;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }

        return index;
    }

    public static String getMacIDForHost(InetAddress ip) {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);

            if (network != null) {
                byte[] mac = network.getHardwareAddress();

                if (mac != null) {
                    Formatter formatter = new Formatter(sb);

                    for (int i = 0; i < mac.length; i++) {
                        // Each byte is printed as two uppercase hex digits joined by dashes, e.g.
                        // "00-1A-2B-3C-4D-5E".
                        formatter.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
                    }
                    formatter.close();
                } else {
                    System.out.println("Address doesn't exist or is not accessible.");
                }
            } else {
                System.out.println("Network Interface for the specified address is not found.");
            }

            // The result is an empty string when the interface or its hardware address is not
            // found, and also on any error.
            return sb.toString();
        } catch (Throwable t) {
            objLogger.fatal(new CGHException(1000, t));
            t.printStackTrace();
        }
        return "";
    }

    public static String getCorrectTriageStatus(String originalStatus) {
        if (originalStatus != null && originalStatus.equalsIgnoreCase("Check Out")) {
            originalStatus = "Checked Out";
        } else if (originalStatus != null && originalStatus.equalsIgnoreCase("Check In")) {
            originalStatus = "Checked In";
        }
        return originalStatus;
    }

    public static String getOriginalTriageStatus(String correctStatus) {
        if(correctStatus != null && correctStatus.equalsIgnoreCase("Checked Out")) {
            correctStatus = "Check Out";
        } else if(correctStatus != null && correctStatus.equalsIgnoreCase("Checked In")) {
            correctStatus = "Check In";
        }
        return correctStatus;
    }

    /**
     * 	This method is used to get protocol from pack Info.
     */
    public static String getProtocolFromPackInfo(String packInfo) {
    	if(packInfo == null) {
			return SampleParameters.automaticallyDetermine;
	}
    	
    	int stage = 1;
    	
    	try {
    		// A non-numeric pack info falls back to stage 1 rather than failing.
    		stage = Integer.parseInt(packInfo);
    	} catch(Exception e){
    		stage = 1;
    	}
    	
    	String protocol = "";
    	try {
			protocol =(String) PersistenceManager.getReference().
					getValue("FE", null,
							"GET_PROTOCOL_NMAE_FROM_PACK_INFO", stage);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
    	
    	// A null or blank protocol from the lookup, or a failed lookup, falls back to automatic
    	// determination.
    	if(protocol != null && protocol.trim().length() > 0) {
    		return protocol;
    	}
    	return SampleParameters.automaticallyDetermine;
	}
    
    /**
     * This returns false instead of throwing, so callers must check the result.
     */
    public static boolean saveDeafultSettingsToDatabase(HashMap<Object, Object> defaultSettingsObject) {
        boolean isSavingSuccessful = false;
        try {
            PersistenceManager.getReference().setValue("DefaultSetting", "", null, defaultSettingsObject, null);
            isSavingSuccessful = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            objLogger.error("Error while saving default settings to database. Message: " + ex.getMessage());
        }
        return isSavingSuccessful;
    }
    
    public static HashMap<String, String> loadCurrentSettingsToWorkspace() {
        objLogger.debug("loadCurrentSettingsToWorkspace() started");
        HashMap<Object, Object> defaultSettings = null;
        HashMap<String, String> analysisMethods = null;
        
        try {
        	analysisMethods = (HashMap<String, String>) AbstractPersistenceType.getInstance().getDefaultAnalysisMethods();

            defaultSettings = (HashMap<Object, Object>) PersistenceManager.getReference().
            		getValue("DefaultSetting", null, "All", null);

            //Set to workspace also.
            ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, defaultSettings);
        } catch (Exception ex) {
            objLogger.error("Error while loading current settings from database. Message: " + ex.getMessage());
        }
        
        // An empty map ensures folder creation still runs when loading fails. The workspace entry
        // itself may be left null.
        if (defaultSettings == null) {
            defaultSettings = new HashMap<>();
        }
        createAutomationFolders(defaultSettings);
        objLogger.debug("loadCurrentSettingsToWorkspace() end");        
        // This returns the analysis methods map, not the settings. It is null if the lookup
        // failed.
        return analysisMethods;
    }
    
    public static HashMap<Object, Object> loadDeafultSettingsToWorkspace() {
        objLogger.debug("loadDeafultSettingsToWorkspace() started");
        HashMap<Object, Object> defaultSettings = null;
        try {
            Object o = ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
            // The workspace caches the settings, so the database is read only on the first call.
            if (o == null) {
                defaultSettings = (HashMap<Object, Object>) PersistenceManager.getReference().getValue("DefaultSetting",
                        null, "All", null);
                //Set to workspace also.
                ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, defaultSettings);
            } else {
                defaultSettings = (HashMap<Object, Object>) o;
            }
        } catch (Exception ex) {
            objLogger.error("Error while loading default settings from database. Message: " + ex.getMessage());
            // On a load failure folder creation is skipped, and the value may be null.
            return defaultSettings;
        }
        // A database with no default settings gives null: there are no folders to create.
        if (defaultSettings != null) {
            createAutomationFolders(defaultSettings);
        }
        objLogger.debug("loadDeafultSettingsToWorkspace() end");
        return defaultSettings;
    }

    private static void createAutomationFolders(HashMap<Object, Object> defaultSettingsObject) {
        // Folders are never created on macOS.
        if (!Util.isMacOS) {
            try {
                {
                    // The input directory settings may hold several paths separated by semicolons.
                    // Each non-blank path is created if absent.
                    ArrayList<String> listOfFolders = CGHUtil.convertStringToList((String) defaultSettingsObject.get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR), ";");

                    if (listOfFolders != null && !listOfFolders.isEmpty()) {
                        for (String s : listOfFolders) {
                            if (!s.trim().equals("")) {
                                File file = new File(s);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        }
                    }
                }

                {
                    ArrayList<String> listOfFolders = CGHUtil.convertStringToList((String) defaultSettingsObject.get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR), ";");

                    if (listOfFolders != null && !listOfFolders.isEmpty()) {
                        for (String s : listOfFolders) {
                            if (!s.trim().equals("")) {
                                File file = new File(s);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        }

                    }
                }

                Object o = defaultSettingsObject.get(CytoWorkspaceKeys.SAF_ARCHIVE_DIR);
                if (o != null && !o.toString().trim().equals("")) {
                    File file = new File(o.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

                o = defaultSettingsObject.get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
                if (o != null && !o.toString().trim().equals("")) {
                    File file = new File(o.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

                o = defaultSettingsObject.get(CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR);
                if (o != null && !o.toString().trim().equals("")) {
                    File file = new File(o.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

            } catch (Exception ex) {
                objLogger.debug(new CGHException(1000, ex));
                ex.printStackTrace();
            }
        }
    }


    /**
     * The selection and backup must be set before the parameters are written, since saves act on
     * this workflow.
     */
    public static void createDummyJob(Workflow dummyWorkFlow) {
        ws.setSelectedWorkflow(dummyWorkFlow);
        ws.setBackupWorkflow(getCopyofSelectedWorkflow());
        //Set all WF params to majic parameter.

        saveParameterInWorkflow(dummyWorkFlow, 501, "ARRAYID_IMPORT_FE", "ARRAYID_IMPORT_FE", "String", "251349910052");

        saveParameterInWorkflow(dummyWorkFlow, 501, "WS_IMAGE_FILES_FE_IMPORT", "WS_IMAGE_FILES_FE_IMPORT", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "SAMPLE_ID_ASSOCIATION_FE", "SAMPLE_ID_ASSOCIATION_FE", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "IMAGE_LIST_FE", "IMAGE_LIST_FE", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "IMAGE_PACK_INFO", "IMAGE_PACK_INFO", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "GLOBAL_DISP_NAME_ASSOCIATION_FE", "GLOBAL_DISP_NAME_ASSOCIATION_FE", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "IS_GLOBAL_DISP_NAME_CHANGED", "IS_GLOBAL_DISP_NAME_CHANGED", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "WS_CURRENT_IMAGE_IMPORT", "WS_CURRENT_IMAGE_IMPORT", "STRING", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "PROTOCOL_ASSOCIATION_FE", "PROTOCOL_ASSOCIATION_FE", "String", "<Automatically Determine>");
        saveParameterInWorkflow(dummyWorkFlow, 501, "GT_ASSOCIATION_FE", "GT_ASSOCIATION_FE", "String", "<Automatically Determine>");
        saveParameterInWorkflow(dummyWorkFlow, 501, "WF_IMAGE_IMPORT_RED_SAMPLE", "WF_IMAGE_IMPORT_RED_SAMPLE", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 501, "WF_IMAGE_IMPORT_GREEN_SAMPLE", "WF_IMAGE_IMPORT_GREEN_SAMPLE", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 1000, "IMPORT_ARGUMENTS", "IMPORT_ARGUMENTS", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 1001, "MICROARRAY_IDS_TO_IMPORT_IN_WF", "MICROARRAY_IDS_TO_IMPORT_IN_WF", "String", "");

        saveParameterInWorkflow(dummyWorkFlow, 501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");

        saveParameterInWorkflow(dummyWorkFlow, 501, "FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER", "String", "");

        saveParameterInWorkflow(dummyWorkFlow, 511, "IMAGE_NOTES_ASSOCIATION_FE", "IMAGE_NOTES_ASSOCIATION_FE", "String", "temp");

        saveParameterInWorkflow(dummyWorkFlow, 226, "WF_ANALYSIS_METHODS", "WF_ANALYSIS_METHODS", "String","");
        //Make dummy workflow dirty flag to false
        dummyWorkFlow.setDirtyWorkflowFlag(false);

        //Make dummy workflow dirty flag to false
        dummyWorkFlow.setDirtyWorkflowFlag(false);

        //IS_DUMMY_JOB is used by executionController to check if this is Dummy job or not.
        ws.set(CytoWorkspaceKeys.IS_DUMMY_JOB, true);

        //create a dummy job
        String jobName = "dummyJob" + System.nanoTime();

        ws.set(CytoWorkspaceKeys.JOB_NAME, jobName);
        ws.set(CytoWorkspaceKeys.SAMPLE_OUTPUT_NAME, jobName);

        WRunUDWF userDefinedWorkflow = new WRunUDWF();
        // IS_DUMMY_JOB stays true only while doJob runs. If doJob throws, it is never reset to
        // false.
        userDefinedWorkflow.doJob();

        ws.set(CytoWorkspaceKeys.IS_DUMMY_JOB, false);
    }

   /**
     * This method is used to read the design analysismetadata file.
     */
    public static Object[] readDesignMetadata(String metadataFilePath) throws IOException, ParseException {
        //read the metadata.
        String barcode = null;
        String gridName = null;
        String gridDate = null;
        String genomicBuild = null;
        HashMap<?,?> buildHashMap = null;
        
        // Only the first three lines are read: a version line, tab-separated header names and the
        // matching tab-separated values. A missing line comes back as null, and then all four
        // fields stay null. The reader is not closed if readLine throws.
        BufferedReader br = new BufferedReader(new FileReader(metadataFilePath));
        String versionString = br.readLine();
        String mdatastrings = br.readLine();
        String mdatastrings_vals = br.readLine();
        br.close();
        
        if(mdatastrings != null && mdatastrings_vals != null) {
        	buildHashMap = CGHUtil.fetchSampleInfo(versionString,mdatastrings,mdatastrings_vals, false, 1);
        }
        
        
        if (mdatastrings != null && mdatastrings_vals != null) {
            StringTokenizer st = new StringTokenizer(mdatastrings, "\t");
            StringTokenizer st_vals = new StringTokenizer(mdatastrings_vals, "\t");

            String currentToken = null;

            while (st.hasMoreTokens()) {
                currentToken = st.nextToken();

                if (st_vals.hasMoreTokens()) {
                    if (currentToken.equals("FeatureExtractor_Barcode")) {
                        barcode = st_vals.nextToken();
                    } else if (currentToken.equals("Grid_Name")) {
                        gridName = st_vals.nextToken();
                    } else if (currentToken.equals("Grid_GenomicBuild")) {
                        genomicBuild = st_vals.nextToken();
                    } else if (currentToken.equals("Grid_Date")) {
                        gridDate = st_vals.nextToken();
                    } else {
                        // The value token must still be consumed so that header and value columns
                        // stay paired by position.
                        st_vals.nextToken();
                    }
                } else {
                    String msg = null;
                    int code = -1;

                    if (barcode == null) {
                        code = 5176;		//Barcode not available
                    } else if (gridName == null) {
                        code = 80354;	//Gridname not available
                    } else if (genomicBuild == null) {
                        code = 80355;	//Genomic build not available
                    } else if (gridDate == null) {
                        code = 80356;		//Grid date not available
                    }

                    // The order of the checks fixes which single message is reported: barcode
                    // first, then grid name, genomic build and grid date.
                    if (code != -1) {
                        msg = CGHMessages.getMessage(code);			//Abort-> Critical Section	
					return new Object[]{false, msg};
                    }
                }
            }
        }

        if (gridName != null) {
            // Only the text before the first underscore is kept. A name with no underscore is kept
            // whole.
            gridName = gridName.split("_")[0];
        }

        if (genomicBuild != null) {
            // Only the text before the first colon is kept. A build with no colon passes through
            // unchanged.
            genomicBuild = genomicBuild.split(":")[0];
        }

        if (gridDate != null) {
            // Only the first space-separated word is parsed, so any time part is dropped. A value
            // that does not match dd-MMM-yyyy in English throws ParseException to the caller.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            // The date is written yyyyMMdd, as the GEML import writes a design's date
            // (GEMLDesignAmadidFinder): 05-Mar-2010 yields "20100305".
            Date dte = df.parse(gridDate.trim().split(" ")[0]);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            String date = dte.getDate() + "";
            if (date.length() == 1) {
                date = "0" + date;
            }

            String month = (dte.getMonth() + 1) + "";
            if (month.length() == 1) {
                month = "0" + month;
            }

            String year = df1.format(dte) + "";
            gridDate = year + month + date;
        }

        //-------END code to read metadata-------//
        return new Object[]{barcode, gridName, gridDate, genomicBuild, buildHashMap};
    }

    /**
     * This method will update genome build for a particular design id. Initially a map will be created and then
     * the field IS_DEFAULT_DESIGN will be set to false for rest of designs and will set the field to true for
     * the latest design id and this value will be updated in DB for each design.
     *
     * @param designId
     */
    public static void updateDefaultGenomeBuild(String designId) {
        objLogger.debug(getDebugMsg(1130, "updateDefaultGenomeBuild"));
        Designs designs = ws.getDesigns();
        HashMap genomeBuildDesignMap = designs.getGenomeBuildDesignMap();
        if(genomeBuildDesignMap != null) {
            String simpleName = designs.getDesignById(designId).getName();
            ArrayList listOfDesignIds = new ArrayList();
            Iterator iterator = genomeBuildDesignMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                // Keys have the form "name_build". The part before the first '_' is compared, so
                // every build of the same design name is collected.
                String[] parts = key.split("_");
                if (simpleName.equals(parts[0])) {
                    listOfDesignIds.addAll((ArrayList) entry.getValue());
                }
            }
            if (!listOfDesignIds.isEmpty()) {
                // Exactly the given design id is set as default. Every other design with the same
                // name is cleared. The given id must be known to getDesigns, because its name is
                // read without a null check.
                for (String id : (ArrayList<String>) listOfDesignIds) {
                    Design design = designs.getDesignById(id);
                    boolean value = false;
                    if (id.equals(designId)) {
                        value = true;
                    }
                    try {
                        // The in-memory flag is set before persisting. A failed store is only
                        // printed, so memory and DB can differ for that design.
                        design.setDefaultGeml(value);
                        PersistenceManager.getReference().setValue("Design", id, "isdefault", value, null);
                        objLogger.debug("set IS_DEFAULT_DESIGN flag to " + value + " for design " + id + " of genome build " + design.getName() + "_" + design.getGenomeBuild());

                    } catch (CGHException e) {
                        e.printStackTrace();
                    }
                    // Set once any design's flag was touched, whether or not the store succeeded.
                    GEML_DEFAULT_CHANGED_FOR_A_DESIGN = true;
                }
            }
        }
        objLogger.debug(getDebugMsg(1131, "updateDefaultGenomeBuild"));

    }

    /**
     * This method has been used to extract the Amadid
     * 
     * */
    public static String getAmadedFromBarcode (String barcode) {
        String amadidFromBarcode = "";
        // Only barcodes starting with '1' or '2' are parsed. The barcode must be non-empty,
        // because charAt(0) is read first.
        if(! (barcode.charAt(0) == '2' || barcode.charAt(0) == '1')) {
    		objLogger.warn("Not a proper FE File. Amadid not found.");
    		return null;
    	}
        try {
        	// The digit at index 1 gives the amadid length. When that digit is not a digit, null
        	// is returned. The barcode must be long enough for the substrings, because only
        	// NumberFormatException is caught.
        	int lengthOfamadId = Integer.parseInt(barcode.substring(1,2));
        	if (isSixDigitAmadid(lengthOfamadId)) {
				// This branch takes six characters from index 1, so the length digit itself
				// becomes part of the amadid.
				amadidFromBarcode = barcode.substring(1,7);
			} else {
				// Example: for "2312345", the length is 3, so this takes indices 2 to 4, giving
				// "123". The loop below pads that to "000123".
				amadidFromBarcode = barcode.substring(2,2+lengthOfamadId);
			}
        	
    		while ((amadidFromBarcode.length()) < 6) {
    			amadidFromBarcode = "0" + amadidFromBarcode;
    		}
    	}catch(NumberFormatException nfe){
    		return null;
    	}
		
		return amadidFromBarcode;
	}
    
    public static String getFolderNameForMicroArrayAndJob(IMicroArray arrayInfo,String workflowStatusId){
    	
    	String gdnDirectoryMapString = null;
    	String gdmKey = null;
    	String arrayName = null;
    	
    	try {
    		WorkflowJob workflowJob = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus", workflowStatusId, "", null);
			// The job's own map string is preferred. The automation map is used when it is missing
			// or empty.
			gdnDirectoryMapString = workflowJob.getProperties().get("JOB_GDN_DIRECTORY_MAP_STRING");
			if (null == gdnDirectoryMapString || gdnDirectoryMapString.isEmpty()) {
				gdnDirectoryMapString = workflowJob.getProperties().get("GLOBAL_DISPLAY_NAME_MAP_FOR_AUTOMATION");
				objLogger.debug("Got the gdnDirectoryMapString as: " + gdnDirectoryMapString+ " For job :" + workflowStatusId);
				}
			gdmKey = "Global Display Name"; 
			arrayName = arrayInfo.getAttribute(gdmKey);
			
			if(gdnDirectoryMapString == null){
				objLogger.debug("inside getFolderNameForMicroArrayAndJob : In else part : returing arrayName :" + arrayName);
				return arrayName;
			}
			
			// Entries are "gdn:folder" pairs separated by '|'.
			StringTokenizer token = new StringTokenizer(gdnDirectoryMapString, "|");
		    String value = null;
		    int colonIndex = -1;
		    Map<String,String> directoryMap =  new HashMap<String,String>();
			while (token.hasMoreTokens()) {
				value = token.nextToken();
				// Tokens without a ':' are ignored. The GDN is split at the first colon, and a
				// later duplicate GDN overwrites an earlier one.
				colonIndex = value.indexOf(":");
				if (colonIndex != -1) {
					    directoryMap.put(value.substring(0, colonIndex), value.substring(colonIndex + 1));
				} 
			}
			
			boolean shouldUseArrayNameAsDirectoryName = false;
			if(isNotaReleasedVersion() && (null != arrayName) && arrayName.contains("_M")){
				shouldUseArrayNameAsDirectoryName = true;
			}
			
			// Resolution order: a map entry for the GDN comes first. Next, the GDN itself is used
			// for "_M" arrays on a non-released version. Otherwise the raw map string is returned.
			String valueFromMap = directoryMap.get(arrayName);
			if (valueFromMap != null ) {
				return valueFromMap;
			}
			
			if(shouldUseArrayNameAsDirectoryName == true){
				return arrayName;
			}
			
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error("Some Error occured while creating folder:" + e.getMessage());
			// On a lookup failure the caller gets "" rather than null or an exception.
			return "";
			
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error("Some Error occured while creating folder:" + e.getMessage());
			return "";
		}
		
		return gdnDirectoryMapString;
    }
    
    /* Splits the analysis log text into per-array parts and hands each part over to the
     * sample folder it belongs to. Returns the folder name of the last sample handled.
     */
      
   public static String createPerArrayLog(String actualLogText,String outputDir,String eFeAndGDMMap) throws IOException{
     	
	  String sampleRunfolderName = null;
	  String perArrayLogData = null;
	  boolean isPerArrayLogPresent = true;
	  StringBuilder stBuilder = null;
	  if(actualLogText != null) {
		   objLogger.debug("Sample Log creation started");
		   String FE_AND_IMAGE_CONDITION = getProperty("FE_AND_IMAGE_CONDITION", "Importing File:");
		   String FE_AND_IMAGE_NEXT_FILE_CONDITION = getProperty("FE_AND_IMAGE_NEXT_FILE_CONDITION", "Importing FE files");
		   String END_OF_LOG = getProperty("END_OF_LOG", "Preparing table data");
		   String ALREADY_IMPORTED_DATA_WF_CONDITION = getProperty("ALREADY_IMPORTED_DATA_WF_CONDITION", "analyzed with design");
		   String PER_ARRAY_LOG_PRESENT_CONDITION = getProperty("PER_ARRAY_LOG_PRESENT_CONDITION","Aberration calculation Started for");
		   String NON_PER_ARRAY_GDN_CONDITION = getProperty("NON_PER_ARRAY_GDN_CONDITION","Running Analysis on following samples");
		   String NON_PER_ARRAY_GDN_END_CONDITION = getProperty("NON_PER_ARRAY_GDN_END_CONDITION","Setting results"); 
		   String START_NON_PER_ARRAY_LOG = getProperty("START_NON_PER_ARRAY_LOG","Executing Step"); 
		   String RERUN_WORKFLOW_CONDITION = getProperty("RERUN_WORKFLOW_CONDITION","Manual step changes ...");
		   String RERUN_WORKFLOW_GDN_CONDITION = getProperty("RERUN_WORKFLOW_GDN_CONDITION","Global Display Name :");
		   StringTokenizer lineTokenizer = new StringTokenizer(actualLogText,"\n");
		   StringTokenizer GDNTokenizer = new StringTokenizer(eFeAndGDMMap,"|");
		   if(!lineTokenizer.hasMoreTokens()){
			   return null;
		   }
		   Map<String,String> gdnFolderMap = new HashMap<String,String>();	   
		   /* Processing the GDN to folder map.
		    * This map will be useful for distributing the logs amongst the respective folders.
		    */
		   String key;
		   String value;
		   // Each token is split at its first ':', so a folder name may itself contain colons.
		   // Every token must hold a ':'. If a GDN repeats, the later pair wins.
		   while(GDNTokenizer.hasMoreTokens()){
			   key = GDNTokenizer.nextToken();
			   int indexKeyValSep = key.indexOf(":");		   
			   value = key.substring(indexKeyValSep+1);
			   key= key.substring(0,indexKeyValSep);		   
			   gdnFolderMap.put(key, value);		   
		   }
		   
		   // Handles a non-empty map string that the tokenizer yields no tokens from, by reading
		   // it as a single "gdn:folder" pair.
		   if(gdnFolderMap.isEmpty() && eFeAndGDMMap != null && eFeAndGDMMap.length() > 0){
			   key= eFeAndGDMMap.substring(0,eFeAndGDMMap.indexOf(":"));		   
			   value = eFeAndGDMMap.substring(eFeAndGDMMap.indexOf(":")+1);
			   gdnFolderMap.put(key, value);
		   }
		   String firstLine = "";
		   firstLine = lineTokenizer.nextToken();		   
		   // The mode is fixed once for the entire log. The per-array branches run only when the
		   // per-array marker occurs somewhere in the text; otherwise only the non-per-array
		   // branch can match.
		   if(actualLogText.contains(PER_ARRAY_LOG_PRESENT_CONDITION)){
			   isPerArrayLogPresent = true;
		   }else{
			   isPerArrayLogPresent = false;
		   }
		   while(firstLine != null){
			   if(firstLine.contains(RERUN_WORKFLOW_CONDITION)){
				   String newGdn = null;
				   stBuilder = new StringBuilder();
				   stBuilder.append(firstLine + "\n");
				   // Reads the rerun block up to the line holding END_OF_LOG. That closing line
				   // stays in firstLine, and the continue below sends it through the branch checks
				   // again instead of skipping it. The block must be closed by END_OF_LOG, because
				   // nextToken is called with no hasMoreTokens check.
				   while(!(firstLine = lineTokenizer.nextToken()).contains(END_OF_LOG)){
					   stBuilder.append(firstLine + "\n");
					   if(firstLine.contains(RERUN_WORKFLOW_GDN_CONDITION)){
						   int indexGDNInFirstLine = firstLine.lastIndexOf(RERUN_WORKFLOW_GDN_CONDITION);
						   // The +1 skips the single character after the marker. For example,
						   // "Global Display Name : S1" gives "S1". The value comes from the last
						   // marker line in the block, so a later line overrides an earlier one.
						   newGdn = firstLine.substring(indexGDNInFirstLine+RERUN_WORKFLOW_GDN_CONDITION.length()+1); 
					   }
				    }
				   
				   // A rerun block with no usable GDN line is dropped without writing any file.
				   if(newGdn != null && newGdn.trim().length() > 0){
					   newGdn = newGdn.trim();
					   perArrayLogData = stBuilder.toString();
					   sampleRunfolderName = gdnFolderMap.get(newGdn);
					   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
					   createPerArrayLogFile(perArrayLogPath, perArrayLogData, newGdn);
				   }
				   // The line that ended the block is examined again.
				   continue;
			   }
			   else if(isPerArrayLogPresent && firstLine.contains(FE_AND_IMAGE_CONDITION))
			   { 	
				   
				   StringBuilder  nonPerArrayDataStBuilder = new StringBuilder(firstLine + "\n");
				   String sampleRunGDN = null;

				   // Collects one imported file's lines until the next file marker or END_OF_LOG.
				   // The stopping line is re-examined by the outer loop, so a following file
				   // marker starts the next block. If no per-array marker line appears,
				   // sampleRunGDN stays null and the folder lookup uses a null key.
				   while(!(firstLine = lineTokenizer.nextToken()).contains(FE_AND_IMAGE_NEXT_FILE_CONDITION) && !firstLine.contains(END_OF_LOG)){
						   if(firstLine.contains(PER_ARRAY_LOG_PRESENT_CONDITION)){
							   /* The sample GDN follows the last occurrence of the per-array log marker.
							    */
							   sampleRunGDN = firstLine.substring(firstLine.lastIndexOf(PER_ARRAY_LOG_PRESENT_CONDITION)+PER_ARRAY_LOG_PRESENT_CONDITION.length()+1);						   
						   }
						   nonPerArrayDataStBuilder.append(firstLine + "\n");
						}   
				   perArrayLogData = nonPerArrayDataStBuilder.toString();
				   sampleRunfolderName = gdnFolderMap.get(sampleRunGDN);
				   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
				   createPerArrayLogFile(perArrayLogPath, perArrayLogData, sampleRunGDN);
				   continue;
			    }
			   //Below else if block handles the logs of already imported data.
			   else if(isPerArrayLogPresent && firstLine.contains(ALREADY_IMPORTED_DATA_WF_CONDITION)){ 
				   
				   StringBuilder  nonPerArrayDataStBuilder = new StringBuilder(firstLine + "\n");
				   String sampleRunGDN = null;

				   // Same collection as the imported-file branch. Here the block ends at the next
				   // "already analyzed" line or at END_OF_LOG, and that line then opens the
				   // following block.
				   while(!(firstLine = lineTokenizer.nextToken()).contains(ALREADY_IMPORTED_DATA_WF_CONDITION) && !firstLine.contains(END_OF_LOG)){
						   if(firstLine.contains(PER_ARRAY_LOG_PRESENT_CONDITION)){
							   /* The sample GDN follows the last occurrence of the per-array log marker.
							    */
							   sampleRunGDN = firstLine.substring(firstLine.lastIndexOf(PER_ARRAY_LOG_PRESENT_CONDITION)+PER_ARRAY_LOG_PRESENT_CONDITION.length()+1);						   
						   }
						   nonPerArrayDataStBuilder.append(firstLine + "\n");
						}   
				   perArrayLogData = nonPerArrayDataStBuilder.toString();
				   sampleRunfolderName = gdnFolderMap.get(sampleRunGDN);
				   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
				   createPerArrayLogFile(perArrayLogPath, perArrayLogData, sampleRunGDN);
				   continue;
			    }
			   else if(!isPerArrayLogPresent && firstLine.contains(NON_PER_ARRAY_GDN_CONDITION)){  
				   
				   // Place holders for the log file data
				   String perSampleLogData = "";
				   			
				   while(!(firstLine = lineTokenizer.nextToken()).contains(NON_PER_ARRAY_GDN_END_CONDITION)){
					   if(firstLine.contains("(") && firstLine.contains(")")){
							   // The GDN is everything after the first ')' on the line. For
							   // example, "1) S1" gives "S1". Lines lacking either parenthesis are
							   // not sample lines.
							   String sampleRunGDN = firstLine.substring(firstLine.indexOf(")")+1);						
							   sampleRunfolderName = gdnFolderMap.get(sampleRunGDN);
							   // Every sample listed here receives the same slice of the whole
							   // log. The slice runs from the newline after the first
							   // START_NON_PER_ARRAY_LOG to the newline after the first
							   // END_OF_LOG, so it begins with "\n". It is not split per sample.
							   int indexOfCurrentStep = actualLogText.indexOf("\n",actualLogText.indexOf(START_NON_PER_ARRAY_LOG));
							   int indexOfEndStep = actualLogText.indexOf("\n",actualLogText.indexOf(END_OF_LOG));
							   // String perSampleLogData holds the portion of information for log files created 
							   perSampleLogData = actualLogText.substring(indexOfCurrentStep, indexOfEndStep);
							   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
							   createPerArrayLogFile(perArrayLogPath, perSampleLogData, sampleRunGDN);
						   }
					}
				   continue;
			   }
			   // The line advances here only when no branch handled it. Each branch already leaves
			   // the next unexamined line in firstLine before its continue.
			   if(lineTokenizer.hasMoreTokens()){
					firstLine = lineTokenizer.nextToken();
			   }else {
					break;
			   }
		   }
	  }
	  objLogger.debug("Sample Log creation ended");
    	
	   // Returns the folder of the last block written. Returns null when no block matched.
	   return sampleRunfolderName;
    }
   
   /* Writes a sample's part of the run's log, tags removed, as consoleLogger.txt in the sample's job summary log
    * folder (83190), which the job made for each of its samples (createAllFoldersForJob).
    */
   private static void createPerArrayLogFile(String perArrayLogFolderPath, String perArrayLogText, String buildName) throws IOException {
	   File summaryLogFolder = new File(perArrayLogFolderPath, CGHMessages.getMessage(83190));
	   if (summaryLogFolder.isDirectory()) {
		   try (FileWriter writer = new FileWriter(new File(summaryLogFolder, "consoleLogger.txt"))) {
			   writer.write(perArrayLogText.replaceAll("\\<.*?\\>", ""));
		   }
	   }
   }
   
   public static boolean canCreateFoldersForWorkflow(String outputDirectory, String workflowName, List<SAFRowData> safList){
		// The check runs only on Windows. Each path component is tested against a 255-character
		// limit. Elsewhere, or with missing arguments, the result is always true.
		if (Util.isWin32
				&& outputDirectory != null && workflowName != null && safList != null && !safList.isEmpty()) {
			String tmpStr;
			String jobPath = outputDirectory + File.separator + workflowName  + File.separator + "Samples" + File.separator;  
			Map<String,String> map = CGHUtil.getFilderNameList(safList);
			for (String filder : map.values()) {
				if (filder != null) {
					tmpStr = jobPath + filder;
					StringTokenizer strkn = new StringTokenizer(tmpStr, File.separator);
					while (strkn.hasMoreTokens()) {
						String tmp = strkn.nextToken();
						if (tmp != null && tmp.length() > 255) {
							// Records the offending full path in the workspace for the caller to
							// report. A passing check clears it.
							ws.set(CytoWorkspaceKeys.EXCEEDING_FOLDER_PATH, tmpStr);
							return false;
						}
					}
				}
			}
		}
		ws.set(CytoWorkspaceKeys.EXCEEDING_FOLDER_PATH, null);
		return true;
	}
   public static void createAllFoldersForJob(String outputDirectory, String workflowName, ArrayList<String> sampleName){
    
	   try{
		 //Step 1. Create the Samples folder of the job.
		   
		   String jobPath = outputDirectory + File.separator + workflowName  + File.separator + "Samples" + File.separator;  
		   File jobFolderPath = new File(jobPath);
		 
		   if(!jobFolderPath.exists()){
			   jobFolderPath.mkdirs();
		   }
		 //Step 2. Create the sub folders of each sample.
		  	   	   
		   for(String singleSample:sampleName){ 
			   // Each sample gets three subfolders under Samples. Existing folders are left as
			   // they are.
			   String samplePerFolderPath = jobPath+singleSample+File.separator+CGHMessages.getMessage(83189)+File.separator;
			   File perSampleFolder = new File(samplePerFolderPath);
			   if(!perSampleFolder.exists()){
				   perSampleFolder.mkdirs();
			   }	
			   
			   String samplePerFEFolderPath = jobPath+singleSample+File.separator+CGHMessages.getMessage("FEFile")+File.separator;
			   File perSampleFEFolder = new File(samplePerFEFolderPath);
			   if(!perSampleFEFolder.exists()){
				   perSampleFEFolder.mkdirs();
			   }					   
			   
			   String samplePerOtherFolderPath = jobPath+singleSample+File.separator+CGHMessages.getMessage(83190);
			   File perOtherFolder = new File(samplePerOtherFolderPath);
			   if(!perOtherFolder.exists()){
				   perOtherFolder.mkdirs();
			   }						   		   
        }                 
	   }catch(Exception ex){
		   ex.printStackTrace();
		   objLogger.error("Some Error occured while creating folder:" + ex.getMessage());
		   objLogger.error(new CGHException(1000,ex).toString());
	   }
   }
   public static boolean canWrite(String uri) {
      File file = new File(uri);
      String randomNumber = String.valueOf(System.nanoTime());
      boolean isFileCreated = false;
      if (!file.exists()) {
         return false;
      }
      if (file.exists() && file.isFile()) {
         return file.canWrite();
      } else if (file.exists() && file.isDirectory()) {
         // A directory's writability is probed by creating and then removing a uniquely named
         // subfolder. nanoTime keeps the name from colliding with an existing entry.
         file = new File(uri + File.separator + "tempForWriteCheck" + randomNumber);
         isFileCreated = file.mkdir();
         if (isFileCreated) {
            if (file.exists()) {
               file.delete();
            }
         } else {
            return false;
         }
      }
      return true;
   }
   
   public static boolean canRead(String uri) {
      boolean result = false;
      File file = null;
      // The uri is a ";"-separated list of paths.
      List<String> directoryNames = CGHUtil.convertStringToList(uri, ";");
      Iterator<String> directoryNamesIterator = directoryNames.iterator();
      while (directoryNamesIterator.hasNext()) {
         String newUri = directoryNamesIterator.next();
         file = new File(newUri);
         if (!file.exists()) {
            result = false;
         }
         if (file.isFile() && !file.canRead()) {
            result = false;
            continue;
         } else if (file.isDirectory()) {
            String[] names = file.list();
            if (names != null) {
               result = true;
               break;
            } else {
               result = false;
            }
         }
      }
      return result;
   }

   // Returns the paths that do not exist, one per line.
   public static StringBuilder getUnreadableDirectory(String uri) {
      File file = null;
      StringBuilder unreadableDir = new StringBuilder();
      List<String> directoryNames = CGHUtil.convertStringToList(uri, ";");
      Iterator<String> directoryNamesIterator = directoryNames.iterator();
      while (directoryNamesIterator.hasNext()) {
         String newUri = directoryNamesIterator.next();
         file = new File(newUri);
         if (!file.exists()) {
            if (unreadableDir.length() == 0) {
               unreadableDir.append(file.getAbsolutePath());
            } else {
               unreadableDir.append("\n").append(file.getAbsolutePath());
            }
         }
      }
      return unreadableDir;
   }
   
   /**
    * This method will return the map with GDN as key and folder name as value
    * based on attributes selected in SAF
    * @param samples
    * @return Map<String,String>
    */
   public static Map<String,String> getFilderNameList(List<SAFRowData> samples)
   {	   
	   HashMap settings = (HashMap)ws.get
				(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
	   // The attribute list is ':'-separated. Its order decides the order of the parts in the
	   // folder name.
	   String x = (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
	   String[] safAttributes = null;
	   if( x != null)
	   {
		   safAttributes = x.split(":");
	   }
	   else
	   {
		   safAttributes = new String[0];
	   }
	   
	   ArrayList<String> safListMinusheader = new ArrayList<String>();
	   safListMinusheader.add("Array ID");
	   safListMinusheader.add("Green Sample");
	   safListMinusheader.add("Red Sample");
	   safListMinusheader.add("Polarity"); 	   
	   
	   Map<String,String> folderNameListMap = new HashMap<String,String>();
	   String folderNameAttr = "";
	   String key = "Global Display Name";
	   String useGlobalDSPName= (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME);
	   // Each sample's folder name joins its chosen attribute values with "_". For example, Array
	   // ID then Red Sample gives "A1_S1". If any chosen value is missing, the whole name becomes
	   // the GDN and the remaining attributes are skipped.
	   for (SAFRowData sample : samples) {
		   key = sample.getOtherValues("Global Display Name");
		   // Only the exact string "true" makes every folder name the GDN.
		   if (useGlobalDSPName != null && useGlobalDSPName.equals("true"))
		   {
			   folderNameAttr = sample.getOtherValues("Global Display Name");
			   folderNameListMap.put(key, folderNameAttr);
			   folderNameAttr = "";
			   continue;
		   }
		   for (String safAttr : safAttributes)
		   {			   
			   // These four attributes are read through dedicated getters. Other attributes are
			   // read by name from the row's other values.
			   if(safListMinusheader.contains(safAttr))
			   {			   			   
				   if(safAttr.equalsIgnoreCase("Array ID"))
					{
						if(folderNameAttr.isBlank())	
						{	
							folderNameAttr = sample.getArrayID();												
							if(folderNameAttr == null || folderNameAttr.isBlank()	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getArrayID();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Green Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getGreenSample();												
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getGreenSample();
							if(value == null || value.equals(""))
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Red Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getRedSample();
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getRedSample();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else{
						if(folderNameAttr.isBlank())
						{
							folderNameAttr = sample.getPolarity();
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getPolarity();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
			   }
			   else 
			   {
				   if(folderNameAttr.isBlank()	)	
				   {
					   if(safAttr.equals("Status"))
					   {
						   // Status is stored converted through getExtractionStatusValue rather
						   // than as its raw value.
						   folderNameAttr = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(folderNameAttr == null || folderNameAttr.isBlank())	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }
					   else
					   {
						   folderNameAttr = sample.getOtherValues(safAttr);
						   if(folderNameAttr == null || folderNameAttr.isBlank())	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }												
				   }
				   else{
					   if(safAttr.equals("Status"))
					   {
						   String value = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
					   else
					   {
						   String value = sample.getOtherValues(safAttr);
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
				   }
			   }
		   }	
		   // The key is the sample's GDN, so two samples with the same GDN leave only the later
		   // folder name.
		   folderNameListMap.put(key, folderNameAttr);
		   folderNameAttr = "";
	   }	   
	   return folderNameListMap;
   }
   
   /**
    * This method will return the map with GDN as key and folder name as value
    * based on attributes selected in SAF
    * @param samples
    * @return Map<String,String>
    */
   public static Map<String,String> getFolderNameListForAutomation(List<SAFRowData> samples)
   {	   
	   HashMap settings = (HashMap)ws.get
				(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
	   String x = (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
	   String[] safAttributes = null;
	   if( x != null)
	   {
		   safAttributes = x.split(":");
	   }
	   else
	   {
		   safAttributes = new String[0];
		   // Replaces null with "" so the validation call gets a string even when no attributes
		   // are configured.
		   x="";
	   }
	   
	   // When the configured attributes fail validation for these samples, every folder falls back
	   // to the GDN, as if the GDN setting were "true".
	   boolean isValid = checkSAFDirAttributes(x, new ArrayList<SAFRowData> (samples), true, new ArrayList<String>());
	   
	   ArrayList<String> safListMinusheader = new ArrayList<String>();
	   safListMinusheader.add("Array ID");
	   safListMinusheader.add("Green Sample");
	   safListMinusheader.add("Red Sample");
	   safListMinusheader.add("Polarity"); 	   
	   
	   Map<String,String> folderNameListMap = new HashMap<String,String>();
	   String folderNameAttr = "";
	   String key = "Global Display Name";
	   String useGlobalDSPName= (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME);
	   if(!isValid)
	   {
		   useGlobalDSPName = "true";
	   }
	   // Builds names the same way as getFilderNameList: values are joined with "_", and a missing
	   // value makes the name the GDN.
	   for (SAFRowData sample : samples) {
		   key = sample.getOtherValues("Global Display Name");
		   if (useGlobalDSPName != null && useGlobalDSPName.equals("true"))
		   {
			   folderNameAttr = sample.getOtherValues("Global Display Name");
			   folderNameListMap.put(key, folderNameAttr);
			   folderNameAttr = "";
			   continue;
		   }
		   for (String safAttr : safAttributes)
		   {			   
			   if(safListMinusheader.contains(safAttr))
			   {			   			   
				   if(safAttr.equalsIgnoreCase("Array ID"))
					{
						if(folderNameAttr.equals(""))	
						{	
							folderNameAttr = sample.getArrayID();												
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getArrayID();
							if(value == null || value.equals(""))
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Green Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getGreenSample();												
							if(folderNameAttr == null || folderNameAttr.isBlank()	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getGreenSample();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Red Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getRedSample();
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getRedSample();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else{
						if(folderNameAttr.isBlank())
						{
							folderNameAttr = sample.getPolarity();
							if(folderNameAttr == null || folderNameAttr.isBlank())	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getPolarity();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
			   }
			   else 
			   {
				   if(folderNameAttr.isBlank()	)	
				   {
					   if(safAttr.equals("Status"))
					   {
						   folderNameAttr = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(folderNameAttr == null || folderNameAttr.isBlank())	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }
					   else
					   {
						   folderNameAttr = sample.getOtherValues(safAttr);
						   if(folderNameAttr == null || folderNameAttr.isBlank() )	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }												
				   }
				   else{
					   if(safAttr.equals("Status"))
					   {
						   String value = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
					   else
					   {
						   String value = sample.getOtherValues(safAttr);
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
				   }
			   }
		   }	
		   // The same GDN keying applies, so the last sample with a given GDN wins.
		   folderNameListMap.put(key, folderNameAttr);
		   folderNameAttr = "";
	   }	   
	   return folderNameListMap;
   }

	public static String getReportPath(String workFlowName,
			String subFolderName, String baseFileName, boolean flag,
			boolean isAutomated) {
		String workflowPath = "";
		String cytofolder = "";
		if(isAutomated)
			cytofolder =  ((HashMap<String,String>)ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)).get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
		else
			cytofolder = getWorkflowOutputDirectory();
		String reportPath = cytofolder;
		if (cytofolder != null) {
			reportPath = cytofolder + CGHConstants.FILE_SEPERATOR + workFlowName;
			if(flag)
				reportPath+= File.separator +"Samples";
			reportPath += CGHConstants.FILE_SEPERATOR + baseFileName;
		}
		objLogger.debug("getReportPath() reportPathVal : " + reportPath);
		return reportPath;
	}

	public static String getFEOutputPath(String workFlowName,boolean isAutomated) {
		String workflowPath = "";
		try {
			if(isAutomated)
				workflowPath =  ((HashMap<String,String>)ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)).get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
			else
				workflowPath = getWorkflowOutputDirectory();
			workflowPath = workflowPath + File.separator + workFlowName + File.separator + "Samples" + File.separator;
			objLogger.info("FE output path:" + workflowPath);
		} catch (Exception exception) {

			objLogger.error("Error getting FE output path:" + exception);
		}

		return workflowPath;
	}

	public static boolean testConnection(String url, String userName,
			String password) {
		boolean isURLDefined = false;
		String cartagenia_test_conn_url_part = getProperty("CARTAGENIA_TEST_CONN_URL_PART",
				"test.html?");
		String cartagenia_req_username_param = getProperty("CARTAGENIA_REQ_USERNAME_PARAM", "username=" );
		String cartagenia_req_pwd_param = getProperty("CARTAGENIA_REQ_PWD_PARAM", "&password=" );
		try {
			getSetProxySetting();

			String newURL = url + cartagenia_test_conn_url_part 
			+ cartagenia_req_username_param + userName 
			+ cartagenia_req_pwd_param + password;

			HttpURLConnection urlConnection =  (HttpURLConnection) new URL(newURL).openConnection();
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());

			urlConnection.setConnectTimeout(120*1000);
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			objLogger.debug("responseCode: " + responseCode);


			String response = null;
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			if (reader != null){
				int readLineCount = 1;
				for (int i=1; i<=readLineCount; i++){
					response = reader.readLine();
					if (response == null){
						break;
					}
					objLogger.debug("response line: " + response);
				}
				reader.close();
			}

			if (responseCode == 200 && response != null 
					&& response.contains("SUCCESS")){
				isURLDefined = true;
			}
		}catch (Exception exception) {
			String errorMessage = exception.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, exception)));
		}
		return isURLDefined;
	}

	public static int testConnectionInDetail(String url, String userName, String password) {
		int errorCode = -1;
		String cartagenia_test_conn_url_part = getProperty("CARTAGENIA_TEST_CONN_URL_PART",
				"test.html?");
		String cartagenia_req_username_param = getProperty("CARTAGENIA_REQ_USERNAME_PARAM", "username=" );
		String cartagenia_req_pwd_param = getProperty("CARTAGENIA_REQ_PWD_PARAM", "&password=" );
		try {
			HashMap<String,String> proxySetting = getSetProxySetting();
			//check for proxy..
			if ((proxySetting != null)
						  && (proxySetting.get("useProxy") != null)
						  && (proxySetting.get("useProxy").equalsIgnoreCase("true"))){
				String proxyAddr = proxySetting.get("proxyHost");
				if (proxyAddr != null){
					try{
						InetAddress.getByName(proxyAddr);
					}catch(Exception e){
						errorCode =  3;
						return errorCode;
					}
				}
			}

			String newURL = url + cartagenia_test_conn_url_part 
					+ cartagenia_req_username_param + userName 
					+ cartagenia_req_pwd_param + password;

			HttpURLConnection urlConnection =  (HttpURLConnection) new URL(newURL).openConnection();
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());

			urlConnection.setConnectTimeout(120*1000);
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			objLogger.debug("responseCode: " + responseCode);


			String response = null;
			BufferedReader reader = null;
			
			if (responseCode == 200)
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			else if (responseCode == 500)//for invalid username and password
				reader =  new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
			
			if (reader != null){
				int readLineCount = 1;
				for (int i=1; i<=readLineCount; i++){
					response = reader.readLine();
					if (response == null){
						break;
					}
					objLogger.debug("response line: " + response);
				}
				reader.close();
			}

			if (responseCode == 200 && response != null 
					&& response.contains("SUCCESS")){
				errorCode =  4;
				return errorCode;
			}else if (responseCode == 200 && response != null 
					&& response.equals("")){
				 errorCode = 2;//for no CartaGenia at URL
				 return errorCode;
			}else if (responseCode == 500 && response != null 
					&& response.contains("Credentials not valid")){
					errorCode =  1;//for invalid username/password
					return errorCode;
			}else if (responseCode == 500 && response != null 
					&& response.equals("")){
				 errorCode = 2;//for no CartaGenia at URL
			}
				 
		}catch (Exception exception) {
			String errorMessage = exception.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, exception)));
		}
		return errorCode;
	}
	
	public static int testConnectionInDetailForCartageniaUpload(String url, String userName, String password) {
		int errorCode = -1;
		String cartagenia_test_conn_url_part = getProperty("CARTAGENIA_TEST_CONN_URL_PART",
				"test.html?");
		String cartagenia_req_username_param = getProperty("CARTAGENIA_REQ_USERNAME_PARAM", "username=" );
		String cartagenia_req_pwd_param = getProperty("CARTAGENIA_REQ_PWD_PARAM", "&password=" );
		try {
			HashMap<String,String> proxySetting = getSetProxySetting();
			//check for proxy..
			if ((proxySetting != null)
						  && (proxySetting.get("useProxy") != null)
						  && (proxySetting.get("useProxy").equalsIgnoreCase("true"))){
				String proxyAddr = proxySetting.get("proxyHost");
				if (proxyAddr != null){
					try{
						InetAddress.getByName(proxyAddr);
					}catch(UnknownHostException e){
						errorCode =  3;
						return errorCode;
					}
				}
			}

			String newURL = url + cartagenia_test_conn_url_part 
					+ cartagenia_req_username_param + userName 
					+ cartagenia_req_pwd_param + password;

			HttpURLConnection urlConnection =  (HttpURLConnection) new URL(newURL).openConnection();
			if(urlConnection.getResponseCode() == 503)
			{
				errorCode = 2;
			}
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());

			urlConnection.setConnectTimeout(120*1000);
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			objLogger.debug("responseCode: " + responseCode);
			if (responseCode == 404)
			{
				errorCode = 2;
			}
			String response = null;
			BufferedReader reader = null;
			
			if (responseCode == 200)
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			else if (responseCode == 500)//for invalid username and password
				reader =  new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
			
			if (reader != null){
				int readLineCount = 1;
				for (int i=1; i<=readLineCount; i++){
					response = reader.readLine();
					if (response == null){
						break;
					}
					objLogger.debug("response line: " + response);
				}
				reader.close();
			}

			if (response != null 
					&& response.contains("SUCCESS")){
				errorCode =  4;
				return errorCode;
			}else if ( response != null 
					&& response.contains("Credentials not valid")){
					errorCode =  1;//for invalid username/password
					return errorCode;
			}else if ((responseCode == 200 || responseCode == 500) && response != null 
					&& response.equals("")){
				 errorCode = 2;//for no CartaGenia at URL
			}
		}
		catch(SocketException socketException)
		{
			String errorMessage = socketException.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, socketException)));
			errorCode =  3;
		}
		catch(UnknownHostException unknownHostException)
		{
			String errorMessage = unknownHostException.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, unknownHostException)));
			errorCode =  3;

		}
		catch(MalformedURLException malformedURLException)
		{
			String errorMessage = malformedURLException.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, malformedURLException)));
			errorCode =  2;

		}
		catch (Exception exception) {
			String errorMessage = exception.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, exception)));
		}
		return errorCode;
	}
	

	
	public static HashMap<String,String> getSetProxySetting(){
		HashMap<String,String> proxySetting = new HashMap<String,String>();
		boolean useProxy = false;
		try{
			final String propertyFileName="config/cartageniaConfig.properties";
			Properties properties = new Properties();
			FileInputStream configInputStream=null;
			configInputStream = new FileInputStream(propertyFileName);
			properties.clear();
			properties.load(configInputStream);
			configInputStream.close();

			String useProxyStr = properties.getProperty("useProxy");
			objLogger.debug("useProxy" + "=" + useProxyStr);
			if ((useProxyStr != null) && (useProxyStr.trim().length() > 0)){
				useProxy = Boolean.valueOf(useProxyStr);
			}
			proxySetting.put("useProxy", "" + useProxy);

			String proxyDomain = properties.getProperty("proxyDomain");
			String proxyHostKey = properties.getProperty("hostKey");
			String proxyHost = properties.getProperty("proxyHost");
			String proxyPortKey = properties.getProperty("portKey");
			String proxyPort = properties.getProperty("proxyPort");
			String proxyUser = properties.getProperty("proxyUser");
			String proxyPasswordKey = properties.getProperty("proxyPasswordkey");
			String proxyPassword = properties.getProperty("proxyPassword");

			if ((proxyDomain != null) && (proxyDomain.trim().length() > 0))
				proxySetting.put("proxyDomain", proxyDomain);
			if ((proxyHost != null) && (proxyHost.trim().length() > 0))
				proxySetting.put("proxyHost", proxyHost);
			if ((proxyPort != null) && (proxyPort.trim().length() > 0))
				proxySetting.put("proxyPort", proxyPort);
			if ((proxyUser != null) && (proxyUser.trim().length() > 0))
				proxySetting.put("proxyUser", proxyUser);

			if ((proxyPasswordKey != null) && (proxyPasswordKey.trim().length() > 0)){
				proxyPasswordKey = proxyPasswordKey.trim();
				if ((proxyPassword != null) && (proxyPassword.trim().length() > 0)){
					proxyPassword =  proxyPassword.trim();
					proxyPassword = CytoUtil.decryptPass(proxyPassword);
				}
			}
			if ((proxyPassword != null) && (proxyPassword.trim().length() > 0))
				proxySetting.put("proxyPassword", proxyPassword);

			//Set in system
			if (!useProxy){
				System.setProperty("proxySet", "false");
				System.setProperty(proxyHostKey, "");
				System.setProperty(proxyPortKey, "");
				System.setProperty("http.proxyHost", "");
				System.setProperty("http.proxyPort", "");
			}else{
				System.setProperty("proxySet", "true");
				System.setProperty("http.auth.digest.validateProxy", "true");
				System.setProperty(" http.auth.digest.validateServer ", "true");

				if ((proxyHostKey != null) && (proxyHostKey.trim().length() > 0)){
					proxyHostKey = proxyHostKey.trim();
					if ((proxyHost != null) && (proxyHost.trim().length() > 0)){
						proxyHost = proxyHost.trim();
						System.setProperty(proxyHostKey, proxyHost);
						System.setProperty("http.proxyHost", proxyHost);
					}
				}
				if ((proxyPortKey != null) && (proxyPortKey.trim().length() > 0)){
					proxyPortKey = proxyPortKey.trim();
					if ((proxyPort != null) && (proxyPort.trim().length() > 0)){
						proxyPort = proxyPort.trim();
						System.setProperty(proxyPortKey, proxyPort);
						System.setProperty("http.proxyPort", proxyPort);
					}
				}

				if ((proxyUser != null) && (proxyPassword != null)
						&& (proxyPasswordKey != null) && (proxyDomain != null)){
					final String domain1 = proxyDomain.trim();
					final String proxyUser1 = proxyUser.trim();
					final String proxyPassword1 =  proxyPassword.trim();
					proxyPasswordKey = proxyPasswordKey.trim();
					Authenticator.setDefault(new Authenticator() { 
						protected PasswordAuthentication getPasswordAuthentication() { 
							return new PasswordAuthentication (domain1+"\\"+ proxyUser1, proxyPassword1.toCharArray()); 
						} 
					});
				}
			}
		}catch (IOException  ioException){
			objLogger.error(new CGHException(1000, ioException));
		}
		return proxySetting;
	}


	public static boolean setProxySetting(HashMap<String,String> proxySetting){
		boolean isSaved = true;
		if ((proxySetting != null) && (proxySetting.size() > 0)){
			try{
				final String propertyFileName="config/cartageniaConfig.properties";
				Properties properties = new Properties();
				FileInputStream configInputStream = new FileInputStream(propertyFileName);
				properties.clear();
				properties.load(configInputStream);
				configInputStream.close();

				Set<String> keys = proxySetting.keySet();
				boolean useProxy = Boolean.valueOf(proxySetting.get("useProxy"));
				for (String key: keys){
					if (key != null){
						String value = proxySetting.get(key);
						
						if (((value == null || value.isBlank()) && useProxy)){
							//Proxy details cannot be saved
							String parameter = key.replace("proxy", "");
							String message = "Value for "+CGHMessages.getPattern(31857, new String [] {parameter});
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message, "Proxy details cannot be saved", JOptionPane.ERROR_MESSAGE);
							isSaved = false;
							return isSaved;
						} 
						
						
						if (key.equalsIgnoreCase("proxyPassword")){//ecrypt the password
							if ((value != null) && (!value.isBlank())){
								value = CytoUtil.encryptPass(value);
							}
						}
						properties.setProperty(key, value);
					}
				}

				FileOutputStream outputStream = new FileOutputStream(propertyFileName);
				properties.store(outputStream, "proxyCatageniaConfig.properties"); 
				outputStream.close();
			}catch (IOException  ioException){
				objLogger.error(new CGHException(1000, ioException));
			}
		}
		return isSaved;
	}

	public static void updateDesignDefaultGEMLProperty(){
		Thread thread = new Thread() {
			public void run() {
				ArrayList designList = WorkSpace.getInstance().getDesigns().getDesignList();
				if(designList != null){
					int designListSize = designList.size();
					for(int i = 0; i < designListSize; i++){
						Design design = (Design)designList.get(i);
						Boolean isDefault = false;
						try{
							isDefault = (Boolean) PersistenceManager.getReference().getValue("Design", design.getId(), "isdefault", null);
						}catch (CGHException  cghException){
							cghException.printStackTrace();
						}catch (IncompleteImportException  incompleteImportException){
							incompleteImportException.printStackTrace();
						}
						if(isDefault !=  null)
							design.setDefaultGeml(isDefault);
						
					}
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
				e.printStackTrace();
		}
	}

    /**
     * This method will return the warning message based on the status of the record.
     * @param record object of the current record
     * @return String warning message based on the status of the record
     */
	public static String getRecordWarningMessage(
			com.telvizo.cgh.dal.entity.Record record) {

		String message = null;
		
		if(record != null){
			Object[] completeStateDetails = record.getCompleteStateDetails();
			boolean isSignedOff  = record.isSignOut();
			boolean isCheckedOut = record.isCheckOut(); 
	    	boolean isCheckedOutByCurrentUser =  isCheckedOut && (CGHUtil.getCurrentUser().equals((completeStateDetails [1].toString())))? true:false;
	    	
			if(isSignedOff){
				message = CGHMessages.getMessage(80513);
			}else if(!isCheckedOut){
				message = CGHMessages.getMessage(80511);
			}else if(!isCheckedOutByCurrentUser){
				message = CGHMessages.getMessage(80512);
			}else{
				String machineName = "";
				//old check in machine not present 
				if(completeStateDetails != null && completeStateDetails.length == 3){
					machineName = (String)completeStateDetails [2];
				}
				if(!machineName.trim().isEmpty() && !machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName()) ){
					message = CGHMessages.getPattern(84155,new Object [] {machineName});
				}
			}
		}
		return message;
	}

	public static String getRecordWarningMessageForSignOff(
			com.telvizo.cgh.dal.entity.Record record) {
		String message = null;
		if(record != null){
			Object[] completeStateDetails = record.getCompleteStateDetails();
			boolean isSignedOff  = record.isSignOut();
			boolean isCheckedOut = record.isCheckOut(); 
	    	boolean isCheckedOutByCurrentUser = isCheckedOut && (CGHUtil.getCurrentUser().equals((completeStateDetails [1].toString())))? true:false;
			if(isSignedOff){
				message = CGHMessages.getMessage(80513);
			}
			else if(isCheckedOut){
				if(!isCheckedOutByCurrentUser){
					message = CGHMessages.getMessage(80512);
				}else{
					String machineName = "";
					//old check in machine not present 
					if(completeStateDetails != null && completeStateDetails.length == 3){
						machineName = (String)completeStateDetails [2];
					}
					if(!machineName.trim().isEmpty() && !machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName()) ){
						message = CGHMessages.getPattern(84155,new Object [] {machineName});
					}
				}
			}
	  }
		return message;
	}
	/**
	 * This method will return the warning message based on the status of the record which passed as argument.
	 * @param record object of the current record
	 * @return String warning message based on the status of the record
	 */
	public static String getMultipleRecordWarningMessage(com.telvizo.cgh.dal.entity.Record record) {
		String message = null;
		Object[] completeStateDetails = record.getCompleteStateDetails();
		boolean isCheckedOut = record.isCheckOut(); 
		boolean isCheckedOutByCurrentUser =  isCheckedOut && (CGHUtil.getCurrentUser().equals((completeStateDetails [1].toString())))? true:false;
		String recordName = StackedTriageView.getInstance().getRecordTitleMap().get(record.getRecordId());
		if(record.isSignOut()){
			message =  CGHMessages.getPattern(CGHMessages.getMessage(83636),new Object [] {recordName});
		}
		else if(isCheckedOut){
			if(!isCheckedOutByCurrentUser){            
				message = CGHMessages.getPattern(CGHMessages.getMessage(83675),new Object [] {recordName});
			}else{
				String machineName = "";
				//old check in machine not present 
				if(completeStateDetails != null && completeStateDetails.length == 3){
					machineName = (String)completeStateDetails [2];
				}
				if(!machineName.trim().isEmpty() && !machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName()) ){
					message = CGHMessages.getPattern(CGHMessages.getMessage(84157),new Object [] {recordName,machineName});
				}
			}
		}
		return message;	  
	}
	
	public static void saveWorkflowtoDB(final Workflow workflow) {
		Thread thread = new Thread() {
			public void run() {
				try{
					addTemplateReference(workflow);
					addTrackReference(workflow);
					PersistenceManager.getReference().setValue(
							"Workflow", workflow.getId(),
							"CGH", workflow,
							"Create");
				}
				catch(Exception exception){
					objLogger.error("Error while saving workflw/analysis method in Database"+":" + workflow.getName());
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	private static void addTemplateReference(Workflow workflow) {
		String templateId = getCytoReportTemplateId(workflow);
		if(templateId == null || templateId.isEmpty()){
			try{
				AbstractPersistenceType.getInstance().deleteCytoEntityReferences(workflow.getId(),null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return;
		}
		
		
		try{
			AbstractPersistenceType.getInstance().deleteAndInsertCytoEntityReferences(templateId, workflow.getId(),"CytoReportTemplate");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void addTrackReference(Workflow workflow) {
		String trackID  = getTrackIdForWorkflow(workflow);
		if(trackID == null || trackID.isEmpty()){
			try{
				AbstractPersistenceType.getInstance().deleteCytoEntityReferences(null,workflow.getId());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return;
		}
		
		
		try{
			HashMap<String,String> trackMap = new HashMap<String,String>();
			trackMap.put(trackID, workflow.getId());
			AbstractPersistenceType.getInstance().addNewCytoEntityRefrences(trackMap,"Track");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     *******************************************************************************************************************************
     * method is used to validates the SNP Genotype report & SNP Copy Number interval based report setting<br>
     * 
     * 1.) If user has selected Genotype report flag to get the SNP Genotype report<br>
     *    (SNP_GENOTYPE_REPORT_FLAG = true in parameterset)<br>
     *    - Check if the first ASCN/AOH flag is set, else display error message<br>
     * 
     * 2.) If user has selected Copy Number interval report flag<br>
     *    (SNP_INTERVAL_REPORT_FLAG = true in parameterset)<br>
     *    - check if the first ASCN/AOH flag is set<br>
     *    - check if the second ASCN/AOH flag is set<br>
     *    - display error message, if one of them is not set<br><br>
     * 
     * @return boolean - true if validation successful , else false<br>
     *******************************************************************************************************************************
     */

    public static boolean validateSNPReportSetting() {
        // The value at workspace key 21185 is unboxed to int, so a missing entry throws
        // NullPointerException. Any nonzero location type skips the validation entirely and
        // passes.
        int jobLocationType = (Integer) ws.get(21185);
        if (jobLocationType != 0)
            return true;
        Object isCGH = null, isASCN = null;
        // Element 0 is the first ASCN/AOH flag and element 1 is the second. A null element is
        // treated as set, so it never causes a failure.
        Object[] flagValues = CGHUtil.getASCNAOHFlagValues();
        isCGH = flagValues[0];
        isASCN = flagValues[1];
        String message = null;
        // This reads the parameter set at index 1 of the selected workflow, while
        // validateOnlyLOHReportSetting reads index 0.
        ParameterSet parameterSet = ws.getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow().getId(), 1);
        boolean isGenotypeParamSetTrue, isIntervalParamSetTrue;
        Object paramValue;
        paramValue = parameterSet.getParamValueByKey("SNP_GENOTYPE_REPORT_FLAG");
        // A missing parameter, or any value other than "true" (case ignored), counts as not
        // requested.
        if (null != paramValue && Boolean.parseBoolean(paramValue.toString())) {
            isGenotypeParamSetTrue = true;
        } else
            isGenotypeParamSetTrue = false;
        // The genotype report needs only the first flag. The interval report below needs both
        // flags, and the first missing flag is the one reported.
        if (isGenotypeParamSetTrue && isCGH != null && !Boolean.parseBoolean(isCGH.toString())) {
            message = CGHMessages.getPattern(31692,
                    new Object[] { CGHMessages.getMessage(31693), CGHMessages.getMessage(31629) });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
            return false;
        }

        paramValue = parameterSet.getParamValueByKey("SNP_INTERVAL_REPORT_FLAG");
        if (null != paramValue && Boolean.parseBoolean(paramValue.toString())) {
            isIntervalParamSetTrue = true;
        } else
            isIntervalParamSetTrue = false;
        if (isIntervalParamSetTrue) {
            if (isCGH != null && !Boolean.parseBoolean(isCGH.toString())) {
                message = CGHMessages.getPattern(31692,
                        new Object[] { CGHMessages.getMessage(31694), CGHMessages.getMessage(31629) });
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
                return false;
            } else if (isASCN != null && !Boolean.parseBoolean(isASCN.toString())) {
                message = CGHMessages.getPattern(31692,
                        new Object[] { CGHMessages.getMessage(31694), CGHMessages.getMessage(31628) });
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
                return false;
            }
        }

        return true;
    }

    /**
     * Validates the LOH interval report setting in the same way, but checks only the second
     * ASCN/AOH flag and reads parameter set index 0. It shows a dialog and returns false on
     * failure.
     */
    public static boolean validateOnlyLOHReportSetting() {

        int jobLocationType = (Integer) ws.get(21185);
        if (jobLocationType != 0)
            return true;
        Object isASCN = null;

        String message = null;
        Object[] flagValues = CGHUtil.getASCNAOHFlagValues();

        isASCN = flagValues[1];

        ParameterSet parameterSet = ws.getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow().getId(), 0);
        boolean isIntervalParamSetTrue;
        Object paramValue;

        paramValue = parameterSet.getParamValueByKey("LOH_INTERVAL_REPORT_FLAG");
        if (null != paramValue && Boolean.parseBoolean(paramValue.toString())) {
            isIntervalParamSetTrue = true;
        } else
            isIntervalParamSetTrue = false;
        if (isIntervalParamSetTrue && isASCN != null && !Boolean.parseBoolean(isASCN.toString())) {
            message = CGHMessages.getPattern(31692,
                    new Object[] { CGHMessages.getMessage(31988), CGHMessages.getMessage(31628) });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
            return false;
        }
        return true;
    }

    /**
     *****************************************************************************************************************************************
     * method used for checking selected basic reports to upload cartagenia option has related preference and parameter flag set to true<br>
     * 
     * @param isReviewRequired           - true if the flags are read from the current workflow parameters,<br>
     *                                   false if they are read from the workspace<br>
     * @param onlyGenotypeChecked        - true if the report type selected by the user was of type Genotype else false;<br>
     *                                   when true the error is also shown in a dialog<br>
     * @param reportsStatusMap           map containing selected reports to upload as keys with boolean values ,<br>
     *                                   true if selected for upload else false<br>
     * @param recordCountPerReportMap    map containing running count of records for each report selected from upload<br>
     * @param infoMsgForInvalidConfigSet list receiving the error message, may be null
     * @return boolean - true if no error found in parameter/preference flag for all the selected reports else false<br>
     *****************************************************************************************************************************************
     */
    public static boolean validateReportsToUpload(boolean isReviewRequired, boolean onlyGenotypeChecked,
            HashMap<String, String> reportsStatusMap, HashMap<String, Integer> recordCountPerReportMap,
            ArrayList<String> infoMsgForInvalidConfigSet) {
        objLogger.debug("validateReportsToUpload() Started");
        HashMap<String, String> reportToFlagMap = new HashMap<String, String>();

        LinkedHashMap<String, Boolean> reportsToBeImportedStatusMap = new LinkedHashMap<String, Boolean>();
        ArrayList<String[]> recordList = new ArrayList<String[]>();// dummy list to fill from utility
        // The external reader fills reportsToBeImportedStatusMap, reportToFlagMap and recordList
        // through these arguments. recordList is then discarded.
        runExternalUtil("com.telvizo.cartagenia.util.CartageniaXMLReader", "getDataTobeUploadedOnCartagenia",
                reportsStatusMap, recordCountPerReportMap, reportsToBeImportedStatusMap, recordList, reportToFlagMap,
                onlyGenotypeChecked);

        ArrayList<String> invalidReports = new ArrayList<String>();

        if (reportsToBeImportedStatusMap != null && reportsToBeImportedStatusMap.size() > 0) {
            Set<String> checkedReportList = reportsToBeImportedStatusMap.keySet();
            // collect the selected reports whose parameter flag or report type does not allow the upload
            boolean validReportFound = true;
            int validRecordsFound = 0;
            // A report with no flag key in reportToFlagMap counts as valid. A flag that cannot be
            // read (null) also counts as valid, unless the aberration type check below rejects it.
            for (String reportTypeChecked : checkedReportList) {
                Boolean isRecordSelect = reportsToBeImportedStatusMap.get(reportTypeChecked);
                if (Boolean.TRUE.equals(isRecordSelect)) {
                    String flagKey = reportToFlagMap.get(reportTypeChecked);
                    boolean validReport = true;
                    if (flagKey != null) {
                        String isFlagSet = null;
                        if (isReviewRequired)
                            isFlagSet = CGHUtil.getParameterValueofCurrentWorkflow(flagKey);
                        else
                            isFlagSet = getValueFromWorkspaceForWorkflowParam(flagKey);
                        // Only an explicit non-"true" flag value rejects the report. A null flag
                        // falls through to the aberration type check.
                        if (isFlagSet != null && !Boolean.valueOf(isFlagSet)) {
                            invalidReports.add(reportTypeChecked);
                            validReport = false;
                            validReportFound = false;
                        } else if (reportTypeChecked.contains("Aberration Report")) {
                            // the aberration report type must match the selected text report type
                            String textReportType;
                            if (isReviewRequired) {
                                // textReportType is dereferenced without a null check. An absent
                                // TEXT_REPORT_TYPE throws NullPointerException for an aberration
                                // report.
                                textReportType = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_TYPE");
                            } else {
                                textReportType = getValueFromWorkspaceForWorkflowParam("TEXT_REPORT_TYPE");
                            }

                            // A probe-based aberration report conflicts with interval-based text
                            // reports, and an interval-based one conflicts with probe-based text
                            // reports.
                            if ((reportTypeChecked.contains("Probe")
                                    && textReportType.equalsIgnoreCase("intervalBased"))
                                    || (reportTypeChecked.contains("Interval")
                                            && textReportType.equalsIgnoreCase("probeBased"))) {
                                invalidReports.add(reportTypeChecked);
                                validReportFound = false;
                                validReport = false;
                            }

                        }
                    }
                    if (validReport == true) {
                        validRecordsFound += 1;
                    }

                }
            }// end for

            // Validation fails only when at least one selected report is invalid and none is
            // valid. A single valid report makes the whole call return true.
            if (validReportFound == false && validRecordsFound == 0) {
                String msg = CGHMessages.getMessage(31859);
                if (onlyGenotypeChecked)
                    msg = msg + CGHMessages.getMessage(31919);

                // The invalid reports are listed numbered from 1, one per line, for example "1.
                // X\n2. Y\n".
                int count = 1;
                StringBuilder reportTypeSB = new StringBuilder();
                for (String report : invalidReports) {
                    reportTypeSB.append(count + ". " + report + "\n");
                    count++;
                }

                msg = msg + reportTypeSB.toString();

                if (onlyGenotypeChecked) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, "Error",
                            JOptionPane.ERROR_MESSAGE);

                } else if (!isReviewRequired)// add to log message
                {
                    msg = msg + CGHMessages.getMessage(31920);
                }
                if (infoMsgForInvalidConfigSet != null)
                    infoMsgForInvalidConfigSet.add(msg);
                objLogger.debug("validateReportsToUpload() end: false");
                return false;
            }
        }
        objLogger.debug("validateReportsToUpload() end: true");
        return true;
    }

    /**
     ***********************************************************************************************************************
     * method used for getting parameter value from workflow parameter set for selected workflow type from workspace<br>
     * used in case of reports tab page where flag needs to be checked and parameter set may have latest value for changed
     * workflow parameter.<br>
     * 
     * @param parameter - workflow parameter key to get value from parameter set for selected workflow type <br>
     * @return String - String value of workflow parameter flag
     ***********************************************************************************************************************
     */

    public static String getValueFromWorkspaceForWorkflowParam(String parameter) {
        Object value = null;
        Integer paramKey = null;

        if (parameter != null) {
            try {
                // The parameter name is resolved by reflection to a static Integer constant of
                // CGHWorkspaceKeys with the same name. A name with no such field, or a field that
                // is not an Integer, yields null.
                paramKey = (Integer) CGHWorkspaceKeys.class.getField(parameter).get(null);
            } catch (Exception e) {
                paramKey = null;
                // parameter is not a workspace key
            }
            if (paramKey != null) {
                value = ws.get(paramKey);
                if (value != null)
                    return value.toString();
            }

        }

        return null;
    }

    /**
     **************************************************************************************************************************
     * Method show the job monitor tab to user
     **************************************************************************************************************************
     */
    public static void showJobMonitor() {
        // ws.get(30246) is dereferenced directly, so it must be non-null. The menu switches only
        // when "Review" is not already selected.
        if (!ws.get(30246).equals("Review")) {
            CGHUIManager.getInstance().getCytoUpdatedMenuBar().inDirectlyChangeMainMenuSelection("Review");
        }
    }

    /**
     * Checks that every key column of the preference has a valid value in each selected SAF row and that the key
     * combinations of the rows are unique. Error messages are added to infoMsgsList.
     */
    public static boolean checkSAFDirAttributes(String pkColumnPref, ArrayList<SAFRowData> selectedSafRows,
            boolean isGUIReq, ArrayList<String> infoMsgsList) {

        String[] splittedKey = null;
        boolean isDuplicatesFound = false;

        int index = 0;

        // The preference is a ":"-separated list of column names, for example "Array ID:Green
        // Sample". A null preference throws NullPointerException here.
        splittedKey = pkColumnPref.split(":");

        ArrayList<String> defaultProf = new ArrayList<String>();
        defaultProf.add("Array ID");
        defaultProf.add("Green Sample");
        defaultProf.add("Red Sample");
        defaultProf.add("Polarity");

        // key values of each row, used for the duplicates check
        ArrayList<String> duplicateKeyColumns = new ArrayList<String>();

        // With no selected rows, no check is made and the method returns true.
        if (selectedSafRows != null && !selectedSafRows.isEmpty()) {
            Set<String> columnValuesMissing = new HashSet<String>();
            Set<String> columnValuesInvalid = new HashSet<String>();

            for (String column : splittedKey) {

                String value = null;
                int rowIndex = -1;
                // check for null columns in whole array records

                for (SAFRowData row : selectedSafRows) {
                    rowIndex++;
                    value = null;

                    // The four standard columns map to dedicated getters and are matched without
                    // regard to case. Any other name is looked up through getOtherValues.
                    if (column.equalsIgnoreCase("Array ID"))
                        value = row.getArrayID();
                    else if (column.equalsIgnoreCase("Green Sample"))
                        value = row.getGreenSample();
                    else if (column.equalsIgnoreCase("Red Sample"))
                        value = row.getRedSample();
                    else if (column.equalsIgnoreCase("Polarity"))
                        value = row.getPolarity();
                    else
                        value = row.getOtherValues(column);

                    // A null, blank or whitespace-only value marks the column as missing. The
                    // column is recorded once in the set however many rows lack it, so each column
                    // is named once in the message.
                    if (value == null || value.trim().equals("")) {
                        columnValuesMissing.add(column);
                    } else if (checkSpecialCharsInName_WODOT(value)) {
                        columnValuesInvalid.add(column);
                    } else {
                        // perform the duplication check in the same loop
                        String tempValue = null;
                        // duplicateKeyColumns holds one entry per row, indexed by row position.
                        // The first key column appends a value and later columns append "|" plus
                        // their value to it. This only lines up when every row gave a value for
                        // each earlier column; a missing or invalid value skips the append, but
                        // then the method returns false before the duplicate check runs.
                        if (duplicateKeyColumns.size() > rowIndex) {
                            // For key "Array ID:Polarity" and a row with values A1 and 1, the
                            // entry becomes "A1" after the first column and "A1|1" after the
                            // second.
                            tempValue = duplicateKeyColumns.get(rowIndex) + "|" + value;
                            duplicateKeyColumns.remove(rowIndex);
                            duplicateKeyColumns.add(rowIndex, tempValue);
                        } else {
                            duplicateKeyColumns.add(value);
                        }

                    }
                }

            }// end for

            // Missing values are reported before invalid ones and duplicates, and only the first
            // problem found produces a message. infoMsgsList must not be null here.
            if (!columnValuesMissing.isEmpty()) {
                String colStr = "";
                int itr = 0;
                int size = columnValuesMissing.size();
                for (String str : columnValuesMissing) {
                    // Builds "A, B, C" from the set. The itr < size test is always true inside
                    // this loop, so every column after the first gets a ", " separator. The order
                    // follows HashSet iteration, not the preference order.
                    if (itr == 0)
                        colStr = str;
                    else if (itr < size)
                        colStr = colStr + ", " + str;
                    itr++;
                }
                String errMsg = CGHMessages.getPattern(83349, new Object[] { colStr });

                infoMsgsList.add(errMsg);

                return false;
            }

            if (!columnValuesInvalid.isEmpty()) {
                String colStr = "";
                int itr = 0;
                int size = columnValuesInvalid.size();
                for (String str : columnValuesInvalid) {
                    if (itr == 0)
                        colStr = str;
                    else if (itr < size)
                        colStr = colStr + ", " + str;
                    itr++;
                }
                String errMsg = CGHMessages.getPattern(80611, new Object[] { colStr });

                infoMsgsList.add(errMsg);

                return false;
            }

            // A pairwise comparison of row keys that stops at the first equal pair. With n rows
            // this costs up to n*(n-1)/2 comparisons.
            if (duplicateKeyColumns.size() > 1) {
                index = 0;
                for (String key : duplicateKeyColumns) {
                    // Starting ind at index compares each key only with the keys after it. The
                    // index != ind test skips the key's comparison with itself.
                    for (int ind = index; ind < duplicateKeyColumns.size(); ind++) {
                        if (index != ind) {
                            if (key.equals(duplicateKeyColumns.get(ind))) {
                                isDuplicatesFound = true;
                                break;
                            }
                        }
                    }
                    if (isDuplicatesFound) {
                        break;
                    }
                    index++;

                }

                if (isDuplicatesFound) {
                    // The message lists the preference columns in their configured order, joined
                    // by " , ", for example "(Array ID , Polarity)".
                    StringBuilder columns = new StringBuilder(splittedKey[0]);

                    for (index = 1; index < splittedKey.length; ++index) {
                        columns.append(" , " + splittedKey[index]);
                    }
                    String colStr = columns.toString();
                    if (!colStr.trim().equals(""))
                        colStr = "(" + colStr + ")";
                    String errMsg = CGHMessages.getPattern(80612, new Object[] { colStr });

                    infoMsgsList.add(errMsg);

                    return false;
                }
            }

        }

        return true;

    }// end of checkSAFDirAttributes

    /**
     **************************************************************************************
     * Method returns genes (up to genenum) appearing in this start stop for display in lists
     * 
     * @param annotation - assembly version
     * @param chr        - chromosome
     * @param start      - start coordinate
     * @param end        - end coordinate
     * @param genenum    - maximum number of genes to list
     * @return String - comma separated genes appearing in interval, followed by "..." if there are more
     **************************************************************************************
     */
    public static String getGenesForStartStop(String annotation, String chr, int start, int end, int genenum) {
        List<String> result = new ArrayList<String>();
        String[] refseqArray;
        boolean ellipsisFlag = false;
        int index = 0;
        // An absent workspace value at 30184 defaults to including RefSeq symbols.
        Boolean isRefseqNeeded = (Boolean) ws.get(30184);
        boolean isRefseq = isRefseqNeeded == null ? true : isRefseqNeeded;
        if (isRefseq) {
            // Any failure looking up the build or its RefSeq data is printed and treated as no
            // RefSeq genes.
            try {
                refseqArray = GenomeBuild
                        .getGenomeBuild(annotation, chr).getRefseqInfo().getSymbolForStartStop(start, end, true);
            } catch (Exception e) {
                e.printStackTrace();
                refseqArray = null;
            }
            if (refseqArray == null) {
                refseqArray = new String[0];
            }
            for (String symbol : refseqArray) {
                result.add(symbol);
            }
        }
        int count = result.size();
        // Add Annotations from tracks
        ArrayList<Track> visibleTrackList = ws.getTracks().getAllVisibleTracksForReports(annotation);
        // Track symbols are added only while the RefSeq count is below genenum. The count check
        // inside the loop leaves the outer track loop running, so further tracks can still add
        // symbols.
        if (count < genenum && visibleTrackList != null && !visibleTrackList.isEmpty()) {
            for (Track visibleTrack : visibleTrackList) {
                if (visibleTrack.getRefseqInfo(chr) == null) {
                    continue;
                }
                String[] geneNamesForRegion = visibleTrack.getRefseqInfo(chr).getSymbolForStartStop(start, end, true);
                if (geneNamesForRegion != null) {
                    for (int i = 0; i < geneNamesForRegion.length; i++) {
                        String symbol = geneNamesForRegion[i];
                        count++;
                        result.add(symbol);

                        // Reaching genenum during track collection forces the ellipsis, even when
                        // no more symbols would follow.
                        if (count >= genenum) {
                            ellipsisFlag = true;
                            break;
                        }
                    }
                }

            }
        }
        StringBuilder geneNames = new StringBuilder("");
        index = 0;
        int listSize = result.size();
        // At most genenum names are printed, joined by ", ". With genenum 3 and five genes, the
        // output is "A, B, C..."; with exactly three genes it is "A, B, C".
        for (String gene : result) {
            geneNames.append(gene);
            index++;
            if (index < genenum) {
                if (index < listSize) {
                    geneNames.append(", ");
                }
            } else {
                if (index < listSize) {
                    ellipsisFlag = true;
                }
                break;
            }
        }
        if (ellipsisFlag) {
            geneNames.append("...");
        }
        return geneNames.toString();
    }

    public static void setSAFRowsForRecords(List<com.telvizo.cgh.dal.entity.Record> recordList) {
        ArrayList<SAFRowData> safRowsList = new ArrayList<SAFRowData>();
        if (recordList != null) {
            List<String> arrayIDList = new ArrayList<String>();
            String arrayID = null;
            for (com.telvizo.cgh.dal.entity.Record record : recordList) {
                arrayID = record.getArrayID();
                // Only the first record for each array ID is used. A null array ID is also
                // deduplicated.
                if (arrayIDList.contains(arrayID))
                    continue;
                else
                    arrayIDList.add(arrayID);

                SAFRowData safRow = ((MicroArray) record.getMicroArray()).getSAFRowData();
                if (safRow != null) {
                    safRowsList.add(safRow);
                }

            }
        }
        ws.set(CytoWorkspaceKeys.SELECTED_ARRAY_SAF_DATA, safRowsList);
        // A separate deep copy is stored so that the review state can be compared against the
        // edited list.
        ws.set(CytoWorkspaceKeys.ORIGINAL_SELECTED_ARRAY_SAF_DATA_FOR_REVIEW, CGHUtil.deepCopy(safRowsList));
        ws.set(CytoWorkspaceKeys.SHOW_SELECTED_ARRAY_IN_SAF, true);
        ws.set(500020, true);
        ws.set(0, null);

    }

    public static String getCytoReportTemplateId(Workflow workflow) {
        Object isCGHReportFlagObj = workflow.getParamValueByParamKey("CYTO_REPORT_FLAG_WF");
        boolean isCGHReportFlag;
        // Both parameters must have the expected runtime types. A missing flag or a non-String
        // template ID yields null, and so does a false flag or an empty ID.
        if (isCGHReportFlagObj instanceof Boolean) {
            isCGHReportFlag = (boolean) isCGHReportFlagObj;
            Object templateIdObj = workflow.getParamValueByParamKey("CYTO_REPORT_TEMPLATE_ID");
            if (templateIdObj instanceof String) {
                String templateId = (String) workflow.getParamValueByParamKey("CYTO_REPORT_TEMPLATE_ID");
                if (isCGHReportFlag && templateId != null && !templateId.isEmpty())
                    return templateId;
            }
        }
        return null;
    }

    public static String getTrackIdForWorkflow(Workflow workflow) {
        Object isTrackNeededFlagObj = workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_FLAG");
        boolean isTrackNeededFlag;
        if (isTrackNeededFlagObj instanceof Boolean) {
            // The parameter is fetched a second time here; the earlier instanceof check applies to
            // the first read.
            isTrackNeededFlag = (boolean) workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_FLAG");
            Object trackIdObj = workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_TRACK_ID");
            if (trackIdObj instanceof String) {
                String trackId = (String) workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_TRACK_ID");
                if (isTrackNeededFlag && trackId != null && !trackId.isEmpty())
                    return trackId;
            }
        }
        return null;
    }

    public static String getTableSNPTabHeader() {
        return CytoWorkspaceKeys.SNP_TAB;
    }

    public static boolean isRecordValid(com.telvizo.cgh.dal.entity.Record record) {
        boolean isValid = false;
        try {

            // Both the job check and the non-null original microarray and design info are needed.
            // Any exception counts as invalid.
            if (record != null && isValidRecordJob(record)) {
                if (null != record.getOriginalMicroArrayInstance() && null != record.getDesignInfo()) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
            objLogger.error("Error while checking invalide status for record " + record.getRecordId());
            objLogger.error(new CGHException(1000, e));
            isValid = false;
        }
        return isValid;
    }

    public static boolean isValidRecordJob(com.telvizo.cgh.dal.entity.Record record) {
        try {

            if (record.getProperties() == null)
                return false;
            String jobId = ws.getRecords().getWorkflowJobId(record.getRecordId());
            if (jobId == null || jobId.trim().length() <= 0)
                return false;
            // Only workflow states 3 and 6 make the record's job valid. A missing job ID, a
            // missing job or a lookup failure makes it invalid.
            WorkflowJob wfJob = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", jobId,
                    "", null);
            if (wfJob == null)
                return false;
            // only jobs in state 3 or 6 are valid
            if (wfJob.getStatus() != 3 && wfJob.getStatus() != 6) {
                return false;
            }
            return true;
        } catch (Exception e) {
            objLogger.error("Error while checking invalid job for record " + record.getRecordId());
            objLogger.error(new CGHException(1000, e));
        }
        return false;
    }

    public static void removeDirtyJobs() { // terminate or check the incomplete jobs started from this host
        String hostMachine;
        List<WorkflowJob> jobs = null;
        try {
            jobs = (List<WorkflowJob>) PersistenceManager.getReference().getValue("WorkflowStatus", null,
                    "getAllWorkflowsObj_Incomplete", null);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        if (jobs != null && !jobs.isEmpty()) {
            for (WorkflowJob job : jobs) {
                if (job != null) {
                    String jobId = job.getJobId();
                    Map properties = job.getProperties();

                    if (properties != null) {
                        hostMachine = (String) properties.get("USER_HOST_MACHINE");
                        try {
                            // Only incomplete jobs recorded as started from this host are touched.
                            // A job in state 0 is set to state 4, and a job in state 1 is checked
                            // against its design importer job.
                            if (hostMachine != null && hostMachine
                                    .equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
                                Integer status = job.getStatus();
                                if (status != null && status == 0) {
                                    try {
                                        PersistenceManager.getReference().setValue("WorkflowStatus", jobId,
                                                "state", 4, null);
                                    } catch (CGHException e) {
                                        e.printStackTrace();
                                    }
                                } else if (status != null && status == 1) {
                                    // check whether in queue job is fired otherwise terminate/fail
                                    checkStatusOfDesignImporterJob(jobId, null, true);
                                }
                            }
                        } catch (UnknownHostException e) {
                            objLogger.error(new CGHException(1000, e));
                        }
                    }
                }
            }
        }
    }

    public static void deleteTempSafRows() {

        boolean deleteTempRows = false;
        Object deleteTempRowsObj = ws.get(CytoWorkspaceKeys.DELETE_WHITE_ROWS);
        if (deleteTempRowsObj != null) {
            // The unboxing cast assumes the workspace stores a Boolean under this key.
            deleteTempRows = (boolean) deleteTempRowsObj;
        }
        if (deleteTempRows) {
            try {
                ArrayList<SAFRowData> tempRows = (ArrayList<SAFRowData>) ws.get(CytoWorkspaceKeys.TEMP_WHITE_ROWS);
                if (tempRows != null && !tempRows.isEmpty()) {
                    runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "deleteSAFobjectsRDBMS", new Object[] { tempRows });
                }
            } catch (Exception e) {
                objLogger.error(e);
            }
        }
        // The delete flag is cleared even when the deletion fails or there are no temporary rows,
        // so deletion is attempted at most once per set.
        ws.set(CytoWorkspaceKeys.DELETE_WHITE_ROWS, false);

    }

    public static boolean checkStatusOfDesignImporterJob(String jobID,
            HashMap<String, ArrayList<String>> jobTableToRefresh, boolean isTerminatedOrFailedCheck) {
        CghDAO workflowStatusDAOref = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        Map jobProperties = null;
        try {
            // If the properties cannot be read, the method returns true, meaning the job is not
            // held back.
            jobProperties = (Map) workflowStatusDAOref.getValue(jobID, "WORKFLOW_JOB_PROPERTIES", null);
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e).toString());
            objLogger.debug("canWorkflowBeFired() end for1:" + jobID);
            return true;
        }

        if (jobProperties != null) {
            String jobIDofDesginImporter = ((String) jobProperties.get("JOB_ID_OF_DESIGN_IMPORTER"));
            objLogger.debug("jobIDofdesignImporter:" + jobIDofDesginImporter);
            if (jobIDofDesginImporter != null) {
                // If the importer's state cannot be read, it defaults to 1, which keeps the
                // dependent job waiting and returns false.
                int jobStatus = 1;
                try {
                    jobStatus = (int) PersistenceManager.getReference().getValue("WorkflowStatus",
                            jobIDofDesginImporter, "state", null);
                } catch (Exception e) {
                    objLogger.error("Parent job status is NULL.");
                    objLogger.error(new CGHException(e));
                }
                // While the importer is in state 0 or 1, the job is registered under the importer
                // ID and the method returns false. A state-0 importer causes the job to be set to
                // state 4 only when isTerminatedOrFailedCheck is true.
                if (jobStatus == 0 || jobStatus == 1) {
                    if (jobStatus == 0 && isTerminatedOrFailedCheck)
                    {
                        try {
                            PersistenceManager.getReference().setValue("WorkflowStatus", jobID,
                                    "state", 4, null);
                        } catch (CGHException e) {
                            e.printStackTrace();
                        }
                    }
                    // remember the job under its design importer job
                    if (jobTableToRefresh != null) {
                        ArrayList<String> jobIds = jobTableToRefresh.get(jobIDofDesginImporter);
                        // This adds the job ID when it is absent. When it is already present, the
                        // list is replaced with one containing only this job.
                        if (jobIds == null || jobIds.contains(jobID) == false) {
                            if (jobIds == null)
                                jobIds = new ArrayList<String>();
                            jobIds.add(jobID);
                        } else {
                            jobIds = new ArrayList<String>();
                            jobIds.add(jobID);
                        }
                        jobTableToRefresh.put(jobIDofDesginImporter, jobIds);
                    }
                    objLogger.debug("canWorkflowBeFired() end for2:" + jobID);
                    return false;
                } else if (jobStatus != 3)
                {
                    if (isTerminatedOrFailedCheck)
                    {
                        try {
                            PersistenceManager.getReference().setValue("WorkflowStatus", jobID,
                                    "state", 4, null);
                        } catch (CGHException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A finished importer (state 3) drops its entry from the refresh table.
                    if (jobTableToRefresh != null) {
                        jobTableToRefresh.remove(jobIDofDesginImporter);
                    }
                }
                String designIDToBeImported = ((String) jobProperties.get("DESIGN_ID_TO_BE_IMPORTED"));
                objLogger.debug("designIDToBeImported:" + designIDToBeImported);
            } else
                objLogger.debug("jobIDofdesignImporter is null");
        }
        else
            objLogger.debug("jobProperties null for jobid:" + jobID);

        return true;
    }

    public static boolean checkForValidServer() {
        boolean isValidServer = true;
        try {
            // If the server check throws, the server is assumed valid and no error dialog is
            // shown.
            isValidServer = CGHUtil.isValidServer();

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }

        if (!isValidServer) {// show error message
            String message = "'" + CGHUtil.getApplicationName() + " v" + CGHMessages.getMessage(6205)
                    + "' client application can only connect to server of v5.4.\nPlease upgrade your server to the required version or use a different server or client.";
            CGHJOptionPane.showMessageDialog(SplashScreen.ALREADY_ONE_WINDOW, message, "Error",
                    JOptionPane.ERROR_MESSAGE);
            objLogger.fatal(message);

        }
        return isValidServer;
    }

	/**
	 * This method checks if any workflow job is currently running. If yes, then
	 * It returns true else false
	 */
	public static boolean isAutoProcessRunning() {
		objLogger.debug("isAutoProcessRunning() start");
		File objFile = new File("startWF");
		if (objFile.exists()) {
			try {
				if (objFile.delete()) {
					// recreate the marker file so that its timestamp is refreshed
					objFile.createNewFile();
					return false;
				} else {
					objLogger.debug("Auto-Process is running");
					return true;
				}
			} catch (Exception e) {
				objLogger.debug("Can not delete startWF " + e.getMessage());
				e.printStackTrace();
				return true;
			}
		} else {
			return false;
		}
	}

	public static String getTrackIdByName(String trackName) {

		String trackId = null;
		if (trackName != null && !trackName.trim().equals("")) {
			if (ws.getTracks().getTrack(trackName) == null) {
				return null;
			} else {
				trackId = ws.getTracks().getTrack(trackName).getId();
			}
		}

		return trackId;
	}

	public static String getTrackNameByID(String trackId) {

		String trackName = null;
		if (trackId != null && !trackId.trim().equals("")) {
			trackName = ws.getTracks().getTrackWithId(trackId).getTrackName();
		}
		return trackName;
	}

	public static HashMap<String, String> getCurrentUserInfoMap() {
		return (HashMap<String, String>) runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCurrentAuthUserProfileBeanMap", (Object[]) null);
	}

	public static String getAbsolutePathForSharedLocation(String path) {

		InputStreamReader isr = null;
		BufferedReader br = null;
		String sharename;
		int firstIndex;

		try {
			sharename = "";
			firstIndex = 0;
			String splittedPath[] = path.split("\\\\");

			if (splittedPath != null) {

				if (splittedPath.length > 0 && splittedPath[0] != null && splittedPath[0].length() > 0) {
					if (splittedPath[0].endsWith(":")) {
						sharename = splittedPath[0].substring(0, splittedPath[0].indexOf(":"));
						if (sharename.length() == 1) {
							if (splittedPath.length == 1) {
								return path;
							} else if (splittedPath.length > 1) {
								sharename = splittedPath[1];
								firstIndex = 1;
							}
						}
					}
				} else if (splittedPath.length > 3 && splittedPath[3] != null && splittedPath[3].length() > 0) {
					sharename = splittedPath[3];
				}
			}

			if (sharename != null && sharename.length() != 0) {
				String[] commandWithArgs = { "net", "share", sharename };
				Process p = null;
				InputStream is = null;
				String word;
				try {
					p = Runtime.getRuntime().exec(commandWithArgs);
					AbstractRunWorkflow.StreamGobbler errorStream = new AbstractRunWorkflow.StreamGobbler(p.getErrorStream(), "ERROR");
					errorStream.start();
					is = p.getInputStream();
					int exitStatus = p.waitFor();

					if (0 != exitStatus) {
						return path;
					}
					isr = new InputStreamReader(is);
					br = new BufferedReader(isr);
					word = br.readLine();
				} catch (Exception e) {
					objLogger.error("Error occured while executing net share command " + e.getMessage());
					return path;
				} finally {
					if (is != null) {
						is.close();
					}
				}
				while (word != null) {
					if (word.startsWith("Path")) {
						String returnStr = word.replace("Path", "");
						returnStr = returnStr.trim();
						if (returnStr.length() > 0) {
							int separatorSize = -1;
							int startingIndex = 2;
							if (firstIndex != 0) {
								startingIndex = 2;
							} else {
								startingIndex = 4;
							}
							for (int i = startingIndex; i < splittedPath.length; i++) {
								returnStr = returnStr + File.separator + splittedPath[i];
							}

						} else {
							returnStr = path;
						}
						return returnStr.trim();
					}
					word = br.readLine();
				}
			} else {
				return path;
			}
		} catch (IOException e) {
			objLogger.debug("Error occured in getAbsolutePathForSharedLocation() : " + e.getMessage());
			return path;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				//ignore exception
			}
		}
		return path;
	}

	public static synchronized Boolean getBooleanIsServerMacOS() {
		if (IS_SERVER_ON_MAC == null) {
			try {
				IS_SERVER_ON_MAC = (Boolean) runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "isServerMacOS", (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return IS_SERVER_ON_MAC;
	}

	public static double[] intarrayListToDoubleArray(ArrayList<Double> list) {
		double[] arr = null;
		if (list != null && !list.isEmpty()) {
			arr = new double[list.size()];
			for (int i = 0; i < arr.length; i++) {
				try {
					arr[i] = list.get(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			arr = new double[0];
		}
		return arr;
	}

	public static void writeAnalysisSettings(org.w3c.dom.Document doc, org.w3c.dom.Element root, LinkedHashMap<String, String> analsysisSettingsMap) {
		try {
			org.w3c.dom.Element analysisSettings = doc.createElement("analysisSettings");

			org.w3c.dom.Element title = doc.createElement("title");
			title.appendChild(doc.createTextNode(CGHMessages.getMessage(83098)));
			analysisSettings.appendChild(title);

			org.w3c.dom.Element data = doc.createElement("data");

			if (analsysisSettingsMap != null) {
				for (Iterator<String> itr = analsysisSettingsMap.keySet().iterator(); itr.hasNext();) {
					String key = itr.next();
					String value = analsysisSettingsMap.get(key);

					org.w3c.dom.Element pair = doc.createElement("pair");

					org.w3c.dom.Element name = doc.createElement("name");
					name.appendChild(doc.createTextNode(key));

					org.w3c.dom.Element value2 = doc.createElement("value");
					if (value == null) {
						value = "-";
					}
					value2.appendChild(doc.createTextNode(value));
					pair.appendChild(name);
					pair.appendChild(value2);

					data.appendChild(pair);
				}

			}

			analysisSettings.appendChild(data);
			root.appendChild(analysisSettings);
		} catch (Exception e) {
			objLogger.error("Error while writting free text: ");
			e.printStackTrace();
		}
	}

	public static WorkflowJobConsoleObject getWorkflowJobConsoleForJob(String jobID) {
		WorkflowJobConsoleObject job = null;
		Map<String, String> origParamMapLocal = new LinkedHashMap<String, String>();
		origParamMapLocal.put("param1", jobID);
		try {
			job = (WorkflowJobConsoleObject) PersistenceManager.getReference().getValue("WorkflowStatus", null, "getAllWorkflowsConsoleJob", origParamMapLocal);

		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return job;
	}

	public static MicroArrayAttribute getAttribute(String name) {
		return (MicroArrayAttribute) getArrayAttributeLOVs().get(name.toLowerCase());
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForGroupBy() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		while (iter.hasNext()) {
			MicroArrayAttribute entry = (MicroArrayAttribute) iter.next();
			if (entry.isShowInGroupBy()) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForOrderBy() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		while (iter.hasNext()) {
			MicroArrayAttribute entry = (MicroArrayAttribute) iter.next();
			if (entry.isShowInOrderBy()) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForProperties() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		List allAttrib = CytoUtil.getEditableAttributeName();
		while (iter.hasNext()) {
			entry = (MicroArrayAttribute) iter.next();

			if (entry != null && !entry.getName().equals("Status") && !entry.isRecordAttribute() && allAttrib != null && !allAttrib.contains(entry.getName())) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static List getMicroArrayReadOnlyAttributesForProperties() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		while (iter.hasNext()) {
			// getting all the read only attributes
			entry = (MicroArrayAttribute) iter
					.next();
			if (entry.isReadOnly()) {
				microArrayAttributes
						.add(entry.getName());
			}
		}
		return microArrayAttributes;
	}

	public static String[] getMicroArrayAttributeNames(boolean excludeStatusField) {
		// get array attribute names, without the status attribute if excludeStatusField is set
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		List allAttrib = CytoUtil.getEditableAttributeName();
		while (iter.hasNext()) {
			entry = (MicroArrayAttribute) iter.next();
			if (allAttrib != null && !entry.isRecordAttribute() && !allAttrib.contains(entry.getName())) {
				microArrayAttributes.add(entry.getName());
			}
		}
		Collections.sort(microArrayAttributes);
		if (excludeStatusField) {
			microArrayAttributes.remove("Status");
		}
		return (String[]) microArrayAttributes.toArray(new String[0]);
	}

	public static MicroArrayAttribute[] getMicroArrayAttributes() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();

		while (iter.hasNext()) {
			MicroArrayAttribute arrayAttribute = (MicroArrayAttribute) iter.next();

			if (arrayAttribute.isCustomAttribute()) {
				JdbcTemplate databaseConnection = NewDatabaseConnectionManager.getJDBCTemplate();
				Boolean exists = databaseConnection.queryForObject("select exists (select 1 from cyto_application_attributes where id = ? limit 1)", new String[] { arrayAttribute.getId() }, Boolean.class);
				if(exists!=null && exists){
					microArrayAttributes.add(arrayAttribute);
				}
			} else if (!microArrayAttributes.contains(arrayAttribute)) {
				microArrayAttributes.add(arrayAttribute);
			} else {
				objLogger.warn(arrayAttribute.toString() + " is twice");
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForMigration() {
		Iterator iter = getArrayAttributeLOVsForMigration().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		JdbcTemplate databaseConnection = null;
		databaseConnection = (JdbcTemplate) runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", (Object[]) null);
		while (iter.hasNext()) {
			MicroArrayAttribute arrayAttribute = (MicroArrayAttribute) iter.next();
			if (arrayAttribute.isCustomAttribute()) {
				Boolean exists = databaseConnection.queryForObject("select exists (select 1 from cyto_application_attributes where id = ? limit 1)", new String[] { arrayAttribute.getId() }, Boolean.class);
				
				if(exists!=null && exists){
					microArrayAttributes.add(arrayAttribute);
				}
			} else if (!microArrayAttributes.contains(arrayAttribute)) {
				microArrayAttributes.add(arrayAttribute);
			} else {
				objLogger.warn(arrayAttribute.toString() + " is twice");
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static ArrayList getListOfValuesForAttrib(String arrayAttribute) {
		MicroArrayAttribute ma = getAttribute(arrayAttribute);
		if (ma != null) {
			return ma.getListOfValues();
		}
		return null;
	}

	public static MicroArrayAttribute getMicroArrayAttributeByName(String name) {
		MicroArrayAttribute[] arr = getMicroArrayAttributes();
		for (int i = 0; i < arr.length; i++) {
			MicroArrayAttribute microArrayAttribute = arr[i];
			if (microArrayAttribute.getName().equals(name)) {
				return microArrayAttribute;
			}
		}
		return null;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForFilter() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		List allAttrib = CytoUtil.getEditableAttributeName();
		while (iter.hasNext()) {
			entry = (MicroArrayAttribute) iter.next();
			if (allAttrib != null && !entry.isRecordAttribute() && !allAttrib.contains(entry.getName())) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	/**
	 * 
	 * Save the attribute list through the persistence layer.
	 */

	public static void saveAttributeList() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveAttributeList"));
		AbstractPersistenceType.getInstance().saveAttributeList(attributesPropertiesFileName, getArrayAttributeLOVs());
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveAttributeList"));
	}

	public static void deleteArrayAttributeFromList(MicroArrayAttribute microArrayAttribute) {
		arrayAttributeLOVs.remove(microArrayAttribute.getName().toLowerCase());
	}

	public static synchronized void setListOfValuesForAttrib(MicroArrayAttribute microArrAttribute) {
		// load the stored attributes when the UI manager is created or nothing is loaded yet
		if (CGHUIManager.IS_CGHUIMANAGER_CREATED || arrayAttributeLOVs == null || arrayAttributeLOVs.size() <= 0) {
			HashMap map = new HashMap();
			AbstractPersistenceType.getInstance().loadArrayAttributes(attributesPropertiesFileName, map);

			// if arrayAttributeLOVs not initialized, init with the map hashmap
			if (arrayAttributeLOVs == null) {
				arrayAttributeLOVs = new HashMap();
			}

			// add the loaded attributes but do NOT override the already
			// stored values
			if (!map.isEmpty()) {
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Boolean add = true;
					Map.Entry entry = (Map.Entry) itr.next();
					String attributeName = (String) entry.getKey();
					// if already exists do not override
					if (arrayAttributeLOVs.containsKey(attributeName)) {
						add = false;
					}
					if (add) {
						arrayAttributeLOVs.put(attributeName, entry.getValue());
					}
				}
			}

		}
		// add the attribute, or update it if it is already stored
		arrayAttributeLOVs.put(microArrAttribute.getName().toLowerCase(), microArrAttribute);
	}

	public static synchronized HashMap getArrayAttributeLOVs() {
		if (CGHUIManager.IS_CGHUIMANAGER_CREATED || arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
			HashMap map = null;
			map = AbstractPersistenceType.getInstance().loadArrayAttributes(attributesPropertiesFileName, null);
			// if arrayAttributeLOVs not initialized, set with the map
			// hashmap
			if (arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
				arrayAttributeLOVs = new HashMap();
			}

			// add the loaded attributes but do NOT override the already
			// stored values
			if (map != null && map.size() > 0) {
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Boolean add = true;
					Map.Entry entry = (Map.Entry) itr.next();
					String attributeName = (String) entry.getKey();
					// if already exists do not override
					if (arrayAttributeLOVs.containsKey(attributeName)) {
						add = false;
					}
					if (add) {
						arrayAttributeLOVs.put(attributeName, entry.getValue());
					}
				}
			}
		}

		HashMap deepCopy = (HashMap) deepCopy(arrayAttributeLOVs);
		if (deepCopy == null) {
			return new HashMap();
		}
		return deepCopy;
	}

	private static synchronized HashMap getArrayAttributeLOVsForMigration() {
		if (CGHUIManager.IS_CGHUIMANAGER_CREATED || arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
			HashMap map = null;

			map = (HashMap) runExternalUtil("com.telvizo.cgh.dal.persistence.RDBMSPersistenceType", "loadArrayAttributesForMigration", true, null);

			// if arrayAttributeLOVs not initialized, set with the map hashmap
			if (arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
				arrayAttributeLOVs = new HashMap();
			}

			// add the loaded attributes but do NOT override the already
			// stored values
			if (map != null && !map.isEmpty()) {
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Boolean add = true;
					Map.Entry entry = (Map.Entry) itr.next();
					String attributeName = (String) entry.getKey();
					// if already exists do not override
					if (arrayAttributeLOVs.containsKey(attributeName)) {
						add = false;
					}
					if (add) {
						arrayAttributeLOVs.put(attributeName, entry.getValue());
					}
				}
			}
		}

		HashMap deepCopy = (HashMap) deepCopy(arrayAttributeLOVs);
		if (deepCopy == null) {
			return new HashMap();
		}
		return deepCopy;
	}

	public static void addRecordLogEntry(RecordLog entry) {
		runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "addRecordLogEnrty", entry);
	}

	public static void addSampleLogEntry(SampleLog entry) {
		runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "addSampleLogEnrty", entry);
	}

	public static String getUserNameForPersonId(String personId) {
		return (String) runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getUserNameForPersonId", personId);
	}

	public static void deleteRecordLogsWithRecordId(String recordId) {
		runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "deleteRecordLogsWithRecordId", recordId);
	}

	public static String getUserHome() {
		if (getProperty("USER.APPLICATION", false)) {
			return "data/";
		} else {
			return System.getProperty("user.home");
		}
	}

	public static boolean isNotaReleasedVersion() {
		return getProperty("IS_NOT_RELEASED_VERSION", false);
	}

	public static boolean isDeveloperMode() {
		return getProperty("IS_DEVELOPER_MODE", false);
	}

	/**
	 * True when the program runs in the cyto context, the first name in the CONTEXTS property
	 * (default "cyto").
	 */
	public static boolean isCyto() {
		String contextName = getApplicationContextDisplayName(0);
		return contextName != null && contextName.trim().equalsIgnoreCase("cyto");
	}

	/**
	 * CytoGenomics is the cyto context of the program.
	 */
	public static boolean isEnabled_CytoGenomics() {
		return isCyto();
	}

	/**
	 * The ControlByte value of a probe, as ProbeDesign works it out from its control type and name.
	 */
	public static byte getControlByte(String controlType, String probeName) {
		com.telvizo.cgh.importer.ProbeDesign probeDesign = new com.telvizo.cgh.importer.ProbeDesign();
		probeDesign.setProbeName(probeName);
		probeDesign.setControlType(controlType);
		return probeDesign.getControlByte();
	}

	public static double calculate_Pvalue(float zscore) {
		double pvalue = Stats.calcLogNormPval(zscore);

		double pv = Math.pow(10, -pvalue);

		// keep the smallest positive value when the result underflows
		if ((pv == 0) && (pvalue > 323.6)) {
			pv = Double.MIN_VALUE;
		}

		return pv;
	}

	public static String formatNumbersForDouble(Object obj, boolean isInteger) {
		if (obj == null) {
			return "";
		}
		try {
			DecimalFormatSymbols dfs = null;
			DecimalFormat formatter = null;
			Double doubleVal = null;
			doubleVal = (Double) obj;

			if (isInteger) {
				formatter = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
				return formatter.format(doubleVal);
			} else {
				formatter = new DecimalFormat("#,##,###.####", new DecimalFormatSymbols(Locale.US));
				return formatter.format(doubleVal);
			}
		} catch (Exception e) {
			objLogger.error(e);
			return "";
		}
	}
	
	public static boolean isFloatReviewColumn(String columnName) {
		Object columnObj = ws.get(CytoWorkspaceKeys.FLOAT_REVIEW_COLUMN_LIST);
		if (columnObj !=null && ((List)columnObj).contains(columnName)) {
	       return true;
		}
		return false;
	}
		
	public static boolean isCustomizeDateReviewColumn(String columnName) {
		Object columnObj = ws.get(CytoWorkspaceKeys.CUSTOMIZE_DATE_REVIEW_COLUMN_LIST);
		if (columnObj !=null && ((List)columnObj).contains(columnName)) {
	       return true;
		}
		return false;
	}
	
	public static boolean isIntegerReviewColumn(String columnName){
		Object columnObj = ws.get(CytoWorkspaceKeys.INTEGER_REVIEW_COLUMN_LIST);
		if (columnObj !=null && ((List)columnObj).contains(columnName)) {
	       return true;
		}
		return false;
	}
	
	
	public static String getServerDirectoryPath(){
		String path = "";
		File currentDirectory = new File(System.getProperty("user.dir"));

		objLogger.debug("Path of client folder:: " + currentDirectory.getAbsolutePath());
		path = currentDirectory.getParentFile().getAbsolutePath();

		objLogger.debug("Parent file path:: " + path);

		// Get directory
		File dirCGHServer = new File(path + File.separator + "Server");
		if (dirCGHServer.exists()) {
			return dirCGHServer.getAbsolutePath();
		}
		return null;
	}

	public static String getMetricSetName(Object object) {
		String metricSetValueStr = object.toString();

		if (metricSetValueStr.equals("1")) {
			return "CytoCGH_QCMT_1x_Nov17";
		} else if (metricSetValueStr.equals("2")) {
			return "CytoCGH_QCMT_2x_Nov17";
		} else if (metricSetValueStr.equals("4")) {
			return "CytoCGH_QCMT_4x_Nov17";
		} else if (metricSetValueStr.equals("8")) {
			return "CytoCGH_QCMT_8x_Nov17";
		} else if (metricSetValueStr.equals("16")) {
			return "CytoCGH_QCMT_16x_Oct22";
		} else if (metricSetValueStr.equals("24")) {
			return "CytoCGH_QCMT_24x_Oct22";
		}else{
			return "CytoCGH_QCMT_4x_Nov17";
		}
	}
    
    /**
     * Return model for CGHSNPPlotDialog.
     * 
     * @param record
     * 
     * @return QCMetricsTableModel (qcModel)
     */
     public static QCMetricsTableModel getModelForCGHSNPFitDialog(com.telvizo.cgh.dal.entity.Record record) {
        QCMetricsTableModel qcModel = null;

        try {
            ArrayList arrSnpQCMetrics = new ArrayList();
            ArrayList probeId = new ArrayList();
            ArrayList corColumnCount = new ArrayList();

            if (record != null) {
                RecordQCMetrics metrics = (RecordQCMetrics) PersistenceManager
                        .getReference().getValue(
                                "Record",
                                record.getRecordId(),
                                "RecordQCMetrics", null);

                if (metrics != null) {
                    SNPQCmetrics snpfitMetriX = new SNPQCmetrics();
                    snpfitMetriX.setCallRate(metrics.getCallrate());
                    snpfitMetriX.setProbeHetrozygosity(metrics.getHetrozygosity());
                    snpfitMetriX.setsep(metrics.getSeperability());
                    snpfitMetriX.setfitError(metrics.getDiploidGOF());
                    snpfitMetriX.setFitErrorAbrReg(metrics.getAberrantGOF());
                    snpfitMetriX.setfit(metrics.getCalAmbiguity());
                    snpfitMetriX.setCloneFraction(metrics.getCloneFraction());
                    snpfitMetriX.setCallAccuracy(metrics.getCallAccuracy());
                    snpfitMetriX.setLohPercentage(metrics.getLohPercentage());
                    snpfitMetriX.setReferenceConcordance(metrics.getReferenceConcordance());
                    snpfitMetriX.setAOHPercentageMap(metrics.getAOHPercentageMap());
                    
                    arrSnpQCMetrics.add(snpfitMetriX);
                }else{
                    // A null entry is still added, so the metrics list keeps one slot for the
                    // record even when it has no QC metrics.
                    arrSnpQCMetrics.add(null);
                }
                probeId.add(ws.getMicroArrays().getMicroArrayByID(
                        record.getArrayID()));
            }

            // The arrays and the empty column list are put in the workspace before the table model
            // is built.
            MicroArray[] microarry = (MicroArray[]) (probeId
                    .toArray(new MicroArray[] {}));
            // workspace keys for the microarrays and the columns of the QC table
            ws.set(10007, microarry);
            ws.set(31849, corColumnCount);

            List<Class> paramsTypes = new ArrayList<Class>();
            paramsTypes.add(ArrayList.class);
            paramsTypes.add(com.telvizo.cgh.dal.entity.Record.class);
			// The model is built by reflection from the class and method names given here; any
			// failure leaves qcModel null.
			qcModel = (QCMetricsTableModel) runExternalUtil(
					"com.telvizo.cgh.ui.components.QCMetricsTableModel",
					"getModelForCGHSNPPlotDialog",
					paramsTypes, new Object[] {
							arrSnpQCMetrics, record });

        } catch (Exception e) {
            e.printStackTrace();
        }
       
        return qcModel;
    }

    public static boolean checkMetricSetNameAndProtocolNameInRecordProperties(
            com.telvizo.cgh.dal.entity.Record record) {
        boolean isProtocolNameAndMetricSetNamePresent = true;

        if (record != null) {
            Map prop = record.getProperties();
            if (prop != null) {
                String metricSetName = (String) prop.get("Metric Set Name");
                String protocolName = (String) prop.get("Protocol");
                // Only when both names are missing is the result false; a null record or null
                // properties gives true.
                if (metricSetName == null && protocolName == null) {
                    isProtocolNameAndMetricSetNamePresent = false;
                }
            }
        }
        return isProtocolNameAndMetricSetNamePresent;
    }

    public static HashMap<String, Object> goToOncoGenes(String URL,
            boolean isRightArrowClicked) {
        HashMap<String, Object> resultantMap = new HashMap<String, Object>();

        if (URL != null) {
            double start = 0;
            double stop = 0;
            int chrasInt = 0;

            // A missing default build still gives a string here ("null"), because of the string
            // concatenation, so the lookup below fails inside the try and only logs a warning.
            String genomeBuild = "" + ((HashMap) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS))
                    .get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD);

            try {
                String refBuild = genomeBuild;

                // The labelled break stops both loops at the first chromosome whose symbol list
                // holds the name, so a symbol found on several chromosomes resolves to the
                // earliest in getAllChromosomes order.
                outer_loop: for (String chr : GenomeBuild
                        .getAllChromosomes(refBuild)) {
                    GenomeBuild gb = GenomeBuild.getGenomeBuild(refBuild, chr);
                    RefseqInfo refSeqInfo = gb.getRefseqInfo();

                    int siz = refSeqInfo.getSymbol().length;
                    String[] symbols = refSeqInfo.getSymbol();

                    for (int i = 0; i < siz; i++) 
                    {
                        // The symbol is matched ignoring case, but the start and stop are then
                        // looked up by the upper-case form of the name.
                        if (URL.equalsIgnoreCase(symbols[i])) 
                        {
                            double[] exactStartandStop = refSeqInfo
                                    .getStartStopForSymbol(URL.toUpperCase());

                            start = exactStartandStop[0];
                            stop = exactStartandStop[1];
                            chrasInt = getChrAsInt(chr);
                            break outer_loop;
                        }
                    }

                }
            } catch (Exception edd) {
                objLogger.warn(edd);
            }

            // chrasInt stays 0 when no symbol matched or the lookup threw, and the map is then
            // returned empty; callers must treat an empty map as "not found".
            if (chrasInt > 0) {
                String currentChromosome = getChromosomeName(chrasInt);
                if (isRightArrowClicked) {
                    double[] newStartStop = CytoUtil.getNewStartStop(start, stop, currentChromosome);
                    // Start and stop are cut to whole numbers both here and when put in the map.
                    start = (int) newStartStop[0];
                    stop = (int) newStartStop[1];
                }
                resultantMap.put("ChrName", currentChromosome);
                resultantMap.put("Start", + (int) start);
                resultantMap.put("Stop", + (int) stop);
            }
        }
        return resultantMap;
    }
    
    public static boolean isSamplesFolderEmpty(String samplesFolderPath){
		boolean isEmpty = false;
		int numberOfFoldersFound = 0;
		File samplesFolder = new File(samplesFolderPath);
		
		// A sample counts only when its own folder holds the "Job Summary Log", "FE File" and
		// "Reports" folders; the count is added up over all sample folders, so 3 matches anywhere
		// make the result false.
		if(samplesFolder.exists() && samplesFolder.listFiles() != null)
		{
			for(File sampleFolder : samplesFolder.listFiles()){
				if(sampleFolder.isDirectory())
				{
					if(sampleFolder.listFiles() !=null){
						for(File folder : sampleFolder.listFiles()){
							if(folder.isDirectory()){
								if(folder.getName().equals("Job Summary Log") || folder.getName().equals("FE File") || folder.getName().equals("Reports"))
									numberOfFoldersFound++;
							}
						}
					}
				}	
			}	
		}
		if(numberOfFoldersFound < 3)	/* The main folder itself doesn't exist OR One/Two of the sub-folders don't exist*/
			isEmpty = true;
		return isEmpty; 
	}
	
	public static boolean isOutputFolderEmpty(String outputFolderPath){
		boolean isEmpty = true;
		File outputFolder = new File(outputFolderPath);
		if(outputFolder.exists())
		{
			File[] subFolders = outputFolder.listFiles();
			if(subFolders!=null){
				for(File folder : subFolders){
					// The output folder counts as non-empty only when it holds a directory named
					// exactly "Samples"; other files or folders are ignored.
					if(folder.isDirectory() && folder.getName().equals("Samples")){
						isEmpty = false;
						break;
					}
				}
			}	
		}
		return isEmpty; 
	}

	public static void deleteFile(String pathToFile){
		File path=new File(pathToFile);
		try {
			if(path.exists()){
			 FileUtils.forceDelete(path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public static String convertForwardToBackwardSlashForMac(String path){
        if(Util.isMacOS){
            // Backslashes become forward slashes, then each double slash is reduced once, so
            // "a\\b" becomes "a/b".
            return path.replace("\\", "/").replace("//", "/");
        }
        return path;
    }

    /**
	 * To append http:// in the url if not present.
	 * @param url
	 * @return
	 */
	public static String appendHttpToUrl(String url) {
		String httpUrl = "";
		if (url != null) {
			// The whole URL, path included, is lower-cased; null gives an empty string, not null.
			url = url.toLowerCase();
			if (!(url.startsWith("http://") || url.startsWith("https://"))) {
				httpUrl = "http://" + url;
			} else {
				httpUrl = url;
			}
		}
		return httpUrl;
	}

	/**
	 * @param array Microarray Object
	 * @param preferredSource
	 * @param rowID SNP id to look for
	 * @param refBuildName Genotype reference
	 * @param designObject Design instance
	 * @param rn RecordNormalization instance
	 * @return boolean if logRatio is NaN
	 */
	public static boolean isLogRatioNaN(MicroArray array,
			String preferredSource, String rowID, GenotypeReference refBuildName,
			Design designObject, RecordNormalization rn) {

		boolean isLogRatioNan = false;
		ArrayList ration = null;
		try {
			Object object = CacheManager.get(array.getId(), preferredSource,
					"LogRatio" + "IS" + "_LOG_RATION_NAN", null);

			// The first call for an array and source loads the data and caches it; later calls
			// reuse the cached list without reloading it.
			if (object == null) {
				ration = ((IMicroArrayWrapper) array)
						.getDataWithDoublyCutOptions("LogRatio", preferredSource,
								refBuildName, 0, rn);
				CacheManager.put(array.getId(), preferredSource,
						"LogRatio" + "IS" + "_LOG_RATION_NAN", ration);
			} else {
				ration = ((ArrayList) object);
			}
			Object omb = CacheManager.get(array.getId(), preferredSource,
					"SNPId" + "IS" + "_LOG_RATION_NAN", null);
			ArrayList snpId = null;
			if (omb == null) {
				snpId = (ArrayList) ((DesignWrapper) designObject)
						.getDataWithDoublyCutOptions("SNPId", preferredSource,
								refBuildName, 0, rn.isReplicateOn());
				CacheManager.put(array.getId(), preferredSource, "SNPId"
						+ "IS" + "_LOG_RATION_NAN",
						snpId);
			} else {
				snpId = ((ArrayList) omb);
			}

			// ration and snpId are read as parallel lists indexed together, so both must come from
			// the same preferredSource, refBuildName and rn settings; their cache keys share array
			// id and source for that reason.
			for (int index = 0; index < snpId.size(); index++) {
				Float value = (Float) ration.get(index);
				String snipID = (String) snpId.get(index);
				if (value != null && snipID != null) {
					// A log ratio of exactly zero is treated the same as NaN here.
					if (Float.isNaN(value) || ((value.floatValue() == 0))) {
						if (rowID.equals(snipID)) {
							isLogRatioNan = true;
						}

					}
				}
			}

		} catch (Exception e) {
			isLogRatioNan = false;
			e.printStackTrace();
		}

		return isLogRatioNan;
	}
	
	public static Properties loadPropertiesFile(String file){
		FileInputStream in = null;
		Properties keyValuePairs = new Properties();
		try {
			in = new FileInputStream(file);
			keyValuePairs.load(in);
			// The stream is closed here and again in finally; the second close only matters when
			// load throws.
			in.close();
			// On macOS the classpath entries are split with ":" rather than ";".
			if(Util.isMacOS){
				String value = keyValuePairs.getProperty("CLASSPATH");
				if(value != null)
				{
					keyValuePairs.setProperty("CLASSPATH", value.replaceAll(";", ":"));
				}
				value = keyValuePairs.getProperty("CLASSPATH_DEV");
				if(value != null)
				{
					keyValuePairs.setProperty("CLASSPATH_DEV", value.replaceAll(";", ":"));
				}
				
			}
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001,e));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					objLogger.fatal(new CGHException(1001,e).toString());
				}
			}
		}
		return keyValuePairs;
	}

	/**
	 * Status codes 1 to 4 map to names; any other code gives an empty string.
	 */
	public static String getStatusForRecord(int status){
		String recordStatus = "";
		switch (status) {
		case 1:
			recordStatus = "Analyzed";
			break;
		case 2:
			recordStatus = "Checked Out";
			break;
		case 3:
			recordStatus = "Checked In";
			break;
		case 4:
			recordStatus = "Reviewed";
			break;
		default:
			recordStatus = "";
			break;
		}
		return recordStatus;
	}

	public static void extractFile(Path zip, String file, Path unzipPath)throws IOException {
		try (FileSystem zipFile = FileSystems.newFileSystem(zip, (ClassLoader) null)) {
			Path pathInZipfile = zipFile.getPath(file);
			// An existing target file is left unchanged, so a file extracted earlier is never
			// overwritten.
			if(!new File(unzipPath.toString()).exists()){
				Files.copy(pathInZipfile, unzipPath);
			}
		}
	}

	/**
	 * This Method is used to convert the Object into String.
	 *  byte array. The object must implement the java.io.Serializable
	 *  interface.
	 *
	 * @param object
	 * @return
	 */
	public static <T> String convertObjectToString(T object)
	{
		// The object must be Serializable; the result is Base64 text of its serialized bytes.
		return Base64.encode(CGHUtil.serialize(object));
	}

	/**
	 * This Method is used to convert  the  string  into Object.
	 *
	 * @param stringObject
	 * @return (T extends java.io.Serializable)
	 */
	@SuppressWarnings("unchecked")
	public static<T> T convertStringToObject(String stringObject)
	{
		T transformedObject = null;
		// Bad Base64 or bytes that do not deserialize give null, not an exception.
		try {
			byte[] decodedbase64String = Base64.decode(stringObject);
			transformedObject = (T)deserialize(decodedbase64String);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transformedObject;
	}

   /**
    * An exception counts as accessible, so only a clean false from canWrite reports the storage as
    * unreachable.
    */
   public static boolean isCommonStoragePathAccessible(){
       try{
    	   String commonstorage=CGHUtil.getWorkflowOutputDirectory();
    	   boolean pathExists = CGHUtil.canWrite(commonstorage);
    	   if (pathExists) {
			return true;
		}else{
		return false;
		}
       }catch (Exception e) {
			e.printStackTrace();
			return true;
		}
   }
   
   public static boolean waitAndCheckNWConnection(String nwPath) {
		objLogger.debug(getDebugMsg(1130, "waitAndCheckNWConnection"));
		boolean cNWConnectionStatus = false;
		int cDelay = getProperty("REPORT_DELAY_TO_TEST_NETWORK", 10);
		int cAttemts = getProperty("REPORT_ATTEMPTS_BEFORE_SKIPPING", 6);

		File myFile = new File(nwPath);

		int i = 1;
		// Runs cAttemts + 1 checks, sleeping cDelay seconds after each failed check except the
		// last; with the defaults 10 and 6 that is 7 checks and at most 60 seconds of waiting
		// before giving up.
		while (i <= cAttemts + 1) {
			boolean fileExistedBf = true;
			// A missing file is created so that canWrite() tests whether the location itself is
			// writable; fileExistedBf records that this probe file was made here, so only that
			// file is removed again.
			if (!myFile.exists()) {
				try {
					myFile.createNewFile();
					fileExistedBf = false;
				} catch (IOException e) {
					objLogger.debug("The network path was not found");
				}
			}
			cNWConnectionStatus = myFile.canWrite();
			if (!cNWConnectionStatus) {
				try {
					if (i <= cAttemts) {
						String isConnected = CGHMessages.getPattern(
								84098, new Object[] { "No", nwPath });
						String attempt = CGHMessages.getPattern(84099,
								new Object[] { (i + "") });
						setProgressMessage(isConnected, 3);
						setProgressMessage(attempt, 3);
						objLogger.debug(isConnected);
						objLogger.debug(attempt);
						Thread.sleep(cDelay * 1000);
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} else {
				// The "Obtained" message is shown only when an earlier check failed, so a
				// connection that works at once stays silent.
				if (i > 1) {
					setProgressMessage(
							CGHMessages.getPattern(84098,
									new Object[] { "Obtained", nwPath }),
							3);
				}
				if (!fileExistedBf) {
					FileUtils.deleteQuietly(myFile);
				}
				break;
			}
			i++;
		}
		// After a failed run i ends at cAttemts + 2, so this reports the failure only when every
		// check failed; a break on success leaves cNWConnectionStatus true and skips it.
		if (i > cAttemts && !cNWConnectionStatus) {
			String unAbleToConnect = CGHMessages.getPattern(84100,
					new Object[] { cAttemts });
			setProgressMessage(unAbleToConnect, 3);
		}
		objLogger.debug(getDebugMsg(1131, "waitAndCheckNWConnection"));
		return cNWConnectionStatus;
	}

    
    /**
     * Shows the error dialog and tray message, stops the workflow manager processes, then ends the
     * JVM; nothing after this call runs.
     */
    public static void closeAppllicationOnDBConnectionLost(){             
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
                "Connection to Database Server is lost.\nPlease restart application", "Server connection lost", javax.swing.JOptionPane.ERROR_MESSAGE);
        new SystemTrayIcon().display("Database server connection lost", "Connection to CytoGenomics database server is lost. Please restart application", true);
        CGHUtil.terminateWorkflowManager();
        System.exit(0);
    }
    
    public static void terminateWorkflowManager(){
		objLogger.debug(getDebugMsg(1130, "terminateWorkflowManager"));
        // workspace key holding the running workflow manager processes
        List<Process> runningProcesses = (List<Process>) ws.get(31872);
        if(null != runningProcesses && !runningProcesses.isEmpty()){
            for(Process process : runningProcesses){
                objLogger.debug("Destroying the Workflow manager process :"+process);
                if(process != null){
                    process.destroy();
                }
            }
            runningProcesses.clear();
            String fileName = CGHUtil.getCachedDataDirectory()+"WorkflowStatus"+File.separator+"Start.cfg";
            File startFile = new File(fileName);
            FileOutputStream outStream = null;
            if(startFile.exists()){
                try {
                    // Opening the stream empties Start.cfg before the lock is taken; the file is
                    // then deleted whether or not the lock had any effect.
                    outStream = new FileOutputStream(startFile);
                    FileLock lock = outStream.getChannel().lock();
					objLogger.debug("Removing the start file from directory ");
					lock.release();
					boolean isDeleted = startFile.delete();
					objLogger.debug("Start.cfg was removed :: "+isDeleted);
				} catch (IOException e2) {
					objLogger.error(new CGHException(1000, e2));
				} finally {
                    try {
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
		objLogger.debug(getDebugMsg(1131, "terminateWorkflowManager"));
    }

    /**
     * Function to get all the attribute names whose values are there in DB.
     * @return attrNameTypeMap 
     */
    public static HashMap<String,String> getAllAttributeNames()
    {
        HashMap<String, MicroArrayAttribute> attrMap= null;
        attrMap = getArrayAttributeLOVs();
        HashMap<String,String> attrNameTypeMap= new HashMap<String, String>();
        String attrName=null;
        String attrType="";
        // The attributes listed below are skipped; others are marked RECORD_SUB_RESULT or
        // MICROARRAY.
        for(Map.Entry<String, MicroArrayAttribute> single:attrMap.entrySet()){
            MicroArrayAttribute obj= single.getValue(); 
            attrName=obj.getName();
            if("ManualQCFlag".equals(attrName) || "isMultiPack".equals(attrName) || "Image Note".equals(attrName) || "Model System".equals(attrName)
            		|| "Status".equals(attrName) || "Array type".equals(attrName) || "Comments".equals(attrName)
            		|| "Reference".equals(attrName) || "ArraySet".equals(attrName)
            		|| "Labeling Method".equals(attrName)){
            	 continue;
            }
            
            if(obj.isRecordAttribute()){
            	attrType="RECORD_SUB_RESULT";
            } else{
            	attrType="MICROARRAY";
            }
            attrNameTypeMap.put(attrName, attrType);
        }
        return attrNameTypeMap;
    }
    
    /**
     * Function to get all the Record attribute names whose values are there in DB.
     * @return recordAttributeList 
     */
    public static List<String> getAllRecordAttributeNames()
    {
        HashMap<String, MicroArrayAttribute> attrMap= getArrayAttributeLOVs();
        String attrName=null;
        List<String> recordAttributeList= new ArrayList<String>();
       
        for(Map.Entry<String, MicroArrayAttribute> single:attrMap.entrySet()){
            MicroArrayAttribute obj= single.getValue(); 
            attrName=obj.getName();
            
            if(obj.isRecordAttribute()){
            	recordAttributeList.add(attrName);
            }
        }
        return recordAttributeList;
    }
    
    /**
     * Get the attribute type Map
     * @return
     */
    public static Map<String,String> loadAttributeTypeMap(){
        HashMap<String, String> attributeTypeMap = getAllAttributeNames();
        // These fixed entries are put after the database attributes, so they replace any database
        // attribute of the same name.
        attributeTypeMap.put("Genome Build", "DESIGN");
        attributeTypeMap.put("Expected Spike-In", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Observed Spike-In", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Spike-In Result", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Spike-In Log Ratio", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Spike-In", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Date-Time", "WORKFLOW");
        attributeTypeMap.put("Analysis Method", "OTHERS");
        return attributeTypeMap;        
    }
    
    public static String getRecordOutputFolder(com.telvizo.cgh.dal.entity.Record record){
        // The record and its properties map must not be null; a missing "outPutFolder" entry gives
        // null.
        String outputFolderPath = record.getProperties().get("outPutFolder");
        if(outputFolderPath != null){
            File outputFolder = new File(outputFolderPath);
            // When the stored folder is gone, the part from "Workflow_Reports\" on is moved onto
            // the current workflow output directory; the stored path is rewritten only if that
            // moved location exists.
            if(!outputFolder.exists()){
            	int indexWorkflowReports = outputFolderPath.indexOf("Workflow_Reports\\");
                if (indexWorkflowReports != -1) {
                	String workflowOutputDirectory = getWorkflowOutputDirectory();
				    // For example, a stored path ending in Workflow_Reports\Run1\Samples\ gives
				    // the output directory with Workflow_Reports\ replaced by that ending.
				    String parentDirectory = workflowOutputDirectory.replace("Workflow_Reports\\", outputFolderPath.substring(indexWorkflowReports));
	                File outputFolder1 = new File(parentDirectory);
	                if (outputFolder1.exists()) {
						File outputFolder2 = new File(outputFolderPath
								+ File.separator
								+ CGHUtil
										.getFolderNameForMicroArrayAndJob(
												record.getOriginalMicroArrayInstance(),
												record.getWorkflowJobId())
								+ File.separator
								+ CGHMessages
										.getMessage(83189));
						outputFolderPath = outputFolder2.getAbsolutePath();
						record.getProperties().put(
								"outPutFolder",
								outputFolderPath);
	                }
                } 
            } else if(outputFolderPath.endsWith("Samples/") || outputFolderPath.endsWith("Samples\\")){
            File resolvedOutputFolder = new File(outputFolderPath
					+ File.separator
					+ CGHUtil
							.getFolderNameForMicroArrayAndJob(
									record.getOriginalMicroArrayInstance(),
									record.getWorkflowJobId())
					+ File.separator
					+ CGHMessages
							.getMessage(83189));
            outputFolderPath = resolvedOutputFolder.getAbsolutePath();
            record.getProperties().put("outPutFolder", outputFolderPath);
        }
        }
        return outputFolderPath;
    }
    
    public static boolean isStackedViewOpen(){
        return StackedTriageView.getInstance().isOpen();
    }

 public static String getSnpFitReportPath(com.telvizo.cgh.dal.entity.Record record){
        
        String pdfPath = null;
        String outputPath = getRecordOutputFolder(record);
        if(outputPath!=null){
            // The PDF path is built even when the file does not exist.
            pdfPath = outputPath + File.separator + "CGH&SNP Fit.pdf";
        }
        
        return pdfPath;
    }

    /*****************************************************************
     * Short Links Interface Start
     *****************************************************************/

    public static List getGlobalLinks(){
        List value = null;
        try {
            value = (List) PersistenceManager.getReference().getValue("CustomizedLink", "", "GET_ENABLED_GLOBAL_LINKS", null);
        } catch (CGHException ex) {
            ex.printStackTrace();
            // On either failure an empty list is returned, but a null from the lookup is returned
            // as it is.
            return new ArrayList();
        } catch (IncompleteImportException ex) {
            ex.printStackTrace();
            return new ArrayList();
        }
        return value;
    }

	/**
	 * Verify if the auto processing status in cyto_ontime_wf_summary table and update auto_process status in cyto_ontime_wf_status table 	
	 */
	
	
	public static void checkAndStopAutoProcessing()
	{
		try {
				
		String hostName = InetAddress.getLocalHost().getHostName();
		
        Boolean entryFound = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                "select exists (select 1 from cyto_ontime_wf_status where machine_name = ?)",
                new String[] { hostName.toLowerCase()}, Boolean.class);

        if (Boolean.TRUE.equals(entryFound))
        {
        	Boolean auto_process_running = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    "select auto_process_running from cyto_ontime_wf_status where machine_name = ?",
                    new Object[] { hostName.toLowerCase()}, Boolean.class);
        	 if (Boolean.TRUE.equals(auto_process_running))
        	 {
		Boolean isRunning = (NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                "select exists (select 1 from cyto_ontime_wf_summary where stop_time is null and machine_name = ? limit 1)",
                new Object[] { hostName.toLowerCase()}, Boolean.class));

        if (Boolean.TRUE.equals(isRunning))
        {
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
					.getMessage(84236),
					CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
			// Remove the start file after a forced stop
			String statusFileDirPath = getCachedDataDirectory()
					+ "WorkflowStatus" + File.separator;
			
            boolean fileDeleted = FileUtils.deleteQuietly(new File(statusFileDirPath
					+ "Start.cfg"));
            objLogger.info("File Deleted? = "+fileDeleted);
            Timestamp time = new Timestamp(System.currentTimeMillis());
            NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_ontime_wf_summary set stop_time = ? where machine_name = ? and stop_time is null",new Object[]{time,hostName.toLowerCase()});        	
		}
        
        }
        	 else
        	 {
        		 boolean stopWFFile = false;
        		 boolean startWFFile = false;
        		 boolean forceStopWF = false;
        		//	Start/stop files exists check for resume case      			 
      			 	File startWF = new File("startWF");
     		        File stopWF = new File("stopWF");
     		        if(startWF.exists())
     		        	startWFFile = true;
     		     
     		        if(stopWF.exists())
     		        	stopWFFile = true;

     		        if(startWFFile && !stopWFFile)
     		        	forceStopWF = true;
     		        
            		if(forceStopWF)
                    {
                    	//	Set auto_process_running flag in cyto_ontime_wf_status table to true
                    	NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_ontime_wf_status set auto_process_running = ? where machine_name = ?",new Object[]{true,hostName.toLowerCase()});
                    }        	 
        	 }
       }
	} catch (Exception e) {
		objLogger.error("Encountered error while Checking the AutoProcessing Status" + e.getMessage());
		e.printStackTrace();
	}
		
	}
	/***
	 * This is a simple API that creates a description panel with text
	 * 
	 * @param text - String that will be displayed on the panel
	 * @param largeText - boolean indicating whether the font should be large or not
	 * @return - A CGHPanel with the formatted text.
	 */
	public static CGHPanel createDescriptionPanelSmall(String text, boolean largeText)
	{
		//Create a panel with Rounded Border
		CGHPanel panel = CGHPanel.createNewPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
		panel.setBorder(MainMenuTabs.Panel_Rounded_Border);
				
		//Create a label with the formatted text to be displayed
		JLabel description = new JLabel("<html><font color=\"#2C3539\">" + text + "</font></html>");
		if(largeText)
			AgilentLafControl.get().setStyle(description, ":agilentlaf:LargeBold");
		panel.add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		return panel;
	}
	/**
	 * WINDOWS - using net share function in order to give access to common folder for Auto Processing.
	 * MAC - using chmod function in order to give access to common folder for Auto Processing.
	 */
	public static void shareCommonStorage(){
		String batchFile = null;
		try {
			objLogger.debug(CGHUtil.getDebugMsg(1130,"shareCommonStorage"));

			//Get Local_COMMON_STORAGE_PATH from DB
			HashMap CommonStoragePath = (HashMap)runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCommonStoragePath", null);
			String commonStorage = (String)CommonStoragePath.get("COMMON_STORAGE_LOCAL");

			File commonFolderFile = new File(commonStorage);
			String commonAbsFilePath = commonFolderFile.getAbsolutePath();
			String commonFolderName = commonFolderFile.getName();
			
			ProcessBuilder pb = null;

			if (!(Util.isMacOS || Util.isLinux)) {
				//Write userAccess.bat file to grant full permission
				batchFile = writeBatchFile(new String[] {
				"net share "+commonFolderName+" /delete /Y",
				"net share "+commonFolderName+"=" + "\""+commonAbsFilePath+"\" /GRANT:Everyone,FULL",
	            "icacls " + "\""+commonAbsFilePath+"\" /grant:r Everyone:(OI)(CI)F /T"});	
				
				if(batchFile == null) {
					throw new Exception("Error Writing userAccess.bat file");
				}			
				pb =  new ProcessBuilder(batchFile);
			} else {
	            pb = new ProcessBuilder("/bin/chmod", "-R", "0777",commonAbsFilePath);
	        }

			pb.redirectErrorStream(true);
			Process process = pb.start();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try (InputStreamReader isr = new InputStreamReader(process.getInputStream());) {
				int c;
				while ((c = isr.read()) >= 0)
					baos.write(c);
			}
			process.waitFor();
			objLogger.debug(new String(baos.toByteArray()));						
		} 	catch (Exception e) {
			objLogger.error(new CGHException(e));
		}	
		objLogger.debug(CGHUtil.getDebugMsg(1131,"shareCommonStorage"));		
	}

	private static String writeBatchFile(String[] command) {
		File batchFile = new File("temp/userAccess.bat");
		BufferedWriter bw = null;
		
		try {
			
			if(batchFile.exists()){
				batchFile.delete();
			}
			bw = new BufferedWriter(new FileWriter(batchFile));
		
			for(int index=0;index<command.length;index++){
				bw.write(command[index]+"\n");
			}	
		    bw.close();
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
			return null;
		} finally
	    {
	      try 
	      {
	        if (bw != null)
	        	bw.close();
	      } 
	      catch (IOException ex) 
	      {
	        ex.printStackTrace();
	      }
	    }

		return batchFile.getAbsolutePath();
	    
	}

	/**
	 * It returns JScrollPane containing JTextArea in which messages ( ArrayList<String> messageList)  have been appended 
	 * @param messageList
	 * @return
	 */
	public static JScrollPane getTextAreaInScrollPane(ArrayList<String> messageList)
  { 
    JTextArea textArea = new JTextArea("", 5,7);
	textArea.setEditable(false);
    textArea.setOpaque(false);
    textArea.setBorder(new LineBorder(new Color(200,200,200), 1));

    for (int i =0; i< messageList.size(); i++) { 
    	textArea.append(messageList.get(i));
    	textArea.append("\n");
    }
    // to show messages from the top instead of showing the last line by default
    textArea.setCaretPosition(0);

    JScrollPane scroll = new JScrollPane(textArea); //Make textArea scrollable    
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scroll.setBorder(null);

    return scroll;
  }
	/**
	 * This utility can help in remove path and returns base name of a file.
	 * @param filePathName
	 * @return file name w/o path
	 */
	public static String getNameWithoutPath(String filePathName)
	{
		String fileName = filePathName;
		if(filePathName != null)
		{
			int index = filePathName.lastIndexOf(System.getProperty("file.separator"));
			if(index > -1)
			{
				fileName = filePathName.substring(index + 1);
				int extindex = fileName.lastIndexOf(".");
				if(extindex > -1)
					fileName = fileName.substring(0, extindex);
			}
		}
		return fileName;
	}

    /**
	 * Returns string array of CWF parameter
	 * @param parameter
	 * @return
	 */
	public static String[] convertStringValueToStringArrayOfCWF(String parameter) {
	  String strArray[] = null;
	  String value = getParameterValueofCurrentWorkflow(parameter);
	  return CGHUtil.convertPipeSeperatedStringToStringArray(value);
	}

    /**
	 * Returns a map of each AMADID to its default protocol, based on the number of packs.  
	 * @return
	 */

	public static Map<String,String> getDefaultProtocolForEachAmdidMap(){
	  Map<String, String> map = new HashMap<String, String>();
	  Set<String> amadidSet = getAMADIDs();
	  Iterator<String> iter = amadidSet.iterator();
	  while (iter.hasNext()) {
	  	String amadid = iter.next();
	  	int numPacks = getNumberOfPacksByDesignId(amadid);
	  	
		//Single cell AMADIDs use the single cell protocol
		if (CytoUtil.isSingleCellAmadid(amadid)){
			map.put(amadid, "CytoCGH_0500_SingleCell_Nov17");
			continue;
		}
	  	
	  	map.put(amadid, CGHUtil.getProtocolFromPackInfo(Integer.toString(numPacks)));
	  }
	  return map;
	}

	/**
	 * Returns String set of AmadIDs	
	 * @return Set of AmadIDs
	 */
	public static Set<String> getAMADIDs(){
	Set<String> amadidSet = new HashSet<String>();
	Designs d = ws.getDesigns();

	if (d != null) {
		List<Design> designList = d.getDesignList();

		if (designList != null) {
			for (Design design : designList) {
				try {
					String id = design.getId();

					if (id != null) {
						int index = id.indexOf("_");

						if ((index > 0) && (index < id.length())) {
							amadidSet.add(id.substring(0, index));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	        return amadidSet;	
	}

	public static int getNumberOfPacksByDesignId(String amadid){
		int numPacks = 1; // Default 
		Design[] designBeans = (Design[]) ws.getDesigns().getAllDesignsByName(amadid);
		if (designBeans != null && designBeans.length > 0) {
			HashMap<String, Object> generalInfo = designBeans[0].getGeneralInfo();
			if (generalInfo != null) {
				Object numberOfPacksValue = generalInfo.get("NumArrays");
				if (numberOfPacksValue != null){
					numPacks = Integer.valueOf(numberOfPacksValue.toString());
					return numPacks;
				}				
			}
		}
		return numPacks;
	}
	
    public static ArrayList<String> getAllServerNames() {
    	String dataDirPath = CGHUtil.getProperty("CGHDataDirectory", "data/");

    	File serverNameFile = new File(dataDirPath+"ServerNames.txt");
    	ArrayList<String> records = new ArrayList<String>();
    	try {
    		Scanner scanner = new Scanner(serverNameFile);

    		while (scanner.hasNextLine()) {
    			String s = scanner.nextLine();
    			records.add(s);
    		}
    		scanner.close();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}

        return records;
    }
    
	public static void writeServerNamesFile(ArrayList<String> serverNames){
		String dataDirPath = CGHUtil.getProperty("CGHDataDirectory", "data/");

		File serverNamesFile = new File(dataDirPath+"ServerNames.txt");
		FileWriter fileWriter = null;
		try{
			fileWriter = new FileWriter(serverNamesFile,false);

			for(String serverName : serverNames) {
				fileWriter.write(serverName+ "\n");
			}
			fileWriter.close();
		} catch(IOException ex){
			ex.printStackTrace();
		} finally{
			try{
				if(fileWriter != null){
					fileWriter.close();
				}
			} catch(Exception ex){

			}
		}
	}

	/**
	 * to get FE location from CSUTIL.
	 * 
	 * @return location of FE if success otherwise returns default "./FeatureExtraction/"
	 */
	public static String getFELocation() {
		try {
			return (String) runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil","getLocation");
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return "./FeatureExtraction/";
	}


    /**
     * Checks if it is six digit AMADID.
     * Returns false if the length of AMADID is 5, true for any other length.
     * 
     * @return
     */
    public static boolean isSixDigitAmadid(int length) {
    	if (length != 5) {
    		return true;
    	}
    	return false;
    }


	/**
	 * It sorts the ranges in ascending order of start
	 * @param sortedSelectedRanges
	 * @return
	 */
	public static List<LightTriageInterval> sortIntervals(final List<LightTriageInterval> sortedSelectedRanges)
	{
		Collections.sort(sortedSelectedRanges, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				int retVal = 0;
				if (o1 != null && o2 != null)
				{
					LightTriageInterval pr1 = (LightTriageInterval)o1;
					LightTriageInterval pr2 = (LightTriageInterval)o2;
					
					if (pr1.begPos < pr2.begPos)
					{
						retVal = -1;
					}
					else if (pr1.begPos > pr2.begPos)
					{
						retVal = 1;
					}
					//if start positions are same, the interval with the larger end position comes first
					else if ((pr1.endPos > pr2.endPos))
					{

						retVal = -1;

					}
					else if (pr1.endPos < pr2.endPos)
					{
						retVal = 1;
					}
					
				}
				else if(o1 == null) //a null interval sorts before a non-null one
					retVal = -1;
				else
					retVal = 1;
				return retVal;
			}
		});
		
		return sortedSelectedRanges;
	}


	  /**
	  * Checks that the text contains only plain English characters when the default locale is English.
	  * @param descKey
	  * @return true if the locale is not English or the text matches
	  */
	  
	  public static boolean checkIsEnglishLocaleAndText(String descKey){
		boolean isEngLocale = true;
		if ("en".equals(Locale.getDefault().getLanguage())) {
		    Pattern pattern = Pattern.compile("^[a-zA-Z0-9 .,!?'-]+$");
		    Matcher matcher = pattern.matcher(descKey);
		    isEngLocale = matcher.matches();
		}
		return isEngLocale;
	    }
	  
	   /*
	   * Get Clone Fraction for each experiment in CGHQCPanel; clone fraction comes from SNPQCMetrics of an experiment
	   * @param aberrationResults
	   * @return cloneFractionText
	   */
	  public static String getCloneFractionForOverlappedPanel(AberrationResults aberrationResults, Experiment expt) {
			String cloneFractionText = "";
			MicroArrayInfo[] maInfo = null;
			
			if (expt != null)
				maInfo = expt.getSelectedArrays();

			if (maInfo == null || aberrationResults == null)
				return cloneFractionText;
			
			StringBuilder cloneFractionStr = new StringBuilder(
					"<br>&nbsp; " + CGHMessages.getMessage(82544))
					.append(":");

			for (int i = 0; i < maInfo.length; i++) {
				String expName = maInfo[i].getArray().getId();
				AberrationResult aberrationResult = (AberrationResult) aberrationResults.getResultById(expName);
				float cloneFraction = Float.NaN;

				if (aberrationResult != null) {
					SNPResult snpResult = aberrationResult.getSnpResult();
					if(snpResult != null){
						SNPQCmetrics snpQCMetric = snpResult.getQcMetrics();
						if(snpQCMetric != null)
							cloneFraction = snpQCMetric.getCloneFraction();
					}
					
					if(maInfo.length == 1){
						cloneFractionText = " (" + CGHMessages.getMessage(82544)
						+ "=" + cloneFraction + ")";
						return cloneFractionText;
					}
					
					String expNameStr = maInfo[i].getDisplayName();
					cloneFractionStr
							.append("<font color=\"gray\"><br>&nbsp;&nbsp;&nbsp;" + expNameStr
									+ "=</font>" + cloneFraction);
				}
			}
			cloneFractionText = cloneFractionStr.toString();
			return cloneFractionText;
			
		}
	
    /**
     * Checks whether the SoftwareUpdates folder and DownloadLogfile.properties exist in the common storage directory
     * @return
     */
    private static boolean checkIfServerUpgradedFromCloud() {
    	String commonStorageDirectory = CytoUtil.getCommonStorageDir();
        boolean upgradedFromCloud = false;
        if(commonStorageDirectory !=null){
        	File softwareUpdateFile = new File(commonStorageDirectory+File.separator+"SoftwareUpdates");
    	    File downloadLogFile = new File(commonStorageDirectory+File.separator+"DownloadLogfile.properties");
    	    if( softwareUpdateFile.exists() && downloadLogFile.exists())
    	    	 upgradedFromCloud = true;
        	
        }
		return upgradedFromCloud;
	}	
	
	
	/**
	 * it extends the ObjectInputStream and overrides the
	 * readClassDescriptor() method to check if the serialVersionUID of the
	 * stream class matches the local class. If it does not match, the local
	 * class descriptor is returned and used for deserialization.
	 * 
	 */
	static class CustomInputStream extends ObjectInputStream {

		public CustomInputStream(InputStream in) throws IOException {
			super(in);
		}

		protected ObjectStreamClass readClassDescriptor()
				throws IOException, ClassNotFoundException {
			ObjectStreamClass resultClassDescriptor = super
					.readClassDescriptor(); // initially streams descriptor
			if (!resultClassDescriptor.getName().contains("agilent") &&
					!resultClassDescriptor.getName().equals("javax.swing.event.EventListenerList") && 
					!resultClassDescriptor.getName().equals("javax.swing.ImageIcon")){
				return resultClassDescriptor;
			}
    		Class localClass = Class.forName(resultClassDescriptor.getName());
    		if(localClass==null){
    			return resultClassDescriptor;
    		}
    		ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
    		if(localClassDescriptor!=null){ // only if class implements serializable
    			final long localSUID = localClassDescriptor.getSerialVersionUID();
    			final long streamSUID = resultClassDescriptor.getSerialVersionUID();
    			if(streamSUID!=localSUID){// check for serialVersionUID mismatch.
    			    objLogger.info("Serialized version UID for class"+ resultClassDescriptor.getName() +"not matching: Stream SUID == " + streamSUID + "and local class id = " +localSUID);
    			    objLogger.info("Replacing Stream class SUID with local class SUID");
    				resultClassDescriptor = localClassDescriptor;
    			}
    	    }
			return resultClassDescriptor;
		}
	}
	public static class ArrayListSort implements Comparator<String>
	{
		//sorts arraylist alphabetically
		public int compare(String o1, String o2)
		{
			String a = o1.toLowerCase();
			String b = o2.toLowerCase();
			return a.compareTo(b);
		}
	}

    // --- members moved from the 004_telvizo copy, which its callers use ---
    public static boolean isChIP() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 1;
    }

    public static boolean isCH3() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 2;
    }

    public static boolean isCGH() {
        Object oMode = ws.get(21185);
        // These mode checks cast without a null check, so a mode must already be stored under
        // 21185 when they are called. The value each method tests for is the literal shown in its
        // return line.
        return ((Integer) oMode).intValue() == 0;
    }

    public static boolean isOldVersion(String aVersion) {
        // Anything comparing at or below "3.0" counts as old, including "3.0" itself.
        if (compareCGHVersions(aVersion, "3.0") <= 0) {
            return true;
        }
        return false;
    }

      /**
       * Only wfType 1, 2 and 3 read a workspace flag. Any other value, or a null flag, gives
       * false.
       */
      public static boolean tellChIPState(int wfType)
      {
    	  boolean isCHIP = false;

          if(wfType == 1){
          Boolean backgroundCHIP1 = (Boolean) ws.get(30052);
          if(backgroundCHIP1!=null)
          {
        	  isCHIP = backgroundCHIP1;
          }
          }if(wfType == 2){
          Boolean backgroundCHIP2 = (Boolean) ws.get(30051);
        	  if(backgroundCHIP2!=null)
              {
            	  isCHIP = backgroundCHIP2;
              }
          }if(wfType == 3)
          {
        	  Boolean backgroundChip3 = (Boolean)ws.get(30042);
        		  if(backgroundChip3!=null)
                  {
                	  isCHIP = backgroundChip3;
                  }
        	  
          }

          return isCHIP;
      }

    public static boolean isTargetEnrichment() {

        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 5;
    }

	@Deprecated
	public static boolean isRDBMS(){
		if(APPLICATION_TYPE == 2)
			return true;
		else
			return false;
	}

	public static boolean isSampleUtility(){
		if(APPLICATION_TYPE == 3)
			return true;
		else
			return false;
	}

	public static boolean isMixedVersion(String aVersion)
	{
	    // Only the exact string "100", in any case, counts as mixed. A null value returns false.
	    if ("100".equalsIgnoreCase(aVersion)){
	        return true;
	    }
	    
	    return false;
	}

	/*
	 * Checks whether the current workflow can go on without UDF files.
	 * 
	 * @return false if UDF files are to be imported or a selected array is of
	 * an old version, otherwise true
	 */
	public static boolean checkUDFFile() {
		String strInputArray = "";

		String strImportFlag = getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG");
		// The flags are checked in priority order: UDF import, then imported data, then selected
		// experiment. The first flag set to true decides which array list is used.
		if ((null != strImportFlag)
				&& (Boolean.parseBoolean(strImportFlag) == true)) {
			return false;
		} else {
			strImportFlag = getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
			if ((null != strImportFlag)
					&& (Boolean.parseBoolean(strImportFlag) == true)) {
				String strImportedArr = getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
				if (null != strImportedArr)
					strInputArray = strImportedArr;
			} else {
				strImportFlag = getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG");
				if ((null != strImportFlag)
						&& (Boolean.parseBoolean(strImportFlag) == true)) {
					String strSeletedExpArr = getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_ARRAYS");
					if (null != strSeletedExpArr)
						strInputArray = strSeletedExpArr;
				}
			}
		}
		if (strInputArray != null && strInputArray.length() > 0) {
			// The array IDs are separated by '|'. IDs with no matching MicroArray are skipped, and
			// the first array of an old version makes the result false.
			StringTokenizer strTok = new StringTokenizer(strInputArray, "|");
			String[] strParams = new String[strTok.countTokens()];
			int countUdf = 0;
			MicroArrays microArrays = ws.getMicroArrays();
			while (strTok.hasMoreElements()) {
				strParams[countUdf] = (String) strTok.nextElement();
				MicroArray microArray = microArrays
						.getMicroArrayByID(strParams[countUdf]);
				if (microArray != null) {
					if (CGHUtil.isOldVersion(microArray.getCghVersion())) {
						return false;
					}
				}
				countUdf++;
			}
		}
		return true;
	}

    public static boolean isGenomicViewer() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 6;
    }

    public static boolean isMicroRNA() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 4;
    }

    public static boolean isExpression() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 3;
    }

	public  static HashMap minXRanges = new HashMap();

	public  static HashMap maxXRanges = new HashMap();

    public static void setArraySelectedStatusInAberrationResults(WorkSpace workSpace, String name, boolean bSelected) {
   	 	AbstractResults result = (AbstractResults) workSpace.get(502);
        if (result != null) {
			com.telvizo.dna.result.Result rowResult = result.getResult(name);
			if (null != rowResult) {
				rowResult.setSelected(bSelected);
			}
        }
    }

    // --- members moved from the 004_telvizo copy, which its callers use ---
	public static boolean checkForSNPArrays(Experiment objExp) {
		// Outside CGH mode the SNP check always passes.
		if (!CGHUtil.isCGH()) {
			return true;
		}
		WorkSpace objWS = WorkSpace.getInstance();
		boolean blnValid = true;

		if (objExp == null) {
			objExp = objWS.getSelectedExperiment();
		}

		blnValid = CGHUtil.checkForSNPArrays(objExp,
				(ExperimentalConditionCGH) objWS.getExperimentalCondition());

		return blnValid;
	}

	public static boolean checkForSNPArrays(Experiment objExp, ExperimentalConditionCGH moenExpCondCGH) {
		boolean blnValid = true;

		// Arrays fail only when ASCN is on and the experiment has a non-null but empty SNP design
		// list; a null list or a null experiment passes.
		Boolean blnAllelicFlag = moenExpCondCGH.getAscnFlag();
		if (blnAllelicFlag != null && blnAllelicFlag) {
			if (objExp != null) {
				String[] astrPFGMicroArrays = objExp.getAllSNPDesigns();
				if (astrPFGMicroArrays != null
						&& astrPFGMicroArrays.length == 0) {
					blnValid = false;
				}
			}
		}
		return blnValid;
	}

	/**
	 * 
	 * @return true if this is not CGH, if ASCN is not selected or if the SNP array check passes. Else false.
	 */
	public static boolean checkForSNPArrays(){
		boolean result = true;
		WorkSpace ws = WorkSpace.getInstance();
				
		if (isCGH()) {
			ExperimentalConditionCGH expCondition = (ExperimentalConditionCGH)ws.getExperimentalCondition();
			boolean ascnFlag = expCondition.getAscnFlag();
			if(ascnFlag){
				com.telvizo.cgh.application.worker.WCheckForSNPArrays worker = new com.telvizo.cgh.application.worker.WCheckForSNPArrays();
				if (!worker.doJob()){
					String msg = worker.getErrorString();
					// Ensures the error dialog never shows an empty text.
					if(msg==null || msg.length()==0){
						msg="No error message specified";
					}							
					ws.setErrString(msg);
					ws.setErrType(worker.getErrorType());
					CGHUIManager.uiMgr.showError();	
					result = false;
				}
			}
		}		
		return result;
	}





    /**
	 * Order a set of array names by the specified orderBy option. The result 
	 * is a list of array names, in order (according to specified ordering). If
	 * "None" is specified, then null is returned. If "ArrayOrder" is specified, then the
	 * arrays are ordered numerically by their array order numbers. If
	 * another string is supplied, the array names will be sorted by their values 
	 * for the the attribute name corresponding to the string supplied.
	 * 
	 * @param experiment the experiment context for this call
	 * @param orderBy to use for the ordering (possible values: "None", "ArrayOrder")
	 * @param selectedNodes the list of nodes to order
	 * @return the selected nodes ordered according to the specified ordering
	 */
    public static String[] orderArraysBy(Experiment experiment, String orderBy, String[] selectedNodes) {
    	if ((null == experiment) || (null == orderBy) || (null == selectedNodes)) {
    		return null;
    	}
    	// Both "None" and null inputs return null, not the input, so callers must treat null as
    	// "keep the current order".
    	if (orderBy.equalsIgnoreCase("None")) {
    		return null;
    	}

    	String[] sortedArrayNamesArray = null;
    	String arrayName;
    	MicroArrayInfo mai;
    	
        if (orderBy.equalsIgnoreCase("ArrayOrder")) {
        	sortedArrayNamesArray = new String[selectedNodes.length];
        	int[] arrayOrder = new int[selectedNodes.length];
        	for (int i = 0; i < selectedNodes.length; i++) {
        		mai = experiment.getArrayByName(selectedNodes[i]);
        		// This throws a NullPointerException when a selected name is not an array in the
        		// experiment.
        		int currOrder = mai.getArray().getAttribute(orderBy, 1000);
        		arrayName = mai.name;
        		sortedArrayNamesArray[i] = arrayName;
        		arrayOrder [i] = currOrder;
        	}
        	// simple bubble sort to keep the ordered array names in the same order as the ordered array numbers
        	for(int i = 0; i < arrayOrder.length; i++) {
        		for(int j = 0; j < arrayOrder.length-1; j++) {
        			int tmpArrayOrder;
        			String tmpArrayName;
        			if (arrayOrder[j] > arrayOrder[j+1]) {
        				tmpArrayOrder = arrayOrder[j+1];
        				arrayOrder[j+1] = arrayOrder[j];
        				arrayOrder[j] = tmpArrayOrder;
        				// now sort the array names according to the array numbers
        				tmpArrayName = sortedArrayNamesArray[j+1];
        				sortedArrayNamesArray[j+1] = sortedArrayNamesArray[j];
        				sortedArrayNamesArray[j] = tmpArrayName;
        			}
        		}
        	}
        }
        else {
        	sortedArrayNamesArray = new String[selectedNodes.length];
        	String[] arrayNamesAttributes = new String[selectedNodes.length];
        	for (int i = 0; i < selectedNodes.length; i++) {
        		mai = experiment.getArrayByName(selectedNodes[i]);
        		arrayName = mai.name;
        		String currAttribute = null;
        		try {
					currAttribute = mai.getArray().getAttribute(orderBy);
				} catch (CGHException e) {
					currAttribute = null;
				}
        		sortedArrayNamesArray[i] = arrayName;
        		if (null != currAttribute) {
        			arrayNamesAttributes[i] = currAttribute;
        		}
        		else {
        			arrayNamesAttributes[i] = "";
        		}
        	}
        	// simple bubble sort to keep the ordered array names in the same order as the array attributes
        	for(int i = 0; i < arrayNamesAttributes.length; i++) {
        		for(int j = 0; j < arrayNamesAttributes.length-1; j++) {
        			String tmpOrderAttribute;
        			String tmpArrayName;
        			// This compares with String.compareTo, which is case-sensitive and lexical:
        			// "10" sorts before "9", and uppercase sorts before lowercase. Missing
        			// attributes become "" and so come first.
        			if ((arrayNamesAttributes[j].compareTo(arrayNamesAttributes[j+1])) > 0) {
                        tmpOrderAttribute = arrayNamesAttributes[j+1];
        				arrayNamesAttributes[j+1] = arrayNamesAttributes[j];
        				arrayNamesAttributes[j] = tmpOrderAttribute;
        				// now sort the array names according to the array attributes
        				tmpArrayName = sortedArrayNamesArray[j+1];
        				sortedArrayNamesArray[j+1] = sortedArrayNamesArray[j];
        				sortedArrayNamesArray[j] = tmpArrayName;
        			}
        		}
        	}
        }
        return(sortedArrayNamesArray);
    }

    /***********************************************************************
     * Method name: isArraySelected Description: Checks if given array is
     * selected in AnalysisHomePanel
     * 
     * Input: param1 Input_Type: MicroArray
     * 
     * Return: Returns boolean
     * 
     * Throws: None
     **********************************************************************/
    public static boolean isArraySelected(IMicroArray mArray) {
        // With no selected experiment the answer is always false. Arrays are matched with equals
        // on IMicroArray.
        Experiment expt = ws.getSelectedExperiment();
        if (expt != null) {
            MicroArrayInfo[] maInfo = expt.getSelectedArrays();

            for (int i = 0; i < maInfo.length; i++) {
                IMicroArray helperMAarray = maInfo[i].getArray();
                if (helperMAarray.equals(mArray)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

	public static boolean isInvalideExperimentCondition(
			AbstractExperimentalCondition objExpCond) {
		boolean blnInvalidatedCond = false;
		// A null condition is treated as invalid, so callers can pass an unset condition and get
		// true without a null check.
		if (objExpCond == null)
			return true;

		Conditions abrCOns = null;
		Conditions logCOns = null;

		Conditions featureCOns = null;
		Conditions arrayCOns = null;
		Conditions desCOns = null;
		Conditions metricSetCOns = null;

		Boolean abrFlag = null;
		Boolean logFlag = null;
		Boolean featureFlag = null;
		Boolean arrayFlag = null;
		Boolean desFlag = null;
		Boolean metricSetFlag = null;

		com.telvizo.cgh.dal.entity.Filters flters = ws.getFilters();
		Filter objFilter = null;
		if (objExpCond != null) {
			objFilter = flters.getFilterById(objExpCond.getAbrFilterId());
			if (objFilter != null) {
				abrCOns = objFilter.getConditions();
				abrFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getLOHFilterId());
			if (objFilter != null) {
				logCOns = objFilter.getConditions();
				logFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getFeatureFilterId());
			if (objFilter != null) {
				featureCOns = objFilter.getConditions();
				featureFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getArrayFilterId());
			if (objFilter != null) {
				arrayCOns = objFilter.getConditions();
				arrayFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getDesFilterId());
			if (objFilter != null) {
				desCOns = objFilter.getConditions();
				desFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			// The metric set filter is read only under RDBMS persistence; otherwise its conditions
			// and flag stay null when passed to the comparisons below.
			if (AbstractPersistenceType.getInstance().isRDBMS()) {
				objFilter = flters.getFilterById(objExpCond
						.getMetricSetFilterId());
				if (objFilter != null) {
					metricSetCOns = objFilter.getConditions();
					metricSetFlag = Boolean.valueOf(objFilter
							.isIncludingFilter());
				}
			}
		}

		// Every check below must hold for the condition to stay valid: same array set and status,
		// same filter conditions, same include flags, and for CGH with ASCN on, same genotypes.
		// Any mismatch marks it invalid.
		AbstractExperimentalCondition objWSExpCond = ws
				.getExperimentalCondition();
		if (objExpCond.isSameArraySetAndStatus(objWSExpCond)) {
			if (objExpCond.isUpdatedFilters(abrCOns, logCOns, featureCOns,
					arrayCOns, desCOns, metricSetCOns)) {
				if (objExpCond.isUpdatedFiltersIncludeFlag(abrFlag, logFlag,
						featureFlag, arrayFlag, desFlag, metricSetFlag)) {
					if (objExpCond instanceof ExperimentalConditionCGH) {
						ExperimentalConditionCGH objCGHExpCond = (ExperimentalConditionCGH) objExpCond;
						if (objCGHExpCond.getAscnFlag()) {
							if (!objCGHExpCond
									.isSameGenotypes((ExperimentalConditionCGH) objWSExpCond)) {

								blnInvalidatedCond = true;
								// This early return still clears workspace key 31706, so both exit
								// paths leave that entry null.
								ws.set(31706, null);
								return blnInvalidatedCond;
							}
						}
					}

					blnInvalidatedCond = false;
				} else {
					blnInvalidatedCond = true;
				}
			} else {
				blnInvalidatedCond = true;
			}
		} else {
			blnInvalidatedCond = true;
		}
		ws.set(31706, null);
		return blnInvalidatedCond;
	}

    /**
     * @return the doCancelProgressBar
     */
    public static synchronized boolean isDoCancelProgressBar() {
        return doCancelProgressBar;
    }

	public static void hideCommonAberration() {

		boolean[][] vis = (boolean[][]) ws.get(125);
		for (int i = 0; i < vis.length; i++) {
			// Column 6 is cleared in every row, and the matrix is stored back before key 20093 is
			// cleared.
			vis[i][6] = false;
		}
		ws.set(125, vis);
		ws.set(20093, null);
	}

	public static void hideCNVR() {

		// Clears the workspace value at 21183 before hiding column 3 of the visibility matrix.
		ws.set(21183, null);
		boolean[][] vis = (boolean[][]) ws.get(125);
		for (int i = 0; i < vis.length; i++) {
			// Column 3 is cleared in every row of the matrix held at workspace key 125.
			vis[i][3] = false;
		}
		// The same matrix is set back so that the workspace records the change.
		ws.set(125, vis);
	}

    /**
     * This utility method returns a result name which is not already used by
     * the results of the experiment.
     * @param exp
     * @return
     */
    public static String getNewExperimentResultName(Experiment exp) {
        String ExpResultName = "Experiment Result";
        String nameToBeGiven = ExpResultName;
        boolean isNameAlreadyAvailable = false;
        ExperimentResultList erl = exp.getExperimentResultList();
        if (erl == null) {
            return nameToBeGiven;
        }
        ArrayList result = erl.getAllResultsInList();
        if (result != null && result.size() > 0) {
            ExpResultIdNameMap expResult;
            int j = 0;
            // Candidates are "Experiment Result", then "Experiment Result1", "Experiment Result2",
            // and so on. Names are compared ignoring case. The loop ends because the result list
            // is finite and does not change while it runs.
            while (true) {
                isNameAlreadyAvailable = false;
                //this loop is for checking similar result name for the same experiment
                for (int i = 0; i < result.size(); i++) {
                    expResult = (ExpResultIdNameMap) result.get(i);
                    if (expResult.getName().equalsIgnoreCase(nameToBeGiven)) {
                        isNameAlreadyAvailable = true;
                        break;
                    }
                }
                // After a clash the whole list is rescanned for the next suffix, so an existing
                // name anywhere in the list is caught.
                if (isNameAlreadyAvailable) {
                    j++;
                    nameToBeGiven = ExpResultName + j;
                } else {
                    break;
                }
            }
        }
        return nameToBeGiven;
    }

		/**
	     * Checks for existing fused MicroAray name that is made of HAEs names belong to the input haeList
	     * @param haeList
	     * @return MicroArray
	     */
	    public static MicroArray getFusedMicroArray(String[] haeList){
	    	
	    	String[] fusedList = ws.getMicroArrays().getAllMicroArrayNames();
	    	String fusedName = null;
	    	
	    	
	    	
	    	for (int i=0;i<fusedList.length;i++){
	    		fusedName = fusedList[i];
	    		
	    		// get number of tokens is fused name
	    		StringTokenizer st = new StringTokenizer(fusedName, "/");
	    		int numToken = st.countTokens();
	    		
				//ignore if the number differs from hyb list length
				if (numToken != haeList.length){
					continue;
				}
				
				for (int j = 0; j < haeList.length; j++) {
					if (fusedName.indexOf(haeList[j]) != -1){
						if (j==haeList.length-1){
							objLogger.debug("Fused array already exist: "+fusedName);
							return ws.getMicroArrays().getMicroArrayByName(fusedName);
						}
					}
					else
						break;
				}
	    	}
	    	return null;
	    }

	/**
	 * This will look for every microarray in the experiment and check if it is a part of
	 * an ArraySet, if so will add them into the microArray corresponding to ArraySet and 
	 * its Design  
	 * @param arrayMap map form ArraySet Id to the MicroArrayList
	 * @param designMap map for ArraySet Id to a List of Design 
	 * @param messages failure messages
	 * @return true if at least one array set can be fused
	 */
	public static boolean validate(HashMap<String, ArrayList> arrayMap,
			HashMap<String, ArrayList> designMap, ArrayList<String> messages) {
		// Both maps passed in are filled here and then trimmed. After a true return, they hold
		// only the array sets that pass canBeFused, and both maps have the same keys.
		Experiment exp = ws.getSelectedExperiment();
		String[] designIds = exp.getDesignIds();
		exp.getArrayIds();
		String ArraySetID = null;

		// Get designs associated with the selected experiment and create Array of design
		Design[] designs = new Design[designIds.length];
		for (int i = 0; i < designIds.length; i++) {
			designs[i] = ws.getDesigns().getDesignById(designIds[i]);
		}
		
		boolean bContainsArraySetInfo = false;
		for (int k = 0; k < designIds.length; k++) {
			MicroArrayInfo[] maInfoList = exp
					.getArraysForDesign(designIds[k]);
			for (int i = 0; i < maInfoList.length; i++) {

				MicroArray maInfo = (MicroArray) maInfoList[i].microArray;
				ArraySetID = maInfo.getAttribute("ArraySet");
				// Arrays with a missing or empty ArraySet attribute are ignored. The design list
				// gets one entry per array, so the two lists for a key stay the same length and in
				// the same order.
				if (null != ArraySetID && ArraySetID.length() != 0) {
					if (arrayMap.containsKey(ArraySetID)) {
						arrayMap.get(ArraySetID).add(maInfo);
						designMap.get(ArraySetID).add(maInfo.getDesign());
					} else {
						ArrayList newArrayList = new ArrayList();
						newArrayList.add(maInfo);
						arrayMap.put(ArraySetID, newArrayList);
						ArrayList designList = new ArrayList();
						designList.add(maInfo.getDesign());
						designMap.put(ArraySetID, designList);
					}
					bContainsArraySetInfo = true;
				}
			}
		}
		
		if (!bContainsArraySetInfo) {
			messages.add(CGHMessages.getMessage(21103));
			return false;
		}
		
		boolean hasValidArraySets = false;
		Iterator keys = arrayMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			ArrayList maList = arrayMap.get(key);
			ArrayList designList = designMap.get(key);

			if (canBeFused(key, maList, designList, messages)) {
				hasValidArraySets = true;
			} else {
				// The entry is removed through the iterator so the key set can be changed while it
				// is being walked. The design map is pruned as well to keep both maps on the same
				// keys.
				keys.remove();
				designMap.remove(key);
			}
		}
		if (!hasValidArraySets) {
			messages.add(CGHMessages.getMessage(21104));
			return false;
		} else {
			return true;
		}

	} //end of validate

	public static void removeAttribute(String name){
		getArrayAttributeLOVs().remove(name.toLowerCase());
	}

    public static void refreshWsExpOnContextChange() {

        Experiments wsExps = ws.getExperiments();
        if (wsExps == null) {
            return;
        }
        // Both workspace values must be non-null Integers.
        int lastContext = ((Integer) ws
                        .get(30343))
                        .intValue();
        int appContext = ((Integer) ws
                        .get(21185)).intValue();

        // A refresh happens only when entering or leaving context 5; switches between other
        // contexts skip it.
        if (appContext == 5
                        || lastContext == 5) {

            wsExps.refreshExpListOnContextChange(appContext);
        }

    }

    public static boolean isWFExperiment(Experiment expt,
                    String selectedResultKey) {
        // A null experiment or key gives false. Otherwise the experiment must have a result list,
        // or this throws.
        if (expt != null && selectedResultKey != null) {
            String selectedResultName = expt.getExperimentResultList()
                            .getResultName(selectedResultKey);
            // A result counts as workflow if the experiment itself is a workflow one, or if the
            // result's name equals the message text for 30628. The name must be non-null.
            boolean isWorkflowResult = expt.isWorkflow()
                            || selectedResultName
                                            .equals(CGHMessages
                                                            .getMessage(30628));
            if (isWorkflowResult) {
                return true;
            }
        }
        return false;
    }

    /**
	 * Method to check whether one of the given arrays is the only array of the experiment's single SNP design.
	 * @param exp
	 * @param objIds
	 * @return the message id to show in that case, else -1
	 */
    public static int isSNPArrayDeleted(Experiment exp, ArrayList objIds) {
    	Object ascnValue = ws.get(30586);
    	if(ascnValue == null || !(Boolean)ascnValue) {
    		return -1;
    	}
    	int size = objIds.size();
    	for(int i = 0; i < size; i++) {
    		MicroArrayInfo microArrayInfo = exp.getArrayById((String)objIds.get(i));
    		IMicroArray array = microArrayInfo.getArray();
    		// Only experiments with exactly one SNP design are checked; with zero or several the
    		// arrays are passed over.
    		String[] snpDesigns = exp.getAllSNPDesigns();
    		if(snpDesigns == null || snpDesigns.length != 1) {
    			continue;
    		}
    		String designIdentifier = array.getDesignIdentifier();
    		if(snpDesigns[0].equals(designIdentifier)) {
    			MicroArrayInfo[] arraysForDesign = exp.getArraysForDesign(designIdentifier);
    			int arraysForDesignLength = arraysForDesign != null ? arraysForDesign.length : 0;
    			// Reports only when the array is the single one left for that design.
    			if(arraysForDesignLength == 1) {
    				return 31755;
    			}
    		}
    	}
    	return -1;
    }

    /**
     * @return the cancelProgressBar
     */
    public static synchronized boolean isCancelProgressBar() {
        return cancelProgressBar;
    }

   /**
    * @return It returns selected chip algo name
    */
   public static String getSelectedChIPAlgoName(){
      int selectedChipAlgo = getSelectedChIPAlgoIndex();
      if(selectedChipAlgo==0) {
         return "Whitehead Per-Array Neighbourhood Model";
      }
      if(selectedChipAlgo==1) {
         return "Whitehead Per-Array Neighbourhood Model (Modified)";
      }
      if(selectedChipAlgo==2) {
         return "Pre-defined Peak Shape detection v2.1";
      }
      // null for index -1 or any other value not mapped above.
      return null;
   }

   /**
    * This Method is used to return slected chip algo index
    * 
    * @return int
    */
   public static int getSelectedChIPAlgoIndex() {
      // -1 when tellChIPState(3) is false, whatever the flags hold.
      if (!tellChIPState(3))
         return -1;
      Object objWPNMMod = ws.get(30029);
      Object objWPNMModified = ws.get(30260);
      Object objSPD = ws.get(30030);
      if (objWPNMMod == null && objWPNMModified == null && objSPD == null)
         return -1;
      // Priority follows the ws keys 30029, 30260, then 30030: the first one set to TRUE gives
      // index 0, 1 or 2. All null, or none true, gives -1.
      if (objWPNMMod != null && (Boolean) objWPNMMod)
         return 0;
      else if (objWPNMModified != null && (Boolean) objWPNMModified)
         return 1;
      else if (objSPD != null && (Boolean) objSPD)
         return 2;
      return -1;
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

    public static String getLineFeedStringFromList(List list, int numberPerLine) {
        if (list == null) {
            return "";
        }
        int iSize = list.size();
        String array = "";
        // Lists with at most numberPerLine items come back in List.toString form, such as "[a,
        // b]". Longer lists are joined with commas and no brackets. In that case numberPerLine
        // must be non-zero, or the modulo throws.
        if (list.size() > numberPerLine) {
            for (int j = 0; j < iSize; j++) {
                String s = iSize - 1 != j ? "," : "";
                array += list.get(j) + s;
                // A newline follows each index that is a non-zero multiple of numberPerLine, so
                // the first line holds one extra item. For example, five items with numberPerLine
                // 3 give "a,b,c,d,\ne".
                if (j % numberPerLine == 0 && j != 0) {
                    array += "\n";
                }
            }
            return array;
        }
        return list.toString();
    }

    public static String[] getDesignColumnsForAxon() {
    	String result[] = new String[8];
    	result[0] = "ProbeName";
    	result[1] = "ChrName";
    	result[2] = "Start";
    	result[3] = "Stop";
    	result[4] = "FeatureNum";
    	result[5] = "Description";
    	result[6] = "GeneName";
    	result[7] = "Accession";
        return result;
    }

	/**
	 * This is a common function which returns the message for the ICGHMessageKeys field of the given name.
	 * In case of failure, returns the field name itself.
	 * @param fieldName
	 * @return message for the field, or the field name
	 */ 
	public static String getCommonAberrationAlgoName(String fieldName){
		String strValue = null;
		Object returnValue = null;
	    try {
	    	// getField only finds public fields. A missing name throws NoSuchFieldException, which
	    	// lands in the catch and returns fieldName.
	    	java.lang.reflect.Field field = com.telvizo.cgh.ui.ICGHMessageKeys.class.getField(fieldName);
	    	if (field != null) {
	    		 Object fieldObjectValue = field.get(null);	        
	    		//convert this fields integer value into it's string counterpart
	    		returnValue = CGHMessages.getMessage(((Integer)fieldObjectValue).intValue());
	    		strValue = (String)returnValue;
	        } else {
	        	//unable to find ICGHMessageKeys field, assume the field value is already the string value, and proceed
	        	strValue = fieldName;
	        }	    	
	    } catch (Exception e) {
	          objLogger.fatal(new CGHException(1001, e).toString());
	          //fall back to the field name itself
	          strValue = fieldName;
	    }		
	    return strValue;
	}

    /**
     * This method checks for Design Set in workflow condition Map
     * @param designIdMap hash map contains Designs
     * @return design set already present in workflow condition map or not
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForDesignSetInWFConditionMap(HashMap<String, ArrayList> designIdMap) {
        boolean isDesignSetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseDesignMap;
                Set<String> fuseDesignIdSet;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseDesignMap = hmWFCondition.get(strWFProcessName);
                    //check if any fuse Design is present in the workflow condition map
                    if (hmFuseDesignMap.containsKey("WF_FUSE_DESIGN_MAP")) {
                        hmFuseDesignMap = (HashMap<String, String>) hmFuseDesignMap.get("WF_FUSE_DESIGN_MAP");
                        fuseDesignIdSet = hmFuseDesignMap.keySet();
                        Set<String> currentDesignIdSet = designIdMap.keySet();
                        StringTokenizer tokenizer = null;

                        String designArray;
                        ArrayList<String> designIDs;


                        // each entry holds name/genome build pairs; resolve them to design IDs
                        for (String currentFuseElement : fuseDesignIdSet) {
                            designArray = (String) hmFuseDesignMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(designArray, CGHMessages.getMessage(30243));
                            int count = tokenizer.countTokens();
                            String[] arrayNames = new String[count / 2];
                            String[] arrayGenomeBuild = new String[count / 2];
                            int i = 0;
                            designIDs = new ArrayList<String>();

                            while (tokenizer.hasMoreElements()) {
                                arrayNames[i] = (String) tokenizer.nextElement();
                                arrayGenomeBuild[i] = (String) tokenizer.nextElement();
                                designIDs.add(ws.getDesigns().getDesignByName(arrayNames[i], arrayGenomeBuild[i]).getId());
                                i++;
                            }


                            for (String currentDesignElement : currentDesignIdSet) {
                                ArrayList<Design> currentDesigns = (ArrayList<Design>) designIdMap.get(currentDesignElement);
                                // Same rule as the array check: the sizes must be equal and every
                                // design ID must be found. The first match shows message 30851 and
                                // returns true.
                                if (currentDesigns.size() == designIDs.size()) {
                                    int matchFlag = 0;
                                    for (int i1 = 0; i1 < currentDesigns.size(); i1++) {
                                        if (designIDs.contains((currentDesigns.get(i1)).getId())) {
                                            matchFlag++;
                                        } else {
                                            break;
                                        }
                                    }
                                    //Check the matchflag and set the flag to true
                                    if (matchFlag == currentDesigns.size()) {
                                        isDesignSetPresentInWFMap = true;
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                        .getMessage(30851));
                                        ois.close();
                                        fis.close();
                                        ois = null;
                                        fis = null;
                                        return isDesignSetPresentInWFMap;
                                    }
                                }
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isDesignSetPresentInWFMap;
    }

    /**
     * This method checks for Array Set in workflow condition Map
     * @param arrayIdMap hash map contains microarrays
     * @return array set already present in workflow condition map or not
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForArraySetInWFConditionMap(HashMap<String, ArrayList> arrayIdMap) {
        boolean isArraySetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseArrayMap;
                Set<String> fuseArrayIdSet;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseArrayMap = hmWFCondition.get(strWFProcessName);
                    //check if any fuse array is present in the workflow condition map
                    if (hmFuseArrayMap.containsKey("WF_FUSE_ARRAY_MAP")) {
                        // Each fuse entry is a string of array IDs split on the delimiter from
                        // message 30243. A requested set matches only when it has the same number
                        // of arrays and every one of its IDs appears among those tokens. The check
                        // stops at the first ID that is missing.
                        hmFuseArrayMap = (HashMap<String, String>) hmFuseArrayMap.get("WF_FUSE_ARRAY_MAP");
                        fuseArrayIdSet = hmFuseArrayMap.keySet();
                        Set<String> currentArrayIdSet = arrayIdMap.keySet();
                        StringTokenizer tokenizer = null;

                        ArrayList<String> allTokenizedElements;
                        String tokenizedArrayId;
                        ArrayList<MicroArray> listArrays;
                        String arrayElement;

                        for (String currentFuseElement : fuseArrayIdSet) {
                            arrayElement = (String) hmFuseArrayMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(arrayElement, CGHMessages.getMessage(30243));
                            allTokenizedElements = new ArrayList<String>();
                            while (tokenizer.hasMoreElements()) {
                                tokenizedArrayId = (String) tokenizer.nextElement();
                                allTokenizedElements.add(tokenizedArrayId);
                            }

                            for (String currentArrayElement : currentArrayIdSet) {
                                listArrays = (ArrayList<MicroArray>) arrayIdMap.get(currentArrayElement);
                                if (listArrays.size() == allTokenizedElements.size()) {
                                    int matchFlag = 0;
                                    for (int i = 0; i < listArrays.size(); i++) {
                                        if (allTokenizedElements.contains((listArrays.get(i)).getId())) {
                                            matchFlag++;
                                        } else {
                                            break;
                                        }
                                    }
                                    //Check the matchflag and set the flag to true
                                    if (matchFlag == listArrays.size()) {
                                        // The first matching set shows message 30843 and returns
                                        // true at once, so no later entries are checked.
                                        isArraySetPresentInWFMap = true;
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                        .getMessage(30843));
                                        ois.close();
                                        fis.close();
                                        ois = null;
                                        fis = null;
                                        return isArraySetPresentInWFMap;
                                    }
                                }
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isArraySetPresentInWFMap;
    }

    // --- members moved from the 004_telvizo copy, which its callers use ---
	private static boolean doCancelProgressBar = false;

	private static Boolean cancelProgressBar = false;

	/**
	 * This will do various validation checks on a set of arrays and validate if they can be fused
	 * @param key
	 * @param arrays
	 * @param designs
	 * @param messages
	 * @return true if the arrays can be fused
	 */
	private static boolean canBeFused(String key, ArrayList arrays,
			ArrayList designs, ArrayList<String> messages) {

		// The checks run in order and stop at the first failure, so only one reason per array set
		// is added to messages. A fused array set needs at least two arrays, on different designs,
		// of one type and one species, none already fused.
		if (arrays.size() < 2) {
			String message = CGHMessages.getMessage(21105) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		// This returns true only when every design id is equal, ignoring case. Two arrays on the
		// same design are therefore rejected before the pairwise check below.
		if (isBelongToSameDesign(designs)) {
			String message = CGHMessages.getMessage(21106) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		if (containsArraysOfSameDesign(arrays)) {
			String message = CGHMessages.getMessage(21303) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		if (containsMixedType(designs)) {
			String message = CGHMessages.getMessage(21107) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		
		if (!speciesValidation(designs, messages)) {
			return false;
		}
		
		if (containsFusedDesign(designs, messages)) {
			return false;
		}
		if (!isSNPAndSameGenotypeReferences(arrays, messages)) {
			return false;
		}
		return true;
	}

	public static double getReferenceConcordanceForArray(IMicroArray array) {
		double referenceScore = Double.NaN;
		GenotypeReference reference = array.getGenotypeReference();
		if(reference!=null && array instanceof IMicroArrayWrapper) {			
			try {			
				referenceScore = com.telvizo.snp.misc.ReferenceConcordanceUtil.calculateReferenceConcordance((IMicroArrayWrapper)array,reference);
			} catch(Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
		}
		return referenceScore;
	}


	private static boolean isBelongToSameDesign(ArrayList designs) {
		String designId = null;
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String id = design.getId();
			if (null == designId) {
				designId = id;
			} else if (!designId.equalsIgnoreCase(id)) {
				return false;
			}

		}
		return true;
	}

	/**
	 * This is a pairwise comparison of design identifiers, ignoring case, and costs O(n²) for n
	 * arrays. It returns true as soon as any two arrays share an identifier.
	 */
	private static boolean containsArraysOfSameDesign(ArrayList arrays) {
		for (int i = 0; i < arrays.size(); i++) {
			MicroArray ma = (MicroArray) arrays.get(i);
			String designIdentifier = ma.getDesignIdentifier();
			for (int j = 0; j < arrays.size(); j++) {
				if (j != i) {
					ma = (MicroArray) arrays.get(j);
					if (ma.getDesignIdentifier().equalsIgnoreCase(designIdentifier)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean containsMixedType(ArrayList designs) {

		String firstDesignType = null;
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String designType = design.getType();
			// The first design's type is the reference. Any later type that differs from it,
			// ignoring case, counts as mixed.
			if (null == firstDesignType) {
				firstDesignType = designType;

			} else if (!firstDesignType.equalsIgnoreCase(designType)) {
				return true;

			}

		}
		return false;
	}

	private static boolean speciesValidation(ArrayList designs, ArrayList messages) {
		String firstSpecies = null;
		String firstDesignInfo = "";
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String species = design.getAttribute("species");
			// A design with no species attribute fails validation on its own. The comparison below
			// ignores case.
			if (species == null) {
				messages.add(CGHMessages.getPattern(21387, new Object[]{design.getName()}));
				return false;
			}
			if (null == firstSpecies) {
				firstSpecies = species;
				firstDesignInfo = " [Design:"+design.getName()+" Species:"+firstSpecies+"] ";
			} else if (!firstSpecies.equalsIgnoreCase(species)) {
				String message = CGHMessages.getMessage(21108)+firstDesignInfo+" [Design:"+design.getName()+" Species:"+species+"]";
				messages.add(message);
				return false;
			}
		}
		return true;
	}

	private static boolean containsFusedDesign(ArrayList designs,
			ArrayList<String> messages) {

		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			if (design.isFused()) {
					messages.add(CGHMessages.getMessage(21109) + " Design: "+design.getName());
				return true;
			}
		}
		return false;
	}

	private static boolean isSNPAndSameGenotypeReferences(ArrayList arrays,
			ArrayList<String> messages) {
		// The genotype reference must agree only when at least one array is a MicroArrayWrapper.
		// Otherwise differing references are allowed.
		boolean isPass = true;
		boolean bIsSNP = false;
		HashSet genoTypeSet = new HashSet();
		for (int i = 0; i < arrays.size(); i++) {
			MicroArray ma = (MicroArray) arrays.get(i);			
			if (!bIsSNP && ma instanceof MicroArrayWrapper) {
				bIsSNP = true;
			}
			genoTypeSet.add(ma.getGenotypeReferenceName());
		}
		if (bIsSNP && genoTypeSet.size() > 1) {
			isPass = false;
			messages.add(CGHMessages.getMessage(31757));
		}
		return isPass;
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
	 * Adds an entry to fused UDF array file based on the specified name
	 * @param fusedArrayID fusedArrayID
	 * @param fusedArrayName fusedArrayName
	 */
	public static void addUDFFusedArrayEntry(final String fusedArrayID, final String fusedArrayName) {
		// Fused UDF array entries are kept in their own file, next to the design map and the
		// workflow result map.
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		CGHUtil.addEntryToFile(fileName, fusedArrayID, fusedArrayName);
	}

	/**
	 * Adds an entry to fused UDF design file based on the specified name
	 * @param fusedDesignID fusedDesignID
	 * @param fusedDesignName fusedDesignName
	 */
	public static void addUDFFusedDesignEntry(final String fusedDesignID, final String fusedDesignName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		CGHUtil.addEntryToFile(fileName, fusedDesignID, fusedDesignName);
	}

    private static void addEntryToFile(String fileName, String key, String value) {
        HashMap indexMap = null;
        ArrayList indexList = null;
        File file = new File(fileName);
        File directory = new File(
                        getProperty("CGHDataDirectory") + "WorkflowStatus");
        if (!(directory.exists()) || !(directory.isAbsolute())) {
            directory.mkdir();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;

        try {
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                // The file is expected to hold exactly one HashMap written by these helpers. Any
                // other content ends in a cast or class error.
                indexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
                if (indexMap.containsKey(key)) {
                    // The existing list is removed and put back after the append, so repeated
                    // values for one key are kept in call order. Duplicates are not filtered.
                    indexList = (ArrayList) indexMap.remove(key);
                }
                // The file is deleted before the rewrite. The map now lives only in memory until
                // the write below succeeds.
                if (file.delete())
                    objLogger.debug(fileName + " deleted.");
                else
                    objLogger.debug(fileName + " not deleted.");
            } else {
                indexMap = new HashMap();
            }
            if (indexList == null) {
                indexList = new ArrayList();
            }
            indexList.add(value);
            indexMap.put(key, indexList);

            if (indexMap.size() > 0) {
                fos = new FileOutputStream(fileName);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(indexMap);
                oos.flush();
                oos.close();
                fos.close();
            }
            fis = null;
            objLogger.debug("addAberrationResultIDToWFResultMap() started");

        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
        }
    }

    /**
     * @param arrayAttributeLOVs
     *            The arrayAttributeLOVs to set.
     */
    public static void setArrayAttributeLOVs(HashMap arrayAttributeLOVs) {
        CGHUtil.arrayAttributeLOVs = arrayAttributeLOVs;
    }

	/**
	 * The names, extraction names and array ids ("Array ID" attribute) of all full and half
	 * microarrays in the workspace, as one array {names, extraction names, array ids} of
	 * ArrayList&lt;String&gt;. An array without ExtractionName sample info gives its name there.
	 */
	public static Object[] getAll_GDN_EXTR_AID_List() {
		ArrayList<String> gdnList = new ArrayList<String>();
		ArrayList<String> extractionList = new ArrayList<String>();
		ArrayList<String> arrayIdList = new ArrayList<String>();
		for (MicroArray microArray : WorkSpace.getInstance().getMicroArrays().getFullnHalfMicroArrayList().values()) {
			gdnList.add(microArray.getName());
			String extractionName = microArray.getName();
			try {
				MicroArraySampleInfo info = (MicroArraySampleInfo) microArray.getSampleInfo().get("ExtractionName");
				if (info != null && info.value != null) {
					extractionName = info.value;
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}
			extractionList.add(extractionName);
			arrayIdList.add(microArray.getAttribute("Array ID"));
		}
		return new Object[] { gdnList, extractionList, arrayIdList };
	}

	/**
	 * Whether value is a date in the format of the given FE date attribute: Grid_Date and
	 * Protocol_Date "dd-MMM-yyyy HH:mm", ExtractionTime "dd-MMM-yyyy HH:mm:ss", Scan_Date
	 * "MM-dd-yyyy HH:mm:ss". Any other attribute is not checked.
	 */
	public static boolean checkValidDate(String attribute, String value) {
		String pattern = null;
		if (attribute.equalsIgnoreCase("Grid_Date") || attribute.equalsIgnoreCase("Protocol_Date")) {
			pattern = "dd-MMM-yyyy HH:mm";
		} else if (attribute.equalsIgnoreCase("ExtractionTime")) {
			pattern = "dd-MMM-yyyy HH:mm:ss";
		} else if (attribute.equalsIgnoreCase("Scan_Date")) {
			pattern = "MM-dd-yyyy HH:mm:ss";
		}
		if (pattern == null) {
			return true;
		}
		if (value == null) {
			return false;
		}
		try {
			new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

    /**
     * this method will restore the microarrays for experiment
      * @param experiment  is the workflow experiment
      * @param workflowID  is the workflowID
      * @param setWFIcon   set to true when the experiment has to be marked as workflow experiment
      * @return always true
     */
    public static boolean restoreWFExperiemnt(final Experiment experiment, final String workflowID, final boolean setWFIcon) {
        // Always returns true. The work runs on a SeperateSessionThread inside its own
        // transaction, and join() blocks the caller until that thread commits. An interrupt only
        // stops the wait, so the caller may continue before the restore has finished.
        boolean status = true;

        SeperateSessionThread sessionThread = new SeperateSessionThread() {
            @Override
            public void run() {
                AbstractPersistenceType.getInstance().beginTransaction();

                // With a null workflow ID the transaction is opened and committed with nothing
                // done. The reader steps run in a set order: designs are created before
                // microarrays, microarrays are created before they are added to the experiment,
                // and QC-failed arrays are removed only after that add.
                if (workflowID != null) {
                    WMicroArrayAndDesignReader mar = new WMicroArrayAndDesignReader(workflowID);
                    if (mar.isDesignImported()) {
                        mar.createDesigns();
                    }
                    if (mar.isMicroArrayImported()) {
                        mar.createMicroArrays(experiment);
                        mar.addMicroArraysToExp(experiment);
                    }
                    if (mar.isQCMetricFailedMicroArrayPresent()) {
                        mar.removedFailedArraysFromExp(experiment);
                    }
                    if (mar.isAttributeFilePresent()) {
                        mar.seMicroArrayAttributes();
                    }
                    if (mar.isExtractionStatusPropertyFilePresent()) {
                        mar.seExtractionStatusToMicroArray();
                    }

                    // The workflow flag is overwritten with setWFIcon only for experiments already
                    // marked as workflow experiments. The aberration result IDs and the UDF fused
                    // array and design entries for that experiment name are removed here as well.
                    if (experiment != null && experiment.isWorkflow()) {
                        experiment.setIsWorkflow(setWFIcon);

                        String[] resultIDs = removeAberrationResultIDsFromWFResultMap(experiment.getName());
                        removeUDFFusedArrayEntry(experiment.getName());
                        removeUDFFusedDesignEntry(experiment.getName());

                        // add a result for the workflow experiment
                        if (resultIDs != null) {
                            ExperimentResultList experimentResult = experiment.getExperimentResultList();
                            String context = getApplicationContextName((Integer) ws.get(21185));
                            String categoryName = experimentResult.getSelectedResultInContext(context);
                            String resultName = CGHMessages.getMessage(30628);
                            // A result is added only when the context, the selected category for
                            // it and the message text are all non-null. Otherwise the removed
                            // result IDs are dropped without any result being added.
                            if (categoryName != null && resultName != null && context != null) {
                                experimentResult.addResult(categoryName, resultIDs, resultName, context);
                            }
                        }
                    }
                }

                AbstractPersistenceType.getInstance().commitTransaction();
            }
        };
        sessionThread.start();
        try {
            sessionThread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        return status;
    }

    /**
     * Utility method to clear all normalizers of the experiment's arrays
     *
     * @param exp - Experiment object
     */
    public static void clearAllMicroArrayNormalizers(Experiment exp) {
        if (exp != null) {
            // The experiment's arrays are passed to the array overload, which skips a null array
            // list.
            CGHUtil.clearAllMicroArrayNormalizers(exp.getArrays());
        }
    }

    /**
     * Utility method to clear all normalizers of the given arrays
     *
     * @param maiArray - Array of MicroArrayInfo objects
     */
    public static void clearAllMicroArrayNormalizers(MicroArrayInfo[] maiArray) {
        // Every element must be non-null and must return a non-null array, because the id is read
        // without checks.
        if (maiArray != null) {
            for (int i = 0; i < maiArray.length; i++) {
                NormalizationScaffolding.getInstance().removeAllNormalization(maiArray[i].getArray().getId());
            }
        }
    }

    /**
     * @param doCancelProgressBar
     *            the doCancelProgressBar to set
     */
    public static synchronized void setDoCancelProgressBar(
                    boolean doCancelProgressBar) {
        CGHUtil.doCancelProgressBar = doCancelProgressBar;
    }

    /**
     * @param cancelProgressBar
     *            the cancelProgressBar to set
     */
    public static synchronized void setCancelProgressBar(
                    boolean cancelProgressBar) {
        CGHUtil.cancelProgressBar = cancelProgressBar;
    }

	public static int getProgressPercentage()
	{
		return CGHProgressPercent.INSTANCE.val;
	}

    public static void setChIPModeDefaultsOnFirstTime() {
        // Stores 3 under 21186, which is the value isWorkflowMode tests for.
        WorkSpace.getInstance().set(21186, 3);
        CGHUIManager.alignment = 12;
        CGHViewComponent.currentPerspective = "Horizontal";
    }

    public static void setOtherModeDefaultsOnFirstTime() {
        CGHUIManager.alignment = 12;
        CGHViewComponent.currentPerspective = "Horizontal";
    }

    /**
     * CGH Mode: To Set Default Global Filter from the user settings.
     */
    public static void setCGHModeDefaultsOnFirstTime() {
        WorkSpace ws = WorkSpace.getInstance();

        // When the user has no stored setting, the built-in filter id is used as the default.
        String filterId = UserSettings.getProperty("CGH.featureFilterId",
                "Filter111391189123726766224");
        ws.set(601, filterId);
        // An empty stored filter id turns flag 603 off. Any non-empty id turns it on.
        if (filterId.length() == 0) {
            ws.set(603,
                    false);
        } else {
            ws.set(603,
                    true);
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

	/**
	 * Copies an InputStream into a file. The <b>destination </b> parameter should be a normal filename,
	 * including the full file path. If the path includes one or more directories which are not yet
	 * created, these will be created automatically.
	 * <br>
	 * <br>
	 * Example: destination =<b>"archive/data/sample.jar"</b> <br>
	 * File <b>"sample.jar" </b>will be created in the folder <b>"archive/data/"</b>.
	 * <br>
	 * If "<b>archive</b>" and/or "<b>data</b>" directories do not exist, they will be created.
	 * 
	 * @param source the stream to copy
	 * @param destination the path of the file to write
	 * @return the number of bytes written
	 * @throws IOException
	 */
	public static long copyFile(InputStream source, String destination)
			throws IOException {
		// Both separator kinds are accepted. A slash at index 0 gets no directory creation, which
		// keeps a root-level path such as "/x" from trying to create an empty directory name.
		int iLastSlash = Math.max(destination.lastIndexOf('/'), destination.lastIndexOf('\\'));
		if (iLastSlash > 0) {
			String dirName = destination.substring(0, iLastSlash);		
			File dir = new File(dirName);
			if (!dir.exists()) dir.mkdirs();
		}
		BufferedOutputStream destStream = new BufferedOutputStream(
				new FileOutputStream(destination));
		long writtenBytes = 0;
		byte[] buffer = new byte[1024];
		int length;
		// The loop ends on -1 at end of stream. The destination is closed only when no exception
		// occurs.
		while ((length = source.read(buffer)) > 0) {
			writtenBytes += length;
			destStream.write(buffer, 0, length);
		}
		destStream.close();
		return writtenBytes;
	}

    public static void setWorkSpacesKeysForDesignImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes,
            HashMap<String, String> isSnpDesigns) {
        setWorkSpacesKeysForDesignImport(designsFound, speciesOfDesigns,
                designGenomeBuilds, designArrayTypes, isSnpDesigns, null);
    }

    /**
     * All five maps are keyed by the same id; calling again with that id replaces every earlier
     * entry.
     */
    public static void setDesignForImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes, HashMap<String, String> isSnpDesigns,
            String amdid, File selectedDesignFile, String genomeBuild,
            String specie, String engineeringId, String isSNPDesign) {
        designsFound.put(amdid, selectedDesignFile.getAbsolutePath());
        speciesOfDesigns.put(amdid, specie);
        designGenomeBuilds.put(amdid, genomeBuild);
        designArrayTypes.put(amdid, engineeringId);
        isSnpDesigns.put(amdid, isSNPDesign);
    }

	public static void removeMicroArrayImportedByWFFromWorkspace(String strMicroArrayID,boolean blnHasQCFile){
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() Started");
		MicroArrays objMicroArrays = WorkSpace.getInstance().getMicroArrays();
		MicroArray objMA = objMicroArrays.getMicroArrayByID(strMicroArrayID);
		if (objMA != null) {
			String strMAName = objMA.getName();
			if (strMAName != null) {
				PersistenceManager objPMReference = PersistenceManager.getReference();
				// Only arrays whose import is incomplete are removed. Every array sharing that
				// name is then deleted, not only the one with the given ID.
				if (!objPMReference.isImportComplete(strMicroArrayID)) {
					MicroArray[] objIncompleteMAArray = objMicroArrays
							.getAllMicroArraysWithThisName(strMAName);
					if (objIncompleteMAArray != null
							&& objIncompleteMAArray.length > 0) {
						for (int k = 0; k < objIncompleteMAArray.length; k++) {
							 String strIncompleteMAID = (objIncompleteMAArray[k]
									.getId());
							objMicroArrays
									.deleteMicroArray(strIncompleteMAID);
							objLogger
									.debug("********* deleting Microarray of ID: "
											+ strIncompleteMAID);
							objPMReference
									.removeIncompleteEntities(strIncompleteMAID);
						}
					}
				}
			}
		}
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() end");

	}

	public static boolean isDNAAnalytics(){
		if(APPLICATION_TYPE == 1)
			return true;
		else
			return false;
	}

	public static Design getDesignForFusedArray(String[] haeList, String cghDesignName){
    	String[] fusedList = ws.getDesigns().getAllFusedDesignNames();
    	String fusedName = null;
    	
    	for (int i=0;i<fusedList.length;i++){
    		fusedName = fusedList[i];
    		
    		// get number of tokens is fused name
    		StringTokenizer st = new StringTokenizer(fusedName, "/");
    		int numToken = st.countTokens();
    		
			//ignore if the number differs from hyb list length
			if (numToken != haeList.length){
				continue;
			}
			
			for (int j = 0; j < haeList.length; j++) {
				if (fusedName.indexOf(haeList[j]) != -1){
					if (j==haeList.length-1){
						// The name lookup is also keyed by cghDesignName. If it gives null, the
						// search goes on to later fused names.
						Design fusedRef = ws.getDesigns().getDesignByName(fusedName, cghDesignName);
						if (fusedRef != null){
							return fusedRef;
						}
					}
				}
				else
					break;
			}
    	}
    	return null;    //no designs are found
    }

     /**
     * checks whether the incoming new designs and existing designs in workspace are same or not
     * @param existing existing designs in workspace
     * @param newDesigns incoming new designs
     * @return true if both hold the same designs
     */
    public static boolean isSameDesigns(String[] existing, String[] newDesigns) {

        return isSameStringArrays(existing, newDesigns);
    }

	public static void clearNormalizationIfAsked(IMicroArray array) {
		if (SNPConfig.getProperty("CLEAR_ALL_NORMALIZATIONS", false)) {
			array.clear_normalization_cache();
			((MicroArrayBase) array).clearCache();
		}
	}

	/**
	 * Returns an error text naming the first microarray that cannot be found, else null; on error
	 * neither parameter set is changed.
	 */
	public static String setInputMicroarrays (HashMap<String, Object> metadata, ParameterSet [] paramSetForNewExperiment) {
		//paramSetForNewExperiment[1] receives the input arrays, paramSetForNewExperiment[0] the select imported data flag.
		
		WorkSpace ws = WorkSpace.getInstance();
		
		if(metadata != null && metadata.size() > 0) {
			// Set microarray as the input
			Object objMicroarrayList = metadata.get("microarrayList");
			ArrayList microarrayList = null;
			if(objMicroarrayList != null)
				microarrayList = (ArrayList) objMicroarrayList;
			Object objMicroarrayBy = metadata.get("microarrayBy");
			String microarrayBy = null;
			if(objMicroarrayBy != null)
				microarrayBy = objMicroarrayBy.toString();
			Object objGenome =  metadata.get("genomeBuild");
			String genome = null;
			if(objGenome != null)
				genome = objGenome.toString();
			String inputArrays = "";
			if(microarrayList != null) {
				boolean id = false;
				// Only "id" (any case) treats the list entries as ids and takes them as given; any
				// other or missing value resolves them by name.
				if((microarrayBy != null) && (microarrayBy.equalsIgnoreCase("id"))) {
					id = true;
				}
				
				int size = microarrayList.size();
				MicroArrays microarrays = ws.getMicroArrays();
				for(int i = 0; i < size; i++) {
					String micorarrayName = (String)microarrayList.get(i);
					if(id == false) {
						// With a genome build the name must match in that build too; without one
						// the plain name lookup is used.
						if(genome != null) {
							MicroArray microarray = microarrays.getMicroArrayByNameAndGenomeBuild(micorarrayName, genome);
							if(microarray == null) {
								return "Microarray with name: "+ micorarrayName +" and genomebuild "+ genome+ " not present";
							}
							inputArrays += microarray.getId()+ "|";
						} else {
							MicroArray microarray = microarrays.getMicroArrayByName(micorarrayName);
							if(microarray == null) {
								return "Microarray with id: "+ micorarrayName +" not present";
							}
							inputArrays += microarray.getId()+ "|";
						}
					} else {
						inputArrays += micorarrayName+ "|";
					}
				}
				// Drops the trailing "|" added after each id, so "A|B|" becomes "A|B"; an empty
				// microarrayList leaves inputArrays as "", and substring(0, -1) then throws.
				inputArrays = inputArrays.substring(0, (inputArrays.length() - 1));
				paramSetForNewExperiment[1].addParam(
						99
						, "WF_INPUT_ARRAYS"
						, "WF_INPUT_ARRAYS", 
						"String", inputArrays);
				paramSetForNewExperiment[0].addParam(
						6
						, "SELECT_IMPORTED_DATA_FLAG",
						"Select Imported Data",
						"boolean" ,"true");
			}
		} 
		return null;
	}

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

    /**
     * This method will check if the given design is present as a fused design in workflow condition map
     * @param designObj design to check in workflow condition map
     * @return if design already present in workflow condition map
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForDesignInWFConditionMap(Design designObj) {

        boolean isDesignInWFMap = false;
        // A null design returns false before the map is cleaned up.
        if (designObj == null) {
            return isDesignInWFMap;
        }
        // Completed and failed workflows are cleared from the map first, so only entries from
        // workflows still present in it are compared.
        removeAllCompletedFailedWorkflowsFromWFConditionMap();

        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseDesignMap;
                String mergedString;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseDesignMap = hmWFCondition.get(strWFProcessName);
                    //check if any fuse Design is present in the workflow condition map
                    if (hmFuseDesignMap.containsKey("WF_FUSE_DESIGN_MAP")) {
                        hmFuseDesignMap = (HashMap<String, String>) hmFuseDesignMap.get("WF_FUSE_DESIGN_MAP");
                        Set<String> fuseDesignIdSet = hmFuseDesignMap.keySet();
                        StringTokenizer tokenizer = null;

                        String designArray;
                        String[] arrayNames;
                        String[] arrayGenomeBuild;

                        // join the design names of each entry with "/" and compare with the given design
                        for (String currentFuseElement : fuseDesignIdSet) {
                            designArray = (String) hmFuseDesignMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(designArray, CGHMessages.getMessage(30243));
                            int count = tokenizer.countTokens();
                            arrayNames = new String[count / 2];
                            arrayGenomeBuild = new String[count / 2];
                            int i = 0;
                            mergedString = "";

                            while (tokenizer.hasMoreElements()) {
                                arrayNames[i] = (String) tokenizer.nextElement();
                                arrayGenomeBuild[i] = (String) tokenizer.nextElement();
                                mergedString += arrayNames[i] + "/";
                                i++;
                            }
                            // This drops the trailing "/". It assumes the entry had at least one
                            // pair; an empty entry would give a negative end index.
                            mergedString = mergedString.substring(0, mergedString.length() - 1);
                            String externalFileName = designObj.getName();
                            String externalFileBuild = designObj.getGenomeBuild();

                            if (mergedString.equalsIgnoreCase(externalFileName) && externalFileBuild.equalsIgnoreCase
                            (arrayGenomeBuild[0])) {
                                isDesignInWFMap = true;
                                ois.close();
                                fis.close();
                                ois = null;
                                fis = null;
                                return isDesignInWFMap;
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isDesignInWFMap;
    }

    public static void callSaveGenomeImage()
    {
        boolean addImage = CGHUtil.getProperty("SHOW_IMAGE_IN_PROPERTY_DIALOG", false);
        if (!addImage)
        {
            return;
        }
        ExperimentResult result = null;
        result = ws.getExperimentResult();
        // The genome image is written only for inter-array results, and only when the property
        // enables it.
        boolean isInterArray = result != null && result.getExperimentalCondition().isInterArrayFlag();
        if (!isInterArray)
        {
            return;
        }
        if (result != null)
        {
            String resultId = result.getId();
            if (resultId != null)
            {
                if (saveGenomeImage(resultId))
                {
                    ws.set(30144, true);
                }
                else
                {
                    ws.set(30144, false);
                }
            }
        }
    }

    /**
     * Removes the results of every experiment that has arrays of the given design,
     * in all contexts.
     * @param designId - String
     */
    public static void removeResultForDesign(String designId) {
        // Every experiment is checked. Any experiment with at least one array on the design loses
        // all its results in every context.
        Experiments experiments = WorkSpace.getInstance().getExperiments();
        if (experiments != null && experiments.size() > 0) {
            //so there are some experiments
            for (int j = 0; j < experiments.size(); j++) {
                Experiment experiment = experiments.get(j);
                if (experiment != null) {
                    //get the arrays of this experiment for the design
                    MicroArrayInfo[] mais = experiment.getArraysForDesign(designId);
                    if (mais != null && mais.length != 0) {
                        //this experiment refers to the design
                        ExperimentResultList erlIn = experiment.getExperimentResultList();
                        String[] contextNames = erlIn.getContextNames();
                        try {
                            // Failures are caught per experiment and logged, so one failure does
                            // not stop the remaining experiments from being cleared.
                            for (int i = 0; i < contextNames.length; i++) {
                                //Remove all the results from all contexts
                                erlIn.removeContextResults(contextNames[i]);
                                // The selected result is cleared after the removal so that no
                                // context keeps a selection pointing at a removed result.
                                erlIn.setSelectedResultInContext(contextNames[i], null);
                            }
                        } catch (Exception e) {
                            //log that unable to remove result link for this experiment for this design
                            objLogger.error("Could not remove result link for experiment : " + experiment.getName());
                        }
                    }
                }
            }
        }
    }

    public static boolean saveGenomeImage(String resultId)
    {
        boolean retVal = false;
        OutputStream opStream = null;
        try
        {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            double screenHeight = d.getHeight();
            double screenWidth = d.getWidth();

            // Retrieve the images for all the chromosomes
            {
                try
                {
                    // The image is sized to the screen, with 100 pixels taken off the height; for
                    // example, a 1920x1080 screen gives 1920x980.
                    Dimension pageDimension = new Dimension((int)(screenWidth), 
                    		(int)(screenHeight-100));

                    // Draw the aberrations in array color
                    setProperty("showAberrationInArrayColor", "true");
                    AberrationImageFactory aberrationImageFactory = new AberrationImageFactory();
                    aberrationImageFactory.selectAllChrsForDisplay();
                    Image chrsImage = aberrationImageFactory.getChrsImage(pageDimension);
                    String pathOfImageFile = SerializationUtil.getBinaryFileName(4,
                            resultId, "image");
                    // The folder is taken from the text before the first '/' in the binary file
                    // name, so that name must contain a '/'. Each save writes to the same
                    // image.png and replaces the previous one.
                    String imageFilePath = pathOfImageFile.substring(0, pathOfImageFile.indexOf('/')) + "\\imageFolder";
                    imageFilePath = imageFilePath + "\\";
                    File f = new File(imageFilePath);
                    if (!f.exists())
                    {
                        f.mkdirs();
                    }
                    opStream = new FileOutputStream(imageFilePath + "image" + ".png");
                    // The cast requires the factory to return a BufferedImage.
                    ImageIO.write((BufferedImage)chrsImage, "png", opStream);
                    setProperty("showAberrationInArrayColor", "false");
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            retVal = true;
        }
        catch (Exception e)
        {
            objLogger.fatal(new CGHException(1001, e).toString());
            retVal = false;
        }
        finally
        {
            try
            {
                if (opStream != null)
                {
                    opStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return retVal;
    }

	public static String[] removeAberrationResultIDsFromWFResultMap(String workflowResultId) {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		FileOutputStream out = null;
		ObjectOutputStream oos = null; 
		String[] aberrationResultsIDs = null;
		
		try {
						
			String path = fileName;
			
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();
				
				if (map.containsKey(workflowResultId)) {
					aberrationResultsIDs = (String[])map.remove(workflowResultId);
				} 
				
				// The file is deleted before any rewrite. If removing this key leaves the map
				// empty, the write below is skipped and no map file remains. A later read then
				// treats that the same as an empty map.
				if (mapFile.delete()) {
					objLogger.debug(path + " deleted.");
				} else {
					objLogger.debug(path + " not deleted.");
				}
				
	
			} else {
				map = new HashMap();
			}
						
			if (map.size() > 0) {
				
				out = new FileOutputStream(path);
				
				oos = new ObjectOutputStream(out);
				
				oos.writeObject(map);
				
				oos.flush();

				oos.close();
				
				out.close();
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
			// On a read or write failure this returns null, the same value as when the key was
			// absent. The file may already be deleted at that point.
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
			return null;
		}
		return aberrationResultsIDs;
	}

	/**
	 * Remove the fused UDF entry specified by its Name
	 * @param fusedArrayName fusedArrayName
	 */
	public static ArrayList<String> removeUDFFusedArrayEntry(final String fusedArrayName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		return CGHUtil.removeEntryFromFile(fileName, fusedArrayName);
	}

	/**
	 * Remove the fused UDF design entry specified by its Name
	 * @param fusedDesignName fusedDesignName
	 */
	public static ArrayList<String> removeUDFFusedDesignEntry(final String fusedDesignName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		return CGHUtil.removeEntryFromFile(fileName, fusedDesignName);
	}

    /**
     * Removes key from the serialized map and returns its list. Returns null when the file is
     * missing, the key is absent, or reading or writing fails.
     */
    private static ArrayList<String> removeEntryFromFile(String fileName,
                    String key) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        HashMap resultIndexMap = null;
        File file = new File(fileName);
        ArrayList idList = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                resultIndexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
                if (resultIndexMap.containsKey(key)) {
                    idList = (ArrayList) resultIndexMap.remove(key);
                }
                // The file is deleted before any rewrite. If the map becomes empty, the check
                // below skips the write, so removing the last key leaves no file at all.
                if (file.delete())
                    objLogger.debug(fileName + " deleted.");
                else
                    objLogger.debug(fileName + " not deleted.");
            } else {
                resultIndexMap = new HashMap();
            }

            if (resultIndexMap.size() > 0) {
                FileOutputStream fos = new FileOutputStream(fileName);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(resultIndexMap);
                oos.flush();
                oos.close();
                fos.close();
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
            return null;
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
            return null;
        } finally {
            fis = null;
        }
        return idList;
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

	private static SaveExpResultDialog sdialog = null;

    /**
     * Shows a dialog asking for the result name and description when no name is given,
     * then saves the result set in the experiment.
     *
     * @param resultFromWs the result to save
     * @param objExp the current experiment
     * @param resultName the name to use, or null to ask the user
     * @return false if saving the result fails, true otherwise
     */
    public static boolean callSaveResult(ExperimentResult resultFromWs,
            Experiment objExp, String resultName)
    {
        boolean flag = true;
        objLogger.debug("Need to save results");      
        boolean useDefaultName = true;
        String userName = resultName;
        ExperimentResultList resultList = objExp.getExperimentResultList();
        String resultId = null;
        //If the entered name is a duplicate name, ask user to enter new name. 
        while(useDefaultName && userName == null){           
            sdialog  = new SaveExpResultDialog();
            sdialog.createUI();
            boolean okPressed = sdialog.isOkPressed();
            if (!okPressed)
            {
                flag = false;
                return true;
            }
            userName = sdialog.getName();
            if (userName == null)
            {
                return true;
            }

            // The duplicate lookup uses the trimmed name, so names that differ only in surrounding
            // spaces count as the same result.
            resultId = resultList.getResultID(userName.trim());
            // Names are measured after trimming and must be 1 to 50 characters long.
            if (userName.trim().length() < 1)
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(6008));
                userName = null;
                continue;
            }
            if (userName.trim().length() > 50)
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                        new String[]
                        {
                            Integer.toString(50)
                        }), CGHMessages.getMessage(2005),
                        JOptionPane.WARNING_MESSAGE);
                userName = null;
                continue;
            }
            // Confirming an overwrite reuses the existing id, so the save replaces that result set
            // instead of adding a new one.
            if (resultId != null)
            {
                if (JOptionPane.showConfirmDialog(null, CGHMessages.getMessage(CGHMessages.getPattern(
                        30587,
                        new String[]
                        {
                            userName.trim()
                        })), CGHMessages.getMessage(30569),
                        JOptionPane.OK_CANCEL_OPTION) != 0)
                {
                    userName = null;
                }
                else //User selects yes
                {
                    //Continue,overwriting resultset.  
                    resultFromWs.setId(resultId);
                    useDefaultName = false;
                }
            }
            else
            {
                //OK Pressed but no duplicate name
                useDefaultName = false;
            }
        }

        String defaultName = resultName;
        // The selected result for the context is read before it may be replaced below, so the SNP
        // copy keys can still name the previously selected result.
        String origContext = getApplicationContextName(((Integer)ws.get(21185)).intValue());
        String origResultid = resultList.getSelectedResultInContext(origContext);
        String newResultId = resultFromWs.getId();
        //while saving a resultset, use the default name also if exists. 
        if (resultName == null)
        {
            //User did not opt to use default name.
            //set the name to result before storing in DB.
            resultFromWs.setName(sdialog.getName());
            resultFromWs.getExperimentalCondition().setDescription(sdialog.getDescription());
            resultList.setSelectedResultInContext(origContext, newResultId);
        }
        else
        {   //Use default name. And default name is not a duplicate name
            // A supplied name is stored trimmed and is not checked against existing names.
            resultFromWs.setName(defaultName.trim());
        }

        objLogger.debug("Start: while Saving Result check for SNP result");
        AbstractResults abrResults = resultFromWs.getAberrationResults();
        if (abrResults != null)
        {
            ArrayList results = abrResults.getResults();
            for (Object result : results)
            {
                if (result instanceof AberrationResult)
                {
                    SNPResult snpResult = ((AberrationResult)result).getSnpResult();
                    if (snpResult != null)
                    {
                        Object ascnViewEntity = ws.get(30586);
                        Object is_gne_flag = ws.get(31749);
                        
                        if(is_gne_flag == null)
                        	is_gne_flag =  Boolean.FALSE;
                        // A missing flag is read as false. Unless the flag is set or the ASCN view
                        // entry is true, no SNP data is copied and both actual versions are marked
                        // -1.
                        if (!((Boolean)is_gne_flag).booleanValue() && ((ascnViewEntity == null) || !((Boolean)ascnViewEntity).booleanValue()))
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            continue;
                        }
                        int origVid = snpResult.getCurrentASCNVersion();
                        // The SNP result copy is keyed by an id built from the ASCN version and
                        // the result id, for example version 3 and result id R7 give "V3_R7_ASCN";
                        // the old key uses the result id selected in the context before this save
                        // and the new key uses the id of the result being saved.
                        String oldSnpResultId = "V" + origVid + "_" + origResultid + "_ASCN";
                        String newSnpResultId = "V" + origVid + "_" + newResultId + "_ASCN";
                        AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId, newSnpResultId);
                        Object viewLOHRegion = ws.get(30590);
                        if (viewLOHRegion != null && ((Boolean)viewLOHRegion).booleanValue())
                        {
                            // LOH regions carry their own version number, so the LOH key is built
                            // from the current LOH version rather than the ASCN version.
                            int origLohVid = snpResult.getCurrentLOHVersion();
                            oldSnpResultId = "V" + origLohVid + "_" + origResultid + "_LOH";
                            newSnpResultId = "V" + origLohVid + "_" + newResultId + "_LOH";
                            AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId, newSnpResultId);
                        }
                        else
                        {
                            // When LOH regions are not shown, the per-SNP LOH data is copied under
                            // the ASCN version instead and the actual LOH version is reset to -1.
                            oldSnpResultId = "V" + origVid + "_" + origResultid + "_LOH_PERSNPID";
                            newSnpResultId = "V" + origVid + "_" + newResultId + "_LOH_PERSNPID";
                            AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId,
                                    newSnpResultId);
                            snpResult.setActualLOHVersion(-1);
                        }
                    }
                }
            }
        }
        
        objLogger.debug("END: while Saving Result check for SNP result");

        try
        {
            //saving results.             
            String[] commonAberrations = new String[0];
            if (abrResults != null)
            {
                commonAberrations = abrResults.getAbrResultIds();
                objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
                //setting analysis version
                setSNPResultVersion(abrResults);
            }
            objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
        }
        catch (CGHException e)
        {
            e.printStackTrace();
            return false;
        }
        objLogger.debug(getDebugMsg(1131, "saveExpResult"));

        hideCNVR();
        hideCommonAberration();

        return flag;
    }

    /**
     * Saves the experiment result.
     */
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag)
    {
    	return saveExpResult(ws, objExp, readOnlyFlag, null);
    }

    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag, String resultName){
    	return saveExpResult(ws, objExp, readOnlyFlag, resultName, false);
    }

    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag, String resultName, boolean overwriteResult){
    	return saveExpResult(ws, objExp, readOnlyFlag, resultName, true, overwriteResult);
    }

    /**
     * Save experiment result
     * 
     * @param ws An instance of the <code>WorkSpace</code>object
     * @param objExp An instance of <code>Experiment</code> object
     * @return true on successful saving of experiment result. 
     * 	false if saving of experiment result fails.
     */
    private static boolean saveExpResult(WorkSpace ws, Experiment objExp, boolean skipArrayInfo, String resultName, boolean checkForResultExists, boolean overwriteResult)
    {
        boolean retVal = false;
        try
        {
            //check for license then proceed further.
            boolean isValidLicense = CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(
                    21185));
            //check for context:CONTEXT_CH3 or CONTEXT_GENOMIC_VIEWER.
            if (new Integer(2).equals(ws.get(21185))
                    || ((Integer)ws.get(21185)).intValue() == 6 || !isValidLicense || objExp.isReadOnly() || isTargetEnrichment())
            {
                objLogger.debug("For CONTEXT_CH3 or" + " CONTEXT_GENOMIC_VIEWER or TEcontext,no need to save result.");
                objLogger.debug(getDebugMsg(1131, "doJob"));
                return true;
            }
            //get the current result.
            String currentResultId = objExp.getExperimentResultId();
            ExperimentResult resultFromWs = ws.getExperimentResult();
            // An id stored for the result being opened takes priority over the workspace result's
            // own id. The finally block clears it so it applies to one save only.
            Object openingResultId = ws.get(31729);
            if(openingResultId != null) 
            	resultFromWs.setId(openingResultId.toString());
            
            AbstractExperimentalCondition currentExpCond = objExp.getExperimentResultList()
                    .getExperimentalCondition(currentResultId);
            if (resultFromWs != null)
            {
                //while saving I need to add the no. of samples , microarray images.
            	if(!skipArrayInfo){
            		resultFromWs.getExperimentalCondition().setArrayIds(objExp.getArrayIds());
            		resultFromWs.getExperimentalCondition().setSelArrayIds(objExp.getIdsForSelectedArrays());
            		String selArrayIds[] = objExp.getIdsForSelectedArrays();
            		// Array names are collected in the same order as the selected ids, so index i
            		// in both arrays refers to the same array.
            		String selArrayNames[] = new String[selArrayIds.length];
            		for(int i = 0; i < selArrayIds.length; i++){
            			selArrayNames[i] = objExp.getArrayById(selArrayIds[i]).getName();
            		}
            		resultFromWs.getExperimentalCondition().setSelArrayNames(selArrayNames);
            		resultFromWs.getExperimentalCondition().setGenomeBuild(objExp.getGenomeBuild());
            		String allArrayIds[] = objExp.getArrayIds();
            		for(int i = 0; i < allArrayIds.length; i++){
            			resultFromWs.getExperimentalCondition().setArrayStatus(allArrayIds[i], objExp.getArrayById(allArrayIds[i]).getStatus());
            		}
            		AbstractExperimentalCondition currentWSExpCond = resultFromWs.getExperimentalCondition();
            		if(currentWSExpCond instanceof ExperimentalConditionCGH){
            			((ExperimentalConditionCGH)currentWSExpCond).setSelArrayIdGenotypes(objExp.getSelArrayGenotypesId());
            			((ExperimentalConditionCGH)currentWSExpCond).setArrayGenotypesIds(objExp.getArrayGenotypesIds());
            		}
            	}
                // A change check is made only when a current result exists and the caller asked
                // for it. Otherwise the flow goes to the plain save prompt below.
                if (currentResultId != null && currentExpCond != null && checkForResultExists)
                {
                    // check if any condition is changed
                    if (!currentExpCond.equals(resultFromWs.getExperimentalCondition()))
                    {
                        objLogger.debug("Need to re-write results as some parameters changed.");
                        boolean aberrationsFound = false;
                        searchAberrations:
                        {
                        	// The search for CNVRs and common aberrations runs only when the value
                        	// for 21186 is 2. Otherwise aberrationsFound stays false.
                        	boolean callTypeCN = (new Integer(2))
        	                		.equals(ws.get(21186));
                        	if (callTypeCN)
                        	{
                        		ArrayList cnvrStringList = objExp.getCNVRs();
                                if (cnvrStringList != null)
                                {
                                    String singleStringArr[] = null;
                                    Iterator frmIter = cnvrStringList.iterator();
                                    while (frmIter.hasNext())
                                    {
                                        String str = (String)frmIter.next();
                                        // Entries are '#'-separated and the third field holds the
                                        // result id, so each entry needs at least three fields.
                                        singleStringArr = str.split("#");
                                        if (singleStringArr[0] != null)
                                        {
                                            if (singleStringArr[2].equals(currentResultId))
                                            {
                                                aberrationsFound = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!aberrationsFound)
                                {
                                    ArrayList commonAberrationStringList = objExp.getCommonAberrations();
                                    if (commonAberrationStringList != null)
                                    {
                                        String singleStringArr[] = null;
                                        Iterator frmIter = commonAberrationStringList.iterator();
                                        while (frmIter.hasNext())
                                        {
                                            String str = (String)frmIter.next();
                                            singleStringArr = str.split("#");
                                            // the third entry is the result ID
                                            if (singleStringArr[0] != null)
                                            {
                                                if (singleStringArr[2].equals(currentResultId))
                                                {
                                                    aberrationsFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }                        		
                        	}
                         }
                        if (!aberrationsFound)
                        { // no CNVR or common aberrations have been ever calculated
                            String[] noAberrationOptions =
                            {       CGHMessages.getMessage(30623),
                            		CGHMessages.getMessage(30624),
                                    CGHMessages.getMessage(30626)};

                            // Without the dialog, the default 0 selects the overwrite of the
                            // current result set.
                            int reWriteResult = 0;
                            //no input dialog to be displayed while command scripting.
                            if(new Integer(2).equals(ws.get(21186)))
                            	reWriteResult = JOptionPane.showOptionDialog(
                                    CGHUIManager.frame,
                                    CGHMessages.getMessage(30625), CGHMessages
                                            .getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null, noAberrationOptions, noAberrationOptions[0]);
                            if (reWriteResult == 1)
                            { // choose to save in a new resultset
                                return callSaveResult(resultFromWs, objExp, resultName);
                            }
                            else if (reWriteResult == 0)
                            { // choose to overwrite current resultset
                                resultFromWs.setId(currentResultId);
                                resultFromWs.setName(objExp.getExperimentResultList().getResultName(currentResultId));
                                String[] commonAberrations = new String[0];
                                AbstractResults abrResults = resultFromWs.getAberrationResults();
                                if (abrResults != null)
                                {
                                    commonAberrations = abrResults.getAbrResultIds();
                                    //setting analysis version
                                    setSNPResultVersion(abrResults);
                                }
                                objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
                                objLogger.debug(getDebugMsg(1131, "doJob"));
                                objLogger.debug("saveExpResult == true");

                                return true;
                            }
                            else if (reWriteResult == -1)
                            {
                                ws.set(30154, true);
                                return true;
                            }
                            return true;
                        } 
                        else 
                        { //CNVR or common aberrations are present
                            String[] aberrationOptions =
                            {   CGHMessages.getMessage(30624),CGHMessages.getMessage(30626)};

                            // Without the dialog, the default 1 leaves the existing result and its
                            // aberrations untouched.
                            int reWriteResult = 1;
                            if (new Integer(2).equals(ws.get(21186)))
                            	reWriteResult = JOptionPane.showOptionDialog(
                                CGHUIManager.frame, CGHMessages.getMessage(30625), CGHMessages
                                        .getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, aberrationOptions, aberrationOptions[0]);
                            if (reWriteResult == 0)
                            { // remove CNVR and masterlist, then save the result
                                // Columns 3 and 6 of every chromosome row are cleared together
                                // with the CNVR and master list, so each row needs at least seven
                                // entries.
                                boolean[][] chomoArray = (boolean[][])ws.get(125);
                                for (int i = 0; i < chomoArray.length; i++)
                                {
                                    chomoArray[i][3] = false;
                                    chomoArray[i][6] = false;
                                }
                                ws.set(125, chomoArray);
                                // remove CNVR
                                ws.set(21183, null);
                                // remove masterlist
                                ws.set(20093, null);
                                return callSaveResult(resultFromWs, objExp, resultName);
                            }
                            return true;
                        }
                    }
                    else
                    {
                        objLogger.debug("No need to re-write results");
                        // no change. no need to re-write results
                        objLogger.debug(getDebugMsg(1131, "doJob"));
                        return true;
                    }
                }
                else
                {
                    int confirm = 0;
                    // A given name or an overwrite request counts as a Yes, so no confirmation is
                    // shown.
                    if(overwriteResult || resultName != null)
                    	confirm = 0;
                    else
                    	confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(30613),CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
                    //Yes option selected by user.
                    if (confirm == 0)
                    {
                        callSaveResult(resultFromWs, objExp, resultName);
                    }
                    else
                    {
                        //User opted not to save results
                        Integer contextNo = (Integer)ws.get(21185);
                        objExp.getExperimentResultList().getResult(getApplicationContextName(contextNo.intValue()));
                        objLogger.debug("User opted not to save results .");
                        objLogger.debug(getDebugMsg(1131, "saveExpResult"));
                    }
                }
            }
            else
            {
                objLogger.debug("Cannot save exp results. Exp result from workspace is null");
                //no result to be saved. Return true.
                return true;
            }
            retVal = true;
        }
        catch (CGHException ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            retVal = false;
        }
        finally{
        	// This runs on every exit, including the early returns, so a stale opening id cannot
        	// leak into a later save.
        	ws.set(31729, null);
        }
        return retVal;
    }

	/**
	 * Method to delete the dangling SNP results of every aberration result of the experiment.
	 * @param experiment
	 */
    public static void deleteDanglingSNPResult(Experiment experiment) {
    	if(experiment == null) {
    		return;
    	}
    	ExperimentResultList expResultList = experiment.getExperimentResultList();
		HashMap map = null;
		if (null != expResultList) {		
			map = expResultList.getAllResults();
			if (null == map)
				return;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ArrayList<ExpResultIdNameMap> al = (ArrayList) map.get(key);
				
				for (ExpResultIdNameMap expResultIdNameMap : al) {
					ExperimentResult exptResult = experiment.getExperimentResult(expResultIdNameMap.getId());
					AbstractResults aberrationResults = exptResult.getAberrationResults();
					// Results without aberration data are skipped rather than failing the whole
					// pass.
					if(aberrationResults == null) continue;
					ArrayList results = aberrationResults.getResults();
					if(results == null) continue;
					for(int i = 0; i < results.size(); i++) {
						AbstractResult abstractResult = (AbstractResult) results.get(i);
						if((abstractResult != null) && (abstractResult instanceof AberrationResult)) {
							SNPResult snpResult = ((AberrationResult) abstractResult).getSnpResult();
							if(snpResult != null) {
								snpResult.deleteDangalingResults(exptResult.getId());
							} else {
								HashMap<String,String> refreshInfo = new HashMap<String, String>();
								// Version keys are only supplied for file-based persistence; for
								// RDBMS the map is passed empty.
								if(!AbstractPersistenceType.getInstance().isRDBMS()) {
									String expResultId = exptResult.getId();
									// For result id "R1" this gives "V0_R1_ASCN",
									// "V0_R1_LOH_PERSNPID" and "V0_R1_LOH".
									refreshInfo.put("ASCN_VERSION", "V0_" + expResultId + "_ASCN");
									refreshInfo.put("ASCN_LOH_VERSION", "V0_" + expResultId + "_LOH_PERSNPID");
									refreshInfo.put("LOH_VERSION", "V0_" + expResultId + "_LOH");
								}
								AbstractPersistenceType.getInstance().deleteDanglingSNPResult("SNP#" + abstractResult.getResultId(), exptResult.getId(), refreshInfo);
							}
						}
					}
				}
			}
		}
	}
}
