/*
 * Lets the user pick which other users an entity selected in the navigator tree is shared with,
 * and writes the changes to the entity permission records. The constructor reads the selected
 * node's id and derives an entity type from it. When doesExpHasResults reports true, it also loads
 * every other user into the static name/id maps and the users already holding a permission into
 * the instance sets. createUI then shows either an editable user list with Add, Remove, OK and
 * Cancel buttons, or a single message with an OK button. Add and Remove change only the in-memory
 * sharedUsers set, after a validation step that drops some users with a warning. Nothing reaches
 * the database until OK calls updateDB, which compares the edited set with the loaded one, deletes
 * and inserts permission rows in the current session and commits once.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.hibernate.DnaEntityPermissions;
import com.telvizo.cgh.dal.persistence.hibernate.DnaEntityPermissionsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaEntityPermissionsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaLoggedUsersInfo;
import com.telvizo.cgh.dal.persistence.hibernate.DnaLoggedUsersInfoHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog implementation whose UI and database work both depend on the entity id and type captured
 * in the constructor.
 */
public class EntitySharingDialog extends CGHDialog {
    private static Logger objLogger = Logger.getLogger(EntitySharingDialog.class.getName());
    private int entityType;

    /**
     * Working set of user names the entity is shared with; Add and Remove edit it, and updateDB
     * consumes it, so it is only meaningful until OK is pressed.
     */
    private Set<String> sharedUsers = new HashSet<String>();
    /**
     * Snapshot of the user names loaded from the permission table, kept unchanged while editing so
     * updateDB can tell which users were removed and which were added.
     */
    private Set<String> sharedOriginalUsers = new HashSet<String>();
    /**
     * Visible list bound to sharedUsers; it is created only in the branch of createUI where
     * expHasResults is true, and the Add and Remove handlers rely on that.
     */
    JList sharedUserList = null;

    private String entityId;
    private String entityName;
    /**
     * Both maps are static, so every instance of this dialog shares their contents, and
     * getAllUsers adds to them on each construction. Lookups from a user name to a person id go
     * through this map before any database call.
     */
    private static Map<String, String> allUsers = new LinkedHashMap<String, String>(); // user name -> person id
    private static Map<String, String> allUsers_pid_as_key = new LinkedHashMap<String, String>(); // person id -> user name

    /**
     * Chooses both the layout in createUI and the size in getDialogSize, and decides whether user
     * data is loaded at all.
     */
    private boolean expHasResults = false;

