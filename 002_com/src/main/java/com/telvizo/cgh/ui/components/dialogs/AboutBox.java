package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The AboutBox class.
 */
public class AboutBox extends JDialog {

    private static final long serialVersionUID = 1L;

    private String applicationName;

    private String version;

    private String copyright;

    private String product;

    private CGHUIManager uiManager;

    /**
     * The constructor.
     *
     * @param owner the parent frame.
     */
    public AboutBox(CGHUIManager uiManager, Frame owner, String applicationName, String version, String manufacturer) {
        super(owner, true);
        this.uiManager = uiManager;

        // The version shown here, and later passed to LicenseBox, is a localized prefix plus the
        // argument rather than the raw argument.
        this.version = uiManager.getMessage(6204) + " " + version; //$NON-NLS-1$
        this.applicationName = applicationName;
        this.product = applicationName;
        this.copyright = "\u00a9 " + uiManager.getMessage(6073) + " " + manufacturer; //$NON-NLS-1$

        init();
        // Because the dialog is modal, this call blocks until the dialog is disposed, so the
        // constructor returns only after the user closes it. For the same reason init must run
        // before this line.
        setVisible(true);
    }


    private void init() {
        setSize(420, 200);
        setTitle(uiManager.getMessage(6039) + " " + applicationName); //$NON-NLS-1$

        // the dialog
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        // the label providing the name/description of the product?
        JLabel label1 = new JLabel(product);
        label1.setFont(label1.getFont().deriveFont(Font.BOLD, 18));
        p.add(label1, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 10, 0, 5), 0, 0));

        // the Logo
        ImageIcon logo;

        logo = new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/cytogenomics-mini-icon.png"));
        p.add(new JLabel(logo), new GridBagConstraints(0, 1, 1, 2, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        // the (version) label
        JLabel label2 = new JLabel(version, SwingConstants.RIGHT);
        label2.setVerticalAlignment(SwingConstants.BOTTOM);
        AgilentLafControl.get().setStyle(label2, ":agilentlaf:LargeBold");
        p.add(label2, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(25, 5, 0, 5), 0, 0));

        JLabel label3 = new JLabel(copyright, SwingConstants.RIGHT);
        label3.setVerticalAlignment(SwingConstants.TOP);
        AgilentLafControl.get().setStyle(label3, ":agilentlaf:LargeBold");
        p.add(label3, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        JLabel label4 = new JLabel("For Research Use Only. Not for use in diagnostic procedures."); //$NON-NLS-1$
        label4.setFont(label4.getFont().deriveFont(Font.PLAIN, 9));
        p.add(label4, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnPanel.setOpaque(false);
        btnPanel.setBorder(MainMenuTabs.Panel_North_Border);

        JButton btnOK = new JButton("   "+CGHMessages.getMessage(6005)+"   ");
        btnOK.requestFocus();
        btnOK.addActionListener(e -> dispose());
        btnPanel.add(btnOK);


        // The license button is added only for RDBMS persistence, and otherwise OK is the only
        // button.
        if(AbstractPersistenceType.getInstance().isRDBMS()){
            JButton btnLicense = new JButton(CGHMessages.getMessage(81574));
            btnLicense.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    String licensePath = "";
                    String userDir = System.getProperty("user.dir");
                    // The path is user.dir, a separator and the help.LicenseFileName property.
                    // When the property is null the path stays an empty string.
                    String fileName = getLicenseFileName();
                    if (fileName != null) {
                        licensePath = userDir + File.separator + fileName;
                    }
                    // LicenseBox gets the main frame as its owner and the prefixed version string.
                    // The text it receives is empty if the file is absent or could not be read.
                    new LicenseBox(CGHUIManager.frame, CGHUtil.APPLICATION_NAME, version, getLicenseText(licensePath));
                }
            });
            btnPanel.add(btnLicense);
        }

        p.add(btnPanel, new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 2, 0), 0, 0));
        p.setBorder(new TitledBorder(""));
        setResizable(false);

        // A null argument centres the dialog on the screen. It comes after setSize, so the
        // centring uses the final 420 by 200 size.
        setLocationRelativeTo(null);

        add(p);
    }

    private String getLicenseFileName(){
        String fileName = CGHUtil.getProperty("help.LicenseFileName");
        return fileName;
    }

    private String getLicenseText(String licensePath){
        String licenseText = "";
        if (licensePath != null) {
            File f = new File(licensePath);
            if (f.exists()) {
                RandomAccessFile file = null;
                try {
                    // The buffer is sized from the file length, so readFully fills it in one call.
                    // The bytes are decoded with the platform default charset.
                    byte[] tempBytes = new byte[Long.valueOf(f.length()).intValue()];
                    file = new RandomAccessFile(f, "r");
                    file.readFully(tempBytes);
                    licenseText = new String(tempBytes);
                } catch (IOException exception) {
                    // On a read failure the stack trace is printed and licenseText stays empty,
                    // since it is assigned only after readFully succeeds.
                    exception.printStackTrace();
                } finally {
                    try {
                        // The file is closed whether or not reading failed. It is null here if the
                        // RandomAccessFile constructor threw.
                        if (file != null)
                            file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return licenseText;
    }
}
