package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneListComparatorForAlphabeticalOrder;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.GeneData;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.TrackData;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Table for Gene list data and Track data.
 *
 */
public class StackedView_GeneListTrackTable extends JPanel implements MSTViewToUpdate{

	private static final long serialVersionUID = 2256604867381288650L;
	private final String FRAME_KEY="GeneListTracks";
	private SortableTable table;
	private StackedView_GeneListTrackTableModel tableModel;
	private StackedMediator stackedMediator;
	private StackedTriageView stackedTriageView;
	private QuickTableFilterField filterField;
	private JScrollPane scroller;
	private JRadioButton rbtnGeneList = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.SELECT_GENE_LIST_TITLE));
	private JRadioButton rbtnTrackList = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.SELECT_TRACKS));
	private ButtonGroup group = new ButtonGroup();
	private JButton btnDisplayAnnotation = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DISPLAY_ANNOTATION));
	private JButton exportBtn = new JButton(CGHMessages.getMessage("EXPORT"));
	private JComboBox<String> comboGeneList = new JComboBox<String>();
	private JComboBox<String> comboTrackList = new JComboBox<String>();
	private JPopupMenu popupMenu = new JPopupMenu();
	private String lastLocation = "";
	private String previouslySelectedEntityName;
	private String genomeBuild;
	private int previousDefaultValue; // 1 = Gene List, 2= Track List

	private int defaultValue = 0; //1 = Gene List, 2= Track List
	private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
	private boolean isControlOrShiftKeyPressed=false;
	
	/**
	 * Constructor that initializes UI
	 */
	public StackedView_GeneListTrackTable(DockableFrame frame)
	{		
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
		//Display a loading message until the data is available
		this.setLayout(new BorderLayout());
		JLabel lb = new JLabel("Loading Data for "+FRAME_KEY+"...", StackedFrameProperties.WAIT_ICON, JLabel.CENTER);
		add(lb, BorderLayout.CENTER);
		init(); 
	}

	/**
	 * Initialize data table
	 */
	private void init()
	{		
		stackedTriageView = StackedTriageView.getInstance();
		tableModel = new StackedView_GeneListTrackTableModel(-1);
		filterField = new QuickTableFilterField(tableModel);
		table = new SortableTable(filterField.getDisplayTableModel());
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // multiple rows can be selected in table
		table.setRowHeight(22);
		previouslySelectedEntityName = ""; //defaulting it to empty string 
		previousDefaultValue = -1; //defaulting it to -1 when the selection of Gene List or Track List changes.
		// The genome build comes from the first record and decides which tracks the track combo
		// lists.
		genomeBuild = stackedTriageView.getStackedMediator().getRecords().get(0).getGenomeBuild();
		JMenuItem addToFavourites = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.ADD_TO_FAVOURITES_BTN));
		//Add to favourites on right click
		addToFavourites.addActionListener(new ActionListener(){

			@SuppressWarnings("deprecation")
			public void actionPerformed(ActionEvent e)
			{
				
				// Adding to favourites needs the check-in/check-out privilege; a checked-out
				// record adds at once, a signed-out record is refused, and otherwise the user is
				// asked to check it out.
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")){
					String msg = CGHUtil.getMultipleRecordWarningMessage(stackedMediator.getSelectedRecord());
					if (msg != null) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						return;
					}
					try {
						Record record = stackedMediator.getSelectedRecord();
						if(record != null){
							if (record.isCheckOut())
							{
								addToFavorites();
								return;
							}				
						}else{
							return;
						}
						if (record.isSignOut()){
							CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(80582), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						}
						else{
							int option = CGHJOptionPane.showConfirmDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.FAVOURITE_CHECKED_OUT), CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if(option == JOptionPane.YES_OPTION){
								stackedTriageView.callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
								addToFavorites();
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else{
					CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(),CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		});
		popupMenu.add(addToFavourites);

		AutoFilterTableHeader header = new AutoFilterTableHeader(table) {
			private static final long serialVersionUID = 1L;

			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			protected IFilterableTableModel createFilterableTableModel(TableModel
					model) {
				return new FilterableTableModel(model) {
					private static final long serialVersionUID = 1L;

					public boolean isColumnAutoFilterable(int column) {
						// The row number column is excluded from auto-filtering.
						if(model.getColumnName(column).equals(CGHMessages.getMessage(80473))){
							return false;
						}else{
							return true;
						}  
					}
				};
			};
		};
		header.setUseNativeHeaderRenderer(true);
		header.setAutoFilterEnabled(true);
		header.setAllowMultipleValues(true);
		table.setTableHeader(header);
		table.setSurrendersFocusOnKeystroke(true); //for table search
		scroller = new JScrollPane(table);
		scroller.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener(){

			@Override
			public void adjustmentValueChanged(AdjustmentEvent arg0) {
				// Scrolling makes cell contents visible again.
				table.setCellContentVisible(true);
			}

		});
		AgilentLafControl.get().setStyle(scroller, ":bizlaf:PlainDark");
		this.add(getComboBoxPanel(),BorderLayout.NORTH);
		this.add(scroller,BorderLayout.CENTER);
	}

	/**
	 * Sets the cell renderers and the fixed width of the row number column.
	 */
	private void setColumnRenderer() {
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			String colName = String.valueOf(column.getHeaderValue());
			if (colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.NO_OF_PROBES))
					|| colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO))){
				column.setCellRenderer(new GeneListTracksTableCellRenderer());
			}
			else{
				column.setCellRenderer(new GeneTableCellRenderer());
			}
		}
		// Column 0 holds row numbers and is fixed at 35 pixels.
		if(columnModel.getColumnCount() > 0){
			TableColumn firstColumn = columnModel.getColumn(0);
			if(firstColumn != null){	
				firstColumn.setMaxWidth(35);
				firstColumn.setMaxWidth(35);
				firstColumn.setMinWidth(35);
				firstColumn.setPreferredWidth(35);
			}
		}		
	}

	/**
	 * Creating Radio Button For Gene List and Track List Data
	 * @return
	 */
	private JPanel getComboBoxPanel() {

		rbtnGeneList.setSelected(true);
		comboTrackList.setEnabled(false);
		group.add(rbtnGeneList);
		group.add(rbtnTrackList);
		//List gene lists in alphabetical order
		comboGeneList.removeAllItems(); //Cleaning up before letting it populate with fresh data. 
		GeneLists lstGeneLists = WorkSpace.getInstance().getListOfGeneList();
		if (lstGeneLists != null && lstGeneLists.size() > 0) {
			ArrayList lstSampleGeneList = lstGeneLists.getGeneListList();
			// Sorting the GeneList in alphabetical order for UI display
			Collections.sort(lstSampleGeneList, new GeneListComparatorForAlphabeticalOrder());
			for (int i = 0; i < lstSampleGeneList.size(); i++) {
				GeneList geneList = (GeneList) lstSampleGeneList.get(i);
				if (geneList != null) {
					String geneListTitle = geneList.getName();
					if (geneListTitle != null) {
						comboGeneList.addItem(geneListTitle);
					}
				}
			}
		}								
		// Tracks of the current genome build
		populateTrackList();
		registerListeners();
		JPanel comboPanel = new JPanel(new GridBagLayout()); // Making grid
		BizLafControl.get().setStyle(comboPanel, ":bizlaf:NavigationTitle");
		comboPanel.add(rbtnGeneList,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1, 10, 1, 0), 0, 0));
		comboPanel.add(comboGeneList, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1, 3, 1, 2), 0, 0));
		comboPanel.add(rbtnTrackList,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1, 20, 1, 0), 0, 0));
		comboPanel.add(comboTrackList, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1, 3, 1, 2), 0, 0));
		comboPanel.add(btnDisplayAnnotation, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4, 20, 2, 5), 0, 0));
		//Attaching export button to the panel
		comboPanel.add(exportBtn,new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,5, 2, 5), 0, 0));
		comboGeneList.setPreferredSize(new Dimension(350,35));
		comboTrackList.setPreferredSize(new Dimension(350,35));
		return comboPanel;
	}
	/**
	 * Cleans up previous data before populating the track combo with the tracks of the genome build.
	 */
	private void populateTrackList(){

		comboTrackList.removeAllItems();
		Tracks tracks=WorkSpace.getInstance().getTracks();
		if(tracks!=null){
			if(genomeBuild!=null){
				List trackNames = tracks.getAllTrackNamesList(genomeBuild);
				if (trackNames != null && trackNames.size() > 0) {
					for (Iterator iterator = trackNames.iterator(); iterator.hasNext();){
						String trackName = (String) iterator.next();
						comboTrackList.addItem(trackName);
					}
				}
			}
		}
	}

	/**
	 * Registers listeners of the table, radio buttons, combos and buttons.
	 */
	private void registerListeners() {
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// if right click is released then when popup menu will be shown
				if (SwingUtilities.isRightMouseButton(e)|| e.isPopupTrigger()) {
					SortableTable table = (SortableTable) e.getSource();
					int row = table.rowAtPoint(e.getPoint());
					// A right click on an unselected row selects it first, so the popup acts on
					// the clicked row.
					if (!table.isRowSelected(row))
					{
						table.setRowSelectionInterval(row, row);
					}
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}

				//navigate to the selected row

				try {
					SortableTable sampleGeneTable = (SortableTable) e.getSource();
					onTableRowClick(sampleGeneTable);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

		});

		// Tracks whether Control or Shift is held, so that selecting multiple rows does not navigate
		table.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				SortableTable sampleGeneTable = (SortableTable) e.getSource();
				switch(e.getKeyCode()){
				case KeyEvent.VK_SHIFT:
				case KeyEvent.VK_CONTROL:
					isControlOrShiftKeyPressed=false;
					break;
				}
			}
			public void keyPressed(KeyEvent e) {

				if(e.getKeyCode()==KeyEvent.VK_CONTROL||e.getKeyCode()==KeyEvent.VK_SHIFT){
					isControlOrShiftKeyPressed=true;
				}
				
			}
		});
		

		// Releasing the up or down arrow key navigates to the newly selected row
		InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Actions bind on key release, after the selection has moved to the new row.
		KeyStroke upKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
		KeyStroke downKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
		im.put(upKey, "SelectionAction");
		im.put(downKey, "SelectionAction");
		table.getActionMap().put("SelectionAction",
				new AbstractAction() {
			private static final long serialVersionUID = 9034385790486213284L;
			public void actionPerformed(ActionEvent arg0) {
				onTableRowClick(table);
			}
		});

		rbtnGeneList.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (rbtnGeneList.isSelected() == true) {
					comboGeneList.setEnabled(true);
					comboTrackList.setEnabled(false);
					//List gene lists in alphabetical order
					comboGeneList.removeAllItems(); //Cleaning up before letting it populate with fresh data.
					GeneLists lstGeneLists = WorkSpace.getInstance().getListOfGeneList();
					if (lstGeneLists != null && lstGeneLists.size() > 0) {
						ArrayList lstSampleGeneList = lstGeneLists.getGeneListList();
						// Sorting the GeneList in alphabetical order for UI display
						Collections.sort(lstSampleGeneList, new GeneListComparatorForAlphabeticalOrder());
						for (int i = 0; i < lstSampleGeneList.size(); i++) {
							GeneList geneList = (GeneList) lstSampleGeneList.get(i);
							if (geneList != null) {
								String geneListTitle = geneList.getName();
								if (geneListTitle != null) {
									comboGeneList.addItem(geneListTitle);
								}
							}
						}
					}
				} else {
					comboGeneList.setEnabled(false);
					comboTrackList.setEnabled(true);
				}
				btnDisplayAnnotation.requestFocus();
			}
		});

		rbtnTrackList.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (rbtnTrackList.isSelected() == true) {
					// With no tracks for the genome build, the selection falls back to the gene
					// list and a message names the build.
					if(comboTrackList.getItemCount() == 0) {
						rbtnGeneList.setSelected(true);
						comboGeneList.setEnabled(true);
						comboTrackList.setEnabled(false);
						rbtnTrackList.setSelected(false);
						CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getPattern(80318, new Object[] { genomeBuild }), CGHMessages.getMessage(CYTOMessageKeys.INFO), JOptionPane.INFORMATION_MESSAGE);
						return;
					} else {
						comboGeneList.setEnabled(false);
						comboTrackList.setEnabled(true);
					}
					populateTrackList();
				} 
				
				btnDisplayAnnotation.requestFocus();
			}
		});
		btnDisplayAnnotation.setMnemonic(KeyEvent.VK_D);

		//Only on the above button click or combo selection, the new selection should be processed.
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Population runs later on the event thread so the combo can finish its own event
				// handling first.
				if (e.getID() == ActionEvent.ACTION_PERFORMED) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							displayAnnotation();	
						}
					});

				}
			}

		};

		comboGeneList.addActionListener(actionListener);
		comboTrackList.addActionListener(actionListener);
		btnDisplayAnnotation.addActionListener(actionListener);
		//Export of the table data
		exportBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Export needs at least one visible row.
				boolean isReadyToExport = table !=null && table.getRowCount() > 0;
				if(isReadyToExport)
					exportBtnClicked();
				else
					CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), "No data to export.");
			}
		});
	}

	/**
	 * Exporting Gene List OR Track List Table Data to TXT Format
	 */
	private void exportBtnClicked() {
		JFileChooser fileChooser = new JFileChooser(lastLocation);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle("Select name and location of the file for the data to be exported");
		int userSelection = fileChooser.showSaveDialog(stackedTriageView.getFrameInstance());
		String filePath = null;
		if  (userSelection == JFileChooser.APPROVE_OPTION) {
			filePath = fileChooser.getSelectedFile().getAbsolutePath();
			// The last location is remembered only when ".txt" had to be added.
			if (filePath != null && !filePath.endsWith(".txt")) {
				filePath = filePath + ".txt";
				lastLocation = fileChooser.getSelectedFile().getParent();
			}
		}
		if (filePath != null) {
			BufferedWriter bufferedWriter = null;
			try {
				bufferedWriter  = new BufferedWriter(new FileWriter(filePath));
				int columnCount = table.getColumnCount();

				StringBuilder sbfHeaderValues = new StringBuilder();
				for (int column = 0; column < columnCount; column++) {		
					//The last column header also carries the record and the selected list name
					if(column == columnCount -1){
						String recordName = "";
						String selectedSampleName="";
						try{
							recordName = stackedTriageView.getRecordTitleMap().get(stackedMediator.getSelectedRecord().getRecordId());
							if(rbtnGeneList.isSelected())
								selectedSampleName=recordName+"#"+comboGeneList.getSelectedItem().toString();
							else
								selectedSampleName=recordName+"#"+comboTrackList.getSelectedItem().toString();
						}catch(Exception e){ 
							selectedSampleName = "NA";
						}
						sbfHeaderValues.append(table.getColumnName(column)+"#"+selectedSampleName+"\t");
					}else{
						sbfHeaderValues.append(table.getColumnName(column)+"\t");
					}
				}
				bufferedWriter.write(sbfHeaderValues.toString()+"\n");

				int rowCount = table.getRowCount();
				for (int row = 0; row < rowCount; row++) {
					StringBuilder sbfRowValues = new StringBuilder();
					for (int column = 0; column < columnCount; column++) {
						// The export follows the view order, so sorting and filters apply.
						Object cellValue = table.getValueAt(row, column);
						if(cellValue!=null){
							sbfRowValues.append(cellValue.toString()+"\t");
						}else{
							// Null cells are written as "NA" so every line has the same number of
							// tab-separated fields.
							sbfRowValues.append("NA\t");
						}
					}
					bufferedWriter.write(sbfRowValues.toString()+ "\n");
				}		  
				CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), "Table data exported to file" + " \n " + filePath);

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (IOException ioex) {
						ioex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Mouse Simulation with table row selection and goto selected row entry location on Genome View section
	 */
	private void onTableRowClick(SortableTable sampleGeneTable){
		// While Control or Shift is held the user is extending the selection, so navigation is
		// skipped.
		if(isControlOrShiftKeyPressed){
			return; //To supress mouse simulation when multiple rows selected
		}
		sampleGeneTable.setSelectionBackground(new Color(181,188,199));
		sampleGeneTable.setSelectionForeground(Color.black);
		int selectedRow = sampleGeneTable.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		if (defaultValue == tableModel.GENE_LIST_DATA) {
			// The selected view row is used as a model row; after sorting or filtering these can
			// differ.
			String geneSymbol = (String) sampleGeneTable.getModel().getValueAt(selectedRow,1);

			//Retrieve the Chr, Start, Stop
			HashMap<String, Object> chrStartStop = goToOncoGenes(geneSymbol, false, stackedMediator);
			if (chrStartStop == null || chrStartStop.size() == 0) {
				CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.GENE_NOT_FOUND, new Object[] { geneSymbol }));
			} else {
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_GENE_SELECTED_IN_MULTI_TRIAGE, true);
				stackedMediator.setSelectedGene(geneSymbol);
					
				stackedMediator.setChrStartStop((String) chrStartStop.get("ChrName"), (Integer) chrStartStop.get("Start"), (Integer)(chrStartStop.get("Stop")));
				stackedMediator.updateViews();
			}
		} else if (defaultValue == tableModel.TRACK_DATA){
			int colCount = sampleGeneTable.getColumnCount(); 
			// The loop body does not depend on i, so it repeats the same navigation once per
			// column.
			for (int i = 0; i < colCount; i++) {
				String chromosome = (String) sampleGeneTable.getModel().getValueAt(selectedRow, 2);
				// Tracks may hold chromosomes absent from the record; navigating to them is
				// refused.
				if(stackedMediator.getChromosomes().indexOf(chromosome) == -1){
					CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.SELECTED_CHR_NOT_PRESENT_FOR_DESIGN));
					return; //If selected chromosome not in the CHGMicroArrayRecord then should not perform the Goto operation
				}
				int start = (Integer) sampleGeneTable.getModel().getValueAt(selectedRow, 3);
				int stop = (Integer) sampleGeneTable.getModel().getValueAt(selectedRow, 4);
				if(stackedTriageView != null){
					WorkSpace.getInstance().set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, selectedRow);
					// Navigation to a track region uses padded start and stop, whereas a gene goes
					// to its exact span.
					double[] chrStartStop= CytoUtil.getNewStartStop(start, stop, chromosome );
					int newStart = (int)chrStartStop[0];
					int newStop = (int)chrStartStop[1];
					stackedMediator.setChrStartStop(chromosome, newStart, newStop);  
					stackedMediator.updateViews();
				}
			}
		}
	}
	
	
	
	/**
	 * Logic for goto Onco Genes or any particular Chromosome regions.
	 * 
	 * @param selGene -
	 *            Given Gene
	 * @param adjustStartStop -
	 *            If it is true then add Padding before the start and end of selected Genome Interval
	 * @param mediator
	 * @return Hash Map which contain Gene Name Chromosome, Gene Start, Gene End
	 */
	private HashMap<String, Object> goToOncoGenes(String selGene, boolean adjustStartStop, StackedMediator mediator) {
		HashMap<String, Object> hmChrStartStop = new HashMap<String, Object>();
		double selGeneStart = 0;
		double selGeneEnd = 0;
		int chromosomeIndex = 0;
		if (selGene != null) {
			String buildName = WorkSpace.getInstance().getBuidName();
			
			if (buildName != null) {
		
				try {
					String[] chrList = GenomeBuild.getAllChromosomes(buildName);
					List lstCompleteChrs = Arrays.asList(chrList);
					for (Iterator iterator = lstCompleteChrs.iterator(); iterator.hasNext();) {
						String chromosome = (String) iterator.next();
						GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chromosome);
						RefseqInfo refseqInfo = gb.getRefseqInfo();
						int lengthOfRefSet = refseqInfo.getSymbol().length;//symbol objects count - search of symbol in all geneName
						String[] sortedSymbolData;
						sortedSymbolData = refseqInfo.getSymbol();
						boolean geneFound = false;
						for (int i = 0; i < lengthOfRefSet; i++) {
							String geneNameFromData = sortedSymbolData[i];

							// Matching ignores case, and the start and stop are then looked up by
							// the upper-cased symbol.
							if(selGene.equalsIgnoreCase(geneNameFromData)){
								double[] startStopForSymbols = refseqInfo.getStartStopForSymbol(selGene.toUpperCase());
								selGeneStart = startStopForSymbols[0];
								selGeneEnd = startStopForSymbols[1];
								// The index is 1-based so 0 can mean "not found";
								// CGHUtil.getChromosomeName turns it back into a name.
								chromosomeIndex = lstCompleteChrs.indexOf(chromosome) + 1;
								geneFound = true;
								break;
							}							
						}
						if(geneFound) break;
					}
				} catch (Exception nsoex) {
					nsoex.printStackTrace();			
				}
			}
		}
		// With no match the returned map is empty, never null; callers check for emptiness.
		if(chromosomeIndex > 0){
			String accChrName = CGHUtil.getChromosomeName(chromosomeIndex);
			// get new start and stop with padding on both sides
			if (adjustStartStop) {
				double[] chrStartStop = CytoUtil.getNewStartStop(selGeneStart, selGeneEnd, accChrName);
				selGeneStart = (int) chrStartStop[0];
				selGeneEnd = (int) chrStartStop[1];
			}
	
			hmChrStartStop.put("ChrName", accChrName);
			hmChrStartStop.put("Start", new Integer((int) selGeneStart));
			hmChrStartStop.put("Stop", new Integer((int) selGeneEnd));
		}
		return hmChrStartStop;
	}
	/**
	 * Call when 1) Display button is clicked, 2) combo selection event occurs
	 *            Handle the GeneList/Track List event selection
	 */
	private void displayAnnotation() {
		String gtEntityName = "";
		if (rbtnGeneList.isSelected() == true) {	
			if (comboGeneList != null) {
				gtEntityName =  (String) comboGeneList.getSelectedItem();
				defaultValue = tableModel.GENE_LIST_DATA;
			}
		} else {
			if (comboTrackList != null) {
				gtEntityName = (String) comboTrackList.getSelectedItem();
				defaultValue = tableModel.TRACK_DATA;
			}
		}

		tableModel.setDefaultValue(defaultValue); // setting up the data 

		if (gtEntityName == null) {
			return; // no list selected in the combo
		}
		// New Activity is called only when the Gene List / Track List selection changes.
		if(!gtEntityName.equalsIgnoreCase(previouslySelectedEntityName) || defaultValue != previousDefaultValue){

			JFrame frame = stackedTriageView.getFrameInstance();
			frame.requestFocus();
			frame.requestFocusInWindow();

			final Component glassPane = frame.getGlassPane();
			try{
				//Setting the wait curser
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				glassPane.setVisible(true);
				if (defaultValue == tableModel.GENE_LIST_DATA) {
					if (tableModel != null) {						
						tableModel.populateGeneList(gtEntityName);								
					}

				} else if (defaultValue == tableModel.TRACK_DATA){
					// setting up the data for track                    		
					if (tableModel != null) {
						tableModel.populateTrack(gtEntityName);
					}
				}
				// The previous name and kind are recorded only after a successful refresh, so a
				// failure lets the next attempt run again.
				refreshTable();
				previouslySelectedEntityName = gtEntityName; //changing the previously selected value to current value
				previousDefaultValue = defaultValue;		
			}catch(Exception e){
				//Restoring the default cursor
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glassPane.setVisible(false);
				e.printStackTrace();
			}finally{
				//Restoring the default cursor
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glassPane.setVisible(false);
			}
		}
	}

	/**
	 * Called when there is a change in the selected record.
	 */
	public void reOrgStructure(StackedMediator mediator, boolean notRegisterListeners)
	{
		// Only the mediator is replaced; the table keeps its data until the next display.
		stackedMediator=mediator;	
	}

	/*
	 * 	1) populate the table with gene list data/track list data
	 * 	2) apply the chromosome comparator with the table 
	 */
	public void refreshTable()
	{	
		//Table could be null for the first time initialization, or it could be cleared to null for data load on new selected record
		if(table != null && tableModel != null ){
			// set the comparator
			stackedMediator.applyChromosomeComparatorToTable(table.getModel());

			// now populate the table
			//Triage view is getting reloaded for new selection of Record. Data is available in model
			//then the table should refresh its data
			tableModel.fireTableStructureChanged();
			tableModel.fireTableDataChanged();
			CGHUtil.setCytoHeaderRendererForTable(table,false);
			setColumnRenderer();
		}
	}

	public void update(String modelName, int id, int propertyId) {//No Implementation
	}

	public String getViewName() {
		return FRAME_KEY;
	}
	/**
	 * Add Gene or Track to favorites
	 */
	private void addToFavorites(){
		//defaultValue = 1 i.e GeneList and defaultValue = 2 i.e TrackData
		int selectedRow = table.getSelectedRow();
		boolean geneData = false;
		if(rbtnGeneList.isSelected()){
			geneData = true;
		}
		MSTFavouriteList oldFavList = new MSTFavouriteList();
		StackedView_AddFavoritesDialog addFavDialog = new StackedView_AddFavoritesDialog();		
		//Build the favourite from the selected Row
		MSTFavouriteList newFavList  = new MSTFavouriteList(String.valueOf(table.getValueAt(selectedRow, 1)), String.valueOf(table.getValueAt(selectedRow, 2)), ""+Integer.valueOf(table.getValueAt(selectedRow, 3).toString()), ((Integer)table.getValueAt(selectedRow, 4)).intValue()+"", geneData );
		ArrayList existingFavList = addFavDialog.getExistingFavList();//Retrieving fav list which is used for avoid newFaList values being duplicate to existing values
		if(newFavList != null){
			newFavList = addFavDialog.setFavObjID(newFavList); 
			// A favourite is saved only if it is new and passes isValidValue, which shows its own
			// error dialog.
			if(!addFavDialog.isDuplicateValue(newFavList,false,oldFavList,existingFavList) && isValidValue(newFavList, false)) {
				try {
					// The favourites list is created on first use before the new entry is appended
					// and saved.
					if(existingFavList == null) {
						existingFavList = new ArrayList();
					}
					existingFavList.add(newFavList);
					AbstractPersistenceType.getInstance().saveFavouriteListForMST(existingFavList);
				} catch (Exception ex) {
					ex.printStackTrace();
					CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), ex.toString(), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				}		
				/***Refresh the fav table***/
				stackedTriageView.getStackedDockableFrameManager().updateFavoritesTable();
				CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(),CGHMessages.getPattern(CYTOMessageKeys.FAV_ADDED_SUCCESS_MESSAGE,new Object[]{addFavDialog.getFavStr(newFavList)}),CGHMessages.getMessage(CYTOMessageKeys.INFO),JOptionPane.INFORMATION_MESSAGE);
			}
		}

	}	
	
	 /**
	  * A gene favourite is valid only when its chromosome, start and stop equal the gene's current
	  * location; a track favourite needs start below stop and stop within the chromosome length.
	  * Both must lie on a chromosome of the record.
	  */
	 public boolean isValidValue(MSTFavouriteList favListObj, boolean isUpdate){
			boolean isValid = false;
			String  chrName = favListObj.getChr();
			String  name = favListObj.getName();
			int  chromosomeIndex = -1;
			int countCompleteListChr = -1;
			try{
				int start = Integer.parseInt(favListObj.getStart());
				int stop = Integer.parseInt(favListObj.getStop());
				if(favListObj.isGeneData()){
					HashMap hm = goToOncoGenes(name, false, stackedTriageView.getStackedMediator());
					if(hm == null || hm.isEmpty()){
						// In update mode a gene that is not found is not reported here; it stays
						// invalid without a dialog.
						if(!isUpdate){
							CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(),CGHMessages.getMessage(CYTOMessageKeys.CANT_FIND_THE_GENE)+favListObj, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
							return isValid;
						}
					} else{
						if(chrName.equalsIgnoreCase((String)hm.get("ChrName"))&&(start==((Integer)hm.get("Start")).intValue())
								&&(stop == ((Integer)hm.get("Stop")).intValue())){
							isValid = true;
						}
					}
				} else{	/*For Track Data*/
					if(stop <= stackedTriageView.getStackedMediator().getMaxPositionOfChr(chrName) && stop < Integer.MAX_VALUE &&
							start < stop){
						isValid = true;
					}
				}
				if(!stackedTriageView.getStackedMediator().getChromosomes().contains(favListObj.getChr()))
					isValid = false;
			}catch(NumberFormatException ex){
				isValid = false;
			}
			//Showing the error dialog if input is invalid 
			if(!isValid){			
				if(!isUpdate && !favListObj.isGeneData()){
					CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_START_OR_STOP_ENTERED), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
				else if(!isUpdate && favListObj.isGeneData()){				
					CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_GENE_GENOMIC_LOCATION), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}		
			return isValid;
		}

	/**
	 * Table model holding either gene list data or track data.
	 */
	class StackedView_GeneListTrackTableModel extends AbstractTableModel implements TableModel
	{
		private static final long serialVersionUID = -8207529455921902477L;
		private int GENE_LIST_DATA = 1; //Represents the gene list data
		private int TRACK_DATA = 2; //Represents the track data
		private int defaultvalue;
		private List<GeneData> geneList;
		private List<TrackData> trackList;
		private Thread geneListTrackThread;
		public StackedView_GeneListTrackTableModel(int defaultvalue){			
			// -1 leaves defaultvalue at 0, so the model has no columns until a gene list or track
			// is displayed.
			if(defaultvalue != -1) this.defaultvalue = defaultvalue; 
		}
		
		private void setDefaultValue(int defaultvalue) {
			this.defaultvalue = defaultvalue;
		}

		private List<GeneData> getGeneList() {
			return geneList;
		}

		private List<TrackData> getTrackList() {
			return trackList;
		}
		// method to populate the gene data
		private Object getGeneData(int rowIndex, int columnIndex){
			Float size;
			if (geneList!= null) {
				if(columnIndex == 0){
					return rowIndex+1;
				}				
				else if(columnIndex == 1){
					return geneList.get(rowIndex).getGeneName();
				} else if(columnIndex == 2){
					return geneList.get(rowIndex).getChr();
				} else if(columnIndex == 3){
					return geneList.get(rowIndex).getStart();
				} else if(columnIndex == 4){
					return geneList.get(rowIndex).getStop();
				} else if(columnIndex == 5){
					size = geneList.get(rowIndex).getSize();
					// The size is shown divided by 1000, for example 2500 becomes 2.5.
					return size == null ? null : (size.floatValue()/1000);
				}
				//Calculated asynchronously: Cytoband, #Probes, Log Ratio 
				else if(columnIndex == 6){
					String cytoBand = geneList.get(rowIndex).getCytoband();
					// The cytoband is null until the background thread sets it.
					return cytoBand == null ? "Calculating..." : cytoBand;
				} else if(columnIndex == 7){
					return geneList.get(rowIndex).getNoOfProbes();
				} else if(columnIndex == 8){
					return geneList.get(rowIndex).getLogRatio();
				}
				return null;
			}else{
				return null;
			}
		}
		
		// method to populate track data
		private Object getTrackData(int rowIndex, int columnIndex){
			if (trackList!= null) {
				if(columnIndex == 0){
					return rowIndex+1;
				}
				else if(columnIndex == 1){
					return trackList.get(rowIndex).getName();
				}else if(columnIndex == 2){
					return trackList.get(rowIndex).getChr();
				}else if(columnIndex == 3){
					return trackList.get(rowIndex).getStart();
				}else if(columnIndex == 4){
					return trackList.get(rowIndex).getStop();
				}else if(columnIndex == 5){
					// Track sizes are also shown divided by 1000 as a float.
					return (trackList.get(rowIndex).getSize()/1000.0F);
				}

				//Calculated asynchronously: Cytoband, #Probes, Log Ratio 
				else if(columnIndex == 6){
					String cytoBand = trackList.get(rowIndex).getCytoband();
					return cytoBand == null ? "Calculating..." : cytoBand;
				}else if(columnIndex == 7){
					return trackList.get(rowIndex).getNoOfProbes();
				}else if(columnIndex == 8){
					return trackList.get(rowIndex).getLogRatio();
				}
				return null;
			}else{
				return null;
			}
		}

		/**
		 * Close the running thread 
		 */
		private void closeGeneListTrackThread() {
			if (geneListTrackThread != null) {
				geneListTrackThread.interrupt();
			}

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
			case 3:
			case 4:
			case 7:
				return Integer.class;
			case 5:
				return Float.class;
			case 8:
				return Double.class;
			default:
				return String.class;
			}
		}
		public String getColumnName(int columnIndex) {
			switch (columnIndex)
			{
			case 0:
				return CGHMessages.getMessage(80473);
			case 1:
				return (defaultvalue == GENE_LIST_DATA) ? CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME): CGHMessages.getMessage(CYTOMessageKeys.NAME);
			case 2:
				return CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME);
			case 3:
				return CGHMessages.getMessage(CYTOMessageKeys.START);
			case 4:
				return CGHMessages.getMessage(CYTOMessageKeys.STOP);
			case 5:
				return CGHMessages.getMessage(CYTOMessageKeys.SIZE)+CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_BY_SIZE_IN_KB_LABEL);
			case 6:
				return CGHMessages.getMessage(CYTOMessageKeys.CYTOBAND_COLUMN_HEADER);
			case 7:
				return CGHMessages.getMessage(CYTOMessageKeys.NO_OF_PROBES);
			case 8:
				return CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO);
			default:
				return null;
			}
		}

		public int getRowCount() {
			if (defaultvalue == GENE_LIST_DATA && getGeneList() != null) {
				return getGeneList().size();
			}else if (defaultvalue == TRACK_DATA && getTrackList() != null) {
				return getTrackList().size();
			}else{
				return 0;
			}
		}

		public int getColumnCount() {
			// Both data kinds share the same nine columns; only the header of column 1 changes.
			if (defaultvalue == GENE_LIST_DATA || defaultvalue ==  TRACK_DATA) {
				return 9;
			} else {
				return 0;
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {		
			// An empty table shows "" rather than null, which GeneTableCellRenderer paints gray.
			if ((getGeneList() != null && getGeneList().size() > 0)|| (getTrackList() != null && getTrackList().size() > 0)) {			
				if (defaultvalue == GENE_LIST_DATA){
					return getGeneData(rowIndex,columnIndex);
				}else if (defaultvalue == TRACK_DATA){
					return getTrackData(rowIndex,columnIndex);
				}else{
					return "-";
				}
			} else {
				return "";
			}
		}
		
		/**
		 * Populates the gene data of the named gene list; cytoband, number of probes
		 * and log ratio are calculated on a background thread.
		 * @param geneListName
		 */
		private void populateGeneList(String geneListName){
			// The running calculation must stop before the lists are cleared, otherwise it would
			// keep writing into rows that are being replaced.
			closeGeneListTrackThread(); //stop the thread 
			// Only one of geneList and trackList is kept at a time; getRowCount and getValueAt
			// pick by defaultvalue.
			if (trackList!= null) {  //making track list null as now will have gene list 
				trackList.clear();
				trackList = null;
			}

			if (this.geneList == null) {
				this.geneList = new ArrayList<GeneData>();
			}else{
				this.geneList.clear();
			}
			GeneLists lstGeneLists = WorkSpace.getInstance().getListOfGeneList();
			// building the table data with the gene list
			if (lstGeneLists != null && lstGeneLists.size() > 0) {
				//getGene List by name 
				GeneList selectedGeneList = lstGeneLists.getGeneListByName(geneListName);
				if (null != selectedGeneList) {
					try {
						ArrayList<String> geneListDetails = selectedGeneList.getGeneList();
						if (geneListDetails != null) {			
							String chromosome = null;
							//calculating -> start, stop, size , no of probes, log ratio and cytoband 

							WBinarySearchForChrStartStop bswcs = new WBinarySearchForChrStartStop();		
							Record record = stackedMediator.getSelectedRecord();
							String arrayID = record.getArrayID();							
							MicroArray mArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(arrayID);

							Design design = mArray.getDesign();
							String sortedSymbolData[];
							//Get the gene list data and populate the GeneData Object
							for (Iterator iter = geneListDetails.iterator(); iter.hasNext();) {
								// for every geneListSymbol in list of gene list details search for the gene name in every chromosome and create the gene data object with the details obtained 
								boolean isFound = false;
								String geneListGene = iter.next().toString();
								//Iterating the chromosomes for getting geneName and geneSymbol
								iterateSearchLoop: for (Iterator iteratorChr = stackedMediator.getChromosomes().iterator(); iteratorChr.hasNext();) {
									chromosome = (String) iteratorChr.next();
									GenomeBuild gb = GenomeBuild.getGenomeBuild(stackedMediator.getBuildName(), chromosome);
									RefseqInfo refseqInfo = gb.getRefseqInfo();					
									int length = refseqInfo.getSymbol().length; 			
									sortedSymbolData = refseqInfo.getSymbol();
									for (int i = 0; i < length; i++) {
										String row = sortedSymbolData[i];
										if (geneListGene.equalsIgnoreCase(row)) {
											isFound = true;
											double[]startStop=refseqInfo.getStartStopForSymbol(geneListGene.toUpperCase());		
											// The null cytoband, -1 probe count and -0.001 log
											// ratio are placeholders until the background thread
											// fills them in; GeneListTracksTableCellRenderer
											// matches exactly -1 and -0.001 to show
											// "Calculating...".
											GeneData data = new GeneData(chromosome, row, (int)startStop[0], (int)startStop[1],(float)(startStop[1]-startStop[0]), null,-1,-0.001);//cytoband value , noOfGenes, logRatio 
											geneList.add(data);																	
											// Only the first matching chromosome is used for a
											// gene; later chromosomes are not searched.
											break iterateSearchLoop;
										}									
									}
								}
								if(!isFound){ // gene not found put dummy values 
									// A gene not found on any chromosome gets a null chromosome,
									// so the background thread skips it and its cells keep null
									// values, which render gray.
									GeneData data = new GeneData(null, geneListGene, null, null,null, "", null,null);//cytoband value , noOfGenes, logRatio 
									geneList.add(data);								
								}
							}								


							// calculate cytoband, number of probes and log ratio on a separate thread
							geneListTrackThread = new Thread (new Runnable() {

								@Override
								public void run() {														
									try {

										float logRatioSum;
										int noOfProbes;

										// With replicates on, getIndexes is asked to consider zero
										// values when finding the probe range.
										boolean considerZeros = record.getRecordNormalization().isReplicateOn();

										for (GeneData geneData : geneList) {
											// populateGeneList and populateTrack interrupt the
											// previous thread before clearing the lists; this
											// check lets the gene loop stop between rows once
											// interrupted.
											if(Thread.currentThread().isInterrupted()){
												return;
											}
											String chromosome = geneData.getChr();
											if (chromosome == null) {
												continue;
											}			
											GenomeBuild gb = GenomeBuild.getGenomeBuild(stackedMediator.getBuildName(), chromosome);
											String cytoband = gb.getCytobandInfoStringForInterval(geneData.getStart(),geneData.getStop());
											int [] indexes = null;
											try{
											indexes = bswcs.getIndexes(design, geneData.getChr(), geneData.getStart(),geneData.getStop(), considerZeros);
											} catch(Exception e){
												e.printStackTrace();
											}

											int startIndex = 0;
											int stopIndex = 0;
											if (indexes != null) 
											{	
												startIndex = indexes[0];
												stopIndex = indexes[1];
											}
											noOfProbes = 0; 
											logRatioSum = 0.0f;
											float locLRatio[] = null;

											noOfProbes = ProbeDataUtil.getNumberOfProbesFallingInRegion(chromosome, geneData.getStart(), geneData.getStop(), record);
											locLRatio = ProbeDataUtil.getLogRatios(chromosome, record);
											int probeCount = 0;//To check how many probes are falling in a particular region having log better than NaN
											for (int i = startIndex; i <= stopIndex; i++) 
											{
												// The loop walks the probe index range from
												// getIndexes inclusive at both ends; with no indexes
												// it reads only index 0, so an empty log ratio array
												// would throw here.
												if(!Float.isNaN(locLRatio[i])){
													logRatioSum += locLRatio[i];
													probeCount ++; //To check how many probes are falling in a particular region having log better than NaN
												}
											} 
											
											/**
											 * The log ratio is NaN if no probe in the region has a valid value
											 * or if no probes fall in the region
											 */
											if((logRatioSum == 0.0f && probeCount == 0) || noOfProbes == 0 ){
				   								// NaN marks a region with no usable value; the
				   								// renderer shows NaN as a gray cell, distinct from
				   								// the -0.001 placeholder that shows
				   								// "Calculating...".
				   								logRatioSum = Float.NaN;
											} else{
												// The sum covers only non-NaN probes and is divided
												// by the count of those probes: values 0.4, NaN,
												// 0.2 give 0.3.
												logRatioSum /= probeCount;
											}
											geneData.setCytoband(cytoband);
											geneData.setNoOfProbes(noOfProbes);
											geneData.setLogRatio(logRatioSum);
										}	
									} catch (CGHException e) {
										e.printStackTrace();
									} catch (IncompleteImportException e) {
										e.printStackTrace();
									}
								}
							});		
							
							geneListTrackThread.start();
						}
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
				}
			}
		}

		

		/**
		 * Method to populate the track data. The start stop data is populated directly;
		 * cytoband, number of probes and log ratio are calculated on a background thread.
		 * @param trackName
		 */
		
		private void populateTrack(String trackName){
			closeGeneListTrackThread(); //stopping the existing thread 
			if(geneList!= null){
				geneList.clear();
				geneList = null;
			}
			if (trackList == null) {
				trackList = new ArrayList<TrackData>();
			}else{
				trackList.clear();
			}
			Record record = stackedMediator.getSelectedRecord();
			String arrayID = record.getArrayID();
			MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(arrayID);

			Design design = microArray.getDesign();
			List<?> aberrationTrackNameList = CytoUtil.getAberrationTrackNames();
			Tracks tracks = WorkSpace.getInstance().getTracks();
			Track track =  tracks.getTrack(trackName);
			if (track != null) {
				try {
					// custom query tracks are fetched from the persistence layer
					if(track.isCustomQueryTrack()){
						String rowValues;
						String[] details;
						String name;
						String chr;
						int start;
						int stop;
						String symbol;
						int noOfProbes;
						double logRatio;
						List<?> rowList = null;

						// get track data for aberration track queries 
						if (aberrationTrackNameList.contains(trackName))
							rowList = (List<?>)PersistenceManager.getReference().
							getValue("Track", track.getId(), "GET_ABERRATION_TRACK_DATA_FOR_TRIAGE_TABLE", track.getBuildName());//Get track data for aberration track
						else { // else get data for custom annotation tracks
							Map<String, String> hmAttributeNameValue=null;
							// Track used for population of table: Name,
							// Chromosome Name, Start, Stop, Size, Symbol,
							// #probles, logRatio
							hmAttributeNameValue = new HashMap<String, String>();//for passing multiple parameters to getValue
							hmAttributeNameValue.put("BUILD_NAME", stackedMediator.getBuildName());
							hmAttributeNameValue.put("CLASSIFICATION_NAME", track.getAttributeValue("QUERY_TRACK_ANNOTATION"));
							hmAttributeNameValue.put("ATTRIBUTE_NAME", track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"));
							hmAttributeNameValue.put("ATTRIBUTE_VALUE", track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"));

							rowList = (List<?>)PersistenceManager.getReference().
							getValue("Track", track.getId(), "GET_DYNAMIC_TRACK_DATA_FOR_TRIAGE_TABLE", hmAttributeNameValue);//Get track data for custom annotation track
						}

						// now populate the data 
						for (Iterator iterator = rowList.iterator(); iterator.hasNext();) 
						{
							rowValues = (String) iterator.next();
							// Each row is expected as name#chr#start#stop#symbol#probes#logRatio;
							// fewer fields or non-numeric values throw and end the whole
							// population.
							details = rowValues.split("#");
							// parsing the label
							name = details[0];
							// The stored chromosome has no "chr" prefix, so it is added here to
							// match the chromosome names used elsewhere.
							chr = "chr" + details[1];
							start = Integer.parseInt(details[2]);
							stop = Integer.parseInt(details[3]);
							symbol = details[4];
							noOfProbes = Integer.parseInt(details[5]);
							logRatio = Double.parseDouble(details[6]);
							//name, chr, start, stop, stop - start, symbol,  noOfProbes,  logRatio
							TrackData trackData = new TrackData(chr, start, stop, stop - start, name, symbol,noOfProbes, logRatio);
							trackList.add(trackData);
						}
					}
					else 
					{
						String trackChromosome[] = track.getAllChromosomes();
						if (trackChromosome != null)
						{
							RefseqInfo refSeqInfo;
							String[] sortedSymbol;
							double[][] startStopForSortedSymbol;
							double  startInt;
							double  stopInt;
							String symbol;
							//Populate all the data
							for (String chromosome : trackChromosome) {
								refSeqInfo = track.getRefseqInfo(chromosome);							
								if (refSeqInfo != null) {
									sortedSymbol = refSeqInfo.getSymbol();
									symbol = new String();
									startStopForSortedSymbol = refSeqInfo.getStartStop();
									for (int row = 0; row < startStopForSortedSymbol.length; row++) 
									{												
										startInt=startStopForSortedSymbol[row][0];
										stopInt=startStopForSortedSymbol[row][1];										
										// When the symbol array is shorter than the start/stop
										// array, later rows reuse the last symbol read.
										if (sortedSymbol != null && row < sortedSymbol.length) 
										{
											symbol = sortedSymbol[row];
										}
										// An empty symbol is shown as "-".
										symbol = symbol.length() > 0 ? symbol : "-";
										// chromosome, start, stop, stop - start, symbol,  cytoband, noOfProbes,  logRatio
										TrackData trackData = new TrackData(chromosome, (int)startInt, (int)stopInt, (float)(stopInt-startInt), symbol,null,-1,-0.001); //last three parameters are placeholders until calculated
										trackList.add(trackData);
									}
								}
							}

							/*asynchronous calculation of the data for log ratio and no of probes 
							 * after this make a new thread and get the details and make it appear
							 */
							WBinarySearchForChrStartStop bswcs = new WBinarySearchForChrStartStop();
							// The track thread has no interrupt check, so it runs over every row
							// even after a new population has started.
							geneListTrackThread =  new Thread(new Runnable() {						
								@Override
								public void run() {
									String previousChr = "";
									float locLRatio[] = null;
									RefseqInfo trackRefeq= null;

									GenomeBuild gb = null;
									float logRatioSum;
									int noOfProbes;
									int [] indexes=null;
									RecordNormalization RN = record.getRecordNormalization();
									boolean considerZeros = RN.isReplicateOn();
									for (TrackData trackData : trackList) 
									{
										try 
										{
											String chromosome = trackData.getChr();
											// getting refseqinfo and log ratio only if chromosome is different
											if(!chromosome.equalsIgnoreCase(previousChr)){
												trackRefeq= track.getRefseqInfo(chromosome);
												locLRatio = microArray.getLogRatios(chromosome, RN);
												gb = GenomeBuild.getGenomeBuild(stackedMediator.getBuildName(), chromosome);
												previousChr = chromosome;
											}
											// Rows on a chromosome with no refseq info keep their
											// placeholder values and stay "Calculating...".
											if(trackRefeq!= null){
												indexes = null;
												double start= trackData.getStart();
												double stop= trackData.getStop();
												String trackCytoband = gb.getCytobandInfoStringForInterval((int) start, (int) stop);
												try{
													indexes = bswcs.getIndexes(design, chromosome, (int)start, (int)stop, considerZeros);
												} catch(Exception e){
													e.printStackTrace();
												}

												int startIndex = 0;
												int stopIndex = 0;
												if (indexes != null) 
												{	
													startIndex = indexes[0];
													stopIndex = indexes[1];
												}
												noOfProbes = 0; 
												logRatioSum = 0.0f;
												/* returns the number of probes falling between the start and stop including the starting and stopping probes
												 */
												noOfProbes = ProbeDataUtil.getNumberOfProbesFallingInRegion(chromosome, (int)start, (int)stop, record);//noRatios
												int probeCount = 0;//To check how many probes are falling in a particular region having log better than NaN
												for (int i = startIndex; i <= stopIndex; i++) 
												{		
													if(!Float.isNaN(locLRatio[i])){
														logRatioSum += locLRatio[i];
														probeCount ++;
													}

												} 
												//To set the values as NaN instead of null and for no of probes 
												if((logRatioSum == 0.0f && probeCount == 0) || noOfProbes == 0){
													logRatioSum = Float.NaN;
												} else{
													logRatioSum /= probeCount;
												}
												trackData.setCytoband(trackCytoband);
												trackData.setNoOfProbes(noOfProbes);
												trackData.setLogRatio(logRatioSum);			
											}
										} catch (CGHException e) {
											e.printStackTrace();
										} catch (IncompleteImportException e) {
											e.printStackTrace();
										}
									}
								}
							});
							geneListTrackThread.start();		
						}
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}	
		}
	}

	/**
	 *	Custom Table Cell Renderer for Geen List and Track List Tables
	 */
	class GeneTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 6333717749677134295L;
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int rowIndex,
				int vColIndex) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, rowIndex, vColIndex);

			// Missing values render as a gray panel wrapping the label so the whole cell area is
			// gray.
			if(value == null || value.equals("")){
				comp.setText("");
				comp.setBackground(Color.GRAY);
				comp.setForeground(Color.BLACK);
				JPanel jpGray = new JPanel(new BorderLayout());
				jpGray.setBackground(Color.GRAY);
				jpGray.add(comp);
				return jpGray;
			}else{
				return comp;
			}
		}
	}

	/**
	 * Renderer for #Probes and Log Ratio: pending values show "Calculating...", missing values are grayed out
	 */
	class GeneListTracksTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -6823464663456491172L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table,value, isSelected, hasFocus, rowIndex, vColIndex);

			if(value == null){
				comp.setText("");
				comp.setBackground(Color.GRAY);
				comp.setForeground(Color.BLACK);
				JPanel jpGray = new JPanel(new BorderLayout());
				jpGray.setBackground(Color.GRAY);
				jpGray.add(comp);
				return jpGray;
			} else if (value instanceof Integer){
				// -1 is the probe count placeholder set when rows are built.
				if(((Integer)value).intValue() == -1) 
					comp.setText("Calculating...");
				else
					comp.setText(nf.format(value));
			}else if(value != null && value instanceof Double){
				// -0.001 is the log ratio placeholder; a real average of exactly -0.001 would show
				// as "Calculating..." too.
				if(((Double)value).doubleValue() == -0.001) 
					comp.setText("Calculating...");
				else if(!((Double)value).isNaN())
					comp.setText(nf.format(value));
				else{
					comp.setBackground(Color.GRAY);
					comp.setForeground(Color.BLACK);
					JPanel jpGray = new JPanel(new BorderLayout());
					jpGray.setBackground(Color.GRAY);
					jpGray.add(comp);
					return jpGray;
				}

			}else{
				comp.setBackground(Color.GRAY);
				comp.setForeground(Color.BLACK);
				JPanel jpGray = new JPanel(new BorderLayout());
				jpGray.setBackground(Color.GRAY);
				jpGray.add(comp);
				return jpGray;
			}
			return comp;
		}
	}

}
