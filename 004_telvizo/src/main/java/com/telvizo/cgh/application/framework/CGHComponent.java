/*
 * Base class for display components that build into a lazily created panel and run commands
 * through a CGHUIManager. setUIManager must supply the manager and canCallCommmd must be called
 * before callCommand forwards anything; until then every id is only logged.
 */
package com.telvizo.cgh.application.framework;

import java.awt.Cursor;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class CGHComponent implements DisplayComponent {

	CGHUIManager uiManager;

	private static Logger objLogger = Logger.getLogger(CGHComponent.class
			.getName());
	

	private JPanel mainPanel;

	private boolean canCallCommmd = false;
	
	public final void createUI() {
		createUI(getPane());
	}

	public abstract void createUI(JPanel jPanel);
	
	public void initData() {
	}

	public void setUIManager(CGHUIManager manager){
		uiManager = manager;
	}
	
	/**
	 * Created on first call and reused afterwards, so createUI and the cursor changes all work on
	 * the same panel.
	 */
	public JPanel getPane(){
		if(mainPanel == null){
			mainPanel = new JPanel();
		}
		return mainPanel;
	}
	
	/**
	 * Runs ids in order with a wait cursor during each; key 21177 is set true at the start and
	 * checked before every id, so once a command sets it false the remaining ids are skipped and
	 * logged together with the id before them.
	 */
	protected void callCommand(String ... cmdId){
		WorkSpace workSpace = WorkSpace.getInstance();
		workSpace.set(21177, true);
		String cmd = "notexist";
		for(int i=0;i<cmdId.length;i++){
			
			if(this.canCallCommmd && ((Boolean)workSpace.get(21177)).booleanValue()){
				getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				uiManager.perform(cmdId[i],this);
				getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}else{
			
				if(i > 0 ){
					cmd = cmdId[i-1];
				}
				objLogger.warn("Command "+cmdId[i]+"not executed either canCallCommand is false or previous command" 
						+"["+cmd+"]in command group not executed successfully.");
				
			}
		}		
	}
	
	public String getLiteral(int id){
		return uiManager.getMessage(id);
	}
	public CGHUIManager getUiManager() {
		return uiManager;
	}
	//when all life cycle methods are called, Component has to flag for itself.
	public void canCallCommmd() {
		this.canCallCommmd=true;
	}
}
