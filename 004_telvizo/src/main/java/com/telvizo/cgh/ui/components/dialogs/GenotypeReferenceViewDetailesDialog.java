/*
 * Shows a genotype reference taken from the WorkSpace as two read-only tables: a one-row table of
 * its header fields and a table of its data columns. setDialogTitle and showDataInDialog both read
 * the entity from the same workspace key. showDataInDialog then calls readHeader before readData,
 * each filling a list of column names and a parallel list of per-column value lists.
 * MappingTableModel reads those lists column-major and is installed on the tables that createUI
 * lays out. Nothing is written back, so the OK button only closes the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GenotypeReferenceViewDetailesDialog extends CGHDialog {

	private static Logger logger = Logger.getLogger(GenotypeReferenceViewDetailesDialog.class.getName());

	private JTable headertable;
	private JTable datatable;

	private JScrollPane jspHeader;
	private JScrollPane jspData;

	/**
	 * Column titles, one per entry in the matching row list below; readHeader and readData rebuild
	 * both on every call.
	 */
	private ArrayList<String> headerColumnsName = null;
	private ArrayList<String> dataColumnsName = null;

	/**
	 * Each element is one column's list of values indexed by row, which is the order
	 * MappingTableModel.getValueAt reads, not a list of rows.
	 */
	private ArrayList headerRows = null;
	private ArrayList dataRows = null;

	/**
	 * Set from the same workspace key by both setDialogTitle and showDataInDialog; readHeader and
	 * readData dereference it without a null check.
	 */
	private GenotypeReference genotypeReference = null;


	@Override
	public String setDialogTitle() {
		// With a stored entity named R1 the title becomes the message text followed by ": R1";
		// with none, only the message text is used.
		Object entityObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_OBJECT);
		if (entityObj != null && (entityObj instanceof GenotypeReference)) {
			genotypeReference = (GenotypeReference) entityObj;
			return CGHMessages.getMessage(31618) + ":" + " " + genotypeReference.getName();
		} else {
			return CGHMessages.getMessage(31618);
		}
	}

	@Override
	public void createUI(JPanel basePanel) {
		// Modal, so the caller waits until OK closes it; resizable because both table panels carry
		// weight 1.0 and grow with the window.
		getDialogInstance().setModal(true);
		getDialogInstance().setResizable(true);
		JPanel northPanel = null;
		basePanel.setLayout(new GridBagLayout());
		createTablePanel();
		JPanel buttonPanel = getButtonPanel();
		JPanel tableHeaderPanel = new JPanel(new BorderLayout());
		tableHeaderPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(31607)));
		tableHeaderPanel.add(jspHeader, BorderLayout.CENTER);

		JPanel tableDataPanel = new JPanel(new BorderLayout());
		tableDataPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(31615)));
		tableDataPanel.add(jspData, BorderLayout.CENTER);

		basePanel.add(tableHeaderPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// The data panel spans three grid rows and the button panel at row 5 has vertical weight
		// 0, so extra height is shared only by the two table panels.
		basePanel.add(tableDataPanel, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 5, 5), 0, 0));

		basePanel.add(buttonPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5), 0, 0));
	}

	private void createTablePanel() {

		headertable = new JTable();
		headertable.setRowHeight(22);
		// The header table holds a single row, so its viewport is 50 pixels high against 200 for
		// the data table.
		headertable.setPreferredScrollableViewportSize(new Dimension(770, 50));
		headertable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		headertable.getTableHeader().setReorderingAllowed(false);
		headertable.setIntercellSpacing(new Dimension(1, 3));
		headertable.setCellSelectionEnabled(false);
		headertable.setColumnSelectionAllowed(false);
		headertable.setRowSelectionAllowed(true);
		// Mode 0 turns automatic resizing off, so columns keep the widths set in showDataInDialog
		// and the scroll pane scrolls sideways when they exceed the view.
		headertable.setAutoResizeMode(0);
		headertable.setShowGrid(true);
		jspHeader = new JScrollPane(headertable);

		datatable = new JTable();
		datatable.setRowHeight(22);
		datatable.setPreferredScrollableViewportSize(new Dimension(770, 200));
		datatable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		datatable.getTableHeader().setReorderingAllowed(false);
		datatable.setIntercellSpacing(new Dimension(1, 3));
		datatable.setCellSelectionEnabled(false);
		datatable.setColumnSelectionAllowed(false);
		datatable.setRowSelectionAllowed(true);
		datatable.setAutoResizeMode(0);
		datatable.setShowGrid(true);
		jspData = new JScrollPane(datatable);
	}

	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));
		JButton ok = new JButton(getLiteral(5009));
		buttonPanel.add(ok);
		// OK only closes; setDataInWorkSpace is empty, so nothing here reaches the WorkSpace.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		return buttonPanel;
	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(920, 460);
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		Object entityObj = workSpace.get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_OBJECT);
		if (entityObj != null && (entityObj instanceof GenotypeReference)) {
			genotypeReference = (GenotypeReference) entityObj;
			try {
				// The header is read before the data, and an exception from either skips the rest
				// of the try block.
				readHeader();
				readData();

			} catch (IncompleteImportException iie) {
				// A missing header map or required column lands here. The user sees an error, the
				// dialog closes, and a NullPointerException stops whoever called showDataInDialog
				// from finishing setup. The CGHException and ArrayIndexOutOfBoundsException
				// branches follow the same pattern.
				logger.error("Corrupted data" + iie);
				JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31619), getLiteral(2005),
						JOptionPane.ERROR_MESSAGE);
				close();
				throw new NullPointerException("Setup unsuccessful, failed to create data");
			} catch (CGHException cgh) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, cgh.getMessage(), getLiteral(2005), JOptionPane.ERROR_MESSAGE);
				close();
				throw new NullPointerException(cgh.getMessage());
			} catch (ArrayIndexOutOfBoundsException aboe) {
				logger.error("Err occured while fetching headers from Genotype reference file: " + aboe);
				JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31619), getLiteral(2005),
						JOptionPane.ERROR_MESSAGE);
				close();
				throw new NullPointerException("Setup unsuccessful, failed to create data");
			} catch (FileNotFoundException fnfe) {
				// File errors are only logged, and display continues with whatever readHeader and
				// readData had built.
				logger.error("Err occured while fetching headers from SAF file: " + fnfe);
				fnfe.printStackTrace();
			} catch (IOException ioe) {
				logger.error("Err occured while fetching headers from SAF file: " + ioe);
				ioe.printStackTrace();
			}

			MappingTableModel mappingModelHeader = null;
			if (headerRows != null) {
				// Row count is the first column's length, since each column list holds one value
				// per row; for the header that is 1. Column count is the number of lists.
				mappingModelHeader = new MappingTableModel((((ArrayList) headerRows.get(0)).size()), headerColumnsName, headerRows);
			} else {
				// Without header rows the model gets an empty list, so it reports zero rows and
				// zero columns.
				mappingModelHeader = new MappingTableModel(0, headerColumnsName, new ArrayList<String>());
			}

			headertable.setModel(mappingModelHeader);
			TableColumnModel colmodel = headertable.getColumnModel();
			int colCnt = headertable.getColumnCount();
			TableColumn col;
			for (int i = 0; i < colCnt; i++) {
				col = colmodel.getColumn(i);
				// Each column is fitted to its header, then kept at least 100 pixels wide.
				col.sizeWidthToFit();
				col.setHeaderRenderer(new CGHHeaderRenderer(true));
				col.setMinWidth(100);
			}

			MappingTableModel mappingModel = null;
			if (dataRows != null) {
				mappingModel = new MappingTableModel((((ArrayList) dataRows.get(0)).size()), dataColumnsName, dataRows);
			} else {
				mappingModel = new MappingTableModel(0, dataColumnsName, new ArrayList<String>());
			}

			datatable.setModel(mappingModel);
			colmodel = datatable.getColumnModel();
			colCnt = datatable.getColumnCount();
			for (int i = 0; i < colCnt; i++) {

				col = colmodel.getColumn(i);
				col.sizeWidthToFit();
				col.setHeaderRenderer(new CGHHeaderRenderer(true));
				col.setMinWidth(100);
			}
		} else {
			// No GenotypeReference was stored, so the dialog closes and an unchecked exception
			// aborts setup.
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			close();
			throw new NullPointerException();
		}

	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	/**
	 * Reads the header info of the reference into header column names and rows.
	 * 
	 * @return true if sucessful.
	 */
	private boolean readHeader() throws CGHException, ArrayIndexOutOfBoundsException, FileNotFoundException, IncompleteImportException, IOException {
		logger.debug(CGHUtil.getDebugMsg(1130, "readHeader"));

		this.headerColumnsName = new ArrayList<String>();
		// Keys become column names in the map's insertion order, and each value becomes a
		// one-element column list.
		LinkedHashMap headers = this.genotypeReference.getHeaderInfoMap();

		if (headers == null) {
			throw new IncompleteImportException();
		}

		this.headerColumnsName.addAll(headers.keySet());

		this.headerRows = new ArrayList<ArrayList>();

		// Example: headers {A=x, B=y} give names [A, B, AGILENT_GENOTYPE_REFERENCE] and rows [[x],
		// [y], [Yes or No]], which is one table row of three columns.
		for (String str : headerColumnsName) {
			ArrayList headerRow = new ArrayList();
			headerRow.add(headers.get(str));
			this.headerRows.add(headerRow);
		}

		// Appended after the loop so it is always the last column; its value is Yes only when the
		// entity type is 3.
		headerColumnsName.add("AGILENT_GENOTYPE_REFERENCE");
		
		ArrayList headerRow = new ArrayList();
		
		if (this.genotypeReference.getEntityType() == 3) {
			headerRow.add("Yes");
		} else {
			headerRow.add("No");
		}
		
		this.headerRows.add(headerRow);

		logger.debug(CGHUtil.getDebugMsg(1131, "readHeader"));
		return true;
	}

	/**
	 * Reads the data columns of the reference into data column names and rows.
	 * 
	 * @return true if sucessful.
	 */
	private boolean readData() throws CGHException, ArrayIndexOutOfBoundsException, FileNotFoundException, IOException, IncompleteImportException {
		logger.debug(CGHUtil.getDebugMsg(1130, "readData"));
		this.dataColumnsName = new ArrayList<String>();
		this.dataRows = new ArrayList<ArrayList>();
		
		// Columns in this list are required and shown first. Any missing one aborts the whole read
		// with IncompleteImportException.
		for (String col : GenotypeReferences.mandatorycolumnNotUsedWithName) {
			ArrayList data = this.genotypeReference.getData(col);
			if (data == null) {
				throw new IncompleteImportException();
			}
			this.dataColumnsName.add(col);
			this.dataRows.add(data);
		}

		// The static list is cloned before removeAll so the removal leaves it unchanged. What
		// remains are the optional columns, added in import order and skipped when absent.
		ArrayList allColumns = (ArrayList)GenotypeReferences.columnToImport.clone();
		allColumns.removeAll(GenotypeReferences.mandatorycolumnUsedWithName);
		allColumns.removeAll(GenotypeReferences.mandatorycolumnNotUsedWithName);
		
		for (Object obj : allColumns) {
			String col = (String) obj;
			ArrayList data = this.genotypeReference.getData(col);
			if (data == null) {
				continue;
			}
			this.dataColumnsName.add(col);
			this.dataRows.add(data);
		}

		// Columns in this list are shown last, and each is required except in the case handled
		// below.
		for (String col : GenotypeReferences.mandatorycolumnUsedWithName) {
			ArrayList datalist = this.genotypeReference.getData(col);
			if (datalist == null) {
				// a missing doubly-cut column is allowed when both allele columns exist
				if (col.equals("IS_DOUBLY_CUT")) {
					// When both allele columns exist, a missing IS_DOUBLY_CUT column is left out
					// of the table instead of failing the read.
					ArrayList preferred = this.genotypeReference.getData("CUT_ALLELE");
					ArrayList alternate = this.genotypeReference.getData("UNCUT_ALLELE");
					if (preferred == null || alternate == null) {
						throw new IncompleteImportException();
					}
				} else {
					throw new IncompleteImportException();
				}
			} else {
				this.dataColumnsName.add(col);
				this.dataRows.add(datalist);
			}
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "readData"));
		return true;
	}

	 /**
	  * Read-only table model over column-major lists, where a cell is data.get(col).get(row). The
	  * caller supplies the row count, and the column count is the number of column lists.
	  */
	 private class MappingTableModel extends AbstractTableModel {
	        JTable table;
	        int rowCnt, colCnt;
	        ArrayList data;

	        private ArrayList<String> mappingColList, colNames;

	        public MappingTableModel(int rowCnt, ArrayList<String> colNames, ArrayList dataList) {
	            this.rowCnt = rowCnt;
	            // Column count follows the data lists, not colNames; getColumnName returns an
	            // empty title for columns without a name.
	            this.colCnt = dataList.size();
	            this.colNames = colNames;
	            this.data = dataList;
	        }

	        public int getRowCount() {
	            return rowCnt;
	        }

	        public int getColumnCount() {
	            return colCnt;
	        }

	        public Object getValueAt(int iRow, int iCol) {
	            try {
	                // Any lookup failure, such as a column shorter than the first, hides and
	                // closes the dialog and shows an empty cell instead of throwing.
	                return ((ArrayList) data.get(iCol)).get(iRow);
	            } catch (Exception e) {
	                getDialogInstance().setVisible(false);
	                close();
	                return "";
	            }
	        }

	        /**
	         * Edits are ignored, and isCellEditable returns false for every cell.
	         */
	        public void setValueAt(Object value, int iRow, int iCol) {

	        }

	        public String getColumnName(int i) {
	            if (i < colNames.size()) {
	                return colNames.get(i).trim();
	            } else {
	                return "";
	            }
	        }

	        public boolean isCellEditable(int row, int column) {
	            return false;
	        }

	        public void setTableReferrence(JTable t) {
	            table = t;
	        }

	}
}
