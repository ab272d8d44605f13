/*
 * Builds a case-insensitive table of commands from an XML configuration file read through
 * CGHXMLReader. The constructor first collects named UI groups (component lists) and worker groups
 * (WorkerCommand lists) from the optional UIgroups and Workergroups elements. It then creates one
 * Command per Command element and hands it both group tables so the command can resolve group
 * references. Each command is registered under its name, and a name that matches an earlier one
 * ignoring case aborts loading. Lookups through getCommand and commandExists trim the requested
 * name and compare it to stored names ignoring case.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class CommandHash {
	/**
	 * Keyed by the exact name returned by Command.getName(). The table starts with capacity 30 and
	 * load factor 0.5, so it grows once it holds more than 15 entries.
	 */
	private Hashtable commands = new Hashtable(30, (float) 0.5);
	/*constructor*/
	public CommandHash(String filename) throws Exception {
		// One-based position of the command being built, reported when a
		// CommandConfigurationException is wrapped. If two commands load and the third fails, the
		// message names command 3.
		int count = 1;
		try {

			CGHXMLReader reader = new CGHXMLReader();
			Element root = reader.getDomData(filename);
			/* Handle UI groups */
			Hashtable uiGroups = new Hashtable(30, 0.5f);
			// Maps each worker group name to a Vector of WorkerCommand objects. As in uiGroups, a
			// repeated group name replaces the earlier group.
			Hashtable ugroups = new Hashtable(30, 0.5f);

			Element elemGroup = (root.getChild("UIgroups"));

			if (elemGroup != null) {

				// Each UIgroup's name maps to a Vector holding the text of its Component children,
				// in document order.
				List uiGroup = elemGroup.getChildren("UIgroup");

				for (int i = 0; i < uiGroup.size(); i++) {
					Element agroup = (Element) uiGroup.get(i);
					String gname = (String) agroup.getChildText("name");
					List groups = agroup.getChildren("Component");
					Vector v = new Vector<Object>(10);
					for (int j = 0; j < groups.size(); j++) {
						v.add(((Element) groups.get(j)).getText());
					}
					uiGroups.put(gname, v);
				}
			}
			elemGroup = root.getChild("Workergroups");

			if (elemGroup != null) {

				List workerGroup = elemGroup.getChildren("Workergroup");

				for (int i = 0; i < workerGroup.size(); i++) {
					Element agroup = (Element) workerGroup.get(i);
					String gname = (String) agroup.getChildText("name");
					List groups = agroup.getChildren("Worker");
					Vector v = new Vector<Object>(10);
					for (int j = 0; j < groups.size(); j++) {
                        Element ele =(Element) groups.get(j);
                        String workerClass = ele.getText();
                        // Reads the step attributes. workSpaceKeyIndex and value together form the
                        // run condition that CommandManager evaluates before running the worker.
                        String workSpaceKeyIndex = ((Element) groups.get(j)).getAttributeValue("workSpaceKeyIndex");
                        String workerProgressBarMessage = ((Element) groups.get(j)).getAttributeValue("progressBarMessage");
                        String[] startEndFiles = null;
                        // The pair is created when either attribute is present, so one of its
                        // slots may hold null.
                        if (null != ((Element) groups.get(j)).getAttributeValue("startFile") || null != ((Element) groups.get(j)).getAttributeValue("endFile")) {
                            startEndFiles = new String[2];
                            startEndFiles[0] = ((Element) groups.get(j)).getAttributeValue("startFile");
                            startEndFiles[1] = ((Element) groups.get(j)).getAttributeValue("endFile");
                        }
						WorkerCommand wc = new WorkerCommand();
						int[] iWorkSpaceKeyIndex = null;
						String[] sConditionalOperator = null;
						String[] sValue = null;
						try {
							String workSpaceValue = ((Element) groups.get(j)).getAttributeValue("value");
							if (workSpaceKeyIndex != null) {
								// The split result is read as three arrays: workspace indices, the
								// operators joining the conditions, and the values to compare. A
								// NumberFormatException leaves all three null, and CommandManager
								// then runs the worker without a condition.
								Object[] obj = Command.split(workSpaceKeyIndex, workSpaceValue);
								sConditionalOperator = (String[]) ((String[]) obj[1]);
								iWorkSpaceKeyIndex = (int[]) ((int[]) obj[0]);
								sValue = (String[]) ((String[]) obj[2]);
							}

						} catch (NumberFormatException ex) {
						}
						wc.workerClassName = workerClass;
						wc.workSpaceKeyIndex = iWorkSpaceKeyIndex;
						wc.conditionalOperator = sConditionalOperator;
						wc.value = sValue;
						wc.workerProgressBarMessage = workerProgressBarMessage;
						wc.uistep = ((Element)groups.get(j)).getAttributeValue("uistep");
                        if (null != startEndFiles && 1 < startEndFiles.length) {
                            wc.startFile = startEndFiles[0];
                            wc.endFile = startEndFiles[1];
                        }
						v.add(wc);
					}
					ugroups.put(gname, v);
				}
			}

			// A Commands element is required, and it must list at least one Command element.
			Element elemCommands = root.getChild("Commands");
			List commandsList = elemCommands.getChildren("Command");

			//Make sure that there is at least one command
			if (commandsList.size() == 0) throw new Exception("Commands: There is no command define in the file " + filename);

			// Only a CommandConfigurationException is wrapped with the command's position; the
			// duplicate-name exception and other failures propagate unchanged.
			for (int i = 0; i < commandsList.size(); i++) {
				Element aCommandElem = (Element) commandsList.get(i);
				Command command = new Command(aCommandElem, uiGroups, ugroups);
				//test if the command dusnt already exist.
				if (getCommand(command.getName()) != null) {
					//command already exist in the config file
					throw new Exception("Command " + command.getName() + " is define more then once in command config file");
				}
				addCommand((Command) command);
				count++;
			}
		} catch (CommandConfigurationException e) {
			throw new Exception("Error in command config file at  command  " + count + "\n" + e.toString());
		}
	}

	private void createCommnds(String commandsFile) throws Exception {}

	/*this method adds command to the system*/
	public void addCommand(Command newCommand) throws Exception {
		commands.put(newCommand.getName(), newCommand);
	}

	/* checks, ignoring case, whether a command with this name is registered */
	public boolean commandExists(String commandName) {
		// Scans every key because the Hashtable itself is case-sensitive. For example, " Run " and
		// "run" both match a stored "RUN".
		Object[] keys = commands.keySet().toArray();
		int length = keys.length;
		for (int i = 0; i < length; i++) {
			if (commandName.trim().equalsIgnoreCase(keys[i].toString())) {
				return true;
			}
		}
		return false;
	}

	public Command getCommand(String commandName) {
		// The existence check repeats the same scan, so a lookup walks the keys twice. Null is
		// returned when nothing matches.
		if (!commandExists(commandName)) return null;
		Object[] keys = commands.keySet().toArray();
		int length = keys.length;
		for (int i = 0; i < length; i++) {
			if (commandName.trim().equalsIgnoreCase(keys[i].toString())) {
				return (Command) commands.get(keys[i]);
			}
		}
		return null;
	}
}
