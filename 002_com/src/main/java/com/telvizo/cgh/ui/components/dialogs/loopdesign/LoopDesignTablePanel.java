/*
 * Shows the loop design intervals in a sortable, filterable table and links its rows to the
 * stacked triage view. The model is wrapped by a quick filter field and an auto-filter header, so
 * view row and column indices can differ from the model's. A left click or a released arrow key
 * reads the selected row's chromosome, start and stop and moves the stacked views there. A right
 * click opens a find menu that stores the column in the workspace and issues a find command. While
 * Ctrl or Shift is held, navigation is skipped so that multi-row selection does not move the view,
 * and the copy action puts selected rows on the clipboard as tab-separated text.
 */
package com.telvizo.cgh.ui.components.dialogs.loopdesign;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedView_LoopDesignTab;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class LoopDesignTablePanel extends JPanel {

	private static final long serialVersionUID = 3609289333648524521L;
	/**
	 * The interval after the last comma sets the grouping, so digits group by three: 1234567 shows
	 * as "1,234,567".
	 */
	private static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
	private SortableTable mainTable = null;
	private LoopDesignTableModel tableModel = null;
	private QuickTableFilterField filterField;
	/**
	 * Set by the key listener while Ctrl or Shift is down; rowClicked returns at once while it is
	 * true.
	 */
	private boolean isControlOrShiftKeyPressed = false;
	private JLabel lblMsg ;
	public LoopDesignTablePanel() {
		tableModel = new LoopDesignTableModel();
		filterField = new QuickTableFilterField(tableModel);
		mainTable = new SortableTable(new SortableTableModel(tableModel));
		// The table shows the filter field's display model, so row indices seen by the table are
		// not model rows; see the TableModelWrapperUtils lookup in the click handler.
		mainTable.setModel(filterField.getDisplayTableModel());
		mainTable.setRowHeight(22);		
		mainTable.setSurrendersFocusOnKeystroke(true);		
		mainTable.setName("Is_Loop_Design_Sample");
		actionListener();		
		
		//To enable table filtering
				final AutoFilterTableHeader header = new AutoFilterTableHeader(mainTable) {
					private static final long serialVersionUID = 1L;

					/**
					 * This method creates an instance of the
					 * FilterableTableModel defined below
					 */

					@Override
					protected IFilterableTableModel createFilterableTableModel(TableModel tableModel) {
						// Turns on the drop-down filter for every column.
						return new FilterableTableModel(tableModel) {
							private static final long serialVersionUID = 1L;

							@Override
							public boolean isColumnAutoFilterable(int column) {
								return true;
							}
						};
					}
				};
				header.setUseNativeHeaderRenderer(true);
				// true turns on filtering, false turns it off
				header.setAutoFilterEnabled(true);
				// Lets one column filter select several values at once.
				header.setAllowMultipleValues(true);
				mainTable.setTableHeader(header);	
		CGHUtil.setCytoHeaderRendererForTable(mainTable, false);
		mainTable.setSurrendersFocusOnKeystroke(true);
		mainTable.setRowSelectionAllowed(true);				
		mainTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);		
		setLayout(new BorderLayout(1, 1));
		setBorder(MainMenuTabs.Panel_Rounded_Border);
		lblMsg = new JLabel();
		AgilentLafControl.get().setStyle(lblMsg, ":agilentlaf:Bold");
		// Runs after the model and header are installed, because renderers are matched by header
		// text.
		setColumnRenderer();
		add(lblMsg,BorderLayout.NORTH);
		add(new JScrollPane(mainTable), BorderLayout.CENTER);
		
	}
	
	/**
	 * Columns are matched by header text ignoring case, so renaming a column in the model without
	 * changing it here quietly drops its width and renderer. Start, Stop, Size and Overlapping %
	 * use the number renderer; Type gets the colour renderer; Chr, Cytoband and MeanLR get widths
	 * only.
	 */
	public void setColumnRenderer() {
		TableColumnModel columnModel = mainTable.getColumnModel();
		TableColumn tc = null;
		for (int i = 0; i < mainTable.getColumnCount(); i++) {
			tc = columnModel.getColumn(i);
			String colName = String.valueOf(tc.getHeaderValue());
			if (colName.equalsIgnoreCase("Chr")) {
				tc.setMinWidth(45);
			} else if (colName.equalsIgnoreCase("type")) {
				tc.setMinWidth(80);
				tc.setCellRenderer(new TypeRenderer());
			}else if( colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.START))){
				tc.setMinWidth(70);
				tc.setCellRenderer(new LoopDesignRenderer());
			}
			else if( colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.STOP))){
				tc.setMinWidth(70);
				tc.setCellRenderer(new LoopDesignRenderer());
			}
			else if( colName.equalsIgnoreCase("Cytoband")){
				tc.setMinWidth(85);
			}else if( colName.equalsIgnoreCase("Overlapping %")){
				tc.setMinWidth(115);
				tc.setCellRenderer(new LoopDesignRenderer());
			}
			else if (colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SIZE) + "(kb)")) {
				tc.setMinWidth(75);
				tc.setCellRenderer(new LoopDesignRenderer());
			} else if (colName.equalsIgnoreCase("MeanLR")) {
				tc.setMinWidth(75);
			}
		}
	}	
	
	/**
	 * Colours a Type cell by aberration. Because the second if chain is separate from the first,
	 * at most one branch still matches, since the values differ. Other types keep the default
	 * background, and every type gets white text.
	 */
	class TypeRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null)
				value = "";
			String val = value.toString();
			// The label sits in a BorderLayout panel that gets the same background, so the whole
			// cell shows the colour.
			JPanel p1 = new JPanel();
			p1.setLayout(new BorderLayout());
			if (val.equalsIgnoreCase("Amplification")) {
				label.setBackground(CGHConstants.CELL_AMP);
				p1.setBackground(CGHConstants.CELL_AMP);
			}
			else if (val.equalsIgnoreCase("Deletion")) {
				label.setBackground(CGHConstants.CELL_DEL);
				p1.setBackground(CGHConstants.CELL_DEL);
			}
				
			if (val.equalsIgnoreCase("Gain")) {
				label.setBackground(CGHConstants.CELL_GAIN);
				p1.setBackground(CGHConstants.CELL_GAIN);
			}
			else if (val.equalsIgnoreCase("Loss")) {
				label.setBackground(CGHConstants.CELL_LOSS);
				p1.setBackground(CGHConstants.CELL_LOSS);
			}
			else if (val.equalsIgnoreCase("LOH")) {
				label.setBackground(CGHConstants.CELL_LOH);
				p1.setBackground(CGHConstants.CELL_LOH);
			}
				
			label.setForeground(Color.white);
			p1.add(label);
			return p1;
		}

	}
	
	/**
	 * Renders numbers for display only: an Integer such as 1234567 becomes "1,234,567" and a
	 * Double such as 1.5 becomes "1.5". Any other value keeps the text set by the default
	 * renderer.
	 */
	class LoopDesignRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -6562303097868682731L;
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null)
				value = "";
			if (value instanceof Integer) {							
					label.setText(INTEGER_FORMAT.format(value));
			}
			else if(value instanceof Double){
				label.setText(DECIMAL_FORMAT.format(value));
			}

			label.setHorizontalTextPosition(SwingConstants.LEADING);
			JPanel p1 = new JPanel();
			p1.setLayout(new BorderLayout());
			p1.add(label);
			return p1;
		}

	}
	
	
	

	public void setParametersAndUpdate(Map<String,String> settingsMap) {
		// populateData already fires the data change; the repaint only redraws the table.
		tableModel.populateData(settingsMap);
		mainTable.repaint();
	}

	public void clearTable() {
		// The model's clearTable fires nothing, so the event is fired here to drop the old rows.
		tableModel.clearTable();
		tableModel.fireTableDataChanged();
		mainTable.repaint();
	}

	public JTable getTableInstance() {
		return mainTable;
	}

	public LoopDesignTableModel getTableModel() {
		return tableModel;
	}

	
	public void actionListener() {
		mainTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// The header name comes from the view column under the pointer, while the column
				// passed on is converted to a model index.
				if (SwingUtilities.isRightMouseButton(event) || event.isPopupTrigger()) {
					Point pt = event.getPoint();
					int row = mainTable.rowAtPoint(pt);
					int column = mainTable.columnAtPoint(pt);
					column = mainTable.convertColumnIndexToModel(column);
					String headerColumnName = (String) mainTable.getTableHeader().getColumnModel().getColumn(mainTable.columnAtPoint(pt)).getHeaderValue();
					// Add PopupMenu
					addPopupToTableRows(event,row,column,headerColumnName);
				
				} else {
					JTable table = (JTable) event.getSource();
					int row = table.getSelectedRow();
					int actualRow = 0;
					// Maps the view's selected row through the filter and sort wrappers back to
					// the model row.
					actualRow = TableModelWrapperUtils.getActualRowAt(mainTable.getModel(), row,
							tableModel);	
					// Move to the selected region.
					rowClicked(actualRow);
				}
				
			}
		});	
		mainTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isControlOrShiftKeyPressed = false;
				} 
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isControlOrShiftKeyPressed = true;
				} 
			}
		});	
		InputMap inputMap = mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Bound on key release so navigation follows the selection that the default key press has
		// already moved.
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
		KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);		
		inputMap.put(key, "SelectionAction");
		inputMap.put(key1, "SelectionAction");
		mainTable.getActionMap().put("SelectionAction", new AbstractAction() {
			private static final long serialVersionUID = -7426901754148385011L;

			@Override
			public void actionPerformed(ActionEvent e) {				
				rowClicked(mainTable.getSelectedRow());
			}
		});
		
		// Replaces the table's copy action. Each selected view row becomes a line of every
		// column's raw value, each followed by a tab, so two selected rows give two lines of eight
		// cells. A cell that throws is left empty but keeps its tab.
		mainTable.getActionMap().put("copy", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				StringBuilder sb = new StringBuilder();
				int numcols = tableModel.getColumnCount();
				int numrows = mainTable.getSelectedRows().length;
				for (int i = 0; i < numrows; i++) {
					for (int j = 0; j < numcols; j++) {
						try {
							sb.append(mainTable.getValueAt(mainTable.getSelectedRows()[i], j).toString() + "\t");
						} catch (Exception ex) {
							sb.append("\t");
						}
					}
					sb.append("\n");
				}

				StringSelection sel = new StringSelection(sb.toString());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
			}
		});
	}
	
	protected void addPopupToTableRows(MouseEvent event,int row,int column,String headerColumnName) {
		final String columnName = (String) mainTable.getTableHeader().getColumnModel().getColumn(column).getHeaderValue();
		JPopupMenu popup = new JPopupMenu();
		JMenuItem findInTableMenu = new JMenuItem(CGHMessages.getMessage(5136));
		findInTableMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The workspace values are set before the command is issued so they are in place
				// when it runs.
				WorkSpace.getInstance().set(CGHWorkspaceKeys.SEARCH_COLUMN, columnName);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.TRIAGE_FIND_COLUMN_NAME, headerColumnName);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_TABLE_TAB_IN_MULTI_SAMPLE_TRIAGE_VIEW,
						CGHConstants.TRIAGE_LOOP_DESIGN);
				StackedTriageView.getInstance().callCommand("FIND_TEXT_IN_TABLE");
			}
		});
		popup.add(findInTableMenu);
		popup.show((Component) event.getSource(), event.getX(), event.getY());
	}
	
	/**
	 * Reads the current view selection rather than the index passed in, and returns early while a
	 * modifier key is held or when nothing is selected.
	 */
	public void rowClicked(int rowIndex) {
		try {
			if (isControlOrShiftKeyPressed) {
				return;
			}
			int currentRow = mainTable.getSelectedRow();
			if (currentRow < 0) {
				return;
			}
			// Columns are found by header text, so this works after the user reorders columns.
			final int chrColumnIndex = mainTable.getColumnModel().getColumnIndex("Chr");
			final int startColumnIndex = mainTable.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.START));
			final int stopColumnIndex = mainTable.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.STOP));
			final String chromosome =  (String)mainTable.getValueAt(currentRow, chrColumnIndex);
			// These casts rely on the model reporting and returning Integer for Start and Stop.
			final int start = ((Integer) mainTable.getValueAt(currentRow, startColumnIndex)).intValue();
			final int stop = ((Integer) mainTable.getValueAt(currentRow, stopColumnIndex)).intValue();
			// The helper returns the adjusted range as doubles, which are truncated back to int.
			double[] updateStartAndStop = CytoUtil.getNewStartStop(start, stop, chromosome);
			int finalUpdatedStart = (int) updateStartAndStop[0];
			int finalUpdatedStop = (int) updateStartAndStop[1];
			
			// The flag is held true only while the mediator moves and redraws, so the loop design
			// tab's listener ignores this self-made change.
			StackedView_LoopDesignTab.muteListener = true;
			StackedTriageView.getInstance().getStackedMediator().setChrStartStop(chromosome, finalUpdatedStart,finalUpdatedStop);
			StackedTriageView.getInstance().getStackedMediator().updateViews();
			StackedView_LoopDesignTab.muteListener = false;
			// Reselects the row after the views update and sets the highlight colours.
			mainTable.addRowSelectionInterval(currentRow, currentRow);
			mainTable.setSelectionBackground(new Color(181,188,199));
			mainTable.setSelectionForeground(Color.black);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}
	public JLabel getLabelMsg() {
		return this.lblMsg;
	}


}
