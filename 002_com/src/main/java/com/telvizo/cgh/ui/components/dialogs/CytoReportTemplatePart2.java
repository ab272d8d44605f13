package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.TextBoxInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The Class CytoReportTemplatePart2.
 */
public class CytoReportTemplatePart2 extends JPanel {
	
	/**
	 * Mandatory {@link java.io.Serializable} identifier.
	 */
	private static final long serialVersionUID = -8979206297441124819L;

	/**
	 * Panel holding the list of text boxes.
	 */
	private FlexibleGrid textBoxGrid = null;

	/**
	 * Panel holding the text as section. This is checked when text is to be added to report.
	 */
	private CGHPanel textBoxPanel = null;

	/**
	 * Check box for text.
	 */
	private JCheckBox textBox = null;

	/**
	 * Add a new text button.
	 */
	private JButton textBoxAddButton = null;

	/**
	 * Label for text box.
	 */
	private JLabel textBoxCountLabel = null;

	/**
	 * Scroller for text box panel.
	 */
	private JScrollPane textBoxScroller = null;

	/**
	 * Control for specifying the number of text boxes to add while creating a template.
	 */
	private JSpinner textBoxCount = null;

	/**
	 * Panel holding the independent iscn information as section.
	 */
	private CGHPanel iscnInfoPanel = null;

	/**
	 * Checkbox for displaying ISCN information in report.
	 */
	private JCheckBox showISCNInfo = new JCheckBox("Show ISCN Nomenclature information");

	/**
	 * Instantiates a new cyto report template part2.
	 * 
	 * @param liteCytoReportTemplate
	 *            the lite cyto report template
	 */
	public CytoReportTemplatePart2(final LiteCytoReportTemplate liteCytoReportTemplate) {
		// Builds a titled text-box section and an ISCN section stacked vertically, then loads the
		// template and wires listeners last so filling data fires no handlers.
		super();

		BizLafControl.get().setStyle(this, CGHPanel.TOOLBAR_SUB_PANEL);
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints cg = new GridBagConstraints();

		textBoxPanel = CGHPanel.createNewPanel();
		textBoxPanel.setBorder(new TitledBorder(CGHMessages.getMessage(80032)));
		textBoxPanel.setLayout(new GridBagLayout());
		textBox = new JCheckBox(CGHMessages.getMessage(80033));
		textBoxCountLabel = new JLabel(CGHMessages.getMessage(80034));
		// Starts at 1 and allows 1 to 10 new rows per Add click, in steps of 1.
		textBoxCount = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		textBoxAddButton = new JButton(CGHMessages.getMessage(80035));

		cg.insets = new Insets(2, 2, 2, 2);
		cg.anchor = GridBagConstraints.WEST;
		cg.gridx = 0;
		cg.gridy = 0;
		cg.gridwidth = 2;
		textBoxPanel.add(textBox, cg);

		cg.gridx = 0;
		cg.gridy = 1;
		cg.gridwidth = 1;
		cg.insets = new Insets(2, 4, 2, 4);
		textBoxPanel.add(textBoxCountLabel, cg);

		cg.gridx = 1;
		cg.gridy = 1;
		textBoxPanel.add(textBoxCount, cg);

		cg.gridx = 2;
		cg.gridy = 1;
		textBoxPanel.add(textBoxAddButton, cg);

		// A throwaway row panel is created only to build the column header, so header widths
		// follow the same row sizes.
		JPanel header = new TextBoxPanel(false).getHeader();
		BizLafControl.get().setStyle(header, CGHPanel.TOOLBAR_SUB_PANEL);
		cg.gridx = 0;
		cg.gridy = 3;
		cg.gridwidth = 5;
		cg.insets = new Insets(2, 4, 0, 0);
		textBoxPanel.add(header, cg);

		textBoxGrid = new FlexibleGrid(1);
		BizLafControl.get().setStyle(textBoxGrid, CGHPanel.TOOLBAR_SUB_PANEL);
		// The grid keeps at least 631 by 336 so the scroller shows an empty area before any rows
		// exist.
		textBoxGrid.setMinimumSize(new Dimension(631, 336));

		textBoxScroller = new JScrollPane(textBoxGrid);
		textBoxScroller.setPreferredSize(new Dimension(636, 400));
		BizLafControl.get().setStyle(textBoxScroller, ":bizlaf:PlainBright");

		cg.gridx = 0;
		cg.gridy = 4;
		cg.gridwidth = 5;
		cg.fill = GridBagConstraints.NONE;
		cg.insets = new Insets(2, 4, 2, 4);
		cg.anchor = GridBagConstraints.FIRST_LINE_START;
		textBoxPanel.add(textBoxScroller, cg);

		iscnInfoPanel = CGHPanel.createNewPanel();
		iscnInfoPanel.setLayout(new GridBagLayout());
		iscnInfoPanel.setBorder(new TitledBorder("ISCN Nomenclature"));

		iscnInfoPanel.add(showISCNInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0,
				0));

