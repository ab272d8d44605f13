/*
 * Builds a two-tab Swing dialog in which the user picks microarrays and attributes to export, then
 * a target .txt file, and hands the choice to the EXPORT_ARRAY_ATTRIBUTES command through
 * workspace keys. createUI reads the SAF flag from the workspace, creates the list models and
 * builds both tabs. On the arrays tab, the design combo (plus a genome-build combo outside SAF
 * mode) drives populateLists through itemStateChanged to refill the available arrays. The finish
 * button checks barcodes, asks for the file, stores the path, the array IDs and the attribute
 * names in the workspace, then calls the command. showDataInDialog saves the current F1 panel key
 * and dialogClosed restores it; a static flag keeps a second copy of the dialog from being built
 * while one is open.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

/**
 * Dialog to export the Array Attributes
 */
public class ExportArrayAttributesDialog extends CGHDialog implements ItemListener {


    private static Logger objLogger = Logger.getLogger(ExportArrayAttributesDialog.class.getName());

    /**
     * Static, so it is shared by every instance: createUI sets it and returns early while it is
     * true; cancel, finish and dialogClosing clear it.
     */
    private static boolean isDialogOpen = false;

    /**
     * Arrays chosen for export; the finish handler reads only this model for the IDs it exports
     * and for the default file name.
     */
    private ArrayListModel selArrListModel = null;
    /**
     * Arrays of the current design that are not yet chosen; populateLists clears and refills it
     * whenever a combo changes.
     */
    private ArrayListModel arrListModel = null;
    /**
     * Attributes whose names are exported, in list order; initAttributeVars seeds it with the five
     * default names and attribListModel holds the rest.
     */
    private DefaultListModel selAttribListModel = new AttribListModel();
    private DefaultListModel attribListModel = new AttribListModel();
    private JList selArrList = null;
    private JList arrList = null;
    private JTabbedPane tabbedPane;
    private JButton nextBtn;
    private JButton okBtn;
    private JList selAttribList;
    private JList attribList;
    /**
     * Outside SAF mode it holds design names; in SAF mode it holds design IDs (see
     * getUniqueDesignNames), and populateLists reads its selection accordingly.
     */
    private JComboBox designCombo;
    /**
     * Only created outside SAF mode; lists the genome builds of every design that shares the
     * selected design name.
     */
    private JComboBox buildCombo;
    /**
     * Read from workspace key 500031 in createUI before any tab is built; it picks the combo
     * contents, the panel layout and whether barcode checks and design filters apply.
     */
    private boolean exportAsSAF = false;
    /**
     * Greedy match that runs up to and including the last non-digit, so for "Sample12" it matches
     * "Sample" and leaves "12".
     */
    static private Pattern samplePrefixRegex = Pattern.compile(".*[\\D]");
    /**
     * Orders array entries by barcode, then by sample prefix, then by the number that ends the
     * sample name; used to sort both the available list and the chosen list.
     */
    static private Comparator<Object> microArrayComparator = (o, o1) -> {
        int comparisonResult = 0;
        MapMicroArrayIdName maman_o = (MapMicroArrayIdName) o;
        MapMicroArrayIdName maman_o1 = (MapMicroArrayIdName) o1;
        // Plain String.compareTo, so barcodes sort lexically: "B10" comes before "B9".
        comparisonResult = maman_o.getBarcode().compareTo(maman_o1.getBarcode());
        if (comparisonResult == 0) {
            // same barcode: compare by sample prefix, then by the numeric rest of the sample name
            try {
                // Only the text before the first "_Vs_" is compared, for example "Sample12" from
                // "Sample12_Vs_Ref".
                String microarray1Line[] = maman_o.getName().split("_Vs_");
                String microarray2Line[] = maman_o1.getName().split("_Vs_");
                Matcher matcherSample_o = samplePrefixRegex.matcher(microarray1Line[0]);
                Matcher matcherSample_o1 = samplePrefixRegex.matcher(microarray2Line[0]);
                String sampleFistPart = "";
                String sampleSecondPart = "";
                // When no non-digit exists (a name of only digits such as "123"), the prefix stays
                // empty and the whole name is treated as the number.
                if (matcherSample_o.find()) {
                    sampleFistPart = matcherSample_o.group();
                }
                if (matcherSample_o1.find()) {
                    sampleSecondPart = matcherSample_o1.group();
                }
                // Prefixes such as "Sample" and "Tumor" decide the order lexically before any
                // number is looked at.
                comparisonResult = sampleFistPart.compareTo(sampleSecondPart);
                if (comparisonResult == 0) {
                    // replaceAll strips the matched prefix, leaving the trailing digits:
                    // "Sample12" against "Sample3" gives 12 - 3 = 9, so Sample3 sorts first. A
                    // name with no trailing digits, such as "SampleA", leaves "" and parseInt
                    // throws.
                    comparisonResult = Integer.parseInt(matcherSample_o.replaceAll("")) - Integer.parseInt(matcherSample_o1.replaceAll(""));
                }
            } catch (NumberFormatException e1) {
                // On a NumberFormatException the result stays at the prefix comparison, which is 0
                // here, so the two entries rank as equal.
                e1.printStackTrace();
            }
        }
        return comparisonResult;
    };

