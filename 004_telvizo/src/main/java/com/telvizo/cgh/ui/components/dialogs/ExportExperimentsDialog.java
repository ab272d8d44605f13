/*
 * Lets the user tick which experiments to export and pick a ZIP file, then passes the choice on
 * through workspace keys and the EXPORT_EXPERIMENTS command. createUI builds one checkbox per
 * experiment that is not a workflow and has at least one array, and keeps its id in exptIds at the
 * same index. showDataInDialog needs createUI to have run first, because it reads exptCheckBoxes
 * without a null check; it then ticks every box or only those matching the navigation-tree
 * selection. nSelectedExps is kept up to date by the checkbox listeners and by the select-all and
 * deselect-all buttons, and okButtonClicked sizes its id array from it. On approval the ZIP path,
 * the format and the ids are stored in the workspace before the command is called.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportExperimentsDialog extends CGHDialog {
    /**
     * Fixed 450 by 400 size returned by getDialogSize; being static, one instance is shared by
     * every dialog of this class.
     */
    private static final Dimension size = new Dimension(450, 400);

    private JButton okButton;
    private JButton cancelButton;
    /**
     * Checkbox i and exptIds[i] refer to the same experiment, so both arrays are filled together
     * in getMainPanel.
     */
    private JCheckBox[] exptCheckBoxes;
    private String []exptIds;
    /**
     * Count of ticked boxes, kept by hand rather than counted; okButtonClicked uses it as the
     * length of the id array, so every path that ticks or unticks a box must update it.
     */
    private int nSelectedExps=0;

    /**
     * Returns the Dimension of the dialog.
     */
    public Dimension getDialogSize() {
        return size;
    }

    /**
     * Returns the title of the dialog.
     */
    public String setDialogTitle(){
        return CGHMessages.getMessage("EXPORT_EXPERIMENT_TITLE");
    }
    /**
     * Nothing to do.
     */
    public void dialogClosing() {
    }

    /**
     * Nothing to do.
     */
    public void dialogClosed() {
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    public void showDataInDialog(WorkSpace workSpace) {
        dlg.setResizable(true);
        // A missing key gives null, which counts as false, so the tree selection is used instead.
        Boolean bSelectAll = (Boolean) workSpace.get(CGHWorkspaceKeys.EXPORT_ALL_EXPERIMENTS);
        if(null!=bSelectAll && bSelectAll.booleanValue()){
            int nExptCheckBoxes = exptCheckBoxes.length;
            // setSelected fires no ActionEvent, so the counter is set here directly rather than by
            // the checkbox listeners.
            nSelectedExps = nExptCheckBoxes;
            for(int i=0; i<nExptCheckBoxes; i++)
                exptCheckBoxes[i].setSelected(true);
        }else {
            // Each path's last node id is matched against the experiment ids; an id with no
            // checkbox, such as a workflow or an experiment without arrays, ticks nothing.
            TreePath[] treePath = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
            // set default selectedNode to the node selected in Navigation Tree.
            if (treePath == null || treePath.length < 1) return;
            for(int i=0; i<treePath.length; i++){
                TreePath path = treePath[i];
                // Null entries inside the path array are skipped.
                if(null != path) {
                    CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) path.getLastPathComponent();
                    selectCheckBox(selectedNode.getId());
                }
            }
        }
    }

    /**
     * Case-insensitive linear search that stops at the first matching id and adds one to the
     * counter for the box it ticks.
     */
    private void selectCheckBox(String id)
    {
        int nCheckBoxes = exptCheckBoxes.length;
        for(int i=0; i<nCheckBoxes; i++){
            if(exptIds[i].equalsIgnoreCase(id)){
                exptCheckBoxes[i].setSelected(true);
                nSelectedExps++;
                break;
            }
        }
    }
    /**
     * load the User Interface components.
     */
    public void createUI(JPanel exportPane){
        exportPane.setLayout(new GridBagLayout());

        // The experiment list spans both columns and has weighty 9.5, against 1 and 0.5 for the
        // rows below, so it takes nearly all extra height when the dialog grows; row 1 is left
        // empty.
        exportPane.add(getMainPanel(), new GridBagConstraints(0, 0, 2, 1, 1, 9.5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        exportPane.add(new JLabel(CGHMessages.getMessage(31691)), new GridBagConstraints(0, 2, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5 , 20 , 5 , 5), 0 , 0));
        exportPane.add(getSelDeselButtonPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5 ,1 , 5 , 5), 0 , 0));
        // Row 3 holds the select/deselect buttons in column 0 and OK/Cancel in column 1.
        exportPane.add(getButtonPanel(), new GridBagConstraints(1, 3, 1, 1, 1, .5,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5 ,1 , 5 , 5), 0 , 0));
    }

    /**
     * Creates the button panel
     *
     * @return Component - the button panel
     */
    private Component getButtonPanel() {
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonClicked();
            }
        });

        // Cancel closes without writing anything to the workspace.
        cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                close();
            }
        });

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 2));
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);

        return buttonPane;
    }

    private Component getMainPanel() {
        JPanel mainPane = new JPanel();
        mainPane.setLayout( new GridBagLayout());
        mainPane.add(new JLabel(CGHMessages.getMessage("SELECT_EXPERIMENTS_TO_EXPORT")), new GridBagConstraints(0, 0, 1, 1, 1, .1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
        WorkSpace workSpace = WorkSpace.getInstance();
        JPanel labelPanel = new JPanel();

        Experiments exObj = workSpace.getExperiments();
        int nTotalExpts = exObj.size();
        ArrayList exptList = new ArrayList();
        Experiment expt;
        for(int i=0;i<nTotalExpts;i++)
        {
            // Only experiments that are not workflows and have a non-null, non-empty array list
            // get a checkbox; for example, 5 experiments, one a workflow and one without arrays,
            // give 3 boxes.
            expt = exObj.get(i);
            if(!expt.isWorkflow()){
                MicroArrayInfo[] arrayInfo = expt.getArrays();
                if(null != arrayInfo && arrayInfo.length !=0)
                    exptList.add(expt);
            }
        }
        int nExpts = exptList.size();
        exptCheckBoxes = new JCheckBox[nExpts];
        exptIds = new String[nExpts];
        labelPanel.setLayout(new GridBagLayout());
        for(int i=0;i<nExpts; i++)
        {
            expt = (Experiment)exptList.get(i);
            String exptName = expt.getName();
            exptCheckBoxes[i] = new JCheckBox(exptName);
            // Clicks on a checkbox fire ActionEvents, so user ticks keep nSelectedExps in step;
            // the decrement never goes below zero.
            exptCheckBoxes[i].addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JCheckBox checkBox = (JCheckBox)e.getSource();
                    if(checkBox.isSelected())
                        nSelectedExps++;
                    else {
                        if(nSelectedExps>0)
                            nSelectedExps--;
                    }
                }
            });
            exptIds[i] = expt.getId();
            // The last box gets a bottom inset of 70 instead of 2, leaving room under the list;
            // with 3 experiments only row 2 gets it.
            labelPanel.add(exptCheckBoxes[i], new GridBagConstraints(0, i, 1, 1, 1, 1.0,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 1, i < nExpts - 1 ? 2 : 70, 1), 0, 0));
        }
        mainPane.add(new JScrollPane(labelPanel), new GridBagConstraints(0, 1, 3,1, 1, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 5, 2, 1), 0, 0));
        return mainPane;
    }
    private JPanel getSelDeselButtonPanel()
    {
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 2));
        JButton selectAllButton = new JButton(CGHMessages.getMessage(6239));
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // select all the experiments
                selectAllExperiments();
            }
        });
        buttonPane.add(selectAllButton);
        JButton deselectAllButton = new JButton(CGHMessages.getMessage(6240));
        deselectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // de-select all the experiments.
                deSelectAllExperiments();
            }
        });
        buttonPane.add(deselectAllButton);
        return buttonPane;
    }
    /**
     * Ticks every box and sets the counter to the box count directly, since setSelected fires no
     * ActionEvent; does nothing before the boxes exist.
     */
    protected void selectAllExperiments() {
        if(null!= exptCheckBoxes){
            int nExptCheckBoxes = exptCheckBoxes.length;
            for(int i=0; i< nExptCheckBoxes; i++)
                exptCheckBoxes[i].setSelected(true);
            nSelectedExps = exptCheckBoxes.length;
            dlg.validate();
        }
    }
    /**
     * Unticks every box and resets the counter to zero; does nothing before the boxes exist.
     */
    protected void deSelectAllExperiments() {
        if(null!= exptCheckBoxes){
            int nExptCheckBoxes = exptCheckBoxes.length;
            for(int i=0; i< nExptCheckBoxes; i++){
                exptCheckBoxes[i].setSelected(false);
            }
            nSelectedExps = 0;
            dlg.validate();
        }
    }



    /**
     * Three outcomes: with no exportable experiments the dialog just closes; with none ticked a
     * warning is shown and the dialog stays open; otherwise the ids are gathered, the user
     * confirms and picks a file, and the export starts.
     */
    private void okButtonClicked() {
        WorkSpace workSpace = WorkSpace.getInstance();
        if (exptCheckBoxes == null || exptCheckBoxes.length==0) {
            close();
        }else if(nSelectedExps==0)
        {
            JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("NO_EXPERIMENTS_SELECTED")
                    , CGHMessages.getMessage(2), JOptionPane.WARNING_MESSAGE);
        }else{
            int nExptCheckBoxes = exptCheckBoxes.length;
            // Sized from the counter, so the fill loop below relies on nSelectedExps being equal
            // to the number of ticked boxes.
            String[] exportExptsIds = new String[nSelectedExps];
            int nIndex=0;
            // check for Experiment with no arrays
            boolean bExptWOArrays = false;
            // Ids are collected in checkbox order, so index 0 is the topmost ticked experiment.
            for(int i=0;i<nExptCheckBoxes;i++){
                if(exptCheckBoxes[i].isSelected()){
                    exportExptsIds[nIndex++] = exptIds[i];
                    // The experiment is looked up again in the workspace because its arrays are
                    // checked afresh here; after the first one without arrays is found, no further
                    // lookups are made.
                    if (!bExptWOArrays) {
                        Experiment experiment = workSpace.getExperiments().getExperimentById(exptIds[i]);
                        MicroArrayInfo[] arrays = experiment.getArrays();
                        if (arrays == null || arrays.length == 0) bExptWOArrays = true;
                    }
                }
            }
            if (bExptWOArrays) {
                // if any Experiment selected has no Arrays ask whether to continue or not.
                if (JOptionPane.showConfirmDialog(dlg, CGHMessages.getMessage(10060),
                        CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    // Any answer other than Yes returns with the dialog open and the selection
                    // unchanged.
                    return;
                }
            }
            //Choose the file in which you want to export
            JFileChooser fileChooser = new JFileChooser();
            // preselect the previously used file (if any)
            String sDefaultFile = (String)workSpace.get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH);
            // For an absolute path, JFileChooser.setSelectedFile also moves the current directory
            // to that file's folder, so getCurrentDirectory below returns the last export folder.
            if(null!=sDefaultFile){
                File file = new File(sDefaultFile);
                fileChooser.setSelectedFile(file);
            }
            fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled( false );
            fileChooser.setFileFilter(
                    new FileFilter(){
                        public boolean accept(File file){
                            String fn = file.getName().toLowerCase();
                            if(file.isDirectory() || fn.endsWith(".zip"))
                                return true;
                            return false;
                        }
                        public String getDescription(){
                            return "ZIP";
                        }
                    });
            File fFilesDir = fileChooser.getCurrentDirectory();
            // get the name of the first selected experiment to determine the default file name to be shown in the dialog.
            Experiment exp = workSpace.getExperiments().getExperimentById(exportExptsIds[0]);
            String defaultFile = exp.getName();
            fileChooser.setSelectedFile(CGHUtil.getDefaultFile(defaultFile, "zip", fFilesDir));
            int rtn = fileChooser.showDialog(dlg, CGHMessages.getMessage("EXPORT"));
            if (rtn == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                if(file != null){
                    String sFile = file.getAbsolutePath();
                    // The check is case-sensitive: a chosen "run" becomes "run.zip", while
                    // "run.zip" is kept as is.
                    if(!sFile.endsWith(".zip"))
                        sFile +=".zip"; //append the zip extension
                    // Exports started from this dialog always use the Flat1D format.
                    workSpace.set(CGHWorkspaceKeys.EXP_EXPORT_FORMAT,"Flat1D");

                    // EXPERIMENT_EXPORT_PATH is what the next export preselects;
                    // FILE_EXPORT_EXPERIMENTS gets the same path.
                    workSpace.set(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH, sFile);
                    workSpace.set(CGHWorkspaceKeys.FILE_EXPORT_EXPERIMENTS, sFile);
                    workSpace.set(CGHWorkspaceKeys.EXPERIMENTS_TO_EXPORT,exportExptsIds);
                    // All workspace keys are set before the dialog closes and EXPORT_EXPERIMENTS
                    // is called.
                    close();
                    // Now call the ExportExperiments Command.
                    callCommand("EXPORT_EXPERIMENTS");
                }
            }
        }
    }
}
