/*
 * Shows a form for one customized search link, a name plus a URL, used either to add a new link or
 * to view and edit an existing one. In edit mode the constructor looks up the link's id by its
 * original name, and createUI fills in the stored values. A link whose creator is "GLOBAL" is
 * shown read-only with no OK button; any other link gets an update button that stays disabled
 * until the DocumentListener methods see an edit. The OK handler checks the "Configure Settings"
 * privilege, runs validate(), then asks PersistenceManager to add or update the link, refreshes
 * the list through CreateEditCustomizedLinkDialog.UpdateUI, closes the dialog and writes
 * change-log entries. isContainLinkInDB and isDuplicateURLName query the database and, in edit
 * mode, allow one match for the link's own record. showDataInDialog and dialogClosed save and
 * restore the F1_CURRENT_SELECTED_PANEL value.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CustomizedLink;
import com.telvizo.cgh.dal.entity.CustomizedLinkLogs;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Implements DocumentListener only so that edits to either field can enable the update button in
 * edit mode.
 */
class CreateCustomizedDialog extends CGHDialog implements DocumentListener
{
    private JButton okBtn;

    private JButton closeBtn;

    private JTextField urlNameText;

    private JTextArea urlTextArea;

    private JPanel bottomPane;

    private JLabel urlNameLable;

    private JLabel urlTextAreaLable;

    /**
     * Original name and URL passed in for edit mode; they are compared with the new input to
     * detect changes, to exclude the link's own database entry and to build the log text.
     */
    private String urlName;

    private String urlDesc;

    /**
     * Chooses between the add path and the edit path in both createUI and the OK handler, and
     * changes how the duplicate checks count matches.
     */
    private boolean isedit;

    /**
     * Read only in edit mode, where "GLOBAL" makes the form read-only; it must be non-null there
     * because equals is called on it.
     */
    private String creator;

    /**
     * Set only in edit mode, from the database lookup, and copied onto the updated link so the
     * update targets the existing record; it stays null in add mode.
     */
    private String urlId;

    /**
     * Row index handed to UpdateUI when an edited link is saved.
     */
    private int row;

    /**
     * Reloaded from SearchLinkCustomizeDlg on every OK click and replaced by an empty table when
     * that returns null, so the later contains call cannot fail on null.
     */
    private Hashtable table;

    public CreateCustomizedDialog(String urlName, String urlDesc, boolean isedit, String creator, int row)
    {

        this.urlName = urlName;
        this.urlDesc = urlDesc;
        this.isedit = isedit;
        this.creator = creator;
        this.row = row;
        if (isedit)
        {
            // Looked up by the original name; if the lookup throws, the trace is printed and urlId
            // stays null.
            urlId = getIdByURLName(urlName);
        }
    }

    public Dimension getDialogSize()
    {
        return new Dimension(450, 250);
    }

    public String setDialogTitle()
    {
        return "Customize Search Link";
    }

    @Override
    public void dialogClosing()
    {
    }

    @Override
    public void dialogClosed()
    {
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
            WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

    }

    @Override
    public boolean closeOnSuccess()
    {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace aWorkSpace)
    {

    }

    @Override
    public void showDataInDialog(WorkSpace aWorkSpace)
    {
        // The current value is copied before it is replaced, so dialogClosed can put it back.
        aWorkSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
            aWorkSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        aWorkSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Links|View_Details");

    }

