package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.DifferentialAberrationFilterDialog;
import com.telvizo.cgh.ui.components.dialogs.GeneralizedUpdateOnScroll;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.DifferentialAberration;
import com.telvizo.labs.cgh.analysis.DifferentialAberrationList;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Everything about the two sets is held in two-element arrays built in parallel, and each zoom or
 * selection step applies the same size or position to both halves so their rows stay vertically
 * aligned.
 */
public class DifferentialAberrationSummaryDialog extends CGHDialog {
	
	/** Default maximum range of pvalue */
	private static final float _DEFAULT_MAX_RANGE = 1;
	
	/** upper limit of the maximum range of pvalue */
	private static final float _MAX_RANGE = 5;
	

	/**
	 * Filled in construct from the first west panel. It is expected in the 'chrN' form, because
	 * the caption code cuts off the first three characters.
	 */
	private String selectedChr;
	private String buildName; // Name given to the hg database build

	// Font for the labels of the info panel
	Font labelFont;
	Font titleFont;
	
	/**
	 * Computed in setData as the pixel width of "p88.88" in labelFont, measured on the content
	 * pane, so it is only valid after createUI has assigned contentPane.
	 */
	double labelFontWidth;

	// Font Used for Angledheader
	private Font angledFont;

	// FULL MicroArrayInfo object

	private MicroArrayInfo[] maInfo;

	// 2 graphical array, one for sets.
	private GraphicalAberrationSummaryForCommonAberration graphicalSummaryArray[][] = new GraphicalAberrationSummaryForCommonAberration[2][];

	/**
	 * Set in createSamplesForChr to the 27x100 preferred size given to every sample column;
	 * resetZoom writes it back to each column.
	 */
	private Dimension unZoomedgraphicalSummaryArrayDimension;

	/**
	 * Recorded by createUI from the first rect panel's preferred size once construct and the table
	 * setup have run; resetZoom restores both rect panels to it.
	 */
	private Dimension unZoomedscrollablePaneDimension = new Dimension();

	/**
	 * Recorded by createUI from the first cytoband pane's preferred size (70x100 as set in
	 * construct) and restored to both panes by resetZoom.
	 */
	private Dimension unZoomedCytoPaneDimension = new Dimension();

	/**
	 * Written by TableViewPanel.setData with the end position of the selected interval, and
	 * written back to both rect panels by resetZoom.
	 */
	private int unZoomedrectEnd;

	/**
	 * One list per set of the sample column components, in sorted sample order. It is emptied and
	 * refilled by createSamplesForChr and read by position in updateCenterPanel and in the zoom
	 * methods.
	 */
	private ArrayList<GraphicalAberrationSummaryForCommonAberration>[] graSumList = new ArrayList[2];

	// for storing a disticnt set of samplenames
	private HashMap<String, AngleHeader> sampleNamePaneList = new HashMap<String, AngleHeader>();

	/**
	 * Filters of type 5 from the workspace filter store. The list is reloaded after the filter
	 * dialog closes, so the combo reflects newly created or deleted filters.
	 */
	private ArrayList<Filter> filterList = new ArrayList<Filter>();

	/**
	 * Created lazily in getNorthPanel, so a repeated call reuses the same painted settings panel
	 * rather than building another.
	 */
	private CGHPanel infoHeader = null;

	/**
	 * Created in construct as anonymous subclasses that draw no cursor. Their chromosome is
	 * switched through setChrInfo in TableViewPanel.setData.
	 */
	private CytobandsPane[] cytoPane = new CytobandsPane[2];
	

	//0 for Set(1), and 1 for Set(2)
	private CustomCGHPanel[] rectPanel = { new CustomCGHPanel(0), new CustomCGHPanel(1) };

	//0 for Set(1), and 1 for Set(2)
	private CGHWestPanel[] westPanel = new CGHWestPanel[] {
					new CGHWestPanel(CGHUtil.getChromosomeName(WorkSpace.getInstance()
							.getSelectedChrIndex())), new CGHWestPanel(
							CGHUtil.getChromosomeName(WorkSpace.getInstance().getSelectedChrIndex())) };

	/**
	 * Number of selected arrays; construct builds one angled name header per array up to this
	 * count.
	 */
	private int nonExpressionArraysCount = 0;

	private MouseListener mouseListener = null;

	private AngleHeader arrayNamePane = null;

	/**
	 * Read by isFiltered for its conditions; set from the combo at build time and on every combo
	 * change.
	 */
	private Filter selectedFilter;
	/**
	 * True only while the filter checkbox is ticked with a filter chosen. Both filterIntervals
	 * methods return data unchanged when it is false.
	 */
	private boolean applyFilter = false;

	private WorkSpace ws = WorkSpace.getInstance();
	private Logger objLogger = Logger.getLogger(DifferentialAberrationSummaryDialog.class.getName());
	private CGHPanel[] sampleNamesPane = {new CGHPanel(), new CGHPanel()};
	/**
	 * X coordinate passed to getPoint when the rectangle is painted; nothing in this class changes
	 * it from 0.
	 */
	private int[] rectX = {0,0};
	/**
	 * Width and height of each set's interval rectangle, recomputed on every paint of the
	 * corresponding rect panel.
	 */
	private int rectWidth[] = new int[2];
	private int rectHeight[] = new int[2];
	/**
	 * Null until construct runs. The filter listeners test it before repainting, because they can
	 * fire before the center panels exist.
	 */
	private CGHPanel[] centerPanel;
	private JPanel contentPane;
	private MicroArrayNamesAndDesignIds[] mArrays;
	private GeneralizedUpdateOnScroll[] rectScrollPane;
	private TableViewPanel tableViewPanel;
	private GeneralizedUpdateOnScroll [] sampleNameScroPane;
	/**
	 * Net number of zoom-in steps. zoomOut returns false once it falls to 0 or below, and the
	 * reset button sets it back to 0.
	 */
	private int zoomCount = 0;
	private IconSizeButton zoomInpBtn;
	private IconSizeButton zoomOutBtn;
	private IconSizeButton resetZoomBtn;
	/**
	 * Chromosome caption above each cytoband strip. TableViewPanel.setData renames both captions
	 * when the selected chromosome changes.
	 */
	private AngleHeader arrayNamePaneForCytoBand[] = new AngleHeader[2];
	private JLabel createFilterBtn;
	private JCheckBox sortChkBox;
	
	//0 for Set1 and 1 for set2
	private GeneralizedUpdateOnScroll[] forCytoPane = new GeneralizedUpdateOnScroll[2];
	/**
	 * Created in getMainPanel only when the model's sample id list is non-empty.
	 */
	private JScrollPane scrollPane_set1;
	/**
	 * Points at the same table as TableViewPanel.table_set once it exists. The chart code reads
	 * chromosome names from its model, so it must be set before getNorthPanel runs.
	 */
	private JTable selectedTable;
	private JDialog parent;

	private JFreeChart combinedChart;
	/**
	 * Four p-value series per interval: Set 1 gain, Set 1 loss, Set 2 gain, Set 2 loss. Subplot j
	 * draws series 2j as gains and 2j+1 as losses, matching table columns 7, 8, 11 and 12.
	 */
	int NO_OF_SERIES = 4;
	/**
	 * One subplot per set inside the combined plot, sharing its value axis.
	 */
	int NO_OF_CHARTS = 2;

	/**
	 * Each subplot uses dataset slot 0 for the vertical selection marker, slot 1 for gain bars and
	 * slot 2 for loss bars; the renderers are bound to the same slots in createPlotSeries.
	 */
	private XYPlot[] xyPlots;

	private ChartPanel chartPanel;

	/**
	 * Chromosome currently plotted. updateGraph rebuilds the bar series only when the selected row
	 * belongs to a different chromosome, and otherwise just moves the marker.
	 */
	private Object prevChr;

	private int prevRowIndex = 0;
	
	/**
	 * Per subplot, two points sharing one x value (heights 0 and the top of the range), drawn as a
	 * vertical line at the selected interval.
	 */
	private XYSeries[] seriesForPoints;
	/**
	 * Count of intervals per chromosome, in list order. getIndexForChr uses it to turn a global
	 * table row into a position within its chromosome; it is replaced whenever the table model
	 * gets a new list.
	 */
	int[] chrLengths = null;

	private CombinedRangeXYPlot combinedRangeXYPlot;
	
	/** The maximum range of Y axis */
	private float maxVal = _DEFAULT_MAX_RANGE;
		

	/**
	 * defining each column of the summary table
	 */
	public static String[] colName = {
			" Chr Name ",               // 0
			" Start ",                  // 1
			" Stop ",                   // 2
			"Size",                     // 3
			"No of Probes",             // 4
			"Num Gains in Set 1",       // 5
			"Num Losses in Set 1",      // 6
			"-log10(PVal) Gain in Set 1",  // 7
			"-log10(PVal) Loss in Set 1",  // 8
			"Num Gains in Set 2",          // 9
			"Num Losses in Set 2",         // 10
			"-log10(PVal) Gain in Set 2",  // 11
			"-log10(PVal) Loss in Set 2"   // 12
	};

	/** which column has data of which data type */
	public static int[] attribsDataType = {
		2,
		0,
		0,
		0,
		0,
		0,
		0,
		1,
		1,
		0,
		0,
		1,
		1
	};
	
