/*
 * Builds a home screen that lists applications described in an XML file and lets the user open
 * each one. createView puts a fixed header with a quick-start link on row 0, then takes the
 * entries from the inner ApplicationDescParser, adjusts each with changeIfEnterprise and turns it
 * into a row panel with getPane. Each row's icon button and label send clicks to
 * onButtonOrLabelClick, which runs a command or selects a tab after checking the product mode and
 * licenses. The Help and License buttons open a PDF under the working directory's help folder or
 * the preferences dialog. Each entry is a nine-element string array that the parser fills and
 * createView reads with the same index layout.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WShowHomeUserPreferencesDialog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class OpenApplicationCmp extends CGHViewComponent {

    /**
     * Compared case-insensitively against an entry's name: a match gets the HTML-styled label in
     * getPane and may be force-enabled in changeIfEnterprise.
     */
    private final String EARRAYXD = "eArrayxd";

    private Font dlgFont = new Font("Dialog", Font.BOLD, 14);

    private Font smallFont = new Font("Dialog", Font.BOLD, 12);

    /**
     * Fixed size of every application row, so rows line up however long their description is.
     */
    private Dimension paneldim = new Dimension(500, 125);

    /**
     * Size of the scroll pane that holds the HTML description. A longer description scrolls inside
     * it and does not grow the row.
     */
    private Dimension textDim = new Dimension(500, 115);

    private Dimension labelDim = new Dimension(210, 20);

    private Logger objLogger = Logger.getLogger(OpenApplicationCmp.class.getName());

    /**
     * Rebuilds the whole view inside viewForm, with the header on row 0 and one row per parsed
     * application below it.
     */
    @Override
    public void createView(JPanel viewForm) {

        JPanel panel;
        JLabel label;
        JPanel jpanelFixedHeader = new CustomisedPanel(new GridBagLayout());
        ((CustomisedPanel)jpanelFixedHeader).setDrawbg(true);
        // A one-cell GridLayout makes the single scroll pane added at the end fill all of
        // viewForm.
        viewForm.setLayout(new GridLayout());
        viewForm.setBackground(Color.WHITE);


        label = new JLabel(CGHMessages.getMessage(31127));
        label.setFont(dlgFont);
        // Min, preferred and max are all the same, so the header keeps a 40-pixel height when the
        // view is resized.
        jpanelFixedHeader.setMinimumSize(new Dimension(500, 40));
        jpanelFixedHeader.setPreferredSize(new Dimension(500, 40));
        jpanelFixedHeader.setMaximumSize(new Dimension(500, 40));



        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setBorder(new TitledBorder(""));

        final JLabel lblQuickStartGuild = new JLabel(CGHMessages.getMessage(31503));
        lblQuickStartGuild.setFont(lblQuickStartGuild.getFont().deriveFont(Font.BOLD));
        jpanelFixedHeader.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0,0), 0, 0));
        final CustomisedPanel quickPanel = new CustomisedPanel(new GridBagLayout());
        quickPanel.setDrawbg(true);
        quickPanel.add(lblQuickStartGuild, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 0,0), 0, 0));


        // The icon is loaded relative to the Navigator class, so the path resolves against that
        // class's package.
        ImageIcon imageIcon = new ImageIcon(Navigator.class.getResource("menubaricons/help_24x24.png"));

        quickPanel.add(new JLabel(imageIcon), new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 10, 0,0), 0, 0));

        jpanelFixedHeader.add(quickPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(2, 10, 2,0), 0, 0));

        // Hover switches the quick-start panel between its yellow and blue backgrounds. A click
        // opens the product overview file under the working directory's help folder.
        quickPanel.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseEntered(MouseEvent e){
                super.mouseEntered(e);
                quickPanel.setBGToYellow();
            }

            @Override
            public void mouseExited(MouseEvent e){
                super.mouseExited(e);
                quickPanel.setBGToBlue();
            }

            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                try {
                    String pathString = System.getProperty("user.dir");
                    String fileName = getProductOverviewPdf();
                    if (null != fileName) {
                        fileName = pathString + "/help/" + fileName;
                    }
                    BrowserLauncher.openURL(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        mainPanel.add(jpanelFixedHeader, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        ApplicationDescParser parser;
        parser = new ApplicationDescParser();
        // The map is sorted by its String keys, so entries are ordered by comparing the index
        // attribute as text. For example, index "10" sorts before "2".
        TreeMap<String, String[]> listApp = parser.listOfAppgetListOfApp();
        int i = 0;

        String arr[];

        for (Map.Entry<String, String[]> entry : listApp.entrySet()) {
            arr = entry.getValue();
            // changeIfEnterprise edits the array in place, so the change is also seen by the
            // parser's map.
            arr = changeIfEnterprise(arr);
            // The array's index layout is reordered here to match getPane's parameters. The icon
            // path comes from index 1, the name from index 0, and the rest follow in order from
            // index 2 to 8.
            panel = getPane(arr[1], arr[0], arr[2], arr[3], arr[4], arr[5], arr[6], arr[7], arr[8]);

            // The row is i+1 because row 0 holds the header.
            mainPanel.add(panel, new GridBagConstraints(0, i+1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, 0), 0, 0));
            i++;
        }

        viewForm.add(new JScrollPane(mainPanel));
    }

    /**
     * For an entry named eArrayxd, when persistence is RDBMS, sets the enable flag at index 5 to
     * "true" so its row is never disabled. Other entries are returned unchanged.
     */
    private String[] changeIfEnterprise(String arr[]){

        if(arr[0].equalsIgnoreCase(EARRAYXD)){
            if(AbstractPersistenceType.getInstance().isRDBMS()){
                arr[5]="true";
            }
        }
        return arr;
    }

    @Override
    public void display() throws Exception {

    }

    /**
     * Routes a click from a row's icon or label. In CH3 mode the Workflow tab only shows a
     * warning. A blank tab with a non-blank command runs the command. Quality tabs are selected
     * without any license check. Any other tab is selected, unless isLicenseReq is set and the
     * current license fails.
     */
    private void onButtonOrLabelClick(final String tab, final String command, boolean isLicenseReq){

    	 
        if(CGHUtil.isCH3() && tab.equalsIgnoreCase("Workflow")) {
        	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31134), "Warning", JOptionPane.WARNING_MESSAGE);
        	return;
        }
        else{
            // A blank tab with a blank command does not match here and falls through to the
            // tab-selection branches.
            if(tab==null || (tab.trim().equals("") && command!=null && !command.trim().equals(""))){
                CGHUIManager.getInstance().perform(command,null);
            }
            else{
                // Quality and SureSelect Quality Analyzer are selected even when isLicenseReq is
                // true, because this test comes before the license test.
                if(tab.equalsIgnoreCase("Quality") || tab.equalsIgnoreCase("SureSelect Quality Analyzer")){
                    CGHUIManager.getInstance().getUpdatedMenuBar().getTabbedPane().selectComponentByName(tab);
                    
                }else if(isLicenseReq && !CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(21185))){
                	// without a valid license, Workflow and Sample Manager still open on a local Windows
                	// installation when license 11 is valid
                	if(!AbstractPersistenceType.getInstance().isRDBMS() && System.getProperty("os.name").startsWith("Windows")
                			&& (tab.equalsIgnoreCase("Workflow") || tab.equalsIgnoreCase("Sample Manager"))){                                                 
                		if(CGHLicenseUtil.isValidLicense(10+1)){
                			CGHUIManager.getInstance().getUpdatedMenuBar().getTabbedPane().selectComponentByName(tab);
                		}else{
                			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31128), "Warning", JOptionPane.WARNING_MESSAGE);
                		}
                	}else{
                		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31128), "Warning", JOptionPane.WARNING_MESSAGE);
                	}
                }else{
                    // Either no license is needed or the license from the workspace is valid.
                    CGHUIManager.getInstance().getUpdatedMenuBar().getTabbedPane().selectComponentByName(tab);

                }
            }      
            return;
        }

    }

    /**
     * Builds one 500x125 row with five columns: icon button, blue name label, HTML description,
     * optional License button and Help button. Tab, command and help path are captured for the
     * listeners.
     */
    private JPanel getPane(String iconPath, String appName, final String tab, String content, String isLicenseReq, String enable, final String helpPath, final String command, String showLicenseBtn) {

        // Boolean.parseBoolean returns true only for "true" in any case. A null or any other text,
        // such as "yes", gives false.
        boolean is_enbleLic = Boolean.parseBoolean(isLicenseReq);
        boolean is_showLicenseBtn = Boolean.parseBoolean(showLicenseBtn);
        objLogger.debug("OpenApplication:getPane() "+appName);

        // Final copies let the anonymous listeners below capture these values.
        final boolean isEnableLic = is_enbleLic;
        final String action = tab;

        ImageIcon img = new ImageIcon(Navigator.class.getResource(iconPath));

        JLabel jlabel = new JLabel();
        // Only the eArrayxd entry gets HTML text with a subscripted suffix. The tooltip still uses
        // the raw name.
        if(!appName.equalsIgnoreCase(EARRAYXD)){
            jlabel.setText(appName);
        }else{
            jlabel.setText("<html><b>eArray</b><sub>XD</sub></html>");
        }
        
        jlabel.setToolTipText("Click here to open "+ appName +" Application.");
        jlabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                ((JLabel) e.getSource()).setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                ((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                ((JLabel)e.getSource()).requestFocus();
                onButtonOrLabelClick(action,command,isEnableLic);
            }
        });



        final JButton bittmo = new JButton(img);

        bittmo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
            	onButtonOrLabelClick(action,command,isEnableLic);
            }
        });
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);

        panel.setMinimumSize(paneldim);
        panel.setPreferredSize(paneldim);
        panel.setMaximumSize(paneldim);

        bittmo.setPreferredSize(new Dimension(40, 30));
        bittmo.setMinimumSize(new Dimension(40, 30));
        bittmo.setMaximumSize(new Dimension(40, 30));
        bittmo.setToolTipText("Click here to open "+ appName +" Application.");

        jlabel.setFont(dlgFont);
        jlabel.setForeground(Color.BLUE);

        jlabel.setMinimumSize(labelDim);
        jlabel.setPreferredSize(labelDim);
        jlabel.setMaximumSize(labelDim);

        JEditorPane editorPane = new JEditorPane();
        // Sets the content type before the text, so the description is rendered as HTML and not
        // shown as plain markup.
        editorPane.setContentType("text/html");
        editorPane.setText(content);
        editorPane.setEditable(false);

        JScrollPane scroll = new JScrollPane(editorPane);
        scroll.setBorder(null);
        scroll.setMinimumSize(textDim);
        scroll.setPreferredSize(textDim);
        scroll.setMaximumSize(textDim);

        RoundedButton btnHelpBtn = new RoundedButton("Help");
        RoundedButton btnAddLicense = new RoundedButton("License");
        btnAddLicense.setToolTipText("Click here to provide License.");  
        btnAddLicense.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                WorkSpace ws = WorkSpace.getInstance();
                // Sets three workspace values before opening the preferences dialog. The value for
                // 30291 is 2 for the Feature Extraction row and 1 for every other row.
                ws.set(20080, new Integer(0));
                ws.set(30146, 2);
                if (appName.equalsIgnoreCase("Feature Extraction")) {
                    ws.set(30291, 2);
                } else {
                    ws.set(30291, 1);
                }
                // This static flag is true only while callCommand runs, and it is reset right
                // after the call.
                WShowHomeUserPreferencesDialog.isLicenseButtonClick = true;
                callCommand("SHOW_USER_PREFERENCE_DLG_FROM_HOME");
                WShowHomeUserPreferencesDialog.isLicenseButtonClick = false; 
            }
        });
        // Column 0 is the icon button, which gets an extra 10 pixels of internal height from
        // ipady.
        panel.add(bittmo, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 15, 0, 0), 0, 10));
        panel.add(jlabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 10));
        panel.add(scroll, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 10));
        try {
            // The License button is placed in column 3 only when showLicenseBtn parses as true.
            // Otherwise column 3 stays empty and Help stays in column 4.
            if (is_showLicenseBtn) {
                panel.add(btnAddLicense, new GridBagConstraints(3, 0, 1, 1, 1, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                new Insets(5, 20, 0, 20), 0, 5));
            }
        } catch (Exception e) {

        }
        panel.add(btnHelpBtn, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 20, 0, 20), 0, 5));
        try{
            // Any enable value other than "true" disables all five controls of the row. This
            // includes the License button even when it was never added.
            boolean is_disable = Boolean.parseBoolean(enable);
            if(is_disable==false){
                objLogger.debug("OpenApplication:getPane(): Panel for  "+appName+ "is not enabled");
                bittmo.setEnabled(is_disable);
                jlabel.setEnabled(is_disable);
                editorPane.setEnabled(is_disable);
                btnAddLicense.setEnabled(is_disable);
                btnHelpBtn.setEnabled(is_disable);
            }
        }catch(Exception e){
        }


        btnHelpBtn.setToolTipText("Click here to open help for "+appName+" Application.");
        btnHelpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    // The help button opens the row's own help path, or the product's default help
                    // PDF when no path is set.
                    BrowserLauncher.openURL(getHelpFilePath(helpPath));
                } catch (IOException ex) {
                    objLogger.debug("OpenApplication:getPane():"+ex);
                }
            }
        });

        return panel;
    }

