/*
 * Shows the intervals of one dynamic or aberration track in a dialog with several parts: a header
 * of query parameters and counts, a per-chromosome table paged 10,000 rows at a time, a panel for
 * sample attributes, symbol name and colouring, and buttons to add columns, export, import, save
 * and close. createUI builds these parts in an order the later steps depend on. Rows come from
 * MyModel.refreshDataAndColumn, which reads the selected chromosome, the page index in incrementor
 * and the shared column list in tempColumns. Column choices, symbol names and column order are
 * kept in the WorkSpace keyed by track id, while the suppressed flag and colours go to the
 * persistence layer. For aberration tracks a checkbox column lets imported annotations be ticked
 * and deleted in one batch.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WExportTracks;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.LeftBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.UIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ViewDetailsDlgForCustomTrack extends CGHDialog {

	/**
	 * Labels for two interval-level entries that addAttributes puts in the sample attribute combo;
	 * both are looked up once, when the class is loaded.
	 */
	private static final String ATTRIBUTES_CLASSIFICATION = CGHMessages
			.getMessage(80563);
	

	
	private static final String ATTRIBUTES_ABERRATION_STATE=CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_STATE);

	WorkSpace ws = WorkSpace.getInstance();
	
	private Track track = null;
	
	/**
	 * Tint for LOH cells in the type column. Each channel is a fixed base plus 30% of the gap
	 * between the CELL_LOH channel and 255, truncated by the int cast. For example, a green
	 * channel of 100 gives 102 + (int)(0.3 * 155) = 102 + 46 = 148.
	 */
	private static double TINT_FACTOR = 0.3;	
	private static int TINT_LOH_RED = 0 + (int) (TINT_FACTOR * (255 - CGHConstants.CELL_LOH.getRed()) );
	private static int TINT_LOH_GREEN = 102 + (int) (TINT_FACTOR * (255 - CGHConstants.CELL_LOH.getGreen()) );
	private static int TINT_LOH_BLUE = 102 + (int) (TINT_FACTOR * (255 - CGHConstants.CELL_LOH.getBlue()) );	
	private static Color CELL_LOH_TINT = new Color(TINT_LOH_RED, TINT_LOH_GREEN, TINT_LOH_BLUE);
	private JLabel totalIntervalVal; 
	private JLabel totalIntervalValInTrack;
	/**
	 * Shows the chromosome's intervals. Its model is a FilterableTableModel over MyModel when
	 * first built, and a bare MyModel after a chromosome change or a suppressed-flag save, so code
	 * that needs the data unwraps it with TableModelWrapperUtils.getActualTableModel.
	 */
	SortableTable trackTable = null;
	private JButton exportBEDFile=null;
	private JButton importAnnotation=null;
	private JLabel infoLabel=null;
	private JButton applyButton = null;
	private JComboBox attrCombo = null;
	private JButton saveBtn = null;
	private JButton colorBtn = null;
	private JCheckBox attrCheck = null;
	/**
	 * Colouring attribute last written by saveColor. Changes in attrCombo enable Save only when
	 * the new choice differs from it. It starts null, so the first change always enables Save.
	 */
	private String lastSelectedAttribute = null;
	private CheckBoxListExComboBox sampleAttributecomboBox;
	private List<String> prevSelectedSampleAttributes = null;
	
	JTable attributeTabel = null;
	/**
	 * tempColumns is the ordered list of headers now shown, and MyModel reports it directly as its
	 * columns, so replacing the array changes the table's columns. columnNames keeps the built-in
	 * headers from createTrackTable, and refreshDataAndColumn uses them to tell built-in columns
	 * from sample attribute columns.
	 */
	String[] tempColumns = null;
	String[] columnNames = null;
	private JLabel showToolTip;
	private BalloonTip moreInfoToolTip = null;
	private JPanel moreInfoToolTipPanel = null;
	private JComboBox<String> annotationSymbolName = null;
	/**
	 * Ticking or unticking this box only shows saveWarning and enables Save. The flag reaches the
	 * track when Save is pressed, or when the close prompt in validateDirty is answered Yes.
	 */
	private JCheckBox showSupressedItr=new JCheckBox(CGHMessages.getMessage(32257));
	private JLabel saveWarning = new JLabel("<html><i><sub style=\"color:red\">(Click 'Save' to reflect the change)</sub></i></html>");
	/**
	 * Suppressed filter passed to every count and load query here; refreshDataAndColumn and the
	 * Save handler set it before querying.
	 */
	public boolean showSuppressed=false;
	/**
	 * True when the checkbox started ticked. When the user lacks the Configure Settings privilege,
	 * the Save handler puts the box back to this state.
	 */
	public boolean flagToRememberSuppressedCheckbox = false;
	private static Logger objLogger = Logger
			.getLogger(ViewDetailsDlgForCustomTrack.class.getName());
	private String[] attributeNames = null;
	/**
	 * Set to true here and never changed by the code shown, so createUI always adds the chromosome
	 * selector above the table.
	 */
	private boolean isToLoadPerChr = true;
	private JComboBox<String> chrComboBox = null;
	private Map<String, String> userIdNameMap = new HashMap<String, String>();
	private JButton nextButton;
	private JButton backButton;
	/**
	 * Zero-based page index within the selected chromosome. refreshDataAndColumn turns it into a
	 * row offset of incrementor * NO_iNTERVALS_PER_PAGE. The Next and Back buttons step it by one,
	 * and a chromosome change or a suppressed save resets it to 0.
	 */
	private int incrementor=0;
	public static final int NO_iNTERVALS_PER_PAGE = 10000;
	private JPanel paginiationPanel;
	private JLabel intervalLabel;
	/**
	 * Owner for message boxes, and the frame whose glass pane shows the busy cursor while a page
	 * loads: the main frame, or the stacked triage view's frame when that view is open at
	 * construction.
	 */
	private  JFrame frame;
	private JLabel lblChrAnnotationCount;
	/**
	 * Record numbers of rows ticked for deletion, as shown in the table (1-based).
	 * checkListOfAllSelectedAnnotations adds to it and never adds a number twice;
	 * refreshDataAndColumn clears it because it rebuilds and renumbers the rows.
	 */
	private List<Integer> checkedAnnotationsList = new ArrayList<Integer>();
	
	/**
	 * Constructor.
	 */
	public ViewDetailsDlgForCustomTrack(Track track) {
		// The frame is chosen once here, so opening or closing the stacked view while the dialog
		// is up does not change it. saveWarning stays hidden until the suppressed checkbox is
		// clicked.
		frame=CGHUIManager.frame;
		saveWarning.setVisible(false);
		if(CGHUtil.isStackedViewOpen()){
			frame=StackedTriageView.getInstance().getFrameInstance();
		}
		this.track = track;
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Restores the previously selected help panel.
	 */
	@Override
	public void dialogClosed() {
		// Copies back the panel id that showDataInDialog saved under
		// LAST_F1_CURRENT_SELECTED_PANEL, so the two methods work as a pair around the dialog's
		// lifetime.
		WorkSpace.getInstance().set(
				CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace.getInstance().get(
						CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public java.awt.Dimension getDialogSize() {
		// Sets the minimum size on the dialog as a side effect, so the window cannot be shrunk
		// below 800 by 600. The returned 1050 by 650 is the starting size, and
		// showAddRemoveAttributePanel also reuses its width.
		dlg.setMinimumSize(new java.awt.Dimension(800, 600));
		return new java.awt.Dimension(1050, 650);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace space) {
	}

	/**
	 * @return a String that will appear in the title bar.
	 */
	@Override
	public String setDialogTitle() {
		
		if(track != null)
		return CGHMessages.getMessage(30610)+" - "+track.getTrackName();
		else
			return CGHMessages.getMessage(30610);
	}

	/**
	 * Remembers the current help panel and selects the track details panel.
	 * 
	 * @param space
	 *            - Current space
	 */
	@Override
	public void showDataInDialog(WorkSpace space) {
		
		// Saves the current help panel before pointing F1 help at this dialog's page, so
		// dialogClosed can restore it.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws
				.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Configure|Sub_Track|Track_Details");
	}

	/**
	 * Builds the dialog UI.
	 */
	@SuppressWarnings("serial")
	@Override
	public void createUI(JPanel panel) {
		/** Logging performance details */ 
		long timeBefore = System.currentTimeMillis();
		// The chromosome combo and count label are built before the table, because the load
		// started in createTrackTable reads the selected chromosome and writes to
		// lblChrAnnotationCount. getChrNames returns null on a lookup error, and getSelectedItem
		// needs at least one chromosome for the label text.
		chrComboBox = new JComboBox(getChrNames());
		lblChrAnnotationCount = new JLabel("Annotations in " +chrComboBox.getSelectedItem().toString() );
		boolean isAbb = this.isAberrationTrack(track);
		// Sample attribute names, sorted alphabetically. Aberration tracks also get Genome Build
		// so it can be picked as a column or colouring key. The resulting array feeds the symbol
		// combo, the colour combo and the add/remove columns dialog.
		ArrayList<String> allAttrList = new ArrayList<String>();
		// Populate attribute names
		allAttrList.addAll(Arrays.asList(CGHUtil.getMicroArrayAttributeNames(true)));
		if(isAbb){
			allAttrList.add("Genome Build");
		}
		Collections.sort(allAttrList);
		attributeNames = allAttrList.toArray(new String[0]);
		// The checkbox starts from the stored track reloaded by id, so it reflects the
		// SHOW_SUPPRESSED_INTERVAL value last saved rather than whatever the passed object holds.
		Track trackNew=new Track();
		Tracks tracks=new Tracks();
		trackNew=tracks.getTrackWithId(track.getId());
		if(trackNew.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null && trackNew.getAttributeValue("SHOW_SUPPRESSED_INTERVAL").equals("true")){
			showSupressedItr.setSelected(true);
			
		}
		if(showSupressedItr.isSelected()){
			flagToRememberSuppressedCheckbox=true;
		}
		showSupressedItr.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
        	saveWarning.setVisible(true);
        	saveBtn.setEnabled(true);
          }
		});
		
		
		// getButtonPanel must run before getAttributesPanel, because it creates saveBtn, which
		// setUpListener and the checkbox listener above use. createTrackTable creates the two
		// count labels that getCustomeQueryTrackParamPanel places later.
		JPanel buttonPanel = getButtonPanel();
		trackTable = createTrackTable();
		
		JScrollPane trackRegionScrollPane = new JScrollPane(trackTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		AgilentLafControl
				.get()
				.setStyle(trackRegionScrollPane, ":bizlaf:PlainDark");
		trackRegionScrollPane.setBorder(MainMenuTabs.Panel_Rounded_Border);
		
		panel.setLayout(new GridBagLayout());
		JPanel chrAnnotationPanel=new JPanel();
		chrAnnotationPanel.setLayout(new BorderLayout());
		chrAnnotationPanel.setBorder(BorderFactory
				.createTitledBorder(CGHMessages
						.getMessage(6084)));
		chrAnnotationPanel.add(trackRegionScrollPane, BorderLayout.CENTER);
		
		if(isToLoadPerChr){
			JPanel comboPanel = new JPanel(new BorderLayout());
			JPanel chrLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			chrLabelPanel.setBackground(new Color(243, 245, 248));
			chrLabelPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECTED_CHR)));
			chrLabelPanel.add(chrComboBox);
			chrComboBox.setPreferredSize(new Dimension(60, 28));
			comboPanel.add(chrLabelPanel, BorderLayout.WEST);
			// Only aberration tracks get the delete link, since only their table has the leading
			// checkbox column that deleteSelectedRows reads.
			if(isAberrationTrack(track)){
				JideButton deleteBtn = new JideButton("Delete Selected Rows");
				deleteBtn.setFont(deleteBtn.getFont().deriveFont(Font.BOLD,12f));
				deleteBtn.setButtonStyle(JideButton.HYPERLINK_STYLE);
				deleteBtn.setForeground(Color.BLUE);
				deleteBtn.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						deleteSelectedRows();
					}
				});
				comboPanel.add(deleteBtn,BorderLayout.EAST);
			}
			chrAnnotationPanel.add(comboPanel, BorderLayout.NORTH);
		}
		// The pagination panel must exist before any load, because refreshDataAndColumn sets its
		// label and buttons. The load started by createTrackTable is deferred to a SwingWorker's
		// done.
		createPaginationPanel();
				
		JPanel southPnl = new JPanel();
		southPnl.setLayout(new BorderLayout());
		southPnl.add(paginiationPanel,BorderLayout.NORTH);
		if (isAberrationTrack(track)) {
			List<Double> supressedIntervalSignoffTime = new ArrayList<Double>();
			
			double importAnnotationsTime = 0;
			try {
				importAnnotationsTime = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select imported_annotation_time from cyto_tracks_liftover_annotations_updated_time where genome = ?", 
						new String[] {track.getBuildName()},Double.class);
			} catch (Exception e) {
				// no import time recorded for this genome build; treat it as 0
			}
			
			supressedIntervalSignoffTime = (List<Double>)NewDatabaseConnectionManager.getJDBCTemplate().query("select record_signoff_time from cyto_tracks_liftover_annotations_updated_time where genome <> ?",
					new String[] {track.getBuildName()}, new ResultSetExtractor()
					{
						public Object extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						List<Double> list = new ArrayList<Double>();
						while (rs.next()) 
						{ 
							list.add(rs.getDouble("record_signoff_time"));
						}
						return list;
						}

					});
			
			// The note is shown when this build's last annotation import is older than any
			// sign-off on another build. For example, an import time of 100 and other sign-offs of
			// 80 and 120 give 100 < 120, so the orange note is added under the table.
			boolean showInfoMsg = false;
			if(supressedIntervalSignoffTime != null && supressedIntervalSignoffTime.size() > 0){
				for(double supressedIntervalSignoffTim : supressedIntervalSignoffTime){
					if(importAnnotationsTime < supressedIntervalSignoffTim){
						showInfoMsg = true;
						break;
					}
				}
			}
			
			if(showInfoMsg){
				String infoMsg = "<html><p style=color:#ff8000>* Some annotations/intervals from other genome build aberration tracks are not yet part of this track.</p></html>";
				JLabel infoStr = new JLabel(infoMsg);
				southPnl.add(infoStr,BorderLayout.CENTER);
			}
		}
		
		
		chrAnnotationPanel.add(southPnl,BorderLayout.SOUTH);
		if(isAbb){
			// totalCount is fixed at 0 here, so the pagination panel starts hidden.
			// refreshDataAndColumn shows it once a chromosome's count exceeds one page.
			int totalCount=0;
		
			if (totalCount <= NO_iNTERVALS_PER_PAGE) {
				paginiationPanel.setVisible(false);
			} else {
				setPaginationPanelVisibility(totalCount,incrementor*NO_iNTERVALS_PER_PAGE);
			}
		}else{
			paginiationPanel.setVisible(false);
		}
		
		// A combo change fires a DESELECTED event for the old item and a SELECTED event for the
		// new one. The test that the current selection differs from the event's item passes only
		// for the DESELECTED event, so the table reloads once per change, on a fresh model and
		// starting again at page 0.
		chrComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemevent) {
				Object source = itemevent.getSource();
				Object itemSelected = itemevent.getItem();
				if (null != source && source instanceof JComboBox) {
					if (null != itemSelected
							&& null != itemSelected.toString()) {

						JComboBox cmb = (JComboBox) itemevent.getSource();
						if (null != cmb.getSelectedItem()
								&& !cmb.getSelectedItem().toString()
										.equalsIgnoreCase(itemSelected.toString())) {
							MyModel dataModel = new MyModel(
									isAberrationTrack(track));
							incrementor=0;
							lazyLoadData(dataModel);
							trackTable.setModel(dataModel);
							setColumnrenderer();
						}
					}
				}
			}
		});
				
		// The disclaimer uses grid row 0 only for aberration tracks; other tracks leave that row
		// empty, and the parameter panel comes first.
		if (this.isAberrationTrack(track)) {
			String infoMsg = "<html>Aberration dynamic track is provided only as a tool to"
					+ " verify and compare aberrations against previously reviewed"
					+ " intervals and not intended for automated interpretation of results.</html>";
			JLabel infoStr = new JLabel(infoMsg);
			AgilentLafControl.get().setStyle(infoStr, ":bizlaf:ContainerHeader");
			JPanel container = new JPanel(new BorderLayout());
			container.add(infoStr);
			AgilentLafControl.get().setStyle(container, ":bizlaf:Notepad");
			
			panel.add(container,new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		}
		
		panel.add(getCustomeQueryTrackParamPanel(),new GridBagConstraints(0,
				1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(chrAnnotationPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 5, 0, 5), 0, 0));		
		panel.add(getAttributesPanel(),new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 5, 0, 5), 0, 0));
		panel.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		dlg.setResizable(true);
		setUIManager(CGHUIManager.uiMgr);
		
		/** Logging performance details */ 
		CytoUtil.addLoggerForPerformanceMeasures(timeBefore,
			"open dynamic track details dialog");
		//Clearing user map
		userIdNameMap.clear();
	}
	
	/**
	 * This method deletes all selected annotations by user.
	 * Method minimize db call by making use of batchupdate insted of one db call per annotation.
	 */
	private void deleteSelectedRows(){
		// Rows checked on the current page are added to the list carried across pages; a record
		// number already in the list is not added again.
		List<Integer> allSelectedAnnotations = checkListOfAllSelectedAnnotations();
		// With nothing ticked, a warning is shown and the method returns. Otherwise a Yes/No
		// confirm runs, and any answer other than Yes (0) leaves the rows untouched.
		if(allSelectedAnnotations == null || allSelectedAnnotations.size() == 0){
			CGHJOptionPane.showMessageDialog(frame, "Please select at least one row to delete",  CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
			return;
		}else{
			int selected = CGHJOptionPane.showConfirmDialog(frame,CGHMessages.getMessage(80022),  CGHMessages.getMessage(2004),JOptionPane.YES_NO_OPTION);
			if(selected!=0){
				return;
			}
		}
		// Interval ids, start/stop pairs and table rows are all indexed by position in the
		// chromosome's data. A ticked row's id is queued for deletion only when its start and stop
		// in the table match the stored pair at that position.
		RefseqInfo refseqInfo = track.getRefseqInfo(chrComboBox.getSelectedItem().toString());
		ArrayList<String> intervalIdAttribute = (ArrayList<String>)refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID");
		double[][] startStop = refseqInfo.getStartStop();
		MyModel dataModel = null;
		
			dataModel = (MyModel) TableModelWrapperUtils.getActualTableModel(
					trackTable.getModel(), MyModel.class);
		
		String[][] tableData = dataModel.getTableData();
		Integer recordNumber = null;
		int startIndex = -1;
		int stopIndex = -1;
		
		int startPos = -1;
		int stopPos = -1;
				
		// Rows are handled in record order. remainingSetOfAllSelectedlist loses each number as it
		// is processed and so ends empty; it then replaces checkedAnnotationsList, leaving no
		// record ticked after the delete.
		Collections.sort(allSelectedAnnotations);
		
		List<Integer> remainingSetOfAllSelectedlist = new ArrayList<Integer>(allSelectedAnnotations);
	
		// The LinkedHashSet keeps ids in record order and drops repeats, since the add below runs
		// once for each column of the same row.
		Set<String> allIntervalIds = new LinkedHashSet<String>();
    	for(Integer annotationNo : allSelectedAnnotations){
    		recordNumber = annotationNo;
    		// Record numbers start at 1, so record 3 uses index 2 in startStop, tableData and the
    		// interval id list.
    		int index = recordNumber - 1;
			
			startPos = (int)startStop[index][0];
			stopPos = (int)startStop[index][1];
			
			// Start and stop are read back from the table text as integers. They were written with
			// the #######.##### format, which prints whole positions without a decimal part, so
			// Integer.parseInt gets plain digits.
			startIndex = Integer.parseInt(tableData[index][trackTable.getColumnModel().getColumnIndex(
					CGHMessages.getMessage(CYTOMessageKeys.START))]);
			stopIndex = Integer.parseInt(tableData[index][trackTable.getColumnModel().getColumnIndex(
					CGHMessages.getMessage(CYTOMessageKeys.STOP))]);
			
			
				
					// Every cell of the ticked row is set to null; the rebuild below drops rows
					// whose cells are all null.
					for (int i = 0; i < dataModel.getColumnCount(); i++) {
						
						if(startPos == startIndex && stopPos == stopIndex){
							allIntervalIds.add(String.valueOf(intervalIdAttribute.get(index)));
						}
						tableData[index][i] = null;
					}
					remainingSetOfAllSelectedlist.remove(remainingSetOfAllSelectedlist.indexOf(recordNumber));
		}
    	
		int rowOffset = 0;
		// The new array size counts every selected record as a distinct row; the selection holds
		// no duplicate record numbers.
		String[][] newTableDatas = new String[dataModel.getRowCount() - allSelectedAnnotations.size() ][];
		// Copies the non-null cells of each row in order, so surviving rows keep their layout and
		// ticked rows disappear. For example, with 5 rows and records 2 and 4 ticked, the new
		// array has 3 rows, taken from rows 1, 3 and 5.
		for (int rYIndex = 0; rYIndex < tableData.length ; rYIndex++){
					
			List<String> tableDatas = new ArrayList<String>();
			int count = 0;
			for (int rXIndex = 0; rXIndex < tableData[rYIndex].length ; rXIndex++){				
					
				if(tableData[rYIndex][rXIndex] != null){
					tableDatas.add(tableData[rYIndex][rXIndex]);
						count = count +1;
					}
				}
			if(count != 0){
				newTableDatas[rowOffset] = tableDatas.toArray(new String[tableDatas.size()]);
				rowOffset = rowOffset + 1;
			}
		}
		// The stored cells still hold the old numbers, but the record-number column is computed as
		// row + 1, so the remaining rows are shown renumbered from 1.
		dataModel.setTableData(newTableDatas);
		dataModel.fireTableDataChanged();
		
		checkedAnnotationsList = remainingSetOfAllSelectedlist;
		final List<String> intervalsToBeDeleted = new ArrayList<String>(allIntervalIds);
		// Sends one delete per collected id, all in a single JDBC batch, using the SQL stored
		// under the given key. With no matching ids the batch size is 0.
		final String sql = DatabaseQueryReader.getQueryForKey("cyto.delete.interval.annotations.by.id");
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps, int rowNum) throws SQLException {
				ps.setString(1, intervalsToBeDeleted.get(rowNum));
				
			}
			
			@Override
			public int getBatchSize() {
				return intervalsToBeDeleted.size();
			}
		});
		CGHJOptionPane.showMessageDialog(frame, "Imported annotations are successfully deleted",  CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
				
		
		// Counts are queried again after the delete. The chromosome count follows the track's
		// query attributes and the suppressed flag, and the whole-track count uses the aberration
		// or the dynamic query depending on the track name.
		String chrName = chrComboBox.getSelectedItem().toString();
		String annotation = track.getAttributeValue("QUERY_TRACK_ANNOTATION");
		String queryAttributeName = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
		String queryAttributeValue = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");
		
		int totalAnnotations = AbstractPersistenceType.getInstance()
					.getNumberOfAberrationTrackIntervals(track.getBuildName(),chrName, annotation, queryAttributeName,
							queryAttributeValue, showSuppressed);
		lblChrAnnotationCount.setText("Annotations in "+ chrName );
		totalIntervalVal.setText(""+totalAnnotations);
		
		int totalAnnotationsInTrack = 0;
		try {
		
		if (CytoUtil.getAberrationTrackNames().contains(track.getTrackName())) {
				totalAnnotationsInTrack = (Integer) PersistenceManager.getReference()
						.getValue("Track", track.getBuildName(),
								"GET_INTERVALS_COUNT_ABERRATION_TRACK", new String[]{  		
										String.valueOf(showSuppressed)
									});
		} else {
					totalAnnotationsInTrack = (Integer) PersistenceManager.getReference()
					.getValue("Track",track.getBuildName(),
							"GET_INTERVALS_COUNT_DYNAMIC_TRACK",
							new String[]{track.getAttributeValue("QUERY_TRACK_ANNOTATION"),
									track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"),
									track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"),
									String.valueOf(showSuppressed)       	
							});
		}
		totalIntervalValInTrack.setText(""+totalAnnotationsInTrack);		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * This method helps to keep track of all annotations which are selected by user while importing and paginating through annotations 
	 */
	private List<Integer>  checkListOfAllSelectedAnnotations() {
	
		// Scans the rows now in the table. Column 0 holds the checkbox, whose value is the string
		// true or false, and the record number comes from the column MyModel computes as row + 1.
		// The method returns the list field itself, not a copy, so callers change the shared
		// selection.
		for(int row = 0; row <trackTable.getRowCount(); row++){			
			Object dataToBeInserted = trackTable.getValueAt(row,0);	
			if(dataToBeInserted != null && dataToBeInserted.toString().equals("true")){			
				int recordNumber = (Integer)trackTable.getValueAt(row,trackTable.getColumnModel().getColumnIndex(
						CGHMessages.getMessage(80473)));
				if(!checkedAnnotationsList.contains(recordNumber)){
					checkedAnnotationsList.add(recordNumber);
				}
			}
		}
		
		return checkedAnnotationsList;
	}

	/**
	 * Shows the pagination panel for the page that starts at offset: the label tells which
	 * intervals the page holds out of the total, back is enabled past the first page and next
	 * before the last one.
	 */
	private void setPaginationPanelVisibility(int totalCount, int offset) {
		// For example, 25,000 intervals at offset 10,000 give last = min(20,000, 25,000) = 20,000
		// and the label 10001 - 20000 / 25000, with both buttons enabled. At offset 20,000, last
		// is 25,000 and Next is disabled.
		int last = Math.min(offset + NO_iNTERVALS_PER_PAGE, totalCount);
		intervalLabel.setText((offset + 1) + " - " + last + " / " + totalCount);
		backButton.setEnabled(offset > 0);
		nextButton.setEnabled(last < totalCount);
		paginiationPanel.setVisible(true);
	}

	private void createPaginationPanel() {
		paginiationPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		nextButton = new JButton(new ImageIcon(ImageResource.class
				.getResource("jideIcons/ButtonArrowARight-16x16.png")));
		backButton = new JButton(new ImageIcon(ImageResource.class
				.getResource("jideIcons/ButtonArrowALeft-16x16.png")));
		intervalLabel = new JLabel();
		nextButton.setText(CGHMessages.getMessage(80177));
		backButton.setText(CGHMessages.getMessage(CYTOMessageKeys.BACK));
		paginiationPanel.add(intervalLabel);
		paginiationPanel.add(backButton);
		paginiationPanel.add(nextButton);
		// One mouse listener drives both buttons. The isEnabled check keeps a click on a disabled
		// button from changing the page. Each click moves incrementor by one page and reloads the
		// current model with the current columns; the reload then recomputes the offset, the label
		// and the button states.
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Object source = e.getSource();
				if (source.equals(nextButton) && nextButton.isEnabled()) {
					MyModel dataModel = (MyModel) TableModelWrapperUtils
							.getActualTableModel(
									trackTable
											.getModel(), MyModel.class);
					incrementor=incrementor+1;
					dataModel.refreshDataAndColumn(tempColumns);
				} else if (source.equals(backButton) && backButton.isEnabled()) {
					MyModel dataModel = (MyModel) TableModelWrapperUtils
							.getActualTableModel(
									trackTable
											.getModel(), MyModel.class);
					incrementor=incrementor-1;
					dataModel.refreshDataAndColumn(tempColumns);
				}
			}
		};
		
		nextButton.addMouseListener(ma);
		backButton.addMouseListener(ma);

	}

	/**
	 * Builds the bottom button row in a single GridBagLayout row. Column 3 is a stretching strut,
	 * so Export, Save and Close sit at the right edge while the column and import controls stay at
	 * the left.
	 */
	public JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		JButton addRemoveAttrBtn = new JButton(CGHMessages.getMessage(80532)+" Columns");
		addRemoveAttrBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showAddRemoveAttributePanel();
			}
		});
		addRemoveAttrBtn.setMnemonic(KeyEvent.VK_A);
		// Aberration tracks label the button with the liftover export text. Either label leads to
		// exportTrack, which adds the liftover choice for those tracks. The handler checks the
		// Import/Export External Data privilege at click time.
		String exportBtnName = CGHMessages.getMessage(80534);
		if(track != null && CytoUtil.getAberrationTrackNames().contains(track.getTrackName())){
			exportBtnName = CGHMessages.getMessage(CYTOMessageKeys.EXPORT_LIFTOVER_DATA);
		}
		exportBEDFile=new JButton(exportBtnName);
		exportBEDFile.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String privilege =  "Import/Export External Data";
						if(UserPrivilegesUtil.isCurrentUserHasPrvlg(privilege)){
							
							exportTrack();
						}else{
							CGHJOptionPane.showMessageDialog(frame,
									CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{privilege}),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
							

						}
					}
				});
		exportBEDFile.setMnemonic(KeyEvent.VK_E);
		
		// importAnnotation and infoLabel are created only for aberration tracks and are added to
		// the grid under the same test, so for other tracks these fields stay null and grid
		// columns 1 and 2 stay empty.
		if(track != null && CytoUtil.getAberrationTrackNames().contains(track.getTrackName())){
			importAnnotation=new JButton("Import LiftOver Intervals");
			importAnnotation.addActionListener(
					new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								new ImportLiftOverAnnotationsDialog(track,trackTable).display();
							} catch (Exception e1) {
							e1.printStackTrace();
							}	
						}
					});
			
			importAnnotation.setMnemonic(KeyEvent.VK_I);
			
			infoLabel = new JLabel(new ImageIcon(
					ImageResource.class
							.getResource("jideIcons/sinfo_16x16.png")));
			
			infoLabel.addMouseListener(new MouseAdapter() {
					
				@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
					super.mouseClicked(e);
					getLiftOverInfoToolTip(e.getPoint(),CGHMessages
							.getMessage(CYTOMessageKeys.LIFTOVER_ANNOTATIONS_INFO_MSG),infoLabel);
				}
			});
		}
		
		// Save starts disabled. Listeners on the symbol combo, the sample attribute combo, the
		// colour controls and the suppressed checkbox enable it, and setUpListener attaches its
		// action.
		saveBtn = new JButton(CGHMessages.getMessage(80104));
		saveBtn.setMnemonic(KeyEvent.VK_S);
		saveBtn.setEnabled(false);

		JButton closeBtn = new JButton(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {	
				// Close goes ahead only when validateDirty returns true. It returns false only
				// when the user asked to save an empty sample attribute selection.
				if(validateDirty()){
					close();
				}
			}
		});
		closeBtn.setMnemonic(KeyEvent.VK_C);
		
		Insets insets = new Insets(4, 1, 4, 1);
		buttonPanel.add(addRemoveAttrBtn, new GridBagConstraints(0, 0, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0,
				0));
		if(track != null && CytoUtil.getAberrationTrackNames().contains(track.getTrackName())){
			buttonPanel.add(importAnnotation, new GridBagConstraints(1, 0, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
					0));
			buttonPanel.add(infoLabel, new GridBagConstraints(2, 0, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
					0));
		}
		
		buttonPanel.add(Box.createHorizontalStrut(10),new GridBagConstraints(3, 0, 1, 1, 1,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insets, 0,
				0));
		buttonPanel.add(exportBEDFile,new GridBagConstraints(4, 0, 1, 1, 0,
				0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0,
				0));
		buttonPanel.add(saveBtn, new GridBagConstraints(5, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
		buttonPanel.add(closeBtn, new GridBagConstraints(6, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
		
		buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);

		
		return buttonPanel;
	}

	/**
	 * Offers to save unsaved changes before closing.
	 * @return false if closing should be aborted
	 */
	private boolean validateDirty() {
		
		// Comparing attributes in combo box with previously selected attributes
		boolean isDirty = false;		
		// Sample attributes are dirty when the stored selection for this track has a different
		// size, or when it lacks an entry the current selection has, or when nothing at all is
		// stored and something is selected. For example, stored {Location, Size} and current
		// {Location, Type} are the same length, but Type is missing, so the state is dirty. A
		// stored map without this track's entry counts as clean.
		Object storedAttributes = ws.get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);
		Object[] prevSelectedAttrObject = null;
		if (storedAttributes != null) {
			Map<String, Object[]> map = (Map<String, Object[]>) storedAttributes;
			prevSelectedAttrObject = map.get(track.getId());
			if (prevSelectedAttrObject != null) {
				List<String> prevAttriList = new ArrayList<String>();
				for (Object attr : prevSelectedAttrObject) {
					prevAttriList.add(sampleAttributecomboBox
							.convertElementToString(attr));
				}
				if (prevSelectedAttrObject.length == sampleAttributecomboBox
						.getSelectedObjects().length) {
					for (Object obj1 : sampleAttributecomboBox
							.getSelectedObjects()) {
						if (!prevAttriList.contains(sampleAttributecomboBox
								.convertElementToString(obj1))) {
							isDirty = true;
						}
					}
				} else {
					isDirty = true;
				}
			}
		} else if (storedAttributes == null
				&& sampleAttributecomboBox.getSelectedObjects().length != 0) {
			isDirty = true;
		}
		// Only users with Configure Settings are asked; others close without saving. Answering Yes
		// stores the selection in the workspace, and if that save is refused because nothing is
		// selected, the close stops.
		if (isDirty && UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
			int actionType = CGHJOptionPane.showConfirmDialog(dlg,
					CGHMessages.getMessage(CYTOMessageKeys.DYNAMICT_TRACK_ATTRIBUTES_SAVE_DIRTY_ERROR),
					CGHMessages.getMessage(5157),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (actionType == JOptionPane.YES_OPTION) {
				isDirty = false;
				if (!saveSelectedSampleAttributes()) {
					return false;
				}
			}
		}
		// comparing selected annotation symbol name with previously selected symbol name
		isDirty = false;
		// The symbol name is dirty when the stored name for this track differs from the combo. It
		// is also dirty when no names are stored and the choice is not Global Display Name. A
		// stored map without this track's entry counts as clean.
		Object annotationSymobol = ws
				.get(CytoWorkspaceKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE);
		Object annotationSymobolObject = null;
		if (annotationSymobol != null) {
			Map<String, String> map = (Map<String, String>) annotationSymobol;
			annotationSymobolObject = map.get(track.getId());
			if (annotationSymobolObject != null) {
				if (!((String) annotationSymbolName.getSelectedItem())
						.equals((String) annotationSymobolObject)) {
					isDirty = true;
				} else {
					isDirty = false;
				}
			}
		} else {
			String selectedAnnotatedSymbol = (String) annotationSymbolName
					.getSelectedItem();
			if (selectedAnnotatedSymbol != null) {
				if (!selectedAnnotatedSymbol.equals("Global Display Name")) {
					isDirty = true;
				}
			}
		}
		if (isDirty && UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
			int actionType = CGHJOptionPane.showConfirmDialog(dlg,
					CGHMessages.getMessage(CYTOMessageKeys.DYNAMICT_TRACK_ANNOTATION_SAVE_DIRTY_ERROR),
					CGHMessages.getMessage(5157),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (actionType == JOptionPane.YES_OPTION) {
				isDirty = false;
				saveAnnotationSymbolName();
			}
		}

		// comparing selected Suppressed interval state with previously stored state in database
		if(saveWarning.isVisible() && saveBtn.isEnabled()&& UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
			int actionType = CGHJOptionPane.showConfirmDialog(dlg,
					CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_FLAG_CHANGED_DYNAMIC_TRACK),
					CGHMessages.getMessage(5157),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (actionType == JOptionPane.YES_OPTION) {
				isDirty = false;
				try {
					AbstractPersistenceType.getInstance().updateCustomTrackWithSuppressedFlag(track,showSupressedItr.isSelected());
				} catch (Exception e) {
					e.printStackTrace();
				}				
								
			}
		}
				
		// Declining any prompt, or answering Yes to the symbol or suppressed prompt, still lets
		// the dialog close.
		return true;
	}

	private JPanel getCustomeQueryTrackParamPanel() {
		JPanel queryPanel = new JPanel(new GridBagLayout());
		queryPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(CYTOMessageKeys.TRACK_PARAMETERS)));
		Insets insetWithSep=new Insets(5, 5, 0, 5);
		Insets insetsWithoutSep=new Insets(5, 15, 0, 5);
		
		// Each field is a label, a colon and a value, placed in grid columns 0 to 2 or 3 to 5.
		// totalIntervalVal and totalIntervalValInTrack are created in createTrackTable; this
		// method only places them, and later loads and saves update their text.
		int py = 0;
		// row one
		queryPanel.add(new JLabel(CGHMessages.getMessage(80487)), new GridBagConstraints(0, py, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,insetsWithoutSep , 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(1, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		queryPanel.add(new JLabel(track.getTrackName()), new GridBagConstraints(2, py, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		
		queryPanel.add(new JLabel(CGHMessages.getMessage(80131)), new GridBagConstraints(3,
				py, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				insetWithSep, 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(4, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		JLabel userName = new JLabel(AbstractPersistenceType.getInstance().getUserNameForPersonId(track.getPersonId()));
		queryPanel.add(userName, new GridBagConstraints(5, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		// row two
		py++;
		queryPanel.add(new JLabel(CGHMessages.getMessage(80481)), new GridBagConstraints(0, py, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsWithoutSep, 0,
				0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(1, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		// Every track opened in this dialog shows the second entry of Tracks.TRACK_TYPE_LIST as
		// its type.
		queryPanel.add(new JLabel(Tracks.TRACK_TYPE_LIST[1]), new GridBagConstraints(2, py, 1,
				1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				insetWithSep, 0, 0));
		String updatedOnStr = "";
		try {
			// TRACK_LAST_UPDATE_TIME holds epoch milliseconds as text. It is printed with English
			// month names on a 12-hour clock with no AM/PM marker. A parse error is logged and
			// leaves the field blank.
			String updatedOn = track.getAttributeValue("TRACK_LAST_UPDATE_TIME");
			
			if (updatedOn != null && updatedOn.trim().length() > 0) {
				long timeInMillis = Long.parseLong(updatedOn);
				Date print = new Date(timeInMillis);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
				updatedOnStr = sdf.format(print) + "  ";

			}
		} catch (Exception e1) {
			objLogger
					.error("Error while parsing value TRACK_LAST_UPDATE_TIME");
			objLogger.error(new CGHException(
					1000, e1));
		}

		queryPanel.add(new JLabel(CGHMessages.getMessage(80604)), new GridBagConstraints(3, py, 1,
				1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				insetWithSep, 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(4, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));

		queryPanel.add(new JLabel(updatedOnStr == null ? "" : updatedOnStr),
				new GridBagConstraints(5, py, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetWithSep, 0, 0));

		// row three
		py++;
		queryPanel.add(new JLabel(CGHMessages.getMessage(80482)), new GridBagConstraints(0,
				py, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				insetsWithoutSep, 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(1, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		queryPanel.add(new JLabel(track.getBuildName()), new GridBagConstraints(2,
				py, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				insetWithSep, 0, 0));
		
		queryPanel.add(lblChrAnnotationCount, new GridBagConstraints(3, py, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, insetsWithoutSep, 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(4, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		queryPanel.add(totalIntervalVal, new GridBagConstraints(5,
				py, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				insetWithSep, 0, 0));
		// row four
		py++;
		
		queryPanel.add(new JLabel("Total Annotation Count"), new GridBagConstraints(3, py, 1, 1,
				0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,insetsWithoutSep , 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(4, py, 1, 1, 0,
				0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		queryPanel.add(totalIntervalValInTrack, new GridBagConstraints(5, py, 1, 1,
				0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		
		String queryAttributeName = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
		String queryAttributeValue = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");
		
		//HTML Encoding done to support > and < character
		if(queryAttributeValue != null){
			// The value goes inside an <html> label, where a raw < would start a tag. For example,
			// a value of <5 is written as &lt;5 and is shown as <5.
			queryAttributeValue = queryAttributeValue.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		}
		
		String annotation = track.getAttributeValue("QUERY_TRACK_ANNOTATION");
		String queryText = "";
		// The classification clause and the attribute clause are joined by & and a line break.
		// Only the classification clause adds the <html> prefix, so a label with just the
		// attribute clause is plain text. The joiner is added whenever annotation and attribute
		// name are both non-null, even when annotation is empty.
		if(annotation != null && !annotation.equals("")){
			queryText = "<html>" + CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION) + " = " + "'"+annotation+"'"+" ";
		}
		if(annotation != null && queryAttributeName != null){
			queryText = queryText + " & <br>";
		}
		if(queryAttributeName != null && queryAttributeValue != null){
			
			queryText = queryText + CGHMessages.getMessage(5108) + " : " + queryAttributeName + " = '"
					+ queryAttributeValue + "'";
		}
		
		queryPanel.add(new JLabel(CGHMessages.getMessage(31521)), new GridBagConstraints(0,
				py, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 15, 0, 5), 0, 0));
		queryPanel.add(new JLabel(":"), new GridBagConstraints(1, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetWithSep, 0,
				0));
		queryPanel.add(new JLabel(queryText), new GridBagConstraints(2,
				py, 6, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				insetWithSep, 0, 0));
		py++;
		//checkbox for showing suppressed intervals in table
		
		
		showSupressedItr.setToolTipText("When the option is selected, dynamic track will also list suppressed intervals from signed-off samples.");
		Font fnt =showSupressedItr.getFont().deriveFont(Font.BOLD);
		showSupressedItr.setFont(fnt);
		queryPanel.add(showSupressedItr, new GridBagConstraints(0, py, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,12, 0, 5), 0,
				0));
		 
		ImageIcon img = new ImageIcon(
				ImageResource.class.getResource("jideIcons/sinfo_16x16.png"));
		JLabel showTip = new JLabel("", img,
				SwingConstants.LEFT);
		
		queryPanel.add(showTip, new GridBagConstraints(1, py, 1, 1, 0,
				0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(12,2, 0, 5), 0,
				0));
		queryPanel.add(saveWarning, new GridBagConstraints(2, py, 1, 1, 0,
				0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(12,2, 0, 5), 0,
				0));
		
		// The info icon and saveWarning sit in the same row as the checkbox. The icon opens the
		// wide, right-pointing balloon (false flag) that explains what showing suppressed
		// intervals changes.
		showTip.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				StringBuilder text = new StringBuilder();
				text.append("<html> When 'Show Suppressed Interval' option is selected:");
				text.append("<li> -   Suppressed intervals from signed-off samples will also be listed in dynamic track table details.</li>");
				text.append("<li> -   Track view in triage window will also render suppressed intervals.</li></html>");
				getMoreInfoToolTip(e.getPoint(), text.toString(),showTip, false);
			}
		});
		return queryPanel;
	
	
	}

	private JPanel getAttributesPanel() {
		sampleAttributecomboBox = new CheckBoxListExComboBox();
		// addAttributes reads attributeNames and restores the saved selection, so createUI must
		// fill attributeNames first. The prototype display value fixes the combo width whatever
		// the length of the entries.
		addAttributes((DefaultComboBoxModel) sampleAttributecomboBox.getModel());
		sampleAttributecomboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		
		ImageIcon img = new ImageIcon(
				ImageResource.class.getResource("jideIcons/sinfo_16x16.png"));
		showToolTip = new JLabel("", img,
				SwingConstants.LEFT);
		
		annotationSymbolName = new JComboBox<String>(attributeNames);
		annotationSymbolName.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		addAnnotationAttributes();
		
		ColorActionListener ca = new ColorActionListener();
		
		//create and prepare comobox to show all common attributes for selected micro arrays.
		attrCombo = new JComboBox<String>(attributeNames);
		colorBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SET_COLOR));
		attrCheck = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.COLOR_BY_ATTRIBUTE));
		// IS_COLOR_BY_ATTRIBUTE is read from persistence, and only a non-empty value that parses
		// as true enables the colour combo and button. A read error is printed and leaves
		// colouring off.
		String colorByAttr =null;
					try {
						 colorByAttr = (String)PersistenceManager
							.getReference().getValue("Track",
									track.getId(),
									"IS_COLOR_BY_ATTRIBUTE",null);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
		//check if the attr combo should be enabled or disable for first time.
		if (colorByAttr!=null && !colorByAttr.equals("") && Boolean.parseBoolean(colorByAttr)) {
			attrCheck.setSelected(true);
			attrCombo.setEnabled(true);
			colorBtn.setEnabled(true);
		} else {
			attrCheck.setSelected(false);
			attrCombo.setEnabled(false);
			colorBtn.setEnabled(false);
		}
				
		colorBtn.addActionListener(ca);
		attrCheck.addActionListener(ca);

		// The colouring attribute starts from the in-memory track attributes. It is replaced by
		// the persisted value whenever that read succeeds, even if that value is null, and only a
		// non-null result is selected in attrCombo.
		Map<String,Object> trackAttributes = (Map<String,Object>)(Map)(track.getAttributes());
		Object selectedColorAttr = trackAttributes
							.get("ATTRIBUTE_FOR_COLOR_TRACK");
		try {
			selectedColorAttr = (String)PersistenceManager
			.getReference().getValue("Track",
					track.getId(),
					"ATTRIBUTE_FOR_COLOR_TRACK",null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		if (selectedColorAttr != null) {
			attrCombo.setSelectedItem(selectedColorAttr);
		}

		// The combo listener is added after the saved attribute has been selected, so restoring it
		// does not enable Save.
		attrCombo.addActionListener(ca);
		JPanel attrPanel = new JPanel(new GridBagLayout());
		attrPanel.setBorder(BorderFactory
				.createTitledBorder("Rendering Annotations"));
		
		Insets lableInset = new Insets(5, 15, 0, 5);
		Insets valueInset = new Insets(5, 5, 0, 5);
		int y = 0;
		attrPanel.add(new JLabel(CGHMessages
				.getMessage(CYTOMessageKeys.DYNAMICT_TRACK_SELECT_ATTRIBUTE_LABEL)), new GridBagConstraints(0, y,
				1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, lableInset, 0, 0));
		attrPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				valueInset, 0, 0));
		attrPanel.add(sampleAttributecomboBox, new GridBagConstraints(2, y,
				2, 1, 1, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,valueInset, 0, 0));
		attrPanel.add(showToolTip, new GridBagConstraints(4, y, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, valueInset, 0,
				0));
		
		y++;
		attrPanel.add(new JLabel(CGHMessages
				.getMessage(CYTOMessageKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_LABEL)), new GridBagConstraints(0, y,
				1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, lableInset, 0, 0));
		attrPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				valueInset, 0, 0));
		
		attrPanel.add(annotationSymbolName, new GridBagConstraints(2, y,
				2, 1, 1, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, valueInset, 0, 0));
		
		y++;
		attrPanel.add(attrCheck, new GridBagConstraints(0, y, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,lableInset, 0, 0));
		attrPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				valueInset, 0, 0));
		attrPanel.add(attrCombo, new GridBagConstraints(2, y, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, valueInset, 0, 0));
		attrPanel.add(colorBtn, new GridBagConstraints(3, y, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, valueInset, 0, 0));

		// setUpListener needs saveBtn from getButtonPanel and the combos and tooltip label made
		// above, so it runs last.
		setUpListener();
		
		return attrPanel;
	}

	private void setUpListener() {

		// Any change of symbol or sample attributes enables Save. Item listeners fire for both the
		// deselect and the select event, which only enables it twice.
		annotationSymbolName.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				saveBtn.setEnabled(true);
			}});
		
		sampleAttributecomboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				saveBtn.setEnabled(true);
			}
			
		});
		
		saveBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Colour settings are compared with the track's in-memory attributes. When the
				// on/off state matches and the attribute matches, or none is recorded, only the
				// workspace choices are saved. Otherwise saveColor also runs and extends the
				// colour map. Because of &&, the chain stops at the first save that returns false,
				// and Save stays enabled at that point.
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
					boolean colorByAttr = false;
							Object colorAttrObj = track
									.getAttributes().get(
											"IS_COLOR_BY_ATTRIBUTE");
							if (colorAttrObj != null) {
								String colorAttr = (String) colorAttrObj;
								if (colorAttr != null
										&& !colorAttr.isEmpty()) {
									colorByAttr = Boolean
											.parseBoolean(colorAttr);
								}
							}
					String colorTrackAttr = (String) track
							.getAttributes().get(
									"ATTRIBUTE_FOR_COLOR_TRACK");
					if (colorByAttr == attrCheck.isSelected()
							&& (colorTrackAttr == null ||  colorTrackAttr
									.equals(attrCombo.getSelectedItem()))) {
						if (saveSelectedSampleAttributes() && saveAnnotationSymbolName()) {
							saveBtn.setEnabled(false);
						}
					} else {
						if (saveSelectedSampleAttributes() && saveAnnotationSymbolName()
								&& saveColor()) {
							saveBtn.setEnabled(false);
						}
					}
					
					// saveSuppressedCheckboxState runs on every Save. It writes the flag and
					// reloads the table from page 0 with it, and since it returns true, the
					// warning is hidden and Save is disabled.
					if(saveSuppressedCheckboxState()){
						saveWarning.setVisible(false);
						saveBtn.setEnabled(false);
					}
					
					//update annotation count based on suppressed intervals
					String chrName = chrComboBox.getSelectedItem().toString();
					String annotation = track.getAttributeValue("QUERY_TRACK_ANNOTATION");
					String queryAttributeName = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
					String queryAttributeValue = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");
					
					try {
						int totalAnnotations = 0;
						// The counts are recomputed with the checkbox state. Then the stacked
						// view, if it is open, is told to update, so its track view follows the
						// new flag and colours.
						showSuppressed = showSupressedItr.isSelected();
						
						totalAnnotations = AbstractPersistenceType.getInstance()
								.getNumberOfAberrationTrackIntervals(track.getBuildName(),chrName, annotation, queryAttributeName,
										queryAttributeValue, showSuppressed);
					
					lblChrAnnotationCount.setText("Annotations in "+ chrName );
					totalIntervalVal.setText(""+totalAnnotations);
					
					int totalAnnotationsInTrack = 0;
					
					if (CytoUtil.getAberrationTrackNames().contains(track.getTrackName())) {
							totalAnnotationsInTrack = (Integer) PersistenceManager.getReference()
									.getValue("Track", track.getBuildName(),
											"GET_INTERVALS_COUNT_ABERRATION_TRACK", new String[]{  		
													String.valueOf(showSuppressed)
												});
					} else {
								totalAnnotationsInTrack = (Integer) PersistenceManager.getReference()
								.getValue("Track", track.getBuildName(),
										"GET_INTERVALS_COUNT_DYNAMIC_TRACK",
										new String[]{
												track.getAttributeValue("QUERY_TRACK_ANNOTATION"),
												track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"),
												track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"),
												String.valueOf(showSuppressed)       	
										});
					}
					
					totalIntervalValInTrack.setText(""+totalAnnotationsInTrack);
					dlg.revalidate();
					dlg.repaint();
					if(CGHUtil.isStackedViewOpen())
						StackedTriageView.getInstance().getStackedMediator().updateViews();
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}	

					
			}else{
		         // Without the privilege nothing is written: the checkbox goes back to its state
		         // when the dialog opened, and Save is disabled.
		         CGHJOptionPane.showMessageDialog(frame,CGHMessages
					.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Configure Settings" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);
		         if(flagToRememberSuppressedCheckbox){
		        	 showSupressedItr.setSelected(true);
		          }
		          else{
		        	  showSupressedItr.setSelected(false);
		          }
		        saveBtn.setEnabled(false);	
		        if(CGHUtil.isStackedViewOpen())
					StackedTriageView.getInstance().getStackedMediator().updateViews();
							
			}
	}
		});
		
		showToolTip.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				
				// Lists the sample attributes now selected, or a blank-selection message, in the
				// small left-pointing balloon (true flag).
				if(showToolTip.isEnabled()){
					StringBuilder text=null;
					
					text = new StringBuilder("<html>");
					if (sampleAttributecomboBox.getSelectedObjects().length > 0) {
						text.append("<b><u>"+CGHMessages
							.getMessage(CYTOMessageKeys.DYNAMIC_TRACK_SELECTED_ATTRIBUTE_TOOLTIP)+"</u></b><br>");
						for (Object strObj : sampleAttributecomboBox.getSelectedObjects()) {
							text.append("&nbsp;&nbsp;"+(String) strObj + "<br>");
						}
					} else {
						text.append(CGHMessages.getMessage(CYTOMessageKeys.DYNAMIC_TRACK_BLANK_ATTRIBUTE_TOOLTIP) + "<br>");
					}
					text.append("</html>");
					getMoreInfoToolTip(e.getPoint(), text.toString(),showToolTip, true);
				}
			}
		});
			
	}
	
	private boolean saveSuppressedCheckboxState(){
		// Writes the flag to persistence and to the track's attributes. The attribute copy matters
		// because refreshDataAndColumn shows suppressed intervals only when
		// SHOW_SUPPRESSED_INTERVAL reads true. A persistence error is printed, and the reload
		// below still runs.
		try {
			AbstractPersistenceType.getInstance().updateCustomTrackWithSuppressedFlag(track,showSupressedItr.isSelected());
			track.addAttribute("SHOW_SUPPRESSED_INTERVAL", String.valueOf(showSupressedItr.isSelected()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Load data based on suppressed intervals
		MyModel dataModel = new MyModel(isAberrationTrack(track));
		incrementor=0;
		lazyLoadData(dataModel);
		trackTable.setModel(dataModel);
		setColumnrenderer();
		return true;
	}
	private void getMoreInfoToolTip(Point point, String toolTipText, JComponent button,boolean mendatorySamplecomb) {
		// One balloon at a time is kept in moreInfoToolTip, and getLiftOverInfoToolTip shares it.
		// An open balloon is hidden before a new one is built, so an empty text just closes the
		// old one.
		if (moreInfoToolTip != null) {
			moreInfoToolTip.hide();
		}
		
		if (null == toolTipText || toolTipText.toString().length() == 0) {
			return;
		}

		// getIntervalMoreInfoPanel runs first, as the constructor argument, and sets
		// moreInfoToolTipPanel. customizePopup then excludes that panel from the popup's
		// outside-click handling, so clicks inside the text do not dismiss it.
		moreInfoToolTip = new BalloonTip(getIntervalMoreInfoPanel(toolTipText,mendatorySamplecomb)) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void customizePopup(JidePopup popup) {
						super.customizePopup(popup);
						popup.addExcludedComponent(moreInfoToolTipPanel);
					}
				};
		ShadowSettings shadowSettings = moreInfoToolTip.getShadowSettings();
		shadowSettings.setColor(Color.black);
		shadowSettings.setOpacity(0.25f);
		
		RoundedRectangularBalloonShape balloonShape = new RoundedRectangularBalloonShape();
		LeftBottomDrop shadow = new LeftBottomDrop();
		balloonShape.setArrowLeftRatio(0.42);
		balloonShape.setArrowRightRatio(0.48);
		balloonShape.setVertexPosition(1);
		// The flag picks the shape. True gives a left-pointing balloon at 83% size for the 160 by
		// 120 attribute list; false gives a right-pointing one at 95% for the 550 by 55 text.
		balloonShape.setBalloonSizeRatio((mendatorySamplecomb?0.83:0.95));
		balloonShape.setCornerSize(4);
		balloonShape.setPosition(mendatorySamplecomb?SwingConstants.LEFT:SwingConstants.RIGHT);
		moreInfoToolTip.setBalloonShape(balloonShape);
		shadow.setXOffset(40);
		shadow.setYOffset(40);
		shadow.setScale(0.3);
		moreInfoToolTip.show(button, point.x, point.y);
	}

	
	private JPanel getIntervalMoreInfoPanel(String toolTipText,boolean sample) {
		
		moreInfoToolTipPanel = new JPanel();
		moreInfoToolTipPanel.setLayout(new GridBagLayout());
		JEditorPane summaryTextPane = new JEditorPane();
		summaryTextPane.setContentType("text/html");
		summaryTextPane.setEditable(false);
		summaryTextPane.setText(toolTipText);
		JScrollPane scpEditor = new JScrollPane(summaryTextPane);
		AgilentLafControl.get().setStyle(scpEditor, ":bizlaf:NoBorders");
		scpEditor.setPreferredSize((sample?new Dimension(160, 120):new Dimension(550, 55)));
		moreInfoToolTipPanel.add(scpEditor);
		return moreInfoToolTipPanel;
	
	}

	private boolean saveSelectedSampleAttributes() {
		// An empty selection is refused with a warning and returns false. Otherwise the selection
		// is stored in the workspace map keyed by track id; the map is created on first use, and
		// other tracks' entries are kept.
		if (sampleAttributecomboBox.getSelectedObjects().length == 0) {
			CGHJOptionPane.showMessageDialog(frame,
					 CGHMessages
							.getMessage(CYTOMessageKeys.DYNAMICT_TRACK_ATTRIBUTES_SAVE_ERROR),
					CGHMessages
							.getMessage(CYTOMessageKeys.WARNING),
					JOptionPane.WARNING_MESSAGE);			
			return false;
		}
		Object storedAttributes = ws.get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);
		Map<String, Object[]> map = null;
		if (storedAttributes == null) {
			map = new HashMap<String, Object[]>();
		} else {
			map = (Map<String, Object[]>) storedAttributes;
		}
		map.put(track.getId(), sampleAttributecomboBox.getSelectedObjects());
		ws.set(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE,
				map);
		return true;
	}
	private boolean saveAnnotationSymbolName() {
		
		// Uses the same per-track map scheme as the sample attributes, with one name per track id.
		// It has no failure path and always returns true.
		Object storedSymbolNames = ws.get(CytoWorkspaceKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE);
		Map<String, String> map = null;
		if (storedSymbolNames == null) {
			map = new HashMap<String, String>();
		} else {
			map = (Map<String, String>) storedSymbolNames;
		}
		map.put(track.getId(), (String)annotationSymbolName.getSelectedItem());
		ws.set(CytoWorkspaceKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE, map);
		return true;
	}

	@SuppressWarnings("unchecked")
	private boolean saveColor() {
		
		// Colours already in the persisted COLOR_BY_ATTRIBUTE map are kept. Each value of the
		// chosen attribute that has no colour gets one whose red, green and blue are each drawn
		// from SecureRandom floats between 0 and 1. For example, values A and B with A already
		// coloured leave A unchanged and add one random colour for B.
		Iterator<String> iter = getUniqueAttributesToColor().iterator();
		SecureRandom random = new SecureRandom();
		HashMap<String, Color> treeMap = null;
		float redval;
		float greenval;
		float blueval;
		try {		

			final Object attrValueObj = PersistenceManager.getReference()
			.getValue("Track", track.getId(),
					"COLOR_BY_ATTRIBUTE",null);			
			if (attrValueObj != null
					&& attrValueObj instanceof HashMap) {
				treeMap = (HashMap<String, Color>) attrValueObj;
			}
			if (treeMap == null) {
				treeMap = new HashMap<String, Color>();
			}
			while (iter.hasNext()) {
				String attrValue = iter.next();
				if(treeMap.get(attrValue) == null){
					redval = random.nextFloat();
					greenval = random.nextFloat();
					blueval = random.nextFloat();
					Color clr = new Color(redval, greenval, blueval);
					treeMap.put(attrValue, clr);
					}
			}

			// The on/off state, the chosen attribute and the map are put on the track, then the
			// map and the whole track are written. lastSelectedAttribute is updated only after
			// both writes. A CGHException returns false, while an IncompleteImportException is
			// printed and the method returns true.
			track.getAttributes().put("IS_COLOR_BY_ATTRIBUTE",
					attrCheck.isSelected()+"");
		track.getAttributes().put("ATTRIBUTE_FOR_COLOR_TRACK",
				attrCombo.getSelectedItem());
			track.getAttributes().put("COLOR_BY_ATTRIBUTE",
					treeMap);

			PersistenceManager.getReference().setValue(
						"Track", track.getId(),
						"COLOR_BY_ATTRIBUTE", track,treeMap);

			PersistenceManager.getReference().setValue(
						"Track", track.getId(), null,
						track,null);
			// the workspace's track takes the colouring (this dialog edits a copy), as the triage window draws by its attributes
			ws.getTracks().getTrack(track.getTrackName()).getAttributes().putAll(track.getAttributes());
	
			lastSelectedAttribute = (String) attrCombo.getSelectedItem();
		
		} catch (CGHException e) {

			return false;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return true;

	}
	
	private void addAnnotationAttributes(){
		// Restores the symbol name stored for this track, falling back to Global Display Name when
		// no map exists or the map has no entry for this track.
		Object storedSymbolNames = ws.get(CytoWorkspaceKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE);
		Object prevSelectedSymbolObject = null;
		if (storedSymbolNames != null) {
			Map<String, String> map = (Map<String, String>) storedSymbolNames;
			prevSelectedSymbolObject = map.get(track.getId());
			if (prevSelectedSymbolObject != null) {
				annotationSymbolName.setSelectedItem(prevSelectedSymbolObject);
			}else{
			annotationSymbolName.setSelectedItem("Global Display Name");
			}
		} else {
			annotationSymbolName.setSelectedItem("Global Display Name");
		}
	}

	private void addAttributes(DefaultComboBoxModel model) {
		// Interval-level entries come first, in fixed order, then every sample attribute name.
		// Aberrations In Record is offered only for tracks that are not aberration tracks.
		model.addElement("Location");
		model.addElement("#Probes");
		model.addElement("Mean log ratio");		
		model.addElement("Type");
		model.addElement("Size");
		model.addElement("Classification count");
		model.addElement("isSuppressed");
		model.addElement(ATTRIBUTES_ABERRATION_STATE);
		model.addElement(ATTRIBUTES_CLASSIFICATION);
		model.addElement("Interval Note");
		if(!CytoUtil.getAberrationTrackNames().contains(track.getTrackName())){
			model.addElement("Aberrations In Record");
		}
						
		int length = attributeNames.length;
		for (int i = 0; i < length; i++) {
			model.addElement(attributeNames[i]);
		}

		// The selection is restored in one of three ways. With no map at all, nothing is selected.
		// A stored non-empty selection for this track is reselected and copied into
		// prevSelectedSampleAttributes. A map without this track's entry, or with an empty one,
		// selects the defaults from CGHUtil.
		Object prevSelectedSampleAttObj = ws
				.get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);
		Object[] prevSelectedSampleAttrObject = null;
		if (prevSelectedSampleAttObj == null) {
			sampleAttributecomboBox.setSelectedIndex(-1);
		} else {
			Map<String, Object[]> map = (Map<String, Object[]>) prevSelectedSampleAttObj;
			prevSelectedSampleAttrObject = map.get(track.getId());
			if (prevSelectedSampleAttrObject != null && prevSelectedSampleAttrObject.length > 0) {
				model.setSelectedItem(prevSelectedSampleAttrObject);
				prevSelectedSampleAttributes = new ArrayList<String>();
				for (Object obj : prevSelectedSampleAttrObject) {
					prevSelectedSampleAttributes.add((String) obj);
				}
			} else {
				String[] prevSelectedArray = CGHUtil.getDefaultSampleAttributeListForCustomTrack();
				sampleAttributecomboBox.setSelectedObjects(prevSelectedArray);
				
			}
		}
	}

	/**
	 * This method returns unique attributes to be used for coloring tracks.
	 * 
	 * @return the unique values, or null if they could not be read
	 */
	private HashSet<String> getUniqueAttributesToColor() {
		HashSet<String> uniqueAttrList = null;
		List<String> allAberrationTracks = CytoUtil.getAberrationTrackNames();
		try {
			// When the chosen attribute is a record attribute, the record-attribute queries are
			// used; otherwise the microarray queries are used. Aberration tracks pass the build
			// and the attribute, while dynamic tracks also pass their annotation and query
			// attribute filters. Any lookup error is printed and null is returned.
			if ((boolean) PersistenceManager.getReference().getValue(
					"Attributes", null, "IS_RECORD_ATTRIBUTE",
					attrCombo.getSelectedItem().toString())) {
				
				if(track != null && allAberrationTracks.contains(track.getTrackName())){
					uniqueAttrList = AbstractPersistenceType.getInstance().getUniqueRecordAttributesForAberrationTrack(track.getBuildName(),attrCombo.getSelectedItem().toString());				
				}else{
					uniqueAttrList = AbstractPersistenceType.getInstance().getUniqueRecordAttributesForDynamicTrack(track.getBuildName(),track.getAttributeValue("QUERY_TRACK_ANNOTATION"),
							track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"), 
							track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"),
							attrCombo.getSelectedItem().toString());
				}
				
			} else {
			
				if(track != null && allAberrationTracks.contains(track.getTrackName())){
					uniqueAttrList = AbstractPersistenceType.getInstance().getUniqueMicroarrayIdsForAberrationTrack(track.getBuildName(),attrCombo.getSelectedItem().toString());					
				}else{
					uniqueAttrList = AbstractPersistenceType.getInstance().getUniqueMicroarrayIdsForDynamicTrack(track.getBuildName(),track.getAttributeValue("QUERY_TRACK_ANNOTATION"),
							track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"), 
							track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"),attrCombo.getSelectedItem().toString());
				}
			}
		} catch (CGHException e) {			
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return uniqueAttrList;
	}

		
	private SortableTable createTrackTable() {
		trackTable = new SortableTable();
		trackTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		trackTable.getTableHeader().setReorderingAllowed(false);
		trackTable.setRowHeight(20);
		
		// The count labels are created here and show Calculating... until the first load replaces
		// the text.
		totalIntervalVal =  new JLabel("Calculating...");
		totalIntervalValInTrack = new JLabel("Calculating...");
		
		String savedColumns = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.DYNAMIC_TRACKS_DETAILS_TABLE_COLUMN_ORDER);
		
		boolean isAbberationTrack = this.isAberrationTrack(track);
			
			if(isAbberationTrack){
				// Aberration tracks get a leading column with an empty header. setColumnrenderer,
				// the renderers and the filter header treat that column as the tick-box column.
				tempColumns = new String[]{"",
						CGHMessages.getMessage(80473),
						CGHMessages.getMessage(80065),
						CGHMessages.getMessage(CYTOMessageKeys.START),
						CGHMessages.getMessage(CYTOMessageKeys.STOP),
						CGHMessages.getMessage(80481),
						CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY),
						CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_BY),
						"Genome Build", "Suppress"};
			}else{
				tempColumns = new String[]{CGHMessages.getMessage(80473),
						CGHMessages.getMessage(80065),
						CGHMessages.getMessage(CYTOMessageKeys.START),
						CGHMessages.getMessage(CYTOMessageKeys.STOP),
						CGHMessages.getMessage(80481),
						CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY),
						CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_BY),
						"Genome Build", "Suppress"};
			}			
		
			// columnNames keeps the built-in set, while tempColumns may be replaced below by the
			// saved order.
			columnNames = tempColumns;
					
			// A saved order is taken as the whole column list. For aberration tracks an empty
			// header is put in front, so a saved list of n names gives n + 1 columns. Without a
			// saved order, the built-in list is stored so later opens start from it.
			if(savedColumns != null){
				ArrayList<String> list = CGHUtil.convertPipeSeparatorStringToArrayList(savedColumns);
				tempColumns = new String[(!isAbberationTrack ? list.size() :(list.size() + 1))];
				int i = (isAbberationTrack ? 1 : 0);
				//for aberration track we are adding first column for check box
				if(isAbberationTrack){
					tempColumns[0] = "";
				}
				
				for (String colName : list) {
					tempColumns[i] = colName;
					i++;
				}
			} else{
				WorkSpace.getInstance().set(CGHWorkspaceKeys.DYNAMIC_TRACKS_DETAILS_TABLE_COLUMN_ORDER, 
						CGHUtil.convertArrayListToString(new ArrayList<String>(Arrays.asList(tempColumns))));
			}
		
		// The rows are filled later by lazyLoadData; until then getRowCount returns 0, because the
		// model's data is null.
		MyModel dataModel = new MyModel(isAberrationTrack(track));
		lazyLoadData(dataModel);
		FilterableTableModel model = new FilterableTableModel(dataModel);
		
		trackTable.setModel(model);
		trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// The filter header wraps the model again. Column 0 is excluded from auto filtering, and
		// no column allows a custom filter, so users can only pick from the listed values.
		AutoFilterTableHeader myHeader = new AutoFilterTableHeader(trackTable) {

			private static final long serialVersionUID = 1L;

			protected IFilterableTableModel createFilterableTableModel(
					TableModel tableModel) {
				FilterableTableModel model1 = new FilterableTableModel(
						tableModel) {

					private static final long serialVersionUID = 7072186511643823323L;

					public boolean isColumnAutoFilterable(int column) { 
						if(column == 0){
							return false;
						}else{
							return true;
						}
					}
					public boolean isAllowCustomFilter(int column){
						return false;
					}
				};				
				return model1;
			}
		};
		myHeader.setAutoFilterEnabled(true);
		myHeader.setUseNativeHeaderRenderer(true);
		myHeader.setShowFilterIcon(true);
		myHeader.setAllowMultipleValues(true);
		trackTable.setTableHeader(myHeader);
		// CustomColumnModel records every column move and saves the order to the workspace.
		trackTable.setColumnModel(new CustomColumnModel());

		setColumnrenderer();

		return trackTable;
	}
	
	/**
	 * Lazy data loading for table in separate thread
	 * @param dataModel
	 */
	private void lazyLoadData(final MyModel dataModel) {
		
		try {
			// The swing worker is started from a helper thread; the reload itself runs in
			// done, on the event thread, so columns and data are only replaced there.
			final Thread threadObj = new Thread(new Runnable() {
				public void run() {
					@SuppressWarnings("rawtypes")
					SwingWorker sw = new SwingWorker() {
						// doInBackground loads nothing; it only shows the wait cursor on the
						// dialog's glass pane, which done hides again in its finally block even if
						// the reload throws.
						protected String doInBackground() {
							dlg.getGlassPane().setCursor(
									Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							dlg.getGlassPane().setVisible(true);
							return CGHMessages.getMessage(CYTOMessageKeys.SUCESS);
						}
												
						@SuppressWarnings({ "unchecked", "rawtypes" })
						protected void done() {
							try {
								// The extra columns come from the list that the add/remove dialog
								// stores in the workspace. toArray is called on that list, so it
								// must already be set. refreshDataAndColumn appends those columns
								// after the current ones.
								ArrayList<String> attributeList = (ArrayList<String>)ws.get(CytoWorkspaceKeys.ADD_REMOVE_ATTRIBUTE_FOR_CUSTOM_TRACK);
								dataModel.refreshDataAndColumn(attributeList.toArray(new String[0]));
								setColumnrenderer();
								((AbstractTableModel) trackTable.getModel()).fireTableDataChanged();
							} finally {
								dlg.getGlassPane().setCursor(
										Cursor.getDefaultCursor());
								dlg.getGlassPane().setVisible(false);
							}
						}
					};
					sw.execute();
				}
			});
			threadObj.start();
		} catch (Exception ge) {
			ge.printStackTrace();
		}
	
	}

	public void setColumnrenderer(){
		// fireTableStructureChanged below makes the table rebuild its columns from the model's
		// current headers, so widths, renderers and editors are applied again to every column in
		// this loop.
		TableColumnModel columnModel = trackTable.getColumnModel();
		TableModel model = trackTable.getModel();
		((AbstractTableModel)model).fireTableStructureChanged();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			int width = 50;
			int maxWidth = 100;
			TableColumn column = columnModel.getColumn(i);
			String clName=column.getHeaderValue().toString();
			// The empty-header column is the tick-box column and gets the checkbox renderer and
			// editor. Other columns default to width 50 and maximum 100. The row-number column
			// gets 30 to 50, chromosome a maximum of 60, start and stop 75, the column filled from
			// QUERY_TRACK_INTERVAL_AMP_DEL 100, and all others 150.
			if("".equalsIgnoreCase(clName)){
				column.setMinWidth(15);
				column.setMaxWidth(30);
				column.setCellRenderer(new BooleanRenderer());
				column.setCellEditor(new BooleanEditor(new JCheckBox()));
			}else{
				if(CGHMessages.getMessage(80473).equalsIgnoreCase(clName)){
					width = 30;
					maxWidth = 50;
				}else{
					if(CGHMessages.getMessage(80065).equalsIgnoreCase(clName)){
						
						maxWidth = 60;
						
					}else if(CGHMessages.getMessage(CYTOMessageKeys.START).equalsIgnoreCase(clName) || CGHMessages.getMessage(CYTOMessageKeys.STOP).equalsIgnoreCase(clName)){
						width = 75;
					}
					else if(CGHMessages.getMessage(80481).equalsIgnoreCase(clName)){
						width = 100;
						
					}else if(CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY).equalsIgnoreCase(clName)){
						width = 150;
					}
					else if(CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_BY).equalsIgnoreCase(clName)){
						width = 150;
					}
					else{
						width = 150;
					}
				}
				tableColumnModifier(columnModel, i, model.getColumnName(i), new LabelCellRenderer(), null, width, maxWidth);
			}
		
		}
		// Any open cell edit is stopped, so the checkbox editor does not hold a value for a column
		// that was just rebuilt. The UI refresh is queued to run after the current event.
		if(trackTable != null){
			TableCellEditor tce = trackTable.getCellEditor();
			if(tce != null){
				tce.stopCellEditing();
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				trackTable.updateUI();
			}
		});
		
	
	}
	/**
	 * Applies header renderer, cell renderer, editor and widths to the column at the given index.
	 */
	private void tableColumnModifier(TableColumnModel colModel, int indx, String headerText, TableCellRenderer rndr, TableCellEditor editor, int minW, int maxW) {
		TableColumn column = colModel.getColumn(indx);
		// Set Row header renderer
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(rndr);

		column.setCellEditor(editor);

		// The width passed in becomes the minimum. The maximum is applied only at view positions 0
		// to 4 and above 7, so positions 5, 6 and 7 can grow without limit. For example, with the
		// tick box at position 0, a column at position 6 gets only its minimum.
		column.setMinWidth(minW);
		if((indx > 7 || indx == 0 || indx == 1 || indx == 2 || indx == 3 || indx == 4)){
			column.setMaxWidth(maxW);
		}

	}


	private class ColorActionListener implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			
			// Colour button: the distinct values of the chosen attribute and the persisted colour
			// map are put in the workspace, and ColorSettingDialogForTrack is shown. After display
			// returns, the map read back from the workspace is written to the track, to
			// persistence and to the workspace's own track. With no values, a warning is shown and
			// nothing is stored.
			if (e.getSource().equals(colorBtn)) {
				try {
					HashSet<String> uniqueAttributes = getUniqueAttributesToColor();
					int uaSize = uniqueAttributes.size();
					if (uaSize > 0) {
						ws.set(CGHWorkspaceKeys.ATTRIBUTE_VALUE_SELECTED_TRACK_COLOR,
								uniqueAttributes);
						if (uaSize > 0) {
							HashMap<String, Color> treeMap = null;
							if(uaSize >0){
								try {		

									final Object attrValueObj = PersistenceManager.getReference()
									.getValue("Track", track.getId(),
											"COLOR_BY_ATTRIBUTE",null);
									if (attrValueObj != null
											&& attrValueObj instanceof HashMap) {
									treeMap = (HashMap<String, Color>) attrValueObj;
									}
								} catch (CGHException e1) {
									e1.printStackTrace();
								} catch (IncompleteImportException e1) {
									e1.printStackTrace();
								}
							}
							ws.set(CGHWorkspaceKeys.TRACK_ATTR_COLOR_MAP,
									treeMap);

							ColorSettingDialogForTrack colorSettingDialog = new ColorSettingDialogForTrack();
							colorSettingDialog.display();

							treeMap = (HashMap<String, Color>) ws
									.get(CGHWorkspaceKeys.TRACK_ATTR_COLOR_MAP);

							track.getAttributes().put("IS_COLOR_BY_ATTRIBUTE",
									attrCheck.isSelected()+"");
							track.getAttributes().put("ATTRIBUTE_FOR_COLOR_TRACK",
									attrCombo.getSelectedItem());
								track.getAttributes().put("COLOR_BY_ATTRIBUTE",
										treeMap);

								PersistenceManager.getReference().setValue(
											"Track", track.getId(),
											"COLOR_BY_ATTRIBUTE", track,treeMap);

								PersistenceManager.getReference().setValue(
											"Track", track.getId(), null,
											track,null);
								ws.getTracks().getTrack(track.getTrackName()).getAttributes().putAll(track.getAttributes());
						}
					} else {
						CGHJOptionPane.showMessageDialog(frame,
								CGHMessages
										.getMessage(CYTOMessageKeys.NO_VALUE_FOR_ANNOTATIONS),
								CGHMessages.getMessage(CYTOMessageKeys.COLOR_BY_ATTRIBUTE),
								JOptionPane.WARNING_MESSAGE);
					}
				
					if(CGHUtil.isStackedViewOpen())
						StackedTriageView.getInstance().getStackedMediator().updateViews();
				} catch (CGHException e1) {
					e1.printStackTrace();
				} catch (IncompleteImportException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else if (e.getSource().equals(attrCheck)) {
				// Ticking only enables the controls and Save. Unticking clears
				// IS_COLOR_BY_ATTRIBUTE to an empty string and writes the track at once, so
				// colouring stops without pressing Save.
				if (attrCheck.isSelected()) {
					attrCheck.setSelected(true);
					attrCombo.setEnabled(true);
					colorBtn.setEnabled(true);
					saveBtn.setEnabled(true);
				} else {
					
					attrCheck.setSelected(false);
					attrCombo.setEnabled(false);
					colorBtn.setEnabled(false);
					saveBtn.setEnabled(true);
					
					track.getAttributes().put("IS_COLOR_BY_ATTRIBUTE",
							""+"");

					try{
						PersistenceManager
						.getReference().setValue("Track",
								track.getId(),
								"COLOR_BY_ATTRIBUTE_SELECTED","", null);

					
					track.setAttributes(track.getAttributes());

					PersistenceManager.getReference().setValue(
								"Track", track.getId(),
								null, track,null);
					} catch (CGHException e1) {
						e1.printStackTrace();
					}
				}
			} else if (e.getSource().equals(attrCombo)) {
				// Save is enabled only when the chosen attribute differs from the one saveColor
				// last wrote.
				if (!((String) attrCombo.getSelectedItem())
						.equals(lastSelectedAttribute)) {
					saveBtn.setEnabled(true);
				} else {
					saveBtn.setEnabled(false);
				}
			} 
		}
	}
	
	private static class LabelCellRenderer extends JLabel implements
			TableCellRenderer {

		private static final long serialVersionUID = 2979417220668948206L;

		/**
		 * Override the getTableCellRenderComponent method to do bespoke
		 * renderer.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Each call wraps this single shared label in a new panel. The label's text and
			// colours are set again for every cell, so no state carries over between cells except
			// what a branch leaves unset.
			JPanel panel = new JPanel(new BorderLayout());
			
			String headerName = table.getColumnName(column);
			// The row-number column and the tick-box column are centred. The row-number column
			// gets a fixed grey background, which it keeps when the row is selected.
			if (CGHMessages.getMessage(80473).equalsIgnoreCase(headerName) || "".equalsIgnoreCase(headerName)) {
					setText(value + "");
					setHorizontalAlignment(SwingConstants.CENTER);
					if(CGHMessages.getMessage(80473).equalsIgnoreCase(headerName)){
						setBackground(new Color(200, 200, 200));
					}
					setOpaque(true);
				
			} else {
					// Start and stop arrive from MyModel.getValueAt as Integer, so they are
					// concatenated instead of being cast; other columns are cast to String.
					if(CGHMessages.getMessage(CYTOMessageKeys.START).equals(headerName) || CGHMessages.getMessage(CYTOMessageKeys.STOP).equals(headerName)){
						setText(" " + value);
					}else{
						setText(" " + (String) value);
					}				
								
				boolean isSetDefault = true;
				// In the column filled from QUERY_TRACK_INTERVAL_AMP_DEL, every value other than
				// NA gets white text on a colour chosen by the value, whether or not the row is
				// selected.
				if (headerName.equalsIgnoreCase(CGHMessages
						.getMessage(80481))
						&& !"NA".equals(value)) {
					isSetDefault = false;
					setForeground(table.getSelectionForeground());
					setForeground(Color.WHITE);
					// set color for Amplification
					if ("Amplification".equals(value)) {
						setBackground(CGHConstants.CELL_AMP);
					}
					// set color for Deletion
					else if ("Deletion".equals(value)) {
						setBackground(CGHConstants.CELL_DEL);
					} 
										
					// set color for Gain.
					else if ("Gain".equals(value)) {
						setBackground(CGHConstants.CELL_GAIN);
					} 
					// set color for Loss.
					else if ("Loss".equals(value)) {
						setBackground(CGHConstants.CELL_LOSS);
					} 
					
					// set color for LOH
					else if ("LOH".equals(value)) {
						setBackground(CELL_LOH_TINT);
					}						
				}
				// All other cells use the table's selection colours with white text, or its plain
				// background with black text.
				if (isSetDefault) {
					if (isSelected) {
						setForeground(table.getSelectionForeground());
						setBackground(table.getSelectionBackground());
						setForeground(Color.WHITE);
					} else {
						setForeground(table.getForeground());
						setBackground(table.getBackground());
						setForeground(Color.BLACK);
					}
				}
				setOpaque(true);

			}// End of else
			panel.add(this);
			return panel;
		}
	}

	/**
	 * Holds the current page of intervals as strings, one array per row, in tempColumns order.
	 * Headers and column count are read from the dialog's tempColumns, so every MyModel follows
	 * changes to that array.
	 */
	public class MyModel extends AbstractTableModel {

		private static final long serialVersionUID = 2671084278605652880L;		
		public static final int CUSTOM_TRACK_SR_NO_INDEX=0;
		public static final int CUSTOM_TRACK_CHR_INDEX=1;
		public static final int CUSTOM_TRACK_START_INDEX=2;
		public static final int CUSTOM_TRACK_STOP_INDEX=3;
		public static final int CUSTOM_TRACK_TYPE_INDEX = 4;
		public static final int CUSTOM_TRACK_ADDED_BY_INDEX = 5;
		public static final int CUSTOM_TRACK_SIGNED_OFF_BY_INDEX = 6;
		public static final int DEFAULT_COLUMN_COUNT = 7;

		String[][] data = null;
		boolean isAberrationTrack = false;
		
		public MyModel(boolean isAberrationTrack){
			this.isAberrationTrack = isAberrationTrack;
		}
		
		public int getColumnCount() {
			return tempColumns.length;
		}

		public String getColumnName(int col) {
			
			if(isAberrationTrack){
				if(col >= 0){
					return tempColumns[col];
				}else{
					return "";
				}				
			}
			//if it is custom query track
			else{
				return tempColumns[col];
			}
		}

		public Class<?> getColumnClass(int col) {			
			// Column 0 of an aberration track is Boolean for the checkbox. Start and stop are
			// Integer, so they compare as numbers (900 before 10000) rather than as text.
			// Everything else is String.
			if(isAberrationTrack && col == 0){
				return Boolean.class;
			}else{
				String colName = getColumnName(col);
				if(CGHMessages.getMessage(CYTOMessageKeys.START).equals(colName) || CGHMessages.getMessage(CYTOMessageKeys.STOP).equals(colName)){
					return Integer.class;
				}else{
					return String.class;
				}

			}
		}


		public int getRowCount() {
			if (data == null)
				return 0;
			return data.length;
		}

		public Object getValueAt(int row, int col) {
			// The row-number column is computed as row + 1 rather than read from data. An Added By
			// value containing a backslash is shown as Signed-off Sample. Start and stop are
			// parsed to Integer, and the raw text is returned when it is not a whole number.
			if(isAberrationTrack && col == 0){
				return data[row][col];
			}else{
				String colName = getColumnName(col);
				if (CGHMessages.getMessage(80473).equals(colName)) {
					return row +1;
				}else if (CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY).equals(colName) && data[row][col].contains("\\")) {
					return "Signed-off Sample";
				}
				else if(CGHMessages.getMessage(CYTOMessageKeys.START).equals(colName) || CGHMessages.getMessage(CYTOMessageKeys.STOP).equals(colName)){
					try{
						return Integer.parseInt(data[row][col]);
					}catch(NumberFormatException e){
						return data[row][col];
					}
					
				}
				return data[row][col];
			}


		}

		public void setValueAt(Object value, int row, int col) {
			// A null from the editor is stored as NA. A Boolean is stored as its text, true or
			// false, which is what checkListOfAllSelectedAnnotations compares against.
			if(value == null){
				value = "NA";
			}
			data[row][col] = value.toString();
		}

		public boolean isCellEditable(int row, int column) {
			// Only the tick-box column of an aberration track is editable, and BooleanEditor also
			// disables the box unless the row was added as an imported annotation.
			if(isAberrationTrack){
				if(column == 0){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}		
		
		}

		public void setTableData(String[][] tableData) {
			data = tableData;
		}

		public String[][] getTableData() {
			return data;
		}
	
		public String[] getColumnNames(){
			return tempColumns;
		}

		/**
		 * Reloads the rows of the selected chromosome (current page) for the given columns.
		 */
		public void refreshDataAndColumn(String[] columnsToRender) {
			// The ticked record numbers are dropped because the rows are about to be rebuilt and
			// numbered again.
			checkedAnnotationsList.clear();//this keep track of all annotations which are selected by user while importing and paginating through annotations
			//Show wait cursor
			
			((JComponent) (frame.getGlassPane())).setOpaque(true);
			// The wait cursor is set on both the frame's glass pane and the frame itself; the
			// finally block at the end resets both, however the load ends.
			frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			((JComponent) (frame.getGlassPane())).setOpaque(false);
			frame.getGlassPane().setVisible(true);
			frame.invalidate();

			// Suppressed intervals are included only when the checkbox is ticked, the track's
			// IS_CUSTOM_QUERY_TRACK attribute is true, and the saved SHOW_SUPPRESSED_INTERVAL is
			// true, so a tick that has not been saved has no effect on the load.
			if (showSupressedItr.isSelected()
					&& track.getAttributeValue("IS_CUSTOM_QUERY_TRACK").equals("true")
					&& track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null
					&& track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL").equals("true")) {
				showSuppressed = true;
			} else {
				showSuppressed =false;
			}
			String selectedChr = "";
			if(chrComboBox != null && chrComboBox.getItemCount() > 0){				
				selectedChr = chrComboBox.getSelectedItem().toString();
			}
			
			try {
				
				// The columns to show are merged: current columns keep their order, new ones are
				// appended, and duplicates are dropped. For example, [A, B] merged with [B, C]
				// gives [A, B, C]. No column is ever removed here.
				LinkedHashSet<String> set = new LinkedHashSet<String>();
				set.addAll(Arrays.asList(tempColumns));
				set.addAll(Arrays.asList(columnsToRender));
				tempColumns = set.toArray(new String[0]);
				int colCount = set.size();
				int row = -1;
				HashMap<String, MicroArray> microarrayIdMap = new HashMap<String, MicroArray>();
				
				int selectedIntervalRecords = 0;
				
				lblChrAnnotationCount.setText("Annotations in "+ selectedChr );
				totalIntervalVal.setText("Calculating...count for "+selectedChr );
				totalIntervalValInTrack.setText("Calculating...count for track");
				
				// isCustomQueryTrack is true for tracks named in the aberration track list, and
				// its text is passed to getDynamicTrackData.
				boolean isCustomQueryTrack = CytoUtil.getAberrationTrackNames()
						.contains(track.getTrackName());
							
				boolean isPaginationCall = false;
				String paginationString = null;
				
					String annotation = track.getAttributeValue("QUERY_TRACK_ANNOTATION");
					String queryAttributeName = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
					String queryAttributeValue = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");
					int totalAnnotations = 0;
					totalAnnotations = AbstractPersistenceType.getInstance()
							.getNumberOfAberrationTrackIntervals(track.getBuildName(),selectedChr, annotation, queryAttributeName,
									queryAttributeValue, showSuppressed);
					
					// Above one page, the query is paged with a string of the form size;offset.
					// For example, 25,000 intervals on page index 2 give offset 20,000 and the
					// string 10000;20000. Smaller chromosomes load in full, with a null string,
					// and the pagination panel is hidden.
					if(totalAnnotations > NO_iNTERVALS_PER_PAGE){
						int offsetValue = (incrementor*NO_iNTERVALS_PER_PAGE);
						setPaginationPanelVisibility(totalAnnotations,offsetValue);
						isPaginationCall = true;
						paginationString = NO_iNTERVALS_PER_PAGE+";"+ offsetValue;
					}else{
						if(paginiationPanel != null){
							paginiationPanel.setVisible(false);
						}
						
					}
				
				RefseqInfo refseqInfo = AbstractPersistenceType.getInstance()
						.getDynamicTrackData(track.getId(), selectedChr, isCustomQueryTrack+"",
								track.getBuildName(), 
								annotation,
								queryAttributeName, 
								queryAttributeValue,
								"true",paginationString);
				
				// A null result returns early without filling rows or counts; the finally block
				// still resets the cursor.
				if (refseqInfo == null) {
					return;
				}
				
				if (null != refseqInfo.getSymbol()) {
					selectedIntervalRecords = selectedIntervalRecords
							+ refseqInfo.getSymbol().length;
				}
				
				
				
				// There is one row per symbol returned and one cell per merged column. With no
				// symbols, data becomes an empty array, so the table shows no rows.
				if (selectedIntervalRecords == 0) {
					data = new String[0][0];					
				} else {
					data = new String[selectedIntervalRecords][colCount];
				}
				
				totalIntervalVal.setText("Loading...");
				totalIntervalValInTrack.setText("Loading...");

				// Whole positions print without a decimal point, for example 12345.0 as 12345,
				// which MyModel.getValueAt and deleteSelectedRows then parse as integers.
				NumberFormat nf = new DecimalFormat("#######.#####",
						DecimalFormatSymbols
								.getInstance(Locale.ENGLISH));
				String[] symbols = refseqInfo.getSymbol();
				double[][] startStop = refseqInfo.getStartStop();
				ArrayList<String> microArrayIds;

				List<String> defColList = new ArrayList<String>();
				defColList.addAll(Arrays.asList(columnNames));
				int len = symbols.length;
				for (int i = 0; i < len; i++) {
					row++;
					for (int column = 0; column < colCount; column++) {
						String columnName = tempColumns[column];
						// Built-in columns read the RefseqInfo optional fields at the same index
						// i. An empty Added By or Signed Off By list gives NA for every row.
						if (defColList.contains(columnName)) {
							if ("".equals(columnName)) {
								data[row][column] = Boolean.FALSE.toString();
							}else if (CGHMessages.getMessage(80473).equals(columnName)) {
								data[row][column] = row + 1 + "";
							} else if (CGHMessages.getMessage(80065).equals(columnName)) {
								data[row][column] = selectedChr;
							} else if (CGHMessages.getMessage(CYTOMessageKeys.START).equals(columnName)) {
								data[row][column] = nf.format(startStop[i][0]);
							} else if (CGHMessages.getMessage(CYTOMessageKeys.STOP).equals(columnName)) {
								data[row][column] = nf.format(startStop[i][1]);
							} else if (CGHMessages.getMessage(80481).equals(columnName)) {
								Object obb = refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_AMP_DEL").get(i);
								data[row][column] = obb != null ? obb.toString().trim() : "NA";
							} else if (CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS).equals(columnName)) {
								Object obb = refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_SUPPRESSED").get(i);
								data[row][column] = obb != null ? obb.toString().trim() : "NA";
							} else if (CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY).equals(columnName)) {
									ArrayList<String> attributeList = (ArrayList<String>)refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_ADDED_BY");
									Object obb = null;
									if(attributeList.size()==0)
										obb="NA";
									else
										obb = attributeList.get(i);
								data[row][column] = obb != null ? obb.toString().trim() : "NA";
							} else if (CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_BY).equals(columnName)) {
								String signoff = "NA";
										ArrayList<String> attributeList = (ArrayList<String>)refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_SIGNOFF_BY");
										Object obb = null;
										if(attributeList.size()==0){
											obb="NA";
										}else{
											obb = attributeList.get(i);
										}
									signoff = obb != null ? obb.toString().trim() : "NA";
								data[row][column] = signoff;
							} else if (columnName.equalsIgnoreCase("Genome Build")) {
								try {
									Object obb = refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_GENOME_BUILD").get(i);
									data[row][column] = obb != null ? obb.toString().trim() : track.getBuildName();
								} catch (Exception e) {
									data[row][column] = track.getBuildName();
									
								}
							}
						} else {
							// Genome Build falls back to the track's build when the field is null
							// or cannot be read. Every other column is a sample attribute taken
							// from the interval's microarray. Each microarray is looked up once
							// per id and cached in microarrayIdMap for this load, and an unknown
							// id gives NA and moves on to the next column.
							if (columnName.equalsIgnoreCase("Genome Build")) {
								try {
									Object obb = refseqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_GENOME_BUILD").get(i);
									data[row][column] = obb != null ? obb.toString().trim() : track.getBuildName();
								} catch (Exception e) {
									data[row][column] = track.getBuildName();
								}
							} else {
								microArrayIds = (ArrayList<String>) refseqInfo
										.getOptionalFiled("QUERY_TRACK_INTERVAL_MICROARRAY_ID");
								if (microArrayIds.size() == 0) {
									data[row][column] = "NA";
								} else {
									Object microArrayId = microArrayIds.get(i);
									if (null != microArrayId && !microArrayId.toString().trim().equals("") && !microArrayId.toString().equals("NA")) {
										String microArrayIdStr = microArrayId.toString();
										MicroArray microArray = null;
										if(microarrayIdMap.containsKey(microArrayIdStr)){
											microArray = microarrayIdMap.get(microArrayIdStr);
										}else{
										microArray = ws.getMicroArrays().getMicroArrayByID(
												microArrayIdStr);
										
										if (microArray == null) {
											data[row][column] = "NA";
											continue;
										}else{
											microarrayIdMap.put(microArrayIdStr, microArray);
										}
										}
										Object obb = null;

										// Status is stored as a number and shown through
										// CGHUtil.getStatusForRecord.
										if (columnName.equals("Status")) {
											int status = Integer
													.valueOf(microArray
															.getAttribute(columnName));
											obb = CGHUtil.getStatusForRecord(status);
										} else {

											obb = microArray
													.getAttribute(columnName);
										}
										data[row][column] = obb == null ? "NA"
												: obb.toString();
									} else {
										data[row][column] = "NA";
									}
								}
							}
						}
					}
				}
				this.fireTableDataChanged();
				lblChrAnnotationCount.setText("Annotations in "+ selectedChr );
				// When the chromosome is paged, its count shows the full total rather than the
				// rows on this page; otherwise it equals the number of rows loaded.
				if (selectedIntervalRecords > 0) {
					if(isPaginationCall){
						totalIntervalVal.setText(""+totalAnnotations);
					}
					else{
						totalIntervalVal.setText(""+selectedIntervalRecords);
					}
				} else {
					totalIntervalVal.setText("0");
				}
				
				int totalAnnotationsInTrack = 0;
				
				try {
				
				// The whole-track count uses the aberration or the dynamic query depending on the
				// track name. An error is printed, and the label keeps its Loading... text.
				if (CytoUtil.getAberrationTrackNames().contains(track.getTrackName())) {
						totalAnnotationsInTrack = (Integer) PersistenceManager.getReference()
								.getValue("Track", track.getBuildName(),
										"GET_INTERVALS_COUNT_ABERRATION_TRACK", new String[]{  		
												String.valueOf(showSuppressed)
											});
				} else {
							totalAnnotationsInTrack = (Integer) PersistenceManager.getReference()
							.getValue("Track", track.getBuildName(),
									"GET_INTERVALS_COUNT_DYNAMIC_TRACK",
									new String[]{
											track.getAttributeValue("QUERY_TRACK_ANNOTATION"),
											track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"),
											track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"),
											String.valueOf(showSuppressed)       	
									});
				}
				totalIntervalValInTrack.setText(""+totalAnnotationsInTrack);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Component glassePane = frame.getGlassPane();
				
				glassePane.setVisible(false);
				glassePane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			
		}
	}

	/**
	 * Backs the add/remove columns dialog with one row per attribute name, sorted alphabetically.
	 * The ticked state lives in the map passed in, which the dialog's Select All and Unselect All
	 * buttons also change. Editing a tick enables Apply.
	 */
	class AttributeModel extends AbstractTableModel {

		private static final long serialVersionUID = -6659236715112053242L;
		HashMap<String, Boolean> attributeSelectedMap = null;
		String[] attributeNames = null;
		String[] columnNames = { "Select", "Attribute Name" };

		AttributeModel(HashMap<String, Boolean> map) {
			attributeSelectedMap = map;
			attributeNames = attributeSelectedMap.keySet()
					.toArray(new String[0]);
			Arrays.sort(attributeNames);
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return attributeNames.length;
		}

		public Object getValueAt(int row, int col) {
			String attName = attributeNames[row];
			if (col == 0) {
				return attributeSelectedMap.get(attName);
			} else if (col == 1) {
				return attName;
			}
			return null;
		}

		public void setValueAt(Object value, int row, int col) {
			String attributeName = attributeNames[row];
			attributeSelectedMap.put(attributeName, (Boolean) value);
			applyButton.setEnabled(true);
		}

		public boolean isCellEditable(int row, int column) {
			if (column == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public Class<?> getColumnClass(int col) {
			if(col == 0){
				return Boolean.class;
			}else if(col == 1){
				return String.class;
			}
			return String.class;
		}
	}

	/**
	 * Keeps its own ordered copy of the columns in allTableColumns next to the base class list, so
	 * it can save the header order after each move.
	 */
	class CustomColumnModel extends DefaultTableColumnModel {
		private static final long serialVersionUID = 1L;

		// Vector to hold all columns
		protected Vector allTableColumns = new Vector();

		private ArrayList<String> colList = new ArrayList<String>();

		public CustomColumnModel() {
			super();
		}

		public void addColumn(TableColumn tc) {
			allTableColumns.addElement(tc);
			super.addColumn(tc);
		}

		public void removeColumn(TableColumn tc) {
			int columnIndex = allTableColumns.indexOf(tc);
			// If column found, remove it from the
			// list column Vector
			if (columnIndex != -1)
				allTableColumns.removeElementAt(columnIndex);
			super.removeColumn(tc);
		}

		// Override method in order to update
		// allTableColumns Vector after each move
		public void moveColumn(int oldIndex, int newIndex) {
			if (oldIndex < 0 || oldIndex >= getColumnCount()
					|| newIndex < 0 || newIndex >= getColumnCount())
				throw new IllegalArgumentException(
						"moveColumn() - Index out of range");

			// Get column objects being moved
			TableColumn oldCol = tableColumns.get(oldIndex);
			TableColumn newCol = tableColumns.get(newIndex);

			// Remember position of elements in newColumn and oldColumn
			int oldPos = allTableColumns.indexOf(oldCol);
			int newPos = allTableColumns.indexOf(newCol);

			// Remove if columns already being arranged and move to new
			// position
			if (oldIndex != newIndex) {
				// Each move is mirrored in the copy: the moved column is taken out and put at the
				// position the target column held.
				allTableColumns.removeElementAt(oldPos);
				allTableColumns.insertElementAt(oldCol, newPos);
			}

			super.moveColumn(oldIndex, newIndex);

			// Store the column order so it is restored when the dialog is reopened
			colList.clear();

			// The saved string is what createTrackTable reads back as the column order on the next
			// open. For aberration tracks it also holds the empty header of the tick-box column.
			for (int i = 0; i < allTableColumns.size(); i++) {
				colList.add(((TableColumn) allTableColumns.get(i))
						.getHeaderValue().toString());
			}

			String selectedcols = CGHUtil.convertArrayListToString(colList);

			WorkSpace.getInstance().set(CGHWorkspaceKeys.DYNAMIC_TRACKS_DETAILS_TABLE_COLUMN_ORDER, selectedcols);
		}
	}

	public void showAddRemoveAttributePanel() {
		final JDialog diag = new JDialog(dlg,
				CGHMessages.getMessage(80532), true);
		diag.setLayout(new GridBagLayout());
		// Each sample attribute starts ticked if it is in the workspace list of added columns. The
		// dialog is modal, so this method returns only after it closes.
		HashMap<String, Boolean> attributeMap = new HashMap<String, Boolean>();
		ArrayList<String> list = ((ArrayList<String>)ws.get(CytoWorkspaceKeys.ADD_REMOVE_ATTRIBUTE_FOR_CUSTOM_TRACK));
		
		for (String attribute : attributeNames) {
			attributeMap.put(attribute, list.contains(attribute));
		}

		attributeTabel = new JTable();
		attributeTabel.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		attributeTabel.getTableHeader().setReorderingAllowed(false);
		attributeTabel.setRowHeight(20);
		attributeTabel.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		attributeTabel.setModel(new AttributeModel(attributeMap));

		TableColumnModel colModel = attributeTabel.getColumnModel();

		for (int i = 0; i < colModel.getColumnCount(); i++) {
			TableColumn column = colModel.getColumn(i);
			// Set Row header renderer
			column.setHeaderRenderer(new HeaderRenderer());
			
			if (i == 0) {
				column.setMinWidth(40);
				column.setMaxWidth(50);
			} else {
				column.setMinWidth(200);
			}
		}

		JScrollPane scp = new JScrollPane(attributeTabel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		Dimension panelSize = this.getDialogSize();
		// The scroll pane takes the main dialog's starting width of 1050 and 100 pixels of height.
		Dimension compSize = new Dimension((int) panelSize.getWidth(), 100);
		scp.setPreferredSize(compSize);
		scp.setMinimumSize(compSize);

		JPanel btnPanel = new JPanel(new GridLayout(1, 4, 10, 10));
		applyButton = new JButton(CGHMessages.getMessage(6046));
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				diag.getGlassPane().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				diag.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
				// Apply collects the ticked names, drops the unticked ones from the current
				// columns, and makes the ticked list the workspace's added-column list. Ticked
				// names already shown are then removed from arlist, so only new ones are appended,
				// sorted. For example, columns [Chr, Start, X] with X unticked and Z and Y ticked
				// give [Chr, Start, Y, Z].
				ArrayList<String> arlist = new ArrayList<String>();
				Set<String> attributeSet = attributeMap.keySet();				
				ArrayList<String> colList = new ArrayList<String>();
				colList.addAll(Arrays.asList(tempColumns));
				for (String attributeName : attributeSet) {
					if (attributeMap.get(attributeName)) {
						arlist.add(attributeName);
					}else{
						if(colList.contains(attributeName)){
							colList.remove(attributeName);		
						}						
					}					
				}

				//Refresh table by reloading data
				MyModel dataModel = (MyModel)TableModelWrapperUtils
						.getActualTableModel(
								trackTable
										.getModel(), MyModel.class);
				
				ArrayList<String> arlistFinal = new ArrayList<String>(arlist);			
				ws.set(CytoWorkspaceKeys.ADD_REMOVE_ATTRIBUTE_FOR_CUSTOM_TRACK, arlistFinal);
				
				// The loop runs over the copy arlistFinal while removing from arlist, so the list
				// being iterated is never modified.
				for(String str: arlistFinal){
					if(colList.contains(str)){
						arlist.remove(str);		
					}	
				}
				Collections.sort(arlist);
				colList.addAll(arlist);				
				tempColumns = colList.toArray(new String[0]);
				// refreshDataAndColumn merges tempColumns with itself here, so the new array is
				// used as it is. The order is then saved, and the columns are rebuilt.
				dataModel.refreshDataAndColumn(tempColumns);
				
				
						
				String selectedcols = CGHUtil.convertArrayListToString(colList);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DYNAMIC_TRACKS_DETAILS_TABLE_COLUMN_ORDER, selectedcols);
				setColumnrenderer();
				applyButton.setEnabled(false);
				diag.getGlassPane().setCursor(
						Cursor.getDefaultCursor());
				diag.setCursor(Cursor.getDefaultCursor());
			}
		});
		applyButton.setMnemonic(KeyEvent.VK_A);
		applyButton.setEnabled(false);

		JButton btnSelectAll = new JButton(CGHMessages.getMessage(80055));
		btnSelectAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Select All and Unselect All change the shared map, then stop any open edit so a
				// pending checkbox value cannot overwrite the change, and redraw. Apply is enabled
				// only if at least one tick actually changed.
				Set<String> attributeSet = attributeMap.keySet();
				for (String attName : attributeSet) {
					if (!attributeMap.get(attName)) {
						applyButton.setEnabled(true);
						attributeMap.put(attName, true);
					}
				}
				
				if (attributeTabel != null) {
					
					AttributeModel aModel = (AttributeModel)attributeTabel.getModel();
										
					TableColumnModel colModel = attributeTabel
							.getColumnModel();

					for (int i = 0; i < colModel.getColumnCount(); i++) {

						TableColumn column = colModel.getColumn(i);
						TableCellEditor tce = column.getCellEditor();
						if (tce != null) {
							tce.stopCellEditing();
						}						
					}
					aModel.fireTableDataChanged();
				}

				SwingUtilities.invokeLater(new Runnable() {
			          public void run() {
			        	trackTable.updateUI();
			          }
			    });
			}
		});
		btnSelectAll.setMnemonic(KeyEvent.VK_S);

		JButton btnUnselectAll = new JButton(CGHMessages.getMessage(80056));
		btnUnselectAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Set<String> attributeSet = attributeMap.keySet();
				for (String attName : attributeSet) {
					if (attributeMap.get(attName)) {
						applyButton.setEnabled(true);
						attributeMap.put(attName, false);
					}
				}
				if (attributeTabel != null) {
					
					AttributeModel aModel = (AttributeModel)attributeTabel.getModel();
										
					TableColumnModel colModel = attributeTabel
							.getColumnModel();

					for (int i = 0; i < colModel.getColumnCount(); i++) {

						TableColumn column = colModel.getColumn(i);
						TableCellEditor tce = column.getCellEditor();
						if (tce != null) {
							tce.stopCellEditing();
						}						
					}
					aModel.fireTableDataChanged();
				}

				SwingUtilities.invokeLater(new Runnable() {
			          public void run() {
			        	trackTable.updateUI();
			          }
			    });
			}
		});
		btnUnselectAll.setMnemonic(KeyEvent.VK_D);

		JButton btnClose = new JButton(CGHMessages.getMessage(5009));
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Close hides this dialog, shows its owner again and disposes it. Escape runs the
				// same steps through the root pane's key binding.
				diag.setVisible(false);
				diag.getParent().setVisible(true);
				diag.dispose();
			}
		});

		btnClose.setMnemonic(KeyEvent.VK_C);
		btnPanel.add(applyButton);
		btnPanel.add(btnSelectAll);
		btnPanel.add(btnUnselectAll);
		btnPanel.add(btnClose);

		diag.add(scp, new GridBagConstraints(0, 0, 1, 2, 1,
				1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		diag.add(btnPanel, new GridBagConstraints(0, 2, 1, 1, 1,
				0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0, true);
		final AbstractAction actionListener = new AbstractAction() {
			  private static final long serialVersionUID = 1L;
			public void actionPerformed(final ActionEvent actionEvent) {				
				diag.setVisible(false);
				diag.getParent().setVisible(true);
				diag.dispose();
			  }
			};
			
		diag.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				  .put(escapeKeyStroke, "CloseAction");
		diag.getRootPane().getActionMap().put("CloseAction", actionListener);
		
		diag.setSize(500, 350);
		diag.setLocationRelativeTo(dlg);
		diag.setVisible(true);

	}
	
	class BooleanRenderer extends JCheckBox implements TableCellRenderer, UIResource {

		private static final long serialVersionUID = -9156306098910435190L;
		private final Border noFocusBorder = new EmptyBorder(3, 2, 2, 2);
		private final Color selColor = new Color(182, 186, 197);

		public BooleanRenderer() {
			super();

			setHorizontalAlignment(JLabel.CENTER);
			setBorderPainted(true);
			setOpaque(true);
			setBorderPaintedFlat(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			
			// A null value yields no component. Unselected rows alternate between white and the
			// shared row colour by even and odd index. The box is enabled only when the row's
			// Added By cell reads Imported Annotation, so other rows look unavailable.
			if(value == null){
				return null;
			}
			
			Boolean selected = Boolean.parseBoolean(value.toString());

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(selColor);
			} else {
				setBackground((row % 2 == 0) ? java.awt.Color.WHITE
						: MainMenuTabs.Table_Row_Colored);
			}

			setSelected((selected != null && selected));

			if (hasFocus) {
				setBorder(UIManager
						.getBorder("Table.focusCellHighlightBorder"));
			} else {
				setBorder(noFocusBorder);
			}
			// Added By is found by its header in the column model, so that column must be in the
			// table.
			Object addedBy = table.getValueAt(row,table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY)));
			if(addedBy != null  && addedBy.toString().equals("Imported Annotation")){
				setEnabled(true);
			}else{
				setEnabled(false);
			}
			return this;
		}
	}
	

	class BooleanEditor extends DefaultCellEditor {
		private static final long serialVersionUID = -8084397375511559233L;
		protected JCheckBox btn;

		public BooleanEditor(JCheckBox btn) {
			super(btn);
			this.btn = btn;
			this.btn.setHorizontalAlignment(JLabel.CENTER);

		}

		/**
		 * Works like the renderer: the shared checkbox is set from the cell's true or false text,
		 * and is disabled unless Added By reads Imported Annotation, so only imported annotations
		 * can be ticked for deletion.
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			
			if(value == null){
				return null;
			}
			if (Boolean.valueOf(Boolean.parseBoolean(value.toString()))) {
				btn.setSelected(true);

			} else {
				btn.setSelected(false);
			}
			Object addedBy = table.getValueAt(row,table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY)));
			if(addedBy != null && addedBy.toString().equals("Imported Annotation")){
				btn.setEnabled(true);
			}else{
				btn.setEnabled(false);
			}
			
			return btn;
		}
	}
	
	public void exportTrack() {

		JFileChooser chooser = new JFileChooser();
		// The chooser starts from the last export path stored in the workspace, if there is one.
		String exportPath = (String) ws
				.get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH);
		if (exportPath != null) {
			File oldFile = new File(exportPath);
			chooser.setSelectedFile(oldFile);
		}
		chooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		// For aberration tracks, the chooser's third child component is moved into a new panel,
		// with the two export choices placed below it, and that panel is added back to the
		// chooser.
		if(track != null && CytoUtil.getAberrationTrackNames().contains(track.getTrackName())){
			Component cp = chooser.getComponent(2);
			JPanel p = new JPanel();
			p.setLayout(new GridBagLayout());
			p.add(cp,new GridBagConstraints(0, 0, 1, 1, 1, 1,
					GridBagConstraints.NORTH,GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			ButtonGroup bg = new ButtonGroup();

			JRadioButton jrb1 = new JRadioButton("Export track data", true);
			JRadioButton jrb2 = new JRadioButton("Export data for genome build liftover");
			bg.add(jrb1);
			bg.add(jrb2);
			
			jrb2.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Picking the liftover option sets a workspace flag that is removed in finally
					// after the export job, whether or not it succeeds, when plain export is picked,
					// or when the export is cancelled.
					ws.set(CGHWorkspaceKeys.EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES,true);
					
				}
			});
			
			jrb1.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					ws.remove(CGHWorkspaceKeys.EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES);
				}
			});
			
			p.add(jrb1,new GridBagConstraints(0, 1, 1, 1, 0, 0.2,
					GridBagConstraints.WEST,GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));	
			p.add(jrb2,new GridBagConstraints(0, 1, 2, 1, 0, 0.2,
					GridBagConstraints.WEST,GridBagConstraints.NONE,
					new Insets(5, 130, 0, 0), 0, 0));
			chooser.add(p);
		}
		// The filter compares lower-cased names, so both .bed and .BED files are listed.
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {

				String filename = f.getName().toLowerCase();
				boolean accept = true;
				// valid file?
				if (f.isDirectory())
					accept = true;
				else {
					accept = filename.endsWith(".bed");
				}
				return accept;
			}

			public String getDescription() {
				return "BED";
			}
		});
		int answer = chooser.showDialog(dlg,
				CGHMessages.getMessage("EXPORT"));
		if (answer == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (file != null) {
				String filename = file.getAbsolutePath();
				// The suffix test is case-sensitive: a name that does not end in upper-case .BED
				// gets .BED appended, so out becomes out.BED. The overwrite check uses this final
				// name, and declining clears the liftover flag and returns.
				if (!filename.endsWith(".BED")){
					filename += ".BED";
					file = new File(filename);
				}
				if (file.exists()) {
					answer = CGHJOptionPane.showConfirmDialog(frame, getLiteral(30611),
							getLiteral(30612), JOptionPane.YES_NO_OPTION);
					if (answer != JOptionPane.YES_OPTION) {
						ws.remove(CGHWorkspaceKeys.EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES);
						return;
					}
				}
				// The extension is removed before the name is stored, so the workspace holds the
				// path without .BED.
				if (filename.endsWith(".BED")){
					filename = filename.substring(0,
							filename.lastIndexOf(".BED"));
				}
				// The one-item track name list and the base file name are put in the workspace
				// before the export job runs.
				ArrayList<String> trackNames = new ArrayList<String>();
				trackNames.add(track.getTrackName());
				ws.set(500051,
						trackNames);
				ws.set(500050, filename);

				WExportTracks wExportTracks = new WExportTracks();
				boolean ok = false;
				// The wait cursor is cleared on both success and failure. An exception leaves ok
				// false, so no open prompt follows.
				try {
					dlg.getGlassPane().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					dlg.getGlassPane().setVisible(true);
					ok = wExportTracks.doJob();
					dlg.getGlassPane().setCursor(Cursor.getDefaultCursor());
					dlg.getGlassPane().setVisible(false);

				} catch (Exception e) {
					dlg.getGlassPane().setCursor(Cursor.getDefaultCursor());
					dlg.getGlassPane().setVisible(false);
				} finally {
					ws.remove(CGHWorkspaceKeys.EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES);
				}

				// On success, the user may open the exported file through BrowserLauncher.
				if (ok) {
					answer = CGHJOptionPane.showConfirmDialog(frame, getLiteral(80542),
							getLiteral(80591), JOptionPane.YES_NO_CANCEL_OPTION);
					if (answer == JOptionPane.YES_OPTION) {
						try {
							BrowserLauncher.openURL(file.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			ws.remove(CGHWorkspaceKeys.EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES);
		}
	}
	
	private String[] getChrNames(){
		String[] chrNames=null;
		String buildName = ws.getBuidName();
		
		try{
		// Tracks whose name starts with Aberration, and custom query tracks, list every chromosome
		// of the workspace build; other tracks list their own chromosomes. On a lookup error the
		// error is logged and null is returned.
		if(track != null &&
				(track.getTrackName().startsWith("Aberration") || track.isCustomQueryTrack())){
			chrNames = GenomeBuild.getAllChromosomes(buildName);
		}else
			chrNames = track.getAllChromosomes();
		}
		catch(CGHException ce){
			objLogger.error(ce.toString());
		} catch (IncompleteImportException ie) {
			objLogger.error(ie.toString());
		}
		return chrNames;
	}
	
	/**
	 * This method simply checks if the supplied track is an aberrationTrack or not.
	 * @param track
	 * @return boolean
	 */
	private boolean isAberrationTrack(Track track){
		return (CytoUtil.getAberrationTrackNames().contains(track.getTrackName()));	
	}
	private void getLiftOverInfoToolTip(Point point, String toolTipText, JLabel button) {
		// This balloon shares moreInfoToolTip with getMoreInfoToolTip, so opening either one
		// closes the other. It points from above the info label.
		if (moreInfoToolTip != null) {
			moreInfoToolTip.hide();
		}
		
		if (null == toolTipText || toolTipText.toString().length() == 0) {
			return;
		}

		moreInfoToolTip = new BalloonTip(getLiftOverInfoPanel(toolTipText)) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void customizePopup(JidePopup popup) {
						super.customizePopup(popup);
						popup.addExcludedComponent(moreInfoToolTipPanel);
					}
				};
		ShadowSettings shadowSettings = moreInfoToolTip.getShadowSettings();
		shadowSettings.setColor(Color.black);
		shadowSettings.setOpacity(0.25f);
		
		RoundedRectangularBalloonShape balloonShape = new RoundedRectangularBalloonShape();
		LeftBottomDrop shadow = new LeftBottomDrop();
		balloonShape.setArrowLeftRatio(0.46);
		balloonShape.setArrowRightRatio(0.58);
		balloonShape.setVertexPosition(0.4);
		balloonShape.setBalloonSizeRatio(0.8);
		balloonShape.setCornerSize(5);
		balloonShape.setPosition(SwingConstants.TOP);
		moreInfoToolTip.setBalloonShape(balloonShape);
		shadow.setXOffset(40);
		shadow.setYOffset(40);
		shadow.setScale(0.1);
		moreInfoToolTip.show(button, point.x, point.y);
	}
	
	private JPanel getLiftOverInfoPanel(String toolTipText) {
		
		// Replaces moreInfoToolTipPanel, which customizePopup excludes from outside-click
		// handling, with an HTML pane in a fixed 600 by 55 scroll pane that scrolls as needed.
		moreInfoToolTipPanel = new JPanel();
		moreInfoToolTipPanel.setLayout(new GridBagLayout());
		JEditorPane summaryTextPane = new JEditorPane();
		summaryTextPane.setContentType("text/html");
		summaryTextPane.setEditable(false);
		summaryTextPane.setText(toolTipText);
		JScrollPane scpEditor = new JScrollPane(summaryTextPane);
		scpEditor.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scpEditor.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		AgilentLafControl.get().setStyle(scpEditor, ":bizlaf:NoBorders");
		scpEditor.setPreferredSize(new Dimension(600, 55));
		moreInfoToolTipPanel.add(scpEditor);
		return moreInfoToolTipPanel;
	
	}
}
