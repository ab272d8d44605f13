/*
 * Static helpers for a cytogenetic array application. They read QC metric values and their
 * threshold ranges, write QC and copy-number peak tables into XML DOM trees, and build job folder
 * names from sample attributes. They also check file locks before reports are written, run
 * single-cell amadid and method checks, and extract cloud-delivered track archives. Almost every
 * method reads or writes the shared WorkSpace singleton through integer keys. The loaders must run
 * before their readers: loadWebLinksProperties before the web-link getters, and
 * loadSingleCellAmadids and loadSingleCellSupportedMethods before isSingleCellAmadid,
 * isSingleCellMethod and checkForDesignInFEFile. Before that, those readers see empty or missing
 * values.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.SampleParameters;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cytogenetic.CytoAberrationImageFactory;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dataDownload.DataDownloadUIConsole;
import com.telvizo.cgh.dataDownload.DataDownloaderUsingURL;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.GenomeViewPane;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.ui.components.dialogs.CreateEditAnalysisMethodDialog;
import com.telvizo.cgh.ui.components.dialogs.DesignMappingDialogNew;
import com.telvizo.cgh.ui.components.dialogs.DyeFlipDialog;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.ui.components.dialogs.TrackDetailsNameColumnRenderer;
import com.telvizo.cgh.ui.components.dialogs.TriageUISettings;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.navigator.nodetype.ArrayDataNodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypeData;
import com.telvizo.dna.navigator.nodetype.NodeTypeFactory;
import com.telvizo.dna.result.Result;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.report.gen.cgh.ReportGenerationPlugin;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.reassign.CytoManualReassignPeakDialog;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.misc.ReferenceConcordanceUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.pane.CollapsiblePane;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.LongValidator;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CytoUtil
{
    private static Logger objLogger = Logger.getLogger(CytoUtil.class.getName());
    public static boolean CHECK_CYTO_JOB_ID = false;
	/**
	 * Taken once when the class loads. Some methods use this reference and others call
	 * WorkSpace.getInstance() again; both read and write the same workspace keys.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * Empty until loadWebLinksProperties runs, so until then getWebLinksProperties returns its
	 * default and getWebLinkProperties returns null.
	 */
	private static  Properties webLinksProperties = new Properties();
	/**
	 * A relative path, so FileInputStream resolves it against the process working directory.
	 */
	private static String webLinksPropertiesFileName = "config/webLinks.properties";
	
	/**
	 * Read once when the class loads. getGeneName uses this cached value, while
	 * getGeneNameFromPipeSeapartedGeneInfo reads the same property again on every call.
	 */
	private static String ADDITIONAL_DATA_IN_NAME_SEPERATOR = CGHUtil.getProperty("GENE_NAME_INFO_SEPARATOR", "|");
	
	/**
	 * Set to true by the track-extraction worker in copyTracksOnCloudUpdate while it extracts an
	 * archive, and set back to false when that archive is done.
	 */
	public static boolean CLOUD_DOWNLOADED_TRACKS_BEING_EXTRACTED = false;
    
	/**
	 * Returns the value from the first ParameterSet, in list order, that reports the key as
	 * present; later sets are never consulted. A null or empty list, or no set with the key, gives
	 * null. A present key whose stored value is null also gives null, so null does not prove the
	 * key is absent.
	 */
	public static Object getParamValueForParamKey(ArrayList<ParameterSet> psList,String paramKey){
		Object value = null;
		if (psList == null || psList.isEmpty())
			return value;
		for (ParameterSet ps : psList){
			if (ps.isParamPresent(paramKey)){
				value = ps.getParamValueByKey(paramKey);
				break;
			}
			
		}
		return value;
	}

	/**
	 * Maps a QC metric display name, compared ignoring case, to a float. Most names read a getter
	 * on cmetric directly, so cmetric must be non-null for them. Only "Reference Correct" checks
	 * cmetric for null. An unrecognised name returns NaN. The sample-info names do not use cmetric
	 * at all: they read the array's stored SAMPLEINFO from persistence.
	 */
	public static float getMetricsValue(SNPQCmetrics cmetric, IMicroArray iMicroArray, String qcMetricParameterName, boolean disableLohMetrics, RecordNormalization recordNormalization, boolean isDefaultSettingsDialog) {
		float metricsValue = Float.NaN;
		if (qcMetricParameterName.equalsIgnoreCase("SNP Call Rate")) {
			metricsValue = cmetric.getCallRate();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Separability")) {
			metricsValue = cmetric.getsep();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Goodness of Fit (Diploid Region)")) {
			metricsValue = cmetric.getfitError();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Goodness of Fit (Aberrant Region)")) {
			metricsValue = cmetric.getFitErrorAbrReg();
		}else if (qcMetricParameterName.equalsIgnoreCase("Call Ambiguity")) {
			metricsValue = cmetric.getfit();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Net LR Slope")) {
			metricsValue = cmetric.getNetLRSlope();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Call Accuracy")) {
			metricsValue = cmetric.getCallAccuracy();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Clonal Fraction")) {
			metricsValue = cmetric.getCloneFraction();
		}else if (qcMetricParameterName.equalsIgnoreCase("Heterozygosity")) {
			metricsValue = cmetric.getProbeHetrozygosity();
		}else if (qcMetricParameterName.equalsIgnoreCase("cnLOH Fraction")) {
			// With disableLohMetrics the stored percentage is ignored, so callers that hide LOH
			// metrics get NaN whatever the record holds.
			if (disableLohMetrics) {
				metricsValue = Float.NaN;
			} else {
				metricsValue = cmetric.getLohPercentage();
			}
		} else if (qcMetricParameterName.equalsIgnoreCase("")) {
			
			if (cmetric.getAOHPercentageMap()!=null && !cmetric.getAOHPercentageMap().isEmpty()) {
				metricsValue = Float.parseFloat(""+cmetric.getAOHPercentageMap().get(""));
			} else {
				metricsValue = Float.NaN;
			}

		}
		else if (qcMetricParameterName.equalsIgnoreCase("Reference Correct")) {
			if (cmetric != null) {
				metricsValue =  cmetric.getReferenceConcordance();
			}
			
			// Zero counts as "not computed", just like NaN. The value is recomputed from the array
			// only for the default-settings dialog. For example, a stored 0 with
			// isDefaultSettingsDialog true calls getReferenceConcordanceForArray, which still
			// gives NaN unless the array has a genotype reference and is an IMicroArrayWrapper.
			if ((Float.isNaN(metricsValue) || metricsValue == 0) && iMicroArray != null  && isDefaultSettingsDialog) {
				metricsValue =  (float)getReferenceConcordanceForArray(iMicroArray, recordNormalization);
			}
		}
		else if ((qcMetricParameterName.equalsIgnoreCase("DerivativeLR_Spread") || 
				qcMetricParameterName.equalsIgnoreCase("RestrictionControl") || qcMetricParameterName.equalsIgnoreCase("LogRatioImbalance") ||
				qcMetricParameterName.equalsIgnoreCase(""))) {
			
			// With no array there is nothing to look up, so these metrics stay NaN.
			if (iMicroArray != null) {
				HashMap<String, MicroArraySampleInfo> sampleInfo = null;
				
				try {
					
					// The casts to MicroArray sit inside the try. A different IMicroArray type
					// therefore ends in the catch with sampleInfo still null, and the next step
					// turns that into an empty map.
					HashMap<String, Object> parms = new HashMap<String, Object>();
					parms.put("FileFormat", ((MicroArray) iMicroArray).getFileFormat());
					parms.put("cghversion", ((MicroArray) iMicroArray).getCghVersion());
					sampleInfo = (HashMap<String, MicroArraySampleInfo>) PersistenceManager.getReference().getValue("MicroArray", iMicroArray.getId(), "SAMPLEINFO", parms);
					
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// An empty map makes every lookup below return null, so a failed load yields NaN
				// instead of an exception.
				if (sampleInfo == null) {
					sampleInfo = new  HashMap<>();
				}
				
				MicroArraySampleInfo dlrspreadInfo = null;
				
				// This display name is stored under a different sample-info key,
				// DerivativeOfLogRatioSD.
				if (qcMetricParameterName.equalsIgnoreCase("DerivativeLR_Spread")) {
					dlrspreadInfo = sampleInfo.get("DerivativeOfLogRatioSD");
				}
				else if (qcMetricParameterName.equalsIgnoreCase("RestrictionControl")) {
					dlrspreadInfo = sampleInfo.get("RestrictionControl");
					if (dlrspreadInfo != null) {
						String resCntlVal = dlrspreadInfo.value;
						// A stored "-1" marks the restriction control as not available. It is
						// returned as NaN at once, before the parsing step below.
						if (resCntlVal != null && resCntlVal.equals("-1")) {
							metricsValue = Float.NaN;
							return metricsValue;
						}
					}
				}
				
				if (dlrspreadInfo != null) {
					String strVal = dlrspreadInfo.value;
					if (strVal != null) {
						try {
							// The text is trimmed before parsing. Text that still fails to parse
							// gives NaN, so callers never see an exception from a malformed stored
							// value.
							metricsValue = Float.parseFloat(strVal.trim());
						} catch (Exception ex) {
							metricsValue = Float.NaN;
						}
					}
				}
			}
		}
		return metricsValue;
	}
	
/**
 * Same name-to-metric dispatch as getMetricsValue, but the sample info comes from the migration
 * database. It reads two JSON columns of cyto_microarray_statparams for the array id and loads
 * both into one map before the lookups below.
 */
public static float getMetricsValueForMigration(SNPQCmetrics cmetric, IMicroArray iMicroArray, String qcMetricParameterName, boolean disableLohMetrics, RecordNormalization recordNormalization, boolean isDefaultSettingsDialog) {
		
		float metricsValue = Float.NaN;
		if (qcMetricParameterName.equalsIgnoreCase("SNP Call Rate")) {
			metricsValue = cmetric.getCallRate();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Separability")) {
			metricsValue = cmetric.getsep();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Goodness of Fit (Diploid Region)")) {
			metricsValue = cmetric.getfitError();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Goodness of Fit (Aberrant Region)")) {
			metricsValue = cmetric.getFitErrorAbrReg();
		}else if (qcMetricParameterName.equalsIgnoreCase("Call Ambiguity")) {
			metricsValue = cmetric.getfit();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Net LR Slope")) {
			metricsValue = cmetric.getNetLRSlope();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Call Accuracy")) {
			metricsValue = cmetric.getCallAccuracy();
		}
		else if (qcMetricParameterName.equalsIgnoreCase("Clonal Fraction")) {
			metricsValue = cmetric.getCloneFraction();
		}else if (qcMetricParameterName.equalsIgnoreCase("Heterozygosity")) {
			metricsValue = cmetric.getProbeHetrozygosity();
		}else if (qcMetricParameterName.equalsIgnoreCase("cnLOH Fraction")) {
			if (disableLohMetrics) {
				metricsValue = Float.NaN;
			} else {
				metricsValue = cmetric.getLohPercentage();
			}
			
		}else if (qcMetricParameterName.equalsIgnoreCase("Reference Correct")) {
			if (cmetric != null) {
				metricsValue =  cmetric.getReferenceConcordance();
			}
			
			if ((Float.isNaN(metricsValue) || metricsValue == 0) && iMicroArray != null  && isDefaultSettingsDialog) {
				metricsValue =  (float)getReferenceConcordanceForArray(iMicroArray, recordNormalization);
			}
		}
		else if ((qcMetricParameterName.equalsIgnoreCase("DerivativeLR_Spread") || 
				qcMetricParameterName.equalsIgnoreCase("RestrictionControl") || qcMetricParameterName.equalsIgnoreCase("LogRatioImbalance") ||
				qcMetricParameterName.equalsIgnoreCase(""))) {
			
			if (iMicroArray != null) {
				HashMap<String, MicroArraySampleInfo> sampleInfo = new  HashMap<>();
				
				try {
					
					// The migration connection is fetched reflectively by class and method name
					// and cast to a JdbcTemplate, so the caller needs that helper on its
					// classpath.
					JdbcTemplate newDBJdbcTemplate = (JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
		    		
					// Spring's queryForObject throws when there is not exactly one row. A missing
					// array row therefore jumps to the catch with the map still empty, and the
					// metric ends up NaN.
					String STATPARAMSJSON = newDBJdbcTemplate.queryForObject("select stat from cyto_microarray_statparams where microid=?", new String[]{iMicroArray.getId()}, String.class);
					if(STATPARAMSJSON != null) {
						// Each top-level JSON entry becomes one MicroArraySampleInfo marked as a
						// stat. A nested object contributes its "value" entry and a plain value
						// contributes its toString form; for example {"X":{"value":"0.2"}} stores
						// X="0.2".
						Map<Object,Object> statParamsMap = JSONUtil.convertJSONToObject(STATPARAMSJSON, Map.class);
						if(statParamsMap!=null && statParamsMap.size()>0) {
			    				statParamsMap.forEach((key,value)->{
			    					MicroArraySampleInfo sampleInfoObj = new MicroArraySampleInfo();
			    					sampleInfoObj.name=key.toString();
					    			if(value instanceof Map) {
					    				sampleInfoObj.value=((Map<String,Object>) value).get("value").toString();
								}else {
									sampleInfoObj.value=value.toString();
								}
					    			sampleInfoObj.isStat=true;
					    			sampleInfo.put(sampleInfoObj.name, sampleInfoObj);
			    			});
					}			
					}

					// The param column is loaded second into the same HashMap. A name that appears
					// in both columns keeps the param entry, with isStat false, because put
					// replaces the earlier stat entry.
					STATPARAMSJSON = newDBJdbcTemplate.queryForObject("select param from cyto_microarray_statparams where microid=?", new String[]{iMicroArray.getId()}, String.class);
					if(STATPARAMSJSON != null) {
						Map<Object,Object> statParamsMap = JSONUtil.convertJSONToObject(STATPARAMSJSON, Map.class);
						if(statParamsMap!=null && statParamsMap.size()>0) {
			    				statParamsMap.forEach((key,value)->{
			    					MicroArraySampleInfo sampleInfoObj = new MicroArraySampleInfo();
			    					sampleInfoObj.name=key.toString();
			    					if(value instanceof Map) {
			    					sampleInfoObj.value=((Map<String,Object>) value).get("value").toString();
			    					}else {
			    						sampleInfoObj.value=value.toString();
			    					}
			    					sampleInfoObj.isStat=false;
					    			sampleInfo.put(sampleInfoObj.name, sampleInfoObj);
			    			});
					}			
							}
					
				}catch (Exception ex) {
					// A failure after the first query keeps the stat entries already added, so a
					// metric found there can still be returned.
					objLogger.error(new CGHException(1000,ex));
					ex.printStackTrace();
				}
				
				MicroArraySampleInfo dlrspreadInfo = null;
				
				if (qcMetricParameterName.equalsIgnoreCase("DerivativeLR_Spread")) {
					dlrspreadInfo = sampleInfo.get("DerivativeOfLogRatioSD");
				}
				else if (qcMetricParameterName.equalsIgnoreCase("RestrictionControl")) {
					dlrspreadInfo = sampleInfo.get("RestrictionControl");
					if (dlrspreadInfo != null) {
						String resCntlVal = dlrspreadInfo.value;
						if (resCntlVal != null && resCntlVal.equals("-1")) {
							metricsValue = Float.NaN;
							return metricsValue;
						}
					}
				}
				
				if (dlrspreadInfo != null) {
					String strVal = dlrspreadInfo.value;
					if (strVal != null) {
						try {
							metricsValue = Float.parseFloat(strVal.trim());
						} catch (Exception ex) {
							metricsValue = Float.NaN;
						}
					}
				}
			}
		}
		return metricsValue;
	}
	
	/**
	 * Appends a QcMetricTable element to root. It holds a title, three column headers (name,
	 * value, preferred range) and one QcMetric child per row, each with name, value, in-range flag
	 * and preferred range. Nothing is written for a null record. Any exception is only printed,
	 * and because root.appendChild comes last, a failure part-way leaves root unchanged.
	 */
	public static void writeQCMeticsSettings(Document document, Element root, Record rec) {
		try {
			if (rec != null) {
				Element qcmetrics = document.createElement("QcMetricTable");
				Element title = document.createElement("title");
				title.appendChild(document.createTextNode(CGHMessages.getMessage(10020)));
				qcmetrics.appendChild(title);
				String[] metrics = null;
				Double[] values = null;
				String[] perferredRange = null;
				Boolean[] isInRange = null;
				
				// The check on the record's metric-set and protocol properties picks the table
				// model. Both models expose the same four parallel arrays, so the writing code
				// below does not depend on which one was used.
				if (!CGHUtil.checkMetricSetNameAndProtocolNameInRecordProperties(rec))
				{
					CytoManualReassignPeakDialog.QCMetricsTableModel tmodel = new CytoManualReassignPeakDialog.QCMetricsTableModel(rec); 
					metrics = tmodel.metrics;
					values = tmodel.values;
					perferredRange = tmodel.preferredRange;
					isInRange = tmodel.isInRange;
				}
				else
				{
					QCMetricsTableModel tmodel = CGHUtil.getModelForCGHSNPFitDialog(rec); 
					metrics = tmodel.metrics;
					values = tmodel.values;
					perferredRange = tmodel.preferredRange;
					isInRange = tmodel.isInRange;
				}
				
				// Fixed at six decimals, English digits and no grouping, so 0.5 is written as
				// "0.500000" and 1234.5 as "1234.500000", whatever the default locale.
				NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
				nf.setMaximumFractionDigits(6);
				nf.setMinimumFractionDigits(6);
				nf.setGroupingUsed(false);
				
				
				Element column = document.createElement("column");
				Element titletext = document.createElement("text");
				titletext.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.METRICS_NAME)));
				column.appendChild(titletext);
				Element column1 = document.createElement("column");
				Element titletext1 = document.createElement("text");
				titletext1.appendChild(document.createTextNode(CGHMessages.getMessage(5109)));
				column1.appendChild(titletext1);
				Element column2 = document.createElement("column");
				Element titletext2 = document.createElement("text");
				titletext2.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.PREFERRED_RANGE)));
				column2.appendChild(titletext2);
				qcmetrics.appendChild(column);
				qcmetrics.appendChild(column1);
				qcmetrics.appendChild(column2);
				
					// The four arrays are read at the same index and must be at least as long as
					// metrics. A shorter one throws, which the outer catch swallows, and no table
					// is appended.
					int len = metrics.length;
					for (int index = 0; index < len; index++) {
						String metric = metrics[index];
						Double value = values[index];
						String prerange = perferredRange[index];
						Boolean isRange = isInRange[index];
						String valvue = "";
						if ("".equals(metric)) {
							valvue = "1".equalsIgnoreCase(rec.getMicroArray().getAttribute("Polarity")) ? "Normal"
									: "Flipped";
							prerange = "";
						}
						
						System.out.println(metric + "::" + value + "::" + prerange + "::" + isRange);
						Element qcmetric  = document.createElement("QcMetric");
						Element qcName  = document.createElement("QcMetricName");
						qcName.appendChild(document.createTextNode(metric));
						Element qcValue = document.createElement("QcMetricValue");
						if ("".equals(metric)) {
							qcValue.appendChild(document.createTextNode(valvue));
						} else if (Double.isNaN(value) ){
							qcValue.appendChild(document.createTextNode(""));
						} else {
							qcValue.appendChild(document.createTextNode(nf.format(value)));
						}
						Element qcInRange  = document.createElement("QcMetricIsInRange");
						// String concatenation turns a null in-range flag into the text "null"
						// instead of failing.
						qcInRange.appendChild(document.createTextNode(""+isRange));
						Element qcPreferredRange  = document.createElement("QcMetricPreferredRange");
						qcPreferredRange.appendChild(document.createTextNode(prerange));
						qcmetric.appendChild(qcName);
						qcmetric.appendChild(qcValue);
						qcmetric.appendChild(qcInRange);
						qcmetric.appendChild(qcPreferredRange);
						qcmetrics.appendChild(qcmetric);
					}
				root.appendChild(qcmetrics);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the pattern "###" followed by optional fraction digits, with the count taken from
	 * MIN_FRACTION_DIGITS_IN_TABLE. With the default 3 the pattern is "###.###", so 2.5 prints as
	 * "2.5" and 1.23456 as "1.235". With 0 it stays "###" and prints whole numbers. English
	 * symbols keep '.' as the decimal separator.
	 */
	public static DecimalFormat getDecimalFormatter(){
		DecimalFormat df;
		StringBuilder decimalPlace = new StringBuilder("###");
		int minPlaces = CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3);
		for(int index = 0; index < minPlaces ; index++) {
			if(index == 0) {
				decimalPlace.append(".#");
			} else {
				decimalPlace.append("#");
			}
		}
		df = new DecimalFormat(decimalPlace.toString(),new DecimalFormatSymbols(Locale.ENGLISH));
		return df;
	}
	
	/**
	 * Appends a cnPeaks element with a title, five column headers and one row per copy-number
	 * entry. Each row holds a 1-based serial number plus height, width, base log ratio and copy
	 * number. The row count comes from getCN(); the heights, widths and bases are read at the same
	 * index, so those lists must be at least as long. A null cnPeaks writes nothing, and any
	 * exception is only printed.
	 */
	public static void writeCNCombinedPeaks(Document document, Element root, CombinedPeaks cnPeaks) {
		try {
			if (cnPeaks != null) {
				Element cnpeaks = document.createElement("cnPeaks");
				Element title = document.createElement("title");
				title.appendChild(document.createTextNode("Copy Number Peaks"));
				cnpeaks.appendChild(title);
				Element column = document.createElement("column");
				Element titletext = document.createElement("text");
				titletext.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO_COLUMN_TITLE)));
				column.appendChild(titletext);
				Element column1 = document.createElement("column");
				Element titletext1 = document.createElement("text");
				titletext1.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.HEIGHT_COLUMN_TITLE)));
				column1.appendChild(titletext1);
				Element column2 = document.createElement("column");
				Element titletext2 = document.createElement("text");
				titletext2.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.WIDTH_COLUMN_TITLE)));
				column2.appendChild(titletext2);
				Element column3 = document.createElement("column");
				Element titletext3 = document.createElement("text");
				titletext3.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.LOG_RATIO_COLUMN_TITLE)));
				column3.appendChild(titletext3);
				Element column4 = document.createElement("column");
				Element titletext4 = document.createElement("text");
				titletext4.appendChild(document.createTextNode(CGHMessages.getMessage(CYTOMessageKeys.COPY_NUMBER_COLUMN_TITLE)));
				column4.appendChild(titletext4);
				
				cnpeaks.appendChild(column);
				cnpeaks.appendChild(column1);
				cnpeaks.appendChild(column2);
				cnpeaks.appendChild(column3);
				cnpeaks.appendChild(column4);
					for (int index = 0; index < cnPeaks.getCN().size(); index++) {
						Element row = document.createElement("row");
						Element no  = document.createElement("");
						// The serial column counts from 1, so the peak at index 0 is shown as "1".
						no.appendChild(document.createTextNode((index+1)+""));
						Element height = document.createElement("height");
						height.appendChild(document.createTextNode(cnPeaks.getHeights().get(index)+""));
						Element width = document.createElement("width");
						width.appendChild(document.createTextNode(cnPeaks.getWidth().get(index)+""));
						Element logratio = document.createElement("logratio");
						logratio.appendChild(document.createTextNode(cnPeaks.getBase().get(index)+""));
						Element copynumber = document.createElement("copyNumber");
						copynumber.appendChild(document.createTextNode(cnPeaks.getCN().get(index)+""));
						row.appendChild(no);
						row.appendChild(height);
						row.appendChild(width);
						row.appendChild(logratio);
						row.appendChild(copynumber);
						cnpeaks.appendChild(row);
					}
				// The title node is already a child. Under DOM rules appending it again moves it
				// rather than copying it, so the title ends up after the rows instead of appearing
				// twice.
				cnpeaks.appendChild(title);
				root.appendChild(cnpeaks);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the GC-correction slope, which is element 1 of the saved beta array. The slope is
	 * returned only when the result belongs to this same array, GC correction was applied in its
	 * experimental condition, and a saved parameter set equals the one rebuilt from those
	 * settings. In every other case, and on any exception, it returns NaN.
	 */
	public static double getGCSlopeForArray(IMicroArray ima, boolean isDefaultSetting, AberrationResult ar) {
		double slope = Double.NaN;
		try {
			if (ar != null) {
				String fileName = ar.getMicroArray().getId();
				
				if (ima != null && ima.getId().equals(fileName)) {
					ArrayList<GCCorrectionParams> savedGCParams = GCCorrectionUtil.getGCCorrectionMetadata(ima);
					ExperimentalConditionCGH ecc = (ExperimentalConditionCGH)ar.getExperimentalCondition();
					boolean gcCorrectionApplied = ecc.getGcCorrectionFlag();
					if (!gcCorrectionApplied) {
						return slope;
					}
					String gcCorrectionWinSize = ecc.getGcCorrectionWinSize();
					// The parameters are rebuilt from the result's window size and settings so
					// that equals() can pick out the matching saved set among all saved window
					// sizes.
					GCCorrectionParams arGCParams = new GCCorrectionParams(gcCorrectionWinSize);
					arGCParams = GCCorrectionUtil.setGCParamsAsPerSettings(arGCParams, ecc);
					if (savedGCParams != null) {
						Iterator<GCCorrectionParams> itr = savedGCParams.iterator();
						while (itr.hasNext()) {
							GCCorrectionParams params = itr.next();
							// A matching set whose beta is null does not stop the search. The loop
							// goes on to later sets and uses the first one that has a beta.
							if (params.equals(arGCParams)) {
								if (params.getBeta() != null) {
									slope = params.getBeta()[1];
									break;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception cghex) {
			objLogger.error(new CGHException(1000, cghex));
		}
		
		return slope;
	}
	
	
	
	/**
	 * Returns NaN unless the array has a genotype reference and is an IMicroArrayWrapper, and also
	 * when the calculation throws. The array itself must be non-null, because getGenotypeReference
	 * is called outside the try; getMetricsValue checks this before calling.
	 */
	public static double getReferenceConcordanceForArray(IMicroArray iMicroArray, RecordNormalization recordNormalization) {
		double referenceConcordance =  Double.NaN;
		
		GenotypeReference gr = iMicroArray.getGenotypeReference();
		if (gr != null && iMicroArray instanceof IMicroArrayWrapper) {
			try {
				referenceConcordance =  ReferenceConcordanceUtil.calculateReferenceConcordance(((IMicroArrayWrapper)iMicroArray), gr);
			}catch (Exception ex) {
				objLogger.error(new CGHException(1000, ex));
				return Double.NaN;
			}
		}
		return referenceConcordance;
	}
	
	/**
	 * Returns a constant, so the pagination panel is hidden wherever callers test this.
	 */
	public static boolean isShowPaginationPanel() {
		return false;
	}
	
	/**
	 * Chooses the e-FISH track name property from the workspace build name. A null build name
	 * falls back to the HG19 property with its built-in default. Any other build name that matches
	 * neither comparison leaves trackName at its initial value.
	 */
	public static String getEfishTrackName(){
		String trackName = "";
        
        String buildName = ws.getBuidName();
        if(buildName != null) {
        	if(buildName.equals("")) {
        		trackName = CGHUtil.getProperty("EFISH_TRACK_NAME_HG19", "Agilent_SureFISH_hg19_Nov2011");
        	} else if(buildName.equals("")) {
        		trackName = CGHUtil.getProperty("EFISH_TRACK_NAME_HG38", "Agilent_SureFISH_hg38_Jan2018");
        	}
        } else {
        	trackName = CGHUtil.getProperty("EFISH_TRACK_NAME_HG19", "Agilent_SureFISH_hg19_Nov2011");
        }
        
        return trackName;
		
	}
	
	/**
	 * Lists both e-FISH track names, HG19 first and HG38 second, each read from its property with
	 * its built-in default.
	 */
	public static List<String> getAllEfishTrackNames(){
		List<String> trackNamesList = new ArrayList<String>();
		
		trackNamesList.add(CGHUtil.getProperty("EFISH_TRACK_NAME_HG19", "Agilent_SureFISH_hg19_Nov2011"));
		trackNamesList.add(CGHUtil.getProperty("EFISH_TRACK_NAME_HG38", "Agilent_SureFISH_hg38_Jan2018"));
		
		return trackNamesList;
	}
	
	/**
	 * Turns a raw QC flag into display text after trimming. Null gives an empty string; text
	 * starting with "0", or equal to "true" in any case, gives "Pass"; "false" gives an empty
	 * string; anything else is shown in parentheses. For example "2" becomes "(2)", and "0.5"
	 * counts as "Pass" because it starts with "0".
	 */
	public static String getQCFlagValue(String flagValue){
		String qcFlagValue = "";
		if(flagValue != null){
			try{
				flagValue = flagValue.trim();
				if(flagValue.startsWith("0") || flagValue.equalsIgnoreCase("true"))
					qcFlagValue = "Pass";
				else if(flagValue.equalsIgnoreCase("false"))
					qcFlagValue = "";
				else
					qcFlagValue = qcFlagValue + "(" + flagValue + ")";
			}catch(Exception ex){
				qcFlagValue = "";
			}
		}

		return qcFlagValue;
	}
	
	/**
	 * Reads a metric's [min, max] thresholds from SNPConfig. The number of arrays on the slide
	 * comes from the default design's "NumArrays" entry; it is 1 when missing or unparsable.
	 * Single-cell amadids use the key suffix _THRESHOLD_SINGLECELL, other amadids _THRESHOLD_<n>X,
	 * and a missing key falls back to <NAME>_THRESHOLD. For example "Net LR Slope" with 4 arrays
	 * looks up NET_LR_SLOPE_THRESHOLD_4X. A value of "0.5," gives [0.5, null], because
	 * String.split drops the trailing empty part.
	 */
	public static ArrayList<Double> getMetricThreshold(String metricName, String amadid) {
		ArrayList<Double> thresholdList = new ArrayList<>();
		
		String ampMessage = "";
		// Spaces become underscores before upper-casing, so display names map to property keys:
		// "Call Rate" becomes CALL_RATE.
		String metricNameFormatted = metricName.replace(' ', '_');
		
		int slide = 1;
		
		try {
			Design design = WorkSpace.getInstance().getDesigns().getDefaultDesignForAmaded(amadid);
			if (design != null) {
				HashMap<String, Object> genInfo = design.getGeneralInfo();
				if (genInfo != null) {
					Object numArraysObj = genInfo.get("NumArrays");
					if (numArraysObj != null) {
						try {
							slide = Integer.parseInt(numArraysObj.toString());
						} catch (Exception ex) {
							slide = 1;
						}
					}
				}
			}
			
			if (isSingleCellAmadid(amadid)) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_SINGLECELL";
			} else {
				if (slide == 1) {
					ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_1X";
				} else if (slide == 2) {
					ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_2X";
				} else if (slide == 4) {
					ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_4X";
				} else if (slide == 8) {
					ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_8X";
				} else if (slide == 16) {
					ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_16X";
				} else if (slide == 24) {
					ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_24X";
				}
			}
			
			String propString = SNPConfig.getProperty(ampMessage); 
			
			
			if (propString == null) {
				propString = SNPConfig.getProperty(metricNameFormatted.toUpperCase() + "_THRESHOLD");
			}
			
			// The list normally holds exactly two entries, with a blank or missing side stored as
			// null. A value that Double.valueOf rejects ends in the catch, and the list may then
			// hold fewer than two entries.
			if (propString != null) {
				String[] amp = propString.split(",");
				
				if (!amp[0].trim().equals("")) {
					thresholdList.add(Double.valueOf(amp[0]));
				} else {
					thresholdList.add(null);
				}
				
				if (amp.length>1 && !amp[1].trim().equals("")) {
					thresholdList.add(Double.valueOf(amp[1]));
				} else {
					thresholdList.add(null);
				}
			} else {
				thresholdList.add(null);
				thresholdList.add(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return thresholdList;
	}
	
	/**
	 * Renders a threshold pair as text. The bounds are inclusive (">=", "<=") unless
	 * isInedeiterminate makes them strict (">", "<"), and the two parts are joined with " and ". A
	 * null side is left out, and both null gives an empty string. For example [0.1, 0.9] gives
	 * ">=0.1 and <=0.9", and strict [null, 0.2] gives "<0.2". The list must have at least two
	 * entries.
	 */
	public static String getPreferredRange(ArrayList<Double> thresholdList, boolean isInedeiterminate) {
		String prefRange = "";
		
		Double min = thresholdList.get(0);
		if (min != null) {
			if (isInedeiterminate) {
				prefRange=prefRange+">"+min;
			} else {
				prefRange=prefRange+">="+min;
			}
			
		}


		Double max = thresholdList.get(1);
		
		if (max != null) {
			if (prefRange.length()>0) {
				prefRange=prefRange+" and ";
			}
			
			if (isInedeiterminate) {
				prefRange=prefRange+"<"+max;
			} else {
				prefRange=prefRange+"<="+max;
			}
			
		}
		
		if (prefRange.trim().length() == 0) {
			prefRange = "";
		}
		return prefRange;
	}
	
	/**
	 * Like getPreferredRange, but each bound has its own inclusivity. For example [1.0, 3.0] with
	 * an inclusive lower and exclusive upper bound gives ">=1.0 and <3.0".
	 */
	public static String getPreferredRangeForMetricWithSingleEqualCondition(ArrayList<Double> thresholdList, boolean isLowerInclusive, boolean isUpperInclusive) {
		String prefRange = "";
		
		Double min = thresholdList.get(0);
		if (min != null) {
			if (isLowerInclusive) {
				prefRange=prefRange+">="+min;
			} else {
				prefRange=prefRange+">"+min;
			}
			
		}


		Double max = thresholdList.get(1);
		
		if (max != null) {
			if (prefRange.length()>0) {
				prefRange=prefRange+" and ";
			}
			
			if (isUpperInclusive) {
				prefRange=prefRange+"<="+max;
			} else {
				prefRange=prefRange+"<"+max;
			}
			
		}
		
		if (prefRange.trim().length() == 0) {
			prefRange = "";
		}
		return prefRange;
	}
	
	/**
	 * Checks a value against optional bounds, treating a null bound as unbounded. With
	 * isInedeiterminate a value equal to either bound is rejected, which matches the strict text
	 * getPreferredRange shows. For example, with min 0.1 and max 0.9, the value 0.1 passes
	 * normally but fails in strict mode, and 0.95 fails in both. A null or NaN value is always out
	 * of range.
	 */
	public static boolean isValueInRange(Double metricVal, Double min, Double max, boolean isInedeiterminate) {
		
		if (metricVal == null ||Double.isNaN(metricVal)) {
			return false;
		} else {
			if (min != null) {
				if (metricVal >= min) {
					if (isInedeiterminate && metricVal.doubleValue() == min.doubleValue()) {
						return false;
					}
				} else{
					return false;
				}
			}
			
			if (max != null) {
				if (metricVal <= max) {
					if (isInedeiterminate && metricVal.doubleValue() == max.doubleValue()) {
						return false;
					}
				} else{
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Divides the given length by the build's total genome length, leaving out the listed
	 * chromosomes. For example 3,000,000 over 3,000,000,000 gives 0.001. A threshold of zero or
	 * less, or a null build, returns 0 without a lookup, and a failed lookup is logged and also
	 * returns 0.
	 */
	public static float calculateFractionCnLOHinGenome(float fractionCnLOHinChrThreshold, String buildName) {
		float fractionCnLOHinGenome = 0;
		if (fractionCnLOHinChrThreshold > 0 && buildName != null) {
			try {
				ArrayList<String> chrListToRemove = new ArrayList<String>();
				chrListToRemove.add("");
				chrListToRemove.add("");
				fractionCnLOHinGenome = (float) (fractionCnLOHinChrThreshold / (GenomeBuildUtil.getTotalLengthOfGenome(buildName, chrListToRemove)));
			} catch (Exception ex) {
				objLogger.error(new CGHException(1000, ex));
			}
		}
		return fractionCnLOHinGenome;
	}
	
	/**
	 * Deletes the microarray only when persistence reports no running or waiting workflow for it.
	 * If the check throws, deletion is refused; a null answer is refused too, since unboxing it
	 * throws inside the same try. When deletion is refused and subMessage is set, an error dialog
	 * is shown, worded for a design delete or an array delete depending on the workspace flag
	 * IS_FROM_DESIGN_DELETE.
	 */
	public static void deleteMicroArrayByID(String designId, ArrayList<String> listIdListToDelete, boolean subMessage) {
		boolean canDeleteFromDesign = false;
		try {
			Map<String,String> params = new LinkedHashMap<String, String>();
			params.put("param1", designId);
			
			Boolean isJobsRunningWithDesign = null;
			isJobsRunningWithDesign = (Boolean) PersistenceManager.getReference().getValue("WorkflowStatus", null,"CHECK_IF_RUNNING_WAITING_WORKFLOWS_FOR_MICROARRAY", params);
			 
			 if (!isJobsRunningWithDesign) {
				 canDeleteFromDesign = true;
			 }
			
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		
		if (canDeleteFromDesign) {
			WorkSpace ws = WorkSpace.getInstance();
			if (ws != null) {
				// The id is put in the workspace before the delete, so listeners reacting to the
				// deletion can read which array went away.
				ws.set(CytoWorkspaceKeys.ARRAY_ID_TO_DELETE, designId);
				if (designId != null && !"".equals(designId)) {
					ws.getMicroArrays().deleteMicroArray(designId);
	
					CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
					TreePath[] fullViewSelectedNodes = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
					TreePath[] currentTreeSelection = (TreePath[]) ws
							.get(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE);
					// Both selection arrays must be non-null and non-empty. If the current
					// selection is the one before the delete, the default node is selected;
					// otherwise the previous selection is restored.
					if (fullViewSelectedNodes[0].equals(currentTreeSelection[0]))
						ws.set(CGHWorkspaceKeys.SELECTED_NODE,
								(TreePath[]) ws.get(CytoWorkspaceKeys.DEFAULT_NODE));
					else
						ws.set(CGHWorkspaceKeys.SELECTED_NODE, currentTreeSelection);
				}
			}
		} else {
			Object fromDesingDelete = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE);
			if(subMessage) {
				if (fromDesingDelete != null && (boolean)fromDesingDelete) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_OF_DESIGN_NOT_DELETED) ,
							CGHMessages.getMessage(CYTOMessageKeys.DESIGN_DELETE_TITLE),
							JOptionPane.ERROR_MESSAGE);
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.CANNOT_DELETE_ARRAY_IN_USE) ,
							CGHMessages.getMessage(CYTOMessageKeys.DELETE_ARRAY),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			 
		}
	}
	
	/**
	 * Passes one of two template names to the external helper, chosen by testing amadid. amadid
	 * must be non-null, because equals is called on it directly.
	 */
	public static String getDefaultCytoReportTemplateId(String amadid) {
		String templateId = "";
		if (amadid.equals("")) {
			templateId = (String) CGHUtil.runExternalUtil("", "getDefaultCytoReportTemplateId", "Default Cyto Report Template - CGH");
		} else {
			templateId = (String) CGHUtil.runExternalUtil("", "getDefaultCytoReportTemplateId", "Default Cyto Report Template - CGH + SNP");
		}
		return templateId;
	}
	
	public static String getUserNameForCurrentUser() {
		return (String) CGHUtil.runExternalUtil("", "getUserNameForCurrentUser",null);
	}
	
	/**
	 * Reports whether another process holds a lock on the file. A missing file gives false. The
	 * file is opened in append mode so that the probe does not truncate it, and the lock is
	 * released at once when it is obtained. A null tryLock result, or any I/O or security error,
	 * counts as in use.
	 */
	public static boolean isFileInUse(String fileName) {
		FileLock lock = null;
		FileOutputStream stream = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				return false;
			}
			stream = new FileOutputStream(file, true);
			final FileChannel channel = stream.getChannel();
			lock  = channel.tryLock();
			if (lock == null) {
				return true;
			}
			else {
				lock.release();
				lock = null;

			}
		}
		catch (SecurityException se) {
			objLogger.error(new CGHException(se));
			return true;
		}	
		catch (IOException ioe) {
			objLogger.error(new CGHException(ioe));
			return true;
		}
		finally {
			try {
				if (stream != null)
					stream.close();
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * The file at path, resolved against parentFolder when one is given, in canonical form (no "."
	 * or ".." parts, links resolved). newFile tells that the caller is about to create the file; the
	 * file need not exist either way. If the file system cannot resolve the path, its absolute form
	 * is returned.
	 */
	public static File getCanonicalizedFile(String parentFolder, String path, boolean newFile) {
		File file = (parentFolder == null) ? new File(path) : new File(parentFolder, path);
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			objLogger.warn("Unable to resolve " + file.getPath() + ": " + e.getMessage());
			return file.getAbsoluteFile();
		}
	}

	/**
	 * On failure the input is returned unchanged and only logged. A null input also comes back as
	 * null, because the resulting exception lands in the same catch.
	 */
	public static String decryptPass(String decPass) {
		try {
			decPass = Crypto.decrypt(decPass.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Failed decrypting a password");
			objLogger.error(new CGHException(1000,e));
		}
		return decPass;
	}
	
	/**
	 * A null or blank password is turned into an empty string before encryption, so "   " and null
	 * encrypt the same way. Unlike decryptPass, a failure here is thrown on as
	 * IllegalStateException rather than hidden.
	 */
	public static String encryptPass(String encPass) {
		try {
			if (encPass == null || encPass.trim().length() ==0)
				encPass = "";
			encPass = Crypto.encrypt(encPass.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Failed encrypting a password");
			objLogger.error(new CGHException(1000,e));
			throw new IllegalStateException("Failed encrypting a password", e);
		}
		return encPass;
	}
	
	/**
	 * Builds a job folder name from sample attributes when the common settings enable it and give
	 * an attribute list. The ':'-separated attribute names are looked up in SampleParameters and
	 * their values joined with '_'; for example "Red Sample:Gender" could give "Tumor1_Female".
	 * Otherwise the id passed in is returned unchanged.
	 */
	public static String getFolderNameOfJobFromSampleParameter(String microArrayID) {
		WorkSpace workSpace = WorkSpace.getInstance();
		HashMap commonDefaultSettings = (HashMap) workSpace.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);  
		if(commonDefaultSettings != null) {
			// Boolean.parseBoolean treats a missing setting as false, so the attribute-based name
			// is used only when the setting is literally "true", ignoring case.
			Boolean useSampleAttribute = Boolean.parseBoolean((String) commonDefaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS));
			if(useSampleAttribute != null  && useSampleAttribute) {
				String jobAttributesFolderName = (String) commonDefaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
				if(jobAttributesFolderName != null) {
					MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByID(microArrayID);
					if(microArray != null) {
						// SampleParameters is indexed by global display name, so the array id is
						// swapped for the array's name before the lookups. An unknown id is passed
						// through as it is.
						microArrayID = microArray.getName();
					}
					String[] jobAttributesFolderNameSplit = jobAttributesFolderName.split(":");
					String batchAttributesFolderName = getValuesFromSampleParameter(jobAttributesFolderNameSplit[0], microArrayID);
					for(int index = 1; index < jobAttributesFolderNameSplit.length; index++) {
						batchAttributesFolderName += ("_" + getValuesFromSampleParameter(jobAttributesFolderNameSplit[index], microArrayID));
					}
					return batchAttributesFolderName;
				}
			}
		}
		
		return microArrayID;
	}

	
	/**
	 * Returns the folder name stored for this id in the workspace SAMPLE_OUTPUT_NAME map, but only
	 * when attribute-based naming is enabled and an entry exists. Otherwise it returns the id.
	 */
	public static String getFolderNameOfJobFromSampleParameterSAMap(String microArrayID) {
		HashMap commonDefaultSettings = (HashMap) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);  
		if(commonDefaultSettings != null) {
			Boolean useSampleAttribute = Boolean.parseBoolean((String) commonDefaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS));
			if(useSampleAttribute != null  && useSampleAttribute) {
				Map sampleTypeMap = (Map) WorkSpace.getInstance().get(CytoWorkspaceKeys.SAMPLE_OUTPUT_NAME);
				if(sampleTypeMap != null && sampleTypeMap.size() > 0) {
					String sampleTypeStatus = (String) sampleTypeMap.get(microArrayID);
					if(sampleTypeStatus != null) {
						return sampleTypeStatus;
					}
				}	
			}
		}
		
		return microArrayID;
	}
	
	
	/**
	 * Same naming rule as getFolderNameOfJobFromSampleParameter, but it takes the array's display
	 * name and reads attribute values from the MicroArray itself. An unknown name is returned
	 * unchanged. When naming is enabled the attribute list setting must be present, because split
	 * is called on it directly.
	 */
	public static String getFolderNameOfJobFromSampleAttributeMap(String microArrayGDN) {
		WorkSpace workSpace = WorkSpace.getInstance();
		HashMap commonDefaultSettings = (HashMap) workSpace.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);  
		MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByName(microArrayGDN);
		if(microArray == null){
			return microArrayGDN;
		}
		
		if(commonDefaultSettings != null) {
			Boolean useSampleAttribute = Boolean.parseBoolean((String) commonDefaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS));
			if(useSampleAttribute != null  && useSampleAttribute) {
				String jobAttributesFolderName = (String) commonDefaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
				String[] jobAttributesFolderNameSplit = jobAttributesFolderName.split(":");
				String batchAttributesFolderName = "";
				for(String batchAttributesFolderNameSplit : jobAttributesFolderNameSplit) {
					String sampleAttributeValue = microArray.getAttribute(batchAttributesFolderNameSplit);
					batchAttributesFolderName = batchAttributesFolderName + sampleAttributeValue + "_";
				}
				// Every value was followed by '_', so the last character is cut off. For example
				// the values x and y give "x_y_" and then "x_y". A missing attribute value is
				// joined as the text "null".
				batchAttributesFolderName = batchAttributesFolderName.substring(0, (batchAttributesFolderName.length() - 1));
				return batchAttributesFolderName;
			}
		}
		
		return microArrayGDN;
	}
	
	/**
	 * Returns one attribute value for a sample, with the sample found by its position in the
	 * global display name list; that position is -1 when the name is absent. "Global Display Name"
	 * returns the name itself, trimmed and without a lookup. Other known names are matched
	 * ignoring case and trimmed. Any other name is read from the free-form values map, where a
	 * missing entry becomes the text "null".
	 */
	public static String getValuesFromSampleParameter(String jobAttributeName, String microArrayID) {
		SampleParameters params = SampleParameters.getInstance();
		int index = params.getGlobalDisplayName().indexOf(microArrayID);
		if(jobAttributeName.equalsIgnoreCase("Global Display Name")) {
			return microArrayID.trim();
		} else if(jobAttributeName.equalsIgnoreCase("Green Sample")) {
			return params.getGreenSample(index).trim();
		} else if(jobAttributeName.equalsIgnoreCase("Red Sample")) {
			return params.getRedSample(index).trim();
		} else if(jobAttributeName.equalsIgnoreCase("Status")) {
			return params.getStatusByValue(params.getStatus(index)).trim();
		} else if(jobAttributeName.equalsIgnoreCase("Gender")) {
			return params.getGender(index).trim();
		} else if(jobAttributeName.equalsIgnoreCase("Image Note")) {
			return params.getImageNote(index).trim();
		} else if(jobAttributeName.equalsIgnoreCase("Array ID")) {
			return params.getArrayId(index).trim();
		} else if(jobAttributeName.equalsIgnoreCase("Polarity")) {
			return params.getPolarity(index) + "";
		} else {
			return params.getOtherValues(index).get(jobAttributeName) + "";
		}
	}
	
	/**
	 * Lists the gene symbols overlapping start..stop on a chromosome given by a zero-based number;
	 * it is shifted by one before being turned into a name. The symbols are joined with commas. A
	 * build that cannot be resolved gives an empty string. A list of 10,000 characters or more is
	 * cut to its first 9,999, so a 12,000-character list returns 9,999 characters.
	 */
	public static String getGeneNames(int chrNum, int start, int stop){
		StringBuilder geneNames = new StringBuilder("");
		
		GenomeBuild genomeBuild = null;
		try {
			String build = WorkSpace.getInstance().getBuidName();
			if (build == null || build.length() == 0) {
				build = "";
			}
			genomeBuild = GenomeBuild.getGenomeBuild(build, CGHUtil.getChromosomeName(chrNum+1));
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		if (genomeBuild == null) {
			return geneNames.toString();
		}
		String[] genes = (genomeBuild.getRefseqInfo()).getSymbolForStartStop(start, stop, true);
		if(genes != null) {
			for(int i=0; i < genes.length; i++) {
				if(geneNames.length() == 0) {
					geneNames.append(genes[i]);
				} else {
					geneNames.append(("," + genes[i]));
				}
			}
		}
		
		if(geneNames.length() >= 10000) {
			return(geneNames.toString().substring(0, 9999));
		} else {
			return geneNames.toString();
		}
	}
	
	/**
	 * Same as the numeric overload, but the chromosome name is used as given, with no index shift.
	 */
	public static String getGeneNames(String chromosomeName, int start, int stop){
		StringBuilder geneNames = new StringBuilder("");
		
		GenomeBuild genomeBuild = null;
		try {
			String build = WorkSpace.getInstance().getBuidName();
			if (build == null || build.length() == 0) {
				build = "";
			}
			genomeBuild = GenomeBuild.getGenomeBuild(build, chromosomeName);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		if (genomeBuild == null) {
			return geneNames.toString();
		}
		String[] genes = (genomeBuild.getRefseqInfo()).getSymbolForStartStop(start, stop, true);
		if(genes != null) {
			for(int i=0; i < genes.length; i++) {
				if(geneNames.length() == 0) {
					geneNames.append(genes[i]);
				} else {
					geneNames.append(("," + genes[i]));
				}
			}
		}
		
		if(geneNames.length() >= 10000) {
			return(geneNames.toString().substring(0, 9999));
		} else {
			return geneNames.toString();
		}
	}
	
	/**
	 * Classifies a segment mean. Zero or above is "Gain" when it is within ampThreshold and
	 * defaults are in use, otherwise "Amplification". Below zero is "Loss" when it is at or above
	 * delThreshold and defaults are in use, otherwise "Deletion". For example, with amp 0.58 and
	 * del -0.8, a mean of 0.3 is Gain, 0.7 is Amplification and -0.2 is Loss. With
	 * isUseDefaulValue false every value is Amplification or Deletion. NaN fails every comparison
	 * and so comes out as "Deletion".
	 */
	public static String getIntervalType(float SegMean, boolean isUseDefaulValue, float ampThreshold, float delThreshold) {
		if(SegMean >= 0 || SegMean == Float.POSITIVE_INFINITY) {
			if(SegMean <= ampThreshold && isUseDefaulValue) {
				return "Gain";
			} else {
				return "Amplification";
			}
		} else if(SegMean >= delThreshold && isUseDefaulValue) {
			return "Loss";
		} else {
			return "Deletion";
		}
	}
	
	public static int getSpcialCharLocationInName(String name){
		String specialCharacter = "";
		char ch[]= name.toCharArray();
		for(int index=0;index<ch.length;index++){
			if(specialCharacter.contains(ch[index]+"")){
				return index;	
			}
		}
		return -1;
		
	}
	
	/**
	 * Looks the record up by id and applies the version test; an unknown id gives false.
	 */
	public static boolean isRecordOld(String recordId, float cghversion) {
		Record rec = WorkSpace.getInstance().getRecords().getRecordById(recordId);
		return isRecordOld(rec,cghversion);
	}
	/**
	 * True when the record's "cghversion" property, parsed as a float, is below the given version;
	 * for example "2.5" against 3.0 is old. A missing property gives false. An unparsable one
	 * throws NumberFormatException to the caller.
	 */
	public static boolean isRecordOld(Record rec, float cghversion) {
		if (rec != null) {
			String version = rec.getProperties().get("cghversion");
			if (version != null && Float.valueOf(version) < cghversion) {
				return true;
			} 
		}
		return false;
	}
	
	
	/**
	 * Returns the genome-view image cached on the record as it was before this call. When none is
	 * cached, an 800-pixel horizontal genome view is rendered and stored on the record. The caller
	 * still gets null that time, and the new image is picked up on a later call or, with tableRow,
	 * through the table refresh.
	 */
	public static BufferedImage generateGenomeViewForRecord(final Record rec, final Integer tableRow){
		BufferedImage bImage = ((AberrationRecord)rec).getGenomeViewImage();
		if (bImage == null){
			Runnable r = new Runnable() {
				public void run() {
					// The moving-average flag is saved here and switched off for rendering. The
					// finally block puts it back whether rendering succeeds or fails.
					Boolean igvNormalize = (Boolean) ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG);
					try {
						ws.set(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG, false);
						ws.set(CGHWorkspaceKeys.ABERRATION_FLAG, true);
						String algorithm = rec.getAnalysisSettings().getAlogorithm();
						String[] algoSplit = algorithm.split(":");
						String algoType = "";
						if (algoSplit[0].equalsIgnoreCase("")) {
							algoType = "";
						} else if (algoSplit[0]
								.equalsIgnoreCase("")) {
							algoType = "";
						} else if (algoSplit[0]
								.equalsIgnoreCase("z-score")) {
							algoType = "";
						} else if (algoSplit[0]
								.equalsIgnoreCase("")) {
							algoType = "";
						} else if (algoSplit[0]
								.equalsIgnoreCase("")) {
							algoType = "";
						}
						
						// The algorithm type must be in the workspace before the GenomeViewPane is
						// built, because the pane is created right after this with only the record
						// set on it.
						ws.set(CGHWorkspaceKeys.ABERRATION_TYPE, algoType);//storing the Algorithm type
						
						ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG,false);
						GenomeViewPane genomeView = new GenomeViewPane();
						genomeView.setRecord(rec);
						genomeView.setUIManager(null);
						genomeView.createUI();
						genomeView.setOrien("left");
						genomeView.setWidth(800);
						genomeView.addProspective("Horizontal", "top", 800);
						genomeView.setVarname("genomeViewPane1");
						genomeView.setDataRenderingHeight(71);
						genomeView.setHorizontalLineGapfromTop(50);
						genomeView.setGapInLineAndData(-34);
						
						CytoAberrationImageFactory caif = new CytoAberrationImageFactory();
						((AberrationRecord)rec).setGenomeViewImage(caif.getImageFromComponent(genomeView.getPane(), new Dimension(800, 100),false));
						
						// With a table row, the review dialog's table is reached by reflection
						// through its class name and getVaryingTable. Only its last column is
						// repainted for that row. Any failure on this path is logged as a warning
						// and does not affect the stored image.
						if (tableRow != null){
							try{
								CGHViews.CGHViewWrapper viewWrapper = (CGHViews.CGHViewWrapper)CGHUIManager.getInstance().getCGHComponent("view_JideReviewDialog");
								
								Class<?> clazz = Class.forName("com.telvizo.cyto.ui.review.NewReviewUI");
								Method method = clazz.getMethod("getVaryingTable", null);
								
								SortableTable varyingTable = (SortableTable)method.invoke(viewWrapper.getViewComponent(), null);
								AbstractTableModel tableModel = (AbstractTableModel) varyingTable.getModel();
								tableModel.fireTableCellUpdated(tableRow, tableModel.getColumnCount()-1);
							}catch (Exception e){
								objLogger.warn(new CGHException(e));
							}
						}
						
					} catch (Exception ex) {
						objLogger.error("Problem while getting Genome View for Record:" + rec.getRecordId());
						objLogger.error(new CGHException(ex));
					} finally {
						// These flags are reset even if rendering throws. USE_CYTO_DATA_PROVIDER
						// and RUNNING_FROM_RESULT_DIALOG end as false whatever they held before.
						ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG, igvNormalize);
						ws.set(CytoWorkspaceKeys.USE_CYTO_DATA_PROVIDER, false);
						ws.set(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG, false);
					}
				}
			};

			
			// With no table row the image is rendered on the caller's thread. With a row the work
			// is queued on the Swing event thread, so it finishes after this method has returned.
			if (tableRow == null){
				r.run();
			} else {
				SwingUtilities.invokeLater(r);
			}
		}
		
		return bImage; 
	}
	
	/**
	 * Combines the job's common-storage report path with the folder name for the record's array
	 * and job, ending in a file separator. It returns null when no job console entry exists for
	 * the job id or when anything throws.
	 */
	public static String getCommonStoragePathForMigratedJobs(Record rec) {
		try {
			String jobId = rec.getWorkflowJobId();
			String filePath = null;
			String jobname = CGHUtil.getFolderNameForMicroArrayAndJob(WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(rec.getArrayID()), jobId);
			WorkflowJobConsoleObject workflowJobConsoleObject= CGHUtil.getWorkflowJobConsoleForJob(jobId);
			if(workflowJobConsoleObject!=null){	
				filePath = CGHUtil.getCommonStorageReportPath(workflowJobConsoleObject.getJobName(), jobId) + jobname + File.separator;
			}
			
			return filePath;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Splits the text on single spaces and fills lines while the line length plus the next word
	 * stays below break_number. A word that does not fit flushes the current line. Words longer
	 * than break_number are cut into break_number-sized pieces, and the leftover starts the next
	 * line. For example, with 5, "abcdefghijkl" gives the pieces "abcde" and "fghij" with "kl "
	 * carried over. The result is wrapped in html tags for Swing labels.
	 */
	public static String getWrappedText(String text, int break_number){
		StringBuilder stringBuffer = new StringBuilder();
		
		String lines[] = text.split(" ");
		String line = "";
		for(String s : lines){
			if(line.length() + s.length() < break_number)
				line = line + s + " ";
			else{
				if(!line.equals(""))
					stringBuffer.append(line + "");
				
				int length = s.length();
				int wrapped = length / break_number;
			
				for(int i = 0; i < wrapped; i++)
					stringBuffer.append(s.substring(i * break_number, (i * break_number) + break_number) + "");
				
				if(length - (wrapped * break_number) > 0)
					line = s.substring(wrapped * break_number, length) + " ";
				else
					line = "";
			}
		}
		
		stringBuffer.append(line);
		
		return "<html>" + stringBuffer.toString() + "</html>";
		
	}
	
	/**
	 * Builds a description block: a header pane when a title is given, a label when a description
	 * is given, and a 5-pixel strut on the west side as an indent. Empty or null parts are left
	 * out.
	 */
	public static JPanel createDescriptionBoxes(String title, String desc) {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		
		CollapsiblePane collapsiblePane = null; 
		if (title != null && title.length() > 0) {
			collapsiblePane =new CollapsiblePane(title);
			AgilentLafControl.get().setStyle(collapsiblePane,":agilentlaf:Primary");
			// The pane is fixed and shown collapsed, so it acts only as a styled heading with no
			// body to open.
			collapsiblePane.setCollapsible(false);
			try {
				// setCollapsed can be vetoed. A veto is printed and the pane stays expanded.
				collapsiblePane.setCollapsed(true);
			} catch (PropertyVetoException e1) {
				e1.printStackTrace();
			}
			panel.add(collapsiblePane, BorderLayout.NORTH);
		}
		
		JLabel descLbl = null;
		if (desc != null && desc.length() > 0) {
			descLbl = new JLabel (desc);
			descLbl.setVerticalTextPosition(JLabel.BOTTOM);
			panel.add(descLbl, BorderLayout.CENTER);
		}
	
		panel.add(Box.createHorizontalStrut(5), BorderLayout.WEST); 
		return panel;
	}
	
	/**
	 * Puts a default two-range scheme, green then red, both with the same min and max, under the
	 * message key 31206. It reuses the workspace map when one exists, so other schemes already
	 * stored are kept and only this entry is replaced.
	 */
	public static Map<String, ArrayList<RangeInfo>> createDefaultIntensitySchemeRangeMap() {
		//default settings
		String leastStr = CGHMessages.getMessage(31206);
		double minValDbl = Double.MIN_VALUE;
		double maxValDbl = Double.MAX_VALUE;
		
		WorkSpace ws = WorkSpace.getInstance();
		Map<String, ArrayList<RangeInfo>> rangeMap = (HashMap<String, ArrayList<RangeInfo>>)ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
		if (rangeMap == null) {
			rangeMap = new HashMap<String, ArrayList<RangeInfo>>();
		}
		
		ArrayList<RangeInfo> rangeList = new ArrayList<RangeInfo>();
		RangeInfo rangeInfo1 = new RangeInfo();
		rangeInfo1.color =new Color(0, 255, 0);
		rangeInfo1.max = maxValDbl;
		rangeInfo1.min = minValDbl;
		
		RangeInfo rangeInfo2 = new RangeInfo();
		rangeInfo2.color =new Color(255, 0, 0);
		rangeInfo2.max = maxValDbl;
		rangeInfo2.min = minValDbl;
		
		
		rangeList.add(rangeInfo1);
		rangeList.add(rangeInfo2);
		
		rangeMap.put(leastStr, rangeList);
		
		// The same map instance is stored and returned, so later changes by the caller are visible
		// through the workspace.
		ws.set(CGHWorkspaceKeys.INTENSITY_RANGE_MAP, rangeMap);
		return rangeMap;
	}
	
	//DownloadData Implementation
	
	public static void downldFromCloud(HashMap<String,String> dwnloadURLLocation, String targetLocation, boolean dwnloadUsingUI){
		try{
			if(dwnloadUsingUI)
				new DataDownloadUIConsole(dwnloadURLLocation,targetLocation).display();
			else
				new DataDownloaderUsingURL().main(dwnloadURLLocation, targetLocation);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * True when any filter of type 6 refers to the entity. For a Track, a ChromosomalLocationList
	 * condition must hold the track's id. For a ProbeIdList, the list named by a ProbeIDList
	 * condition is looked up and compared with isDiffVersionObject. Any other object type gives
	 * false. The search stops at the first match.
	 */
	public static boolean isEntityUsedInDesignFilter(Object object) {
		Track trackFromDesign = null;
		ProbeIdList probeIdListFromDesign = null;
		if(object instanceof Track) {
			trackFromDesign = (Track) object;
		} else if(object instanceof ProbeIdList) {
			probeIdListFromDesign = (ProbeIdList) object;
		}
		WorkSpace workSpace = WorkSpace.getInstance();
		Filters designFiltersList = workSpace.getFilters().getFiltersByType(6);
		if(designFiltersList != null) {
			ArrayList filterList = designFiltersList.getFilterList();
			Conditions conditions = null;
			for(int index = 0; index < filterList.size(); index++) {
				conditions = ((Filter) filterList.get(index)).getConditions();
				ArrayList conditionList = conditions.getConditionList();
				for(int j = 0; j < conditionList.size(); j++) {
					Condition condition = (Condition) conditionList.get(j);
					if(trackFromDesign != null && condition.getOperand().equals("ChromosomalLocationList")) {
						if(condition.getValue().equals(trackFromDesign.getId())) {
							return true;
						}
					} else if(probeIdListFromDesign != null && condition.getOperand().equals("ProbeIDList")) {
						ProbeIdList probeIdList = workSpace.getProbeIdLists().getProbeIdListById(condition.getValue());
						if(probeIdList != null && probeIdList.isDiffVersionObject(probeIdListFromDesign)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Maps comparison symbols to operator names, matching exactly with no trimming: "=" gives
	 * EQUALS, "<=" gives LTE and "!=" gives NOTEQUALS.
	 */
	public static String getOperatorFromSymbol(String operatorSyntax){
		if("=".equals(operatorSyntax))
			return "EQUALS";
		else if("<".equals(operatorSyntax))
			return "";
		else if("<=".equals(operatorSyntax))
			return "LTE";
		else if(">".equals(operatorSyntax))
			return "";
		else if(">=".equals(operatorSyntax))
			return "";
		else if("!=".equals(operatorSyntax))
			return "NOTEQUALS";
		else 
			return "";
	}
	 
	/**
	 * 
	 * @param hostname DB Host name
	 * @return true if hostname is local host, or if hostname and client ip are same, or if hostname and servername are same.
	 */
	public static boolean isClientServerOnSameMachine (String hostname) {
		// Null, "localhost" and an empty host name all count as the same machine. Otherwise the
		// result is false only when the host name differs from the COMPUTERNAME value, from the
		// local canonical host name and from the resolved IP. A failed lookup leaves its value
		// null, and that case counts as the same machine.
		if (hostname != null && !hostname.equalsIgnoreCase("localhost") && !hostname.equalsIgnoreCase("")) {
			String servername = System.getenv("COMPUTERNAME");

			String ip = null;
			String clientname = null;
			try {
				// InetAddress.getByName(null) returns the loopback address, so an unset
				// COMPUTERNAME compares the host against the loopback IP.
				InetAddress address = InetAddress.getByName(servername);
				ip = address.getHostAddress();
				
				InetAddress localhost = InetAddress.getLocalHost();
				clientname = localhost.getCanonicalHostName();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			
			if (!hostname.equalsIgnoreCase(servername) && clientname != null && !clientname.equalsIgnoreCase(hostname) && ip != null && !ip.equalsIgnoreCase(hostname))
			 return false;
		}
		return true;
	}

	/**
	 * Refreshes the array-data summary and redisplays the entity view. When the selected tree node
	 * is an array-data node, it is also added to the workspace's changed-node list. Otherwise the
	 * array-data node kept in the workspace, if any, is refreshed instead.
	 */
	public static void updateArrayData() {
		TreePath[] fullViewSelectedNodes = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
		NodeTypeData node = NodeTypeFactory.getInstance().createNodeInstance(fullViewSelectedNodes);
		
		if (node instanceof ArrayDataNodeType) {
			ws.getChangedNodeIdList().add(node.getNodeId());
			node.getSummary();
		} else {
			Object arrayDataNodeObject = ws.get(CytoWorkspaceKeys.ARRAY_DATA_NODE_INSTANCE);
			if (arrayDataNodeObject != null) {
				((ArrayDataNodeType)arrayDataNodeObject).getSummary();
			}
		}
		
		try {
			CGHUIManager.getInstance().getCGHComponent("view_EntityViewPanel").display();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Normalises a stored path for the local file system. Backslashes and "//" become the platform
	 * separator. Paths under /Volumes are kept, and otherwise one leading character is dropped, or
	 * two when the second one is a slash. For example, on macOS "\\server\share\x" becomes
	 * "/server/share/x" and then "server/share/x".
	 */
	public static String getFormattedPathForMac(String path) {
		path = path.replace("\\", File.separator);
		path = path.replace("//", File.separator);

		if (path.startsWith("/Volumes"))
			return path;
		else {
			if (path.length() > 1 && (path.charAt(1) == '\\' || path.charAt(1) == '/')) {
				path = "" + path.substring(2, path.length());
			} else if (path.length() > 1) {
				path = "" + path.substring(1, path.length());
			}
		}

		return path;
	}
	
	/**
	 * Only on a macOS client talking to a non-macOS server, it cuts everything before
	 * "CommonStorage". For example "Z:\CommonStorage\Jobs" becomes "CommonStorage\Jobs". Other
	 * setups, or paths without that folder name, are returned unchanged.
	 */
	public static String getPathForMacAfterMount(String actualPath){
		String pathAfterMount = actualPath;
		if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()){
			int index = actualPath.indexOf("CommonStorage");
			if(index != -1){
				pathAfterMount = "" + actualPath.substring(index, actualPath.length());
			}
		}
		return pathAfterMount;
	}
	
	/**
	 * Picks the macOS or the default common storage entry from the map returned by the external
	 * helper. That map must be non-null.
	 */
	public static String getCommonStorageDir() {
		HashMap cmnStrgMap = (HashMap) CGHUtil.runExternalUtil("", "getCommonStoragePath", null);
		String cmnStrg = null;
		if (Util.isMacOS)
			cmnStrg = (String) cmnStrgMap.get("COMMON_STORAGE_DIR_MAC");
		else
			cmnStrg = (String) cmnStrgMap.get("COMMON_STORAGE_DIR");

		return cmnStrg;
	}
	
	
	/**
	 * Builds the single-cell genome-view title. It uses the first record's display name and the
	 * analysis method name looked up from the first record's method id. With more than one record,
	 * the pair pattern also takes the second record's display name; further records are ignored.
	 * The list must not be empty.
	 */
	public static String getSingleCellGenomeViewTitle(List<Record> recordList){
		String relName = null;
		try {
			relName = recordList.get(0).getMicroArray().getAttribute("Global Display Name");
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if(recordList.size() > 1){
			try {
				String methodName = "";
				try {
					methodName = (String)PersistenceManager.getReference().getValue("Workflow", recordList.get(0).getAnalysisMethodId(),"GET_ANALYSIS_METHOD_BY_ID", null);
				} catch (CGHException | IncompleteImportException e) {
					e.printStackTrace();
				}
				
				relName = CGHMessages.getPattern(CYTOMessageKeys.SINGLE_CELL_TRIAGE_GENOME_VIEW_TITLE, new Object[]{relName, recordList.get(1).getMicroArray().getAttribute("Global Display Name"), methodName});
			} catch (CGHException e) {
				e.printStackTrace();
			}
		} else{
			try {
				String methodName = "";
				try {
					methodName = (String)PersistenceManager.getReference().getValue("Workflow", recordList.get(0).getAnalysisMethodId(),"GET_ANALYSIS_METHOD_BY_ID", null);
				} catch (CGHException | IncompleteImportException e) {
					e.printStackTrace();
				}
				
				relName = CGHMessages.getPattern(CYTOMessageKeys.SINGLE_CELL_TRIAGE_GENOME_VIEW_TITLE_FOR_SINGLE_RECORD, new Object[]{relName, methodName});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return relName;
	}
	
	
	/**
	 * Widens start..stop according to the gene-view flanking option held in the workspace, then
	 * clamps the result. Option 0 resizes the window around its centre using
	 * getExpectedGeneViewsize. Option 2 adds the configured percentage of the width on both sides.
	 * Option 1 leaves the window as it is. For example, 10% on 1000..2000 gives 900..2100. The
	 * workspace must hold a flanking option, because toString is called on it.
	 */
	public static double[] getNewStartStop(double start, double stop, String chromosome) {
		StackedTriageView stackedTriageView = StackedTriageView.getInstance();
		WorkSpace ws = WorkSpace.getInstance();
		double window = stop - start;
		double newWindow;
		
		String flkingOptionsMsg = CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_FLANKING_COMBOBOX_OPTIONS);
		String[] flkingOptions = flkingOptionsMsg.split(",");
		Object flkingOptionsSelected = ws.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION);
		String flkingOptionsSelectedStr = flkingOptionsSelected.toString();
		
		if (flkingOptionsSelectedStr.equals(flkingOptions[0])) {
			newWindow = getExpectedGeneViewsize(window);
			// The (int) casts drop fractions. For example a 50,000 window grows to 125,000, so
			// start moves 37,500 below its old value and can become negative until the clamp
			// below.
			start = (int) (start + window / 2 - newWindow / 2);
			stop = (int) (stop - window / 2 + newWindow / 2);
		} else if (flkingOptionsSelectedStr.equals(flkingOptions[2])) {
			int percentFlankingSize = (int) (window*((int)ws.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT))/100);
			start = start - percentFlankingSize;
			stop = stop + percentFlankingSize;
		}
		
		// In the stacked multi-sample view the bounds come from the mediator's per-chromosome min
		// and max positions and the result is returned at once. If that lookup throws, the
		// build-based clamp below is used instead.
		if(CGHUtil.isStackedViewOpen()){ // for Multitriage
			try {
				int chrMinStop = stackedTriageView.getStackedMediator().getMinPositionOfChr(chromosome);
				int chrMaxStop = stackedTriageView.getStackedMediator().getMaxPositionOfChr(chromosome);
				if (start < chrMinStop)
					start = chrMinStop;

				if (stop > chrMaxStop)
					stop = chrMaxStop;
	
				double[] newStartStop = new double[] { start, stop };
				
				return newStartStop;
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		} 

		String[] chrSelectedArray = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
		// Without a build and selected chromosome in the workspace there is nothing to clamp
		// against, so the caller gets null instead of an array.
		if (chrSelectedArray == null)
			return null;
		
		String build = chrSelectedArray[0];
		String chr = chrSelectedArray[1];
		
		if (start < 0)
			start = 0;

		try {
			double chrMaxStop = GenomeBuild.getChrMaxStop(build, chr);
			if (stop > chrMaxStop)
				stop = chrMaxStop;
		} catch (Exception e) {
			e.printStackTrace();
		}

		double[] newStartStop = new double[] { start, stop };
		
		return newStartStop;
	}
	
	/**
	 * Picks a view size so that the region fills a share of the view that grows with its size: 40%
	 * below 102,400, 60% below 3,145,728, 70% up to 20,971,520 and 90% above. For example 10,000
	 * gives 25,000 and 5,000,000 gives about 7,142,857.
	 */
	private static double getExpectedGeneViewsize(double geneSize) {
		double expectedGeneViewSize = 0;
		if (geneSize < 102400.0) {
			expectedGeneViewSize = geneSize / 0.4;
		} else if (geneSize >= 102400.0
				&& geneSize < 3.145728E06) {
			expectedGeneViewSize = geneSize / 0.6;
		} else if (geneSize >= 3.145728E06
				&& geneSize <= 2.097152E07) {
			expectedGeneViewSize = geneSize / 0.7;
		} else if (geneSize > 2.097152E07) {
			expectedGeneViewSize = geneSize / 0.9;
		}
		return expectedGeneViewSize;
	}
	
	
	/**
	 * Checks only the first sample. When it is IVF and showIvf is set, or non-IVF and showNonIvf
	 * is set, an error dialog is shown and true is returned. An empty sample list gives false. A
	 * null argument uses the shared SampleParameters instance.
	 */
	public static boolean isIVFNonIVFWorkflosPresent(SampleParameters sp, boolean showNonIvf, boolean showIvf){
			 
		if (sp ==null) {
			sp = SampleParameters.getInstance();
		}
				
		if (!sp.allGDNs.isEmpty() &&
				((sp.isIVF(0) && showIvf) || (!(sp.isIVF(0)) && showNonIvf))) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.IVF_NON_IVF_WFS_CANNOT_RUN_TOGATHER_MSG), 
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);
			return true;
		}
		return false;
	}
	
	/**
	 * A supported list holding only "*" accepts every method. A single method must be in the list
	 * exactly as given. A ';'-separated list passes only if every trimmed part is in the list; for
	 * example "A; B" passes against [A, B] but not against [A]. A null method gives false.
	 */
	public static boolean isSingleCellMethod(String methods) {
		List<String> supportedMethods = ws.getSingleCellSupportedMethods();
		if (supportedMethods!= null && supportedMethods.size() == 1 && supportedMethods.get(0).equals("*")) {
			return true;
		} else if (methods != null && !methods.contains(";")){
			return supportedMethods!= null ? supportedMethods.contains(methods) : false;
		} else if (methods != null && methods.contains(";")) {
			String[] meth = methods.split(";");
			boolean allSupported = true;
			for (String mth : meth) {
				if (supportedMethods != null && !supportedMethods.contains(mth.trim())) {
					allSupported = false;
					break;
				}
			}
			return allSupported;
		}
		return false;
	}
	
	/**
	 * True only for the configured old single-cell method name on a record whose cghversion is
	 * below 3.0.
	 */
	private static boolean oldSingleCellAnalysisMethod  (String method, Record rec) {
		if (method != null && method.equals(ws.getOldSingleCellMethod()) && isRecordOld(rec, 3.0f)) {
			return true;
		}
		return false;
	} 
	
	/**
	 * A supported list holding only "*" accepts any amadid; otherwise the match is exact. When
	 * loadSingleCellAmadids has not run, the list is null and every amadid is rejected.
	 */
	public static boolean isSingleCellAmadid(String amadid) {
		List<String> supportedAmadids = ws.getSingleCellSupportedAmadids();
		if (supportedAmadids!= null && supportedAmadids.size() == 1 && supportedAmadids.get(0).equals("*")) {
			return true;
		} else {
			return supportedAmadids!= null ? supportedAmadids.contains(amadid) : false;
		}
	}
	
	/**
	 * A record is paired when both its method and its amadid are single-cell, or when it uses the
	 * old single-cell method at a version below 3.0.
	 */
	public static boolean considerRecordForPairing(String analysisMethod, String amadid, Record rec) {
		return (isSingleCellMethod(analysisMethod) && isSingleCellAmadid(amadid)) || oldSingleCellAnalysisMethod(analysisMethod, rec);
	}
	
	
	/**
	 * Writes the file name and mode lines, then each row's first five columns separated by tabs
	 * and ending with a newline, so the table must have at least five columns. FileWriter
	 * overwrites outputFile. The success dialog is shown inside the try-with-resources, so the
	 * writer is closed only after the user dismisses it. An I/O failure is printed and no dialog
	 * appears.
	 */
	public static void exportExonTable(JTable table, String fileName, String mode, File outputFile) {
		if (table != null) {
			try (BufferedWriter bw = new BufferedWriter(
					new FileWriter(outputFile));){
				
				bw.write(fileName);
				bw.write("\n");
				bw.append(mode);
				bw.write("\n");
				

				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < table.getRowCount(); i++) {
						stringBuilder.append(table.getValueAt(i, 0));
						stringBuilder.append("\t");
						stringBuilder.append(table.getValueAt(i, 1));
						stringBuilder.append("\t");
						stringBuilder.append(table.getValueAt(i, 2));
						stringBuilder.append("\t");
						stringBuilder.append(table.getValueAt(i, 3));
						stringBuilder.append("\t");
						stringBuilder.append(table.getValueAt(i, 4));
						stringBuilder.append("\n");	
				}
				
				bw.append(stringBuilder.toString());
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.EXON_EXPORT_SUCCESS_MESSAGE), CGHMessages.getMessage(CYTOMessageKeys.EXON_EXPORT_SUCCESS_HEADER), JOptionPane.PLAIN_MESSAGE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Any exception while opening or locking the file counts as opened. In that case the error
	 * dialog is shown first when isMessageRequired is set. The finally block releases any lock and
	 * closes the channel and file, so the probe leaves no handle open.
	 */
	public static boolean isFileOpened(File file, boolean isMessageRequired) {
		FileLock fileLock = null;
		FileChannel ch = null;
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(file, "");
			ch = randomFile.getChannel();
			fileLock = ch.tryLock();
		} 
		catch (Exception e) {
			if(isMessageRequired) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(CYTOMessageKeys.FILE_ALREADY_OPENED_CLOSE_BEFORE_PROCEEDING), 
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);
			}
			return true;
		} finally {
			try {
				if(fileLock != null){
					fileLock.release();
				}
				if(ch != null){
					ch.close();
				}
				if(randomFile != null){
					randomFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * A non-zero Double wins; otherwise a non-zero BigDecimal is used; otherwise the result is
	 * empty. Both are formatted with the English locale. pValue must be non-null.
	 */
	public static String getPValueForRecord(Double pValue, BigDecimal pValueBD){
		if(pValue.doubleValue() != 0d){
			return String.format(Locale.ENGLISH, "", pValue);
		}else if(pValueBD != null && pValueBD.compareTo(BigDecimal.ZERO) != 0){
			return String.format(Locale.ENGLISH, "", pValueBD);
		}else{
			return "";
		}
	}
	
	/**
	 * Counts requested probes whose span overlaps the closed interval exonStart..exonStop. For
	 * each requested id the first matching probe name gives its start and stop. Ids not found are
	 * skipped, and repeated ids count once because they share a map key. For example, for exon
	 * 100..200 a probe at 190..250 counts and one at 201..300 does not. If the design data fails
	 * to load, the count covers only the probes found so far, which can be none.
	 */
	public static int getProbeCountForExon(Design design,String exonId,List<String> probeListPerExon,int exonStart, int exonStop, boolean isIGV) {
		Map<String , int[]> probeInfoForExon = new HashMap<String,int[]>();
		try {
			String [] probeNames = (String[])design.getDataPrimitive("ProbeName",exonId , isIGV);
			int[] stops = (int[])design.getDataPrimitive("Stop", exonId, isIGV);
			int[] starts = design.getStartPos(exonId, isIGV);
			for (String probeId : probeListPerExon) {
				for (int i = 0; i < probeNames.length; i++) {
					if (probeNames[i].equals(probeId)) {
						int[] startStop = new int[2];
						startStop[0] = starts[i];
						startStop[1] = stops[i];
						probeInfoForExon.put(probeId, startStop);
						break;
					}	
				}
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		int chrProbeCount = 0;
		if (probeInfoForExon != null) {
			for (Map.Entry<String, int[]> e : probeInfoForExon.entrySet()) {
				int[] startStopArray = e.getValue();
				if ((startStopArray[0] >= exonStart && startStopArray[0] <= exonStop)
						|| (startStopArray[1] >= exonStart && startStopArray[1] <= exonStop)
						|| (exonStart >= startStopArray[0] && exonStart <= startStopArray[1])
						|| (exonStop >= startStopArray[0] && exonStop <= startStopArray[1])) {
					chrProbeCount++;
				} 
			}
		}
		return chrProbeCount;
	}
	
	/**
	 * For a two-part algorithm string such as "name:detail" the part before the colon is returned.
	 * A null record gives an empty string.
	 */
	public static String getAlgorithmMethod(Record record){
		if(record == null){
			return "";
		}
		String algorithm = record.getAnalysisSettings().getAlogorithm();
		if(algorithm == null){
			algorithm = "";
		}
		String[] algoSplit = algorithm.split(":");
		return (algoSplit != null && algoSplit.length == 2) ? algoSplit[0] : algoSplit[1] ;
	}
	
	/**
	 * Reads three encrypted, comma-separated amadid lists from the database schema and decrypts
	 * them. The supported list goes through the workspace setter; the non-supported and
	 * non-supported single-cell lists go under their own keys. This must run before
	 * isSingleCellAmadid or checkForDesignInFEFile is used.
	 */
	public static void loadSingleCellAmadids() {
		AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
		
		String supportedSCamadids = persistenceType.getValueFromDBSchema("SUPPORTED_SINGLE_CELL_AMADID");
		List<String> ssca = getDecryptedListofAmadids(supportedSCamadids);
		ws.setSingleCellSupportedAmadids(ssca);

		String nonamadid = persistenceType.getValueFromDBSchema("NON_SUPPORTED_AMADID");
		List<String> nsa = getDecryptedListofAmadids(nonamadid);
		ws.set(CytoWorkspaceKeys.NON_SUPPORTED_AMADIDS, nsa);
		
		String nonSSCamadid = persistenceType.getValueFromDBSchema("NON_SUPPORTED_SINGLE_CELL_AMADID");
		List<String> nssca = getDecryptedListofAmadids(nonSSCamadid);
		ws.set(CytoWorkspaceKeys.NON_SUPPORTED_SINGLE_CELL_AMADIDS, nssca);
		
	}
	
	/**
	 * Each comma-separated item is trimmed and decrypted, and items that fail are skipped. A
	 * decrypted id with a leading "0" is also added without that one zero, so lookups match both
	 * forms; for example "012345" adds "012345" and "12345".
	 */
	public static List<String> getDecryptedListofAmadids(String encAmadids) {
		List<String> decList = new ArrayList<String>();
		if (encAmadids != null && !encAmadids.isEmpty()) {
			String[] amadids = encAmadids.trim().split(",");
			for (String amadid : amadids){
				String decAamdid;
				try {
					decAamdid = Crypto.decrypt(amadid.trim().getBytes());
					decList.add(decAamdid);
					if (decAamdid.startsWith("0")) {
						decList.add(decAamdid.substring(1));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return decList;
	}
	
	/**
	 * Loads the single-cell method whitelist only when the show-only-supported key exists; if the
	 * key is absent, the workspace list is left as it was. Boolean.valueOf reads anything but
	 * "true" as false, and false stores the "*" wildcard that accepts every method. The old
	 * single-cell method name falls back to a fixed default when it is missing or empty.
	 */
	public static void loadSingleCellSupportedMethods() {
		AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
		String onlySupportedMethodsKey = persistenceType.getValueFromDBSchema("SHOW_ONLY_SUPPORTED_METHODS_FOR_SINGLE_CELL_ANALYSIS");
		if (onlySupportedMethodsKey != null) {
			boolean onlySupportedMethods = true;
			try {
				onlySupportedMethods = Boolean.valueOf(onlySupportedMethodsKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			List<String> ssm = new ArrayList<String>();
			if (onlySupportedMethods) {
				String supportedMethodsForSCAnalysis = persistenceType.getValueFromDBSchema("SINGLE_CELL_SUPPORTED_ANALYSIS_METHODS");
				if (supportedMethodsForSCAnalysis != null) {
					String[] methods = supportedMethodsForSCAnalysis.split(",");
					for (String met: methods) {
						ssm.add(met.trim());
					}
				}
			} else {
				ssm.add("*");
			}
			ws.setSingleCellSupportedMethods(ssm);
		}
		String oldSCMethod = persistenceType.getValueFromDBSchema("OLD_SINGLE_CELL_METHOD");
		if (oldSCMethod == null || oldSCMethod.length() == 0) {
			oldSCMethod = "Single Cell Analysis Method - CGH v1";
		}
		ws.setOldSingleCellMethod(oldSCMethod);
		
	}
	
	/**
	 * The stream is opened before the properties are cleared. A missing file therefore fails
	 * before the clear and keeps the values loaded earlier; the failure is logged, not thrown,
	 * despite the throws clause.
	 */
	public static void loadWebLinksProperties() throws IOException {
		   objLogger.debug(CGHUtil.getDebugMsg(1130, "loadLinksProperties"));
		   
		try (FileInputStream fis = new FileInputStream(webLinksPropertiesFileName);
					) {
			webLinksProperties.clear();
			webLinksProperties.load(fis);
		} catch (Exception ex) {
			objLogger.error("loadWebLinksProperties method" + ex.getMessage());
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "loadLinksProperties"));
	}
	
	/**
	 * An empty value is treated as missing and replaced by the default.
	 */
	public static String getWebLinksProperties(String key, String defaultValue){
		String val = webLinksProperties.getProperty(key);
		if(val == null || val.length() == 0)
			val = defaultValue;
		
		return val;
	}
	
	public static String getWebLinkProperties(String key){
		return webLinksProperties.getProperty(key);
	}
	
	/**
	 * Built once, on first use, from the ABERRATION_TRACK_NAMES property split on commas, and
	 * cached. Later property changes are not seen. Arrays.asList makes the list fixed-size, so
	 * callers cannot add to it.
	 */
	private static List<String> aberrationTrackList = null;
	public static List<String> getAberrationTrackNames() {
		if (aberrationTrackList == null) {
			String propString = CGHUtil.getProperty("ABERRATION_TRACK_NAMES", "Aberration_Track_hg17,Aberration_Track_hg18,Aberration_Track_hg19,Aberration_Track_hg38,Aberration_Track_hgALL");
			if (propString != null) {
				aberrationTrackList = Arrays.asList(propString.split(","));
			} else {
				aberrationTrackList = new ArrayList<>();
			}
		}	
		return aberrationTrackList;
	}	
	
	/**
	 * Returns the last track in the name list whose build name equals buildName, because the loop
	 * has no break. Names with no matching workspace track are skipped, and no match gives null.
	 */
	public static Track getAberrationTrack(String buildName) {
		Track returnTrack = null;
		List<String> trackList = getAberrationTrackNames();
		if (trackList != null && !trackList.isEmpty()) {
			for (String trackName: trackList) {
				Track track = WorkSpace.getInstance().getTracks().getTrack(trackName);
				if (track != null && track.getBuildName().equals(buildName)) {
					returnTrack = track;
				}
			}
		}
		return returnTrack;
	}
	
	/**
	 * Decides whether an interval passes the nesting condition, and changes the interval while
	 * doing so. Non-LOH intervals are marked filtered. In non-legacy mode the depth is reset to
	 * one below the parent, then reduced by the number of filtered ancestors. The interval passes
	 * when its depth is at most the condition value. For example, parent depth 2 and own depth 5
	 * give 3; two filtered ancestors make it 1; a limit of 1 keeps it. Without a nesting condition
	 * it always passes.
	 */
	public static boolean applyNestingFilter(AberrantInterval interval,
			Conditions conditions, int chr, boolean isLoh) {
		if (!isLoh) {
			interval.isFiltered = true;
		}
		boolean apply = true;
		Condition nestingCondition = conditions
				.getConditionByOperandName(Filter.NESTING_FILTER);
		if (nestingCondition != null) {
			if (!isLegacyNesting(conditions) && interval.parent != null) {
				if (interval.depth - interval.parent.depth != 1) {
					// keep the depth one level below the parent
					interval.depth = interval.parent.depth + 1;
				}
				// The count reads the ancestors' isFiltered values as they are now, so parents
				// must go through this method before their children for them to count. LOH
				// intervals are never marked here, so they never count as filtered ancestors.
				int parentDepthValue = getFiltereParentDepthValue(interval);
				if (parentDepthValue != 0) {
					interval.depth -= parentDepthValue;
				}
			}
			// The condition value is parsed with Integer.valueOf, so a non-numeric value throws to
			// the caller.
			if (interval.depth <= Integer.valueOf(nestingCondition.getValue())) {
				apply = true;
			} else {
				apply = false;
			}
		}
		return apply;
	}
	
	/**
	 * True when any condition has the operand "Nesting in legacy mode" and the exact value "true";
	 * null or empty conditions give false.
	 */
	private static boolean isLegacyNesting(Conditions conditions) {
		boolean legacyNesting = false;
		if (conditions != null) {
			if (conditions.size() > 0) {
				for (Condition condition : (List<Condition>) conditions.getConditionList()) {
					if (condition.getOperand().equals("Nesting in legacy mode")) {
						if (condition.getValue().equals("true")) {
							legacyNesting = true;
							break;
						}
					}
				}
			}
		}
		return legacyNesting;
	}
	
	/**
	 * Counts consecutive filtered ancestors and stops at the first one that is not filtered. For
	 * example, filtered parent, filtered grandparent and unfiltered great-grandparent give 2.
	 */
	private static int getFiltereParentDepthValue(AberrantInterval interval) {
		AberrantInterval lookAhead = interval;
		int count = 0;
		while (lookAhead.parent != null && lookAhead.parent.isFiltered == true) {
			count++;
			lookAhead = lookAhead.parent;
		}
		return count;
	}
	
	/**
	 * Shows an export chooser that starts at the last export path and lists folders plus files
	 * ending in "." and the extension. The file name is lower-cased before that test, so the
	 * extension must be lower-case. On approval the extension is added if missing, overwriting
	 * needs confirmation, and names with disallowed characters are refused with a message. The
	 * final path is stored in the workspace. Cancel, a refused overwrite or a refused name returns
	 * null.
	 */
	public static File getFileChooserDialog(final String fileExtension, boolean acceptAllFileFilter) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "verifyFile"));
		File file = null;
		JFileChooser chooser = new JFileChooser();
		Object lastUsedFilePathObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH);
		String lastUsedPath = lastUsedFilePathObj == null ? null : (String) lastUsedFilePathObj;
		if(lastUsedPath != null){
			chooser.setSelectedFile(new File(lastUsedPath));
		}
		chooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String name = f.getName().toLowerCase();  
				if (f.isDirectory() || name.endsWith("." + fileExtension)) 
					return true;
				return false;  
			}
			public String getDescription() {
				return fileExtension;
			}
		});
		// The "All files" choice stays in the chooser by default and is removed only when the
		// caller passes false.
		if(!acceptAllFileFilter){
			chooser.setAcceptAllFileFilterUsed(acceptAllFileFilter);
		}
		
		int option = chooser.showDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage("EXPORT"));
		if (option == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			if(file != null){
				String fileName = file.getAbsolutePath();
				// The suffix test is case-sensitive, so "report.XML" with extension "xml" becomes
				// "report.XML.xml".
				if(!fileName.endsWith("." + fileExtension)){
					fileName += ("." + fileExtension);
					file = new File(fileName);
				}
				if (file.exists()) {
					option = CGHJOptionPane.showConfirmDialog(
							CGHUIManager.getParentComponent(), 
							CGHMessages.getMessage(30611), 
							CGHMessages.getMessage(30612), 
							JOptionPane.YES_NO_OPTION);
					if (option != JOptionPane.YES_OPTION) {
						return null;
					}
				}
				// The extension is removed here and added back when stored, so the workspace path
				// always ends with exactly one copy of it.
				if(fileName.endsWith("." + fileExtension)){
					fileName = fileName.substring(0, fileName.lastIndexOf("." + fileExtension));
				}
				if(CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(file.getName())){
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_FILE_NAME), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return null;
				}
				
				ws.set(CytoWorkspaceKeys.EXPORT_TABLE_NAMES_FILEPATH, fileName + "." + fileExtension);
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "verifyFile"));
		return file;
	}
	
	/**
	 * Returns the part before the first separator, which is read from the properties on each call;
	 * for example "GENE|info" gives "GENE". Null, or a name without the separator, is returned
	 * unchanged. Pattern.quote makes "|" a literal, not a regex alternation.
	 */
	public static String getGeneNameFromPipeSeapartedGeneInfo(String geneName){
		String gene = geneName;
		String pipe = CGHUtil.getProperty("GENE_NAME_INFO_SEPARATOR", "|");
		if(geneName != null && geneName.indexOf(pipe) != -1){
			String[] array = geneName.split(Pattern.quote(pipe));
			if(array.length > 0){
				gene = array[0];
			}
			
		}
		return gene;
	}

	/**
	 * Gives the track-name renderer to every column whose header equals the localised NAME text,
	 * ignoring case. A header that is not a String throws inside the try and only prints.
	 */
	public static void setTableCellRenderForNameColumnInTrackTable(JTable table){
		try{
			for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
				TableColumn col = table.getColumnModel().getColumn(i);
				
				if(((String) col.getHeaderValue()).equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.NAME))) {
					col.setCellRenderer(new TrackDetailsNameColumnRenderer());
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * True when any existing note on the record has the same text, ignoring case. A record without
	 * a note list gives false.
	 */
	public static boolean isSampleOrStdNoteAlreadyExist(String note, AberrationRecord record, String noteType){
		boolean present = false;
			ArrayList<Note> recordNoteList = record.getRecordNote();
			
			if(recordNoteList == null){
				return present;
			}
			
			for(Note recNote : recordNoteList){
				if(recNote.getText().equalsIgnoreCase(note)){
					present = true;
					return present;
				}
			}
		return present;
	}
	
	/**
	 * Only while the stacked view is open; otherwise it returns null. It returns one slot per
	 * selected CGH record, each holding an interval array per record chromosome in the record's
	 * chromosome order. A chromosome with no intervals gets one default AberrantInterval, so no
	 * inner array is empty. Any failure returns an empty outer array, not null.
	 */
	public static Interval[][][] getAberrantIntervalsForSelectedSamples(){
		Interval[][][] tempALInterval = null;
		
		try {
			if (!CGHUtil.isStackedViewOpen())
				return null;
			
			String[] arrayIDs = StackedTriageView.getInstance().getStackedMediator().getCGHTypeArrayIds();
			List<com.telvizo.cgh.dal.entity.Record> selectedCGHRecordsList = StackedTriageView.getInstance().getStackedMediator().getCGHTypeRecords();
			tempALInterval = new AberrantInterval[arrayIDs.length][][];
			AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
	
			int cntI = 0;
			for (com.telvizo.cgh.dal.entity.Record rec : selectedCGHRecordsList) {
				List<AberrantInterval> arralList = persistenceType.getIntervals(rec.getRecordId(), rec.getChrNames());
				List<AberrantInterval[]> subArrayIntervals = new ArrayList<AberrantInterval[]>();
				for (String chrName : rec.getChrNames()) {
					int chrNumber = CGHUtil.getChrAsInt(chrName);
					List<AberrantInterval> subCntrALInterval = new ArrayList<AberrantInterval>();
					for (AberrantInterval ii : arralList) {
						// Interval chromosome numbers are zero-based while getChrAsInt gives
						// one-based numbers, hence the minus one. Every interval is scanned once
						// for each chromosome.
						if ((chrNumber - 1) == ii.chr) {
							subCntrALInterval.add(ii) ;
						}
					}
					if (subCntrALInterval.isEmpty()) {
						AberrantInterval interval = new AberrantInterval();
						subCntrALInterval.add(interval);
					}
					subArrayIntervals.add(subCntrALInterval.toArray(new AberrantInterval[0]));
				}
				tempALInterval[cntI++] = subArrayIntervals.toArray(new AberrantInterval[0][0]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			tempALInterval = new AberrantInterval[0][0][0];
		}
		return tempALInterval;
	}
	
	/**
	 * Returns the zero-based build index of the chromosome named at the given position. For
	 * example, if getChrAsInt gives 3 for that name, the result is 2. A position past the end of
	 * the array, or a non-positive number, gives -1.
	 */
	public static int getChromosomeIndexInGenomeBuild(int chromosomeIndex, String[] chrNames){
		if(chrNames.length > chromosomeIndex){
			int index = CGHUtil.getChrAsInt(chrNames[chromosomeIndex]);
			if(index > 0)
				return index - 1;
			else
				return -1;
		}else{
			return -1;
		}
	}
	
	/**
	 * Returns the position of the first name equal to chr, ignoring case, or -1.
	 */
	public static int getChromosomeIndexInRecord(String chr, String[] chrNames){
		for (int intI = 0; intI < chrNames.length; intI++) {
			if (chr.equalsIgnoreCase(chrNames[intI])) {
				return intI;
			}
		}
		
		return -1;
	}
	
	/**
	 * Opens the record's SIGN_OFF_RECORD_PATH property with the browser launcher. It returns false
	 * for a null record, a missing or empty path, or an I/O failure.
	 */
	public static boolean openSignOffCytoReport(Record rec) {
		if(rec == null) {
			return false;
		}
		String recordPath = rec.getProperties().get("SIGN_OFF_RECORD_PATH");
		if(recordPath == null || recordPath.isEmpty()) {
			return false;
		}
		try {
			BrowserLauncher.openURL(recordPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static String getPersonIdForCurrentUser() {
		return (String) CGHUtil.runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getPersonIdForCurrentUser");
	}
	
	/**
	 * The suffix test runs on the lower-cased name, so the case of the extension does not matter;
	 * null or empty names give false.
	 */
	public static boolean isFEImage(String fileName) {
		if (fileName == null || fileName.isEmpty()) {
			return false;
		}
		boolean isFeFile = false;
		fileName = fileName.toLowerCase();
		if (fileName.endsWith("tiff") || fileName.endsWith("")) {
			isFeFile = true;
		}
		return isFeFile;
	}

	/**
	 * Reads the barcode from the file, takes the amadid from the barcode and checks it against the
	 * single-cell list. A null barcode or any exception gives false.
	 */
	public static boolean isSingleCellSupportedFEFile(String fileName) {
		try {
			String barcode = DyeFlipDialog.getBarcode(fileName);
			if (barcode == null) {
				objLogger.warn("cghutil.isSingleCellSupportedFEFile - barcode NULL");
				return false;
			}
			String amadid = CGHUtil.getAmadedFromBarcode(barcode);
			boolean isSingleCell = isSingleCellAmadid(amadid);
			if (!isSingleCell) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static boolean isTextFile(String fileName) {
		if (fileName != null && fileName.toLowerCase().endsWith(".txt")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks each selected file's design before import. Files without a readable barcode are
	 * skipped. Amadids on the non-supported list are collected for an error. A design that is
	 * missing is noted and the loop goes on, while a design that exists but is not yet imported is
	 * noted and ends the loop. Non-supported amadids win and give an error dialog. Otherwise
	 * missing designs give an information dialog, worded "import first" when no file had a design
	 * in the database and "being imported" when one did. Only a clean pass updates the default
	 * GEML property and returns true.
	 */
	public static boolean checkForDesignInFEFile(List<String> selectedFiles) {
		boolean ret = true;
		boolean foundDesignInDB = false;
		File file = null;
		String missingDesignNames = "";
		String missingDesignNamesFE = "";
		for(String fileName : selectedFiles) {
			String barcode = null;
			file = new File(fileName);
			try {
				barcode = DyeFlipDialog.getBarcode(fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// When the barcode reader returns its not-TIFF or unreadable-header text, that counts
			// like a missing barcode and the file is skipped silently.
			if (barcode == null || barcode.contains((fileName + ": Not a TIFF file")) || barcode.contains((fileName + ": Cannot read TIFF header"))) {
				continue;
			}
			
			try {
				String barcodeTemplate = CGHUtil.getDesignIdentifier(barcode);
				
				if (barcodeTemplate != null) {
					List<String> nonSupportedList = (List<String>)WorkSpace.getInstance().get(CytoWorkspaceKeys.NON_SUPPORTED_AMADIDS);
					if (nonSupportedList != null) {
						boolean isNonSupportedAmadid = false;
						for (String nsamdid : nonSupportedList) {
							if (nsamdid.equalsIgnoreCase(barcodeTemplate)) {
								missingDesignNamesFE = missingDesignNamesFE + "\n" + barcodeTemplate + " (" + fileName +")";
								isNonSupportedAmadid = true;
								break;
							}
						}
						if (isNonSupportedAmadid) {
							continue;
						}
					}
				}
				
				// Designs are searched by the barcode's design identifier. Only the first design
				// found decides whether it has been imported.
				Design[] designs = (Design[]) WorkSpace.getInstance().getDesigns().getAllDesignsByName(barcodeTemplate);
				if (designs != null && designs.length > 0) {
					foundDesignInDB = true;
					boolean isDesignImported = (Boolean)PersistenceManager.getReference().getValue("Design", designs[0].getId(), "isimported", null);
					if (isDesignImported) {
						continue;
					} else {
						if (missingDesignNames.trim().length() == 0) {
							missingDesignNames = file.getName();
						} else {
							missingDesignNames = missingDesignNames  + "," + "\n" + file.getName();
						}
						break;
					}
				} else {
					if (missingDesignNames.trim().length() == 0) {
						missingDesignNames = file.getName();
					} else {
						missingDesignNames = missingDesignNames  + "," + "\n" + file.getName();
					}
				} 
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			}
		}
		
		if (missingDesignNamesFE.length() > 0) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getMessage(CYTOMessageKeys.NON_SUPPORTED_AMADID_ERROR) + missingDesignNamesFE, 
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (missingDesignNames.trim().length() > 0) {
			if (!foundDesignInDB) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getPattern(CYTOMessageKeys.DESIGN_NOT_PRESENT_IMPORT_DESIGN_FIRST_FE_FILE, new Object[] {missingDesignNames}),
						CGHMessages.getMessage(31940),
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getPattern(CYTOMessageKeys.DESIGN_BEING_IMPORTED_FE_FILE, new Object[] {missingDesignNames}),
						CGHMessages.getMessage(31940),
						JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}
		CGHUtil.updateDesignDefaultGEMLProperty();
		return ret;
	}
	
	/**
	 * True only when the template shows no view this mode cannot render: vertical genome view, any
	 * SNP pane, chromosome view, gene view, genomic regions or the separate chromosome table. A
	 * horizontal genome view on its own still counts as single-cell. A null template gives false.
	 */
	public static boolean istSingleCellCytoReportTemplate(LiteCytoReportTemplate reportTemplate) {
		if (reportTemplate != null) {
			return !(((reportTemplate.isGenomeViewSelected() && reportTemplate.isVertical_GenomeView()) || reportTemplate.isShowSNPPaneInGenomeViewSelected()) || 
						reportTemplate.isChromosomeViewSelected() || reportTemplate.isShowSNPPaneInChrViewSelected() || 
						reportTemplate.isGeneViewSelected() || reportTemplate.isShowSNPPaneInGeneViewSelected() || 
						reportTemplate.isGenomicRegionSelected() || reportTemplate.isSeparateTableChrViewOptionSelected());
		}
		return false;
	}
	
	/**
	 * Returns a read-only editor pane showing the page. In developer mode a placeholder text is
	 * shown and nothing is loaded. Activated links open in the system browser when the Desktop API
	 * is supported and are ignored otherwise. The proxy is set before loading. A failed load shows
	 * an HTML fallback: a short "could not load" line, or a fuller news message when
	 * isShowErrorMessage is set.
	 */
	public static synchronized JEditorPane getPaneForWebPage(String webAdd, boolean isShowErrorMessage){
		final JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setOpaque(false);
		editorPane.setBackground(Color.white);
		AgilentLafControl.get().setStyle(editorPane, ":bizlaf:Notepad");
		
		if(CGHUtil.isDeveloperMode()){
			editorPane.setText(" Skipping webpage loading in developer build.");
			return editorPane;
		}
		   
		try {
			   editorPane.addHyperlinkListener(new HyperlinkListener(){
			   public void hyperlinkUpdate(HyperlinkEvent he){
							HyperlinkEvent.EventType type = he.getEventType();
							if (type == HyperlinkEvent.EventType.ACTIVATED) 
							{
								boolean use_DESKTOP_API = Desktop.isDesktopSupported();
								if(use_DESKTOP_API){
									Desktop desktop = Desktop.getDesktop();
									try {
										desktop.browse(he.getURL().toURI());
									} catch (Throwable t) {
										objLogger.error("Could not browse to help link :: " + he.getURL().toString()+" because"+t.getMessage());
										objLogger.warn("Could not browse to help link :: " + (new CGHException(1000, t)).toString());
										return;
									} 
								}
							}
						}
					});
			   
			   CGHUtil.getSetProxySetting();
			   
			   editorPane.setPage(new URL(webAdd));
		   } catch (Throwable ioe) {
			    System.out.println("Problem loading page " + webAdd);
			    objLogger.error("Could not connect to webpage for updates :: "  + ioe.getMessage());
			    // Connection timeouts are logged only at error level; other failures also get a
			    // warning with the wrapped exception.
			    if (!ioe.getMessage().equalsIgnoreCase("Connection timed out: connect")) {
			    	objLogger.warn("Could not connect to webpage for updates \n" + (new CGHException(1000, ioe)).toString());
			    }
			    editorPane.setContentType("text/html");
			    if (!isShowErrorMessage) {
			    	editorPane.setText("<html>Could not load "+ webAdd + " </html>");
			    } else {
			    	editorPane.setText("<html><br>Could not load the latest news updates for CytoGenomics. <br>For latest updates please visit the <a href=\"https://www.cytogenomics-vendor.example/software\">CytoGenomics</a> website </html>");
			    }
			   }
			   
		return editorPane;
	}
	 
	 /**
	  * True when the name contains none of the six "_Vs_Female..." or "_Vs_Male..." markers,
	  * counting the plain, XRef1 and XRef2 forms.
	  */
	 public static boolean isNotSingleCellGlobalDisplayName(String gdn) {
		if (!gdn.contains("_Vs_Female_") && !gdn.contains("_Vs_Male_") && !gdn.contains("_Vs_Female-XRef1_") && !gdn.contains("_Vs_Male-XRef1_") && 
				!gdn.contains("_Vs_Female-XRef2_") && !gdn.contains("_Vs_Male-XRef2_")) {
			return true;
		}
		return false;
	 }
	 
	 /**
	  * Swaps Female and Male in the first marker found, tested in the order shown; replace changes
	  * every occurrence of that marker. For example "S1_Vs_Female_01" becomes "S1_Vs_Male_01". A
	  * name with no marker is returned unchanged.
	  */
	 public static String updateSingleCellGlobalDisplayName(String gdn) {
		 if (gdn.contains("_Vs_Female-XRef2_")) {
				gdn = gdn.replace("_Vs_Female-XRef2_", "_Vs_Male-XRef2_");
			}  else if (gdn.contains("_Vs_Male-XRef2_")) {
				gdn = gdn.replace("_Vs_Male-XRef2_", "_Vs_Female-XRef2_");
			} else if (gdn.contains("_Vs_Female-XRef1_")) {
				gdn = gdn.replace("_Vs_Female-XRef1_", "_Vs_Male-XRef1_");
			} else if (gdn.contains("_Vs_Male-XRef1_")) {
				gdn = gdn.replace("_Vs_Male-XRef1_", "_Vs_Female-XRef1_");
			} else if (gdn.contains("_Vs_Female_")) {
				gdn = gdn.replace("_Vs_Female_", "_Vs_Male_");
			} else if (gdn.contains("_Vs_Male_")) {
				gdn = gdn.replace("_Vs_Male_", "_Vs_Female_");
			}
			return gdn;
	 }
	 /**
	  * Read once when the class loads, so changing the property later does not turn timing output
	  * on or off.
	  */
	 private static final boolean showNumbers = CGHUtil.getProperty("SHOW_PERFORMANCE_NUMBERS", false);
	 /**
	  * Prints and logs the seconds elapsed since start, which must be a System.currentTimeMillis
	  * value. For example 1500 ms gives "msg : 1.5 secs.". Nothing happens unless performance
	  * numbers are enabled.
	  */
	 public static void addLoggerForPerformanceMeasures(long start, String mesg) {
			if (showNumbers) {
				long finish = System.currentTimeMillis();
				String finalMesg = mesg + " : " + ((finish - start)/1000.0) + " secs.";
				System.out.println(finalMesg);
				objLogger.debug(finalMesg);
			}
		}
		/**
		 * Runs lsof through ProcessBuilder and reads its standard output. The first line
		 * containing the file's absolute path means open. Failing to start or read the process
		 * also counts as open. Otherwise the reader is closed, the process destroyed and false
		 * returned.
		 */
		public static boolean isFileOpenInMacOs(File file) {
			String line;
			Process p = null;
			BufferedReader input = null;
			try {
				p = new ProcessBuilder("lsof", "|", "grep", file.getAbsolutePath()).start();
				input = new BufferedReader(new InputStreamReader(p.getInputStream()));
				while ((line = input.readLine()) != null) {
					if(line.contains(file.getAbsolutePath())){
						input.close();
						p.destroy();
						return true;
					}
				}
			} catch (Exception e) {
				return true;
			}
			try {
				input.close();
			} catch (IOException e) {
				objLogger.debug("Ignore exception in isFileOpenInMacOs", e);
			}
			p.destroy();
			return false;
		}
	
	/**
	 * Returns the part before the first separator, using the separator cached when the class
	 * loaded. Names without it, and null, come back unchanged, and any exception also returns the
	 * input.
	 */
	public static String getGeneName(String geneName) {
		try {
			if(geneName != null && geneName.contains(ADDITIONAL_DATA_IN_NAME_SEPERATOR)){
				String[] array = geneName.split(Pattern.quote(ADDITIONAL_DATA_IN_NAME_SEPERATOR));
				if(array != null && array.length > 0){
					return array[0];
				}
			}
			return geneName;
		} catch (Exception e) {
			return geneName;
		}
	}
	
	/**
	 * Works out a thread count. A non-zero CLASSIFICATION_COUNT_THREADS is used as given;
	 * otherwise it is the core count minus 2. Then no more items than fixedPerProcessor gives 1,
	 * zero items gives 0, a count below 1 becomes 1, the cap is 10, and a count above items
	 * becomes 1. For example, 8 cores, 100 items and 10 per processor give 6. 16 cores give 14,
	 * capped to 10. 8 cores with 4 items at 1 per processor give 6, which is above 4, so 1.
	 */
	public static int processorsAvailableForActivity(int items, int fixedPerProcessor) {
		int availableProcessors;
		int maxProcessors = 10;
		int configAvailableProcessors = CGHUtil.getProperty("CLASSIFICATION_COUNT_THREADS", 0);
		if (configAvailableProcessors != 0){
			availableProcessors = configAvailableProcessors; 
		} else {
			availableProcessors = Runtime.getRuntime().availableProcessors() - 2;
		}
			availableProcessors = items <= fixedPerProcessor ? 1 : availableProcessors;
			availableProcessors = items == 0 ? 0 : availableProcessors <= 0 ? 1 : availableProcessors;
			availableProcessors = availableProcessors > maxProcessors? maxProcessors: availableProcessors;
			availableProcessors = availableProcessors > items? 1: availableProcessors;
		return availableProcessors;
	}
	
	/**
	 * True when the folder holds any file whose name ends with "_Signed Off.pdf". A missing path
	 * or a plain file gives false.
	 */
	public static boolean isCytoSignOfReportPresent(File outputReportsFolder){
		boolean isSignedOffReportPresent = false;
		if  (outputReportsFolder.exists() && outputReportsFolder.isDirectory()) {
			for (File reportFile : outputReportsFolder.listFiles()) {
				if (reportFile.getName().endsWith("_Signed Off.pdf")) {
					isSignedOffReportPresent = true;
					break;
				}
			}
		}
		return isSignedOffReportPresent;
	}
	
	/**
	 * Returns the first workspace aberration result whose array id equals the given id, ignoring
	 * case. It returns null when the workspace has no results or none match.
	 */
	public static Result getCurrentAberrationResultByMicroArray(String microArrayId) {
		ADTypeAberrationResults aberrationResults = (ADTypeAberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

		String iMicroArrayFileName = microArrayId;
		
		if (iMicroArrayFileName.contains("")) {
			iMicroArrayFileName = iMicroArrayFileName.replace("", "");
		}

		if (aberrationResults != null) {
			for (Result result : aberrationResults.getResults()) {
				if (result.getArrayID().equalsIgnoreCase(iMicroArrayFileName)) {
					return result;
				}
			}
		}

		return null;
	}
	
	public static RecordNormalization getRecordNormalizationForMicroArray() {
		Object recordNormalizationObj = ws.get(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT);
		if (recordNormalizationObj != null) {
			return (RecordNormalization)recordNormalizationObj;
		}
		return null;
	}
	
	/**
	 * Returns the first record of the workspace's current record list. It returns null when the
	 * entry is missing, is not a List, or is empty.
	 */
	public static Record getCurrentRecord() {
		Object currentRecordsListObj = ws.get(CytoWorkspaceKeys.CURRENT_RECORD_LIST);
		if  (currentRecordsListObj instanceof List<?>) {
			List<Record> currentRecordsList = (List<Record>)currentRecordsListObj;
			if (!currentRecordsList.isEmpty()) {
				return currentRecordsList.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Loads the filter's region mappings and keeps the last mapping whose type matches regionType,
	 * ignoring case; the loops do not break. Mode "Conditions" returns that mapping's condition
	 * map. Any other mode returns a List: for "Regions" it holds the mapping's value lists, and
	 * for other modes it is empty. Callers must cast to match the mode, as fetchPostAbrLohSettings
	 * does with "Regions".
	 */
	public static Object getGenomicRegionConditionMapping(String filterId, String regionType, String mode) {
		List<List<String>> mappingList = new ArrayList<List<String>>();
		Map<String, String> conditionList = new HashMap<String, String>();
		try {
			String param1 = filterId;
			List<CytoGenomicRegionConditionsMappings> jobMappings = (List<CytoGenomicRegionConditionsMappings>) PersistenceManager.getReference().getValue("Filter", param1, "getConditionMappings", null);
			Map<String, List<String>> rspMap = null;
			if (jobMappings != null && !jobMappings.isEmpty()) {
				if (mode != null && mode.equals("Conditions")) {
					for (CytoGenomicRegionConditionsMappings mappingTypeMap : jobMappings) {
						if (mappingTypeMap.getType().equalsIgnoreCase(regionType)) {
							conditionList = mappingTypeMap.getConditions();
						}
					}
				} else if (mode != null && mode.equals("Regions")) {
					for (CytoGenomicRegionConditionsMappings mappingTypeMap : jobMappings) {
						if (mappingTypeMap.getType().equalsIgnoreCase(regionType)) {
							rspMap = mappingTypeMap.getMappings();
						}
					}
					if (rspMap != null) {
						Set<Map.Entry<String, List<String>>> set = rspMap.entrySet();
						for (Map.Entry<String, List<String>> entry : set) {
							List<String> values = entry.getValue();
							mappingList.add(values);
						}
					}
				}
			}
		} catch (CGHException | IncompleteImportException e2) {
			e2.printStackTrace();
		}
		return (mode != null && mode.equals("Conditions")) ? conditionList : mappingList;
	}
	
	/**
	 * Returns the stored statistics only in batch mode; outside it the result is always null.
	 */
	@SuppressWarnings("unchecked")
	public static List<Statistics> getRecordStats(boolean isBatchMode) {
		List<Statistics> recordStats = null;
		try {
			Object recordStatsObj = ws.get(CytoWorkspaceKeys.RECORD_STATISTICS);
			if (recordStatsObj != null && isBatchMode) {
				recordStats = (List<Statistics>)recordStatsObj;
			}
		}catch (Exception ex) {
			objLogger.error(new CGHException(ex));
		}
		return recordStats;
	}
	
	/**
	 * Only batch mode writes the statistics, so getRecordStats and this method together keep
	 * statistics for batch runs alone.
	 */
	public static void saveRecordStats(List<Statistics> recordStats, boolean isBatchMode) {
		try {
			if (isBatchMode) {
				ws.set(CytoWorkspaceKeys.RECORD_STATISTICS, recordStats);
			}
		}catch (Exception ex) {
			objLogger.error(new CGHException(ex));
		}
	}
	
	/**
	 * Starts report generation for the records. The record ids, a snapshot of triage display
	 * settings, the method id, the report file names and the automation flag are packed as five
	 * strings in that order. With automation the plugin runs on a new thread with
	 * isSetTriageAsOwner true, and true is returned as soon as the thread starts. Otherwise it
	 * runs on the caller's thread. True therefore means the run was started, not that the reports
	 * exist.
	 */
	public static boolean generateReportsForMultipleRecords(List<String> recordIds,String analysisMethodId, List<String> resultRepFileNames,boolean generatedUsingAutomtion){
		boolean result = false;
		try{
			TriageUISettings settings =getTriageUISettings();
			String[] spArguments = new String[5];
			int count = 0;
			
			spArguments[count++] = CGHUtil.convertObjectToString(recordIds);
			spArguments[count++] = CGHUtil.convertObjectToString(settings);
			spArguments[count++] = analysisMethodId;
			spArguments[count++] = CGHUtil.convertObjectToString((Object)resultRepFileNames);
			spArguments[count++] = String.valueOf(generatedUsingAutomtion);
			
			
			if(generatedUsingAutomtion){
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							CGHUIManager.isSetTriageAsOwner = true;
							ReportGenerationPlugin.main(spArguments);
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							CGHUIManager.isSetTriageAsOwner = false;
						}
					} 
				});
				thread.start();
			}else{
				ReportGenerationPlugin.main(spArguments);
			}
				result=true;
		}catch (Exception ex) {
			ex.printStackTrace();
			objLogger.error(new CGHException(ex));
			// Failures while packing the arguments, including a null workspace Boolean in
			// getTriageUISettings, end here. The owner flag is reset and false is returned.
			CGHUIManager.isSetTriageAsOwner = false;
		}
		
		return result;
	}

	private static TriageUISettings getTriageUISettings() {
		TriageUISettings settings =new TriageUISettings();
		settings.setViewPlotMap((boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP));
		settings.setCghLogscale(convertToBoolean(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK), false) ? convertToInt(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL), 2) : 2);
		settings.setSnpLogscale(convertToBoolean(ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK), false) ? convertToInt(ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL), 4) : 4);
		settings.setChrViewScatterPointSize(convertToInt(ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE),3));
		settings.setGeneViewScatterPointSize(convertToInt(ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT),5));
		settings.setMovgAvgApplied(new boolean[] { convertToBoolean(ws.get(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG), false), convertToBoolean(ws.get(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG), false), convertToBoolean(ws.get(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG), false) });
		settings.setMovgAvgType(convertToString(ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE), "Linear"));
		settings.setMovgAvgLinewidth(convertToInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH), 1));
		settings.setMovgAvgSize(convertToString(ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE), ""));
		settings.setMovgAvgColor((Color) ws.get(CGHWorkspaceKeys.MOV_AVG_COLOR));
		settings.setOverrideMovgAvgColor((Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR));
		Hashtable<String, RenderingPattern> renderingPatterns =(Hashtable<String, RenderingPattern>) ws.get(CGHWorkspaceKeys.RENDERING_PATTERNS);
		Map<String, RenderingPattern> renderingPatternsMap = new HashMap<String, RenderingPattern>();
		if(renderingPatterns != null) {
			// Rendering patterns are stored under localised names; here they are put under the
			// fixed keys "CGH" and "CGHSNP".
			renderingPatternsMap.put("CGH", renderingPatterns.get(CGHMessages.getMessage(6061)));
			renderingPatternsMap.put("CGHSNP", renderingPatterns.get(CGHMessages.getMessage(31630)));
		}
		settings.setRenderingPatterns(renderingPatternsMap);
		settings.setShowGenes(convertToBoolean(ws.get(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV), false));
		settings.setShowCytoBandInGene(convertToBoolean(ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW), false));
		settings.setGeneNameFont(convertToBoolean(ws.get(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV), false) ? ((Font)ws.get(CGHWorkspaceKeys.GENE_SYMBOL_FONT)):null);
		settings.setShowSuppressedIntervals(convertToBoolean(ws.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS), false));
		settings.setAmpLineValue(convertToDouble(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL),0.58));
		settings.setAmpLineColor((Color) ws.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR));
		settings.setDelLineValue(convertToDouble(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL),1.0));
		settings.setDelLineColor((Color) ws.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR));
		String logScale = CGHUtil.getProperty(DefaultWorkspaceValues.LOG_SCALE_PROPERTY);
		settings.setLogScale(logScale == null || logScale.trim().isEmpty() ? DefaultWorkspaceValues.LOG_SCALE_DEFAULT : logScale);
		// Record titles from the workspace map win; the stacked view's titles are used only when
		// no such map exists and that view is open.
		Object recordTitles = ws.get(CytoWorkspaceKeys.RECORD_TITLE_MAP);
		if (recordTitles instanceof Map<?, ?>) {
			settings.setRecordTitleMap((Map)recordTitles);
		} else if (CGHUtil.isStackedViewOpen()) { // for MultiTriage
			StackedTriageView stackedTriageView = StackedTriageView.getInstance();
			if (stackedTriageView != null && stackedTriageView.isOpen()) {
				settings.setRecordTitleMap(stackedTriageView.getRecordTitleMap());
			}
		}
		
		settings.setShowAberrationLegends(new boolean[] { (Boolean)ws.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW), (Boolean)ws.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW), (Boolean)ws.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW) });
		settings.setOverrideAberrationLegendColor((Boolean)ws.get(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR));
		settings.setAberrationLegendColor((Color)ws.get(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR));
		settings.setIsInRecordColorTriage(new boolean[] { (Boolean)ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD), (Boolean)ws.get(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD), (Boolean)ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD), (Boolean)ws.get(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD), (Boolean)ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD) });
		return settings;
	}
	
	/**
	 * A null value or unparsable text gives the default, since both throw inside the try.
	 */
	private static int convertToInt(Object value, int defaultValue) {
		try {
			return Integer.parseInt(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	private static double convertToDouble(Object value, double defaultValue) {
		try {
			return Double.parseDouble(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * A value that is not a String gives the default through the ClassCastException; a null value
	 * is returned as null, not as the default.
	 */
	private static String convertToString(Object value, String defaultValue) {
		try {
			return (String) value;
		} catch (Exception e) {
			return defaultValue;
		}
	}
	/**
	 * Only null reaches the default, because parseBoolean never throws for text. Any non-null text
	 * other than "true", such as "yes", gives false.
	 */
	private static boolean convertToBoolean(Object value, boolean defaultValue) {
		try {
			return Boolean.parseBoolean(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Picks the warning shown for a record's notes. Signed off gives message 80347. Not checked
	 * out gives 80348. Checked out by another user gives 80349. Checked out by the current user on
	 * another machine gives the formatted other-machine error. Checked out on this machine gives a
	 * label with no text. A null record gives null. The state details hold the holder's user name
	 * at index 1 and, when there are three entries, the machine name at index 2.
	 */
	public static JLabel showNoteWarningMessage(Record rec) {
		JLabel warningMessageLbl = null;
		if (rec != null){
			Object[] userDetails = rec.getCompleteStateDetails();
			boolean isSignedOff  = rec.isSignOut();
			boolean isCheckedOut = rec.isCheckOut();
			boolean showWarning  = false;
			if (isCheckedOut){
				showWarning = CGHUtil.getCurrentUser().equals(userDetails[1].toString())?true:false;
			}
			if (isSignedOff){
				warningMessageLbl = new  JLabel();
				String noteMsg;
				noteMsg = CGHMessages.getMessage(80347);
				
				warningMessageLbl.setText(noteMsg);
			}else if(!isCheckedOut){
				warningMessageLbl = new  JLabel();
				String noteMsg;
				noteMsg = CGHMessages.getMessage(80348);
				
				warningMessageLbl.setText(noteMsg);
			} else {
				warningMessageLbl = new  JLabel();
				String macName;
				if (!showWarning) {
					String noteMsg;
					noteMsg = CGHMessages.getMessage(80349);
					
					warningMessageLbl.setText(noteMsg);
				} else {
					macName = userDetails!= null && userDetails.length == 3 ? (String)userDetails[2]:"";
					if (!macName.trim().isEmpty() && !macName.equalsIgnoreCase(CytoUtil.getLocalMachineName())) {
						String noteMsg = CGHMessages.getPattern(CYTOMessageKeys.TRIAGE_CHECK_OUT_ON_DIFFERENT_MACHINE_ERROR_MSG, new Object[]{macName});

						noteMsg = CGHMessages.getPattern(CYTOMessageKeys.TRIAGE_ERROR_NOTE,new Object[]{noteMsg});
						warningMessageLbl.setText(noteMsg);
					}
				}
			}
		}
		return warningMessageLbl;
	}
	
	/**
	 * Writes every entry into the workspace under its map key, then has the stacked view re-apply
	 * its preferences; the re-apply also runs for a null map.
	 */
	public static void saveViewPreferenceSettingsInWorkspace(Map<Integer, Object> viewPreferenceSettingsMap) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveViewPreferenceSettingsInWorkspace"));
		WorkSpace workspace = WorkSpace.getInstance();
		if (viewPreferenceSettingsMap != null) {
			for (Integer key : viewPreferenceSettingsMap.keySet()) {
				workspace.set(key, viewPreferenceSettingsMap.get(key));
			}
		}
		StackedTriageView.getInstance().getStackedMediator().applyViewPreferencesSettings();
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveViewPreferenceSettingsInWorkspace"));
	}
	
	/**
	 * Takes a snapshot of the view preferences in a map keyed by the integers written here.
	 * saveViewPreferenceSettingsInWorkspace writes values back under whatever keys the map holds.
	 * Key 201 is written twice with the same value, so the map keeps one entry for it.
	 */
	public static Map<Integer, Object> getViewPreferenceWorkspaceValues() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getViewPreferenceWorkspaceValues"));
		WorkSpace workspace = WorkSpace.getInstance();
		Map<Integer, Object> viewPreferenceSettingsMap = new HashMap<Integer, Object>();
		viewPreferenceSettingsMap.put(125, workspace.get(CGHWorkspaceKeys.VIEW_PLOT_MAP));
		viewPreferenceSettingsMap.put(30276, workspace.get(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK));
		viewPreferenceSettingsMap.put(30277, workspace.get(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK));
		viewPreferenceSettingsMap.put(30354, workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL));
		viewPreferenceSettingsMap.put(30580, workspace.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK));
		viewPreferenceSettingsMap.put(30579, workspace.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL));
		viewPreferenceSettingsMap.put(117, workspace.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE));
		viewPreferenceSettingsMap.put(30333, workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK));
		viewPreferenceSettingsMap.put(30355, workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK));
		viewPreferenceSettingsMap.put(30332, workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL));
		viewPreferenceSettingsMap.put(30331, workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT, workspace.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT));
		viewPreferenceSettingsMap.put(201, workspace.get(CGHWorkspaceKeys.MOV_AVG_FLAG));
		viewPreferenceSettingsMap.put(20068, workspace.get(CGHWorkspaceKeys.MOVING_AVG_TYPE));
		viewPreferenceSettingsMap.put(203, workspace.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH));
		viewPreferenceSettingsMap.put(202, workspace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE));
		viewPreferenceSettingsMap.put(30357, workspace.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME));
		viewPreferenceSettingsMap.put(30361, workspace.get(CGHWorkspaceKeys.INTENSITY_SCHEME));
		viewPreferenceSettingsMap.put(30324, workspace.get(CGHWorkspaceKeys.MOV_AVG_FLAG));
		viewPreferenceSettingsMap.put(31822, workspace.get(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV));
		viewPreferenceSettingsMap.put(2100, workspace.get(CGHWorkspaceKeys.GENE_SYMBOL_FONT));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, workspace.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS));
		viewPreferenceSettingsMap.put(31852, workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL));
		viewPreferenceSettingsMap.put(31853, workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR, workspace.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR, workspace.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR));
		viewPreferenceSettingsMap.put(31869, workspace.get(CGHWorkspaceKeys.RENDERING_PATTERNS));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW, workspace.get(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT, workspace.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.IS_LOH_VISIBLE_IN_MULTI_TRIAGE, workspace.get(CytoWorkspaceKeys.IS_LOH_VISIBLE_IN_MULTI_TRIAGE));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED, workspace.get(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.IS_GRID_LINES_VISIBLE_IN_MULTI_TRIAGE, workspace.get(CytoWorkspaceKeys.IS_GRID_LINES_VISIBLE_IN_MULTI_TRIAGE));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.IS_ABERATIONS_DISPLAYED_AS_RECTANGLE, workspace.get(CytoWorkspaceKeys.IS_ABERATIONS_DISPLAYED_AS_RECTANGLE));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.IS_ABERATIONS_TOOLTIP_VISIBLE_VIEW, workspace.get(CytoWorkspaceKeys.IS_ABERATIONS_TOOLTIP_VISIBLE_VIEW));
		viewPreferenceSettingsMap.put(201, workspace.get(CGHWorkspaceKeys.MOV_AVG_FLAG));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.TRIAGE_GENOME_PANEL_ORIENTATION, workspace.get(CytoWorkspaceKeys.TRIAGE_GENOME_PANEL_ORIENTATION));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.TRIAGE_CHROMOSOME_PANEL_ORIENTATION, workspace.get(CytoWorkspaceKeys.TRIAGE_CHROMOSOME_PANEL_ORIENTATION));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.TRIAGE_GENE_PANEL_ORIENTATION, workspace.get(CytoWorkspaceKeys.TRIAGE_GENE_PANEL_ORIENTATION));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN, workspace.get(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN));
		viewPreferenceSettingsMap.put(CytoWorkspaceKeys.SHOW_STATE_COLUMN, workspace.get(CytoWorkspaceKeys.SHOW_STATE_COLUMN));
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getViewPreferenceWorkspaceValues"));
		return viewPreferenceSettingsMap;
	}
	
	
	/**
	 * Lists the signed-off report file names a record should have, based on its updated
	 * properties. The interval report is listed for intervalBased or completeReport. The probe
	 * report is listed for probeBased or completeReport, without ".xls" in perChromosome format.
	 * LOH, SNP-with-LOH and loop-design reports are listed when their flags or settings say so.
	 * "Sample_Attributes.properties" is always last.
	 */
	public static List<String> getOtherReportsName(Record rec) {
		List<String> resultList = new ArrayList<>();
		
		Map<String, String> recordProperties = rec.getUpdatedProperties();
		String selectedIntervalType = recordProperties.get("REPORT_TYPE");
		if (selectedIntervalType == null) {
			selectedIntervalType = "";
		}
		if(recordProperties.get("IS_CGH_ABERRATION_REPORT_GENERATED") != null && recordProperties.get("IS_CGH_ABERRATION_REPORT_GENERATED").equals("true")) {
			if(selectedIntervalType.equals("intervalBased") || selectedIntervalType.equals("completeReport")) {
				resultList.add("IntervalBasedReport_Signed Off.xls");
			}
			if(selectedIntervalType.equals("probeBased") || selectedIntervalType.equals("completeReport")) {
				String textReportFormat = recordProperties.get("TEXT_REPORT_FORMAT");
				if(textReportFormat != null && textReportFormat.equals("perChromosome")) {
					resultList.add("ProbeBasedReport_Signed Off");
				} else {
					resultList.add("ProbeBasedReport_Signed Off.xls");
				}
			}
		}
					
		if(recordProperties.get("IS_ONLY_LOH_REPORT_GENERATED") != null && recordProperties.get("IS_ONLY_LOH_REPORT_GENERATED").equals("true")) {
			resultList.add("LOH_INTERVAL_Signed Off.xls");
		}
		if(recordProperties.get("IS_SNP_LOH_REPORT_GENERATED") != null && recordProperties.get("IS_SNP_LOH_REPORT_GENERATED").equals("true")) {
			resultList.add("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
		} 
		if (LoopDesignUtil.isLoopDesignAppliedForRecord(rec)) {
			resultList.add("LoopDesignReport_Signed Off.xls");
		}
		String ploidyScoreStatus = rec.getAnalysisSettings().getCalculatePloidyScoreStatus();
		if("".equals(ploidyScoreStatus)){
			resultList.add("Ploidy_Score_Report_Signed Off.xls");
		}
		
		resultList.add("Sample_Attributes.properties");
		return resultList;
	}
	
	/**
	 * Signals auto-processing to stop by creating the marker file "stopWF" in the working
	 * directory. The workspace running flag is cleared whether the file is new or already there.
	 * False comes back only when creating the file throws.
	 */
	public static boolean stopAutoProcessing(){
		File stopFile = new File("stopWF");
		if(!stopFile.exists()){
			 try {
				stopFile.createNewFile();
				objLogger.info("stopWF file Created");
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_AUTO_PROCESSING_RUNNING, false);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.info("Could not create stopWF file");
				return false;
			}
		}else {
			objLogger.info("stopWF file already exists");
			WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_AUTO_PROCESSING_RUNNING, false);
			return true;
		}
		
	}
	
	/**
	 * When the default-settings map has no entry for the amadid, the analysis-method dialog's
	 * design mapping dialog is refreshed, forcing it to load if it is lazy, and saved, and the map
	 * is read again. The amadid's template is returned, or else the template of the "SNP" or "CGH"
	 * fallback entry. A null map gives null.
	 */
	public static String getDefaultTemplateId(String amadid, boolean isSNPSettingsApplied) {
		Map<String, AmadidMappingDefaultSettings> amadidMap = AbstractPersistenceType.getInstance().getDefaultSettings();
		if (amadidMap != null && amadidMap.get(amadid) == null) {
			CGHViews.CGHViewWrapper wrapper = (CGHViews.CGHViewWrapper)CGHUIManager.getInstance().getCGHComponent("view_AnalysisMethod");
			if (wrapper != null) {
				CreateEditAnalysisMethodDialog widget = (CreateEditAnalysisMethodDialog)wrapper.getViewComponent(); 
				if (widget != null) {
					DesignMappingDialogNew mappingDialog = widget.getDesignMappingDialog();
					if (mappingDialog == null) {
						widget.setLazyLoading(false);
						mappingDialog = widget.getDesignMappingDialog();
					}
					mappingDialog.reFreshMappingDialog();
					mappingDialog.saveAutomatedWFSettingValuesInWorspace(false);
					amadidMap = AbstractPersistenceType.getInstance().getDefaultSettings();
				}
			}
		}
		if (amadidMap != null) {
			AmadidMappingDefaultSettings setting = amadidMap.get(amadid);
			if (setting != null) {
				return setting.getCytoReportTemplate();
			} else {
				if (isSNPSettingsApplied) {
					return amadidMap.get("SNP").getCytoReportTemplate();
				} else {
					return amadidMap.get("CGH").getCytoReportTemplate();
				}
			}
		}
		return null;
	}
	
	public static String getSNPMetricThreshold(String amadid) {
		String ampMessage = "";
		
		int slide = 1;
		
		Design design = WorkSpace.getInstance().getDesigns().getDefaultDesignForAmaded(amadid);
		if (design != null) {
			HashMap<String, Object> genInfo = design.getGeneralInfo();
			if (genInfo != null) {
				Object numArraysObj = genInfo.get("NumArrays");
				if (numArraysObj != null) {
					try {
						slide = Integer.parseInt(numArraysObj.toString());
					} catch (Exception ex) {
						slide = 1;
					}
				}
			}
		}
		
		
		if (isSingleCellAmadid(amadid)) {
			ampMessage = "";
		} else {
			if (slide == 1) {
				ampMessage = "";
			} else if (slide == 2) {
				ampMessage = "";
			} else if (slide == 4) {
				ampMessage = "";
			} else if (slide == 8) {
				ampMessage = "";
			} else if (slide == 16) {
				ampMessage = "";
			} else if (slide == 24) {
				ampMessage = "";
			}
		}
		
		return ampMessage;
	}
	
	/**
	 * Looks up SNPConfig's "<METRIC>_<amadid>" range, falling back to "<METRIC>_THRESHOLD". It
	 * gives the same two-entry [min, max] list as getMetricThreshold. Three metrics build the key
	 * with spaces turned into underscores, for example "CLONAL_FRACTION_X". Other metrics keep
	 * their spaces and are only upper-cased.
	 */
	public static ArrayList<Double> getSNPMetricRanges(String metricName, String amadid) {
		ArrayList<Double> thresholdList = new ArrayList<>();
		
		String metricNameFormatted = metricName.replace(' ', '_');
		
		try {
			String propString = "";
			if (metricName.equals("Goodness of Fit (Diploid Region)") || metricName.equals("cnLOH Fraction") || metricName.equals("Clonal Fraction")) {
				propString = SNPConfig.getProperty(metricNameFormatted.toUpperCase() + "_" + amadid);
			} else {
				propString = SNPConfig.getProperty(metricName.toUpperCase() + "_" + amadid);
			}
			
			if (propString == null) {
				propString = SNPConfig.getProperty(metricNameFormatted.toUpperCase() + "_THRESHOLD");
			}
			
			if (propString != null) {
				String[] amp = propString.split(",");
				
				if (!amp[0].trim().equals("")) {
					thresholdList.add(Double.valueOf(amp[0]));
				} else {
					thresholdList.add(null);
				}
				
				if (amp.length>1 && !amp[1].trim().equals("")) {
					thresholdList.add(Double.valueOf(amp[1]));
				} else {
					thresholdList.add(null);
				}
			} else {
				thresholdList.add(null);
				thresholdList.add(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return thresholdList;
	}	
	
	/**
	 * Gathers each record's report files and reports which of them are open, using lsof on macOS
	 * and Linux and a lock probe elsewhere. In signed-off mode these are the signed-off pdf and
	 * xml plus any log reports, under the job's common storage report path. Otherwise they are the
	 * intermediate pdf and xml named from the record id. Any open file is listed in a scrolling
	 * error dialog and true is returned. With none open, the record-to-folder map is stored in the
	 * workspace for later use.
	 */
	public static boolean checkForOpenedReports(List<Record> recordList, final Map<String, List<String>> logReportsMap, final boolean isSignedOff) {
		boolean isOpened = false;
		
		List<String> mesgList = new ArrayList<>();
		Predicate<File> predicate;
		if(Util.isMacOS || Util.isLinux) {
			predicate = file -> file.exists() ? isFileOpenInMacOs(file) : false;
		} else {
			predicate = file -> file.exists() ? isFileOpened(file,false) : false;
		}
		// The list starts with a newline used as a separator, so a size above 1 means at least one
		// open file was found.
		mesgList.add("\n");
		
		Map<String, String> recordIdJobNAmeMap = new HashMap<>();
		for (Record rec: recordList){
			String recordId = rec.getRecordId();
			List<String> fileList = new ArrayList<>();
			String str = "";
			if (isSignedOff) {
				String folderNameForMicroArrayAndJob = CGHUtil.getFolderNameForMicroArrayAndJob(rec.getMicroArray(), rec.getWorkflowJobId());
				String reportFileName = folderNameForMicroArrayAndJob + "_Signed Off";
				fileList.add(reportFileName + ".pdf");
				fileList.add(reportFileName + ".xml");
				
				List<String> logList = logReportsMap.get(rec.getRecordId());
				if (logList != null && logList.size() > 0) {
					fileList.addAll(logList);
				}	
				
				try {
					String recJobName = (String) PersistenceManager.getReference().getValue("Record", rec.getRecordId(), "Job Name", null);
					str = CGHUtil.getCommonStorageReportPath(recJobName, rec.getWorkflowJobId());
					recordIdJobNAmeMap.put(recordId, str);
				} catch (CGHException | IncompleteImportException e1) {
					e1.printStackTrace();
				}  
			} else {
				String recordNamePart = recordId.replace("AberrationRecord", "");
					fileList.add(recordNamePart + ".pdf");
					fileList.add(recordNamePart + ".xml");
					// Folder and file name are joined by plain concatenation, so every folder
					// string used here must end with a separator.
					str = File.separator + "Intermediate Cyto Report" + File.separator;
					
			}
			final String folderName = str;
			List<File> recordFileList = new ArrayList<>();
				fileList.stream().forEach(
						filename -> {
							File file =  new File(folderName+filename);
							// A report name that is a folder, such as the per-chromosome probe
							// report, is replaced by the files directly inside it.
							if(file.isDirectory()) {
								recordFileList.addAll( new ArrayList<File>(Arrays.asList(file.listFiles())));
							} else {
								recordFileList.add(file);
							}
						});
			List<String> openedList = recordFileList.stream().filter(predicate).map(File::getAbsolutePath).collect(Collectors.toList());
			if (openedList != null) {
				mesgList.addAll(openedList);
			}
		}
		
		if (mesgList.size() > 1) {
			JTextArea textArea = new JTextArea(6, 50);
			String message = CGHMessages.getPattern(CYTOMessageKeys.REPORTS_ALREADY_OPENED_MSG, new Object[]{CGHMessages.getMessage(isSignedOff ? 84191 : 84110), String.join("\n", mesgList)});
			textArea.setText(message);
			textArea.setEditable(false);
			textArea.setCaretPosition(0);
			
			JScrollPane scrollPane = new JScrollPane(textArea);
			
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), scrollPane, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			
			isOpened = true;
		} else {
			ws.set(CytoWorkspaceKeys.SIGNED_OFF_REPORT_DIR, recordIdJobNAmeMap);
		}
		
		return isOpened;
	}
	
	/**
	 * Delegates to the signed-off record track search for the region and build; a failure is
	 * printed and returns null.
	 */
	public static List<Track> searchSimilarInterval(int startPosition, int stopPosition, String chromosome, int referenceIndex, String type, boolean isGain, String userLoad, String buildName) {
		List<Track> trackList = null;
		try {
			trackList = MSTUtil.createSignedOffRecordTrack(
					chromosome, startPosition, stopPosition, buildName, userLoad, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}				
		return trackList;
	}
	
	/**
	 * Checks for Lock.txt in the record's report folder, or in temp when rec is null. A missing
	 * file means no generation is running. An existing file is opened for writing, which truncates
	 * it, and locked. Only an exception during that check reports generation in progress. Any lock
	 * taken is closed with its channel in finally.
	 */
	public static boolean isTriageReportGenerationInProgress(Record rec) {
		boolean doesLockExists = false;
		FileLock lock = null;
		FileOutputStream outputStream = null;
		try {
			File file = null;
			if (rec != null) {
				String str = (String)PersistenceManager.getReference().getValue("Record", rec.getRecordId(), "Job Name", null);
				String recFilePath = CGHUtil.getCommonStorageReportPath(str,rec.getWorkflowJobId());
				file = new File(recFilePath + File.separator + "Lock.txt");
				if (file.exists()) {
					outputStream = new FileOutputStream(file);
					lock = outputStream.getChannel().tryLock();
				}
			} else {
				file = new File("temp" + File.separator + "Lock.txt");
				if (file.exists()) {
					outputStream = new FileOutputStream(file);
					lock = outputStream.getChannel().tryLock();
				}
			}
		} catch (Exception e) {
			doesLockExists = true;
		} finally {
			try {
				if (lock != null) {
					lock.close();
					lock.channel().close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return doesLockExists; 
	}
	
	/**
	 * Names of attributes flagged editable; any failure gives an empty list, so callers never get
	 * null.
	 */
	public static List<String> getEditableAttributeName(){
		JdbcTemplate plJdbcTemplate = null;
		List<String> attributeList = null;
		try{
			plJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String sqlQuery = "select name from cyto_application_attributes where editable = 'true'";
			attributeList = plJdbcTemplate
					.queryForList(sqlQuery,String.class);
		} catch (Exception e) {
			attributeList = new ArrayList <>();
		}
		return attributeList != null ? attributeList : new ArrayList <>() ;
	}
	
	
	
	/**
	 * Names of attributes flagged as record attributes; any failure gives an empty list.
	 */
	public static List<String> getRecordAttributeNames(){
		JdbcTemplate plJdbcTemplate = null;
		List<String> attributeList = null;
		try{
			plJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String sqlQuery = "select name from cyto_application_attributes where recordattribute = 'true'";
			attributeList = plJdbcTemplate
					.queryForList(sqlQuery,String.class);
		} catch (Exception e) {
			attributeList = new ArrayList <>();
		}
		return attributeList != null ? attributeList : new ArrayList <>() ;
	}
	
	
	
	/**
	 * Cached in the workspace. The first call resolves the canonical host name and stores it. If
	 * the lookup fails, the empty or null cached value is returned and the lookup is tried again
	 * on the next call.
	 */
	public static String getLocalMachineName(){
		String localName= WorkSpace.getInstance().getLocalMachineName();
		try {
			if (localName == null || localName.isEmpty()) {
				localName = InetAddress.getLocalHost().getCanonicalHostName();
				WorkSpace.getInstance().setLocalMachineName(localName);
			}
		} catch (UnknownHostException ex) {
			objLogger.debug("Didnt find machine name");
		}	
		return localName;
	}
	
	/**
	 * LongValidator.isInRange includes both bounds, so (5, 1, 5) is true and (6, 1, 5) is false.
	 */
	public static boolean isInRange(long numberToTest, long minrange, long maxRange) {
		return (new LongValidator()).isInRange(numberToTest, minrange, maxRange);
	}
	/**
	 * Maps each track name, in track-list order, to its RefSeq data for the chromosome. A track
	 * without the chromosome, or one that fails to load, maps to null. A repeated track name takes
	 * the later value but keeps its first position, following LinkedHashMap rules.
	 */
	public static Map<String, RefseqInfo> getChrWiseRefSeqInfo(String chromosome, ArrayList<Track> tracks){
		Map<String, RefseqInfo> trackNameVsRefseqInfo = new LinkedHashMap<String, RefseqInfo>();
		if (tracks != null && !tracks.isEmpty()) {
			tracks.stream().forEach(track -> {
				try {
					RefseqInfo refseqInfo = null;
					if (Arrays.asList(track.getAllChromosomes()).contains(chromosome)) {
						refseqInfo = track.getRefseqInfo(chromosome);
						trackNameVsRefseqInfo.put(track.getTrackName() , refseqInfo);
					} else {
						trackNameVsRefseqInfo.put(track.getTrackName() , null);
					}					
				} catch (CGHException | IncompleteImportException e) {
					trackNameVsRefseqInfo.put(track.getTrackName() , null);
					e.printStackTrace();
					objLogger.debug(new CGHException(e));
				}
				
			});
		}
		return trackNameVsRefseqInfo;
	}
	/**
	 * Maps each design row to its genome build; a repeated key keeps the last row read. Database
	 * errors are thrown to the caller as Spring's unchecked DataAccessException.
	 */
	public static Map<String,String> getDesignIdGenomeBuildMap() {
		JdbcTemplate plJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		String sqlQuery = "select id ,genomebuild from cyto_designs";
		
		Map<String, String> designId2genomeBuildList = plJdbcTemplate.query(
				sqlQuery, 
				new ResultSetExtractor<Map<String,String>>() {
					public Map<String,String> extractData(ResultSet rs) throws SQLException,
					DataAccessException {
						Map<String,String> linkedHashMap = new HashMap<>();
						while(rs.next()){
							linkedHashMap.put(rs.getString(""), rs.getString("genomebuild"));
						}
						return linkedHashMap;
					}

				});
		return designId2genomeBuildList;
	}
	/**
	 * At or below the limit (default 5000) the count is returned without a dialog. Above it the
	 * user picks the first N records, which is preselected, or all of them, and cancelling gives
	 * -1. For example, 7000 records return 5000 for the first choice, 7000 for all, and -1 when
	 * cancelled.
	 */
	public static int validateNumberOfRecordsInQCMetricDialog(int recCount) {
		int myReturn = recCount;
		int maxRecsToBeDispayedInQCDialog = CGHUtil.getProperty("QC_METRICS_DIALOG_TO_BE_DISPLAYED_FOR_RECORDS", 5000);
		if (recCount > maxRecsToBeDispayedInQCDialog) {
			CGHPanel panel = CGHPanel.createNewPanel();
			panel.setLayout(new GridBagLayout());
			JLabel lbl1 = new JLabel(CGHMessages.getPattern(CYTOMessageKeys.OPENING_MORE_THAN_N_RECORDS_MSG, new Object[] {maxRecsToBeDispayedInQCDialog}));
			panel.add(lbl1, new GridBagConstraints(0, 0, 1, 1,
					1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));			
			 
			JPanel qcPanel = new JPanel(new GridBagLayout());
			
			JRadioButton btnMaxToBeDisplayed = new JRadioButton(CGHMessages.getPattern(CYTOMessageKeys.FIRST_N_RECORDS, new Object[] {maxRecsToBeDispayedInQCDialog}) , true);
			JRadioButton btnAll = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ALL_SELECTED_RECORDS) , false);
			
			ButtonGroup btnGrp = new ButtonGroup();
			btnGrp.add(btnMaxToBeDisplayed);
			btnGrp.add(btnAll);
			
			qcPanel.add(btnMaxToBeDisplayed, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
			qcPanel.add(btnAll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
			
			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(panel, BorderLayout.NORTH);
			mainPanel.add(qcPanel, BorderLayout.CENTER);
			
			int res = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), mainPanel, CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_QC_METRICS), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (res == JOptionPane.OK_OPTION) {
				myReturn = btnMaxToBeDisplayed.isSelected() ? maxRecsToBeDispayedInQCDialog : recCount;
			} else {
				myReturn = -1;
			}
		}
		return myReturn;
	}
	
	/**
	 * Only records whose cghversion compares below "5.0" are updated, and failures are logged
	 * rather than thrown.
	 */
	public static void updateMigratedRecord(Record rec) {
		try{
			Map<String, String> properties = rec.getProperties();
			if (properties != null && properties.containsKey("cghversion")) {
				String cghVersionStr = properties.get("cghversion");
				if (CGHUtil.compareCGHVersions(cghVersionStr, "5.0") < 0) {
					//Older than 5.0
					updateAnalysisForMigratedRecord(rec);
				} 
			}
		}catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
	}
	
	/**
	 * Repairs a migrated record's analysis settings. A missing design id is filled from the
	 * record. If the method name and user now resolve to a different workflow, the record is
	 * pointed at it, the change is saved, and the CGH and LOH filter details are rebuilt from its
	 * post-aberration filter. If the job log shows the design filter was "None" but the settings
	 * name another filter, the design filter details are cleared. The settings JSON is saved only
	 * when something changed.
	 */
	@SuppressWarnings("unchecked")
	private static boolean updateAnalysisForMigratedRecord(Record rec) {
		boolean modified = false;
		try {
			RecordAnalysisSettings recordAnalysisSettings = rec.getAnalysisSettings();
			if ((recordAnalysisSettings.getDesignId() == null || recordAnalysisSettings.getDesignId().trim().isEmpty())) {
				recordAnalysisSettings.setDesignId(rec.getDesignId());
				modified = true;
			}
			
			String methodName = recordAnalysisSettings.getMethodName();
			
			Object object = PersistenceManager.getReference().getValue("Workflow", "", "WF_BY_NAME_AND_USER_ID", new Object[]{methodName, rec.getUserId()});
			if (object instanceof Workflow) {
				Workflow workflow = (Workflow)object;
				if (!workflow.getId().equals(rec.getAnalysisMethodId())) {
					//New method created with same name
					rec.setAnalysisMethodId(workflow.getId());
					PersistenceManager.getReference().setValue("Record", rec.getRecordId(), "Analysis Method", new Object[]{workflow.getId(), rec.getRecordId()}, null);
					String filterId = "";
					String filterName = "";
					Object aberrationFilterObject = workflow.getParamValueByParamKey("APPLIED_POST_ABERRATION_FILTER_ID");
					if (aberrationFilterObject != null) {
						filterId = (String)aberrationFilterObject;
						filterName = ws.getFilters().getFilterById(filterId).getName();
					}
					recordAnalysisSettings.setCghGenomicFilterDetails(fetchPostAbrLohSettings(filterId,
							"Aberration", filterName));
					recordAnalysisSettings.setLohGenomicFilterDetails(fetchPostAbrLohSettings(filterId, "",
							filterName));
					modified = true;
				}

				Map<String,String> anchorMap = getAnalysisSettingsFromJobConsole(rec);
				if (anchorMap != null && anchorMap.size() > 0 ) {
					// Values parsed from the log keep their leading spaces, so the value is
					// trimmed before it is compared with "None".
					if ("None".equalsIgnoreCase((anchorMap.get(CGHMessages.getMessage(31166))).trim())) {
						if (!StringUtils.isBlank(recordAnalysisSettings.getDesignFilterDetails().getFilterInformation()) && !"None".equalsIgnoreCase(recordAnalysisSettings.getDesignFilterDetails().getFilterInformation())) {
							RecordAnalysisFilterDetails raf = new RecordAnalysisFilterDetails();
							raf.setFilterInformation("");
							raf.setFilterName("");
							
							recordAnalysisSettings.setDesignFilterDetails(raf);
							modified = true;
						}
					}
				}
			}
			if (modified) {
				PersistenceManager.getReference().setValue("Record", rec.getRecordId(), "Analysis", new Object[]{JSONUtil.convertObjectToJSON(recordAnalysisSettings), rec.getRecordId()}, null);
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		return modified;
	}
	/**
	 * Parses the job log into settings. It takes the text between "<analysis settings title>:" and
	 * "Executing Step:", and each marker must occur exactly once. From each line it keeps the part
	 * after the last " - " and splits it at the first ':'. For example "12:00 - Design
	 * Filter:None" gives the key "Design Filter" with the value "None". A log that is not a
	 * String, or has no matching markers, gives an empty map.
	 */
	private static Map<String, String> getAnalysisSettingsFromJobConsole(Record rec) throws CGHException, IncompleteImportException {
		Object jobConsoleJSON = PersistenceManager.getReference().getValue("WorkflowStatus", rec.getWorkflowJobId(), "WORKFLOW_LOG", null);
		Map<String, String> anchorMap = new HashMap<>();

		
		if (jobConsoleJSON instanceof String) {
			String string = String.valueOf(jobConsoleJSON);
			string = string.replaceAll("", "");
			String[] split = string.split(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_SETTINGS_TITLE)+":");
			if (split != null && split.length == 2) {
				String valStr = split[1];
				split = valStr.split("Executing Step:");
				if (split != null && split.length == 2) {
					String mainStr = split[0];
					List<String> strList = Arrays.asList(mainStr.split("\n"));
					strList.stream().forEach(str -> {
						int index = str.lastIndexOf(" - ");
						if (index != -1) {
							str = str.substring(index + 3);
							if (str != null && !str.isEmpty()) {
								String val[] = str.split(":",2);
								if (val.length == 2) {
									anchorMap.put(val[0], val[1]);		
								}
							}
						}
					});
				}
			}
		}

		return anchorMap;
	}
	
	/**
	 * Filter information is "OFF" when no filter id is given or the filter has no region mappings
	 * for the type; otherwise it is replaced. The filter name is copied in either case.
	 */
	private static RecordAnalysisFilterDetails fetchPostAbrLohSettings(String filterId, String typeOfRegion, String filtername) {
		RecordAnalysisFilterDetails recordAnalysisFilterDetails = new RecordAnalysisFilterDetails();
		List<List<String>> mappings = null;
		if (filterId != null && !filterId.isEmpty()) {
			mappings = (List<List<String>>) getGenomicRegionConditionMapping(filterId, typeOfRegion, "Regions");
		}
		recordAnalysisFilterDetails.setFilterInformation("OFF");
		if (mappings != null && !mappings.isEmpty()) {
			recordAnalysisFilterDetails.setFilterInformation("");
		}
		recordAnalysisFilterDetails.setFilterName(filtername);
		return recordAnalysisFilterDetails;
	}
	
	/**
	 * Joins the new value onto the stored one with ';'. For example "a.pdf" plus "b.pdf" gives
	 * "a.pdf;b.pdf", and with nothing stored the result is just "b.pdf".
	 */
	public static void appendReportNamesInWorkSpace(int key, String newValue){
		String oldValue = "";
		Object names = WorkSpace.getInstance().get(key);
		if(names!=null){
			oldValue = names.toString()+";";
		}
		
		String finalNames = oldValue + newValue;
		WorkSpace.getInstance().set(key, finalNames);
	}
	
	/**
	 * Converts every regular file directly inside the folder; subfolders are not entered, and a
	 * non-folder path does nothing.
	 */
	public static void convertImageAsPerCartagenia(File rootFile) {
		String rootFilePath = rootFile.getPath();
		if (!rootFile.isDirectory()){
			return;
		}
		
		Arrays.asList(rootFile.listFiles()).stream()
		.filter(file -> file != null && file.isFile())
		.forEach(file -> CytoUtil.convertToPng(rootFilePath, file));
	} 
	
	/**
	 * Writes a ".jpg" copy of the image next to it, removing any "CHROMOSOME_VIEW_" part and the
	 * ".png" suffix from the name. The image is drawn onto an RGB canvas with a white background,
	 * because JPEG has no alpha channel and transparent pixels would otherwise turn black. An
	 * unreadable image leaves the empty file made by createNewFile. The method is static and
	 * synchronized, so conversions run one at a time.
	 */
	private static synchronized void convertToPng(String rootFilePath, File imageFile){
		String fileFullName = imageFile.getName();
		File convertedPngFile = null;
		try {
			if(fileFullName.contains("CHROMOSOME_VIEW")){
				fileFullName = fileFullName.replaceAll("CHROMOSOME_VIEW_", "");
			}
			String fileName = fileFullName.replace(".png", "");
			convertedPngFile = new File(rootFilePath + File.separator + fileName + ".jpg");
			if (convertedPngFile.exists()) {
				FileUtils.forceDelete(imageFile);
			}
			convertedPngFile.createNewFile();
			BufferedImage myImage = ImageIO.read(imageFile);
			if (myImage != null) {
				BufferedImage image = new BufferedImage(myImage.getWidth(), myImage.getHeight(), BufferedImage.TYPE_INT_RGB);
				image.createGraphics().drawImage(myImage, 0, 0, Color.WHITE, null);
				ImageIO.write(image, "jpg", convertedPngFile);
			}
		} catch (Exception ex) {
			objLogger.error("Unable to create jpg image : " + convertedPngFile,
					new CGHException(1000, ex));
		}
	}
	
	/**
	 * Returns the index of the first combo item that is a Filter with the same toString text. A
	 * null filter, or no match, gives -1.
	 */
	public static int getIndexOfFilterFromFilterList(JComboBox filterList, Filter filter) {
		int filterCount = filterList.getItemCount();
		for(int filterIndex = 0; filterIndex < filterCount; filterIndex++) {
			Object obj  = filterList.getItemAt(filterIndex);
			
			if(obj instanceof Filter && filter!=null) {
				if(obj.toString().equals(filter.toString())) {
					return filterIndex;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Starts a background thread for cloud updates. It first records the common storage location
	 * in General.info in the cache directory. Then, for each update folder holding
	 * Tracks/Tracks.zip with neither a Tracks.copied marker nor a Tracks.Lock, it creates the lock
	 * and extracts the archive into the common Tracks folder. It creates Tracks.copied when done
	 * and deletes the lock. The copied marker stops repeats on later runs, and the lock keeps
	 * concurrent runs away.
	 */
	public static void copyTracksOnCloudUpdate() {
		try {
			Thread t = new Thread(new Runnable() {	
				@Override
				public void run(){
					String cslocation= AbstractPersistenceType.getInstance().getCommonStorageLocation();
					if (!cslocation.endsWith(File.separator)){
						cslocation += File.separator;
					}
					try{
						Properties gProps = new Properties();
						gProps.put("cslocation", cslocation);
						File genInfo = new File(CGHUtil.getCachedDataDirectory()+"General.info");
						if (!genInfo.exists()) {
							genInfo.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(genInfo);	
						gProps.store(fos, null);
						fos.close();
					}catch (Exception e) {
						e.printStackTrace();
					}
					File commonDir = new File(cslocation+"SoftwareUpdates" + File.separator);
					if (!commonDir.exists()){
						return ;
					}
					File[] updateFolders = commonDir.listFiles();
					if(updateFolders!=null && updateFolders.length>0){
						for(int i=0;i<updateFolders.length;i++){
							if(updateFolders[i].isDirectory()){
								String dirPath = updateFolders[i].getAbsolutePath();
								if (!dirPath.endsWith(File.separator)){
									dirPath += File.separator;
								}
								String trackFolderPath = dirPath + "Tracks" + File.separator;
								File file = new File(trackFolderPath);
								if (file.exists()){
									File trackZipFile = new File(trackFolderPath + "Tracks.zip");
									if (trackZipFile.exists()){
										File copyZipCompleteFile = new File(trackFolderPath + "Tracks.copied");
										if(!copyZipCompleteFile.exists()){
											File trackLockFile = new File(trackFolderPath + "Tracks.Lock");
											if (!trackLockFile.exists()){
												try {
													trackLockFile.createNewFile();
													// deleteOnExit removes the lock even if the JVM
													// exits during extraction, so an interrupted run
													// does not block later ones for good.
													trackLockFile.deleteOnExit();
													CLOUD_DOWNLOADED_TRACKS_BEING_EXTRACTED = true;
												} catch (IOException e1) {
													e1.printStackTrace();
												}
												
												// With the property on, which is the default, the
												// archive is first copied and extracted on local
												// disk and then copied back, instead of being
												// extracted straight onto common storage.
												boolean useLocalMachineCopy = CGHUtil.getProperty("USE_LOCAL_COPY_TO_EXTRACT_CLOUD_TRACKS", true);
												if(useLocalMachineCopy){ 
													copyTracks_Locally_Extract_Back2Common(trackZipFile, updateFolders[i].getName(),cslocation,copyZipCompleteFile, trackLockFile);
												}
												
												ZipFile zipFile ;
												File tracksFile = new File(cslocation+"Tracks" + File.separator + "Tracks.zip");
												// If a Tracks.zip is found in the common Tracks
												// folder, that file and the copied marker are
												// deleted and the update archive is extracted
												// directly with zip4j. The marker is recreated only
												// when that extraction succeeds.
												if (tracksFile.exists()){
													useLocalMachineCopy = false;
													try {
														FileUtils.forceDelete(tracksFile);
														FileUtils.forceDelete(copyZipCompleteFile);
													} catch (IOException e) {
														e.printStackTrace();
													}
												} 
												if (!useLocalMachineCopy){
													try{
														zipFile = new ZipFile(trackZipFile);
														zipFile.extractAll(cslocation+"Tracks" + File.separator);
														copyZipCompleteFile.createNewFile();
													}catch (Exception ze){
														ze.printStackTrace();
													}finally{
														try {
															FileUtils.forceDelete(trackLockFile);
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
												}
												CLOUD_DOWNLOADED_TRACKS_BEING_EXTRACTED = false;
											}
										}
									}
								}
							}
						}
					}
				}
			});
			t.start();
		}catch (Exception ex) {
			ex.printStackTrace();	
		}finally{
			CLOUD_DOWNLOADED_TRACKS_BEING_EXTRACTED = false;
		}
	}
	
	/**
	 * Copies the update's Tracks folder to temp/<update>, runs an external extractor on the local
	 * zip and reads its error stream to the end. It deletes the local zip and lock copies so they
	 * are not copied back, copies the rest into the common Tracks folder, creates the copied
	 * marker and removes the local folder. The lock is deleted in finally whatever happens.
	 */
	private static void copyTracks_Locally_Extract_Back2Common(File trackZipFile, String updateFolderName, String cslocation, File copyZipCompleteFile, File trackLockFile){
		System.out.println("Copying using local method");
		File localDir = new File("temp" + File.separator + updateFolderName + File.separator);
		try {
			CGHUtil.copyDirectory(trackZipFile.getParentFile(), localDir);
			System.out.println(updateFolderName +"\\Tracks.zip copied locally .. now extracting");
			String trackZipFilePath = localDir.getAbsolutePath() + File.separator + "Tracks.zip";
			Process p = Runtime.getRuntime().exec(new String[]{"","",trackZipFilePath,"",localDir.getAbsolutePath()});
			BufferedInputStream bis = new BufferedInputStream(p.getErrorStream());
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A child process can stall when its output pipe fills, so the error stream is read
			// until the process closes it, which also waits for extraction to finish.
			while ((i = bis.read()) != -1) {
				baos.write(i);
			} 
			String op = new String(baos.toByteArray()); 
			System.out.println("Track Extraction Completed : " + op)	;
			try{
				baos.close();
			}catch (Exception e) {}
			try{
				bis.close();
			}catch (Exception e) {}
			
			FileUtils.deleteQuietly(new File(trackZipFilePath));
			FileUtils.deleteQuietly(new File(localDir.getAbsolutePath() + File.separator + trackLockFile.getName()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// This second step runs even if the extraction step failed, so whatever was copied locally
		// is still copied back.
		try{
			System.out.println("Copying: " + localDir.getAbsolutePath() + " to commonstorage.");
			CGHUtil.copyDirectory(localDir, new File(cslocation+"Tracks" + File.separator));
			System.out.println("Copy Complete: " + localDir.getAbsolutePath() + " to commonstorage.");
			copyZipCompleteFile.createNewFile();
			FileUtils.deleteQuietly(localDir);	
		}catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			try {
				FileUtils.forceDelete(trackLockFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the first eight characters of folderName[1] as year, month and day and returns the
	 * next day in the same compact digit form. The last day of a month rolls over to the first day
	 * of the next. A null array gives null; a shorter or non-numeric element throws.
	 */
	public static String incrementDate(String[] folderName) {
		LocalDate localDate = null;
		String newfolderName = null;
		if (folderName != null ) {
			localDate = LocalDate.of(Integer.parseInt(folderName[1].substring(0, 4)), Integer.parseInt(folderName[1].substring(4, 6)), Integer.parseInt(folderName[1].substring(6, 8)));
			localDate = localDate.plusDays(1);
			newfolderName = localDate.toString().replaceAll("-", "");
		}
		return newfolderName ;
	}
	
	/**
	 * Same threshold lookup as getMetricThreshold, but NumArrays comes from the design's
	 * generalInfo JSON in the migration database and there is no single-cell key. A missing design
	 * row throws inside the try, and the list is then returned empty.
	 */
	public static ArrayList<Double> getMetricThresholdForMigration(String metricName, String designId) {
		ArrayList<Double> thresholdList = new ArrayList<>();
		String ampMessage = "";
		String metricNameFormatted = metricName.replace(' ', '_');
		int slide = 1;
		try {
			JdbcTemplate newDBJdbcTemplate = (JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
			String sql = "select generalInfo from cyto_design_properties where designid = ?";
			HashMap<String, Object> generalInfoMap = JSONUtil.convertJSONToObject(newDBJdbcTemplate.queryForObject(sql, new String[] {designId}, String.class), HashMap.class);
			
			if (generalInfoMap != null) {
				Object numArraysObj = generalInfoMap.get("NumArrays");
				if (numArraysObj != null) {
					try {
						slide = Integer.parseInt(numArraysObj.toString());
					} catch (Exception ex) {
						slide = 1;
					}
				}
			}
			if (slide == 1) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_1X";
			} else if (slide == 2) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_2X";
			} else if (slide == 4) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_4X";
			} else if (slide == 8) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_8X";
			} else if (slide == 16) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_16X";
			} else if (slide == 24) {
				ampMessage = metricNameFormatted.toUpperCase() + "_THRESHOLD_24X";
			}
			
			String propString = SNPConfig.getProperty(ampMessage); 
			
			if (propString == null) {
				propString = SNPConfig.getProperty(metricNameFormatted.toUpperCase() + "_THRESHOLD");
			}
			
			if (propString != null) {
				String[] amp = propString.split(",");
				if (!amp[0].trim().equals("")) {
					thresholdList.add(Double.valueOf(amp[0]));
				} else {
					thresholdList.add(null);
				}
				
				if (amp.length>1 && !amp[1].trim().equals("")) {
					thresholdList.add(Double.valueOf(amp[1]));
				} else {
					thresholdList.add(null);
				}
			} else {
				thresholdList.add(null);
				thresholdList.add(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return thresholdList;
	}
	
	
	/**
	 * Gives the "_slide_position" suffix for a 1-based array position. There are 4 positions per
	 * slide for 4 or 8 arrays and 8 for 16 or 24. For example 8 arrays at position 6 give "_2_2",
	 * and 24 at position 20 give "_3_4". With 2 arrays only position 2 gives "_1_2" and any other
	 * gives "_1_1". Unlisted counts give an empty string.
	 */
	public static String getSlidePosition(int numofSlides, int position) {
		String slide = "";
		if (numofSlides == 1) {
			slide = "_1_1";
		} else if (numofSlides == 2) {
			slide = position == 2 ? "_1_2" : "_1_1";
		} else if (numofSlides == 4) {
			slide = "_1_"+position;
		} else if (numofSlides == 8) {
			slide = position > 4 ? "_2_"+(position-4) : "_1_"+position; 
		} else if (numofSlides == 16) {
			slide = position > 8 ? "_2_"+(position-8) : "_1_"+position;
		} else if (numofSlides == 24) {
			if (position > 16) {
				slide = "_3_"+(position-16);
			} else {
				slide = position > 8 ? "_2_"+(position-8) : "_1_"+position;
			}
		}
		return slide;
	}
	
	/**
	 * Any value under CURRENT_REPORT_ACTION means a run is active. In that case an error dialog is
	 * shown and true is returned.
	 */
	public static boolean checkIfReportsAreBeingGenerated() {
		boolean isGnerating = false;
		if (ws.get(CytoWorkspaceKeys.CURRENT_REPORT_ACTION) != null) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOR_OTHER_RECORDS_ARE_BEING_GENERATED), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			isGnerating = true;
		}
		return isGnerating;
	}
	
	/**
	 * Renders a component off-screen. Its size is fixed, it is placed in a hidden JWindow and
	 * packed before and after validate, so that layout settles before the size is read. It is then
	 * painted into an RGB image with quality hints. With isEDPThread the painting goes through
	 * invokeAndWait, which cannot be called from the event dispatch thread itself. A zero size
	 * makes the BufferedImage constructor throw to the caller. The window is disposed in finally.
	 */
	public static synchronized BufferedImage getBufferedImage(Component component, Dimension dim, boolean isEDPThread) {
		component.setPreferredSize(dim);
		component.setMinimumSize(dim);
		component.setMaximumSize(dim);
		JWindow dialog = new JWindow();
		final JPanel panel = ((JPanel)dialog.getContentPane());
		panel.setDoubleBuffered(true);
		panel.setLayout(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		dialog.pack();
		component.validate();
		component.repaint();
		dialog.pack();
		
		int width = component.getWidth();
		int height = component.getHeight();

		final BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = bi.createGraphics();
		try{
			Runnable runnable = () -> {
				try {
					graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);
					graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					component.paint(graphics);
				} catch (IllegalStateException ise) {
					// retry painting up to five times with growing pauses
					int i = 0;
					// The pauses are 120, 240, 360, 480 and 600 ms, up to 1.8 seconds in all. The
					// loop stops at the first paint that succeeds.
					while(++i <= 5) {
						try {
							Thread.sleep(120*i);
						} catch (InterruptedException e) {}
						try {
							component.paint(graphics);
							break;
						} catch (IllegalStateException icse) {
							icse.printStackTrace();
						}
					}
				}
			};
			if (isEDPThread) {
				SwingUtilities.invokeAndWait(runnable);
			} else {
				runnable.run();
			}
		}
		catch (Exception cghex) {
			objLogger.error(new CGHException(cghex));
		}
		finally {
			dialog.dispose();
		}
		return bi;
	}
	
	/**
	 * Lists positions as "slide_position" with 4 per slide for 4 or 8 arrays and 8 per slide for
	 * 16 or 24, matching getSlidePosition without its leading underscore. Any other count gets the
	 * 8-array list.
	 */
	public static List<String> getSlidePositions(int numOfSlides) {
		switch (numOfSlides) {
		case 1:
			return Arrays.asList("1_1");
		case 2:
			return Arrays.asList("1_1", "1_2");
		case 4:
			return Arrays.asList("1_1", "1_2", "1_3", "1_4");
		case 8:
			return Arrays.asList("1_1", "1_2", "1_3", "1_4", "2_1", "2_2", "2_3", "2_4");
		case 16:
			return Arrays.asList("1_1", "1_2", "1_3", "1_4", "1_5", "1_6", "1_7", "1_8", "2_1", "2_2", "2_3", "2_4",
					"2_5", "2_6", "2_7", "2_8");
		case 24:
			return Arrays.asList("1_1", "1_2", "1_3", "1_4", "1_5", "1_6", "1_7", "1_8", "2_1", "2_2", "2_3", "2_4", "2_5",
					"2_6", "2_7", "2_8", "3_1", "3_2", "3_3", "3_4", "3_5", "3_6", "3_7", "3_8");
		default:
			return Arrays.asList("1_1", "1_2", "1_3", "1_4", "2_1", "2_2", "2_3", "2_4");
		}
	}
	
	/**
	 * Maps a column suffix to a ploidy score field: " Range Low" gives 1, " Range High" gives 2, "
	 * Absolute Score" gives 3, and anything else gives 0. The first phrase found wins.
	 */
	public static int getPloidyScoreIndex(String lastString) {
		if (lastString.contains(" Range Low")) {
			return 1;
		} else if (lastString.contains(" Range High")) {
			return 2;
		} else if (lastString.contains(" Absolute Score")) {
			return 3;
		} else {
			return 0;
		}
	}
	
	/**
	 * "Masked Hypoploidy" is tested before "Hypoploidy" because the second is contained in the
	 * first and would otherwise take the masked case.
	 */
	public static String getPloidyScoreAlias(String ploidyScoreType) {
		if (ploidyScoreType.contains("Haploidy")) {
			return "";
		} else if (ploidyScoreType.contains("Hyperploidy")) {
			return "HYPER";
		} else if (ploidyScoreType.contains("Masked Hypoploidy")) {
			return  "M_HYPO";
		} else if (ploidyScoreType.contains("Hypoploidy")) {
			return  "HYPO";
		} else {
			return  "";
		}  
	}
	
	/**
	 * One string per design mapping row for the amadid. A query failure is printed and returns
	 * null, unlike the attribute queries above, which return empty lists.
	 */
	public static List<String> getAnalysisMethodID(String amadid){
		List<String> amList=null;
		try {
			JdbcTemplate pnlJdbcTemplate = NewDatabaseConnectionManager
					.getJDBCTemplate();
			
			amList = pnlJdbcTemplate.queryForList(
					"select analysis_methods from cyto_design_mappings where entity_id = ?",
					new String[] { amadid }, String.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return amList;
	}
	
	/**
	 * Off unless the property is set to true.
	 */
	public static boolean isCalculatePloidyScoresEnabled(){
		return CGHUtil.getProperty("ENABLE_CALCULATE_PLOIDY_SCORES", false);
	}
	
	/**
	 * Off unless the property is set to true.
	 */
	public static boolean isUploadLoopDesignReportToInterpretEnabled(){
		return CGHUtil.getProperty("ENABLE_UPLOAD_LOOP_DESIGN_REPORT_TO_INTERPRET", false);
	}
	
}