/**
 * If helpPath is null or zero length, it will return the default help file on basis of the application type.
 */
    private String getHelpFilePath(String helpPath) {
        // Example: with user.dir set to D and helpPath "x.pdf", the result is "D/help/x.pdf". A
        // blank helpPath uses getHelpPdf, and when that is also null the method returns null.
        objLogger.debug("OpenApplication:getHelpFilePath():");
        String filePath = null;
        String pathString = System.getProperty("user.dir");
        String fileName = null;
        if(helpPath != null && helpPath.trim().length() != 0){
            fileName = helpPath;
        }else{
            fileName = getHelpPdf();
        }
        if(null != fileName){
            filePath = pathString +"/help/"+fileName;
        }
        return filePath;
    }

    /**
     * Checks the product modes in a fixed order, CGH, CH3, ChIP then GenomicViewer, and returns
     * the help file name property of the first mode that matches, or null if none do.
     */
    private String getHelpPdf(){
        objLogger.debug("OpenApplication:getHelpPdf():");
        if(CGHUtil.isCGH()){
            return CGHUtil.getProperty("cgh.helpFileName");
        }else if(CGHUtil.isCH3()){
            return CGHUtil.getProperty("ch3.helpFileName");
        }else if(CGHUtil.isChIP()){
            return CGHUtil.getProperty("chip.helpFileName");
        }else if(CGHUtil.isGenomicViewer()){
        	return CGHUtil.getProperty("genomicviewer.helpFileName");
        }else {
            return null;
        }
    }

    /**
     * Follows the same product-mode order as getHelpPdf, but reads the QuickStartFileName
     * properties instead.
     */
    private String getHelpQuickStart(){
        if(CGHUtil.isCGH()){
            return CGHUtil.getProperty("cgh.QuickStartFileName");
        }else if(CGHUtil.isCH3()){
            return CGHUtil.getProperty("ch3.QuickStartFileName");
        }else if(CGHUtil.isChIP()){
            return CGHUtil.getProperty("chip.QuickStartFileName");
        }else if(CGHUtil.isGenomicViewer()){
        	return CGHUtil.getProperty("genomicviewer.QuickStartFileName");
        }else {
            return null;
        }
    }

    /**
     * The file name is appended to the working directory's help folder by the quick-start click
     * handler.
     */
    private String getProductOverviewPdf(){
        return CGHUtil.getProperty("ProductOverviewFileName");
    }

    /**
     * The view draws nothing when printed.
     */
    @Override
    public void print(Graphics2D g, Rectangle2D pageRect) {
        
    }
    //================ Inner Class ==========================

    private class RoundedButton extends JButton {

        public RoundedButton(String label) {
            super(label);
        }

        public RoundedButton() {
            super();
        }

         /**
          * Applies the small font at the start of every paint and then delegates, so every
          * RoundedButton is drawn in smallFont.
          */
         @Override
         public void paint(Graphics g) {
           ((Graphics2D) g).setColor(new Color(221,221,221,255));
           setFont(smallFont);
           super.paint(g);
         }
    }

    /**
     * Reads the home-page XML once in its constructor and fills listApp with one nine-element
     * array per application that has a description for the current product.
     */
    private class ApplicationDescParser {

        /**
         * The key is the entry's index attribute. Two entries with the same index keep only the
         * later one.
         */
        private TreeMap<String, String[]> listApp = new TreeMap<String, String[]>();

        public ApplicationDescParser() {
            // The file comes from the HOME_PAGE property, or config/HomePage.xml when the property
            // is not set.
            Element root = XMLHelper.getRootElement(CGHUtil.getProperty("HOME_PAGE", "config/HomePage.xml"));
            if (root.getChild("Application") != null) {
                List l = root.getChildren("Application");
                for (Iterator it = l.iterator(); it.hasNext();) {
                    Element app = (Element) it.next();
                    // Layout: 0 name, 1 iconpath, 2 action (tab), 3 description text, 4
                    // isLicenseReq, 5 enable, 6 helpPath, 7 command, 8 showLicenseBtn.
                    String arr[] = new String[9];
                    String sKey = app.getAttributeValue("index");

                    arr[0] = app.getAttributeValue("name").trim();
                    arr[1] = app.getAttributeValue("iconpath").trim();
                    // A present action attribute fills the tab. Otherwise the tab is "" and the
                    // command attribute is read, which makes onButtonOrLabelClick run that
                    // command.
                    if(app.getAttributeValue("action") != null){
                        arr[2] = app.getAttributeValue("action").trim();
                    }else{
                        arr[2]="";
                        arr[7] = app.getAttributeValue("command").trim();
                    }
                    // These attributes are trimmed directly, so every Application element must
                    // carry them.
                    arr[4] = app.getAttributeValue("isLicenseReq").trim();
                    arr[5] = app.getAttributeValue("enable").trim();
                    arr[6] = app.getAttributeValue("helpPath").trim();
                    arr[8] = app.getAttributeValue("showLicenseBtn").trim();
                    List appChildren = app.getChildren();
                    if(appChildren != null && appChildren.size() != 0){
                        // The product name comes from the workspace value 21185 and picks the
                        // child element with the matching description. A null product name skips
                        // this entry.
                        String productName = CGHUtil.getApplicationContextName(((Integer) WorkSpace.getInstance().get(21185)).intValue());
                        if(productName == null){
                            continue;
                        }
                        // A blank product name falls back to the "cgh" child element.
                        if(productName.trim().equalsIgnoreCase("")){
                            productName = "cgh";
                        }
                        for (Iterator itAppChild = appChildren.iterator(); itAppChild.hasNext();) {
                            Element productChild = (Element) itAppChild.next();
                            if(productChild == null || productChild == null){
                                continue;
                            }
                            // Looks for an element named after the product under each child of the
                            // Application. The first child that has one decides the entry.
                            productChild = productChild.getChild(productName);
                            if ( productChild != null){
                                String sPropDesc = productChild.getAttributeValue("description");
                                // The description is a message id. It is resolved through
                                // CGHMessages, and a non-numeric value throws
                                // NumberFormatException out of the constructor. An empty
                                // description leaves the entry out of the map.
                                if (sPropDesc != null && sPropDesc.length() > 0) {
                                    arr[3] = CGHMessages.getMessage(Integer.parseInt(sPropDesc));
                                    listApp.put(sKey, arr);
                                }
                                break;
                            }
                        }
                    }else{
                        return;
                    }
                }
            }
        }
        

        /**
         * @return the listApp
         */
        public TreeMap<String, String[]> listOfAppgetListOfApp() {
            // Returns the map itself, so any change to an array made by the caller, as
            // changeIfEnterprise does, is kept in it.
            return listApp;
    }
    }
}