    public boolean closeOnSuccess() {
        return true;
    }

    /**
     * Clears the SAF flag for the next time the dialog opens, and puts back the F1 panel key that
     * showDataInDialog saved.
     */
    public void dialogClosed() {
        WorkSpace.getInstance().set(500031, false);
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    /**
     * Lets the next createUI build the dialog again when it is closed by means other than the
     * buttons.
     */
    public void dialogClosing() {
        isDialogOpen = false;
    }

    public Dimension getDialogSize() {
        return new Dimension(550, 430);
    }

    /**
     * Picks message 30990 instead of 30989 only when workspace key 500031 holds Boolean true; a
     * null value keeps the default title.
     */
    public String setDialogTitle() {
        String title = CGHMessages.getMessage(30989);
        Object exportforSAF = WorkSpace.getInstance().get(500031);
        if ((exportforSAF != null) && ((Boolean) exportforSAF)) {
            title = CGHMessages.getMessage(30990);
        }
        return title;
    }

    public void setDataInWorkSpace(WorkSpace ws) {
    }

    /**
     * Saves the current F1 panel key before pointing it at the export-attribute content;
     * dialogClosed depends on this saved value to restore it.
     */
    public void showDataInDialog(WorkSpace ws) {
        ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Content|Sub_ExportAttributeFile");
    }

    /**
     * To change the default genome build for the selected design
     */
    void initArrayVars() {
        // designCombo must exist before changeBuildCombo, which reads its selection to fill
        // buildCombo; populateLists later reads both combos.
        designCombo = new JComboBox(getUniqueDesignNames());
        designCombo.addItemListener(this);
        buildCombo = new JComboBox();
        changeBuildCombo();
        buildCombo.addItemListener(this);
    }

    /**
     * In SAF mode no build combo is created, so every later use of buildCombo is guarded by
     * !exportAsSAF.
     */
    void initSAFFileNames() {
        designCombo = new JComboBox(getUniqueDesignNames());
        designCombo.addItemListener(this);
    }

    /**
     * Fills the available and selected attribute lists.
     */
    void initAttributeVars() {
        // Splits every known attribute by name: the five names below go to the chosen list and all
        // others to the available list, each keeping the order CGHUtil returns.
        MicroArrayAttribute[] allAttributes = CGHUtil.getMicroArrayAttributesForProperties();
        List<String> defaultAttribs = new ArrayList<String>();
        defaultAttribs.add("Array ID");
        defaultAttribs.add("Global Display Name");
        defaultAttribs.add("Green Sample");
        defaultAttribs.add("Red Sample");
        defaultAttribs.add("Polarity");

        if (allAttributes != null && allAttributes.length > 0) {
            for (int i = 0; i < allAttributes.length; i++) {
                if (!defaultAttribs.contains(allAttributes[i].getName())) {
                    ((DefaultListModel) attribListModel).addElement(allAttributes[i]);
                } else {
                    ((DefaultListModel) selAttribListModel).addElement(allAttributes[i]);
                }

            }
        }
        // Swaps the last two chosen attributes. For [A,B,C,D,E], adding E at index 3 gives
        // [A,B,C,E,D,E], and removing index 5 gives [A,B,C,E,D]. This needs at least two default
        // attributes to have been found, or the index size - 2 is negative.
        int size = selAttribListModel.size();
        selAttribListModel.add(size - 2, selAttribListModel.getElementAt(size - 1));
        selAttribListModel.remove(size);
    }

    //Component initialization
    public void createUI(JPanel panel) {
        // A second call while the dialog is already open clears dlg and builds nothing.
        if (isDialogOpen) {
            dlg = null;
            // In case the dialog is already open, do nothing.
            return;
        }
        isDialogOpen = true;
        Object exportforSAF = WorkSpace.getInstance().get(500031); // set when exporting as SAF
        if ((exportforSAF != null) && ((Boolean) exportforSAF)) {
            exportAsSAF = true;
        }

        // Both models need the SAF flag, and they must exist before getArrayTabbedPane builds the
        // JLists and calls populateLists.
        selArrListModel = new ArrayListModel(exportAsSAF);
        arrListModel = new ArrayListModel(exportAsSAF);
        panel.setLayout(new GridBagLayout());
        this.okBtn = new JButton();
        JButton cancelBtn = new JButton();
        this.nextBtn = new JButton();

        this.okBtn.setMnemonic('E');
        cancelBtn.setMnemonic('c');
        CGHPanel southPanel = CGHPanel.createNewPanel();
        southPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 5));
        southPanel.add(this.nextBtn);
        southPanel.add(this.okBtn);
        southPanel.add(cancelBtn);
        okBtn.setEnabled(false);

