/*
 * Modal dialog that shows licence text as HTML in a scrolling, read-only pane, with a single OK
 * button that disposes it.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.text.html.HTMLDocument;

public class LicenseBox extends JDialog {
    private String licenseTitle;
    private String licenseText;
    private CGHUIManager uiManager;
    
    public LicenseBox( CGHUIManager cghUIManager, Frame owner, String name, String image, String text ) {
        super( owner, true );
        uiManager = cghUIManager;
        licenseTitle = "License Agreement";
        licenseText = text;
        // init must finish before setVisible, because showing a modal dialog blocks and the
        // constructor returns only after OK closes it.
        init();
        setVisible( true );
    }
    
    private void init() {
        Container cp = this.getContentPane();
        int width = 600;
        int height = 600;
        
        setSize( width, height );
        setTitle( licenseTitle );
        cp.setLayout( new BorderLayout( 0, 0 ) );
        
        HTMLDocument licenseDoc = new HTMLDocument();
        JEditorPane licenseView = new JEditorPane();
        licenseView.setContentType( "text/html" );
        licenseView.setDocument( licenseDoc );
        licenseView.setFont( new Font( "Dialog", Font.PLAIN, 11 ) );
        // The supplied text is placed between body tags, so it should be an HTML fragment rather
        // than a full document.
        licenseView.setText("<HTML><BODY lang=EN-US link=blue>"+licenseText+"</BODY></HTML>");
        
        licenseView.setCaretPosition(1);
        licenseView.setEditable(false);
        
        JScrollPane sp = new JScrollPane( licenseView );
        sp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        sp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
        sp.setAlignmentY( 0.0F );
        cp.add( sp, "Center" );
        
        JButton button = new JButton( "OK" );
        button.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                dispose();
            }
        } );
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add( button );
        // "Last" is BorderLayout's PAGE_END constraint, which places the button row below the
        // scroll pane.
        cp.add( buttonPanel, "Last" );
        
        setResizable( false );
        
        // center the dialog on the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r1 = getBounds();
        // Uses the 600 by 600 size set above, so on a 1920 by 1080 screen the dialog's corner
        // lands at 660, 240.
        setLocation( (screenSize.width - r1.width) / 2, (screenSize.height - r1.height) / 2 );
    }
}
