/*
 * Shows quality-control metric values for a set of microarrays in a table with one row per
 * ordinary array, or one row per attribute set of a fused array, and lets the user set a manual QC
 * flag per row. createUI calls showDataInDialog, which reads the arrays, metric keys and chart
 * options from the WorkSpace and loads display names, four limits per metric and band colors from
 * a QC metrics XML file. setData then fills propertiesMap, nameIDMAP and listOfRows, and
 * generateUI installs an anonymous table model that reads those three structures on every cell
 * request. Header checkboxes pick the metrics that plot and showDistributionCurve hand to
 * ChartUtil, and chart popup menus write flags back through the same model. update saves the
 * options and selected metrics to the WorkSpace on close, and generateUI restores them on the next
 * opening.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFrame;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.chart.ChartUtil;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CGHTable;
import com.telvizo.cgh.ui.components.graphicComponents.SquareLegendIcon;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.misc.ReferenceConcordanceUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.chart.ui.RectangleEdge;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Extends CGHFrame. createUI is the entry point: it loads the data first, then builds the table
 * panel into the panel it is given.
 */
public class QCMetricDialog extends CGHFrame{

	private static Logger objLogger = Logger
			.getLogger(QCMetricDialog.class.getName());
	
	private static final long serialVersionUID = 1L;

	/**
	 * The layout sizes are public, static and not final, so a change here affects every instance.
	 * With the defaults, generateUI gives the table a preferred size of 600 by 100 pixels (100 * 6
	 * by 20 * 5).
	 */
	public static int midGAP = 5;
	
	public static int sideGAP = 10;
	
	public static int defaultComponentWidth = 100;

	public static int defaultComponentHeight = 20;

	/**
	 * Internal metric keys, used to look values up in each row's Properties. Index i matches index
	 * i of the display-name and threshold arrays and table column i + noOfDesignColumns.
	 */
	protected String[] mMetricNames = {};

	/**
	 * Display names from the XML, used as column headers, column identifiers and chart axis
	 * labels. If the XML cannot be read, showDataInDialog falls back to the metric keys.
	 */
	protected String[] mMetricDisplayNames = {};

	/**
	 * Lower limit per metric, or NaN when the attribute text is not a number. getColorByThreshold
	 * may swap this array's entries with the upper limits in place.
	 */
	protected double[] mMetricThresholdLower = {};

	/**
	 * Warning limits per metric. A missing or non-numeric attribute gives NaN, and the coloring
	 * rules then skip that band.
	 */
	protected double[] mMetricThresholdLowerWarning =  {};

	protected double[] mMetricThresholdUpperWarning  =  {};

	protected double[] mMetricThresholdUpper =  {};

	//Map to store property 
	HashMap<String,Properties> propertiesMap = new HashMap<String, Properties>();
	
	//Map to store Name and corresponding ID
	HashMap<String,String> nameIDMAP = new HashMap<String, String>();
	
	// QCMetrics threshold profile.
	protected HashMap<String, Threshold> thresholds;
	
	/**
	 * Legend color for rows whose value is not available.
	 */
	public static Color NAColor = Color.WHITE;

	/**
	 * Band colors used in cell coloring and passed to the chart. showDataInDialog replaces them
	 * with values from the XML threshold_colors element when that element parses.
	 */
	protected Color goodColor = Color.BLUE;

	protected Color poorColor = Color.CYAN;

	protected Color excelentColor = Color.RED;

	/**
	 * Arrays on display. sortArrays reorders this array in place and then rebuilds the row
	 * structures from it.
	 */
	protected MicroArray[] mArrays = {};

	// Rows with an invalid RoC
	private ArrayList invalidRoCList= null;

	/**
	 * Whether the line series and the bar series are drawn in the plot dialog.
	 * CheckboxActionListener never lets both become false, and update saves both to the WorkSpace.
	 */
	private boolean line = true; 

	private boolean bar = true; 
	
	/**
	 * Series colors passed to both chart builders.
	 */
	private Color[] paint = {Color.BLUE, Color.GREEN, Color.MAGENTA, Color.ORANGE, Color.RED, Color.DARK_GRAY,
			Color.PINK, Color.LIGHT_GRAY};
	
	private JFreeChart chart;

	/**
	 * One subplot per selected metric, filled by ChartUtil.createXYBarChart inside plot.
	 * CheckboxActionListener toggles renderers 0 and 3 on each of them.
	 */
	private XYPlot xyPlot[];

	private int finalNoOfMetrics = 0;

	/**
	 * Localized captions looked up once when the instance is created.
	 */
	private String qcMetrics = CGHMessages.getMessage(10020);
	
	/**
	 * Static, so all instances share them. These four strings are the choices offered by the flag
	 * cell editor and by the chart popup menu.
	 */
	private static String pass  = CGHMessages.getMessage(10021);
	
	private static String fail  = CGHMessages.getMessage(10022);
	
	private static String marginal  = CGHMessages.getMessage(10023);
	
	private static String NA  = CGHMessages.getMessage(10024);
	
	private String arrayName  = CGHMessages.getMessage(10025);
	
	private String designNo  = CGHMessages.getMessage(10026);
	
	private String passFail  = CGHMessages.getMessage(10019);
	
	private String orderBy  = CGHMessages.getMessage(6124);

	private String dialogTitle  = CGHMessages.getMessage(10027);

	/**
	 * The table is built in generateUI. Export, update, plot and the renderers all read it, so
	 * none of them work before createUI has run.
	 */
	private CGHTable qcTable;
	
	/**
	 * Keyboard mnemonics for the order-by label and the buttons. No mnemonic is set on the
	 * deselect-all and distribution buttons.
	 */
	char orderByMnemonic = 'O';
	char plotMnemonic = 'P';
	char selectAllMnemonic = 'S';
	char closeMnemonic = 'c';
	
