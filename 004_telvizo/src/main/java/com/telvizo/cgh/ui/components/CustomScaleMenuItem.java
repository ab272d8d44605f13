/*
 * Builds a Swing settings panel that groups integer range fields, each guarded by an Apply
 * checkbox, for a log scale, a linear scale and, outside the isChIP/isCH3 case, a copy-number
 * scale, plus a point-size chooser. It also moves those settings to and from the shared WorkSpace
 * by integer key. createUI(jp, applyButton) must run first: it lays out the sections, wires
 * listeners that enable the Apply button and validate entries, and loads the current workspace
 * values. display() later refreshes the widgets from the workspace, and saveSettingInWorkspace()
 * writes them back, storing each minimum as the negated range. Validation goes through isValidate,
 * whose shared iserrorMessagedisplayed flag makes a check that directly follows another one return
 * without checking.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CustomScaleMenuItem extends CGHComponent {
	/**
	 * Shared workspace singleton; its keys are read when the panels are built and in display(),
	 * and written in saveSettingInWorkspace().
	 */
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Each field's IntTextDocument model refuses any insertion that would not leave integer-like
	 * text, so these fields never hold letters.
	 */
	private IntTextField customMaxField = new IntTextField();
	private IntTextField customMinField = new IntTextField();
	private JCheckBox useCustomScale = new JCheckBox("Apply");
	private IntTextField customMaxFieldLog = new IntTextField();
	private IntTextField customMinFieldLog = new IntTextField();
	private JCheckBox useCustomScaleLog = new JCheckBox("Apply");
	private IntTextField copyNumberMaxField = new IntTextField();
	private IntTextField copyNumberMinField = new IntTextField();
	private JCheckBox useCopyNumberScale = new JCheckBox("Apply");
	private JLabel pointSizeLabel;
	/**
	 * Created only in createUI(JPanel, JButton); display() checks it for null so that it can run
	 * before the panel exists.
	 */
	private JComboBox pointSizeComboBox;
	/**
	 * Values last loaded from the workspace; isValidate puts one of them back into a field whose
	 * text it rejects. The log pair falls back to 4 when its key is absent, while the others stay
	 * null in that case.
	 */
	private Integer customMaxFieldLogValue;
	private Integer customMinFieldLogValue;
	private Integer customMaxFieldValue;
	private Integer customMinFieldValue;
	private Integer copyNumberMaxFieldValue;
	private Integer copyNumberMinFieldValue;

	/**
	 * Raised by the key handlers when the text is empty, not a number or below 1, and lowered by
	 * isValidate and by the empty-text focus paths.
	 */
	public boolean isWrongValueAdd = false;
	/**
	 * Set by isValidate when it checks, and cleared by focus gain, by each Apply checkbox and by
	 * the next isValidate call, which then skips its check. For example, Enter validates once, and
	 * a focus loss right after it is not checked again.
	 */
	public boolean iserrorMessagedisplayed = false;

	public CustomScaleMenuItem() {

	}

	/**
	 * The inherited single-argument form builds nothing; the panel is built only through the
	 * two-argument form, which needs the Apply button.
	 */
	@Override
	public void createUI(JPanel jp) {

	}

	/**
	 * Layout depends on the mode. In the isChIP/isCH3 case the log panel sits to the right of the
	 * linear panel, point size goes below them and no copy-number panel is added. Otherwise log
	 * and linear share the top row, and copy-number and point size share the next. Every listener
	 * receives applyButton, so any edit enables it.
	 */
	public void createUI(JPanel jp, final JButton applyButton) {

		jp.setLayout(new GridBagLayout());
		final CGHPanel jPanel2 = new CGHPanel(new GridBagLayout());
		jPanel2.setBorder(new TitledBorder(CGHMessages.getMessage(31441)));

		CGHMessages.getMessage(31435);

		if (CGHUtil.isChIP() || CGHUtil.isCH3()) {
			jPanel2.add(getCustomLogScalePanel(CGHMessages
					.getMessage(31435), applyButton), new GridBagConstraints(1,
					1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// ChIP mode titles the linear panel with message 31436; the other mode in this branch
			// uses 31438.
			String labelString1 = "";
			if (CGHUtil.isChIP())
				labelString1 = CGHMessages.getMessage(31436);
			else
				labelString1 = CGHMessages.getMessage(31438);

			jPanel2.add(getCustomScalePanel(labelString1, applyButton),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
							0));

			JPanel jPanel3 = new JPanel(new GridBagLayout());
			jPanel3
					.setBorder(new TitledBorder(CGHMessages.getMessage(31440)));

			pointSizeLabel = new JLabel(CGHMessages.getMessage(6148));
			jPanel3.add(pointSizeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
					0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 7, 0));

			// Offers sizes 1 to 9 as strings; display() and saveSettingInWorkspace() convert
			// between these and the Integer at key 117, for example "3" and 3.
			pointSizeComboBox = new JComboBox();
			pointSizeComboBox.setToolTipText(CGHMessages.getMessage(6177));
			pointSizeComboBox.setMaximumRowCount(10);
			pointSizeComboBox.addItem("1");
			pointSizeComboBox.addItem("2");
			pointSizeComboBox.addItem("3");
			pointSizeComboBox.addItem("4");
			pointSizeComboBox.addItem("5");
			pointSizeComboBox.addItem("6");
			pointSizeComboBox.addItem("7");
			pointSizeComboBox.addItem("8");
			pointSizeComboBox.addItem("9");
			// Any selection enables Apply, which is why display() selects only when the stored
			// size differs.
			pointSizeComboBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					applyButton.setEnabled(true);
				}
			});
			jPanel3.add(pointSizeComboBox, new GridBagConstraints(1, 0, 1, 1,
					1.0, 0.3, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

			jPanel2.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

		} else {
			jPanel2.add(getCustomLogScalePanel(CGHMessages
					.getMessage(31435), applyButton), new GridBagConstraints(0,
					1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			jPanel2.add(getCustomScalePanel(CGHMessages
					.getMessage(31437), applyButton),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
							0));

			// The copy-number section exists only in this branch, so its fields are laid out and
			// validated only here.
			jPanel2.add(getCoyNumberScalePanel(CGHMessages
					.getMessage(31631), applyButton),
					new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
							0));

			JPanel jPanel3 = new JPanel(new GridBagLayout());
			jPanel3
					.setBorder(new TitledBorder(CGHMessages.getMessage(31440)));

			pointSizeLabel = new JLabel(CGHMessages.getMessage(6148));
			jPanel3.add(pointSizeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
					0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 7, 0));

			// Same point-size chooser as in the other branch, placed beside the copy-number panel.
			pointSizeComboBox = new JComboBox();
			pointSizeComboBox.setToolTipText(CGHMessages.getMessage(6177));
			pointSizeComboBox.setMaximumRowCount(10);
			pointSizeComboBox.addItem("1");
			pointSizeComboBox.addItem("2");
			pointSizeComboBox.addItem("3");
			pointSizeComboBox.addItem("4");
			pointSizeComboBox.addItem("5");
			pointSizeComboBox.addItem("6");
			pointSizeComboBox.addItem("7");
			pointSizeComboBox.addItem("8");
			pointSizeComboBox.addItem("9");
			pointSizeComboBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					applyButton.setEnabled(true);
				}
			});
			jPanel3.add(pointSizeComboBox, new GridBagConstraints(1, 0, 1, 1,
					1.0, 0.3, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

			jPanel2.add(jPanel3, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}

		jp.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Builds the log-scale section: an Apply checkbox, a Range label and the range field. Its
	 * Enter, key-release and focus handlers enable Apply and validate with isCustomLog true, so
	 * the allowed range is 1 to 20. It ends by loading keys 30354, 30353 and 30355 and by matching
	 * the enabled state of the widgets to the checkbox.
	 */
	private JPanel getCustomLogScalePanel(String labelString,
			final JButton applyButton) {

		CGHPanel scalePanel = new CGHPanel(new GridBagLayout());

		scalePanel.setBorder(new TitledBorder(labelString));

		final JLabel labelMin = new JLabel("Min");
		final JLabel labelRange = new JLabel("Range");

		// Enter is bound through the input and action maps; both fields share one action, which
		// trims the min text and, only while the box is ticked, validates the range field against
		// its stored value.
		customMinFieldLog.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");

		AbstractAction action = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {

				applyButton.setEnabled(true);
				String value = customMinFieldLog.getText().trim();
				customMinFieldLog.setText(value);
				if (useCustomScaleLog.isSelected())
					isValidate(customMaxFieldLog, customMaxFieldLogValue, true);

			}
		};
		customMinFieldLog.getActionMap().put("pressed", action);

		// Runs after every key. It flags empty text, non-numbers and values below 1 in
		// isWrongValueAdd but changes no text; for example, "0" or "-3" raises the flag.
		customMinFieldLog.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				applyButton.setEnabled(true);
				String value = customMinFieldLog.getText().trim();
				if (value.equals("")) {
					isWrongValueAdd = true;

					return;
				} else {
					try {
						int temp = Integer.parseInt(value);
						if (temp < 1) {
							isWrongValueAdd = true;

						}

					} catch (NumberFormatException nfe) {
						isWrongValueAdd = true;

						return;
					}
				}
			}
		});

		customMinFieldLog.addFocusListener(new FocusAdapter() {

			// Text captured at focus gain, used to refill the range field when the text is left
			// empty.
			private String initval = "";

			public void focusGained(FocusEvent e) {

				iserrorMessagedisplayed = false;
				initval = customMinFieldLog.getText().trim();
			}

			// Trims the text in place. An empty field shows an error and refills the range field
			// from the focus-gain text, or from the stored value when that was empty too, without
			// validating. Otherwise it enables Apply and validates while the box is ticked.
			public void focusLost(FocusEvent e) {

				String value = customMinFieldLog.getText().trim();
				customMinFieldLog.setText(value);

				if (value.equals("")) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values",
							JOptionPane.ERROR_MESSAGE);
					if (initval.equals("")) {
						customMaxFieldLog
								.setText(customMaxFieldLogValue.toString());
					} else {
						customMaxFieldLog.setText(initval);
					}
					isWrongValueAdd = false;

					return;
				}
				applyButton.setEnabled(true);
				if (useCustomScaleLog.isSelected())
					isValidate(customMinFieldLog, customMaxFieldLogValue, true);

			}
		});

		// Fixed at 50x20 so that, with fill NONE in GridBagLayout, the field keeps a constant
		// narrow width.
		customMinFieldLog.setMinimumSize(new Dimension(50, 20));
		customMinFieldLog.setMaximumSize(new Dimension(50, 20));
		customMinFieldLog.setPreferredSize(new Dimension(50, 20));

		customMaxFieldLog.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");

		customMaxFieldLog.getActionMap().put("pressed", action);

		customMaxFieldLog.setMinimumSize(new Dimension(50, 20));
		customMaxFieldLog.setMaximumSize(new Dimension(50, 20));
		customMaxFieldLog.setPreferredSize(new Dimension(50, 20));

		scalePanel.add(labelRange, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 1, 0, 1), 0, 0));

		scalePanel.add(customMaxFieldLog, new GridBagConstraints(3, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));

		// The parse runs before the toggle. A range that is not a number shows an error, re-ticks
		// the box and restores both fields from keys 30354 and 30353, leaving the enabled state
		// unchanged. For example, unticking while the range is empty leaves the box ticked.
		useCustomScaleLog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					applyButton.setEnabled(true);
					// throws when the range field holds no number
					Integer.parseInt(customMaxFieldLog.getText());

					customMaxFieldLog.setEnabled(useCustomScaleLog.isSelected());
					customMinFieldLog.setEnabled(useCustomScaleLog.isSelected());
					labelMin.setEnabled(useCustomScaleLog.isSelected());
					labelRange.setEnabled(useCustomScaleLog.isSelected());
				} catch (Exception ee) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values- Custom Log Scale",
							JOptionPane.ERROR_MESSAGE);
					useCustomScaleLog.setSelected(true);
					customMaxFieldLog.setText(((Integer) ws.get(30354))
							.toString());
					customMinFieldLog.setText(((Integer) ws.get(30353))
							.toString());
				}

				// Cleared after every toggle so that the next isValidate call performs its check.
				iserrorMessagedisplayed = false;
			}
		});

		customMaxFieldLog.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				applyButton.setEnabled(true);
				String value = customMaxFieldLog.getText().trim();
				if (value.equals("")) {
					isWrongValueAdd = true;

					return;
				} else {
					try {
						int temp = Integer.parseInt(value);
						if (temp < 1) {
							isWrongValueAdd = true;

						}

					} catch (NumberFormatException nfe) {
						isWrongValueAdd = true;

						return;
					}
				}
			}
		});

		// Same focus handling as the min field, except that the field validated is this one.
		customMaxFieldLog.addFocusListener(new FocusAdapter() {

			private String initval = "";

			public void focusGained(FocusEvent e) {

				iserrorMessagedisplayed = false;
				initval = customMaxFieldLog.getText().trim();
			}

			public void focusLost(FocusEvent e) {

				String value = customMaxFieldLog.getText().trim();
				customMaxFieldLog.setText(value);

				if (value.equals("")) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values",
							JOptionPane.ERROR_MESSAGE);
					if (initval.equals("")) {
						customMaxFieldLog
								.setText(customMaxFieldLogValue.toString());
					} else {
						customMaxFieldLog.setText(initval);
					}
					isWrongValueAdd = false;

					return;
				}
				applyButton.setEnabled(true);
				if (useCustomScaleLog.isSelected())
					isValidate(customMaxFieldLog, customMaxFieldLogValue, true);

			}
		});

		scalePanel.add(useCustomScaleLog, new GridBagConstraints(0, 0, 2, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));

		// Absent keys leave the text as it was; only the restore values fall back to 4.
		if (ws.get(30354) != null) {

			customMaxFieldLogValue = (Integer) ws.get(30354);
			customMaxFieldLog.setText(ws.get(30354).toString());
		} else {
			customMaxFieldLogValue = 4;
		}

		if (ws.get(30353) != null) {

			customMinFieldLogValue = (Integer) ws.get(30353);
			customMinFieldLog.setText(ws.get(30353).toString());
		} else {
			customMinFieldLogValue = 4;
		}
		if (ws.get(30355) != null)
			useCustomScaleLog.setSelected((Boolean) ws.get(30355));
		// setSelected does not fire the checkbox's ActionListener, so this step brings the fields
		// and labels into line with the loaded state directly.
		if (useCustomScaleLog != null) {
			customMaxFieldLog.setEnabled(useCustomScaleLog.isSelected());
			customMinFieldLog.setEnabled(useCustomScaleLog.isSelected());
			labelMin.setEnabled(useCustomScaleLog.isSelected());
			labelRange.setEnabled(useCustomScaleLog.isSelected());
		}
		return scalePanel;
	}

	/**
	 * Builds the linear-scale section with the same structure as the log one, but it validates
	 * with isCustomLog false, which narrows the range to 2 to 9 in CGH mode. In CGH mode the Range
	 * label also shows the value as a power of ten and gets a fixed 60x20 size.
	 */
	private JPanel getCustomScalePanel(String labelString,
			final JButton applyButton) {

		// Recolors the label whenever it is enabled or disabled: the look-and-feel's
		// Label.foreground when enabled, gray when disabled.
		final JLabel labelRange = new JLabel("Range") {

			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				setForeground(enabled ? (Color) UIManager
						.get("Label.foreground") : Color.gray);
			}
		};

		CGHPanel scalePanel = new CGHPanel(new GridBagLayout());
		scalePanel.setBorder(new TitledBorder(labelString));

		final JLabel labelMin = new JLabel("Min");
		if (CGHUtil.isCGH())
			labelRange.setText("<html>Range (10<sup>x</sup>)</html>");

		customMinField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		AbstractAction action = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {

				applyButton.setEnabled(true);
				String value = customMinField.getText().trim();

				customMinField.setText(value);
				if (useCustomScale.isSelected())
					isValidate(customMaxField, customMaxFieldValue, false);

			}
		};

		customMinField.getActionMap().put("pressed", action);

		customMinField.setMinimumSize(new Dimension(50, 20));
		customMinField.setMaximumSize(new Dimension(50, 20));
		customMinField.setPreferredSize(new Dimension(50, 20));

		customMaxField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		customMaxField.getActionMap().put("pressed", action);

		customMaxField.setMinimumSize(new Dimension(50, 20));
		customMaxField.setMaximumSize(new Dimension(50, 20));
		customMaxField.setPreferredSize(new Dimension(50, 20));

		if (CGHUtil.isCGH()) {
			labelRange.setMinimumSize(new Dimension(60, 20));
			labelRange.setMaximumSize(new Dimension(60, 20));
			labelRange.setPreferredSize(new Dimension(60, 20));
		}
		scalePanel.add(labelRange, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 1), 0, 0));

		scalePanel.add(customMaxField, new GridBagConstraints(3, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));

		// As in the log panel, the parse comes first; a non-numeric range resets both fields to
		// "4" and re-ticks the box.
		useCustomScale.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					applyButton.setEnabled(true);
					// throws when the range field holds no number
					Integer.parseInt(customMaxField.getText());

					customMaxField.setEnabled(useCustomScale.isSelected());
					customMinField.setEnabled(useCustomScale.isSelected());
					labelMin.setEnabled(useCustomScale.isSelected());
					labelRange.setEnabled(useCustomScale.isSelected());

				} catch (Exception ee) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values- Custom Scale",
							JOptionPane.ERROR_MESSAGE);
					useCustomScale.setSelected(true);
					customMaxField.setText("4");
					customMinField.setText("4");

				}

				iserrorMessagedisplayed = false;
			}
		});

		customMaxField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				applyButton.setEnabled(true);
				String value = customMaxField.getText().trim();
				if (value.equals("")) {
					isWrongValueAdd = true;

					return;
				} else {
					try {
						int temp = Integer.parseInt(value);
						if (temp < 1) {
							isWrongValueAdd = true;

						}

					} catch (NumberFormatException nfe) {
						isWrongValueAdd = true;
						return;
					}
				}
			}
		});

		customMaxField.addFocusListener(new FocusAdapter() {

			private String initval = "";

			public void focusGained(FocusEvent e) {

				iserrorMessagedisplayed = false;
				initval = customMaxField.getText().trim();
			}

			// A non-empty range is copied into the min field before validation, so a range of "6"
			// makes the min text "6". An empty range is refilled from key 30332 and the box is
			// re-ticked.
			public void focusLost(FocusEvent e) {

				String value = customMaxField.getText().trim();
				customMaxField.setText(value);

				if (value.equals("")) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values- Custom Log Scale",
							JOptionPane.ERROR_MESSAGE);
					isWrongValueAdd = false;
					useCustomScale.setSelected(true);
					customMaxField.setText(((Integer) ws.get(30332))
							.toString());
					customMaxField.setText(((Integer) ws.get(30332))
							.toString());

					return;
				}
				applyButton.setEnabled(true);
				customMinField.setText(value);
				if (useCustomScale.isSelected())
					isValidate(customMaxField, customMaxFieldValue, false);

			}
		});

		scalePanel.add(useCustomScale, new GridBagConstraints(0, 0, 2, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));
		// Absent keys leave both the text and the restore value unset, unlike the log panel, which
		// falls back to 4.
		if (ws.get(30332) != null) {

			customMaxFieldValue = (Integer) ws.get(30332);
			customMaxField.setText(ws.get(30332).toString());
		}

		if (ws.get(30331) != null) {

			customMinFieldValue = (Integer) ws.get(30331);
			customMinField.setText(ws.get(30331).toString());
		}

		if (ws.get(30333) != null)
			useCustomScale.setSelected((Boolean) ws.get(30333));
		if (useCustomScale != null) {
			customMaxField.setEnabled(useCustomScale.isSelected());
			customMinField.setEnabled(useCustomScale.isSelected());
			labelMin.setEnabled(useCustomScale.isSelected());
			labelRange.setEnabled(useCustomScale.isSelected());
		}
		return scalePanel;
	}

	/**
	 * Builds the copy-number section with the same structure as the linear panel. Its values
	 * travel through keys 30579, 30578 and 30580, and it validates with isCustomLog false.
	 */
	private JPanel getCoyNumberScalePanel(String labelString,
			final JButton applyButton) {

		final JLabel labelRange = new JLabel("Range") {

			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				setForeground(enabled ? (Color) UIManager
						.get("Label.foreground") : Color.gray);
			}
		};

		CGHPanel scalePanel = new CGHPanel(new GridBagLayout());
		scalePanel.setBorder(new TitledBorder(labelString));

		final JLabel labelMin = new JLabel("Min");

		copyNumberMinField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		AbstractAction action = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				applyButton.setEnabled(true);
				String value = copyNumberMinField.getText().trim();

				copyNumberMinField.setText(value);
				if (useCopyNumberScale.isSelected()) {
					isValidate(copyNumberMaxField, copyNumberMaxFieldValue, false);
				}
			}
		};

		copyNumberMinField.getActionMap().put("pressed", action);

		copyNumberMinField.setMinimumSize(new Dimension(50, 20));
		copyNumberMinField.setMaximumSize(new Dimension(50, 20));
		copyNumberMinField.setPreferredSize(new Dimension(50, 20));

		copyNumberMaxField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		copyNumberMaxField.getActionMap().put("pressed", action);

		copyNumberMaxField.setMinimumSize(new Dimension(50, 20));
		copyNumberMaxField.setMaximumSize(new Dimension(50, 20));
		copyNumberMaxField.setPreferredSize(new Dimension(50, 20));

		if (CGHUtil.isCGH()) {
			labelRange.setMinimumSize(new Dimension(60, 20));
			labelRange.setMaximumSize(new Dimension(60, 20));
			labelRange.setPreferredSize(new Dimension(60, 20));
		}
		scalePanel.add(labelRange, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 1), 0, 0));

		scalePanel.add(copyNumberMaxField, new GridBagConstraints(3, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));

		useCopyNumberScale.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					applyButton.setEnabled(true);
					// throws when the range field holds no number
					Integer.parseInt(copyNumberMaxField.getText());

					copyNumberMaxField.setEnabled(useCopyNumberScale
							.isSelected());
					copyNumberMinField.setEnabled(useCopyNumberScale
							.isSelected());
					labelMin.setEnabled(useCopyNumberScale.isSelected());
					labelRange.setEnabled(useCopyNumberScale.isSelected());

				} catch (Exception ee) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values- Custom Scale",
							JOptionPane.ERROR_MESSAGE);
					// Resets to range 4 and min -4, the same pair that saveSettingInWorkspace
					// writes when this box is off.
					useCopyNumberScale.setSelected(true);
					copyNumberMaxField.setText("4");
					copyNumberMinField.setText("-4");
				}

				iserrorMessagedisplayed = false;
			}
		});

		copyNumberMinField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				applyButton.setEnabled(true);
				String value = customMaxField.getText().trim();
				if (value.equals("")) {
					isWrongValueAdd = true;

					return;
				} else {
					try {
						int temp = Integer.parseInt(value);
						if (temp < 1) {
							isWrongValueAdd = true;
						}
					} catch (NumberFormatException nfe) {
						isWrongValueAdd = true;
						return;
					}
				}
			}
		});

		copyNumberMaxField.addFocusListener(new FocusAdapter() {

			private String initval = "";

			public void focusGained(FocusEvent e) {

				iserrorMessagedisplayed = false;
				initval = copyNumberMaxField.getText().trim();
			}

			// As in the linear panel, a non-empty range is copied into the min field and
			// validated. An empty range re-ticks the box and is refilled from key 30579.
			public void focusLost(FocusEvent e) {

				String value = copyNumberMaxField.getText().trim();
				copyNumberMaxField.setText(value);

				if (value.equals("")) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Please enter proper value for range fields",
							"Incorrect values- Copy Number Scale",
							JOptionPane.ERROR_MESSAGE);
					isWrongValueAdd = false;
					useCopyNumberScale.setSelected(true);
					copyNumberMaxField
							.setText(((Integer) ws.get(30579)).toString());
					copyNumberMaxField.setText(((Integer) ws.get(30579))
							.toString());

					return;
				}
				applyButton.setEnabled(true);
				copyNumberMinField.setText(value);
				if (useCopyNumberScale.isSelected()) {
					isValidate(copyNumberMaxField, copyNumberMaxFieldValue,
							false);
				}

			}
		});

		scalePanel.add(useCopyNumberScale, new GridBagConstraints(0, 0, 2, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 1), 0, 0));
		if (ws.get(30579) != null) {

			copyNumberMaxFieldValue = (Integer) ws.get(30579);
			copyNumberMaxField.setText(ws.get(30579).toString());
		}

		if (ws.get(30578) != null) {

			copyNumberMinFieldValue = (Integer) ws.get(30578);
			copyNumberMinField.setText(ws.get(30578).toString());
		}

		if (ws.get(30580) != null)
			useCopyNumberScale.setSelected((Boolean) ws.get(30580));
		if (useCopyNumberScale != null) {
			copyNumberMaxField.setEnabled(useCopyNumberScale.isSelected());
			copyNumberMinField.setEnabled(useCopyNumberScale.isSelected());
			labelMin.setEnabled(useCopyNumberScale.isSelected());
			labelRange.setEnabled(useCopyNumberScale.isSelected());
		}
		return scalePanel;
	}

	/**
	 * Checks one field against a range that depends on the mode and, on failure, shows an error
	 * and puts the given stored value back. isCustomLog true, or any non-CGH mode, allows 1 to 20;
	 * a non-log scale in CGH mode allows 2 to 9. For example, CGH linear with "12": 12 exceeds 9,
	 * so message 31390 is shown with 2 and 9 and the stored value is restored.
	 */
	public void isValidate(IntTextField intTextField,
			Integer customMaxFieldLogValue, boolean isCustomLog) {

		try {
			// If the previous call set the flag and nothing has cleared it since, this call only
			// clears the flag and returns.
			if (iserrorMessagedisplayed) {
				iserrorMessagedisplayed = false;
				return;
			}
			// Set before parsing, so it stays set whether the check then passes or fails.
			iserrorMessagedisplayed = true;
			int value = Integer.parseInt(intTextField.getText());
			int minValue = 1, maxValue = 20;

			if (!isCustomLog && CGHUtil.isCGH())
				minValue = 2;
			maxValue = 20;
			if (CGHUtil.isCGH() && !isCustomLog)
				maxValue = 9;

			if (value < minValue || value > maxValue) {
				JOptionPane.showMessageDialog(
						CGHUIManager.frame,
						CGHMessages.getPattern(31390,
								new Object[] { minValue, maxValue }),
						"Incorrect values", JOptionPane.ERROR_MESSAGE);
				intTextField.setText(customMaxFieldLogValue.toString());
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					"Please enter proper value for range fields",
					"Incorrect values", JOptionPane.ERROR_MESSAGE);

			intTextField.setText(customMaxFieldLogValue.toString());
		}
		// Reached on every path except the early return.
		isWrongValueAdd = false;
	}

	/**
	 * Refreshes texts, checkboxes and point size from the workspace but leaves the stored restore
	 * values untouched. Checkbox changes made here reach no ActionListener, since setSelected
	 * fires only item and change events.
	 */
	@Override
	public void display() throws Exception {

		if (ws.get(30332) != null)
			customMaxField.setText(ws.get(30332).toString());
		if (ws.get(30331) != null)
			customMinField.setText(ws.get(30331).toString());
		if (ws.get(30333) != null)
			useCustomScale.setSelected((Boolean) ws.get(30333));
		if (ws.get(30354) != null)
			customMaxFieldLog.setText(ws.get(30354).toString());
		if (ws.get(30353) != null)
			customMinFieldLog.setText(ws.get(30353).toString());
		if (ws.get(30355) != null)
			useCustomScaleLog.setSelected((Boolean) ws.get(30355));
		if (ws.get(30580) != null)
			useCopyNumberScale.setSelected((Boolean) ws.get(30580));
		if (ws.get(30579) != null)
			copyNumberMaxField.setText(ws.get(30579).toString());
		if (ws.get(30578) != null)
			copyNumberMinField.setText(ws.get(30578).toString());
		// The combo holds strings, so the stored size is compared as text, for example 3 against
		// "3". setSelectedItem fires the combo's action event, which enables Apply, so the
		// selection is changed only when the two differ.
		Integer size = (Integer) ws.get(117);
		if (size != null && pointSizeComboBox != null
				&& !(pointSizeComboBox.getSelectedItem().equals(size
						.toString()))) {
			pointSizeComboBox.setSelectedItem(size.toString());
		}

	}

	/**
	 * Writes each checkbox flag first, then each range. A ticked box stores the range and its
	 * negation, so "6" gives 6 and -6; an unticked box stores 4 and -4. Any exception ends the
	 * save at that point and is swallowed, so earlier keys keep their new values and later ones
	 * keep their old ones. For example, a non-numeric linear range stops the save after key 30333.
	 */
	public void saveSettingInWorkspace() {

		int rr = 0;
		int rr2 = 0;
		try {
			ws.set(30333, useCustomScale.isSelected());

			rr = Integer.parseInt(customMaxField.getText());

			rr2 = Integer.parseInt(customMaxField.getText());

			if (useCustomScale.isSelected()) {
				ws.set(30332, rr);
				ws.set(30331, rr2 * -1);
			} else {
				ws.set(30332, 4);
				ws.set(30331, -4);
			}

			ws.set(30355, useCustomScaleLog.isSelected());

			rr = Integer.parseInt(customMaxFieldLog.getText());

			rr2 = Integer.parseInt(customMaxFieldLog.getText());

			if (useCustomScaleLog.isSelected()) {
				ws.set(30354, rr);
				ws.set(30353, rr2 * -1);
			} else {
				ws.set(30354, 4);
				ws.set(30353, -4);
			}

			ws.set(30580, useCopyNumberScale.isSelected());

			rr = Integer.parseInt(copyNumberMaxField.getText());

			rr2 = Integer.parseInt(copyNumberMaxField.getText());

			if (useCopyNumberScale.isSelected()) {
				ws.set(30579, rr);
				ws.set(30578, rr2 * -1);
			} else {
				ws.set(30579, 4);
				ws.set(30578, -4);
			}

			// The combo holds strings, so the point size is parsed back to an int before it is
			// stored at key 117.
			int pointSize = Integer.parseInt(pointSizeComboBox
					.getSelectedItem().toString());
			ws.set(117, new Integer(pointSize));
		} catch (Exception e) {

		}
	}

	/**
	 * Filters every insertion, including those made by setText, by building the would-be text and
	 * inserting only if that text plus a trailing "0" parses as an int. The extra digit lets
	 * partial entries pass: "" and "-" become "0" and "-0". It also refuses text whose tenfold
	 * overflows: "214748364" is accepted, while "214748365" (tested as 2147483650) is not.
	 * Removals are not filtered.
	 */
	class IntTextDocument extends PlainDocument {

		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {

			// A null insertion is ignored.
			if (str == null)
				return;
			// insert the string into the document
			String oldString = getText(0, getLength());
			String newString = oldString.substring(0, offs) + str
					+ oldString.substring(offs);

			try {
				// A rejected insertion is dropped without any feedback to the user.
				Integer.parseInt(newString + "0");
				super.insertString(offs, str, a);
			} catch (NumberFormatException numberFormatException) {
			}

		}

	}

	/**
	 * Consumes a typed or pressed key whenever the text before that key does not parse as an int,
	 * for example an empty field or "-". Otherwise the event is left unconsumed; the super calls
	 * reach KeyAdapter's empty methods.
	 */
	public class MyTextField extends JTextField {

		public MyTextField() {

			addKeyListener(new KeyAdapter() {

				public void keyTyped(KeyEvent e) {

					String s = ((JTextField) e.getSource()).getText();
					try {
						Integer.parseInt(s);
					} catch (Exception ne) {
						e.consume();
						return;
					}
					super.keyTyped(e);
				}

				public void keyPressed(KeyEvent e) {

					String s = ((JTextField) e.getSource()).getText();
					try {
						Integer.parseInt(s);
					} catch (Exception ne) {
						e.consume();
						return;
					}
					super.keyPressed(e);
				}
			});
		}

	}

	/**
	 * Integer field that records its value when it permanently gains focus. When it permanently
	 * loses focus, it publishes the change first as a vetoable and then as a bound "value"
	 * property. Temporary focus changes are ignored.
	 */
	public class IntTextField extends JTextField implements Serializable {

		/**
		 * Value at the last permanent focus gain, restored when a listener vetoes the edit.
		 */
		private int lastValue;
		private final static int XMINSIZE = 50;
		private final static int YMINSIZE = 20;

		public IntTextField() {
			// Starts with the text "0" and a width of 10 columns.
			this(0, 10);
		}

		public IntTextField(int value, int columns) {
			super("" + value, columns);
			addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent fe) {
					if (!fe.isTemporary()) {
						lastValue = getValue();
					}
				}

				public void focusLost(FocusEvent fe) {
					if (!fe.isTemporary()) {
						editComplete();
					}
				}
			});
		}

		/**
		 * Vetoable listeners are asked first, and the bound change is fired only if none of them
		 * vetoes. On a veto the field shows the exception text, reverts to lastValue and takes
		 * focus back so that the user must correct the entry.
		 */
		public void editComplete() {
			Integer oldValue = new Integer(lastValue);
			Integer newValue = new Integer(getValue());
			try {
				fireVetoableChange("value", oldValue, newValue);
				firePropertyChange("value", oldValue, newValue);
			} catch (PropertyVetoException pve) {
				JOptionPane.showMessageDialog(this, "" + pve, "Input Error",
						JOptionPane.WARNING_MESSAGE);
				setText("" + lastValue);
				requestFocus();
			}
		}

		/**
		 * Text that does not parse, for example "" or "-", reads as 0.
		 */
		public int getValue() {
			try {
				return Integer.parseInt(getText());
			} catch (NumberFormatException exception) {
				return 0;
			}
		}

		/**
		 * The veto check runs before the text changes, so a vetoed value leaves the field
		 * unchanged, and the PropertyVetoException reaches the caller.
		 */
		public void setValue(int i) throws PropertyVetoException {
			Integer oldValue = new Integer(getValue());
			Integer newValue = new Integer(i);
			fireVetoableChange("value", oldValue, newValue);
			setText("" + i);
			firePropertyChange("value", oldValue, newValue);
		}

		/**
		 * Asks the model to create a IntTextDocument
		 *
		 * @see Document
		 */
		protected Document createDefaultModel() {
			// Called from the JTextField constructor, so the filtering is in place before the
			// initial text is set.
			return new IntTextDocument();
		}

		/**
		 * Specifies how wide the field should be
		 */
		public Dimension getMinimumSize() {
			// Fixed regardless of columns or font; the panels also set 50x20 minimum, maximum and
			// preferred sizes on each field.
			return new Dimension(XMINSIZE, YMINSIZE);
		}

	} // IntTextField

}
