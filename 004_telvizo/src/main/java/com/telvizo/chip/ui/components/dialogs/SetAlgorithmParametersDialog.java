package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SetAlgorithmParametersDialog extends CGHDialog {

	/**
	 * The Parameter Dialog, which's responsible for providing the UI.
	 */
	IParameterDialog paramDialog=null;
	
	//logger object for error and logging purposes
	private static Logger objLogger = 
		Logger.getLogger(SetAlgorithmParametersDialog.class.getName());
	
	/**
	 * Panel to hold the description of the parameter.
	 */
	private JPanel 	_panelDescription = null;
	
	/**
	 * Panel to hold the parameters of the Parameter settings dialog.
	 */
	private JPanel 	_panelParameters = null;
	
	/**
	 * Panel to hold the Ok /Cancel buttons for the parameter settings dialog.
	 */
	private JPanel 	_panelOkCancel = null;
	
	/*
	 * Default Constructor.
	 * Will create a new IParameterDialog-derived object based on the class name 
	 * stored in the workspace at key 30073.
	 */
	public SetAlgorithmParametersDialog() {
		// The workspace value at 30073 must be the fully qualified name of a class that implements
		// IParameterDialog and has a public no-argument constructor.
		String className = 
			(String)WorkSpace.getInstance().get(CGHWorkspaceKeys.REPORT_PARAMETER_DIALOG);
		
		// Instantiation failures are only printed, which leaves paramDialog null; the null branch
		// below then logs it and the panels stay unset.
		try {			
			this.paramDialog = (IParameterDialog) Class.forName(className).newInstance();
			
		} catch (InstantiationException e1) {			
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {			
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {			
			e1.printStackTrace();
		}
		
		// Both constructors read the three panels from the parameter dialog once, before
		// validation fills in defaults for any that are null.
		if(this.paramDialog == null) {
			objLogger.error("Parameter object should not be null.");
			
		} else {
			this._panelDescription = paramDialog.getPanelDescription();
			this._panelParameters = paramDialog.getPanelParameter();
			this._panelOkCancel = paramDialog.getPanelOkCancel();
		}
		
		// Verify paramDialog... will catch errors
		if(!validateProvidedPanels()) {
			objLogger.error("Error validating parameter dialog.");
		}
	}
	
	/**
	 * Parameterized constructor.
	 * @param paramDialog IParameterDialog-derived object
	 */
	public SetAlgorithmParametersDialog(IParameterDialog paramDialog) {
		// A null argument is logged but not rejected, and the validation call below then throws
		// NullPointerException.
		this.paramDialog = paramDialog;
		if(this.paramDialog == null) {
			objLogger.error("Parameter object should not be null.");
		} else {
			this._panelDescription = paramDialog.getPanelDescription();
			this._panelParameters = paramDialog.getPanelParameter();
			this._panelOkCancel = paramDialog.getPanelOkCancel();
		}
		
		// Verify paramDialog... will catch errors
		if(!validateProvidedPanels()) {
			objLogger.error("Error validating parameter dialog.");
		}
	}
	
	@Override
	public Dimension getDialogSize() {
		// Fixed size of 550 by 410 pixels, shared by every algorithm's parameter panels.
		return new Dimension(550, 410);
	}

	@Override
	public String setDialogTitle() {
		// Needs a non-null paramDialog; the title reads "<algorithm name> Parameter Settings...".
		return paramDialog.getAlgorithmName() + " Parameter Settings...";
	}
	
	@Override
	public void dialogClosing(){
		//do nothing
	}
	
	@Override
	public void dialogClosed() {
		//do nothing	
	}
	
	@Override
	public boolean closeOnSuccess() {
		// Returning false keeps the framework from closing the dialog itself; only the OK and
		// Cancel buttons close it.
		return false;
	}
	

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		//do nothing	
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		//do nothing	
	}	
	
	/**
	 * Rows are laid out top to bottom: title at 0, description at 1-8, a line at 11, parameters at
	 * 12-26, a line at 27 and buttons from 28. The empty rows in between take no space. The
	 * vertical weights 0.4 and 0.6 split extra height 40/60 between the description and the
	 * parameters.
	 */
	@Override
	public void createUI(JPanel pnlContainer) {
		pnlContainer.setLayout(new GridBagLayout());
		
		//--------------------- Description Panel--------------------------------------//
		JScrollPane scroll = new JScrollPane(this._panelDescription, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)); 
		//--------------------- Description Panel--------------------------------------//
		
		//-------------------- Parameter Panel----------------------------------------//
		JScrollPane scroll1 = new JScrollPane(this._panelParameters, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		//-------------------- Parameter Panel----------------------------------------//
		
		//-------------------- Algorithm Title---------------------------------------//
		JLabel lblAlgoTitle = new JLabel("<HTML><B>" + paramDialog.getAlgorithmName() + "</B>");
		
		pnlContainer.add(lblAlgoTitle, 
				 new GridBagConstraints(0, 0, 
				                        1, 1, // num cells in x, y
				                        1.0, 0.0, // weight x, y
				                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				                        new Insets(2, 5, 2, 5), 0, 0));
		//-------------------- Algorithm Title---------------------------------------//
		
		//-------------------- Description Panel-------------------------------------//
		pnlContainer.add(scroll, new GridBagConstraints(0, 1, 
				                        1, 8, // num cells in x, y
				                        1.0, 0.4, // weight x, y
				                        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				                        new Insets(2, 2, 0, 2), 0, 0));
		//-------------------- Description Panel-------------------------------------//
		
		//-------------------- Horizontal Line---------------------------------------//
		pnlContainer.add(createLinePanel(), new GridBagConstraints(0, 11, 
				1, 1, // num cells in x, y
				1.0, 0.0, // weight x, y
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(2, 2, 0, 2), 0, 0));
		//-------------------- Horizontal Line---------------------------------------//
		
		//------------------------ Parameter Panel----------------------------------//
		pnlContainer.add(scroll1, new GridBagConstraints(0, 12, 
				                        1, 15, // num cells in x, y
				                        1.0, 0.6, // weight x, y
				                        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				                        new Insets(2, 2, 0, 2), 0, 0));
		//------------------------ Parameter Panel----------------------------------//
		
		//--------------------- Horizontal Line--------------------------------------//
		pnlContainer.add(createLinePanel(), new GridBagConstraints(0, 27, 
				1, 1, // num cells in x, y
				1.0, 0.0, // weight x, y
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(2, 2, 0, 2), 0, 0));
		//---------------------Horizontal Line------------------------------------//
		
		//------------------------Cancel Ok Panel-----------------------------------//
		pnlContainer.add(this._panelOkCancel, new GridBagConstraints(0, 28, 
				                        1, 8, // num cells in x, y
				                        1.0, 0.0, // weight x, y
				                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				                        new Insets(2, 2, 0, 2), 0, 0));
		//------------------------Cancel Ok Panel-----------------------------------//
	}

	/**
	 * Function to create a horizontal line panel.
	 * @return JPanel Object that holds the horizontal line.
	 */
	@SuppressWarnings("serial")
	private JPanel createLinePanel(){
		JPanel pnlLine = new JPanel(){
			@Override
			public void paintComponent(Graphics g){
				super.paintComponent(g);
				Graphics2D	g2 = (Graphics2D)g;
	    		
	    		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));    			
				g2.setColor(Color.gray);
				// The line leaves 50 pixels on the left and 60 on the right of the dialog width,
				// not of the panel width, so it is drawn 5 pixels from the top and follows the
				// dialog as it is resized.
				g2.drawLine(50, 5, dlg.getWidth() - 60, 5);
			}
		};
		
		pnlLine.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		return pnlLine;
	}
	
	/**
	 * Function to validate all the panels provided by the parameter dialog,
	 * supplying default panels for the missing ones.
	 */
	private boolean validateProvidedPanels(){
		
		if(this.paramDialog.getAlgorithmName() == null || 
			this.paramDialog.getAlgorithmName().length() <= 0)
			return false;
		
		if(this._panelDescription == null){
			this._panelDescription = new JPanel(new FlowLayout(FlowLayout.LEFT));
			this._panelDescription.setBorder(new LineBorder(new Color(200, 200, 200)));
			this._panelDescription.setBackground(Color.WHITE);
			
			this._panelDescription.add(new JLabel(" Description:", JLabel.LEFT));
		}
		
		//if this._panelParameters is null then we'll assume that parameter 
		//is null. so, we'll set an empty panel.
		if(this._panelParameters == null){
			this._panelParameters = new JPanel();
			this._panelParameters.setBorder(new LineBorder(new Color(200, 200, 200)));
		}
		
		//if this._panelOkCancel is null then we'll set the ok/cancel buttons to default
		if(this._panelOkCancel == null)
			this._panelOkCancel = createOkCancelPanel();
		
		
		return true;
	}
	
	
	/**
	 * Function to create the Ok-Cancel buttons that will be displayed at the bottom 
	 * of the Set Parameter dialog.
	 * @return JPanel Object that will contain the Ok and Cancel buttons.
	 */
	private JPanel createOkCancelPanel(){
		// The default buttons are used only when the parameter dialog supplies no OK/Cancel panel
		// of its own.
		JPanel pnlOkCancel = new JPanel();
		
		JButton btnOk = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		
		ActionListener listener = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae){
				// OK closes the dialog only after the parameters pass validation. The dialog is
				// closed before the callback runs, so actionOkClicked always runs with the dialog
				// already gone.
				if(ae.getSource().equals(btnOk)){
					if(paramDialog.validateParmeters()){
						close();
						paramDialog.actionOkClicked();
					}
				}
				else if(ae.getSource().equals(btnCancel)){
					// Cancel always closes the dialog and then lets the parameter dialog roll back
					// its values.
					close();
					paramDialog.actionCancelClicked();
				}
			}
		};
		
		btnOk.addActionListener(listener);
		btnCancel.addActionListener(listener);
		
		pnlOkCancel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlOkCancel.add(btnOk);
		pnlOkCancel.add(btnCancel);
		
		return pnlOkCancel;
	}
	
}
