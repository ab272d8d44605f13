/*
 * Sets or removes the password of the Workflow passed to the constructor. createUI calls init
 * first because the layout and the listeners use the fields and buttons that init creates. OK
 * checks the two entries. If they pass, it stores the result of PBEUtil.encryptPass on the
 * workflow with setPassword(true, ...) and closes. Otherwise it shows an error and returns focus
 * to the first field, leaving the dialog open. Cancel calls removePassword on the workflow before
 * closing.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;

import earray.PBEUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class WorkflowPasswordDialog extends CGHDialog {

	private JButton btnCancelDlg = null;
	private JButton btnOkDlg = null;
	private JPasswordField txtPwd = null;
	private JPasswordField txtConPwd = null;
	private String password = null;
	private Workflow selWorkflow = null;
	
	public WorkflowPasswordDialog(Workflow workflow) 
	{
		this.selWorkflow = workflow;
	}
	
	@Override
	public Dimension getDialogSize() {
		return new Dimension(270, 150);
	}

	@Override
	public String setDialogTitle() {
		return "Set Password";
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
	public void setDataInWorkSpace(WorkSpace ws) 
	{
		
	}

	@Override
	public void showDataInDialog(WorkSpace ws) 
	{
		
	}

	@Override
	public void createUI(JPanel mainPanel) {
		
		init();
		
		mainPanel.setLayout(new GridBagLayout());
		
		JLabel lblName = new JLabel(CGHMessages.getMessage(30000));
		mainPanel.add(lblName,
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 0), 0, 0));
				
		mainPanel.add(txtPwd,
				new GridBagConstraints(1, 0, 2, 1, 1, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 10, 0, 10), 0, 0));
		
		JLabel lblConPwd = new JLabel(CGHMessages.getMessage(30001));
		mainPanel.add(lblConPwd,
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 0), 0, 0));
				
		mainPanel.add(txtConPwd,
				new GridBagConstraints(1, 1, 2, 1, 1, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 10, 0, 10), 0, 0));
		
		JPanel btnPanel = new JPanel();
		btnPanel.add(btnOkDlg);
		btnPanel.add(btnCancelDlg);
		
		mainPanel.add(btnPanel,
				new GridBagConstraints(0, 2, 3, 1, 1, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 0), 0, 0));
		
		// Focus starts in the first password field.
		setInitialFocus(txtPwd);
		
		setupListeners();
	}
	
	private void init() 
	{
		// password is still null here, so both fields open empty.
		txtPwd = new JPasswordField(password, 5);
		txtConPwd = new JPasswordField(password, 5);
		this.btnOkDlg = new JButton(CGHMessages.getMessage(5122));
		this.btnCancelDlg = new JButton(CGHMessages.getMessage(5123));
	}
	
	private void setupListeners() {
		
		btnOkDlg.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ev) 
			{
				String message = "";
				String strPwd = new String(txtPwd.getPassword());
				String pwdWithoutSpace = strPwd.trim();
				String strConPwd = (new String(txtConPwd.getPassword())).trim();
				// The entry must not be blank after trimming and must match the trimmed
				// confirmation. Only then is the length checked.
				if((pwdWithoutSpace.length() >0) && strPwd.equals(strConPwd))
				{
					// Accepted lengths are 6 to 99 characters, counted before trimming. "abc123"
					// (6) passes; "abc12" (5) gets message 30004; 100 or more characters get
					// 30003.
					if((strPwd.length() > 5) && (strPwd.length() < 100))
					{
						String encryptPwd = PBEUtil.encryptPass(strPwd);
						selWorkflow.setPassword(true, encryptPwd);
						close();
					}
					else
					{
						if(strPwd.length() >= 100)
						{
							message = CGHMessages.getMessage(30003);
						}else
						{
							message = CGHMessages.getMessage(30004);
						}
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								message, CGHMessages.getMessage(30006), JOptionPane.ERROR_MESSAGE);

						txtPwd.requestFocusInWindow();
					}
				}
				else
				{
					// A blank entry gets message 30983; a non-blank entry that does not match the
					// confirmation gets 30005.
					message = CGHMessages.getMessage(30983);
					if(pwdWithoutSpace.length() > 0)
					{
						message = CGHMessages.getMessage(30005);
					}
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							message, CGHMessages.getMessage(30006), JOptionPane.ERROR_MESSAGE);

					txtPwd.requestFocusInWindow();

				}
			}
		});

		btnCancelDlg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Cancel does more than discard the input: it clears the workflow's password.
				selWorkflow.removePassword();
				close();
			}

		});

	}

}
