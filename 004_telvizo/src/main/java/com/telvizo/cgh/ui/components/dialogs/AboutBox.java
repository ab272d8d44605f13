package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JDialog {
   /** Fields */
   private String applicationName;
   private String version;
   private String copyright;
   private String product;
   private CGHUIManager uiManager;

   /**
    * Constructor
    *
    * @param uiManager
 * @param frame frame where the About box belongs
    * @param version String, box version
    * @param copyright String, copyright holder
    */
   public AboutBox(CGHUIManager uiManager, Frame frame,
		   String applicationName,
         String version, String copyright) {
      // The dialog is modal, so the setVisible(true) call at the end of the constructor blocks
      // until the dialog is closed.
      super(frame, true);
      this.uiManager = uiManager;
      this.version = uiManager.getMessage(6204) + " " + version;
      this.applicationName = applicationName;
      this.product =  this.applicationName ;
      this.copyright = uiManager.getMessage(6073) + " " + copyright;
      init();
      setVisible(true);
   }

   /**
    * Create the GUI
    */
   private void init() {
      Container c = getContentPane();
      // The fixed size is set before the centering at the end of init, which reads it back through
      // getBounds.
      setSize(450, 175);
      setTitle(uiManager.getMessage(6039) + " " + applicationName);
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      c.setLayout(layout);
      constraints.insets = new Insets(12, 5, 1, 5);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = 0;
      constraints.gridy = 0;
      JLabel lproduct = new JLabel(product);
      lproduct.setFont(new Font("Dialog", Font.BOLD, 18));
      layout.setConstraints(lproduct, constraints);
      c.add(lproduct);
      constraints.gridx = 0;
      constraints.gridy = 1;
      JLabel lversion = new JLabel(version);
      lversion.setFont(new Font("Dialog", Font.BOLD, 13));
      layout.setConstraints(lversion, constraints);
      c.add(lversion);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.insets = new Insets(5, 15, 10, 15);
      JLabel lcopyright = new JLabel(copyright);
      lcopyright.setFont(new Font("Dialog", Font.BOLD, 13));
      layout.setConstraints(lcopyright, constraints);
      c.add(lcopyright);
      constraints.gridx = 0;
      // Row 3 stays empty; the button panel spans two columns in row 4.
      constraints.gridy = 4;
      constraints.gridwidth = 2;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.CENTER;
      JButton button = new JButton("OK");
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dispose();
         }
      });
      JPanel p = new JPanel();
      p.add(button);
      layout.setConstraints(p, constraints);
      c.add(p);

      //RDBMS
      if ( AbstractPersistenceType.getInstance().isRDBMS()){
	      JButton button1 = new JButton("License Agreement");
	      button1.addActionListener(new ActionListener() {
	         public void actionPerformed(ActionEvent e) {
	        	String path = System.getProperty("user.dir");
	        	String filePath = "";
	        	String fileName = getLicenseFileName();
	        	// When the property is absent, filePath stays an empty string and is passed on as
	        	// such.
	        	if (fileName != null)
	        		filePath = path + File.separator + fileName;
	        	 new LicenseBox(CGHUIManager.frame, CGHUtil.APPLICATION_NAME, version, getLicenseText(filePath));
	         }
	      });
	      p.add(button1);
      }
      setResizable(false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle r = getBounds();
      // Centers the dialog on screen: on a 1920x1080 screen this gives (1920-450)/2 = 735 and
      // (1080-175)/2 = 452 by integer division.
      setLocation((screenSize.width - r.width) / 2,
                   (screenSize.height - r.height) / 2);
   }

   private String getLicenseFileName(){
	   return CGHUtil.getProperty("help.LicenseFileName");
   }

   /**
    * Reads the whole file into a buffer sized to its length and decodes it with the platform
    * default charset. Returns an empty string when the path is null, the file is absent or the
    * read fails. The file is closed in the finally block.
    */
   private String getLicenseText(String filePath){
	   if (filePath != null){
		   File file = new File(filePath);
		   if (file.exists()){
			   RandomAccessFile raf = null;
			   try{
				   int len = new Long(file.length()).intValue();
				   byte[]  buf = new byte[len];
				   raf = new RandomAccessFile(file, "r");
				   raf.readFully(buf);
				   return new String(buf);
			   }
			   catch(FileNotFoundException e){
				   e.printStackTrace();
			   }
			   catch(IOException e){
				   // unreadable file: fall back to empty text
			   }
			   finally{
				   if(raf != null){
					   try{
						raf.close();
					   }
					   catch(IOException e){
						e.printStackTrace();
					   }
				   }
			   }
		   }
	   }
	   return "";
   }


}
