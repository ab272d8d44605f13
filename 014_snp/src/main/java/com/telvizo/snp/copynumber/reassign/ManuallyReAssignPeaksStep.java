/*
 * Runs a modal dialog in which a user inspects and edits each microarray's copy-number peaks, then
 * writes the edits back into the results and the workspace. addComponents snapshots every array's
 * peaks into three parallel arrays: originalPeaks (untouched), resultPeaks (accepted) and
 * resultPeaks_temp (the working copy that cell edits, add-peak and delete change). Choosing an
 * array calls resetGraphNTable, which sets the static ploidyPeak and redraws the table, both peak
 * charts and the other tabs. Recalculate refits slope and copy numbers through
 * determineSlopeForManualStep, and Accept copies the working peaks into resultPeaks.
 * actionOkPressed decides per array whether peaks changed or diploid centralization must rerun,
 * and records that in workspace keys.
 */
package com.telvizo.snp.copynumber.reassign;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.chart.ChartUtil;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.NumericTextField;
import com.telvizo.cgh.ui.components.dialogs.SNPQCMetricDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.Peaks;
import com.telvizo.snp.gcCorrection.RobustRegression;
import com.telvizo.snp.gcCorrection.workflow.ui.PlotGCCorrection;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.validator.routines.IntegerValidator;
import org.apache.log4j.Logger;
import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Implements Step. The generic processStep(Object) returns null; the real work runs through the
 * overload that takes the arrays and their results.
 */
public class ManuallyReAssignPeaksStep implements Step{
	
	private static final long serialVersionUID = 1637147407838938600L;
	private static Logger objLogger = Logger.getLogger(ManuallyReAssignPeaksStep.class.getName());

	private JButton btnOk;
	private JButton btnReset;
	private JButton btnAccept;
	private JButton btnRecalculate;
	/**
	 * Created together with the object, not in createButtonPanel. addComponents disables it
	 * whenever any array has no copy-number assigner, and nothing in this class enables it again,
	 * so it then stays off for every array.
	 */
	private JButton addPeak											= new JButton(CGHMessages.getMessage(31996));

	private JDialog dialog 											= null;
	/**
	 * Index into arrays of the array on screen. It is -1 until the first resetGraphNTable call,
	 * and resetGraphNTable redraws only when the index it is given differs from this one.
	 */
	private int selectedArrayIndex 									= -1;
	
	private JTable table 											= null;
	private JPanel leftChart 										= null;
	private JPanel rightChart 										= null;
	private JPanel snpFitPanel 										= null;
	
	/**
	 * Marks that accepted changes should be reported. actionOkPressed resets it and recomputes it
	 * from isPeaksChanged before it writes any workspace keys.
	 */
	private boolean resultChange 									= false;
	
	/**
	 * selectedRow holds the last table row handled, so redrawCharts skips repeat clicks on it.
	 * orgIndexOf and tempIndexOf are that row's peak positions in the accepted and working peak
	 * lists. The chart renderers paint those positions green; -1 means no match.
	 */
	private int selectedRow 										= -1;
	private int orgIndexOf 											= -1;
	private int tempIndexOf 										= -1;
	/**
	 * This field is static, so every instance and the static determineSlopeForManualStep see the
	 * value last set by resetGraphNTable. It is 2 unless the assigner is a virtual-diploid
	 * CNAssignerCancer, in which case that assigner's best ploidy is used.
	 */
	private static float ploidyPeak									= 2.0f;
	
	/**
	 * Per-array peak sets, aligned by index with arrays. originalPeaks is the snapshot taken when
	 * the dialog opens and is only read after addComponents. resultPeaks holds what has been
	 * accepted. resultPeaks_temp is the working copy shown in the table; after a discard it is
	 * null until redrawTable fills it again from resultPeaks.
	 */
	private ManualReassignPeaks[] originalPeaks 					= null;
	private ManualReassignPeaks[] resultPeaks_temp 						= null;
	private ManualReassignPeaks[] resultPeaks 							= null;
	private MicroArrayInfo[] arrays 								= null;
	private AbstractResults abrResults 								= null;
	/**
	 * isGaussianParamPermuted[i] is true when the assigner supplied its own Gaussians, and only
	 * then does actionOkPressed write the edited Gaussians back. changedResults[i] records that
	 * the user chose to keep the working peaks in checkForUnSavedState.
	 */
	private boolean[] isGaussianParamPermuted 						= null;
	private boolean[] changedResults 								= null;
	
	/**
	 * Holds each array's IAssigner under its array index; see getCNAssignerForIndex. A new one is
	 * made on every processStep call.
	 */
	private transient SoftHashMap cache 							= null;
	/**
	 * The ratio chart last built by redrawRightGraph. redrawCharts fires a change event on it so
	 * the green highlight follows the selected row.
	 */
	private JFreeChart rightchart 									= null;												

	
	/**
	 * Empty chart shown in the SNP fit area when PlotGCCorrection has no SNP fit chart for the
	 * array.
	 */
	private ChartPanel defaultChart 								= new ChartPanel(new JFreeChart(new XYPlot()));
	private WorkSpace ws 											= WorkSpace.getInstance();
	/**
	 * medianDxOfLogRatio[i] is the median spacing of the assigner's x peak grid, or its single x
	 * value. It turns an added peak's height into a width. cn2peakindex[i] caches the reference
	 * peak index for add-peak and stays -1 until first computed.
	 */
	double[] medianDxOfLogRatio 									= null;
	int[] cn2peakindex 												= null;
	/**
	 * addPeakboolean_temp[i] is set after an add or a delete and cleared by reset; while it is
	 * set, redrawCharts stops re-sorting the working peaks by base. deletePeakboolean records a
	 * delete, and deletePeakboolean_temp is cleared on reset.
	 */
	boolean[] addPeakboolean_temp 									= null;
	boolean[] deletePeakboolean 									= null;
	boolean[] deletePeakboolean_temp 								= null;
	
	/**
	 * The tab panels are created once and refilled by createNormalizationPanel and
	 * createQCMetricsPanel on each array change. snpQcMetricTable is the one-row summary shown
	 * above the tabs.
	 */
	private JPanel normalizationPanel 								= new JPanel(new BorderLayout());
	private JPanel qcMetricsPanel 									= new JPanel(new BorderLayout());
	private JTable snpQcMetricTable 								= new JTable();
	
	
	/**
	 * Generic Step entry point; it does nothing and returns null.
	 */
	public Object processStep(Object input) throws CGHException {
		return null;
	}
	