    public void createUI(JPanel contentPane)
    {
        // Modal, so the caller's window is blocked until this dialog closes.
        getDialogInstance().setModal(true);
        getDialogInstance().setResizable(true);

        // Initialize
        okBtn = new JButton(CGHMessages.getMessage(5122));
        closeBtn = new JButton(CGHMessages.getMessage(5009));
        okBtn.setMnemonic(KeyEvent.VK_O);
        closeBtn.setMnemonic(115);
        okBtn.setPreferredSize(new Dimension(80, 30));
        closeBtn.setPreferredSize(new Dimension(80, 30));

        urlNameLable = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.URL_NAME_COL));
        urlTextAreaLable = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.URL_COL));
        urlNameText = new JTextField(28);
        urlNameText.setPreferredSize(new Dimension(300, 30));
        urlTextArea = new JTextArea(7, 28);
        // Disabled fields keep black text, so a read-only "GLOBAL" link stays legible.
        urlTextArea.setDisabledTextColor(Color.BLACK);
        urlNameText.setDisabledTextColor(Color.BLACK);
        urlTextArea.setBackground(Color.white);
        JScrollPane scrollPane = new JScrollPane(urlTextArea);
        // UIManager.put changes the look-and-feel default for every text field created afterwards
        // in the application, not only for this dialog.
        UIManager.put("TextField.disabledBackground", Color.decode("#e2e4ea"));
        bottomPane = CGHPanel.createNewPanel();
        ((CGHPanel) bottomPane).setBizLafStyle(CGHPanel.BUTTON_PANEL);
        bottomPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        bottomPane.add(okBtn);
        bottomPane.add(closeBtn);
        contentPane.setBackground(Color.decode("#f3f5f8"));
        contentPane.setLayout(new GridBagLayout());
        // Labels sit in column 0 and the inputs in column 1; only the URL scroll pane has a
        // vertical weight, so it takes any extra height when the dialog is resized.
        contentPane.add(urlNameLable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        contentPane.add(urlTextAreaLable, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        contentPane.add(urlNameText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 20, 0, 10), 0, 0));
        contentPane.add(scrollPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 20, 0, 10), 0, 0));
        // The button bar spans both columns on the last row.
        contentPane.add(bottomPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        contentPane.setVisible(true);
        urlTextArea.setLineWrap(true);
        urlTextArea.setWrapStyleWord(true);
        // In add mode the fields start empty and the OK button stays enabled with its original
        // label.
        if (isedit)
        {
            urlNameText.setText(urlName);
            urlTextArea.setText(urlDesc);
            if (creator.equals("GLOBAL"))
            {
                // Removing OK leaves only Close, so a "GLOBAL" link can be viewed but not saved.
                bottomPane.remove(okBtn);
                urlNameText.setEnabled(false);
                urlTextArea.setEnabled(false);
                urlTextArea.setBackground(Color.decode("#e2e4ea"));
            }
            else
            {
                okBtn.setText(CGHMessages.getMessage(5013));
                okBtn.setMnemonic(KeyEvent.VK_U);
                // Disabled until a document event arrives; the listeners are attached only in this
                // branch, so add mode is unaffected.
                okBtn.setEnabled(false);
                urlNameText.getDocument().addDocumentListener(this);
                urlTextArea.getDocument().addDocumentListener(this);
            }
        }
        okBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean isSuccess = false;
                // The privilege is checked on each click before any validation or database access.
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
                {
                    String desc = urlTextArea.getText().trim();
                    String name = urlNameText.getText().trim();
                    CreateCustomizedDialog.this.table = SearchLinkCustomizeDlg.getCusomizedlinks();
                    if (CreateCustomizedDialog.this.table == null) CreateCustomizedDialog.this.table = new Hashtable();
                    // This calls the anonymous listener's own private validate() below, not the
                    // Component method.
                    if (validate())
                    {
                        if (!isedit)
                        {
                            isSuccess = true;
                            CustomizedLink aCustomizedLink = new CustomizedLink(name, desc);
                            // In add mode any existing database row with the same URL makes this
                            // true and the link is refused.
                            if (!isContainLinkInDB(aCustomizedLink))
                            {
                                // Hashtable.contains tests the table's values, not its keys, so
                                // the new URL is compared with the stored values.
                                if (CreateCustomizedDialog.this.table.contains(aCustomizedLink.getUrldesc()))
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                        CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_CUSTOMIZED_LINK_IS_NOT_ALLOWED), "URL error",
                                        JOptionPane.ERROR_MESSAGE);
                                else
                                {
                                    List<CustomizedLink> aList = new ArrayList();
                                    aList.add(aCustomizedLink);
                                    try
                                    {
                                        // Saves the new link; if this throws, the trace is
                                        // printed, no message appears and the dialog stays open.
                                        PersistenceManager.getReference().setValue("CustomizedLink", "",
                                            "ADD_CUSTOMIZED_LINK_IN_DB", aList, null);
                                        CGHJOptionPane.showMessageDialog(contentPane, CGHMessages
                                            .getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_SUCCESSED_MSG), "Success",
                                            JOptionPane.INFORMATION_MESSAGE);
                                        // The added link is passed as a one-element list with
                                        // index 0, unlike the update path, which passes the link
                                        // itself and its row.
                                        CreateEditCustomizedLinkDialog.UpdateUI("ADD_CUSTOMIZED_LINK", aList, 0);
                                        // The dialog closes before the log entry is written, so a
                                        // logging problem cannot keep it open.
                                        CreateCustomizedDialog.this.close();
                                        CustomizedLinkLogs customizedLinkLogsObject = CreateEditCustomizedLinkDialog
                                            .getCustomizedLinkLogsObject("add customized Link",
                                                aCustomizedLink.getUrlname(), new Date());
                                        List<CustomizedLinkLogs> aLogList = new ArrayList<CustomizedLinkLogs>();
                                        aLogList.add(customizedLinkLogsObject);
                                        CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(aLogList);
                                    }
                                    catch (CGHException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            else
                                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                    CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_CUSTOMIZED_LINK_IS_NOT_ALLOWED), "URL error",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        else
                        {
                            isSuccess = false;
                            CustomizedLink aCustomizedLink = new CustomizedLink(name, desc);
                            // In edit mode a URL counts as taken only when another record holds
                            // it; see isContainLinkInDB.
                            if (isContainLinkInDB(aCustomizedLink))
                            {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                    CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_CUSTOMIZED_LINK_IS_NOT_ALLOWED), "URL error", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            isSuccess = true;
                            // The name is checked again against the database with the same
                            // edit-mode rule used in validate().
                            if (isDuplicateURLName(aCustomizedLink.getUrlname()))
                            {
                                CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
                                    CYTOMessageKeys.DUPLICATE_URL_NAME, new Object[] { aCustomizedLink.getUrlname() }),
                                    "URL name error", JOptionPane.ERROR_MESSAGE);
                                isSuccess = false;
                            }

                            if (isSuccess)
                            {
                                // Carries the id found by the constructor so the update replaces
                                // the existing record rather than creating another.
                                aCustomizedLink.setId(urlId);
                                List<CustomizedLink> aList = new ArrayList<CustomizedLink>();
                                aList.add(aCustomizedLink);
                                // Typing and then undoing a change still fires document events and
                                // enables the button, so values equal to the originals can reach
                                // here; they are refused with an error instead of being saved.
                                if (urlDesc.equals(aCustomizedLink.getUrldesc())
                                    && urlName.equals(aCustomizedLink.getUrlname()))
                                    CGHJOptionPane.showMessageDialog(contentPane, "\'" + aCustomizedLink.getUrlname()
                                        + "'" + CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_ERROR_MSG2),
                                        "Error", JOptionPane.ERROR_MESSAGE);
                                else
                                {
                                    try
                                    {
                                        // As on the add path, a failure here only prints the
                                        // trace, and the dialog stays open.
                                        PersistenceManager.getReference().setValue("CustomizedLink", "",
                                            "UPDATE_CUSTOMIZED_LINK_IN_DB", aList, null);
                                        CGHJOptionPane.showMessageDialog(contentPane, CGHMessages
                                            .getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_EDITED_MSG), "Success",
                                            JOptionPane.INFORMATION_MESSAGE);
                                        CreateEditCustomizedLinkDialog.UpdateUI("UPDATE_CUSTOMIZED_LINK", aCustomizedLink,
                                            row);
                                        CreateCustomizedDialog.this.close();
                                        // A log entry is written only for a field that actually
                                        // changed, in the form "new##old@new"; renaming "A" to "B"
                                        // logs "B##A@B".
                                        if (!urlName.equals(aCustomizedLink.getUrlname()))
                                        {
                                            CustomizedLinkLogs customizedLinkLogsObject = CreateEditCustomizedLinkDialog
                                                .getCustomizedLinkLogsObject("update customized Link urlname",
                                                    aCustomizedLink.getUrlname() + "##" + urlName + "@"
                                                        + aCustomizedLink.getUrlname(), new Date());
                                            List<CustomizedLinkLogs> aLogList = new ArrayList<CustomizedLinkLogs>();
                                            aLogList.add(customizedLinkLogsObject);
                                            CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(aLogList);
                                        }
                                        // Same format for the URL, keyed by the current name:
                                        // "name##oldUrl@newUrl".
                                        if (!urlDesc.equals(aCustomizedLink.getUrldesc()))
                                        {
                                            CustomizedLinkLogs customizedLinkLogsObject = CreateEditCustomizedLinkDialog
                                                .getCustomizedLinkLogsObject("update customized Link url",
                                                    aCustomizedLink.getUrlname() + "##" + urlDesc + "@"
                                                        + aCustomizedLink.getUrldesc(), new Date());
                                            List<CustomizedLinkLogs> aLogList = new ArrayList<CustomizedLinkLogs>();
                                            aLogList.add(customizedLinkLogsObject);
                                            CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(aLogList);
                                        }
                                    }
                                    catch (CGHException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Without the privilege nothing is validated or saved, and the dialog stays
                    // open.
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                        CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }), CGHMessages
                        .getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                }
            }

            // Checks run in this order: name empty, name longer than 50, special characters,
            // duplicate name, URL empty, URL syntax; the first failure shows its message and
            // returns false.
            private boolean validate()
            {
                String desc = urlTextArea.getText().trim();
                String name = urlNameText.getText().trim();
                // Both fields are trimmed first, so a name made only of spaces is refused as
                // empty.
                if (name.isEmpty() || name.equals(" "))
                {
                    CGHJOptionPane.showMessageDialog(contentPane, CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_VALIDATION_MSG1),
                        "URL name error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                else if (name.length() > 50)
                {
                    // The limit here is a fixed 50 characters: 50 passes and 51 fails.
                    CGHJOptionPane.showMessageDialog(contentPane, "URL name should not exceed 50 characters",
                        "URL name too long", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                else if (CGHUtil.checkSpecialCharsInName(name))
                {
                    CGHJOptionPane.showMessageDialog(contentPane, CGHMessages.getMessage(CYTOMessageKeys.CUSTOM_LINKS_SPECIAL_CHAR_MESSAGE),
                        "URL name error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                else if (isDuplicateURLName(name))
                {
                    // The duplicate-name check applies the same edit-mode exception as
                    // isDuplicateURLName.
                    CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.DUPLICATE_URL_NAME,
                        new Object[] { name }), "URL name error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                else if (desc.isEmpty() || desc.equals(" "))
                {
                    CGHJOptionPane.showMessageDialog(contentPane, CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_VALIDATION_MSG2),
                        "URL error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                else if (desc.isEmpty() || desc.equals(" ") || isValidURL(desc))
                {
                    // By this point the URL is known to be non-empty, so the outcome rests on
                    // isValidURL.
                    return true;
                }
                else
                {
                    CGHJOptionPane.showMessageDialog(contentPane, CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_VALIDATION_MSG3),
                        "URL error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        });
        closeBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CreateCustomizedDialog.this.close();
            }
        });

    }

    // To check duplicacy of link in database; while editing, the link's own entry is not counted
    public boolean isContainLinkInDB(CustomizedLink aCustomizedLink)
    {
        // Starts as true, so a failed query or a null result counts as a duplicate and blocks the
        // save.
        boolean returnValue = true;
        Object value = null;
        int val = 0;
        try
        {
            // Asks the database how many stored links have this URL.
            value = PersistenceManager.getReference().getValue("CustomizedLink", null,
                "GET_COUNT_OF_CUSTOMIZED_LINKS", aCustomizedLink.getUrldesc());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        if (value != null)
        {
            // The result is expected to be an Integer; any other type would throw
            // ClassCastException here.
            val = ((Integer) value).intValue();
            // Add mode: 0 matches means free. Edit mode: 0 means free; 1 means free only when the
            // URL is unchanged, since that match is the link itself, and taken when the URL
            // changed; 2 or more is always taken. Example: editing a link and changing its URL to
            // one held by another link gives count 1 with a changed URL, so this returns true.
            if (val == 0 && !isedit)
                returnValue = false;
            else if (val < 2 && isedit)
            {
                returnValue = false;
                if (val == 1 && !urlDesc.equals(aCustomizedLink.getUrldesc()))
                    returnValue = true;
            }

        }
        return returnValue;
    }

    // To get the ID of the URL
    private String getIdByURLName(String name)
    {
        String id = null;
        try
        {
            // Returns null when the lookup throws either exception.
            id = (String) PersistenceManager.getReference().getValue("CustomizedLink", null,
                "GET_CUSTOMIZED_LINK_ID_BY_NAME", name);
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return id;
    }

    // to validate the url pattern
    public static boolean isValidURL(String url)
    {
        // Two steps: new URL needs a known protocol, so text without a scheme fails first, and
        // toURI then applies the stricter URI syntax, so text containing a space passes the first
        // step but fails the second.
        URL u = null;

        try
        {
            u = new URL(url);
        }
        catch (MalformedURLException e)
        {
            return false;
        }

        try
        {
            u.toURI();
        }
        catch (URISyntaxException e)
        {
            return false;
        }

        return true;
    }

    // To check whether the URL name is already used in database
    @SuppressWarnings("unchecked")
    public boolean isDuplicateURLName(String name)
    {
        // Starts as true, so a failed query or a null list counts as a duplicate name.
        boolean result = true;
        Object obj = null;
        try
        {
            @SuppressWarnings("rawtypes")
            List aList = (List) PersistenceManager.getReference().getValue("CustomizedLink", "", "GET_URL_BY_NAME",
                name);
            if (aList != null)
            {
                // Add mode accepts only 0 matches. Edit mode accepts 0, or exactly 1 when the new
                // name equals the original ignoring case; for example, with original name "Blast",
                // entering "blast" with one match is accepted, while another name with one match
                // is refused.
                if (aList.size() == 0 && !isedit)
                {
                    result = false;
                }
                else if (aList.size() < 2 && isedit)
                {
                    result = false;
                    if (aList.size() == 1 && !urlName.equalsIgnoreCase(name))
                    {
                        result = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // Any insertion into either field enables the update button; none of these handlers
        // disables it again.
        okBtn.setEnabled(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        // Deleting text also counts as an edit, so clearing a field enables the button.
        okBtn.setEnabled(true);

    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        // Attribute changes count as edits too.
        okBtn.setEnabled(true);
    }
}