	/**
	 * Number of leading non-metric columns (array name, design). Metric column c maps to metric
	 * index c - 2.
	 */
	private int noOfDesignColumns = 2;
	/**
	 * Index of the ManualQCFlag column. generateUI sets it to mMetricNames.length +
	 * noOfDesignColumns, so five metrics put the flag in column 7.
	 */
	private int passFailColumnindex = 3;
	/**
	 * Makes showDataInDialog run its body only once per instance.
	 */
	private boolean isDataSet = false;
	/**
	 * Row keys in display order. Table row i is listOfRows.get(i), and the key also indexes
	 * propertiesMap and nameIDMAP.
	 */
	private ArrayList<String> listOfRows;
	
	
	 /**
	  * Builds a menu bar holding one Edit menu. Its only item, Copy (Ctrl+C), puts an image of the
	  * given component on the clipboard. The table frame and both chart dialogs use it.
	  */
	 public JMenuBar getEditMenu(final Component component) {
		    JMenuBar menuBar = new JMenuBar();
		    JMenuItem item = new JMenuItem();
		    JMenu		menu = new JMenu();
		    item.setMnemonic('C');
		    item.setText(CGHMessages.getMessage(6071));
		    // The third argument false makes the accelerator fire on key press, not on release.
		    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false));
		    item.addActionListener(new ActionListener() {
		      public void actionPerformed (ActionEvent e) {
		        copyItem_actionPerformed(e, component);
		      }
		    });
		    menu.setText("Edit");
		    menu.setMnemonic('E');
		    menu.setBackground(Color.lightGray);
		    menuBar.add(menu);
		    menu.add(item);
			return menuBar;
		  }
	 
	 /**
	  * Shows a wait cursor while the image is placed on the system clipboard. The
	  * ComponentImageSelection object is passed both as the content and as the clipboard owner.
	  */
	 protected void copyItem_actionPerformed(ActionEvent e,Component component) {
		    component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		    ComponentImageSelection clipboardImage = new
		      ComponentImageSelection(component);
		    clipboard.setContents(clipboardImage, clipboardImage);
		    component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		  }
	
	
	/**
	 * Rebuilds the row list from the arrays given. An ordinary array becomes one row keyed by its
	 * name, and each attribute set of a fused array becomes a row keyed "name[key]". listOfRows is
	 * recreated, so row order follows pArrays. Entries in the two maps are overwritten by key.
	 */
	public void setData(MicroArray[] pArrays, String[] pMetrics) {

			mArrays = pArrays;
			mMetricNames = pMetrics;
			listOfRows = new ArrayList<String>();
			
			// Set when a fused array holds no more than one attribute set
			boolean isFused=false;
			// Each array adds its rows to propertiesMap, nameIDMAP and listOfRows in the same
			// step, which keeps row keys and lookups in step.
			for (int i=0; i<mArrays.length ; i++)
			{
				
				// Fused arrays contribute one row per attribute set
				if(mArrays[i].isFused())
				{
					// Raw map from attribute-set key to that set's Properties.
					HashMap attributesMap=mArrays[i].getAttributesMap();
					
					if(attributesMap.size()<=1)
					{
						isFused=true;
					}
					
					Properties activeProperties;
					String key;
					int j=0;
					// An entry is skipped when its key or its Properties is null, or when the key
					// is the very object returned as the array's name.
					for (Map.Entry<String, Properties> entry : (Set<Map.Entry<String, Properties>>)attributesMap.entrySet()) {
						key=entry.getKey();
						if((key!=null)&&(key != mArrays[i].getName())&&(entry.getValue()!=null))
							
						{
							activeProperties=entry.getValue();
							// For example, array "A" with attribute set "S1" becomes row key
							// "A[S1]", which keys both maps and the row list.
							propertiesMap.put(mArrays[i].getName()+"["+key+"]", activeProperties);
							listOfRows.add(mArrays[i].getName()+"["+key+"]");
							// Each row of a fused array shows the design name of its parent array.
							nameIDMAP.put(mArrays[i].getName()+"["+key+"]",mArrays[i].getDesign().getName());
							j++;
						}

					}
				}
				else
				{
					// The derived values below are stored as string properties, so the table model
					// and the charts read them like any stored metric.
					Properties activeProperties = mArrays[i].getAttributes();

					GCCorrectionParams params;
					// Get the gc correction metadata.
					if ((params = GCCorrectionUtil.getAppliedGCCorrectionMetadata(mArrays[i])) != null && params.getBeta() != null) {
						// Only element 1 of the beta coefficients is shown. It is stored as text,
						// like every other property.
						activeProperties.put("GC Correction Slope", params.getBeta()[1] + "");
					}

					GenotypeReference ref;
					// Get the active genotype reference.
					if (((ref = mArrays[i].getGenotypeReference()) != null) && (mArrays[i] instanceof IMicroArrayWrapper)) {
						try {
							float concordance = ReferenceConcordanceUtil.calculateReferenceConcordance((IMicroArrayWrapper)mArrays[i],
									ref);
							activeProperties.put("Reference Correct", concordance + "");
						} catch (Exception e) {
							// This case where its not possible to calculate the reference concordance.
							objLogger.error(new CGHException(1000,e));
							// A failed calculation is logged and falls back to "NaN", so one bad
							// array does not stop the other rows.
							activeProperties.put("Reference Correct", "NaN");
						}
							
					} else {
						activeProperties.put("Reference Correct", "NaN");
					}
					
					propertiesMap.put(mArrays[i].getName(), activeProperties);
					nameIDMAP.put(mArrays[i].getName(),mArrays[i].getDesign().getName());
					listOfRows.add(mArrays[i].getName());
				}
			}
			// One warning per call, however many fused arrays set the flag. Because sortArrays
			// calls setData again, the warning can show more than once.
			if(isFused)
			{
				JOptionPane.showMessageDialog(CGHUIManager.frame,  CGHMessages.getMessage(31045),"Warning",JOptionPane.WARNING_MESSAGE);	
			}
	}

	
	/**
	 * Adds File > Export, loads data, then builds the table. With no arrays it shows a message and
	 * closes the frame from windowOpened, which waits until the frame is actually shown.
	 */
	public void createUI(JPanel pPanel){
		JMenuBar menubar = getMenubar();
		JMenu menu = new JMenu(CGHMessages.getMessage("File"));
		JMenuItem save= new JMenuItem(CGHMessages.getMessage("EXPORT"));
		menu.add(save);
		menu.setMnemonic('f');
		menubar.add(menu);
		save.setMnemonic('e');
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportQCTable();
			}
		});
		// Must run before generateUI, because the column count, the headers and the renderers
		// depend on the metric arrays it fills.
		showDataInDialog(WorkSpace.getInstance());
		if (mArrays!= null && mArrays.length > 0){
			generateUI(pPanel);
		} else {
			JOptionPane.showMessageDialog(getFrameInstance(), CGHMessages.getMessage(20119));
			frame.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent evt) {
					close();
				}
			});
		}
	}

	
	/**
	 * Writes the table as tab-separated text: one header line of column names, then one line per
	 * model row, each cell followed by a tab. Any exception, including one from writing, is logged
	 * and the export ends with no message to the user.
	 */
	protected void exportQCTable(){
		try{

			String outputFileName = null;
			JFileChooser jFileChooser = new JFileChooser();
			int response = jFileChooser.showDialog(CGHUIManager.frame, CGHMessages.getMessage(5022));
			if (JFileChooser.APPROVE_OPTION == response) {
				outputFileName = jFileChooser.getSelectedFile().getAbsolutePath();
				if (null != outputFileName) {
					// The check is case-sensitive. For example, "report" becomes "report.xls", and
					// "report.XLS" also gets ".xls" appended.
					if (!outputFileName.endsWith(".xls")) {
						outputFileName = outputFileName + ".xls";
					}
	
					FileWriter fstream = new FileWriter(outputFileName);
					int rowCount = qcTable.getModel().getRowCount();
					int columnCount = qcTable.getModel().getColumnCount();
					
					for (int index = 0; index < columnCount; index++) {
						fstream.write(qcTable.getColumnName(index)+"\t");
					}
					fstream.write(System.getProperty("line.separator"));

					
					for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
						for (int colIndex = 0; colIndex < columnCount; colIndex++) {
							// The view column index is turned into a model index, so cells come
							// out in the table's current column order.
							fstream.write(qcTable.getModel().getValueAt(rowIndex,qcTable.getColumn(colIndex).getModelIndex()) +"\t");
						}
						fstream.write(System.getProperty("line.separator"));
					}
					fstream.close();
//					Open the generated report in default browser.
					String osName = System.getProperty("os.name");
					// Opening the file in a browser is offered only when the OS name starts with
					// "win". Other systems get an information message.
					if (osName != null && osName.toLowerCase().startsWith("win")) {
						int userSelection = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(6189), CGHMessages.getMessage(6131), JOptionPane.YES_NO_OPTION);
						if (userSelection == JOptionPane.YES_OPTION) {
							// Open the URl.
							try {
								BrowserLauncher.openURL("file://" + outputFileName);
							} catch (Exception e) {
								objLogger.fatal(new CGHException(-1,e));
							}
						}
					} else {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31137), CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		} catch (Exception pExcp) {
			objLogger.error(new CGHException(-1,pExcp).toString());
		}
	
		
	}
	
	
	/**
	 * Builds the table, its model and renderers, the metric header checkboxes, the restored
	 * selections and options, the legend, the group-by panel and the buttons, and adds them all to
	 * pPanel. It also installs the Edit menu and the closing handler that saves state.
	 */
	private void generateUI(JPanel pPanel) {
		JPanel tablePanel = new JPanel();
		qcTable = new MyTable();
		// getGroupByPanel sorts the arrays and rebuilds the rows right away, before the model
		// below is installed.
		JPanel groupByPanel = getGroupByPanel();
		JPanel buttonPanel = getButtonPanel();
		// The model reads propertiesMap and listOfRows directly, so it sees every rebuild by
		// setData without any events. It keeps no listeners, which is why refreshTable repaints
		// instead.
		qcTable.setModel(new TableModel() {
			private static final long serialVersionUID = 1L;
			// The row count comes from the map size, while the cells are indexed through
			// listOfRows.
			public int getRowCount() {
				return propertiesMap.size();
			}
			public Class getColumnClass(int columnIndex) {
				return Object.class;
			}
			// Column 0 returns the row key and column 1 the design name. The last column returns
			// the raw ManualQCFlag property, which may be null. Every other column returns a
			// metric as text with six decimals, or NA.
			public Object getValueAt(int rowIndex, int columnIndex) {
				switch (columnIndex) {
				case 0: {
					if (propertiesMap != null && propertiesMap.size()>0) {
						return listOfRows.get(rowIndex).toString();
					}
					break;
				}
				case 1: {
					// Removes every "_expanded" in the design name, so "D1_expanded" shows as
					// "D1".
					return nameIDMAP.get((listOfRows.get(rowIndex)).toString()).replaceAll("_expanded", "");
				}
				default:
					if (columnIndex == mMetricNames.length + noOfDesignColumns) {
						return propertiesMap.get(listOfRows.get(rowIndex)).getProperty("ManualQCFlag");
					}
					// A stored value that is not numeric makes Double.parseDouble throw
					// NumberFormatException out of getValueAt.
					String metricvalueStr=propertiesMap.get(listOfRows.get(rowIndex)).getProperty(mMetricNames[columnIndex - noOfDesignColumns]);
					Double metricValue = Double.NaN;
					if(null == metricvalueStr)
					{
						metricValue = Double.NaN;
					}
					else
					{
						metricValue = Double.parseDouble(metricvalueStr);
					}
					// For these three metrics the cell shows NA when the row has no "Model System"
					// property, or when that property equals a localized message ignoring case,
					// whatever value is stored.
					if ("AreaUnderROC".equals(mMetricNames[columnIndex - noOfDesignColumns]) 
							|| "ErrorFraction".equals(mMetricNames[columnIndex - noOfDesignColumns]) 
							|| "MedianDiff".equals(mMetricNames[columnIndex - noOfDesignColumns])) 
					{
						String modelSystem=propertiesMap.get(listOfRows.get(rowIndex)).getProperty("Model System");
						if(modelSystem == null || modelSystem.equalsIgnoreCase(CGHMessages.getMessage(9002)))
						{
							return NA;
						}
					}
					if (!Double.isNaN(metricValue)) {
						// Exactly six fraction digits and no grouping. For example, 0.5 gives
						// "0.500000" and 1234.5 gives "1234.500000", which lets CustomisedTable
						// parse the text back as a double.
						NumberFormat format = NumberFormat.getInstance();
						format.setMaximumFractionDigits(6);
						format.setMinimumFractionDigits(6);
						format.setGroupingUsed(false);
						return format.format(metricValue);
					}
					return NA;
				}				
				// Reached only when case 0 breaks, which happens when propertiesMap is empty.
				return nameIDMAP.get((listOfRows.get(rowIndex)).toString()).replaceAll("_expanded", "");
			}

			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0: {
					return arrayName;
				}
				case 1: {
					return designNo;
				}
				default:
					// The column after the last metric is the flag column. Its header
					// "ManualQCFlag" is also the identifier that update and plot look up.
					if (columnIndex == mMetricNames.length + noOfDesignColumns){
						return "ManualQCFlag";
					}
					return mMetricDisplayNames[columnIndex-noOfDesignColumns];				
				}				
			}

			public int getColumnCount() {
				// design columns, metric columns and the manual QC flag column
				return noOfDesignColumns + mMetricNames.length  + 1;
			}

			// Only the manual QC flag column can be edited.
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == mMetricNames.length + noOfDesignColumns){
					return true;
				}
				return false;
			}

			// Writes straight into the row's Properties, so export, the chart letters and update
			// see the new flag at once.
			public void setValueAt(Object aValue, int rowIndex,
					int columnIndex) {
				switch (columnIndex) {
				default:{
					if (columnIndex == mMetricNames.length + noOfDesignColumns){
						propertiesMap.get(listOfRows.get(rowIndex)).setProperty("ManualQCFlag", aValue.toString());
					}
					break;
				}
				}				
			}

			// Listeners are ignored, so the table is never told about changes. Callers repaint
			// through refreshTable instead.
			public void addTableModelListener(TableModelListener l) {
			}

			public void removeTableModelListener(TableModelListener l) {
			}
		});
		qcTable.setPreferredSize(new Dimension(defaultComponentWidth * 6, defaultComponentHeight * 5));
		qcTable.setPreferredSize(new Dimension(defaultComponentWidth * 6, defaultComponentHeight * 5));
		((MyTable)qcTable).setAutoResizeMode();
		tablePanel.setBorder(BorderFactory.createTitledBorder(qcMetrics));
		// Set here from the metric count so the editor, renderer and width steps below use the
		// flag column.
		passFailColumnindex = mMetricNames.length + noOfDesignColumns; 
		TableColumn column = qcTable.getColumnModel().getColumn(passFailColumnindex);
		JComboBox comboBox = new JComboBox();
		// The empty first item lets the user clear a flag. The other four are the same strings the
		// chart popup offers.
		comboBox.addItem("");
		comboBox.addItem(pass);
		comboBox.addItem(fail);
		comboBox.addItem(marginal);
		comboBox.addItem(NA);
		column.setCellEditor(new DefaultCellEditor(comboBox));
		// The renderer copies the editor's items, so cells show a combo box with the same choices.
		column.setCellRenderer(new MyComboBoxRenderer(comboBox));
		
			
		// columnCount counts view positions. Each metric column, which means any column except the
		// two design columns and the flag column, gets right-aligned cells and a checkbox header.
		Enumeration columns = qcTable.getColumnModel().getColumns();
		int columnCount = -1;
		CustomDataRenderer defaultTableCellRenderer = new CustomDataRenderer();
		while(columns.hasMoreElements()) {
			TableColumn tableColumn = (TableColumn) columns.nextElement();
			columnCount++;
			if (columnCount >= noOfDesignColumns && columnCount != passFailColumnindex) {
				tableColumn.setCellRenderer(defaultTableCellRenderer);
				// MyItemListener's handler is empty. The header checkbox state is read back later
				// by update, plot and anyMetricSelected.
				MyItemListener myItemListener = new MyItemListener(columnCount);
				CheckBoxHeader checkBoxHeader = new CheckBoxHeader(myItemListener);
				tableColumn.setHeaderRenderer(checkBoxHeader);
				// The header mouse listener goes on the scroll table's header (see
				// MyTable.addMouseListenerToHeaders).
				qcTable.addMouseListenerToHeaders(checkBoxHeader);
			}
		}
		// previously selected metrics
		String[] values  = (String[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.METRIC_NAMES_FOR_QC_DISPLAY);
		// Re-checks the header of each metric whose key is in the saved list. The column is found
		// by its display name used as identifier.
		if(values != null)
		{
			for (int i=0;i<mMetricNames.length;i++){
				boolean isPresent = false;
				for (int j=0; j<values.length ; j++) {
					if (mMetricNames[i].equals(values[j])){
						isPresent = true;
						break;
					}
				}
				if (isPresent){
					int columnNo = qcTable.getColumnModel().getColumnIndex(mMetricDisplayNames[i]);
					TableCellRenderer tableCellRenderer = qcTable.getColumnModel().getColumn(columnNo).getHeaderRenderer();
					if (null != tableCellRenderer) {
						((JCheckBox) tableCellRenderer).setSelected(true);
					}
				}
			}
		}

		// Restores the line option. A saved value that is not a Boolean is logged with its stack
		// trace, and the current value is kept.
		Object object = WorkSpace.getInstance().get(CGHWorkspaceKeys.QC_LINE);
		if(object != null)
		{
			try{
				line = (Boolean) object;
			}catch (RuntimeException e1) {
				e1.printStackTrace();
				StackTraceElement[] stackTrace = e1.getStackTrace();
				objLogger.fatal(e1.getMessage());
				
				for(int i=0;i<stackTrace.length;i++){
					objLogger.fatal(stackTrace[i].toString());
				}
			}
		}
		// Same rule for the bar option.
		object = WorkSpace.getInstance().get(CGHWorkspaceKeys.QC_BAR);
		if(object != null)
		{
			try{
				bar = (Boolean) object;
			}catch (RuntimeException e1) {
				e1.printStackTrace();
				StackTraceElement[] stackTrace = e1.getStackTrace();
				objLogger.fatal(e1.getMessage());
				
				for(int i=0;i<stackTrace.length;i++){
					objLogger.fatal(stackTrace[i].toString());
				}
			}
		}
		
		// Fixed starting widths with the defaults: 175 pixels for the name column, 75 for the
		// design column and 75 for the flag column.
		TableColumn arrayNameColumn = qcTable.getColumnModel().getColumn(0);
		arrayNameColumn.setWidth((int) (defaultComponentWidth * 1.75));
		arrayNameColumn.setPreferredWidth((int) (defaultComponentWidth * 1.75));
		TableColumn designNoColumn = qcTable.getColumnModel().getColumn(1);
		designNoColumn.setWidth((int) (defaultComponentWidth * 0.75));
		designNoColumn.setPreferredWidth((int) (defaultComponentWidth * 0.75));
		TableColumn passFailColumn = qcTable.getColumnModel().getColumn(passFailColumnindex);
		passFailColumn.setWidth((int) (defaultComponentWidth * 0.75));
		passFailColumn.setPreferredWidth((int) (defaultComponentWidth * 0.75));
		
		qcTable.validate();
		
		//Add table to the panel
		tablePanel.setLayout(new GridBagLayout());
		// The table frame shows only the color legend (false). The plot dialog adds the limit
		// abbreviations.
		JPanel legendPanel = getLegendPanel(false);
		
		//add the generated panels to the main panel
		tablePanel.add(qcTable,
				new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(QCMetricDialog.midGAP, 0, QCMetricDialog.midGAP, 0), 0, 0));
		tablePanel.add(legendPanel,
				new GridBagConstraints(0, 1, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		// The group-by panel and the buttons share grid cell (1,1). One is anchored north-west and
		// the other north-east.
		tablePanel.add(groupByPanel,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		tablePanel.add(buttonPanel,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, QCMetricDialog.midGAP, QCMetricDialog.midGAP, 0), 0, 0));
		pPanel.setLayout(new GridBagLayout());
		pPanel.add(tablePanel,
				new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(QCMetricDialog.sideGAP, QCMetricDialog.sideGAP, QCMetricDialog.sideGAP, QCMetricDialog.sideGAP), 0, 0));
		// Ctrl+C in this frame copies an image of the table.
		frame.setJMenuBar(getEditMenu(qcTable));
		frame.setResizable(true);
		frame.addWindowListener(
			    new WindowAdapter() {
			 		
			    // Closing the window saves the options and the selected metrics, just as the Close
			    // button does.
			    public void windowClosing(WindowEvent evt) {
			    	update();
				}
			      });
		
		// Hands CGHTable the design-column count as its frozen-column setting.
		qcTable.setFrozenColumns(noOfDesignColumns);
		qcTable.validate();
		// invalidRoCList is filled by showDataInDialog. Row keys are joined with " ," into one
		// pattern argument, so rows A and B give "A ,B".
		if(invalidRoCList != null){
			String invalidRoCArray[] = {null};
			Iterator iterator = invalidRoCList.iterator();
			while (iterator.hasNext()){
				if (invalidRoCArray[0] == null){
					invalidRoCArray[0] = iterator.next().toString();
				} else {
					invalidRoCArray[0] =  invalidRoCArray[0] + " ," + iterator.next().toString();
				}
			}
			String msg[] = {CGHMessages.getPattern(10126, invalidRoCArray ), CGHMessages.getMessage(10127) };
			JOptionPane.showMessageDialog(getFrameInstance(), msg);
		}
	}
	
	/**
	 * Builds the legend: four colored 10x10 squares with black borders, in the order poor, good,
	 * excellent, NA. With pLogicalMake true (the plot dialog) it also adds the UL/UWL/LWL/LL key
	 * and uses a titled border.
	 */
	private JPanel getLegendPanel(boolean pLogicalMake){
		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridLayout(4, 1));
		// Status text indexes are 1 for good, 0 for poor, 2 for excellent and 3 for NA, so the
		// label order differs from the array order.
		final JLabel goodLabel = new JLabel(CGHUtil.QcMetricResultStatus[1]);
		final JLabel poorLabel = new JLabel(CGHUtil.QcMetricResultStatus[0]);
		final JLabel excelentLabel = new JLabel(CGHUtil.QcMetricResultStatus[2]);
		final JLabel NALabel = new JLabel(CGHUtil.QcMetricResultStatus[3]);
		//Colored square icons with a black border
		poorLabel.setIcon(SquareLegendIcon.getIcon(10, 10, poorColor, Color.BLACK));
		goodLabel.setIcon(SquareLegendIcon.getIcon(10, 10, goodColor, Color.BLACK));
		excelentLabel.setIcon(SquareLegendIcon.getIcon(10, 10, excelentColor, Color.BLACK));
		NALabel.setIcon(SquareLegendIcon.getIcon(10, 10, NAColor, Color.BLACK));
		colorPanel.add(poorLabel);
		colorPanel.add(goodLabel);
		colorPanel.add(excelentLabel);
		colorPanel.add(NALabel);
		JPanel legendPanel = new JPanel(new GridLayout(4,1));
		legendPanel.add(new JLabel("UL: Upper Limit"));
		legendPanel.add(new JLabel("UWL: Upper Warning Limit"));
		legendPanel.add(new JLabel("LWL: Lower Warning Limit"));
		legendPanel.add(new JLabel("LL: Lower Limit"));
		legendPanel.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(0, 0, 0, 6)));
		if (pLogicalMake){
			colorPanel.setBorder(new TitledBorder(""));
		} else {
			colorPanel.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(0, 0, 0, 6)));
		}
		JPanel legendMainPanel= new JPanel(new GridBagLayout());
		legendMainPanel.add(colorPanel, new GridBagConstraints(
				0, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
			if (pLogicalMake){
				legendMainPanel.add(legendPanel, new GridBagConstraints(
					1, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 5), 0, 0));
		}	
		return legendMainPanel;
	}	

	
	/**
	 * Offers the group-by attributes and preselects the one saved in the WorkSpace. A change saves
	 * the choice, re-sorts the arrays and repaints. The panel also sorts once when it is built,
	 * using whatever item is selected.
	 */
	private JPanel getGroupByPanel(){
		// previously selected group-by attribute
		String selectedItem = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.QC_METRIC_GROUP_BY_ATTRIBUTE);
		JPanel groupByPanel = new JPanel();
		JLabel label = new JLabel(orderBy);
		final JComboBox groupByCombo = new JComboBox();
		label.setDisplayedMnemonic(orderByMnemonic);
		label.setLabelFor(groupByCombo);
		MicroArrayAttribute[] attribs = CGHUtil.getMicroArrayAttributesForGroupBy();
		for (int i = 0; i < attribs.length; i++)
		{
			groupByCombo.addItem(attribs[i].getName());
			if (selectedItem != null){
				if (selectedItem.equals(attribs[i].getName())){
					groupByCombo.setSelectedItem(attribs[i].getName());
				}
			}
		}
		// Registered after the items are added, so filling and preselecting the combo do not fire
		// it.
		groupByCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
						WorkSpace.getInstance().set(CGHWorkspaceKeys.QC_METRIC_GROUP_BY_ATTRIBUTE, ((JComboBox)e.getSource()).getSelectedItem().toString()) ;
						sortArrays((JComboBox)e.getSource());
						refreshTable();
					}
				}
				);
		groupByCombo.setPreferredSize(new Dimension(defaultComponentWidth + 20, defaultComponentHeight));
		groupByCombo.setMinimumSize(new Dimension(defaultComponentWidth, defaultComponentHeight));
		groupByPanel.setBorder(BorderFactory.createEtchedBorder());
		groupByPanel.setLayout(new GridBagLayout());
		groupByPanel.add(label,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		groupByPanel.add(groupByCombo,
				new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		// Sorts by the current item: the saved attribute if found, else the first attribute added.
		sortArrays(groupByCombo);
		refreshTable();
		return groupByPanel;
	}

	/**
	 * Calls addNotify and then repaint, because the model fires no change events. It does nothing
	 * before the table exists.
	 */
	protected void refreshTable() {
		if (qcTable!= null) {
			qcTable.addNotify();
			qcTable.repaint();
		}
	}

	protected void sortArrays(JComboBox groupByCombo) {
		String selectedItem = groupByCombo.getSelectedItem().toString();
		sortArrays(selectedItem);
	}

	/**
	 * Sorts mArrays in place by the text of the chosen attribute, then calls setData to rebuild
	 * the rows in the new order. Nulls sort first, and equal keys keep their order because the
	 * sort is stable. Comparison is by String.compareTo, so "10" sorts before "9".
	 */
	private void sortArrays(final String selectedItem) {
		Arrays.sort(mArrays, new Comparator() {
			public int compare(Object o1, Object o2) {
				MicroArray array1 = (MicroArray)o1;
				MicroArray array2 = (MicroArray)o2;
				String attribute1 = array1.getAttribute(selectedItem);
				String attribute2 = array2.getAttribute(selectedItem);
				if (attribute1 == null && attribute2 == null){
					return 0;
				} else if (attribute1 == null){
					return -1;
				} else if (attribute2 == null) {
					return 1;
				}
				int returnVal = attribute1.compareTo(attribute2);
				if  (returnVal < 0){
					return -1;
				} else if (returnVal > 0){
					return 1;
				} else {
					return 0;
				}
				
			}
		});
		// setData recomputes the derived properties and may show the fused-array warning again.
		setData(mArrays, mMetricNames);
	}
	
	
	private JPanel getButtonPanel(){
		String plotString = CGHMessages.getMessage(10038);
		String selectAllString = CGHMessages.getMessage(6239);
		String deselectAllString = CGHMessages.getMessage(6240);
		String closeString = CGHMessages.getMessage(5009);

		JPanel buttonPanel = new JPanel();
		final JButton plotButton = new JButton(plotString);
		final JButton selectAllButton = new JButton(selectAllString);
		final JButton deSelectAllButton = new JButton(deselectAllString);
		final JButton closeButton = new JButton(closeString);
		final JButton distributionButton = new JButton(CGHMessages.getMessage(10017));
		distributionButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				showDistributionCurve();
			}
		});
		//Mnemonics
		plotButton.setMnemonic(plotMnemonic);
		selectAllButton.setMnemonic(selectAllMnemonic);
		closeButton.setMnemonic(closeMnemonic);
		// Each Plot click starts a new thread that runs plot.
		plotButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new Thread(new Runnable(){
		
					public void run() {
						plot();
					}
				}).start();
			}
		});
		
		selectAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				selectAll(true);
			}
		});
		
		deSelectAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				selectAll(false);
			}
		});

		
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				closeThisDialog();
			}
		});
		
		buttonPanel.setLayout(new GridBagLayout());
		
		buttonPanel.add(distributionButton, new GridBagConstraints(0, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		buttonPanel.add(plotButton, new GridBagConstraints(1, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		buttonPanel.add(selectAllButton, new GridBagConstraints(2, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		buttonPanel.add(deSelectAllButton, new GridBagConstraints(3, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		buttonPanel.add(closeButton, new GridBagConstraints(4, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP, QCMetricDialog.midGAP), 0, 0));
		
		return buttonPanel;
	}

	/**
	 * Saves the options and selections before closing, the same way the window-closing handler
	 * does.
	 */
	protected void closeThisDialog() {
		update();
		close();
	}

	/**
	 * Stores the chart options and the selected metrics in the workspace.
	 */
	private void update() {
		// Stored as Boolean objects. showDataInDialog and generateUI cast them back when the frame
		// opens.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.QC_LINE, new Boolean(line));
		WorkSpace.getInstance().set(CGHWorkspaceKeys.QC_BAR, new Boolean(bar));
		ArrayList values = new ArrayList();
		if (mMetricNames != null){
			int columnCount = -1;
			Enumeration columns = qcTable.getColumnModel().getColumns();
			int columnIndex = qcTable.getColumnModel().getColumnIndex("ManualQCFlag");
			columnIndex = columnIndex + noOfDesignColumns;
			// For each checked metric header, stores the metric key through the column's model
			// index, so the saved selection does not depend on the column's place on screen.
			while(columns.hasMoreElements()) {
				TableColumn tableColumn = (TableColumn) columns.nextElement();
				columnCount++;
				if (columnCount >= noOfDesignColumns && columnCount != columnIndex) {
					TableCellRenderer tableCellRenderer = tableColumn.getHeaderRenderer();
					if (null != tableCellRenderer) {
						if( ((JCheckBox) tableCellRenderer).isSelected()){
							values.add(mMetricNames[qcTable.getColumn(columnCount).getModelIndex() - noOfDesignColumns ]);
						}
					}
				}
			}				
		}
		// An empty array is saved when nothing is checked, which restores with no boxes checked.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.METRIC_NAMES_FOR_QC_DISPLAY, (String[]) values.toArray(new String[0]));
	}
	
	/**
	 * Returns true as soon as any metric header checkbox is checked. columnCount tracks view
	 * positions, and the design and flag columns are passed over.
	 */
	private boolean anyMetricSelected(){
		int columnCount = 0;
		Enumeration columns = qcTable.getColumnModel().getColumns();
		while(columns.hasMoreElements()) {
			TableColumn tableColumn = (TableColumn) columns.nextElement();
			if (columnCount >= noOfDesignColumns && columnCount != passFailColumnindex) {
				columnCount++;
				TableCellRenderer tableCellRenderer = tableColumn.getHeaderRenderer();
				if (null != tableCellRenderer) {
					if( ((JCheckBox) tableCellRenderer).isSelected()){
						return true;
					}
				}
			}else{
				columnCount++;
			}
		}				
		return false;
	}
	
	/**
	 * Builds values[row][selected metric] and the four limits per selected metric, then has
	 * ChartUtil build one XY subplot per metric. The chart is shown in a modal dialog with a
	 * legend, line/bar toggles and per-item flag popups. With no metric checked it shows a message
	 * and returns.
	 */
	private void plot(){
		if  (!anyMetricSelected()) {
			JOptionPane.showMessageDialog(getFrameInstance(), CGHMessages.getMessage(10049));
			return ;
		}
		List selectedIndices = new ArrayList();
		double values[][] = new double[propertiesMap.size()][]; 
		if (mMetricNames != null) {
			int columnCount = -1;
			Enumeration columns = qcTable.getColumnModel().getColumns();
			int columnIndex = qcTable.getColumnModel().getColumnIndex("ManualQCFlag");
			columnIndex = columnIndex + noOfDesignColumns;
			passFailColumnindex = columnIndex;
			while (columns.hasMoreElements()) {
				TableColumn tableColumn = (TableColumn) columns.nextElement();
				columnCount++;
				if (columnCount >= noOfDesignColumns && columnCount != columnIndex) {
					TableCellRenderer tableCellRenderer = tableColumn
							.getHeaderRenderer();
					if (null != tableCellRenderer) {
						if (((JCheckBox) tableCellRenderer).isSelected()) {
							// Model index minus noOfDesignColumns gives the metric index, so each
							// entry of selectedIndices indexes the metric arrays.
							selectedIndices.add(qcTable.getColumn(columnCount).getModelIndex() - noOfDesignColumns);
						}
					}
				}
			}
		}
		String[] yAxisLabels = new String[selectedIndices.size()];
		double[] yAxisLowerbound = new double[selectedIndices.size()];
		double[] yAxisLowerWarningbound = new double[selectedIndices.size()];
		double[] yAxisUpperWarningBound = new double[selectedIndices.size()]; 
		double[] yAxisUpperbound = new double[selectedIndices.size()];	
		
		for (int i = 0; i < propertiesMap.size(); i++) {
			values[i] = new double[selectedIndices.size()];
		}
		
		for (int i = 0; i < selectedIndices.size(); i++) {
			yAxisLabels[i] = mMetricDisplayNames[((Integer) selectedIndices.get(i)).intValue()];
			yAxisLowerbound[i] = mMetricThresholdLower[((Integer) selectedIndices.get(i)).intValue()];
			yAxisLowerWarningbound[i] = mMetricThresholdLowerWarning[((Integer) selectedIndices.get(i)).intValue()];
			yAxisUpperbound[i] = mMetricThresholdUpper[((Integer) selectedIndices.get(i)).intValue()];
			yAxisUpperWarningBound[i]= mMetricThresholdUpperWarning[((Integer) selectedIndices.get(i)).intValue()];
			
			// When the lower limit is above the upper one, both the limits and the warning limits
			// are swapped for the axis, so 0.9/0.1 becomes 0.1/0.9. A NaN limit makes the
			// comparison false and leaves the order as it is.
			if (yAxisLowerbound[i] > yAxisUpperbound[i]) {
				double temp = yAxisLowerbound[i];
				yAxisLowerbound[i] = yAxisUpperbound[i];
				yAxisUpperbound[i] = temp;
				temp = yAxisLowerWarningbound[i];
				yAxisLowerWarningbound[i] = yAxisUpperWarningBound[i];
				yAxisUpperWarningBound[i] = temp;
			}
			for (int j = 0; j < propertiesMap.size(); j++) {
				String metricValue =  propertiesMap.get(listOfRows.get(j)).getProperty(mMetricNames[((Integer) selectedIndices.get(i)).intValue()]);
				double value = Double.NaN;
				if (metricValue != null) {
					value = Double.parseDouble(metricValue);
				}

				// A cell whose table text equals "NA" ignoring case is plotted as NaN, even when a
				// raw value exists, for example a ROC metric on a row without a model system.
				if("NA".equalsIgnoreCase((qcTable.getModel().getValueAt(j, ((Integer) selectedIndices.get(i)).intValue()+noOfDesignColumns).toString()))){
					values[j][i] = Double.NaN;
				} else {
					values[j][i] = value;
				}
			}
		}

		
		// Keys read by ChartUtil.createXYBarChart. The x-axis labels are the row keys in display
		// order.
		Map chartProperties = new HashMap();
		chartProperties.put("xAxisLabel", listOfRows.toArray(new String[0]));
		chartProperties.put("yAxisLabel", yAxisLabels);
		chartProperties.put("values", values);
		chartProperties.put("yAxisLowerBound", yAxisLowerbound);
		chartProperties.put("yAxisLowerWarningBound", yAxisLowerWarningbound);
		chartProperties.put("yAxisUpperWarningBound", yAxisUpperWarningBound);
		chartProperties.put("yAxisUpperBound", yAxisUpperbound);
		chartProperties.put("goodColor", goodColor);
		chartProperties.put("poorColor", poorColor);
		chartProperties.put("excellentColor", excelentColor);
		chartProperties.put("paint", paint);
		chartProperties.put("line", line);
		chartProperties.put("bar", bar);
		
		xyPlot = new XYPlot[yAxisLabels.length];
		Range[] ranges = new Range[yAxisLabels.length]; 
		// xyPlot and ranges are passed in empty, one slot per selected metric, for the chart
		// builder to fill.
		chart = ChartUtil.createXYBarChart(chartProperties, new MyNumberFormat(), new CustomisedXYItemRenderer(), xyPlot, ranges);
		chart.removeLegend();
		chart.createBufferedImage(500,300);
		
		// Height per subplot is 400 for up to 2 metrics, 300 for 3 or 4, and 200 otherwise. It is
		// then multiplied by the number of subplots, so 3 metrics give 900 pixels.
		int panelHeight = 200;
		if(xyPlot.length <=2)
			panelHeight = 400;
		else if (xyPlot.length <5)
			panelHeight = 300;
			
		// Width grows by half for each further block of 30 arrays. 31 to 60 arrays give 1.5 and
		// 1350 pixels, and 61 to 90 give 2.0 and 1800 pixels.
		double times = 1.0;
		if (mArrays.length > 30){
			times = (Math.ceil(mArrays.length/30.) - 1.0) * 0.5 + 1.0; 
		}
		
		int panelWidth = (int) (900*times); 
		panelHeight = panelHeight*xyPlot.length; 
		MyChartPanel chartPanel = new MyChartPanel(chart, panelWidth,panelHeight);
		
		// A starting popup with no flag checked for row 0. MyChartPanel.displayPopupMenu builds a
		// new one for the item clicked.
		chartPanel.setPopupMenu(getContextMenu(chartPanel, null, 0));
		JFrame chartFrame = new JFrame();
		
		chartFrame.getContentPane().setLayout(new GridBagLayout());
		chartFrame.getContentPane().add(chartPanel,  
			new GridBagConstraints(0, 0, 1, 1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// The frame is only a holder. Its content pane, with the chart inside, is what goes into
		// the scroll pane.
		JScrollPane jScrollPane = new JScrollPane(chartFrame.getContentPane());
		
		JPanel jPanel = new JPanel();
         
        JCheckBox lineCheckBox = new JCheckBox();
        JCheckBox barCheckBox = new JCheckBox();
         
        // set the text for the check box
        lineCheckBox.setText(CGHMessages.getMessage(10014));
        lineCheckBox.setActionCommand("LINE_CHECK_BOX");
        barCheckBox.setText(CGHMessages.getMessage(10015));
        barCheckBox.setActionCommand("BAR_CHECK_BOX");
        // set the default value for the check boxes
        lineCheckBox.setSelected(line);
        barCheckBox.setSelected(bar);
        
        // Both checkboxes use the same listener type, and the action command tells them apart.
        lineCheckBox.addActionListener(new CheckboxActionListener());
        barCheckBox.addActionListener(new CheckboxActionListener());
        
        TitledBorder titledBorder = new TitledBorder(CGHMessages.getMessage(10016));
         
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(titledBorder);
        checkBoxPanel.add(lineCheckBox, "West");
        checkBoxPanel.add(barCheckBox, "East");
      	
        JPanel closePanel = new JPanel();
        JButton closeButton = new JButton(CGHMessages.getMessage(5009));
        closePanel.add(closeButton, "East");
        
        jPanel.add(checkBoxPanel);
        jPanel.add(closePanel);
		
		// Modal, so setVisible at the end blocks until the dialog is closed.
		final JDialog dialog = new JDialog(getFrameInstance(), CGHMessages.getMessage(10018), true);
		dialog.setResizable(true);
		dialog.setSize(new Dimension(800,600));
		dialog.setLocationRelativeTo(getFrameInstance().getContentPane());
		dialog.getContentPane().setLayout(new GridBagLayout());
		dialog.getContentPane().add(jScrollPane,  
			new GridBagConstraints(0, 0, 2, 1, 1,1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dialog.getContentPane().add(getLegendPanel(true),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
		dialog.getContentPane().add(checkBoxPanel,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The close button shares grid cell (1,1) with the checkbox panel, anchored to the
		// north-east corner.
		dialog.getContentPane().add(closePanel,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});
		
		// Ctrl+C in this dialog copies an image of the chart panel.
		dialog.getRootPane().setJMenuBar(getEditMenu(chartPanel));
		dialog.getContentPane().setVisible(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Builds four check items, one per flag value. The item equal to passFail starts checked, and
	 * none is checked for null or an empty flag. Each item writes its value to row index through
	 * ContextMenuActionListener.
	 */
	public JPopupMenu getContextMenu(ChartPanel chartPanel, String passFail, int index) {
		JPopupMenu contextMenu = new JPopupMenu();
		
		JMenuItem passMenuItem = new JCheckBoxMenuItem(pass);
		passMenuItem.addActionListener(new ContextMenuActionListener(chartPanel, pass, index));
		contextMenu.add(passMenuItem);
		if (pass.equals(passFail)) {
			passMenuItem.setSelected(true);
		}
		
		JMenuItem failMenuItem = new JCheckBoxMenuItem(fail);
		failMenuItem.addActionListener(new ContextMenuActionListener(chartPanel, fail, index));
		contextMenu.add(failMenuItem);
		if (fail.equals(passFail)) {
			failMenuItem.setSelected(true);
		}
		
		JMenuItem marginalMenuItem = new JCheckBoxMenuItem(marginal);
		marginalMenuItem.addActionListener(new ContextMenuActionListener(chartPanel, marginal, index));
		contextMenu.add(marginalMenuItem);
		if (marginal.equals(passFail)) {
			marginalMenuItem.setSelected(true);
		}

		JMenuItem NAMenuItem = new JCheckBoxMenuItem(NA);
		NAMenuItem.addActionListener(new ContextMenuActionListener(chartPanel, NA, index));
		contextMenu.add(NAMenuItem);
		if (NA.equals(passFail)) {
			NAMenuItem.setSelected(true);
		}
		
		return contextMenu;
	}
	
	/**
	 * Gathers the selected metrics and per-row values the same way plot does, but with no limits
	 * or colors. Shows ChartUtil's distribution curve chart in a modal dialog.
	 */
	protected void showDistributionCurve(){
		if  (!anyMetricSelected()) {
			JOptionPane.showMessageDialog(getFrameInstance(), CGHMessages.getMessage(10049));
			return ;
		}
		List selectedIndices = new ArrayList();
		double values[][] = new double[propertiesMap.size()][]; 
		if (mMetricNames != null) {
			int columnCount = -1;
			Enumeration columns = qcTable.getColumnModel().getColumns();
			int columnIndex = qcTable.getColumnModel().getColumnIndex("ManualQCFlag");
			columnIndex = columnIndex + noOfDesignColumns;
			passFailColumnindex = columnIndex;
			while (columns.hasMoreElements()) {
				TableColumn tableColumn = (TableColumn) columns.nextElement();
				columnCount++;
				if (columnCount >= noOfDesignColumns && columnCount != columnIndex) {
					TableCellRenderer tableCellRenderer = tableColumn
							.getHeaderRenderer();
					if (null != tableCellRenderer) {
						if (((JCheckBox) tableCellRenderer).isSelected()) {
							selectedIndices.add(qcTable.getColumn(columnCount).getModelIndex() - noOfDesignColumns);
						}
					}
				}
			}
		}
		String[] yAxisLabels = new String[selectedIndices.size()];
		for (int i = 0; i < propertiesMap.size(); i++) {
			values[i] = new double[selectedIndices.size()];
		}
		
		for (int i = 0; i < selectedIndices.size(); i++) {
			yAxisLabels[i] = mMetricDisplayNames[((Integer) selectedIndices.get(i)).intValue()];
			for (int j = 0; j < propertiesMap.size(); j++) {
				String metricValue =  propertiesMap.get(listOfRows.get(j)).getProperty(mMetricNames[((Integer) selectedIndices.get(i)).intValue()]);
				double value = Double.NaN;
				if (metricValue != null) {
					value = Double.parseDouble(metricValue);
				}

				// Cells shown as "NA" ignoring case are passed as NaN, so the chart gets the same
				// values as the plot.
				if(!"NA".equalsIgnoreCase((qcTable.getModel().getValueAt(j, ((Integer) selectedIndices.get(i)).intValue()+noOfDesignColumns).toString()))){
					values[j][i] = value;
				} else {
					values[j][i] = Double.NaN;
				}
			}
		}

		Map chartProperties = new HashMap();
		chartProperties.put("xAxisLabel", listOfRows.toArray(new String[0]));
		chartProperties.put("yAxisLabel", yAxisLabels);
		chartProperties.put("values", values);
		chartProperties.put("paint", paint);
		CGHPanel distributionPanel = ChartUtil.createDistributionCurveChart(chartProperties, null);
		JScrollPane jScrollPane = new JScrollPane(distributionPanel);
		
		final JButton closeButton = new JButton(CGHMessages.getMessage(5009));

		final JDialog dialog = new JDialog(getFrameInstance(), CGHMessages.getMessage(10040), true);
		dialog.setSize(new Dimension(800,600));
		dialog.setLocationRelativeTo(getFrameInstance().getContentPane());
		dialog.getContentPane().setLayout(new GridBagLayout());
		dialog.getContentPane().add(jScrollPane,  
			new GridBagConstraints(0, 0, 2, 1, 1,1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dialog.getContentPane().add(closeButton,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 10, 10, 10), 0, 0));
		
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (dialog != null) {
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		dialog.getContentPane().setVisible(true);
		dialog.getRootPane().setJMenuBar(getEditMenu(distributionPanel));
		dialog.getContentPane().validate();
		dialog.setVisible(true);
	}

	/**
	 * Sets every header checkbox from column 2 through column 2 + metric count, which includes the
	 * flag column. That column gets no header renderer in generateUI, so the null check passes
	 * over it. The headers are repainted afterwards.
	 */
	private void selectAll(boolean select) {
		if (mMetricNames != null) {
			for (int i = 0; i < mMetricNames.length + 1; i++) {
				TableCellRenderer tableCellRenderer = qcTable.getColumnModel().getColumn(i + noOfDesignColumns)
						.getHeaderRenderer();
				if (null != tableCellRenderer) {
					((JCheckBox) tableCellRenderer).setSelected(select);
				}
			}
			qcTable.repaintTableHeaders();
		}
	}

	/**
	 * Keeps at least one of line and bar on. Unchecking one while the other is off shows a message
	 * and checks the box again. It then sets, for every subplot, whether renderers 0 and 3 show
	 * their series: renderer 0 is hidden when only line is on, and renderer 3 when only bar is on.
	 */
	class CheckboxActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			JCheckBox cb = (JCheckBox)e.getSource();
			String cbActionCommand = e.getActionCommand();
			if(cb.isSelected()){
				if(cbActionCommand.equals("LINE_CHECK_BOX")) {
					line = true;
				} else if(cbActionCommand.equals("BAR_CHECK_BOX")) {
                     bar = true;
				}
			}else {
				if(cbActionCommand.equals("LINE_CHECK_BOX"))  {
					if(bar){
						line = false;
					}else{
						// The message is parented two levels above the checkbox.
						JOptionPane.showMessageDialog(cb.getParent().getParent(), "Cannot deselect both");
						cb.setSelected(true);
					}
				} else if(cbActionCommand.equals("BAR_CHECK_BOX")) {
					if(line){
						bar = false;
					}else{
						JOptionPane.showMessageDialog(cb.getParent().getParent(), "Cannot deselect both");
						cb.setSelected(true);
					}
				}
			}
			if(line && bar){
				// Runs on every action, even when a refused uncheck left the flags as they were.
				for(int i = 0; i<xyPlot.length;i++){
					xyPlot[i].getRenderer(0).setDefaultSeriesVisible(true);
					xyPlot[i].getRenderer(3).setDefaultSeriesVisible(true);
				}
			} else if(line){
				for(int i = 0; i<xyPlot.length;i++){
					xyPlot[i].getRenderer(0).setDefaultSeriesVisible(false);
					xyPlot[i].getRenderer(3).setDefaultSeriesVisible(true);
				}
			} else if(bar){
				for(int i = 0; i<xyPlot.length;i++){
					xyPlot[i].getRenderer(3).setDefaultSeriesVisible(false);
					xyPlot[i].getRenderer(0).setDefaultSeriesVisible(true);
				}
			}
		}
	}

	/**
	 * Keeps the column index it was built for. Its handler is empty.
	 */
	static class MyItemListener implements ItemListener {

		int columnCount;
		
		public MyItemListener(int columnCount) {
			this.columnCount = columnCount;
		}
		
		public void itemStateChanged(ItemEvent e) {
		}
	}

	
	/**
	 * Turns domain-axis numbers into row keys. An x value is cut to an int row index, so 2.7 gives
	 * row 2, and an index out of range adds nothing. parse always returns null.
	 */
	class MyNumberFormat extends NumberFormat{

		public MyNumberFormat() {
		}

		public Number parse(String source, ParsePosition parsePosition) {
			return null;
		}

		public StringBuffer format(double number, StringBuffer yAxisLabel, FieldPosition field) {
			int index = (int) number;
			if (index >= 0 && index < propertiesMap.size()) {
				yAxisLabel.append(listOfRows.get(index));
			}
			return yAxisLabel; 
		}

		public StringBuffer format(long number, StringBuffer yAxisLabel, FieldPosition field) {
			int index = (int) number;
			if (index >= 0 && index < propertiesMap.size()) {
				// The long form keeps only the text before the first '%'. For example, "A%1" gives
				// "A".
				yAxisLabel.append(listOfRows.get(index).split("%")[0]);
			}
			return yAxisLabel; 
		}
	}

	

	/**
	 * The same width and height are passed as the preferred, minimum and maximum drawing sizes, so
	 * the chart draws at that fixed size inside the scroll pane.
	 */
	class MyChartPanel extends ChartPanel {

		private boolean isBar;

		public MyChartPanel(JFreeChart chart, int x, int y) {
			super(chart, x, y, x, y, x, y, false, false, true, true, false, false, true);
		}

		/**
		 * Shows a flag menu for the item clicked. If nothing is under the point, it looks for an
		 * entity up to 199 pixels below. The row name is the tool tip text from index 9 up to the
		 * first "</b>". That row's current flag preselects the new menu.
		 */
		protected void displayPopupMenu(int x, int y) {
			ChartEntity ce = getEntityForPoint(x, y);
			if(ce == null) {
				// look for an item below the clicked point
				for(int i=0;i<200;i++){
					ce = getEntityForPoint(x, y+i);
					if(ce != null)
						break;
				}
			}
			if (ce != null && ce instanceof XYItemEntity){
				String str = ce.getToolTipText();
				if (str != null) {
					String name = str.substring(9, str.indexOf("</b>"));
					TableModel model = qcTable.getModel();
					int rowCount = model.getRowCount();
					int columnCount = model.getColumnCount();
					String passFail = null;
					int rowNo = 0;
					// If no row matches, passFail stays null and the menu installed last is shown
					// unchanged.
					for (rowNo=0;rowNo<rowCount;rowNo++){
						if (model.getValueAt(rowNo, 0).toString().equals(name)){
							Object flag = model.getValueAt(rowNo,columnCount -1);
							passFail = flag == null ? "" : flag.toString();
							break;
						}
					}
					if (passFail != null){
						JPopupMenu contextMenu = getContextMenu(this,passFail,rowNo);
						setPopupMenu(contextMenu);
					}
					getPopupMenu().show(this, x, y);
					refreshTable();
				}
			}
			
		}
	}
	
	/**
	 * Fixed frame size of 825 by 600 pixels.
	 */
	public Dimension getFrameSize() {
		return new Dimension(825, 600);
	}

	public String setDialogTitle() {
		return dialogTitle;
	}

	public void frameClosing() {
	}


	public void frameClosed() {
	}

	/**
	 * Writes value into the last model column, which is the flag, of row index. It then makes the
	 * chart panel redraw from scratch, so CustomisedXYItemRenderer paints the new first letter. An
	 * index past the row count writes nothing but still repaints.
	 */
	class ContextMenuActionListener implements ActionListener {
		
		String value;
		int index;
		ChartPanel panel;
		public ContextMenuActionListener(ChartPanel panel, String value, int index) {
			super();
			this.value = value;
			this.index = index;
			this.panel = panel;
		}
		
		public void actionPerformed(ActionEvent e) {
			TableModel model = qcTable.getModel();
			if (model != null){
				int rowCount = model.getRowCount();
				int columnCount = model.getColumnCount();
				if (index < rowCount) {
					model.setValueAt(value, index, columnCount - 1);
				}
				panel.setRefreshBuffer(true);
				panel.repaint();
				qcTable.validate();
				refreshTable();
			}
		}
		
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace pWorkSpace) {
	}

	/**
	 * Runs its body once. Reads the options, arrays and metric keys from the WorkSpace. Loads each
	 * metric's display name and four limits, plus the band colors, from the file named by property
	 * QC_METRICS (default config/QCMetrics.xml). Then builds the rows, sorts them and collects
	 * rows with a low ROC area.
	 */
	public void showDataInDialog(WorkSpace pWorkSpace) {
		if(isDataSet){
			return;
		}
			
		isDataSet = true;
		Object object = pWorkSpace.get(CGHWorkspaceKeys.QC_LINE);
		if(object != null)
		{
			line = (Boolean) object;
		}
		object = pWorkSpace.get(CGHWorkspaceKeys.QC_BAR);
		if(object != null)
		{
			bar = (Boolean) object;
		}
		
		MicroArray[] lMArrays  = (MicroArray[]) pWorkSpace.get(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY);
		String lMetricNames []  = (String[]) pWorkSpace.get(CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY);
		
		String[] qcMetrics = (String[]) pWorkSpace.get(CGHWorkspaceKeys.METRIC_NAMES_TO_DISPLAY);
		
		// All five arrays get one slot per metric key. A limit left unparsed keeps the default
		// 0.0.
		mMetricDisplayNames = new String[qcMetrics.length];
		mMetricThresholdLower = new double[qcMetrics.length];
		mMetricThresholdUpper = new double[qcMetrics.length];
		mMetricThresholdLowerWarning = new double[qcMetrics.length];
		mMetricThresholdUpperWarning = new double[qcMetrics.length];

		//Parse the metric XML.
		SAXBuilder builder = null;
		Document doc = null;
		try {
			builder = new SAXBuilder();
			// Do not resolve external entities in the configuration file
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(new File(CGHUtil.getProperty("QC_METRICS", "config/QCMetrics.xml")));
			XPath metric = null;
			Element elem = null;
			String warningThresholdText = null;
			for(int i=0 ; i<qcMetrics.length ; i++){
				String name = qcMetrics[i];
				// Each metric is found by its name attribute. The first matching element supplies
				// its attributes.
				metric = XPath.newInstance("//metric[@name=\""+name+"\"]");
				elem = (Element) metric.selectSingleNode(doc);
				mMetricDisplayNames[i] = elem.getAttributeValue("display_name");
				try{
					// Non-numeric text becomes NaN, which turns off this limit in coloring.
					mMetricThresholdLower[i] = Double.parseDouble(elem.getAttributeValue("lower_threshold"));
				}catch(NumberFormatException _e){
					mMetricThresholdLower[i] = Double.NaN;
				}
				try{
					// A missing or non-numeric warning threshold becomes NaN.
					warningThresholdText = elem.getAttributeValue("lower_warning_threshold");
					if(null != warningThresholdText)
						mMetricThresholdLowerWarning[i] = Double.parseDouble(warningThresholdText);
					else
						mMetricThresholdLowerWarning[i] = Double.NaN;
				}catch(NumberFormatException _e){
					mMetricThresholdLowerWarning[i] = Double.NaN;
				}
				try{
					warningThresholdText = elem.getAttributeValue("upper_warning_threshold");
					if(null != warningThresholdText)
						mMetricThresholdUpperWarning[i] = Double.parseDouble(warningThresholdText);
					else
						mMetricThresholdUpperWarning[i] = Double.NaN;
				}catch(NumberFormatException _e){
					mMetricThresholdUpperWarning[i] = Double.NaN;
				}
				
				try{
					mMetricThresholdUpper[i] = Double.parseDouble(elem.getAttributeValue("upper_threshold"));
				}catch(NumberFormatException _e){
					mMetricThresholdUpper[i] = Double.NaN;
				}
			}
			XPath lPath = null;
			Element lElement = null;
			String lColor = null;
			lPath = XPath.newInstance("//threshold_colors");
			lElement = (Element) lPath.selectSingleNode(doc);
			lColor = lElement.getAttributeValue("good");
			// Each color is a decimal RGB integer with spaces trimmed. For example, "255" gives
			// pure blue.
			goodColor = new Color(Integer.parseInt(lColor.trim()));
			lColor = lElement.getAttributeValue("poor");
			poorColor = new Color(Integer.parseInt(lColor.trim()));
			lColor = lElement.getAttributeValue("excelent");
			excelentColor = new Color(Integer.parseInt(lColor.trim()));
		}catch (Exception _ex){
			objLogger.fatal(new CGHException(1001,_ex).toString());
			// On any failure, such as a missing file, metric element or color, the error is logged
			// and the keys are used as display names. Limits and colors read before the failure
			// are kept.
			mMetricDisplayNames = qcMetrics;
		}	
		if (lMArrays == null || qcMetrics == null)
			return;
		
		setData(lMArrays, qcMetrics);
		// Sorts by the saved group-by attribute, or by the first group-by attribute's text when
		// none is saved. sortArrays calls setData again, so the rows are built twice.
		String selectedItem = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.QC_METRIC_GROUP_BY_ATTRIBUTE);
		if (selectedItem  != null){
			sortArrays(selectedItem);
		} else {
				sortArrays(CGHUtil.getMicroArrayAttributesForGroupBy()[0].toString());
		}
		
		Double rocValue;
		for(int i=0; i<propertiesMap.size(); i++)
		{
			// A missing value gives NaN, and NaN < 0.5 is false, so rows without AreaUnderROC are
			// never listed.
			String roc=propertiesMap.get(listOfRows.get(i)).getProperty("AreaUnderROC");
			if(roc==null)
				rocValue = Double.NaN;
			else
				rocValue = Double.parseDouble(roc);
			if (rocValue < 0.5) {
				// The model system is read from the row's own properties, so fused rows are
				// checked against their own attribute set.
				if(!CGHMessages.getMessage(9002).equalsIgnoreCase(propertiesMap.get(listOfRows.get(i)).getProperty("Model System"))){
				if (invalidRoCList == null) {
					invalidRoCList  = new ArrayList();
				}
				invalidRoCList.add(listOfRows.get(i));
				}
			}
		}

	}
	
	/**
	 * Picks a band color for a value of metric i. If the lower limit is above the upper one, all
	 * four limits are swapped first. With all four set and 0 / 0.2 / 0.8 / 1.0: up to 0 is poor,
	 * up to 0.2 good, up to 0.8 excellent, up to 1.0 good, and above that poor. An index past the
	 * metric arrays gives white.
	 */
	public Color getColorByThreshold(int i, double value)
	{
		Color retVal = Color.WHITE;
		if (i>= mMetricDisplayNames.length)
			return Color.WHITE;
		if (mMetricThresholdLower [i] == Double.NaN && mMetricThresholdUpper[i] == Double.NaN)
			return goodColor;
		boolean switched = false;
		// The swap is written back to the fields, so later calls and later plots see the limits in
		// ascending order.
		if ( mMetricThresholdLower  [i] > mMetricThresholdUpper[i])
		{
			double temp = mMetricThresholdLower[i];
			mMetricThresholdLower[i] = mMetricThresholdUpper[i];
			mMetricThresholdUpper[i] = temp;
			temp = mMetricThresholdLowerWarning[i];
			mMetricThresholdLowerWarning[i] = mMetricThresholdUpperWarning[i];
			mMetricThresholdUpperWarning[i] = temp;
			switched = true;
		}
		if (!Double.isNaN(mMetricThresholdLower[i]) && !Double.isNaN(mMetricThresholdUpper[i]) && !(mMetricThresholdLower[i] <= mMetricThresholdUpper[i]) )
		{
		//for thresholds where LL>LWL>UWL>UL
			if(value<=mMetricThresholdUpper[i])
			retVal = poorColor;
			else if(value>mMetricThresholdUpper[i] && value<= mMetricThresholdUpperWarning[i])
				retVal = goodColor;
			else if(value>mMetricThresholdUpperWarning[i] && value<=mMetricThresholdLowerWarning[i])
				retVal = excelentColor;
			else if(value>mMetricThresholdLowerWarning[i] && value<=mMetricThresholdLower[i])
				retVal = poorColor;
			else
				retVal = poorColor;
		}
		else	{
		// A value at or below a set lower limit is always poor, whatever the other limits are.
		if(!Double.isNaN(mMetricThresholdLower[i]) && value <= mMetricThresholdLower[i])
		{
			retVal = poorColor;
		}
		
		else if (Double.isNaN(mMetricThresholdLowerWarning[i]))
		{
			if (Double.isNaN(mMetricThresholdUpperWarning[i]))
			{
				if(Double.isNaN(mMetricThresholdUpper[i]) || value <=mMetricThresholdUpper[i] )
					retVal = goodColor;
				else
					retVal = poorColor;
			}
			else if (value <= mMetricThresholdUpperWarning[i])
				retVal = excelentColor;
			else if (Double.isNaN(mMetricThresholdUpper[i]) || value <= mMetricThresholdUpper[i])
				retVal = goodColor;
			else
				retVal = poorColor;
		}
		else if (value <= mMetricThresholdLowerWarning[i])
		{
			retVal = goodColor;
		}
		else if (Double.isNaN(mMetricThresholdUpperWarning[i]))
		{
			// With a lower warning limit but no upper warning limit, values above the lower
			// warning limit stay excellent up to the upper limit.
			if(Double.isNaN(mMetricThresholdUpper[i]) || value <=mMetricThresholdUpper[i] )
				retVal = excelentColor;
			else
				retVal = poorColor;
		}
		else if (value <= mMetricThresholdUpperWarning[i])
		{
			retVal = excelentColor;
		}
		else if (Double.isNaN(mMetricThresholdUpper[i]) || value <= mMetricThresholdUpper[i])
		{
			retVal = goodColor;
		}
		else
		{
			retVal = poorColor;
		}
	}
		return retVal;
	}
	
	class CustomisedXYItemRenderer extends StandardXYItemRenderer{
		/**
		 * Draws no series shape. For each visible item whose x and y are not NaN, it finds the
		 * table row whose name matches the x label and draws the first character of that row's
		 * flag in black at the item's position.
		 */
		public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {
			if (!getItemVisible(series, item)) {
	            return;
	        }
			if(info!=null){
				info.getOwner().getEntityCollection();
			}
			plot.getOrientation();

			Stroke s = getItemStroke(series, item);
			g2.setPaint(Color.BLACK);
			g2.setStroke(s);

			double x1 = dataset.getXValue(series, item);
			double y1 = dataset.getYValue(series, item);
			if (Double.isNaN(x1) || Double.isNaN(y1)) {
				return;
			}

			RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
            RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
			double transX1 = domainAxis.valueToJava2D(x1, dataArea, xAxisLocation);
			double transY1 = rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation);
			
			
			// The domain axis's override format turns x back into a row key, the same text used to
			// label the axis.
			String lable = ((NumberAxis) plot.getDomainAxis()).getNumberFormatOverride().format(x1);
			// draw the first letter of the row's manual QC flag at the item
			TableModel model = qcTable.getModel();
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			String state1 = null;
			for (int i=0;i<rowCount;i++){
				if (model.getValueAt(i, 0).toString().equals(lable)){
					try{
					// A null flag throws here and is treated as empty, so nothing is drawn for
					// that item.
					state1 = model.getValueAt(i,columnCount -1).toString();
					} catch(NullPointerException e){
						CGHException e1 = new CGHException(1001,e);
						String state2 = e1.toString();
						state1 = "";
					}

					if (!state1.equals("")){
						g2.drawString(state1.substring(0, 1),(float) transX1,(float)transY1);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * One half of the split table. prepareRenderer gives every cell a tool tip with its text. The
	 * "lockedTable" half is painted light gray when it has at most noOfDesignColumns columns, and
	 * the "scrollTable" half colors metric cells by band.
	 */
	class CustomisedTable extends JTable{

		String tableType;
		
		public CustomisedTable(String type){
			tableType = type;
		}
		
		@Override
		public Component prepareRenderer(
				TableCellRenderer renderer, int row, int column) {

			Component component = null;
			component = super.prepareRenderer(renderer, row, column);

			//adding tool tip
			if (component instanceof JComponent) {
				 JComponent jcomponent = (JComponent) component;
				Object myObject = getValueAt(row, column);
				 if (myObject != null) {
					  jcomponent.setToolTipText(getValueAt(row, column).toString());
				}
			}
			
			if(tableType.equals("lockedTable") && (this.getColumnCount()<=noOfDesignColumns))
			{
				 component.setBackground(Color.LIGHT_GRAY);
				 component.setForeground(Color.BLACK);
			}
			else if(tableType.equals("scrollTable"))
			{
				String header = (String) qcTable.getColumn(convertRowIndexToModel(column) + noOfDesignColumns).getHeaderValue();
				// The flag column keeps the table background, since its text is not a metric.
				if(header.equals("ManualQCFlag"))
				{
					component.setBackground(this.getBackground());
					component.setForeground(Color.BLACK);
				}
				else
				{
					double Value = 0;
					try
					{
					 // Metric text is parsed back to a double. NA or an empty cell lands in the
					 // catch and keeps the table background.
					 Value = Double.parseDouble(getValueAt(row, column).toString());
					}
					catch (NumberFormatException e) {
						component.setBackground(this.getBackground());
						component.setForeground(Color.BLACK);
						return component;
					}
					// Model column minus noOfDesignColumns gives the metric index. An index past
					// the metric arrays comes back white.
					component.setBackground(getColorByThreshold(convertColumnIndexToModel(column)-noOfDesignColumns, Value));
					component.setForeground(Color.BLACK);
				}
			}

		return component;
		}

		@Override
		public int getRowHeight()
		{
			// Fixed row height of 18 pixels, whatever the font.
			return 18;
		}

}
	
	class MyTable extends CGHTable
	{
		/**
		 * Installs two CustomisedTable instances as CGHTable's locked and scroll parts. The type
		 * string passed to each picks the painting rules in prepareRenderer.
		 */
		public MyTable()
		{
			scrollTable=new CustomisedTable("scrollTable");
			lockedTable=new CustomisedTable("lockedTable");
			setLockedAndScrollTables();
		}

		public void setAutoResizeMode()
		{
			// The locked part stretches its columns to fit. The scroll part keeps its set widths
			// and scrolls sideways.
			lockedTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			scrollTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		
		/**
		 * Only the scroll part's header gets the listener, which is where the metric checkbox
		 * headers are.
		 */
		public void addMouseListenerToHeaders(MouseListener checkBoxHeader) {
			scrollTable.getTableHeader().addMouseListener(checkBoxHeader);
		}
	}
	
	/**
	 * Right-aligns metric cells so the six-decimal numbers line up.
	 */
	static class CustomDataRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			label.setHorizontalAlignment(SwingConstants.RIGHT);

			return label;
		}
	}

/**
 * Copies the editor's items. One combo is reused for every flag cell by selecting that cell's
 * value, and a null flag shows as no selection.
 */
static class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {
	
	public MyComboBoxRenderer(JComboBox combobox) {
			for (int i=0;i<combobox.getItemCount();i++){
				addItem(combobox.getItemAt(i));
			}
	}
	
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
       	setSelectedItem(value);
		return this;
	}
}

	/**
	 * Holder for an upper and lower limit. It is the value type of the thresholds map.
	 */
	protected static class Threshold {
		double upper;

		double lower;
	}
}
