/*
 * Shows a read-only details dialog for a Track handed to the constructor. A titled block of name,
 * species, format, genome build and description labels sits above a scrolling table of the track's
 * per-chromosome entries, with an OK button that closes the dialog. createUI lays out the panel
 * and calls createTrackTable, which takes column names from the track and cell strings from
 * createDataArray; its table model then serves those two arrays directly. createDataArray walks
 * the chromosomes twice, first counting symbol rows and then filling one row per symbol, choosing
 * each cell's format by column index.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * This class is used to show details for Track.
 */
public class ViewDetailsDlgForTrack extends CGHDialog {

	
	/** The track. */
	private Track track;
	
	/** The name lbl. */
	private JLabel namelbl;
	
	/** The log util. */
	private static Logger objLogger = Logger.getLogger(ViewDetailsDlgForTrack.class.getName());
	
	/**
	 * Constructor.
	 *
	 * @param ts the track
	 */
	public ViewDetailsDlgForTrack(Track ts) {
		
		// The dialog's only data source; createUI and createDataArray read it without null checks,
		// so a non-null track is required.
		this.track = ts;

	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		
		return false;	
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		// createUI also reads this size so the table's scroll pane takes the full 600-pixel width.
		return new Dimension(600, 550);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace workspace) {
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		
		// The same message is reused for the info panel's border, with " Parameters" appended.
		return CGHMessages.getMessage(30610);

	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace workspace) {

		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel panel) {

		// Stored in a field while the other labels are locals; its caption, like "Genome Build "
		// below, is a literal rather than a message lookup.
		namelbl = new JLabel("Name ");
		final JLabel nametxt = new JLabel(track.getTrackName());
		final JLabel specieslbl = new JLabel(CGHMessages.getMessage(5149));
		final JLabel speciestxt = new JLabel(track.getSpecies());
		final JLabel deslbl = new JLabel(CGHMessages.getMessage(5118));
		final JLabel destxt = new JLabel(track.getDescription());
		final JLabel genlbl = new JLabel("Genome Build ");
		final JLabel gentxt = new JLabel(track.getBuildName());
		// Looked up by a key string rather than a numeric message id.
		final JLabel formatlbl = new JLabel(CGHMessages.getMessage("Format"));
		final JLabel formattxt = new JLabel(track.getFormatType());

		//create table
		JTable dataTable = createTrackTable();
		// As-needed scroll bars; with auto-resize off in createTrackTable, a wide set of columns
		// scrolls horizontally instead of being squeezed.
		JScrollPane scrollPane = new JScrollPane(dataTable,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		Dimension dialogSize = getDialogSize();
		// Width follows getDialogSize, so 600 x 100; setting it as the minimum as well keeps
		// GridBagLayout from shrinking the table below that when space is short.
		final Dimension scrollPaneSize = new Dimension((int) dialogSize
				.getWidth(), 100);
		scrollPane.setPreferredSize(scrollPaneSize);
		scrollPane.setMinimumSize(scrollPaneSize);
		JButton okButton = new JButton(CGHMessages.getMessage(5009));

		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ViewDetailsDlgForTrack.this.close();
			}
		});

		panel.setLayout(new GridBagLayout());
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new GridBagLayout());
		final String title = CGHMessages.getMessage(30610);
		infoPanel.setBorder(BorderFactory.createTitledBorder(title+" Parameters"));
		// Each info row has three cells: the caption in column 0 with a 35-pixel left inset, a
		// colon in column 1 and the value in column 2, all anchored WEST without fill; rows 0 to 4
		// hold name, species, format, genome build and description.
		GridBagConstraints namelblc = new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 0, 5), 0, 0);
		infoPanel.add(namelbl, namelblc);
		final JLabel col1 = new JLabel(":");
		GridBagConstraints col1c = new GridBagConstraints(1, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(col1, col1c);
		GridBagConstraints nametxtc = new GridBagConstraints(2, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(nametxt, nametxtc);

		GridBagConstraints specieslblc = new GridBagConstraints(0, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 0, 5), 0, 0);
		infoPanel.add(specieslbl, specieslblc);
		final JLabel col2 = new JLabel(":");
		GridBagConstraints col2c = new GridBagConstraints(1, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(col2, col2c);
		GridBagConstraints speciestxtc = new GridBagConstraints(2, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 6), 0, 0);
		infoPanel.add(speciestxt, speciestxtc);
		
		GridBagConstraints formatlblc = new GridBagConstraints(0, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 0, 5), 0, 0);
		infoPanel.add(formatlbl, formatlblc);
		final JLabel col3 = new JLabel(":");
		GridBagConstraints col3c = new GridBagConstraints(1, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(col3, col3c);
		GridBagConstraints formattxtc = new GridBagConstraints(2, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(formattxt, formattxtc);

		GridBagConstraints genlblc = new GridBagConstraints(0, 3, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 0, 5), 0, 0);
		infoPanel.add(genlbl, genlblc);
		final JLabel col4 = new JLabel(":");
		GridBagConstraints col4c = new GridBagConstraints(1, 3, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(col4, col4c);
		GridBagConstraints gentxtc = new GridBagConstraints(2, 3, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(gentxt, gentxtc);

		GridBagConstraints deslblc = new GridBagConstraints(0, 4, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 0, 5), 0, 0);
		infoPanel.add(deslbl, deslblc);
		final JLabel col5 = new JLabel(":");
		GridBagConstraints col5c = new GridBagConstraints(1, 4, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(col5, col5c);
		GridBagConstraints destxtc = new GridBagConstraints(2, 4, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
		infoPanel.add(destxt, destxtc);

		// BorderLayout lets the scroll pane fill the titled table panel.
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setBorder(BorderFactory.createTitledBorder(CGHMessages
				.getMessage(6084)));
		tablePanel.add(scrollPane);

		JSeparator sp1 = new JSeparator(JSeparator.HORIZONTAL);
		sp1.setBackground(Color.WHITE);
		sp1.setForeground(Color.BLACK);

		// The outer grid puts the info panel on row 0 across both columns, with weighty 0, so it
		// keeps its preferred height.
		GridBagConstraints infoPanelc = new GridBagConstraints(0, 0, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0);
		panel.add(infoPanel, infoPanelc);

		// Only this cell has weighty 1.0 and BOTH fill, so any extra height from resizing goes to
		// the table.
		GridBagConstraints tablePanelc = new GridBagConstraints(0, 1, 2, 1,
				1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		panel.add(tablePanel, tablePanelc);

		// Zero side insets and a two-column span make the separator run edge to edge above the
		// button.
		GridBagConstraints sp1c = new GridBagConstraints(0, 2, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0), 0, 0);
		panel.add(sp1, sp1c);

		// The OK button sits in column 1 of row 3, anchored EAST; ipady 5 adds internal padding to
		// its height.
		GridBagConstraints okButtonc = new GridBagConstraints(1, 3, 1, 1, 1.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 7), 0, 5);
		panel.add(okButton, okButtonc);
		// dlg is inherited from CGHDialog.
		dlg.setResizable(true);
	}

	
	/**
	 * Creates the track table.
	 *
	 * @return the j table
	 */
	private JTable createTrackTable() {
		JTable dataTable = new JTable();
		// AUTO_RESIZE_OFF keeps each column at its own width, so the horizontal scroll bar appears
		// once the columns exceed the viewport.
		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);			

		dataTable.getTableHeader().setReorderingAllowed(false); 
		// The scroll pane's explicit preferred size, set in createUI, takes precedence over this
		// viewport hint in the layout.
		dataTable.setPreferredScrollableViewportSize(new Dimension(380, 80));
		dataTable.setRowHeight(20);	
		
		// The track supplies the column names, so the table width and the switch in
		// createDataArray both depend on their count and order.
		final String[] columnNames = track.getColNames();
		final String[][] data = createDataArray(columnNames);			
		
		// The anonymous model overrides the accessors to serve the captured columnNames and data
		// arrays, so DefaultTableModel's own row storage stays empty and no cell can be edited.
		dataTable.setModel(new DefaultTableModel() {
			public int getColumnCount() {
				return columnNames.length;
			}

			public int getRowCount() {
				return data.length;
			}

			// Every column reports String, matching the preformatted strings from createDataArray.
			public Class getColumnClass(int col) {
				return String.class;
			}

			public String getColumnName(int col) {
				return columnNames[col];
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			// JTable only asks for indices below getRowCount and getColumnCount, which report the
			// array sizes; cells for column indices above 14 were never filled and stay null.
			public Object getValueAt(int row, int col) {
				return data[row][col];
			}
		});
		
		CGHUtil.setHeaderRendererForTable(dataTable, true);
		return dataTable;
	}
	
	/**
	 * Creates the data array.
	 *
	 * @param columnNames the column names
	 * @return the string[][]
	 */
	private String[][] createDataArray(String[] columnNames) {
		// count rows
		int totRows = 0;
		// Stays null if getAllChromosomes throws; both exception types are logged and the method
		// returns an empty table instead of propagating.
		String[] chromosomes = null;
		try {
			chromosomes = track.getAllChromosomes();
		} catch (CGHException e1) {
			objLogger.error(e1.toString());
		} catch (IncompleteImportException e) {
			objLogger.error(e.toString());
		}
		if (chromosomes == null) {
			return new String[0][0];
		}
		// First pass: sum the symbol counts so the array is sized exactly; chromosomes with 3
		// symbols, null symbols and 2 symbols give totRows 5.
		for (int i = 0; i < chromosomes.length; i++) {
			RefseqInfo ref = track.getRefseqInfo((chromosomes[i]));
			if (ref != null && ref.getSymbol() != null)
				totRows += track.getRefseqInfo((chromosomes[i])).getSymbol().length;
		}
		// With no symbols at all the result is 0 x 0, so the table shows headers and no rows.
		if (totRows == 0) {
			return new String[0][0];
		}
		String[][] result = new String[totRows][columnNames.length];

		// Starts at -1 because it is incremented before each row is written, so the first symbol
		// lands in row 0.
		int currentRow = -1;
		for (int i = 0; i < chromosomes.length; i++) {
			// The second pass skips the same null refseq and null symbol cases as the first, which
			// keeps currentRow in step with totRows.
			RefseqInfo refseq = track.getRefseqInfo((chromosomes[i]));
			if (refseq == null) {
				continue;
			}
			String symbol[] = refseq.getSymbol();
			if (symbol == null) {
				continue;
			}
			// start stop
			double[][] startStop = (refseq.getStartStop());
			// At most five fraction digits and no trailing zeros: 1500.0 formats as "1500",
			// 12.3456789 as "12.34568".
			NumberFormat formatter = new DecimalFormat("#######.#####");
			// time indexes the symbol and every parallel per-symbol array of this refseq: the
			// startStop rows and each optional-field list.
			for (int time = 0; time < symbol.length; time++) {
				currentRow++;
				// The column index alone picks the formatting, so columnNames must list the fields
				// in the positions these cases expect.
				for (int column = 0; column < columnNames.length; column++) {

					Object columnValue = null;
					switch (column) {
					// Column 0 is the chromosome name, repeated on each row belonging to that
					// chromosome.
					case 0:
						columnValue = chromosomes[i];
						result[currentRow][column] = (String) columnValue;
						break;
					// Columns 1 and 2 are start and stop, read from startStop[time][0] and [1] and
					// formatted as numbers.
					case 1:
						columnValue = new Double(startStop[time][0]);
						result[currentRow][column] = formatter
								.format(((Double) columnValue).doubleValue());
						break;
					case 2:
						columnValue = new Double(startStop[time][1]);
						result[currentRow][column] = formatter
								.format(((Double) columnValue).doubleValue());
						break;
					// Column 3 is the symbol with surrounding whitespace trimmed.
					case 3:
						columnValue = new String(symbol[time].trim());
						result[currentRow][column] = (String) columnValue;
						break;
					case 7:
					case 6:
					// Columns 4, 6 and 7 hold an optional numeric field looked up by column name;
					// an empty list or the text "NaN" shows "-", and any other value is parsed and
					// formatted.
					case 4:
						ArrayList arr = refseq.getOptionalFiled(columnNames[column]);
						if (arr.size() > 0
								&& !arr.get(time).toString().equals("NaN")) {
							columnValue = new Double(arr.get(time).toString());
							result[currentRow][column] = formatter
									.format(((Double) columnValue)
											.doubleValue());
						} else {
							columnValue = "-";
							result[currentRow][column] = (String) columnValue;
						}
						break;
					case 8:
					// Columns 5 and 8 show the optional field's toString, or "-" for an empty list
					// or a null entry.
					case 5:
						arr = refseq.getOptionalFiled(columnNames[column]);
						if (arr.size() > 0) {
							columnValue = arr.get(time) != null ? arr.get(time)
									.toString() : "-";
							result[currentRow][column] = (String) columnValue;
						} else {
							columnValue = "-";
							result[currentRow][column] = (String) columnValue;
						}
						break;
					case 12:
					// Columns 9 and 12: the entry's text must be an integer for parseInt; -1 shows
					// "-", and any other value is parsed again as a double and formatted.
					case 9:
						arr = refseq.getOptionalFiled(columnNames[column]);
						if (arr.size() > 0
								&& Integer.parseInt(arr.get(time).toString()) != -1) {
							columnValue = new Double(arr.get(time).toString());
							result[currentRow][column] = formatter
									.format(((Double) columnValue)
											.doubleValue());
						} else {
							columnValue = "-";
							result[currentRow][column] = (String) columnValue;
						}
						break;
					case 14:
					case 11:
					// Columns 10, 11 and 14: each entry is a double[] joined with commas, so {1.0,
					// 2.5} becomes "1.0,2.5"; an empty list or a null entry shows "-".
					case 10:
						arr = refseq.getOptionalFiled(columnNames[column]);
						if (arr.size() > 0 && arr.get(time) != null) {
							String tmp = "";
							double[] valueArray = (double[]) arr.get(time);
							tmp = String.valueOf(valueArray[0]);
							for (int j = 1; j < valueArray.length; j++) {
								tmp += "," + valueArray[j];
							}
							columnValue = tmp;
							result[currentRow][column] = (String) columnValue;
						} else {
							columnValue = "-";
							result[currentRow][column] = (String) columnValue;
						}
						break;
					// Column 13 joins an int[] entry the same way, so {3, 7} becomes "3,7".
					case 13:
						arr = refseq.getOptionalFiled(columnNames[column]);
						if (arr.size() > 0 && arr.get(time) != null) {
							String tmp = "";
							int[] valueArray = (int[]) arr.get(time);
							tmp = String.valueOf(valueArray[0]);
							for (int j = 1; j < valueArray.length; j++) {
								tmp += "," + valueArray[j];
							}
							columnValue = tmp;
							result[currentRow][column] = (String) columnValue;
						} else {
							columnValue = "-";
							result[currentRow][column] = (String) columnValue;
						}
					}
				}
			}

		}
		// Rows are in the order getAllChromosomes returns the chromosomes, then in symbol order
		// within each chromosome.
		return result;
	}

}
