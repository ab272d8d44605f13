/*
 * Shows an analysis method panel and a design mapping panel as two tabs in one dialog, with Apply,
 * Cancel and audit history buttons under the mapping tab. createUI builds both tabs and adds a tab
 * change listener. When a tab is left, the listener checks for unsaved edits, asks the user, then
 * applies, restores or drops them before refreshing the other panel. The Apply and Cancel buttons
 * are shared with the design mapping object through its constructor, and this class disables them
 * after each save or discard. The F1 help key in the shared WorkSpace follows the selected tab and
 * is put back when the dialog closes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.PaginationPanel;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog to contain the Analysis method panel and the design mapping panel
 *
 */

public class CreateEditAnalysisMethodDialog extends CGHDialog
{
    /**
     * Records failures while building the analysis method tab content.
     */
    private static Logger objLogger = Logger.getLogger(CreateEditAnalysisMethodDialog.class.getName());
    private JTabbedPane tabbedPane;
    /**
     * Given to DesignMappingDialogNew in createUI, so that object and this dialog both drive the
     * same button.
     */
    private JButton applyButton = new JButton(CGHMessages.getMessage(6046));
    private JButton auditHistoryButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.GLOBAL_SETTING_HISTORY_BTN_TITLE));
    private JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
    /**
     * Index of the tab that was selected before the current change. It defaults to 0, so the first
     * tab switch is handled as leaving the analysis method tab.
     */
    int lastSelectedTab;
    PaginationPanel paginationPanel= null;

    /**
     * Created in createUI before the mapping tab is built, because getMappingPanelNew reads its
     * parameter panel.
     */
    DesignMappingDialogNew designMappingDialogNew;
    OpenAnalysisMethodsDialog analysisMethodDialog;

    // Constants defining the indices of the tabs for various tab related operations
    private static final int ANALYSIS_METHOD = 0;
    /**
     * These indices match the order in which createUI adds the tabs, and changeHelpKey uses the
     * same 0 and 1, so reordering tabs means changing all of them.
     */
    private static final int ANALYSIS_MAPPING = 1;

    public boolean closeOnSuccess()
    {
        return false;
    }
    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    public void dialogClosed() {
        // Puts back the help key saved under the LAST_F1 key, replacing the tab-specific values
        // set by changeHelpKey.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL , WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    public void dialogClosing() {

    }

    public java.awt.Dimension getDialogSize() {
        // Fixed size in pixels, width 900 and height 300.
        return new Dimension(900, 300);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace()
    */
    public void setDataInWorkSpace(WorkSpace ws)
    {
        // Do nothing
    }

    public String setDialogTitle()
    {
        return null;
    }
    
    @Override
    public void callSaveOnDirty() 
    {
    	// Acts only when both panel objects exist, which is after createUI has run.
    	if (analysisMethodDialog != null && designMappingDialogNew != null){
            // A true result is treated as a pending analysis method edit. The apply state of that
            // panel is then cleared whatever happens next.
            boolean isAMRunningEditValid =  analysisMethodDialog.validateDialog();
            analysisMethodDialog.setApplyButtonState(false);

            // Captured before setDirty(false) below, because the check on the user's answer needs
            // the value from before it was cleared.
            boolean isDesignMappingValid = designMappingDialogNew.isDirty();
            if(designMappingDialogNew.isDirty() || isAMRunningEditValid)
            {
                designMappingDialogNew.setDirty(false);
                if( UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") )
                {
                    int response = displayUnsavedStateMessage(CGHMessages.getMessage(80619),
                            CGHMessages.getMessage(80618));

                    // Answer 0 applies the mapping only when the mapping was dirty. With only an
                    // analysis method edit pending, answer 0 changes nothing. Answer 1 disables
                    // the buttons without applying, and any other answer leaves them as they are.
                    if (0==response && isDesignMappingValid)
                    {
                        designMappingDialogNew.applySettings();
                        applyButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                    }
                    if(1==response)
                    {
                        applyButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                    }
                }
                else/*user does not have privilege for SaveOnDirty*/
                {
                    // Without the privilege nothing is saved, and the buttons are simply disabled.
                    applyButton.setEnabled(false);
                    cancelButton.setEnabled(false);

                }
            }
    	}
    }

    public void showDataInDialog(WorkSpace wspace)
    {
        setLazyLoading(false);
        if (analysisMethodDialog != null && designMappingDialogNew != null){
	        // Reloads the analysis method results and the disabled methods, then the mapping.
	        // After that the help key is set for whichever tab is showing.
	        analysisMethodDialog.refreshResult();
	        analysisMethodDialog.populateResults();
	        analysisMethodDialog.fetchDisabledAnalysisMethod();
	        designMappingDialogNew.reFreshMappingDialog();
	        changeHelpKey();
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
    */
    public void createUI(JPanel p)
    {
        tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
        // Added first so that it sits at index 0 (ANALYSIS_METHOD). The mapping tab becomes index
        // 1.
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_TEXT), null, getAnalysisMethodPanel());

        designMappingDialogNew = new DesignMappingDialogNew(applyButton,cancelButton);
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.DESIGN_MAPPING), null, getDesignMappingPanelNew());
        setDesignMappingDialog(designMappingDialogNew);
        // Adding the change listener for the tabs
        tabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The help key is updated before any prompt, so F1 matches the new tab even while
                // a dialog is open.
                changeHelpKey();
                int selectedTab = tabbedPane.getSelectedIndex();
                String title = tabbedPane.getTitleAt(selectedTab);

                if (title != null)
                {
                    //obtaining current selected tab Index
                    int currentSelectedTabIndex = -1;
                    // Finds the first tab whose title matches the selected one. With distinct
                    // titles this equals selectedTab, and -1 stays only if no title matches.
                    int count = tabbedPane.getComponentCount();
                    for (int i = 0; i < count; i++)
                    {
                        if (tabbedPane.getTitleAt(i).equals(title))
                        {
                            currentSelectedTabIndex = i;
                            break;
                        }
                    }
                    // lastSelectedTab still holds the tab being left. Leaving the mapping tab
                    // disables Apply and Cancel at once, whether or not anything changed.
                    if (currentSelectedTabIndex != -1 && lastSelectedTab == ANALYSIS_MAPPING)
                    {
                        applyButton.setEnabled(false);
                        cancelButton.setEnabled(false);

                        if (designMappingDialogNew.isDirty())
                        {
                            if( UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") )
                            {
                                int response = CGHComponent.displayUnsavedStateMessage(CGHMessages.getMessage(80619),
                                        CGHMessages.getMessage(80618));

                                // Answer 0 saves the mapping. Answers 1 and -1 both discard it by
                                // restoring the previous settings and reloading the analysis
                                // method results.
                                if(0==response)
                                {
                                    designMappingDialogNew.applySettings();
                                }
                                else if(1==response || -1== response)
                                {
                                    if(lastSelectedTab == ANALYSIS_MAPPING)
                                    {
                                        designMappingDialogNew.restorePreviousSettings();
                                        applyButton.setEnabled(false);
                                        cancelButton.setEnabled(false);
                                        analysisMethodDialog.refreshResult();
                                    }
                                }
                            }
                            else/*user does not have privilege for SaveOnDirty*/
                            {
                                if(lastSelectedTab == ANALYSIS_MAPPING)
                                {
                                    designMappingDialogNew.restorePreviousSettings();
                                    applyButton.setEnabled(false);
                                    cancelButton.setEnabled(false);
                                    analysisMethodDialog.refreshResult();
                                }
                            }
                            // Cleared whatever the answer, so the same change does not prompt
                            // again on the next switch.
                            designMappingDialogNew.setDirty(false);
                        }
                        // The analysis method list is reloaded every time the mapping tab is left,
                        // dirty or not.
                        analysisMethodDialog.fetchDisabledAnalysisMethod();
                        analysisMethodDialog.populateResults();
                    }
                    else if(currentSelectedTabIndex != -1 && lastSelectedTab == ANALYSIS_METHOD)
                    {
                        // Leaving the analysis method tab with a pending edit shows the
                        // unsaved-state prompt.
                        if (analysisMethodDialog.validateDialog())
                        {
                        	int response = CGHComponent.displayUnsavedStateMessage(CGHMessages.getMessage(80619),
                                    CGHMessages.getMessage(80618));

                            if(0 == response)
                            {
                            }
                            // The apply state is reset whatever the user answered.
                            analysisMethodDialog.setApplyButtonState(false);
                        }
                        // The mapping is marked clean and reloaded, so it shows current data each
                        // time it is entered.
                        designMappingDialogNew.setDirty(false);

                        // Refresh the design mapping when leaving the analysis method tab
                        designMappingDialogNew.reFreshMappingDialog();
                    }
                    // Stored for the next change. If the lookup gave -1, neither branch above
                    // matches on the next switch, and no prompt or refresh runs for it.
                    lastSelectedTab = currentSelectedTabIndex;
                }
            }
        });

        p.setLayout(new GridBagLayout());
        // Row 0 holds the description box, stretched only horizontally. Row 1 holds the tabbed
        // pane, whose weights of 1.0 give it all the extra space.
        p.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHODS_TITLE), null), getConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2,0,2), 0, 0));

        p.add(tabbedPane,  getConstraints(0,
        		1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        		new Insets(2, 2, 2, 2), 0, 0));
    }

    // Sets the F1 help key according to the selected tab
    private void changeHelpKey()
    {
        // Any index other than 0 or 1 leaves the help key unchanged.
        int selectedTab = tabbedPane.getSelectedIndex();
        if (selectedTab == 0)
        {
            WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Analysis_Method");
        }
        else if (selectedTab == 1)
        {
            WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Design_Mapping");
        }
    }

    // get the analysis methods panel
    private JPanel getAnalysisMethodPanel()
    {
        JPanel panel = new JPanel( new GridBagLayout() );
        // Assigned here, inside createUI, so the tab listener and showDataInDialog find it
        // non-null.
        analysisMethodDialog = new OpenAnalysisMethodsDialog();
        try {
            panel.add(
                    analysisMethodDialog.getContentPaneOfDialog(),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 1, 2, 2),
                            0, 0) );
        } catch (Exception e) {
            // On failure the empty panel is still returned, so the tab appears without content
            // while analysisMethodDialog stays set.
            objLogger.error( new CGHException(1000, e));
            e.printStackTrace();
        }
        return panel;
    }

    // These objects and methods are for the design mapping panel
    private JPanel getDesignMappingPanelNew()
    {
        JPanel mappingPanelNew = getMappingPanelNew();

        JPanel tabbedPanel = new JPanel( new BorderLayout() );
        tabbedPanel.add( mappingPanelNew, BorderLayout.CENTER );
        // The button row sits below the mapping parameters, inside the mapping tab only.
        tabbedPanel.add( getButtonPanel(), BorderLayout.SOUTH );

        return tabbedPanel;
    }

    private JPanel getMappingPanelNew()
    {
        JPanel panelParameter = designMappingDialogNew.getPanelParameter();

        // Each call adds another listener to the shared buttons, so this method is meant to run
        // once, from createUI.
        applyButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // apply the settings, then disable apply and cancel buttons
                if( UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") )
                {
                    // Buttons are disabled and the dirty flag cleared only when applySettings
                    // reports success. On false they stay enabled, so the user can try again or
                    // cancel.
                    if(designMappingDialogNew.applySettings())
                    {
                        designMappingDialogNew.setDirty(false);
                        applyButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        tabbedPane.requestFocus();
                    }
                }
                else
                {
                    // Without the privilege, an error naming the missing privilege is shown and
                    // nothing is applied.
                    CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
                            CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //call to the cancel methods
                designMappingDialogNew.restorePreviousSettings();
                // After the restore the mapping is marked clean. Cancel does not check the
                // privilege.
                designMappingDialogNew.setDirty(false);
                applyButton.setEnabled(false);
                cancelButton.setEnabled(false);
                tabbedPane.requestFocus();
            }
        });
        auditHistoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Audit history display is handled by the design mapping object.
                designMappingDialogNew.displayAudit();

            }
        });

        return panelParameter;
    }

    private CGHPanel getButtonPanel()
    {
        // Both buttons start disabled. Every call in this class that changes them disables them.
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(auditHistoryButton);
        buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);
        return buttonPanel;
    }

    public DesignMappingDialogNew getDesignMappingDialog()
    {
        return designMappingDialogNew;
    }

    /**
     * Replaces the mapping object the listeners use through this field. The buttons stay the ones
     * the new object was built with.
     */
    public void setDesignMappingDialog(DesignMappingDialogNew designMappingDialog)
    {
        this.designMappingDialogNew = designMappingDialog;
    }
}
