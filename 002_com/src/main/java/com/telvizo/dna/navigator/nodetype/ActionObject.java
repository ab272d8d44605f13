/*
 * Runs the commands behind one menu item when it fires, either as a fixed list of command names or
 * as a chain of worker classes that each decide which commands to run and whether to go on.
 * execute() reads the command's type, sends each command name to CGHUIManager.perform and returns
 * false once a perform fails or any exception is thrown. The properties map is handed to every
 * dynamic worker through a static setter before the workers are created.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

public class ActionObject implements ActionListener {

	/**
	 * Holds the type, the fixed command names and the numbered worker class names; if it is null,
	 * execute() does nothing and returns true.
	 */
	private MenuItemCommand menuItemCommand = null;
	private HashMap properties = null;
	
	public ActionObject(MenuItemCommand menuItemCommand,HashMap properties){
		this.menuItemCommand = menuItemCommand;
		this.properties = properties;
	}
	
	public void actionPerformed(ActionEvent e) {
		execute();
	}

	/**
	 * Returns true when there is nothing to run, otherwise the outcome of the last command
	 * performed; any exception, including reflection failures, is caught, printed and turned into
	 * false.
	 */
	public boolean execute(){
		boolean result = true;
		try{
			if(menuItemCommand != null){
				String type = menuItemCommand.getType();
				if(type != null && type.length() >0){
					// The type is matched without regard to case; any type other than static or
					// dynamic runs nothing.
					if(type.equalsIgnoreCase("static")){
						String[] commNames = menuItemCommand.getCommandNames();
						if (commNames != null && commNames.length > 0 ) {
						    for(int i=0;i<commNames.length;++i){
						    	// Empty names are skipped, and once a perform returns false the
						    	// loop still runs but performs nothing more, so names after a
						    	// failure never run.
						    	if(commNames[i].length() > 0 && result )
									result = CGHUIManager.getInstance().perform(commNames[i], null);
						    }
						}
					}else if(type.equalsIgnoreCase("dynamic")){
						HashMap workerMap = menuItemCommand.getMenuItemworkerMap();
						if(workerMap != null && workerMap.size() > 0){
							// The properties are set statically on AbstractMenuItemWorker before
							// any worker is created, so every worker in this chain sees the same
							// map.
							AbstractMenuItemWorker.setProperties(properties);
							// Workers are looked up by keys 1 to size, so the map must use
							// consecutive integer keys starting at 1; a missing key is skipped
							// rather than ending the chain.
							for(int i = 1;i<=workerMap.size();++i){
								String workerClassName = (String)workerMap.get(i);
								if(workerClassName != null){
									Object workerObj = Class.forName(workerClassName).newInstance();
									if(workerObj instanceof AbstractMenuItemWorker){
										Object[] actions = ((AbstractMenuItemWorker)workerObj).getCommand();
										if(actions != null && actions.length >0){
											// A worker's command is read as an array: the first
											// element is a Boolean that says whether the chain may
											// go on, and the second is a comma-separated list of
											// command names or null.
											if(actions[0] != null && actions[0] instanceof Boolean){
												Boolean commExec = (Boolean)actions[0];
												if(actions[1] != null){
													if(actions[1] instanceof String){
														// For example, "open,refresh" performs open and then
														// refresh, and only the result of refresh is kept.
														String[] commNames = ((String)actions[1]).split(",");
															for(int ii = 0; ii < commNames.length; ii++) {
																result = CGHUIManager.getInstance().perform(commNames[ii], null);
															}
													}
												}else if(!commExec){
													break;
												}
												// The chain stops after this worker when it says not
												// to go on or when its last command failed.
												if(!commExec || !result)
													break;
											}
										}else break;
									}
								}
							}
						}
					}
				}
			}
			
		}catch(Exception ex){
			result = false;
			ex.printStackTrace();
		}
		return result;
	}
}
