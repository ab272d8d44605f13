package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.GeneralizedUpdateOnScroll;
import com.telvizo.cgh.ui.components.dialogs.IntervalPenetranceFilterDialog;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.IntervalPenetrance;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceList;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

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
import java.awt.event.InputEvent;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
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
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog showing the interval penetrance table of the selected samples
 * together with the aberration summary of each sample on the chromosome of
 * the selected interval.
 */
public class IntervalPenetranceSummaryDialog extends CGHDialog {

	// Keeps a second instance of the dialog from being opened.
	private static boolean isDialogOpen = false;

	/**
	 * variables for graphics and metrics
	 */
	Font labelFont;

	Font titleFont;

	double labelFontWidth;

	private String selectedChr;

	private String buildName;

	private Font angledFont;

	/**
	 * This is a Array of MicroArrayInfo applicable for the current aberration
	 * analysis
	 */
	private MicroArrayInfo maInfo[];

	/**
	 * This is a Array of
	 * <code>GraphicalAberrationSummaryForCommonAberration</code> corresponding
	 * to each selected arrays,it contains graphical renderer and overriden
	 * <code>paintComponent(Graphics g)</code>
	 */
	private GraphicalAberrationSummaryForCommonAberration graphicalSummaryArray[];

	// This stores the Unzoomed graphicalSummaryArray Dimension so that at the
	// time of zoomIn or out we can calculate the difference in the size and set
	// the size for the graphicalPane accordingly.
	private Dimension unZoomedgraphicalSummaryArrayDimension;

	// This store the Dimension of the centarPanel at the time unZoom to get the
	// difference
	private Dimension unZoomedscrollablePaneDimension = new Dimension();

	// This store the Dimension of the cytoPanel at the time unZoom to get the
	// difference
	private Dimension unZoomedCytoPaneDimension = new Dimension();

	// This store the rectEnd value at the time Unzoom so that rectpanel.paint()
	// draws it at propper position.
	private int unZoomedrectEnd;

	/**
	 * This is a Array of
	 * <code>GraphicalAberrationSummaryForCommonAberration</code> corresponding
	 * to each selected arrays,it contains graphical renderer and overriden
	 * <code>paintComponent(Graphics g)</code>
	 */
	private ArrayList<GraphicalAberrationSummaryForCommonAberration> graSumList = new ArrayList<GraphicalAberrationSummaryForCommonAberration>();

	/**
	 * Array of <code>AngleHeader</code> corresponding to each selected arrays
	 */
	private ArrayList<AngleHeader> sampleNamePaneList = new ArrayList<AngleHeader>();

	// to keep track of all the available filter
	private ArrayList<Filter> filterList = new ArrayList<Filter>();

	/**
	 * This is the panel in the north showing the analysis information
	 */
	private CGHPanel infoHeader = null;

	/**
	 * This is a panel in WEST showing <code> CytobandsPane </code> , with
	 * overriden <code>drawCursor(Graphics2D g2d, BufferedImage cursorImage,
			double cursorLeft, double cursorTop) </code>
	 */
	private CytobandsPane cytoPane;

	/**
	 * This is a panel in CENTER containing the blue rectangle
	 */
	private CustomCGHPanel rectPanel = new CustomCGHPanel();

	/**
	 * This is a panel in WEST containing a <code> CytobandsPane </code>
	 */
	private CGHWestPanel westPanel = new CGHWestPanel(CGHUtil
			.getChromosomeName(WorkSpace.getInstance().getSelectedChrIndex()));

	/**
	 * Number of the selected arrays shown as samples
	 */
	private int nonExpressionArraysCount = 0;

	/**
	 * This is a Listner for mouse click in graphical panels
	 */
	private MouseListener mouseListener = null;

	/**
	 * This is a AngleHeader corresponding to a sample name
	 */
	private AngleHeader arrayNamePane = null;

	/**
	 * The filter selected in the filter combo
	 */
	private Filter selectedFilter;

	/**
	 * This is a boolean which tells if a filter is selected
	 */
	private boolean applyFilter = false;

	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * To log any kind of error in the text file.
	 */
	private Logger objLogger = Logger.getLogger(IntervalPenetranceSummaryDialog.class
			.getName());

	/**
	 * Panel holding the sample names
	 */
	private CGHPanel sampleNamesPane;

	/**
	 * This is variable to keep track the drawing of rectangle as well to get
	 * the width and height of the rectangel
	 */
	private int rectX = 0;

	private int rectWidth;

	private int rectHeight;

	/**
	 * Center panel holding the sample names and the graphical summaries
	 */
	private CGHPanel centerPanel;

	/**
	 * This is the contentPane of dialog which hold the complete UI
	 */
	private JPanel contentPane;

	/**
	 * This is a array of MicroArrayNamesAndDesignIds which is used to get the
	 * sample names.
	 */
	private MicroArrayNamesAndDesignIds mArrays[];

	private GeneralizedUpdateOnScroll rectScrollPane;

	/**
	 * Bottom panel holding the interval table and the buttons
	 */
	private TableViewPanel tableViewPanel;

	/**
	 * This Tab panal holds the interval table
	 */
	JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * This is a Scroll panel containing the sample names
	 */
	private GeneralizedUpdateOnScroll sampleNameScroPane;

	/**
	 * This is the counter which keeps track of how much time zoomIn() is
	 * called.It is required to resetting the zoom to the UnZoomed state.
	 */
	private int zoomCount = 0;

	/**
	 * This is a ZoomIn button to expend Image so that cursor can be visible and
	 * can be recognizable
	 */
	private IconSizeButton zoomInpBtn;

	/**
	 * This is a ZoomOut button to shrink Image so that cursor can be visible
	 * and can be recognizable
	 */
	private IconSizeButton zoomOutBtn;

	/**
	 * This is a Reset button to restore the unzoomed size
	 */
	private IconSizeButton resetZoomBtn;

	/**
	 * This is a <code>AngleHeader</code> Label having a chromosmoe Number
	 */
	private AngleHeader arrayNamePaneForCytoBand;

	private JCheckBox sortChkBox;

	// Scroll pane holding the cytoband panel
	private GeneralizedUpdateOnScroll forCytoPane;

	private JScrollPane scrollPane_set1;

	/**
	 * This variable keeps track of the currennt selected Table.
	 */
	private JTable selectedTable;

	/**
	 * Keeps the track of the number of samples in the selected Table.
	 */
	private int noOfSamplesInSelectedSet;

	private JDialog parent;
	
