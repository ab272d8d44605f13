/*
 * A dialog for building an ordered list of track conditions and saving them as one new combined
 * track under a name the user types. Each condition names a workspace track and a logical operator
 * that joins it to the next row. The table model, cell editor and button handlers all read and
 * change the shared trackConditions list directly, and after each change they refresh the button
 * enable states. createUI must run before showDataInDialog, because createUI creates the table
 * that showDataInDialog configures. Saving checks the name and the genome builds, creates the
 * track in a transaction, drops an empty result, and otherwise adds the track to the workspace and
 * resets the form.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.TrackCondition;
import com.telvizo.cgh.dal.entity.TrackConditions;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Implements the CGHDialog hooks, builds the whole layout in createUI and keeps all edit state in
 * the fields below.
 */
public class CombineTracksDilaog extends CGHDialog {

    private static Logger objLogger = Logger
            .getLogger(CombineTracksDilaog.class.getName());
    /**
     * Row i of the condition table is element i of this list. It is null until showDataInDialog
     * runs, and each run of showDataInDialog replaces it with an empty list.
     */
    private TrackConditions trackConditions;
    private CGHTextField trackName;
    private JTable conditionTable;
    private JScrollPane tableScrollPane;
    private JLabel nameLbl;
    private JButton resetBtn;
    private JButton newConditionButton;
    private JButton deleteConditionButton;
    /**
     * The three operator labels offered in the operator column's combo box. Element 0 is assigned
     * automatically to the previous row when a new condition is appended.
     */
    private String[] logicalOperators = {CGHMessages.getMessage(5020), CGHMessages.getMessage(5021), CGHMessages.getMessage(30915)};
    private JButton saveBtn;
    boolean filterUpdated = false;

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(30902);
    }

    @Override
    public void createUI(JPanel mainPanel) {
        mainPanel.setLayout(new GridBagLayout());

        JPanel btnPnl = new JPanel();
        resetBtn = new JButton();
        resetBtn.setMnemonic('r');
        resetBtn.setText(CGHMessages.getMessage(5011));
        resetBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                resetFilterButtonClicked();
                updateSaveBtnState();
            }
        });
        btnPnl.add(resetBtn);

        saveBtn = new JButton();
        saveBtn.setMnemonic('s');
        saveBtn.setText(CGHMessages.getMessage(5022));
        // Save starts disabled. Only updateSaveBtnState enables it, which needs at least two
        // conditions and a non-empty name.
        saveBtn.setEnabled(false);
        saveBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveTrackButtonClicked();
            }
        });
        btnPnl.add(saveBtn);

        // Besides returning the panel, getMainPanel assigns trackName, conditionTable and both
        // condition buttons, which every handler below relies on.
        JPanel filteredTracks = getMainPanel();
        JButton closeBtn = new JButton();
        closeBtn.setMnemonic('c');
        btnPnl.setLayout(new GridLayout(1, 3, 5, 5));
        closeBtn.setText(CGHMessages.getMessage(5009));
        closeBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeButtonClicked();
            }
        });

        mainPanel.add(filteredTracks, getConstraints(0, 0, 2, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(10, 10, 5, 10), 0, 0));
        mainPanel.add(btnPnl, getConstraints(0, 1, 1, 1, 0.2, 0.2,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The close button is added only when the workspace work mode is not 3. showDataInDialog
        // applies the same test to the window-closing listener.
        if (!Integer.valueOf(3).equals(
                (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))) {
            mainPanel.add(closeBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 10, 15), 0, 0));
        }
    }

    /**
     * Does nothing but disable Save unless the name passes validateTrackName. Otherwise it checks
     * the genome builds, combines the conditions inside a transaction, and rejects an empty
     * result. On success it registers the new track, clears the form and refreshes the navigator.
     */
    protected void saveTrackButtonClicked() {

        boolean isTrackNameValid = validateTrackName(trackName.getText());
        Track newTrack = null;
        if (isTrackNameValid) {
            try {
                // The build check runs before beginTransaction, so a mismatch returns without
                // opening a transaction.
                boolean flag = checkGenomeBuild();
                if (!flag) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30916));
                    return;
                }
                // The transaction covers only the combine call. A RuntimeException rolls it back,
                // clears the conditions and resets the form before it reports the error.
                AbstractPersistenceType.getInstance().beginTransaction();
                try {
                    newTrack = Tracks.getCombinedTrack(trackConditions,
                            trackName.getText());
                    AbstractPersistenceType.getInstance().commitTransaction();
                } catch (RuntimeException exp) {
                    AbstractPersistenceType.getInstance().rollBackTransaction();
                    objLogger.error("Track Combinr failed Error = "
                            + new CGHException(1000, exp));
                    trackConditions.clear(); // clearing the condition which may not be valid.
                    resetFilterButtonClicked();
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getMessage(31389),
                            CGHMessages.getMessage(2005),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The empty track was already committed, so it is deleted by id here. The
                // conditions and name stay, so the user can adjust them and try again.
                if (Tracks.isTrackEmpty(newTrack)) {
                    PersistenceManager.getReference().delete("Track", newTrack.getId());
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31086),
                            CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (CGHException e) {
                objLogger.error("Track Combine failed Error = " + e);
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(31389),
                        CGHMessages.getMessage(2005),
                        JOptionPane.ERROR_MESSAGE);
                return;
            } catch (IncompleteImportException e) {
                objLogger.error("Track Combine failed Error = " + e);
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(31389),
                        CGHMessages.getMessage(2005),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A CGHException or IncompleteImportException is logged and reported, and this point
            // is not reached then.
            WorkSpace.getInstance().getTracks().addTrack(newTrack);
            // Clearing and resetting leaves the dialog ready for the next combination, with Save
            // disabled again.
            trackConditions.clear();
            resetFilterButtonClicked();
            ((DefaultTableModel) conditionTable.getModel()).fireTableDataChanged();
            callCommand("UPDATE_NAVIGATOR");
        } else {
            // validateTrackName has already shown its error message. Save stays off until the next
            // key release or condition change evaluates it again.
            saveBtn.setEnabled(false);
        }
    }

    /**
     * Returns true only when the list is non-empty, every condition's track id is found among the
     * workspace tracks, and all of them share the first track's non-null build name. Example:
     * builds A, A, B return false at i = 2. A null workspace track list also returns false.
     */
    private boolean checkGenomeBuild() {
        //check whether all the tracks used in the conditions belong to the same genome build
        TrackCondition tc;
        Track tempTrack = null;
        String genomeBuild = null;
        if (this.trackConditions != null && this.trackConditions.size() > 0) {
            String firstInList = this.trackConditions.get(0).getTrackid();
            WorkSpace ws = WorkSpace.getInstance();
            Tracks tracks = null;
            if (ws.getTracks() != null) {
                tracks = ws.getTracks();
                tempTrack = tracks.getTrackWithId(firstInList);
                if (tempTrack != null) {
                    genomeBuild = tempTrack.getBuildName();
                    for (int i = 1; i < this.trackConditions.size(); i++) {
                        tc = this.trackConditions.get(i);
                        tempTrack = tracks.getTrackWithId(tc.getTrackid());
                        if (tempTrack == null || tempTrack.getBuildName() == null
                                || genomeBuild == null || !genomeBuild.equals(tempTrack.getBuildName())) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }

            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Requires at least two conditions and a non-empty raw name. A name of only spaces passes
     * here, and validateTrackName rejects it after trimming.
     */
    private boolean validateTrackCondition() {
        boolean isValid = false;
        if (this.trackConditions.size() > 1 && trackName.getText() != null && trackName.getText().length() > 0) {
            isValid = true;
        }
        return isValid;
    }

    private void updateSaveBtnState() {
        boolean isValid = this.validateTrackCondition();
        if (isValid) {
            saveBtn.setEnabled(true);
        } else {
            saveBtn.setEnabled(false);
        }
    }

    /**
     * A track can be used by only one condition, so Add is disabled once the number of conditions
     * equals the workspace track count. Example: 3 tracks and 3 rows disable Add. Delete needs at
     * least two rows.
     */
    private void updatAddDeleteBtnStatus() {
        if (this.trackConditions.size() == WorkSpace.getInstance().getTracks().getAllTracksCount()) {
            newConditionButton.setEnabled(false);
        } else {
            newConditionButton.setEnabled(true);
        }
        if (this.trackConditions.size() > 1) {
            deleteConditionButton.setEnabled(true);
        } else {
            deleteConditionButton.setEnabled(false);
        }
    }

    /**
     * Lays out the titled panel: the name label and field on row 0, a separator on row 1, then the
     * table spanning two columns and three rows with the Add and Delete buttons beside it.
     */
    private JPanel getMainPanel() {

        nameLbl = new JLabel();
        TitledBorder titleBorder = new TitledBorder(CGHMessages.getMessage(5015) + ' ' + CGHMessages.getMessage(30905));

        trackName = new CGHTextField();
        // Every key release re-evaluates Save, so typing or clearing the name switches the button
        // immediately.
        trackName.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent event) {
                super.keyPressed(event);
                updateSaveBtnState();
            }
        });
        trackName.getDocument().putProperty("name", "Text Field");
        // Preferred, minimum and maximum sizes are all the same, which keeps GridBagLayout from
        // stretching or shrinking the field.
        Dimension d = new Dimension(343, 24);
        trackName.setPreferredSize(d);
        trackName.setMinimumSize(d);
        trackName.setMaximumSize(d);

        conditionTable = new JTable();
        // With auto-resize off, the fixed column widths set in showDataInDialog (250 + 125) are
        // kept inside the 380-pixel scroll pane.
        conditionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        conditionTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane = new JScrollPane(conditionTable);

        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new GridBagLayout());
        filterPanel.setBorder(titleBorder);
        nameLbl.setText(CGHMessages.getMessage(5010));


        tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

        JPanel conditionPanel = new JPanel();
        conditionPanel.setLayout(new GridLayout(2, 1, 5, 5));

        JButton newConditionBin = new JButton(CGHMessages.getMessage(5103));
        newConditionBin.setMnemonic('e');
        newConditionBin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addNewCondition();
                updatAddDeleteBtnStatus();
                updateSaveBtnState();
            }
        });
        this.newConditionButton = newConditionBin;
        conditionPanel.add(newConditionBin);

        JButton deleteConditionBtn = new JButton(CGHMessages.getMessage(5104));
        deleteConditionBtn.setMnemonic('l');
        deleteConditionBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteCondition();
                updatAddDeleteBtnStatus();
                updateSaveBtnState();
            }
        });
        this.deleteConditionButton = deleteConditionBtn;
        // There are no rows yet, so Delete starts disabled.
        this.deleteConditionButton.setEnabled(false);
        conditionPanel.add(deleteConditionBtn);

        tableScrollPane.setPreferredSize(new Dimension(380, 100));
        tableScrollPane.setMinimumSize(new Dimension(380, 100));

        filterPanel.add(nameLbl, getConstraints(
                0,
                0,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(2, 5, 5, 5), 0, 0));


        filterPanel.add(trackName, getConstraints(
                1,
                0,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 5, 5), 0, 0));

        filterPanel.add(new JSeparator(), getConstraints(
                0,
                1,
                3,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 2, 5), 0, 2));

        filterPanel.add(tableScrollPane, getConstraints(
                0,
                2,
                2,
                3,
                0.0D,
                0.0D,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

        filterPanel.add(conditionPanel, getConstraints(
                2,
                2,
                1,
                2,
                0.0D,
                0.0D,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        return filterPanel;
    }

    /**
     * Checks the trimmed name in order: blank, already used by a workspace track, equal to a
     * genome build name, and equal to message 30255. The first failing check shows its message and
     * returns false.
     */
    protected boolean validateTrackName(String newTrackName) {
        WorkSpace ws = WorkSpace.getInstance();
        String newName = newTrackName.trim();
        Tracks tracks = ws.getTracks();
        if (newName == null || newName.length() == 0) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    CGHMessages.getMessage(30250), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (tracks.isExistWithTHisName(newName)) {
            String msg = null == newName ? CGHMessages.getMessage(30250) : CGHMessages.getPattern(10008, new String[]{newName});
            JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (CGHUtil.isGenomeBuild(newName)) {
            String msg = null == newName ? CGHMessages.getMessage(30250) : CGHMessages.getPattern(30654, new String[]{newName});
            JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (newName.equals(CGHMessages.getMessage(30255))) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30566, new String[]{newName}));
            return false;
        }
        return true;
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
    }

    /**
     * Starts with a fresh, empty condition list on each call, then installs the model, editors,
     * renderers and popup listener on the table that createUI built.
     */
    @Override
    public void showDataInDialog(WorkSpace ws) {
        trackConditions = new TrackConditions();
        if (!Integer.valueOf(3).equals(
                (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))) {
            // In work modes other than 3, closing the window goes through closeButtonClicked, so a
            // pending valid track is offered for saving.
            dlg.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    closeButtonClicked();
                }
            });
        }


        conditionTable.setModel(new ConditionTableModel());
        TableColumnModel cm = conditionTable.getColumnModel();
        int columns = conditionTable.getColumnCount();
        // Only the two model columns exist. Column 0 is fixed at 250 pixels and column 1 at 125,
        // and each gets a combo-box editor and renderer.
        for (int i = 0; i < 2; i++) {
            TableColumn columnAt = cm.getColumn(i);
            if (i == 0) {
                columnAt.setMinWidth(250);
                columnAt.setMaxWidth(250);
            } else {
                columnAt.setMinWidth(125);
                columnAt.setMaxWidth(125);
            }
            columnAt.setCellEditor(new ConditionCellEditor(new JComboBox()));
            columnAt.setCellRenderer(new ConditionCellRenderer());
        }
        for (int i = 0; i < columns; i++) {
            cm.getColumn(i).setHeaderRenderer(new CGHHeaderRenderer(false));
        }
        conditionTable.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                boolean isPopupTrigger = false;
                // A right-button release also counts as a trigger, so the menu opens even where
                // the platform reports the popup trigger on press.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    isPopupTrigger = true;
                }

                if (isPopupTrigger) {
                    showCondtiionPopUp(e.getComponent(), e.getPoint());
                }
            }
        });
    }

    /**
     * Returns the dialog to its initial state: an empty name and list, Add enabled, and Delete and
     * Save disabled.
     */
    private void resetFilterButtonClicked() {
        trackName.setText("");
        trackConditions.clear();
        ((DefaultTableModel) conditionTable.getModel()).fireTableDataChanged();
        deleteConditionButton.setEnabled(false);
        newConditionButton.setEnabled(true);
        saveBtn.setEnabled(false);
    }

    /**
     * If Save is enabled, the user is asked Yes/No/Cancel and only Yes saves. No, Cancel, and a
     * save that fails all still close the dialog.
     */
    private void closeButtonClicked() {
        if (saveBtn.isEnabled() && (confirmTrackSave() == JOptionPane.YES_OPTION)) {
            saveTrackButtonClicked();
        }
        this.close();
    }

    /**
     * Appends a condition for the first workspace track, in getAllTracks order, that no condition
     * already names, then stops. If the previous last row has no operator, it gets
     * logicalOperators[0]. Example: tracks T1, T2, T3 with rows [T1] adds T2 and gives T1 the
     * first operator. If every track is already used, nothing changes.
     */
    private void addNewCondition() {
        String trackNameTemp;
        boolean isExists;
        Tracks tracks = WorkSpace.getInstance().getTracks();
        ArrayList allTracks = tracks.getAllTracks();
        Track tempTrack;
        TrackCondition lastCondition;
        int trackConSize;
        for (int i = 0; i < allTracks.size(); i++) {
            tempTrack = (Track) allTracks.get(i);
            trackNameTemp = tempTrack.getTrackName();
            isExists = trackConditions.getConditionByOperandName(trackNameTemp) != null;
            if (!isExists) {
                //setting the id for the condition
                trackConditions.add(new TrackCondition(((Track) allTracks.get(i)).getId(), ""));
                trackConSize = trackConditions.size();
                if (trackConSize > 1) {
                    lastCondition = trackConditions.get(trackConSize - 2);
                    if (lastCondition != null && lastCondition.getLogicalOperator().equals("")) {
                        lastCondition.setLogicalOperator(logicalOperators[0]);
                    }
                }
                ((DefaultTableModel) conditionTable.getModel()).fireTableDataChanged();
                break;
            }
        }
    }

    /**
     * Stops any active edit first, so the pending value is written to its row before the row
     * indexes shift.
     */
    private void deleteCondition() {
        if (conditionTable.getCellEditor() != null) {
            conditionTable.getCellEditor().stopCellEditing();
        }

        // With nothing selected, the last row is removed. An empty table returns without changing
        // anything.
        int selectedRow = conditionTable.getSelectedRow();
        if (selectedRow == -1) {
            selectedRow = conditionTable.getRowCount() - 1;
        }
        if (selectedRow < 0) {
            return;
        }
        this.trackConditions.remove(selectedRow);
        ((DefaultTableModel) conditionTable.getModel()).fireTableDataChanged();
        // The new last row has no following condition, so its operator is cleared. Its operator
        // cell is also not editable, by isCellEditable.
        if (this.trackConditions.size() > 0) {
            this.trackConditions.get(trackConditions.size() - 1).setLogicalOperator("");
        }
    }

    /**
     * Builds a new menu on each trigger and shows it at the click point. It offers the same add
     * and delete actions as the buttons.
     */
    private void showCondtiionPopUp(Component component, Point point) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem newConditionBin = new JMenuItem(CGHMessages.getMessage(5103));
        newConditionBin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addNewCondition();
            }
        });

        menu.add(newConditionBin);

        JMenuItem deleteConditionBtn = new JMenuItem(CGHMessages.getMessage(5104));
        deleteConditionBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteCondition();
            }
        });
        menu.add(deleteConditionBtn);

        menu.show(component, point.x, point.y);

    }

    /**
     * Returns the option chosen in the Yes/No/Cancel prompt. closeButtonClicked acts only on
     * YES_OPTION.
     */
    private int confirmTrackSave() {
        return JOptionPane.showConfirmDialog(getPane(), CGHMessages.getMessage(30903), CGHMessages.getMessage(30904), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    private boolean validate() {
        return true;
    }

    public boolean isFilterUpdated() {
        return filterUpdated;
    }

    /**
     * A single combo box is reused for every edit and refilled each time an edit starts, based on
     * the row and column being edited.
     */
    private class ConditionCellEditor extends DefaultCellEditor {

        public ConditionCellEditor(JComboBox combo) {
            super(combo);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected,
                int row, int column) {
            @SuppressWarnings(value = "unchecked")
            JComboBox combo = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            combo.removeAllItems();
            switch (column) {
                case 0:
                    // Lists the row's current track plus every track that no other condition uses,
                    // so no two rows can name the same track.
                    Tracks tracks = WorkSpace.getInstance().getTracks();
                    String tempCond;
                    ArrayList allTracks = tracks.getAllTracks();
                    for (int i = 0; i < allTracks.size(); i++) {
                        tempCond = ((Track) allTracks.get(i)).getTrackName();
                        if (trackConditions.get(row).getTrackName() == tempCond) {
                            combo.addItem(tempCond);
                        } else if (trackConditions.getConditionByOperandName(tempCond) == null) {
                            combo.addItem(tempCond);
                        }
                    }
                    String selectedValue = trackConditions.get(row).getTrackName();
                    if (null != selectedValue) {
                        // Preselects the row's current value so that opening the editor does not
                        // change the cell.
                        combo.setSelectedItem(selectedValue);
                    }
                    break;
                case 1:
                    for (int i = 0; i < logicalOperators.length; i++) {
                        combo.addItem(logicalOperators[i]);
                    }
                    selectedValue = trackConditions.get(row).getLogicalOperator();
                    if (null != selectedValue) {
                        combo.setSelectedItem(selectedValue);
                    }
                    break;
                default:
                    break;
            }
            return combo;
        }
    }

    /**
     * Draws each cell as a one-item combo box holding the cell's text, with a gray background when
     * the row is selected.
     */
    private static class ConditionCellRenderer extends JComboBox implements TableCellRenderer {

        public ConditionCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            removeAllItems();
            addItem(value.toString());
            if (isSelected) {
                setBackground(Color.GRAY);
            } else {
                setBackground(table.getBackground());
                setOpaque(true);
            }
            return this;
        }
    }

    /**
     * Overrides the DefaultTableModel data methods to read and write trackConditions, so the table
     * shows the list as it is. After the list changes, callers call fireTableDataChanged.
     */
    private class ConditionTableModel extends DefaultTableModel {

        public ConditionTableModel() {
            super();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            return trackConditions.size();
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The last row's operator is read-only, because no condition follows it. Example: with
            // 3 rows, cell (2, 1) cannot be edited.
            if (columnIndex == 1 && getRowCount() == rowIndex + 1) {
                return false;
            }
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = "";
            switch (columnIndex) {
                case 0:
                    value = trackConditions.get(rowIndex).getTrackName();
                    break;
                case 1:
                    value = trackConditions.get(rowIndex).getLogicalOperator();
                    break;
                default:
                    break;
            }
            return value;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Choosing a track stores its name and looks up its id by that name in the workspace,
            // which keeps the id used by checkGenomeBuild in step with the name.
            TrackCondition condition = trackConditions.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    condition.setTrackName(value.toString());
                    condition.setTrackid(WorkSpace.getInstance().getTracks().getTrack(value.toString()).getId());
                    break;
                case 1:
                    condition.setLogicalOperator(value.toString());
                    break;
                default:
                    break;
            }
        }

        @Override
        public String getColumnName(int column) {
            String columnName = "";
            switch (column) {
                case 0:
                    columnName = CGHMessages.getMessage(30610);
                    break;
                case 1:
                    columnName = CGHMessages.getMessage("Operator");
                    break;
                default:
                    break;
            }
            return columnName;
        }
    }
}