        // The same button serves as Next on the arrays tab and Back on the attributes tab; the tab
        // change listener swaps its label and mnemonic.
        this.nextBtn.setText(CGHMessages.getMessage(80177) + " >");
        this.nextBtn.setMnemonic('n');
        // Toggles between tab 0 and tab 1; the actual button updates happen in the change listener
        // that the tab switch fires.
        this.nextBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == 0) {
                    tabbedPane.setSelectedIndex(1);
                } else {
                    tabbedPane.setSelectedIndex(0);
                }
            }
        });
        cancelBtn.setText(this.getLiteral(5123));
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cleared before close() so that a later createUI is not blocked.
                isDialogOpen = false;
                close();
            }
        });

        okBtn.setText(CGHMessages.getMessage(80111));
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WorkSpace ws = WorkSpace.getInstance();
                // Cleared up front because several branches below return early, while the dialog
                // stays open, without passing through close().
                isDialogOpen = false;
                List<String> selMaIds = new ArrayList<String>();
                List<String> notexportedSelMaIds = new ArrayList<String>();
                List<String> exportAttributes;
                int noOfArrays = 0;
                String microArrayId = null;
                // Check if all arrays are assigned to barcode.
                noOfArrays = selArrListModel.getSize();
                // Sorts the chosen arrays by whether their MicroArray has a non-empty barcode;
                // only arrays with a barcode reach selMaIds and so the export.
                for (int i = 0; i < noOfArrays; i++) {
                    Object maman = selArrListModel.elementAt(i);
                    MicroArray ma = ws.getMicroArrays().getMicroArrayByID(((MapMicroArrayIdName) maman).getId());
                    String barCode = ma.getBarCode();
                    if (barCode != null && barCode.length() > 0) {
                        selMaIds.add(((MapMicroArrayIdName) maman).getId());
                    } else {
                        notexportedSelMaIds.add(((MapMicroArrayIdName) maman).getId());
                    }
                }

                // Get the Export Attributes from the attributes list
                exportAttributes = new ArrayList<String>();
                // Attribute names are collected in the chosen list's order, which becomes the
                // order handed to the command.
                int maArrtLen = selAttribListModel.getSize();
                for (int i = 0; i < maArrtLen; i++) {
                    MicroArrayAttribute maArrt = (MicroArrayAttribute) selAttribListModel.elementAt(i);
                    String arrt = maArrt.getName();
                    exportAttributes.add(arrt);
                }

                // Validations
                if (selArrListModel.size() == 0) {
                    // Empty selections are checked first: no arrays shows message 30911, no
                    // attributes shows 30912, and neither case opens a file chooser.
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), getLiteral(30911), getLiteral(2), JOptionPane.ERROR_MESSAGE);

                } else if (selAttribListModel.size() == 0) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), getLiteral(30912), getLiteral(2), JOptionPane.ERROR_MESSAGE);
                } else {
                    // Barcode checks apply only outside SAF mode; in SAF mode arrays without a
                    // barcode are still left out of selMaIds, with no message.
                    if (!exportAsSAF) {
                        // Every chosen array lacks a barcode, so there is nothing to export and
                        // the handler stops.
                        if (selArrListModel.size() == notexportedSelMaIds.size()) {
                            JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31116), getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                            return;
                        } else if ((notexportedSelMaIds.size() > 0) && (notexportedSelMaIds.size() < selArrListModel.size())) {
                            if (JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(31117), getLiteral(2004), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                return;
                            }
                        }
                    }

                    String filePath = null;
                    // Key 31904 is the directory saved after the last export; setCurrentDirectory
                    // below can override it.
                    JFileChooser fileChooser = new JFileChooser((String) ws.get(31904));
                    File selectedFile = null;
                    String lastSelectedPath = (String) ws.get(30213);
                    fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.setMultiSelectionEnabled(false);

                    // The directory used is the last exported file path (key 30213) when one
                    // exists, otherwise DEFAULT_SA_INPUT_PATH, which falls back to the user home
                    // and is saved on first use.
                    String filePaths = (String) ws.get(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH);
                    if (filePaths == null) {
                        filePaths = CGHUtil.getUserHome();
                        ws.set(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH, filePaths);
                    }
                    if (lastSelectedPath != null) {
                        filePaths = lastSelectedPath;
                    }
                    File loadDir = new File(filePaths);
                    fileChooser.setCurrentDirectory(loadDir);
                    // Proposes a file named after the first chosen array's toString, inside the
                    // chosen directory.
                    fileChooser.setSelectedFile(new File(loadDir + "/" + selArrListModel.getElementAt(0).toString()));
                    // Shows directories and names ending in .txt in any letter case; other files
                    // are hidden but can still be typed in.
                    fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {

                        @Override
                        public boolean accept(File f) {
                            String name = f.getName().toLowerCase();
                            if (f.isDirectory() || name.endsWith(".txt")) {
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public String getDescription() {
                            return CGHMessages.getMessage(31020);
                        }
                    });

                    if (fileChooser.showDialog(dlg, CGHMessages.getMessage("EXPORT")) == JFileChooser.APPROVE_OPTION) {
                        selectedFile = fileChooser.getSelectedFile();
                        filePath = selectedFile.getAbsolutePath();

                        // This check is case-sensitive, so "out.TXT" becomes "out.TXT.txt", while
                        // "out" becomes "out.txt".
                        if (!filePath.endsWith(".txt")) {
                            filePath += ".txt";
                            selectedFile = new File(filePath);
                        }
                        if (selectedFile != null) {
                            // An existing file needs confirmation; only an explicit No stops here.
                            if (selectedFile.exists()) {
                                int result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), getLiteral(10029), getLiteral(30214), JOptionPane.YES_NO_OPTION);
                                if (result == JOptionPane.NO_OPTION) {
                                    return;
                                }

                                // Do the trick -- just empty it upfront.
                                try {
                                    // Opening a FileWriter without append truncates the file to
                                    // zero length, so the export starts from an empty file; if it
                                    // cannot be opened, message 1006 is shown and nothing is
                                    // exported.
                                    BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
                                    writer.close();
                                } catch (Exception me) {
                                    isDialogOpen = false;
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(1006));
                                    return;
                                }
                            }

                            // The dialog closes before the workspace is updated and the command
                            // runs; path, IDs and attributes are all set before callCommand so
                            // they are in place when the command starts.
                            close();
                            ws.set(30213, filePath);
                            ws.set(30211, selMaIds);
                            ws.set(30212, exportAttributes);
                            // Remembers the chosen file's directory as the start folder for the
                            // next chooser.
                            ws.set(31904, fileChooser.getSelectedFile().getParent());
                            callCommand("EXPORT_ARRAY_ATTRIBUTES");
                        }
                    }
                }
            }
        });

        // Tab 0 is the arrays tab and tab 1 the attributes tab; the Next button and the change
        // listener depend on this order.
        tabbedPane = new javax.swing.JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
        tabbedPane.add(getLiteral(21124), getArrayTabbedPane());
        tabbedPane.add(CGHMessages.getMessage(81297), getAttributeTabbedPane());
        // Runs on every tab switch, including those made by the Next/Back button, so the button
        // state always follows the visible tab.
        tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The finish button is only enabled on the attributes tab
                if (tabbedPane.getSelectedIndex() == 0) {
                    okBtn.setEnabled(false);
                    nextBtn.setText(CGHMessages.getMessage(80177) + " >");
                    nextBtn.setMnemonic('n');
                } else {
                    okBtn.setEnabled(true);
                    nextBtn.setText("< " + CGHMessages.getMessage(81575));
                    nextBtn.setMnemonic('b');
                }
            }
        });
        // The tabs take all extra space; the button row below only stretches horizontally.
        panel.add(tabbedPane, getConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 5), 0, 0));
        southPanel.setBorder(MainMenuTabs.Panel_North_Border);
        panel.add(southPanel, getConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 5), 0, 0));
    }

    /**
     * @return returns Panel containing the Designs along with the Build.
     */
    private JPanel getDesignPanel() {
        // Design label and combo sit in column 0, build label and combo in column 2, with a wider
        // left inset on the build label to separate the two pairs.
        JPanel designPanel = new JPanel(new GridBagLayout());
        designPanel.setBorder(new javax.swing.border.TitledBorder(this.getLiteral(30664)));
        JLabel build = new JLabel(this.getLiteral(30666));
        designPanel.add(new JLabel(this.getLiteral(30665)), getConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        designPanel.add(designCombo, getConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        designPanel.add(build, getConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 50, 5, 5), 0, 0));
        designPanel.add(buildCombo, getConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        designCombo.setPreferredSize(new Dimension(220, 20));
        buildCombo.setPreferredSize(new Dimension(160, 20));
        return designPanel;
    }

    /**
     * @return returns SAF Node Panel
     */
    private JPanel getSAFNodePanel() {
        // In SAF mode designCombo is shown alone with its label, and its items are design IDs.
        JPanel safNodePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
        JLabel designlbl = new JLabel(CGHMessages.getMessage(30775) + " ");
        safNodePanel.add(designlbl);
        safNodePanel.add(designCombo);
        designCombo.setPreferredSize(new Dimension(320, 30));
        return safNodePanel;
    }

    /*
     * Builds the panel with the available and selected array lists for the Arrays tab.
     */
    private JPanel getArrayPanel() {
        // Four buttons move arrays between the available list (left, arrListModel) and the chosen
        // list (right, selArrListModel).
        JButton selAllButton = new JButton();
        JButton selButton = new JButton();
        JButton removeAllButton = new JButton();
        JButton removeButton = new JButton();
        selAllButton.setText(this.getLiteral(6034));
        // Moves every available array to the end of the chosen list without sorting, then empties
        // the available list.
        selAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int noOfArrays = arrListModel.getSize();
                Object element = null;
                for (int i = 0; i < noOfArrays; i++) {
                    element = arrListModel.getMicroArrayAt(i);
                    selArrListModel.addElement(element);
                }
                arrListModel.removeAllElements();
            }
        });
        selButton.setText(this.getLiteral(6031));
        // Moves the highlighted chosen arrays back; outside SAF mode an array returns to the
        // available list only if its design name and genome build match the current combos,
        // otherwise it just leaves the chosen list and reappears when its design is shown again.
        selButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] selIndex = selArrList.getSelectedIndices();
                Object currElement = null;
                // Runs from the highest selected index down, so each removal does not shift the
                // indices still to be handled.
                for (int i = selIndex.length - 1; i >= 0; i--) {
                    currElement = selArrListModel.getMicroArrayAt(selIndex[i]);
                    if (!exportAsSAF) {
                        MapMicroArrayIdName maman = (MapMicroArrayIdName) currElement;
                        MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(maman.getId());
                        Design currDesign = WorkSpace.getInstance().getDesigns().getDesignById(ma.getDesignIdentifier());
                        // Looks up the array's Design by its design identifier to compare it with
                        // the current build and design selections.
                        if (buildCombo.getSelectedItem().toString().equals(currDesign.getGenomeBuild()) && designCombo.getSelectedItem().toString().equals(currDesign.getName())) {
                            arrListModel.addElement(selArrListModel.getMicroArrayAt(selIndex[i]));
                        }
                    } else {
                        arrListModel.addElement(currElement);
                    }
                    selArrListModel.removeElement(selArrListModel.getMicroArrayAt(selIndex[i]));
                }
            }
        });
        removeAllButton.setText(this.getLiteral(6032));
        // Empties the chosen list; outside SAF mode only arrays of the current design and build go
        // back to the available list.
        removeAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int noOfArrays = selArrListModel.getSize();
                Object currElement = null;
                for (int i = 0; i < noOfArrays; i++) {
                    currElement = selArrListModel.getMicroArrayAt(i);
                    if (!exportAsSAF) {
                        MapMicroArrayIdName maman = (MapMicroArrayIdName) selArrListModel.getMicroArrayAt(i);
                        MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(maman.getId());
                        Design currDesign = WorkSpace.getInstance().getDesigns().getDesignById(ma.getDesignIdentifier());
                        if (buildCombo.getSelectedItem().toString().equals(currDesign.getGenomeBuild()) && designCombo.getSelectedItem().toString().equals(currDesign.getName())) {
                            arrListModel.addElement(currElement);
                        }
                    } else {
                        arrListModel.addElement(currElement);
                    }
                }
                selArrListModel.removeAllElements();
            }
        });

        removeButton.setText(this.getLiteral(6033));
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            // Adds the highlighted available arrays to the chosen list by merging them with the
            // current chosen entries and re-sorting the whole set, so the chosen list stays in
            // comparator order.
            public void actionPerformed(ActionEvent e) {
                int[] selIndex = arrList.getSelectedIndices();
                List<Object> currElements = new ArrayList<Object>();
                for (int i = 0; i < selIndex.length; i++) {
                    currElements.add(arrListModel.getMicroArrayAt(selIndex[i]));
                }
                currElements.addAll(Collections.list(selArrListModel.elements()));
                currElements.sort(microArrayComparator);
                selArrListModel.clear();
                selArrListModel.addAll(currElements);
                // The available entries are removed only after the merge, again from the highest
                // index down, so the selected indices stay valid while reading and removing.
                for (int i = selIndex.length - 1; i >= 0; i--) {
                    Object arrobj = arrListModel.getMicroArrayAt(selIndex[i]);
                    arrListModel.removeElement(arrobj);
                }
            }
        });

        selArrList = new JList(selArrListModel);
        // A fresh model replaces the one created in createUI; this instance is the one arrList
        // shows and populateLists fills.
        arrListModel = new ArrayListModel(exportAsSAF);
        arrList = new JList(arrListModel);
        JScrollPane arrListScPane = new JScrollPane(arrList);
        JScrollPane selArrListScPane = new JScrollPane(selArrList);
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        // One column of four buttons placed between the two lists, top to bottom: add highlighted,
        // add all, remove highlighted, remove all.
        buttonPanel.setLayout(new GridLayout(4, 1, 5, 5));
        buttonPanel.add(removeButton);
        buttonPanel.add(selAllButton);
        buttonPanel.add(selButton);
        buttonPanel.add(removeAllButton);
        CGHPanel arr = CGHPanel.createNewPanel();
        arr.setLayout(new GridBagLayout());
        arr.setBorder(new javax.swing.border.TitledBorder(CGHMessages.getMessage(81604)));
        arrListScPane.setPreferredSize(new Dimension(220, 75));
        arrListScPane.setMinimumSize(new Dimension(220, 75));
        selArrListScPane.setPreferredSize(new Dimension(220, 75));
        selArrListScPane.setMinimumSize(new Dimension(220, 75));
        arr.add(new JLabel(CGHMessages.getMessage(81605)), getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 8, 2, 5), 0, 0));
        arr.add(arrListScPane, getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        arr.add(buttonPanel, getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        arr.add(new JLabel(CGHMessages.getMessage(81606)), getConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 3, 2, 5), 0, 0));
        arr.add(selArrListScPane, getConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        // Called last, once the combos, both models and the JLists exist, to fill the available
        // list for the initial combo selection.
        populateLists();
        return arr;
    }

    /**
     * Panel for Array selection Tab: the design (or SAF node) panel above the array lists.
     */
    private JPanel getArrayTabbedPane() {
        // The combos must be created here before getDesignPanel or getSAFNodePanel places them and
        // before getArrayPanel fills the lists from them.
        if (!exportAsSAF) {
            this.initArrayVars();
        } else {
            this.initSAFFileNames();
        }
        CGHPanel arrTabP = CGHPanel.createNewPanel();
        arrTabP.setLayout(new GridBagLayout());
        if (!exportAsSAF) {
            arrTabP.add(getDesignPanel(), getConstraints(0, 1, 3, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 5), 0, 0));
        } else {
            arrTabP.add(getSAFNodePanel(), getConstraints(0, 1, 3, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 5), 0, 0));
        }
        arrTabP.add(getArrayPanel(), getConstraints(0, 2, 3, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        return arrTabP;
    }

    /*
 * To create Tab and Panel for attribute list
 */
    private JPanel getAttributeTabbedPane() {
        // Models are filled before getAttributePanel creates the JLists that show them.
        initAttributeVars();
        JPanel attrTabP = new JPanel();
        attrTabP.setLayout(new GridBagLayout());
        JLabel descText = new JLabel(CGHMessages.getMessage(31427));
        descText.setForeground(Color.RED);
        attrTabP.add(descText, getConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));
        attrTabP.add(getAttributePanel(), getConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 5), 0, 0));
        return attrTabP;
    }

    /*
    * To add the buttons to two list boxes on the Attribute tab.
    */
    private JPanel getAttributePanel() {
        // Same four-button layout as the arrays panel, for attributes; there is no filtering or
        // sorting, so moved items are appended at the end of the target list.
        JButton selAllButton = new JButton();
        JButton selButton = new JButton();
        JButton removeAllButton = new JButton();
        JButton removeButton = new JButton();
        selAllButton.setText(this.getLiteral(6034));
        // Moves all available attributes to the end of the chosen list, then empties the available
        // list.
        selAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int noOfAttribs = attribListModel.getSize();
                MicroArrayAttribute element = null;
                for (int i = 0; i < noOfAttribs; i++) {
                    element = (MicroArrayAttribute) attribListModel.getElementAt(i);
                    selAttribListModel.addElement(element);
                }
                attribListModel.removeAllElements();
            }
        });
        selButton.setText(this.getLiteral(6031));
        // Moves highlighted chosen attributes back to the available list, from the highest index
        // down.
        selButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] selIndex = selAttribList.getSelectedIndices();
                Object currElement = null;
                for (int i = selIndex.length - 1; i >= 0; i--) {
                    currElement = selAttribListModel.getElementAt(selIndex[i]);
                    attribListModel.addElement(currElement);
                    selAttribListModel.removeElement((currElement));
                }
            }
        });
        removeAllButton.setText(this.getLiteral(6032));
        // Returns every chosen attribute to the available list, which leaves the chosen list empty
        // until more are added.
        removeAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int noOfAttribs = selAttribListModel.getSize();
                MicroArrayAttribute currElement = null;
                for (int i = 0; i < noOfAttribs; i++) {
                    currElement = (MicroArrayAttribute) selAttribListModel.getElementAt(i);
                    attribListModel.addElement(currElement);
                }
                selAttribListModel.removeAllElements();
            }
        });

        removeButton.setText(this.getLiteral(6033));
        // Walking indices from high to low appends them in reverse order: highlighting indices 1
        // and 3 appends item 3 and then item 1.
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] selIndex = attribList.getSelectedIndices();
                MicroArrayAttribute currElement = null;
                for (int i = selIndex.length - 1; i >= 0; i--) {
                    currElement = (MicroArrayAttribute) attribListModel.getElementAt(selIndex[i]);
                    selAttribListModel.addElement(currElement);
                    attribListModel.removeElement(currElement);
                }
            }
        });

        // The chosen list is the one whose order the finish handler exports.
        selAttribList = new JList(selAttribListModel);
        attribList = new JList(attribListModel);
        JScrollPane attribListScPane = new JScrollPane(attribList);
        JScrollPane selAttribListScPane = new JScrollPane(selAttribList);
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        buttonPanel.setLayout(new GridLayout(4, 1, 5, 5));
        buttonPanel.add(removeButton);
        buttonPanel.add(selAllButton);
        buttonPanel.add(selButton);
        buttonPanel.add(removeAllButton);
        JPanel attr = new JPanel();
        attr.setLayout(new GridBagLayout());
        attr.setBorder(new javax.swing.border.TitledBorder(this.getLiteral(5108)));
        attr.setSize(new Dimension(30, 50));
        attribListScPane.setPreferredSize(new Dimension(220, 75));
        attribListScPane.setMinimumSize(new Dimension(220, 75));
        selAttribListScPane.setPreferredSize(new Dimension(220, 75));
        selAttribListScPane.setMinimumSize(new Dimension(220, 75));
        attr.add(new JLabel(this.getLiteral(6054)), getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        attr.add(attribListScPane, getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        attr.add(buttonPanel, getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        attr.add(new JLabel(this.getLiteral(30913)), getConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        attr.add(selAttribListScPane, getConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        return attr;
    }

    /**
     * Registered on designCombo and, outside SAF mode, on buildCombo; a design change first
     * rebuilds the build list so populateLists reads a build that belongs to the new design.
     */
    public void itemStateChanged(ItemEvent e) {
        if (!exportAsSAF) {
            if (e.getSource() == designCombo) {
                changeBuildCombo();
            }
            populateLists();
        } else {
            // In SAF mode a design change needs no build update, because the combo already holds
            // the design ID.
            if (e.getSource() == designCombo) {

            }
            populateLists();
        }
    }

    /**
     * Puts one entry per design sharing the selected name into a new model, keeping duplicates
     * when two designs have the same build.
     */
    private void changeBuildCombo() {
        String designName = designCombo.getSelectedItem().toString();
        Object[] designArray = WorkSpace.getInstance().getDesigns().getAllDesignsByName(designName);
        DefaultComboBoxModel desi = new DefaultComboBoxModel();
        for (int i = 0; i < designArray.length; i++) {
            desi.addElement(((Design) designArray[i]).getGenomeBuild());
        }
        buildCombo.setModel(desi);
    }

    /**
     * Refills the available list with arrays of the selected design that are not already chosen,
     * sorted with microArrayComparator; JComboBox sends an event for both deselection and
     * selection, and each run clears first, so repeated calls give the same list.
     */
    private void populateLists() {
        WorkSpace ws = WorkSpace.getInstance();
        if (designCombo.getSelectedItem() != null) {
            String currName = designCombo.getSelectedItem().toString();
            if ((currName != null) && (currName.length() > 0)) {
                if (!exportAsSAF) {
                    // Outside SAF mode the combo shows a name, so the design is found by matching
                    // the build combo among all designs with that name; if several match, the last
                    // one wins.
                    Object[] designArray = ws.getDesigns().getAllDesignsByName(currName);
                    Design des = null;
                    for (int i = 0; i < designArray.length; i++) {
                        if (((Design) designArray[i]).getGenomeBuild().equals(buildCombo.getSelectedItem().toString())) {
                            des = (Design) designArray[i];
                        }
                    }
                    // From here on currName holds a design ID in both modes, which is what
                    // getMicroArraysByDesign takes.
                    currName = des.getId();
                }

                // A null result leaves the available list unchanged; a non-null one replaces its
                // contents.
                MicroArray[] maArr = ws.getMicroArrays().getMicroArraysByDesign(currName);
                if (maArr != null) {
                    if (arrListModel.size() > 0) {
                        arrListModel.clear();
                    }
                    List<MapMicroArrayIdName> matIdNameList = new ArrayList<MapMicroArrayIdName>();
                    for (MicroArray ma : maArr) {
                        // Arrays that selArrListModel.contains reports as already chosen are
                        // skipped, so an array is not shown in both lists.
                        if (selArrListModel != null) {
                            if (!selArrListModel.contains(ma)) {
                                matIdNameList.add(new MapMicroArrayIdName(ma.getId(), ma.getName(), ma.getBarCode()));
                            }
                        }
                    }
                    // Sorted before adding so the available list appears in barcode and sample
                    // order.
                    matIdNameList.sort(microArrayComparator);
                    arrListModel.addAll(matIdNameList);
                }
            }
        }
    }

    /**
     * Relies on exportAsSAF having been set in createUI before the tabs are built.
     */
    public Object[] getUniqueDesignNames() {
        ArrayList<Design> designs = WorkSpace.getInstance().getDesigns().getDesignList();
        ArrayList<String> designNames = new ArrayList<String>();
        for (Design design : designs) {
            // The duplicate check compares names against the list being built. Outside SAF mode
            // designs with IDs d1 and d2 both named "X" give ["X"]. In SAF mode the list holds
            // IDs, so both give ["d1","d2"].
            if (!designNames.contains(design.getName())) {
                // SAF mode reads the hidden combo as a design ID in populateLists.
                designNames.add(exportAsSAF ? design.getId() : design.getName());
            }
        }
        return designNames.toArray();
    }
}// End of Export Array Attribute Code