	private Record selectedRecord; 
	/**
	 * To Copy The Panel into Clipboard
	 */
	private void copySummaryToClipboard() {
		// Show the wait cursor while copying.
		getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		ComponentImageSelection compImSel = new ComponentImageSelection(
				getPane());
		clipboard.setContents(compImSel, compImSel);
		// Revert to normal curcor.
		getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * This method returns the Top(North) Panel of the UI, it has the filter
	 * combo for showing the required sets and info panal <code>infoHeader</code>
	 * .
	 * 
	 * @return <JPanel>
	 */
	private JPanel getNorthPanel() {
		// Create a panel to get all useful contents in it.
		// Top(North) panel have 2 sub panel one for the infoHeader and other
		// holds some filter options.
		JPanel northNestedPanel = new JPanel(new BorderLayout());
		// eastPanel have the filter option filter lable, combo and
		// checkbox.
		JPanel eastPanel = new JPanel(new GridBagLayout());

		// Creates a checkbox to take out of the filter function if
		// unselected .
		final JCheckBox filterChkBox = new JCheckBox(CGHMessages
				.getMessage(21304), false);

		northNestedPanel.setBackground(Color.WHITE);

		// get the list of all the available filters in the workspace.
		filterList = ws.getFilters().getFiltersByType(4)
				.getFilterList();

		CGHPanel comboPanel = new CGHPanel();
		comboPanel.setBackground(Color.WHITE);

		// label to put the filter name.
		JLabel filterName = new JLabel(CGHMessages.getMessage(1101));
		// Create the combo box for each filters.
		final JComboBox filterCombo = new JComboBox(filterList
				.toArray(new Filter[0]));

		// The combo and the checkbox are turned off when no filters of type 4 exist.
		if (filterList.size() < 1) {
			filterCombo.setEnabled(false);
			filterChkBox.setEnabled(false);
		} else {
			filterCombo.setEnabled(true);
			filterChkBox.setEnabled(true);
		}

		filterCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				selectedFilter = (Filter) (filterCombo.getSelectedItem());

				// A filter is applied only when the checkbox is ticked and a filter is chosen.
				if (filterChkBox.isSelected() && (selectedFilter != null)) {
					applyFilter = true;
				} else {
					applyFilter = false;
				}

				tableViewPanel.setDatForModel();
				tableViewPanel.fireTableDataChanged();
				tableViewPanel.applyChanges();
				// To refreash the westPanel
				if (centerPanel != null) {
					westPanel.repaint();
					centerPanel.repaint();
				}
			}
		});

		selectedFilter = (Filter) filterCombo.getSelectedItem();

		// setting the preferred size for the filter combo.
		Dimension d = new Dimension(200, 28);
		filterCombo.setPreferredSize(d);
		filterCombo.setMaximumSize(d);

		// Create Link Label to show the filter dialog for adding filter to
		// the worksheet.
		final JLabel manageFilter = new JLabel("<HTML><U>"
				+ getLiteral(21305) + "</U></HTML>");
		manageFilter.setForeground(Color.blue);

		manageFilter.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent evt) {
				((JLabel) (evt.getSource())).setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public void mouseEntered(MouseEvent evt) {
				((JLabel) (evt.getSource())).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseClicked(MouseEvent evt) {
				try {
					IntervalPenetranceFilterDialog dialog = new IntervalPenetranceFilterDialog(IntervalPenetranceSummaryDialog.this);
					dialog.setModal(true);
					dialog.setVisible(true);
					// To refresh list of filters available for
					// Aberration.
					filterList = ws.getFilters().getFiltersByType(4).getFilterList();

					filterCombo.removeAllItems();

					for (Filter ff : filterList) {
						filterCombo.addItem(ff);
					}
					if (filterList.size() < 1) {
						filterCombo.setEnabled(false);
						// The box is unticked before it is disabled when the last filter is
						// removed. This stops a filter from staying applied with nothing to
						// select.
						if (filterChkBox.isSelected()) {
							filterChkBox.setSelected(false);
						}
						filterChkBox.setEnabled(false);
					} else {
						filterCombo.setEnabled(true);
						filterChkBox.setEnabled(true);
					}
					eastPanel.repaint();
				} catch (Throwable tr) {
					// The open flag is cleared when the filter dialog fails.
					isDialogOpen = false;
					tr.printStackTrace();
				}
			}
		});

		/*
		 * Checkbox that refreshes the sample panels when toggled
		 */
		sortChkBox = new JCheckBox();
		sortChkBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				sampleNamesPane.revalidate();

				tableViewPanel.update();
				rectPanel.revalidate();
				rectPanel.repaint();
			}
		});
		filterChkBox.setSelected(false);
		if (filterList.size() < 1) {
			filterChkBox.setEnabled(false);
		}
		filterChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (filterChkBox.isSelected()) {
					applyFilter = true;
				} else {
					applyFilter = false;
				}

				tableViewPanel.setDatForModel();
				tableViewPanel.fireTableDataChanged();
				tableViewPanel.applyChanges();
				// To refreash the westPanel
				if (centerPanel != null) {
					westPanel.repaint();
					centerPanel.repaint();
				}
			}
		});
		eastPanel.setBackground(Color.WHITE);
		// Add the filter name label
		eastPanel.add(filterName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 15, 0, 5), 0, 0));
		// Add the filter combo
		eastPanel.add(filterCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 7, 0, 10), 0, 0));
		// Add the Check box
		eastPanel.add(filterChkBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 15, 5, 0), 0, 0));
		// Add the link to manage Filter
		eastPanel.add(manageFilter,	new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 10), 0, 0));

		// Added information label to the north panel

		if (infoHeader == null) {
			infoHeader = new CGHInfoPanel();
			infoHeader.setOpaque(false);
			infoHeader.setPreferredSize(new Dimension(575, 180));
			infoHeader.setMinimumSize(new Dimension(575, 180));
		}
		// Adding the west component
		northNestedPanel.add(infoHeader, BorderLayout.WEST);
		// Adding the east component
		northNestedPanel.add(eastPanel, BorderLayout.EAST);
		northNestedPanel.add(getZoomButtonPanel(), BorderLayout.SOUTH);
		return northNestedPanel;
	}

	/**
	 * This will add the Zoom panel into the Panel.
	 * @return the panel holding the zoom buttons
	 */
	private JPanel getZoomButtonPanel() {

		//This is for button Panel.
		JPanel buttonCGHPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0,	0));
		buttonCGHPanel.setBackground(Color.WHITE);

		// create the icons for the zoom buttons
		ImageIcon zoomInImageIcon = new ImageIcon(ImageResource.class.getResource("zoomin.gif"));
		ImageIcon zoomoutImageIcon = new ImageIcon(ImageResource.class.getResource("zoomout.gif"));
		ImageIcon resetZoomIcon = new ImageIcon(ImageResource.class.getResource("reset.gif"));
		// Set the preffered Dimention
		Dimension dim = new Dimension(zoomInImageIcon.getIconHeight(), zoomInImageIcon.getIconHeight());

		// Zoom in button
		zoomInpBtn = new IconSizeButton(zoomInImageIcon);
		zoomInpBtn.setToolTipText(getLiteral(6209));
		zoomInpBtn.setPreferredSize(dim);
		zoomInpBtn.setMinimumSize(dim);
		zoomInpBtn.setMaximumSize(dim);

		buttonCGHPanel.add(zoomInpBtn);

		zoomOutBtn = new IconSizeButton(zoomoutImageIcon);
		zoomOutBtn.setEnabled(false);
		zoomOutBtn.setToolTipText(getLiteral(6210));
		zoomOutBtn.setSize(dim);
		zoomOutBtn.setMinimumSize(dim);
		zoomOutBtn.setMaximumSize(dim);

		buttonCGHPanel.add(zoomOutBtn);

		resetZoomBtn = new IconSizeButton(resetZoomIcon);
		resetZoomBtn.setEnabled(false);
		resetZoomBtn.setSize(dim);
		resetZoomBtn.setMinimumSize(dim);
		resetZoomBtn.setMaximumSize(dim);
		resetZoomBtn.setToolTipText(getLiteral(12021));

		buttonCGHPanel.add(resetZoomBtn);

		zoomInpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				boolean retVal = zoomIn();

				if (!zoomOutBtn.isEnabled()) {
					zoomOutBtn.setEnabled(true);
				}
				if (!resetZoomBtn.isEnabled()) {
					resetZoomBtn.setEnabled(true);
				}
				if (!retVal) {
					zoomInpBtn.setEnabled(false);
				}
			}
		});

		zoomOutBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean retVal = zoomOut();
				if (!retVal) {
					zoomOutBtn.setEnabled(false);
					resetZoomBtn.setEnabled(false);
				} else {
					zoomInpBtn.setEnabled(true);
				}
			}
		});

		resetZoomBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetZoom();
				resetZoomBtn.setEnabled(false);
				zoomOutBtn.setEnabled(false);
				zoomInpBtn.setEnabled(true);
				zoomCount = 0;
			}
		});
		CGHPanel zoomPanel = new CGHPanel();
		zoomPanel.setBackground(Color.white);

		zoomPanel.setLayout(new BorderLayout());

		zoomPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
				BorderLayout.NORTH);
		zoomPanel.add(buttonCGHPanel);
		return zoomPanel;
	}

	/**
	 * To Zoom in the panel by 10%.
	 * 
	 * @return false if the panels cannot grow any further
	 */
	public boolean zoomIn() {
		if (tabbedPane.getSelectedComponent() == null) {
			return true;
		}
		Dimension dim;
		int indx = -1;
		Dimension dim1 = null;
		JTable currentTable = null;
		TableViewPanel.IntervalPenetranceTableMod model = null;
		// Only the first tab is ever matched here; if another tab is selected, currentTable and
		// model stay null and the call to getSampleids() below throws.
		if (((JScrollPane) (tabbedPane.getSelectedComponent())).equals(scrollPane_set1)) {
			currentTable = tableViewPanel.table_set;
		}
		if (currentTable != null) {
			model = (TableViewPanel.IntervalPenetranceTableMod) currentTable.getModel();
		}
		String[] selectedSamples = model.getSampleids();

		// Each shown sample is grown by 10% of its current height, so repeated steps compound: a
		// 100 pixel pane becomes 110, then 121, then 133.
		for (int i = 0; i < selectedSamples.length; i++) {
			indx = getIndexForThisSampleFromSampleList(selectedSamples[i]);

			GraphicalAberrationSummaryForCommonAberration pane = graSumList.get(indx);
			Dimension old = pane.getSize();
			Dimension newDim = new Dimension(old.width, (int) (old.height * 1.1));

			// This stops before a pane passes Short.MAX_VALUE (32767) pixels high. Panes already
			// grown in this loop keep their new size, while the cyto panel and the rectangle panel
			// are not grown on this step.
			if (newDim.getHeight() > Short.MAX_VALUE) {
				return false;
			}
			pane.setSize(newDim); 
		}

		dim = cytoPane.getSize();
		Dimension cytoPaneNewSize = new Dimension(dim.width, (int) (dim.height * 1.1));
		cytoPane.setSize(cytoPaneNewSize);
		cytoPane.setPreferredSize(cytoPaneNewSize);
		cytoPane.setMinimumSize(cytoPaneNewSize);

		// This will draw the Blue Custom panel.
		dim1 = rectPanel.getSize();

		Dimension rectPanelNewSize = new Dimension(dim1.width, (int) (dim1.height * 1.1));
		rectPanel.setSize(rectPanelNewSize);
		rectPanel.setPreferredSize(rectPanelNewSize);
		rectPanel.setMinimumSize(rectPanelNewSize);

		Dimension d3 = westPanel.getSize();

		// zoomCount counts only the zoom-in steps that finished, and zoomOut() uses it to tell
		// when the unzoomed state has been reached again.
		zoomCount++;
		return true;
	}

	/**
	 * To zoom out by 10%.
	 * 
	 * @return false once the zoom count is back at the unzoomed state
	 */
	public boolean zoomOut() {
		if (tabbedPane.getSelectedComponent() == null) {
			return false;
		}
		Dimension dim;
		// The count drops before any resizing, so the call that brings it back to zero still
		// shrinks the panes and then returns false.
		zoomCount--;
		int indx = -1;
		Dimension dim1 = null;
		JTable currentTable = null;
		TableViewPanel.IntervalPenetranceTableMod model = null;
		if (((JScrollPane) (tabbedPane.getSelectedComponent())).equals(scrollPane_set1)) {
			currentTable = tableViewPanel.table_set;
		}
		if (currentTable != null) {
			model = (TableViewPanel.IntervalPenetranceTableMod) currentTable.getModel();
		}

		if (model != null) {
			String[] selectedSamples = model.getSampleids();
			for (int i = 0; i < selectedSamples.length; i++) {

				indx = getIndexForThisSampleFromSampleList(selectedSamples[i]);

				GraphicalAberrationSummaryForCommonAberration pane = graSumList.get(indx);
				Dimension old = pane.getSize();
				// Integer truncation means one step in and one step out does not end at the start
				// size. 100 becomes 110 and then 99, which is why the reset button restores the
				// stored sizes instead.
				pane.setSize(new Dimension(old.width, (int) (old.height * 0.9)));
			}
		}
		dim = cytoPane.getSize();

		Dimension newDim = new Dimension(dim.width, (int) (dim.height * 0.9));
		cytoPane.setSize(newDim);
		cytoPane.setPreferredSize(newDim);
		cytoPane.setMinimumSize(newDim);
		// This will draw the Blue Custom panel.
		dim1 = rectPanel.getSize();
		Dimension newDim1 = new Dimension(dim1.width, (int) (dim1.height * 0.9));
		rectPanel.setSize(newDim1);
		rectPanel.setPreferredSize(newDim1);
		rectPanel.setMinimumSize(newDim1);

		Dimension d3 = westPanel.getSize();
		// When this returns false the listener turns off both the zoom-out and the reset buttons.
		if (zoomCount <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Resetting the Zoom to the original
	 * 
	 * @return always true
	 */
	public boolean resetZoom() {
		if (tabbedPane.getSelectedComponent() == null) {
			return true;
		}
		JTable currentTable = null;
		TableViewPanel.IntervalPenetranceTableMod model = null;
		if (((JScrollPane) (tabbedPane.getSelectedComponent())).equals(scrollPane_set1)) {
			currentTable = tableViewPanel.table_set;
		}
		if (currentTable != null) {
			model = (TableViewPanel.IntervalPenetranceTableMod) currentTable.getModel();
		}
		int indx = -1;
		// Only the shown samples are given back the stored pane size, the preferred size of the
		// last pane built.
		String[] selectedSamples = model.getSampleids();

		for (int i = 0; i < selectedSamples.length; i++) {

			indx = getIndexForThisSampleFromSampleList(selectedSamples[i]);

			graSumList.get(indx).setSize(unZoomedgraphicalSummaryArrayDimension);
		}
		cytoPane.setSize(unZoomedCytoPaneDimension);
		cytoPane.setPreferredSize(unZoomedCytoPaneDimension);
		cytoPane.setMinimumSize(unZoomedCytoPaneDimension);
		// Reset the rectangle panel and its rectangle end.
		rectPanel.setSize(unZoomedscrollablePaneDimension);
		rectPanel.setPreferredSize(unZoomedscrollablePaneDimension);
		rectPanel.setMinimumSize(unZoomedscrollablePaneDimension);
		// The rectangle end is put back to the value taken when the row was last selected.
		rectPanel.setRectEnd(unZoomedrectEnd);

		return true;
	}

	/**
	 * This method is to initialize some required data and variable
	 */
	private void setData() {
		// get the selected Array name from the workspace
		MicroArrayInfo[] selectedArrays = ws.getSelectedArrays();
		mArrays = new MicroArrayNamesAndDesignIds[selectedArrays.length];

		HashSet designs = new HashSet();
		for (int ix = 0; ix < selectedArrays.length; ix++) {
			mArrays[ix] = new MicroArrayNamesAndDesignIds(selectedArrays[ix].getName(),
					selectedArrays[ix].getArray().getId());
		}

		maInfo = selectedArrays;
		// one sample per selected array.
		nonExpressionArraysCount = mArrays.length;
		graphicalSummaryArray = new GraphicalAberrationSummaryForCommonAberration[nonExpressionArraysCount];

		if (maInfo == null || maInfo.length < 1) {
			return;
		}

		// Collect the designs of the selected arrays.
		for (int ix = 0; ix < maInfo.length; ix++) {
			designs.add(maInfo[ix].getArray().getDesign());
		}

		// Set the build name we are going to work on.
		buildName = ws.getBuidName();

		// some other objects and variables which will be used in other methods.
		labelFont = new Font("SansSerif", Font.BOLD, 9);
		titleFont = new Font("SansSerif", Font.BOLD, 14);
		angledFont = new Font("SansSerif", Font.BOLD, 12);

		labelFontWidth = contentPane.getFontMetrics(labelFont).stringWidth("p88.88");

	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.frames.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(final JPanel contentPane) {
		// Only one instance may be open at a time. A second call clears dlg and builds nothing.
		// Every close or failure path has to clear the flag again, or the dialog cannot be
		// reopened.
		if (isDialogOpen) {
			dlg = null;
			return;
		} else {
			isDialogOpen = true;
		}
		// Create The needed objects and variables.
		this.contentPane = contentPane;

		parent = getDialogInstance();

		if (parent != null) {
			parent.setBackground(Color.white);
			parent.setResizable(true);
		}

		setData();

		contentPane.setBackground(Color.white);
		JMenu editMenu = new JMenu(getLiteral(5015));
		editMenu.setMnemonic('e');
		JMenuItem menuItemCopy = new JMenuItem(getLiteral(6072));
		editMenu.add(menuItemCopy); // add to edit menu
		menuItemCopy.setMnemonic('c');
		// add to menu bar
		getMenubar().add(editMenu);
		if (Util.isMacOS) {
			// for Mac we have to use command + C insted of ctrl + C
			menuItemCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
					InputEvent.META_DOWN_MASK, false));
		} else {
			menuItemCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
					InputEvent.CTRL_DOWN_MASK, false));
		}
		menuItemCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actevt) {
				copySummaryToClipboard();
			}
		});

		// The contentPane will hold all the necessary parts
		contentPane.setBackground(Color.WHITE);
		contentPane.setLayout(new BorderLayout(10, 0));
		// This replaces the font set in setData, so the angled labels use plain 10-point text.
		angledFont = new Font("SansSerif", Font.PLAIN, 10);

		// call to UI methods to construct the UI.
		construct();
		if (cytoPane == null) {
			dlg = null;
			return;
		}

		// add the northPanel
		contentPane.add(getNorthPanel(), BorderLayout.NORTH);
		// Add the Table_view panel
		if (tableViewPanel == null) {
			tableViewPanel = new TableViewPanel();
		}
		// This will hold the default dimention.
		unZoomedscrollablePaneDimension = rectPanel.getPreferredSize();
		contentPane.add(centerPanel, BorderLayout.CENTER);
		contentPane.add(westPanel, BorderLayout.WEST);
		contentPane.add(tableViewPanel, BorderLayout.SOUTH);

		// make the dialog modal and resizable
		dlg.setModal(true);
		dlg.setResizable(true);
	}

	/**
	 * Add the UI components to the contentPane
	 */
	public void construct() {
		final String chrName;
		if (westPanel != null) {
			selectedChr = westPanel.getselectedChr();
			final String chrStr = "Chromosome ";
			westPanel.setBackground(Color.WHITE);
			westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.PAGE_AXIS));
			// The first three characters of the chromosome name are dropped to get the number or
			// letter shown in the label.
			String chrNumber = selectedChr.substring(3);
			if (chrNumber.trim().equalsIgnoreCase("X")) {
				chrName = chrStr + "X";
			} else 	// if it is Y
			if (chrNumber.trim().equalsIgnoreCase("Y")) {
				chrName = chrStr + "Y";
			} else {
				chrName = chrStr + chrNumber;
			}
			arrayNamePaneForCytoBand = new AngleHeader(chrName);
			arrayNamePaneForCytoBand.setAlignmentX(Component.CENTER_ALIGNMENT);

			Dimension dm = arrayNamePaneForCytoBand.getMaximumSize();
			// The label is kept to 27 pixels wide, the same width as a summary pane.
			Dimension d1 = new Dimension(27, (int) (dm.getHeight()));
			arrayNamePaneForCytoBand.setMaximumSize(d1);
			arrayNamePaneForCytoBand.setMinimumSize(d1);
			westPanel.add(arrayNamePaneForCytoBand);
			try {
				cytoPane = new CytobandsPane(true, buildName, selectedChr) {

					private static final long serialVersionUID = 1L;

					protected void drawCursor(Graphics2D g2d, BufferedImage cursorImage, double cursorLeft,
							double cursorWidth) {

					}
				};
			} catch (CGHException e1) {
				isDialogOpen = false;
				e1.printStackTrace();
			} catch (IncompleteImportException e1) {
				isDialogOpen = false;
				e1.printStackTrace();
			}
			// Nothing more is built if the CytobandsPane constructor failed above.
			if (cytoPane == null) {
				return;
			}
			cytoPane.setBackground(Color.WHITE);
			cytoPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			Dimension cytoPaneDim = cytoPane.getSize();
			cytoPane.setPreferredSize(new Dimension(70, 100));
			cytoPane.setMinimumSize(new Dimension(70, 100));
			unZoomedCytoPaneDimension = cytoPane.getPreferredSize();

			// Creating the scroll panel for the cytoband panel.
			forCytoPane = new GeneralizedUpdateOnScroll(cytoPane, 1);
			forCytoPane.setPreferredSize(new Dimension(70, 100));
			forCytoPane.setMinimumSize(new Dimension(70, 100));
			forCytoPane.setBorder(null);
			forCytoPane.setBackground(Color.WHITE);
			forCytoPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			forCytoPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			westPanel.add(forCytoPane);
		}
		// Center Panel
		if (centerPanel == null) {
			centerPanel = new CGHPanel();
			// Make it box layout
			centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
			centerPanel.setBackground(Color.white);

			// Create The rectangular panel and make its layout as Box
			rectPanel.setOpaque(true);
			rectPanel.setLayout(new BoxLayout(rectPanel, BoxLayout.LINE_AXIS));

			// Create the panel for the Sample names.
			sampleNamesPane = new CGHPanel();
			sampleNamesPane.setLayout(new BoxLayout(sampleNamesPane, BoxLayout.LINE_AXIS));

			// This loop is to fill the objects.
			for (int i = 0; i < nonExpressionArraysCount; i++) {

				arrayNamePane = new AngleHeader(mArrays[i].getMArrayExpName());
				arrayNamePane.setOpaque(false);
				arrayNamePane.setAlignmentX(Component.CENTER_ALIGNMENT);
				Dimension dim3 = new Dimension(25, arrayNamePane.getPreferredSize().height);
				arrayNamePane.setPreferredSize(dim3);
				arrayNamePane.setMinimumSize(dim3);

				sampleNamePaneList.add(arrayNamePane);
			}

			createSamplesForChr(selectedChr);

			// This will be to make the custom panel scrollable.
			rectScrollPane = new GeneralizedUpdateOnScroll(rectPanel, 2);

			rectScrollPane.setPreferredSize(new Dimension(200, 100));
			rectScrollPane.setMinimumSize(new Dimension(200, 100));

			rectScrollPane.setBackground(Color.white);

			// This is To make the blue trect nagle scroll wirh parent panel by
			// componentlistner
			rectPanel.addComponentListener(new ComponentAdapter() {
				private int oldHeight; // this stores old height value so to
				// compair with the current height value

				public void componentResized(ComponentEvent cmpevt) {
					// The view is re-centred only when the height changes, which happens on zoom.
					// Width-only resizes are ignored, so the scroll position stays where the user
					// left it.
					if (oldHeight == rectPanel.getHeight()) {
						return;
					} else {
						oldHeight = rectPanel.getHeight();
					}
					bringCursorToCenter();
				}
			});

			rectScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			rectScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			rectScrollPane.setBorder(null);

			// make the alignment left-aligned
			sampleNamesPane.setAlignmentX(Component.LEFT_ALIGNMENT);

			sampleNameScroPane = new GeneralizedUpdateOnScroll(sampleNamesPane, 0);
			sampleNameScroPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			sampleNameScroPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			sampleNameScroPane.setBorder(null);

			centerPanel.add(sampleNameScroPane);

			centerPanel.add(rectScrollPane);
		}
	}

	/**
	 * This method will populate the Array <code>graphicalSummaryArray</code>
	 */

	private void createSamplesForChr(String selectedChr) {
		graSumList.clear();
		// Create one graphical summary pane per selected array.
		for (int i = 0; i < nonExpressionArraysCount; i++) {
			final GraphicalAberrationSummaryForCommonAberration pane;
			try {
				pane = new GraphicalAberrationSummaryForCommonAberration(buildName, selectedChr, maInfo[i]
						.getArray().getId(), maInfo[i].getName()) {

					private static final long serialVersionUID = 1L;

					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * com.telvizo.cgh.ui.components.graphicComponents.
					 * GraphicalAberrationSummaryForCommonAberration
					 * #plotAberration(Graphics2D)
					 */
					protected void plotAberration(Graphics2D g2d) {
						ArrayList resultList = null;
						final String csArrayID = getRenderer().getArrayId();
						AbstractResults abrResult = (AbstractResults) IntervalPenetranceSummaryDialog.this.ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
				            // if null, then try getting the analysis from the Stacked Viewer
			            if ((abrResult == null) && CGHUtil.isStackedViewOpen()) {
							for (Record stackedRecord : StackedTriageView.getInstance().getStackedMediator()
									.getRecords()) {
								// only use records represented by the ArrayId that the renderer
								// will be drawing
								if ((csArrayID == null) || (csArrayID.equals(stackedRecord.getArrayID()))) {
									// if we haven't already been called, save the 
									// first record so we can draw the analysis settings
									if (IntervalPenetranceSummaryDialog.this.selectedRecord == null){
										IntervalPenetranceSummaryDialog.this.selectedRecord = stackedRecord;										
										CytoUtil.updateMigratedRecord(IntervalPenetranceSummaryDialog.this.selectedRecord);
									}
									drawAbrResult(g2d, stackedRecord, 0,
											IntervalDataUtil.getAberrantIntervals(stackedRecord.getRecordId()));
								}
							}
			            } else {
				            // This path does nothing apart from returning early when the result is
				            // empty.
				            if ( ( abrResult == null || ( ( resultList = abrResult.getResults() ) == null || resultList.size() < 1 ) ) )
				                  return;
			            }
					}
				};

				Dimension dim = new Dimension(27, 100);
				pane.setPreferredSize(dim);
				pane.setMinimumSize(dim);

				// This will hold the unZoomed value so that it is easy to calcauate
				// the difference at the time of zoomIn or out.
				unZoomedgraphicalSummaryArrayDimension = pane.getPreferredSize();

				graphicalSummaryArray[i] = pane;
				pane.addMouseListener(mouseListener);

				pane.setCorrectNameAndTooltip();
				pane.setAlignmentX(Component.RIGHT_ALIGNMENT);
				graSumList.add(pane);
			} catch (CGHException e1) {
				isDialogOpen = false;
				e1.printStackTrace();
			} catch (IncompleteImportException e1) {
				isDialogOpen = false;
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Scrolls the panels so that the start of the rectangle is in the middle
	 * of the visible area.
	 */
	private void bringCursorToCenter() {
		// This puts rectStart half a viewport above the middle of the view, so the start of the
		// interval appears centred. indexOfFirstSample has to be a valid index into
		// graphicalSummaryArray.
		Point startPt = graphicalSummaryArray[rectPanel.indexOfFirstSample].getPoint(0, rectPanel.rectStart
				- rectPanel.getVisibleRect().height / 2);
		// Only the vertical position is changed; horizontal scrolling always goes back to the left
		// edge.
		startPt.x = 0;

		// The view position is clamped so that the viewport never scrolls past the bottom of
		// rectPanel.
		if (startPt.y > rectPanel.getHeight() - rectPanel.getVisibleRect().height) {
			startPt.y = rectPanel.getHeight() - rectPanel.getVisibleRect().height;
		}
		rectScrollPane.getViewport().setViewPosition(startPt);
		// The cytoband view gets the same position, so it stays lined up with the sample panes.
		forCytoPane.getViewport().setViewPosition(startPt);
	}

	/**
	 * Create the graphical part of the sample. Using graphicalSummaryArray[i]
	 * to add part of the sample in the samplePanel.
	 * 
	 * @param selectedSampleList
	 *            - ids of the samples to show.
	 */
	private void updateCenterPanel(String[] selectedSampleList) {
		sampleNamesPane.removeAll();

		rectPanel.removeAll();

		// The panes are rebuilt for the chromosome held by westPanel, so setData must have updated
		// it before this call.
		createSamplesForChr(westPanel.getselectedChr());

		int indx = -1;

		for (int i = 0; i < selectedSampleList.length; i++) {
			// An id that is not among the selected arrays gives -1, and graSumList.get(-1) then
			// throws.
			indx = getIndexForThisSampleFromSampleList(selectedSampleList[i]);

			rectPanel.add(graSumList.get(indx));
			rectPanel.add(Box.createRigidArea(new Dimension(2, 0)));

			sampleNamesPane.add(sampleNamePaneList.get(indx));
			sampleNamesPane.add(Box.createRigidArea(new Dimension(2, 0)));
		}

		// Glue fills the row out to 15 slots, so short sample sets keep a steady spacing. Sets of
		// 15 or more get no glue.
		for (int i = 0; i < 15 - selectedSampleList.length; i++) {
			rectPanel.add(Box.createHorizontalGlue());
			sampleNamesPane.add(Box.createHorizontalGlue());
		}
		rectPanel.revalidate();
	}

	/**
	 * This method is to get the index of the sample in the GraSummaryArray and
	 * all.
	 * 
	 * @return int
	 */
	private int getIndexForThisSampleFromSampleList(String sampleid) {
		for (int i = 0; i < mArrays.length; i++) {
			if (sampleid.equalsIgnoreCase(mArrays[i].getmArrayId())) {
				return i;
			}
		}
		return -1;
	}

	public boolean rememberMe() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace _ws) {
	}

	/**
	 * Remembers the current help panel and sets the one of this dialog.
	 * 
	 * @param _ws
	 */
	public void showDataInDialog(WorkSpace _ws) {
		// Need to set Current Panel to Result panel before the dialog is set to
		// visible
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws
				.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Triage|Interval_Penetrance");
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.frames.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.GRAPHICAL_INTERVAL_PENETRANCE_SUMMARY);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.frames.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.frames.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.frames.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
		isDialogOpen = false;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.frames.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		return new Dimension(1000, 770);
	}
	
	protected void drawAnalysisSettings( Graphics g, RecordAnalysisSettings  recordAnalysisSettings  ) {
		int mainOffset = 10;
		int minYOffset = 40;
		int yOffsetDelta = 15;
		int minY2 = 25;
		int yOffset = minYOffset;		
		//Draw BuildName
		g.drawString(getLiteral(6115) + ": " + buildName,mainOffset,yOffset);
		yOffset+=yOffsetDelta;
		String algoText = CGHMessages.getMessage(6195) + ": " + recordAnalysisSettings.getAlogorithm();
		// The fuzzy-zero status is added to the algorithm line only when it contains "ON".
		if ((recordAnalysisSettings.getFuzzyZeroStatus() != null)
				&& recordAnalysisSettings.getFuzzyZeroStatus().contains("ON")) {
			algoText = algoText + " ," + CGHMessages.getMessage(21389) + recordAnalysisSettings.getFuzzyZeroStatus();
		}
		g.drawString(algoText,mainOffset,yOffset);
		
		String centralStatus = recordAnalysisSettings.getCentralizationStatus();
		yOffset+=yOffsetDelta;
		if ((centralStatus != null) && !(centralStatus.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(12501) + ": ON (" + CGHMessages.getMessage(21352) + ": " +
					recordAnalysisSettings.getCentralizationBinSize() + ", " +
					CGHMessages.getMessage(6198) + ": " + recordAnalysisSettings.getCentralizationThresh() + ")"
					,mainOffset,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(12501) + ": OFF",10,yOffset);
		}
		
		String diploidCentralStatus = recordAnalysisSettings.getDiploidCentralizationStatus();
		yOffset+=yOffsetDelta;
		if ((diploidCentralStatus != null) && !(diploidCentralStatus.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(31892) + ": ON",10,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(31892) + ": OFF",10,yOffset);
		}
		
		String fuzzyZeroStatus = recordAnalysisSettings.getFuzzyZeroStatus();
		yOffset+=yOffsetDelta;
		if ((fuzzyZeroStatus != null) && !(fuzzyZeroStatus.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(21389) + ": ON",10,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(21389) + ": OFF",10,yOffset);
		}
		
		String intraArrayStatus = recordAnalysisSettings.getIntraArrayReplicatesStatus();
		yOffset+=yOffsetDelta;
		if ((intraArrayStatus != null) && !(intraArrayStatus.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + "): ON",10,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + "): OFF",10,yOffset);
		}
		
		yOffset+=yOffsetDelta;
		g.drawString(constructFilterInfo(recordAnalysisSettings.getArrayFilterDetails(),
				CGHMessages.getMessage(5100)),
				mainOffset,yOffset);
		yOffset+=yOffsetDelta;
		g.drawString(constructFilterInfo(recordAnalysisSettings.getAberrationFilterDetails(),
				CGHMessages.getMessage(5132)),
				mainOffset,yOffset);
		yOffset+=yOffsetDelta;
		g.drawString(constructFilterInfo(recordAnalysisSettings.getFeatureFilterDetails(),
				CGHMessages.getMessage(6107)),
				mainOffset,yOffset);
		yOffset+=yOffsetDelta;
		g.drawString(constructFilterInfo(recordAnalysisSettings.getDesignFilterDetails(),
				CGHMessages.getMessage(31166)),
				mainOffset,yOffset);
		// The second column starts 300 pixels to the right, at y 40 (25 + 15).
		mainOffset+=300;
		yOffset = minY2;
		yOffset+=yOffsetDelta;
		g.drawString(constructFilterInfo(recordAnalysisSettings.getMetricSetFilterDetails(),
				CGHMessages.getMessage(31211)),
				mainOffset,yOffset);
		yOffset+=yOffsetDelta;
		g.drawString(constructFilterInfo(recordAnalysisSettings.getLohFilterDetails(),
				CGHMessages.getMessage(31843)),
				mainOffset,yOffset);
		
		
		String GCCorrection = recordAnalysisSettings.getGcCorrectionStatus();
		yOffset+=yOffsetDelta;
		if ((GCCorrection != null) && !(GCCorrection.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(31633)+ ": ON (" + CGHMessages.getMessage(6208)+ ": " +
					recordAnalysisSettings.getGcCorrectionWinSize()+")",mainOffset,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(31633)+ ": OFF",mainOffset,yOffset);
		}
		
		String snpCN = recordAnalysisSettings.getSnpCNStatus();
		yOffset+=yOffsetDelta;
		if ((snpCN != null) && !(snpCN.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(31629)+ ": " + snpCN, mainOffset,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(31629)+ ": OFF",mainOffset,yOffset);
		}
		
		String loh = recordAnalysisSettings.getLohStatus();
		yOffset+=yOffsetDelta;
		if ((loh != null) && !(loh.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(31628)+ ": " + loh,mainOffset,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(31628)+ ": OFF",mainOffset,yOffset);
		}
		
		String genBound = recordAnalysisSettings.getGenomicBoundry();
		yOffset+=yOffsetDelta;
		if ((genBound != null) && !(genBound.contains("OFF"))) {
			g.drawString(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY)+ ": " + genBound,mainOffset,yOffset);
		} else {
			g.drawString(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY)+ ": OFF",mainOffset,yOffset);
		}
		yOffset+=yOffsetDelta;
		g.drawString(constructPostFilterInfo(recordAnalysisSettings.getCghGenomicFilterDetails(),
				CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, 
						new String[] { CGHMessages.getMessage(6035)})),
				mainOffset,yOffset);
		yOffset+=yOffsetDelta;
		g.drawString(constructPostFilterInfo(recordAnalysisSettings.getLohGenomicFilterDetails(),
				CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, 
						new String[] { CGHMessages.getMessage(31628)})),
				mainOffset,yOffset);
	}
	
	private String constructFilterInfo(RecordAnalysisFilterDetails filterDetails,String filterType) {
		String filterName = "None";
		if (filterDetails != null) {
			// A filter is named only when both its name and its information are set; otherwise the
			// text reads "None".
			if (!StringUtils.isBlank(filterDetails.getFilterName()) &&
					!StringUtils.isBlank(filterDetails.getFilterInformation())) {
				filterName = filterDetails.getFilterName();
			}
		}
		return (filterType + ": " + filterName);
	}
	
	private String constructPostFilterInfo(RecordAnalysisFilterDetails filterDetails,String filterType) {
		String filterName = "OFF";
		if (filterDetails != null) {
			// A post filter with information but no name shows the information on its own. Without
			// information it shows "OFF".
			if (!StringUtils.isBlank(filterDetails.getFilterInformation())) {
				if (!StringUtils.isBlank(filterDetails.getFilterName())) {
					filterName = filterDetails.getFilterName() + " (" + 
					filterDetails.getFilterInformation() + ")";
				} else {
					filterName = filterDetails.getFilterInformation();
				}
			}
		}
		return (filterType + ": "+ filterName);
	}

	/**
	 * Private panel painting the title and the analysis settings in the north
	 * of the dialog.
	 */
	private class CGHInfoPanel extends CGHPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * In this method infoHeader panel gets all information from workspace .
		 * */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setFont(labelFont);

			// Workspace key 303 must hold a number, or parsing throws while painting.
			double threshold = Double.parseDouble(ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString());
			String analysis = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

			String abrName = CGHUtil.getAberrationName();

			g.setFont(titleFont);
			g.drawString(CGHMessages.getMessage(CYTOMessageKeys.GRAPHICAL_INTERVAL_PENETRANCE_SUMMARY), 10, 20);

			int minXOffset1 = 10, xOffset = minXOffset1;
			int minYOffset2 = 40;
			int yOffset = minYOffset2;

			g.setFont(labelFont);

			if (selectedRecord != null){
				drawAnalysisSettings(g,selectedRecord.getAnalysisSettings());
			} else {
				Boolean isChecked = null;
			
			String summaryInformation = CGHMessages.getMessage(6195) + ":" + " " + abrName;

			// Analysis "4" shows the values of keys 30242 and 30271 instead of the threshold.
			// Analyses "1" and "2" add the fuzzy-zero state.
			if (!("4".equalsIgnoreCase(analysis))) {
				summaryInformation += (" (" + IntervalPenetranceSummaryDialog.this.getLiteral(6198) + ": " + threshold);
				if ("1".equalsIgnoreCase(analysis) || "2".equalsIgnoreCase(analysis)) {
					isChecked = (Boolean) ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
					if (isChecked != null && isChecked.booleanValue() == true) {
						summaryInformation += (" ," + CGHMessages.getMessage(21389) + ": ON");
					} else {
						summaryInformation += (" ," + CGHMessages.getMessage(21389) + ": OFF");
					}
				}
				summaryInformation += ")";
			} else {
				summaryInformation += (" (" + CGHMessages.getMessage(31085) + ": " + ws
						.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString());
				summaryInformation += (" ," + CGHMessages.getMessage(31084) + ": " + ws
						.get(CGHWorkspaceKeys.HMM_FDRQ).toString());
				summaryInformation += ")";
			}

			g.drawString((IntervalPenetranceSummaryDialog.this.getLiteral(6115) + ": " + buildName), xOffset, yOffset);
			yOffset += 15;
			g.drawString(summaryInformation, xOffset, yOffset);
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
			if (isChecked != null && isChecked.booleanValue() == true) {
				yOffset += 15;
				g.drawString((CGHMessages.getMessage(12501) + ": ON (" + CGHMessages.getMessage(21352) + ": " + ws
						.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE).toString() + ", " + CGHMessages.getMessage(6198)
						+ ": " + ws.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD).toString() + ")"),
						xOffset, yOffset);
			} else {
				yOffset += 15;
				g.drawString((CGHMessages.getMessage(12501) + ": OFF"), xOffset, yOffset);
			}
			yOffset += 15;
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(31633) + ": ON (" + CGHMessages.getMessage(6208) + ": " + ws
						.get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE).toString() + ")"), xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(31633) + ": OFF"), xOffset, yOffset);
			}
			yOffset += 15;
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(31892) + ": ON"), xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(31892) + ": OFF"), xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(21389) + ": ON"), xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(21389) + ": OFF"), xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + "): ON"),
						xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + "): OFF"),
						xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				Filter filter = ws
						.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString((CGHMessages.getMessage(5100) + ": " + filter.getName()), xOffset, yOffset);
				} else {
					g.drawString((CGHMessages.getMessage(5100) + ": NONE"), xOffset, yOffset);
				}
			} else {
				g.drawString((CGHMessages.getMessage(5100) + ": NONE"), xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				Filter filter = ws
						.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString((CGHMessages.getMessage(5132) + ": " + filter.getName()), xOffset, yOffset);
				} else {
					g.drawString((CGHMessages.getMessage(5132) + ": NONE"), xOffset, yOffset);
				}
			} else {
				g.drawString((CGHMessages.getMessage(5132) + ": NONE"), xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				Filter filter = ws
						.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString((CGHMessages.getMessage(6107) + ": " + filter.getName()), xOffset, yOffset);
				} else {
					g.drawString((CGHMessages.getMessage(6107) + ": NONE"), xOffset, yOffset);
				}
			} else {
				g.drawString((CGHMessages.getMessage(6107) + ": NONE"), xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
			yOffset += 15;
			xOffset = minXOffset1;
			if (isChecked != null && isChecked.booleanValue() == true) {
				Filter filter = ws
						.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID));
				if (filter != null) {
					g.drawString((CGHMessages.getMessage(31166) + ": " + filter.getName()), xOffset, yOffset);
				} else {
					g.drawString((CGHMessages.getMessage(31166) + ": NONE"), xOffset, yOffset);
				}
			} else {
				g.drawString((CGHMessages.getMessage(31166) + ": NONE"), xOffset, yOffset);
			}
			// The line for key 10034 is drawn only on the RDBMS persistence type.
			if (AbstractPersistenceType.getInstance().isRDBMS()) {
				isChecked = (Boolean) ws.get(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG);
				yOffset += 15;
				if (isChecked != null && isChecked.booleanValue() == true) {
					Filter filter = ws.getFilters().getFilterById((String) ws
							.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID));
					if (filter != null) {
						g.drawString((CGHMessages.getMessage(31211) + ": " + filter.getName()), xOffset,
								yOffset);
					} else {
						g.drawString((CGHMessages.getMessage(31211) + ": NONE"), xOffset, yOffset);
					}
				} else {
					g.drawString((CGHMessages.getMessage(31211) + ": NONE"), xOffset, yOffset);
				}
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.LOH_FILTER_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				Filter filter = ws.getFilters().getFilterById(
						(String) ws.get(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID));
				if (filter != null) {
					g.drawString((CGHMessages.getMessage(31843) + ": " + filter.getName()), xOffset, yOffset);
				} else {
					g.drawString((CGHMessages.getMessage(31843) + ": NONE"), xOffset, yOffset);
				}
			} else {
				g.drawString((CGHMessages.getMessage(31843) + ": NONE"), xOffset, yOffset);
			}
			// The second column starts 300 pixels to the right, level with the first row below the
			// title.
			xOffset = minXOffset1 + 300;
			yOffset = 25;
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(31633) + ": " + CGHMessages.getMessage(80235) + " ("
						+ CGHMessages.getMessage(6208) + ": " + (String) ws
								.get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE) + ")"), xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(31633)) + ": " + CGHMessages.getMessage(80236),
						xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(31629) + ": " + CGHMessages.getMessage(80235) + " ("
						+ CGHMessages.getMessage(31673) + ": " + ((Double) ws
								.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD)).toString() + ")"),
						xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(31629)) + ": " + CGHMessages.getMessage(80236),
						xOffset, yOffset);
			}
			isChecked = (Boolean) ws.get(CGHWorkspaceKeys.LOH_FLAG);
			yOffset += 15;
			if (isChecked != null && isChecked.booleanValue() == true) {
				g.drawString((CGHMessages.getMessage(31628) + ": " + CGHMessages.getMessage(80235) + " ("
						+ CGHMessages.getMessage(31675) + ": " + ((Double) ws
								.get(CGHWorkspaceKeys.LOH_THRESHOLD)).toString()
						+ ")"), xOffset, yOffset);
			} else {
				g.drawString((CGHMessages.getMessage(31628)) + ": " + CGHMessages.getMessage(80236),
						xOffset, yOffset);
			}
			}
		}
	}

	/**
	 * Private panel in the west holding the cytoband view; it keeps the name
	 * of the selected chromosome.
	 */
	private static class CGHWestPanel extends CGHPanel {

		private static final long serialVersionUID = 1L;

		// Name of the selected chromosome
		String selectedChr;

		public CGHWestPanel(String selectedChr) {
			super();
			this.selectedChr = selectedChr;
		}

		public String getselectedChr() {

			return selectedChr;
		}

		public void setselectedChr(String selectedChr) {

			this.selectedChr = selectedChr;
		}
	}

	/**
	 * Private class to show the angled label above the graphical Summmary
	 */
	class AngleHeader extends CGHPanel {

		private static final long serialVersionUID = 1L;

		// Component for which tooltip initial delay is kept.
		private int tooltipDelay;

		private String arrayName;

		public AngleHeader(String arrayName) {
			super();
			this.arrayName = arrayName;
			setCorrectNameAndTooltip();
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent me) {
					tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
					// zero it so we see tool tip immediately
					ToolTipManager.sharedInstance().setInitialDelay(0);
				}

				public void mouseExited(MouseEvent me) {
					// The saved delay is put back only when it was positive. A zero delay is never
					// restored, since zero is what mouseEntered set.
					if (tooltipDelay > 0) { // whether it was zero prior to
						// mouseEntered, or non-zero
						ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
					}

				}
			});
		}

		private void setCorrectNameAndTooltip() {
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// paint the tagged name of the array

			Font oldFont = g.getFont();
			g.setFont(angledFont);
			Graphics2D g2d = (Graphics2D) g;
			int xIndex = 10;
			int heightOfThePanel = getHeight();
			// The name is drawn rotated 80 degrees anticlockwise around the bottom-left corner of
			// the panel, then the transform is undone in reverse order.
			g2d.translate(xIndex, heightOfThePanel);
			g2d.rotate(-Math.toRadians(80));
			g2d.drawString(arrayName, 5, 0);
			g2d.rotate(Math.toRadians(80));
			g2d.translate(-xIndex, -heightOfThePanel);
			g.setFont(oldFont);
		}

		public String getArrayName() {

			return arrayName;
		}

		public void setArrayName(String arrayName) {

			this.arrayName = arrayName;
		}
	}

	/**
	 * Private class to represent the graphical information like rectPanel etc...
	 * This is custome panel where we can have super paint() and draw the
	 * rectangle above this.
	 */
	private class CustomCGHPanel extends CGHPanel {

		private static final long serialVersionUID = 1L;
		private int rectStart;
		private int rectEnd;
		private int indexOfFirstSample;

		public CustomCGHPanel() {

		}

		/**
		 * Draws the rectangle of the selected interval after super.paint() so
		 * it comes on top of the children.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D) g;
			Color oldColor = g2d.getColor();
			g2d.setColor(Color.blue);

			// A negative start or end means no row is selected, and then no rectangle is drawn.
			if (rectStart < 0 || rectEnd < 0) {
				return;
			}
			Point ptTop = graphicalSummaryArray[indexOfFirstSample].getPoint(rectX, rectStart);
			Point ptBot = graphicalSummaryArray[indexOfFirstSample].getPoint(rectX, rectEnd);
			rectHeight = ptBot.y - ptTop.y;

			setRectWidth();
			g2d.drawRect(0, ptTop.y, rectWidth, rectHeight);
			g2d.setColor(oldColor);
		}

		public void setRectStart(int rectStart) {

			this.rectStart = rectStart;
		}

		public void setRectEnd(int rectEnd) {

			this.rectEnd = rectEnd;
		}

		public void setIndexOfFirstSample(int indexOfFirstSample) {

			this.indexOfFirstSample = indexOfFirstSample;
		}

		/**
		 * Computes the width of the rectangle over all samples of the
		 * selected set.
		 */
		private void setRectWidth() {

			// get the correct value of the rect width to be drawn
			rectWidth = (graphicalSummaryArray[indexOfFirstSample].getWidth() * noOfSamplesInSelectedSet)
					+ (2 * (noOfSamplesInSelectedSet - 1)) + 1;
		}

	}

	/**
	 * This class implements the bottom panel of the dialog, 
	 * it contains a JTable.<P>
	 */
	public class TableViewPanel extends CGHPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Column width and row height of the table.
		 */
		private int WIDTH1 = 83;

		private int HEIGHT1 = 15;

		/**
		 * This array holds the columns name
		 */
		String[] colName = new String[]{
				" Chr ",
				" Start ",
				" Stop ",
				"Amp PercentPenetrance",
				"Del PercentPenetrance",
				"Aberration Size ",
				"No of Probes",
				" Samples"};

		private JTable table_set;

		/**
		 * This private method create a buffer with given file name and writes the 
		 * headerInformation into it.
		 * @param selectedFile
		 * @return - buffer, or null if the file cannot be opened
		 * @throws IOException
		 */
		private BufferedWriter writeHeaderInfo(File selectedFile) throws IOException {
			BufferedWriter buf = null;
			try {
				buf = new BufferedWriter(new FileWriter(selectedFile));
				objLogger.debug(" Srteam Opened: " + selectedFile.getAbsolutePath());
			} catch (FileNotFoundException exe) {
				objLogger.error(" Err opeinin Srteam : " + selectedFile.getAbsolutePath());
				String errorString = exe.getMessage();
				// The reason text of the exception starts at its first parenthesis. A message that
				// starts with "(Access" is shown as the "file in use" warning, and any other
				// message as the bad directory warning.
				int idx = errorString.indexOf('(');
				if (idx == -1) {
					idx = 0;
				}
				errorString = errorString.substring(idx, errorString.length());
				int errorMessageID = -1;
				if (errorString.startsWith("(Access")) { // File is open so cannot write
					errorMessageID = 20122;
				} else { // dirctory not exit or its not a directory
					errorMessageID = 20121;
				}
				if (errorMessageID != -1) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getMessage(errorMessageID), CGHMessages.getMessage(2004),
							JOptionPane.WARNING_MESSAGE);
				}
				isDialogOpen = false;
				// When null is returned, export() stops without writing.
				return null;
			}
			// The map is empty, so only the blank separator line is written ahead of the table.
			final Map headerInfo = new LinkedHashMap();
			final Set s = headerInfo.keySet();
			final Iterator itr = s.iterator();
			String label;
			String value;
			while (itr.hasNext()) {
				label = (String) itr.next();
				value = (String) headerInfo.get(label);
				buf.write(label + ": " + value + "\n");
			}
			buf.write("\n");
			return buf;
		}

		/**
		 * To export Chrome Interval Penetrance list.
		 * 
		 * @param selectedFile
		 */
		public void export(File selectedFile) {
			BufferedWriter buf = null;

			/*
			 * First we write the header Information, then the table.
			 */
			if (table_set != null) {
				try {
					// Open a strem to write the file.
					buf = writeHeaderInfo(selectedFile);
					if (buf == null) {
						return;
					}

					IntervalPenetranceTableMod tm = (IntervalPenetranceTableMod) table_set.getModel();
					StringBuilder row = new StringBuilder(colName[0]);
					for (int x = 1; x < colName.length; x++) {
						row.append("\t" + colName[x]);
					}
					buf.write(row.toString() + "\n");
					for (int j = 0, row_count = tm.getRowCount(); j < row_count; j++) {
						// The export writes one tab-separated line per model row in column order.
						// toString() throws on a null cell, such as an interval with no samples.
						row = new StringBuilder(tm.getValueAt(j, 0).toString());
						for (int x = 1; x < colName.length; x++) {
							row.append("\t" + tm.getValueAt(j, x).toString());
						}
						buf.write(row.toString() + "\n");
					}
					// The finally block closes the writer a second time. Closing a BufferedWriter
					// that is already closed has no effect.
					buf.close();
				} catch (IOException e) {
					isDialogOpen = false;
					e.printStackTrace();
				} finally {
					try {
						if (buf != null) {
							buf.close();
						}
					} catch (IOException e) {
						isDialogOpen = false;
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Sets the main UI component of the dialog
		 */
		public void createUI() {
			setLayout(new BorderLayout(10, 5));
			add(getMainPanel(), BorderLayout.CENTER);

			JButton closeBut = new JButton(CGHMessages.getMessage(5009).toString());

			closeBut.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					isDialogOpen = false;
					// Close the dialog
					IntervalPenetranceSummaryDialog.this.close();
				}
			});

			JButton exportBtn = new JButton(CGHMessages
					.getMessage(CYTOMessageKeys.EXPORT_TABLE));

			exportBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					Object lastFile = ws.get(CGHWorkspaceKeys.INTERVAL_PENETRANCE_REPORT_FILE_PATH);
					JFileChooser chooser;
					if (lastFile == null) {
						chooser = new JFileChooser();
					} else {
						chooser = new JFileChooser((String) lastFile);
					}
					chooser.setApproveButtonText(CGHMessages.getMessage(80111));

					FileFilter fileFilter = new javax.swing.filechooser.FileFilter() {

						public boolean accept(File f) {
							if (f.getName().endsWith(".xls") || f.isDirectory()) {
								return true;
							}
							return false;
						}

						public String getDescription() {
							return ".xls";
						}
					};
					chooser.setFileFilter(fileFilter);
					int retVal = chooser.showOpenDialog(CGHUIManager.getParentComponent());
					if (retVal == JFileChooser.APPROVE_OPTION) {
						File selectedFile = chooser.getSelectedFile();
						String selectedFileName = selectedFile.getName();

						// Make sure that the selected file has suffix
						if (!selectedFileName.toLowerCase().endsWith(".xls")) {
							selectedFile = new File(selectedFile.getAbsolutePath() + ".xls");
						}
						// ask before overwriting an existing file
						if (selectedFile.exists()) {

							int opt = CGHJOptionPane.showConfirmDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(10029),
									CGHMessages.getMessage(5157),
									JOptionPane.YES_NO_CANCEL_OPTION);
							// Both No and Cancel stop the export.
							if (opt != JOptionPane.YES_OPTION) {
								return;
							}
						}
						// Write the selecte file name to workspace: to show up on init
						String pathOnly = selectedFile.getAbsolutePath();
						ws.set(CGHWorkspaceKeys.INTERVAL_PENETRANCE_REPORT_FILE_PATH, pathOnly);
						// doing actual export
						export(selectedFile);
						String osName = System.getProperty("os.name");

						if ((osName != null) && osName.toLowerCase().startsWith("win")) {
							StringBuilder msg = new StringBuilder();
							msg.append(IntervalPenetranceSummaryDialog.this.getLiteral(6189));

							int answer = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
									msg, CGHMessages.getMessage(CYTOMessageKeys.REPORT_GENERATED),
									JOptionPane.YES_NO_OPTION);
							if (answer == JOptionPane.YES_OPTION) {
								final String filePath = selectedFile.getAbsolutePath();
								// Open the exported file with the associated application

								Thread thread = new Thread(new Runnable() {
									public void run() {
										// Produce an error message on on exception
										try {
											BrowserLauncher.openURL(filePath);
										} catch (Exception e) {
											isDialogOpen = false;
											objLogger.fatal(e);
										}
									}
								});
								thread.start();
							}
						} else { //if Operating system is not win
							StringBuilder msg = new StringBuilder(IntervalPenetranceSummaryDialog.this.getLiteral(31137));
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg,
									IntervalPenetranceSummaryDialog.this.getLiteral(7001), JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			});
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
			buttonPanel.add(exportBtn);
			buttonPanel.add(closeBut);
			add(buttonPanel, BorderLayout.SOUTH);
		}

		public void fireTableDataChanged() {
			if (tabbedPane.getSelectedComponent() == null) {
				return;
			}
			JTable currentTable = null;
			if (((JScrollPane) (tabbedPane.getSelectedComponent())).equals(scrollPane_set1)) {
				currentTable = table_set;
			}

			IntervalPenetranceTableMod paMod = (IntervalPenetranceTableMod) currentTable.getModel();
			paMod.fireTableDataChanged();
		}

		/**
		 * Interval table UI construction.
		 * 
		 * @param intervalList - intervals to show. 
		 * @param arrayID - ids of the selected samples. 
		 * @return the table
		 */
		private JTable createTable(IntervalPenetranceList intervalList, String[] arrayID) {
			JTable table = new JTable();

			IntervalPenetranceTableMod model = new IntervalPenetranceTableMod(intervalList, arrayID);
			table.setModel(model);

			table.setRowHeight(HEIGHT1);

			table.setPreferredScrollableViewportSize(new Dimension(620, 80));
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			CGHUtil.setHeaderRendererForTable(table, true);

			if (table.getRowCount() > 0) {
				table.getSelectionModel().setSelectionInterval(0, 0);
			}
			setColumnWidthForTable(table);

			ListSelectionModel rowSelectionModel = table.getSelectionModel();
			rowSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			rowSelectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						// Selection is single, so the minimum index is the selected row. Events
						// that arrive while the selection is still adjusting, or after the table
						// has been emptied, are skipped.
						int rowIndex = ((ListSelectionModel) e.getSource()).getMinSelectionIndex();
						if (rowIndex < 0 || rowIndex >= table.getRowCount() || table.getRowCount() <= 0) {
							objLogger.warn("valueChanged() called for RowIndex :  = " + rowIndex
									+ " Wrong Value");
							return;
						}
						String newSelectChr = (String) ((TableViewPanel.IntervalPenetranceTableMod) table
								.getModel()).getValueAt(rowIndex, 0);
						// The chromosome change is checked before setData overwrites westPanel's
						// chromosome, because the comparison needs the old value.
						boolean isChrChanged = false;
						if (!westPanel.getselectedChr().equalsIgnoreCase(newSelectChr)) {
							isChrChanged = true;
						}
						setData(table, rowIndex);

						if (isChrChanged) {
							// The zoom is reset and the panes are rebuilt only when the chromosome
							// changes. Moving between rows on the same chromosome keeps the
							// current zoom.
							resetZoom();
							update();
						}
						bringCursorToCenter();

						if (centerPanel != null) {
							westPanel.repaint();
							centerPanel.repaint();
						}
					}
				}
			});
			return table;
		}

		/**
		 * This will construct the UI for the interval table, shown in a
		 * Tabbed format.
		 * 
		 * @return the panel holding the tabbed pane
		 */
		private JPanel getMainPanel() {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());

			IntervalPenetranceList list_set = null;
			String sampleIDs_set[] = null;

			if (ws.get(CGHWorkspaceKeys.INTERVAL_PENETRANCE_RESULT) != null) {

				final MicroArrayInfo[] maInfo = ws
						.getSelectedArrays();
				final MicroArrayNamesAndDesignIds[] maNames = new MicroArrayNamesAndDesignIds[maInfo.length];
				for (int ix = 0; ix < maInfo.length; ix++) {
					maNames[ix] = new MicroArrayNamesAndDesignIds(maInfo[ix].getName(), maInfo[ix].getArray()
							.getId());
				}

				sampleIDs_set = new String[maNames.length];
				for (int i = 0; i < maNames.length; i++) {
					sampleIDs_set[i] = maNames[i].getmArrayId();
				}
				list_set = (IntervalPenetranceList) (ws.get(CGHWorkspaceKeys.INTERVAL_PENETRANCE_RESULT));
				table_set = createTable(list_set, sampleIDs_set);

				// The tab is added only when there are selected samples. Otherwise scrollPane_set1
				// stays null and the tab checks elsewhere never match.
				if (((IntervalPenetranceTableMod) table_set.getModel()).getSampleids().length > 0) {
					scrollPane_set1 = new JScrollPane(table_set, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
							ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

					tabbedPane.addTab("", scrollPane_set1);

					selectedTable = table_set;
				}
			}

			tabbedPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					applyChanges();
					forCytoPane.revalidate();
					rectScrollPane.revalidate();
					if (centerPanel != null) {
						westPanel.repaint();
						centerPanel.repaint();
					}
				}
			});
			makeInitialSelection();
			panel.add(tabbedPane);
			return panel;
		}

		/**
		 * This will applyChanges When there are some chnages on the table like
		 * sorting the row ets.
		 */
		protected void applyChanges() {
			if (tabbedPane.getSelectedComponent() == null) {
				return;
			}
			if (((JScrollPane) (tabbedPane.getSelectedComponent())).equals(scrollPane_set1)) {
				selectedTable = table_set;
			}
			if (selectedTable != null) {

				TableViewPanel.IntervalPenetranceTableMod model = (TableViewPanel.IntervalPenetranceTableMod) selectedTable
						.getModel();
				// The rectangle width depends on this count, so it is refreshed before any
				// repaint.
				noOfSamplesInSelectedSet = model.getSampleids().length;
				//This is to keeps at leat One row as selected.
				if ((selectedTable.getRowCount() > 0) && (selectedTable.getSelectedRow() == -1)) {
					selectedTable.getSelectionModel().setSelectionInterval(0, 0);
				}

				setData(selectedTable, selectedTable.getSelectedRow());
				update();
			}
		}

		public void makeInitialSelection() {
			// The first row is selected and the panes are built straight away, so the centre panel
			// is filled before the dialog is shown.
			if ((ws.get(CGHWorkspaceKeys.INTERVAL_PENETRANCE_RESULT) != null) && (table_set.getRowCount() != 0)) {
				table_set.getSelectionModel().setSelectionInterval(0, 0);
				setData(table_set, 0);
				updateCenterPanel(((IntervalPenetranceTableMod) table_set.getModel()).getSampleids());
				tabbedPane.setSelectedComponent(scrollPane_set1);
			}
		}

		/**
		 * This will set the data on each panel accordingly the row values.
		 */
		private void setData(JTable table, int rowIndex) {
			TableViewPanel.IntervalPenetranceTableMod model = (TableViewPanel.IntervalPenetranceTableMod) table
					.getModel();

			// setData needs at least one sample id, because getSampleids()[0] is read below.
			noOfSamplesInSelectedSet = model.getSampleids().length;

			String chrName = CGHUtil.getChromosomeName(ws.getSelectedChrIndex());

			int rectStartPt = -1;
			int rectEndPt = -1;
			// When no row is selected (-1), the workspace chromosome is used and the rectangle is
			// hidden by giving it negative bounds.
			if (rowIndex != -1) {
				chrName = (String) model.getValueAt(rowIndex, 0);
				rectStartPt = (Integer) model.getValueAt(rowIndex, 1);
				rectEndPt = (Integer) model.getValueAt(rowIndex, 2);
			}

			final String chrStr = "Chromosome ";
			String chrName1;
			if (rectPanel != null) {
				rectPanel.setRectStart(rectStartPt);
				rectPanel.setRectEnd(rectEndPt);
				rectPanel.setIndexOfFirstSample(getIndexForThisSampleFromSampleList(model.getSampleids()[0]));
				// This will hold the unZoomed RectEnd value so at the time of
				// unzoom it is easy to pass to the rectPanel.paint() method.
				unZoomedrectEnd = rectEndPt;
			}

			if (westPanel != null) {
				westPanel.setselectedChr(chrName);
			}

			if (arrayNamePaneForCytoBand != null) {
				// The chromosome name is assumed to start with a three-character prefix, which is
				// dropped here. A name shorter than three characters throws.
				String chrNumber = chrName.substring(3);
				if (chrNumber.trim().equalsIgnoreCase("X")) {
					chrName1 = chrStr + "X";
				} else 	// if it is Y
				if (chrNumber.trim().equalsIgnoreCase("Y")) {
					chrName1 = chrStr + "Y";
				} else {
					chrName1 = chrStr + chrNumber;
				}

				arrayNamePaneForCytoBand.setArrayName(chrName1);
			}
			if (cytoPane != null) {
				try {
					cytoPane.setChrInfo(buildName, chrName);
				} catch (CGHException e) {
					isDialogOpen = false;
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					isDialogOpen = false;
					e.printStackTrace();
				}
			}
		}

		private void setColumnWidthForTable(JTable table) {

			TableColumn column = null;
			TableColumn column1 = null;
			int columnCount = table.getModel().getColumnCount();

			table.getTableHeader().setReorderingAllowed(false);

			for (int ii = 0; ii < columnCount; ii++) {
				column1 = table.getColumnModel().getColumn(ii);

				// the header value has surrounding blanks, so trim it.
				if ("Samples".equalsIgnoreCase(column1.getHeaderValue().toString().trim())) {
					column1.setWidth(3 * WIDTH1);
					column1.setPreferredWidth(3 * WIDTH1);
				} else {
					if (WIDTH1 != 0) {
						column = table.getColumnModel().getColumn(ii);
						column.setWidth(WIDTH1);
						column.setPreferredWidth(WIDTH1);
					}
				}
			}
		}

		public MicroArrayInfo getArrayById(String id) {
			MicroArrayInfo[] arrays = ws.getSelectedArrays();
			for (MicroArrayInfo ma : arrays) {
				if (ma.getArray().getId().equals(id)) {
					return ma;
				}
			}
			return null;
		}

		/**
		 * This is the constracture to call the createUI section
		 */
		public TableViewPanel() {
			createUI();
		}

		private boolean isFiltered(IntervalPenetrance intPen) {
			objLogger.debug(CGHUtil.getDebugMsg(1130, "applyConditions"));
			Condition condition = null;
			String attributeName = null;
			String conditionValue = null;
			boolean filterState = false;
			boolean conditionState;
			// Conditions are combined from left to right with no precedence. Each condition's own
			// AND or OR joins it to the result so far. An excluding filter inverts the final
			// result.
			boolean inclusion = selectedFilter.isIncludingFilter();

			Conditions conditions = selectedFilter.getConditions();
			int conditionSize = conditions.size();
			for (int i = 0; i < conditionSize; i++) {
				condition = conditions.get(i);
				attributeName = condition.getOperand();
				conditionValue = getAttributeValue(attributeName,intPen);
				// When an attribute name matches no column, the value is null and that condition
				// counts as failed.
				if (conditionValue == null) {
					conditionState = false;
				} else {
					conditionState = condition.test(conditionValue);
				}
				if (i == 0) {
					filterState = conditionState;
				} else {
					if (condition.getPrevConditionOperator().equals("AND")) {
						filterState = filterState && conditionState;
					} else {
						filterState = filterState || conditionState;
					}
				}
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "applyConditions"));
			// With no conditions, filterState stays false. An including filter then keeps nothing,
			// and an excluding filter keeps everything.
			return (inclusion) ? filterState : !filterState;
		}
		private String getAttributeValue(String attributeName, IntervalPenetrance intPen) {
			String sampleNames = null;
			String sampleName = null;
			int attrbId = -1;
			for (int i = 0; i < colName.length; i++) {
				if (attributeName.trim().equalsIgnoreCase(colName[i].trim())) {
					attrbId = i;
					break;
				}
			}
			switch (attrbId) {
			case 0:
				return intPen.chr;
			
			case 1:
				return String.valueOf(intPen.begPos);
				
			case 2:
				return String.valueOf(intPen.endPos);
				
			case 3:
				// The sign of percentPenetrance carries the direction. Amp matches the value as it
				// is, and Del matches its negation, so -30 reads as 30 for Del.
				return String.valueOf(intPen.percentPenetrance);
				
			case 4:
				return String.valueOf(-intPen.percentPenetrance);
				
			case 5:
				// The size counts both ends as included: begin 100 and end 199 gives 100.
				return String.valueOf(intPen.endPos - intPen.begPos + 1);
				
			case 6:
				return  String.valueOf(intPen.noOfProbes);
				
			case 7:
				ArrayList array = intPen.samples;
				for (int i = 0; i < array.size(); i++) {
					MicroArrayInfo arrayInfo = ws
							.getExperiments().getSelectedExperiment().getArrayById((String) array.get(i));
					if (arrayInfo != null) {
						sampleName = arrayInfo.getName();
					}
					// A sample that is not found repeats the previous name, or gives "null" if it
					// is the first one.
					if (sampleNames == null) {
						sampleNames = sampleName;
					} else {
						sampleNames = sampleNames + ", " + sampleName;
					}
				}
				return sampleNames;
			default:
				return null;
			}
		}

		/**
		 * This will update the sample panel , heatMap panel and the chr info panel according to the current
		 * selected data.
		 */
		public void update() {
			JTable currentTable = null;

			// update the sample panel
			if (((JScrollPane) (tabbedPane.getSelectedComponent())).equals(scrollPane_set1)) {
				currentTable = table_set;
			}

			IntervalPenetranceTableMod paMod = (IntervalPenetranceTableMod) currentTable
					.getModel();

			// Both branches use the model's sample order, so ticking the box gives the same order.
			if (sortChkBox.isSelected()) {
				String[] samplSet = paMod.getSampleids();
				updateCenterPanel(samplSet);
			} else {
				updateCenterPanel(paMod.getSampleids());
			}
		}

		public void setDatForModel() {
			if (this.table_set != null) {
				TableViewPanel.IntervalPenetranceTableMod paMod = null;
				paMod = (TableViewPanel.IntervalPenetranceTableMod) (this.table_set.getModel());
				// The model gets a fresh list rebuilt from workspace key 30148 on each call, so
				// filters never pile up and unfiltering brings back every row.
				paMod.setCommonAberrantInterval(createFlatInterval(
						(IntervalPenetranceList) ws.get(CGHWorkspaceKeys.INTERVAL_PENETRANCE_RESULT)));
			}
		}

		private IntervalPenetranceList createFlatInterval(IntervalPenetranceList list) {

			IntervalPenetranceList newList = new IntervalPenetranceList();

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Rows are kept only while a filter is applied and the row passes it;
					// otherwise every row is copied.
					if (applyFilter) {
						if (isFiltered(list.get(i))) {
							newList.add(list.get(i));
						}
					} else {
						newList.add(list.get(i));
					}
				}
			}
			return newList;
		}

		/**
		 * Table model of the interval penetrance table.
		 */
		public class IntervalPenetranceTableMod extends AbstractTableModel {

			private static final long serialVersionUID = 1L;

			IntervalPenetranceList intervalPenetranceList;
			String sampleids[];

			public IntervalPenetranceTableMod(IntervalPenetranceList intervalListSet,
					String[] selectedSamples) {
				intervalPenetranceList = intervalListSet;
				this.sampleids = selectedSamples;
			}

			public IntervalPenetrance getInterval(int rowIndex) {
				if (rowIndex == -1) {
					return null;
				}
				return intervalPenetranceList.get(rowIndex);
			}

			/**
			 * Return an int containing colName.
			 */
			public int getColumnCount() {
				return (colName.length);
			}

			/**
			 * Return an int containing row count.
			 */
			public int getRowCount() {
				return (intervalPenetranceList.size());
			}

			/**
			 * No table cell is editable.
			 * @return Boolean
			 */
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			/**
			 * Returns the value at a particular cell (each cell is part of a  table row).
			 * As per the column name asked the return types will be differ.
			 * @param row int
			 * @param col int
			 * @return - depend on the column asked
			 */
			public Object getValueAt(int row, int col) {
				try {
					float percentPenetrance;
					ArrayList array;
					String sampleNames;
					String sampleName;
					switch (col) {
					case 0:
						return intervalPenetranceList.get(row).chr;

					case 1:
						return intervalPenetranceList.get(row).begPos;

					case 2:
						return intervalPenetranceList.get(row).endPos;

					case 3:
						percentPenetrance = intervalPenetranceList.get(row).percentPenetrance;
						// A non-negative penetrance shows in the Amp column, and a negative one
						// shows negated in the Del column. The other column of the pair is left
						// blank.
						if (percentPenetrance >= 0) {
							return percentPenetrance;
						} else {
							return "";
						}

					case 4:
						percentPenetrance = intervalPenetranceList.get(row).percentPenetrance;
						if (percentPenetrance < 0) {
							return -percentPenetrance;
						} else {
							return "";
						}

					case 5:
						return  (intervalPenetranceList.get(row).endPos - intervalPenetranceList.get(row).begPos + 1);
								
					case 6:
						return  intervalPenetranceList.get(row).noOfProbes;
								
					case 7:
						sampleNames = null;
						sampleName = null;
						array = intervalPenetranceList.get(row).samples;
						for (int i = 0; i < array.size(); i++) {
							MicroArrayInfo arrayInfo = getArrayById((String) array.get(i));
							if (arrayInfo != null) {
								sampleName = arrayInfo.getName();
							}
							if (sampleNames == null) {
								sampleNames = sampleName;
							} else {
								sampleNames = sampleNames + ", " + sampleName;
							}
						}
						return  sampleNames;
					default:
						break;
					}
				} catch (Exception e) {
					isDialogOpen = false;
					objLogger.fatal("Exception during  getValueAt() : "
							+ new CGHException(1001, e).toString());
				}
				return null;
			}

			public String getColumnName(int col) {
				return  colName[col];
			}

			/**
			 * @return Returns the commonAberrantInterval.
			 */
			public IntervalPenetranceList getIntervalPenetrance() {
				return intervalPenetranceList;
			}

			/**
			 * @param commonAberrantInterval The commonAberrantInterval to set.
			 */
			public void setCommonAberrantInterval(IntervalPenetranceList commonAberrantInterval) {

				this.intervalPenetranceList = commonAberrantInterval;
			}

			/**
			 * @return Returns the sample ids.
			 */
			public String[] getSampleids() {

				return sampleids;
			}

			/**
			 * @param sampleNames The sample ids to set.
			 */
			public void setSampleids(String[] sampleNames) {

				this.sampleids = sampleNames;
			}
		}
	}
}
