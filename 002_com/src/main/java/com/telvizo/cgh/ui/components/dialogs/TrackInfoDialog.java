/*
 * Shows a dialog listing track information from config/GlobalTracksInformation.txt, under the
 * working directory, as a filterable table. The dialog is the file's only class. createUI builds
 * the table through createTrackTable, which parses the file and keeps only rows whose track is
 * "Genes" or exists in the workspace. It turns links in column 4 into HTML anchors and records
 * them per row. A click handler maps a click in that column to one of the row's links and passes
 * it to urlRenderer, which opens it in a browser and recolours the link markup. showDataInDialog
 * stores the previous F1_CURRENT_SELECTED_PANEL value, and dialogClosed restores it, so the two
 * must run in that order.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class TrackInfoDialog extends CGHDialog {

	private static Logger objLogger = Logger.getLogger(TrackInfoDialog.class
			.getName());
	/**
	 * Shared by createTrackTable, its listeners and urlRenderer, which reads and writes cells
	 * through it.
	 */
	private JTable trackTable = null;
	/**
	 * Workspace singleton, used both for the track lookup that filters rows and for the F1 panel
	 * keys.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	@Override
	public Dimension getDialogSize() {
		// Fixed width of 1050, with a height 20 pixels less than the main frame's.
		return new Dimension(1050, CGHUIManager.frame.getBounds().height - 20);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.TRACKS_INFO_TITLE);

	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
		// Puts back the value saved by showDataInDialog.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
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
		// Saves the current panel value before overwriting it, so that dialogClosed can restore
		// it.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Configure|Sub_Track|Tracks_Info");
	}

	@Override
	public void createUI(JPanel mainPanel) {
		dlg.setIconImage(Toolkit
				.getDefaultToolkit()
				.createImage(
						ImageResource.class.getResource(CGHUtil.getProperty(
								"TRAY_ICON_IMAGE", "tray_icon_cyto.png"))));
		JButton btnCancel = new JButton(CGHMessages.getMessage(5009));
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.addActionListener(e -> close());

		JLabel label2 = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.TRACKS_INFO_NOTE));
		label2.setForeground(Color.RED);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
		// The label has weightx 0 and the button weightx 1, so the extra width goes to the
		// button's cell, and the EAST anchor puts the button at the right edge.
		buttonPanel.add(label2, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1,
						5, 5, 5), 0, 0));
		
		buttonPanel.add(btnCancel, new GridBagConstraints(10, 1, 1, 1, 1, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1,
						5, 5, 5), 0, 0));

		// createTrackTable already assigns the field, so this reassigns the same table.
		trackTable = createTrackTable();

		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(new JScrollPane(trackTable), BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		setUIManager(CGHUIManager.uiMgr);
	}

	private JTable createTrackTable() {
		BufferedReader br = null;
		String line = "";
		String[] fields = null;
		int lineNumber = 0;
		int displayNo = 0;

		List<String> columnNames = new ArrayList<String>();
		List<String> fieldsList = new ArrayList<String>();
		Map<Integer, ArrayList<String>> itemValues = new HashMap<Integer, ArrayList<String>>();
		String sdcardCanonicalPath = null;
		int fieldLength = 0;
		try {
			// The path is resolved against the process working directory, not against the class
			// path.
			sdcardCanonicalPath = new File(".").getCanonicalPath();
			br = new BufferedReader(new FileReader(
					new File(sdcardCanonicalPath + File.separator + "config"
							+ File.separator + "GlobalTracksInformation.txt")));
			while ((line = br.readLine()) != null) {
				lineNumber++;
				fields = line.split("\t", -1);
				fieldLength = fields.length;
				// The header line gives the column names, after a first column titled by message
				// 80473 that holds the row number.
				if (lineNumber == 1) {
					columnNames.add(CGHMessages.getMessage(80473));
					for (int x = 1; x <= fieldLength; x++) {
						columnNames.add(fields[x - 1]);
					}
					continue; // to fetch rest of the data
				}
				// The row number shown in column 0 starts at 1 and is also used later as the key
				// in urls.
				fieldsList.add("" + (displayNo + 1));

				// Copies as many fields as the header named, so each row lines up with the column
				// names, and empty fields are shown as "-".
				for (int x = 1; x <= columnNames.size() - 1; x++) {
					if (fields[x - 1].isEmpty()) {
						fieldsList.add("-");
					} else {
						fieldsList.add(fields[x - 1]);
					}
				}
				// Index 1 is the first field from the file, because index 0 holds the row number.
				String trackName = fieldsList.get(1);
				if (!trackName.equalsIgnoreCase("Genes")) {
					if (ws.getTracks().getTrack(trackName) == null) {
						lineNumber--;
						fieldsList = new ArrayList<String>();
						continue;
					}
				}
				// Keys run from 0 upward without gaps, and key plus one equals the row number
				// stored at index 0. The cast holds because fieldsList is always built as an
				// ArrayList.
				itemValues.put((lineNumber - 2), (ArrayList<String>) fieldsList);
				displayNo++;
				fieldsList = new ArrayList<String>();

			}
		} catch (FileNotFoundException ex) {
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		} catch (IOException ex) {
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
					objLogger.error(new CGHException(1000, ex));
					ex.printStackTrace();

				}
			}
		}

		// table arrays sized from the parsed file contents
		final String rowData[][] = new String[itemValues.keySet().size()][columnNames
				.size()];
		final String columnNamesArray[] = new String[columnNames.size()];

		int rowNo = 0;

		// rowNo serves here as a column index.
		for (Iterator iterator = columnNames.iterator(); iterator.hasNext();) {
			String columnName = (String) iterator.next();
			columnNamesArray[rowNo] = columnName.toString();
			rowNo++;
		}

		// Maps each row number (key + 1) to the links found in column 4, in the order they appear
		// in the cell.
		Map<Integer, ArrayList<String>> urls = new HashMap<Integer, ArrayList<String>>();
		final AbstractTableModel modelTest;
		ArrayList<String> values = null;
		for (Entry<Integer, ArrayList<String>> item : itemValues.entrySet()) {
			Integer key = item.getKey();
			values = item.getValue();
			String name = "";
			for (int column = 0; column < values.size(); column++) {
				name = values.get(column);
				// A double space in the file marks a line break, so "a  b" becomes "<html>a<br>b".
				name = "<html>" + name.replaceAll("  ", "<br>");
				ArrayList<String> linkList = new ArrayList<String>();

				// Column 4 holds links. Every piece containing "http", which also matches "https",
				// is wrapped in an anchor. Pieces containing "omim" keep their scheme. Other
				// pieces have "https" rewritten to "http", and when they contain "?" a break is
				// inserted after the "?" in the anchor text.
				if (column == 4) {

					String[] array = name.substring("<html>".length()).split("<br>");

					for (int i = 0; i < array.length; i++) {

						if (array[i].contains("https") || array[i].contains("http")) {
							if (array[i].contains("omim")) {
								name = name.replaceAll(array[i], "<a href=\""
										+ array[i].toString() + "\">"
										+ array[i].toString() + "</a>");
								linkList.add(array[i]);
							} else if (array[i].contains("?")) {
								String links = array[i].replaceAll("https", "http");
								name = name.replace(array[i], "<a href=\""
										+ links + "\">"
										+ links.replace("?", "?<br>") + "</a>");
								linkList.add(links);
							} else {
								String links = array[i].replaceAll("https", "http");
								name = name.replaceAll(array[i], "<a href=\""
										+ links + "\">" + links + "</a>");
								linkList.add(links);
							}
						}

					}
				}
				// Keyed by the row-number string at index 0. linkList stays empty for columns
				// other than 4.
				urls.put(Integer.parseInt(values.get(0)), linkList);
				name = name + "</html>";
				// The gapless keys make key a valid row index in rowData.
				rowData[key][column] = name;
			}
		}

		modelTest = new AbstractTableModel() {
			@Override
			public Object getValueAt(int row, int column) {
				return rowData[row][column];
			}

			@Override
			public int getRowCount() {
				return rowData.length;
			}

			@Override
			public int getColumnCount() {
				return columnNamesArray.length;
			}

			@Override
			public String getColumnName(int column) {
				return columnNamesArray[column];
			}

		};

		// The table shows the filter's display model, so view rows can differ from model rows once
		// filtering is active, which is why the click handler maps them back.
		final QuickTableFilterField filterField = new QuickTableFilterField(
				modelTest);

		trackTable = new JTable(filterField.getDisplayTableModel());

		// Auto-filter drop-downs are offered only on columns 1 to 3, and never on the row number
		// or on column 4 and later.
		final AutoFilterTableHeader header = new AutoFilterTableHeader(
				trackTable) {
			private static final long serialVersionUID = 1L;

			@Override
			protected IFilterableTableModel createFilterableTableModel(
					TableModel tableModel) {
				return new FilterableTableModel(tableModel) {
					private static final long serialVersionUID = 1L;

					@Override
					public boolean isColumnAutoFilterable(int column) {
						if (column == 0 || column > 3) {
							return false;
						}
						return true;
					}
				};
			}

		};
		header.setUseNativeHeaderRenderer(true);
		header.setAutoFilterEnabled(true);
		header.setAllowMultipleValues(true);

		trackTable.setTableHeader(header);
		trackTable.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 14));
		trackTable.getTableHeader().setPreferredSize((new Dimension(30, 30)));
		// The click handler divides this 95-pixel height into halves or thirds to decide which
		// link was clicked.
		trackTable.setRowHeight(95);
		trackTable.setBorder(BorderFactory.createEmptyBorder());
		trackTable.setShowGrid(true);
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		trackTable.setCellSelectionEnabled(false);
		TableColumnModel cm = trackTable.getColumnModel();
		// Columns 0 to 3 get fixed widths. alignRight runs last for each column, so the column
		// ends with a centred DefaultTableCellRenderer in place of the LabelCellRenderer set here.
		for (int i = 0; i < columnNames.size(); i++) {
			if (i == 0) {
				cm.getColumn(i).setMinWidth(25);
				cm.getColumn(i).setMaxWidth(25);
				TableColumn col = cm.getColumn(i);
				col.setHeaderRenderer(new HeaderRenderer());
				col.setCellRenderer(new LabelCellRenderer());
			} else if (i == 1) {
				cm.getColumn(i).setMinWidth(250);
				cm.getColumn(i).setMaxWidth(250);
				TableColumn col = cm.getColumn(i);
				col.setHeaderRenderer(new HeaderRenderer());
				col.setCellRenderer(new LabelCellRenderer());
			} else if (i == 2) {
				cm.getColumn(i).setMinWidth(90);
				cm.getColumn(i).setMaxWidth(90);
				TableColumn col = cm.getColumn(i);
				col.setHeaderRenderer(new HeaderRenderer());
				col.setCellRenderer(new LabelCellRenderer());
			} else if (i == 3) {
				cm.getColumn(i).setMinWidth(170);
				cm.getColumn(i).setMaxWidth(170);
				TableColumn col = cm.getColumn(i);
				col.setHeaderRenderer(new HeaderRenderer());
				col.setCellRenderer(new LabelCellRenderer());

			}
			alignRight(trackTable, i);
		}
		// The file's header must yield at least five columns, counting the row-number column, or
		// getColumn(4) throws.
		cm.getColumn(4).setMinWidth(440);
		TableColumn col = cm.getColumn(4);
		col.setHeaderRenderer(new HeaderRenderer());
		col.setCellRenderer(new LabelCellRenderer());
		alignRight(trackTable, 4);
		// With reordering off, view column indices equal model indices. The checks against column
		// 4 and the model column names below rely on this.
		trackTable.getTableHeader().setReorderingAllowed(false);
		trackTable.setVisible(true);
		trackTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					JTableHeader tableHeader = trackTable.getTableHeader();
					Point pt = e.getPoint();
					int rowHeight = trackTable.getRowHeight();
					// columnAtPoint on the header uses only the x coordinate, so the
					// table-relative point works.
					int cellXPos = tableHeader.columnAtPoint(pt);
					// Pixel row in the view, for example y=200 with height 95 gives row 2. Its
					// underlying model row plus one matches the url key.
					int cellYPos = pt.y / rowHeight;
					int modelRow = TableModelWrapperUtils.getActualRowAt(
							trackTable.getModel(), cellYPos);
					for (Entry<Integer, ArrayList<String>> item : urls
							.entrySet()) {
						Integer key = item.getKey();
						ArrayList<String> values = item.getValue();
						String url1 = "";
						String url2 = "";
						String url3 = "";
						// Only the entry whose key is the clicked model row plus one is used.
						if (modelRow + 1 == key) {
							if (values.size() == 2) {
								// With two links, a click in the top half (offset below 47) picks
								// the first link and a click in the lower half picks the second.
								// The chosen link is passed first and the other one after it.
								if ((pt.y - cellYPos * rowHeight) < rowHeight / 2) {
									url1 = values.get(0).toString();
									url2 = values.get(1).toString();
									urlRenderer(cellXPos, url1, url2, url3,
											cellYPos);
								} else {
									url1 = values.get(1).toString();
									url2 = values.get(0).toString();
									urlRenderer(cellXPos, url1, url2, url3,
											cellYPos);
								}
							} else if (values.size() > 2) {
								// With three or more links and a height of 95, heighth1 is 31 and
								// range2 is 62. An offset of 0 to 31 picks link 0, 37 to 61 picks
								// link 1, and 62 or more picks link 2. Offsets 32 to 36 do
								// nothing, and any links beyond the third are ignored.
								int heighth1 = rowHeight / 3;
								int range2 = heighth1 + rowHeight / 3;
								if ((pt.y - cellYPos * rowHeight) <= heighth1) {
									url1 = values.get(0).toString();
									url2 = values.get(1).toString();
									url3 = values.get(2).toString();
									urlRenderer(cellXPos, url1, url2, url3,
											cellYPos);
								} else if ((pt.y - cellYPos * rowHeight) > heighth1 + 5
										&& (pt.y - cellYPos * rowHeight) < range2) {
									url1 = values.get(1).toString();
									url2 = values.get(0).toString();
									url3 = values.get(2).toString();
									urlRenderer(cellXPos, url1, url2, url3,
											cellYPos);
								} else if ((pt.y - cellYPos * rowHeight) >= range2) {
									url1 = values.get(2).toString();
									url2 = values.get(0).toString();
									url3 = values.get(1).toString();
									urlRenderer(cellXPos, url1, url2, url3,
											cellYPos);
								}
							} else if (values.size() == 1) {
								url1 = values.get(0).toString();
								urlRenderer(cellXPos, url1, url2, url3, cellYPos);
							}

						}
					}

				}
			}
		});

		trackTable.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				int c = trackTable.getTableHeader()
						.columnAtPoint(e.getPoint());
				// Shows a hand cursor only over a column after the first whose model name equals
				// "Source Of Track", ignoring case.
				if (c > 0
						&& "Source Of Track".equalsIgnoreCase(trackTable
								.getModel().getColumnName(c))) {
					((JTable) (e.getSource())).setCursor(new java.awt.Cursor(
							Cursor.HAND_CURSOR));
				} else {
					((JTable) (e.getSource())).setCursor(new java.awt.Cursor(
							Cursor.DEFAULT_CURSOR));
				}
			}
		});
		return trackTable;
	}

	/**
	 * c is the clicked view column and x is the clicked view row. link1 is the clicked link, and
	 * link2 and link3 are the row's other links, or "" when it has none.
	 */
	private void urlRenderer(int c, String link1, String link2,
			String link3, int x) {
		String oldWord = "";
		String newWord = "";

		for (int rows = 0; rows < trackTable.getRowCount(); rows++) {
			// Only a click in column 4 opens a link. Any other row, and the clicked row itself
			// when c is not 4, goes to the else branch below.
			if (rows == x && c == 4) {
				try {
					BrowserLauncher.openURL(link1.trim());
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Matching ">" plus the link targets the anchor text that directly follows the
				// opening tag, not the href value. The clicked link is wrapped in a red span.
				if (trackTable.getValueAt(rows, c).toString().contains(link1)) {
					String firstUrlName = trackTable.getValueAt(rows, c)
							.toString()
							.replaceAll(">" + link1,
									"<span style=\"color: red;\">" + link1
											+ "</span>");
					// When both other links are present they are wrapped in blue spans, one after
					// the other, through oldWord.
					if (trackTable.getValueAt(rows, c).toString()
							.contains(link2)
							&& link2 != ""
							&& trackTable.getValueAt(rows, c).toString()
									.contains(link3) && link3 != "") {
						if (trackTable.getValueAt(rows, c).toString()
								.contains(link2)
								&& link2 != "") {
							oldWord = firstUrlName.replaceAll(">" + link2,
									"<span style=\"color: blue;\">" + link2
											+ "</span>");
						}
						if (trackTable.getValueAt(rows, c).toString()
								.contains(link3)
								&& link3 != "") {
							newWord = oldWord.replaceAll(">" + link3,
									"<span style=\"color: blue;\">" + link3
											+ "</span>");

						}

					} else if (trackTable.getValueAt(rows, c).toString()
							.contains(link2)
							&& link2 != "" && link3 == "") {

						if (trackTable.getValueAt(rows, c).toString()
								.contains(link2)
								&& link2 != "") {
							newWord = firstUrlName.replaceAll(">" + link2,
									"<span style=\"color: blue;\">" + link2
											+ "</span>");
						}

					} else {
						// A row with a single link, or with links not found in the cell, keeps
						// only the red marking.
						newWord = firstUrlName;
					}

					trackTable.setValueAt(newWord, rows, c);

				}

			} else {
				// Every cell outside the clicked one has its red spans rewritten as blue, so only
				// one link is marked red at a time.
				for (int col = 0; col < trackTable.getColumnCount(); col++) {
					oldWord = trackTable.getValueAt(rows, col).toString()
							.replaceAll("<span style=\"color: red;\">",
									"<span style=\"color: blue;\">");
					trackTable.setValueAt(oldWord, rows, col);
				}

			}

		}
	}

	/**
	 * Column 4 is left-aligned and every other column is centred. Calling this replaces any
	 * renderer set on the column before.
	 */
	private void alignRight(JTable table, int col) {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		if (col == 4) {
			renderer.setHorizontalAlignment(SwingConstants.LEFT);
		} else
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
		table.getColumnModel().getColumn(col).setCellRenderer(renderer);
	}

}