	/**
	 * Puts an image of the dialog's pane on the system clipboard, with a wait cursor shown while
	 * the selection object is built.
	 */
	private void copySummaryToClipboard() {

		getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		ComponentImageSelection compImaSel = new ComponentImageSelection(
				getPane());
		// The same selection object is passed as both the contents and the owner, so it is the one
		// notified if another application takes the clipboard.
		clipboard.setContents(compImaSel, compImaSel);

		getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Resolves a filter operand name to a column by a trimmed, case-insensitive match against
	 * colName, then renders the interval's field as text with the same column mapping as the table
	 * model. An operand that matches no column leaves the index at -1, no case runs, and null is
	 * returned.
	 */
	private String getAttributeValue(String attName, DifferentialAberration interval) {
		int attIndex = -1;
		for (int i = 0; i < colName.length; i++) {
			if (attName.trim().equalsIgnoreCase(colName[i].trim())) {
				attIndex = i;
				break;
			}
		}

		String value = null;

		switch (attIndex) {
		case 0:
			value = interval.chr;
			break;
		case 1:
			value = "" + interval.begPos;
			break;
		case 2:
			value = "" + interval.endPos;
			break;
		case 3:
			// Size is inclusive of both ends: an interval from 1000 to 1999 yields "1000".
			value = "" + (interval.endPos - interval.begPos + 1);
			break;
		case 4:
			value = "" + interval.noOfProbes;
			break;
		case 5:
			value = "" + interval.numOfGains[DifferentialAberration.GROUP_A];
			break;
		case 6:
			value = "" + interval.numOfLosses[DifferentialAberration.GROUP_A];
			break;
		case 7:
			value = "" + interval.pVals[0];
			break;
		case 8:
			value = "" + interval.pVals[1];
			break;
		case 9:
			value = "" + interval.numOfGains[DifferentialAberration.GROUP_B];
			break;
		case 10:
			value = "" + interval.numOfLosses[DifferentialAberration.GROUP_B];
			break;
		case 11:
			value = "" + interval.pVals[2];
			break;
		case 12:
			value = "" + interval.pVals[3];
			break;
		}
		return value;
	}


	/**
	 * Evaluates the selected filter's conditions strictly left to right. Each condition after the
	 * first is folded into the running result with its own stored operator: "AND" means and, and
	 * any other operator value means or. There is no precedence, so true OR false AND false gives
	 * (true || false) && false = false. An including filter keeps the interval when the result is
	 * true; an excluding filter inverts it. With no conditions the result stays false, so an
	 * including filter keeps nothing and an excluding one keeps everything.
	 */
	private boolean isFiltered(DifferentialAberration interval) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "applyConditions"));

		Condition condn = null;

		String operand = null; // name of the column which is selected as an
		// operand
		String prevCondnOpern = null; // value of the prev. conditon's
		// operator(AND/OR)

		boolean result = false;

		boolean isIncludingFilter = selectedFilter.isIncludingFilter();
		Conditions conditions = (selectedFilter.getConditions());

		int NConditions = conditions.size();

		for (int i = 0; i < NConditions; i++) {
			condn = conditions.get(i);

			operand = condn.getOperand();
			String attrValue = null;

			attrValue = getAttributeValue(operand, interval);

			boolean resVal;

			// An operand that names no column makes its condition false, not an error.
			if (attrValue == null)
				resVal = false;
			else
				resVal = condn.test(attrValue);

			if (i == 0) {
				result = resVal;
			} else {
				prevCondnOpern = condn.getPrevConditionOperator();

				// The operator is compared case-sensitively, so only the exact text "AND" gives
				// conjunction.
				if (prevCondnOpern.equals("AND")) {

					result = result && resVal;
				} else {
					result = result || resVal;
				}
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "applyConditions"));

		if (isIncludingFilter)
			return result;
		else
			return !result;

	}

	/**
	 * Builds the upper section: the settings text and filter controls on top, the chart below
	 * them, and the zoom buttons in a further split. It must run after tableViewPanel exists,
	 * since the chart reads the table and the listeners call into the table panel.
	 */
	private JSplitPane getNorthPanel() {

		JPanel topPanel = new JPanel(new GridBagLayout());
		JPanel infoPanel = new JPanel(new GridBagLayout());
		final JCheckBox filterChkBox = new JCheckBox() ;
		topPanel.setBackground(Color.WHITE);
		filterList = ws.getFilters().getFiltersByType(5)
				.getFilterList();

		CGHPanel infoPane = new CGHPanel();
		infoPane.setBackground(Color.WHITE);

		JLabel infoLabel = new JLabel(CGHMessages.getMessage(1101));

		final JComboBox filterCombo = new JComboBox(filterList
				.toArray(new Filter[0]));

		// With no saved filters, the combo and checkbox are disabled so a filter cannot be
		// switched on with nothing to apply.
		if (filterList.size() < 1) {
			filterCombo.setEnabled(false);
			filterChkBox.setEnabled(false);
		}
		else {
			filterCombo.setEnabled(true);
			filterChkBox.setEnabled(true);
		}

		// Choosing another filter re-filters the table and then redraws the chart. The order
		// matters: setDatForModel replaces the model rows and chrLengths, applyChanges reselects a
		// row and rebuilds the panels, and only then does updateGraphForFilter read the refreshed
		// table.
		filterCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedFilter = (Filter) filterCombo.getSelectedItem();

				// applyFilter is switched on only when the checkbox is already ticked, and
				// switched off when no filter is selected; otherwise it keeps its current value.
				if(filterChkBox.isSelected() && selectedFilter != null) {
					applyFilter = true;
				} else if(selectedFilter == null) {
					applyFilter = false;
				}
				tableViewPanel.setDatForModel();
				tableViewPanel.fireTableDataChanged();
				tableViewPanel.applyChanges();
				updateGraphForFilter(); 
				// synch up the panels
				if(centerPanel != null){
					westPanel[0].repaint();
					westPanel[1].repaint();
					centerPanel[0].repaint(); 
					centerPanel[1].repaint();
				}
				
			}
		});

		// The combo's first filter, or null when the list is empty, becomes the starting filter.
		selectedFilter = (Filter) filterCombo.getSelectedItem();
		
		Dimension buttonSize = new Dimension(110, 20);
		filterCombo.setPreferredSize(buttonSize);
		filterCombo.setMaximumSize(buttonSize);
		
		// A label styled as an underlined blue link acts as the create-filter button, with the
		// hand cursor shown while the mouse is over it.
		createFilterBtn = new JLabel("<HTML><U>" + getLiteral(21305) + "</U></HTML>");
		createFilterBtn.setForeground(Color.blue);
		
		createFilterBtn.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				((JLabel) e.getSource()).
				setCursor(Cursor.getDefaultCursor());
			}
			public void mouseEntered(MouseEvent e) {
				((JLabel) e.getSource()).
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			// Opens the filter dialog modally, so the lines after setVisible run only once it
			// closes. They then reload the filters and refill the combo from scratch.
			public void mouseClicked(MouseEvent e) {
				try{
				JDialog filterDialog = new DifferentialAberrationFilterDialog(DifferentialAberrationSummaryDialog.this);
				filterDialog.setModal(true);
				filterDialog.setVisible(true);

				// once dialog is closed, get the updated filters from
				// work space object
				filterList = ws.getFilters()
				.getFiltersByType(5).getFilterList();

				// Despite its name, this holds the previously selected index, which is restored
				// below if it still lies inside the new list.
				int oldFilterComboSize = filterCombo.getSelectedIndex(); 
				
				filterCombo.removeAllItems();

				for (Iterator iter = filterList.iterator(); iter
				.hasNext();) {
					Filter element = (Filter) iter.next();

					filterCombo.addItem(element);
				}
				
				if(oldFilterComboSize < filterList.size()) {
					filterCombo.setSelectedIndex(oldFilterComboSize);
				}
				
				// If the dialog removed every filter, the checkbox is unticked and disabled along
				// with the combo, so no stale filter stays active in the controls.
				if (filterList.size() < 1) {
					filterCombo.setEnabled(false);
					if(filterChkBox.isSelected()) {
						filterChkBox.setSelected(false);
					}
					filterChkBox.setEnabled(false);
				}
				else {
					filterCombo.setEnabled(true);
					filterChkBox.setEnabled(true);
				}

				infoPanel.repaint();
				
				} catch(Throwable tw) {
					tw.printStackTrace();
				}

			}

		});

		final JLabel dummyLabel = new JLabel(CGHMessages.getMessage(21304));
		
		sortChkBox = new JCheckBox();
		// Re-lays out the sample name strips and rebuilds both sets' sample columns through
		// tableViewPanel.update, then repaints the rect panels.
		sortChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sampleNamesPane[0].revalidate();
				sampleNamesPane[1].revalidate();
				tableViewPanel.update();
				rectPanel[0].revalidate();	
				rectPanel[1].revalidate();
				rectPanel[0].repaint();	
				rectPanel[1].repaint();
				
			}
		
		});
		

		filterChkBox.setSelected(false);
		if(filterList.size() < 1) {
			filterChkBox.setEnabled(false);
		}
		// Same refresh sequence as the combo listener, driven by the checkbox state.
		filterChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (filterChkBox.isSelected()) {

					applyFilter = true;

				}
				else {
					applyFilter = false;
				}  
				tableViewPanel.setDatForModel();
				tableViewPanel.fireTableDataChanged();
				tableViewPanel.applyChanges(); 
				updateGraphForFilter();
				// synch up the panels
				if(centerPanel != null){
					westPanel[0].repaint();
					westPanel[1].repaint();
					centerPanel[0].repaint(); 
					centerPanel[1].repaint();
				}
			}

		});

		// Filter controls sit in one GridBag row: prompt, combo, create link, checkbox and its
		// label in columns 0 to 6.
		infoPanel.add(infoLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						15, 5, 0), 0, 0));
		infoPanel.add(filterCombo, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3,
						7, 5, 0), 0, 0));
		infoPanel.add(createFilterBtn, new GridBagConstraints(3, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						30, 5, 0), 0, 0));
		infoPanel.add(filterChkBox, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.EAST, new Insets(0,
						5, 5, 0), 0, 0));
		infoPanel.add(dummyLabel,  new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 5, 0), 0, 0));

		// The settings panel and the filter row share a fixed 350x120 preferred size.
		if (infoHeader == null) {

			infoHeader = new CGHInfoPanel();
			infoHeader.setOpaque(false);

			infoHeader.setPreferredSize(new Dimension(350,120));
			infoPanel.setPreferredSize(new Dimension(350,120));
		}
		
		JPanel topBorderPanel = new JPanel(new BorderLayout());
		topBorderPanel.add(infoHeader, BorderLayout.CENTER);
		topBorderPanel.add(infoPanel, BorderLayout.EAST);
		// Two nested vertical splits: the first divides settings from chart, the second puts the
		// zoom button row under both.
		JSplitPane northHalf = new JSplitPane();
		northHalf.setTopComponent(topBorderPanel);
		northHalf.setBottomComponent(getGraphPanel());
		northHalf.setOrientation(JSplitPane.VERTICAL_SPLIT);
		northHalf.setOneTouchExpandable(true);

		JSplitPane northDivTwo = new JSplitPane();
		northDivTwo.setOrientation(JSplitPane.VERTICAL_SPLIT);
		northDivTwo.setOneTouchExpandable(true);
		northDivTwo.setTopComponent(northHalf);
		
		JPanel  zoomButtonPanel = getZoomButtonPanel();
		
		northDivTwo.setBottomComponent(zoomButtonPanel);
		// JSplitPane honours minimum sizes when its divider is dragged, so the zoom row keeps at
		// least 25 pixels of height.
		zoomButtonPanel.setMinimumSize(new Dimension(330,25));
		

		return northDivTwo;
	}

	/**
	 * Wraps the chart in a scroll pane with a fixed 330x120 preferred and minimum size; when
	 * createChart returns null the scroll pane has no view.
	 */
	private Component getGraphPanel() {
		Component comp = createChart();
		JScrollPane sc = new JScrollPane(comp);
		sc.setPreferredSize(new Dimension(330,120));
		sc.setMinimumSize(new Dimension(330,120));
		return sc;
	}

	/**
	 * Builds the combined chart only when the workspace holds a DifferentialAberrationList. Both
	 * subplots share one value axis starting at 0 to 1 with 0.25 ticks; createPlotSeries adds the
	 * subplots and returns the range top.
	 */
	private Component createChart() {
		Object daListObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT);

		if (daListObj != null && daListObj instanceof DifferentialAberrationList) {

			NumberAxis valueAxis = new NumberAxis(CGHMessages.getMessage(31101));
			valueAxis.setRange(0, _DEFAULT_MAX_RANGE);
			valueAxis.setTickUnit(new NumberTickUnit(0.25));
			valueAxis.setLabelFont(new Font("Monospaced", Font.BOLD,14));
			combinedRangeXYPlot = new CombinedRangeXYPlot(valueAxis);

			float newMaxValue = createPlotSeries(combinedRangeXYPlot, (DifferentialAberrationList) daListObj);

			// createPlotSeries already returns the capped, ceiled value, so this step yields the
			// same number: a returned 3 sets the axis to 0..3.
			if (newMaxValue > _DEFAULT_MAX_RANGE) {
				// reset the range
				float realMaxValue = (newMaxValue > _MAX_RANGE) ? _MAX_RANGE : (float) Math.ceil(newMaxValue);

				combinedRangeXYPlot.getRangeAxis().setRange(0, realMaxValue);
				
			}
			
			// Fixed legend items replace the per-series legend, so only one gain entry and one
			// loss entry appear for both subplots, coloured like their renderers.
			LegendItemCollection legnds = new LegendItemCollection();
			
			LegendItem amp = new LegendItem(CGHMessages
					.getMessage(31099), "-", null, null,
					Plot.DEFAULT_LEGEND_ITEM_BOX, new Color (CGHConstants.AMPLIFICATION_RENDERING_COLOR));
	
			LegendItem del = new LegendItem(CGHMessages
					.getMessage(31100), "-", null, null,
					Plot.DEFAULT_LEGEND_ITEM_BOX, new Color (CGHConstants.DELETION_RENDERING_COLOR));
			
			
			legnds.add(amp);
			legnds.add(del);
			
			
			combinedRangeXYPlot.setFixedLegendItems(legnds);
			
			combinedChart = new JFreeChart(combinedRangeXYPlot);
			
			combinedChart.addChangeListener(new ChartChangeListener(){

				public void chartChanged(ChartChangeEvent arg0) {
					
				}});

			chartPanel = new ChartPanel(combinedChart);
			chartPanel.setPreferredSize(new Dimension(800,120));


			return chartPanel;	
		}
		else {
			
			return null;
		}
			
	}

	/**
	 * Called on every table row selection. getIndexForChr turns the global row into the interval's
	 * position within its chromosome, which is the marker's x. A new chromosome rebuilds both
	 * subplots from its filtered intervals; the same chromosome only moves the marker. A null
	 * chromosome or a missing workspace result does nothing.
	 */
	private void updateGraph(int rowIndex, String chr) {


		// update graphical summary
		Object daListObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT);

		if (daListObj != null &&  daListObj instanceof DifferentialAberrationList && chr != null) {

			int index = getIndexForChr(rowIndex, chr);
			if(!chr.equals(prevChr)) {

				// Intervals pass through the array filterIntervals, so with the filter on the bars
				// show only intervals the filter keeps.
				DifferentialAberration[] chrDaData = filterIntervals( ((DifferentialAberrationList)daListObj).getDataForChr(chr));

				prevChr = chr;

				float newMaxValue = _DEFAULT_MAX_RANGE;

				float realMaxValue;

				// 4 series (gain and loss of both sets) for one chr
				double pVals[][] = new double[NO_OF_SERIES][chrDaData.length];
				double[] tempVal;
				tempVal = null;

				// Each interval must supply at most NO_OF_SERIES p-values, or the write into
				// pVals[j] runs past the four series rows.
				for (int i = 0; i < chrDaData.length; i++) {
					tempVal = chrDaData[i].getPVals();
					for (int j = 0; j < tempVal.length; j++) {
						pVals[j][i] = tempVal[j];
						if(newMaxValue < pVals[j][i]) {
							newMaxValue = (float)pVals[j][i];
						}

					}

				}

				// Same range rule as elsewhere: a maximum of 0.8 keeps 1, 2.1 becomes 3 and 6.4 is
				// capped at 5.
				if (newMaxValue > _DEFAULT_MAX_RANGE) {
					// reset the range
					realMaxValue = (newMaxValue > _MAX_RANGE) ? _MAX_RANGE : (float) Math.ceil(newMaxValue);

				}
				else {
					realMaxValue = _DEFAULT_MAX_RANGE;
				}


				for (int j = 0; j < NO_OF_CHARTS; j++) {

					XYSeries series_all = new XYSeries("All");
					XYSeries series_single = new XYSeries("All");
					seriesForPoints[j] = new XYSeries("Single");
					// Every pVals row has chrDaData.length entries, so bounding by row j covers
					// every interval of the chromosome.
					for (int k = 0; k < pVals[j].length; k++) {


						series_all.add(k, pVals[j * 2][k]);

						series_single.add(k, pVals[j * 2 + 1][k]);

					}

					// Two points at the same x, from 0 up to the top of the range, make the
					// renderer draw a vertical line through the selected interval.
					seriesForPoints[j].add(index, 0);
					seriesForPoints[j].add(index, realMaxValue);


					XYSeriesCollection coll = new XYSeriesCollection(series_all);
					XYSeriesCollection coll2 = new XYSeriesCollection(series_single);
					XYSeriesCollection coll3 = new XYSeriesCollection(seriesForPoints[j]);

					// Bar width 1.0 means each interval, plotted at its position k, takes one unit
					// of the domain axis.
					XYBarDataset dataSet = new XYBarDataset(coll, 1.0f);
					XYBarDataset dataSet2 = new XYBarDataset(coll2, 1.0f);

					String chrStr = chr; 

					XYBarDataset dataSet3=new XYBarDataset(coll3, 1.0f);

					// The slot numbers must match the renderer slots set in createPlotSeries, or
					// gains and losses would be drawn in each other's colours.
					xyPlots[j].setDataset(2, dataSet2);

					xyPlots[j].setDataset(1, dataSet);

					xyPlots[j].setDataset(0, dataSet3);
					xyPlots[j].getDomainAxis().setLabel("Set" + (j + 1 ) + "(" + chrStr + ")");
				}
				
				// This branch sets the axis but not the maxVal field, so later marker moves on the
				// same chromosome use the height last stored by createPlotSeries or
				// updateGraphForFilter.
				combinedRangeXYPlot.getRangeAxis().setRange(0, realMaxValue);
			}
			else {
				// For the same chromosome, the existing marker series is cleared and refilled, and
				// its change events redraw the plot without rebuilding any dataset.
				for (int j = 0; j < NO_OF_CHARTS; j++) {

					seriesForPoints[j].clear();
					seriesForPoints[j].add(index, 0);
					seriesForPoints[j].add(index, maxVal);
				}
			}
			prevRowIndex = rowIndex;
			// Firing a chart change makes the chart panel repaint with the new datasets or marker.
			chartPanel.getChart().fireChartChanged();
			
		}

	}

	
	/**
	 * Rebuilds both subplots after the filter is toggled or changed. It uses the chromosome
	 * already plotted, or the first table row's chromosome if none has been, and stores the new
	 * range top in maxVal. With the filter on it only sets the axis range. With it off it hands
	 * over to updateGraph for the selected row, which on the same chromosome just repositions the
	 * marker.
	 */
	private void updateGraphForFilter() {

		// update graphical summary
		Object daListObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT);

		if (daListObj != null
				&& daListObj instanceof DifferentialAberrationList) {

			DifferentialAberrationList list = (DifferentialAberrationList) daListObj;

			String chr = null;
			if (prevChr == null) {
				// Reads row 0 of the table model, so this path needs the table to have at least
				// one row.
				chr = (String) selectedTable.getModel().getValueAt(0, 0);
			} else {
				chr = (String) prevChr;
			}

			DifferentialAberration[] chrDaData = filterIntervals(list
					.getDataForChr(chr));

			float newMaxValue = _DEFAULT_MAX_RANGE;

			float realMaxValue;

			// 4 series (gain and loss of both sets) for one chr
			double pVals[][] = new double[NO_OF_SERIES][chrDaData.length];
			double[] tempVal;
			tempVal = null;

			for (int i = 0; i < chrDaData.length; i++) {
				tempVal = chrDaData[i].getPVals();
				for (int j = 0; j < tempVal.length; j++) {
					pVals[j][i] = tempVal[j];
					if (newMaxValue < pVals[j][i]) {
						newMaxValue = (float) pVals[j][i];
					}

				}

			}

			if (newMaxValue > _DEFAULT_MAX_RANGE) {
				// reset the range
				realMaxValue = (newMaxValue > _MAX_RANGE) ? _MAX_RANGE
						: (float) Math.ceil(newMaxValue);
			} else {
				realMaxValue = _DEFAULT_MAX_RANGE;
			}
			// Stored so that later same-chromosome marker moves in updateGraph draw up to this
			// height.
			maxVal = realMaxValue;
			for (int j = 0; j < NO_OF_CHARTS; j++) {

				XYSeries series_all = new XYSeries("All");
				XYSeries series_single = new XYSeries("All");
				seriesForPoints[j] = new XYSeries("Single");
				for (int k = 0; k < pVals[j].length; k++) {

					series_all.add(k, pVals[j * 2][k]);

					series_single.add(k, pVals[j * 2 + 1][k]);
					// The marker starts as a full-height bar at position 0, with zero-height
					// points for the other positions. An empty interval array leaves the marker
					// series empty.
					if (k == 0) {
						seriesForPoints[j].add(k, realMaxValue);
					} else {
						seriesForPoints[j].add(k, 0);
					}

				}

				XYSeriesCollection coll = new XYSeriesCollection(series_all);
				XYSeriesCollection coll2 = new XYSeriesCollection(series_single);
				XYSeriesCollection coll3 = new XYSeriesCollection(
						seriesForPoints[j]);

				XYBarDataset dataSet = new XYBarDataset(coll, 1.0f);
				XYBarDataset dataSet2 = new XYBarDataset(coll2, 1.0f);

				String chrStr = chr;

				XYBarDataset dataSet3 = new XYBarDataset(coll3, 1.0f);

				xyPlots[j].setDataset(2, dataSet2);

				xyPlots[j].setDataset(1, dataSet);

				xyPlots[j].setDataset(0, dataSet3);
				xyPlots[j].getDomainAxis().setLabel(
						"Set" + (j + 1) + "(" + chrStr + ")");
			}
			if(applyFilter){
				combinedRangeXYPlot.getRangeAxis().setRange(0, maxVal);
			}
			else {
				updateGraph(selectedTable.getSelectedRow(), (String) selectedTable.getModel().getValueAt(selectedTable.getSelectedRow(), 0));

			}
			// The previous row is reset to the first position, matching the marker drawn at x 0
			// above.
			prevRowIndex = 0;
			chartPanel.getChart().fireChartChanged();
			
		}

	}


	/**
	 * Returns the position of the given table row inside its chromosome,
	 * i.e. the x value at which the marker line is drawn in the graph.
	 */
	private int getIndexForChr(int rowIndex, String selectedChr) {
		// Walks the per-chromosome counts, keeping a running offset. With chrLengths {3, 5} and
		// row 4: 0 + 3 > 4 fails so the offset becomes 3, then 3 + 5 > 4 holds, giving 4 - 3 = 1.
		// A row past the total returns 0.
		int offSet = 0;
		int length;
		for (int i = 0; i < chrLengths.length; i++) {

			if((offSet + (length = chrLengths[i])) > rowIndex) {
				return (rowIndex - offSet);
			}
			offSet += length;
		}
		return 0;
	}


	/**
	 * One-time chart setup. It resets maxVal, loads chrLengths from the list when still unset,
	 * takes the chromosome of table row 0, and computes the range top from its filtered intervals.
	 * It then creates one subplot per set with hidden tick labels and a "SetN(chr)" axis title,
	 * and adds them to the combined plot. selectedTable must already hold at least one row.
	 */
	private float createPlotSeries(CombinedRangeXYPlot plot, DifferentialAberrationList list) {

		// 4 series (gain and loss of both sets) for one chr
		maxVal = _DEFAULT_MAX_RANGE;
		if (chrLengths == null) {
			chrLengths = list.getSizeOfEchChromosome();
		}
		String chr = (String) selectedTable.getModel().getValueAt(0, 0);
		DifferentialAberration[] chrDaData = filterIntervals(list.getDataForChr(chr));

		double pVals[][] = new double[NO_OF_SERIES][chrDaData.length];
		// Double.MIN_VALUE is the smallest positive double. Only values above 1 affect maxVal,
		// since maxVal starts at the default range.
		double[] maxPVals = {Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE};
		double minPVals[] = {Double.MAX_VALUE,Double.MAX_VALUE,Double.MAX_VALUE,Double.MAX_VALUE};
		double[] tempVal = null;

		for (int i = 0; i < chrDaData.length; i++) {
			tempVal = chrDaData[i].getPVals();
			for (int j = 0; j < tempVal.length; j++) {
				pVals[j][i] = tempVal[j];
				minPVals[j] = Math.min(minPVals[j], pVals[j][i]);
				maxPVals[j] = Math.max(maxPVals[j], pVals[j][i]);
				
				if(maxVal < maxPVals[j]) {
					maxVal = (float)maxPVals[j];
				}

			}

		}

		if(maxVal > _DEFAULT_MAX_RANGE) {
			// reset the range
			maxVal = (maxVal > _MAX_RANGE) ? _MAX_RANGE : (float) Math.ceil(maxVal);
			
		}
		else {
			maxVal = _DEFAULT_MAX_RANGE;
		}

		xyPlots = new XYPlot[NO_OF_CHARTS];
		seriesForPoints = new XYSeries[NO_OF_CHARTS];


		for (int j = 0; j < NO_OF_CHARTS; j++) {
			NumberAxis valueAxis1 = new NumberAxis("Set" + (j + 1)
					+ "(" + chr + ")");
			valueAxis1.setTickLabelsVisible(false);

			XYSeries series_all = new XYSeries (CGHMessages
					.getMessage(31099));
			XYSeries series_single = new XYSeries (CGHMessages
					.getMessage(31100));
			seriesForPoints[j] = new XYSeries ("");

			for (int k = 0; k < pVals[j].length; k++) {

				series_all.add(k, pVals[j * 2][k]);

				series_single.add(k, pVals[j * 2 + 1][k]);

			}
			
			
			// The marker starts at position 0, the first interval of the chromosome, matching the
			// row-0 selection made when the table is built.
			int index = 0;

			seriesForPoints[j].add(index, 0);
			seriesForPoints[j].add(index, maxVal);

			
			XYSeriesCollection coll = new XYSeriesCollection(series_all);
			XYSeriesCollection coll2 = new XYSeriesCollection(series_single);
			XYSeriesCollection coll3 = new XYSeriesCollection(seriesForPoints[j]);
			
			XYBarDataset dataSet = new XYBarDataset(coll, 1.0f);

			XYBarDataset dataSet2 = new XYBarDataset(coll2, 1.0f);

			XYBarDataset dataSet3=new XYBarDataset(coll3, 1.0f);
			
			// StandardXYItemRenderer joins points with lines. Slot 0 draws the two-point marker as
			// a blue vertical line, and slots 1 and 2 draw the gain and loss series in the
			// aberration colours.
			StandardXYItemRenderer amp = new StandardXYItemRenderer();
			
			StandardXYItemRenderer del = new StandardXYItemRenderer();
			
			amp.setDefaultPaint(new Color (CGHConstants.AMPLIFICATION_RENDERING_COLOR));
			
			del.setDefaultPaint(new Color (CGHConstants.DELETION_RENDERING_COLOR));
			
			StandardXYItemRenderer lineRender = new StandardXYItemRenderer();
			
			lineRender.setDefaultPaint(Color.BLUE);
			
			XYBarRenderer renderer = new XYBarRenderer();
			
			renderer.setDefaultPaint(Color.BLUE);
			renderer.setDefaultStroke(new BasicStroke(1,
	                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			
			renderer.setMargin(0.980);

			// The subplot gets only a domain axis. Its range axis is left null because the
			// combined plot supplies the shared value axis to both subplots.
			xyPlots[j] = new XYPlot(dataSet3, valueAxis1, null, null);
			xyPlots[j].setRenderer(0, lineRender);
			
			xyPlots[j].setDataset(1, dataSet);
			
			xyPlots[j].setRenderer(1, amp);
			
			xyPlots[j].setDataset(2, dataSet2);
			xyPlots[j].setRenderer(2, del);

			plot.add(xyPlots[j]);

		}

		return maxVal;
	}


	/**
	 * Returns the input array itself when filtering is off, and a null input stays null. With
	 * filtering on, it builds a new array of the intervals isFiltered accepts, and a null input
	 * gives an empty array.
	 */
	private DifferentialAberration[] filterIntervals(DifferentialAberration[] intervals) {

		if(!applyFilter) { 
			return intervals;
		}
		else {
			ArrayList subList = new ArrayList();

			if(intervals != null) {

				int count = intervals.length;

				for (int i = 0; i < count; i++) {

					if (isFiltered(intervals[i])) {
						subList.add(intervals[i]);
					}
				}
			}

			return (DifferentialAberration[])subList.toArray(new DifferentialAberration[0]);
		}
	}


	/**
	 * Builds the right-aligned zoom-in, zoom-out and reset buttons with square sizes taken from
	 * the zoom-in icon height. Zoom-out and reset start disabled, and each button's listener sets
	 * the others' enabled state from the boolean its zoom method returns.
	 */
	private JPanel getZoomButtonPanel() {

		JPanel zoomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		
		zoomPanel.setBackground(Color.WHITE);
		
		
		ImageIcon zoomInIcon = new ImageIcon(
				ImageResource.class.getResource("zoomin.gif"));

		ImageIcon zoomOutIcon = new ImageIcon(
				ImageResource.class.getResource("zoomout.gif"));
		
		ImageIcon resetIcon = new ImageIcon(
				ImageResource.class.getResource("reset.gif"));

		Dimension zoomSize = new Dimension(zoomInIcon.getIconHeight(),
				zoomInIcon.getIconHeight());

		zoomInpBtn = new IconSizeButton(zoomInIcon);
		zoomInpBtn.setToolTipText(getLiteral(6209));
		zoomInpBtn.setPreferredSize(zoomSize);
		zoomInpBtn.setMinimumSize(zoomSize);
		zoomInpBtn.setMaximumSize(zoomSize);
		zoomPanel.add(zoomInpBtn);

		zoomOutBtn = new IconSizeButton(zoomOutIcon);
		zoomOutBtn.setEnabled(false);
		zoomOutBtn.setToolTipText(getLiteral(6210));
		zoomOutBtn.setSize(zoomSize);
		zoomOutBtn.setMinimumSize(zoomSize);
		zoomOutBtn.setMaximumSize(zoomSize);
		zoomPanel.add(zoomOutBtn);

		resetZoomBtn = new IconSizeButton(resetIcon);
		resetZoomBtn.setEnabled(false);
		resetZoomBtn.setSize(zoomSize);
		resetZoomBtn.setMinimumSize(zoomSize);
		resetZoomBtn.setMaximumSize(zoomSize);
		resetZoomBtn.setToolTipText(getLiteral(12021));
		zoomPanel.add(resetZoomBtn);

		zoomInpBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// After a zoom in, zooming out and resetting become possible. The zoom-in button
				// itself is disabled only when zoomIn refused because a column would grow too
				// tall.
				boolean isZoomed = zoomIn();
				if (!zoomOutBtn.isEnabled())
					zoomOutBtn.setEnabled(true);

				if (!resetZoomBtn.isEnabled())
					resetZoomBtn.setEnabled(true);

				if (!isZoomed)
					zoomInpBtn.setEnabled(false);
			}

		});

		zoomOutBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				boolean isZoomedOut = zoomOut();

				// When the step count reaches zero, zoom out and reset are disabled together; any
				// successful step re-enables zoom in.
				if (!isZoomedOut) {
					zoomOutBtn.setEnabled(false);
					resetZoomBtn.setEnabled(false);
				}
				else {
					zoomInpBtn.setEnabled(true);
				}

			}

		});

		resetZoomBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// resetZoom does not change zoomCount, so the listener zeroes it here and restores
				// the initial button states.
				boolean isZoomReset = resetZoom();
				resetZoomBtn.setEnabled(false);
				zoomOutBtn.setEnabled(false);
				zoomInpBtn.setEnabled(true);
				zoomCount = 0;

			}

		});
		
		CGHPanel ZPanel = new CGHPanel();
		ZPanel.setBackground(Color.white);
		ZPanel.setLayout(new BorderLayout());
		ZPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
		ZPanel.add(zoomPanel);
		return ZPanel;

	}

	/**
	 * Grows each sample column listed in the table model's id list by 10% in height, then the
	 * cytoband panes and rect panels. Set 1's current size is applied to both sets, keeping their
	 * rows aligned. Heights truncate to int: 100 becomes 110, then 121. It returns false at the
	 * first column whose new height would pass the limit, and columns already grown in this call
	 * keep their new size.
	 */
	public boolean zoomIn() {

		GraphicalAberrationSummaryForCommonAberration graSumArray = null;
		TableViewPanel.DifferentialAberrationTableMod tableMod = null;
		JTable commonDAIntervalTable = tableViewPanel.table_set;
		if (commonDAIntervalTable != null) {
			tableMod = (com.telvizo.cgh.ui.components.frames.DifferentialAberrationSummaryDialog.TableViewPanel.DifferentialAberrationTableMod) commonDAIntervalTable
					.getModel();
		}

		Dimension arraySize;

		int[] index = new int[] { -1, -1 };

		String zoomedSampleIDs[] = tableMod.getSampleids();
		for (int i = 0; i < zoomedSampleIDs.length; i++) {
			index = getIndexForThisSampleFromSampleList(zoomedSampleIDs[i]);
			// Ids absent from both workspace sets come back as {-1, -1} and are skipped.
			if (index == null
					|| (index.length == 2 && index[0] == -1 && index[1] == -1))
				continue;
			graSumArray = graSumList[index[0]].get(index[1]);
			arraySize = graSumArray.getSize();
			Dimension newSize = new Dimension(arraySize.width,
					(int) (arraySize.height * 1.10));
			if (newSize.getHeight() > 32767) { // maximum size supoorted
				return false;
			}
			graSumArray.setSize(newSize);

		}

		// Both cytoband panes take a size computed from the first one, so each strip keeps the
		// same height as its set's sample columns.
		Dimension cytoDimension = cytoPane[0].getSize();

		Dimension newCDim = new Dimension(cytoDimension.width,
				(int) (cytoDimension.height * 1.10));
		cytoPane[0].setSize(newCDim);
		cytoPane[0].setPreferredSize(newCDim);
		cytoPane[0].setMinimumSize(newCDim);
		
		cytoPane[1].setSize(newCDim);
		cytoPane[1].setPreferredSize(newCDim);
		cytoPane[1].setMinimumSize(newCDim);

		Dimension sPDim = rectPanel[0].getSize();

		Dimension NewsPDim = new Dimension(sPDim.width, (int) (sPDim.height * 1.10));
		rectPanel[0].setSize(NewsPDim);
		rectPanel[0].setPreferredSize(NewsPDim);
		rectPanel[0].setMinimumSize(NewsPDim);
		
		rectPanel[1].setSize(NewsPDim);
		rectPanel[1].setPreferredSize(NewsPDim);
		rectPanel[1].setMinimumSize(NewsPDim);
		
		double scrollableHeight = westPanel[0].getSize().getHeight();

		zoomCount += 1;

		return true;
	}

	/**
	 * Reverses a zoom step by shrinking heights to 90%. This is not an exact inverse after
	 * truncation: 121 shrinks to 108, not back to 110. The count is decremented first and the
	 * shrink always happens; false is returned once the count is zero or less.
	 */
	public boolean zoomOut() {

		zoomCount -= 1;

		Dimension arraySize;

		GraphicalAberrationSummaryForCommonAberration graSumArray = null;
		TableViewPanel.DifferentialAberrationTableMod tableMod = null;
		JTable commonDAIntervalTable = tableViewPanel.table_set;
		if (commonDAIntervalTable != null) {
			tableMod = (com.telvizo.cgh.ui.components.frames.DifferentialAberrationSummaryDialog.TableViewPanel.DifferentialAberrationTableMod) commonDAIntervalTable
					.getModel();
		}

		int[] index = new int[] { -1, -1 };

		String zoomedSampleIDs[] = tableMod.getSampleids();
		for (int i = 0; i < zoomedSampleIDs.length; i++) {
			index = getIndexForThisSampleFromSampleList(zoomedSampleIDs[i]);
			if (index == null
					|| (index.length == 2 && index[0] == -1 && index[1] == -1))
				continue;
			graSumArray = graSumList[index[0]].get(index[1]);
			arraySize = graSumArray.getSize();

			Dimension newSize = new Dimension(arraySize.width,
					(int) (arraySize.height * 0.90));
			graSumArray.setSize(newSize);

		}

		Dimension cytoDimension = cytoPane[0].getSize();
		Dimension newCDim = new Dimension(cytoDimension.width,
				(int) (cytoDimension.height * 0.90));
		cytoPane[0].setSize(newCDim);
		cytoPane[0].setPreferredSize(newCDim);
		cytoPane[0].setMinimumSize(newCDim);

		cytoPane[1].setSize(newCDim);
		cytoPane[1].setPreferredSize(newCDim);
		cytoPane[1].setMinimumSize(newCDim);

		Dimension sPDim = rectPanel[0].getSize();

		Dimension NewsPDim = new Dimension(sPDim.width, (int) (sPDim.height * 0.90));
		rectPanel[0].setSize(NewsPDim);
		rectPanel[0].setPreferredSize(NewsPDim);
		rectPanel[0].setMinimumSize(NewsPDim);
		
		rectPanel[1].setSize(NewsPDim);
		rectPanel[1].setPreferredSize(NewsPDim);
		rectPanel[1].setMinimumSize(NewsPDim);

		double scrollableHeight = westPanel[0].getSize().getHeight();

		if (zoomCount <= 0)
			return false;

		return true;

	}

	/**
	 * Puts every column, both cytoband panes and both rect panels back to the sizes recorded at
	 * build time, and restores the rectangle end. It always returns true and leaves zoomCount for
	 * the caller; the selection listener also calls it when the chromosome changes.
	 */
	public boolean resetZoom() {

		GraphicalAberrationSummaryForCommonAberration graSumArray = null;
		TableViewPanel.DifferentialAberrationTableMod tableMod = null;

		JTable commonDAIntervalTable = tableViewPanel.table_set;
		if (commonDAIntervalTable != null) {
			tableMod = (com.telvizo.cgh.ui.components.frames.DifferentialAberrationSummaryDialog.TableViewPanel.DifferentialAberrationTableMod) commonDAIntervalTable
					.getModel();
		}

		int[] index = new int[] { -1, -1 };

		String zoomedSampleIDs[] = tableMod.getSampleids();
		for (int i = 0; i < zoomedSampleIDs.length; i++) {
			index = getIndexForThisSampleFromSampleList(zoomedSampleIDs[i]);
			if (index == null
					|| (index.length == 2 && index[0] == -1 && index[1] == -1))
				continue;
			graSumArray = graSumList[index[0]].get(index[1]);

			// Every column shares one base size, since each is created with the same 27x100
			// preferred size.
			graSumArray.setSize(unZoomedgraphicalSummaryArrayDimension);
		}

		
		cytoPane[0].setSize(unZoomedCytoPaneDimension);
		cytoPane[0].setPreferredSize(unZoomedCytoPaneDimension);
		cytoPane[0].setMinimumSize(unZoomedCytoPaneDimension);
		
		
		cytoPane[1].setSize(unZoomedCytoPaneDimension);
		cytoPane[1].setPreferredSize(unZoomedCytoPaneDimension);
		cytoPane[1].setMinimumSize(unZoomedCytoPaneDimension);

		rectPanel[0].setSize(unZoomedscrollablePaneDimension);
		rectPanel[0].setPreferredSize(unZoomedscrollablePaneDimension);
		rectPanel[0].setMinimumSize(unZoomedscrollablePaneDimension);
		rectPanel[0].setRectEnd(unZoomedrectEnd);
		
		rectPanel[1].setSize(unZoomedscrollablePaneDimension);
		rectPanel[1].setPreferredSize(unZoomedscrollablePaneDimension);
		rectPanel[1].setMinimumSize(unZoomedscrollablePaneDimension);
		rectPanel[1].setRectEnd(unZoomedrectEnd);


		return true;

	}

	/**
	 * Collects the selected arrays as name and id pairs and stores them with their count. When the
	 * workspace holds the two sample sets as a String[][], it sizes the per-set component arrays
	 * from them. Fonts and fresh column lists are made only when at least one array is selected.
	 * contentPane must already be set, because font metrics are read from it.
	 */
	private void setData() {

		MicroArrayInfo[] microArrays = ws.getSelectedArrays();

		mArrays = new MicroArrayNamesAndDesignIds[microArrays.length];
		for (int ctr = 0; ctr < microArrays.length; ctr++) {
			mArrays[ctr] = new MicroArrayNamesAndDesignIds(microArrays[ctr]
					.getName(), microArrays[ctr].getArray().getId());
		}

		maInfo = microArrays;

		nonExpressionArraysCount = mArrays.length;

		String[][] samples = null;

		Object sampleObj = ws.get(CGHWorkspaceKeys.SETS_FOR_DIFFERENTIAL_ABR);
		if (sampleObj instanceof String[][]) {

			samples = (String[][]) CGHUtil.deepCopy(sampleObj);
			// Sorting by sample id gives the same order used by createSamplesForChr and
			// updateCenterPanel, so position j means the same sample in each of them.
			Arrays.sort(samples[DifferentialAberration.GROUP_A]);
			Arrays.sort(samples[DifferentialAberration.GROUP_B]);
			graphicalSummaryArray[0] = new GraphicalAberrationSummaryForCommonAberration[samples[0].length];
			graphicalSummaryArray[1] = new GraphicalAberrationSummaryForCommonAberration[samples[1].length];

			if (maInfo != null && maInfo.length >= 1) {

				buildName = ws.getBuidName();

				labelFont = new Font("SansSerif", Font.BOLD, 9);
				titleFont = new Font("SansSerif", Font.BOLD, 14);
				angledFont = new Font("SansSerif", Font.BOLD, 12); 

				labelFontWidth = contentPane.getFontMetrics(labelFont).stringWidth("p88.88") ;

				graSumList = new ArrayList[2];
				graSumList[0] = new ArrayList<GraphicalAberrationSummaryForCommonAberration>();
				graSumList[1] = new ArrayList<GraphicalAberrationSummaryForCommonAberration>();
			}
		}

	}

	/**
	 * Assembles the whole dialog in a fixed order. The table panel's initial selection writes into
	 * the rect panels, west panels and cytoband panes made by construct. The chart built in
	 * getNorthPanel reads row 0 of the table, so construct, then the table, then the north panel
	 * is the required sequence.
	 */
	public void createUI(JPanel contentPane) {
		
		this.contentPane = contentPane;
		parent = getDialogInstance();
		if (parent != null) {
			parent.setBackground(Color.white);
			parent.setResizable(true);
		}
		setData();
		contentPane.setBackground(Color.white);

		JMenu copyMenu = null;
		
		
		JMenuBar menubar = getMenubar();
		
		copyMenu = new JMenu(getLiteral(5015));
        copyMenu.setMnemonic('e');
        menubar.add(copyMenu);
		
		JMenuItem copyMenuItem = new JMenuItem(getLiteral(6072));
		copyMenu.add(copyMenuItem);
		copyMenuItem.setMnemonic('c');
		
		// On macOS the copy shortcut uses the Command modifier; elsewhere it uses Control.
		if (Util.isMacOS) {        //For the Mac OS
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(
	                KeyEvent.VK_C, KeyEvent.META_MASK, false));
		}
		else {
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(
	                KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, false));
		}
		copyMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				copySummaryToClipboard();
			}
		});
		
		
		
		contentPane.setBackground(Color.WHITE);
		
		
		
		
		contentPane.setLayout(new GridBagLayout());

		int topPanelHeight = 10;
		JSplitPane verticalSplit = new JSplitPane();
		verticalSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		verticalSplit.setOneTouchExpandable(true);

		JSplitPane northHalf;

		// The angled header font becomes plain 10-point text here, replacing the bold 12-point
		// font chosen in setData.
		angledFont = new Font("SansSerif", Font.PLAIN, topPanelHeight); 

		construct();
		
		if(tableViewPanel == null){
			tableViewPanel = new TableViewPanel();
		
		}
		

		northHalf = getNorthPanel();
		verticalSplit.setTopComponent(northHalf);
		

		// Recorded as the base sizes for resetZoom.
		unZoomedscrollablePaneDimension = rectPanel[0].getPreferredSize();
		// Taken after construct has set the cytoband panes' 70x100 preferred size, so resetZoom
		// returns to that base.
		unZoomedCytoPaneDimension = cytoPane[0].getPreferredSize();

		// Each set's row puts its label in column 0, the chromosome caption and cytoband strip in
		// column 1, and the sample columns in column 2, which takes all extra space.
		JPanel cboPanelForSet1 = new JPanel(new GridBagLayout());
		cboPanelForSet1.setBackground(Color.WHITE);
		cboPanelForSet1.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SET1_TEXT)),
				new GridBagConstraints(0, 0, 1, 2,
						0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		cboPanelForSet1.add(centerPanel[0], new GridBagConstraints(2, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,
						2, 2, 2), 0, 0));
		cboPanelForSet1.add(westPanel[0], new GridBagConstraints(1,0, 1, 2, 
				0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2),
				0, 0));
		
		JPanel cboPanelForSet2 = new JPanel(new GridBagLayout());
		cboPanelForSet2.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SET2_TEXT)),
				new GridBagConstraints(0, 0, 1, 2,
						0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		cboPanelForSet2.add(centerPanel[1], new GridBagConstraints(2, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,
						2, 2, 2), 0, 0));
		cboPanelForSet2.add(westPanel[1], new GridBagConstraints(1,0, 1, 2, 
				0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2),
				0, 0));

	
		cboPanelForSet1.setPreferredSize(new Dimension(200,120));
		cboPanelForSet1.setMinimumSize(new Dimension(200,120));
		
		cboPanelForSet2.setPreferredSize(new Dimension(200,120));
		cboPanelForSet2.setMinimumSize(new Dimension(200,120));
		
		
		cboPanelForSet2.setBackground(Color.WHITE);
		
		
		// Splits nest so Set 1 sits above Set 2, both sit above the table, and the north section
		// sits above everything.
		JSplitPane combSet = new JSplitPane();
		combSet.setOrientation(JSplitPane.VERTICAL_SPLIT);
		combSet.setOneTouchExpandable(true);
		combSet.setTopComponent(cboPanelForSet1);
		combSet.setBottomComponent(cboPanelForSet2);
		JSplitPane cboProFinalPanel = new JSplitPane();
		cboProFinalPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
		cboProFinalPanel.setOneTouchExpandable(true);
	
		cboProFinalPanel.setTopComponent(combSet);
		cboProFinalPanel.setBottomComponent(tableViewPanel);
		
		verticalSplit.setBottomComponent(cboProFinalPanel);		
		contentPane.add(verticalSplit, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,
						2, 2, 2), 0, 0));

	
		// The inherited dialog is made modal and resizable once its content is in place.
		dlg.setModal(true);
		dlg.setResizable(true);
	}

	/**
	 * The west-panel part rebuilds both chromosome captions and cytoband strips; each strip sits
	 * in a scroll pane that only scrolls horizontally. The center part runs only while centerPanel
	 * is null. It creates one angled name header per selected array keyed by array id, the sample
	 * columns for the selected chromosome, the scroll panes, and listeners that recenter the view
	 * when a rect panel's height changes.
	 */
	public void construct() {

		if (westPanel != null) {
			selectedChr = westPanel[0].getselectedChr();
			String chromosomeText = "Chromosome ";
			
			westPanel[0].setBackground(Color.WHITE);
			westPanel[0].setLayout(new BoxLayout(westPanel[0], BoxLayout.PAGE_AXIS));
			westPanel[1].setBackground(Color.WHITE);
			westPanel[1].setLayout(new BoxLayout(westPanel[1], BoxLayout.PAGE_AXIS));
			// the selected chromosome is in the 'chrX' format
			String s = selectedChr.substring(3);
			if(s.trim().equalsIgnoreCase("X") ) {
				chromosomeText = chromosomeText + "X"; 
			}
			else if(s.trim().equalsIgnoreCase("Y")) {
				chromosomeText = chromosomeText + "Y"; 
			}

			else {  //default case
			chromosomeText = chromosomeText + s; 
			}
			
			arrayNamePaneForCytoBand[0] = new AngleHeader(chromosomeText);
			arrayNamePaneForCytoBand[0].setAlignmentX(0.5f);
			// The caption is capped at 27 pixels wide, the same width as one sample column.
			Dimension ChrMTxtSize = new Dimension(27, arrayNamePaneForCytoBand[0].getMaximumSize().height);
			arrayNamePaneForCytoBand[0].setMaximumSize(ChrMTxtSize);
			
			arrayNamePaneForCytoBand[1] = new AngleHeader(chromosomeText);
			arrayNamePaneForCytoBand[1].setAlignmentX(0.5f);
			Dimension ChrMTxtSize2 = new Dimension(27, arrayNamePaneForCytoBand[1].getMaximumSize().height);
			
			
			westPanel[0].add(arrayNamePaneForCytoBand[0]); 
			westPanel[1].add(arrayNamePaneForCytoBand[1]);
			
			
			try {
			
			// Overriding drawCursor with an empty body makes the strip show bands with no position
			// cursor.
			cytoPane[0] = new com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane(true,
					buildName, selectedChr) {
				@Override
				protected void drawCursor(Graphics2D g, BufferedImage bufferedImage,
						double pos, double barWidth) {
					return;
				}
			};
			
			cytoPane[1] = new com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane(true,
					buildName, selectedChr) {
				@Override
				protected void drawCursor(Graphics2D g, BufferedImage bufferedImage,
						double pos, double barWidth) {
					return;
				}
			};
	    	} catch (CGHException ie) {
				ie.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
			cytoPane[0].setBackground(Color.WHITE);
			cytoPane[0].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			Dimension sobSize = cytoPane[0].getSize();

			cytoPane[0].setPreferredSize(new Dimension(70, 100));
			
			cytoPane[1].setBackground(Color.WHITE);
			cytoPane[1].setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			 sobSize = cytoPane[1].getSize();
			 cytoPane[1].setPreferredSize(new Dimension(70, 100));
			

			forCytoPane[0] = new GeneralizedUpdateOnScroll(cytoPane[0],
					1
			);
			forCytoPane[0].setPreferredSize(new Dimension(70, 100));

			forCytoPane[0].setBorder(null);

			forCytoPane[0].setBackground(Color.WHITE);

			forCytoPane[0]
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			forCytoPane[0]
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

			forCytoPane[1] = new GeneralizedUpdateOnScroll(cytoPane[1],
					1
			);
			forCytoPane[1].setPreferredSize(new Dimension(70, 100));

			forCytoPane[1].setBorder(null);

			forCytoPane[1].setBackground(Color.WHITE);

			forCytoPane[1]
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			forCytoPane[1]
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);			
			
			westPanel[0].add(forCytoPane[0]);
			westPanel[1].add(forCytoPane[1]);
			
		}
		
		

		if (centerPanel == null) {
			
			
			centerPanel = new CGHPanel[]{new CGHPanel(), new CGHPanel()};
			
			// each center panel holds the sample names pane and the rect panel
			centerPanel[0].setLayout(new BoxLayout(centerPanel[0], BoxLayout.PAGE_AXIS));
			centerPanel[0].setBackground(Color.white);
			
			
			centerPanel[1].setLayout(new BoxLayout(centerPanel[1], BoxLayout.PAGE_AXIS));
			centerPanel[1].setBackground(Color.white);
			
			rectPanel[0].setOpaque(true);
			rectPanel[0].setLayout(new BoxLayout(rectPanel[0], BoxLayout.LINE_AXIS));
			
			rectPanel[1].setOpaque(true);
			rectPanel[1].setLayout(new BoxLayout(rectPanel[1], BoxLayout.LINE_AXIS));


			sampleNamesPane[0] = new CGHPanel();
			sampleNamesPane[0].setLayout(new BoxLayout(sampleNamesPane[0], BoxLayout.LINE_AXIS));
			
			sampleNamesPane[1] = new CGHPanel();
			sampleNamesPane[1].setLayout(new BoxLayout(sampleNamesPane[1], BoxLayout.LINE_AXIS));
			
			// Headers are keyed by array id; updateCenterPanel looks them up with the sample ids
			// of each set.
			for (int mArrayCtr = 0; mArrayCtr < nonExpressionArraysCount; mArrayCtr++) {
				arrayNamePane = new AngleHeader(
						mArrays[mArrayCtr].getMArrayExpName());
				arrayNamePane.setOpaque(false);
				arrayNamePane.setAlignmentX(0.5f);
				Dimension miniPanelSize = new Dimension(25, arrayNamePane.getPreferredSize().height);
				arrayNamePane.setPreferredSize(miniPanelSize);
				sampleNamePaneList.put(mArrays[mArrayCtr].getmArrayId(),
						arrayNamePane);
			}

			createSamplesForChr(selectedChr);

			rectScrollPane = new GeneralizedUpdateOnScroll[2];
			
			
			rectScrollPane[0] = new GeneralizedUpdateOnScroll(
					this.rectPanel[0],
					2 
			);
			rectScrollPane[0].setPreferredSize(new Dimension(200, 100));
			rectScrollPane[0].setBackground(Color.white);
			
			rectScrollPane[1] = new GeneralizedUpdateOnScroll(
					this.rectPanel[1],
					2 
			);
			rectScrollPane[1].setPreferredSize(new Dimension(200, 100));
			rectScrollPane[1].setBackground(Color.white);

			// Fires when a zoom changes the panel's height. oldHeight starts at 0, so the first
			// layout with a real height also recenters the view on the selected interval.
			this.rectPanel[0].addComponentListener(new ComponentAdapter() {
				private int oldHeight;

				@Override
				public void componentResized(ComponentEvent arg0) {

					if (oldHeight != rectPanel[0].getHeight()) {

						oldHeight = rectPanel[0].getHeight();

						bringCursorToCenter();

					}

				}

			});

			this.rectPanel[1].addComponentListener(new ComponentAdapter() {
				private int oldHeight;

				@Override
				public void componentResized(ComponentEvent arg0) {

					if (oldHeight != rectPanel[1].getHeight()) {

						oldHeight = rectPanel[1].getHeight();

						bringCursorToCenter();

					}

				}

			});
			
			rectScrollPane[0].setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			rectScrollPane[0].setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			rectScrollPane[0].setBorder(null);
			
			rectScrollPane[1].setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			rectScrollPane[1].setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			rectScrollPane[1].setBorder(null);

			sampleNamesPane[0].setAlignmentX(0.0f);
			sampleNamesPane[1].setAlignmentX(0.0f);
			
			sampleNameScroPane = new GeneralizedUpdateOnScroll[2];

			// The name strip scrolls with no visible bars, so its position follows the scrolling
			// of the sample columns rather than user input.
			sampleNameScroPane[0] = new GeneralizedUpdateOnScroll(
					sampleNamesPane[0],
					0  
			);
			
			sampleNameScroPane[0].setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			sampleNameScroPane[0].setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			sampleNameScroPane[0].setBorder(null);
			
			sampleNameScroPane[1] = new GeneralizedUpdateOnScroll(
					sampleNamesPane[1],
					0  
			);
			
			sampleNameScroPane[1].setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			sampleNameScroPane[1].setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			sampleNameScroPane[1].setBorder(null);
		
			centerPanel[0].add(sampleNameScroPane[0]);
			centerPanel[0].add(rectScrollPane[0]);
			
			centerPanel[1].add(sampleNameScroPane[1]);
			centerPanel[1].add(rectScrollPane[1]);
			
			
		}

	}

	/**
	 * Discards the current columns and builds one new summary component per sample, in sorted
	 * order, for the given chromosome. Each is stored both by position in graphicalSummaryArray
	 * and appended to its set's list. A sample whose component cannot be built is printed and
	 * skipped.
	 */
	private void createSamplesForChr(String chr) {

		graSumList[0].removeAll(graSumList[0]);
		graSumList[1].removeAll(graSumList[1]);
		GraphicalAberrationSummaryForCommonAberration graSumArray = null;
		Object sampleObj = ws.get(CGHWorkspaceKeys.SETS_FOR_DIFFERENTIAL_ABR);
		if (sampleObj != null && sampleObj instanceof String[][]) {
			String[][] samples = (String[][]) CGHUtil.deepCopy(sampleObj);

			Arrays.sort(samples[DifferentialAberration.GROUP_A]);
			Arrays.sort(samples[DifferentialAberration.GROUP_B]);
			// Both target arrays have exactly two slots, so the workspace sets must hold two
			// groups.
			for (int i = 0; i< samples.length; i++) {
				for (int j = 0; j < samples[i].length; j++) {

					try {
						graSumArray = new CustomGraphicalAberrationSummaryForDiffAbr(
								buildName, chr, samples[i][j],
								getMicrArrayName(samples[i][j]));

						// Every column gets a 27x100 base size, and that size is what resetZoom
						// later restores.
						Dimension dayDim = new Dimension(27, 100);
						graSumArray.setPreferredSize(dayDim);
						graSumArray.setMinimumSize(dayDim);
						// The preferred size set above is what resetZoom restores.
						unZoomedgraphicalSummaryArrayDimension = graSumArray.getPreferredSize();
						graphicalSummaryArray[i][j] = graSumArray;
						graSumArray.addMouseListener(mouseListener);
						graSumArray.setCorrectNameAndTooltip();
						graSumArray.setAlignmentX(1.0f);
						graSumList[i].add(graSumArray);
					} catch (CGHException cghExce) {
						cghExce.printStackTrace();
					} catch (IncompleteImportException iec) {
						iec.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Linear search of the selected arrays by id; returns null when maInfo is unset or no array
	 * has that id.
	 */
	private String getMicrArrayName(String sampleID) {
		if (maInfo == null)
			return null;

		for (int i = 0; i < maInfo.length; i++) {

			if (maInfo[i].getArray().getId().equals(sampleID))
				return maInfo[i].getName();
		}
		return null;
	}

	/**
	 * For each set it asks the first sample column for the point at the rectangle start, offset by
	 * half the visible height. It forces x to 0 and clamps y so the view never scrolls past the
	 * bottom: with a panel height of 500, a visible height of 200 and y = 420, y becomes 300. The
	 * same point goes to the sample view and the cytoband view, keeping them level.
	 */
	private void bringCursorToCenter() {

		// set 1
		Point sobPoint = graphicalSummaryArray[0][rectPanel[0].indexOfFirstSample]
				.getPoint(0, rectPanel[0].rectStart
						- (rectPanel[0].getVisibleRect().height / 2));
		sobPoint.x = 0;

		if (sobPoint.y > (rectPanel[0].getHeight() - rectPanel[0]
				.getVisibleRect().height)) {
			sobPoint.y = rectPanel[0].getHeight()
					- rectPanel[0].getVisibleRect().height;
		}
		rectScrollPane[0].getViewport().setViewPosition(sobPoint);
		forCytoPane[0].getViewport().setViewPosition(sobPoint);
		
		
		// set 2
		Point sobPoint1 = graphicalSummaryArray[1][rectPanel[1].indexOfFirstSample]
				.getPoint(0, rectPanel[1].rectStart
						- (rectPanel[1].getVisibleRect().height / 2));
		sobPoint1.x = 0;

		if (sobPoint1.y > (rectPanel[1].getHeight() - rectPanel[1]
				.getVisibleRect().height)) {
			sobPoint1.y = rectPanel[1].getHeight()
					- rectPanel[1].getVisibleRect().height;
		}
		rectScrollPane[1].getViewport().setViewPosition(sobPoint1);
		forCytoPane[1].getViewport().setViewPosition(sobPoint1);

	}
	
	
	/**
	 * Rebuilds both sets' sample rows for the chromosome shown in the west panel. Each set gets
	 * its columns and name headers with 2-pixel spacers between them, followed by glue padding.
	 */
	private void updateCenterPanel() {

		sampleNamesPane[0].removeAll();
		rectPanel[0].removeAll();
		
		sampleNamesPane[1].removeAll();
		rectPanel[1].removeAll();

		createSamplesForChr(westPanel[0].getselectedChr());
		Object sampleObj = ws.get(CGHWorkspaceKeys.SETS_FOR_DIFFERENTIAL_ABR);
		if (sampleObj != null && sampleObj instanceof String[][]) {
			String[][] samples = (String[][]) CGHUtil.deepCopy(sampleObj);
			Arrays.sort(samples[DifferentialAberration.GROUP_A]);
			Arrays.sort(samples[DifferentialAberration.GROUP_B]);
			for(int i=0 ;i<samples.length;i++) {
				for (int j = 0; j < samples[i].length; j++) {

					// The j-th column in the list is assumed to belong to the j-th sorted sample,
					// which holds when every column was built.
					rectPanel[i].add(graSumList[i].get(j));
					rectPanel[i].add(Box.createRigidArea(new Dimension(2,0)));
					sampleNamesPane[i].add(sampleNamePaneList.get(samples[i][j]));
					sampleNamesPane[i].add(Box.createRigidArea(new Dimension(2,0)));

				}
			}
			
			// pad with glue so that a few samples are not stretched
			// over the whole panel
				for(int i=0; i<samples.length; i++) {
					// Pads each set up to 15 slots with glue: 4 samples get 11 glue items, while
					// 15 or more get none. This keeps a small set from stretching across the full
					// width.
					for (int k = 0; k < 15 - samples[i].length; k++) {
						rectPanel[i].add(Box.createHorizontalGlue());
						sampleNamesPane[i].add(Box.createHorizontalGlue());
					}
					rectPanel[i].revalidate();	
				}
			
		}

		
	}

	/**
	 * Returns the {set, position} of the first match for the id in the workspace sets, searched in
	 * their stored order. It returns {-1, -1} when there is no match or the sets are not a
	 * String[][], and never returns null.
	 */
	private int[] getIndexForThisSampleFromSampleList(String sampleID) {

		Object sampleObj = ws.get(CGHWorkspaceKeys.SETS_FOR_DIFFERENTIAL_ABR);
		if (sampleObj != null && sampleObj instanceof String[][]) {
			String[][] samples = (String[][]) CGHUtil.deepCopy(sampleObj);

			for (int i = 0; i< samples.length; i++) {
				for (int j = 0; j < samples[i].length; j++) {
					if (samples[i][j].equals(sampleID)) {
						return new int[] {i,j};
					}
				}
			}
		}
		return new int[] {-1,-1};
	}

	public boolean rememberMe() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
	}

	public void showDataInDialog(WorkSpace ws) {
	}

	public String setDialogTitle() {
		return "Graphical Differential Aberration Summary";
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
		return;
	}

	public void dialogClosing() {
		return;
	}

	/**
	 * The dialog fills the screen less 50 pixels of width and 70 of height, so a 1920x1080 screen
	 * gives 1870x1010.
	 */
	public Dimension getDialogSize() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		return new Dimension(screenSize.width - 50, screenSize.height - 70);
	}

	private class CGHInfoPanel extends CGHPanel {

		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			g.setFont(labelFont);

			double intFreq = Double.parseDouble(ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString());

			String noFilt = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
			String aberratioN = CGHUtil.getAberrationName();

			int x = 10;
			int y = 25;

			g.drawString(getLiteral(6115) + ": "
					+ buildName, x, y);
			y += 15;
			g.drawString(CGHMessages.getMessage(6070)
					+ ":", x, y);
			y += 15;

			Boolean isOptionOn = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
			if (isOptionOn != null && isOptionOn.booleanValue()) {
				g.drawString(CGHMessages.getMessage(6133)
						+ ": ON", x, y);
			} else {
				g.drawString(CGHMessages.getMessage(6133)
						+ ": OFF", x, y);
			}

			x = 180;
			y = 25;
			String aberVal = CGHMessages.getMessage(6195) + ": " + aberratioN;
			// Every type other than "4" shows the threshold, and types "1" and "2" add the
			// fuzzy-zero flag. Type "4" instead shows the values stored under the HMM state-count
			// and FDR keys.
			if (!"4".equalsIgnoreCase(noFilt)) {

				aberVal = aberVal + " (" + getLiteral(6198) + ": "
						+ intFreq;

				if ("1".equalsIgnoreCase(noFilt)
						|| "2".equalsIgnoreCase(noFilt)) {

					Boolean minProbes = (Boolean) ws
							.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
					if (minProbes != null && minProbes.booleanValue()) {
						aberVal = aberVal + " ,"
								+ CGHMessages.getMessage(21389)
								+ ": ON";
					} else {
						aberVal = aberVal + " ,"
								+ CGHMessages.getMessage(21389)
								+ ": OFF";
					}

				}
				aberVal = aberVal + ")";

			}

			else {

				aberVal = aberVal + " (" + CGHMessages.getMessage(31085)
						+ ": " + ws.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString();
				aberVal = aberVal + " ,"
						+ CGHMessages.getMessage(31084) + ": "
						+ ws.get(CGHWorkspaceKeys.HMM_FDRQ).toString();
				aberVal = aberVal + ")";
			}

			g.drawString(aberVal, x, y);
			y += 15;

			Boolean useFuzzyMatch = (Boolean) ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
			if (useFuzzyMatch != null && useFuzzyMatch.booleanValue()) {
				g
						.drawString(
								CGHMessages.getMessage(12501)
										+ ": ON ("
										+ CGHMessages.getMessage(21352)
										+ ": "
										+ (ws
												.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE))
												.toString() + ", "
										+ CGHMessages.getMessage(6198)
										+ ": "
										+ (ws
												.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD))
												.toString() + ")", x, y);
			} else {
				g.drawString(CGHMessages.getMessage(12501)
						+ ": OFF", x, y);
			}

			y += 15;
			Boolean intSizeFilterSelected = (Boolean) ws
					.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
			if (intSizeFilterSelected != null
					&& intSizeFilterSelected.booleanValue()) {
				g
						.drawString(
								CGHMessages.getMessage(31633)
										+ ": ON ("
										+ CGHMessages.getMessage(6208)
										+ ": "
										+ ws.get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE).toString() + ")", x, y);
			} else {
				g
						.drawString(
								CGHMessages.getMessage(31633)
										+ ": OFF", x, y);
			}

			y += 15;
			Boolean fuzzBPSelected = (Boolean) ws
					.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
			if (fuzzBPSelected != null && fuzzBPSelected.booleanValue()) {
				g.drawString(
								CGHMessages.getMessage(31892)
										+ ": ON", x, y);
			} else {
				g
						.drawString(
								CGHMessages.getMessage(31892)
										+ ": OFF", x, y);
			}

			y += 15;
			Boolean isSortFilter = (Boolean) ws
					.get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);

			// Each filter line shows the applied filter's name only when its flag is on and the
			// stored id still resolves to a filter; otherwise it shows NONE.
			if (isSortFilter != null && isSortFilter.booleanValue()) {
				Filter filter = ws.getFilters().getFilterById(
						(String) ws.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID));
				if (filter != null) {
					g
							.drawString(
									CGHMessages
											.getMessage(5132)
											+ ": "
											+ filter.getName(), x,
									y);
				} else {
					g.drawString(CGHMessages
							.getMessage(5132)
							+ ": NONE", x, y);
				}
			}

			else {
				g.drawString(CGHMessages
						.getMessage(5132)
						+ ": NONE", x, y);
			}

			Boolean isDataFilter = (Boolean) ws
					.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG);

			y += 15;
			if (isDataFilter != null && isDataFilter.booleanValue()) {
				Filter filter = ws.getFilters().getFilterById(
						(String) ws.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString(CGHMessages
							.getMessage(5100)
							+ ": "
							+ filter.getName(), x, y);
				} else {
					g.drawString(CGHMessages
							.getMessage(5100)
							+ ": NONE", x, y);
				}
			}

			else {
				g.drawString(CGHMessages
						.getMessage(5100)
						+ ": NONE", x, y);
			}

			Boolean isVarianceFilter = (Boolean) ws
					.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
			y += 15;
			if (isVarianceFilter != null && isVarianceFilter.booleanValue()) {
				Filter filter = ws.getFilters().getFilterById(
						(String) ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString(CGHMessages
							.getMessage(6107)
							+ ": "
							+ filter.getName(), x, y);
				} else {
					g.drawString(CGHMessages
							.getMessage(6107)
							+ ": NONE", x, y);
				}
			}

			else {
				g.drawString(CGHMessages
						.getMessage(6107)
						+ ": NONE", x, y);
			}

			Boolean isGETimePointFilterOn = (Boolean) ws
					.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
			y += 15;
			if (isGETimePointFilterOn != null
					&& isGETimePointFilterOn.booleanValue()) {
				Filter filter = ws.getFilters().getFilterById(
						(String) ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString(CGHMessages
							.getMessage(31166)
							+ ": "
							+ filter.getName(), x, y);
				} else {
					g.drawString(CGHMessages
							.getMessage(31166)
							+ ": NONE", x, y);
				}
			}

			else {
				g.drawString(CGHMessages
						.getMessage(31166)
						+ ": NONE", x, y);
			}

			if (AbstractPersistenceType.getInstance().isRDBMS()) { // only shown in database mode
				Boolean isPhenotypeFilterOn = (Boolean) ws
						.get(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG);
				y += 15;

				if (isPhenotypeFilterOn != null
						&& isPhenotypeFilterOn.booleanValue()) {
					Filter filter = ws.getFilters().getFilterById(
							(String) ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID));
					if (filter != null) {
						g.drawString(CGHMessages
								.getMessage(31211)
								+ ": "
								+ filter.getName(), x, y);
					} else {
						g.drawString(CGHMessages
								.getMessage(31211)
								+ ": NONE", x, y);
					}
				}

				else {
					g.drawString(CGHMessages
							.getMessage(31211)
							+ ": NONE", x, y);
				}
			}

		}
	}

	
	 /**
	  * Holds the interval table with its export and close buttons. The constructor builds
	  * everything, including the table, whose first row is selected and pushed into the graphical
	  * panels before the outer dialog goes on to build its chart.
	  */
	 public class TableViewPanel extends CGHPanel {

			private int WIDTH1 = 83;
			private int HEIGHT1 = 15;
			private JTable table_set;
			private JPanel buttonPanel;
			private JButton createGeneListBtn;
			private JButton closeBtn;
			private JButton exportBtn;

			public TableViewPanel() {
				createUI();
			}

			/**
			 * Opens the file and writes the selected record's analysis settings as "key: value"
			 * lines, minus several entries, followed by a blank line. The open writer goes back to
			 * the caller, which must close it. If the file cannot be opened, a warning is shown
			 * and null is returned. The warning is chosen by whether the part of the exception
			 * message from its first '(' starts with "(Access".
			 */
			private BufferedWriter writeHeaderInfo(File file) throws IOException {
				BufferedWriter writer;
				try {
					writer = new BufferedWriter(new FileWriter(file));
					objLogger.debug(" Srteam Opened: " + file.getAbsolutePath());
				} catch (FileNotFoundException fnfe) {
					objLogger.error(" Err opeinin Srteam : " + file.getAbsolutePath());
					String message = fnfe.getMessage();
					// Without a parenthesis the whole message is tested, so only a message
					// containing "(Access..." selects the access warning.
					int reasonStart = message.indexOf('(');
					if (reasonStart == -1) {
						reasonStart = 0;
					}
					String reason = message.substring(reasonStart, message.length());
					int msgId = -1;
					if (reason.startsWith("(Access")) {
						msgId = 20122;
					} else {
						msgId = 20121;
					}
					if (msgId != -1) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(msgId), CGHMessages.getMessage(2004),
								JOptionPane.WARNING_MESSAGE);
					}
					return null;
				}

				com.telvizo.cgh.dal.entity.Record selectedRecord = StackedTriageView.getInstance()
						.getStackedMediator().getSelectedRecord();
				CytoUtil.updateMigratedRecord(selectedRecord);
				LinkedHashMap analysisSettings = ReportHeader.getAnalysisSettings(
						selectedRecord.getAnalysisSettings(), false, selectedRecord.getRecordNormalization());
				analysisSettings.remove(CGHMessages.getMessage(31629));
				analysisSettings.remove(CGHMessages.getMessage(31673));
				analysisSettings.remove(CGHMessages.getMessage(31628));
				analysisSettings.remove(CGHMessages.getMessage(31675));
				analysisSettings.remove(CGHMessages.getPattern(CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME, new Object[] { CGHMessages.getMessage(31628) }));
				analysisSettings.remove(CGHMessages.getMessage(31843));
				analysisSettings.remove(CGHMessages.getMessage(31614));
				for (String key : (Set<String>) analysisSettings.keySet()) {
					writer.write(key + ": " + (String) analysisSettings.get(key) + "\n");
				}
				writer.write("\n");
				return writer;
			}

			/**
			 * Writes the header, then one line per model row with all 13 columns tab-separated, so
			 * only the rows left by the current filter are exported. Closing again in finally has
			 * no effect on an already closed BufferedWriter.
			 */
			public void export(File file) {
				if (table_set != null) {
					BufferedWriter writer = null;
					try {
						writer = writeHeaderInfo(file);
						if (writer == null) {
							// the file could not be opened, the user has been informed
							return;
						}
						DifferentialAberrationTableMod model = (DifferentialAberrationTableMod) table_set.getModel();
						StringBuilder header = new StringBuilder(colName[0]);
						for (int i = 1; i < colName.length; i++) {
							header.append("\t" + colName[i]);
						}
						writer.write(header.toString() + "\n");
						int rowCount = model.getRowCount();
						for (int row = 0; row < rowCount; row++) {
							StringBuilder line = new StringBuilder(model.getValueAt(row, 0).toString());
							for (int col = 1; col < colName.length; col++) {
								line.append("\t" + model.getValueAt(row, col).toString());
							}
							writer.write(line.toString() + "\n");
						}
						writer.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} finally {
						if (writer != null) {
							try {
								writer.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
					}
				}
			}

	    	/**
	    	 * Lays out the table area, which takes all extra space, above a right-aligned button
	    	 * row.
	    	 */
	    	public void createUI() {
	    	
				setLayout(new GridBagLayout());       
				
				add(getMainPanel(), new GridBagConstraints(0, 0, 1, 1,
						1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(2, 2, 2, 2), 0, 0));
				
				
				FlowLayout buttonLayout = new FlowLayout(FlowLayout.RIGHT, 5, 5);
				buttonPanel = new JPanel(buttonLayout);
				
				createGeneListBtn = new JButton(CGHMessages.getMessage(6228));

				   createGeneListBtn.addActionListener(new ActionListener(){

					public void actionPerformed(ActionEvent e) {
							// Collects the start, end and chromosome of each selected row into
							// parallel lists. It stores them in the workspace with the full model
							// list and the build name, then runs the gene-list command. Nothing
							// happens when no row is selected.
							int[] selectedChrIndexs = selectedTable.getSelectedRows();

							if (selectedChrIndexs == null || selectedChrIndexs.length == 0) {
								return;							
							}

							ArrayList begPosList = new ArrayList();
							ArrayList endPosList = new ArrayList();
							ArrayList chromosomeList  = new ArrayList();
							int chr = -1;
							for (int i = 0; i < selectedChrIndexs.length; i++) {

								DifferentialAberration commonInt = ((DifferentialAberrationTableMod)selectedTable.getModel()).getInterval(selectedChrIndexs[i]);
								begPosList.add(commonInt.begPos);
								endPosList.add(commonInt.endPos);
								chromosomeList.add(commonInt.chr);
								
							}
							

							CommonAberrantInterval intv = new CommonAberrantInterval();
							intv.chr=chr;
							intv.begPosList=begPosList;
							intv.endPosList=endPosList;
							intv.chromosomeList = chromosomeList;
							intv.setCallFromDifferentialCommonAberration(true);
							
							
							ws.set(CGHWorkspaceKeys.GRAPHICAL_DIFFERENTIAL_ABERRANT_TABLE, ((DifferentialAberrationTableMod)selectedTable.getModel()).getDifferentialAberration());
							
							ws.set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRANT_INTERVAL, intv);
							ws.set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD, ws.getBuidName());
							ws.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT, true);
							callCommand("POP_UP_GENELIST_DIALOG_FOR_COMMON_ABERRATION");
					}
				   });
				    
				closeBtn = new JButton(CGHMessages.getMessage(5009).toString());
				closeBtn.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						close();
					}	        	
				});	
				
				 exportBtn = new JButton("Export Table");
				
				exportBtn.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						
						// The chooser starts at the last export path and lists .xls files and
						// folders. The name gets ".xls" appended if missing. For an existing file,
						// any answer but Yes cancels; JOptionPane's OK_OPTION and YES_OPTION share
						// the value 0, so Yes passes the check.
						Object defaultPath = ws.get(CGHWorkspaceKeys.DIFF_ABR_REPORT_FILE_PATH);
						JFileChooser jfc = null;
						if (defaultPath == null)
							jfc = new JFileChooser();
						else
							jfc = new JFileChooser((String) defaultPath);
						

						jfc.setFileFilter(new FileFilter() {
								public boolean accept(File file) {
									String filename = file.getName();
									if (filename.endsWith(".xls") || file.isDirectory())
										return true;
									return false;
								}
								public String getDescription() {
									return ".xls";
								}
							});

						int  result = jfc.showOpenDialog(CGHUIManager.getParentComponent());
						
						if (result == JFileChooser.APPROVE_OPTION) {
							File selectedFile = jfc.getSelectedFile();
							
							if(!selectedFile.getName().toLowerCase().endsWith(".xls")) { //xls support
								selectedFile = new File(selectedFile.getAbsolutePath() + ".xls");
							}
							
							if( selectedFile.exists() && 
								JOptionPane.OK_OPTION != CGHJOptionPane.showConfirmDialog(
									CGHUIManager.getParentComponent(), 
									CGHMessages.getMessage(10029), 
									CGHMessages.getMessage(5157), JOptionPane.YES_NO_CANCEL_OPTION) ) {
								return;
							}
							
							// The chosen path is saved before exporting so the next export opens
							// in the same folder.
							ws.set(CGHWorkspaceKeys.DIFF_ABR_REPORT_FILE_PATH, selectedFile.getAbsolutePath());
							
							export(selectedFile);
							
							String os = System.getProperty( "os.name" );
							
							// On Windows the user may open the exported file at once; elsewhere
							// only an information message is shown.
							if ( os != null && os.toLowerCase().startsWith( "win" ) ) {
								
								StringBuilder displayMsg = new StringBuilder();
								displayMsg.append( getLiteral(6189) );
									
							
									int choice = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), displayMsg, getLiteral(5157), JOptionPane.YES_NO_OPTION);
										
									if(choice == JOptionPane.YES_OPTION ) {
										final String absPath = selectedFile.getAbsolutePath();
										// open the exported file with its associated application
										Thread t = new Thread(new Runnable() {

											public void run() {
												try {
													BrowserLauncher.openURL(absPath);
												}
												catch (Exception mfe) {
													objLogger.fatal(mfe);
												}

											}});
										t.start();

									}
							}
							else {             //if OS Is Other than Windows
								
								StringBuilder displayMsg = new StringBuilder( getLiteral(31137) );
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), displayMsg, getLiteral(7001), JOptionPane.INFORMATION_MESSAGE);
							}
								
							
						}	  //selected file ends	
						
						
				
					}
				});
				
				
				buttonPanel.add(exportBtn);
				buttonPanel.add(closeBtn);
				
				add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));

		  }
		  
	    public void fireTableDataChanged() {
	    	((DifferentialAberrationTableMod) this.table_set.getModel()).fireTableDataChanged();
	    }
	    
	    /**
	     * Row 0 is selected before the selection listener is attached, so building the table
	     * triggers no listener run; makeInitialSelection pushes that first row into the panels by
	     * direct calls.
	     */
	    private  JTable createTable(DifferentialAberrationList commonAberrantIntervalList, String[] sampleids) {
	        JTable table = new JTable();
	        table.setModel(new DifferentialAberrationTableMod(commonAberrantIntervalList, sampleids));
	        table.setRowHeight(HEIGHT1);
	        table
					.setPreferredScrollableViewportSize(new Dimension(
							500, 50));
			CGHUtil.setHeaderRendererForTable(table, true);
	        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

				if(table.getRowCount() > 0)
				table.getSelectionModel()
						.setSelectionInterval(0, 0);
				
				setColumnWidthForTable(table);
				final ListSelectionModel rowSM = table.getSelectionModel();
				rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				rowSM.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(
							ListSelectionEvent arg0) {
						// Only the final event of a selection gesture is handled, and indices
						// outside the table are logged and ignored.
						if (arg0.getValueIsAdjusting()) {
							return;
						}

						ListSelectionModel lsm = (ListSelectionModel) arg0
								.getSource();
						int minIndex = lsm.getMinSelectionIndex();
						
						if ((minIndex < 0 || minIndex >= table.getRowCount()) || table.getRowCount() <= 0) {
							objLogger.warn("valueChanged() called for RowIndex :  = "+minIndex +" Wrong Value");
							return;
						}
						String recentChr = (String) selectedTable.getModel().getValueAt(minIndex, 0);
						boolean bUpdate = false;
						// Both west panels always hold the same chromosome, because setData writes
						// them together; a new chromosome needs the zoom reset and the sample
						// columns rebuilt.
						if(!westPanel[0].getselectedChr().equalsIgnoreCase(recentChr) && !westPanel[1].getselectedChr().equalsIgnoreCase(recentChr)) {
							bUpdate = true;							
						}
						
						// setData runs before resetZoom so that resetZoom's restored rectangle end
						// is the new row's end, and before bringCursorToCenter so centering uses
						// the new start.
						setData(table, minIndex);
						
						if (bUpdate) {
							// another chromosome is shown, reset the zoom
							resetZoom();
							update();
						}
						bringCursorToCenter();
						
						updateGraph(minIndex, (String) table.getModel().getValueAt(minIndex, 0));
						// synch up the panels
						if(centerPanel != null){
							westPanel[0].repaint();
							westPanel[1].repaint();
							centerPanel[0].repaint(); 
							centerPanel[1].repaint();
						}
						
					}
				});
				
				 return table;

	    }

		/**
		 * Fixes column order, then gives each column a width of 83 pixels, or 2.5 times that (207)
		 * for a column headed "Samples". With the shown colName, every column gets 83.
		 */
		private void setColumnWidthForTable(JTable table) {
			
			int WIDTH2 = WIDTH1;
		    String headername;
		   
		    int colCount= table.getModel().getColumnCount();
		    TableColumn col;
			
			table.getTableHeader().setReorderingAllowed(false);
			
			for(int i=0; i<colCount;i++){
				col =table.getColumnModel().getColumn(i);

				headername =col.getHeaderValue().toString();
				if(" Samples".trim().equalsIgnoreCase((headername).trim())){//For the sample Column
					
					col.setWidth((int)(2.5*WIDTH1));
					col.setPreferredWidth((int)(2.5*WIDTH1));
					
				}else{
					if(WIDTH2!=0){
					col.setWidth(WIDTH2);  //non - sample columns
					col.setPreferredWidth(WIDTH2);

				}
				}
			}
		}

		/**
		 * Builds the table from the workspace result using the ids of the selected arrays. The
		 * scroll pane and selectedTable are set only when that id list is non-empty.
		 */
		private JPanel getMainPanel() {
			JPanel mainTablePanel = new JPanel();
			mainTablePanel.setLayout(new BorderLayout());

			Object differentialResult = ws.get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT);
			if ( differentialResult != null  ) {

				MicroArrayInfo[] microArrays = ws.getSelectedArrays();

				MicroArrayNamesAndDesignIds[] mArrays = new MicroArrayNamesAndDesignIds[microArrays.length];
				for (int ctr = 0; ctr < microArrays.length; ctr++) {
					mArrays[ctr] = new MicroArrayNamesAndDesignIds(microArrays[ctr].getName(), microArrays[ctr].getArray().getId());
				}
				
				String[] mArrayIds = new String[mArrays.length];
				for (int ctr = 0; ctr < mArrays.length; ctr++) {
					mArrayIds[ctr] = mArrays[ctr].getmArrayId(); 
				}
				

				table_set = createTable((DifferentialAberrationList)differentialResult, mArrayIds);
			
				if (((DifferentialAberrationTableMod)table_set.getModel()).getSampleids().length > 0) {
					scrollPane_set1 = new JScrollPane(table_set,
							JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

					selectedTable = table_set;
				}
			}

			makeInitialSelection();

			mainTablePanel.add(scrollPane_set1);
			return mainTablePanel;
		}

		

		/**
		 * Runs after the model's rows are replaced. The data-changed event clears the selection,
		 * so row 0 is reselected when rows exist. That row, or -1 when the table is empty, is
		 * pushed into the panels and the sample columns are rebuilt.
		 */
		protected void applyChanges() {

				selectedTable = table_set;
			
				if(selectedTable != null) {
					if(selectedTable.getRowCount() > 0 && selectedTable.getSelectedRow() == - 1) {
						selectedTable.getSelectionModel()
						.setSelectionInterval(0, 0);
					}
						setData(selectedTable, selectedTable
								.getSelectedRow());					
						
					update();
				
				}
		
		}

		/**
		 * Pushes row 0 into the panels and builds the sample columns directly, because createTable
		 * selected that row before its listener existed.
		 */
		public void makeInitialSelection() {
				if(ws.get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT) != null) {  
					if (table_set.getRowCount() != 0) {
						table_set.getSelectionModel().setSelectionInterval(
								0, 0);  

						setData(table_set, 0);
						updateCenterPanel();
					}

				}
		}
		

		/**
		 * Copies the row's chromosome, start and end into both rect panels, both west panels, both
		 * captions and both cytoband panes. Index -1 keeps the workspace's selected chromosome and
		 * sets the positions to -1, which makes the rect panels skip the rectangle. The casts
		 * expect the model to return start and end as Integer.
		 */
		private   void setData(JTable myTable, int myIndex) {
			
			DifferentialAberrationTableMod commonAberrantIntervalTableMod = (DifferentialAberrationTableMod)myTable
					.getModel();
			String selectedChromosome = CGHUtil.getChromosomeName(ws
					.getSelectedChrIndex());
			int startPos = -1;
			int endPos = -1;
			if (myIndex != -1) {

					selectedChromosome = (String) commonAberrantIntervalTableMod
							.getValueAt(myIndex, 0);
					startPos = ((Integer) commonAberrantIntervalTableMod
							.getValueAt(myIndex, 1)).intValue();
					endPos = ((Integer) commonAberrantIntervalTableMod.getValueAt(
							myIndex, 2)).intValue();
				
			}
			
			String chrMIntro = "Chromosome ";
			if (rectPanel[0] != null) {
				rectPanel[0].setRectStart(startPos);

				rectPanel[0].setRectEnd(endPos);
				rectPanel[0].setIndexOfFirstSample(0);
				unZoomedrectEnd = endPos;
				
			}
			
			if (rectPanel[1] != null) {
				rectPanel[1].setRectStart(startPos);

				rectPanel[1].setRectEnd(endPos);
				rectPanel[1].setIndexOfFirstSample(0);
				unZoomedrectEnd = endPos;
				
			}
			
			if (westPanel != null) {	
				
				westPanel[0].setselectedChr(selectedChromosome);
				westPanel[1].setselectedChr(selectedChromosome);
				
			}

			if (arrayNamePaneForCytoBand != null) {
				// Same caption rule as construct: "chrY" or "chry" gives "Chromosome Y", and other
				// names keep their text after the first three characters.
				String s = selectedChromosome.substring(3);
				String chromosomeText=null;
				if(s.trim().equalsIgnoreCase("X") ) {
					chromosomeText = chrMIntro + "X"; 
				}
				else if(s.trim().equalsIgnoreCase("Y")) {
					chromosomeText = chrMIntro + "Y"; 
				}

				else {  //default case
				chromosomeText = chrMIntro + s; 
				}
				arrayNamePaneForCytoBand[0].setArrayName(chromosomeText);

				arrayNamePaneForCytoBand[1].setArrayName(chromosomeText);
				
			}
			if (cytoPane != null) {
				try {
					cytoPane[0].setChrInfo(buildName,
							selectedChromosome);
					
					cytoPane[1].setChrInfo(buildName,
							selectedChromosome);

				} catch (CGHException cie) {
					cie.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
		}

		public void update() {
			updateCenterPanel();
		}

		/**
		 * Always filters the full workspace result rather than the current rows, so switching the
		 * filter off brings back every interval.
		 */
		public void setDatForModel() {
			if (table_set != null) {
				((DifferentialAberrationTableMod) table_set.getModel())
						.setCommonAberrantInterval(filterIntervals((DifferentialAberrationList) ws.get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT)));
			}
		}

		/**
		 * Builds a new list that holds every interval when filtering is off, and only those
		 * isFiltered accepts when it is on; a null input gives an empty list.
		 */
		private DifferentialAberrationList filterIntervals(DifferentialAberrationList intervals) {
			DifferentialAberrationList subList = new DifferentialAberrationList();
			if (intervals != null) {
				for (int i = 0; i < intervals.size(); i++) {
					if (applyFilter) {
						if (isFiltered(intervals.get(i))) {
							subList.add(intervals.get(i));
						}
					} else {
						subList.add(intervals.get(i));
					}
				}
			}
			return subList;
		}

	    /**
	     * Read-only model over the current interval list with the 13 colName columns. Values are
	     * returned boxed, using the same column mapping as getAttributeValue.
	     */
	    public class DifferentialAberrationTableMod extends AbstractTableModel {
	    	

	        DifferentialAberrationList diffAbrList;
	        String[] sampleids;

	       


			public DifferentialAberrationTableMod(DifferentialAberrationList diffAbrList,String[] mArrayIds) {
	            super();
	            
	            this.diffAbrList = diffAbrList;
	            this.sampleids = mArrayIds;
	        }
			
			/**
			 * -1, the index JTable reports for no selection, yields null rather than a lookup.
			 */
			public DifferentialAberration getInterval(int rowIndex) {
				if(rowIndex == -1) {
					return null;
				}
				return diffAbrList.get(rowIndex);
			}

	        public int getColumnCount() {
	            return colName.length;            
	        }
	        
	        public int getRowCount() {        
	            return diffAbrList.size(); 
	        }

	        public boolean isCellEditable(int rowIndex, int column) {
	            return false;
	        }
	        
	        public Object getValueAt(int row, int column) {
	        	
try {
	  
	        	
	        	// Rows past the end of the list return null, and any exception while reading is
	        	// logged and also yields null.
	        	if (diffAbrList != null && diffAbrList.size() > row) {

					if (diffAbrList.get(row) == null)
						return null;

					switch (column) {
					case 0:		
						return diffAbrList.get(row).chr;
					case 1:
						return diffAbrList.get(row).begPos;
					case 2:
						return diffAbrList.get(row).endPos;
					case 3:
						return diffAbrList.get(row).endPos - diffAbrList.get(row).begPos + 1;
					case 4:
						return diffAbrList.get(row).noOfProbes;
					case 5:
						return diffAbrList.get(row).numOfGains[DifferentialAberration.GROUP_A];
					case 6:
						return diffAbrList.get(row).numOfLosses[DifferentialAberration.GROUP_A];
					case 7:
						return diffAbrList.get(row).pVals[0];
					case 8:
						return diffAbrList.get(row).pVals[1];
					case 9:
						return diffAbrList.get(row).numOfGains[DifferentialAberration.GROUP_B];
					case 10:
						return diffAbrList.get(row).numOfLosses[DifferentialAberration.GROUP_B];
					case 11:
						return diffAbrList.get(row).pVals[2];
					case 12:
						return diffAbrList.get(row).pVals[3];
					default:
						return null;
					}
				}

	        	
} catch (Exception akc) {
	objLogger.fatal("Exception during  getValueAt() : "+new CGHException(1001,akc).toString());
	return null;
}

	        return null;

	    }
	        
	        public String getColumnName(int column) {
	            return colName[column];
	        }


			public  DifferentialAberrationList getDifferentialAberration() {
				return diffAbrList;
			}

			/**
			 * Also refreshes chrLengths, so marker positions from getIndexForChr count only the
			 * rows now in the table. The list must not be null.
			 */
			public void setCommonAberrantInterval(DifferentialAberrationList commonInterval) {
				diffAbrList = commonInterval;
				chrLengths = diffAbrList.getSizeOfEchChromosome();
			}
			
			
			 /**
			 * @return Returns the sampleids.
			 */
			public String[] getSampleids() {
				return sampleids;
			}
			/**
			 * @param sampleids The sampleids to set.
			 */
			public void setSampleids(String[] sampleids) {
				this.sampleids = sampleids;
			}

	    }
	    
	}

