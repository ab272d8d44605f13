/*
 * Shows a two-tab settings dialog. The first tab holds a PDF report template editor and the second
 * holds four report parameter panels plus a copy-reports panel, all sharing one Apply and one
 * Cancel button. The dialog counts as having unsaved changes exactly when Apply is enabled.
 * Leaving the second tab or calling callSaveOnDirty offers to apply those changes, and declining
 * reverts every panel. Each tab switch writes a help key to the shared WorkSpace, and dialogClosed
 * puts back the key saved under LAST_F1_CURRENT_SELECTED_PANEL. createUI must run before
 * showDataInDialog, because showDataInDialog dereferences tabbedPane.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.UserSettings;
import com.jidesoft.swing.JideTitledBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog with tabs for the PDF report template and the other report settings.
 */
public class CreateEditReportSettingDialog extends CGHDialog {

	private static Logger objLogger = Logger.getLogger(CreateEditReportSettingDialog.class.getName());
    private javax.swing.JTabbedPane tabbedPane;
    /**
     * One Apply button is handed to every report panel, so enabling it from any panel marks the
     * whole dialog dirty.
     */
    private javax.swing.JButton applyButton = new JButton(CGHMessages.getMessage(6046));
    /**
     * Index of the second tab in the order createUI adds the tabs; the tab listener compares
     * lastSelectedTab against it.
     */
    private static final int OTHER_REPORTS = 1;
    private javax.swing.JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
    /**
     * createUI replaces these field-initialised panels with new instances that share the same two
     * buttons.
     */
    private CGHAberrationReportPanel cghAberrationReport = new CGHAberrationReportPanel(applyButton, cancelButton);
    private OnlyLOHReportPanel lohReport = new OnlyLOHReportPanel(applyButton, cancelButton);
    private AberrationAndLOHReportPanel aberrationAndLOHReport = new AberrationAndLOHReportPanel(applyButton, cancelButton);
    private SNPGenotypeReportPanel snpGenotypeReport = new SNPGenotypeReportPanel(applyButton, cancelButton);    
    private CreateEditTemplateDialog pdfReportTemplate = new CreateEditTemplateDialog();
    private CopyReportAndFilesPanel copyReportAndFilesPanel = new CopyReportAndFilesPanel(applyButton, cancelButton);
    /**
     * Starts at 0, which is the PDF tab, so the first switch away from the PDF tab never triggers
     * a save prompt.
     */
    protected int lastSelectedTab;

    @Override
    public boolean closeOnSuccess() {
        return false;
    }


