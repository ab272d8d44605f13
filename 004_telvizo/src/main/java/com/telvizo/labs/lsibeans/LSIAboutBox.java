package com.telvizo.labs.lsibeans;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Typical about box for the app. Provide a background image, 'splash.jpg', as a class resource or in the working folder to display an image
 * (such as an image of your app).
 */
public class LSIAboutBox extends JDialog implements ActionListener {

	/**
	 * Protected so a subclass can take the button off panel1 after construction and reuse the rest
	 * of the layout.
	 */
	protected JButton button1 = new JButton();
	protected JLabel imageLabel = new JLabel();
	protected JPanel panel1 = new JPanel();
	/**
	 * Only a default; the constructor always overwrites it with imagePath, which may be null.
	 */
	protected String backgroundImage = "splash.jpg";
	Border border1;
	JLabel jLabel10 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JPanel jPanel1 = new JPanel();

	private JLabel jLabel1 = new JLabel();
	private JLabel label1 = new JLabel();
	private JLabel label3 = new JLabel();
	private JLabel label4 = new JLabel();
	private JLabel label5 = new JLabel();
	/**
	 * Text of label4, the smaller line shown under the product name.
	 */
	private String comments = "Agilent Technologies";
	private String copyright, product, version;

	/** 
	 * Shows a modal about box using the default background image "splash.jpg".
	 */
	public static void show(Frame frame, String exeName, String vi, String co) {
		// setModal(true) must come before show, so show blocks until cancel disposes the dialog.
		LSIAboutBox ab = new LSIAboutBox(frame, "splash.jpg", exeName, vi, co);
		ab.setModal(true);
		ab.setLocationRelativeTo(ab.getParent());
		ab.show();
	}

	/** 
	 * Shows a modal about box with the given background image.
	 * The image is looked up as a class resource first, then as a file in the working directory.
	 *
	 * The "exe" name need not have .exe on the end.  e.g. like,  myprogram 
	 */
	public static void show(Frame frame, String imagePath, String exeName, String vi, String co) {
		LSIAboutBox ab = new LSIAboutBox(frame, imagePath, exeName, vi, co);
		ab.setModal(true);
		ab.setLocationRelativeTo(ab.getParent());
		ab.show();
	}

