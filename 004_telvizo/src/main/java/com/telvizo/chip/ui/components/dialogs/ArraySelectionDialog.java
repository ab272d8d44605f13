/*
 * Lets the user pick microarrays for the current workflow using two lists, available and selected.
 * The available list is filtered by a design name and a genome build chosen in two combo boxes.
 * The selected list is stored in the workflow parameter WF_INPUT_ARRAYS as array ids joined by
 * "|". Each move between the lists ends in saveArrays, which rewrites that parameter when it has
 * changed and notifies the manager. getPanelParameter calls initParamValue, which rebuilds the
 * design combo and the selected list from the stored parameter, then selects a design and a build
 * so the combo listeners refill the available list through changeDesign, changeBuildCombo and
 * populateArrays.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.ui.components.dialogs.MicroArrayIdNameMap;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Acts as a workflow parameter panel: the manager given to setManager is told of parameter
 * changes, and the dirty flag records that a change happened until setDirty clears it.
 */
public class ArraySelectionDialog implements IParameterDialog, ItemListener {

    /**
     * Arrays offered for the chosen design and build, held as MicroArrayIdNameMap entries; it is
     * cleared and refilled whenever the design or build changes.
     */
    final ExpListModel arrListModel = new ExpListModel();

    /**
     * Arrays the user has chosen, held as MicroArrayIdNameMap entries; their order is the order of
     * ids that saveArrays writes to WF_INPUT_ARRAYS.
     */
    final ExpListModel selArrListModel = new ExpListModel();

    /**
     * The Selected arraylist
     */
    private JList selArrList = new JList(selArrListModel);

    /**
     * The arrList
     */
    private JList arrList = new JList(arrListModel);

    /**
     * The add all
     */
    private JButton addAllBtn = new JButton();

    /**
     * The remove
     */
    private JButton removeBtn = new JButton();

    /**
     * The remove all
     */
    private JButton removeAllBtn = new JButton();

    /**
     * The add
     */
    private JButton addBtn = new JButton();

    /**
     * The array table
     */
    private JTable arrTable = new JTable();

    /**
     * The Array list label
     */
    private JLabel arrListLbl = new JLabel();

    /**
     * The workspace
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * The experiment
     */
    private Experiment experiment = new Experiment();

    /**
     * The jp
     */
    private JPanel jp;

    /**
     * Receives notifyParamterChange after the stored array ids change; while it is null, only the
     * dirty flag records the change.
     */
    private ParameterDialogManager mgr;

    /**
     * Set true whenever WF_INPUT_ARRAYS is rewritten by saveArrays or reset by initParamValue;
     * only setDirty sets it back.
     */
    private boolean dirty;

    /**
     * Holds the sorted, distinct design names that passed the filters in initParamValue; its
     * action listener runs changeDesign.
     */
    private JComboBox designCombo = new JComboBox();

    /**
     * Holds the genome builds of all designs that share the selected design name; its action
     * listener refills the available list.
     */
    private JComboBox buildCombo = new JComboBox();

    /**
     * One slot per workspace design, in workspace order: null when the design was filtered out or
     * no arrays exist, empty when no workspace array uses it, otherwise the design name.
     */
    String[] designs;

    /**
     * Instantiates a new array selection dialog.
     */
    public ArraySelectionDialog() {
        // The components must be built before initListeners attaches handlers to them.
        JPanel panel = new JPanel();
        init(panel);
        initListeners();
        jp = new JPanel();
        // Alignment 0 is FlowLayout.LEFT and both gaps are zero, so the inner panel keeps its
        // preferred size and sits at the top left.
        jp.setLayout(new FlowLayout(0, 0, 0));
        jp.add(panel);
    }

    /**
     * Populates the available array list for the selected design and build.
     */

