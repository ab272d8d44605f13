/*
 * Builds a settings panel with three scale groups, stored in the workspace under the log custom
 * scale, custom scale and copy number scale keys, plus a group that picks chromosome and gene
 * point sizes. It moves their values between the widgets and the shared WorkSpace. createUI must
 * run first: it builds every group, fills it from the workspace and records each group's stored
 * maximum, which isValidate writes back into a field that fails a check. Every edit enables the
 * caller's apply button. display refreshes the widgets from the workspace, validate checks the
 * three maximum fields with dialogs, and saveSettingInWorkspace checks them silently and stores
 * each range as the maximum and its negation; the nested IntTextField and IntTextDocument limit
 * typing to text that can still become an integer.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CustomScaleMenuItem extends CGHComponent {

	/**
	 * Every load and save goes through this one instance, and display reads the same keys that
	 * saveSettingInWorkspace writes, so a save followed by display shows what was saved.
	 */
	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * In each field pair only the max field is placed on screen. The min fields get key bindings
	 * and workspace text but are never added to a panel, and saves derive the minimum from the
	 * max.
	 */
	private IntTextField customMaxField = new IntTextField();
	private IntTextField customMinField = new IntTextField();
	private JCheckBox useCustomScale = new JCheckBox(CGHMessages
			.getMessage(6046));

	private IntTextField customMaxFieldLog = new IntTextField();
	private IntTextField customMinFieldLog = new IntTextField();
	private JCheckBox useCustomScaleLog = new JCheckBox(CGHMessages
			.getMessage(6046));

	private IntTextField copyNumberMaxField = new IntTextField();
	private IntTextField copyNumberMinField = new IntTextField();
	private JCheckBox useCopyNumberScale = new JCheckBox(CGHMessages
			.getMessage(6046));

	private JComboBox<String> chrPointSizeComboBox;
	private JComboBox<String> genePointSizeComboBox;

	/**
	 * Restore values, read from the workspace when each group is built, or 2, 4 and 4 when absent;
	 * isValidate writes them back into a field that fails. Nothing here updates them later, so a
	 * rejected entry reverts to the value present at build time, not to the last save.
	 */
	private Integer customMaxFieldLogValue;
	private Integer customMaxFieldValue;
	private Integer copyNumberMaxFieldValue;
	/**
	 * Set true by the key listeners whenever a key release leaves the text empty, unparsable or
	 * below 1; only a passing isValidate sets it back to false.
	 */
	public boolean isWrongValueAdd = false;
	/**
	 * Holds the strings "1" to "9" offered by both point-size boxes; getPointSizePanel appends
	 * them on each call.
	 */
	private List<String> scatterPoints = new ArrayList<>();

	/**
	 * Lays out the four groups in a two-by-two grid under a badge-styled heading. Log custom scale
	 * sits at column 0 and custom scale at column 1 of row 1, copy number at column 0 and point
	 * size at column 1 of row 2, and a grey note spans both columns in row 3. Each builder
	 * receives applyButton, so any edit in any group enables it.
	 */
	public void createUI(final CGHPanel panel, final JButton applyButton) {
		panel.setLayout(new BorderLayout());
		panel.setBorder(new TitledBorder(""));

		final CGHPanel editorPanel = CGHPanel.createNewPanel();
		editorPanel.setLayout(new GridBagLayout());

		JLabel editorLabel = new JLabel(CGHMessages
				.getMessage(31441)
				+ ": ");
		AgilentLafControl.get().setStyle(editorLabel, ":bizlaf:Badge");

		panel.add(editorLabel, BorderLayout.NORTH);
		panel.add(editorPanel, BorderLayout.CENTER);
		int margin = 0;
		editorPanel
				.add(getCustomLogScalePanel(
						CGHMessages
								.getMessage(31435),
						applyButton), new GridBagConstraints(0, 1, 1, 1, 1.0,
						1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						margin, margin));

		editorPanel
				.add(getCustomScalePanel(
						CGHMessages
								.getMessage(31437),
						applyButton), new GridBagConstraints(1, 1, 1, 1, 1.0,
						1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						margin, margin));
		editorPanel
				.add(getCoyNumberScalePanel(
						CGHMessages
								.getMessage(31631),
						applyButton), new GridBagConstraints(0, 2, 1, 1, 1.0,
						1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						margin, margin));
		
		editorPanel
		.add(getPointSizePanel(
				CGHMessages
				.getMessage(6164) + " Size",
				applyButton), new GridBagConstraints(1, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				margin, margin));

		JLabel descriptionLabel = new JLabel(CGHMessages
				.getMessage(CYTOMessageKeys.SCALES_NOT_APPLICABLE_GENOME_VIEW_TEXT));
		descriptionLabel.setFont(StackedFrameProperties.RENDERFONT_2);
		descriptionLabel.setForeground(Color.GRAY);
		editorPanel.add(descriptionLabel, new GridBagConstraints(0, 3, 2, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

	}
	
	/**
	 * Builds the point-size group: two combo boxes offering sizes 1 to 9, for the chromosome and
	 * gene plots, each enabling applyButton on any selection change. saveSettingInWorkspace parses
	 * the selected strings back to ints, and display selects the stored sizes.
	 */
	private CGHPanel getPointSizePanel(String label, final JButton applyButton) {
		CGHPanel tab = CGHPanel.createNewPanel();
		tab.setLayout(new GridBagLayout());
		tab.setOpaque(false);
		tab.setBorder(new TitledBorder(label));
		scatterPoints.add("1");
		scatterPoints.add("2");
		scatterPoints.add("3");
		scatterPoints.add("4");
		scatterPoints.add("5");
		scatterPoints.add("6");
		scatterPoints.add("7");
		scatterPoints.add("8");
		scatterPoints.add("9");

		// Chromosome Plot Size
		JLabel chrLabe = new JLabel(
				CGHMessages.getMessage(6065));

		CGHPanel.setComponentProperties(chrLabe,
				2);
		tab.add(chrLabe, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));
		chrPointSizeComboBox = new JComboBox<String>();
		chrPointSizeComboBox.setPreferredSize(new Dimension(40, 25));
		chrPointSizeComboBox.setMaximumSize(new Dimension(40, 25));
		chrPointSizeComboBox
		.setToolTipText(CGHMessages
				.getMessage(6177));
		chrPointSizeComboBox.setMaximumRowCount(10);
		// This listener is registered before the items are added, so adding the first item, which
		// makes "1" the selection, already fires it and enables applyButton.
		chrPointSizeComboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent event) {
				applyButton.setEnabled(true);
			}
		});
		tab.add(chrPointSizeComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 2, 2, 2), 0, 0));

		// Gene Plot Size
		JLabel geneLabe = new JLabel(
				CGHMessages.getMessage(6112));
		CGHPanel.setComponentProperties(geneLabe,
				2);
		tab.add(geneLabe, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));
		genePointSizeComboBox = new JComboBox<String>();
		genePointSizeComboBox.setPreferredSize(new Dimension(40, 25));
		genePointSizeComboBox.setMaximumSize(new Dimension(40, 25));
		genePointSizeComboBox
		.setToolTipText(CGHMessages
				.getMessage(6177));
		genePointSizeComboBox.setMaximumRowCount(10);
		// Both boxes get the same nine strings in the same order, so index 0 holds size 1 in each.
		for (String rp : this.scatterPoints) {
			this.chrPointSizeComboBox.addItem(rp);
			this.genePointSizeComboBox.addItem(rp);
		}
		// Registered after filling, so populating this box does not enable applyButton; later
		// selections, including those made by display, do.
		genePointSizeComboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent event) {
				applyButton.setEnabled(true);
			}
		});
		tab.add(genePointSizeComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 2, 2, 2), 0, 0));

		return tab;
	}

	/**
	 * Builds the log custom scale group: a checkbox and one max field labelled with the range
	 * message, validated on Enter against 1 to 20, flagged key by key, and seeded from the
	 * LOG_CUSTOM_SCALE keys.
	 */
	private CGHPanel getCustomLogScalePanel(final String label,
			final JButton applyButton) {
		CGHPanel tab = CGHPanel.createNewPanel();
		tab.setLayout(new GridBagLayout());
		tab.setOpaque(false);
		tab.setBorder(new TitledBorder(label));

		JLabel minLabel = new JLabel(CGHMessages
				.getMessage(31192));
		// Overrides setEnabled so a disabled label is also drawn gray and an enabled one black.
		JLabel maxLabel = new JLabel(CGHMessages
				.getMessage(CYTOMessageKeys.RANGE)) {

			private static final long serialVersionUID = 1L;

			@Override
			public void setEnabled(final boolean b) {
				super.setEnabled(b);
				this.setForeground(b ? Color.black : Color.gray);
			}
		};

		CGHPanel.setComponentProperties(minLabel,
				2);
		CGHPanel.setComponentProperties(maxLabel,
				2);

		// Binds Enter to the action key "pressed" in this field's input map; the action is
		// registered below and shared with the max field.
		this.customMinFieldLog.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");

		// On Enter, trims the min field's text and, only while the checkbox is selected, validates
		// the max field with isLogRate true. For example, 25 exceeds 20, so the dialog formats
		// message 32274 with 1 and 20 and the field reverts to customMaxFieldLogValue.
		AbstractAction oneItemEnter = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent ev) {
				applyButton.setEnabled(true);
				String min = customMinFieldLog.getText().trim();
				customMinFieldLog.setText(min);
				if (useCustomScaleLog.isSelected()) {
					isValidate(customMaxFieldLog, customMaxFieldLogValue, true,
							true, 32274);
				}
			}
		};

		this.customMinFieldLog.getActionMap().put("pressed", oneItemEnter);
		// Flags isWrongValueAdd when a key release leaves the trimmed text empty, unparsable or
		// below 1, e.g. "0". It never clears the flag, so a corrected entry stays flagged until
		// isValidate passes.
		this.customMinFieldLog.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent event) {
				applyButton.setEnabled(true);
				String min = customMinFieldLog.getText().trim();
				if (min.equals("")) {
					isWrongValueAdd = true;
				} else {
					try {
						Integer num = Integer.parseInt(min);
						if (num < 1)
							isWrongValueAdd = true;
					} catch (NumberFormatException e) {
						isWrongValueAdd = true;
					}
				}
			}
		});

		this.customMaxFieldLog.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		this.customMaxFieldLog.getActionMap().put("pressed", oneItemEnter);

		tab.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.1, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9,
						5, 0, 1), 0, 0));

		tab.add(this.customMaxFieldLog, new GridBagConstraints(3, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));
		// Toggling enables applyButton and sets both fields and both labels to the checkbox state.
		// The catch shows the range error, re-selects the box and reloads the stored log maximum
		// and minimum, casting them to Integer.
		this.useCustomScaleLog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				try {
					applyButton.setEnabled(true);
					customMaxFieldLog.setEnabled(useCustomScaleLog
							.isSelected());
					customMinFieldLog.setEnabled(useCustomScaleLog
							.isSelected());
					minLabel.setEnabled(useCustomScaleLog.isSelected());
					maxLabel.setEnabled(useCustomScaleLog.isSelected());
				} catch (Exception ex) {
					CGHJOptionPane
							.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages
											.getMessage(CYTOMessageKeys.PLEASE_ENTER_PROPER_VALUE_FOR_RANGE_FIELDS),
									CGHMessages
											.getMessage(CYTOMessageKeys.INCORRECT_VALUES_CUSTOM_LOG_SCALE),
									JOptionPane.ERROR_MESSAGE);
					useCustomScaleLog.setSelected(true);
					customMaxFieldLog.setText(((Integer) ws.get(
							CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL))
							.toString());
					customMinFieldLog.setText(((Integer) ws.get(
							CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL))
							.toString());
				}
			}
		});

		this.customMaxFieldLog.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent event) {
				applyButton.setEnabled(true);
				String max = customMaxFieldLog.getText().trim();
				if (max.equals("")) {
					isWrongValueAdd = true;
				} else {
					try {
						Integer num = Integer.parseInt(max);
						if (num < 1)
							isWrongValueAdd = true;
					} catch (NumberFormatException e) {
						isWrongValueAdd = true;
					}
				}
			}
		});
		tab.add(useCustomScaleLog, new GridBagConstraints(0, 0, 2, 1, 0.2,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));
		// A stored maximum seeds both the field text and the restore value. Without one, the field
		// keeps the 0 given by the IntTextField default constructor while the restore value
		// becomes 2.
		if (ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL) != null) {
			this.customMaxFieldLogValue = (Integer) ws
					.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
			customMaxFieldLog.setText(ws.get(
					CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL).toString());
		} else {
			this.customMaxFieldLogValue = 2;
		}
		if (ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL) != null) {
			customMinFieldLog.setText(ws.get(
					CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL).toString());
		}
		// The checkbox is restored before the enabled states are synced below, so the fields and
		// labels start disabled when the stored flag is false or absent.
		if (ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK) != null) {
			useCustomScaleLog.setSelected((Boolean) ws
					.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK));
		}

		if (useCustomScaleLog != null) {
			customMaxFieldLog.setEnabled(useCustomScaleLog.isSelected());
			customMinFieldLog.setEnabled(useCustomScaleLog.isSelected());
			minLabel.setEnabled(useCustomScaleLog.isSelected());
			maxLabel.setEnabled(useCustomScaleLog.isSelected());
		}

		return tab;
	}

	/**
	 * Builds the custom scale group on the same pattern as the log group. Every validation here
	 * uses isLogRate false, giving a range of 2 to 9 and message 32275, and the restore value
	 * defaults to 4.
	 */
	private CGHPanel getCustomScalePanel(final String label,
			final JButton applyButton) {
		CGHPanel tab = CGHPanel.createNewPanel();
		tab.setLayout(new GridBagLayout());
		tab.setOpaque(false);
		tab.setBorder(new TitledBorder(label));

		JLabel maxLabel = new JLabel(CGHMessages
				.getMessage(CYTOMessageKeys.RANGE)) {

			private static final long serialVersionUID = 1L;

			@Override
			public void setEnabled(final boolean b) {
				super.setEnabled(b);
				this.setForeground(b ? Color.black : Color.gray);
			}
		};

		JLabel minLabel = new JLabel(CGHMessages
				.getMessage(31192));

		// Replaces the range message with HTML, so the label reads Range with a superscript
		// exponent of ten.
		maxLabel.setText("<html>Range  (10<sup>x</sup>)</html>");
		CGHPanel.setComponentProperties(maxLabel,
				2);
		CGHPanel.setComponentProperties(minLabel,
				2);

		customMinField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");

		// Same Enter handling as the log group; with the checkbox on, a max of 1 fails because the
		// non-log minimum is 2.
		AbstractAction oneItemEnter = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent ev) {
				applyButton.setEnabled(true);
				String min = customMinField.getText().trim();
				customMinField.setText(min);
				if (useCustomScale.isSelected()) {
					isValidate(customMaxField, customMaxFieldValue, false,
							true, 32275);
				}
			}
		};

		customMinField.getActionMap().put("pressed", oneItemEnter);
		customMaxField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		customMaxField.getActionMap().put("pressed", oneItemEnter);

		tab.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.2, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,
						5, 0, 1), 0, 0));

		tab.add(customMaxField, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6,
						2, 0, 1), 0, 0));

		// Keeps the four widgets in step with the checkbox; if that throws, the catch re-selects
		// the box and writes "4" into both fields.
		useCustomScale.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				try {
					applyButton.setEnabled(true);
					customMaxField.setEnabled(useCustomScale.isSelected());
					customMinField.setEnabled(useCustomScale.isSelected());
					minLabel.setEnabled(useCustomScale.isSelected());
					maxLabel.setEnabled(useCustomScale.isSelected());
				} catch (Exception ex) {
					CGHJOptionPane
							.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages
											.getMessage(CYTOMessageKeys.PLEASE_ENTER_PROPER_VALUE_FOR_RANGE_FIELDS),
									CGHMessages
											.getMessage(CYTOMessageKeys.INCORRECT_VALUES_CUSTOM_LOG_SCALE),
									JOptionPane.ERROR_MESSAGE);
					useCustomScale.setSelected(true);
					customMaxField.setText("4");
					customMinField.setText("4");
				}
			}
		});

		// In this group only the max field has a key listener, so typing in the min field never
		// sets isWrongValueAdd.
		customMaxField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent event) {
				applyButton.setEnabled(true);
				String max = customMaxField.getText().trim();
				if (max.equals("")) {
					isWrongValueAdd = true;
				} else {
					try {
						Integer num = Integer.parseInt(max);
						if (num < 1)
							isWrongValueAdd = true;
					} catch (NumberFormatException e) {
						isWrongValueAdd = true;
					}
				}
			}
		});

		tab.add(useCustomScale, new GridBagConstraints(0, 0, 2, 1, 0.05, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						1, 0, 0), 0, 0));
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL) != null) {
			this.customMaxFieldValue = (Integer) ws
					.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL);
			customMaxField.setText(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL)
					.toString());
		} else {
			this.customMaxFieldValue = 4;
		}
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL) != null) {
			customMinField.setText(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL)
					.toString());
		}
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null) {
			useCustomScale.setSelected((Boolean) ws
					.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK));
		}

		if (useCustomScale != null) {
			customMaxField.setEnabled(useCustomScale.isSelected());
			customMinField.setEnabled(useCustomScale.isSelected());
			minLabel.setEnabled(useCustomScale.isSelected());
			maxLabel.setEnabled(useCustomScale.isSelected());
		}

		return tab;
	}

	/**
	 * Builds the copy number group; unlike the other two, its checkbox listener range-checks the
	 * max itself on every toggle.
	 */
	private CGHPanel getCoyNumberScalePanel(final String label,
			final JButton applyButton) {
		CGHPanel tab = CGHPanel.createNewPanel();
		tab.setLayout(new GridBagLayout());
		tab.setOpaque(false);
		tab.setBorder(new TitledBorder(label));

		JLabel maxLabel = new JLabel(CGHMessages
				.getMessage(CYTOMessageKeys.RANGE)) {

			private static final long serialVersionUID = 1L;

			@Override
			public void setEnabled(final boolean b) {
				super.setEnabled(b);
				this.setForeground(b ? Color.black : Color.gray);
			}
		};
		JLabel minLabel = new JLabel(CGHMessages
				.getMessage(31192));

		CGHPanel.setComponentProperties(minLabel,
				2);
		CGHPanel.setComponentProperties(maxLabel,
				2);

		copyNumberMinField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");

		// While the checkbox is selected, validates copyNumberMaxField against 2 to 9 with message
		// 32273, restoring copyNumberMaxFieldValue on failure.
		AbstractAction oneItemEnter = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent ev) {
				applyButton.setEnabled(true);
				String min = copyNumberMinField.getText().trim();
				copyNumberMinField.setText(min);
				if (useCopyNumberScale.isSelected()) {
					isValidate(copyNumberMaxField, copyNumberMaxFieldValue, false, true, 32273);
				}
			}
		};

		this.copyNumberMinField.getActionMap().put("pressed", oneItemEnter);

		this.copyNumberMaxField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		this.copyNumberMaxField.getActionMap().put("pressed", oneItemEnter);

		tab.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.1, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9,
						5, 0, 1), 0, 0));
		tab.add(this.copyNumberMaxField, new GridBagConstraints(3, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));
		// The range test runs whether the box is being checked or unchecked, so the group cannot
		// be switched off while the max is outside 2 to 9. With a max of 12, the dialog formats
		// message 31390 with 2 and 9, and the box is forced back on.
		this.useCopyNumberScale.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				try {
					applyButton.setEnabled(true);
					int max = Integer.parseInt(copyNumberMaxField.getText());
					if (max < 2 || max > 9) {
						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager.getParentComponent(),
										CGHMessages
												.getPattern(
														31390,
														new Object[] {
																Integer.valueOf(2),
																Integer.valueOf(9) }),
										"Incorrect values",
										JOptionPane.ERROR_MESSAGE);
						// The fields are enabled here so that the max can be corrected.
						useCopyNumberScale.setSelected(true);
						copyNumberMaxField.setEnabled(true);
						copyNumberMinField.setEnabled(true);
						minLabel.setEnabled(true);
						maxLabel.setEnabled(true);
					} else {
						copyNumberMaxField
								.setEnabled(useCopyNumberScale.isSelected());
						copyNumberMinField
								.setEnabled(useCopyNumberScale.isSelected());
						minLabel.setEnabled(useCopyNumberScale.isSelected());
						maxLabel.setEnabled(useCopyNumberScale.isSelected());
					}
				} catch (Exception ex) {
					// Text that does not parse, such as an empty field, lands here: the box is
					// re-selected and the fields get 4 and -4.
					CGHJOptionPane
							.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages
											.getMessage(CYTOMessageKeys.PLEASE_ENTER_PROPER_VALUE_FOR_RANGE_FIELDS),
									CGHMessages
											.getMessage(CYTOMessageKeys.INCORRECT_VALUES_CUSTOM_LOG_SCALE),
									JOptionPane.ERROR_MESSAGE);
					useCopyNumberScale.setSelected(true);
					copyNumberMaxField.setText("4");
					copyNumberMinField.setText("-4");
				}
			}
		});

		copyNumberMinField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent event) {
				applyButton.setEnabled(true);
				String max = customMaxField.getText().trim();
				if (max.equals("")) {
					isWrongValueAdd = true;
				} else {
					try {
						Integer num = Integer.parseInt(max);
						if (num < 1)
							isWrongValueAdd = true;
					} catch (NumberFormatException e) {
						isWrongValueAdd = true;
					}
				}
			}
		});

		copyNumberMaxField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent event) {
				applyButton.setEnabled(true);
				String max = copyNumberMaxField.getText().trim();
				if (max.equals("")) {
					isWrongValueAdd = true;
				} else {
					try {
						Integer num = Integer.parseInt(max);
						if (num < 1)
							isWrongValueAdd = true;
					} catch (NumberFormatException e) {
						isWrongValueAdd = true;
					}
				}
			}
		});
		tab.add(useCopyNumberScale, new GridBagConstraints(0, 0, 2, 1, 0.2,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));
		if (ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL) != null) {
			this.copyNumberMaxFieldValue = (Integer) ws
					.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL);
			copyNumberMaxField.setText(ws.get(
					CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL).toString());
		} else {
			this.copyNumberMaxFieldValue = 4;
		}
		if (ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL) != null) {
			copyNumberMinField.setText(ws.get(
					CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL).toString());
		}
		if (ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK) != null) {
			useCopyNumberScale.setSelected((Boolean) ws
					.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK));
		}

		if (useCopyNumberScale != null) {
			copyNumberMaxField.setEnabled(useCopyNumberScale.isSelected());
			copyNumberMinField.setEnabled(useCopyNumberScale.isSelected());
			minLabel.setEnabled(useCopyNumberScale.isSelected());
			maxLabel.setEnabled(useCopyNumberScale.isSelected());
		}

		return tab;
	}
	
	/**
	 * Does nothing; the widgets are built only by the two-argument createUI.
	 */
	@Override
	public void createUI(final JPanel panel) {

	}

	/**
	 * Parses the field and checks it against 1 to 20 when isLogRate is true, else 2 to 9. An
	 * out-of-range value formats validationError, which must be an Integer message id, with the
	 * two bounds; unparsable text shows the generic proper-value message; isShowMessage false
	 * suppresses both dialogs. Either failure writes textFieldValue into the field and returns
	 * false, so textFieldValue must not be null, which holds once createUI has run. Only success
	 * clears isWrongValueAdd.
	 */
	public boolean isValidate(final IntTextField textField,
			Integer textFieldValue, boolean isLogRate, boolean isShowMessage, Object validationError) {
		try {
			int value = Integer.parseInt(textField.getText());
			int minVal = 1;
			if (!isLogRate) {
				minVal = 2;
			}
			int maxVal=20;
			if (!isLogRate) {
				maxVal = 9;
			}
			if (value < minVal || value > maxVal) {
				if (isShowMessage){
					CGHJOptionPane
					.showMessageDialog(
							CGHUIManager.getParentComponent(),
							CGHMessages
									.getPattern(
											(Integer) validationError,
											new Object[] {
													Integer.valueOf(minVal),
													Integer.valueOf(maxVal) }),
							"Incorrect values", JOptionPane.ERROR_MESSAGE);
				}
				textField.setText(textFieldValue.toString());
				return false;
			}
		} catch (NumberFormatException ex) {
			if (isShowMessage){
				CGHJOptionPane.showMessageDialog(
					CGHUIManager.getParentComponent(),
					CGHMessages
							.getMessage(CYTOMessageKeys.PLEASE_ENTER_PROPER_VALUE_FOR_RANGE_FIELDS),
					CGHMessages
							.getMessage(CYTOMessageKeys.INCORRECT_VALUES),
					JOptionPane.ERROR_MESSAGE);
			}
			textField.setText(textFieldValue.toString());
			return false;
		}
		isWrongValueAdd = false;
		return true;
	}

	/**
	 * Copies each stored setting into its widget, skipping absent keys so those widgets keep their
	 * current state. It leaves the restore values used by isValidate untouched.
	 */
	@Override
	public void display() throws Exception {
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL) != null) {
			customMaxField.setText(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL)
					.toString());
		}
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL) != null) {
			customMinField.setText(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL)
					.toString());
		}
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null) {
			useCustomScale.setSelected((Boolean) ws
					.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK));
		}
		if (ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL) != null) {
			customMaxFieldLog.setText(ws.get(
					CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL).toString());
		}
		if (ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL) != null) {
			customMinFieldLog.setText(ws.get(
					CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL).toString());
		}
		if (ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK) != null) {
			useCustomScaleLog.setSelected((Boolean) ws
					.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK));
		}
		if (ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK) != null) {
			useCopyNumberScale.setSelected((Boolean) ws
					.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK));
		}
		if (ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL) != null) {
			copyNumberMaxField.setText(ws.get(
					CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL).toString());
		}
		if (ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL) != null) {
			copyNumberMinField.setText(ws.get(
					CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL).toString());
		}
		// Display Chromosome Point Size
		Integer chrPS = (Integer) ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE);
		// setSelectedItem fires the box's action listener, which enables applyButton, so it is
		// called only when the stored size differs from the current selection. The null test skips
		// the box if the point-size panel has not been built.
		if(chrPS!=null && chrPointSizeComboBox!=null)
			if(!chrPointSizeComboBox.getSelectedItem().equals(chrPS.toString()))
				chrPointSizeComboBox.setSelectedItem(chrPS.toString());
		// Display Gene Point Size
		if(ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT)!=null){
			// Same comparison for the gene box, so an unchanged size leaves applyButton as it is.
			Integer gnPS = (Integer) ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT);
			if(gnPS!=null && genePointSizeComboBox!=null)
				if(!genePointSizeComboBox.getSelectedItem().equals(gnPS.toString()))
					genePointSizeComboBox.setSelectedItem(gnPS.toString());
		}
	}

	/**
	 * For each scale group, writes the checkbox flag, silently validates the max field (which puts
	 * the restore value back on failure), then parses the max. A checked group stores the max and
	 * its negation, e.g. a log max of 6 gives 6 and -6; an unchecked group stores fixed ranges of
	 * 4/-4, 2/-2 and 4/-4 whatever was typed. Any exception ends the method silently, and keys
	 * written before it stay written.
	 */
	public void saveSettingInWorkspace() {
		int custom_max = 0;
		int custom_min = 0;
		try {
			ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK, Boolean
					.valueOf(useCustomScale.isSelected()));
			// The result is ignored; the call matters because a rejected entry is replaced before
			// the parse below, e.g. "15" exceeds 9 and becomes customMaxFieldValue, 4 by default.
			isValidate(customMaxField, customMaxFieldValue, false, false, 32275);
			custom_max = Integer.parseInt(customMaxField.getText());
			// Both bounds are read from the max field, and the minimum is stored negated, so the
			// saved range is symmetric about zero.
			custom_min = Integer.parseInt(customMaxField.getText());
			if (useCustomScale.isSelected()) {
				ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL,Integer.valueOf(custom_max));
				ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL, Integer
						.valueOf(custom_min * -1));
			} else {
				ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL, 4);
				ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL, -4);
			}
			ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK, Boolean
					.valueOf(useCustomScaleLog.isSelected()));
			isValidate(customMaxFieldLog, customMaxFieldLogValue, true, false, 32274);
			custom_max = Integer.parseInt(customMaxFieldLog.getText());
			custom_min = Integer.parseInt(customMaxFieldLog.getText());
			if (useCustomScaleLog.isSelected()) {
				ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL,
						Integer.valueOf(custom_max));
				ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL,
						Integer.valueOf(custom_min * -1));
			} else {
				ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL, 2);
				ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL, -2);
			}
			ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK, Boolean
					.valueOf(useCopyNumberScale.isSelected()));
			isValidate(copyNumberMaxField, copyNumberMaxFieldValue, false, false, 32273);
			custom_max = Integer.parseInt(copyNumberMaxField.getText());
			custom_min = Integer.parseInt(copyNumberMaxField.getText());
			if (useCopyNumberScale.isSelected()) {
				ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL, Integer.valueOf(custom_max));
				ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL, Integer.valueOf(-1 * custom_min));
			} else {
				ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL, 4);
				ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL, -4);
			}
			// Chromosome Point Size
			int chrPS = Integer.parseInt(this.chrPointSizeComboBox.getSelectedItem().toString());
			// Sizes are stored as ints under the scatter plot keys that display reads back.
			ws.set(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE, chrPS);
			// Gene Point Size
			int gnPS = Integer.parseInt(this.genePointSizeComboBox.getSelectedItem().toString());
			ws.set(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT, gnPS);
		} catch (Exception ex) {

		}

	}

	public IntTextField getCustomMaxFieldLog() {
		return customMaxFieldLog;
	}

	public IntTextField getcopyNumberMaxField() {
		return copyNumberMaxField;
	}

	/**
	 * Checks the copy number, log and custom scale max fields in that order with dialogs, and
	 * stops at the first failure. At most one message appears, and later fields are neither
	 * checked nor reset.
	 */
	public boolean validate() {
		if (!isValidate(copyNumberMaxField, copyNumberMaxFieldValue, false,
				true, 32273)) {
			return false;
		}
		if (!isValidate(customMaxFieldLog, customMaxFieldLogValue, true, true, 32274)) {
			return false;
		}
		if (!isValidate(customMaxField, customMaxFieldValue, false, true, 32275)) {
			return false;
		}
		return true;
	}

	/**
	 * Text field whose key listener consumes a typed or pressed key whenever the text already in
	 * the field, judged before the key applies, does not parse as an int.
	 */
	public class MyTextField extends JTextField {

		private static final long serialVersionUID = 1L;

		public MyTextField() {
			super();
			this.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(final KeyEvent evt) {
					JTextField textField = (JTextField) evt.getSource();
					String text = textField.getText();
					try {
						Integer.parseInt(text);
					} catch (Exception ex) {
						evt.consume();
						return;
					}
					super.keyTyped(evt);
				}

				@Override
				public void keyPressed(final KeyEvent evt) {
					JTextField textField = (JTextField) evt.getSource();
					String text = textField.getText();
					try {
						Integer.parseInt(text);
					} catch (Exception ex) {
						evt.consume();
						return;
					}
					super.keyPressed(evt);
				}
			});
		}
	}

	/**
	 * Integer-only text field: IntTextDocument filters each insertion, and committed edits are
	 * announced as a "value" property change that a registered VetoableChangeListener can refuse.
	 */
	public class IntTextField extends JTextField implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Value at the last permanent focus gain; editComplete sends it as the old value and puts
		 * it back after a veto.
		 */
		private int lastValue;

		/**
		 * Constructs an IntTextField with the value 0 and 5 columns for
		 * value entry.
		 * **/
		public IntTextField() {
			this(0, 5);
		}

		/**
		 * Constructs an initial int value IntTextField with the specified
		 * number of columns.
		 * 
		 * @param value
		 *            starting value
		 * @param columns
		 *            number of columns
		 * **/
		public IntTextField(final int value, final int columns) {
			super("" + value, columns);
			addFocusListener(new FocusListener() {
				@Override
				public void focusGained(final FocusEvent event) {
					// Temporary focus changes, such as to a popup window, neither reset the
					// baseline nor commit the edit.
					if (!event.isTemporary()) {
						lastValue = getValue();
					}
				}

				@Override
				public void focusLost(final FocusEvent event) {
					if (!event.isTemporary()) {
						editComplete();
					}
				}
			});
		}

		/**
		 * triggers the verification that fires PropertyChange events if the
		 * result is allowed by a registered VetoableChangeListener.*
		 */
		public void editComplete() {
			Integer oldValue = Integer.valueOf(this.lastValue);
			Integer newValue = Integer.valueOf(getValue());
			try {
				fireVetoableChange("value", oldValue, newValue);
				firePropertyChange("value", oldValue, newValue);
			} catch (PropertyVetoException e) {
				// verification failed, restore old value
				CGHJOptionPane.showMessageDialog(this, "" + e,
						CGHMessages
								.getMessage(CYTOMessageKeys.INPUT_ERROR),
						JOptionPane.WARNING_MESSAGE);
				// Puts back the baseline text and reclaims focus, so the value is corrected before
				// the user moves on.
				setText("" + this.lastValue);
				requestFocus();
			}
		}

		/**
		 * Retrieves int value specified by this TextField, returns 0 if the
		 * field is empty or not a number.
		 * 
		 * @see #setValue(int)
		 * @return int value
		 **/
		public int getValue() {
			// A lone "-", which IntTextDocument accepts, also reads as 0.
			try {
				return Integer.parseInt(getText());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/**
		 * Sets int value for this TextField.
		 * 
		 * @param newValue
		 *            the int to assign
		 * 
		 * @see #getValue
		 **/
		public void setValue(final int newValue) throws PropertyVetoException {
			// The veto check runs before setText, so a refused value never reaches the field and
			// the PropertyVetoException passes to the caller.
			Integer oldValue = Integer.valueOf(getValue());
			Integer newObjValue = Integer.valueOf(newValue);
			fireVetoableChange("value", oldValue, newObjValue);
			setText(new Integer(newValue).toString());
			firePropertyChange("value", oldValue, newObjValue);
		}

		/**
		 * The default Document class for the Int Field. It implements the
		 * plaintext document model, customized to only allow an integer format.
		 * 
		 * @see javax.swing.text.Document
		 * @see javax.swing.text.PlainDocument
		 * @return PlainDocument
		 **/
		@Override
		protected Document createDefaultModel() {
			return new IntTextDocument();
		}
	}

	/**
	 * The default Document class for the Int Field. It implements the plaintext
	 * document model, customized to only allow an integer format.
	 * 
	 * @see javax.swing.text.Document
	 * @see javax.swing.text.PlainDocument
	 **/
	class IntTextDocument extends PlainDocument {

		private static final long serialVersionUID = 1L;

		IntTextDocument() {
		}

		/**
		 * Builds the text as it would read after the insertion and keeps the insertion only if
		 * that text, with "0" appended, parses as an int; anything else is dropped without a
		 * message. The appended digit lets an empty result or a lone "-" through, e.g. "-" is
		 * tested as "-0". It also narrows the range: "300000000" fails because "3000000000" is
		 * beyond int, so accepted text stays within 214748364 in magnitude. Removals are not
		 * checked.
		 */
		@Override
		public void insertString(final int offs, final String str,
				final AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			String all = getText(0, getLength());
			String newText = all.substring(0, offs) + str
					+ all.substring(offs);
			try {
				// append a "0" to the result String so that not empty
				Integer.parseInt(newText + "0");
				super.insertString(offs, str, a);
			} catch (NumberFormatException nfe) {
			}
		}
	}

}
