/*
 * Shows a modal dialog listing every exon of one gene, with an optional tab-separated text export.
 * The constructor captures the gene, the selected chromosome and an inner dialog. show() then
 * builds a read-only table whose cells are computed on demand from the gene's exon object. Each
 * exon's probe-count cell queries the selected record's design through getNumberOfProbes. The
 * Close button and Escape both dispose the inner dialog, and Export writes the table as currently
 * displayed through exportExonTable.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.GeneSymbolInfo;
import com.telvizo.cgh.stacked.draw.Track_CommonActions;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CustomeExon;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The visible window is the separately built exonDialog field, not this JDialog instance itself;
 * this object mainly serves as the button listener and owns the state that show() reads.
 */
public class StackedExonDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to null once disposed, so actionPerformed can skip a second dispose.
	 */
	private JDialog exonDialog = null;
	private GeneSymbolInfo geneSymboInfo;
	/**
	 * Taken from the triage view singleton when the object is created, so a view instance must
	 * already exist.
	 */
	private StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
	/**
	 * Captured once in the constructor, so changing the chromosome selection later does not affect
	 * an open dialog or its probe counts.
	 */
	private String chr;

	public StackedExonDialog(GeneSymbolInfo geneInfo) {
		geneSymboInfo = geneInfo;
		chr = stackedMediator.getSelectedChr();
		exonDialog = new JDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SHOW_GENE_NAME_EXONS),
				ModalityType.DOCUMENT_MODAL);
		exonDialog.setIconImage(CGHUIManager.frame.getIconImage());
		// setModal(true) replaces the document modality passed above with the default
		// application-wide modality, blocking every other window until the dialog closes.
		exonDialog.setModal(true);
	}

	/**
	 * Builds and displays the dialog; because the dialog is modal, setVisible at the end blocks
	 * until it is closed. If the gene has no exon object, only an error message is shown.
	 */
	@Override
	public void show() {
		final CustomeExon exonObject = geneSymboInfo.exon;
		final JTable table = new SortableTable();
		((SortableTable) table).getTableHeader().setReorderingAllowed(false);
		if (exonObject == null) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.NO_EXON_PRESENT_ERROR_MESSAGE), CGHMessages.getMessage(CYTOMessageKeys.NO_EXON_PRESENT_ERROR_TITLE),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		final int numrows = exonObject.getExonsCount();
		// Holds exactly one design id, that of the selected record, which gives the table one
		// probe column and a dialog width of 370 + 170 = 540.
		final List<Object> designIds = new ArrayList<Object>();
		designIds.add(stackedMediator.getSelectedRecord().getDesignId());
		AbstractTableModel exonTableModel = new AbstractTableModel() {
			private static final long serialVersionUID = -7365279092384388303L;

			@Override
			public int getColumnCount() {
				return 4 + designIds.size();
			}

			@Override
			public int getRowCount() {
				return numrows;
			}

			// On the minus strand the row index is mirrored before any lookup. With 5 exons,
			// display row 0 reads stored exon 4 and reports number 5 - 4 = 1, so the top row is
			// always numbered 1 on either strand.
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				// exons on the minus strand are listed in reverse order
				if (exonObject.getStrand().equals("-"))
					rowIndex = exonObject.getExonsCount() - 1 - rowIndex;
				if (columnIndex == 0) {
					if (exonObject.getStrand().equals("-"))
						return exonObject.getExonsCount() - rowIndex;
					else
						return rowIndex + 1;
				} else if (columnIndex == 1) {
					// The int cast drops any fractional part; if the call throws
					// NumberFormatException, it is made again without the cast and the raw value
					// is returned.
					try {
						return (int) exonObject.getExonStart(rowIndex);
					} catch (NumberFormatException e) {
						return exonObject.getExonStart(rowIndex);
					}
				} else if (columnIndex == 2) {
					try {
						return (int) exonObject.getExonStop(rowIndex);
					} catch (NumberFormatException e) {
						return exonObject.getExonStop(rowIndex);
					}
				} else if (columnIndex == 3) {
					return exonObject.getExonSize(rowIndex);
				}

				else if (columnIndex > 3) {
					double exonStart = exonObject.getExonStart(rowIndex);
					double exonStop = exonObject.getExonStop(rowIndex);
					return getNumberOfProbes(
							WorkSpace.getInstance().getDesigns()
									.getDesignById(stackedMediator.getSelectedRecord().getDesignInfo().getDesignId()),
							(int) exonStart, (int) exonStop);
				} else
					return null;
			}

			@Override
			public String getColumnName(int column) {
				if (column == 0) {
					return CGHMessages.getMessage(CYTOMessageKeys.EXON_NO);

				} else if (column == 1) {
					return CGHMessages.getMessage(CYTOMessageKeys.START);
				} else if (column == 2) {
					return CGHMessages.getMessage(CYTOMessageKeys.STOP);
				} else if (column == 3) {
					return CGHMessages.getMessage(CYTOMessageKeys.SIZE);
				} else if (column > 3) {
					// Column 4 maps to designIds index 0, so the header names the design whose
					// probes are counted.
					return CGHMessages.getPattern(CYTOMessageKeys.PROBE_HEADER, new Object[] { designIds.get((column - 4)) });

				} else
					return "";
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};
		table.setModel(exonTableModel);
		Track_CommonActions.setHeaderRendererForTable(table, true);
		table.setRowHeight(22);
		// Exon number and size columns are fixed at 70 pixels; start and stop may shrink but never
		// grow beyond 100.
		TableColumnModel colModel = table.getColumnModel();
		javax.swing.table.TableColumn firstCol = colModel.getColumn(0);
		firstCol.setMaxWidth(70);
		firstCol.setMinWidth(70);
		firstCol.setPreferredWidth(70);
		javax.swing.table.TableColumn secondCol = colModel.getColumn(1);
		secondCol.setMaxWidth(100);
		secondCol.setPreferredWidth(100);
		javax.swing.table.TableColumn thirdCol = colModel.getColumn(2);
		thirdCol.setMaxWidth(100);
		thirdCol.setPreferredWidth(100);
		javax.swing.table.TableColumn fourthCol = colModel.getColumn(3);
		fourthCol.setMaxWidth(70);
		fourthCol.setMinWidth(70);
		fourthCol.setPreferredWidth(70);
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel nameLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME) + " : ");
		JLabel updatedGeneLabel = new JLabel(exonObject.getGeneName());
		JLabel buildNameLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GENOME_BUILD) + " : ");
		JLabel updatedBuildNameLabel = new JLabel(stackedMediator.getBuildName());
		JLabel strandLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.STRAND) + " : ");
		JLabel updatedStrandLabel = new JLabel(exonObject.getStrand());
		JLabel chrLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME) + " : ");
		JLabel updatedChrLabel = new JLabel(chr);
		JLabel exoncountLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NUMBER_OF_EXONS) + " : ");
		JLabel updatedExoncountLabel = new JLabel(exonObject.getExonsCount() + "");
		// A single constraints object is reused for every label: names sit in grid column 0 and
		// values in column 2, each spanning two cells, one row per field.
		GridBagConstraints con1 = new GridBagConstraints();
		con1.fill = GridBagConstraints.HORIZONTAL;
		con1.anchor = GridBagConstraints.SOUTH;
		con1.gridx = 0;
		con1.gridy = 0;
		con1.gridheight = 1;
		con1.weighty = 0.1;
		con1.gridwidth = 2;
		con1.weightx = 0.1;
		con1.insets = new java.awt.Insets(15, 10, 5, 10);
		panel.setLayout(new GridBagLayout());
		con1.gridx = 0;
		con1.gridy = 0;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(nameLabel, con1);
		con1.gridx = 2;
		con1.gridy = 0;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(updatedGeneLabel, con1);
		con1.gridx = 0;
		con1.gridy = 1;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(buildNameLabel, con1);
		con1.gridx = 2;
		con1.gridy = 1;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(updatedBuildNameLabel, con1);
		con1.gridx = 0;
		con1.gridy = 2;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(strandLabel, con1);
		con1.gridx = 2;
		con1.gridy = 2;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(updatedStrandLabel, con1);
		con1.gridx = 0;
		con1.gridy = 3;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(chrLabel, con1);
		con1.gridx = 2;
		con1.gridy = 3;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(updatedChrLabel, con1);
		con1.gridx = 0;
		con1.gridy = 4;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(exoncountLabel, con1);
		con1.gridx = 2;
		con1.gridy = 4;
		con1.weighty = 0.1;
		con1.insets = new java.awt.Insets(5, 10, 0, 10);
		panel.add(updatedExoncountLabel, con1);
		panel.setPreferredSize(new Dimension(250, 100));
		JButton okButton = new JButton(CGHMessages.getMessage(5009));
		// The weak reference is resolved at once, so the button holds an ordinary reference to
		// this dialog; Close is recognised in actionPerformed by its label text.
		okButton.addActionListener(new WeakReference<ActionListener>(this).get());
		okButton.setMnemonic('C');
		JButton exportButton = new JButton(CGHMessages.getMessage("EXPORT"));
		// This object is also registered on Export, but actionPerformed only reacts to the Close
		// label, so the export work is done by the anonymous listener added below.
		exportButton.addActionListener(new WeakReference<ActionListener>(this).get());
		exportButton.setMnemonic('E');
		// The header repeats the label texts so the exported file starts with the same gene,
		// build, strand, chromosome and exon-count lines as the dialog.
		final StringBuilder header = new StringBuilder();
		header.append(nameLabel.getText() + updatedGeneLabel.getText() + "\n");
		header.append(buildNameLabel.getText() + updatedBuildNameLabel.getText() + "\n");
		header.append(strandLabel.getText() + updatedStrandLabel.getText() + "\n");
		header.append(chrLabel.getText() + updatedChrLabel.getText() + "\n");
		header.append(exoncountLabel.getText() + updatedExoncountLabel.getText() + "\n");
		final StringBuilder tableTitle = new StringBuilder();
		tableTitle.append(CGHMessages.getMessage(CYTOMessageKeys.EXON_NO) + "\t");
		tableTitle.append(CGHMessages.getMessage(CYTOMessageKeys.START) + "\t");
		tableTitle.append(CGHMessages.getMessage(CYTOMessageKeys.STOP)+"\t");
		tableTitle.append(CGHMessages.getMessage(CYTOMessageKeys.SIZE)+"\t");
		// Only the first design's probe header is written, matching the five columns that
		// exportExonTable emits per row.
		tableTitle.append(CGHMessages.getPattern(CYTOMessageKeys.PROBE_HEADER, new Object[] { designIds.get(0) }));
		exportButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser exonFileChooser = new JFileChooser("") {
					private static final long serialVersionUID = 1L;

					@Override
					public void approveSelection() {

						// A missing .txt extension is added without regard to case, so "exons.TXT"
						// is kept while "exons" becomes "exons.txt".
						String filename = getSelectedFile().getAbsolutePath();
						if (filename.toUpperCase().endsWith(".TXT") == false) {
							filename = filename + ".txt";
						}
						File aFile = new File(filename);
						if (aFile.exists()) {
							int result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.FILE_ALREADY_EXISTS), CGHMessages.getMessage(CYTOMessageKeys.EXON_EXPORT_SUCCESS_HEADER),
									JOptionPane.YES_NO_CANCEL_OPTION);
							// YES overwrites the file, and NO returns without approving so the
							// chooser stays open for another name. Any other answer, including
							// closing the prompt, calls cancelSelection.
							switch (result) {
							case JOptionPane.YES_OPTION:
								exportExonTable(table, header.toString(), tableTitle.toString(), aFile);
								break;
							case JOptionPane.NO_OPTION:
								return;
							default:
								super.cancelSelection();
							}
						} else {
							exportExonTable(table, header.toString(), tableTitle.toString(), aFile);
						}
						super.approveSelection();
					}

				};
				exonFileChooser.setSelectedFile(new File("exonInformation.txt"));
				exonFileChooser.setApproveButtonText(CGHMessages.getMessage(80104));
				exonFileChooser.setMultiSelectionEnabled(false);
				exonFileChooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.EXON_EXPORT_SUCCESS_HEADER));
				exonFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				exonFileChooser.setFileFilter(new FileFilter() {

					@Override
					public String getDescription() {
						return ".txt";
					}

					@Override
					public boolean accept(File f) {
						if (f.getName().toUpperCase().endsWith(".TXT")) {
							return true;
						}
						return false;
					}

				});
				exonFileChooser.showSaveDialog(CGHUIManager.getParentComponent());

			}
		});
		// Alignment value 4 is FlowLayout.TRAILING, so the Export and Close buttons sit at the
		// trailing edge.
		JPanel southPanel = new JPanel(new FlowLayout(4, 5, 5));
		southPanel.setBorder(new PartialLineBorder(new Color(202, 200, 203), 1, 1));
		southPanel.add(exportButton);
		southPanel.add(okButton);
		JScrollPane scrolPane = new JScrollPane(table);
		
		int dialogWidth = 370 + (designIds.size() * 170);
		final int dialogHeight = 530;
		
		scrolPane.setPreferredSize(new Dimension(dialogWidth, 350));
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());
		
		topPanel.add(panel, BorderLayout.WEST);
		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(scrolPane, BorderLayout.CENTER);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		exonDialog.add(mainPanel);
		// Ten extra pixels beyond the table width leave room for the dialog frame.
		exonDialog.setSize(dialogWidth + 10, dialogHeight);
		exonDialog.setLocationRelativeTo(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
		// The keystroke fires on key release, and it is bound in the root pane's default input
		// map, which applies when the root pane has focus.
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
		exonDialog.getRootPane().getInputMap().put(escapeKeyStroke, "CloseAction");
		exonDialog.getRootPane().getActionMap().put("CloseAction", new AbstractAction() {
			private static final long serialVersionUID = -4386449258761207145L;

			@Override
			public void actionPerformed(ActionEvent e) {
				exonDialog.dispose();
				exonDialog = null;
			}
		});
		exonDialog.setVisible(true);
	}

	/**
	 * Disposes the dialog only for a button whose text equals the Close message; the null check
	 * keeps a second click or an earlier Escape from disposing it twice.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source instanceof JButton) {
			String sourceString = ((JButton) source).getText();
			if (sourceString.equals(CGHMessages.getMessage(5009))) {
				if (exonDialog != null) {
					exonDialog.dispose();
					exonDialog = null;
				}
			}
		}
	}

	

	/**
	 * Writes the header, a blank line, the column titles and then one tab-separated line per row.
	 * Rows come through the JTable view, so the file follows the current sort order and always
	 * takes columns 0 to 4. A null table writes nothing, and an IOException is only printed, so
	 * the user sees no error.
	 */
	public static void exportExonTable(JTable exonTable, String header, String tableTitle, File aFile) {
		if (exonTable != null) {
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(aFile))) {
				writer.write(header);
				writer.write("\n");
				writer.append(tableTitle);
				writer.write("\n");
				StringBuilder data = new StringBuilder();
				for (int i = 0; i < exonTable.getRowCount(); i++) {
					data.append(exonTable.getValueAt(i, 0));
					data.append("\t");
					data.append(exonTable.getValueAt(i, 1));
					data.append("\t");
					data.append(exonTable.getValueAt(i, 2));
					data.append("\t");
					data.append(exonTable.getValueAt(i, 3));
					data.append("\t");
					data.append(exonTable.getValueAt(i, 4));
					data.append("\n");
				}
				writer.append(data.toString());
				writer.close();
				// Reached only after every write succeeded, so the success message never appears
				// for a failed export.
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						"Exon information exported successfully", "Export Exon information", JOptionPane.PLAIN_MESSAGE);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Fetches probe names for the captured chromosome between startPos and stopPos, honouring the
	 * record's replicate setting, and lets CytoUtil count the probes that belong to the exon. A
	 * null list counts as 0.
	 */
	private int getNumberOfProbes(Design selDesign, int startPos, int stopPos) {
		ArrayList tempList = new ArrayList();
		try {
			boolean isReplicateOn = stackedMediator.getSelectedRecord().getRecordNormalization().isReplicateOn();
			tempList = selDesign.getDataForChrStartStop("ProbeName", chr, startPos, stopPos, isReplicateOn);
			if (tempList == null) {
				return 0;
			} else {
				return CytoUtil.getProbeCountForExon(selDesign, chr, tempList, startPos, stopPos,
						isReplicateOn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. If the data query failed, the list is still the empty
		// initial one and 0 is returned; if the count failed, the raw size of the fetched list is
		// returned instead.
		return tempList.size();
	}

}
