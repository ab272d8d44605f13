package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * HashTable  of command class.
 */

public class CommandHash {
	/**
	 *  hash table to keep commands, keyed by command name
	 */
	private Hashtable commands = new Hashtable(30, 0.5f);

	/**
	 * create the hash table from the command configuration file, which is getting passed
	 * configuration file should contain the matching pattern of UI element , worker class
	 * and optional work flow.
	 * @param configFile - full path of the command farmework configuration file
	 * @throws Exception
	 */
	public CommandHash(String configFile) throws Exception
    {

		// Counts commands handled so far, starting at 1, so an error message names the failing
		// command by position.
		int count = 1;
		try {
			Element doc = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(configFile).getDocument())).getRootElement();

			//Initialise the group elements
			Hashtable uiGroups= new Hashtable(30,0.5f);
			// Group tables must be filled before any Command is built, since commands copy workers
			// and components from them while parsing.
			Hashtable workerGroups= new Hashtable(30,0.5f);



			Element root = doc.getChild("UIgroups");
			if(root!=null){
				//get the UIgroup elements
				List uiGroupsList = root.getChildren("UIgroup");
				for(int uiGroupCount=0;uiGroupCount<uiGroupsList.size();uiGroupCount++){
					Element uiGroupElemnt = (Element)uiGroupsList.get(uiGroupCount);
					// get the name attributed for the uiGroup
					String uiGroupName= uiGroupElemnt.getChildText("name");

					//now get the component list
					List componentList = uiGroupElemnt.getChildren("Component");
					Vector componentV= new Vector(10);

					for (int componentCount=0;componentCount<componentList.size();componentCount++){
						Element comElement=(Element)componentList.get(componentCount);
						componentV.add(comElement.getText());
					}

					// store the components under the UI group name
					uiGroups.put(uiGroupName,componentV);
				}
			}

			root = doc.getChild("Workergroups");
			if(root!=null){
				//get the worker Groups element
				List workerGroupsList = root.getChildren("Workergroup");
				for(int workerGroupCount=0;workerGroupCount<workerGroupsList.size();workerGroupCount++){
					Element workerGroupElemnt = (Element)workerGroupsList.get(workerGroupCount);
					// get the name attributed for the workerGroup
					String workerGroupName= workerGroupElemnt.getChildText("name");

					//now get the worker list
					List workerList = workerGroupElemnt.getChildren("Worker");
					Vector workerV= new Vector(10);

					for (int workerCount=0;workerCount<workerList.size();workerCount++){
						Element workerElement=(Element)workerList.get(workerCount);
						String workerClassName = workerElement.getText();
						String  workSpaceKeysString = workerElement.getAttributeValue("workSpaceKeyIndex");
						String  workerProgressBarMessage= workerElement.getAttributeValue("progressBarMessage");
						String[] startAndEndFiles =null;
						if(null!=workerElement.getAttributeValue("startFile")
								|| null!=workerElement.getAttributeValue("endFile")	){

						    startAndEndFiles = new String[2];
							startAndEndFiles[0]=workerElement.getAttributeValue("startFile");
							startAndEndFiles[1]=workerElement.getAttributeValue("endFile");
						}



						WorkerCommand worker = new WorkerCommand();
						int[] workSpaceKeyIndex_arry = null;
						String[] value_arry = null;
						String[] operator_arry = null;
						/*
						 * split method will split the input string , which has the form of  0 AND 1 OR 2 AND 1 , etc,
						 * into three arrays: workspace key indices, conditional operators and values.
						 */
						try{
							String  value = workerElement.getAttributeValue("value");
							if(workSpaceKeysString!=null){
							    // Shares Command.split so workers in groups follow the same index
							    // and value rules as workers listed in a command.
							    Object[] o_arr = Command.split(workSpaceKeysString,value);
								operator_arry = (String[])o_arr[1];
								workSpaceKeyIndex_arry = (int[])o_arr[0];
								value_arry = (String[])o_arr[2];
							}
							/*
							 * int value throws parsing exception if the string is not the permited integer , but we dont want to through the exception
							 * so we want to initilize to the default value.
							 */

							worker.workerClassName=workerClassName;
							worker.workSpaceKeyIndex=workSpaceKeyIndex_arry;
							worker.conditionalOperator = operator_arry;
							worker.value = value_arry;
							worker.workerProgressBarMessage = workerProgressBarMessage;
							worker.uistep=((Element)workerList.get(workerCount)).getAttributeValue("uistep");
							if(null!= startAndEndFiles && 1<startAndEndFiles.length){
								worker.startFile = startAndEndFiles[0];
								worker.endFile = startAndEndFiles[1];
							}
						}catch(NumberFormatException e){

							worker.workerClassName=workerClassName;
							worker.workSpaceKeyIndex=workSpaceKeyIndex_arry;
							worker.conditionalOperator = operator_arry;
							worker.value = value_arry;
							worker.workerProgressBarMessage = workerProgressBarMessage;
							worker.uistep=((Element)workerList.get(workerCount)).getAttributeValue("uistep");
							if(null!= startAndEndFiles && 1<startAndEndFiles.length){
								worker.startFile = startAndEndFiles[0];
								worker.endFile = startAndEndFiles[1];
							}

						}
						workerV.add(worker);
					}
					// store the workers under the worker group name
					workerGroups.put(workerGroupName,workerV);
				}
			}


			Element commandsRoot = doc.getChild("Commands");
			// A config with no Commands element fails here with a NullPointerException rather than
			// the message below.
			List cList = commandsRoot.getChildren("Command");
			if (cList.size() == 0){
				throw new Exception(
				"Commands: There is no command define in the file " + configFile);
			}
			for (int i=0;i<cList.size();i++)
			{
				Element commElement	 = (Element)cList.get(i);
					Command c = new Command(commElement,uiGroups,workerGroups);
							 // The lookup ignores case, so names differing only in case count as
							 // duplicates.
							 if(this.getCommand(c.getName())!=null)
								throw new Exception("Command "+c.getName() +" is define more then once in command config file");
						 addCommand(c);
					count++;
			}
		} catch (CommandConfigurationException ce) {
			throw new Exception( "Error in command config file at  command  "
					+ count + "\n" + ce.toString());
		}
	}


	/**
	 * add command to hash table
	 * @param commandClass - command class
	 * @throws Exception
	 */
	public void addCommand(Command commandClass) throws Exception {
		// Stored under the exact name; a null name makes Hashtable throw.
		commands.put(commandClass.getName(),commandClass);
	}
	/**
	 * check if the command name exists or not, ignoring case
	 * @param commandName
	 * @return Returns true if command exist
	 */
	public boolean commandExists(String commandName) {
        // Linear scan so the match ignores case and surrounding spaces of the asked name; a null
        // name throws.
        Object[] cList =commands.keySet().toArray();
		for (int i=0 ; i<cList.length;i++)
		{
			if (commandName.trim().equalsIgnoreCase(cList[i].toString()) )
				return true;
		}
		return false;
	}
	/**
	 * check if the command name exists or not
	 * @param commandName
	 * @return  command class if the command name exists. Otherwise null will be returned
	 */
	public Command getCommand(String commandName) {
		// Scans twice, first to check then to fetch; both use the same case-insensitive match.
		if (!this.commandExists(commandName))
			return null;
        Object[] cList = commands.keySet().toArray();
		for (int i=0 ; i<cList.length;i++)
		{
			if (commandName.trim().equalsIgnoreCase(cList[i].toString()) )
				return (Command)commands.get(cList[i]);
		}
		return null;
	}

}
