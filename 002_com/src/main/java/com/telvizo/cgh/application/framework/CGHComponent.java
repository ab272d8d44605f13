package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public abstract class CGHComponent {
	CGHUIManager uiManager;
	private static Logger objLogger = Logger.getLogger(CGHComponent.class.getName());

	/**
	 * the main panel of the UI component
	 */
	private JPanel mainPanel;

	private boolean lazyLoading = false;

	private boolean canCallCommmd = false;
	
	/**
	 * Turning lazy loading off while it is on builds the real UI straight away.
	 */
	public void setLazyLoading(boolean lazy){
		if (lazyLoading) {
			lazyLoading=false;
			createUI();
		}
		lazyLoading = lazy;
	}

	public boolean getLazyLoading(){
		return lazyLoading;
	}
	

	/**
	 * Create UI for the user
	 */
	public final void createUI() {
		// With lazy loading on, only an empty pane is allocated and the content is built later.
		if (!lazyLoading){
			createUI(getPane());
		} else {
			getPane(); //ensure that we have an empty pane allocated already
		}
	}

	/**
	 * Hook for saving unsaved changes; does nothing by default.
	 */
	public void callSaveOnDirty() {
	}

	static String	message2;
	static String	message3;
	static String	message4;

	/**
	 * This method displays unsaved message when the user tries to navigate
	 * within Cytogenomics application The Dialog will have option buttons.
	 * Yes and No.
	 */
	public static int displayUnsavedStateMessage(String message, String title) {
		int decision;
		// The three extra message lines are loaded once and shared by every component.
		if (null==message2) {
			// create the overflow message parts
			message2 = CGHMessages.getMessage(31881); // this is additional text to ask for save
			message3 = CGHMessages.getMessage(31882); // state who asks for the save
			message4 = CGHMessages.getMessage(31883); // state what to do
		}

		decision = CGHJOptionPane.showConfirmDialog(
				CGHUIManager.getParentComponent(), message + "\n" + message2
						+ "\n" + message3 + "\n\n" + message4, title,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
		return decision;
	}

	/**
	 * Set the UI Manager
	 */
	public void setUIManager(CGHUIManager manager) {
		this.uiManager = manager;
	}

	/**
	 * call command to show UI
	 * 
	 * @param commandIds
	 */
	protected void callCommand(String... commandIds) {
		// Resets the shared success flag before the batch; a command that clears it stops every
		// later command in the same call.
		WorkSpace workSpace = WorkSpace.getInstance();	
		Boolean status = true;
		workSpace.set(CGHWorkspaceKeys.EXECUTE_NEXT_COMMAND_IN_GROUP, status);
		
		for(int i=0;i<commandIds.length;i++)
		{
			//Call commond only if the flag is true and also need to check if previous 
			// command was executed successfully or not
			if (!canCallCommmd || !(Boolean)workSpace.get(CGHWorkspaceKeys.EXECUTE_NEXT_COMMAND_IN_GROUP))
			{
				String sPrevCommand = "notexist";
				if (i > 0)
					sPrevCommand = commandIds[i-1];
				
				objLogger.warn("Command "+ commandIds[i]+ "not executed either canCallCommand is false or previous command["+ sPrevCommand+"]in command group not executed successfully.");
				
				continue;
			}
			
			//Show a wait cursor on the pane while the command runs.
			getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			   
			// Goes through the static manager, not the one set by setUIManager.
			CGHUIManager.uiMgr.perform(commandIds[i],this);
				   
			//Now put the default cursor back.
			getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
			   		   
		} //-- for ... i
					
	}
	/**
	 * show UI
	 * 
	 * @throws java.lang.Exception
	 */
	public abstract void display() throws Exception;

	/**
	 * create UI
	 * 
	 * @param contentPane
	 */
	public abstract void createUI(JPanel contentPane);

	public JPanel getPane() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
		}
		return mainPanel;
	}

	/**
	 * Gets literal value.
	 */
	public String getLiteral(int id) {
		return uiManager.getMessage(id);
	}

	public CGHUIManager getUiManager() {
		return uiManager;
	}
	
	
	public void canCallCommmd(){
		canCallCommmd = true;
	}

}
