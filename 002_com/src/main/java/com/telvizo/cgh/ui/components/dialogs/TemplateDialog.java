/*
 * Asks for a name for a new report template, checks it, and hands a fresh template to the report
 * template wizard. showDataInDialog fills tList with the stored templates, and the OK handler uses
 * that list to reject names already taken. If loading fails, tList stays null and the duplicate
 * check is skipped. When a name is accepted, the dialog closes first, then builds the template
 * with a new mapping, new details and an empty section order before starting the wizard.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.CytoReportTemplateMapping;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.wizard.CytoReportTemplateWizardCreator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog that asks for the name of a new report template and opens the
 * template wizard for it.
 */
public class TemplateDialog extends CGHDialog {

	/** Logger for this class */
	private static final Logger objLogger = Logger.getLogger(TemplateDialog.class
			.getName());

	
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JTextField createTemplateText = null;
	/**
	 * Stored templates loaded in showDataInDialog; only read for the duplicate-name check.
	 */
	private List<LiteCytoReportTemplate> tList = null;

	// implements CGHDialog constructor
	/**
	 * @description This is implements constructor
	 * @param parentDialog
	 * @return none
	 */
	public TemplateDialog(JDialog parentDialog) {
		// The parent dialog argument is not kept.
		super();
	}

	// implemented methods
	// implements CGHDialog closeOnSuccess()
	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	// implements CGHDialog dialogClosed()
	@Override
	public void dialogClosed() {
	}

	// implements CGHDialog dialogClosing()
	@Override
	public void dialogClosing() {
	}

	// implements CGHDialog getDialogSize()
	@Override
	public Dimension getDialogSize() {
		return new Dimension(450, 150);
	}

	// implements CGHDialog setDataInWorkspace()
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	// implements CGHDialog setDialogTitle()
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(80118);
	}

	// implements CGHDialog showDataInDialog()
	@Override
	public void showDataInDialog(WorkSpace ws) {
		try {
			// Raw cast: the stored templates are treated as LiteCytoReportTemplate without a
			// check.
			tList = (List)PersistenceManager.getReference().getValue("CytoReportTemplate", null, "All", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		if (tList != null) {
			// Each loaded template goes to addTemplate, whose body is empty.
			for (LiteCytoReportTemplate template : tList) {
				addTemplate(template);
			}
		}
	}

	// implements CGHDialog createUI()
	@Override
	public void createUI(JPanel parentPanel) {
		createTemplateText = new JTextField();
		// Prefilled prefix; if accepted unchanged, "Template_" itself becomes the name unless a
		// template of that name exists.
		createTemplateText.setText("Template_");
		createTemplateText.setPreferredSize(new Dimension(220, 28));
		createTemplateText.setMinimumSize(new Dimension(180, 28));
		createTemplateText.requestFocus();

		JLabel labelTemplate = new JLabel(CGHMessages.getMessage(80121));
		okButton = new JButton(CGHMessages.getMessage(80123));
		cancelButton = new JButton(CGHMessages.getMessage(80124));

		// The label and field row sits in the centre and the buttons sit at the bottom, aligned to
		// the trailing edge.
		parentPanel.setLayout(new BorderLayout(2, 2));

		JPanel top = new JPanel(new FlowLayout(FlowLayout.CENTER));
		top.add(labelTemplate);
		top.add(createTemplateText);
		parentPanel.add(top, BorderLayout.CENTER);
		JPanel jp = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		jp.setBorder(MainMenuTabs.Panel_North_Border);
		jp.add(okButton);
		jp.add(cancelButton);
		parentPanel.add(jp, BorderLayout.SOUTH);

		parentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		

		setupListeners();
		setDefaultButton(okButton);
	}

	/**
	 * @description Hook for a created or loaded template; currently does nothing
	 * @param LiteCytoReportTemplate
	 * @return none
	 */
	private void addTemplate(LiteCytoReportTemplate template) {

	}

	/**
	 * @description This method is used to add action performed
	 * @param none
	 * @return none
	 */
	private void setupListeners() {
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Blank or whitespace-only input, e.g. "   ", is rejected before any other check.
				if (createTemplateText.getText() == null || "".equals(createTemplateText.getText().trim())) {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), CGHMessages
							.getMessage(80125), CGHMessages
							.getMessage(80126), JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					// The limit counts the untrimmed text, so 98 letters followed by three spaces
					// (101 characters) is rejected, although the saved name would be 98 long.
					if (createTemplateText.getText().length() > 100) {
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(), CGHMessages
								.getMessage(80138), CGHMessages
								.getMessage(80126), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// reject special characters in the name
					if(CGHUtil.checkSpecialCharsInNameForSpikeIn(createTemplateText.getText().trim())){
							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(30811), CGHMessages
									.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
							return;
						}
						
						// Same Template name
					if (tList != null) {
						// The comparison ignores case and surrounding spaces, so " report1 "
						// collides with a stored "Report1".
						for (LiteCytoReportTemplate template : tList) {
							if (createTemplateText.getText().trim()
									.equalsIgnoreCase(template.getName())) {
								CGHJOptionPane.showMessageDialog(
										CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(80144),
										CGHMessages.getMessage(80126),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
						}

					}
					// success
					close();
					// The dialog is already closed by this point; the template is built and the
					// wizard started afterwards.
					LiteCytoReportTemplate template = new LiteCytoReportTemplate(); 
					// Mapping, details and section order are set to new objects, so the new
					// template holds no null links to them.
					template.setCytoReportTemplateMapping(new CytoReportTemplateMapping());
					template.getCytoReportTemplateMapping().setCytoReportTemplateDetails(new CytoReportTemplateDetails());
					template.getCytoReportTemplateMapping().setSectionOrder(new ArrayList<>());
					template.setName(createTemplateText.getText().trim()); 
					// open the template wizard for the new template
					CytoReportTemplateWizardCreator.createWizard(template, true, false);
					// No effect, since addTemplate has an empty body.
					addTemplate(template);
					// Leaves the field empty once the wizard has been started.
					createTemplateText.setText("");
				}
			}
		});

		// Cancel closes the dialog without any checks or saving.
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// closing the dialog
				close();
			}
		});


	}

	

}