    /**
     * Order matters here: entityId and entityType must be set before the user lists load, because
     * getSharedUsersforEntity queries by entityId. A selection whose node is not a
     * CGHDefaultMutableTreeNode is logged, and entityId then stays null.
     */
    public EntitySharingDialog() {
        try {
            TreePath[] treePath = ((TreePath[]) (WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE)));
            if (treePath != null && treePath.length != 0) {
                CGHDefaultMutableTreeNode selNode = (CGHDefaultMutableTreeNode) (treePath[0].getLastPathComponent());
                entityId = selNode.getId();
                entityName = "";
                entityType = this.getEntityTypeFromID(entityId);
            }
        } catch (ClassCastException cce) {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + cce));
        }

        // getAllUsers must run before getSharedUsersforEntity, since the latter turns person ids
        // into names through allUsers_pid_as_key.
        expHasResults = doesExpHasResults();
        if (expHasResults) {
            // load the user lists only if the experiment has results.
            getAllUsers();
            getSharedUsersforEntity(entityId);
        }
    }

    private boolean doesExpHasResults() {
        return false;
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public void dialogClosed() {
    }

    public void dialogClosing() {
    }

    /**
     * The taller size holds the list and its buttons; the short one fits only the one-line message
     * with its OK button.
     */
    public Dimension getDialogSize() {
        if (expHasResults)
            return (new Dimension(400, 400));
        return (new Dimension(420, 100));
    }

    public void setDataInWorkSpace(WorkSpace objWorkSpace) {
    }

    public String setDialogTitle() {
        return CGHMessages.getMessage(31236);
    }

    public void showDataInDialog(WorkSpace objWorkSpace) {
    }

    /**
     * Matches on the id prefix only: an id starting with "Experiment" gives 14, one starting with
     * "MicroArray" gives 1, and one starting with "Design", or any other id, gives 0. The value is
     * stored as entityType in every permission key this dialog writes.
     */
    private int getEntityTypeFromID(String entityId2) {
        if (entityId2.startsWith("Experiment")) {
            return 14;
        } else if (entityId2.startsWith("Design")) {
            return 0;
        } else if (entityId2.startsWith("MicroArray")) {
            return 1;
        } else {
            // Default is Design, as EntitySharing
            // supports only Experiment, Design and MA
            return 0;
        }
    }

    /**
     * Builds one of two layouts. The editable layout puts the shared list in the center, Add and
     * Remove on the east and OK and Cancel at the bottom. The other layout shows only the message
     * with a single OK button that closes the dialog.
     */
    public void createUI(JPanel contentPane) {
        contentPane.setLayout(new BorderLayout(5, 5));
        if (expHasResults == true) {
            JLabel label = new JLabel(CGHMessages.getMessage(31237)); // top label in popup window
            contentPane.add(label, BorderLayout.NORTH);
            // The list shows a copy of sharedUsers. Because the set is a HashSet, the display
            // order is not the order in which users were added.
            sharedUserList = new JList(new Vector<String>(sharedUsers));
            sharedUserList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            sharedUserList.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
            JScrollPane listPane = new JScrollPane(sharedUserList);
            contentPane.add(listPane, BorderLayout.CENTER);
            contentPane.add(getAddRemoveButtonPanel(), BorderLayout.EAST);
            contentPane.add(getOKCancelButtonPanel(), BorderLayout.SOUTH);
        } else {
            JButton btnOk = new JButton(CGHMessages.getMessage(5122));
            btnOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
            JPanel btnPanel = new JPanel();
            btnPanel.add(btnOk);
            contentPane.add(new JLabel(" ", SwingConstants.CENTER), BorderLayout.NORTH);
            contentPane.add(new JLabel(CGHMessages.getMessage(31341), SwingConstants.CENTER),
                    BorderLayout.CENTER);
            contentPane.add(btnPanel, BorderLayout.SOUTH);
        }
    }

    private Component getAddRemoveButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        JButton addBtn = new JButton(CGHMessages.getMessage(6040));
        JButton removeBtn = new JButton(CGHMessages.getMessage(12708));
        addBtn.addActionListener(new AddActionerListener());
        removeBtn.addActionListener(new RemoveActionerListener());
        panel.add(addBtn, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(removeBtn, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }

    /**
     * Both buttons share one listener, which tells them apart by their action command. A JButton's
     * action command defaults to its label, so the OK label text must stay message 5122.
     */
    private Component getOKCancelButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JButton okBtn = new JButton(CGHMessages.getMessage(5122));
        JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
        okBtn.addActionListener(new OKCancelActionerListener());
        cancelBtn.addActionListener(new OKCancelActionerListener());
        panel.add(okBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 50, 5, 5), GridBagConstraints.WEST, 0));
        panel.add(cancelBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 50), 0, 0));
        return panel;
    }

    /**
     * Opens the nested AddPopupDlg. The actual adding happens in that dialog's dialogClosed, not
     * here.
     */
    private class AddActionerListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            CGHDialog dlg = (new AddPopupDlg());
            try {
                dlg.display();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class OKCancelActionerListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            // Compares against the same message text used as the OK button's label. Any other
            // command, such as Cancel's, closes without writing, which drops all edits made in the
            // list.
            if (arg0.getActionCommand().equals(CGHMessages.getMessage(5122))) {
                updateDB();
            }
            close();
        }
    }

    /**
     * Removes the selected names from sharedUsers after shareRemoveValidation has dropped users
     * who are currently logged in. It then rebuilds the list from the set.
     */
    private class RemoveActionerListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The selection is copied into a new ArrayList because the validation removes entries
            // through its iterator, which the fixed-size list from Arrays.asList would reject.
            Object[] valuesToDelete = shareRemoveValidation(new ArrayList(Arrays.asList(sharedUserList.getSelectedValues())));
            for (int i = 0; i < valuesToDelete.length; i++) {
                sharedUsers.remove(valuesToDelete[i]);
            }
            sharedUserList.setListData(new Vector<String>(sharedUsers));
            sharedUserList.revalidate();
        }
    }

    /**
     * Popup listing the users not yet shared with. It reports the chosen users back through
     * dialogClosed, which runs both for OK and for Cancel.
     */
    private class AddPopupDlg extends CGHDialog {
        JList list = null;

        public boolean closeOnSuccess() {
            return false;
        }

        public void dialogClosed() {
            // Runs on every close. Cancel clears the selection first, so then the array is empty
            // and nothing changes. After OK, users failing shareAddedValidation are dropped with a
            // warning and the rest join sharedUsers.
            Object[] valuesToAdd = (shareAddedValidation(new ArrayList(Arrays.asList(list.getSelectedValues()))));
            for (int i = 0; i < valuesToAdd.length; i++) {
                sharedUsers.add(valuesToAdd[i].toString());
            }
            sharedUserList.setListData(new Vector<String>(sharedUsers));
            sharedUserList.revalidate();
        }

        public void dialogClosing() {
        }

        /**
         * list is built in createUI, so this assumes createUI has already run. An empty model
         * means that every user in allUsers is already in sharedUsers.
         */
        public void dialogOpened() {
            if (list.getModel().getSize() == 0) {
                JOptionPane.showMessageDialog(dlg, "No more users left to share.", "Warning",
                        JOptionPane.WARNING_MESSAGE);
            }
        }

        public Dimension getDialogSize() {
            return (new Dimension(350, 300));
        }

        public void setDataInWorkSpace(WorkSpace objWorkSpace) {
        }

        public String setDialogTitle() {
            return (CGHMessages.getMessage(31238));
        }

        public void showDataInDialog(WorkSpace objWorkSpace) {

        }

        /**
         * Candidates are allUsers names not in sharedUsers, in the insertion order of the
         * LinkedHashMap, which is the row order returned by the user query.
         */
        public void createUI(JPanel contentPane) {
            contentPane.setLayout(new BorderLayout());
            Vector<String> v = new Vector<String>();
            for (Iterator<String> iterator = allUsers.keySet().iterator(); iterator.hasNext();) {
                String user = iterator.next();
                if (!sharedUsers.contains(user))
                    v.add(user);
            }
            this.list = new JList(v);
            JScrollPane lstPane = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            contentPane.add(lstPane);
            JButton okBtn = new JButton(CGHMessages.getMessage(5122));
            okBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
            JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clearing the selection before closing is what makes Cancel a no-op, because
                    // dialogClosed adds whatever is still selected.
                    list.clearSelection();
                    close();

                }
            });
            JPanel btnPanel = new JPanel();
            btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            btnPanel.add(okBtn);
            btnPanel.add(cancelBtn);
            contentPane.add(btnPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * Fills the static name/id maps from the configured user query, skipping the current user's
     * person id. SQL errors are printed and leave the maps as they were filled so far.
     */
    private void getAllUsers() {
        String queryString = "dna.get.all.usernames.and.personids";
        String query = DatabaseQueryReader.getQueryForKey(queryString);
        Connection con = ConnectionManager.getConnection();
        Statement st = null;
        ResultSet rs = null;
        String sid = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(query);
            // the current user is left out of the list
            String currentUser = CGHDBUtil.getPersonIdForCurrentUser();
            while (rs.next()) {
                sid = rs.getString(1);
                // Column 1 is compared with the current user's person id, so it is expected to
                // hold person ids. This check keeps the current user out of both maps and
                // therefore out of the Add popup.
                if (sid.equals(currentUser))
                    continue;
                // The name comes from a separate lookup per row rather than from the query result.
                // If two person ids resolve to the same name, the later one overwrites the earlier
                // entry in allUsers.
                String otherUser = CGHDBUtil.getUserNameForPersonId(sid);
                allUsers.put(otherUser, sid);
                allUsers_pid_as_key.put(sid, otherUser);
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        } finally {
            ConnectionManager.closeConnection(con);
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills both sharedUsers and its snapshot with names for the person ids that already have
     * permission rows for this entity. A person id absent from allUsers_pid_as_key yields null in
     * both sets.
     */
    private void getSharedUsersforEntity(String entityId2) {

        DnaEntityPermissionsHome dnaEntityPermissionsHome = new DnaEntityPermissionsHome();
        List allUsersSortedByEntityId = dnaEntityPermissionsHome.getAllSharedUsersForEntity(entityId2);
        for (Iterator iterator = allUsersSortedByEntityId.iterator(); iterator.hasNext();) {
            String personID = (String) iterator.next();
            sharedUsers.add(allUsers_pid_as_key.get(personID));
            sharedOriginalUsers.add(allUsers_pid_as_key.get(personID));
        }
    }

    /**
     * Applies the edits as two set differences. For example, with loaded users {ann, bob} and
     * edited users {bob, cai}, the first step leaves {ann} to delete, and the second leaves {cai}
     * to insert. Both sets are changed in place, so this must run only once per dialog.
     */
    private void updateDB() {
        boolean refreshNav = false;
        // first remove entries in DB if there are some.
        Set<String> copy = new HashSet<String>(sharedOriginalUsers);
        sharedOriginalUsers.removeAll(sharedUsers); // what remains was shared in the
                                                    // database and is to be removed.
        if (sharedOriginalUsers.size() > 0) {
            refreshNav = true; // some user(s) removed
            for (Iterator<String> iterator = sharedOriginalUsers.iterator(); iterator.hasNext();) {
                String user = iterator.next();
                removeEntryInEntityPermission(allUsers.get(user));
            }
        }
        // Subtracting the preserved copy leaves only newly chosen users; bob in the example above
        // was already shared and is not inserted again.
        sharedUsers.removeAll(copy); // only users which need to be added in
                                     // the entity permissions remain in sharedUsers
        for (Iterator<String> iterator = sharedUsers.iterator(); iterator.hasNext();) {
            refreshNav = true; // some user(s) added
            String user = iterator.next();
            addEntryInEntityPermission(allUsers.get(user));
        }
        // The deletes and saves above only act on the current session; this single commit makes
        // them all durable together.
        AbstractPersistenceType.getInstance().commitTransaction();

        if (refreshNav == true) {
            callCommand(new String[] { "UPDATE_NAVIGATOR" });
        }
        // Called whether or not anything changed, unlike the navigator refresh just above, which
        // runs only when a row was added or removed.
        CGHDBUtil.removeMapEntryForEntityId(this.entityId);
    }

    /**
     * Removes from the given list, in place, every user whose person id has a logged-in record,
     * and warns about them. It returns what remains as the users that may be removed.
     */
    private Object[] shareRemoveValidation(List originalUsers) {
        HashSet<String> loggedInUserEntries = new HashSet<String>();
        for (Iterator iterator = originalUsers.iterator(); iterator.hasNext();) {
            String user = (String) iterator.next();
            boolean checkIfUserLoggedIn = CheckIfUserLoggedIn(allUsers.get(user));
            if (checkIfUserLoggedIn) {
                loggedInUserEntries.add(user);
                iterator.remove();
            }
        }
        // Builds a newline-separated block for the message pattern. For example, {ann, bob}
        // becomes "\nann\nbob\n"; the order follows the HashSet, not the selection.
        if (loggedInUserEntries.size() > 0) {
            String userList = null;
            for (Iterator iterator = loggedInUserEntries.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                if (userList == null) {
                    userList = "\n" + name;
                    continue;
                }
                userList += "\n" + name;

            }
            if (userList != null)
                userList = userList + "\n";
            String msg = CGHMessages.getPattern(31344, new String[] { userList });
            JOptionPane.showMessageDialog(dlg, msg, "Warning", JOptionPane.WARNING_MESSAGE);
        }
        return originalUsers.toArray(new Object[0]);
    }

    /**
     * True when at least one logged-in user record has this person id. If the lookup throws
     * CGHException, the list stays empty and the user counts as not logged in.
     */
    private boolean CheckIfUserLoggedIn(String pid) {
        DnaLoggedUsersInfoHome dnaLoggedUsersInfoHome = new DnaLoggedUsersInfoHome();
        String[] property = { "personId" };
        String[] values = { pid };
        List objectsForProperty = new ArrayList<String>();
        try {
            objectsForProperty = dnaLoggedUsersInfoHome.getObjectsForProperty(DnaLoggedUsersInfo.class, property, values);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        return objectsForProperty.size() > 0;
    }

    /**
     * Mirrors shareRemoveValidation for additions. Users for whom CheckIfExpWithSameNameExists
     * returns true are removed from the list in place and named in a warning; the rest are
     * returned for adding.
     */
    private Object[] shareAddedValidation(List users) {
        HashSet<String> UserWithDuplicateEntries = new HashSet<String>();
        for (Iterator iterator = users.iterator(); iterator.hasNext();) {
            String user = (String) iterator.next();
            boolean checkIfExists = CheckIfExpWithSameNameExists(allUsers.get(user));
            if (checkIfExists == true) {
                UserWithDuplicateEntries.add(user);
                iterator.remove();
            }
        }
        if (UserWithDuplicateEntries.size() > 0) {
            String userList = null;
            for (Iterator iterator = UserWithDuplicateEntries.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                if (userList == null) {
                    userList = "\n" + name;
                    continue;
                }
                userList += "\n" + name;

            }
            if (userList != null)
                userList = userList + "\n";
            String msg = CGHMessages.getPattern(31343, new String[] { userList });
            JOptionPane.showMessageDialog(dlg, msg, "Warning", JOptionPane.WARNING_MESSAGE);
        }
        return users.toArray(new Object[0]);
    }

    /**
     * Runs the configured shared-experiments query for one person id and returns true on the first
     * row whose column 2 equals entityName. No rows, or an SQLException, gives false.
     */
    private boolean CheckIfExpWithSameNameExists(String pid) {
        String queryString = "dna.get.all.shared.experiments";
        String query = DatabaseQueryReader.getQueryForKey(queryString);
        Connection con = null;
        PreparedStatement prepareStatementForExp = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getConnection();
            prepareStatementForExp = con.prepareStatement(query);
            // The query takes four parameters: the person id and the type value 14 are each bound
            // twice, at positions 1 to 4 in that order.
            prepareStatementForExp.setString(1, pid);
            prepareStatementForExp.setInt(2, 14);
            prepareStatementForExp.setString(3, pid);
            prepareStatementForExp.setInt(4, 14);
            rs = prepareStatementForExp.executeQuery();
            if(rs!=null){
                while(rs.next())  {
                    // exp name
                    String expName = rs.getString(2);
                    if(expName.equals(entityName))
                        return true;
                }
            }
            return false;
        } catch (SQLException e2) {
            e2.printStackTrace();
        } finally {
            ConnectionManager.closeConnection(con);
            if(prepareStatementForExp!=null){
                try {
                    prepareStatementForExp.close();
                } catch (SQLException e ) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private void addEntryInEntityPermission(String sharedTo) {
        addEntityInEntityPermission(sharedTo, this.entityId, this.entityType);
    }

    /**
     * Upserts a permission row keyed by entity id, type and recipient person id. An existing row
     * in the current session is reused, so adding a user twice does not create a duplicate key;
     * updateDB commits later.
     */
    private void addEntityInEntityPermission(String sharedTo, String entityID, int type) {
        DnaEntityPermissionsHome home = new DnaEntityPermissionsHome();
        DnaEntityPermissionsId id = new DnaEntityPermissionsId();
        id.setEntityId(entityID);
        id.setEntityType(type);
        id.setSharedTo(sharedTo);
        try {
            DnaEntityPermissions entityPermission = home.findByIdInCurrentSession(id);
            if (entityPermission == null) {
                entityPermission = new DnaEntityPermissions();
                entityPermission.setId(id);
            }
            // Each added or reused row gets permission 1 and the current time, whether it was
            // found or newly created.
            entityPermission.setPermission(1);
            entityPermission.setLastUpdatedDate(java.util.Calendar.getInstance().getTime());
            home.saveInCurrentSession(entityPermission);
        } catch (CGHException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Deletes the permission row with the same composite key that addEntityInEntityPermission
     * builds. A key that is not found is skipped, and the delete takes effect only when updateDB
     * commits.
     */
    private void removeEntryInEntityPermission(String sharedTo) {
        DnaEntityPermissionsHome home = new DnaEntityPermissionsHome();
        DnaEntityPermissionsId id = new DnaEntityPermissionsId();
        id.setEntityId(entityId);
        id.setEntityType(entityType);
        id.setSharedTo(sharedTo);
        try {
            DnaEntityPermissions findByIdInCurrentSession = home.findByIdInCurrentSession(id);
            if (findByIdInCurrentSession != null) // sanity check
                home.deleteFromCurrentSession(findByIdInCurrentSession);
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

}