		// Only c is passed to add here, so the cg changes below have no effect on this placement.
		c.gridx = 0;
		c.gridy = 0;
		cg.anchor = GridBagConstraints.WEST;
		cg.fill = GridBagConstraints.BOTH;
		cg.insets = new Insets(5, 5, 5, 5);
		add(textBoxPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		cg.fill = GridBagConstraints.HORIZONTAL;
		cg.anchor = GridBagConstraints.WEST;
		add(iscnInfoPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// Controls start disabled; fillData then re-enables them if the template's text section is
		// selected.
		enableAll(false);
		// The template must be non-null; fillData dereferences it directly.
		fillData(liteCytoReportTemplate);
		setupListeners();
	}

	/**
	 * Setup listeners.
	 */
	private void setupListeners() {
		textBoxAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Adds the spinner's count of blank, non-editable rows in one click, for example 3
				// rows when the spinner shows 3.
				int cnt = (Integer) textBoxCount.getValue();
				for (int i = 0; i < cnt; i++) {
					TextBoxPanel tp = new TextBoxPanel(false);
					textBoxGrid.addComponent(tp);
				}
				// Revalidating before reading the scroll maximum lets the new rows count toward
				// it, so the view scrolls to the bottom.
				textBoxGrid.revalidate();

				int v = textBoxScroller.getVerticalScrollBar().getMaximum();
				// With an odd row count the target is one less than the maximum.
				if ((textBoxGrid.getAllComponents().size() % 2) != 0) {
					--v;
				}
				textBoxScroller.getVerticalScrollBar().setValue(v);
				textBoxScroller.revalidate();
				revalidate();
			}
		});

		textBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Ticking the section checkbox toggles every text-box control, including rows
				// already in the grid.
				boolean isSelected = ((AbstractButton) e.getSource()).getModel().isSelected();
				enableFreeTextPanel(isSelected);
			}
		});

		showISCNInfo.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
			}
		});

	}

	/**
	 * Enable free text panel.
	 * 
	 * @param isSelected
	 *            Is the free text panel selected?
	 */
	private void enableFreeTextPanel(final boolean isSelected) {
		textBoxCountLabel.setEnabled(isSelected);
		textBoxCount.setEnabled(isSelected);
		textBoxAddButton.setEnabled(isSelected);
		textBoxGrid.enableComponents(isSelected);
	}

	/**
	 * Fill in data for a template and enable components.
	 * 
	 * @param liteCytoReportTemplate
	 *            the lite cyto report template
	 */
	private void fillData(final LiteCytoReportTemplate liteCytoReportTemplate) {
		// Checkbox and enabled state are both set from the template because setSelected does not
		// fire the action listener.
		textBox.setSelected(liteCytoReportTemplate.isTextBoxesSectionSelected());
		enableFreeTextPanel(liteCytoReportTemplate.isTextBoxesSectionSelected());

		List<TextBoxInfo> textBoxInformations = liteCytoReportTemplate.getTextBoxInformation();
		// A null or empty list adds no rows and leaves the scroll position alone.
		if ((textBoxInformations != null) && (textBoxInformations.size() > 0)) {
			for (TextBoxInfo info : textBoxInformations) {
				// Saved rows are rebuilt with their editable flag, label and value in stored
				// order.
				TextBoxPanel tp = new TextBoxPanel(info.isEditable(), info.getName(), info
						.getValue());
				textBoxGrid.addComponent(tp);
			}
			textBoxGrid.revalidate();

			int v = textBoxScroller.getVerticalScrollBar().getMaximum();
			if ((textBoxGrid.getAllComponents().size() % 2) != 0) {
				--v;
			}
			textBoxScroller.getVerticalScrollBar().setValue(v);
			textBoxScroller.revalidate();
			revalidate();
		}
		showISCNInfo.setSelected(liteCytoReportTemplate.isShowISCNSelected());
	}

	/**
	 * Enable all the components.
	 * 
	 * @param enable
	 *            Are the components enabled?
	 */
	private void enableAll(final boolean enable) {
		textBoxCountLabel.setEnabled(enable);
		textBoxCount.setEnabled(enable);
		textBoxAddButton.setEnabled(enable);
		textBoxGrid.enableComponents(enable);
	}

	/**
	 * Validates if all data is filled.
	 * 
	 * @return true, if successful
	 */
	public boolean validateInputs() {
		// Rows are checked only while the section is enabled and ticked; otherwise any content
		// passes.
		if (textBox.isEnabled() && textBox.isSelected()) {
			if ((textBoxGrid.getAllComponents() == null)
					|| (textBoxGrid.getAllComponents().size() <= 0)) {
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80243),
						CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			for (Component c : textBoxGrid.getAllComponents()) {
				TextBoxPanel tp = (TextBoxPanel) c;
				// Rules per row, first failure wins: label required, label at most 50 characters,
				// a non-editable row needs text, text at most 100 characters. Labels of spaces
				// only count as empty, but length counts the untrimmed string.
				if (isEmpty(tp.getLabel())) {
					CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80043),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					return false;
				} else if (tp.getLabel().length() > 50) {
					CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80136),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					return false;
				} else if ((!tp.isEditable()) && (isEmpty(tp.getText()))) {
					CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80044),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					return false;
				} else if (!isEmpty(tp.getText()) && tp.getText().length() > 100) {
					CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80137),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks if the string is empty.
	 * 
	 * @param s
	 *            The string to check if it is empty
	 * @return true, if is empty
	 */
	private boolean isEmpty(final String s) {
		// Null and whitespace-only strings both count as empty.
		if ((s == null) || "".equals(s.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if TextBox is selected.
	 * 
	 * @return true, if TextBox is selected
	 */
	public boolean isTextBoxSelected() {
		return textBox.isSelected();
	}


	/**
	 * Gets the text information from textbox.
	 * 
	 * @return the text information
	 */
	public List<TextBoxInfo> getTextInformation() {
		// Returns null, not an empty list, when there are no rows.
		if ((textBoxGrid.getAllComponents() == null)
				|| (textBoxGrid.getAllComponents().size() <= 0)) {
			return null;
		}

		List<TextBoxInfo> list = new ArrayList<LiteCytoReportTemplate.TextBoxInfo>();
		for (Component c : textBoxGrid.getAllComponents()) {
			TextBoxPanel tp = (TextBoxPanel) c;
			// Each row becomes one TextBoxInfo in grid order; label and text are taken untrimmed.
			list.add(new TextBoxInfo(tp.getLabel(), tp.getText(), tp.isEditable()));
		}

		return list;
	}

	/**
	 * Show isCN information.
	 * 
	 * @return true, if ISCN information is to be shown in the report
	 */
	public boolean showISCNInfo() {
		return showISCNInfo.isSelected();
	}

	/**
	 * Panel allowing specification of name,text and setting information editable.
	 */
	class TextBoxPanel extends JPanel {

		/**
		 * The Constant serialVersionUID.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Is text field editable?.
		 */
		private boolean isEditable = false;

		/**
		 * Label to describe the text.
		 */
		private JTextField label = null;

		/**
		 * The dimension of label.
		 */
		private Dimension labelSize = new Dimension(140, 25);

		/**
		 * The text box.
		 */
		private JTextArea text = null;

		/**
		 * Dimension of text box.
		 */
		private Dimension textSize = new Dimension(370, 30);

		/**
		 * Editable checkbox.
		 */
		private JCheckBox editable = null;

		/**
		 * Dimension of Editable checkbox.
		 */
		private Dimension editSize = new Dimension(50, 35);

		/**
		 * Button allowing the panel to be removed.
		 */
		private JButton removeButton = null;

		/**
		 * Dimension of removal button.
		 */
		private Dimension removeSize = new Dimension(35, 25);

		/**
		 * Instantiates a new text box panel with pre-filled information, to be used for editing templates.
		 * 
		 * @param isEditable
		 *            is the text editable?
		 * @param txtLabel
		 *            the label
		 * @param txtValue
		 *            the text value
		 */
		public TextBoxPanel(final boolean isEditable, final String txtLabel, final String txtValue) {
			// The editable flag only seeds the checkbox; isEditable reads the checkbox, so later
			// user changes win.
			this(isEditable);
			label.setText(txtLabel);
			text.setText(txtValue);

			BizLafControl.get().setStyle(this, CGHPanel.TOOLBAR_SUB_PANEL);
		}

		/**
		 * Instantiates a new text box panel.
		 * 
		 * @param isEditable
		 *            is the text editable?
		 */
		public TextBoxPanel(final boolean isEditable) {
			this.isEditable = isEditable;

			label = new JTextField();
			label.setPreferredSize(labelSize);

			text = new JTextArea();
			text.setLineWrap(true);
			text.setWrapStyleWord(true);

			JScrollPane scroller = new JScrollPane(text);
			// The scrollbar is always shown so wrapping text does not change the row width.
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scroller.setPreferredSize(textSize);
			BizLafControl.get().setStyle(scroller, ":bizlaf:PlainBright");

			editable = new JCheckBox();
			editable.setSelected(this.isEditable);

			removeButton = new JButton(CGHMessages.getMessage(80036));
			removeButton.setPreferredSize(removeSize);

			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.LINE_START;
			c.gridx = 0;
			c.gridy = 0;
			this.add(label, c);

			c.gridx = 1;
			c.gridy = 0;
			this.add(scroller, c);

			c.gridx = 2;
			c.gridy = 0;
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(2, 17, 2, 17);
			this.add(editable, c);

			c.gridx = 3;
			c.gridy = 0;
			c.insets = new Insets(2, 2, 2, 2);
			this.add(removeButton, c);

			BizLafControl.get().setStyle(this, CGHPanel.TOOLBAR_SUB_PANEL);

			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// Removal needs a yes answer; any other answer, including closing the dialog,
					// keeps the row.
					int ans = CGHJOptionPane.showConfirmDialog(CytoReportTemplatePart2.this,
							CGHMessages.getMessage(80037), CGHMessages.getMessage(80038),
							JOptionPane.YES_NO_OPTION);
					if (ans != JOptionPane.YES_OPTION) {
						return;
					}
					// Removal is deferred until after the click event, so the row is not torn down
					// while its own button handler is still running.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							textBoxGrid.removeComponent(TextBoxPanel.this);
							textBoxGrid.invalidate();
							textBoxGrid.validate();
							textBoxGrid.repaint();
							textBoxScroller.revalidate();
							textBoxPanel.revalidate();
							CytoReportTemplatePart2.this.revalidate();
						}
					});
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.JComponent#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(final boolean isEnabled) {
			// Enabling the row also enables its children, since JPanel.setEnabled does not pass
			// the state down.
			super.setEnabled(isEnabled);

			label.setEnabled(isEnabled);
			text.setEnabled(isEnabled);
			editable.setEnabled(isEnabled);
			removeButton.setEnabled(isEnabled);
		}

		/**
		 * Gets the label.
		 * 
		 * @return the label
		 */
		public String getLabel() {
			return label.getText();
		}

		/**
		 * Gets the text in the text box.
		 * 
		 * @return the text
		 */
		public String getText() {
			return text.getText();
		}

		/**
		 * Checks if is editable.
		 * 
		 * @return true, if is editable
		 */
		public boolean isEditable() {
			return editable.isSelected();
		}

		/**
		 * Gets the heading panel.
		 * 
		 * @return the header
		 */
		public JPanel getHeader() {
			final int height = 20;
			JPanel p = new JPanel();
			BizLafControl.get().setStyle(p, CGHPanel.TOOLBAR_SUB_PANEL);
			JLabel title = new JLabel(CGHMessages.getMessage(80039));
			JLabel text = new JLabel(CGHMessages.getMessage(80040));
			JLabel editable = new JLabel(CGHMessages.getMessage(80041));
			JLabel remove = new JLabel(CGHMessages.getMessage(80042));

			// Header cells use the row sizes plus small offsets, for example 140 + 12 = 152 wide
			// for the title, so they line up with row fields that have their own insets.
			title.setPreferredSize(new Dimension(labelSize.width + 12, height));
			text.setPreferredSize(new Dimension(textSize.width, height));
			editable.setPreferredSize(new Dimension(editSize.width + 3, height));
			remove.setPreferredSize(new Dimension(removeSize.width + 7, height));

			title.setBorder(BorderFactory.createRaisedBevelBorder());
			text.setBorder(BorderFactory.createRaisedBevelBorder());
			editable.setBorder(BorderFactory.createRaisedBevelBorder());
			remove.setBorder(BorderFactory.createRaisedBevelBorder());

			p.setBackground(new Color(223, 223, 223));
			p.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.insets = new Insets(0, 2, 0, 0);
			p.add(title, c);
			c.insets = new Insets(0, 2, 0, 0);
			p.add(text, c);
			c.insets = new Insets(0, 2, 0, 0);
			p.add(editable, c);
			c.insets = new Insets(0, 2, 0, 0);
			p.add(remove, c);

			return p;
		}
	}

}
