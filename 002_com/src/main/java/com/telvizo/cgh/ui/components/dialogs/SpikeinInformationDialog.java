/*
 * Configures spike-in identifiers: named sets of probes picked from a shared catalogue of probes.
 * Each probe row holds chromosome, cytoband, probe name, genomic location and a raw log-ratio
 * threshold. The left table lists catalogue probes not yet picked and the right table holds the
 * picked set; Select and Deselect move rows between them, and a threshold edited in either table
 * is validated and written to persistence at once. Add Probes imports a tab-separated file, Export
 * Probes writes selected rows in the same layout, and Delete Probes removes catalogue probes that
 * are neither pre-shipped nor used by a stored identifier. In create mode the typed name and
 * picked rows become a new identifier, in edit mode the combo box loads an existing one and saving
 * replaces its probe list, and threshold edits, imports, exports, deletions and saves each write
 * SpikeInLog entries through the shared log buffer.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.SpikeInIdentifier;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.JTextFieldLimit;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialLineBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SpikeinInformationDialog extends CGHDialog 
{
	/**
	 * addBtn is relabelled "Update Identifier" in edit mode; in that mode both buttons start
	 * disabled and are re-enabled by Select or Deselect, so enabled buttons mean there are unsaved
	 * changes.
	 */
	private JButton addBtn,resetBtn;
	private JLabel selectedProbesLabel,totalProbesLabel;
	private JTextField txt;
	/**
	 * Holds the stored identifier names, sorted; it is placed on screen only in edit mode.
	 */
	private JComboBox<String> combo;
	/**
	 * probesTable shows the catalogue through CustomizedTableModel, selectedProbesTable shows the
	 * picked rows through a DefaultTableModel; many methods move rows between the two.
	 */
	private JideTable probesTable,selectedProbesTable;
	/**
	 * Kept so createUI can add the combo box to its WEST slot in edit mode.
	 */
	private JPanel topMiddlePanel;
	/**
	 * isAdd is true while creating a new identifier and false in edit mode, and it picks the
	 * branch taken by reset and save; isEdit is the constructor choice.
	 */
	private boolean isAdd = false, isEdit;
	/**
	 * Lower-cased chromosome names of the current genome build, refilled by loadValidChr before
	 * each file import; while it is null no chromosome check is made.
	 */
	private ArrayList<String> validChromosomes;
	/**
	 * Parsed rows from an import file, each [chromosome without "chr", cytoband, name, location,
	 * threshold], held until call_add_probes stores them and clears the list.
	 */
	private List <List> allProbeList;
	/**
	 * Shared by two operations: import puts the names of rejected or already stored probes here,
	 * delete puts pre-shipped names here; each clears it when done.
	 */
	private List<String> skippedProbeNames;
	/**
	 * Raised by the threshold setValueAt implementations when input is rejected, so the Set
	 * Threshold popup loops can stop after the first bad value.
	 */
	private boolean isInvalidThresholdInProbesTable = false;
	/**
	 * Buffer for SpikeInLog entries; every caller fills it, passes it to updateSpikeinLogs and
	 * then clears it so no entry is written twice.
	 */
	private List<SpikeInLog> logList = new ArrayList<SpikeInLog>();
	/**
	 * Probe names picked for deletion; filled by call_delete_probes and trimmed by the pre-shipped
	 * check before anything is deleted.
	 */
	private List<String> probesList = new ArrayList<String>();
	/**
	 * HTML header text of the threshold column; both mouse handlers compare the clicked column's
	 * header to this exact string before showing the Set Threshold popup.
	 */
	private final String COL_LR_THRESHOLD = "<html>Raw Log Ratio <br>\tThreshold";
	/**
	 * Column order is relied on by index throughout: 0 chromosome, 1 cytoband, 2 probe name, 3
	 * genomic location, 4 threshold, and only index 4 can be edited.
	 */
	private String[] cols = {"Chr","Cytoband","Probe Name","Genomic Location",COL_LR_THRESHOLD};
	/**
	 * Identifier selected in the combo box when the dialog opens in edit mode.
	 */
	private String identifierName;

	@Override
	public Dimension getDialogSize() 
	{
		// Sized relative to the main frame: a 1280 x 800 frame gives a 1190 x 740 dialog.
		Rectangle rect = CGHUIManager.frame.getBounds();
		return new Dimension(rect.getSize().width-90, rect.getSize().height-60);
	} 
	/**
	 * isEdit chooses between creating a new identifier and editing a stored one; components are
	 * built later in createUI, not here.
	 */
	public SpikeinInformationDialog(boolean isEdit,String identifierName) {
		this.isEdit = isEdit;
		this.identifierName = identifierName;
	}
	@Override
	public String setDialogTitle() {
		return "Spike-In Configuration";
	}

	
	@Override
	public void dialogOpened() 
	{
		// In edit mode the text field is not placed in any panel, so this focus request only
		// matters when creating.
		txt.setFocusable(true);
		txt.requestFocus();
		txt.requestFocusInWindow();
	}

	@Override
	public void dialogClosing() 
	{
		
	}

	@Override
	public void dialogClosed() 
	{
		// Puts back the F1 panel key that showDataInDialog saved, so it relies on showDataInDialog
		// having run first.
		WorkSpace.getInstance().set(
                CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(
                        CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() 
	{
		return  false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace space) 
	{
		
	}

	@Override
	public void showDataInDialog(WorkSpace space) 
	{
		// Saves the current F1 panel key before overwriting it with the spike-in key, so
		// dialogClosed can restore it.
		space.set(
				CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				space.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
	      
		space.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Configure|Sub_SpikeIn|CreateNewIdentifer");
	}
	
	/**
	 * Builds the top strip: the name field for create mode, the combo box of stored identifiers
	 * that createUI places in edit mode, and a clickable help label on the right.
	 */
	private JPanel createIdentifierSelection(){
		
		txt = new JTextField(25);
		txt.setDocument(new JTextFieldLimit(20));
		txt.setPreferredSize(new Dimension(200,28));
		
		combo = new JComboBox<String>();
		combo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		combo.setPreferredSize(new Dimension(200,28));
	
		List identifierList = null;
		try {
			// Names come from persistence and are sorted in place; if the lookup or the sort
			// throws, the combo box starts empty.
			identifierList = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
			Collections.sort(identifierList);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		if(identifierList != null && identifierList.size() > 0){
			for(String identifier : (List<String>)identifierList){
				combo.addItem(identifier);
			}
		}
		// Swing fires itemStateChanged for both the deselected and the newly selected item, so one
		// change of identifier reloads the tables twice; addBtn and resetBtn must already exist,
		// which createUI ensures by building the button panel first.
		combo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent itemEvent) {
				addBtn.setEnabled(false);
				resetBtn.setEnabled(false);
				updateTables();
			}});
		
	
		JLabel infoLbl = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.HELP_TEXT), new ImageIcon(
				ImageResource.class.getResource("jideIcons/homePage/help.png")), SwingConstants.RIGHT);
		infoLbl.setVerticalAlignment(SwingConstants.CENTER);
		infoLbl.setIconTextGap(1);
		// Releasing the mouse on the label opens the help dialog; entering and leaving switch to
		// and from a hand cursor so the label reads as a link.
		infoLbl.addMouseListener(new MouseAdapter() {
			public void mouseReleased(
					MouseEvent mouseevent) {
				super.mouseReleased(mouseevent);
				try {
					(new SpikeInHelpDialog()).display();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent mouseevent) {
				super.mouseExited(mouseevent);
				((JLabel) mouseevent.getSource()).setCursor(Cursor
						.getDefaultCursor());
			}

			public void mouseEntered(
					MouseEvent mouseevent) {
				super.mouseEntered(mouseevent);
				((JLabel) mouseevent.getSource()).setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		});


		JPanel nmPanel = new JPanel(new BorderLayout());
		// Only create mode shows the name field; edit mode fills this WEST slot with the combo box
		// later, in createUI.
		if(!isEdit){
			JPanel identifierBlock = new JPanel(new FlowLayout(FlowLayout.LEADING, 5,5));
			identifierBlock.add(new JLabel("Spike-In Identifier: "));
			identifierBlock.add(txt);
			nmPanel.add(identifierBlock,BorderLayout.WEST);
		}
		
		JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		helpPanel.add(infoLbl);
		nmPanel.add(helpPanel,BorderLayout.EAST);
	
		
		nmPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(5, 1, 1, 1), new PartialLineBorder(
				new Color(202, 200, 203), 1, 2)));
		return nmPanel;
	}
	
	/**
	 * Two stacked buttons that move rows between the catalogue and the picked table; both share
	 * one listener that branches on the event source.
	 */
	private JPanel createSelectDeselectButtonPanel(){
		JPanel middlePanel = new JPanel(new GridLayout(2,1, 1, 12));
		middlePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		middlePanel.setOpaque(false);
		final JButton selectBtn = new JButton("Select >>");
		middlePanel.add(selectBtn);
		final JButton deselectBtn = new JButton("<< Deselect");
		middlePanel.add(deselectBtn);
				
		ActionListener buttonListnr = new ActionListener() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void actionPerformed(ActionEvent e) {
				if(e.getSource().equals(selectBtn)){
					
					// Nothing to move from an empty catalogue.
					if(probesTable != null && probesTable.getRowCount() == 0){
						return;
					}
					// Commits any open threshold edit first, so the copied values include what the
					// user just typed.
					stopEditing();
					
					// The JideTable may wrap its model, so the underlying CustomizedTableModel is
					// unwrapped before rows are removed from its data list.
					CustomizedTableModel model = (CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
					if(model != null){
						int[] rowArray = probesTable.getSelectedRows();
						List<Integer> rowList = new ArrayList<Integer>();
						DefaultTableModel dataModel =(DefaultTableModel) selectedProbesTable.getModel();
						if(dataModel != null){
							if(rowArray.length > 0){
								for(int rowIndex : rowArray){
									// Copies the five displayed values, so the threshold reaches
									// the picked table as the BigDecimal that
									// CustomizedTableModel.getValueAt returns.
									dataModel.addRow(new Object[]{probesTable.getValueAt(rowIndex, 0), probesTable.getValueAt(rowIndex, 1), probesTable.getValueAt(rowIndex, 2),
											probesTable.getValueAt(rowIndex, 3),probesTable.getValueAt(rowIndex, 4)});
									dataModel.fireTableDataChanged();
								    rowList.add(rowIndex);
								}
								
								// remove from the highest selected row down so earlier indexes stay valid
								for(int rowIndex = rowList.size()-1; rowIndex >=0; rowIndex--){
									model.remove((int)rowList.get(rowIndex));
									probesTable.updateUI();
									selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
									totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
								}
								probesTable.clearSelection();
								selectedProbesTable.clearSelection();
								// Enabling Add and Reset marks the pick as changed; in edit mode
								// they were disabled after loading.
								addBtn.setEnabled(true);
								resetBtn.setEnabled(true);
							}else{
								return;
							}
						}
					}
				}else if(e.getSource().equals(deselectBtn)){
					// Nothing to move back from an empty picked table.
					if(selectedProbesTable != null && selectedProbesTable.getRowCount() == 0){
						return;
					}
					stopEditing();
					CustomizedTableModel model = (CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
					if(model != null){
						int[] rowArray = selectedProbesTable.getSelectedRows();
						List<Vector> rowList = new ArrayList<Vector>();
						DefaultTableModel dataModel =(DefaultTableModel) selectedProbesTable.getModel();
						if(dataModel != null){
							if(rowArray.length > 0){
								// Each picked row is appended to the catalogue and a copy queued;
								// removing the copies by value afterwards avoids shifting indexes
								// while the loop still reads by index.
								for(int rowIndex : rowArray){
									List dataList = new ArrayList();
									dataList.add(selectedProbesTable.getValueAt(rowIndex, 0));
									dataList.add(selectedProbesTable.getValueAt(rowIndex, 1));
									dataList.add(selectedProbesTable.getValueAt(rowIndex, 2));
									dataList.add(selectedProbesTable.getValueAt(rowIndex, 3));
									dataList.add(selectedProbesTable.getValueAt(rowIndex, 4));
								    model.addRow(dataList);
								    rowList.add(new Vector(dataList));
								}
								for(Vector vector : rowList){
									// Vector equality compares element by element, so the
									// data-vector row with the same five values is removed, the
									// first one if duplicates exist.
									dataModel.getDataVector().remove(vector);
									dataModel.fireTableDataChanged();
									probesTable.updateUI();
									selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
									totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
								}
								// Returned rows were appended at the end of the catalogue, so it
								// is re-sorted by chromosome with MyComparator.
								Collections.sort(model.data, new MyComparator());
								probesTable.clearSelection();
								selectedProbesTable.clearSelection();
								addBtn.setEnabled(true);
								resetBtn.setEnabled(true);
							}else{
								return;
							}
						}
					}
					
				}
			}};
			selectBtn.addActionListener(buttonListnr);
			deselectBtn.addActionListener(buttonListnr);
		return middlePanel;
	}
	
	
	/**
	 * Picked table: a DefaultTableModel over the same five columns in which only the threshold can
	 * be edited, and every accepted edit is stored for that probe immediately.
	 */
	private JPanel createSelectedTablePanel(){
		DefaultTableModel model = new DefaultTableModel(cols, 0){
				public boolean isCellEditable(int row, int column){
					if(column == 4){
						return true;
					}else{
						return false;
					}
				}
				@SuppressWarnings("rawtypes")
				public void setValueAt(Object aValue, int row, int column) {
					
					// Reads the old threshold through the table before it is overwritten, so it
					// can go into the log entry.
					Object thresholdValue = selectedProbesTable.getValueAt(row, column);
					String probeName = selectedProbesTable.getValueAt(row, 2).toString();
					String thrValue = thresholdValue.toString();
					if(probeName != null){
						
					// Any letter rejects the value, so text that parseDouble would accept, such as
					// "1e3" or "NaN", is refused here.
					Pattern pattern = Pattern.compile("[a-zA-Z]",Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(aValue.toString().trim());
					boolean alfaNumericCharacter = matcher.find();
					boolean specialChar = CGHUtil.checkSpecialCharsInNameForSpikeIn(aValue.toString());
					if(alfaNumericCharacter || specialChar){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								 "Please enter valid threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					// A lone "." or "-" is refused, and this check also raises
					// isInvalidThresholdInProbesTable.
					if(aValue.toString().trim().length() == 1 && (aValue.toString().trim().equals(".") || aValue.toString().trim().equals("-"))){
						isInvalidThresholdInProbesTable = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								"Please enter valid threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					Object threshold = aValue;
					// Final numeric check: "0.5" passes, "1.2.3" throws and is refused.
					try {
						Double.parseDouble(threshold.toString());
					} catch (NumberFormatException e) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								"Please enter valid threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					// Writes straight into the row vector and fires the change events itself; the
					// cell then holds the typed value as it was entered.
					List dataList = (List)getDataVector().get(row);
					if(dataList != null){
						dataList.set(column, aValue);
					}
					fireTableDataChanged();
					fireTableCellUpdated(row, column);
					try {
						PersistenceManager.getReference().setValue(
								"SpikeIn", "","UPDATE_PROBE_THRESHOLD_IN_DATABASE", probeName, Double.parseDouble(threshold.toString()));
						Date date = new Date();
						SpikeInLog log = getSpikeInLogObject("Update Threshold", probeName+"##"+thrValue+"@"+threshold.toString(), date, "", "");
						logList.add(log);
						updateSpikeinLogs(logList);
						logList.clear();
					} catch (CGHException e) {
						e.printStackTrace();
					}
					
					
				}	
			}
		};
		
		
		selectedProbesTable = new JideTable(model);
		selectedProbesTable.setRowHeight(23);
		selectedProbesTable.getTableHeader().setReorderingAllowed(false);
		// Taller header so the two-line HTML threshold title fits.
		selectedProbesTable.getTableHeader().setPreferredSize(new Dimension(selectedProbesTable.getWidth(),40));
		// Typing in a cell moves focus into its editor, so a threshold can be typed without first
		// double-clicking.
		selectedProbesTable.setSurrendersFocusOnKeystroke(true);
	
		TableColumnModel  tcm = selectedProbesTable.getColumnModel();
		// Same column set-up as the catalogue; the null editor leaves JTable to use its default
		// editor for the column class.
		tableColumnModifier(tcm,0,selectedProbesTable.getColumnName(0),new LabelCellRenderer(),null,50,50);
		tableColumnModifier(tcm,1,selectedProbesTable.getColumnName(1),new LabelCellRenderer(),null,70,70);
		tableColumnModifier(tcm,2,selectedProbesTable.getColumnName(2),new LabelCellRenderer(),null,120,120);
		tableColumnModifier(tcm,3,selectedProbesTable.getColumnName(3),new LabelCellRenderer(),null,160,250);
		tableColumnModifier(tcm,4,selectedProbesTable.getColumnName(4),new LabelCellRenderer(),null,100,100);
		
		// A right-click on the threshold column adds the clicked row to the selection and offers
		// Set Threshold for all selected rows; a right-click on any other column does nothing.
		selectedProbesTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				Point point = me.getPoint();
		        final int row = selectedProbesTable.rowAtPoint(point);
		        int col  = selectedProbesTable.columnAtPoint(point);
		        String colName =(String) selectedProbesTable.getTableHeader().getColumnModel().getColumn(col).getHeaderValue();
		        if (SwingUtilities.isRightMouseButton(me) || me.isPopupTrigger()) {
		        	if(colName.equals(COL_LR_THRESHOLD)){
			            final JPopupMenu popupMenu = new JPopupMenu();
			            selectedProbesTable.addRowSelectionInterval(row, row);
			            JMenuItem menuItem = new JMenuItem("Set Threshold");
			            menuItem.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent e) {
									String strEntered = CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(), "Please enter threshold","Set threshold",JOptionPane.QUESTION_MESSAGE);
									// null means the prompt was cancelled, so no row changes.
									if(strEntered == null){
										return;
									}
									String threshold = strEntered.trim();
									// The selected rows are captured before the loop, so
									// clearSelection inside it does not cut the loop short; each
									// row goes through setValueAt and its checks, and the loop
									// stops once the invalid flag is set.
									int[] rows = selectedProbesTable.getSelectedRows();
									for(int count = 0; count < rows.length; count++){
										selectedProbesTable.setValueAt(threshold,rows[count],4);
										if(isInvalidThresholdInProbesTable){
											return;
										}
										selectedProbesTable.clearSelection();
									}
								}
						});
			            popupMenu.add(menuItem);
			            popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
		        	}else{
		        		return;
		        	}
		        }
			}
		});
		
		JScrollPane sp = new JScrollPane(selectedProbesTable); 	
		// Uses the shared rounded panel border so both tables look alike.
		sp.setBorder(MainMenuTabs.Panel_Rounded_Border);
		
		
		// The count labels are not bound to the tables, so every move, import and delete updates
		// them by hand.
		selectedProbesLabel = new JLabel("Selected Probes: "+ selectedProbesTable.getRowCount());
		selectedProbesLabel.setBorder(BorderFactory.createEmptyBorder(5,0,20,0));
		
		JPanel selectPanel = new JPanel(new BorderLayout());
		selectPanel.setOpaque(false);
		
		JLabel selectProbesLabel = new JLabel("Selected List: ");
		selectProbesLabel.setBorder(BorderFactory.createEmptyBorder(6,0,1,0));
		selectPanel.add(selectProbesLabel,BorderLayout.NORTH);
		selectPanel.add(sp,BorderLayout.CENTER);
		selectPanel.add(selectedProbesLabel,BorderLayout.SOUTH);
		
		return selectPanel;
	}
	
	/**
	 * Catalogue side: loads every stored probe row, sorts it by chromosome into a
	 * CustomizedTableModel, and adds the Export, Add and Delete buttons with the total count.
	 */
	@SuppressWarnings("rawtypes")
	public JPanel createCompleteTablePanel(){
		List completeList  = null;
		try {
			// Rows arrive as lists in column order and are sorted with MyComparator on column 0.
			completeList = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_PROBES_DATA", null);
			Collections.sort(completeList, new MyComparator());
		} catch (CGHException e1) {
			e1.printStackTrace();
		} catch (IncompleteImportException e1) {
			e1.printStackTrace();
		}
				
		
		probesTable = new JideTable(new CustomizedTableModel(Arrays.asList(cols),completeList));
		probesTable.setRowHeight(23);
		probesTable.getTableHeader().setReorderingAllowed(false);
		probesTable.getTableHeader().setPreferredSize(new Dimension(probesTable.getWidth(),40));
		probesTable.setSurrendersFocusOnKeystroke(true);
		// Same Set Threshold popup as the picked table, shown only on a right-click on the
		// threshold column.
		probesTable.addMouseListener(new MouseAdapter() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void mouseClicked(MouseEvent me) {
				Point point = me.getPoint();
		        final int row = probesTable.rowAtPoint(point);
		        int col  = probesTable.columnAtPoint(point);
		        String headerName = (String) probesTable.getTableHeader().getColumnModel().getColumn(col).getHeaderValue();
		        if (SwingUtilities.isRightMouseButton(me) || me.isPopupTrigger()) {
		        	if(headerName.equals(COL_LR_THRESHOLD)){
		            final JPopupMenu popupMenu = new JPopupMenu();
		            probesTable.addRowSelectionInterval(row, row);
		            JMenuItem menuItem = new JMenuItem("Set Threshold");
		            menuItem.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							String strEntered = CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
									"Please enter probe threshold", "Set threshold", JOptionPane.QUESTION_MESSAGE);
							if(strEntered == null){
								return;
							}
							String tValue = strEntered.trim();
							// Every selected row gets the same trimmed value.
							int[] rows = probesTable.getSelectedRows();
							for(int count = 0; count < rows.length; count++){
								// The flag is reset before each row, so a rejection left over from
								// an earlier edit does not stop this loop.
								isInvalidThresholdInProbesTable = false;
								Object threshold = tValue;
								probesTable.setValueAt(threshold,rows[count],4);
								if(isInvalidThresholdInProbesTable){
									isInvalidThresholdInProbesTable = false;
									return;
								}
								
									// CustomizedTableModel fires no change events, so the table is
									// repainted here by hand.
									probesTable.updateUI();
									probesTable.clearSelection();
								}
							}
						});
		            popupMenu.add(menuItem);
		            popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
		        	}else{
		        		return;
		        	}
		        }
			}
		});
		
		TableColumnModel  tcm = probesTable.getColumnModel();
		tableColumnModifier(tcm,0,probesTable.getColumnName(0),new LabelCellRenderer(),null,50,50);
		tableColumnModifier(tcm,1,probesTable.getColumnName(1),new LabelCellRenderer(),null,70,70);
		tableColumnModifier(tcm,2,probesTable.getColumnName(2),new LabelCellRenderer(),null,120,120);
		tableColumnModifier(tcm,3,probesTable.getColumnName(3),new LabelCellRenderer(),null,160,250);
		tableColumnModifier(tcm,4,probesTable.getColumnName(4),new LabelCellRenderer(),null,100,100);
		
		// The tooltip and the chooser note both ask for a tab-separated file, the layout
		// validateProbesFile parses.
		JButton addProbesBtn = new JButton("Add Probes",new ImageIcon(ImageResource.class.getResource("menubaricons/add_16x16.png")));
		addProbesBtn.setToolTipText("Please select tab separated file for adding probes");
		addProbesBtn.setMnemonic(KeyEvent.VK_P);
		final JButton deleteProbesBtn = new JButton("Delete Probes",new ImageIcon(ImageResource.class.getResource("menubaricons/close_16x16.png")));
		deleteProbesBtn.setMnemonic(KeyEvent.VK_T);
		final JButton exportProbesBtn = new JButton("Export Probes",new ImageIcon(ImageResource.class.getResource("jideIcons/Expand.png")));
		exportProbesBtn.setMnemonic(KeyEvent.VK_E);
		
		JPanel addDeletePanel = new JPanel(new FlowLayout(FlowLayout.TRAILING,5,5));
		addDeletePanel.setOpaque(false);
		addDeletePanel.add(exportProbesBtn);
		addDeletePanel.add(addProbesBtn);
		addDeletePanel.add(deleteProbesBtn);
		JPanel detailPanel = new JPanel(new BorderLayout(2,2));
		detailPanel.setOpaque(false);
		
		// All three actions first require the "Configure Settings" privilege and show the standard
		// no-privilege error otherwise.
		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(exportProbesBtn)) {
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					try {
						// Export failures are only printed.
						exportProbes();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				else if (e.getSource().equals(addProbesBtn)) {
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					call_add_probes();
				}else if (e.getSource().equals(deleteProbesBtn)) {
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					call_delete_probes();
				}
			}
		};
		
		exportProbesBtn.addActionListener(buttonListener);
		addProbesBtn.addActionListener(buttonListener);
		deleteProbesBtn.addActionListener(buttonListener);
		
		// Shows the catalogue size at build time; later changes update it by hand.
		totalProbesLabel = new JLabel("Total Probes: "+ probesTable.getRowCount());
		detailPanel.add(totalProbesLabel,BorderLayout.WEST);
		detailPanel.add(addDeletePanel,BorderLayout.EAST);
		
		JScrollPane sp = new JScrollPane(probesTable); 	
		sp.setBorder(MainMenuTabs.Panel_Rounded_Border);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		
		JLabel completeListLabel = new JLabel("Complete list of Spike-In probes:");
		completeListLabel.setBorder(BorderFactory.createEmptyBorder(6,0,1,0));
		
		panel.add(completeListLabel,BorderLayout.NORTH);
		panel.add(sp,BorderLayout.CENTER);
		panel.add(detailPanel,BorderLayout.SOUTH);
		
		
		
		return panel;
	}
	/**
	 * Order matters: the button panel is built first because the combo listener and the edit
	 * set-up use addBtn and resetBtn, and both tables exist before the edit branch loads an
	 * identifier into them.
	 */
	@Override
	public void createUI(JPanel modalPanel) 
	{
		modalPanel.setLayout(new BorderLayout());
		modalPanel.setOpaque(false);
		modalPanel.add(createButtonPanel(),BorderLayout.SOUTH);
		// Starts in create mode; the edit branch below switches it off.
		isAdd = true;
		topMiddlePanel = createIdentifierSelection();
		
		JPanel tablePanel = new JPanel(new GridBagLayout());
		tablePanel.setBorder(new TitledBorder(""));
		// The two tables take all spare space on each side, with the move buttons kept at their
		// natural size between them.
		tablePanel.add(createCompleteTablePanel(),new GridBagConstraints(0,0,1,1,1.0,1.0, 
				GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		
		tablePanel.add(createSelectDeselectButtonPanel(),new GridBagConstraints(1,0,1,1,0.0,0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
		
		tablePanel.add(createSelectedTablePanel(),new GridBagConstraints(2,0,1,1,1.0,1.0, 
				GridBagConstraints.EAST,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		
		
		modalPanel.add(topMiddlePanel,BorderLayout.NORTH);
		modalPanel.add(tablePanel,BorderLayout.CENTER);
		
		
		
		// The import buffers are created here, so call_add_probes only works after createUI has
		// run.
		allProbeList = new ArrayList<List>();
		skippedProbeNames = new ArrayList<String>();
		// Edit mode relabels the save button, disables both buttons until the pick changes, places
		// the combo box and loads the chosen identifier's probes into the picked table.
		if(isEdit){
			isAdd = false;
			stopEditing();
			probesTable.clearSelection();
			selectedProbesTable.clearSelection();
			
			// With no stored identifiers the dialog stays open in edit mode without a combo box.
			if(combo != null && combo.getItemCount() == 0){
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(),"No Spike-In Identifier is available.",
						"Information",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			addBtn.setText("Update Identifier");
			addBtn.setMnemonic(KeyEvent.VK_U);
			addBtn.setEnabled(false);
			resetBtn.setEnabled(false);
			// Selecting the item fires the combo listener, which already reloads the tables;
			// JComboBox auto-selects its first added item, so when identifierName is that item no
			// event fires and the explicit call below does the load.
			combo.setSelectedItem(identifierName);
			
			JPanel identifierBlock = new JPanel(new FlowLayout(FlowLayout.LEADING, 5,5));
			identifierBlock.add(new JLabel("Spike-In Identifier: "));
			identifierBlock.add(combo);
			topMiddlePanel.add(identifierBlock,BorderLayout.WEST);
			topMiddlePanel.updateUI();
			updateTables();
		}
	}

	/**
	 * Bottom strip: a bold red disclaimer and the Add or Update, Reset and Close buttons, which
	 * share one listener.
	 */
	public JPanel createButtonPanel(){
		
		/*** Create info message ****/
		JLabel infoMessage = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_DISCLAIMER));
        AgilentLafControl.get().setStyle(infoMessage,":agilentlaf:Bold");
        infoMessage.setForeground(Color.red.darker());
		
		
		
		addBtn = new JButton("Add Identifier");
		resetBtn = new JButton("Reset");
		JButton closeBtn = new JButton("Close");
		
		addBtn.setMnemonic(KeyEvent.VK_A);
		resetBtn.setMnemonic(KeyEvent.VK_R);
		closeBtn.setMnemonic(KeyEvent.VK_C);
		
		JPanel p4 = new JPanel(new GridBagLayout());
		p4.setOpaque(false);
		p4.setBorder(new PartialEtchedBorder(1));
		
		p4.add(infoMessage,new GridBagConstraints(0,0,1,1,1.0,0.0, 
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		p4.add(addBtn,new GridBagConstraints(1,0,1,1,0.0,0.0, 
				GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(3,2,2,2), 0, 0));
		p4.add(resetBtn,new GridBagConstraints(2,0,1,1,0.0,0.0, 
				GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(3,2,2,2), 0, 0));
		p4.add(closeBtn,new GridBagConstraints(3,0,1,1,0.0,0.0, 
				GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(3,2,2,5), 0, 0));
		
		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
					JButton clickedBtn = (JButton)e.getSource();
					if(addBtn.equals(clickedBtn)){
						// Saving needs the privilege; Reset and Close do not.
						if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
							return;
						}
						call_add_identifier();
					}
					else if(resetBtn.equals(clickedBtn)){
						call_reset();
					}else if(closeBtn.equals(clickedBtn)){
						// After closing, the UI manager is asked to refresh the navigator.
						close();
						CGHUIManager.uiMgr.perform("UPDATE_NAVIGATOR", null);
					}
			}
		};
		
		addBtn.addActionListener(buttonListener);
		resetBtn.addActionListener(buttonListener);
		closeBtn.addActionListener(buttonListener);
		
		return p4;
	}
	
	/**
	 * Commits open cell edits in both tables, so a typed threshold passes through setValueAt
	 * before any method reads the table contents.
	 */
	private void stopEditing(){
		if(probesTable.isEditing()){
			probesTable.getCellEditor().stopCellEditing();
		}if(selectedProbesTable.isEditing()){
			selectedProbesTable.getCellEditor().stopCellEditing();
		}
	}
	/**
	 * Create mode clears the name and moves every picked row back to the catalogue; edit mode
	 * restores the picked table to the identifier's stored rows and disables both buttons again.
	 */
	private void call_reset(){
		stopEditing();
		if(isAdd){
			txt.setText("");
			clearSelectedProbesData_ForAdd();
		}else{
			if(combo != null && combo.getItemCount() > 0){
				addBtn.setEnabled(false);
				resetBtn.setEnabled(false);
				clearSelectedProbesData_ForEdit();
			}
		}
		probesTable.clearSelection();
		selectedProbesTable.clearSelection();
	}
	
	@SuppressWarnings("rawtypes")
	private void call_add_identifier(){
		if(isAdd){
			String identifierName = txt.getText().trim();
			// validateIdentifier checks the name only in create mode, and in both modes refuses a
			// pick identical to any stored identifier's probes.
			boolean dataFlag = validateIdentifier(identifierName,true);
			stopEditing();
			
			if(dataFlag){
				DefaultTableModel selectedTableModel = (DefaultTableModel)selectedProbesTable.getModel();
				if(selectedTableModel != null){
					Vector dataList =  selectedTableModel.getDataVector();
					List<String> probesList = new ArrayList<String>();
					if(dataList != null && dataList.size() > 0){
						for(int i = 0; i < dataList.size() ; i++){
							// Each element of the DefaultTableModel data vector is itself a Vector
							// of the five column values.
							Vector row = (Vector)dataList.get(i);
							if(row != null){
								probesList.add(String.valueOf(row.get(2)));
							}
						}
						
						try {
							// On a persistence error nothing on screen changes; the user is told
							// and the method returns.
							PersistenceManager.getReference().setValue("SpikeIn", "", 
									"ADD_SPIKEIN_IDENTIFIER_DETAILS", identifierName, probesList);
						} catch (CGHException e) {
							e.printStackTrace();
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									"Spike-In Identifier could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						} 
						
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								"Spike-In Identifier is saved successfully.", "Identifier added", JOptionPane.INFORMATION_MESSAGE);
						
						// The dialog closes after a successful add, and CreateEditSpikeInDialog is
						// sent ADD_IDENTIFIER with a new SpikeInIdentifier for the name.
						close();
						CreateEditSpikeInDialog.UpdateUI("ADD_IDENTIFIER", new SpikeInIdentifier(identifierName,false));
						CGHUIManager.uiMgr.perform("UPDATE_NAVIGATOR", null);
						
						// The rest resets the closed dialog's state: the new name goes into the
						// combo box, the field is emptied, picked rows go back, and an "Add
						// Identifier" entry is logged.
						if(combo != null && identifierName != null){
							combo.addItem(identifierName);
						}
						txt.setText("");
						txt.requestFocus();
						txt.requestFocusInWindow();
						clearSelectedProbesData_ForAdd();
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						SpikeInLog log = getSpikeInLogObject("Add Identifier", identifierName, new Date(), "", "");
						logList.add(log);
						updateSpikeinLogs(logList);
						logList.clear();
					}else{
						return;
					}
				}
			}	
		}else{
			// Edit mode saves under the combo box's current name.
			String identifierName = combo.getSelectedItem().toString();
			boolean dataFlag = validateIdentifier(identifierName,false);
			stopEditing();
				
			if(dataFlag){
				DefaultTableModel selectedTableModel = (DefaultTableModel)selectedProbesTable.getModel();
				if(selectedTableModel != null){
					Vector dataList =  selectedTableModel.getDataVector();
					List<String> probesList = new ArrayList<String>();
					if(dataList != null && dataList.size() > 0){
						for(int i = 0; i < dataList.size() ; i++){
							Vector row = (Vector)dataList.get(i);
							if(row != null){
								probesList.add(String.valueOf(row.get(2)));
							}
						}
						
						try {
							PersistenceManager.getReference().setValue("SpikeIn", "", 
									"UPDATE_SPIKEIN_IDENTIFIER_DETAILS", identifierName, probesList);
						} catch (CGHException e) {
							e.printStackTrace();
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									"Spike-In Identifier could not be updated.", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						} 
						
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								"Spike-In Identifier is updated successfully.", "Identifier updated", JOptionPane.INFORMATION_MESSAGE);
						CGHUIManager.uiMgr.perform("UPDATE_NAVIGATOR", null);
						
						// Reloading from storage after the update makes the picked table match
						// what was saved; the buttons then stay disabled until the next change.
						if(combo != null && combo.getItemCount() > 0){	
							clearSelectedProbesData_ForEdit();
						}
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						SpikeInLog log = getSpikeInLogObject("Update Identifier", identifierName, new Date(), "", "");
						logList.add(log);
						updateSpikeinLogs(logList);
						logList.clear();
						addBtn.setEnabled(false);
						resetBtn.setEnabled(false);
					}else{
						return;
					}
				}
			}	
		}
	}
	
	/**
	 * Imports probes from a tab-separated text file: validateProbesFile fills allProbeList and
	 * skippedProbeNames, then this method stores the parsed rows, adds them to the catalogue, logs
	 * each one and reports skipped names.
	 */
	private void call_add_probes(){
	    stopEditing();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser
		.setApproveButtonText(CGHMessages.getMessage(6129));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setDialogTitle("Add Probes");
		// Accepts directories, so the user can navigate, and files whose name ends in "txt".
		FileFilter fileFilter = new FileFilter() {
			public String getDescription() {
				return CGHMessages.getMessage(31020);
			}
			public boolean accept(File file) {
				String filename = file.getName().toLowerCase();
				return file.isDirectory() || filename.endsWith("txt");
			}
		};
		fileChooser.setFileFilter(fileFilter);
		// Moves the chooser's third child component into a new panel with a red hint label under
		// it and puts that panel back at index 2, showing the note inside the standard chooser
		// layout.
		final Component originalComponet = fileChooser.getComponent(2);
		final JPanel newPanel = new JPanel();
		newPanel.setLayout(new GridBagLayout());
		JLabel jLabel = new JLabel("* Please select tab separated file for adding probes.");
		jLabel.setForeground(Color.RED);
		newPanel.add(originalComponet, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		newPanel.add(jLabel, new GridBagConstraints(0,2,1,1,1.0,0.2,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		fileChooser.add(newPanel,2);
				
		int returnVal = fileChooser.showDialog(dlg, CGHMessages.getMessage(6129));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if(file != null){
				boolean isValidProbesfile = validateProbesFile(file);
				// An invalid file discards everything gathered, including lines parsed before the
				// failing one.
				if(isValidProbesfile == false){
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							"Please select valid file to add probes.", "Error", JOptionPane.ERROR_MESSAGE);
					allProbeList.clear();
					skippedProbeNames.clear();
					return;
				}else{
					
					// The unwrapped catalogue model receives the new rows directly.
					CustomizedTableModel model = (CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
					
					if(allProbeList.size() > 0){
						try {
							// All parsed rows go to storage in one call.
							PersistenceManager.getReference().setValue("SpikeIn", "","ADD_PROBES_DATA_IN_DATABASE", allProbeList, null);
						} catch (CGHException e) {
							e.printStackTrace();
						}
						// Each stored row is appended to the catalogue and gets an "Add probes"
						// log entry; the entries are written as one batch after the loop.
						for(List rowList : allProbeList){
							model.addRow(rowList);
							probesTable.updateUI();
							SpikeInLog log = getSpikeInLogObject("Add probes",(String)rowList.get(2), new Date(), "", "");
							logList.add(log);
						}
						updateSpikeinLogs(logList);
						logList.clear();
					}
					
					// The report lists skipped names one per line: lines with a bad threshold and
					// probes already stored.
					if(skippedProbeNames.size()==0){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "All probes added successfully", "Information", JOptionPane.INFORMATION_MESSAGE);
					}else{
						JPanel panel = new JPanel(new BorderLayout());
						JTextArea textArea = new JTextArea(7,20);
						textArea.setEditable(false);
						textArea.setWrapStyleWord(true);
						textArea.setBackground(Color.white);
						String text ="";
						for(String probeName : skippedProbeNames){
							text= text +probeName+"\n";
						}
						textArea.setText(text);
						panel.add(new JLabel("<html>Data of following probes was not imported as these probes are already present in the application <br> or probes data present in file is invalid. Probes with valid data only will be imported."),BorderLayout.NORTH);
						JScrollPane scrollPane = new JScrollPane(textArea);
						panel.add(scrollPane,BorderLayout.SOUTH);
						scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), panel, "Warning", JOptionPane.WARNING_MESSAGE);
					}
					
					// New rows were appended at the end, so the catalogue is re-sorted, and both
					// buffers are cleared for the next import.
					Collections.sort(model.data,new MyComparator());
					selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
					totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
					probesTable.clearSelection();
					selectedProbesTable.clearSelection();
					allProbeList.clear();
					skippedProbeNames.clear();
				}
			}	
			
		}else{
			return;
		}	
	}
	@SuppressWarnings({ "rawtypes", "unchecked" }) 
	private void call_delete_probes(){
		Map probesMap = new LinkedHashMap();
		// The field is cleared first because the pre-shipped check and the log step read and trim
		// it.
		probesList.clear();
		
		stopEditing();
		int[] rows = probesTable.getSelectedRows();
		if(rows != null && rows.length > 0){
			for(int row : rows){
				// Names come from column 2 of both tables' selections, in selection order.
				String probeName = probesTable.getValueAt(row, 2).toString();
				if(probeName != null){
					probesList.add(probeName);
				}
			}
		}
		int[] selectedRow = selectedProbesTable.getSelectedRows();
		if(selectedRow != null && selectedRow.length > 0){
			for(int row : selectedRow){
				String probeName = selectedProbesTable.getValueAt(row, 2).toString();
				if(probeName != null){
					probesList.add(probeName);
				}
			}
		}
		
		// Nothing selected in either table: warn and stop.
		if(probesList.size() == 0){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					"Please select probes to delete", "Warning", JOptionPane.WARNING_MESSAGE);
			probesTable.clearSelection();
			selectedProbesTable.clearSelection();
			return;
		}else{
			int optionDialog = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), 
						"Are you sure you want to delete selected probes?", "Delete probes",JOptionPane.YES_NO_OPTION);
			
			if (optionDialog == JOptionPane.YES_OPTION) {
				// Moves pre-shipped names from probesList into skippedProbeNames; if that leaves
				// no name, the warning below is shown and the method stops.
				checkForAgilentSpikeInProbes();
				if(skippedProbeNames.size()>0){
					JPanel panel = new JPanel(new BorderLayout());
					JTextArea textArea = new JTextArea(7,20);
					textArea.setEditable(false);
					textArea.setWrapStyleWord(true);
					textArea.setBackground(Color.white);
					String text ="";
					for(String probeName : skippedProbeNames){
						text= text +probeName+"\n";
					}
					textArea.setText(text);
					panel.add(new JLabel("Pre-shipped probes with software cannot be deleted:"),BorderLayout.NORTH);
					JScrollPane scrollPane = new JScrollPane(textArea);
					panel.add(scrollPane,BorderLayout.SOUTH);
					scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), panel, "Warning", JOptionPane.WARNING_MESSAGE);
					if(probesList.size()==0){
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
				}
		List identifierNameList = null;
		try {
			identifierNameList = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
		} catch (CGHException e1) {
			e1.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		// Builds probe name to comma-separated identifiers that use it; LinkedHashMap keeps
		// first-seen order, so a probe P1 found in ID_A and then ID_B maps to "ID_A,ID_B".
		if(identifierNameList != null && identifierNameList.size() > 0){
			for(String identifierName : (List<String>)identifierNameList){
				List spikeinProbeNamesList = null;
				try {
					spikeinProbeNamesList = (List)PersistenceManager.getReference()
							.getValue("SpikeIn", null, "GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME", identifierName);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				if(spikeinProbeNamesList != null && spikeinProbeNamesList.size() > 0){
					for(String probeName : (List<String>)spikeinProbeNamesList){
						// Reads the field, which no longer holds the pre-shipped names.
						if(this.probesList.contains(probeName)){
							Object identifiers = probesMap.get(probeName);
							if(identifiers == null)
								probesMap.put(probeName, identifierName);
							else
								probesMap.put(probeName, identifiers+","+identifierName);
						}
					}
				}
			}
		}
		// No picked probe is in use, so every name left in probesList is deleted.
		if(probesMap.size() == 0){
			AbstractPersistenceType.getInstance().deleteSpikeInProbes(probesList);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					"Selected probes are deleted successfully.", "Information", JOptionPane.INFORMATION_MESSAGE);
			
			CustomizedTableModel model = (CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
			DefaultTableModel selectTableModel = (DefaultTableModel)selectedProbesTable.getModel();
			if(selectTableModel != null){
				List<Vector> rowList = new ArrayList<Vector>();
				// selectedRow and rows are the indexes captured before the dialogs; rows for
				// pre-shipped names stay in place.
				for(int rowIndex : selectedRow){
					List dataList = new ArrayList();
					dataList.add(selectedProbesTable.getValueAt(rowIndex, 0));
					dataList.add(selectedProbesTable.getValueAt(rowIndex, 1));
					dataList.add(selectedProbesTable.getValueAt(rowIndex, 2));
					dataList.add(selectedProbesTable.getValueAt(rowIndex, 3));
					dataList.add(selectedProbesTable.getValueAt(rowIndex, 4));
				    Vector vector = new Vector(dataList);
					if(!skippedProbeNames.contains(selectedProbesTable.getValueAt(rowIndex, 2))){
						rowList.add(vector);
					}
				}
				for(Vector vector : rowList){
					selectTableModel.getDataVector().remove(vector);
					selectTableModel.fireTableDataChanged();
					probesTable.updateUI();
				}
			}
			if(model != null){
				List<Vector> rowList = new ArrayList<Vector>();
				// Catalogue rows are removed by index from the highest down so lower indexes stay
				// valid; the value-based pass afterwards removes any row still equal to a captured
				// one.
				for(int r = rows.length - 1; r >= 0; r--){
					int rowIndex = rows[r];
					Object[] row = new Object[]{probesTable.getValueAt(rowIndex, 0),
							probesTable.getValueAt(rowIndex, 1),probesTable.getValueAt(rowIndex, 2),
							probesTable.getValueAt(rowIndex, 3),probesTable.getValueAt(rowIndex, 4)};
					Vector vector = new Vector(Arrays.asList(row));
					if(!skippedProbeNames.contains(probesTable.getValueAt(rowIndex, 2))){
						model.remove(rowIndex);
						rowList.add(vector);
					}
				}
				for(Vector vector : rowList){
					model.remove(vector);
					probesTable.updateUI();
				}
				
			}
			
			// Re-sorts the catalogue by chromosome after the removals.
			Collections.sort(model.data, new MyComparator());
			
		}else{
			// Some picked probes are in use: they are listed with their identifiers in a
			// two-column table and kept.
			JPanel panel = new JPanel(new BorderLayout());
			JTable table = new JTable();
			String[] colNames =  new String[]{"Probe Name","Identifier(s)"};
			// The key count fixes the row count, and i fills the rows in map order.
			Object[][] tableColDatas = new String[probesMap.keySet().size()][2];
			
			Set set = probesMap.keySet();
			int i = 0;
			for(Object key : set){
				Object valueObject = probesMap.get(key);
				tableColDatas[i][0] = (String)key;
				tableColDatas[i][1] = (String)valueObject;
				i++;
			}
			
			table.setModel(new DefaultTableModel(tableColDatas, colNames));
			table.getTableHeader().setReorderingAllowed(false);
			table.setRowHeight(23);
			
			TableColumnModel columnModel = table.getColumnModel();
			TableColumn column = columnModel.getColumn(0);
			if(column != null){
				column.setCellRenderer(new LabelCellRenderer());
				column.setMinWidth(60);
			}
			
			 column = columnModel.getColumn(1);
			if(column != null){
				column.setCellRenderer(new LabelCellRenderer());
				column.setMinWidth(100);
			}
			
			// Gives the warning table the header renderer used by the rest of the application.
			CGHUtil.setHeaderRendererForTable(table, false);
			
			
			
			
			panel.add(new JLabel("Following probes will not deleted as they are present in identifier(s):"),BorderLayout.NORTH);
			JScrollPane scrollPane = new JScrollPane(table);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			panel.add(scrollPane,BorderLayout.SOUTH);
			
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					panel, "Warning", JOptionPane.WARNING_MESSAGE);
			
			// Drops the in-use names; any remaining names are deleted and their rows removed from
			// both tables, skipping in-use and pre-shipped rows.
			probesList.removeAll(set);
			
			if(!probesList.isEmpty()){
				AbstractPersistenceType.getInstance().deleteSpikeInProbes(probesList);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						"probes which are not associated with any identifier(s) are deleted successfully.", "Information", JOptionPane.INFORMATION_MESSAGE);
				
				CustomizedTableModel model = (CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
				DefaultTableModel selectTableModel =(DefaultTableModel) selectedProbesTable.getModel();
				if(selectTableModel != null){
					List<Vector> rowList = new ArrayList<Vector>();
					for(int rowIndex : selectedRow){
						List dataList = new ArrayList();
						dataList.add(selectedProbesTable.getValueAt(rowIndex, 0));
						dataList.add(selectedProbesTable.getValueAt(rowIndex, 1));
						dataList.add(selectedProbesTable.getValueAt(rowIndex, 2));
						dataList.add(selectedProbesTable.getValueAt(rowIndex, 3));
						dataList.add(selectedProbesTable.getValueAt(rowIndex, 4));
						Vector vector = new Vector(dataList);
						// A picked-table row is removed only when its probe is neither in use nor
						// pre-shipped.
						if(!set.contains(selectedProbesTable.getValueAt(rowIndex, 2)) && (!skippedProbeNames.contains(selectedProbesTable.getValueAt(rowIndex, 2)))){
							rowList.add(vector);
						}
					}
					for(Vector vector : rowList){
						selectTableModel.getDataVector().remove(vector);
						selectTableModel.fireTableDataChanged();
						probesTable.updateUI();
					}
				}
				if(model != null){
					List<Vector> rowList = new ArrayList<Vector>();
					for(int rowIndex : rows){
						Object[] row = new Object[]{probesTable.getValueAt(rowIndex, 0),
								probesTable.getValueAt(rowIndex, 1),probesTable.getValueAt(rowIndex, 2),
								probesTable.getValueAt(rowIndex, 3),probesTable.getValueAt(rowIndex, 4)};
						Vector vector = new Vector(Arrays.asList(row));
						// The same two exclusions apply to catalogue rows, which are removed by
						// value.
						if(!set.contains(probesTable.getValueAt(rowIndex, 2)) && (!skippedProbeNames.contains(probesTable.getValueAt(rowIndex, 2)))){
							rowList.add(vector);
						}
					}
					for(Vector vector : rowList){
						model.remove(vector);
						probesTable.updateUI();
					}
					Collections.sort(model.data, new MyComparator());
				}
			}
		  }
		}	
	}
	// Logs one "Delete Probes" entry for each name still in probesList, refreshes the counts and
	// clears the shared delete state so the next call starts empty.
	probesList.forEach(prName -> {
		SpikeInLog log = getSpikeInLogObject("Delete Probes",prName, new Date(), "", "");
		logList.add(log);
	});
	updateSpikeinLogs(logList);
	logList.clear();
	
	selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
	totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
	probesTable.clearSelection();
	selectedProbesTable.clearSelection();
	probesMap.clear();
	probesList.clear();
	skippedProbeNames.clear();
	}
	/**
	 * Applies header text, the shared HeaderRenderer, a cell renderer, an editor and a minimum
	 * width to one column; a null editor makes JTable fall back to its default editor for the
	 * column class.
	 */
	private void tableColumnModifier(TableColumnModel tableColModel,int col, String colName,TableCellRenderer cellRender,
			TableCellEditor cellEditor,int minWidth,int maxWidth){
		TableColumn column = tableColModel.getColumn(col);
		column.setHeaderValue(colName);
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(cellRender);
		column.setCellEditor(cellEditor);
		column.setMinWidth(minWidth);
	}
	
	/*** This method validates identifier name for adding new spikeIn identifier as well as updating existing spike identifier ****/
	@SuppressWarnings("rawtypes")
	private boolean validateIdentifier(String identifierName, boolean validateNameFlag){
		
		// Name checks run only in create mode: empty name, special characters, then an existing
		// identifier with the same name; if the existence lookup throws, flag stays false and the
		// name is accepted.
		if(validateNameFlag){
			boolean flag =false;
			if(identifierName != null && identifierName.isEmpty()){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Please enter Spike-In Identifier name.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}else if(identifierName != null && CGHUtil.checkSpecialCharsInName(identifierName)){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Special characters are not allowed.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try {
				flag = (boolean)PersistenceManager.getReference().getValue("SpikeIn",null,"FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB",identifierName);
			} catch (CGHException e1) {
				e1.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			if(flag){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Spike-In Identifier with same name already exists. Please choose another name.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		stopEditing();
		// Both modes need at least one picked probe.
		if(selectedProbesTable != null && selectedProbesTable.getRowCount() == 0){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Please select probes data.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(selectedProbesTable != null ){
			List identifierList = null;
			try {
				identifierList = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
			// Refuses a pick equal to a stored identifier's rows: same row count and every picked
			// row found among that identifier's rows. In edit mode the identifier being edited is
			// compared too, so saving its own unchanged set is refused.
			if(identifierList != null && identifierList.size() > 0){
				for(String name : (List<String>)identifierList){
					List selectedident = null;
					try {
						selectedident = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME", name);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					DefaultTableModel selectedTableModel = (DefaultTableModel)selectedProbesTable.getModel();
					if(selectedTableModel != null){
						Vector dataList =  selectedTableModel.getDataVector();
						// Identifiers with a different row count cannot match and are skipped.
						if(dataList == null || dataList.size() == 0 || dataList.size()!=selectedident.size()){
							continue;
						}
						boolean flg =true;
						for(int i = 0; i < dataList.size() ; i++){
							Object row = dataList.get(i);
								// Rows are compared as whole Vectors, so every one of the five
								// values must match a stored row.
								if(row !=null && !selectedident.contains(row)){
									flg =false;
									break;
								}
						}
						if(flg){
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "No two Spike-In Identifiers can have same probes data.", "Error", JOptionPane.ERROR_MESSAGE);
							return false;	
						}
					}
				}
			}
		}
		return true;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void updateTables(){
		
		// Nothing to load before the combo box exists or while it has no selection.
		if(combo == null || combo.getSelectedItem() == null){
			return;
		}
		String selectedIdentifierName = combo.getSelectedItem().toString();
		CustomizedTableModel compTableModel =(CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
		DefaultTableModel selectedTableModel =(DefaultTableModel)selectedProbesTable.getModel();
		if(compTableModel != null && selectedTableModel != null){
			Vector dataList =  selectedTableModel.getDataVector();
			for(Vector vector : (Vector<Vector>)dataList){
				// A row already present in the catalogue is not added twice.
				if(vector != null && !compTableModel.data.contains(vector)){
					compTableModel.addRow(vector);
				}
			}
			// Clearing the data vector directly empties the picked table; the event below tells
			// the table.
			dataList.clear();
			selectedTableModel.fireTableDataChanged();
			List probesListByIden = null;
			try {
				probesListByIden = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME", selectedIdentifierName);
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			if(probesListByIden != null && probesListByIden.size() > 0){
				// Each stored row is wrapped in a one-element list and unwrapped again below, so
				// rowVectors[0] is the stored row itself, used as a Vector.
				List tempList = new ArrayList();
				for(Object obj : probesListByIden){
					List tl = new ArrayList();
					tl.add(obj);
					tempList.add(tl);
				}
				for(List tl : (List<List>)tempList){
					Object[] rowVectors = tl.toArray(new Object[0]);
					Vector singleRowList =(Vector)rowVectors[0];
					selectedTableModel.addRow(singleRowList);
					
					String probeName = singleRowList.get(2).toString();
					// Iterates a deep copy so rows can be removed from the live data list without
					// a ConcurrentModificationException; a catalogue row is dropped when any of
					// its cells equals the probe name.
					List l = (List)CGHUtil.deepCopy(compTableModel.data);
					for(Object obj1 : l){
						if(((List)obj1).contains(probeName)){
							compTableModel.data.remove(obj1);
						}
					}
				}
			}
		}
		probesTable.updateUI();
		selectedTableModel.fireTableDataChanged();
		// Keeps the catalogue ordered by chromosome after rows came and went.
		Collections.sort(compTableModel.data,new MyComparator());
		selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
		totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void clearSelectedProbesData_ForEdit(){
		String selectedIdentifierName = combo.getSelectedItem().toString();
		List probesListByIden = null;
		try {
			probesListByIden = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME", selectedIdentifierName);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		CustomizedTableModel compTableModel =(CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
		
		if(compTableModel != null){
			int rowCount =  selectedProbesTable.getRowCount();
			List<Vector> dataList = new ArrayList<Vector>();
			DefaultTableModel selectedTableModel =(DefaultTableModel)selectedProbesTable.getModel();
			if(selectedTableModel != null){
				for(int i = 0; i < rowCount; i++){
					
					List probeDataList = new ArrayList();
					probeDataList.add(selectedProbesTable.getValueAt(i, 0));
					probeDataList.add(selectedProbesTable.getValueAt(i, 1));
					probeDataList.add(selectedProbesTable.getValueAt(i, 2));
					probeDataList.add(selectedProbesTable.getValueAt(i, 3));
					probeDataList.add(selectedProbesTable.getValueAt(i, 4));
					Vector rowData = new Vector(probeDataList);
					
					// When the lookup failed, probesListByIden is null and no row is moved out.
					if(probesListByIden != null && !probesListByIden.contains(rowData)){
						dataList.add(rowData);
					}
				}
				// Each row leaving the picked table is appended to the catalogue, and the labels
				// follow every move.
				for(Vector vector : dataList){
					selectedTableModel.getDataVector().remove(vector);
					selectedTableModel.fireTableDataChanged();
					compTableModel.addRow(vector);
					probesTable.updateUI();
					selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
					totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
				}
				
				try {
					if(probesListByIden != null){
						// removeAll leaves only the stored rows missing from the picked table;
						// each is appended to it and removed from the catalogue by value.
						probesListByIden.removeAll(selectedTableModel.getDataVector());
						probesListByIden.forEach(singleRowList -> {
							selectedTableModel.getDataVector().add((Vector)singleRowList);
							selectedTableModel.fireTableDataChanged();
							compTableModel.remove((Vector)singleRowList);
							probesTable.updateUI();
							selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
							totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Collections.sort(compTableModel.data, new MyComparator());
			}
		}
		
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void clearSelectedProbesData_ForAdd(){
		if(selectedProbesTable != null && selectedProbesTable.getRowCount() == 0){
			return;
		}
		CustomizedTableModel compTableModel =(CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
		
		if(compTableModel != null){
			int rowCount =  selectedProbesTable.getRowCount();
			List<Vector> dataList = new ArrayList<Vector>();
			DefaultTableModel selectedTableModel =(DefaultTableModel)selectedProbesTable.getModel();
			if(selectedTableModel != null){
				for(int i = 0; i < rowCount; i++){
					List probeDataList = new ArrayList();
					probeDataList.add(selectedProbesTable.getValueAt(i, 0));
					probeDataList.add(selectedProbesTable.getValueAt(i, 1));
					probeDataList.add(selectedProbesTable.getValueAt(i, 2));
					probeDataList.add(selectedProbesTable.getValueAt(i, 3));
					probeDataList.add(selectedProbesTable.getValueAt(i, 4));
					// Rows go into the catalogue first, then their Vector copies are removed from
					// the picked table by value.
					compTableModel.addRow(probeDataList);
					Vector rowData = new Vector(probeDataList);
					dataList.add(rowData);
					
				}
				for(Vector vector : dataList){
					selectedTableModel.getDataVector().remove(vector);
					selectedTableModel.fireTableDataChanged();
					probesTable.updateUI();
					selectedProbesLabel.setText("Selected Probes: "+ selectedProbesTable.getRowCount());
					totalProbesLabel.setText("Total Probes: "+ probesTable.getRowCount());
				}
				// Returned rows were appended, so the catalogue is re-sorted.
				Collections.sort(compTableModel.data, new MyComparator());
			}
		}
	}
	/*
	 * This method now validates the file selected for adding probes. Will return false if file is not appropriate
	 */
	@SuppressWarnings("resource")
	private boolean validateProbesFile(File file){
		boolean isValidFile = true;
		// Refreshes validChromosomes from the current genome build before any line is checked.
		loadValidChr();
		FileReader fr = null;
		BufferedReader br = null;
		String bufferLine = null;
		try {
			fr = new FileReader(new File(file.getAbsolutePath()));
			br = new BufferedReader(fr);
			
			// An empty file is marked invalid; the read loop below then finds no lines.
			if(file.length()==0){
				isValidFile = false;
			}
			while ((bufferLine = br.readLine()) != null) {
				
				// Blank lines are ignored; the rest are split on tabs into chromosome, cytoband,
				// name, location and an optional threshold.
				if(bufferLine.trim().length() > 0){
					String[] fields = bufferLine.split("\t");
					if(fields.length < 4 && fields.length > 5){
						isValidFile = false;
						break;
					}
					// Chromosome and location are lower-cased and given a "chr" prefix if missing,
					// so "7" and "Chr7" both become "chr7". A line with fewer than four fields
					// throws when indexed, and the catch below marks the whole file invalid.
					String chr = fields[0].trim().toLowerCase();
					if(!chr.startsWith("chr")){
						chr = "chr"+chr;
					}
					String cytoband = fields[1].trim();
					String probeName = fields[2].trim();
					String genLocation = fields[3].trim().toLowerCase();
					if(!genLocation.startsWith("chr")){
						genLocation = "chr"+genLocation;
					}
					
					// Four fields give the default threshold 1.0; a fifth field that is negative
					// or not a number skips just that probe.
					Double threshold = 1.0;
					if(fields.length==5){
						try{
							threshold = Double.parseDouble(fields[4].trim());
							
							if(threshold < 0){
								skippedProbeNames.add(probeName);
								continue;
							}
						}catch (NumberFormatException e) {
							skippedProbeNames.add(probeName);
							continue;
						}
					}
					
				
					// An unknown chromosome, or a location lacking either ":" or "-", invalidates
					// the whole file and stops reading: "chr7:100-200" passes, "chr7:100" fails.
					if(validChromosomes != null && validChromosomes.indexOf(chr) == -1){
						isValidFile = false;
						break;
					}
					if(genLocation != null && (!genLocation.contains(":") || !genLocation.contains("-"))){
						isValidFile = false;
						break;
					}
					
					// Probes already stored are skipped rather than imported again.
					if(checkIfProbeNamePresentInDB(probeName)){
						skippedProbeNames.add(probeName);
						continue;
					}
					List singleRowEntireList = new ArrayList();
					// The stored chromosome drops the "chr" prefix, so "chr7" becomes "7", the
					// form MyComparator orders numerically.
					singleRowEntireList.add(chr.substring(3, chr.length()));
					singleRowEntireList.add(cytoband);
					singleRowEntireList.add(probeName);
					singleRowEntireList.add(genLocation);
					singleRowEntireList.add(threshold);
					allProbeList.add(singleRowEntireList);
				}
			}//while	
		} catch (Exception e) {
			e.printStackTrace();
			isValidFile = false;
		} finally{
			try {
				if((br!=null)){
					br.close();
				}
				if(fr!=null){
					fr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isValidFile = false;
			}
		}//finally
		
		return isValidFile;
	}
	
	/**
	 * Fills validChromosomes with lower-cased chromosome names of the workspace's genome build;
	 * after an error or a null result the previous list, possibly null, is kept.
	 */
	public void loadValidChr(){
		try{
			String[] allChr = GenomeBuild.getAllChromosomes(WorkSpace.getInstance().getBuidName());
			if(allChr != null){
		       validChromosomes=new ArrayList<String>();
		       for(int i=0; i<allChr.length; i++){
		    	   validChromosomes.add(allChr[i].toLowerCase());
		    	 }
		     }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the full list of stored probe names on every call and tests membership; on an error
	 * it answers false.
	 */
	public boolean checkIfProbeNamePresentInDB(String probeName){
		boolean isPresentInDB = false;
		try{
			List allProbeNames = (List)PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_PROBES_NAME", null);
			if(allProbeNames != null && allProbeNames.contains(probeName)){
				isPresentInDB = true;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isPresentInDB;
	}
	
	/**
	 * Builds a log entry stamped with the current owner id; callers pass empty old and new values
	 * and carry the detail in attributeValue.
	 */
	public SpikeInLog getSpikeInLogObject(String settingId,String attributeValue,Date date,String oldValue,String newValue){
		SpikeInLog log = new SpikeInLog();
		log.setSettingid(settingId);
		log.setAttributeValue(attributeValue);
		log.setDate(date);
		log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
		log.setOldValue(oldValue);
		log.setNewValue(newValue);
		return log;
	}
	/*
	 * Moves the pre-shipped Agilent spike-in probes found in probesList
	 * from probesList to the skippedProbeNames list
	 */
	public void checkForAgilentSpikeInProbes(){
		skippedProbeNames.clear();
		List agilentPr = getAgilentProbeNames();
		// Iterates over a copy so names can be removed from probesList inside the loop.
		for (String probeName : new ArrayList<String>(this.probesList)) {
            if(agilentPr.contains(probeName)){
				this.probesList.remove(probeName);
				skippedProbeNames.add(probeName);
				
			}
        }
	}
	/*
	 * Names of the spike-in probes shipped with the software
	 */
	public List<String> getAgilentProbeNames(){
		List<String> list = new ArrayList<String>();
		String [] values = {"A_16_P01996624", "A_16_P02153618", "A_16_P15405605", "A_18_P15267322", "A_18_P14352811", "A_18_P12205990", "A_16_P21129167", "A_16_P35982670", 
				"A_16_P15405423", "A_16_P40178245", "A_18_P12846883", "A_16_P18730465", "A_16_P15950347", "A_18_P12480335", "A_18_P15726331", "A_18_P13889716", 
				"A_16_P19340901", "A_16_P16375641", "A_14_P101769", "A_16_P37250366", "A_16_P40388779", "A_18_P12844310", "A_18_P15262957", "A_18_P14767506", 
				"A_16_P18442814", "A_16_P20492408", "A_18_P14771686", "A_18_P15730616", "A_18_P16960445", "A_16_P20991672", "A_16_P35422305", "A_16_P20035587", 
				"A_16_P21216858", "A_18_P10889615", "A_18_P12842528", "A_18_P11991646", "A_18_P12206420", "A_18_P12484550", "A_18_P13795069", "A_18_P11204159", 
				"A_16_P19341057", "A_16_P36800196", "A_18_P13021425", "A_18_P13792864", "A_18_P13533801", "A_16_P03441288", "A_16_P16375863", "A_16_P18442955", 
				"A_16_P19058540", "A_16_P19058209", "A_16_P41413387"};
		// A new list on every call, so callers may change it freely.
		for (String probeName : values) {
			list.add(probeName);
		}
		return list;
		
	}
	
	/**
	 * Writes the rows selected in both tables to a user-chosen .txt file in the import layout,
	 * then logs each exported name and offers to open the file.
	 */
	private void exportProbes()
	{  
		FileWriter writer = null;
		List<String> probeNamesList = new ArrayList<String>();
		File file= null;
		try 
		{
			// This local list shadows the field, so exporting leaves the delete state untouched;
			// it only checks that something is selected.
			List<String> probesList = new ArrayList<String>();
			stopEditing();
			int[] rows = probesTable.getSelectedRows();
			if(rows != null && rows.length > 0){
				for(int row : rows){
					String probeName = probesTable.getValueAt(row, 2).toString();
					if(probeName != null){
						probesList.add(probeName);
					}
				}
			}
			int[] selectedRow = selectedProbesTable.getSelectedRows();
			if(selectedRow != null && selectedRow.length > 0){
				for(int row : selectedRow){
					String probeName = selectedProbesTable.getValueAt(row, 2).toString();
					if(probeName != null){
						probesList.add(probeName);
					}
				}
			}
			
			if(probesList.size() == 0){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						"Please select probes to export", "Warning", JOptionPane.WARNING_MESSAGE);
				probesTable.clearSelection();
				selectedProbesTable.clearSelection();
				return;
			}
			JFileChooser mychooser = new JFileChooser();
			mychooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
			mychooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			mychooser.setMultiSelectionEnabled(false);
			FileFilter fileFilter = new FileFilter() 
			{
				@Override
				public String getDescription() 
				{
					return "txt";
				}
				
				public boolean accept(File f) 
				{
					String filename = f.getName().toLowerCase();
					return(f.isDirectory() || filename.endsWith(".txt"));
				}
			};
			mychooser.setFileFilter(fileFilter);
			
			int value = mychooser.showDialog(dlg,CGHMessages.getMessage("EXPORT"));

			if (value == JFileChooser.APPROVE_OPTION) 
			{
				file = mychooser.getSelectedFile();
				if(file!=null)
				{
					String fileName = file.getAbsolutePath();
					// A name without ".txt" gets it appended: "probes" becomes "probes.txt".
					if(!fileName.endsWith(".txt"))
					{
						fileName = fileName + ".txt";
						file= new File(fileName);
					}
					writer = new FileWriter(new File(fileName));
					final String CHR = "Chr";

					if(rows != null && rows.length > 0){
						CustomizedTableModel model = (CustomizedTableModel)TableModelWrapperUtils.getActualTableModel(probesTable.getModel(), CustomizedTableModel.class);
						if(model != null){
							int[] selectedRows = probesTable.getSelectedRows();
							for(int rowIndex : selectedRows){
								Object[] row = new Object[]{probesTable.getValueAt(rowIndex, 0),
										probesTable.getValueAt(rowIndex, 1),probesTable.getValueAt(rowIndex, 2),
										probesTable.getValueAt(rowIndex, 3),probesTable.getValueAt(rowIndex, 4)};
								Vector vector = new Vector(Arrays.asList(row));
									// Each line is "Chr" plus chromosome, then cytoband, name,
									// location and threshold, tab separated, e.g.
									// "Chr7\tq31\tP1\tchr7:100-200\t1.0", which validateProbesFile
									// reads back as chromosome "chr7".
									writer.write(CHR+vector.get(0) + "\t");
									writer.write(vector.get(1) + "\t");
									writer.write(vector.get(2) + "\t");
									writer.write(vector.get(3) + "\t");
									writer.write(vector.get(4) + "\n");
									probeNamesList.add(probesTable.getValueAt(rowIndex, 2).toString());
							}
						}
					}
					// Picked-table rows are written after the catalogue rows.
					if(selectedRow != null && selectedRow.length > 0){
						int[] selRowIndexes = selectedProbesTable.getSelectedRows();
						DefaultTableModel selectedTableModel = (DefaultTableModel)selectedProbesTable.getModel();
						if(selectedTableModel != null){
							for(int rowIndex : selRowIndexes){
								writer.write(CHR+selectedProbesTable.getValueAt(rowIndex, 0)+"\t");
								writer.write(selectedProbesTable.getValueAt(rowIndex, 1)+"\t");
								writer.write(selectedProbesTable.getValueAt(rowIndex, 2)+"\t");
								writer.write(selectedProbesTable.getValueAt(rowIndex, 3)+"\t");
								writer.write(selectedProbesTable.getValueAt(rowIndex, 4)+"\n");
								probeNamesList.add(selectedProbesTable.getValueAt(rowIndex, 2).toString());
							}
						}
					}
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				// Logging and the success dialogs run only when a writer was opened, that is,
				// after a file was chosen.
				if(writer!=null)
				{	
					writer.close();
					probeNamesList.forEach(pbName -> {
						SpikeInLog log = getSpikeInLogObject("Export probes", pbName, new Date(), "", "");
						logList.add(log);
					});
					updateSpikeinLogs(logList);
					logList.clear();
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), "Selected probes are exported successfully.",
							CGHMessages.getMessage("EXPORT"), JOptionPane.INFORMATION_MESSAGE);
					int option = CGHJOptionPane.showConfirmDialog(CGHUIManager
							.getParentComponent(),
							"Selected probes have been successfully exported. \nDo you want to view it?",
							CGHMessages.getMessage(32159), JOptionPane.INFORMATION_MESSAGE);
					if (option == JOptionPane.OK_OPTION) 
					{					
						try 
						{					
							// Opens the written file through BrowserLauncher when the user
							// confirms.
							BrowserLauncher.openURL(file.getAbsolutePath());
						}
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
				}
				probesTable.clearSelection();
				selectedProbesTable.clearSelection();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Persists the whole batch in one call; errors are only printed, and each caller clears the
	 * list afterwards either way.
	 */
	private void updateSpikeinLogs(List<SpikeInLog> logList){
		try {
			PersistenceManager.getReference().setValue("SpikeIn", "", "UPDATE_SPIKEIN_LOGS_IN_DATABASE", logList, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Catalogue table model over a list of row lists; it keeps no listeners and fires no events,
	 * so callers repaint with updateUI after each change and re-sort data themselves.
	 */
	class CustomizedTableModel implements TableModel{
		
		List<String> columnNames = null;
		/**
		 * The list passed to the constructor, changed in place by remove, addRow and the sorts
		 * done by callers.
		 */
		List<List>data = null;
		public CustomizedTableModel(List<String> colNames, List<List> dataValueList){
			data = dataValueList;
			columnNames = colNames;
		}
		public void addTableModelListener(TableModelListener listener) {
			
		}

		public Class getColumnClass(int col) {
			return Object.class;
		}
		public int getColumnCount() {
			return columnNames.size();
		}
		public String getColumnName(int col) {
			return columnNames.get(col);
		}
		public int getRowCount() {
			return data.size();
		}
		public Object getValueAt(int row, int col) {
			try {
				// Threshold cells are shown as BigDecimal: a Double 1.0 or the text "0.5" read
				// back as 1.0 and 0.5; a value that does not parse is printed and returned as
				// stored.
				if (col == 4) {// as raw_lograto threshold Column
					return(BigDecimal.valueOf(Double.parseDouble(data.get(row)
							.get(col).toString())));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return (data.get(row).get(col));
		}
		public boolean isCellEditable(int row, int col)
		{
			if(col==4)
			{
				return true;
			}
			else 
			{
				return false;
			}
		}
		public void removeTableModelListener(TableModelListener listener) {
			
		}

		/**
		 * remove(int) removes by position and remove(Vector) by equal contents; callers pick the
		 * overload that matches what they hold.
		 */
		public void remove(int row) {
			data.remove(row);
		}

		public void remove(Vector vector) {
			data.remove(vector);
		}

		public void addRow(List row) {
			data.add(row);
		}

		/**
		 * Validates and stores a threshold edit, persists it and logs "name##old@new"; a null
		 * value is ignored. Checks run in order: special characters with a leading "-", then any
		 * letter or special character, a lone "." or "-", and a final parse; each failure raises
		 * isInvalidThresholdInProbesTable and leaves the cell unchanged.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (value != null) 
			{
				String probeName = data.get(row).get(2).toString();
				String thrValue = data.get(row).get(4).toString();
				if(probeName != null){
					Pattern pattern = Pattern.compile("[a-zA-Z]",Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(value.toString().trim());
					boolean alfaNumericCharacter = matcher.find();
					boolean notCorrect = CGHUtil.checkSpecialCharsInNameForSpikeIn(value.toString());
					String str =  value.toString().trim();
					// Checked before the general check, so negative input gets the more specific
					// message.
					if(notCorrect && str.startsWith("-")){
						isInvalidThresholdInProbesTable = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								 "Please enter positive threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					if(alfaNumericCharacter || notCorrect ){
						isInvalidThresholdInProbesTable = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								 "Please enter valid threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					if(value.toString().trim().length() == 1 && (value.toString().trim().equals(".")|| value.toString().trim().equals("-"))){
						isInvalidThresholdInProbesTable = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								"Please enter valid threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					try {
						Double.parseDouble(value.toString());
					} catch (NumberFormatException e) {
						isInvalidThresholdInProbesTable = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								"Please enter valid threshold", "Error", JOptionPane.ERROR_MESSAGE);
						probesTable.clearSelection();
						selectedProbesTable.clearSelection();
						return;
					}
					// The typed text is stored as is; getValueAt converts it whenever the cell is
					// read.
					data.get(row).set(col, value);
					
					try {
						PersistenceManager.getReference().setValue("SpikeIn", "",
								"UPDATE_PROBE_THRESHOLD_IN_DATABASE", probeName, Double.parseDouble(value.toString()));
						Date date = new Date();
						SpikeInLog log = getSpikeInLogObject("Update Threshold", probeName+"##"+thrValue+"@"+value.toString(), date, "", "");
						logList.add(log);
						updateSpikeinLogs(logList);
					} catch (CGHException e) {
						e.printStackTrace();
					}
					// The buffer is cleared even when persisting failed.
					logList.clear();
				}
			}
		}
	}
	
	/**
	 * Orders catalogue rows by the chromosome in column 0: numerically when both values parse as
	 * integers, so "2" comes before "10".
	 */
	public class MyComparator implements Comparator<Object>{  
		public int compare(Object a, Object b){
			List <String>unit_a = (List <String>)a;
			List <String>unit_b = (List <String>)b; 
			int d = 0;
			try {
				Integer num1 = Integer.parseInt(unit_a.get(0));
				Integer num2 = Integer.parseInt(unit_b.get(0));
				d = num1.compareTo(num2);
			} catch (NumberFormatException e) {
				// Otherwise string order is used: "10" before "X" because '1' sorts before 'X',
				// and "X" after "2".
				d = unit_a.get(0).compareTo(unit_b.get(0));
			}
			return d;
		}       
	}
}
