/*
 * Shows a read-only text log of user administration events. createUI fetches the log entries from
 * the persistence layer and turns each one into a timestamped sentence that names the acting user,
 * with the wording chosen by the entry's event type. Each sentence is appended to a shared text
 * area, and a localized "no history" message is shown if nothing was appended. The export button
 * passes that text area and the dialog title to an AuditExportDialog, and the close button closes
 * this dialog. getDialogSize requests a 600 by 500 window.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.UsersAndRolesLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog that displays the user history of the users and roles section in a
 * text area, with a size of 600 by 500. It provides export and close buttons.
 */
public class UsersAndRolesHistoryDialog extends CGHDialog {

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {

    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(600, 500);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace space) {

    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.USERS_AND_ROLES_HISTORY_DIALOG_TITLE);
    }

    @Override
    public void showDataInDialog(WorkSpace space) {
        // As the Admin tab's view the dialog is built lazily: the first showing builds it.
        setLazyLoading(false);
    }

    /**
     * Created in the constructor, so it exists before createUI runs and before the export listener
     * reads it.
     */
    private JTextArea jtxt = null;//Displays the history text.
    private JScrollPane scrollPane;//To add scroll bar to text window.

    public UsersAndRolesHistoryDialog() {
        // createUI only appends to this area, so calling createUI again on the same instance would
        // add the whole history a second time after the existing text.
        jtxt = new JTextArea();
        
    }

    /**
     * Builds the user history view with export and close buttons.
     * @param pnl the dialog content panel
     */
    @Override
    public void createUI(final JPanel pnl) {
        pnl.setLayout(new BorderLayout());
        this.setUIManager(CGHUIManager.getInstance());
        scrollPane = new JScrollPane(jtxt);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(Color.white);
        pnl.add(scrollPane, BorderLayout.CENTER);
        //Create a new buttons for dialog
        JPanel JpButtons = new JPanel(new BorderLayout());
        JpButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton jbtnClose = new JButton(CGHMessages.getMessage(5009));
        jbtnClose.setMnemonic(KeyEvent.VK_C);

        final JButton jbtnExport = new JButton(CGHMessages.getMessage(80111));
        jbtnExport.setMnemonic(KeyEvent.VK_E);
        // The text area and title are read when the button is clicked, so the export contains
        // whatever the area shows then, including the "no history" message.
        jbtnExport.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evnt) {
                try {
                    AuditExportDialog aed = new AuditExportDialog (jtxt,false,dlg.getTitle());
                    aed.display();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        JpButtons.add(jbtnExport);
        JpButtons.add(jbtnClose);
        PersistenceManager pm;
        List<UsersAndRolesLog> historyList;
        String eventType;
        String event;

        try {
            pm = PersistenceManager.getReference();
            // The result is cast to a list of UsersAndRolesLog without a type check, so the
            // persistence manager is relied on to return that element type for this query.
            historyList = (List<UsersAndRolesLog>) pm.getValue("Users", "", "GET_ADDED_USER_LOGS", null);
            for (UsersAndRolesLog urLog : historyList) {
                Timestamp historyTimeStamp = new Timestamp(urLog.getDate().getTime());
                // The pattern gives a two-digit day, a three-letter month, a four-digit year and
                // 24-hour time; Locale.ENGLISH keeps the month abbreviation independent of the
                // default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                String formedDate = sdf.format(historyTimeStamp);
                // The actor's display name comes from the log's user id, while the event text
                // names the affected user.
                String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(urLog.getUserid());
                event = urLog.getEvent();
                eventType = urLog.getEventType();
                //Checking history for add user, user status, role change & apply settings events
                if (eventType.equals("Add User")) {
                    jtxt.append("[" + formedDate + "] " + userName + " has added new user '" + event + "' . \n");
                } else if (eventType.equals("User Status")) {
                    String[] eventStringArry = null;
                    if (event != null) {
                        // For a status event, the first word is a verb that gets "d" appended and
                        // the second word is the target user, so "enable alpha" becomes "has
                        // enabled user 'alpha'".
                        eventStringArry = event.split(" ");
                    }
                    if (eventStringArry != null) {
                        jtxt.append("[" + formedDate + "] " + userName + " has " + eventStringArry[0] + "d user '" + eventStringArry[1] + "' . \n");
                    }
                } 
                else if (eventType.equals("Modify User Role")) {
                    String[] eventStringArry = null;
                    if (event != null) {
                        eventStringArry = event.split(" ");
                    }
                    if (null != eventStringArry) {
                        // The three words are the user, then the roles before the change, then the
                        // roles after it, so "alpha Viewer Admin" prints "from Viewer to Admin"; a
                        // role list containing a space would shift the words.
                        String username = eventStringArry[0];
                        String rolesAdd = eventStringArry[1];
                        String rolesRemoved = eventStringArry[2];
                        jtxt.append("[" + formedDate + "] " + userName+ " has changed the roles of user '"+username+"' from "+rolesAdd+" to "+rolesRemoved +"  \n");
                    }
                   }
                else if(eventType.equals("Apply User Settings")){
                	   String[] eventStringArry = null;
                       if (event != null) {
                           eventStringArry = event.split(" ");
                       }
                       if (null != eventStringArry) {
                           // Only the first word, the target user name, is used for settings
                           // events; any further words are ignored.
                           String username = eventStringArry[0];
                           jtxt.append("[" + formedDate + "] " + userName+ " has applied settings to user '"+username+"'.\n");
                       }
                   
                   }

            }
            //if no history was written we display a message.
            if (jtxt.getText().isEmpty()) {
                // The check runs after the loop, so the message also appears when every entry had
                // an event type that matches none of the four branches.
                jtxt.setText(CGHMessages.getMessage(CYTOMessageKeys.NO_HISTORY_FOR_USERS_AND_ROLES));
            }

            // The remaining steps are inside the try, so a CGHException or
            // IncompleteImportException from the query skips them: the close listener, the button
            // panel and the resizable flag are then not set.
            jtxt.setEditable(false);

            //Adding action listener to the close button
            jbtnClose.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent evnt) {
                    UsersAndRolesHistoryDialog.this.close();
                }
            });
            //Adding the panel to dialog pnl.
            pnl.add(JpButtons, BorderLayout.SOUTH);
            // Lets the user enlarge the window beyond the size requested by getDialogSize.
            dlg.setResizable(true);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

    }
}
