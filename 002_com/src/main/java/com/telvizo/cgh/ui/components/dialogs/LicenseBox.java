package com.telvizo.cgh.ui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

/**
 * Modal dialog that shows the license agreement as HTML.
 */
public class LicenseBox extends JDialog {

	/** The license title. */
	private String licenseTitle = "License Agreement";

	/** The license text. */
	private String licenseText;

	/**
	 * Creates a new LicenseBox object and shows it.
	 *
	 * @param jframe the owner frame
	 * @param s not used
	 * @param subText not used
	 * @param licenseText the license text (HTML body content)
	 */
	public LicenseBox(Frame jframe, String s, String subText, String licenseText) {
		// Modal: with the setVisible call below, the constructor blocks until the dialog is
		// disposed.
		super(jframe, true);
		this.licenseText = licenseText;
		init();
		// Must come after init(); a modal dialog shown before its contents are built would display
		// empty.
		setVisible(true);
	}

	/**
	 * Builds the dialog contents and centers it on the screen.
	 */
	private void init() {
		Container container = getContentPane();
		setSize(600, 600);
		setTitle(licenseTitle);
		container.setLayout(new BorderLayout(0, 0));
		HTMLDocument defaulthtmldocument = new HTMLDocument();
		JEditorPane jeditorpane = new JEditorPane();
		jeditorpane.setContentType("text/html");
		jeditorpane.setDocument(defaulthtmldocument);
		// Style 0 is Font.PLAIN.
		jeditorpane.setFont(new Font("Dialog", 0, 11));
		// licenseText is inserted as raw HTML body content, so markup in it is rendered rather
		// than shown as text.
		jeditorpane.setText("<HTML><BODY lang=EN-US link=blue>" + licenseText + "</BODY></HTML>");
		// Places the caret near the start so the scroll pane opens at the top of the text, not at
		// the end where setText leaves it.
		jeditorpane.setCaretPosition(1);
		jeditorpane.setEditable(false);
		JScrollPane jscrollpane = new JScrollPane(jeditorpane);
		// 30 is HORIZONTAL_SCROLLBAR_AS_NEEDED; 20 below is VERTICAL_SCROLLBAR_AS_NEEDED.
		jscrollpane.setHorizontalScrollBarPolicy(30);
		jscrollpane.setVerticalScrollBarPolicy(20);
		jscrollpane.setAlignmentY(0.0F);
		container.add(jscrollpane, "Center");
		JButton jbutton = new JButton("OK");
		jbutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				dispose();
			}

		});
		JPanel jpanel = new JPanel();
		jpanel.add(jbutton);
		// "Last" is BorderLayout.PAGE_END, which puts the OK button below the text.
		container.add(jpanel, "Last");
		setResizable(false);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rectangle = getBounds();
		// Uses the bounds fixed by setSize(600, 600). On a 1920x1080 screen the dialog lands at
		// (660, 240).
		setLocation((dimension.width - rectangle.width) / 2, (dimension.height - rectangle.height) / 2);
	}



}