    private void populateArrays() {
        // Nothing can be offered without workspace arrays, so the available list is left
        // unchanged.
        MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
        if (microArrays == null) {
            return;
        }
        if (experiment == null)
            return;

        String version = experiment.getCghVersion();
        if (version == null) {
            // Fall back to version 6.7 when none is recorded
            version = "6.7";
        }
        String[] selectedArrayIds = null;
        // When a selection is stored, the first branch runs. That branch does not clear the
        // available list itself, so callers such as changeDesign and the build listener clear it
        // first.
        String arrayIdString = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
        if (arrayIdString != null && arrayIdString.length() > 0) {
            selectedArrayIds = CGHUtil.convertPipeSeperatedStringToStringArray(arrayIdString);
        }
        PersistenceManager pMgr = PersistenceManager.getReference();
        if (selectedArrayIds != null) {
            int len = microArrays.size();
            String designId;
            for (int i = 0; i < len; i++) {
                // Taking each array and getting data from PM
                MicroArray microArray = microArrays.get(i);
                String microArrayId = microArray.getId();
                // Arrays whose data the persistence manager does not hold are never offered.
                if (!pMgr.isArrayDataAvailable(microArrayId)) {
                    continue;
                }
                // Checking the design is available for Array
                designId = microArray.getDesignIdentifier();
                // Arrays whose design is not loaded in the workspace are skipped, so the design
                // lookups below find a design.
                if (!WorkSpace.getInstance().getDesigns().isDesignAvailable(designId)) {
                    continue;
                }
                MicroArrayIdNameMap map = null;

                String arrayName = microArray.getName();
                arrayName = " " + arrayName;
                if (arrayName != null) {
                    boolean exixtingValue = false;
                    int siteLen = selectedArrayIds.length;
                    for (int j = 0; j < siteLen; j++) {
                        if (selectedArrayIds[j].equalsIgnoreCase(arrayName)) {
                            exixtingValue = true;
                            break;
                        }
                    }
                    String arrayVersion = microArray.getCghVersion();
                    if (arrayVersion == null) {
                        // Fall back to version 6.7 when none is recorded
                        arrayVersion = "6.7";
                    }
                    // An array is offered only when its design's build equals the selected build,
                    // it is not already selected, and its design id equals that of the design
                    // found by the selected name and build. With design X and build hg19 selected,
                    // an X array on hg18 fails the build check and a hg19 array of design Y fails
                    // the id check.
                    Design design = ws.getDesigns().getDesignById(microArray.getDesignIdentifier());
                    String build = design.getGenomeBuild();
                    if (buildCombo.getSelectedItem().toString().equals(build)) {
                        if (!selArrListModel.contains(microArray)) {
                            String arrayId = microArray.getId();
                            designId = microArray.getDesignIdentifier();
                            // The design is looked up by name and build together because several
                            // designs can share one name with different builds, as
                            // changeBuildCombo shows.
                            if (designId.equals(
                                    ws.getDesigns().getDesignByName(designCombo.getSelectedItem().toString(), buildCombo.getSelectedItem().toString()).getId())) {
                                map = new MicroArrayIdNameMap(arrayId, microArray.getName());
                                arrListModel.addElement(map);
                            }
                        }
                    }
                }

            }
        } else {
            // No arrays stored yet: list all arrays of the selected design
            arrListModel.clear();
            // This branch clears the list first and adds an array only when it is in neither list,
            // so repeated calls do not add duplicates.
            int size = microArrays.size();
            for (int i = 0; i < size; i++) {
                MicroArray microArray = microArrays.get(i);
                // Null workspace entries are skipped.
                if (microArray == null) {
                    continue;
                }
                String microArrayId = microArray.getId();
                if (!pMgr.isArrayDataAvailable(microArrayId)) {
                    continue;
                }

                String arrayVersion = microArray.getCghVersion();
                if (arrayVersion == null) {
                    // Fall back to version 6.7 when none is recorded
                    arrayVersion = "6.7";
                }


                // Check if the design is present in workspace
                String designId = microArray.getDesignIdentifier();
                if (!WorkSpace.getInstance().getDesigns().isDesignAvailable(designId)) {
                    continue;
                }
                String arrayName = microArray.getName();

                // The same design match as in the other branch, without a separate build check,
                // because the design found by name and selected build already fixes the build.
                if (designId.equals(ws.getDesigns().getDesignByName(designCombo.getSelectedItem().toString(), buildCombo.getSelectedItem().toString()).getId())) {
                    MicroArrayIdNameMap map = new MicroArrayIdNameMap(microArrayId, arrayName);
                    if (!arrListModel.contains(microArray) && !selArrListModel.contains(microArray)) {
                        arrListModel.addElement(map);
                    }
                }
            }

        }

    }