    @Override
    public void dialogClosed() {
    	
    	// Undoes the help key that changeHelpKey wrote while the dialog was open.
    	WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, 
    			WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }
    

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(900, 300);
    }


    @Override
    public void setDataInWorkSpace(WorkSpace workSpace1) {

    }

    @Override
    public String setDialogTitle() {

        return null;
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace1) {
        setLazyLoading(false);
        // The table comes from whichever template dialog instance createUI last created.
        JTable methodsTable = pdfReportTemplate.getMethodsTable();
        methodsTable.getTableHeader().setReorderingAllowed(false);
        // The cast throws ClassCastException if the table's model is anything other than a
        // MethodTableModel.
        MethodTableModel methodsModel = (MethodTableModel) methodsTable.getModel();
        methodsModel.setTemplateList(null);
        // Tells the table view to repaint from the model after the template list has been reset.
        methodsModel.fireTableDataChanged();
        // Sets the help key for the tab that is selected when the dialog opens.
        changeHelpKey();
    }

    @Override
	public void callSaveOnDirty() {
		// If nothing is pending, none of the branches below run.
		if (isDirty() ) {
			if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
				// Apply is disabled before the prompt, so during the prompt the dialog already
				// reads as clean.
				applyButton.setEnabled(false);
				// Choosing yes runs validateDialog, which applies all settings but does not itself
				// call UserSettings.save.
				if ( JOptionPane.YES_OPTION == displayUnsavedStateMessage(CGHMessages.getMessage(80619), CGHMessages.getMessage(80618))) {
					// If validation fails after the user chose to save, the copy panel is
					// reloaded from the workspace and the four report panels are restored to
					// their previous settings.
					if (!validateDialog()) {
						copyReportAndFilesPanel.loadValuesFromWorkSpace();
						cghAberrationReport.restorePreviousSettings();
						lohReport.restorePreviousSettings();
						aberrationAndLOHReport.restorePreviousSettings();
						snpGenotypeReport.restorePreviousSettings();
						applyButton.setEnabled(false);
					}
				} else {
					// Choosing no reloads the copy panel from the workspace and restores each
					// report panel, discarding the edits.
					copyReportAndFilesPanel.loadValuesFromWorkSpace();
					cghAberrationReport.restorePreviousSettings();
					lohReport.restorePreviousSettings();
					aberrationAndLOHReport.restorePreviousSettings();
					snpGenotypeReport.restorePreviousSettings();
					applyButton.setEnabled(false);
				}
			}else {
				// A user without the Configure Settings privilege cannot keep changes, so their
				// edits are discarded without any prompt.
				copyReportAndFilesPanel.loadValuesFromWorkSpace();
				cghAberrationReport.restorePreviousSettings();
				lohReport.restorePreviousSettings();
				aberrationAndLOHReport.restorePreviousSettings();
				snpGenotypeReport.restorePreviousSettings();
				applyButton.setEnabled(false);
			}
		}
	}
	public boolean isDirty() {
		// Dirty state is not stored separately; it is read from whether the Apply button is
		// enabled.
		if (applyButton.isEnabled() ) {
			return true;
		} else {
			return false;
		}
	}

    @Override
    public boolean validateDialog() {
		// Only the copy panel is validated, and it must pass before any panel is applied, so a
		// failure leaves every panel unapplied.
		if (copyReportAndFilesPanel.validate()) {
			copyReportAndFilesPanel.applySettings();
			cghAberrationReport.applySettings();
			lohReport.applySettings();
			aberrationAndLOHReport.applySettings();
			snpGenotypeReport.applySettings();
			applyButton.setEnabled(false);
		} else {
			// Returns false after the error dialog, and callSaveOnDirty then reverts all panels.
			CGHJOptionPane.showMessageDialog(dlg, copyReportAndFilesPanel.getErrorMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
        return true;
    }

    @Override
    public void createUI(JPanel mainPanel) {
    	
    	// New panels are built on every call and receive the same shared button pair.
    	cghAberrationReport = new CGHAberrationReportPanel(applyButton, cancelButton);
    	lohReport = new OnlyLOHReportPanel(applyButton, cancelButton);
    	aberrationAndLOHReport = new AberrationAndLOHReportPanel(applyButton, cancelButton);
    	snpGenotypeReport = new SNPGenotypeReportPanel(applyButton, cancelButton);    
    	pdfReportTemplate = new CreateEditTemplateDialog();
    	copyReportAndFilesPanel = new CopyReportAndFilesPanel(applyButton, cancelButton);
    	// Tab order fixes the indices the rest of the class relies on: the PDF templates tab is 0
    	// and the other settings tab is 1.
    	tabbedPane = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
        AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.PDF_REPORT_TEMPLATES), null, getPDFReportTemplatePanel());
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.OTHER_REPORT_SETTINGS), null, getOtherReportSettingsPanel());
        tabbedPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				changeHelpKey();
				
				// Finds the selected tab's index by looking up its title. With the two titles
				// created here, count equals the selected index.
				int selectedIndex = tabbedPane.getSelectedIndex();
				String selectedTabTitle = tabbedPane.getTitleAt(selectedIndex);
				
				if(selectedTabTitle == null)
					return;
				
				int componentCount = tabbedPane.getComponentCount();
				int count=-1;
				for (int i=0; i<componentCount; i++)
				{
					String tabTitle = tabbedPane.getTitleAt(i);
					if(tabTitle.equals(selectedTabTitle))
					{
						count = i;
						break;
					}
				}
				// leaving the other reports tab asks to save pending changes
				if(count != -1 && lastSelectedTab == OTHER_REPORTS)
				        callSaveOnDirty();
				
				lastSelectedTab = count;
			
			}  	
        });
        
		// The description box in row 0 takes no extra height, while the tab pane in row 1 has
		// weighty 1.0 and fills all remaining space.
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(6161),null), getConstraints(0,0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,0,2), 0, 0));
		mainPanel.add(tabbedPane, getConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

    }

	private void changeHelpKey() {
		int selectedTabs = tabbedPane.getSelectedIndex();
		// Any other index, such as -1 when no tab is selected, leaves the help key unchanged.
		if(selectedTabs == 0)
			WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Reports|PDF_Report");
		else if(selectedTabs == 1)
			WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Reports|Other_Reports");
	}
    private JPanel getPDFReportTemplatePanel() {
        // This styled empty panel is only what gets returned if reading the template dialog's
        // content pane throws.
        JPanel pdfReportTemplatePanel = new JPanel();
        BizLafControl.get().setStyle(pdfReportTemplatePanel, CGHPanel.TOOLBAR_SUB_PANEL);
        try {
            pdfReportTemplatePanel = pdfReportTemplate.getContentPaneOfDialog();
        } catch (Exception e) {
        	// The failure is logged with code 1000 and also printed, and the empty panel keeps the
        	// first tab usable.
        	objLogger.error(new CGHException(1000,e));
        	e.printStackTrace();
        }
        return pdfReportTemplatePanel;

    }

    private JPanel getOtherReportSettingsPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        JPanel cghAberrationReportPanel = getCGHAberrationReportPanel();
        JPanel aberrationAndLOHReportPanel = getAberrationAndLOHReportPanel();
        JPanel lohReportPanel = getLOHReportPanel();
        JPanel snpGenotypeReportPanel = getSNPGenotypeReportPanel();
        JPanel allFileFormatPanel = getCopyAllReportAndFilesPanel();
        // Three-column grid. The aberration panels span all three columns, row 2 puts the LOH
        // panel at its preferred size next to the SNP genotype panel, which stretches, and the
        // copy panel spans row 3.
        panel.add(cghAberrationReportPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        panel.add(aberrationAndLOHReportPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        panel.add(lohReportPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(snpGenotypeReportPanel, new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        panel.add(allFileFormatPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));

        // The leading FlowLayout keeps the grid at its preferred size and pins it top-left inside
        // the scroll pane instead of stretching it.
        JPanel centerPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        centerPane.add(panel);
        JScrollPane scroll = new JScrollPane(centerPane);
        scroll.setOpaque(false);
        AgilentLafControl.get().setStyle(scroll, ":bizlaf:PlainDark");

        JPanel reportPanel = new JPanel(new BorderLayout(0, 0));
        reportPanel.setBorder(new JideTitledBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0), "    " + CGHMessages.getMessage(CYTOMessageKeys.EDIT_REPORT_SETTINGS)));
        reportPanel.add(scroll, BorderLayout.CENTER);
        reportPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        // The buttons are fields created once, so each run of this method adds another listener to
        // them.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		// The privilege is checked at click time, so a user without it gets an error and
        		// nothing changes.
        		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
            	if (copyReportAndFilesPanel.validate()) {
            		// The copy panel is applied first, then both buttons are disabled, then the
            		// four report panels are applied, and finally everything is saved to
            		// UserSettings.
            		copyReportAndFilesPanel.applySettings();
            		applyButton.setEnabled(false);
            		cancelButton.setEnabled(false);
            		cghAberrationReport.applySettings();
            		lohReport.applySettings();
            		aberrationAndLOHReport.applySettings();
            		snpGenotypeReport.applySettings();
		            UserSettings.save();
		            tabbedPane.requestFocus();
            	} else {
            		{
            			CGHJOptionPane.showMessageDialog(dlg, copyReportAndFilesPanel.getErrorMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            			// Returns without touching the buttons, so Apply stays enabled and the
            			// user can correct the input.
            			return;
            		}
            	}
        	}else{
            		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel needs no privilege. It clears dirty state and restores every panel from
                // its stored values.
                applyButton.setEnabled(false);
                cancelButton.setEnabled(false);
                copyReportAndFilesPanel.loadValuesFromWorkSpace();
				cghAberrationReport.restorePreviousSettings();
				lohReport.restorePreviousSettings();
				aberrationAndLOHReport.restorePreviousSettings();
				snpGenotypeReport.restorePreviousSettings();
				tabbedPane.requestFocus();
            }
        });
        return reportPanel;

    }

    private JPanel getCGHAberrationReportPanel() {
        JPanel panelParameter = cghAberrationReport.getPanelParameter();
        JPanel cghAberrationReportPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
        cghAberrationReportPanel.add(panelParameter);
        // Replaces every occurrence of " Panel" with "s", so an algorithm name such as "Genotype
        // Report Panel" becomes the border title "Genotype Reports".
        cghAberrationReportPanel.setBorder(BorderFactory.createTitledBorder(cghAberrationReport.getAlgorithmName().replace(" Panel", "s")));
        return cghAberrationReportPanel;
    }

    private JPanel getLOHReportPanel() {
        JPanel panelParameter = lohReport.getPanelParameter();
        JPanel lohReportPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
        lohReportPanel.add(panelParameter);
        lohReportPanel.setBorder(BorderFactory.createTitledBorder(lohReport.getAlgorithmName().replace(" Panel", "s")));
        return lohReportPanel;
    }

    private JPanel getAberrationAndLOHReportPanel() {
        JPanel panelParameter = aberrationAndLOHReport.getPanelParameter();
        JPanel aberrationAndLOHReportPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
        aberrationAndLOHReportPanel.add(panelParameter);
        aberrationAndLOHReportPanel.setBorder(BorderFactory.createTitledBorder(aberrationAndLOHReport.getAlgorithmName().replace(" Panel", "s")));
        return aberrationAndLOHReportPanel;
    }

    private JPanel getSNPGenotypeReportPanel() {
        JPanel panelParameter = snpGenotypeReport.getPanelParameter();
        JPanel snpGenotypeReportPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
        snpGenotypeReportPanel.add(panelParameter);
        snpGenotypeReportPanel.setBorder(BorderFactory.createTitledBorder(snpGenotypeReport.getAlgorithmName().replace(" Panel", "s")));
        return snpGenotypeReportPanel;
    }

    private JPanel getCopyAllReportAndFilesPanel() {
    	return copyReportAndFilesPanel.getPanel();
    }

    private JPanel getButtonPanel() {
        // Both buttons start disabled, so every newly built dialog reports isDirty as false until
        // something enables Apply.
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;

    }

    /**
     *
     * @return CreateEditTemplateDialog
     */
    public CreateEditTemplateDialog getCreateEditTemplateDialog() {
        // After createUI this is the instance whose content pane fills the first tab.
        return pdfReportTemplate;
    }


}
