package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The ChIP normalizations dialog: the list of normalizations with a check box
 * each to select it, and the parameters of the normalization picked in the
 * list. OK keeps the choices; Cancel hands each normalization back the
 * values it had when the dialog opened.
 */
public class NormalizationsParameterDialog extends CGHDialog {

	private final INormalizationDialog[] normalizations;

	private JList list;

	private JPanel cards;

	public NormalizationsParameterDialog() {
		super();
		// This order is the list order and the card order: card i is the panel of entry i. The
		// normalizations are built here, and NormVarianceStabilization captures the values Cancel
		// restores in its constructor.
		normalizations = new INormalizationDialog[] {
				new NormBlankSubtractionParameterDialog(),
				new NormInterArrayMedianNormalization(),
				new NormIntraArrayDyeBiasMedianParamDialog(),
				new NormIntraArrayLowessIntensityDependentNormalization(),
				new NormVarianceStabilization() };
	}

	public Dimension getDialogSize() {
		return new Dimension(700, 420);
	}

	public String setDialogTitle() {
		return "Normalization Parameter Settings...";
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	public void showDataInDialog(WorkSpace workSpace) {
	}

	public void createUI(JPanel pnlContainer) {
		pnlContainer.setLayout(new BorderLayout(4, 4));

		DefaultListModel model = new DefaultListModel();
		cards = new JPanel(new CardLayout());
		for (int i = 0; i < normalizations.length; i++) {
			model.addElement(normalizations[i]);
			// Cards are named by index so the selection listener can show card i for row i.
			cards.add(normalizations[i].getNormPanel(), String.valueOf(i));
		}
		list = new JList(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new CheckBoxRenderer());
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int index = list.getSelectedIndex();
				// -1 means nothing is selected; the card shown stays as it is.
				if (index >= 0) {
					((CardLayout) cards.getLayout()).show(cards, String.valueOf(index));
				}
			}
		});
		// a click on the check box part of a row toggles that normalization
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				// locationToIndex returns the nearest row even for a point below the last one, so
				// the point is also checked against the cell bounds. Only the first check-box
				// width of a row toggles; a click on the name just selects the row. E.g. with a
				// 21-pixel box, a click 30 pixels into the row does not toggle.
				if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())
						&& e.getX() - list.getCellBounds(index, index).x < new JCheckBox().getPreferredSize().width) {
					normalizations[index].toggleSelectionState();
					// Repaint so the renderer reads the new flag from the workspace.
					list.repaint();
				}
			}
		});
		// The listener is already attached, so selecting row 0 shows its card.
		list.setSelectedIndex(0);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				new JScrollPane(list), new JScrollPane(cards));
		split.setDividerLocation(260);
		split.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		pnlContainer.add(split, BorderLayout.CENTER);
		pnlContainer.add(createOkCancelPanel(), BorderLayout.SOUTH);
	}

	private JPanel createOkCancelPanel() {
		JPanel pnlOkCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton btnOk = new JButton("OK");
		final JButton btnCancel = new JButton("Cancel");
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getSource() == btnOk) {
					for (int i = 0; i < normalizations.length; i++) {
						// Only selected normalizations are validated; the first that fails is
						// selected so its card shows, and the dialog stays open.
						if (normalizations[i].getKeyValue() && !normalizations[i].validateParmeters()) {
							list.setSelectedIndex(i);
							return;
						}
					}
					// The dialog closes before each OK hook runs and before the scaffolding is
					// told that the parameters changed.
					close();
					for (int i = 0; i < normalizations.length; i++) {
						normalizations[i].actionOkClicked();
					}
					NormalizationScaffolding.getInstance().normalizationParametersUpdated();
				} else {
					close();
					// Cancel runs no validation; each normalization puts back its own saved
					// values.
					for (int i = 0; i < normalizations.length; i++) {
						normalizations[i].actionCancelClicked();
					}
				}
			}
		};
		btnOk.addActionListener(listener);
		btnCancel.addActionListener(listener);
		pnlOkCancel.add(btnOk);
		pnlOkCancel.add(btnCancel);
		return pnlOkCancel;
	}

	/** Shows each normalization as a check box holding its name. */
	private static class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			INormalizationDialog norm = (INormalizationDialog) value;
			setText(norm.getAlgorithmName());
			// The box shows the normalization's workspace flag, not the list selection.
			setSelected(norm.getKeyValue());
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			// Opaque so the selection background is painted behind the box.
			setOpaque(true);
			return this;
		}
	}
}
