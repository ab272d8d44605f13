/*
 * Shows a modal two-column table pairing each field name of a selected gene feature with its
 * value. The constructor reads the selected chromosome from the shared stacked mediator and builds
 * an inner dialog titled with the gene symbol. show() then fills that inner dialog with a
 * read-only sortable table whose values come from the GeneSymbolInfo, and makes it visible. The
 * Close button and the Escape key both dispose the inner dialog and clear its reference.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.stacked.draw.GeneSymbolInfo;
import com.telvizo.cgh.stacked.draw.Track_CommonActions;
import com.telvizo.cgh.ui.CGHMessages;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog for Refseq track details when a feature is selected (clicked)
 */
public class StackedGeneInfoDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The window actually shown; show() fills and displays it, and closing sets it to null.
	 */
	private JDialog geneInfoDialog = null;

	private GeneSymbolInfo geneSymbolInfo;
	private RefseqInfo refseqInfo = null;
	private String chr;
	/**
	 * Set before the constructor body runs, so the constructor can read the selected chromosome
	 * from it.
	 */
	private StackedMediator stackedMediator = StackedTriageView
			.getInstance().getStackedMediator();

	/**
	 * Constructor.
	 * 
	 * @param track
	 *            Track for which popup appears
	 * @param geneSymbolInfo
	 *            GeneSymbolInfo for which popup appears
	 */
	@SuppressWarnings("serial")
	public StackedGeneInfoDialog(Track track, GeneSymbolInfo geneSymbolInfo) {
		this.geneSymbolInfo = geneSymbolInfo;
		// Kept so the table can show this chromosome in row 1.
		chr = stackedMediator.getSelectedChr();
		
		// get refSeq track info for a track and a chromosome
		refseqInfo = StackedView_TrackMediator.getInstance().getRefSeqInfo(track, chr);
		
		String symbol = geneSymbolInfo.symbol;
		geneInfoDialog = new JDialog(StackedTriageView.getInstance()
				.getFrameInstance(),
				CGHMessages.getPattern(CYTOMessageKeys.GENE_INFO_PANEL_TITLE, new String[] { symbol }),
				Dialog.ModalityType.DOCUMENT_MODAL);
		// setModal(true) switches the modality to Dialog.DEFAULT_MODALITY_TYPE, so
		// setVisible(true) in show() blocks until the dialog is closed.
		geneInfoDialog.setModal(true);
	}

	/**
	 * Shows the Track details popup.
	 */
	public void show() {
		String[] allFieldNames = RefseqInfo.getAllFieldNames();
		// move the fourth field name to the front
		if(allFieldNames != null && allFieldNames.length > 3){
			// Rotates the first four names right by one, so the row order matches the switch
			// below, for example [a,b,c,d,e] becomes [d,a,b,c,e]. Names from the fifth onward keep
			// their places.
			String temp = allFieldNames[3];
			allFieldNames[3] = allFieldNames[2];
			allFieldNames[2] = allFieldNames[1];
			allFieldNames[1] = allFieldNames[0];
			allFieldNames[0] = temp;
		}
		SortableTable sortableTable = new SortableTable();
		sortableTable.getTableHeader().setReorderingAllowed(false);
		sortableTable.setRowHeight(22);
		// The row count is set by the number of field names, so switch cases beyond that count are
		// never reached.
		final int totalCount = allFieldNames != null ? allFieldNames.length : 0;

		class GeneInfoModel extends AbstractTableModel {

			private static final long serialVersionUID = 1L;
			

			public int getColumnCount() {
				return 2;
			}

			@Override
			public int getRowCount() {
				return totalCount;
			}
			

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				// Any row with no data keeps this dash.
				String value = "-";
				// Column 0 is answered before the switch, so the switch only produces values for
				// column 1.
				if (columnIndex == 0)
					return allFieldNames[rowIndex];

				switch (rowIndex) {
				case 0:
					value = geneSymbolInfo.symbol;
					break;
				case 1:
					value = chr;
					break;
				case 2:
					// longValue() drops the fraction, for example 1234.9 shows as 1234.
					value = "" + (new BigDecimal(geneSymbolInfo.start))
							.longValue();
					break;
				case 3:
					value = "" + (new BigDecimal(geneSymbolInfo.stop))
							.longValue();
					break;
				case 4:
					value = "" + geneSymbolInfo.score;
					break;
				case 5:
					value = "" + geneSymbolInfo.strand;
					break;
				case 6:
					double start = geneSymbolInfo.thickStart;
					// BigDecimal cannot hold NaN, so a NaN start becomes the text "NaN" here. The
					// check at the end of the method then shows it as a dash.
					if (Double.compare(Double.NaN, start) == 0) {
						value = "" + start;
					} else
						value = "" + ((new BigDecimal(start)).longValue());
					break;
				case 7:
					double end = geneSymbolInfo.thickEnd;
					if (Double.compare(Double.NaN, end) == 0) {
						value = "" + end;
					} else
						value = "" + (new BigDecimal(end)).longValue();
					break;
				case 8:
					value = geneSymbolInfo.itemRGB;
					break;
				case 9:
					if (geneSymbolInfo.exon != null
							&& geneSymbolInfo.exon.getBlockCount() != -1) {
						value = ""+geneSymbolInfo.exon.getBlockCount();
					}
					break;
				case 10:
					double blockSizes[] = null;
					if(geneSymbolInfo.exon != null)
						blockSizes = geneSymbolInfo.exon.getBlockSizes();
					// Joins the sizes with commas and no trailing comma, for example {100.0,
					// 250.0} gives "100.0,250.0".
					if (blockSizes != null) {
						int i = 0;
						StringBuilder sizes = new StringBuilder();
						for (double bs : blockSizes) {
							sizes.append(bs);
							++i;
							if (i < blockSizes.length)
								sizes.append(",");
						}
						value = sizes.toString();
					}
					break;
				case 11:
					blockSizes = geneSymbolInfo.blockStarts;
					if (blockSizes != null) {
						int i = 0;
						StringBuilder sizes = new StringBuilder();
						for (double bs : blockSizes) {
							sizes.append(bs);
							++i;
							if (i < blockSizes.length)
								sizes.append(",");
						}
						value = sizes.toString();
					}
					break;
				case 12:
					// A count of zero is shown as a dash.
					if(geneSymbolInfo.expCount != 0)
						value = ""+geneSymbolInfo.expCount;
					break;
				case 13:
					int[] expIds = geneSymbolInfo.expIds;
					if(expIds != null){
						int i=0;
						StringBuilder ids = new StringBuilder();
						for(int id : expIds){
							// Each id is appended as a double, so 7 shows as 7.0.
							ids.append((double) id);
							++i;
							if (i < expIds.length)
								ids.append(",");
						}
						value = ids.toString();
					}
					break;
				case 14:
					double[] expScores = geneSymbolInfo.expScores;
					if(expScores != null){
						int i=0;
						StringBuilder scores = new StringBuilder();
						for(double sc : expScores){
							scores.append(sc);
							++i;
							if (i < expScores.length)
								scores.append(",");
						}
						value = scores.toString();
					}
					break;
					
				default:
					value = "-";
				break;
				}

				// Only a value that is exactly "NaN", such as a NaN score, becomes a dash. A comma
				// list that contains NaN is left as it is.
				if ((value != null) && value.equals("NaN")) {
					value = "-";
				}
				return value;
			}

			@Override
			public String getColumnName(int columnIndex) {
				if (columnIndex == 0)
					return CGHMessages.getMessage(CYTOMessageKeys.NAME);
				else if (columnIndex == 1)
					return CGHMessages.getMessage(CYTOMessageKeys.VALUE_COLUMN);
				return "";
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		}
		GeneInfoModel model = new GeneInfoModel();
		sortableTable.setModel(model);
		// The header renderer is set after the model, so it applies to the columns that model
		// creates.
		Track_CommonActions.setHeaderRendererForTable(sortableTable, true);

		JButton closeButton = new JButton(CGHMessages.getMessage(5009));
		// The button label is message 5009, the same text actionPerformed compares against to
		// recognise this button.
		closeButton.addActionListener(new WeakReference<ActionListener>(this).get());
		closeButton.setMnemonic(KeyEvent.VK_C);



		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		buttonPanel.setBorder(new PartialLineBorder(new Color(202, 200, 203),
				1, 1));
		buttonPanel.add(closeButton);

		JScrollPane scrollPane = new JScrollPane(sortableTable);

		int width = 400;

		scrollPane.setPreferredSize(new Dimension(width, 350));

		JPanel jp = new JPanel(new BorderLayout());

		jp.add(scrollPane, BorderLayout.CENTER);
		jp.add(buttonPanel, BorderLayout.SOUTH);
		geneInfoDialog.add(jp);
		// The dialog is 40 pixels taller than the 400-pixel scroll area, which leaves room for the
		// button panel.
		int height = 400 + 40;
		geneInfoDialog.setSize(width, height);

		// center the popup on the active window
		Window parentFrame = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		geneInfoDialog.setLocationRelativeTo(parentFrame);

		// The third argument is true, so the binding fires when Escape is released.
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
				true);
		geneInfoDialog.getRootPane().getInputMap()
				.put(escape, "CloseAction");
		geneInfoDialog.getRootPane().getActionMap()
				.put("CloseAction", new AbstractAction() {
					private static final long serialVersionUID = -4386449258761207145L;

					public void actionPerformed(ActionEvent e) {
						// Mirrors the Close button: the dialog is disposed and its reference
						// cleared.
						geneInfoDialog.dispose();
						geneInfoDialog = null;
					}
				});

		// The dialog is modal, so this call blocks until Escape or Close disposes it.
		geneInfoDialog.setVisible(true);
	}

	/**
	 * Performs actions depending on the source.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Events from anything other than a button are ignored.
		if (!(source instanceof JButton)) {
			return;
		}
		final JButton button = (JButton) source;
		// The button is recognised by its label text rather than by reference. The null check
		// skips a dialog that was already closed.
		if (button.getText().equals(CGHMessages.getMessage(5009))) {
			if (geneInfoDialog != null) {
				geneInfoDialog.dispose();
				geneInfoDialog = null;
			}
		}
	}

}
