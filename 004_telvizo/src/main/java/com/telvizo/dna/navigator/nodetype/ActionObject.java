/*
 * Runs the command configured for a menu item when the item fires. A MenuItemCommand of type
 * "static" has its command names passed in order to the UI manager's perform. One of type
 * "dynamic" instead instantiates the worker classes in its worker map, in index order, and
 * performs the command names each worker hands back. execute reports the outcome of those performs
 * as a boolean, and gives false if anything throws.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

/**
 * This class is action listener to process menu item selection actions and
 * forward the action to CGHUIManager if the action command is static else
 * execute the AbstractMenuItemWorker classes configured for the command if
 * the action command is dynamic.
 * 
 */
public class ActionObject implements ActionListener {

	/**
	 * Null when the object is built from a command string; execute then does nothing and returns
	 * true.
	 */
	private MenuItemCommand menuItemCommand = null;
	/**
	 * Handed to AbstractMenuItemWorker.setProperties before any dynamic worker is created.
	 */
	private HashMap properties = null;
	private String cmdStr;

	public ActionObject(String cmdStr) {
		this.cmdStr = cmdStr;
	}

	public ActionObject(MenuItemCommand menuCommand, HashMap properties) {
		this.menuItemCommand = menuCommand;
		this.properties = properties;
	}

	public void actionPerformed(ActionEvent evt) {
		execute();
	}

	public boolean execute() {
		boolean flag = true;
		try {
			if (menuItemCommand != null) {
				String type = menuItemCommand.getType();
				if ((type != null) && (type.length() > 0)) {
					// The type is matched ignoring case. Any other type, or a null or empty one,
					// performs nothing and leaves the result true.
					if (type.equalsIgnoreCase("static")) {
						String[] commandNames = menuItemCommand
								.getCommandNames();
						if ((commandNames != null) && (commandNames.length > 0)) {
							for (int i = 0; i < commandNames.length; i++) {
								if (commandNames[i].length() > 0) {
									// Once a perform returns false, the remaining names are passed
									// over, though the loop keeps going. Empty names, such as the
									// middle one from "A,,B", are skipped too.
									if(flag){
										flag = CGHUIManager.getInstance().perform(commandNames[i], null);
									}
								}
							}
						}
					} else if (type.equalsIgnoreCase("dynamic")) {
						HashMap workerMap = menuItemCommand
								.getMenuItemworkerMap();
						if ((workerMap != null) && (workerMap.size() > 0)) {
							// Set before the workers are instantiated, so each worker can read the
							// properties of this menu action.
							AbstractMenuItemWorker.setProperties(properties);
							// Workers run by keys 1 to size. A key with no class gives null and is
							// passed over, and a key above the size is never reached: with keys 1
							// and 3, only worker 1 runs.
							for (int i = 1; i <= workerMap.size(); i++) {
								String workerClass = (String) workerMap
										.get(new Integer(i));
								if (workerClass != null) {
									Object obj = Class.forName(workerClass)
											.newInstance();
									// A loaded class that is not an AbstractMenuItemWorker is
									// skipped and the next index is tried.
									if (obj instanceof AbstractMenuItemWorker) {
										Object[] cmd = ((AbstractMenuItemWorker) obj)
												.getCommand();
										if ((cmd != null) && (cmd.length > 0)) {
											// cmd[0] must be a Boolean that tells whether later
											// workers may run; otherwise this worker's commands
											// are ignored and the loop moves on.
											if ((cmd[0] != null)
													&& (cmd[0] instanceof Boolean)) {
												boolean continueFlag = ((Boolean) cmd[0])
														.booleanValue();
												if (cmd[1] != null) {
													if (cmd[1] instanceof String) {
														String[] cmdNames = ((String) cmd[1])
																.split(",");
														// flag takes each perform's result in turn, so after
														// "A,B" it holds the result of B alone.
														for (int m = 0; m < cmdNames.length; m++) {
															flag = CGHUIManager
																	.getInstance()
																	.perform(
																			cmdNames[m],
																			null);
														}
													}
												} else {
													// With no command names, a false continue flag stops
													// the remaining workers.
													if (!continueFlag) {
														break;
													}
												}
												// A worker returning {TRUE, "A"} whose perform of A
												// succeeds lets the next index run; {FALSE, "A"}
												// performs A and then stops.
												if (!continueFlag || (flag==false))
												{
													break;
												}
											}
										} else {
											// A null or empty command array from a worker ends the
											// worker loop.
											break;
										}
									}
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// Any exception, including a worker class that cannot be loaded or instantiated, sets
			// the result to false and stops further processing.
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}
}
