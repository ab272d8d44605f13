/*
 * Shows the outcome of a GEML design import: an upper table with one row per imported source file
 * and a lower table with the attributes of the design selected above. createUI reads parallel
 * string arrays from the shared WorkSpace (file names, design ids, genome builds and statuses),
 * builds the status model from them, selects the first imported row and fills the lower table from
 * that design. Mouse clicks and key releases on the upper table refresh the lower one. Closing the
 * dialog sets every import key to null, so the data serves a single showing.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GEMLDesignImportFinishDialog extends CGHDialog {
	private static Logger objLogger = Logger.getLogger(GEMLDesignImportFinishDialog.class.getName()); 

	WorkSpace ws = WorkSpace.getInstance();
	JTable tableStatus;
	JTable tableSummary;
	JButton btnClose;
	/**
	 * Design id currently shown in the summary table; null until a row with a non-empty id has
	 * been shown.
	 */
	String prevSelection = null;
	

	@Override
	public Dimension getDialogSize() {
		return new Dimension(1000, 650);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.DESIGN_IMPORT_SUMMARY);
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
		// Clearing these keys stops a later dialog from showing stale arrays; createUI closes at
		// once when FILES_DESIGN_IMPORT is null or empty.
		ws.set(CGHWorkspaceKeys.GEML_IMPORTING_ERRORS, null);
		ws.set(CGHWorkspaceKeys.GEML_IMPORTED_DESIGNIDS, null);
		ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, null);
		
		ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, null);
		ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, null);
		ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, null);
		ws.set(CytoWorkspaceKeys.GEML_IMPORTED_DESIGN_GENOME_BUILD, null);
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
	}

	@Override
	public void createUI(JPanel panel) {
		if (ws != null) {
			String[] designNamesImported = (String[]) ws.get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
			// With no file names, the dialog closes before any component or listener is built.
			if (designNamesImported == null || designNamesImported.length == 0) {
				close();
				return;
			} else {
				init(designNamesImported);
				componentLayout(panel);
				setupListeners();
				dlg.setResizable(true);
			}	
		}
	}
	
	private void init(String[] arrDesigns) {
		// These arrays are read by index alongside arrDesigns, so each must hold at least as many
		// entries as arrDesigns or StatusTableModel fails with an index error.
		String[] arrDesignIds = (String[]) ws.get(CGHWorkspaceKeys.GEML_IMPORTED_DESIGNIDS);
		String[] arrDesignsStatus = (String[]) ws.get(CGHWorkspaceKeys.GEML_IMPORTING_ERRORS);
		String[] arrGenomeBuilds = (String[]) ws.get(CytoWorkspaceKeys.GEML_IMPORTED_DESIGN_GENOME_BUILD);
		
		btnClose = new JButton(CGHMessages.getMessage(5009));
		btnClose.setMnemonic('c');
		
		tableStatus = new JTable(new StatusTableModel(arrDesigns, arrDesignIds, arrGenomeBuilds, arrDesignsStatus));
		CGHUtil.setHeaderRendererForTable(tableStatus, true);
		tableStatus.getTableHeader().setReorderingAllowed(false);
		tableStatus.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		TableColumnModel columnModel = tableStatus.getColumnModel();
		// Widths for the six columns, in the same order as columnNames in StatusTableModel.
		columnModel.getColumn(0).setPreferredWidth(380);
		columnModel.getColumn(1).setPreferredWidth(70);
		columnModel.getColumn(2).setPreferredWidth(135);
		columnModel.getColumn(3).setPreferredWidth(100);
		columnModel.getColumn(4).setPreferredWidth(100);
		columnModel.getColumn(5).setPreferredWidth(185);
		
		// set successful design as selected 
		for (int iRow = 0; iRow < tableStatus.getRowCount(); iRow++) {
			// Both plain success and NO_GC rows hold message 9000 here, so the first of either is
			// selected; if none matches, nothing is selected and the summary stays empty.
			if (((String)tableStatus.getValueAt(iRow, 4)).equalsIgnoreCase(CGHMessages.getMessage(9000))) {
				tableStatus.setRowSelectionInterval(iRow, iRow);
				break;
			} 
		}
		
		// Empty placeholder with the two summary headers, kept when no row is selected or the
		// selected design is not found.
		tableSummary = new JTable(new Object[][]{}, new Object[]{ CGHMessages.getMessage(5010),  CGHMessages.getMessage("Value")});
		CGHUtil.setHeaderRendererForTable(tableSummary, true);
		tableSummary.getTableHeader().setReorderingAllowed(false);
		
		// Must run after tableSummary exists, because it replaces that table's model; the
		// listeners are not yet added, so the selection made above is shown only through this
		// call.
		changeInTableSelection();
	}

	private void componentLayout(JPanel panel) {
		panel.setLayout(new GridBagLayout());
		// With fewer than two rows the status table spans two grid rows at weighty 0.2 and the
		// summary gets 0.8; otherwise three rows at 0.3 against 0.7.
		if (tableStatus.getRowCount() < 2) {
			panel.add(new JScrollPane(tableStatus), new GridBagConstraints(0, 0, 1, 2, 1.0, 0.2,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 5, 2, 5), 0, 0));		
			panel.add(createLinePanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
			panel.add(new JScrollPane(tableSummary), new GridBagConstraints(0, 3, 1, 8, 1.0, 0.8,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 5), 0, 0));
			panel.add(createButtonPanel(), new GridBagConstraints(0, 11, 2, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
		} else {
			panel.add(new JScrollPane(tableStatus), new GridBagConstraints(0, 0, 1, 3, 1.0, 0.3,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 5, 2, 5), 0, 0));		
			panel.add(createLinePanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
			panel.add(new JScrollPane(tableSummary), new GridBagConstraints(0, 4, 1, 8, 1.0, 0.7,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 5), 0, 0));
			panel.add(createButtonPanel(), new GridBagConstraints(0, 12, 2, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
		}
	}

	private void setupListeners() {
		btnClose.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				close();
			}
		});
		// Only clicks and key releases trigger a refresh, so code that changes the selection
		// itself must also call changeInTableSelection.
		tableStatus.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				changeInTableSelection();
			};
		});
		tableStatus.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				changeInTableSelection();
			}
		});
	}

	private void changeInTableSelection () {
		int iRow = tableStatus.getSelectedRow();
		// -1 means no row is selected.
		if (iRow == -1) {
			return;
		}
		String designId = (String) tableStatus.getValueAt(iRow, 2); // Design Id
		if (designId != null && designId.length() > 0) {
			// Re-clicking the same row returns here, so the persisted general info is not fetched
			// again.
			if (prevSelection != null && prevSelection.equals(designId)) {
				return;
			}
			
			// Stored before the lookup, so a design that is missing or fails to load is also not
			// retried until another row is chosen.
			prevSelection = designId;
			
			Designs designs = ws.getDesigns();
			Design design = designs.getDesignById(designId); 
			if (design != null) {
				try {
					tableSummary.setModel(new AttributesTableModel(design));
					CGHUtil.setHeaderRendererForTable(tableSummary, true);
					tableSummary.getTableHeader().setReorderingAllowed(false);
				} catch (Exception e) {
					objLogger.error(e);
				}
			} else {
				// The design is not in the workspace: swap in an empty two-column model and reset
				// both header values and the header renderer on the summary table.
				JTable table = new JTable(new Object[][]{}, new Object[]{ CGHMessages.getMessage(5010),  CGHMessages.getMessage("Value")});
				CGHUtil.setHeaderRendererForTable(table, true);
				table.getTableHeader().setReorderingAllowed(false);
				tableSummary.setModel(table.getModel());
				tableSummary.getColumnModel().getColumn(0).setHeaderValue(CGHMessages.getMessage(5010));
				tableSummary.getColumnModel().getColumn(1).setHeaderValue(CGHMessages.getMessage("Value"));
				CGHUtil.setHeaderRendererForTable(tableSummary, true);
				tableSummary.getTableHeader().setReorderingAllowed(false);

			}
		}
	}

	private JPanel createLinePanel() {
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;
			public void paintComponent(Graphics g) {
			    super.paintComponent(g);
			    Graphics2D g2d = (Graphics2D) g;
			    g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
			    g2d.setColor(Color.gray);
			    // Drawn at y=5 from x=50 to the dialog width minus 60, read at each repaint; at
			    // the default width of 1000 it runs from 50 to 940.
			    g2d.drawLine(50, 5, dlg.getWidth() - 60, 5);
			}
		};
		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(java.awt.FlowLayout.RIGHT));
		panel.add(btnClose);
		return panel;
	}

	/**
	 * One row per imported file, built once from the parallel arrays; cells are read-only strings.
	 */
	private static class StatusTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		String[] columnNames = new String[] { 
				CGHMessages.getMessage(CYTOMessageKeys.SOURCE_FILE),
				CGHMessages.getMessage(CYTOMessageKeys.AMADID),
				CGHMessages.getMessage(80039),
				CGHMessages.getMessage(80482),
				CGHMessages.getMessage(30980),
				CGHMessages.getMessage(CYTOMessageKeys.FAILURE_REASON)
		};

		ArrayList<String[]> data;  
		/**
		 * Bit i is set only when row i was imported and its Design reports isDefaultGeml; failed
		 * rows and designs not found in the workspace stay clear.
		 */
		BitSet showGBInRedColor; // false - black, true - red
		
		public StatusTableModel(String[] arrDesigns, String[] arrDesignIds, String[] arrGenomeBuilds, String[] arrDesignsStatus){
			
			data = new ArrayList<String[]>(arrDesigns.length); 
			showGBInRedColor = new BitSet(arrDesigns.length);
			
			String successMsg = CGHMessages.getMessage(10024);
			Designs designs = WorkSpace.getInstance().getDesigns();
			
			for (int iIndex = 0; iIndex < arrDesigns.length; iIndex++) {
				String[] rowData = new String[columnNames.length]; 
				rowData[0] = arrDesigns[iIndex];
				// Column 1 is the id up to its first underscore, e.g. "12345_D_F" gives "12345";
				// an id without an underscore makes indexOf return -1 and substring throw.
				rowData[1] = arrDesignIds[iIndex].substring(0, arrDesignIds[iIndex].indexOf("_"));
				rowData[2] = arrDesignIds[iIndex];
				rowData[3] = arrGenomeBuilds[iIndex];  
				// Three cases, compared ignoring case: the success text (message 10024) gives 9000
				// and "-", "NO_GC" gives 9000 with the GC-ignored reason, and any other status
				// gives 9002 with the raw status as the reason.
				if (arrDesignsStatus[iIndex].equalsIgnoreCase(successMsg)) {
					rowData[4] = CGHMessages.getMessage(9000);
					rowData[5] = "-"; //no status
					
					Design design = designs.getDesignById(rowData[2]);
					boolean isDefaultGeml = false;
					if (design != null)
						isDefaultGeml = design.isDefaultGeml();
					
					showGBInRedColor.set(iIndex, isDefaultGeml);
					
				} else if (arrDesignsStatus[iIndex].equalsIgnoreCase("NO_GC")) {
					rowData[4] = CGHMessages.getMessage(9000);
					rowData[5] = CGHMessages.getMessage(CYTOMessageKeys.GC_VALUE_IGNORED);
					
					Design design = designs.getDesignById(rowData[2]);
					boolean isDefaultGeml = false;
					if (design != null)
						isDefaultGeml = design.isDefaultGeml();
					
					showGBInRedColor.set(iIndex, isDefaultGeml);
					
				} else {
					rowData[4] = CGHMessages.getMessage(9002); 
					rowData[5] = arrDesignsStatus[iIndex];
					showGBInRedColor.set(iIndex, false);
				}
				data.add(rowData);
			}
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int row, int col) {	
			return data.get(row)[col];
		}	
		
	}

	/**
	 * Two-column label and value rows: four from the Design itself, then, if the persisted general
	 * info can be read, the import date, several properties, the description and SNP details.
	 */
	private static class AttributesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private ArrayList<String[]> data;
		/**
		 * Starts null in each new model, so the lookup below runs once per construction.
		 */
		HashMap<String, String> _mapProperties = null;
		
		public AttributesTableModel(Design design) {
			data = new ArrayList<String[]>();
			data.add(new String[] { CGHMessages.getMessage(5010), design.getName() });
			data.add(new String[] { CGHMessages.getMessage(10016), design.getType().toUpperCase() });
			data.add(new String[] { CGHMessages.getMessage("GENOME_BUILD"), design.getGenomeBuild() });
			data.add(new String[] { CGHMessages.getMessage(5149), design.getAttribute("species") });
			try {
				if (_mapProperties == null) {
					_mapProperties = (HashMap<String, String>) 
					PersistenceManager.getReference().getValue("Design", design.getId(), "GeneralInfo", null);
				}
			} catch (CGHException e) {
				// A failed lookup leaves _mapProperties null, and the table then shows only the
				// first four rows.
				objLogger.error(e);
			} catch (IncompleteImportException e) {
				objLogger.error(e);
			}
			
			try {
				if (_mapProperties != null) {
					String dateImported = _mapProperties.get("date");
					// A missing date falls back to the text of message 10024; the description
					// below does the same.
					if (dateImported == null) {
						dateImported = CGHMessages.getMessage(10024);  
					}
					data.add(new String[] { CGHMessages.getMessage(CYTOMessageKeys.DATE_COLUMN_HEADER), dateImported });
					
					// These entries use the message text itself as the map key, so the stored keys
					// must match the current message text.
					data.add(new String[] { CGHMessages.getMessage(30192), _mapProperties.get(CGHMessages.getMessage(30192)) });
					data.add(new String[] { CGHMessages.getMessage(30190), _mapProperties.get(CGHMessages.getMessage(30190)) });
					data.add(new String[] { CGHMessages.getMessage(30191), _mapProperties.get(CGHMessages.getMessage(30191)) });
					data.add(new String[] { CGHMessages.getMessage(30195), _mapProperties.get(CGHMessages.getMessage(30195)) });
					data.add(new String[] { CGHMessages.getMessage(31922), _mapProperties.get("NumArrays") });
					
					String desc = _mapProperties.get(CGHMessages.getMessage(31599));
					if (desc == null) {
						desc = CGHMessages.getMessage(10024); 
					}
					data.add(new String[] { CGHMessages.getMessage(31599), desc });
					
					addSNPInfo(data, _mapProperties, design.getType());
					
				}
			} catch (Exception e) {
				objLogger.error(e);
			}
		}
		
		/**
		 * Returns without change when there is no SNP version. Otherwise it adds the SNP database
		 * (from snpdb, or else annotate_to_snpversion), the version, and the file if present, and
		 * rewrites row 1, the design type row added first in the constructor, with a "+SNP"
		 * suffix, e.g. "CGH" becomes "CGH+SNP".
		 */
		private void addSNPInfo(ArrayList<String[]> data, HashMap<String, String> map, String designType) {
			// snpdb
			String snpDb = map.get("snpdb");
			String snpVersion = map.get(CGHMessages.getMessage(31596));
			String snpFile = map.get(CGHMessages.getMessage(31597));
			if (null == snpVersion)
				return;
			
			if (null != snpDb)
				data.add(new String[]{CGHMessages.getMessage(31598), snpDb });  // SNP database
			else {
				String annotToSNPVersion = map.get("annotate_to_snpversion");
				if (null != annotToSNPVersion)
					data.add(new String[]{CGHMessages.getMessage(31598), annotToSNPVersion });  // SNP database
			}

			// snpversion
			if (null != snpVersion) 
				data.add(new String[]{CGHMessages.getMessage(31596), snpVersion }); // SNP version
			// change Array Design Type
			data.set(1, new String[] { CGHMessages.getMessage(10016), designType.toUpperCase() + "+SNP" });
			
			// snpfile
			if (null != snpFile)
				data.add(new String[]{CGHMessages.getMessage(31597), snpFile });  // SNP file
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return CGHMessages.getMessage(5010);
			} else {
				return CGHMessages.getMessage("Value");
			}
		} 
		
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			// Every row built in this class has two cells, so the count is 2 whether or not data
			// is empty.
			if (data != null && data.size() != 0) {
				return data.get(0).length;
			}
			return 2;
		}

		public Object getValueAt(int row, int col) {
			// Rows past the end return null instead of throwing.
			if (row >= data.size()) {
				return null;
			}
			return data.get(row)[col]; 
		}
		
	}
}