    @Override
    public void initListeners() {
        // Attaching the mouse double click listeners to switch the array from one list
        // to the other by a double click
        ExpMouseListener expMouseListener = new ExpMouseListener();
        // One listener serves both lists and tells them apart by the event source.
        arrList.addMouseListener(expMouseListener);
        selArrList.addMouseListener(expMouseListener);
        // attaching the action listeners to add all
        addAllBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Adding is refused when the selected build differs from the build of the arrays
                // already selected.
                if (!canMoveArray(30667)) {
                    return;
                }
                // Each available entry moves in list order, and the available list is then emptied
                // in one step.
                int max = arrListModel.getSize();
                for (int i = 0; i < max; i++) {
                    MicroArrayIdNameMap map = (MicroArrayIdNameMap) arrListModel.getMicroArrayAt(i);
                    MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(map.getId());
                    if (!microArray.isComplete()) {
                    }
                    selArrListModel.addElement(map);
                }
                arrListModel.removeAllElements();
                // Persists the new selection; every handler ends this way so the stored parameter
                // follows the selected list.
                saveArrays();

            }
        });
        // Adding the action perf to remove Button
        removeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int indicies[] = selArrList.getSelectedIndices();
                // Walks the selected indices from highest to lowest so that removing an entry
                // never shifts the ones still to be handled. With indices {1, 3}, entry 3 is
                // removed first and index 1 still names the same entry.
                for (int index = indicies.length - 1; index >= 0; index--) {

                    MicroArrayIdNameMap map = (MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(indicies[index]);
                    MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(map.getId());

                    Design design = WorkSpace.getInstance().getDesigns().getDesignById(microArray.getDesignIdentifier());
                    String build = design.getGenomeBuild();
                    String designName = design.getName();
                    // A removed array goes back to the available list only when it belongs to the
                    // design and build now shown. Otherwise it only leaves the selection, and it
                    // shows up again when its design and build are chosen.
                    if (buildCombo.getSelectedItem().toString().equals(build) && designCombo.getSelectedItem().toString().equals(designName)) {
                        arrListModel.addElement(selArrListModel.getMicroArrayAt(indicies[index]));
                    }

                    selArrListModel.removeElement(selArrListModel.getMicroArrayAt(indicies[index]));
                }
                saveArrays();

            }
        });
        // Adding the action perf to remove All button
        removeAllBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removal does not go through canMoveArray, because emptying the selection cannot
                // mix builds.
                int max = selArrListModel.getSize();
                for (int i = 0; i < max; i++) {

                    Object mapelement = selArrListModel.getMicroArrayAt(i);
                    MicroArrayIdNameMap map = (MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(i);
                    MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(map.getId());

                    Design design = WorkSpace.getInstance().getDesigns().getDesignById(microArray.getDesignIdentifier());
                    String build = design.getGenomeBuild();
                    String designName = design.getName();
                    if (buildCombo.getSelectedItem().toString().equals(build) && designCombo.getSelectedItem().toString().equals(designName)) {
                        arrListModel.addElement(mapelement);

                    }
                }
                // Entries are copied back inside the loop and the selected list is emptied
                // afterwards, so the indices stay valid while looping.
                selArrListModel.removeAllElements();

                saveArrays();

            }
        });
        // Adding the action perf to add Button
        addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!canMoveArray(30667)) {
                    return;
                }

                int[] indicies = arrList.getSelectedIndices();
                // Entries are removed by value, so the reverse walk only affects order: with
                // indices {0, 2}, entry 2 is appended to the selected list before entry 0.
                for (int index = indicies.length - 1; index >= 0; index--) {
                    MicroArrayIdNameMap map = (MicroArrayIdNameMap) arrListModel.getMicroArrayAt(indicies[index]);
                    MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(map.getId());
                    if (!microArray.isComplete()) {
                    }
                    selArrListModel.addElement(map);
                    arrListModel.removeElement(map);
                }

                saveArrays();
            }
        });

        designCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A design change rebuilds the build choices and then the available list.
                changeDesign();
            }
        });

        buildCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The list is cleared here because populateArrays does not clear it when a
                // selection is stored.
                arrListModel.clear();
                populateArrays();
            }
        });

    }

    @Override
    public void init(JPanel panel) {
        JTable jtable = new JTable();

        JButton actionColumntheel = new JButton();
        JButton actionColumnstop = new JButton();

        actionColumntheel.setMnemonic('i');

        actionColumnstop.setFocusPainted(true);
        actionColumnstop.setText(CGHMessages.getMessage(11007));
        actionColumntheel.setFocusPainted(true);
        actionColumntheel.setText(CGHMessages.getMessage(11006));
        jtable.setBorder(BorderFactory.createLoweredBevelBorder());
        addAllBtn.setText(CGHMessages.getMessage(6034));
        removeBtn.setText(CGHMessages.getMessage(6031));
        removeAllBtn.setText(CGHMessages.getMessage(6032));
        addBtn.setText(CGHMessages.getMessage(6033));
        arrTable.setBorder(BorderFactory.createLoweredBevelBorder());
        arrListLbl.setText(CGHMessages.getMessage(6049));
        JScrollPane scrollPane1 = null;
        JScrollPane scrollPane2 = null;
        JScrollPane scrollPane3 = new JScrollPane(arrList);
        JScrollPane scrollPane5 = new JScrollPane(jtable);
        JScrollPane scrollPane6 = new JScrollPane(selArrList);
        // Scroll panes for list .. arrlist and selArrlist
        scrollPane3 = new JScrollPane(arrList);

        JScrollPane arrScrollPane = new JScrollPane(selArrList);
        JScrollPane selArrScrollPane = new JScrollPane(arrList);
        JPanel buttonPanel = new JPanel();
        // Four rows of one button each, 5 pixels apart, stacked in the middle column between the
        // lists.
        buttonPanel.setLayout(new GridLayout(4, 1, 5, 5));
        buttonPanel.add(addBtn);
        buttonPanel.add(removeBtn);
        buttonPanel.add(addAllBtn);
        buttonPanel.add(removeAllBtn);

        JPanel buttonPanel1 = new JPanel();
        buttonPanel1.add(actionColumnstop);
        buttonPanel1.add(actionColumntheel);
        panel.setLayout(new GridBagLayout());
        // selArrScrollPane wraps arrList, the available list, and arrScrollPane wraps selArrList.
        // Both get the same preferred size of 350 by 140.
        selArrScrollPane.setPreferredSize(new Dimension(350, 140));
        selArrScrollPane.setAutoscrolls(true);
        arrScrollPane.setPreferredSize(new Dimension(350, 140));
        arrScrollPane.setAutoscrolls(true);
        // GridBag grid: column 1 holds the design label and combo in rows 1 and 2, and column 3
        // holds the build label and combo. Row 3 has the list captions, and row 4 has the two
        // lists with the button panel in column 2 between them.
        panel.add(new JLabel(CGHMessages.getMessage(30775)), getConstraints(1, 1, 1, 1, 0.7, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 15, 0, 5), 0, 0));
        panel.add(designCombo, getConstraints(1, 2, 1, 1, 0.7, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 15, 15, 5), 0, 0));

        panel.add(new JLabel(CGHMessages.getMessage(30776)), getConstraints(3, 1, 1, 1, 0.7, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 15, 0, 5), 0, 0));
        panel.add(buildCombo, getConstraints(3, 2, 1, 1, 0.7, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 15, 15, 5), 0, 0));

        String text = "<Html><b>" + CGHMessages.getMessage(6049) + "</b>";
        panel.add(new JLabel(text), getConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 15, 5, 5), 0, 0));
        // Each list takes 0.6 of the spare space in each direction and the button column takes 0.2
        // horizontally, so the lists grow when the dialog is resized.
        panel.add(selArrScrollPane, getConstraints(1, 4, 1, 1, 0.6, 0.6, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 15, 5, 10), 0, 0));
        panel.add(buttonPanel, getConstraints(2, 4, 1, 1, 0.2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 20, 10), 0, 0));
        text = "<Html><b>" + CGHMessages.getMessage(6179) + "</b>";
        panel.add(new JLabel(text), getConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 5, 5), 0, 0));
        panel.add(arrScrollPane, getConstraints(3, 4, 1, 1, 0.6, 0.6, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 10, 5, 5), 0, 0));

    }

    @Override
    public void initParamValue() {
        // The design combo's listeners are detached while items are removed and added, so these
        // changes do not fire changeDesign on a half-built list.
        ActionListener[] arr = designCombo.getActionListeners();
        for (int i = 0; i < arr.length; i++) {
            designCombo.removeActionListener(arr[i]);
        }
        designCombo.removeAllItems();
        designs = new String[ws.getDesigns().size()];
        MicroArrays microArrays = ws.getMicroArrays();
        for (int i = 0; i < designs.length; i++) {

            Design d = ws.getDesigns().get(i);
            String designName = d.getName();
            String version = d.getCghVersion();
            // Designs without persisted data are dropped.
            if (!PersistenceManager.getReference().isDesignDataAvailable(d.getId())) {
                designs[i] = null;
                continue;
            }
            // In ChIP mode, designs whose version counts as old, or is 3.4, are dropped as well.
            if ((CGHUtil.isChIP())
                    && (CGHUtil.isOldVersion(version) || "3.4".equalsIgnoreCase(version))) {
                designs[i] = null;
                continue;
            }
            // The name is kept only when some workspace array has a design of that name, compared
            // ignoring case; the loop stops at the first match. With no arrays at all the slot
            // stays null, so the design is dropped.
            for (int j = 0; microArrays != null && j < microArrays.size(); j++) {
                if (microArrays.get(j) == null
                        || microArrays.get(j).getDesign() == null
                        || !microArrays.get(j).getDesign().getName().equalsIgnoreCase(designName)) {
                    designs[i] = "";
                } else {
                    designs[i] = designName;
                    break;
                }
            }
        }

        // collect the non-empty design names in sorted order
        TreeSet sortedDesignNames = new TreeSet();
        // The TreeSet sorts the names and drops duplicates, so designs that share one name across
        // builds give a single combo entry.
        for (int i = 0; i < designs.length; i++) {
            if (designs[i] == null) {
                continue;
            } else if (designs[i].trim().length() > 0) {
                sortedDesignNames.add(designs[i].trim());
            }
        }

        Iterator itr = sortedDesignNames.iterator();
        while (itr.hasNext()) {
            String designName = (String) itr.next();
            designCombo.addItem(designName);
        }

        // The listeners are reattached before any selection is made below, so those selections
        // trigger the list refresh.
        for (int i = 0; i < arr.length; i++) {
            designCombo.addActionListener(arr[i]);
        }
        // Both lists are rebuilt from scratch out of the stored parameter.
        arrListModel.clear();
        selArrListModel.clear();

        String arrids = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
        if (arrids != null && arrids.length() > 0) {
            // The stored value is ids joined by "|": "A1|B2|C3" gives three tokens, and
            // StringTokenizer returns no empty tokens.
            StringTokenizer arrIdsTokenizer = new StringTokenizer(arrids, "|");
            String[] arrStrings = new String[arrIdsTokenizer.countTokens()];
            int index = 0;
            while (arrIdsTokenizer.hasMoreElements()) {
                arrStrings[index] = (String) arrIdsTokenizer.nextElement();
                // look up each stored array id in the workspace and add it
                // to the selected list
                MicroArray micArray = microArrays.getMicroArrayByID(arrStrings[index]);

                // Ids with no array in the workspace, and arrays already listed, are passed over;
                // index still advances so arrStrings stays aligned with the tokens.
                if (micArray == null || selArrListModel.contains(micArray)) {
                    index++;
                    continue;
                }
                micArray = microArrays.getMicroArrayByID(arrStrings[index]);
                if (micArray != null) {
                    MicroArrayIdNameMap map = new MicroArrayIdNameMap(micArray.getId(), micArray.getName());
                    selArrListModel.addElement(map);
                } else {
                    // The Array does not exist in workspace
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30213,
                            new String[] { arrStrings[index] }));
                }
                ++index;
            }
            // Rewrites the parameter from the entries kept, so skipped ids drop out of the stored
            // value and dirty is set if it changed.
            saveArrays();
            if (selArrListModel.getSize() > 0) {
                // The first selected array decides what is shown. Setting the design fires
                // changeDesign, which loads that name's builds; setting the build then fires the
                // build listener, which refills the available list. The design goes first so that
                // the build is in the combo model when it is selected.
                MicroArray microArray = microArrays.getMicroArrayByID(((MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(0)).getId());
                String designId = microArray.getDesignIdentifier();
                Design design = ws.getDesigns().getDesignById(designId);
                designCombo.setSelectedItem(design.getName());
                buildCombo.setSelectedItem(design.getGenomeBuild());

            }
        } else {
            // A missing parameter is stored as an empty string, marked dirty and reported to the
            // manager; an empty one is left as it is.
            if (arrids == null)// reset just in case
            {
                CGHUtil.saveParameterInCurrentWorkflow(99, "WF_INPUT_ARRAYS",
                        "WF_INPUT_ARRAYS", "String", "");
                this.dirty = true;
                if (mgr != null) {
                    this.mgr.notifyParamterChange();
                }
            }

            // Choosing the first sorted design fires changeDesign, which fills the build combo and
            // the available list.
            if (designCombo.getItemCount() > 0) {
                designCombo.setSelectedIndex(0);
            }
        }

    }

    /**
     * Refreshes the build combo and the available arrays for the selected design.
     */
    protected void changeDesign() {

        // Cleared before the checks, so a missing or placeholder choice leaves nothing offered.
        arrListModel.clear();
        // The text "Select Design" counts as no choice.
        if (designCombo.getSelectedItem() == null || 
                designCombo.getSelectedItem().toString().equalsIgnoreCase("Select Design")) {
            return;
        }
        // Builds are refreshed first because populateArrays reads the selected build.
        changeBuildCombo();
        populateArrays();
    }

    @Override
    public void actionCancelClicked() {

    }

    @Override
    public void actionOkClicked() {

    }

    @Override
    public String getAlgorithmName() {
        return CGHMessages.getMessage(30223);
    }

    @Override
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30629));
    }

    @Override
    public JPanel getPanelOkCancel() {
        // No OK/Cancel panel of its own is supplied.
        return null;
    }

    /**
     * This method is called on every add and remove.
     */
    public void saveArrays() {
        if (null == selArrListModel)
            return;

        // Joins the trimmed ids of the selected entries in list order with "|", without a trailing
        // separator. For example, ids "A1 " and "B2" give "A1|B2", and an empty list gives "".
        String compids = "";
        int count = selArrListModel.size();
        if (count != 0) {
            for (int i = 0; i < count - 1; i++) {
                compids = compids + ((MicroArrayIdNameMap) selArrListModel.get(i)).getId().trim() + "|";
            }
            compids = compids + ((MicroArrayIdNameMap) selArrListModel.get(count - 1)).getId().trim();
        } else {
            compids = "";
        }
        String value = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
        // Writes only when the value differs, ignoring case, so a move that changes nothing leaves
        // dirty and the manager untouched.
        if (!value.equalsIgnoreCase(compids)) {
            CGHUtil.saveParameterInCurrentWorkflow(99, "WF_INPUT_ARRAYS",
                    "WF_INPUT_ARRAYS", "String", compids);
            this.dirty = true;
            if (mgr != null) {
                this.mgr.notifyParamterChange();
            }

        }

    }

    @Override
    public JPanel getPanelParameter() {
        // The panel is refreshed from the stored parameter on each request, so the lists follow
        // the current value of WF_INPUT_ARRAYS.
        initParamValue();
        return jp;
    }

    /**
     * Gets the constraints.
     *
     * @param x The x
     * @param y The y
     * @param w The w
     * @param h The h
     * @param wx The wx - weightx GridBagConstraint
     * @param wy The wy - weighty GridBagConstraint
     * @param a The a - anchor GridBagConstraint
     * @param f The f - fill GridBagConstraint
     * @param ins The ins - insets GridBagConstraint
     * @param p The p - ipadx GridBagConstraint
     * @param q the q - ipady GridBagConstraint
     *
     * @return the constraints
     */
    protected GridBagConstraints getConstraints(final int x, final int y, final int w, final int h, final double wx,
            final double wy, final int a, final int f, final Insets ins, final int p, final int q) {
        // The arguments pass straight to the full GridBagConstraints constructor in the same
        // order.
        return new GridBagConstraints(x, y, w, h, wx, wy, a, f, ins, p, q);
    }

    @Override
    public void loadFromXML() {

    }

    @Override
    public void resetPanelParameter() {
        // Clears only the stored parameter; the lists and the dirty flag stay as they are.
        CGHUtil.saveParameterInCurrentWorkflow(99, "WF_INPUT_ARRAYS",
                "WF_INPUT_ARRAYS", "String", "");
    }

    @Override
    public boolean saveToXML() {
        return false;
    }

    @Override
    public boolean validateParmeters() {
        // Valid only when the stored id string exists and is longer than one character; an empty
        // selection stores "" and fails.
        String version = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
        if (version == null || version.length() <= 1)
            return false;
        else
            return true;

    }

    @Override
    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public ParameterDialogManager getManager() {
        return mgr;
    }

    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public String getErrorString() {
        return CGHMessages.getMessage(30216);
    }

    @Override
    public boolean validateParmetersOnRun() {
        // The same rule is applied again when the workflow runs.
        String version = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
        if (version == null || version.length() <= 1)
            return false;
        else
            return true;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;

    }

    private void changeBuildCombo() {
        // Needs a selected design; several designs can share this name, one per genome build.
        String desc = designCombo.getSelectedItem().toString();
        Object[] matchedDesigns = WorkSpace.getInstance().getDesigns().getAllDesignsByName(desc);
        DefaultComboBoxModel arrModel = new DefaultComboBoxModel();

        for (int i = 0; i < matchedDesigns.length; i++) {
            // DefaultComboBoxModel selects the first element added, so the first matching design's
            // build becomes the selected build.
            arrModel.addElement(((Design) matchedDesigns[i]).getGenomeBuild());

        }
        buildCombo.setModel(arrModel);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only item changes from the design combo are handled; all others are ignored.
        if (e.getSource() == designCombo) {
            changeBuildCombo();
        }

    }

    /**
     * Checks that the selected build matches the build of the arrays already selected and shows an error
     * message otherwise.
     *
     * @param messageKey key of the message shown when the builds differ
     * @return <b>true</b> if the array may be moved, else <b>false</b>
     */
    private boolean canMoveArray(final int messageKey) {
        // An empty selection always allows the move.
        boolean canMoveArray = true;
        if (selArrListModel != null && selArrListModel.size() > 0) {
            

            // Only the first selected array is checked. The add buttons and the double click all
            // pass through this check before adding, so arrays added that way share that array's
            // build.
            final MicroArrayIdNameMap map = (MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(0);
            final MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(
                    map.getId());
            final Design design = WorkSpace.getInstance().getDesigns().getDesignById(microArray.getDesignIdentifier());

            String build = design.getGenomeBuild();
            if (!buildCombo.getSelectedItem().toString().equals(build)) {
                canMoveArray = false;
                // Shows the message for the given key as an error dialog titled by message 2, and
                // refuses the move.
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(messageKey),
                        CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
            }
        }
        return canMoveArray;
    }

    /**
     * Implementation of Mouse Listener interface.
     */
    private class ExpMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent e) {
            // Only double clicks act; they move the selected entries of the clicked list to the
            // other list, as the add and remove buttons do.
            if (e.getClickCount() == 2) {
                if (e.getSource() == arrList) {

                    if (!canMoveArray(30667)) {
                        return;
                    }

                    int[] indicies = arrList.getSelectedIndices();
                    // Walks from the highest index down, so removing each entry by index lookup
                    // leaves the lower indices pointing at the same entries.
                    for (int index = indicies.length - 1; index >= 0; index--) {
                        MicroArrayIdNameMap map = (MicroArrayIdNameMap) arrListModel.getMicroArrayAt(indicies[index]);
                        MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(map.getId());
                        if (!microArray.isComplete()) {
                        }
                        selArrListModel.addElement(arrListModel.getMicroArrayAt(indicies[index]));
                        arrListModel.removeElement(arrListModel.getMicroArrayAt(indicies[index]));
                    }

                    saveArrays();

                } else if (e.getSource() == selArrList) {
                    final int[] indicies = selArrList.getSelectedIndices();
                    for (int index = indicies.length - 1; index >= 0; index--) {

                        MicroArrayIdNameMap map = (MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(indicies[index]);
                        MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(map.getId());

                        Design design = WorkSpace.getInstance().getDesigns().getDesignById(microArray.getDesignIdentifier());
                        String build = design.getGenomeBuild();
                        String designName = design.getName();
                        // The same rule as the remove button: the entry returns to the available
                        // list only when it matches the design and build shown.
                        if (buildCombo.getSelectedItem().toString().equals(build) && designCombo.getSelectedItem().toString().equals(designName)) {
                            arrListModel.addElement(selArrListModel.getMicroArrayAt(indicies[index]));
                        }

                        selArrListModel.removeElement(selArrListModel.getMicroArrayAt(indicies[index]));
                    }

                    saveArrays();
                }
            }
        }
    }
}
