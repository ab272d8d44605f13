/*
 * Shows candidate genomic regions, held as text in list, in a filterable, sortable table with a
 * checkbox column, and on Add merges the checked regions into the FilterByGenomicRegionUI for the
 * current track. createUI builds the table through createTable, createSearchPanel and
 * setTableProperties. CustomTableModel reads the shared fields list, listToDisplay and
 * selectedValueList. Its setValueAt keeps those fields, the Add button and the header checkbox in
 * step. The Add button runs resetListToDisplay, which combines the checked regions with the
 * condition table's rows and hands the result to the filter UI; the constructor instead chooses
 * between that method and resetListToDisplay_old by a property.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.BooleanRenderer;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.dialogs.FilterByGenomicRegionUI;
import com.telvizo.cgh.ui.components.dialogs.GenomicRegionTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JidePopupMenu;
import com.jidesoft.swing.JideSwingUtilities;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateImportToTracksDialog extends CGHDialog{

    /**
     * Card name under which the table panel is registered in the CardLayout built by createUI.
     */
    public static final String TABLE_PANEL = "TABLE_PANEL";
    /**
     * Model column indexes, in the same order as the columns array built in
     * CustomTableModel.getColumnCount: serial number, checkbox, chromosome, start, stop.
     */
    private final int NO_INDEX = 0;
    private final int SELECT_ROW = 1;
    private final int CHR_INDEX = 2;
    private final int START_INDEX = 3;
    private final int STOP_INDEX = 4;
    
    /**
     * Separators used to split region text; DASH is searched from the end in most parsers, so a
     * dash inside the chromosome or gene part does not split the range.
     */
    private final String DASH = "-";
    private final String COLON = ":";
    private final String BRACKET = "[";
    
    private String title = CGHMessages.getMessage(CYTOMessageKeys.ADD_TRACKS_INFORMATION);
    private SortableTable table;
    private QuickTableFilterField filterField = null;
    private List<String> list;
    /**
     * Text of the checked rows, in the order they were checked, kept free of duplicates by
     * CustomTableModel.setValueAt; this is the input both reset methods process.
     */
    private List<String> selectedValueList = new ArrayList<String>();
    /**
     * One flag per entry of list, read and written by index as the checkbox column; it must be
     * rebuilt to list's size, as both reset methods do, before the table reads or edits rows.
     */
    private ArrayList<Boolean> listToDisplay;
    private CardLayout switchLayout;
    private CGHPanel switchPane;
    private JScrollPane scrollPane;
    private CGHPanel tablePane;
    /**
     * Source and target view indexes of a header drag, with -1 meaning no drag in progress; they
     * are set by the column model listener and cleared on mouse release.
     */
    private int columnValue = -1;
    private int columnNewValue = -1;
    private JButton addButton = new JButton();
    private JButton cancelButton = new JButton();
    private JTable conditionTable;
    private String[] columns = null;
    private CGHPanel quickSearchPanel;
    private FilterByGenomicRegionUI filterByGenomicRegionUI;
    
    /**
     * Read once per dialog from the GENOMIC_REGION_APPROACH property, defaulting to true, and used
     * by the constructor to pick the reset method.
     */
    private boolean isGenomicRegionApproach = CGHUtil.getProperty("GENOMIC_REGION_APPROACH", true);
    
	/**
	 * CreateImportToTracksDialog constructor.
	 * 
	 * @param table
	 *            the genomic region condition table
	 * @param list
	 * 			  the regions offered for selection
	 * @param filterByGenomicRegionUI
	 *            the genomic region filter UI the regions are added to
	 */
	public CreateImportToTracksDialog(JTable table, List<String> list, FilterByGenomicRegionUI filterByGenomicRegionUI) {
		super();
		this.conditionTable =table;
		this.list=list;
		this.filterByGenomicRegionUI=filterByGenomicRegionUI;
		// At construction table is still null and selectedValueList is empty, so the chosen reset
		// method only sizes listToDisplay to list and runs its empty-selection path.
		if(isGenomicRegionApproach){
			this.resetListToDisplay();
		}else{
			this.resetListToDisplay_old();
		}
	}

	/**
	 * Resets the selection and adds the selected regions, together with the regions already in the condition table, to the genomic region list
	 */
	 private void resetListToDisplay() {
		
		// A null list is treated as zero rows, so listToDisplay ends up empty rather than failing.
		int numSize = 0;
		if (list != null) {
			numSize = list.size();
		}
		listToDisplay = new ArrayList<Boolean>(numSize);
		
		for (int i = 0; i < numSize; i++) {
			listToDisplay.add(false);
		}
		
		//Reset column header checkbox
		if(table != null) {
			((CheckBoxHeaderRenderer)table.getColumnModel().getColumn(SELECT_ROW).getHeaderRenderer()).rendererComponent.setSelected(false);
		}

		String region = null;
		//Already existed regions 
		Set<GenomicRegion> existedReginList = new LinkedHashSet<GenomicRegion>();
		List<List<String>> data = null;

		// Unwraps the condition table's model chain to reach the GenomicRegionTableModel whose
		// rows hold the regions already applied, each row's first cell being the region text.
		GenomicRegionTableModel actualTableModel = (GenomicRegionTableModel)TableModelWrapperUtils.getActualTableModel(
				conditionTable.getModel(),GenomicRegionTableModel.class);
		if(actualTableModel!=null){
			data = actualTableModel.getData();
			if (data != null) {
				for (List<String> regionList : data) {
					region = regionList.get(0);
					int commaIndex, colonIndex, hyphenIndex;
					
					// Despite its name, commaIndex holds the position of the bracket, which marks
					// the form with a gene name in front of the bracketed location.
					commaIndex = region.indexOf(BRACKET);
					colonIndex = region.indexOf(COLON);
					hyphenIndex = region.lastIndexOf(DASH);
					
					String chr = "";
					if (region != null) {
						if (commaIndex != -1) {
							// Bracket form: the chromosome lies between the bracket and the colon,
							// e.g. "ABC [chr1: 100-200]" gives chr "chr1"; without a bracket it is
							// the text before the colon, and without a colon the whole text.
							chr = region.substring(commaIndex + 1, colonIndex);
						} else if (colonIndex != -1) {
							chr = region.substring(0, colonIndex);
						} else {
							chr = region;
						}
					}
					//Region has start and stop range
					if (hyphenIndex != -1) {
						// The start is read from two characters past the colon, so this parser
						// expects one separator character after the colon; for "chr1: 100-200" it
						// reads "100".
						int start = Integer.parseInt(region.substring(colonIndex + 2, hyphenIndex));
						GenomicRegion currentGenomicRegion=null;
						int stop = 0;
						// Plain form takes the stop up to the end; bracket form drops the final
						// closing bracket, so "ABC [chr1: 100-200]" gives stop 200 and gene "ABC".
						if (!region.contains(BRACKET)) {
							stop = Integer.parseInt(region.substring(hyphenIndex + 1, region.length()));
							currentGenomicRegion=new GenomicRegion(filterByGenomicRegionUI,chr,start,stop);
						} else {
							stop = Integer.parseInt(region.substring(hyphenIndex + 1, region.length() - 1));
							String gene = region.substring(0, commaIndex).trim();
							currentGenomicRegion=new GenomicRegion(filterByGenomicRegionUI,gene,chr,start,stop);
						}
						existedReginList.add(currentGenomicRegion);
					}else{
						//Region has no start and stop
						existedReginList.add(new GenomicRegion(filterByGenomicRegionUI,chr, 0, 0));
					}
				}
			}
		}
		
		//Region that are newly Selected
		for (String region_Already : selectedValueList) {
			// Checked rows use the "chr:start-stop" form; each part is trimmed, so spaces around
			// the separators are tolerated, e.g. "chr1:100-200" gives chr1, 100, 200.
			int semiColonIndex = region_Already.indexOf(COLON);
			int hyphenIndex = region_Already.lastIndexOf(DASH);
			// Text with neither colon nor dash is taken as a whole chromosome and stored with
			// start and stop 0.
			if (semiColonIndex == -1 && hyphenIndex == -1) {
				//Region has no start and stop
				existedReginList.add(new GenomicRegion(filterByGenomicRegionUI, region_Already.trim(), 0, 0));
				continue;
			}
			String chr = region_Already.substring(0, semiColonIndex).trim();
			int start = Integer.parseInt(region_Already.substring(semiColonIndex + 1, hyphenIndex).trim());
			int stop = Integer.parseInt(region_Already.substring(hyphenIndex + 1, region_Already.length()).trim());
			GenomicRegion alreadyPresentGenomicRegion = new GenomicRegion(filterByGenomicRegionUI,chr, start, stop);
			existedReginList.add(alreadyPresentGenomicRegion);
		}

		// Sets of lists drop later entries equal by List.equals while keeping first-seen order, so
		// the same region text produced twice is listed once.
		Set<List<String>> newList = new LinkedHashSet<List<String>>();
		Set<List<String>> alreadyPresentList = new LinkedHashSet<List<String>>();
		for (GenomicRegion currentGenomicRegion : existedReginList) {
			String gene = currentGenomicRegion.geneName;
			String chr = currentGenomicRegion.chr;
			int start = currentGenomicRegion.start;
			int stop = currentGenomicRegion.stop;
			List<String> tempList = new ArrayList<String>();
			// A region with no gene and zero start and stop stands for a whole chromosome; it is
			// formatted through the same createTextForCriteria call with the zero coordinates.
			if (gene == null && start == 0 && stop == 0) {
				tempList.add(filterByGenomicRegionUI.createTextForCriteria(chr.trim(), start, stop));
			} else {
				if (gene == null) {
					region = filterByGenomicRegionUI.createTextForCriteria(chr.trim(), start, stop);
				} else {
					region = filterByGenomicRegionUI.createTextForCriteria(gene.trim(),chr.trim(),start,stop);
				}
				tempList.add(region);
			}
			newList.add(tempList);
			// Collects texts that no condition-table row equals as a one-element list, i.e. the
			// regions this Add brings in for the first time; only done when something was checked.
			if (selectedValueList.size() > 0 && !data.contains(tempList)) {
				alreadyPresentList.add(tempList);
			}
		}
		
		List<List<String>> skippedRegionList = new ArrayList<List<String>>();
		// Each region the filter UI lists in removedGenomicRegions is appended to its removed
		// vector list as a one-element Vector, the same shape displayMessage is later given.
		for (String skippedRegion : filterByGenomicRegionUI.removedGenomicRegions) {
			List<String> tList = new ArrayList<String>();
			tList.add(skippedRegion);
			skippedRegionList.add(tList);
			String[] skippedRegionArray = new String[] { skippedRegion };
			Vector<String> vSkippedRegion = new Vector<String>(Arrays.asList(skippedRegionArray));
			filterByGenomicRegionUI.getRemovedVectorList().add(vSkippedRegion);
		}

		// With nothing checked the condition table and the filter UI's region list are left
		// unchanged; only the refresh, the removed-region bookkeeping and the close still run.
		if (selectedValueList.size() > 0) {
			if (newList.size() != 0) {
				WorkSpace.getInstance().set(CytoWorkspaceKeys.GENOMIC_REGION_DATA_IN_GENES_TRACKS, newList);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.NEWLY_ADDED_REGION, alreadyPresentList);
				// The combined list and the newly added subset are published under workspace keys
				// before the condition model is cleared and the filter UI list is refilled, so
				// code reached from these calls can read them.
				actualTableModel.removeAll();
			}
			
			filterByGenomicRegionUI.getGenomicRegionList().addAll(newList);
			filterByGenomicRegionUI.displayMessage(filterByGenomicRegionUI.getRemovedVectorList());
		}
		conditionTable.updateUI();
		// Both workspace keys are removed again right after, so they are only visible while the
		// update above runs.
		WorkSpace.getInstance().remove(CytoWorkspaceKeys.GENOMIC_REGION_DATA_IN_GENES_TRACKS);
		WorkSpace.getInstance().remove(CytoWorkspaceKeys.NEWLY_ADDED_REGION);
		// Marking the filter UI dirty only when something was checked leaves an empty Add from
		// flagging unsaved changes.
		if(selectedValueList.size() > 0){
			filterByGenomicRegionUI.setDirty(true);
			filterByGenomicRegionUI.setDirtyWorkflowFlag();
		}
		close();
	}

	private void resetListToDisplay_old() {

		int numSize = 0;
		if (list != null) {
			numSize = list.size();
		}
		listToDisplay = new ArrayList<Boolean>();
		for (int i = 0; i < numSize; i++) {
			listToDisplay.add(false);
		}
		//Reset column header checkbox
		if(table != null) {
			((CheckBoxHeaderRenderer)table.getColumnModel().getColumn(SELECT_ROW).getHeaderRenderer()).rendererComponent.setSelected(false);
		}

		// Older path: each checked region is compared against the filter UI's regions-to-be-added
		// list, and duplicates, covered or merged ranges are moved into the removed and skipped
		// lists.
		for (String region_ : selectedValueList) {
			int commaIndex = region_.indexOf(BRACKET);
			int colonIndex = region_.indexOf(COLON);
			int hyphenIndex = region_.indexOf(DASH);
			String gene="";
			// Checked text without both a colon and a dash is ignored here, unlike the newer
			// method which treats it as a whole chromosome.
			if (colonIndex == -1 || hyphenIndex == -1) {
				continue;
			}
			String chr_ = region_.substring(0, colonIndex).trim();
			int start= Integer.parseInt(region_.substring(colonIndex + 1, hyphenIndex).trim());
			int stop = Integer.parseInt(region_.substring(hyphenIndex + 1, region_.length()).trim());
			// The loop below iterates the list returned here while its body adds to and removes
			// from getRegionsToBeAddedList().
			List<List<String>> data = (List<List<String>>) CGHUtil.deepCopy(filterByGenomicRegionUI.getRegionsToBeAddedList());
			
			// With nothing yet to be added there is nothing to compare with, so the region goes
			// straight into the table with an empty gene.
			if(data.size() < 1){
				filterByGenomicRegionUI.addGenomicRegionsInTable(chr_, start, stop, gene);
				
			}else{
				for (List<String> regionList : data) {
					String region = regionList.get(NO_INDEX);
					// Identical text is recorded as skipped and not compared further.
					if (region != null && region.equals(region_)) {
						filterByGenomicRegionUI.getSkippedRegionList().add(region);
						continue;
					}

					commaIndex = region.indexOf(BRACKET);
					colonIndex = region.indexOf(COLON);
					hyphenIndex = region.lastIndexOf(DASH);

					String chr = "";
					if (region != null) {
						if (commaIndex != -1) {
							chr = region.substring(commaIndex + 1, colonIndex).trim();
						} else if (colonIndex == -1) {
							chr = region.trim();
						} else {
							chr = region.substring(0, colonIndex).trim();
						}
					}
					
					// When the checked text is in bracket form, its coordinates are rebuilt as
					// plain text on the existing region's chromosome and recorded as skipped if
					// that text equals the existing one.
					if(region_ != null && region_.contains(BRACKET)){
						
						int selectedColonIndex = region_.indexOf(COLON);
						int selectedHyphenIndex = region_.lastIndexOf(DASH);
						
						int start_ = Integer.parseInt(region_.substring(selectedColonIndex + 2, selectedHyphenIndex));
						int stop_ = Integer.parseInt(region_.substring(selectedHyphenIndex + 1, region_.length()-1));
						String tempRegion= filterByGenomicRegionUI.createTextForCriteria(chr,start_,stop_).trim();
						if (region != null && region.equals(tempRegion)) {
							filterByGenomicRegionUI.getSkippedRegionList().add(region_);
							continue;
						}
					}
					
					/** Select matching chr in case of existing chr and coordinates **/
					boolean found =false , insideExremeEnds=false;
					// Only regions on the same chromosome are compared; for any other chromosome
					// found stays false and the checked region is queued for adding below.
					if(chr.equals(chr_)){
						if(hyphenIndex!= -1){
							int start_ = Integer.parseInt(region.substring(colonIndex + 2, hyphenIndex));
							int stop_ = 0;
							if (!region.contains(BRACKET)) {
								stop_ = Integer.parseInt(region.substring(hyphenIndex + 1, region.length()));
							} else {
								stop_ =Integer.parseInt(region.substring(hyphenIndex + 1, region.length() - 1));
							}
							
							if(filterByGenomicRegionUI.checkForCompleteOverlap(start, stop, start_, stop_)){
								found=true; insideExremeEnds=false;
								// Existing range lying within the checked range, e.g. checked
								// 100-500 and existing 200-300: the existing text is recorded as
								// removed and, via insideExremeEnds, dropped from the to-add list
								// while the checked one is added.
								if( start_ >= start && start_ <= stop &&
									stop_ >= start && stop_ <= stop){	//Inside the already selected region
									found=false; insideExremeEnds=true;
								}
								// In the other complete-overlap case found stays true, so the
								// checked region itself is recorded as removed and never queued.
								String[] skipObj = found ? new String[] { region_ } : new String[] { region };
								Vector<String> v = new Vector<String>(Arrays.asList(skipObj));
								if (!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
									filterByGenomicRegionUI.getRemovedVectorList().add(v);
								}
								// Removal compares by List.equals, so any queued one-element list
								// with the same text is removed.
								filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
								
							}else if(filterByGenomicRegionUI.checkForPartialOverlap(start, stop, start_, stop_)){
								// remove if any in old list and add it in skip
								String[] skipObj = new String[] { region };
								// Partial overlap, e.g. checked 100-300 and existing 200-400: both
								// texts are recorded as removed and replaced by the merged region
								// 100-400.
								Vector<String> v = new Vector<String>(Arrays.asList(skipObj));
								filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
								if (!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
									filterByGenomicRegionUI.getRemovedVectorList().add(v);
								}
								
								skipObj = new String[] { region_ };
								v = new Vector<String>(Arrays.asList(skipObj));
								filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
								if (!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
									filterByGenomicRegionUI.getRemovedVectorList().add(v);
								}
								
								// start and stop belong to the checked region and outlive this
								// inner loop, so later existing regions are compared against the
								// merged range.
								start = Math.min(start,start_);
								stop = Math.max(stop,stop_);
								String mergedRegion= filterByGenomicRegionUI.createTextForCriteria(chr,start,stop);
								if(mergedRegion != null){
									skipObj = new String[] { mergedRegion };
									v = new Vector<String>(Arrays.asList(skipObj));
									if (!filterByGenomicRegionUI.getRegionsToBeAddedList().contains(v)) {
										filterByGenomicRegionUI.getRegionsToBeAddedList().add(v);
									}
								}
								// The merged region is already queued, so the not-found handling
								// below must not queue the checked region as well.
								continue;
							}
							
						}else{
							// An existing region without a range covers the whole chromosome, so a
							// checked region with nonzero start and stop is recorded as removed
							// instead of queued.
							found=true;
							if(start !=0 && stop!=0){
								//Existing region has no start and stop
								String[] skipObj = new String[] { region_ };
								Vector<String> v = new Vector<String>(Arrays.asList(skipObj));
								if (!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
									filterByGenomicRegionUI.getRemovedVectorList().add(v);
								}
								filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
							}
						}
					}
					
					// The contains check keeps the checked region from being queued more than once
					// when several existing regions lead here.
					if(!found){
						String[] skipObj = new String[] { region_ };
						Vector<String> v = new Vector<String>(Arrays.asList(skipObj));
						if(!filterByGenomicRegionUI.getRegionsToBeAddedList().contains(v)){
							filterByGenomicRegionUI.getRegionsToBeAddedList().add(v);
						}
						if(insideExremeEnds){
							skipObj = new String[] { region };
							v = new Vector<String>(Arrays.asList(skipObj));
							filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
						}
					}
				}
			}
			// The table is refreshed after each checked region rather than once at the end.
			conditionTable.updateUI();
		}

		if (selectedValueList.size() > 0) {
			filterByGenomicRegionUI.displayMessage(filterByGenomicRegionUI.getRemovedVectorList());
		}
		// Closing is unconditional, so after either reset method the dialog closes whether or not
		// anything was added.
		close();
	}

	/**
	 * Gets the selection table
	 * 
	 * @return javax.swing.JTable
	 */
	public JTable getAnnotationTable() {
		return table;
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
	}

	public void dialogClosing() {
	}

	public java.awt.Dimension getDialogSize() {
		java.awt.Dimension d;
		// Fixed initial size of 800 by 300; createUI makes the dialog resizable afterwards.
		d = new java.awt.Dimension(800, 300);
		return d;
	}

	public void setDataInWorkSpace(WorkSpace ws) {

	}

	public String setDialogTitle() {
		// The title ends with the item currently selected in the filter UI's track combo box,
		// which must have a selection when the title is built.
		return title +" - "+ filterByGenomicRegionUI.getComboTracks().getSelectedItem().toString();
	}

	public void showDataInDialog(WorkSpace ws) {
		// Re-fires the selection model's data-changed event so the table redraws, and disables Add
		// until a row is checked again.
		CustomTableModel tableModel = (CustomTableModel)TableModelWrapperUtils.getActualTableModel(table.getModel(),CustomTableModel.class);
		tableModel.resetData();
		addButton.setEnabled(false);
	}
	
	private void tableColumnModifier(TableColumnModel tcm, int index, String columnName, TableCellRenderer renderer, TableCellEditor cellEditor, 
										int minWidth, int maxWidth){
		// The plain HeaderRenderer set first is kept for every column except the checkbox column,
		// where it is replaced below.
		tcm.getColumn(index).setHeaderValue(columnName);
		tcm.getColumn(index).setHeaderRenderer(new HeaderRenderer());
		tcm.getColumn(index).setCellRenderer(renderer);
		tcm.getColumn(index).setCellEditor(cellEditor);
		tcm.getColumn(index).setMinWidth(minWidth);
		// Only the serial number and checkbox columns get a maximum width; the data columns keep
		// only the minimum.
		if(index == 0){
			tcm.getColumn(index).setMaxWidth(maxWidth);
		}else if(index == 1){
			tcm.getColumn(index).setMaxWidth(maxWidth);
			// The checkbox column's header becomes a CheckBoxHeaderRenderer bound to table, so
			// table must exist before this runs.
			tcm.getColumn(index).setHeaderRenderer(new CheckBoxHeaderRenderer(table));
		}else{
			// For data columns the renderer passed in is replaced by a fresh LabelCellRenderer.
			tcm.getColumn(index).setCellRenderer(new LabelCellRenderer());
		}
	}

	/**
	 * Create UI component
	 * 
	 * @param panel
	 *            javax.swing.JPanel
	 */
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		BizLafControl.get().setStyle(panel, CGHPanel.TOOLBAR_SUB_PANEL);

		setUIManager(CGHUIManager.getInstance());
		// createTable must run first: it creates table and, through createSearchPanel,
		// quickSearchPanel, both of which are added to the panel below.
		createTable();
		
		this.scrollPane = new JScrollPane(table);
		// When the viewport is at least as wide as the table's preferred width the columns stretch
		// to fill it; otherwise auto-resize is off and the table scrolls horizontally.
		scrollPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (table.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width) {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});
		
		tablePane = CGHPanel.createNewPanel();
		tablePane.setLayout(new GridBagLayout());
		tablePane.add(scrollPane, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(2,
				2, 2, 2), 0, 0));
		
		// The card layout holds a single card, the table panel, under TABLE_PANEL.
		switchLayout = new java.awt.CardLayout();
		switchPane = CGHPanel.createNewPanel();
		switchPane.setLayout(switchLayout);
		switchPane.add(tablePane, TABLE_PANEL);
		panel.add(quickSearchPanel, BorderLayout.NORTH);
		panel.add(switchPane, BorderLayout.CENTER);

		CGHPanel addPanel = CGHPanel.createNewPanel();
		addPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		addPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		addButton = new JButton(CGHMessages.getMessage(6040));
		addButton.setMnemonic(KeyEvent.VK_A);
		addPanel.add(addButton);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A wait cursor on the frame's glass pane and the dialog marks the work in
				// progress, and making the glass pane visible lets it catch mouse input until the
				// work ends.
				java.awt.Component glassPane = CGHUIManager.frame.getGlassPane();
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				glassPane.setVisible(true);
				
				try {
					resetListToDisplay();
				} finally {
					// The finally block restores the cursors and hides the glass pane even if
					// resetListToDisplay throws.
					glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					dlg.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					glassPane.setVisible(false);
				}
			}
		});
		
		cancelButton = new JButton(CGHMessages.getMessage(5123));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		addPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				close();
			}
		});
		
		panel.add(addPanel, BorderLayout.SOUTH);
		dlg.setResizable(true);
	}

	
	/**
	 * Create the filterable and sortable selection table on top of CustomTableModel
	 */

	private void createTable() {
		
		// Model chain, innermost first: CustomTableModel, the quick filter field's display model,
		// a FilterableTableModel for the header auto-filters, a SortableTableModel, then the
		// SortableTable.
		CustomTableModel customTableModel = new CustomTableModel();
		createSearchPanel(customTableModel);

		FilterableTableModel filterableModel = new FilterableTableModel(filterField.getDisplayTableModel()){
			private static final long serialVersionUID = 1L;
			public boolean isAllowCustomFilter(int column) {
				return false;
			}
			@Override
			public boolean isColumnAutoFilterable(int column) {
				// The serial number and checkbox columns offer no auto-filter; the chromosome,
				// start and stop columns do.
				if(column != 0 && column != 1){
					return true;
				}
				return false;
			}
			
			@Override
			public Object[] getPossibleValues(int columnIndex,Comparator comparator) {
				Object[] possibleValues = super.getPossibleValues(columnIndex, comparator);
				// Filter choices for the chromosome column are ordered with ChromosomeSorter
				// instead of the default ordering.
				if(columnIndex == CHR_INDEX){
					//Custom Sorting Chromosome
					Arrays.sort(possibleValues,new ChromosomeSorter());
				}
				return possibleValues;
			}
			
		};
		
		filterableModel.setFilterAlgorithm(1);
		
		// Sorting is likewise limited to the chromosome, start and stop columns.
		SortableTableModel sortableTableModel = new SortableTableModel(filterableModel){
			private static final long serialVersionUID = 5525188116947625062L;
			public boolean isColumnSortable(int column) {
				if(column != 0 && column != 1){
					return true;
				}
				return false;
			}
		};
		
		// Single selection only affects row highlighting; rows are chosen for import through the
		// checkbox column.
		table = new SortableTable(sortableTableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		setTableProperties();
		table.setRowHeight(30);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	
	
	public void setTableProperties(){
		
		CGHUtil.setCytoHeaderRendererForTable(table, false);
		
		// The auto-filter header replaces the header installed just before, showing filter icons,
		// allowing several values per filter and forbidding column drags.
		AutoFilterTableHeader header = new AutoFilterTableHeader(table);
        header.setAutoFilterEnabled(true);
        header.setUseNativeHeaderRenderer(true);
        header.setShowFilterIcon(true);
        header.setAllowMultipleValues(true);
        header.setShowFilterNameAsToolTip(true);
        header.setReorderingAllowed(false);
        table.setTableHeader(header);
		
		
		// columns is filled lazily by CustomTableModel.getColumnCount, which the table calls while
		// building its columns, so the data-column loop below can read columns.length.
		CustomTableModel actualTableModel = (CustomTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel(),
				CustomTableModel.class);
		
		TableColumnModel tcm = table.getColumnModel();
		
		// for NO. header
		tableColumnModifier(tcm, NO_INDEX, actualTableModel.getColumnName(NO_INDEX), new LabelCellRenderer(), null, 50, 20);

		// for select row header
		tableColumnModifier(tcm, SELECT_ROW, actualTableModel.getColumnName(SELECT_ROW), new BooleanRenderer(), new BooleanEditor(), 50, 20);
		
		// for chr header
		for(int i = CHR_INDEX ; i < columns.length ; i++){
			tableColumnModifier(tcm, i, actualTableModel.getColumnName(i), new LabelCellRenderer(), null, 50, 290);
		}
		
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

			public void columnAdded(TableColumnModelEvent e) {
			}

			// Same rule as the scroll pane's resize listener, applied whenever a column width
			// changes.
			public void columnMarginChanged(ChangeEvent e) {
				if (table.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width) {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}

			// Keeps the first source index of a drag and the latest target index, so the mouse
			// release handler knows the whole move.
			public void columnMoved(TableColumnModelEvent e) {
				if (columnValue == -1) {
					columnValue = e.getFromIndex();
				}
				columnNewValue = e.getToIndex();
			}

			public void columnRemoved(TableColumnModelEvent e) {
			}

			public void columnSelectionChanged(ListSelectionEvent e) {
			}

		});

		table.getTableHeader().addMouseListener(new MouseAdapter() {
			// A drag that moved the serial number column, or moved another column into its place,
			// is undone on release by moving the column back.
			public void mouseReleased(MouseEvent e) {
				if (columnValue != -1) {
					if (columnValue == NO_INDEX || columnNewValue == NO_INDEX) {
						table.moveColumn(columnNewValue, columnValue);
					}
				}
				columnValue = -1;
				columnNewValue = -1;
			}
		});
	}
	
	/**
	 * Creates the quick search panel with the filter field for the given table model.
	 * 
	 * @return java.awt.Component
	 */
	private Component createSearchPanel(TableModel tableModel) {
		quickSearchPanel = CGHPanel.createNewPanel();
		quickSearchPanel.setLayout(new GridBagLayout());
		filterField = new QuickTableFilterField(tableModel){
			private static final long serialVersionUID = 1L;
			// Removes the entries named "Select", "Search.all" and the serial-number column name
			// from the quick filter's context menu.
			protected JidePopupMenu createContextMenu() {
				JidePopupMenu menu = super.createContextMenu();
				Component[] components = menu.getComponents();
				for (Component component : components) {
					if ("Select".equals(component.getName()) ||
						CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO) .equals(component.getName()) ||
						"Search.all".equals(component.getName())) {
						menu.remove(component);
					}
				}
				return menu;
			}			
		};
		// The hint text stays visible while the field has focus, and mismatching input is shown
		// with the mismatch color.
		filterField.setHintText(CGHMessages.getMessage(CYTOMessageKeys.TYPE_HERE_TO_SEARCH_ENTITY));
		filterField.setAutoscrolls(true);
		filterField.setShowHintTextWhenFocused(true);
		filterField.setShowMismatchColor(true);
		filterField.setPreferredSize(new Dimension(200, 25));
		
		JLabel searchLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SEARCH_ENTITY));
		quickSearchPanel.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 1, 0,
				2), 0, 0));
		quickSearchPanel.add(filterField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 1, 0, 3), 0, 0));

		return quickSearchPanel;
	}

	/**
	 * Row count follows list, and all cell text is derived from list entries on each call; only
	 * the checkbox column is stored, in listToDisplay.
	 */
	public class CustomTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 3301312216836662372L;

		public int getRowCount() {
			if (list != null) {
				return list.size();
			}
			return 0;
		}
		
		/**
		 * The column titles are created on the first call and reused afterwards; getColumnName
		 * relies on this having happened.
		 */
		public int getColumnCount() {
			if (columns == null) {
				columns = new String[5];
				columns[NO_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO);
				columns[SELECT_ROW] = CGHMessages.getMessage(6169);
				columns[CHR_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME);
				columns[START_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.START);
				columns[STOP_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.STOP);
			}
			return columns.length;
		}
		
		public String getColumnName(int index) {
			return columns[index];

		}
		
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int col) {
			if (col == SELECT_ROW){
				return Boolean.class;
			}else {
				return String.class;
			}
			
		}

		/**
		 * Only the checkbox column can be edited, so setValueAt changes nothing for any other
		 * column.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == SELECT_ROW){
				return true;
			}
			return false;
			
		}
		
		public void setValueAt (Object value, int rowIndex, int columnIndex){
			if(columnIndex == SELECT_ROW) {
				Boolean flag = (Boolean) value;
				if(flag){
					// Checking adds the row's text to selectedValueList unless present; unchecking
					// removes it, so the list mirrors the checked rows.
					if(list!= null && !selectedValueList.contains(list.get(rowIndex))){
							selectedValueList.add(list.get(rowIndex));	
					}
				}else{
					if(list!= null){
							selectedValueList.remove(list.get(rowIndex));
						}
				}
				
				// rowIndex indexes list and listToDisplay directly, so callers must pass model row
				// indexes, not view indexes.
				listToDisplay.set(rowIndex, flag);
				
				CheckBoxHeaderRenderer checkBoxHeaderRenderer = (CheckBoxHeaderRenderer)table.getColumnModel().getColumn(columnIndex).getHeaderRenderer();
				if(selectedValueList != null && !selectedValueList.isEmpty()){
					addButton.setEnabled(true);
					// The header box is ticked when the number checked equals the table's visible
					// row count, e.g. 3 of 3 rows left by a filter; unticking a row leaves the
					// header box as it was unless nothing stays checked.
					if(selectedValueList.size() == table.getRowCount()){
						checkBoxHeaderRenderer.rendererComponent.setSelected(true);
					}
					
				}else{
					addButton.setEnabled(false);
					checkBoxHeaderRenderer.rendererComponent.setSelected(false);
				}
				
				// Announces a full data change so every wrapping model and the view refresh.
				fireTableDataChanged();
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Serial numbers are 1-based and follow the model row, not the sorted view.
			if(columnIndex == NO_INDEX){
				return ""+(rowIndex+1);
				
			}else if (columnIndex == SELECT_ROW ) {//listcheckbox
				
				return listToDisplay.get(rowIndex);
				
			} else {//for chr, start , stop
				String tempValue = "";
				if(list != null && list.get(rowIndex) != null){
					
					tempValue = list.get(rowIndex);
					// Entries are split as "chr:start-stop", e.g. "chr1:100-200" gives "chr1",
					// "100" and "200"; a part whose separator is missing shows the whole entry
					// instead.
					if(columnIndex == CHR_INDEX){
						int colonIndex = tempValue.indexOf(COLON);
						if(colonIndex != -1){
							tempValue = tempValue.substring(0,colonIndex);
						}
						
					}else if(columnIndex == START_INDEX){
						int colonIndex = tempValue.indexOf(COLON);
						int hyphenIndex = tempValue.indexOf(DASH);
						
						// The start column needs both a colon and a dash; with either missing the
						// whole entry is shown.
						if(colonIndex != -1 && hyphenIndex !=-1){
							tempValue = tempValue.substring(colonIndex + 1,hyphenIndex);
						}
						
					}else if(columnIndex == STOP_INDEX){
						int hyphenIndex = tempValue.indexOf(DASH);
						if(hyphenIndex != -1){
							tempValue = tempValue.substring(hyphenIndex + 1,tempValue.length());
						}
					}
				}
				
				return tempValue;
				
			}
		}

		public void resetData() {
			this.fireTableDataChanged();
		}

	}
	
	/*Checkbox header class*/
	static class CheckBoxHeaderRenderer extends JCheckBox
									    implements TableCellRenderer, MouseListener {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Refers to the renderer itself, so outer code can set the header checkbox through
		 * rendererComponent.
		 */
		CheckBoxHeaderRenderer rendererComponent;
		public final Dimension dimension = new Dimension(10, 25);
		public final Dimension maxDimension = new Dimension(10, 25);
		protected int column;
		protected boolean mousePressed = false;
		private JTableHeader header = null;
		
		/**
		 * The renderer is also the click handler: its action listener toggles every visible row,
		 * and it is inserted at position 0 among the header's mouse listeners so its click
		 * handling runs before theirs.
		 */
		public CheckBoxHeaderRenderer(JTable table) {
			rendererComponent = this;
			this.setHorizontalAlignment(SwingConstants.CENTER);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			rendererComponent.setPreferredSize(dimension);
			rendererComponent.setMinimumSize(dimension);
            rendererComponent.setMaximumSize(maxDimension);
			rendererComponent.addActionListener(new CheckActionListener(table));
			header = table.getTableHeader();
			if (header != null) {
				JideSwingUtilities.insertMouseListener(header, rendererComponent, 0);
			}
		}
	
		/**
		 * Shows a wait cursor on the header while a header click is handled; the finally block
		 * resets it, and the header is repainted so the checkbox state shows.
		 */
		public void mouseClicked(MouseEvent e) {
			try {
				if (e.getSource() instanceof JTableHeader) {
					header.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				handleClickEvent(e);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (e.getSource() instanceof JTableHeader) {
					header.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			} finally {
				if (e.getSource() instanceof JTableHeader) {
					header.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
	
			((JTableHeader) e.getSource()).repaint();
		}

		/**
		 * Acts only when a press preceded this click, so a click event without a matching press on
		 * the header does not toggle.
		 */
		protected void handleClickEvent(MouseEvent e) {
				
		
			if (mousePressed) {
				mousePressed=false;
				JTableHeader header = (JTableHeader) (e.getSource());
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				// The click position gives the view column, then its model index.
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
			
				// Toggles only for a single click in the column this renderer last painted.
				if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
					// The click must lie left of the sum of this column's and column 0's widths
					// minus 20; with both 50 wide, x below 80 toggles, and doClick then fires the
					// CheckActionListener.
					int l = columnModel.getColumn(column).getWidth() + columnModel.getColumn(0).getWidth();
					if (e.getPoint().x < l - 20) {
						e.consume();
						doClick();
					}
				}	
			}
		}
	
		public void mouseEntered(MouseEvent e) {}
	
		public void mouseExited(MouseEvent e) {}
	
		/**
		 * Sets the flag that handleClickEvent checks and clears.
		 */
		public void mousePressed(MouseEvent e) {
			mousePressed = true;
		}
	
		public void mouseReleased(MouseEvent e) {}
	
		/**
		 * Records the column being painted so handleClickEvent can tell whether a click fell on
		 * it.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			this.setColumn(column);
			return rendererComponent;
		}
	
		protected void setColumn(int column) {
			this.column = column;
		}
	
		public int getColumn() {
			return column;
		}
	}
	
	/**
	 * Applies the header checkbox state to every visible row's checkbox column.
	 */
	static class CheckActionListener implements ActionListener {
		
		private JTable table;
	
		public CheckActionListener(JTable table) {
			this.table = table;
		}
	
		public void actionPerformed(ActionEvent e) {
		        Object o = e.getSource();
		        if (!(o instanceof AbstractButton)) {
		            return;
		        }
			
	
		        if (((JCheckBox)o).isSelected()) {
			
		            // Loops over the view's rows only, so with a filter active only the rows still
		            // shown are changed; each write goes through setValueAt, which also updates
		            // the selection, Add button and header box.
		            for (int row = 0; row < table.getRowCount(); row++) {
						int index = TableModelWrapperUtils.getActualRowAt(table.getModel(), row, TableModel.class);
			            table.getModel().setValueAt(true, index, 1);
		            }
		            ((AbstractTableModel) table.getModel()).fireTableRowsUpdated(0, table.getModel().getRowCount());
		        } else {
		            for (int row = 0; row < table.getRowCount(); row++) {
						int index = TableModelWrapperUtils.getActualRowAt(table.getModel(), row, TableModel.class);
			            table.getModel().setValueAt(false, index, 1);
		            }
		            ((AbstractTableModel) table.getModel()).fireTableRowsUpdated(0, table.getModel().getRowCount());
		        }
		}
	}
	
	/**
	 * Editor for the checkbox column that reports its value as Boolean.TRUE or Boolean.FALSE from
	 * its check box.
	 */
	static class BooleanEditor extends DefaultCellEditor {
		
		   private static final long serialVersionUID = 1L;
		   /**
		    * The check box is static, so every BooleanEditor instance edits through the same
		    * component.
		    */
		   protected static JCheckBox checkBox = new JCheckBox();

		   public BooleanEditor() {
		      super(checkBox);
		      checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		      checkBox.setBackground(Color.white);
		   }

		   /**
		    * A null value returns the check box unchanged; otherwise the box takes the value and
		    * the value is written back through the table, passing the row and column the editor
		    * was given.
		    */
		   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			   if(value == null){
				   return checkBox;
			   }
		        if(((Boolean)value).booleanValue())
		            checkBox.setSelected(true);
		        else
		            checkBox.setSelected(false);
		        table.setValueAt(value, row, column);
		        return checkBox;
		   }

		   public Object getCellEditorValue() {
		        if(checkBox.isSelected())
		            return Boolean.TRUE;
		        else
		            return Boolean.FALSE;
		   }
	}
	
	/**
	 * Renders non-empty cells as a normal label; an empty or null value is drawn as a gray panel
	 * holding a blank label.
	 */
	class LabelCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -4177359740181611245L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Non-empty values keep the default label with its selection colors.
			if(value != null && !value.equals("")){
				return label;
			}
			// A new panel is built on each call for an empty cell and returned in place of the
			// label.
			label.setText("");
			label.setBackground(Color.GRAY);
			label.setForeground(Color.BLACK);
			
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBackground(Color.GRAY);
			panel.add(label);
			
			return panel;
		}
	}
}
