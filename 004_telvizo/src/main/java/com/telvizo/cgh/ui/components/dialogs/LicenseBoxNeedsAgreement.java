package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

/**
 * Control user interface to determine whether the user has read and agreed to
 * the licensing agreement.
 * 
 */
public class LicenseBoxNeedsAgreement extends JDialog {
    /**
     * The Panel that displays the License.
     */
    private JEditorPane editorPane ;

    private JCheckBox agreeCheckBox ;

	/**
	 * This is the button used to agree to the license agreement.
	 */
    private JButton btnAgree;

	/**
	 * This is the button used to disagree with the license agreement.
	 */
    private JButton btnDisAgree;
    
    /**
     * This value is used to determine whether the user agreed to the license.
     */
    private boolean hasAgreed = false ;
    
    /**
     * @return the hasAgreed
     */
    public boolean hasAgreed() {
        return hasAgreed;
    }
    
    /**
     * Initialization method, called to set up the panel and buttons and display the license agreement.
     */
    private void init(){
        // The file is looked up relative to the working directory the JVM was started in, so
        // launching from another directory leaves the license blank rather than failing.
        String licensePath = System.getProperty("user.dir") + File.separator + CGHUtil.getProperty("help.LicenseFileName");

        editorPane = new JEditorPane() ;
        editorPane.setContentType("text/html") ;
        editorPane.setDocument(new HTMLDocument()) ;
        
        editorPane.setFont(new Font("Dialog",Font.PLAIN,11)) ;
        
        // An unreadable or missing file yields an empty body, so the dialog still opens and can be
        // agreed to with no license text shown.
        editorPane.setText("<HTML><BODY lang=EN-US link=blue>"
        		+ getLicenseText(licensePath) + "</BODY></HTML>") ;
        // Offset 1 assumes the document holds at least one character after the HTML is parsed; the
        // wrapper tags alone do not guarantee that when the license text is empty.
        editorPane.setCaretPosition(1);
        editorPane.setEditable(false);
        
        agreeCheckBox = new JCheckBox(" I have read all the terms and conditions.") ;

        btnAgree = new JButton("I Agree") ;
        btnAgree.setToolTipText(btnAgree.getText());
        // Agree stays disabled until the check box is ticked; the listener is the only place that
        // enables it.
        btnAgree.setEnabled(false);

        btnDisAgree = new JButton("I Disagree") ;
        btnDisAgree.setToolTipText(btnDisAgree.getText());
        
        // Set frame properties
        setSize(600,600) ;
        setMinimumSize(new Dimension(450,400));
        setLocationRelativeTo(null) ;
        setResizable(true) ;
        // Closing from the title bar does nothing, so the only ways out are the two buttons, and
        // hasAgreed is always set by one of them.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE) ;
        // Modal, so display() blocks until a button disposes the dialog, and hasAgreed() can be
        // read right after it returns.
        setModal(true) ;
        setAlwaysOnTop(true) ;
        setTitle(CGHUtil.APPLICATION_NAME) ;
        setIconImage(Toolkit.getDefaultToolkit().createImage(
        		Navigator.class.getResource(CGHUtil.getProperty("TRAY_ICON_IMAGE", "tray_icon.png")))) ;
    }
    
	/**
	 * @param path
	 *            This is the path from which the license is retrieved.
	 * @return This is the text associated with the license.
	 */
    private String getLicenseText(String path){
        if (path != null) {
			File fFile = new File(path);
			if (fFile.exists()) {
                RandomAccessFile raFile = null;

				try {
					// The whole file is read into one array; a length above Integer.MAX_VALUE
					// wraps when narrowed to int and the allocation fails.
					byte[] data = new byte[new Long(fFile.length()).intValue()];

                    raFile = new RandomAccessFile(fFile, "r") ;
					raFile.readFully(data);

                    // Bytes are decoded with the platform default charset, so non-ASCII license
                    // text may show differently across machines.
                    String retStr = new String(data);
						return retStr;
                    
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
				} finally {
                    if (raFile != null) {
                        try {
                            raFile.close();
                        } catch (IOException e) {
                            e.printStackTrace() ;
                        }
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * This method sets up the display for the license agreement.
     */
    public void display(){
        // Order matters: init creates the components that setupComponents lays out and
        // setupListeners wires, so neither may run before it.
        init() ;
        setupComponents() ;
        setupListeners() ;
        agreeCheckBox.requestFocus();
        // With a modal dialog this call blocks until the dialog is hidden.
        setVisible(true) ;
    }
    
    /**
     * This method sets up the check boxes and buttons for the license agreement.
     */
    private void setupComponents(){
    	// ///////////////////////////////////////////////////////////////
		// 													 SCROLL PANE //
		// ///////////////////////////////////////////////////////////////
        JScrollPane scrollPane = new JScrollPane(editorPane,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;
        
        scrollPane.setAlignmentY(JComponent.TOP_ALIGNMENT) ;
        // ///////////////////////////////////////////////////////////////
		//                          PANEL FOR CHECK BOXES AND BUTTONS   //
        // ///////////////////////////////////////////////////////////////
        JPanel bottomPanel = new JPanel(new GridBagLayout()) ;
        bottomPanel.add(agreeCheckBox,new GridBagConstraints(0,0,4,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        bottomPanel.add(btnAgree,new GridBagConstraints(4,0,1,1,0.25,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        bottomPanel.add(btnDisAgree,new GridBagConstraints(5,0,1,1,0.25,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
        
        add(scrollPane, BorderLayout.CENTER) ;
        add(bottomPanel, BorderLayout.SOUTH) ;
    }
    
	/**
	 * This method registers the listeners for the buttons. At this time the listener for
	 * this dialog uses a check box and two buttons to register actions.
	 * 
	 * @see java.awt.event.ActionEvent
	 */
    private void setupListeners() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unticking the box disables Agree again, so agreement needs the box to be ticked
                // at the moment Agree is pressed.
                if (e.getSource().equals(agreeCheckBox)){
                    if (((JCheckBox)e.getSource()).isSelected()){
                        btnAgree.setEnabled(true);
                    }else{
                        btnAgree.setEnabled(false);
                    }
                    
                    return ;
                }else if (e.getSource().equals(btnAgree)){
                    // Set before dispose so the caller sees the answer once the modal
                    // setVisible(true) in display() returns.
                    hasAgreed = true ;
                    setVisible(false) ;
                    dispose();
                }else if(e.getSource().equals(btnDisAgree)) {
                    hasAgreed = false;
                    setVisible(false) ;
                    dispose();
                }
            }

        } ;
        
        agreeCheckBox.addActionListener(listener) ;
        btnAgree.addActionListener(listener) ;
        btnDisAgree.addActionListener(listener) ;
    }
}