/**
 * Only records the chromosome this west panel shows; TableViewPanel.setData keeps both panels on
 * the same one.
 */
private static class CGHWestPanel extends CGHPanel
{
	String selectedChr;

	public CGHWestPanel(String chr ){
		this.selectedChr = chr;
	}
	public String getselectedChr()
	{
		return selectedChr;
	}
	public void setselectedChr(String s)
	{
		this.selectedChr =s;
	}
}

	/**
	 * Holds one set's row of sample columns and paints a blue outline over the selected interval
	 * on top of them. The outline's top and bottom come from the first sample column's getPoint
	 * for the start and end, and it spans the width of all the set's columns.
	 */
	private class CustomCGHPanel extends CGHPanel {
		
		/** 0 for Set 1, 1 for Set 2 */ 
		private int group ;
		
		private int rectStart;
		private int rectEnd;
		private int indexOfFirstSample;
		private boolean stateChange;

		public CustomCGHPanel(int group) {
			super();
			this.group = group;
		}

		public boolean isStateChanged() {
			return stateChange;
		}

		public void paint(Graphics context) {
			super.paint(context);
			Graphics2D g = (Graphics2D) context;
			Color oldColor = g.getColor();
			g.setColor(Color.blue);
			// A negative start or end, as set when no row is selected, skips the outline.
			if (rectStart >= 0 && rectEnd >= 0) {
				Point p1 = graphicalSummaryArray[group][indexOfFirstSample]
						.getPoint(rectX[group], rectStart);
				Point p2 = graphicalSummaryArray[group][indexOfFirstSample]
						.getPoint(rectX[group], rectEnd);
				rectHeight[group] = p2.y - p1.y;
				setRectWidth();
				g.drawRect(0, p1.y, rectWidth[group], (rectHeight[group]));
				g.setColor(oldColor);
			}
		}

		public int getRectStart() {
			return rectStart;
		}

		public void setRectStart(int rectStart) {
			this.rectStart = rectStart;
		}

		public int getRectEnd() {
			return rectEnd;
		}

		public void setRectEnd(int rectEnd) {
			this.rectEnd = rectEnd;
		}

		public int getIndexOfFirstSample() {
			return indexOfFirstSample;
		}

		public void setIndexOfFirstSample(int indexOfFirstSample) {
			this.indexOfFirstSample = indexOfFirstSample;
		}

		/**
		 * Width of all columns plus their 2-pixel spacers plus one: 5 columns 27 wide give 27*5 +
		 * 2*4 + 1 = 144. The set needs at least one column.
		 */
		private void setRectWidth() {
			rectWidth[group] = graphicalSummaryArray[group][0].getWidth()
					* graphicalSummaryArray[group].length
					+ 2
					* (graphicalSummaryArray[group].length - 1) + 1;
		}
		
		public void setStateChange(boolean changed) {
			this.stateChange = changed;
		}
	}
	
	/**
	 * Draws text rotated 80 degrees counterclockwise, rising from the bottom left. It is used for
	 * the per-sample name headers and the chromosome captions.
	 */
	class AngleHeader extends CGHPanel {

		private String arrayName;

		private int tooltipDelay;

		public AngleHeader(String arrayName) {
			

			this.arrayName = arrayName;

			setCorrectNameAndTooltip();

			// While the pointer is over the header, tooltips appear at once; on exit the saved
			// delay is restored, but only when it was positive.
			this.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent me) {

					tooltipDelay = ToolTipManager.sharedInstance()
							.getInitialDelay();
					ToolTipManager.sharedInstance().setInitialDelay(0);

				}

				public void mouseExited(MouseEvent me) {
					if (tooltipDelay > 0)

						ToolTipManager.sharedInstance().setInitialDelay(
								tooltipDelay);
				}
			});
		}

		private void setCorrectNameAndTooltip() {
		}

		// for angled caption
		public void paintComponent(Graphics g) {

			super.paintComponent(g);
			Font oldFont = g.getFont();
			g.setFont(angledFont);

			// angled caption going from bottom left to top right
			Graphics2D graphic2D = (Graphics2D) g;
			int offset = 10;
			int myHeight = this.getHeight();
			// Translates to (10, height), rotates, draws, then undoes the rotation and translation
			// in reverse order so the rest of the painting uses the original transform; the font
			// is restored the same way.
			graphic2D.translate(offset, myHeight);
			graphic2D.rotate(-Math.toRadians(80.0));
			g.drawString(arrayName, 5, 0);
			graphic2D.rotate(Math.toRadians(80.0));
			graphic2D.translate(-offset, -myHeight);
			g.setFont(oldFont);
		}

		public String getArrayName() {
			return arrayName;
		}

		/**
		 * Changing the name does not repaint; the table selection listener repaints the west
		 * panels that hold these captions.
		 */
		public void setArrayName(String arrayName) {
			this.arrayName = arrayName;
		}
	}


}