	/** 
	 * Called from subclasses; otherwise use the static show methods above.
	 */
	protected LSIAboutBox(Frame parent, String imagePath, String exe, String vi, String co) {
		super(parent);
		version = vi;
		// For example, exe "myprogram" and vi "2.1" give "myprogram 2.1" as the large title text.
		product = exe + " " + version;
		backgroundImage = imagePath;
		copyright = "Copyright \u00a9 " + co;
		// Lets processWindowEvent receive WINDOW_CLOSING even though no WindowListener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		}
		catch (Exception e) {
			// A failure in jbInit is only printed; the dialog still packs with whatever components
			// were added before the failure.
			e.printStackTrace();
		}
		// panel1 has a null layout, so the dialog's size comes from panel1's preferred size of
		// 515x450.
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == button1) {
			cancel();
		}
	}

	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Disposes the dialog before the default close handling runs, so closing it from the
			// title bar behaves like pressing Ok.
			cancel();
		}
		super.processWindowEvent(e);
	}

	private void cancel() {
		dispose();
	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createLineBorder(SystemColor.controlText,1);
		setTitle("About");
		setResizable(false);
		// With no layout manager, every component needs explicit bounds, or it has zero size and
		// does not appear.
		panel1.setLayout(null);
		button1.setText("Ok");
		// Placed near the bottom: y 413 plus height 23 reaches 436, inside the 450-pixel-high
		// panel.
		button1.setBounds(new Rectangle(214, 413, 75, 23));
		button1.addActionListener(this);
		label4.setFont(new java.awt.Font("Dialog", 0, 16));
		label4.setText(comments);
		label4.setBounds(new Rectangle(13, 70, 328, 40));
		label3.setText(copyright);
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 30));
		jLabel1.setForeground(new Color(192, 0, 0));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("AGILENT CONFIDENTIAL");
		jLabel1.setBounds(new Rectangle(9, 164, 482, 54));
		label1.setFont(new java.awt.Font("Dialog", 1, 30));
		label1.setHorizontalTextPosition(SwingConstants.LEADING);
		label1.setText(product);
		label1.setBounds(new Rectangle(12, 12, 476, 40));
		label5.setBounds(new Rectangle(13, 50, 477, 40));
		label5.setText(copyright);
		label5.setFont(new java.awt.Font("Dialog", 0, 16));
		// The image label covers almost the whole 515x450 panel, starting at (5,5), behind the
		// text.
		imageLabel.setBounds(new Rectangle(5, 5, 508, 440));
		panel1.setMinimumSize(new Dimension(515, 450));
		panel1.setPreferredSize(new Dimension(515, 450));
		panel1.setSize(new Dimension(515, 450));
		jPanel1.setBackground(new Color(201, 166, 62));
		jPanel1.setBorder(border1);
		jPanel1.setBounds(new Rectangle(12, 319, 358, 85));
		jPanel1.setLayout(null);
		jLabel8.setBounds(new Rectangle(23, 34, 191, 15));
		jLabel8.setText("Copyright \u00a9 2000-2004");
		jLabel8.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jLabel8.setToolTipText("");
		jLabel7.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jLabel7.setText("Copyright \u00a9 2000-2004");
		jLabel7.setBounds(new Rectangle(165, 34, 199, 15));
		jLabel6.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jLabel6.setText("http://jfree.org/jfreechart");
		jLabel6.setBounds(new Rectangle(165, 64, 159, 15));
		jLabel5.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jLabel5.setText("http://www.L2FProd.com/");
		jLabel5.setBounds(new Rectangle(23, 64, 142, 15));
		jLabel4.setFont(new java.awt.Font("SansSerif", Font.BOLD, 11));
		jLabel4.setText("JFreeChart");
		jLabel4.setBounds(new Rectangle(151, 19, 124, 20));
		jLabel3.setFont(new java.awt.Font("SansSerif", Font.BOLD, 11));
		jLabel3.setToolTipText("");
		jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel3.setText("SkinLF ");
		jLabel3.setBounds(new Rectangle(11, 19, 81, 20));
		jLabel2.setBackground(Color.white);
		jLabel2.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jLabel2.setToolTipText("");
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setText("Additional components:");
		jLabel2.setBounds(new Rectangle(11, 109, 156, 20));
		// The later bounds apply, so this header spans the top 20 pixels of the credits panel.
		jLabel2.setBounds(new Rectangle(11, 0, 360, 20));
		jLabel9.setFont(new java.awt.Font("Dialog", 0, 10));
		jLabel9.setText(" L2FProd.com");
		jLabel9.setBounds(new Rectangle(21, 49, 92, 15));
		jLabel10.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jLabel10.setText("Object Refinery Ltd. and Contributors");
		jLabel10.setBounds(new Rectangle(165, 49, 187, 15));
		// Add order sets stacking: in a null-layout panel, components added earlier paint on top,
		// so text and panels must be added before the image.
		panel1.add(label1, null);
		panel1.add(button1, null);
		panel1.add(label5, null);
		panel1.add(label4, null);

		jPanel1.add(jLabel2, null);
		jPanel1.add(jLabel3, null);
		jPanel1.add(jLabel8, null);
		jPanel1.add(jLabel9, null);
		jPanel1.add(jLabel4, null);
		jPanel1.add(jLabel7, null);
		jPanel1.add(jLabel10, null);
		jPanel1.add(jLabel5, null);
		jPanel1.add(jLabel6, null);
		panel1.add(jLabel1, null);
		panel1.add(jPanel1, null);
		getContentPane().add(panel1, BorderLayout.CENTER);
		// Now, attach the background image, as the last component 
		// This looks up the image as a class resource, and if that
		// fails, as a file in the working directory (e.g. splash.jpg).
		try {
			// getClass() resolves the name relative to the runtime class's package, so a subclass
			// looks beside itself. Any exception here, such as a resource that is not found or a
			// null name, falls through to the file-path attempt.
			imageLabel.setIcon(new ImageIcon(getClass().getResource(backgroundImage)));
			panel1.add(imageLabel, null);
		}
		catch (Exception e) {
			try {
				// A plain file name is resolved against the working directory; if this also
				// throws, the dialog is shown without a background image.
				imageLabel.setIcon(new ImageIcon(backgroundImage));
				panel1.add(imageLabel, null);
			}
			catch (Exception ee) {}
		}
	}
}
