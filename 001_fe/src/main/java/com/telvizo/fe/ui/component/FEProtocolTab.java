/*
 * Shows the selected FE protocol as a two-column Name/Value table. The protocol name comes from
 * the WorkSpace under the FE protocols node key. Its record is fetched through FEUtility, its XML
 * is parsed by ProtocolParser, and FEUtility turns the parsed Protocol into rows.
 * FETableCellRenders styles the rows, and the table has no header.
 */
package com.telvizo.fe.ui.component;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.fe.FEConstants;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;
import com.telvizo.fe.ui.utility.FEUtility;
import com.telvizo.fe.xmlparser.feprotocol.Protocol;
import com.telvizo.fe.xmlparser.feprotocol.ProtocolParser;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This class used to display FE Protocol table.
 * 
 *
 */
public class FEProtocolTab extends CGHViewComponent {

	private static final Logger log = Logger.getLogger(FEProtocolTab.class);

	private JTable feProtocolTable = null;
	FEProtocolTableModel feProtocolTableModel;
	/**
	 * The setter stores this name, but reloadTable reads the name from the WorkSpace, not from
	 * this field.
	 */
	String selectedFEProtocolName = "";
	private JScrollPane safScrollPane = null;

	public FEProtocolTab() {

	}

	@Override
	public void createView(JPanel contentPane) {
		log.debug("Creating FEProtocolTab");
		contentPane.setLayout(new BorderLayout(1, 1));
		contentPane.add(getFETablePane(), BorderLayout.CENTER);
	}

	public JScrollPane getFETablePane() {
		// Each call builds a new model and table, so the data is reloaded every time the view is
		// created.
		feProtocolTableModel = new FEProtocolTableModel();
		feProtocolTableModel.reloadTable();
		feProtocolTable = new JTable(feProtocolTableModel);
		TableCellRenderer renderer = new FETableCellRenders();
		feProtocolTable.setDefaultRenderer(Object.class, renderer);
		feProtocolTable.setRowSelectionAllowed(true);
		// Removing the header hides the Name and Value titles.
		feProtocolTable.setTableHeader(null);

		feProtocolTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		safScrollPane = new JScrollPane(feProtocolTable);

		return safScrollPane;
	}

	@Override
	public void print(Graphics2D g2, Rectangle2D bounds) {

	}

	@Override
	public void display() throws Exception {

	}

	/**
	 * Keeps rows in its own array, and the overrides below serve the table from it.
	 */
	class FEProtocolTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		Object[][] data = null;

		String[] columnNames = { "Name", "Value" };

		/**
		 * data stays null, and the table empty, when no protocol node is selected, when the name
		 * matches no record, or when any step throws. data is assigned only after parsing
		 * succeeds.
		 */
		public void reloadTable() {

			Object selectedNode = WorkSpace.getInstance().get(FEConstants.FE_PROTOCOLS_SELECTED_NODE_ID);
			if (selectedNode != null) {
				String feSelectedNodeName = selectedNode.toString();

				FEUtility feUtility = new FEUtility();
				try {
					// Look up the FE Protocol by name
					FEProtocol feProtocol = feUtility.getFEProtocolByName(feSelectedNodeName);
					if (feProtocol != null) {
						ProtocolParser protocolParser = new ProtocolParser();
						Protocol protocol = protocolParser.getProtocolData(feProtocol.getXmlFile());
						data = feUtility.getFEProtocolTableData(columnNames.length, protocol);
					} else {
						log.info("FEProtocol not found for name : " + feSelectedNodeName);
					}

				} catch (Exception e) {
					log.error("Exception occured while reloading fe protocol table ", e);
				}

			}
		}

		public void clearTable() {

		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			// Zero rows until reloadTable has stored data.
			if (data == null) {
				return 0;
			}
			return data.length;
		}

		@Override
		public void setValueAt(Object val, int row, int col) {
			if (getRowCount() <= row || getColumnCount() <= col) {
				return;
			}
			data[row][col] = val;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Out-of-range reads give an empty string instead of an exception.
			if (getRowCount() <= row || getColumnCount() <= col) {
				return "";
			}
			return data[row][col];
		}

		@Override
		public String getColumnName(int col) {
			// Column names past the second return null.
			if (col >= columnNames.length) {
				return null;
			}
			return columnNames[col];
		}
	}

	public String getSelectedFEProtocolName() {
		return selectedFEProtocolName;
	}

	public void setSelectedFEProtocolName(String selectedFEProtocolName) {
		this.selectedFEProtocolName = selectedFEProtocolName;
	}

}
