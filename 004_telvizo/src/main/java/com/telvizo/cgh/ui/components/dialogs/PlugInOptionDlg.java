/*
 * Builds a modal dialog for editing a plug-in's parameters and turns them into command-line style
 * arguments. buildParameterList reads the parameter file and adds one label and text field for
 * each visible line. It then adds two fields for the X-axis range of the selected chromosome,
 * recording every key and field pair in paramList. buildArgArray walks paramList, checks the range
 * values, writes values back to UserSettings or the CGHUtil range maps, and fills result; it runs
 * once at construction and again on Ok. jbInit must run before buildParameterList, because the
 * rows go into the layout it prepares.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PlugInOptionDlg extends JDialog {
    /**
     * Each entry is a two-element Object array holding the parameter key and its JTextField, in
     * the order the rows were added; buildArgArray keeps that same order in result.
     */
    ArrayList paramList = new ArrayList();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridLayout = new GridBagLayout();
    JButton cancelBtn = new JButton();
    JButton okButton = new JButton();
    JCheckBox hideCheckBox = new JCheckBox();
    JPanel optionPanel = new JPanel();

    String paramFile = null;
    String plugin = null;
    /**
     * Arguments of the form -key=value, one per paramList entry; Cancel or closing the window sets
     * this to null, which is how getOptions tells the caller the user backed out.
     */
    String[] result = null;
    boolean hideFlag = true;
    /**
     * Becomes true once a row is placed in optionPanel; since buildParameterList always adds the
     * two X-range rows after reading the file, it ends true whenever the parameter file exists.
     */
    public boolean isAnyParamVisible = false;
    /**
     * While enabling the Parameters XRange and YRAnge
     * the Range Item should be stored for the individual chromosomes 
     * like, UCSDCNV.chr1.minXRange, UCSDCNV.chr1.maxXRange, UCSDCNV.chr2.minXRange, UCSDCNV.chr2.maxXRange
     * To get the start and end position of the selected chromosome.
     * These variables will be used.
     */
    public double chrStartPosition = 0.0;
    public double chrEndPosition = 0.0;
    /**
     * Will hold the ChromosomeName of the CurrentProbeList Workflow 
    */
    public String selectedChromosome = "0";

    /**
     * To get the start and end position of the selected chromosome.
     * Will be used to built the Property Key for the Range Parameter
     * @param plugin
     * @param paramFile
     * @param selectedChromosome
     * @param startPosition
     * @param EndPosition
     */
    public PlugInOptionDlg(String plugin,String paramFile, String selectedChromosome,double startPosition, double EndPosition) {
        // plugin is assigned before jbInit runs because jbInit builds the saved hide-flag key from
        // it; the chromosome bounds become both the prefilled values and the limits of the two
        // X-range fields.
        super(CGHUIManager.frame);
        this.plugin = plugin;
        this.paramFile = paramFile;
        this.setSize(250, 100);
        this.setModal(true);
        this.setTitle(plugin + " Parameters");
        this.selectedChromosome = selectedChromosome;
        this.chrStartPosition = startPosition;
        this.chrEndPosition   = EndPosition;
        cancelBtn.setMnemonic('c');
        okButton.setMnemonic('o');

        hideCheckBox.setMnemonic('h');
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildParameterList();
    }

    /**
     * Same as the five-argument form, except that the chromosome stays "0" and both bounds stay
     * 0.0, so the X-range fields prefill with 0 unless the range maps already hold values.
     */
    public PlugInOptionDlg(String plugin,String paramFile) {
        super(CGHUIManager.frame);
        this.plugin = plugin;
        this.paramFile = paramFile;
        this.setSize(250, 100);
        this.setModal(true);
        this.setTitle(plugin + " Parameters");
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildParameterList();        
        
    }

    /**
     * Only jbInit runs here: no parameter file is read, paramList stays empty, and plugin is still
     * null when jbInit builds the hide-flag key.
     */
    public PlugInOptionDlg() {
        super(CGHUIManager.frame);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the "Don't show again" box; buildArgArray persists the same state under
     * CGHAnalytics.<plugin>.hide, which jbInit reads back to preselect the box.
     */
    public boolean isHidden() {
        return hideCheckBox.isSelected();
    }

    /**
     * Null after Cancel or window close. Otherwise it is the array from the latest buildArgArray
     * run; that array is allocated at the start of the run, so a run that fails on a row leaves
     * later entries null.
     */
    public String[] getOptions() {        
        return result;
    }

    /**
     * Converts each paramList row into -key=value and persists each value as it goes, then
     * validates the stored ranges. Any failure shows an error box and throws, and
     * okButton_actionPerformed catches this to keep the dialog open.
     */
    private void buildArgArray() throws Exception {
        result = new String[paramList.size()];
        double minXRange = 0 , maxXRange = 0 , minYRange = 0 , maxYRange = 0; 
        
        for (int k = 0; k < paramList.size(); k++) {
            Object [] ob= (Object [])paramList.get(k);
            // Only keys containing "Range" are checked as numbers; all other values pass through
            // exactly as typed.
            if(ob[0].toString().indexOf("Range") != -1) { 
                try {
                    String val = ((JTextField) ob[1]).getText();
                    // Double.parseDouble accepts a trailing d or D as a type suffix (for example
                    // "5d"), so such text is refused here to match the non-numeric message.
                    if (val.endsWith("d") || val.endsWith("D")) {
                        throw new NumberFormatException("Invalid Entry");
                    }
                    // The parse only validates; the number is discarded and the text itself is
                    // what gets stored and passed on.
                    Double.parseDouble(val);
                    String nam = ob[0].toString();
                    if (nam.equals("minXRange")) {
                        minXRange = UserSettings.getProperty("CGHAnalytics."+plugin+".minXRange", 0.0);
                    }
                    else if(nam.equals("maxXRange")) {
                        maxXRange = UserSettings.getProperty("CGHAnalytics."+plugin+".maxXRange", 0.0);
                    }
                    else if (nam.equals("minYRange"))
                    {
                        minYRange = UserSettings.getProperty("CGHAnalytics."+plugin+".minYRange", 0.0);
                    }
                    else if(nam.equals("maxYRange")) {
                        maxYRange = UserSettings.getProperty("CGHAnalytics."+plugin+".maxYRange", 0.0);
                    }
                }
                 catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(optionPanel, "Can't accept non-numeric value for Range",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    throw new Exception("Invalid Entry");
                }
            }
            // Example: key win with text 5 produces "-win=5".
            result[k] = "-" + ob[0].toString() + "=" +
                        ((JTextField) ob[1]).getText();
            // Keys without XRange, the Y-range keys included, go to UserSettings as
            // CGHAnalytics.<plugin>.<key>. X-range keys instead go to the shared CGHUtil maps
            // under a per-chromosome key; for example, plugin P and chromosome 1 give
            // CGHAnalytics.P.1.minXRange.
            if (ob[0].toString().indexOf("XRange") == -1) {
                UserSettings.setProperty("CGHAnalytics." + plugin + "." + ob[0], ((JTextField)ob[1]).getText());
            }
            else if (ob[0].toString().indexOf("max") == -1) {
                CGHUtil.minXRanges.put("CGHAnalytics." + plugin + "."+selectedChromosome+".minXRange", ((JTextField) ob[1]).getText());
            }
            else if (ob[0].toString().indexOf("max") != -1) {
                CGHUtil.maxXRanges.put("CGHAnalytics." + plugin + "."+selectedChromosome+".maxXRange", ((JTextField) ob[1]).getText());
            }
        }
        // The X bounds are read back from the map entries just written. The Y bounds come from
        // UserSettings, with defaults of -1.0 and 1.5 when unset.
        try {
            double minXRangeD = Double.parseDouble(CGHUtil.minXRanges.get("CGHAnalytics." + plugin + "."+selectedChromosome+".minXRange").toString());
            double maxXRangeD = Double.parseDouble(CGHUtil.maxXRanges.get("CGHAnalytics." + plugin + "." +selectedChromosome+".maxXRange").toString());
            double minYRangeD = UserSettings.getProperty("CGHAnalytics."+plugin+".minYRange", -1.0);
            double maxYRangeD = UserSettings.getProperty("CGHAnalytics."+plugin+".maxYRange", 1.5);
            // Checks run in order: X min below X max, then Y min below Y max, then the X range
            // against the chromosome bounds. The first failure reports and throws, so later checks
            // are skipped. For example, min 5000 with max 1000 stops here.
            if (minXRangeD >= maxXRangeD) {
                JOptionPane.showMessageDialog(optionPanel, "minXRange should be less than maxXRange",
                        "Error", JOptionPane.ERROR_MESSAGE);
                if(minXRangeD < chrStartPosition) {
                    CGHUtil.minXRanges.put(selectedChromosome, new Double(chrStartPosition));
                }
                else if (maxXRangeD > chrEndPosition) {
                    CGHUtil.maxXRanges.put(selectedChromosome, new Double(chrEndPosition));
                }
                else if(minXRangeD > chrEndPosition) {
                    CGHUtil.minXRanges.put(selectedChromosome, new Double(chrStartPosition));
                }
                else if(maxXRangeD < chrStartPosition) {
                    CGHUtil.maxXRanges.put(selectedChromosome, new Double(chrEndPosition));
                }
                else {
                    CGHUtil.minXRanges.put(selectedChromosome, new Double(chrStartPosition));
                }                
                throw new Exception("Invalid Entry");
            }
            else if (minYRangeD >= maxYRangeD) {
                JOptionPane.showMessageDialog(optionPanel, "minYRange should be less than maxYRange",
                        "Error", JOptionPane.ERROR_MESSAGE);
                UserSettings.setProperty("CGHAnalytics." + plugin + ".minXRange",minXRange);
                UserSettings.setProperty("CGHAnalytics." + plugin + ".maxXRange",minXRange);
                
                throw new Exception("Invalid Entry");
            }
            /*
             * To check the minimum of the Properties Key CGHAnalytics."plugin"."chromosome".minXRange  with the the Selected Chromosome
             * Start and End Position
             */
            if(minXRangeD < chrStartPosition) {
                JOptionPane.showMessageDialog(optionPanel, "minXRange should not be less than the minimum Start-" +
                        "position of the selected chromosome","Error", JOptionPane.ERROR_MESSAGE);
                CGHUtil.minXRanges.put(selectedChromosome, new Double(chrStartPosition));
                throw new Exception("Invalid Entry");
            }
            else if(maxXRangeD > chrEndPosition) {
                JOptionPane.showMessageDialog(optionPanel, "maxXRange should not be greater than the maximum End-" +
                        "position of the selected chromosome", "Error", JOptionPane.ERROR_MESSAGE);
                CGHUtil.maxXRanges.put(selectedChromosome, new Double(chrEndPosition));
                throw new Exception("Invalid Entry");
            }
        }
        catch(NumberFormatException e) {
            JOptionPane.showMessageDialog(optionPanel, "Can't accept non-numeric value for Range",
                    "Error", JOptionPane.ERROR_MESSAGE);
            throw new Exception("Invalid Entry");
        }
        // Reached only when every check passed, so the hide choice is saved only by a successful
        // build.
        UserSettings.setProperty("CGHAnalytics."+plugin+".hide", hideCheckBox.isSelected());
    }

    /**
     * Skips lines starting with # and lines with fewer than four comma-separated fields; the
     * fields are name, key, default and tooltip, and any extras are ignored. Example:
     * "Window,win,5,Size" makes a row labelled Window whose field shows the saved
     * CGHAnalytics.<plugin>.win value, or 5. Exceptions, including those from the closing
     * buildArgArray call, are only printed, so the dialog still opens.
     */
    private void buildParameterList() {
        try {
            // With a missing file nothing is added, not even the X-range rows, and the size stays
            // 250x100.
            if (!(new File(paramFile)).exists()) {
                return;
            }
            FileInputStream fis = new FileInputStream(paramFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            // y is the next grid row. h starts at 75 and grows by 25 per visible row to give the
            // final height; for example, two visible file rows plus the two range rows give 75 +
            // 4*25 = 175.
            int y = 0, h = 75;
            while (br.ready()) {
                String line = br.readLine();
                if (line.startsWith("#")) {
                    continue;
                }
                StringTokenizer tokenizer = new StringTokenizer(line, ",");
                if (tokenizer.countTokens() < 4) continue;

                String name = tokenizer.nextToken();
                String key = tokenizer.nextToken();
                String defaultValue = tokenizer.nextToken();
                String tip = tokenizer.nextToken();

                JLabel label = new JLabel(name, JLabel.RIGHT);
                JTextField value = new JTextField(UserSettings.getProperty("CGHAnalytics."+plugin+"."+key, defaultValue));
                value.setMargin(new Insets(0,5,0,5));
                value.setToolTipText(tip);
                value.setPreferredSize(new Dimension(100,23));
                label.setPreferredSize(new Dimension(100,23));

                // A leading ! hides the row, but it is still added to paramList and still produces
                // an argument. Its value is forced back to the file default, so a saved setting
                // cannot override it.
                if(name.startsWith("!")) {
                    label.setVisible(false);
                    value.setVisible(false);
                    if(!defaultValue.equals(value.getText())) {
                        value.setText(defaultValue);
                    }
                }
                else {
                    optionPanel.add(label, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0
                            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                    optionPanel.add(value, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

                    if(!isAnyParamVisible) {
                        isAnyParamVisible = true;
                    }

                    y++;
                    h += 25;
                }

                Object [] ob = {key, value};
                paramList.add(ob);                
            }
            /*
             * Adding the TextFields of XRange to the Dialog Box
             * to Provide the Scalability of the Chromosome Seelected
             */

            String XRName = "X-axis Range(min)";
            String KeyName = "minXRange";
            String defaultValue = "Minimum start position of the selected chromosome";
            String tip = "Value cannot be less than the minimum start position of the selected chromosome";

            JLabel label = new JLabel(XRName, JLabel.RIGHT);
            JTextField value = null;

            Object minRange = null, maxRange = null;
            String nam = "";

            // Prefills from the per-chromosome map entry written during an earlier buildArgArray
            // run, truncated to a whole number, so "1500.7" shows as 1500. Without an entry, the
            // chromosome start is used.
            minRange = CGHUtil.minXRanges.get("CGHAnalytics." + plugin + "."+selectedChromosome+".minXRange");
            if(minRange != null) {
                nam = Integer.toString(new Double(minRange.toString()).intValue());
                value = new JTextField(nam);                
            }
            else {
                nam = Integer.toString(new Double(chrStartPosition).intValue());
                value = new JTextField(nam);
            }

            value.setMargin(new Insets(0,5,0,5));
            value.setToolTipText(tip);
            value.setPreferredSize(new Dimension(100,23));
            label.setPreferredSize(new Dimension(100,23));

            optionPanel.add(label, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            optionPanel.add(value, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            if(!isAnyParamVisible) {
                isAnyParamVisible = true;
            }

            y++;
            h += 25;

            Object [] ob = {KeyName, value};
            paramList.add(ob);

            XRName = "X-axis Range(max)";
            KeyName = "maxXRange";
            defaultValue = "Maximum end position of the selected chromosome";
            tip = "Value cannot be greater than the maximum end position of the selected chromosome";

            label = new JLabel(XRName, JLabel.RIGHT);
            value = null;

            // Same scheme as the min field, falling back to the chromosome end position.
            maxRange = CGHUtil.maxXRanges.get("CGHAnalytics." + plugin + "."+selectedChromosome+".maxXRange");
            if(maxRange != null) {
                nam = Integer.toString(new Double(maxRange.toString()).intValue());
                value = new JTextField(nam);                
            }
            else {
                nam = Integer.toString(new Double(chrEndPosition).intValue());
                value = new JTextField(nam);
            }

            value.setMargin(new Insets(0,5,0,5));
            value.setToolTipText(tip);
            value.setPreferredSize(new Dimension(100,23));
            label.setPreferredSize(new Dimension(100,23));

            optionPanel.add(label, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            optionPanel.add(value, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            if(!isAnyParamVisible) {
                isAnyParamVisible = true;
            }

            y++;
            h += 25;

            ob = new Object[] {KeyName, value};
            paramList.add(ob);

            // Width is fixed at 260. The trailing buildArgArray fills result and persists the
            // starting values before the user edits anything; any validation errors it raises show
            // their message boxes before the dialog appears.
            this.setSize(260, h);
            buildArgArray();
        } catch (Exception ex) {
            System.out.println("Error:" + ex);
        }
    }

    /**
     * Clearing result lets the caller tell a cancel from an Ok; values typed since the dialog
     * opened are not saved.
     */
    private void cancelBtn_actionPerformed(ActionEvent e) {
        result = null;
        this.hide();
    }

    /**
     * Closing the window with its frame control is handled exactly like Cancel.
     */
    private void closeBtn_actionPerformed(WindowEvent e) {
        result = null;
        this.hide();
    }

    // Component initialization
    private void jbInit() throws Exception {
        this.setModal(true);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeBtn_actionPerformed(e);
            }
        });
        okButton.setText("Ok");
        // As the root pane's default button, Ok is triggered by pressing Enter in a text field.
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(gridBagLayout1);
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelBtn_actionPerformed(e);
            }
        });
        // The very large preferred size, together with weight 1.0 in both directions, lets the
        // option panel take all spare space in its grid cell.
        optionPanel.setPreferredSize(new Dimension(32767, 32767));
        optionPanel.setToolTipText("");
        optionPanel.setLayout(gridLayout);
        hideCheckBox.setToolTipText("If checked, don't show this dilalog next time plugin is launched");
        hideCheckBox.setText("Don't show again");
        // Reads plugin, so plugin must be assigned before jbInit runs, as both parameter
        // constructors do.
        hideCheckBox.setSelected(UserSettings.getProperty("CGHAnalytics."+plugin+".hide", false));
        // Content grid: the option panel spans row 0 across four columns, and row 1 holds the
        // check box in column 1, Ok in column 2 and Cancel in column 3.
        this.getContentPane().add(okButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        this.getContentPane().add(cancelBtn, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.getContentPane().add(optionPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(hideCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }

    /**
     * Closes only when buildArgArray completes; on a validation error the modal dialog stays open
     * with the user's entries in place for correction.
     */
    private void okButton_actionPerformed(ActionEvent e) {
        try {
            buildArgArray();
            this.hide();
        } catch (Exception ex) {
            hideFlag = false;
        }

    }

    /**************************************************************************
    * Method to check that a string contains no digit characters
    * @param str
    * @return boolean
    */
   private boolean isNumeric(String str) {
       for (int i=0;i<str.length();i++) {
           char ch = str.charAt(i);
           // 48 to 57 are the character codes of '0' to '9', so "abc" returns true, "a1" returns
           // false and an empty string returns true.
           if(((int)ch >= 48) && ((int)ch < 58)) {
               return false;
           }
       }
       return true;
   }
}
