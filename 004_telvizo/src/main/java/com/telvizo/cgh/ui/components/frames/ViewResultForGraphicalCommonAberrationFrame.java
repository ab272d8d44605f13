/*
 * Shows common aberrant intervals for one or two sample sets in tabbed tables at the bottom, with
 * each sample's aberration summary for the selected interval's chromosome drawn above them, next
 * to that chromosome's cytobands. createUI runs setData and construct to load samples and build
 * the graphic columns, then getNorthPanel for the filter, sort and zoom controls, then
 * TableViewPanel, whose models and initial selection need those components. Row selection, tab
 * changes, filtering and sorting go through TableViewPanel.setData and update, which record the
 * interval on rectPanel and the chromosome on westPanel and rebuild the sample columns. Zooming
 * scales heights; reset restores sizes captured at creation.
 */
package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.AberrationPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.RefSeqPane;
import com.telvizo.cgh.ui.components.dialogs.CommonAberrationIntervalFilterDialog;
import com.telvizo.cgh.ui.components.dialogs.GeneralizedUpdateOnScroll;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ViewResultForGraphicalCommonAberrationFrame extends CGHDialog {
	/**
	 * Fonts and the measured label width are assigned in setData; labelFont is the font
	 * CGHInfoPanel draws its lines with.
	 */
	Font labelFont;
	Font titleFont;
	double labelFontWidth;
	/**
	 * Chromosome read from westPanel when construct builds the cytoband pane; later chromosome
	 * changes are stored on westPanel, not in this field.
	 */
	private String selectedChr;
	private String buildName;
	/**
	 * Font AngleHeader uses for rotated names; setData sets it and createUI then replaces it with
	 * a plain 10-point font.
	 */
	private Font angledFont;
	/**
	 * One MicroArrayInfo per entry of mArrays, in the same order; createSamplesForChr reads each
	 * array's id and name from it.
	 */
	private MicroArrayInfo[] maInfo;
	private String[] chrArray;
	private GraphicalAberrationSummaryForCommonAberration firstArray;
	/**
	 * Summary components by mArrays position, refilled by createSamplesForChr; CustomCGHPanel and
	 * bringCursorToCenter use the entry at indexOfFirstSample to turn an interval position into a
	 * pixel point.
	 */
	private GraphicalAberrationSummaryForCommonAberration[] graphicalSummaryArray;
	/**
	 * Sizes restored by resetZoom: the summary size is taken in createSamplesForChr, the rectPanel
	 * and cytoband sizes in createUI after the table panel has filled the view.
	 */
	private Dimension unZoomedgraphicalSummaryArrayDimension ;
	private Dimension unZoomedscrollablePaneDimension   = new Dimension();
	private Dimension unZoomedCytoPaneDimension    = new Dimension();

	/**
	 * Interval end recorded by TableViewPanel.setData so resetZoom can put it back on rectPanel.
	 */
	private int unZoomedrectEnd;

	/**
	 * Summaries for the current chromosome in creation order, cleared and rebuilt by
	 * createSamplesForChr; callers index it with positions returned by
	 * getIndexForThisSampleFromSampleList.
	 */
	private ArrayList<GraphicalAberrationSummaryForCommonAberration> graSumList = new ArrayList<GraphicalAberrationSummaryForCommonAberration>();
	/**
	 * Rotated name headers built in construct in mArrays order and re-added by updateCenterPanel
	 * in display order.
	 */
	private ArrayList<AngleHeader> sampleNamePaneList = new ArrayList<AngleHeader>();
	private ArrayList<Filter> filterList  = new ArrayList<Filter>();;
	private CGHPanel infoHeader = null;
	private CytobandsPane cytoPane;
	/**
	 * Row of sample summary columns; it also holds the interval bounds and paints the blue
	 * interval rectangle over the columns.
	 */
	private CustomCGHPanel rectPanel = new CustomCGHPanel();
	/**
	 * Carries the chromosome being shown: it starts from the workspace's selected chromosome
	 * index, TableViewPanel.setData overwrites it and updateCenterPanel reads it to build
	 * summaries.
	 */
	private CGHWestPanel westPanel = new CGHWestPanel(CGHUtil.getChromosomeName(WorkSpace.getInstance()
			.getSelectedChrIndex()));
	private int nonExpressionArraysCount = 0;
	private MouseListener mouseListener = null;
	private AngleHeader arrayNamePane = null;
	/**
	 * Filter state read by createFlatAberrantInterval and isFiltered; both are set by the filter
	 * combo and filter checkbox listeners.
	 */
	private Filter selectedFilter;
	private boolean applyFilter = false;

	private WorkSpace ws = WorkSpace.getInstance();;

	private static Logger objLogger = Logger.getLogger(ViewResultForGraphicalCommonAberrationFrame.class.getName());
	private CGHPanel sampleNamesPane;
	private String[] chrs;
	/**
	 * rectX is the x passed to getPoint when painting the rectangle; rectWidth and rectHeight are
	 * computed in CustomCGHPanel.paint.
	 */
	private int rectX = 0;
	private int rectWidth;
	private int rectHeight;
	private CGHPanel centerPanel;
	private JPanel contentPane;
	/**
	 * Sample list from the workspace; its order defines the indices used for maInfo,
	 * graphicalSummaryArray, graSumList and sampleNamePaneList.
	 */
	private MicroArrayNamesAndDesignIds mArrays[];
	private GeneralizedUpdateOnScroll rectScrollPane;
	private TableViewPanel tableViewPanel;
	JTabbedPane tabbedPane = new JTabbedPane();
	private GeneralizedUpdateOnScroll sampleNameScroPane;
	/**
	 * Net zoom-in steps; zoomOut reports whether it is still above zero and the reset button
	 * listener sets it back to zero.
	 */
	private int zoomCount = 0;
	private IconSizeButton zoomInpBtn;
	private IconSizeButton zoomOutBtn;
	private IconSizeButton resetZoomBtn;
	private AngleHeader arrayNamePaneForCytoBand;
	private JLabel createFilterBtn;
	private JCheckBox sortChkBox;
	private GeneralizedUpdateOnScroll forCytoPane;
	private JScrollPane scrollPane_set1;
	private JScrollPane scrollPane_set2;
	private JTable selectedTable;
	/**
	 * Number of sample ids in the visible tab's set; setRectWidth uses it to stretch the rectangle
	 * across that many columns.
	 */
	private int noOfSamplesInSelectedSet;
	private JDialog parent;
	private JLabel sortLabel;

	
	/**
	 * Wraps the pane returned by getPane() in a ComponentImageSelection and places it on the
	 * system clipboard as both contents and owner, showing a wait cursor meanwhile.
	 */
	private void copySummaryToClipboard() {

		getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Clipboard sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();
		ComponentImageSelection contents = new ComponentImageSelection(getPane());
		sysClip.setContents(contents, contents);
		getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Builds the top strip: info header on the left, filter and sort controls on the right and
	 * zoom buttons below. It creates sortChkBox and sortLabel, which the table model touches while
	 * TableViewPanel is built, so createUI calls this before creating the table panel.
	 */
	private JPanel getNorthPanel() {
		JPanel jp = new JPanel(new BorderLayout());
		final JPanel jp2 = new JPanel(new GridBagLayout());
		final JCheckBox filterChkBox = new JCheckBox();
		jp.setBackground(Color.WHITE);
		// Loads the filters of type 3 from the workspace; the combo and the filter box are
		// disabled while that list is empty.
		filterList = ws.getFilters().getFiltersByType(3).getFilterList();
     	CGHPanel jp1 = new CGHPanel();
		jp1.setBackground(Color.WHITE);
		JLabel desc = new JLabel(CGHMessages.getMessage(1101));
		final JComboBox filterCombo = new JComboBox(filterList.toArray(new Filter[0]));
		if(filterList.size()<1 ){
			filterCombo.setEnabled(false);
			filterChkBox.setEnabled(false);
		}else{
			filterCombo.setEnabled(true);
			filterChkBox.setEnabled(true);
		}
		// Picking a filter refilters both tables and refreshes the view; the filter takes effect
		// only when the box is ticked and a filter is selected. tableViewPanel is read when the
		// event fires, after createUI has created it.
		filterCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				selectedFilter = (Filter) filterCombo.getSelectedItem();
				if(filterChkBox.isSelected() && selectedFilter != null){
					applyFilter = true;
				} else {
					applyFilter = false;
				 }	
				 tableViewPanel.setDatForModel();
				 tableViewPanel.fireTableDataChanged();
				 tableViewPanel.applyChanges();
				if(centerPanel !=null){
					westPanel.repaint();
					centerPanel.repaint();
				}
			}
		});
	    // Starts with the combo's first filter, or null when there are none.
	    selectedFilter = (Filter) filterCombo.getSelectedItem();
	     
		Dimension comboDims = new Dimension(100, 20);
		filterCombo.setPreferredSize(comboDims);
		filterCombo.setMaximumSize(comboDims);

		createFilterBtn = new JLabel("<HTML><U>"
				+ getLiteral(21305) + "</U></HTML>");
		createFilterBtn.setForeground(Color.blue);
		// The underlined label acts as a link: a hand cursor on hover, and a click opens the
		// filter dialog.
		createFilterBtn.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(Cursor.getDefaultCursor());
			}

			public void mouseEntered(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseClicked(MouseEvent e) {
				// The dialog is modal, so the code after setVisible runs once it closes and sees
				// filters created or removed in it.
				JDialog jd = new CommonAberrationIntervalFilterDialog(ViewResultForGraphicalCommonAberrationFrame.this);
				jd.setModal(true);
				jd.setVisible(true);
				filterList = (ws.getFilters().getFiltersByType(3)).getFilterList();

				// Repopulates the combo from the reloaded list; an empty list also unticks and
				// disables the filter box.
				filterCombo.removeAllItems();
				
				Iterator filterIterator = filterList.iterator();
				while (filterIterator.hasNext()) {
					filterCombo.addItem((Filter) filterIterator.next());
				 }
				if(filterList.size()<1 ){
					filterCombo.setEnabled(false);
					if(filterChkBox.isSelected()){
						filterChkBox.setSelected(false);
					}
					filterChkBox.setEnabled(false);
				}else{
					filterCombo.setEnabled(true);
					filterChkBox.setEnabled(true);
				}
				jp2.repaint();

			}
		});
		sortLabel = new JLabel(CGHMessages.getMessage(21005));
		JLabel sortByLabel = new JLabel(CGHMessages.getMessage(21304));
		sortChkBox = new JCheckBox();
		// Toggling sort rebuilds the sample columns through update, in score order or in set
		// order, then revalidates and repaints.
		sortChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				 sampleNamesPane.revalidate();
				 tableViewPanel.update();
			    rectPanel.revalidate();
			    rectPanel.repaint();
			}
		});
		filterChkBox.setSelected(false); 
		if(filterList.size()<1 ){
			filterChkBox.setEnabled(false);
		}
		// Ticking applies the filter already chosen in the combo; applyUpdateForFilter re-flattens
		// both tables' intervals under the new state.
		filterChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if(filterChkBox.isSelected()){
						applyFilter = true;
				}
				else{
					applyFilter = false;
				    }	
				applyUpdateForFilter();
			}
		});
		jp2.setBackground(Color.WHITE);
		jp2.add(desc, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 5, 0), 0, 0));
		jp2.add(filterCombo, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(3, 7, 5, 0), 0, 0));
		jp2.add(createFilterBtn, new GridBagConstraints(3, 0, 2, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 30, 5, 0), 0, 0));

		jp2.add(filterChkBox, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.EAST, new Insets(0, 5, 5, 0), 0, 0));
		jp2.add(sortByLabel, new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		jp2.add(sortChkBox, new GridBagConstraints(4, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		jp2.add(sortLabel, new GridBagConstraints(5, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));

		// The info header is created on the first call and reused afterwards.
		if (infoHeader == null) {
			infoHeader = new CGHInfoPanel();
			infoHeader.setOpaque(false);
			infoHeader.setPreferredSize(new Dimension(350, 60));
			infoHeader.setMinimumSize(new Dimension(350, 60));
		}

		jp.add(infoHeader, BorderLayout.WEST);
	
		jp.add(jp2, BorderLayout.EAST);
		jp.add(getZoomButtonPanel(), BorderLayout.SOUTH);

		return jp;
	}
	
	/**
	 * Recomputes both tables' rows under the current filter state, notifies the visible table,
	 * then reselects and redraws through applyChanges; the repaint is skipped before centerPanel
	 * exists.
	 */
	public void applyUpdateForFilter() {
		tableViewPanel.setDatForModel();

		tableViewPanel.fireTableDataChanged();
		tableViewPanel.applyChanges();
	 if(centerPanel !=null){
			westPanel.repaint();
			centerPanel.repaint();
		}
	}

	/**
	 * Builds the zoom in, zoom out and reset buttons. Zoom out and reset start disabled because
	 * nothing is zoomed yet; the listeners keep enabled states in step with zoomCount and with
	 * zoomIn's height limit.
	 */
	private JPanel getZoomButtonPanel() {

		JPanel jp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		jp.setBackground(Color.WHITE);
		ImageIcon iZoomIn = new ImageIcon(RefSeqPane.class.getResource("zoomin.gif"));
		ImageIcon iZoomOut = new ImageIcon(RefSeqPane.class.getResource("zoomout.gif"));
	    ImageIcon reset  = new ImageIcon(RefSeqPane.class.getResource("reset.gif"));

		// Buttons are square, sized to the zoom-in icon's height.
		Dimension dim = new Dimension(iZoomIn.getIconHeight(), iZoomIn.getIconHeight());

		zoomInpBtn = new IconSizeButton(iZoomIn);
		zoomInpBtn.setToolTipText(getLiteral(6209));
		zoomInpBtn.setPreferredSize(dim);
		zoomInpBtn.setMinimumSize(dim);
		zoomInpBtn.setMaximumSize(dim);
		jp.add(zoomInpBtn);

		zoomOutBtn = new IconSizeButton(iZoomOut);
		zoomOutBtn.setEnabled(false);
		zoomOutBtn.setToolTipText(getLiteral(6210));

		zoomOutBtn.setSize(dim);
		zoomOutBtn.setMinimumSize(dim);
		zoomOutBtn.setMaximumSize(dim);

		jp.add(zoomOutBtn);
		
		resetZoomBtn= new IconSizeButton(reset);
		resetZoomBtn.setEnabled(false);
		resetZoomBtn.setSize(dim);
		resetZoomBtn.setMinimumSize(dim);
		resetZoomBtn.setMaximumSize(dim);
		resetZoomBtn.setToolTipText(getLiteral(12021));
		jp.add(resetZoomBtn);

		// After a zoom in, zoom out and reset become usable; if zoomIn refused to grow further,
		// zoom in is disabled.
		zoomInpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean incrementaltedFlag = zoomIn();
				if (!zoomOutBtn.isEnabled()) {
					zoomOutBtn.setEnabled(true);
				}

				if(!resetZoomBtn.isEnabled()){
					resetZoomBtn.setEnabled(true);
				}
				if(!incrementaltedFlag){
					zoomInpBtn.setEnabled(false);
				}
			}
		});

		// When zoomOut reports no steps left, zoom out and reset are disabled; otherwise zoom in
		// is re-enabled in case it had hit the limit.
		zoomOutBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean unZoomedFlag = zoomOut();
				if (!unZoomedFlag) {
					zoomOutBtn.setEnabled(false);
					resetZoomBtn.setEnabled(false);
				}else{
					zoomInpBtn.setEnabled(true);
				}
			}
		});
		
		// Reset restores the stored sizes and returns the buttons and zoomCount to the unzoomed
		// state.
		resetZoomBtn.addActionListener(new ActionListener(){
		 
			public void actionPerformed(ActionEvent e) {
					resetZoom();
					resetZoomBtn.setEnabled(false);
					zoomOutBtn.setEnabled(false);
					zoomInpBtn.setEnabled(true);
					zoomCount = 0;
			} 
		});

		JPanel jp2 = new CGHPanel();
		jp2.setBackground(Color.white);
		jp2.setLayout(new BorderLayout());
		jp2.add(new JSeparator(SwingConstants.HORIZONTAL), java.awt.BorderLayout.NORTH);
		jp2.add(jp);
		return jp2;
	}

	/**
	 * Grows the heights of the visible set's summaries, the cytoband pane and rectPanel by 10
	 * percent with truncation, keeping widths; a height of 100 becomes 110, then 121. Returns
	 * false without counting the step when a summary would exceed Short.MAX_VALUE pixels.
	 */
	public boolean zoomIn() {
		
		boolean isToBeIncreamented = false;
		GraphicalAberrationSummaryForCommonAberration genomeSummary = null;
		Dimension oldSummarySize = null;
		JTable table = null;
		TableViewPanel.CommonAberrationTableMod tm1 = null;
		
        // The table in the visible tab decides which samples are resized; the other set's
        // summaries keep their size.
        if(tabbedPane.getSelectedComponent().equals(scrollPane_set1)){
        	table = tableViewPanel.table_set1;
        } else if(tabbedPane.getSelectedComponent().equals(scrollPane_set2)){
        	table = tableViewPanel.table_set2;
        }
        if(table!=null){
        	tm1 =(TableViewPanel.CommonAberrationTableMod)table.getModel();
        }
        
		int indOfSample = -1;
		String[] sampleids = tm1.getSampleids();
		// Each sample id is mapped to its position in mArrays to find its summary in graSumList.
		for(int k=0; k<sampleids.length; k++){
			indOfSample = getIndexForThisSampleFromSampleList(sampleids[k]);
			genomeSummary = graSumList.get(indOfSample);
			oldSummarySize = genomeSummary.getSize();
			Dimension newSummarySize = new Dimension(oldSummarySize.width, (int) (oldSummarySize.height
							* 1.1));
			
				// stop zooming before the height overflows a short
				if(newSummarySize.getHeight() > Short.MAX_VALUE){
					return isToBeIncreamented;
				}
				
			genomeSummary.setSize(newSummarySize);
		}
		
		// The cytoband pane and rectPanel grow by the same factor as the summaries;
		// bringCursorToCenter scrolls both to the same view position.
		Dimension oldcytoPaneDimension = cytoPane.getSize();
		Dimension newCytoPaneSize =new Dimension(oldcytoPaneDimension.width, (int) (oldcytoPaneDimension.height*1.1));
				
		cytoPane.setSize(newCytoPaneSize);
		cytoPane.setPreferredSize(newCytoPaneSize);
		cytoPane.setMinimumSize(newCytoPaneSize);
		
	
		Dimension oldscrollablePaneDimension = rectPanel.getSize();
		Dimension newscrollablePaneDimension =new Dimension(oldscrollablePaneDimension.width, (int) (oldscrollablePaneDimension.height*1.1));
				
		rectPanel.setSize(newscrollablePaneDimension);
		rectPanel.setPreferredSize(newscrollablePaneDimension);
		rectPanel.setMinimumSize(newscrollablePaneDimension);
		
		
		Dimension oldWestPanelDimension = westPanel.getSize();
		Dimension newWestPanelDimension =new Dimension(oldWestPanelDimension.width, (int) (oldWestPanelDimension.height*1.1));
		
		// zoomCount records the applied step for zoomOut.
		zoomCount++;
        isToBeIncreamented=true;
		return isToBeIncreamented;
	}

	/**
	 * Shrinks the same components by 10 percent with truncation and returns whether zoomCount is
	 * still above zero. Steps do not cancel exactly: 121 shrinks to 108, not 110, so reset
	 * restores stored sizes instead of relying on repeated zoom out.
	 */
	public boolean zoomOut() {
		
		// The count is decremented first, so the return value reflects the steps left after this
		// one.
		zoomCount--;
		GraphicalAberrationSummaryForCommonAberration genomeSummary = null;
		Dimension oldSummarySize = null;
		JTable table = null;
		TableViewPanel.CommonAberrationTableMod tm1 = null;
		
        if(tabbedPane.getSelectedComponent().equals(scrollPane_set1)){
        	table = tableViewPanel.table_set1;
        } else if(tabbedPane.getSelectedComponent().equals(scrollPane_set2)){
        	table = tableViewPanel.table_set2;
        }
        if(table!=null){
        	tm1 =(TableViewPanel.CommonAberrationTableMod)table.getModel();
        }
        
		int indOfSample = -1;
		String[] sampleids = tm1.getSampleids();
		for(int k=0; k<sampleids.length; k++){
			indOfSample = getIndexForThisSampleFromSampleList(sampleids[k]);
			genomeSummary = graSumList.get(indOfSample);
			oldSummarySize = genomeSummary.getSize();
			Dimension newSummarySize = new Dimension(oldSummarySize.width, (int) (oldSummarySize.height
							* 0.9));
			genomeSummary.setSize(newSummarySize);
		}
		
	     Dimension oldcytoPaneDimension = cytoPane.getSize();
		Dimension newCytoPaneSize =new Dimension(oldcytoPaneDimension.width, (int) (oldcytoPaneDimension.height* 0.9));
				
		cytoPane.setSize(newCytoPaneSize);
		cytoPane.setPreferredSize(newCytoPaneSize);
		cytoPane.setMinimumSize(newCytoPaneSize);
		
	
		Dimension oldscrollablePaneDimension = rectPanel.getSize();
		Dimension newscrollablePaneDimension =new Dimension(oldscrollablePaneDimension.width, (int) (oldscrollablePaneDimension.height* 0.9));
				
		rectPanel.setSize(newscrollablePaneDimension);
		rectPanel.setPreferredSize(newscrollablePaneDimension);
		rectPanel.setMinimumSize(newscrollablePaneDimension);
		
		
		Dimension oldWestPanelDimension = westPanel.getSize();
		Dimension newWestPanelDimension =new Dimension(oldWestPanelDimension.width, (int) (oldWestPanelDimension.height* 0.9));

		boolean isMoreToUnzoom = false;
		if (zoomCount > 0) {
			isMoreToUnzoom = true;
		}
		
		return isMoreToUnzoom;
	}
	
	/**
	 * Sets the visible set's summaries, the cytoband pane and rectPanel back to the sizes captured
	 * at creation and restores rectPanel's interval end from unZoomedrectEnd. Returns true; the
	 * button listener clears zoomCount.
	 */
	public boolean resetZoom(){

		JTable table = null;
		TableViewPanel.CommonAberrationTableMod tm1 = null;
        
        if(tabbedPane.getSelectedComponent().equals(scrollPane_set1)){
        	table = tableViewPanel.table_set1;
        } else if(tabbedPane.getSelectedComponent().equals(scrollPane_set2)){
        	table = tableViewPanel.table_set2;
        }
        
        if(table!=null){
        	tm1 =(TableViewPanel.CommonAberrationTableMod)table.getModel();
        }

		int indOfSample = -1;
		String[] sampleids = tm1.getSampleids();
		for(int k=0; k<sampleids.length; k++){
			indOfSample = getIndexForThisSampleFromSampleList(sampleids[k]);
			GraphicalAberrationSummaryForCommonAberration genomeSummary = graSumList.get(indOfSample);
			genomeSummary.setSize(unZoomedgraphicalSummaryArrayDimension);
		}

		cytoPane.setSize(unZoomedCytoPaneDimension);
		cytoPane.setPreferredSize(unZoomedCytoPaneDimension);
		cytoPane.setMinimumSize(unZoomedCytoPaneDimension);

		rectPanel.setSize(unZoomedscrollablePaneDimension);
		rectPanel.setPreferredSize(unZoomedscrollablePaneDimension);
		rectPanel.setMinimumSize(unZoomedscrollablePaneDimension);

		rectPanel.setRectEnd(unZoomedrectEnd);
		
		return true;
	}

	/**
	 * Loads the sample list from the workspace and resolves each id to a MicroArray, retrying with
	 * "_expanded" appended when the plain id is not found. Chromosome names for the table come
	 * from the design when there is one distinct design, or several with identical chromosome
	 * lists, and otherwise from the genome build. Also creates fonts and measures the label width,
	 * which needs contentPane set first.
	 */
	private void setData() {
		mArrays = (MicroArrayNamesAndDesignIds[]) ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
		maInfo = new MicroArrayInfo[mArrays.length];
		HashSet<Design> designSet = new HashSet<Design>();
		nonExpressionArraysCount = mArrays.length;
		graphicalSummaryArray = new GraphicalAberrationSummaryForCommonAberration[nonExpressionArraysCount];
		for (int i = 0; (i < maInfo.length); i++) {
			maInfo[i] = new MicroArrayInfo();
			MicroArray mArray = ws.getMicroArrays().getMicroArrayByID(mArrays[i].getmArrayId());
			if(null == mArray){
               mArray = ws.getMicroArrays().getMicroArrayByID(mArrays[i].getmArrayId()+"_expanded");
			}
			maInfo[i].setArray(mArray);
			// Arrays that were not found stay null in maInfo and add no design.
			if (mArray != null)
				designSet.add(mArray.getDesign());
		}

		// With no samples the method returns before the build name, chromosome names and fonts are
		// set.
		if (maInfo == null || maInfo.length < 1) {
			return;
		}

		buildName = (String) ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD);
		try {
			// Designs are compared pairwise in iteration order; the first pair with differing
			// chromosome name lists stops the loop and selects the genome build's full list.
			if (designSet.size() != 1) {
				String[][] chrArrays = new String[designSet.size()][];
				int i = 0;
				boolean allDesignsAreEqual = true;
				Iterator iter = designSet.iterator();
				while (iter.hasNext()) {
					Design d = (Design) iter.next();
					chrArrays[i++] = d.getChrNames();
					if (i > 1 && !CGHUtil.isSameStringArrays(chrArrays[i - 1], chrArrays[i - 2])) {
						allDesignsAreEqual = false;
						break;
					}
				}
				if (allDesignsAreEqual) {
					Design d = designSet.iterator().next();
					chrArray = d.getChrNames();
				} else
					chrArray = GenomeBuild.getAllChromosomes(buildName);
			} else { // a single design
				Design d = designSet.iterator().next();
				chrArray = d.getChrNames();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		labelFont = new Font("SansSerif", Font.BOLD, 9);
		titleFont = new Font("SansSerif", Font.BOLD, 14);
		angledFont = new Font("SansSerif", Font.BOLD, 12);
		// Width of the sample text "p88.88" in labelFont, measured with contentPane's font
		// metrics.
		labelFontWidth = contentPane.getFontMetrics(labelFont).stringWidth("p88.88");
	}

	
	/**
	 * Builds the whole dialog into contentPanel. Order matters: setData and construct create the
	 * data and components that getNorthPanel's controls and the TableViewPanel read, and the
	 * unzoomed sizes are captured after the table panel has placed the first set's samples into
	 * rectPanel.
	 */
	public void createUI(JPanel contentPanel) {
	contentPane = contentPanel;
		parent = getDialogInstance();
		if (parent != null) {
			parent.setBackground(Color.white);
			parent.setResizable(true);
		}

		setData();
		contentPanel.setBackground(Color.white);
		//Add Menu bar for copying displayed image to clipboard
		JMenu menu;
		JMenuItem menuItem;
		JMenuBar menubar = null;
		// Adds a menu whose copy item, bound to Command-C on macOS and Ctrl-C elsewhere, copies
		// the summary to the clipboard.
		menubar = getMenubar();
		menu = new JMenu(getLiteral(5015));
		menu.setMnemonic('e');
		menubar.add(menu);
		
		menuItem = new JMenuItem(getLiteral(6072));
		menu.add(menuItem);
		menuItem.setMnemonic('c');
		if (Util.isMacOS) {
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK, false));
		} else {
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));
		}
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				copySummaryToClipboard();
			}
		});
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setLayout(new BorderLayout(10, 0));

		// Falls back to getDialogSize when the dialog has no width or height yet.
		Dimension dim = getDialogInstance().getSize();
		if ((dim.width < 1) || (dim.height < 1)) {
			dim = getDialogSize();
		}

		// Replaces the bold 12-point font set in setData; AngleHeader draws names with this plain
		// 10-point font.
		angledFont = new Font("SansSerif", Font.PLAIN, 10);

		construct();
		
		contentPanel.add(getNorthPanel(), BorderLayout.NORTH);
		// The table panel is created on the first call; its constructor builds the tables and
		// makes the initial selection, which fills rectPanel.
		if (tableViewPanel ==null ) {
			tableViewPanel = new TableViewPanel();
		}
		unZoomedscrollablePaneDimension = rectPanel.getPreferredSize();
		unZoomedCytoPaneDimension = cytoPane.getPreferredSize();

		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(westPanel, BorderLayout.WEST);
		contentPanel.add(tableViewPanel, BorderLayout.SOUTH);
		dlg.setModal(true);
		dlg.setResizable(true);
	}

	
	
	
	/**
	 * Builds the west column, a rotated chromosome title above the cytoband pane in a scroll pane,
	 * and, if centerPanel does not exist yet, the center column: rotated sample names above the
	 * scrollable row of summaries. It makes one name header per sample and the summaries for the
	 * current chromosome; the visible columns are added later by updateCenterPanel.
	 */
	public void construct() {

		try {
			// chrs receives the build's full chromosome list; a lookup failure is printed and
			// leaves it unset.
			chrs = GenomeBuild.getAllChromosomes(buildName);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		
		if (westPanel != null) {
			selectedChr = westPanel.getselectedChr();

			String arrName = "Chromosome ";
			westPanel.setBackground(Color.WHITE);
			westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.PAGE_AXIS));

			// The first three characters of the chromosome name are dropped before "Chromosome "
			// is prefixed; X and Y are matched ignoring case and surrounding spaces and written in
			// upper case, so "chrx" becomes "Chromosome X" and "chr12" becomes "Chromosome 12".
			String drawName = selectedChr.substring(3);

			if (drawName.trim().equalsIgnoreCase("X")) {
				drawName = arrName + "X";
			} else if (drawName.trim().equalsIgnoreCase("Y")) {
				drawName = arrName + "Y";
			} else {
				drawName = arrName + drawName;
			}
			
			
			arrayNamePaneForCytoBand = new AngleHeader(drawName);
			arrayNamePaneForCytoBand.setAlignmentX(AngleHeader.CENTER_ALIGNMENT);
			// The title column is fixed at 27 pixels wide while keeping its natural maximum
			// height.
			Dimension dims = new Dimension(27, arrayNamePaneForCytoBand.getMaximumSize().height);
			arrayNamePaneForCytoBand.setMaximumSize(dims);
			arrayNamePaneForCytoBand.setMinimumSize(dims);
			westPanel.add(arrayNamePaneForCytoBand);

			try {

				// drawCursor is overridden with an empty body, so the cytoband pane draws no
				// cursor of its own; rectPanel marks the interval instead.
				cytoPane = new CytobandsPane(true, buildName, selectedChr) {

					protected void drawCursor(Graphics2D g, BufferedImage drawing, double genomeWidth,
							double genomeHeight) {
                      
					}
				};
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			cytoPane.setBackground(Color.WHITE);
			cytoPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			Dimension cpCopypanelSize = cytoPane.getSize();
			cytoPane.setPreferredSize(new Dimension(70, 100));
			cytoPane.setMinimumSize(new Dimension(70, 100));
            // The cytoband scroll pane hides its vertical bar; bringCursorToCenter sets its
            // vertical position together with the summary scroll pane.
            forCytoPane = new GeneralizedUpdateOnScroll(cytoPane, 1);
            forCytoPane.setPreferredSize(new Dimension(70, 100));
            forCytoPane.setMinimumSize(new Dimension(70, 100));
            forCytoPane.setBorder(null);
    		forCytoPane.setBackground(Color.WHITE);
    		forCytoPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    		forCytoPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			westPanel.add(forCytoPane);
			
		}

		if (centerPanel == null) {
			centerPanel = new CGHPanel();
			centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
			centerPanel.setBackground(Color.white);

			rectPanel.setOpaque(true);
			rectPanel.setLayout(new BoxLayout(rectPanel, BoxLayout.LINE_AXIS));
		

			sampleNamesPane = new CGHPanel();
			sampleNamesPane.setLayout(new BoxLayout(sampleNamesPane, BoxLayout.LINE_AXIS));

			for (int i = 0; (i < nonExpressionArraysCount); i++) {

				arrayNamePane = new AngleHeader(mArrays[i].getMArrayExpName());
				arrayNamePane.setOpaque(false);
				arrayNamePane.setAlignmentX(AngleHeader.CENTER_ALIGNMENT);
				// Each name header is 25 pixels wide at its preferred height.
				Dimension dims = new Dimension(25, arrayNamePane.getPreferredSize().height);
				arrayNamePane.setPreferredSize(dims);
				arrayNamePane.setMinimumSize(dims);
				sampleNamePaneList.add(arrayNamePane);

			}

			// Creates summaries for the starting chromosome; they are placed into rectPanel only
			// by updateCenterPanel.
			createSamplesForChr(selectedChr);
			rectScrollPane = new GeneralizedUpdateOnScroll(rectPanel, 2);
			rectScrollPane.setPreferredSize(new Dimension(200, 100));
			rectScrollPane.setMinimumSize(new Dimension(200, 100));
			
			rectScrollPane.setBackground(Color.white);

			// Recenters the view on the interval when rectPanel's height changes, as after
			// zooming; width-only resizes are ignored through oldHeight, which starts at zero.
			rectPanel.addComponentListener(new ComponentAdapter() {

				private int oldHeight;

				public void componentResized(ComponentEvent ce) {
					// re-centre only when the height actually changes
					if (oldHeight == rectPanel.getHeight()) {
						return;
					}
					oldHeight = rectPanel.getHeight();
					bringCursorToCenter();
				}
			});

			rectScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			rectScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			rectScrollPane.setBorder(null);
			
			
			
			sampleNamesPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
			// Sample names sit above the summaries in the same vertical box, in a scroll pane with
			// no bars of its own.
			sampleNameScroPane = new GeneralizedUpdateOnScroll(sampleNamesPane,
					0);
			sampleNameScroPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			sampleNameScroPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			sampleNameScroPane.setBorder(null);
			
			centerPanel.add(sampleNameScroPane);
			centerPanel.add(rectScrollPane);
		}
	}

	/**
	 * Replaces graSumList and graphicalSummaryArray with new summary components for chrName, one
	 * per sample in mArrays order, each with a preferred size of 27 by 100 pixels. Expects
	 * maInfo[i] to hold an array; a sample whose construction throws a CGHException or
	 * IncompleteImportException is printed and skipped.
	 */
	private void createSamplesForChr(String chrName) {

		GraphicalAberrationSummaryForCommonAberration sa = null;

		graSumList.removeAll(graSumList);
		for (int i = 0; (i < nonExpressionArraysCount); i++) {

			try {
				sa = new GraphicalAberrationSummaryForCommonAberration(buildName, chrName, maInfo[i].getArray()
						.getId(), maInfo[i].getArray().getName());
				Dimension dims = new Dimension(27, 100);
				sa.setPreferredSize(dims);
				sa.setMinimumSize(dims);

				// Records the component's size right after creation as the size resetZoom
				// restores; it is overwritten per sample, so the last one wins.
				unZoomedgraphicalSummaryArrayDimension = sa.getSize();

				graphicalSummaryArray[i] = sa;
				if (i == 0) {
					firstArray = sa;
				}
				sa.addMouseListener(mouseListener);
				sa.setCorrectNameAndTooltip();
				sa.setAlignmentX(GraphicalAberrationSummaryForCommonAberration.RIGHT_ALIGNMENT);

				graSumList.add(sa);

			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Scrolls the summary and cytoband views to one shared position. The point comes from the
	 * reference summary's getPoint with half the visible height subtracted from rectStart; x is
	 * forced to 0 and y is capped so the view does not run past the bottom. Example: panel height
	 * 800 and visible height 300 cap y at 500.
	 */
	private void bringCursorToCenter() {
		Point rectPoint = graphicalSummaryArray[rectPanel.indexOfFirstSample].getPoint(0.0, rectPanel.rectStart
				- (rectPanel.getVisibleRect().height / 2));
		rectPoint.x = 0;

		if (rectPoint.y > rectPanel.getHeight() - rectPanel.getVisibleRect().height) {
			rectPoint.y = rectPanel.getHeight() - rectPanel.getVisibleRect().height;
		}
		rectScrollPane.getViewport().setViewPosition(rectPoint);
		forCytoPane.getViewport().setViewPosition(rectPoint);
	}

	/**
	 * Rebuilds the visible columns in the given order: fresh summaries for westPanel's chromosome,
	 * then for each id its summary and name header, each followed by a 2-pixel gap. Fresh
	 * summaries start at their default size.
	 */
	private void updateCenterPanel(String[] sampleIds) {

		sampleNamesPane.removeAll();
		rectPanel.removeAll();
		createSamplesForChr(westPanel.getselectedChr());
		int inx = -1;
		
		for (int i = 0; i < sampleIds.length; i++) {
			 
			inx = getIndexForThisSampleFromSampleList(sampleIds[i]);
			rectPanel.add(graSumList.get(inx));
			rectPanel.add(Box.createRigidArea(new Dimension(2, 0)));
			sampleNamesPane.add(sampleNamePaneList.get(inx));
			sampleNamesPane.add(Box.createRigidArea(new Dimension(2, 0)));
		}
		// Pads with horizontal glue up to 15 slots so a short set stays packed to the left; with
		// 15 or more samples no glue is added. Example: 4 samples get 11 glue pieces in each row.
		for (int i = 0; i < 15 - sampleIds.length; i++) {
			rectPanel.add(Box.createHorizontalGlue());
			sampleNamesPane.add(Box.createHorizontalGlue());
		}
		rectPanel.revalidate();
		
	}

	/**
	 * Case-insensitive linear search over mArrays ids; returns the first match or -1.
	 */
	private int getIndexForThisSampleFromSampleList(String sample) {

		for (int i = 0; i < mArrays.length; i++) {

			if (sample.equalsIgnoreCase(mArrays[i].getmArrayId())) {
					return i;
			}
		}
		return -1;

	}

	
	public boolean rememberMe() {
		return true;
	}

	
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	
	public void showDataInDialog(WorkSpace ws) {
	}

	
	public String setDialogTitle() {
		return getLiteral(21049);
	}

	
	public boolean closeOnSuccess() {
		return false;
	}

	
	public void dialogClosed() {
	}

	
	public void dialogClosing() {
	}

	
	/**
	 * Default dialog size, also used by createUI when the dialog reports zero width or height.
	 */
	public Dimension getDialogSize() {
		return new Dimension(750, 650);
	}

	/**
	 * Panel that draws a name rotated 80 degrees counter-clockwise from its bottom edge, used for
	 * sample names and the chromosome title. While the mouse is over it, the shared tooltip delay
	 * is set to zero and then restored on exit.
	 */
	class AngleHeader extends CGHPanel {
		private String arrayName;
		private int tooltipDelay;

		public AngleHeader(String arrayName) {
			this.arrayName = arrayName;
			setCorrectNameAndTooltip();
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					// ToolTipManager is shared by the whole application, so the previous delay is
					// saved before being cleared.
					tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
					ToolTipManager.sharedInstance().setInitialDelay(0);
				}

				public void mouseExited(MouseEvent e) {
					// A saved delay of zero is left in place.
					if (tooltipDelay > 0)
						ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
				}
			});
		}

		private void setCorrectNameAndTooltip() {
		}

		public void paintComponent(Graphics g) {
			
			super.paintComponent(g);
			Font oldFont = g.getFont();
			g.setFont(angledFont);
			Graphics2D g2 = (Graphics2D) g;
			int y = this.getHeight();
			int x = 10;
			// Moves the origin to the bottom edge 10 pixels in and rotates so text runs upward,
			// draws, then undoes the rotation and translation in reverse order and restores the
			// font so the Graphics is left as it was.
			g2.translate(x, y);
			g2.rotate(-Math.toRadians(80.0));
			g2.drawString(arrayName, x / 2, 0);
			g2.rotate(Math.toRadians(80.0));
			g2.translate(-x, -y);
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
	 * Draws three lines of run settings read from the workspace on each paint: the algorithm, the
	 * statistic with its parameters, and the genome build. Lines start at y 10 and are 15 pixels
	 * apart, which fits the 60-pixel height set in getNorthPanel.
	 */
	private class CGHInfoPanel extends CGHPanel {

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			int x = 10;
			int y = 10;
			int lineHeight = 15;
			int currentX = 0 + (int) labelFontWidth;
			g.setFont(labelFont);

			String algoLabel = getLiteral(21301);

			String algo = (String) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
			// Only the text after the last dot of the stored algorithm name is looked up; for
			// "a.b.Name" that is "Name".
			String algoName = algo.substring(algo.lastIndexOf('.') + 1);

			g.drawString(algoLabel + ": " + CGHUtil.getCommonAberrationAlgoName(algoName), x, y);

			double fdr = Double.parseDouble(ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD_FOR_GRAPHICAL_COMMON_ABERRATION).toString());

			String type = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
			// ABERRATION_TYPE is an index into the aberration pane's statistic combo; the item at
			// that index is the caption shown.
			String cap = (String) ((AberrationPane) getUiManager().getCGHComponent("aberrationPane")).getStatisticTypeCombo()
					.getItemAt(Integer.parseInt(type));
			String text = CGHMessages.getMessage(6195) + ": " + cap;

			// Type "4" shows the HMM state count and HMM_FDRQ; other types show the threshold, and
			// types "1" and "2" also show whether FUZZY_ZERO_FLAG is on, a missing flag counting
			// as off.
			if (!"4".equalsIgnoreCase(type)) {

				text = text + " (" + getLiteral(6198) + ": " + fdr;
				if ("1".equalsIgnoreCase(type) || "2".equalsIgnoreCase(type)) {
					Boolean threshold = (Boolean) ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
					if (threshold != null && threshold == true)
						text = text + " ," + CGHMessages.getMessage(21389)+ ": ON";
					else
						text = text + " ," + CGHMessages.getMessage(21389)+ ": OFF";
				
				}
				text = text + ")";
			} else {
				text = text + " (" + CGHMessages.getMessage(31085) + ": " + ws.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString();

				text = text + " ," + CGHMessages.getMessage(31084) + ": " + ws.get(CGHWorkspaceKeys.HMM_FDRQ).toString();

				text = text + ")";
			}

			g.drawString(text, x, y + lineHeight);

			String buildLabel = getLiteral(6115);

			String build = buildLabel + ": " + buildName;
			g.drawString(build, x, y + lineHeight * 2);
				
		}
		
	}

	/**
	 * West column container that also carries the displayed chromosome name from
	 * TableViewPanel.setData to updateCenterPanel.
	 */
	private static class CGHWestPanel extends CGHPanel {

		String selectedChr;

		public CGHWestPanel() {
		}

		public CGHWestPanel(String chr) {
			selectedChr = chr;
		}

		public String getselectedChr() {
			return selectedChr;
		}

		public void setselectedChr(String selectedChr) {
			this.selectedChr = selectedChr;

		}

	}

	/**
	 * Row holding the sample columns that outlines the selected interval across them. rectStart
	 * and rectEnd are interval positions from the selected row, or -1 when none is selected;
	 * indexOfFirstSample picks the summary used to convert positions to pixels.
	 */
	private class CustomCGHPanel extends CGHPanel {

		private int rectStart;
		private int rectEnd;
		private int indexOfFirstSample;
		private boolean stateChange;

		public CustomCGHPanel() {

		}

		public boolean isStateChanged() {
			return stateChange;
		}

		/**
		 * paint is overridden rather than paintComponent, so the rectangle is drawn after, and on
		 * top of, the child summaries. Nothing is drawn while either bound is negative.
		 */
		public void paint(Graphics g) {
			super.paint(g);
	
			Graphics2D g2d = (Graphics2D) g;
			Color savedColor = g2d.getColor();
			g2d.setColor(Color.blue);
			
			if (rectStart >= 0 && rectEnd >= 0) {

				Point rectPoint = graphicalSummaryArray[indexOfFirstSample].getPoint(rectX, rectStart);
				Point rectPoint2 = graphicalSummaryArray[indexOfFirstSample].getPoint(rectX, rectEnd);

				// Height is the pixel distance between the mapped start and end.
				rectHeight = rectPoint2.y - rectPoint.y;

				setRectWidth();
				g2d.drawRect(0, rectPoint.y, rectWidth, rectHeight);
				g2d.setColor(savedColor);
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
		 * Width covers noOfSamplesInSelectedSet columns, their 2-pixel gaps and one extra pixel: 3
		 * columns 27 pixels wide give 27*3 + 2*2 + 1 = 86.
		 */
		private void setRectWidth() {

			rectWidth = (graphicalSummaryArray[indexOfFirstSample].getWidth() * noOfSamplesInSelectedSet)
					+ (2 * (noOfSamplesInSelectedSet - 1)) + 1;
		}

		public void setStateChange(boolean stateChange) {
			this.stateChange = stateChange;
		}

	}
	
	/**
	 * Bottom area with one tab per sample set, each listing that set's common aberrant intervals,
	 * plus export, gene list and close buttons. Its tables drive the graphics: a selection or tab
	 * change sets the interval and chromosome through setData and rebuilds the sample columns
	 * through update, while filtering re-flattens the workspace intervals into the models.
	 */
	public class TableViewPanel extends CGHPanel {

		private JButton closeBtn;
		/**
		 * WIDTH is the base column width in pixels, HEIGHT the row height.
		 */
		private int WIDTH = 83; 
		private int HEIGHT = 15;
		/**
		 * Column titles, also written as the export header and matched, trimmed and ignoring case,
		 * against filter condition operands.
		 */
		String colName[] = new String[] { " Chr Name ", " Start ", " Stop ", "Aberration "
				+ "Size ", "No Of Probes", " P value ", " Amp/Del", " Samples" };
		private JTable table_set2;
		private JTable table_set1;
		private JPanel buttonPanel;
        private CommonAberrationTableMod tm1;
        private CommonAberrationTableMod tm2;
		private JButton createGeneListBtn;
		private JButton exportBtn;
		
	
		
		public void createUI() {

			setLayout(new BorderLayout(10, 5));

			add(getMainPanel(), BorderLayout.CENTER);

			FlowLayout fl = new FlowLayout(FlowLayout.RIGHT, 5, 5);
			
			buttonPanel = new JPanel(fl);
			
		    createGeneListBtn = new JButton(CGHMessages.getMessage(6228));
		    
		    // Puts the selected interval, the whole interval list and the build into the workspace
		    // before issuing the command that reads them. Does nothing when no row is selected.
		    createGeneListBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					int row = selectedTable.getSelectedRow();
					if(row != -1){
						CommonAberrationTableMod tm1 = (CommonAberrationTableMod)selectedTable.getModel();
						
						CommonAberrantInterval[] intervals = tm1.getCommonAberrantInterval();
						ws.set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRANT_INTERVAL, intervals[row]);
						ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_INTERVAL_LIST, intervals);
						ws.set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD, ws.getBuidName());
						ws.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION, true);

						callCommand("POP_UP_GENELIST_DIALOG_FOR_COMMON_ABERRATION");
					}
				}
			});

		    
			closeBtn = new JButton(CGHMessages.getMessage(5009).toString());
		
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					ViewResultForGraphicalCommonAberrationFrame.this.close();
				}
			});
			
			exportBtn = new JButton("Export Table");
			
			exportBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The chooser starts in the last report folder stored in the workspace and
					// lists .xls files and folders.
					Object dirObj = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH);
					JFileChooser chooser = null;

					if (dirObj == null) {
						chooser = new JFileChooser();
					} else {
						chooser = new JFileChooser((String) dirObj);
					}

					chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
						public String getDescription() {
							return ".xls";
						}

						public boolean accept(File f) {
							if (f.getName().endsWith(".xls") || f.isDirectory()) {
								return true;
							} else {
								return false;
							}
						}

					});

					int returnVal = chooser.showOpenDialog(CGHUIManager.frame);
					if (returnVal != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File f = chooser.getSelectedFile();
					// Appends .xls when the chosen name lacks it in any letter case.
					if (!f.getName().toLowerCase().endsWith(".xls")) {
						f = new File(f.getAbsolutePath() + ".xls");
					}

					// Overwriting needs a yes: showConfirmDialog returns 0 for YES, and any other
					// answer cancels.
					if (f.exists()) {
						if (0 != JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
								.getMessage(10029))) {
							return;
						}
					}

					// The path is stored before writing so the next export starts there.
					ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH, f.getAbsolutePath());
					if (!export(f)) {
						return;
					}
					
					// On Windows the user may open the file, launched on its own thread so the UI
					// is not blocked; elsewhere an information message is shown.
					String os = System.getProperty("os.name");
					if (os != null && os.toLowerCase().startsWith("win")) {
						StringBuffer sb = new StringBuffer();
						sb.append(getLiteral(6189));
						
						int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame, sb, getLiteral(5157), JOptionPane.YES_NO_OPTION);					
						
						if (opt == JOptionPane.YES_OPTION) {
							final String path = f.getAbsolutePath();
							new Thread(new Runnable() {
								public void run() {
									try {
										BrowserLauncher.openURL("file://" + path);
									} catch (Exception e) {
										objLogger.fatal(e);
									}
								}
							}).start();
						}
					} else {
						StringBuffer sb = new StringBuffer(getLiteral(31137));
						JOptionPane.showMessageDialog(CGHUIManager.frame, sb, getLiteral(7001), JOptionPane.INFORMATION_MESSAGE);
					}
					return;
				}
			});
			
			buttonPanel.add(exportBtn);
			buttonPanel.add(createGeneListBtn);
			buttonPanel.add(closeBtn);
			add(buttonPanel, BorderLayout.SOUTH);
		
		}

		/**
		 * Writes the report header, then the selected table as tab-separated text: column titles,
		 * then one line per row with null cells left empty. With no selected table nothing is
		 * written and true is returned; false means the file could not be opened.
		 */
		public boolean export(File file) {

			if(selectedTable != null){
				BufferedWriter outtp = null;
				try {
					// writeHeaderInfo returns null when the file cannot be opened, after warning
					// the user; nothing is written then.
					outtp = writeHeaderInfo(file);
					if (outtp == null) {
						return false;
					}
					
						CommonAberrationTableMod model = (CommonAberrationTableMod)selectedTable.getModel();
	
						String rowData = "";
						int i = 0;
						StringBuilder sb = new StringBuilder(colName[i]);
						for(i = 1; i < colName.length; i++){
							sb.append("\t" + colName[i]);
						}
						rowData = sb.toString();
						outtp.write(rowData + "\n");
	
						int count = model.getRowCount();
						for (int j = 0; j < count; j++) {
							sb = new StringBuilder(model.getValueAt(j, 0).toString());
							// Every column in colName is written, including the Samples column
							// even when the table hides it.
							for (i = 1; i < colName.length; i++) {
								Object value = model.getValueAt(j, i);
								sb.append("\t" + (value == null ? "" : value.toString()));
	
							}
							outtp.write(sb.toString() + "\n");
						}
						outtp.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (outtp != null) {
						try {
							outtp.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		}

		/**
		 * Opens the file, writes each ReportHeader entry as "field: value" followed by a blank
		 * line, and returns the open writer for the caller to continue with. A
		 * FileNotFoundException shows a warning and returns null; other IOExceptions propagate.
		 */
		private BufferedWriter writeHeaderInfo(File file) throws IOException {

			BufferedWriter outtp = null;
			try {
				outtp = new BufferedWriter(new FileWriter(file));
				objLogger.debug(" Srteam Opened: " + file.getAbsolutePath());
			} catch (FileNotFoundException e) {
				objLogger.error(" Err opeinin Srteam : " + file.getAbsolutePath());
				String msg = e.getMessage();
				// The warning depends on the exception text from its first '(' on: "out.xls
				// (Access is denied)" gives "(Access is denied)", which selects the first message;
				// anything else selects the second. Without a '(' the whole message is tested.
				int openParenthesisIndex = msg.indexOf('(');
				if (openParenthesisIndex == -1) {
					openParenthesisIndex = 0;
				}
				msg = msg.substring(openParenthesisIndex, msg.length());
				int errMsgKey = -1;
				if (msg.startsWith("(Access")) {
					errMsgKey = 20122;
				} else {
					errMsgKey = 20121;
				}
				if (errMsgKey != -1) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(errMsgKey),
							CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
				}
				return null;
			}
			LinkedHashMap headerMap = ReportHeader.getHeaderMap(false);
			for (Iterator<String> iterator = headerMap.keySet().iterator(); iterator.hasNext();) {
				String headerField = iterator.next();
				String headerValue = (String) headerMap.get(headerField);
				StringBuffer buf = new StringBuffer();
				buf.append(headerField);
				buf.append(": " + headerValue + "\n");
				outtp.write(buf.toString());
			}
			outtp.write("\n");
			return outtp;
		}


		/**
		 * Flattens the per-chromosome interval arrays into one array in stored order, keeping only
		 * intervals that pass isFiltered while applyFilter is set: [[a, b], [c]] gives [a, b, c].
		 * A null input gives an empty array, and an interval whose filter test throws is left out.
		 */
		private CommonAberrantInterval[] createFlatAberrantInterval(CommonAberrantInterval[][] result) {
			ArrayList<CommonAberrantInterval> intervalsArrayList = new ArrayList<CommonAberrantInterval>();
			CommonAberrantInterval[] flatIntervals = null;

			int count = 0;
			if (result != null) {
				for (int chr = 0; chr < result.length; chr++) {

					for (int j = 0; j < result[chr].length; j++) {
						if(applyFilter == true){
							try {
								if(isFiltered(result[chr][j]))
									intervalsArrayList.add(result[chr][j]);	
							} catch (CGHException e) {
								e.printStackTrace();
							}
						}else{
						  intervalsArrayList.add(result[chr][j]);
						 }
					}

				}
			}

			flatIntervals = intervalsArrayList.toArray(new CommonAberrantInterval[0]);

			return flatIntervals;
		}
		
		/**
		 * Notifies the visible tab's model so its table redraws.
		 */
		public void fireTableDataChanged() {

			JTable table = null;
			if(tabbedPane.getSelectedComponent().equals(scrollPane_set1)){
				table = table_set1;
			} else if(tabbedPane.getSelectedComponent().equals(scrollPane_set2)){
				table = table_set2;
			}
			CommonAberrationTableMod comAbTableMod = (CommonAberrationTableMod)table.getModel();
			comAbTableMod.fireTableDataChanged();
		}

		/**
		 * Builds a single-selection table over one set's flattened intervals, selects the first
		 * row if there is one and fixes the column widths. The selection listener updates the
		 * graphics for the chosen row.
		 */
		private JTable createTable(CommonAberrantInterval[][] result, String[] sample) {

			final JTable table = new JTable();
			table.setModel(new CommonAberrationTableMod(createFlatAberrantInterval(result), sample));
			table.setRowHeight(HEIGHT);
			table.setPreferredScrollableViewportSize(new Dimension(620, 80));
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			if (table.getRowCount() > 0) {
				table.getSelectionModel().setSelectionInterval(0, 0);
			}
			// fixed column widths
			setColumnWidthForTable(table);

			ListSelectionModel selectionModel = table.getSelectionModel();
			selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			selectionModel.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent event) {
					// ignore extra messages
					if (event.getValueIsAdjusting()) {
						return;
					}

					ListSelectionModel selectionModel = (ListSelectionModel) event.getSource();

					int lsm = selectionModel.getMinSelectionIndex();

					// A cleared selection gives -1, which is logged and ignored, as is an index
					// past the last row.
					if (lsm < 0 || lsm >= table.getRowCount() || table.getRowCount() <= 0) {
						objLogger.warn("valueChanged() called for RowIndex :  = " + lsm + " Wrong Value");
						return;
					}

					// Order matters: setData stores the interval bounds and chromosome, update
					// rebuilds the columns for that chromosome, and only then is the view centered
					// on the new interval.
					setData(table, lsm);
					update();
					bringCursorToCenter();
					if(centerPanel !=null){
						westPanel.repaint();
						centerPanel.repaint();
					}

					return;
				}
			});
			return table;
		}

		
		/**
		 * Creates a table for each set whose sample list is in the workspace and adds its tab only
		 * when the set has samples. selectedTable starts as set1's table when present, otherwise
		 * set2's. Tab changes reapply the selection for the new tab; makeInitialSelection picks
		 * what is shown first.
		 */
		private JPanel getMainPanel() {

			JPanel jp = new JPanel();

			jp.setLayout(new BorderLayout());

			CommonAberrantInterval[][] interval = null;
			CommonAberrationTableMod tm1 = null;
			CommonAberrationTableMod tm2 = null;
			
			if (ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SET1_LIST) != null){
				MicroArrayNamesAndDesignIds[] MicroArraysAndDesign = (MicroArrayNamesAndDesignIds[])ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SET1_LIST);
				String[] sampleids = new String[MicroArraysAndDesign.length];
				for (int i = 0; i < MicroArraysAndDesign.length; i++) {
					 sampleids[i] = MicroArraysAndDesign[i].getmArrayId();
				}
				table_set1 = createTable((CommonAberrantInterval[][]) ws.get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET1), sampleids);
				
				if(((CommonAberrationTableMod)(table_set1.getModel())).getSampleids().length > 0 ){
			
				scrollPane_set1 = new JScrollPane(table_set1,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				
				tabbedPane.addTab("set1", scrollPane_set1);
				selectedTable = table_set1;
			}}

			if (ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SET2_LIST) != null){
				interval = (CommonAberrantInterval[][]) ws.get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET2);

				MicroArrayNamesAndDesignIds[] MicroArraysAndDesign = (MicroArrayNamesAndDesignIds[])ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SET2_LIST);
				String[] sampleids = new String[MicroArraysAndDesign.length];
				for (int i = 0; i < MicroArraysAndDesign.length; i++) {
					 sampleids[i] = MicroArraysAndDesign[i].getmArrayId();
				}
				
				table_set2 = createTable(interval, sampleids);
				if(((CommonAberrationTableMod)(table_set2.getModel())).getSampleids().length > 0 ){
			    scrollPane_set2 = new JScrollPane(table_set2,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

				tabbedPane.addTab("set2", scrollPane_set2);
				if(selectedTable == null){
					selectedTable = table_set2;
				}
			}}

			tabbedPane.addChangeListener(new ChangeListener()
					{

						public void stateChanged(ChangeEvent e) {
							applyChanges();
							forCytoPane.revalidate();
							rectScrollPane.revalidate();
							if(centerPanel !=null){ 
								westPanel.repaint();
								centerPanel.repaint();
							}	
						}
				
					});
			
			makeInitialSelection();

		
			jp.add(tabbedPane);

			return jp;
		}
		
		
		/**
		 * Makes the visible tab's table current, selects its first row if rows exist and none is
		 * selected, and passes that row, or -1 for an empty table, to setData and update.
		 */
		protected void applyChanges() {
			if(tabbedPane.getSelectedComponent().equals(scrollPane_set1)){
				selectedTable = table_set1;
			} else if(tabbedPane.getSelectedComponent().equals(scrollPane_set2)){
				selectedTable = table_set2;
			}
			
			if(selectedTable != null){
				CommonAberrationTableMod selectedTableMod = (CommonAberrationTableMod)selectedTable.getModel();
			noOfSamplesInSelectedSet =  selectedTableMod.getSampleids().length;
			if (selectedTable.getRowCount() > 0 ) {
				if(selectedTable.getSelectedRow() == -1){
				  selectedTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
			setData(selectedTable, selectedTable.getSelectedRow());
			update();
		  }
		}
		  
		/**
		 * Shows set1's first interval if set1 has interval data and rows, otherwise set2's under
		 * the same test, otherwise selectedTable's samples with no interval marked. The chosen tab
		 * is then made visible.
		 */
		public void makeInitialSelection() {
			
			if (ws.get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET1) != null && (table_set1.getRowCount() != 0)) {
				table_set1.getSelectionModel().setSelectionInterval(0, 0);
				setData(table_set1, 0);
				updateCenterPanel(((CommonAberrationTableMod)(table_set1.getModel())).getSampleids());
				tabbedPane.setSelectedComponent(scrollPane_set1);
			}
			
			else if (ws.get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET2) != null && (table_set2.getRowCount() != 0)) {
				table_set2.getSelectionModel().setSelectionInterval(0, 0);
				setData(table_set2, 0);
				updateCenterPanel(((CommonAberrationTableMod)(table_set2.getModel())).getSampleids());
				tabbedPane.setSelectedComponent(scrollPane_set2);
			}
		
			else {
			    setData(selectedTable, -1);		
	            updateCenterPanel(((CommonAberrationTableMod)(selectedTable.getModel())).getSampleids());
	            if(selectedTable == table_set1){
	            	tabbedPane.setSelectedComponent(scrollPane_set1);
	            }else{
	            	tabbedPane.setSelectedComponent(scrollPane_set2);
	            }
	          }
	}
		/**
		 * Orders a set's sample ids by ascending score for the interval. Samples whose position is
		 * listed in interval.samples take the score from their aberration result; the rest get
		 * Float.MAX_VALUE and sort last. Example: ids A, B, C with samples {2, 0} and scores A =
		 * -1.5, C = 0.3 give A, C, B. A null interval returns the ids unchanged.
		 */
		private String[] sortSamplesByScore(String[] sampleID,
				final CommonAberrantInterval interval) {

			float score = 0;
			int sampleIndx = 0;
			final HashMap sortedHashSample = new HashMap();
			if (interval == null){
				return sampleID;
			}
			for (int i = 0; i < sampleID.length; i++) {

				boolean flag = false;

				for (int j = 0; j < interval.samples.length; j++) {
					if (i == interval.samples[j]) {
						flag = true;
						break;
					}

				}
				if (flag == true) {
					score = ((AberrationResult) ((AbstractResults) ws
							.get(CGHWorkspaceKeys.ABERRATION_RESULTS_FOR_COMMON_ABR)).getResult(sampleID[i]))
							.getScoreForInterval(interval);
				} else {
					score = Float.MAX_VALUE;
				}

				sortedHashSample.put(sampleID[i], new Float(score));

			}

			// Ids come from the map's keys, so a duplicate id appears once and equal scores have
			// no defined order.
			Set set = sortedHashSample.keySet();
			ArrayList<String> samList = new ArrayList<String>();

			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				samList.add((String) iterator.next());
			}

			Collections.sort(samList, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					return Float.compare((Float) sortedHashSample.get(arg0), (Float) sortedHashSample
							.get(arg1));
				}
			});
			return samList.toArray(new String[0]);

		}
		
		/**
		 * Pushes a table row into the graphics: its chromosome, start and end, or the workspace's
		 * selected chromosome with bounds of -1 when selected is -1. Sets rectPanel's bounds and
		 * reference sample, records the end for resetZoom, stores the chromosome on westPanel,
		 * renames the chromosome title and points the cytoband pane at it.
		 */
		private void setData(JTable table, int selected) {
			CommonAberrationTableMod tm = (CommonAberrationTableMod)table.getModel();
			
			noOfSamplesInSelectedSet =  tm.getSampleids().length;
			
			String selectedChromosome = CGHUtil.getChromosomeName(ws.getSelectedChrIndex());
			int start = -1;
			int end = -1;
			if (selected != -1) {
				selectedChromosome = (String) (tm.getValueAt(selected, 0));
				start = ((Integer) tm.getValueAt(selected, 1)).intValue();
				end = ((Integer) tm.getValueAt(selected, 2)).intValue();
			}

			String textToBeDisplayed = null;
			String arrayLabel = "Chromosome ";

			if (rectPanel != null) {
				rectPanel.setRectStart(start);
				rectPanel.setRectEnd(end);
				// The set's first sample id picks the reference summary, so the set needs at least
				// one id.
				rectPanel.setIndexOfFirstSample(getIndexForThisSampleFromSampleList(tm.getSampleids()[0]));
				unZoomedrectEnd = end;
			}

			if (westPanel != null) {
				westPanel.setselectedChr(selectedChromosome);

			}

			if (arrayNamePaneForCytoBand != null) {
				// Same naming rule as in construct: drop three characters, then normalize X and Y.
				textToBeDisplayed = selectedChromosome.substring(3);
				if (textToBeDisplayed.trim().equalsIgnoreCase("X")) {
					textToBeDisplayed = arrayLabel + "X";
				} else if (textToBeDisplayed.trim().equalsIgnoreCase("Y")) {
					textToBeDisplayed = arrayLabel + "Y";
				} else {
					textToBeDisplayed = arrayLabel + textToBeDisplayed;
				}
				arrayNamePaneForCytoBand.setArrayName(textToBeDisplayed);
			}

			if (cytoPane != null) {
				try {
					cytoPane.setChrInfo(buildName, selectedChromosome);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Gives the Samples column 2.5 times the base width, 207 pixels with WIDTH 83, and the
		 * other columns WIDTH while it is non-zero. Column reordering is turned off.
		 */
		private void setColumnWidthForTable(JTable table) {

			TableColumnModel columnModel;
			TableColumn column;

			int colCount = table.getModel().getColumnCount();
			table.getTableHeader().setReorderingAllowed(false);

			for (int i = 0; i < colCount; i++) {
				columnModel = table.getColumnModel();
				column = columnModel.getColumn(i);
				if (" Samples".trim().equalsIgnoreCase((column.getHeaderValue().toString()).trim())) {
					column.setWidth((int)(2.5*WIDTH));
					column.setPreferredWidth((int)(2.5*WIDTH));
				} else {
					if(WIDTH != 0){
						column.setWidth(WIDTH);
						column.setPreferredWidth(WIDTH);
					}
				}
			}
		}

		/**
		 * Read-only model over one set's intervals and sample ids; the constructor sorts the
		 * interval array in place by chromosome index, then start.
		 */
		public class CommonAberrationTableMod extends AbstractTableModel {
			CommonAberrantInterval[] commonAberrantInterval;

			String[] sampleids;

			public CommonAberrationTableMod(CommonAberrantInterval[] intervals, String[] sampleset1) {

				Arrays.sort(intervals, new Comparator<CommonAberrantInterval>() {
					public int compare(CommonAberrantInterval interval1, CommonAberrantInterval interval2) {
						return (interval1.chr - interval2.chr == 0) ? (interval1.begPos - interval2.begPos)
								: (interval1.chr - interval2.chr);
					}
				});
				commonAberrantInterval = intervals;
				sampleids = sampleset1;
			}

			public CommonAberrantInterval getInterval(int index) {
				if (index == -1)
					return null;
				return commonAberrantInterval[index];
			}

			public int getColumnCount() {

				// When the first interval lists no samples, the Samples column is dropped and the
				// sort box is unticked, disabled and greyed, since sorting relies on sample
				// membership. sortChkBox and sortLabel must exist before a table is given this
				// model.
				if (commonAberrantInterval.length > 0 && commonAberrantInterval[0].samples.length == 0) {
					sortChkBox.setSelected(false);
					sortChkBox.setEnabled(false);
					sortLabel.setForeground(Color.GRAY);
					return colName.length - 1;
				}
				return colName.length;
			}

			public int getRowCount() {
				return commonAberrantInterval.length;
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public Object getValueAt(int row, int col) {

				try {
					String sampleName = null;
					switch (col) {
					case 0:
						// The chromosome index is mapped through chrArray from setData.
						return chrArray[commonAberrantInterval[row].chr];
					case 1:
						return new Integer(commonAberrantInterval[row].begPos);
					case 2:
						return new Integer(commonAberrantInterval[row].endPos);
					// Size counts both ends: 1000 to 1999 gives 1000.
					case 3:
						return new Integer((commonAberrantInterval[row].endPos
								- commonAberrantInterval[row].begPos + 1));
					case 4:
						return new Integer(commonAberrantInterval[row].numOfNonNaNProbes);
					case 5:
						return new Double(commonAberrantInterval[row].pval);
					case 6:
						return new Float(commonAberrantInterval[row].score);

					case 7:// samples

						// Sample indices point into this set's sampleids; names are joined with "
						// , ", and an interval with no samples yields null.
						int[] sampleIDArray = commonAberrantInterval[row].samples;
						for (int j = 0; j < sampleIDArray.length; j++) {
							if (sampleName == null) {
						       sampleName = ws.getMicroArrays().getMicroArrayByID(sampleids[sampleIDArray[j]]).getName();
							}
							else
								sampleName = sampleName + " , " + ws.getMicroArrays().getMicroArrayByID(sampleids[sampleIDArray[j]]).getName();
						}
						return sampleName;

						default:
						return null;
					}
				} catch (Exception e) {
					// Any failure while building a cell is logged and the cell shows null.
					objLogger.fatal("Exception during  getValueAt() : " + new CGHException(1001, e).toString());
				}
				return null;
			}

			public String getColumnName(int col) {
				return colName[col];
			}

			public CommonAberrantInterval[] getCommonAberrantInterval() {
				return commonAberrantInterval;
			}

			public void setCommonAberrantInterval(CommonAberrantInterval[] commonAberrantInterval) {
				this.commonAberrantInterval = commonAberrantInterval;
			}

			public String[] getSampleids() {
				return sampleids;
			}

			public void setSampleids(String[] sampleids) {
				this.sampleids = sampleids;
			}
		}
		
		public TableViewPanel(){
			createUI();
		}
		
		
		/**
		 * Evaluates the selected filter's conditions left to right with no precedence: each result
		 * joins the running value by AND when its previous operator is "AND", otherwise by OR.
		 * Example: true, AND false, OR true gives (true & false) | true = true. A condition with
		 * no attribute value counts as false, an excluding filter inverts the result, and with no
		 * conditions the value stays false before any inversion.
		 */
		private boolean isFiltered(CommonAberrantInterval interval) throws CGHException {
			objLogger.debug(CGHUtil.getDebugMsg(1130, "applyConditions"));
			boolean composite = false;
			boolean state = false;

			boolean isIncluded = selectedFilter.isIncludingFilter();

			Conditions conditionSet = selectedFilter.getConditions();
			int size = conditionSet.size();
			for (int i = 0; i < size; i++) {
				Condition c = conditionSet.get(i);

				String att = getAttributeValue(c.getOperand(), interval);

				if (null == att) {
					state = false;
				} else {

					state = c.test(att);
				}

				if (i == 0) {

					composite = state;

				} else if ((c.getPrevConditionOperator()).equals("AND")) {
					
					composite = composite & state;
			   } else
					composite = composite | state;

				}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "applyConditions"));

			if (isIncluded == false) {
				composite = !(composite);
			}
			return composite;
		}
		
		/**
		 * Finds the column whose trimmed title equals the operand ignoring case and returns that
		 * interval value as a string. The probe value here is the index span endInd - begInd + 1.
		 * The Samples column or an unknown label returns null.
		 */
		private String getAttributeValue(String attLabel, CommonAberrantInterval result) {
			int colIndex = -1;
			for(int i=0;i<colName.length;i++){
				if(attLabel.trim().equalsIgnoreCase(colName[i].trim())){
					colIndex = i;
					break;
				}
			}

			switch(colIndex){
			case 0:
				
				return result.getChrName();
			case 1:
				
				return String.valueOf(result.begPos);
			case 2:
				
				return String.valueOf(result.endPos);
			case 3:
				
				return String.valueOf(result.endPos - result.begPos + 1);
			case 4:
				
				return String.valueOf(result.endInd - result.begInd + 1);
			case 5:
				
				return String.valueOf(result.pval);
			case 6:
				
				return String.valueOf(result.score);
			
		}

		return null;

	}
		
		
		/**
		 * Rebuilds the sample columns for the visible tab's set, in score order for the selected
		 * interval when the sort box is ticked, otherwise in the set's own order.
		 */
		public void update() {

			JTable table = null;
			CommonAberrationTableMod model = null;
			if(tabbedPane.getSelectedComponent().equals(scrollPane_set1)){
				table = table_set1;
			} else if(tabbedPane.getSelectedComponent().equals(scrollPane_set2)){
				table = table_set2;
			}
			model = (CommonAberrationTableMod) table.getModel();
           
			if (sortChkBox.isSelected()) {
				
				String[] sortedSampleId = sortSamplesByScore(model.getSampleids(), model.getInterval(table
						.getSelectedRow()));
			
				updateCenterPanel(sortedSampleId);

			} else {
				updateCenterPanel(model.getSampleids());

			}
		}

		/**
		 * Re-flattens both sets' intervals from the workspace under the current filter state into
		 * their models and notifies each table; rows set here keep the flattened order, since
		 * sorting happens in the model constructor.
		 */
		public void setDatForModel(){
			if(table_set1 != null){
				CommonAberrationTableMod tm1 = (CommonAberrationTableMod)table_set1.getModel();
				tm1.setCommonAberrantInterval(createFlatAberrantInterval((CommonAberrantInterval[][]) ws.get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET1)));
				tm1.fireTableDataChanged();
				}
			if(table_set2 != null){
				CommonAberrationTableMod tm2 = (CommonAberrationTableMod)table_set2.getModel();
				tm2.setCommonAberrantInterval(createFlatAberrantInterval((CommonAberrantInterval[][]) ws.get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET2)));
				tm2.fireTableDataChanged();
				}
		}

	}

}