	/**
	 * Shows the dialog and blocks until it closes, because the JDialog is modal. On return the
	 * same absResult comes back; any changes were already applied to its SNP results by
	 * actionOkPressed. An empty array returns at once, and a null array also skips the dialog.
	 */
	public AbstractResults processStep(MicroArrayInfo[] info, AbstractResults absResult) throws CGHException {
		objLogger.debug("Starting ManuallyReAssignPeaksStep.processStep()");
		
		this.arrays 				= info;
		if(arrays != null && arrays.length == 0){
			return absResult;
		}
		this.abrResults 			= absResult;
		resultChange 				= false;
	
		if(arrays != null && arrays.length > 0) {
			
			try{
								
				// A new cache is made for each run, and it has to exist before addComponents
				// because that method fetches assigners through it.
				cache = new SoftHashMap();
				dialog = new JDialog(CGHUIManager.frame, "Manually Reassign Peaks", true);
				addComponents(dialog);
			
				// The dialog takes the main frame's size minus 50 pixels of height. On macOS the
				// width becomes 1000 when the frame is at least 1280 wide, and the height uses the
				// full frame height, capped at 860 once it reaches 900. For example, a 1440x900
				// frame gives a 1000x860 dialog.
				Toolkit tk 				= Toolkit.getDefaultToolkit ();
				Dimension d 			= tk.getScreenSize ();
				Dimension dframe 		= CGHUIManager.frame.getBounds().getSize();
				int width 				= (int) dframe.getWidth();
				int height 				= (int) dframe.getHeight() - 50;
				
				if (Util.isMacOS) {
					if (width >= 1280) {
						width 			= 1000;
					}
					
					height 				= (int) dframe.getHeight();
					if (height >= 900) {
						height 			= 860;
					}
				}
				
				dialog.setSize(new Dimension(width, height));
				dialog.setResizable(true);

				// Closing the window runs the same path as OK, so edits are evaluated and
				// published either way.
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						actionOkPressed();
					}
				});
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				
			} catch(Exception e) {			
				e.printStackTrace();
			}
		
			objLogger.debug("Finished ManuallyReAssignPeaksStep.processStep()");
		}
			
		return absResult;
	}


	/**
	 * Builds the whole dialog and the per-array state. The north and south panels come first
	 * because createButtonPanel creates btnReset, btnRecalculate and btnOk, which resetGraphNTable
	 * enables later. The per-array arrays must exist before createManualReassignPeakPanel and
	 * resetGraphNTable(0) read them.
	 */
	private void addComponents(JDialog dialog) {
		dialog.setLayout(new BorderLayout(2,2));
		
		btnAccept = new JButton(CGHMessages.getMessage(31699));
		
		dialog.add(getArraySelectionPane(), BorderLayout.NORTH);
				
		dialog.add(createButtonPanel(), BorderLayout.SOUTH);
		
		// Every per-array array has length arrays.length and uses the same index as arrays.
		originalPeaks 			= new ManualReassignPeaks[arrays.length];
		resultPeaks 			= new ManualReassignPeaks[arrays.length];
		resultPeaks_temp 		= new ManualReassignPeaks[arrays.length];

		isGaussianParamPermuted = new boolean[arrays.length];
		changedResults			= new boolean[arrays.length];
		medianDxOfLogRatio 		= new double[arrays.length];
		cn2peakindex			= new int[arrays.length];
		for (int i = 0; i < arrays.length; i++) {
			medianDxOfLogRatio[i]	= 0.0;
			cn2peakindex[i]			= -1;
		}
		addPeakboolean_temp 	= new boolean[arrays.length];
		deletePeakboolean 		= new boolean[arrays.length];
		deletePeakboolean_temp 	= new boolean[arrays.length];
		
		// For each array that has an assigner, this loop copies its peaks as the original
		// snapshot, attaches Gaussian parameters and marks the peaks fixed. It then fills the
		// accepted and working slots from the snapshot and records the median x spacing. Arrays
		// without an assigner keep null entries and turn add-peak off.
		for (int i = 0; i < arrays.length; i++) {
			
			IAssigner cnAssigner = getCNAssignerForIndex(i);
			if(cnAssigner != null) {
				try {

					CombinedPeaks pks = cnAssigner.getPeaks();
	
					originalPeaks[i] 	= new ManualReassignPeaks();
					originalPeaks[i].copyPeaks(pks);
					
	
					GaussParams[] gaussians 	= cnAssigner.getGaussians();
					ArrayList<GaussParams> al 	= new ArrayList<GaussParams>();
					// Without assigner Gaussians, one placeholder built from 0, 0 and NaN is added
					// per peak, so the list stays as long as the peak list.
					// isGaussianParamPermuted stays false, so OK never writes these placeholders
					// back.
					if(gaussians == null) {
						int size = pks.numPeaks();
						for (int j = 0; j < size; j++) {
							al.add(new GaussParams(0, 0, Float.NaN));
						}
						isGaussianParamPermuted[i] = false;
	
					} else {
						for (int j = 0; j < gaussians.length; j++) {
							al.add((GaussParams) CGHUtil.deepCopy(gaussians[j]));
						}
						isGaussianParamPermuted[i] = true;
					}
					originalPeaks[i].setGaussParams((ArrayList<GaussParams>) CGHUtil.deepCopy(al));

					originalPeaks[i].setFixed();
	
					// The accepted and working slots both start as CGHUtil.deepCopy results of the
					// snapshot. Later edits go to these slots, while originalPeaks is only used
					// for comparison.
					resultPeaks[i] 			= (ManualReassignPeaks) CGHUtil.deepCopy(originalPeaks[i]);
					resultPeaks_temp[i] 		= (ManualReassignPeaks) CGHUtil.deepCopy(originalPeaks[i]);
					
					if(cnAssigner != null){
						float[] xpeaks 	= cnAssigner.getXpeaks();
						if(xpeaks != null){
							if(xpeaks.length > 1) {
								
								// Computes the median of the gaps between neighbouring x peaks.
								// For example, xpeaks {0.0, 0.5, 1.5} gives gaps {0.5, 1.0}, and
								// their median is taken as MathUtil computes it. With a single x
								// value that value is stored; with none the entry stays 0, which
								// later skips the width division.
								float[] diff 	= new float[xpeaks.length -1];
								for(int xp=0, xp1=1; xp<xpeaks.length-1; xp++, xp1++){
									diff[xp] 	= xpeaks[xp1] - xpeaks[xp];
									if(xpeaks.length == xp1 + 1){
										break;
									}
								}
								medianDxOfLogRatio[i] 	= MathUtil.calcMedianfloatArray(diff);
								
							} else if(xpeaks.length == 1){
								medianDxOfLogRatio[i] 	= xpeaks[0];
							}
						}
					}
				} catch(Exception e) {
					// A failure for one array is printed and the loop moves on, leaving any slots
					// not yet filled for that array as null.
					e.printStackTrace();
				}
			} else {
				addPeak.setEnabled(false);
			}
		}
		JTabbedPane tabbed = new JTabbedPane();
		tabbed.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		
		tabbed.addTab("CGH&SNP Fit Plots", createManualReassignPeakPanel());
		tabbed.addTab("CGH Distribution Plots",normalizationPanel);
		tabbed.addTab("CGH&SNP QC Metrics", qcMetricsPanel);
		// The edit buttons are shown only on the fit-plot tab, which is matched by its title
		// string. The title used in addTab and this comparison must stay identical.
		tabbed.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane tab = (JTabbedPane)e.getSource();
				String title = tab.getTitleAt(tab.getSelectedIndex());
				if(title.equals("CGH&SNP Fit Plots")) {
					showButtons(true);
				} else {
					showButtons(false);
				}
			}
		});
				
		JPanel radioPanel = new JPanel(new GridBagLayout(), true);
		
		// The one-row QC summary spans the top row, and the tabs fill the remaining space.
		radioPanel.add(getSNPQCMetricTablePane(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		
		radioPanel.add(tabbed, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		dialog.add(radioPanel, BorderLayout.CENTER);
		
		// Draws everything for the first array. selectedArrayIndex is still -1 here, so
		// resetGraphNTable always acts.
		resetGraphNTable(0);
		
		// For arrays not yet in the workspace EXP_CALCULATE_SNP_RESULT_MAP, this adds an entry:
		// true when the current command is named SELECT_EXPERIMENT_CGH, false otherwise. Existing
		// entries are left as they are, and nothing happens without a current command or a map.
		Command command = CGHUIManager.getInstance().getCurrentCommand();
		if(command != null) {
			Object snpResultMap = ws.get(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP);
			if(snpResultMap != null) {
				HashMap<String, Boolean> map = (HashMap<String, Boolean>) snpResultMap;
				for(int i=0; i<arrays.length; i++) {
					String arrayid = arrays[i].getArray().getId();
					Boolean value = map.get(arrayid);
					if(value == null) {
						if(command.getName().equals("SELECT_EXPERIMENT_CGH")) {
							map.put(arrayid, true);
						} else {
							map.put(arrayid, false);
						}
						
					}
				}
			}
		}
	}

	/**
	 * The combo lists names in arrays order, so its selected index is the same index used by every
	 * per-array field.
	 */
	private Component getArraySelectionPane() {
				
		String[] arrayNames = new String[arrays.length];
		for (int i = 0; i < arrays.length; i++) {
			arrayNames[i] = arrays[i].getName();
		}
		
		JComboBox arraysTextfeild = new JComboBox(arrayNames);
		// Settles the current array before switching. checkForUnSavedState may ask whether to keep
		// pending edits. Kept edits are copied from the working slot into resultPeaks and set
		// resultChange; otherwise the working slot is replaced by a copy of resultPeaks. Only then
		// does resetGraphNTable show the newly chosen array.
		arraysTextfeild.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				checkForUnSavedState();
				if(changedResults[selectedArrayIndex]) {
					ManualReassignPeaks peaks = (ManualReassignPeaks) CGHUtil.deepCopy(resultPeaks_temp[selectedArrayIndex]);
					
					resultPeaks[selectedArrayIndex] = peaks;
					resultChange = true;
				} else {
					resultPeaks_temp[selectedArrayIndex] = (ManualReassignPeaks)CGHUtil.deepCopy(resultPeaks[selectedArrayIndex]);
				}
				
				int index = ((JComboBox)arg0.getSource()).getSelectedIndex();
				resetGraphNTable(index);
			}
		});
		
		JPanel p = new JPanel(new BorderLayout(5,2));
		p.setBorder(new TitledBorder(""));
		p.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		
		JLabel label = new JLabel(" " + com.telvizo.cgh.ui.CGHMessages.getMessage(31637));
		
		p.add(label, BorderLayout.WEST);
		
		p.add(arraysTextfeild, BorderLayout.CENTER);
		p.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		p.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
		
		return p;
	}
	
	/**
	 * Changes visibility only; each action manages the enabled state of these buttons.
	 */
	public void showButtons(boolean show) {
		addPeak.setVisible(show);
		btnRecalculate.setVisible(show);
		btnAccept.setVisible(show);
		btnReset.setVisible(show);
	}

	/**
	 * Builds the one-row QC summary for the selected array. Values are worked out from abrResults
	 * each time a cell is painted, so the row follows selectedArrayIndex whenever the table
	 * revalidates. Column names and the column count come from
	 * SNPQCMetricDialog.mMetricDisplayNames.
	 */
	private Component getSNPQCMetricTablePane() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		snpQcMetricTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		snpQcMetricTable.setModel(new DefaultTableModel(){
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return 1;
			}
			public Class getColumnClass(int columnIndex) {
				return Object.class;
			}
			
			// Resolves one metric through CGHUtil.getMetricsValue. When SNP QC metrics exist, the
			// SNP result's array ID with 'SNP#' removed finds the microarray. Without them, only
			// Reference Correct, DerivativeLR_Spread and RestrictionControl are tried through the
			// result's own microarray, and other columns show message 10024. Column 9 shows that
			// message whenever the workspace LOH flag is false.
			public Object getValueAt(int rowIndex, int columnIndex) {
				String[] mMetricDisplayNames = SNPQCMetricDialog.mMetricDisplayNames;
				
				AberrationResult ar = (AberrationResult) abrResults.getResult(arrays[selectedArrayIndex].getArray().getId());
				if(ar != null) {
					SNPResult snpResult 	=  ar.getSnpResult();
					SNPQCmetrics qcMetrics 	= null;
					if(snpResult != null){
						qcMetrics 			= snpResult.getQcMetrics();
					}
					if(columnIndex == 9 && !(Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.LOH_FLAG)) {
						return CGHMessages.getMessage(10024);
					}
					
					
					
					Float d1 				= null;
					if(qcMetrics != null) {
						try {
							String microArrayIdTemp = snpResult.getArrayID();
							String replace = microArrayIdTemp.replaceAll("SNP#", "");
							
							d1 	= CGHUtil.getMetricsValue(qcMetrics, ws.getMicroArrays().getMicroArrayByID(replace), mMetricDisplayNames[columnIndex]);
						} catch(NumberFormatException nfe) {
							//ignore parsing exceptions
						}
					} else if(mMetricDisplayNames[columnIndex].equalsIgnoreCase("Reference Correct") || mMetricDisplayNames[columnIndex].equalsIgnoreCase("DerivativeLR_Spread") || mMetricDisplayNames[columnIndex].equalsIgnoreCase("RestrictionControl")) {
						try {
							IMicroArray ima = ar.getMicroArray();
							if(ima != null) {
								String string = ima.getId();
								d1 = CGHUtil.getMetricsValue(qcMetrics, ws.getMicroArrays().getMicroArrayByID(string), mMetricDisplayNames[columnIndex]);
							}
						} catch(NumberFormatException nfe) {
							//ignore parsing exceptions
						} catch (Exception e) {
							//ignore exceptions
						}
					} else {
						return CGHMessages.getMessage(10024);					
					}
					
					// A null or NaN value shows the text of message 10024. Any other value is
					// printed with exactly six decimals and no grouping, so 0.5 becomes 0.500000,
					// using the default locale's decimal mark.
					float d 				= Float.NaN;
					if(d1 == null) {
						d 					= Float.NaN;
					} else {
						d 					= d1;
					}
					String value 			= null;
					if(!Float.isNaN(d)) {
						NumberFormat num 	= NumberFormat.getInstance();
						num.setMaximumFractionDigits(6);
						num.setMinimumFractionDigits(6);
						num.setGroupingUsed(false);
						value 				= num.format(d);
					} else {
						value 				= CGHMessages.getMessage(10024);					
					}
					
					return value;
					
				} else {
									
					return CGHMessages.getMessage(10024);
				}
			}
			
			public String getColumnName(int n) {
				return SNPQCMetricDialog.mMetricDisplayNames[n];
			}
			
			public int getColumnCount() {
				return SNPQCMetricDialog.mMetricDisplayNames.length;
			}
			public boolean isCellEditable(int row, int column) {
				return false;
			}	
		});
		
		// The scroll pane is fixed at 50 pixels high, which fits the header and the single row.
		// Its width is the dialog's size at the time this runs.
		JScrollPane scroll 						= new JScrollPane(snpQcMetricTable);
		
		Dimension d 							= dialog.getSize();
		
		Dimension listPanelDim 					= new Dimension((int) (d.getWidth()), 50);
		scroll.setMinimumSize(listPanelDim);
		scroll.setPreferredSize(listPanelDim);
		
		panel.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(31677)));
		
		snpQcMetricTable.setRowHeight(20);
		// Widths and bold headers are set by position for columns 0 through 9, so getColumn needs
		// at least ten metric names. Resizing and reordering are turned off, so these positions
		// stay valid.
		TableColumnModel cm 					= snpQcMetricTable.getColumnModel();
		TableColumn col 						= null;
		col 									= cm.getColumn(0);
		int width 								= 80;
		
		col.setPreferredWidth(width);
		
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(1);
		width 									= 70;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(2);
		width 									= 70;
		col.setPreferredWidth(width);

		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(3);
		width 									= 50;
		col.setPreferredWidth(width);

		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(4);
		width 									= 60;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(5);
		width 									= 145;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(6);
		width 									= 50;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(7);
		width 									= 50;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(8);
		width 									= 50;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
		
		col 									= cm.getColumn(9);
		width 									= 50;
		col.setPreferredWidth(width);
		col.setHeaderRenderer(new HeaderRenderer());
						
		snpQcMetricTable.getTableHeader().setResizingAllowed(false);
		snpQcMetricTable.getTableHeader().setReorderingAllowed(false);
		
		snpQcMetricTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		return panel;
	}

	
	/**
	 * Lays out the fit-plot tab. The log-ratio chart and the ratio chart sit side by side with
	 * weights 0.6 and 1.0, and the peak table and the SNP fit chart sit below, taking 0.3 and 0.7
	 * of the vertical space. Each getter creates a container that the redraw methods fill later.
	 */
	public JPanel createManualReassignPeakPanel() {
		JPanel mainpanel 	= new JPanel(	new BorderLayout());		
		JPanel panel 		= new JPanel(new GridBagLayout(), true);	
		panel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		panel.add(getLeftGraphPane(), new GridBagConstraints(0, 0, 1, 2, 0.6, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		panel.add(getRightGraphPane(), new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		panel.add(getTablePane(), new GridBagConstraints(0, 2, 2, 1, 1.0, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		panel.add(getSNPFitGraph(), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		mainpanel.add(panel, BorderLayout.CENTER);
		mainpanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		return mainpanel;
	}

	/**
	 * Rebuilds the normalization tab for the selected array. The GC fit chart goes on the left
	 * with the smoothing window size, and the CGH fit chart on the right. Either one is replaced
	 * by an empty plot when PlotGCCorrection returns none.
	 */
	public JPanel createNormalizationPanel() {
		normalizationPanel.removeAll();
		normalizationPanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		
		if(selectedArrayIndex > -1) {

			String id = arrays[selectedArrayIndex].getArray().getId();
			MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(id);
			JPanel leftPanel = new JPanel(new BorderLayout());
			leftPanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);

			
			ChartPanel chartPanel = PlotGCCorrection.getGCFitChart(id);
			if(chartPanel == null) {
				XYPlot plot = new XYPlot();
				JFreeChart chart = new JFreeChart(plot);
				chartPanel = new ChartPanel(chart);
			}
			leftPanel.add(chartPanel, BorderLayout.CENTER);
			
			float deviation = microArray.getStats(abrResults.getResult(id).getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
			// The probe window is SmoothingParams.SMOOTH_WIDTH or, when that is -1, min(100,
			// floor((sd/0.025)^2)), where sd is the derivative log-ratio standard deviation. For
			// example, sd 0.05 gives 2^2 = 4 probes, and sd 0.3 gives 144, which is capped at 100.
			int length = SmoothingParams.SMOOTH_WIDTH;
			if(length==-1){
				length = Math.min(100, (int) Math.floor((deviation / 0.025) * (deviation / 0.025)));
			}
			JLabel probesLabel = new JLabel(CGHMessages.getMessage(31901)+length);
			probesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			leftPanel.add(probesLabel, BorderLayout.NORTH);
			leftPanel.setBorder(new TitledBorder(PlotGCCorrection.NORMALIZED_LOG_RATIO_DISTRIBUTION));
			
			JPanel rightPanel = new JPanel(new BorderLayout());
			rightPanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
			ChartPanel cghChartPanel = PlotGCCorrection.getCghFitChart(id);
			if(cghChartPanel == null) {
				XYPlot plot = new XYPlot();
				JFreeChart chart = new JFreeChart(plot);
				cghChartPanel = new ChartPanel(chart);
			}
			
			JLabel emptyLabel = new JLabel(" ");
			emptyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			rightPanel.add(emptyLabel, BorderLayout.NORTH);
			rightPanel.add(cghChartPanel, BorderLayout.CENTER);
			rightPanel.setBorder(new TitledBorder(PlotGCCorrection.CGH_FIT_CHART));
			
			

			// Once the split pane grows, the left chart takes 45 percent of the extra width.
			JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
			splitPanel.setOneTouchExpandable(true);
			splitPanel.setDividerSize(7);
			splitPanel.setContinuousLayout(false);
			splitPanel.setDoubleBuffered(true);
			splitPanel.setResizeWeight(0.45d);

			normalizationPanel.add(splitPanel, BorderLayout.CENTER);
		}
		return normalizationPanel;
	}
	
	/**
	 * Rebuilds the QC tab with one row per configured metric from QCMetricsTableModel.
	 * QCMetricCellRenderer colours rows that are out of range.
	 */
	public JPanel createQCMetricsPanel() {
		qcMetricsPanel.removeAll();
		qcMetricsPanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		if(selectedArrayIndex > -1) {			
			String id = arrays[selectedArrayIndex].getArray().getId();
			JTable qctable = new JTable();
			AberrationResult ar = (AberrationResult) abrResults.getResult(id);
			
			qctable.setModel(new QCMetricsTableModel(ar));
			qctable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			TableColumnModel cm 		= qctable.getColumnModel();
			int cc 						= qctable.getColumnCount();
			TableColumn col 			= null;
			for(int i=0; i<cc; i++) {
				col = cm.getColumn(i);
				col.sizeWidthToFit();	
				col.setHeaderRenderer(new HeaderRenderer());
				col.setCellRenderer(new QCMetricCellRenderer());
				
			}		
			qctable.setRowHeight(20);
			qctable.getTableHeader().setResizingAllowed(false);
			qctable.getTableHeader().setReorderingAllowed(false);
			
			qcMetricsPanel.setBorder(new TitledBorder("QC Metrics"));
			qcMetricsPanel.add(new JScrollPane(qctable),BorderLayout.CENTER);
		}
		return qcMetricsPanel;				
	}

	
	/**
	 * Builds the help text and the button row and wires their actions. The buttons are fields so
	 * resetGraphNTable, redrawTable, checkForUnSavedState and the table model can toggle them. The
	 * usual cycle is: an edit, add or delete turns Recalculate on and OK off; Recalculate turns
	 * Accept on; Accept commits and turns OK back on; Reset discards the edits.
	 */
	private Component createButtonPanel(){
		
				
		btnOk						= new JButton("  " + CGHMessages.getMessage(5009) + "  ");
		
		String str1 				= "* Peaks are only calculated when either <B>Diploid Centralization</B> or <B>SNP Analysis</B> is selected.";
		String str2 				= "* User can change the <B>'CopyNumber'</B> column value and then recalulate the plotting. ";
		String str3 				= " After recalculation user needs to decide whether to accept or reset the changes.";
		
			
		JLabel jlabellInfoMsg 		= new JLabel();

		jlabellInfoMsg.setText("<html>" + str1 + "<br>" + str2 + str3 + "</html>");
		jlabellInfoMsg.setToolTipText("<html>" + str1 + "<br>" + str2 + "<br>" + str3 + "<br> </html>");
		
		//		Adding Listeners
		ActionListener al = new ActionListener() {
			
			public void actionPerformed(ActionEvent as) {
				if(as.getSource().equals(btnOk)) {
					actionOkPressed();
				}
			}
		};
		btnOk.addActionListener(al);
		
		
		// When REASSIGN_DIALOG_SHOW_CANCEL is absent or false, resultChange starts as true.
		// actionOkPressed recomputes it before it is used to write the workspace.
		Boolean isMouseClick 		= (Boolean) ws.get(CGHWorkspaceKeys.REASSIGN_DIALOG_SHOW_CANCEL);
		if(isMouseClick == null){
			isMouseClick 			= false;
		}
		
		if(!isMouseClick) {
			resultChange 			= true;
		}
		
		btnRecalculate = new JButton("Re" + CGHMessages.getMessage(31634));
		
		// Recalculate is disabled only after the three redraws, because redrawRightGraph refits
		// the working peaks only while this button is enabled. Accept becomes available, and
		// Recalculate stays off until the next edit.
		btnRecalculate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				btnAccept.setEnabled(true);
				redrawLeftGraph();
				redrawRightGraph();
				redrawTable();
				btnRecalculate.setEnabled(false);
				btnOk.setEnabled(true);
			}
		});
		btnAccept = new JButton(CGHMessages.getMessage(31699));
		// After confirmation, copies the working peaks into resultPeaks for this array and locks
		// the edit buttons. It then redraws the ratio chart from the accepted peaks and increments
		// the change counter on the array's SNP result, if there is one.
		btnAccept.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				int yesno = JOptionPane.showConfirmDialog(dialog, CGHMessages.getMessage(32055),  CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
				if(yesno != JOptionPane.YES_OPTION){
					return;
				}
								
				ManualReassignPeaks peaks = (ManualReassignPeaks) CGHUtil.deepCopy(resultPeaks_temp[selectedArrayIndex]); 
				
				resultPeaks[selectedArrayIndex] = peaks;
				btnAccept.setEnabled(false);
				btnRecalculate.setEnabled(false);
				btnReset.setEnabled(false);
				
				btnOk.setEnabled(true);
				
				redrawRightGraph();
				
				resultChange = true;
				
				AberrationResult ar = (AberrationResult)abrResults.getResult(arrays[selectedArrayIndex].getArray().getId());
				if(ar != null) {
					SNPResult snpResult =  ar.getSnpResult();
					if(snpResult != null){
						snpResult.incrementNumOfTimesPeaksChanged();
					}
				}
			}
		});
		
		btnReset = new JButton(CGHMessages.getMessage(5011));
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				actionResetPressed();
			}
					
		});
		
		addPeak.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				createAddPeakDialog();
			}
		});
				
		JPanel btnPanel 			= new JPanel();
		btnPanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		btnPanel.add(addPeak);
		btnPanel.add(Box.createHorizontalStrut(5));
		btnPanel.add(btnReset);
		btnPanel.add(Box.createHorizontalStrut(5));
		btnPanel.add(btnRecalculate);
		btnPanel.add(Box.createHorizontalStrut(5));
		btnPanel.add(btnAccept);
		btnPanel.add(Box.createHorizontalStrut(5));
		btnPanel.add(btnOk);
		
		JPanel panel 				= new JPanel(new BorderLayout(2,2));
		panel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		panel.add(jlabellInfoMsg, BorderLayout.CENTER);
		panel.add(btnPanel, BorderLayout.EAST);
		panel.setBorder(new TitledBorder(""));
		return panel;
	}
	
	
	
	/**
	 * Creates the peak table. A click redraws the charts for the clicked row and reselects it.
	 * Afterwards, on the event queue, it stops any active cell editing and refreshes the table, so
	 * a pending edit is committed after the click is handled.
	 */
	private Component getTablePane(){
		table 						= new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				JTable source = (JTable)arg0.getSource();
				int row = source.rowAtPoint(arg0.getPoint());
				redrawCharts(source, row);
				table.clearSelection();
				table.addRowSelectionInterval( row, row);
				final JTable fTable = table;
				SwingUtilities.invokeLater( new Runnable() { public void run() 
					{ if ( fTable.getCellEditor() != null ) fTable.getCellEditor().stopCellEditing(); 
					fTable.updateUI(); } } );

			}
		});
		// Up, Down and Enter move the selection, so the charts are redrawn for each selected row
		// after the key is released.
		table.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent keyEvent) {
				int keycode = keyEvent.getKeyCode();
				if(keycode == KeyEvent.VK_UP || keycode == KeyEvent.VK_DOWN || keycode == KeyEvent.VK_ENTER) {
					JTable source = (JTable)keyEvent.getSource();
					int[] selectedRows = source.getSelectedRows();
					for(int i=0; i<selectedRows.length; i++) {
						int row = selectedRows[i];
						if(row != -1) {
							redrawCharts(source, row);
						}
					}
				}
			}
		});
		return new JScrollPane(table);
		
	}
	
	/**
	 * Acts only when the row differs from the last one handled. The row's peak log ratio is looked
	 * up by value in a base-sorted copy of the working peaks, giving tempIndexOf, and in the
	 * accepted peaks, giving orgIndexOf. Unless a peak was added or deleted, the working peaks
	 * receive the base-ordered Gaussians from that sorted copy.
	 */
	public void redrawCharts(JTable table, int row) {
		if(selectedRow != row) {
			selectedRow = row;
			orgIndexOf = -1;
			tempIndexOf = -1;
			int index = selectedRow;
			Object valueAt = table.getValueAt(row, CNTableModel.PEAK_LR_COLUMN_INDEX);
			ManualReassignPeaks current = (ManualReassignPeaks)CGHUtil.deepCopy(resultPeaks_temp[selectedArrayIndex]);
			boolean addPeak = addPeakboolean_temp[selectedArrayIndex];
			if(!addPeak){
				current.SortPeaksByBase();	
				resultPeaks_temp[selectedArrayIndex].setGaussParams(current.getGaussParams());
			}
			List base = current.getBase();
			int tempindex = base.indexOf(valueAt);
			current.getAddedPeakIndex();
			
			tempIndexOf = tempindex;
			orgIndexOf = resultPeaks[selectedArrayIndex].getBase().indexOf(valueAt);
			
			redrawLeftGraph();
			rightchart.fireChartChanged();
		}		
		
	}
	
	
	/**
	 * Container for the log-ratio chart. The 250-pixel strut at the bottom keeps the pane at least
	 * that wide.
	 */
	private Component getLeftGraphPane(){
		JPanel panel = new JPanel(new BorderLayout(2,2));
		panel.setBorder(new TitledBorder(""));
		leftChart = new JPanel(new BorderLayout(2,2));
		panel.add(leftChart, BorderLayout.CENTER);
		panel.add(Box.createHorizontalStrut(250), BorderLayout.SOUTH);
		panel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		return panel;
	}
	
	private Component getSNPFitGraph(){
		snpFitPanel = new JPanel(new BorderLayout(2,2));
		snpFitPanel.setBorder(new TitledBorder(""));
		redrawSNPFitGraph();
		snpFitPanel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		
		return snpFitPanel;		
	}

	private Component getRightGraphPane(){
		JPanel panel = new JPanel(new BorderLayout(2,2));
		panel.setBorder(new TitledBorder(""));
		
		rightChart = new JPanel(new BorderLayout(2,2));
		panel.add(rightChart, BorderLayout.CENTER);
		panel.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
		return panel;	
	}

	/**
	 * Opens the add-peak dialog. Candidates are aberrant intervals on chromosomes other than chrX
	 * and chrY, with a non-zero mean and more non-NaN probes than the smoothing window. Each is
	 * labelled with its median log ratio, and they are sorted by chromosome number, then start
	 * position. Any exception while building the dialog is logged as a CGHException.
	 */
	public void createAddPeakDialog(){

		try {
			IMicroArray array = arrays[selectedArrayIndex].getArray();
			String id = array.getId();
			MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(id);
			AberrationResult ar = (AberrationResult) abrResults.getResult(id);
			float deviation = microArray.getStats(ar.getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
			int length = SmoothingParams.SMOOTH_WIDTH;
			if(length == -1){
				length = Math.min(100, (int) Math.floor((deviation / 0.025) * (deviation / 0.025)));
			}
			
			Object[] intervals = null;
			
			ArrayList<ManualInterval> intervalList = new ArrayList<ManualInterval>();
			for(String chr : ar.getChrNames()) {
				if(chr.equalsIgnoreCase("chrX") || chr.equalsIgnoreCase("chrY")) {
					continue;
				}				
				AberrantInterval[] aberrantIntervals = ar.getAberrantIntervals(chr);
				float[] logratios = array.getLogRatios(chr);				
				if(aberrantIntervals != null){
					
					// The probe count must be strictly above length: with a window of 16, an
					// interval with exactly 16 non-NaN probes is left out.
					for(AberrantInterval aberrantInterval : aberrantIntervals) {
						if(aberrantInterval.mean != 0) {
							int nonNanCount = microArray.getNumberOfNonNanProbeFromPosition(aberrantInterval.begPos, aberrantInterval.endPos, chr, false);
							if(nonNanCount > length) {
								float medianFloatArray = calcMedianfloatArray(logratios, aberrantInterval.begInd, aberrantInterval.endInd);
								intervalList.add(new ManualInterval(aberrantInterval, chr, medianFloatArray, nonNanCount));
							}
						}
					}
				}
			}
			
			intervalList.trimToSize();
			
			Collections.sort(intervalList, new Comparator<ManualInterval>() {
				public int compare(ManualInterval ma, ManualInterval mb) {
					Integer chra = ma.interval.chr;
					Integer chrb = mb.interval.chr;
					if(chra.equals(chrb)) {
						return Integer.valueOf(ma.interval.begPos).compareTo(Integer.valueOf(mb.interval.begPos));
					} else {
						return chra.compareTo(chrb);
					}
				}
			});
			
			intervals = intervalList.toArray();
			
			// Copy-number limits come from SNPConfig, 0 and 16 by default, and both limits are
			// included.
			final int minCnValue = SNPConfig.getProperty("MIN_PEAK_CN_VALUE", 0);
			final int maxCnValue = SNPConfig.getProperty("MAX_PEAK_CN_VALUE", 16);
			
			final JDialog addPeakDialog = new JDialog(dialog, CGHMessages.getMessage(31996), true);
			addPeakDialog.setLayout(new BorderLayout());
			addPeakDialog.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
			JLabel jl1 = new JLabel(CGHMessages.getMessage(31997));
			jl1.setHorizontalAlignment(SwingConstants.RIGHT);
			final JComboBox logRatioteaxtfeild = new JComboBox(intervals);
			
			JLabel jl2 = new JLabel(CGHMessages.getMessage(31998));
			jl2.setHorizontalAlignment(SwingConstants.RIGHT);
			JLabel jl3 = new JLabel("(Min Value = " + minCnValue + " and Max Value = " + maxCnValue + ")");
			jl3.setHorizontalAlignment(SwingConstants.RIGHT);
			final NumericTextField cnValueteaxtfeild = new NumericTextField(2);
			
			JButton jbtn = new JButton(CGHMessages.getMessage(6040));
			JButton jbtn1 = new JButton(CGHMessages.getMessage(5009));
			jbtn.setPreferredSize(jbtn1.getPreferredSize());
			
			JPanel pnl1 = new JPanel(new GridBagLayout());
			pnl1.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
			
			pnl1.add(jl2, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 1, 0), 0, 0));
			
			pnl1.add(cnValueteaxtfeild, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 1, 5), 0, 0));
			
			pnl1.add(jl3, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			
			pnl1.add(jl1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			pnl1.add(logRatioteaxtfeild, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			
			pnl1.add(new JLabel(CGHMessages.getPattern(31999, new Object[]{length})), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
			
			
			
			jl1.setDisplayedMnemonic('L');
			jl1.setLabelFor(logRatioteaxtfeild);
			jl2.setDisplayedMnemonic('C');
			jl2.setLabelFor(cnValueteaxtfeild);
			
			JPanel pnl2 = new JPanel();
			pnl2.setBackground(CGHConstants.PANEL_BACKGROUND_COLOR);
			pnl2.add(jbtn);
			pnl2.add(Box.createHorizontalStrut(5));
			pnl2.add(jbtn1);
			jbtn1.setMnemonic('O');
			jbtn.setMnemonic('A');
			
			// This button closes and disposes the dialog without adding anything.
			jbtn1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					addPeakDialog.setVisible(false);
					addPeakDialog.getParent().setVisible(true);
					addPeakDialog.dispose();
				}
			});
			
			
			// Adds the chosen interval as a peak. It validates the selection and the copy number,
			// and rejects a peak that the CNTableModel checks report as a duplicate or
			// inconsistent. It then estimates the new peak's shape from the reference Gaussian,
			// appends it to the working peaks and requires Recalculate before OK.
			jbtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					
					int index = logRatioteaxtfeild.getItemCount();
					if(index == 0) {
						JOptionPane.showMessageDialog(addPeakDialog, "No interval present.", CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					ManualInterval manualInterval = (ManualInterval)logRatioteaxtfeild.getSelectedItem();
					float logratio = Float.valueOf(manualInterval.getMedian());
					String text = ((JTextField)cnValueteaxtfeild).getText();
					if(text == null || text.trim().length() == 0) {
						JOptionPane.showMessageDialog(addPeakDialog, CGHMessages.getMessage(32000), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}
					IntegerValidator validator = new IntegerValidator();
					if(!validator.isValid(text)) {
						JOptionPane.showMessageDialog(addPeakDialog, CGHMessages.getMessage(32001), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// IntegerValidator accepts the text as an integer. The value is held as a
					// float but compared against integer bounds, so with the defaults 0 and 16
					// pass and 17 is rejected.
					float cn = validator.validate(text).intValue();
					if(cn < minCnValue || cn > maxCnValue) {						
						JOptionPane.showMessageDialog(addPeakDialog, CGHMessages.getPattern(31991, new Object[]{minCnValue, maxCnValue}), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}

					
					// The peak is added to the peaks held by the current table model, which
					// redrawTable built on resultPeaks_temp for this array.
					ManualReassignPeaks peak = ((CNTableModel)table.getModel()).peaks;
					List cnList = peak.getCN();
					List baseList = peak.getBase();
					
					
					// The three CNTableModel checks get row -1, so no existing row is exempt, and
					// each returns true to stop the add.
					if(CNTableModel.checkPeakWithSameLogratioExits(logratio, baseList, -1, dialog)){
						return;
					}
					
					if(CNTableModel.checkSamePeakExits((int)cn, logratio, cnList, baseList, -1, dialog)){
						return;
					}
					if(CNTableModel.checkPeakLogratioValue((int)cn, logratio, cnList, baseList, -1, dialog)){
						return;
					}
					
					
					// Find the index of the highest ploidy peak, falling back to the highest peak overall.
					if(cn2peakindex[selectedArrayIndex] == -1){
						// Computed once per array. Among original peaks whose CN equals the
						// ploidy, the tallest wins and ties keep the earlier one; if there is
						// none, the tallest peak overall is used. For example, CNs {1,2,2} with
						// heights {0.3,0.5,0.8} and ploidy 2 give index 2.
						List orignalcnList = originalPeaks[selectedArrayIndex].getCN();
						List heights = originalPeaks[selectedArrayIndex].getHeights();
						for (int j = 0; j < orignalcnList.size(); j++) {
							if ((Float) (orignalcnList.get(j)) == getPloidyPeak()) {
								if(cn2peakindex[selectedArrayIndex] != -1){
									Float highestHeight = (Float)heights.get(cn2peakindex[selectedArrayIndex]);
									Float currentHeight = (Float)heights.get(j);
									if(highestHeight < currentHeight){
										cn2peakindex[selectedArrayIndex] = j;
									}
								}else{
									cn2peakindex[selectedArrayIndex] = j;
									
								}	
							}
						}

						if(cn2peakindex[selectedArrayIndex] == -1){
							cn2peakindex[selectedArrayIndex] = 0;
							for(int k = 1;k < heights.size();k++){
								Float highestHeight = (Float)heights.get(cn2peakindex[selectedArrayIndex]);
								Float currentHeight = (Float)heights.get(k);
								if(highestHeight < currentHeight){
									cn2peakindex[selectedArrayIndex] = k;
								}
								
							}
						}
					}
					
					// The new peak borrows sigma and the coefficient from that reference Gaussian.
					// With placeholder Gaussians the coefficient is NaN, so the computed height is
					// NaN as well.
					GaussParams gp = originalPeaks[selectedArrayIndex].getGaussParams().get(cn2peakindex[selectedArrayIndex]);
					
					float sigma 	= gp.getSigma();
					float coeff 	= gp.getCoeff();
					
					IAssigner cnAssigner = getCNAssignerForIndex(selectedArrayIndex);
					float nearByPeakCount = 0.0f;
					int addtionalIndex = 0;
					if(cnAssigner != null) {
						// nearByPeakCount counts x grid points strictly inside logratio ± sigma.
						// addtionalIndex is the last index FinderUtils returns for x values at or
						// below the log ratio, or 0 when none are found. For example, xpeaks
						// {-0.1, 0, 0.1, 0.2} with logratio 0.05 and sigma 0.1 gives the range
						// (-0.05, 0.15), a count of 2 and index 1.
						float[] xpeaks 	= cnAssigner.getXpeaks();
						float beg 		= logratio  - sigma;
						float end 		= logratio  + sigma;
						if(xpeaks != null){
							for (int sj = 0; sj < xpeaks.length; sj++) {
								float f 	= xpeaks[sj];
								
								if (f > beg && f < end) {
									nearByPeakCount++;
								}
							}
							
							List<Integer> arr 		= FinderUtils.findIndices(xpeaks, logratio, FinderUtils.CompareCondition.LesserEqualTo);
							if(arr.size() != 0){
								addtionalIndex = arr.get(arr.size()-1);
								
							}else{
								addtionalIndex = 0;
							}
						}
					}

					int count = 0;
					// By default, the probe counts (endInd - begInd + 1) of every listed interval
					// whose median equals the chosen one are added together. With
					// COUNT_PROBES_WITH_EQUAL_MEDIAN_VALUE false, only the chosen interval counts.
					// For example, intervals at indexes 100-199 and 500-549 with equal medians
					// give 150.
					boolean countProbesWithEqualMedian = SNPConfig.getProperty("COUNT_PROBES_WITH_EQUAL_MEDIAN_VALUE", true);
					if(!countProbesWithEqualMedian){
						count = count + (manualInterval.interval.endInd - manualInterval.interval.begInd + 1);
					}else{
						for(int k=0; k<index; k++){
							ManualInterval manualInterval2 = (ManualInterval)logRatioteaxtfeild.getItemAt(k);
							if(manualInterval2.getMedian() == logratio) {
								count = count + (manualInterval2.interval.endInd - manualInterval2.interval.begInd + 1);
							}
						}
					}					
					// The height scales the reference coefficient by this probe count over the
					// assigner's peak-2 probe count: 300 against 1200 with coefficient 0.8 gives
					// 0.2. The width is height divided by the median x spacing, and it stays 0
					// when that spacing is 0.
					float probecount = count * 1.0f;
					float peakheight = probecount / cnAssigner.getNumberOfProbesInPeak2() * coeff;
										
					// width
					float width = 0.0f;
					if(medianDxOfLogRatio[selectedArrayIndex] != 0){
						width = (float) (peakheight / medianDxOfLogRatio[selectedArrayIndex]);					
					}
					
					GaussParams gaussian = new GaussParams(logratio, sigma, peakheight);
					
					// The new peak goes into the model's peaks, which also become
					// resultPeaks_temp. The add flag stops redrawCharts from sorting by base,
					// Recalculate and Reset turn on, and Accept and OK turn off until a
					// recalculation.
					CNTableModel model = (CNTableModel) table.getModel();
					model.peaks.addPeak(logratio, cn, width, nearByPeakCount, gaussian, addtionalIndex);
					resultPeaks_temp[selectedArrayIndex] = model.peaks;
					model.peaks.length();
					addPeakboolean_temp[selectedArrayIndex] = true;
					btnRecalculate.setEnabled(true);
					btnReset.setEnabled(true);
					btnAccept.setEnabled(false);
		
					model.fireTableDataChanged();
					addPeakDialog.setVisible(false);
					addPeakDialog.getParent().setVisible(true);
					addPeakDialog.dispose();
					JOptionPane.showMessageDialog(addPeakDialog, CGHMessages.getMessage(32002), CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
					btnOk.setEnabled(false);
				}
			});
			
			TitledBorder border = new TitledBorder(CGHMessages.getMessage(31996));
			pnl1.setBorder(border);
			addPeakDialog.add(pnl1, BorderLayout.CENTER);
			addPeakDialog.add(pnl2, BorderLayout.SOUTH);
			
			addPeakDialog.setSize(425, 250);
			addPeakDialog.setResizable(false);
			
			// Escape closes the add-peak dialog the same way as its close button.
			KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE , 0 , true );
			addPeakDialog.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( stroke , "CloseAction" );
			addPeakDialog.getRootPane().getActionMap().put("CloseAction" , new AbstractAction(){
				public void actionPerformed(ActionEvent arg0) {
					addPeakDialog.setVisible(false);
					addPeakDialog.getParent().setVisible(true);
					addPeakDialog.dispose();
				}
			});
			
			addPeakDialog.setLocationRelativeTo(dialog);
			
			
			addPeakDialog.setVisible(true);
		
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

	}


	/**
	 * Returns the median of logratios from begInd to endInd inclusive, through MathUtil with true
	 * as its second argument. For example, begInd 10 and endInd 14 copy five values. An empty
	 * array returns 0, and a range outside the array makes System.arraycopy throw.
	 */
	public static float calcMedianfloatArray(float[] logratios, int begInd,int endInd) {
		if(logratios.length <= 0){
			return 0;
		}
		float[] temp 	= new float[endInd - begInd + 1];
		System.arraycopy(logratios, begInd, temp, 0, temp.length);
		if(temp == null || temp.length == 0){
			return 0;
		}
		return MathUtil.calcMedianfloatArray(temp, true);
	}
	
	/**
	 * An item in the add-peak combo. It holds the interval and its median, and toString returns
	 * "chr:begin-end, #count, Median:value", which is the text the combo shows.
	 */
	static class ManualInterval {
		AberrantInterval interval 			= null;
		float median 						= 0.0f;
		String info 						= "";
		
		public ManualInterval(AberrantInterval interval, String chrId, float median, int length) {
			this.interval 					= interval;
			this.median 					= median;
			
			info = chrId + ":" + this.interval.begPos + "-" + this.interval.endPos + ", #"+ length + ", Median:" + this.median;
		}
		
		public float getMedian() {
			return median;
		}
		
		public String toString() {
			return info;
		}
	}

	/**
	 * Refills the SNP fit area for the selected array. Any failure while getting the ID or the
	 * chart is swallowed and treated as no chart; in that case the default empty chart is shown
	 * with an explanatory label.
	 */
	private void redrawSNPFitGraph() {

		String selArrayName = null; 
		try {
			selArrayName = arrays[selectedArrayIndex].getArray().getId();
		} catch(Exception e) {}
		
		if(snpFitPanel != null){
			snpFitPanel.removeAll();
		}
		ChartPanel panel = null;
		try{
			if (selArrayName != null)
				panel = PlotGCCorrection.getSNPFitChart(selArrayName);
		} catch(Exception e){}

		if(panel == null) {
			String str1 				= "  * SNP Fit Graph is not available. SNP analysis might not have been performed on this array."; 
			JLabel jlabellInfoMsg 		= new JLabel(str1);
			snpFitPanel.add(jlabellInfoMsg, BorderLayout.SOUTH);		
			panel 						= defaultChart;
			snpFitPanel.add(panel, BorderLayout.CENTER);

		} else {
			snpFitPanel.add(panel, BorderLayout.CENTER);
		}
		
		snpFitPanel.revalidate();
	}


	
	
	/**
	 * Discards this array's working peaks after confirmation. selectedArrayIndex is set to -1
	 * first so that resetGraphNTable, which acts only on a change, rebuilds for the same index,
	 * and redrawTable then refills the null working slot from resultPeaks. The add and delete
	 * flags are cleared after resetGraphNTable has restored the index.
	 */
	protected void actionResetPressed()
	{
		
		int yesno = JOptionPane.showConfirmDialog(dialog, CGHMessages.getMessage(31736),  CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
		if(yesno != JOptionPane.YES_OPTION){
			return;
		}
			
		int index 					= selectedArrayIndex;
		selectedArrayIndex 			= -1;
		resultPeaks_temp[index] 			= null;
		resetGraphNTable(index);
		deletePeakboolean_temp[selectedArrayIndex] = false;
		addPeakboolean_temp[selectedArrayIndex] = false;
		return;
	}
	
	/**
	 * Closes the dialog and publishes the result. First it commits any pending cell edit; if that
	 * changes the value, or any working copy number is negative, it shows a message and keeps the
	 * dialog open. Otherwise it promotes kept working copies, classifies each array, rebuilds
	 * assigners for changed arrays and writes the workspace keys.
	 */
	protected void actionOkPressed()
	{
		if(table.isEditing()){
			int rowIndex = table.getEditingRow();
			int colIndex = table.getEditingColumn();
			
			// Comparing the cell text before and after stopCellEditing detects an edit that had
			// not yet reached the model. In that case the dialog is kept open.
			Object old = table.getValueAt(rowIndex, colIndex);
			
			table.getCellEditor();
			table.getCellEditor().stopCellEditing();
			
			Object nextList = table.getValueAt(rowIndex, colIndex);
			if(!(old.toString().equals(nextList.toString()))){
				String msg = CGHMessages.getMessage(32093);
				JOptionPane.showMessageDialog(dialog, msg);
				dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				return;
			}
			
		}
		if(checkForNegativeValues()) {
			String msg = CGHMessages.getMessage(32094);
			JOptionPane.showMessageDialog(dialog, msg);
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			return;
		}

		// The selected array's pending edits are settled through checkForUnSavedState, which may
		// prompt, before any working copies are promoted.
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		checkForUnSavedState();
		
		// Only arrays marked in changedResults replace their accepted peaks with the working
		// peaks; other arrays keep resultPeaks as it was.
		for(int j=0; j<resultPeaks_temp.length; j++) {
			if(resultPeaks_temp[j] != null) {
				if(changedResults[j]){
					resultPeaks[j] = resultPeaks_temp[j];
					resultChange = true;
				}
			}
		}
		
		String callStep = null;
		boolean[] isDiploidCorrected 	= new boolean[arrays.length];
		boolean[] isPeaksChanged 		= new boolean[arrays.length];

		if(originalPeaks != null && resultPeaks != null)
		{	

			// An array counts as changed when the number of peaks differs, or when any base or
			// copy number differs position by position from the original. For example, bases
			// {-0.4, 0, 0.3} with CNs {1,2,3} compared against the same bases with CNs {1,2,4}
			// mark a change.
			for(int i=0; i<arrays.length; i++) 
			{
				isPeaksChanged[i] = false;

				String arrayid 					= arrays[i].getArray().getId();
				AberrationResult absResult 		= (AberrationResult) abrResults.getResult(arrayid);
				SNPResult snpRes 				= absResult.getSnpResult();

				boolean isVirtualDiploid 		= false;
				if(snpRes != null){
					isVirtualDiploid 			= ((CNAssignerCancer)snpRes.getCNAssigner()).isVirtualDiploid();
				}

				if(originalPeaks[i] != null) 
				{
					List orgBase 				= originalPeaks[i].getBase();
					List addedPeakIndex 		= resultPeaks[i].getAddedPeakIndex();
					List cnList 				= resultPeaks[i].getCN();								
					List baseList 				= resultPeaks[i].getBase();
					boolean diploidCentralized = false;

					if(originalPeaks[i].length() != resultPeaks[i].length()) {
						isPeaksChanged[i] 		= true;
					}
					if(orgBase.size() != baseList.size()) {
						isPeaksChanged[i] 		= true;
					} else {
						List orgCnList 			= originalPeaks[i].getCN();
						for(int k=0; k<orgBase.size(); k++) {
							float org 			= (Float) orgBase.get(k);
							float res 			= (Float) baseList.get(k);
							if (!isPeaksChanged[i] && (org != res || ((Float)(cnList.get(k))).floatValue() != ((Float)(orgCnList.get(k))).floatValue())) {
								isPeaksChanged[i] = true;
							}
						}
					}
					// A changed virtual-diploid array always needs diploid centralization.
					// Otherwise it is needed when: an original peak at base 0 no longer has CN 2;
					// another original peak now has CN 2 and is taller than getMaxHeight; an added
					// peak has CN 2 and exceeds that height; or resultPeaks reports
					// isDeletedCN2Peak. Any added peak also marks the array as changed.
					if(isVirtualDiploid && isPeaksChanged[i]){
						diploidCentralized 		= true;
					}else{

						float maxHeight 		= getMaxHeight(i, isVirtualDiploid);

						List heightList 		= resultPeaks[i].getHeights();

						for (int k = 0; k < addedPeakIndex.size(); k++) {
							boolean newPeak 	= ((Boolean)addedPeakIndex.get(k)).booleanValue();
							Float height 		= (Float) heightList.get(k);
							Float cn 			= (Float) cnList.get(k);
							if (!newPeak) {
								Float base = (Float) baseList.get(k);
								if(base == 0.0f && cn != 2.0f){
									diploidCentralized = true;								
								}
								if(base != 0.0f && cn == 2.0f && height > maxHeight){
									diploidCentralized = true;
								}
							} else {
								if(cn == 2.0 && height > maxHeight){
									diploidCentralized = true;
								}
								isPeaksChanged[i] 	= true;
							}
						}
						if(!diploidCentralized && resultPeaks[i].isDeletedCN2Peak()) {
							diploidCentralized = true;
						}
					}

					// A single diploid-corrected array switches callStep to DiploidCentralization
					// for every array's entry. If no array is corrected, AbsoluteCN_Chr_Autosomes
					// is used.
					if(diploidCentralized) {
						isDiploidCorrected[i] 	= true;
						callStep 				= "DiploidCentralization";
						isPeaksChanged[i] 		= true;
					}

				}
			}
		}

		if(callStep == null)
		{
			callStep 							= "AbsoluteCN_Chr_Autosomes";
		}

		ArrayList<PeakChangedInfo> peaks 		= new ArrayList<PeakChangedInfo>();

		resultChange 							= false;


		// Every array with an SNP result gets a PeakChangedInfo, but only changed arrays get a new
		// assigner. That assigner is a deep copy holding the edited peaks and their slope, plus
		// the edited Gaussians when the original assigner had its own. A diploid-corrected array
		// has its result flushed, its analyzer reset to null under the workspace condition and a
		// new SNP result attached, so the info records the new result ID.
		for(int j=0; j<arrays.length; j++) 
		{


			String arrayid 						= arrays[j].getArray().getId();
			IMicroArray arr 					= ws.getMicroArrays().getMicroArrayByID(arrayid);

			AberrationResult absResult 			= (AberrationResult) abrResults.getResult(arrayid);
			SNPResult snpRes 					= absResult.getSnpResult();

			if(snpRes != null)
			{
				if(isPeaksChanged[j]) 
				{
					
					snpRes.flush();
					
					resultChange 				= true;
					IAssigner cnr 				= (IAssigner) CGHUtil.deepCopy(snpRes.getCNAssigner());
					ManualReassignPeaks rp 		= resultPeaks[j];
					Peaks peaks2 				= rp.getPeaks();
					CombinedPeaks cpak 			= new CombinedPeaks(peaks2);
					cnr.setPeaks(cpak);

					if(cnr instanceof CNAssignerCancer) 
					{
						CNAssignerCancer a 		= (CNAssignerCancer) cnr;
						a.netLRslope 			= cpak.getBestSlope();
					}
					if (isGaussianParamPermuted[j])
					{
						List gausParams 		= resultPeaks[j].getGaussParams();
						cnr.setGaussians((GaussParams[]) gausParams.toArray(new GaussParams[]{}));
					}

					if(isDiploidCorrected[j])
					{
						((ADTypeAberrationResult)absResult).flush();
						AbstractExperimentalCondition condition = ws.getExperimentalCondition();
						((ADTypeAberrationResult)absResult).setAnalyzer(null,condition);
						snpRes 				= SNPUtil.createNewSNPResult(absResult.getResultId(), arr, arr.getGenotypeReference());
						absResult.setSnpResult(snpRes);
					}
					SNPUtil.setNewAssignerInSNPResult(snpRes, cnr);

				} else{
					if (originalPeaks != null && originalPeaks.length > j && originalPeaks[j] != null){
						Peaks peaksOriginal = originalPeaks[j].getPeaks();
						CombinedPeaks cpak 	= new CombinedPeaks(peaksOriginal);
					} 
				}

				PeakChangedInfo pi 			= new PeakChangedInfo();
				pi.setMicroArrayId(arrayid);				
				pi.setSnpResultId(snpRes.getResultId());
				pi.setChange(isPeaksChanged[j]);
				pi.setChangeInDiploidCentrailzation(isDiploidCorrected[j]);
				pi.setCallStepName(callStep);
				// The last correction value is recorded only when the array has a diploid
				// centralizer for this result's condition.
				DiploidCentralizer dc = ((MicroArrayBase)arr).getDiploidCentralizersList().getDiploidCentralizer((ExperimentalConditionCGH)absResult.getExperimentalCondition());
				if(dc != null) {
					pi.setLastCorrectionValue(dc.getCorrection());
				}
				peaks.add(pi);
			}

		}

		
		// Both keys are cleared first, so a run without changes leaves no earlier peak list or
		// step name behind. With changes, the list, the step name, a timestamp and the flags are
		// set, and the SNP result map and penetrance readiness are reset.
		ws.set(CGHWorkspaceKeys.MANUAL_STEP_CALL_STEP_NAME, "");
		ws.set(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST, null);

		if(resultChange)
		{
			ws.set(CGHWorkspaceKeys.FLOW_WITH_MANUALLY_PEAKS_CHANGED, true);
			ws.set(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST, peaks);
			ws.set(CGHWorkspaceKeys.MANUAL_STEP_CALL_STEP_NAME, callStep);
			ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, null);
			ws.set(CGHWorkspaceKeys.PEAK_CHANGED_TIME, Calendar.getInstance().getTimeInMillis());
			ws.set(CGHWorkspaceKeys.PENETRANCE_READY, false);
			ws.set(CGHWorkspaceKeys.IS_RUNNING_WITH_PEAKS_CHANGED, true);
		}

		dialog.dispose();
		dialog.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Returns the reference height used by the CN-2 tests in actionOkPressed. For a
	 * non-virtual-diploid array, the last original peak at base 0 supplies the height. Otherwise,
	 * or when no peak sits at 0, the tallest original peak is used. For example, heights {0.2,
	 * 0.9, 0.4} with no base-0 peak give 0.9, and an empty list gives 0.
	 */
	private float getMaxHeight(int i, boolean isVirtualDiploid) {
		int baseZeroIndex 	= -1;
		List orgBase 		= originalPeaks[i].getBase();
		if(!isVirtualDiploid){
			for(int k=0; k<orgBase.size(); k++) {
				float org 	= ((Float)(orgBase.get(k))).floatValue();
				if(org == 0.0f){
					baseZeroIndex = k;
				}
			}
		}
		float maxHeight 	= 0.0f;
		if(baseZeroIndex == -1){
			List heights 	= originalPeaks[i].getHeights();
			if(heights != null && heights.size() > 0){
				maxHeight 	= ((Float)(heights.get(0))).floatValue();
				for(int k=1; k<heights.size(); k++){
					if(maxHeight < (Float)(heights.get(k))){
						maxHeight = (Float)(heights.get(k));
					}
				}
			}
		}else{
			maxHeight 		= originalPeaks[i].getHeights().get(baseZeroIndex).floatValue();
		}
		
		return maxHeight;
	}

	/**
	 * Ends any cell edit, then asks whether to keep this array's pending changes if Recalculate or
	 * Accept is still enabled. option starts at 0, which equals JOptionPane.YES_OPTION, so with
	 * nothing pending the array is marked as kept. Yes recalculates first when needed and sets
	 * changedResults. No sets the working copy to null, so redrawTable later restores it from
	 * resultPeaks.
	 */
	private int checkForUnSavedState() {
		if(table.isEditing()){
			table.getCellEditor().stopCellEditing();
		}
		int option 				= 0;
		if(btnRecalculate.isEnabled() || btnAccept.isEnabled()) {
			String SAVE_MANUALLY_CHANGED_PEAKS 	= CGHMessages.getMessage(32095);
			option 				= JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(31700), SAVE_MANUALLY_CHANGED_PEAKS , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		}
		if(option == JOptionPane.YES_OPTION) {
			if(btnRecalculate.isEnabled()) {
				btnAccept.setEnabled(true);
				redrawLeftGraph();
				redrawRightGraph();
				redrawTable();
			}
			
			changedResults[selectedArrayIndex] = true;
		} else {
			
			resultPeaks_temp[selectedArrayIndex] = null;
			changedResults[selectedArrayIndex] = false;
		}
		btnAccept.setEnabled(false);
		btnOk.setEnabled(true);
		return option;
	}

	/**
	 * Switches the view to the array at index. The ploidy is set before any redraw because the
	 * charts and the slope fit read getPloidyPeak. redrawTable runs before the charts because it
	 * restores a null working copy that redrawRightGraph reads.
	 */
	private void resetGraphNTable(int index)
	{
		if(selectedArrayIndex != index)
		{
			selectedArrayIndex 					= index;

			btnAccept.setEnabled(false);
			btnReset.setEnabled(false);
			btnRecalculate.setEnabled(false);

			btnOk.setEnabled(true);
			
			float status 	= getPloidyStatusFor(index);
			setPloidyPeak(status);
			redrawTable();
			redrawLeftGraph();
			redrawRightGraph();
			redrawSNPFitGraph();
			createNormalizationPanel();
			createQCMetricsPanel();
			snpQcMetricTable.validate();
			dialog.validate();	
		}
	}

	/**
	 * Returns the ploidy reference for an array: getBestPloidy for a virtual-diploid
	 * CNAssignerCancer, otherwise 2. Errors are printed and also give 2.
	 */
	private float getPloidyStatusFor(int index) {
		
		IAssigner cnAssigner 	= getCNAssignerForIndex(index);
		float status 			=  2.0f;
		try {
			if(cnAssigner != null){
				if (cnAssigner instanceof CNAssignerCancer){
					if(((CNAssignerCancer)cnAssigner).isVirtualDiploid()){
						status 	=  ((CNAssignerCancer)cnAssigner).getBestPloidy();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}


	/**
	 * Installs a new CNTableModel on the selected array's working peaks, first refilling them from
	 * resultPeaks if they were discarded. It sets renderers, editors and widths by the model's
	 * column indexes. The copy-number column gets a NumericTextField(2) editor, and the last
	 * column keeps the default renderer unless it is one of the special columns.
	 */
	private void redrawTable() {
		if(selectedArrayIndex != -1 && selectedArrayIndex < arrays.length) {
			if(resultPeaks_temp[selectedArrayIndex] == null) {
				try {		
					resultPeaks_temp[selectedArrayIndex] = (ManualReassignPeaks) CGHUtil.deepCopy(resultPeaks[selectedArrayIndex]);	
					changedResults[selectedArrayIndex] = false;
					btnAccept.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CNTableModel model =  new CNTableModel(resultPeaks_temp[selectedArrayIndex], dialog, btnRecalculate, btnReset, btnAccept, btnOk);

			table.setModel(model);


			TableColumnModel cm	= table.getColumnModel();
			int cc 				= table.getColumnCount();
			TableColumn col 	= null;
			int width 			= 100;
			for(int i=0; i<cc; i++){
				col 			= cm.getColumn(i);
				col.sizeWidthToFit();
				col.setHeaderRenderer(new HeaderRenderer());
				 
				if(i == CNTableModel.SR_NO_COLUMN_INDEX){
					width = 25;
					col.setPreferredWidth(width);
					col.setMaxWidth(width);
					col.setCellRenderer(new LabelCellRenderer());
				}  else if(i == CNTableModel.LOKED_PEAK_COLUMN_INDEX){
					width = 230;
					col.setPreferredWidth(width);
					col.setMaxWidth(width);
					col.setCellRenderer(new CheckBoxRenderer());
					col.setCellEditor(new CheckBoxEditor(new JCheckBox()));
				} else if(i == CNTableModel.PEAK_DELETE_COLUMN_INDEX){
					width = 70;
					col.setPreferredWidth(width);
					col.setMaxWidth(width);
					col.setCellRenderer(new DeleteButtonRenderer());
					col.setCellEditor(new DeleteButtonEditor());
					
				} else if(i != cc-1){
					width = 235;
					col.setPreferredWidth(width);
					col.setMaxWidth(width);	
					col.setCellRenderer(new LabelCellRenderer());
				}				
				
				if(i == CNTableModel.PEAK_CN_COLUMN_INDEX){
					col.setCellEditor(new DefaultCellEditor(new NumericTextField(2)));
				}
				
			}
			table.setRowHeight(20);
			table.getTableHeader().setResizingAllowed(false);
			table.getTableHeader().setReorderingAllowed(false);
			
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				
		}
	}

	/**
	 * Centres the serial-number column and paints unselected cells grey, except in the copy-number
	 * column.
	 */
	public static class LabelCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -3740251214531729319L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(column == CNTableModel.SR_NO_COLUMN_INDEX){
				setHorizontalAlignment(SwingConstants.CENTER);
			}
			if(!isSelected && column != CNTableModel.PEAK_CN_COLUMN_INDEX ) {
				setBackground(new Color(230,230,230));
			}
			return this;
		}
	}
	
	/**
	 * Shows the value column with six decimals, or NA for NaN. Unselected cells in the name and
	 * value columns turn red when their row is out of range and grey otherwise. Selected cells use
	 * white text.
	 */
	public static class QCMetricCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -3740251214531729319L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(column == QCMetricsTableModel.METRIC_VALUE_COLUMN_INDEX) {
				Double d = (Double) value;
				if(!Double.isNaN(d)) {
					NumberFormat num = NumberFormat.getInstance();
					num.setMaximumFractionDigits(6);
					num.setMinimumFractionDigits(6);
					num.setGroupingUsed(false);

					String s = num.format(d);
					setText(s);
				} else {
					setText("NA");
				}
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			
			if(column != QCMetricsTableModel.PREFERRED_RANGE_COLUMN_INDEX) {
				QCMetricsTableModel qcModel = (QCMetricsTableModel) table.getModel();
				if(!qcModel.isInRange[row])	{
					if(!isSelected) {
						setBackground(new Color(255, 132, 132));
					}
				} else {
					if(!isSelected) {
						setBackground(new Color(230,230,230));
					}			
				}
			}
			if(!isSelected) {
				setForeground(Color.BLACK);
			} else {
				setForeground(Color.WHITE);
			}

			return this;

		}
	}
	
	
	/**
	 * Draws a header cell as a panel with the header colour and blue side borders around a centred
	 * label.
	 */
	public static class HeaderRenderer extends DefaultTableCellRenderer{

		private static final long serialVersionUID = 9039365505528581521L;
		public HeaderRenderer(){
			
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label 									= new JLabel(value.toString());
			JPanel renderer 								= new JPanel();
			renderer.setBackground(CGHConstants.HEADER_COLOR);
			label.setForeground(Color.black);
			
			Font f 											= label.getFont();
			// The style is XORed with BOLD, so a plain font becomes bold and an already bold font
			// becomes plain.
			Font boldFont 									= f.deriveFont(f.getStyle() ^ Font.BOLD);
			label.setFont(boldFont);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			renderer.setPreferredSize(new Dimension(Integer.MAX_VALUE, 25));
			renderer.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, new Color(94, 148, 219)));
			renderer.add(label);	

			return renderer;
		}
	}
	
	
	/**
	 * Model for the QC tab: one row per metric name from the MANUAL_DIALOG_QC_METRICS_NAMES
	 * setting, with name, value and preferred-range columns. All values are computed once in the
	 * constructor and stored in the parallel arrays values, isInRange and preferredRange.
	 */
	public static class QCMetricsTableModel extends AbstractTableModel{

		private static final long serialVersionUID = -4023064524667634741L;
		public String[] metrics = null;
		public ArrayList<String> doNotCheckEquals = new ArrayList<String>();
		public Double[] values;
		public Boolean[] isInRange;
		public String[] preferredRange;

		private final String _COLUMN_METRIC_NAME = "Metric Name";
		private final String _COLUMN_METRIC_VALUE = "Value";
		private final String _COLUMN_METRIC_PREFERRED_RANGE = "Preferred Range";
		
		public static final int METRIC_NAME_INDEX = 0;
		public static final int METRIC_VALUE_COLUMN_INDEX = 1;
		public static final int PREFERRED_RANGE_COLUMN_INDEX = 2;
		public static final int TOTAL_COLUMNS = 3;

		public QCMetricsTableModel(AberrationResult ar) {

			// Both settings default to the same twenty names, so when neither is configured every
			// metric is in doNotCheckEquals for the range helpers.
			this.metrics 				= SNPConfig.getProperty(
					"MANUAL_DIALOG_QC_METRICS_NAMES",
					"IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy").split(",");
			this.doNotCheckEquals 		= CGHUtil.stringArrayToArrayList(SNPConfig
					.getProperty("DO_NOT_CHECK_EQUALS",
							"IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy").split(","));

			SNPResult snpResult 		= null;
			SNPQCmetrics qcMetrics 		= null;
			if(ar != null){
				snpResult 				= ar.getSnpResult();
				if(snpResult != null){
					qcMetrics 			= snpResult.getQcMetrics();
				}				
			}
			HashMap<String, MicroArraySampleInfo> result= null;
			// Sample info comes from PersistenceManager, looked up by the array's file format and
			// CGH version. A failure is printed and leaves an empty map, so every metric read from
			// that map comes out as NaN.
			try {
				IMicroArray array 		= ar.getMicroArray();
				HashMap<String, String> indexes 	= new HashMap<String, String>();
				indexes.put("FileFormat", ((MicroArray)array).getFileFormat());
				indexes.put("cghversion", ((MicroArray)array).getCghVersion());
				Object obj = PersistenceManager.getReference().getValue("MicroArray", array.getId(), "SAMPLEINFO",indexes);
				result 				= (HashMap<String, MicroArraySampleInfo>) obj;
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			if(result == null){
				result = new HashMap<String, MicroArraySampleInfo>();
			}
			
			values 						= new Double[metrics.length];
			isInRange 					= new Boolean[metrics.length];
			preferredRange 				= new String[metrics.length];

			MicroArraySampleInfo sampleInfo_derivativeLog 		= result.get("DerivativeOfLogRatioSD");
			MicroArraySampleInfo sampleInfo_g_BgNoise 			= result.get("gNegCtrlSDevBGSubSig");
			MicroArraySampleInfo sampleInfo_r_BgNoise 			= result.get("rNegCtrlSDevBGSubSig");
			
			MicroArraySampleInfo sampleInfogSignalIntensity 	= result.get("gNonCtrl50PrcntBGSubSig");
			MicroArraySampleInfo sampleInfo_rSignalIntensity 	= result.get("rNonCtrl50PrcntBGSubSig");
			MicroArraySampleInfo sampleInfo_RestrictionControl 	= result.get("RestrictionControl");
			MicroArraySampleInfo sampleInfo_AnyColorPrcntFeatNonUnifOL 	= result.get("AnyColorPrcntFeatNonUnifOL");
			MicroArraySampleInfo sampleInfo_isGoodGridFA 		= result.get("IsGoodGrid");
			MicroArraySampleInfo sampleInfo_gRepro 				= result.get("gNonCtrlMedPrcntCVBGSubSig");
			MicroArraySampleInfo sampleInfo_rRepro 				= result.get("rNonCtrlMedPrcntCVBGSubSig");

			
			// Each metric name is matched to its source without regard to case. An unknown name
			// keeps a null value, which becomes NaN and counts as in range.
			for(int i=0; i<metrics.length; i++)
			{
				String value 							= null;
				
				if(metrics[i].equalsIgnoreCase("IsGoodGrid")){
										
					if(sampleInfo_isGoodGridFA != null)
					{
						value = sampleInfo_isGoodGridFA.value + "";
					}
				} else if(metrics[i].equalsIgnoreCase("AnyColorPrcntFeatNonUnifOL")){
					
					if(sampleInfo_AnyColorPrcntFeatNonUnifOL != null)
					{
						value = sampleInfo_AnyColorPrcntFeatNonUnifOL.value + "";
					}
				} else if(metrics[i].equalsIgnoreCase("gRepro")){
					
					// Repro values are stored as percentages and shown as fractions, so 12.5
					// becomes 0.125.
					if(sampleInfo_gRepro != null)
					{
						Double reproPercent 	= Double.valueOf(sampleInfo_gRepro.value);						
						value 			= (reproPercent / 100) + "";
					}
				} else if(metrics[i].equalsIgnoreCase("rRepro")){
					
					if(sampleInfo_rRepro != null)
					{
						Double reproPercent 	= Double.valueOf(sampleInfo_rRepro.value);						
						value = (reproPercent / 100) + "";
					}
				} else if(metrics[i].equalsIgnoreCase("g_SignalIntensity")){
					
					if(sampleInfogSignalIntensity != null)
					{
						value = sampleInfogSignalIntensity.value + "";						
					}
				} else if(metrics[i].equalsIgnoreCase("r_SignalIntensity")){
					
					if(sampleInfo_rSignalIntensity != null) 
					{
						value = sampleInfo_rSignalIntensity.value + "";
					}
				}  else if(metrics[i].equalsIgnoreCase("DerivativeLR_Spread")){
					
					if(sampleInfo_derivativeLog != null) 
					{
						value = sampleInfo_derivativeLog.value + ""; 
					}
				}  else if(metrics[i].equalsIgnoreCase("g_BGNoise")){
					
					if(sampleInfo_g_BgNoise != null) 
					{
						value = sampleInfo_g_BgNoise.value + ""; 
					}
				} else if(metrics[i].equalsIgnoreCase("r_BGNoise")){
					
					if(sampleInfo_r_BgNoise != null) 
					{
						value = sampleInfo_r_BgNoise.value + ""; 
					}
				} else if(metrics[i].equalsIgnoreCase("g_Signal2Noise")){
					
					// Signal-to-noise is signal intensity divided by background noise; for
					// example, 500 over 25 gives 20.0. A parse failure is printed and leaves NaN.
					Double value1 = null;
					if(sampleInfogSignalIntensity != null && sampleInfo_g_BgNoise != null) 
					{
						try {
							Double v1 		= 	Double.valueOf(sampleInfogSignalIntensity.value);
							Double v2 		= 	Double.valueOf(sampleInfo_g_BgNoise.value);
							value1 			= v1/v2;
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					if(value1 != null){
						value = value1 + ""; 
					}
				} else if(metrics[i].equalsIgnoreCase("r_Signal2Noise")){

					Double value1 		= null;
					if(sampleInfo_rSignalIntensity != null && sampleInfo_r_BgNoise != null) 
					{
						try {
							Double v1 	= 	Double.valueOf(sampleInfo_rSignalIntensity.value);
							Double v2 	= 	Double.valueOf(sampleInfo_r_BgNoise.value);
							value1 		= v1/v2;
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					if(value1 != null){
						value 			= value1 + ""; 
					}
				} else if(metrics[i].equalsIgnoreCase("Reference Correct")){

					// Reference Correct uses the SNP QC concordance when it is a number other than
					// 0, or when there is no result. Otherwise it falls back to
					// CGHUtil.getReferenceConcordanceForArray.
					Float d1 = Float.NaN;
					if(snpResult != null ){
						if(qcMetrics != null)
						{
							d1 = qcMetrics.getReferenceConcordance();
						}
					}
					if(!Float.isNaN(d1) && d1 != 0 || ar == null) {
						value = d1 + "";
					} else {
						float f = (float) CGHUtil.getReferenceConcordanceForArray(ar.getMicroArray());
						value = f + "";
					}					
				} else if(metrics[i].equalsIgnoreCase("RestrictionControl")){
					
					// A value whose text is exactly -1 is treated as absent and shows as NaN.
					if(sampleInfo_RestrictionControl != null) 
					{
						value = sampleInfo_RestrictionControl.value + ""; 
						if(value != null && value.equals("-1")) {
							value = null;
						}
					}
				} else if(metrics[i].equalsIgnoreCase("SNP Call Rate")){
					if(snpResult != null ){
						if(qcMetrics != null)
						{
							Float d1 = qcMetrics.getCallRate();
							value = d1 + "";
						}
					}					


				} else if(metrics[i].equalsIgnoreCase("Heterozygosity")){
					if(snpResult != null ){
						if(qcMetrics != null)
						{
							Float d1 = qcMetrics.getProbeHetrozygosity();
							value = d1 + "";
						}
					}
				} else if(metrics[i].equalsIgnoreCase("Separability")){
					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = qcMetrics.getsep();
							value = d1 + "";
						}
					}

				} else if(metrics[i].equalsIgnoreCase("Goodness of Fit (Diploid Region)")){

					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = qcMetrics.getfitError();
							value = d1 + "";

						}
					}
				} else if(metrics[i].equalsIgnoreCase("Goodness of Fit (Aberrant Region)")){
					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = 	qcMetrics.getFitErrorAbrReg();
							value = d1 + "";
						}
					}

				} else if(metrics[i].equalsIgnoreCase("Call Ambiguity")){
					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = 	qcMetrics.getfit();
							value = d1 + "";
						}

					}
				} else if(metrics[i].equalsIgnoreCase("Clonal Fraction")){

					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = qcMetrics.getCloneFraction();
							value = d1 + "";
						}

					}
				} else if(metrics[i].equalsIgnoreCase("Call Accuracy")){

					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = qcMetrics.getCallAccuracy();
							value = d1 + "";


						}
					}					


				} else if(metrics[i].equalsIgnoreCase("cnLOH Fraction")){

					if(snpResult != null ){
						if(qcMetrics != null)
						{
							float d1 = qcMetrics.getLohPercentage();
							value = d1 + "";

						}
					}

				}
				setValueAtIndex(i, metrics[i], value);

			}
		}



		@Override
		public int getColumnCount() {
			return TOTAL_COLUMNS;
		}

		@Override
		public int getRowCount() {
			return metrics.length;
		}

		@Override
		public String getColumnName(int col) {
			switch(col) {
			case METRIC_NAME_INDEX: return _COLUMN_METRIC_NAME;
			case METRIC_VALUE_COLUMN_INDEX: return _COLUMN_METRIC_VALUE;
			case PREFERRED_RANGE_COLUMN_INDEX: return _COLUMN_METRIC_PREFERRED_RANGE;
			default:return "";
			}
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public Object getValueAt(int row, int col) {

			Object value 						= null;

			String metric 						= metrics[row];
			switch(col)
			{
			case METRIC_NAME_INDEX:
				value = metric;										
				break;
			case METRIC_VALUE_COLUMN_INDEX:

				// cnLOH Fraction reads as NaN whenever the workspace LOH flag is false.
				if(metric.equals("cnLOH Fraction")){
					Boolean isDiploidCentailized 	=  (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.LOH_FLAG);
					if(!isDiploidCentailized){
						Double d 					= Double.NaN;
						return d;
					}
				}

				value = values[row];
				break;
			case PREFERRED_RANGE_COLUMN_INDEX:
				value = preferredRange[row];
				break;
			default:
				value = "";
			}
			return value;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			switch(columnIndex) {
			case METRIC_VALUE_COLUMN_INDEX:	return Double.class;
			default: return String.class;
			}
		}	

		/**
		 * Stores a metric's preferred-range text and its value. A null or "NaN" value becomes NaN
		 * and counts as in range. A parsable value is checked against the threshold pair from
		 * CGHUtil.getMetricThreshold. Any exception during parsing or the range check leaves NaN
		 * and marks the row out of range, which the renderer paints red.
		 */
		public void setValueAtIndex(int index, String metric, String value)
		{
			ArrayList<Double> range = CGHUtil.getMetricThreshold(metric);

			preferredRange[index] = CytoUtil.getPreferredRange(range, doNotCheckEquals.contains(metric));
			
			if(value == null) {
				values[index] = Double.NaN;
				isInRange[index] = true;
			} else {
				if(value.equals("NaN")) {
					values[index] = Double.NaN;
					isInRange[index] = true;
				} else {
					try
					{
						values[index] = Double.valueOf(value);
						isInRange[index] = CytoUtil.isValueInRange(values[index], range.get(0), range.get(1), doNotCheckEquals.contains(metric));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						values[index] = Double.NaN;
						isInRange[index] = false;
					}				
				}	
			}			

		}
	}

	
	/**
	 * Draws each delete cell as a new DeletePanel bound to its row.
	 */
	class DeleteButtonRenderer implements TableCellRenderer
	{
		private static final long serialVersionUID = -3740251214531729319L;
		DeletePanel panel 	= null;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			panel 			= new DeletePanel(row);
			
			return panel;		
		}		
	}
	
	/**
	 * Supplies a live DeletePanel for the edited row, so the button inside it receives the click.
	 */
	class DeleteButtonEditor extends AbstractCellEditor implements TableCellEditor{
		private static final long serialVersionUID = -8084397375511559233L;
		DeletePanel panel 									= null;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			panel 											= new DeletePanel(row);
			return panel;
		}

		public Object getCellEditorValue() {		
			return panel;
		} 
	}
	
	/**
	 * Panel holding one delete button. A click calls deleteButtonClick with the row captured when
	 * the panel was built.
	 */
	class DeletePanel extends JPanel implements ActionListener {
		
		JButton deleteBtn 			= new JButton();
		int row 					= -1;
		
		public DeletePanel(int row) {
			super();
			this.row 				= row;			
			createPanel();
		}
		
		public void createPanel() {
			
			setLayout(new GridBagLayout());
			deleteBtn.setIcon(new ImageIcon(Navigator.class.getResource("delete.gif")));
			add(deleteBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));	
			
			deleteBtn.addActionListener(this);
			deleteBtn.setFocusable(false);
			
		}

		public void actionPerformed(ActionEvent ae) {
			deleteButtonClick(row);
		}	
	}
	
	/**
	 * Deletes a working peak after confirmation. When diploid centralization is on and this row is
	 * the only peak with the ploidy copy number, the deletion is refused with an error. A deletion
	 * sets the add/delete flag, enables Recalculate and Reset, and disables OK until a
	 * recalculation. Editing is stopped in every case, so the table leaves the button editor.
	 */
	public void deleteButtonClick(int rowIndex) {
		
		CNTableModel model 									= (CNTableModel) table.getModel();
		
		List cnList 										= model.peaks.getCN();
		if(((Float)cnList.get(rowIndex)).floatValue() == getPloidyPeak()) 
		{
			Object diploidCentralizationFlag 										= ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
			if(diploidCentralizationFlag != null && ((Boolean) diploidCentralizationFlag)) {
				boolean  diploidCentralization 			= false;
				for(int k=0; k<cnList.size(); k++) {
					if(k != rowIndex) {
						Float cn 						= (Float)cnList.get(k);
						if(cn == getPloidyPeak()) {						
							diploidCentralization 		= true;
							break;
						}
					}
				}
				if(!diploidCentralization) {
					String state 					= "diploid";
					if(getPloidyPeak() != 2.0){
						state 						= CGHMessages.getMessage(32097);
					}
					String errorMessage 			= CGHMessages.getPattern(32096, new Object[]{getPloidyPeak(), state});
					JOptionPane.showMessageDialog(dialog, errorMessage, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					table.getCellEditor().stopCellEditing();
					return;					
				}
			}
		}
		
		String msg 											= CGHMessages.getMessage(32004);
		
		int yesno 											= JOptionPane.showConfirmDialog(dialog, msg, CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
		if(yesno == JOptionPane.YES_OPTION)
		{
			Float base 										= model.peaks.getBase().get(rowIndex);
			Float height 									= model.peaks.getHeights().get(rowIndex);
			Float width 									= model.peaks.getWidths().get(rowIndex);
			
			model.peaks.deletePeak(rowIndex);
			addPeakboolean_temp[selectedArrayIndex] = true;
			btnRecalculate.setEnabled(true);	
			btnReset.setEnabled(true);	
			
			model.fireTableDataChanged();
			deletePeakboolean[selectedArrayIndex] 			= true;
			btnOk.setEnabled(false);
		}
		table.getCellEditor().stopCellEditing();

	}
	/**
	 * Draws the locked-peak flag as a centred checkbox in the table's selection or normal colours.
	 * The same JCheckBox is reused for every cell.
	 */
	class CheckBoxRenderer implements TableCellRenderer 
	{
		private static final long serialVersionUID = -3740251214531729319L;
		JCheckBox box 								= new JCheckBox();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			JPanel renderer 						= new JPanel(new GridBagLayout());

			
			box.setSelected(((Boolean)value).booleanValue());
			
			renderer.add(box, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));	

			box.setEnabled(true);
			if (isSelected) {				
				renderer.setBackground(table.getSelectionBackground());
				box.setBackground(table.getSelectionBackground());		
				renderer.setForeground(table.getSelectionForeground());
				box.setForeground(table.getSelectionForeground());	
				
			} else {
				renderer.setBackground(table.getBackground());
				box.setBackground(table.getBackground());				
				renderer.setForeground(table.getForeground());
				box.setForeground(table.getForeground());				
			}
			
			return renderer;

		}		
	}


	/**
	 * Editor for the same flag; the edited value is the checkbox's selected state as a Boolean.
	 */
	class CheckBoxEditor extends DefaultCellEditor
	{
		private static final long serialVersionUID = -8084397375511559233L;
		protected JCheckBox checkBox;
		
		public CheckBoxEditor(JCheckBox checkBox) {
			super(checkBox);
			this.checkBox 								= checkBox;
			this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			JPanel panel 								= new JPanel(new GridBagLayout());			
			checkBox.setSelected(((Boolean)value).booleanValue());
			
			
			panel.add(checkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));	

			
			checkBox.setEnabled(true);
			if (isSelected) {				
				panel.setBackground(table.getSelectionBackground());
				checkBox.setBackground(table.getSelectionBackground());		
				panel.setForeground(table.getSelectionForeground());
				checkBox.setForeground(table.getSelectionForeground());	
				
			} else {
				panel.setBackground(table.getBackground());
				checkBox.setBackground(table.getBackground());				
				panel.setForeground(table.getForeground());
				checkBox.setForeground(table.getForeground());				
			}
			
			return panel;
		}

		public Object getCellEditorValue() {		
			return Boolean.valueOf(checkBox.isSelected());
		} 
	}
	
	/**
	 * Returns the assigner for an array, storing it in cache after the first lookup. Only non-null
	 * assigners are stored, so an array without an aberration or SNP result is looked up again on
	 * every call and returns null.
	 */
	private IAssigner getCNAssignerForIndex(int index){
		IAssigner assigner 								= (IAssigner) cache.get(index);
		if(assigner == null){			
			AberrationResult ar 									= (AberrationResult) abrResults.getResult(arrays[index].getArray().getId());
			if(ar != null && ar.getSnpResult() != null){
				assigner 								= ar.getSnpResult().getCNAssigner();
				cache.put(index, assigner);
			}
		}
		return assigner;
	}

	/**
	 * Draws the log-ratio distribution chart. Series 0 is the assigner's x/y peak curve as a line;
	 * series 1 is the accepted peaks as points at (base, height), with tooltips showing each
	 * point's copy number by item index. When the x and y arrays are missing or differ in length,
	 * the previous content stays. An array without an assigner shows NA.
	 */
	private void redrawLeftGraph() {

		if(selectedArrayIndex != -1 && selectedArrayIndex < arrays.length) {
			IAssigner cnAssigner 								= getCNAssignerForIndex(selectedArrayIndex);

			if(cnAssigner != null){

				ArrayList<float[][]> values 					= new ArrayList<float[][]>();
				ArrayList<Boolean> lines 						= new ArrayList<Boolean>();
				ArrayList<Boolean> shapes 						= new ArrayList<Boolean>();
				ArrayList<Color> paints 						= new ArrayList<Color>();

				float[] xpeaks 									= cnAssigner.getXpeaks();
				float[] ypeaks 									= cnAssigner.getYpeaks();			
				if(xpeaks != null && ypeaks != null && xpeaks.length == ypeaks.length) {

					float[][] tempPeaks 						= new float[xpeaks.length][2];

					for(int k=0; k < xpeaks.length; k++){
						float peak 								= xpeaks[k];
						tempPeaks[k][0] 						= peak;

						tempPeaks[k][1] 						= ypeaks[k];


					}
					lines.add(true);				
					shapes.add(false);
					paints.add(ChartColor.BLUE);
					values.add(tempPeaks);

					List baseList 					= resultPeaks[selectedArrayIndex].getBase();
					List heightList 				= resultPeaks[selectedArrayIndex].getHeights();
					List cnList 					= resultPeaks[selectedArrayIndex].getCN();

					int k 							= 0;
					float[][] values1 				= new float[baseList.size()][2];
					for(Iterator iterator = baseList.iterator(); iterator.hasNext();) {
						float base 					= ((Float)iterator.next()).floatValue();

						values1[k][0] 				= base;
						values1[k][1] 				= ((Float)heightList.get(k)).floatValue();

						k++;
					}

					lines.add(false);				
					shapes.add(true);
					paints.add(ChartColor.BLUE);
					values.add(values1);

					final List clist 				= cnList;
					final DecimalFormat myFormatter = CytoUtil.getDecimalFormatter();
					StandardXYToolTipGenerator ttip = new StandardXYToolTipGenerator(){
						public String generateToolTip(XYDataset data, int series, int item) {
							if (series == 1){
								Float cn    	= (Float)clist.get(item);
								String output 	= myFormatter.format(cn.doubleValue()); 
								return "<html>Copy Number = "+ output + "</html>";
							}
							else
								return "";
						}
					};
					ArrayList<String> titles 	= new ArrayList<String>();
					titles.add("LogRatio");
					titles.add("Peaks");
					JFreeChart chart 			= null;
					
					chart 						= ChartUtil.plotDistributionChart(CGHMessages.getMessage(31989), "CGH Log Ratio", "Probability Distribution", 
							values, 
							titles,
							lines, shapes, paints, 
							ttip, true);
					if(chart == null) {
						XYPlot plot = new XYPlot();
						chart = new JFreeChart(plot);
					}
					// Paints the accepted peak at orgIndexOf green and everything else blue, and
					// uses one shape for every item and for the legend.
					XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
						public Paint getItemPaint(int row, int col) {							
							if(row == 1){
								if(col == orgIndexOf){
									return Color.GREEN;
								}
								return Color.BLUE;
							}else{
								return ChartColor.BLUE;
							}
						} 
						
						public Shape getItemShape(int arg0, int arg1) {
							return super.getItemShape(0, 0);
						}
						public Shape getLegendShape(int arg0) {
							return super.getItemShape(0, 0);
						}
						
					};
					renderer.setDefaultToolTipGenerator(ttip);
					
					if(lines != null){
						for(int i=0; i<lines.size(); i++){
							Boolean line = lines.get(i);
							Boolean shape = shapes.get(i);
							Color paint = paints.get(i);
							renderer.setSeriesLinesVisible(i, line);
							renderer.setSeriesShapesFilled(i, shape);
							renderer.setSeriesShapesVisible(i, shape);
							
							renderer.setSeriesPaint(i, paint);
						}
					}
					XYPlot plot = chart.getXYPlot();

					plot.setRenderer(0, renderer);
					
					chart.fireChartChanged();
					
					final ChartPanel panel 			= new ChartPanel(chart, false, true, false, false, true);
					panel.repaint();

					CGHPanel pnl 					= new CGHPanel();
					pnl.setLayout(new BorderLayout());
					pnl.add(panel, BorderLayout.CENTER);
					leftChart.removeAll();
					if(chart != null){
						leftChart.add(pnl);
					}

				}

			} else{
				leftChart.removeAll();
				JLabel label = new JLabel("NA"); 
				label.setHorizontalAlignment(JLabel.CENTER);
				leftChart.add(label); 

			}
		}
		leftChart.revalidate();
	}

	
	/**
	 * Draws the ratio-versus-copy-number chart. Series 0 and 1 are the accepted peaks, sorted by
	 * base, plotted at ((CN/2)-1, 2^base), together with their fitted line. While Recalculate is
	 * enabled, series 2 and 3 come from refitting the working peaks, and the working peaks take
	 * the new values. Series 3's line is shown only when SHOW_RECALCULATED_LINE is true.
	 */
	private void redrawRightGraph() {
		
		if(selectedArrayIndex != -1 && selectedArrayIndex < arrays.length) {
			IAssigner cnAssigner 								= getCNAssignerForIndex(selectedArrayIndex);

			if(cnAssigner != null) {
				
				ArrayList<float[][]> tempPeaks 					= new ArrayList<float[][]>();
				ArrayList<Boolean> lines 						= new ArrayList<Boolean>();
				ArrayList<Boolean> shapes 						= new ArrayList<Boolean>();
				ArrayList<Color> paints 						= new ArrayList<Color>();
				final ArrayList<String> orgbaseList 			= new ArrayList<String>();
				final ArrayList<String> newbaseList 			= new ArrayList<String>();

				final DecimalFormat format 						= new DecimalFormat("###.#########");
				ManualReassignPeaks resultPeaks2 				= resultPeaks[selectedArrayIndex];
				resultPeaks2 									= (ManualReassignPeaks) CGHUtil.deepCopy(resultPeaks2);
				
				resultPeaks2.SortPeaksByBase();
				
				// The accepted peaks take the base-ordered Gaussians, so they match the sorted
				// copy used for the chart.
				resultPeaks[selectedArrayIndex].setGaussParams(resultPeaks2.getGaussParams());
				
				Peaks resultPeaks3 								= resultPeaks2.getPeaks();
				CombinedPeaks peak 								= new CombinedPeaks(resultPeaks3);
				ArrayList<float[][]> peaksValue 				= calculateValues(peak, orgbaseList);

				lines.add(false);
				shapes.add(true);
				paints.add(ChartColor.BLUE);

				lines.add(true);
				shapes.add(false);
				paints.add(ChartColor.BLUE);

				List cnList 									= resultPeaks2.getCN();

				List cnList2 									= resultPeaks_temp[selectedArrayIndex].getCN();
				
				// The refit runs only while Recalculate is enabled and the working list is not
				// empty; btnRecalculate's action depends on this.
				if(btnRecalculate.isEnabled()&& cnList2.size() > 0)
				{
					
					
					// Builds targetOrderCN from the working copy numbers in ascending order, and
					// builds indices from the sorted positions whose peak is fixed. Fixed flags
					// are collected per distinct CN value in that order. For example, CNs {3,1,2}
					// with fixed {false,true,false} give the target {1,2,3} and the indices {0}.
					List indices 								= new ArrayList(); 
					float[] targetOrderCN 						= new float[cnList2.size()];

					List mSortFixed 							= resultPeaks_temp[selectedArrayIndex].getFixed();
					
					List<Boolean> mSortFixed2 						= new ArrayList<Boolean>();
					List<Float> cnList3 								= new ArrayList<Float>();
					
					for (int i = 0; i < cnList2.size(); i++) {
						cnList3.add((Float)cnList2.get(i));
					}

					Collections.sort(cnList3);
					List<Float> added 								= new ArrayList<Float>();

					// Collect the fixed flags in ascending copy number order
					for(int i=0; i<cnList3.size(); i++)
					{
						Float d 								= cnList3.get(i);
						if(!added.contains(d))
						{
							
							added.add(d);
							List<Integer> findIndices 			= FinderUtils.findIndices(cnList2, d.floatValue(), FinderUtils.CompareCondition.Equal);
							for(int j=0; j<findIndices.size(); j++)
							{
								Integer index 					= findIndices.get(j);
								Boolean fixed 					= (Boolean) mSortFixed.get(index); 
								mSortFixed2.add(fixed);
							}
						}						
					}

					for(int i=0; i<cnList3.size(); i++) 
					{
						targetOrderCN[i] 						= cnList3.get(i);
						Boolean isFixed 						= mSortFixed2.get(i);
						if (isFixed)
						{
							indices.add(i);
						}
					} 

					// The slope is set to NaN before the refit. Afterwards the working peaks copy
					// the refitted peaks and are sorted by copy number.
					Peaks resultPeaks4 							= resultPeaks_temp[selectedArrayIndex].getSortedPeaks();
					resultPeaks4.setBestSlope(Float.NaN);
					CombinedPeaks combinedPeaks 				= new CombinedPeaks(resultPeaks4);


					ArrayList<float[][]> peaksValue2 			= calculateValues(combinedPeaks, newbaseList, targetOrderCN, indices);
					resultPeaks_temp[selectedArrayIndex].copyPeaks(combinedPeaks);
					resultPeaks_temp[selectedArrayIndex].SortPeaksByCN();
					for (float[][] value : peaksValue2) {
						peaksValue.add(value);
					}
										
					lines.add(false);
					shapes.add(true);
					paints.add(ChartColor.VERY_DARK_RED);
					
					
					lines.add(SNPConfig.getProperty("SHOW_RECALCULATED_LINE", false));
					shapes.add(false);
					paints.add(ChartColor.VERY_DARK_RED);
					
				}

				ArrayList<String> titles 	= new ArrayList<String>();
				titles.add("Ratio");
				titles.add("Ratio");
				titles.add("Recalculated Ratio");
				titles.add("Recalculated Ratio");
				
				rightchart = ChartUtil.plotDistributionChart(CGHMessages.getMessage(31990), "(Copy Number/2)-1","Ratio of Sample/Reference", peaksValue, titles, 
						lines, shapes, paints, null, true);
						
				if(rightchart == null) {
					XYPlot plot = new XYPlot();
					rightchart = new JFreeChart(plot);
				}
				// Series 0 highlights orgIndexOf and series 2 highlights tempIndexOf in green.
				// Series 0 and 1 are otherwise blue, and the recalculated series are dark red.
				// Only series 0 and 2 keep their legend entries; the line series get blank ones.
				XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
					
					public Paint getItemPaint(int row, int col) {
						
						if(row == 0 || row == 2){
							if(col == (row == 0 ? orgIndexOf : tempIndexOf)){
								return Color.GREEN;
							}
							if(row == 0){
								return Color.BLUE;
							}
						}else if(row == 1){
							return Color.BLUE;
						}
						return ChartColor.VERY_DARK_RED;
					} 
					public Shape getItemShape(int arg0, int arg1) {
						return super.getItemShape(0, 0);
					}
					public Shape getLegendShape(int arg0) {
						return super.getItemShape(0, 0);
					}
					
					public LegendItem getLegendItem(int datasetIndex, int serie){
						LegendItem item = super.getLegendItem(datasetIndex, serie);
						if(serie == 0 || serie == 2){
							return item;
						}
						return new LegendItem("", "", "", "", false, item.getShape(), false, Color.BLUE, false, Color.BLUE, item.getOutlineStroke(), false, null, item.getLineStroke(), Color.BLUE);
					}
					public LegendItemCollection getLegendItems(){
						return super.getLegendItems();
					}
					
				};
				final List origCN 			= cnList;
				final List changedCN 		= cnList2; 
				final DecimalFormat myFormatter = CytoUtil.getDecimalFormatter();
				// Tooltips find a point's copy number by matching its y value, formatted with up
				// to nine decimals, against the strings that calculateValues collected. Two peaks
				// with the same ratio therefore show the first one's copy number. Series 2 reads
				// its copy number from cnList2.
				renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator(){
					public String generateToolTip(XYDataset arg0, int arg1, int arg2) {

						Number n = arg0.getY(arg1, arg2);
						String s = format.format(n.doubleValue());

						int index 	= 0;
						if(arg1 == 0){ // For the original
							index 	= orgbaseList.indexOf(s);
							Float cn1 = (Float)origCN.get(index);
							String output = myFormatter.format(cn1.doubleValue());
							return "<html>Copy Number = "+ output + "</html>";
						}else if(arg1 == 2){ // for the Re-calculated
							index = newbaseList.indexOf(s);
							Float cn1 = (Float)changedCN.get(index);
							String output = myFormatter.format(cn1.doubleValue());
							return "<html>Recalculated Copy Number [Old CN=" + output +
							"]" + "</html>";
						}
						return "";
					}
				});

				if(lines != null){
					for(int i=0; i<lines.size(); i++){
						Boolean line 	= lines.get(i);
						Boolean shape 	= shapes.get(i);
						Color paint 	= paints.get(i);
						renderer.setSeriesLinesVisible(i, line);
						renderer.setSeriesShapesFilled(i, shape);
						renderer.setSeriesShapesVisible(i, shape);
						renderer.setSeriesPaint(i, paint);
					}
				}

				ChartPanel panel;
				CGHPanel pnl;
				if(rightchart == null) {
					XYPlot plot = new XYPlot();
					rightchart = new JFreeChart(plot);
					panel = new ChartPanel(rightchart);
					panel.setPopupMenu(null);
					pnl 					= new CGHPanel();
					pnl.setLayout(new BorderLayout());
					pnl.add(panel, BorderLayout.CENTER);
				} else {
					panel 				= new ChartPanel(rightchart, false, true, false, false, true);
					pnl 				= new CGHPanel();
					pnl.setLayout(new BorderLayout());
					pnl.add(panel, BorderLayout.CENTER);
				}

				XYPlot plot = rightchart.getXYPlot();

				plot.setRenderer(0, renderer);
				
				rightChart.removeAll();
				rightChart.add(pnl);

			} else {
				rightChart.removeAll();
				JLabel label 					= new JLabel("NA");
				label.setHorizontalAlignment(JLabel.CENTER);				
				rightChart.add(label);
			}
		}
		rightChart.revalidate();
	}
	
	/**
	 * Turns peaks into two series: points at ((CN/2)-1, 2^base), and the fitted line bestSlope*x +
	 * intercept at the same x values. CN 0 maps to -1, which the formula would also give. For
	 * example, CN 4 with base 0.585 gives x = 1 and y ≈ 1.5. Each y is also added to orgbaseList
	 * as text for the tooltips.
	 */
	public ArrayList<float[][]> calculateValues(CombinedPeaks cpeaks, List<String> orgbaseList){
		List cnList 	= cpeaks.getCN();
		List baseList 	= cpeaks.getBase();
		int k 			= 0;
		float[][] values = new float[cnList.size()][2];
		float[][] values1 = new float[cnList.size()][2];
		final DecimalFormat format = new DecimalFormat("###.#########");
		float bestSlope = cpeaks.getBestSlope();
		float bestIntercept = cpeaks.getIntercept();
		for (Iterator iterator = cnList.iterator(); iterator.hasNext();) {
			float cnNumber 		= ((Float)iterator.next()).floatValue();
			float cnNumber1 	= -1f;
			if (cnNumber != 0.0f) {
				cnNumber1 		= (cnNumber / 2) - 1;
			}
			float value 		= (float) Math.pow(2, ((Float)baseList.get(k)).floatValue());

			orgbaseList.add(format.format(value));
			values[k][0] 		= cnNumber1;
			values[k][1] 		= value;

			values1[k][0] 		= cnNumber1;
			values1[k][1] 		= bestSlope * cnNumber1 + bestIntercept;

			k++;
		}
		ArrayList<float[][]> peaksValue = new ArrayList<float[][]>();
		peaksValue.add(values);
		peaksValue.add(values1);
		return peaksValue;
	}

	/**
	 * The reference is the first target position with the ploidy copy number, or otherwise the
	 * tallest peak. Slope and intercept come from determineSlopeForManualStep; if it throws, the
	 * peaks' own values are used. determineSlopeForManualStep also rewrites the peaks' copy
	 * numbers and slope, and the series below use those new values.
	 */
	public ArrayList<float[][]> calculateValues(CombinedPeaks cpeaks, List<String> newbaseList, float[] targetOrderCN,
			List<Integer> fixedPeaks) {
		
		List findIndices1 	= FinderUtils.findIndices(targetOrderCN, getPloidyPeak(), FinderUtils.CompareCondition.Equal);

		int indexToUse 		= cpeaks.getIndexOfHighest();
		if(findIndices1 != null && !findIndices1.isEmpty()){
			indexToUse 		= ((Integer)findIndices1.get(0)).intValue();
		}
		
		List cnList2 		= cpeaks.getCN();
		int k 				= 0;
		float[][] values2 	= new float[cnList2.size()][2];
		float[][] values3 	= new float[cnList2.size()][2];
		final DecimalFormat format = new DecimalFormat("###.#########");
		float bestSlope 	= 0;
		float intercept 	= 0;
		try {
			List<Float> determineSlopeForManualStep = determineSlopeForManualStep(resultPeaks_temp[selectedArrayIndex]
					.getGaussParams(), cpeaks, indexToUse, targetOrderCN, fixedPeaks);
			bestSlope 		= determineSlopeForManualStep.get(0);
			intercept 		= determineSlopeForManualStep.get(1);
		} catch (Exception e) {
			bestSlope 		= cpeaks.getBestSlope();
			intercept 		= cpeaks.getIntercept();
		}
		List cnList3 		= cpeaks.getCN();
		List baseList3 		= cpeaks.getBase();
		for (Iterator iterator = cnList3.iterator(); iterator.hasNext();) {
			float cnNumber 		= ((Float)iterator.next()).floatValue();
			float cnNumber1 	= -1f;
			if (cnNumber != 0.0f) {
				cnNumber1 		= (cnNumber / 2) - 1;
			}
			float value 		= (float) Math.pow(2, ((Float)baseList3.get(k)).floatValue());

			newbaseList.add(format.format(value));
			values2[k][0] 		= cnNumber1;
			values2[k][1] 		= value;

			values3[k][0] 		= cnNumber1;
			values3[k][1] 		= bestSlope * cnNumber1 + intercept;

			k++;
		}
		ArrayList<float[][]> peaksValue2 = new ArrayList<float[][]>();
		peaksValue2.add(values2);
		peaksValue2.add(values3);
		return peaksValue2;
	}
	
	
	/**
	 * Refits the slope of ratio against copy number and reassigns copy numbers relative to a
	 * reference peak. With three or more Gaussians, a robust regression of 2^(base - reference
	 * base) on (CN/2)-1, skipping leading CN-0 peaks, gives the slope. A slope of 0, or exactly
	 * two Gaussians, uses the two-point form instead, and a single Gaussian keeps the peaks'
	 * slope. The returned list holds the slope, then the intercept.
	 */
	public static List<Float> determineSlopeForManualStep(List<GaussParams> gaussianPeaks, CombinedPeaks peaks, int peakIndexOffset,
			final float[] newCNs, List<Integer> mFixedIndex) throws Exception {
		
		float bestSlope = peaks.getBestSlope();
		List cnListOld = (List) CGHUtil.deepCopy(peaks.getCN());
		
		
		if (gaussianPeaks.size() > 2) {

			RobustRegression regression = new RobustRegression();

			float peakHieghtBase 			= peaks.getBaseForIndex(peakIndexOffset);

			List base 						= peaks.getBase();
			
			// skip the leading zero copy number peaks
			int index;
			// Skips the leading CN-0 entries of newCNs, which the caller sorts in ascending order.
			// If every entry is 0, the loop runs past the end and throws, and calculateValues then
			// falls back to the stored slope.
			for(index = 0; newCNs[index] == 0;){
				index++; 
			}
				
			float[] mCnRemove 			= new float[newCNs.length - index];
			float[] mBaseRemove 		= new float[newCNs.length - index];
			
			for(int i=0; i< mCnRemove.length; i++){
				 mCnRemove[i] 			= newCNs[i + index];
				 mBaseRemove[i] 		= (float)(base.get(i + index));
				 
			}
			
			float[] mCnRemove2 		= FinderUtils.scalarDivide(mCnRemove, 2);
			float[] baseCn 			= FinderUtils.scalarSubtract(mCnRemove2, 1);
						
			float[] base2cn 		= mBaseRemove;
			
			// A single remaining point cannot give a slope, so the slope is set to 0 and the
			// fallback applies. The regression uses seed slope 0.1, up to 3 robust passes, tuning
			// constant 4.685 and zero threshold 1, and the slope is its second parameter.
			if(base2cn.length > 1){
				float seedBestSlope = 0.1f;
				int maxRobustPass 	= 3;
				float lsTolerance 	= 4.685f;
				int zeroThreshold 	= 1;
				regression.doRegression(baseCn, FinderUtils.pow(2f, FinderUtils.scalarSubtract(base2cn, peakHieghtBase)), seedBestSlope, maxRobustPass, lsTolerance, zeroThreshold);
				
				bestSlope 		= regression.getParameters()[1];
			}else{
				bestSlope 		= 0f;
			}			
			
			// fall back to the slope between the lowest and the highest gaussian means
			
			if(bestSlope == 0.0){
				// Two-point slope: (2^(hiMean+1) - 2^(loMean+1)) / (last CN - first CN). For
				// example, means 0 and 0.585 with CNs 2 and 4 give (3 - 2) / 2 = 0.5.
				float estHi 	= gaussianPeaks.get(gaussianPeaks.size() - 1).getMean();
				float estLow 	= gaussianPeaks.get(0).getMean();
				float predict 	= estHi + 1f;
				float height 	= estLow + 1f;

				bestSlope 		= (float)((Math.pow(2, predict) - Math.pow(2f, height)) / (newCNs[newCNs.length - 1] - newCNs[0]) );
			}
			
		}else if (gaussianPeaks.size() > 1) {
			
			// The same two-point slope, used when there are exactly two Gaussians.
			float estHi 	= gaussianPeaks.get(gaussianPeaks.size() - 1).getMean();
			float estLow 	= gaussianPeaks.get(0).getMean();
			float predict 	= estHi + 1f;
			float height 	= estLow + 1f;
			
			bestSlope 		= (float)((Math.pow(2, predict) - Math.pow(2f, height)) / (newCNs[newCNs.length - 1] - newCNs[0]) );
			
		}
		
		//
        // Set CN based on difference from reference
        //

		cnListOld.set(peakIndexOffset, newCNs[peakIndexOffset]);
		
		
		// The reference peak keeps its target copy number, and every other non-fixed peak is
		// placed relative to this base.
		float peakHieghtBase = peaks.getBaseForIndex(peakIndexOffset);
		
		// peaks below the reference: derive the CN from the base difference and the slope
		
		for (int i = 0; i < peakIndexOffset; i++) {
			// A non-fixed peak below the reference gets CN = round(refCN - 2(2^refBase -
			// 2^base)/slope). For example, ref CN 2 at base 0 and a peak at base -0.415 (ratio
			// 0.75) with slope 0.5 give 2 - 1 = 1.
			if (!mFixedIndex.contains(i) ) {
				float base 	= peaks.getBaseForIndex(i);

				double height 	= Math.pow(2, peakHieghtBase) - Math.pow(2, base);
				float cnResult 	= 2 * (float) (height / bestSlope );
				
				cnResult = (float) Math.round(newCNs[peakIndexOffset] - cnResult);
				cnListOld.set(i, cnResult);
			}
		}
		
		// now fill in for the peak higher than the current
		
		for (int i = peakIndexOffset + 1; i < peaks.getBase().size(); i++) {
			// Peaks above the reference mirror that rule: CN = round(refCN + 2(2^base -
			// 2^refBase)/slope). For example, ratio 1.5 over 1.0 with slope 0.5 gives 2 + 2 = 4.
			// Fixed peaks keep their old copy numbers.
			if (!mFixedIndex.contains(i) ) {
				float base 		= peaks.getBaseForIndex(i);

				double height 	= Math.pow(2, base) - Math.pow(2, peakHieghtBase);
				float cnResult2 	= 2 * (float) (height / bestSlope );
			
				cnResult2 = (float) Math.round(newCNs[peakIndexOffset] + cnResult2);
				cnListOld.set(i, cnResult2);
			}

		}
		peaks.setBestSlope(bestSlope);
		peaks.setCN(cnListOld);
		
		float intercept = peaks.getIntercept();

		float intercept2 	= 0.0f;
		// The intercept makes the line pass through the first fixed peak: 2^base -
		// slope*((CN/2)-1), with x = -1 for CN 0. Without fixed peaks, the first peak now at the
		// ploidy CN gives 2^base directly, since its x is 0 when the ploidy is 2. Failing that,
		// the reference peak is used with the same formula.
		if(mFixedIndex != null && !mFixedIndex.isEmpty()){
			float cnNumber1 		= -1f;
			
			if (((float) ((Float)cnListOld.get(mFixedIndex.get(0)))) != 0.0f) {
				cnNumber1 	= ((float) ((Float)cnListOld.get(mFixedIndex.get(0)))) / 2 - 1;
			}
			float valueTemp = (float) Math.pow(2, peaks.getBaseForIndex(mFixedIndex.get(0)));
			intercept2 		= valueTemp - bestSlope * cnNumber1;
			
		}else{
			List<Integer> findIndices 	= FinderUtils.findIndices(cnListOld, getPloidyPeak(), FinderUtils.CompareCondition.Equal);
			
			if(findIndices != null && !findIndices.isEmpty()){
				intercept2 = (float) Math.pow(2, peaks.getBaseForIndex(findIndices.get(0)));
			}else{
				float cnNumber1 	= -1f;
				if(((float) ((Float)cnListOld.get(peakIndexOffset))) != 0.0f){
					cnNumber1 		= ((float) ((Float)cnListOld
									.get(peakIndexOffset))) / 2 - 1;
				}
				float valueTemp = (float) Math.pow(2, peaks.getBaseForIndex(peakIndexOffset));
				intercept2 = valueTemp - bestSlope * cnNumber1;
			}
		}
		
		List<Float> result 	= new ArrayList<Float>();
		result.add(bestSlope);
		result.add(intercept2);
		
		return result;
	}

	/**
	 * Returns true if any array's working copy holds a negative copy number; discarded (null)
	 * slots are skipped.
	 */
	private boolean checkForNegativeValues() {
		if(resultPeaks_temp != null){
			for(int i=0; i<resultPeaks_temp.length; i++) {
				if(resultPeaks_temp[i] != null){
					List cnList = resultPeaks_temp[i].getCN();
					if(cnList != null) {
						for(Iterator iterator = cnList.iterator(); iterator.hasNext();) {
							Float cn = ((Float)iterator.next());
							if(cn != null && cn.floatValue() < 0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only resetGraphNTable calls this in this class, once for each array switch.
	 */
	private static void setPloidyPeak(float ploidyPeak) {
		ManuallyReAssignPeaksStep.ploidyPeak = ploidyPeak;
	}

	public static float getPloidyPeak() {
		return ploidyPeak;
	}

}
