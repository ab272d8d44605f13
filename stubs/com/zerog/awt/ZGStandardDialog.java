/*
 * Stand-in for the InstallAnywhere dialog class (com.zerog.awt): a plain
 * message dialog with a label, a text, a default button and an optional
 * cancel button. getLastButtonPressed() gives DEFAULT_BUTTON (1) or
 * CANCEL_BUTTON (2), or 0 when the dialog was closed otherwise.
 */
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ZGStandardDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_BUTTON = 1;
	public static final int CANCEL_BUTTON = 2;

	private final JLabel iconLabel = new JLabel();
	private final JButton defaultButton = new JButton("OK");
	private final JButton cancelButton = new JButton("Cancel");
	private int lastButtonPressed;

	public ZGStandardDialog(String title, String label, String text) {
		super((Frame) null, title, true);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JLabel heading = new JLabel(label);
		JPanel top = new JPanel(new BorderLayout(10, 0));
		top.add(iconLabel, BorderLayout.WEST);
		top.add(heading, BorderLayout.CENTER);
		content.add(top, BorderLayout.NORTH);
		JTextArea area = new JTextArea(text, 6, 45);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		content.add(new JScrollPane(area), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		cancelButton.setVisible(false);
		buttons.add(cancelButton);
		buttons.add(defaultButton);
		content.add(buttons, BorderLayout.SOUTH);
		defaultButton.addActionListener(e -> {
			lastButtonPressed = DEFAULT_BUTTON;
			setVisible(false);
		});
		cancelButton.addActionListener(e -> {
			lastButtonPressed = CANCEL_BUTTON;
			setVisible(false);
		});
		getRootPane().setDefaultButton(defaultButton);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setContentPane(content);
		setAlertLevel(0);
		pack();
		setLocationRelativeTo(null);
	}

	/** 0 warning, 1 error, other: information; sets the icon shown. */
	public void setAlertLevel(int level) {
		String key = level == 1 ? "OptionPane.errorIcon"
				: level == 0 ? "OptionPane.warningIcon" : "OptionPane.informationIcon";
		iconLabel.setIcon(UIManager.getIcon(key));
	}

	public void setDefaultButtonLabel(String text) {
		defaultButton.setText(text);
		pack();
	}

	public void setCancelButtonLabel(String text) {
		cancelButton.setText(text);
		pack();
	}

	public void setCancelButtonVisible(boolean visible) {
		cancelButton.setVisible(visible);
		pack();
	}

	public int getLastButtonPressed() {
		return lastButtonPressed;
	}
}
