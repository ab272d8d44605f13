package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.Workflows;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Keeps one status record per workflow in parallel lists, one entry per line of the WorkflowStatus
 * file. Index i in uniqueID, wfNameList, expNameList, tabNameList and stateList always describes
 * the same entry, so every insert or remove must touch all five at the same index.
 */
public class WorkflowStatusReaderWriter {
	private File workflowStatusFile;
	private String wfStatusfileName;

	private LinkedList<String> uniqueID;
	private LinkedList<String> wfNameList;
	private LinkedList<String> expNameList;
	private LinkedList<String> tabNameList;
	private LinkedList<String> stateList;
	private LinkedList<Workflows> workflowsList;
	private Logger objLogger = Logger
			.getLogger(WorkflowStatusReaderWriter.class.getName());

	/**
	 * Shared instance returned by getInstance; all callers read and rewrite the same file through
	 * it.
	 */
	private static WorkflowStatusReaderWriter wfSatusRW;

	private WorkflowStatusReaderWriter() {
		String settingFileLocation = System.getProperty("user.dir");
		String osDependentFileSep = System.getProperty("file.separator");

		// Resolved against the working directory, e.g.
		// <user.dir>/Workflows/WorkflowManager/WorkflowStatus, so the file moves if the process
		// starts elsewhere.
		wfStatusfileName = settingFileLocation + osDependentFileSep
				+ "Workflows" + osDependentFileSep + "WorkflowManager"
				+ osDependentFileSep + "WorkflowStatus";

		uniqueID = new LinkedList<String>();
		wfNameList = new LinkedList<String>();
		expNameList = new LinkedList<String>();
		tabNameList = new LinkedList<String>();
		stateList = new LinkedList<String>();
		workflowsList = new LinkedList<Workflows>();

		workflowStatusFile = new File(wfStatusfileName);
	}

	/**
	 * Creates the instance lazily on first call and hands back the same one afterwards.
	 */
	public static WorkflowStatusReaderWriter getInstance() {
		if (wfSatusRW == null)
			wfSatusRW = new WorkflowStatusReaderWriter();
		return wfSatusRW;
	}

	/**
	 * add workflow entry with parameters
	 * @param uniqueId     The unique name of the folder that work flow executed in. Exp: wfdir330_1350627570996
	 * @param wfName       The name of the work flow
	 * @param expName      The name of the experiment, which the work flow comes from
	 * @param tabName      The tab name of the work flow
	 * @param state        The state of the work flow
	 * @param workflows    The instance of the Workflows
	 */
	public synchronized void addWorkflowEntry(String uniqueId, String wfName,
			String expName, String tabName, String state, Workflows workflows) {
		// Reloads from disk first so the new entry is appended to the file's current contents
		// rather than to stale lists.
		readFile();

		uniqueID.addLast(uniqueId);
		wfNameList.addLast(wfName);
		expNameList.addLast(expName);
		tabNameList.addLast(tabName);
		stateList.addLast(state);
		workflowsList.addLast(workflows);
		
		// Rewrites the whole file, so the lists at this point become the complete persisted state.
		writeFile();
	}
	
	/**
	 * remove workflow entry with its uniqueID
	 * @param dirName the uniqueID (directory name) of the entry
	 */
	public synchronized void removeWorkflowEntryByDirName(String dirName) {
		readFile();

		int index = -1;
		// Matching ignores case and stops at the first hit; later entries with the same directory
		// name are left untouched.
		for (int i = 0; i < uniqueID.size(); i++) {
			if (dirName.equalsIgnoreCase(uniqueID.get(i))) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			uniqueID.remove(index);
			wfNameList.remove(index);
			expNameList.remove(index);
			tabNameList.remove(index);
			stateList.remove(index);
		}

		// Runs even when nothing matched, rewriting the file unchanged.
		writeFile();
	}
	
	/*
	 * remove the first work flow entry with the given workflow name
	 */
	public synchronized void removeWorkflowEntryBywfName(String wfName){
		readFile();
		
		int index = -1;
		for(int i=0;i<uniqueID.size();i++){    //uniqueID, wfNameList, expNameList, tabNameList, stateList
			if(wfName.equalsIgnoreCase(wfNameList.get(i))){
				index = i;
				break;
			}
		}
		if(index !=-1){
			uniqueID.remove(index);
			wfNameList.remove(index);
			expNameList.remove(index);
			tabNameList.remove(index);
			stateList.remove(index);
		}
		writeFile();
	}
	
	/*
	 * remove the first work flow entry with the given experiment name
	 */
	public synchronized void removeWorkflowEntryByExpName(String expName){
		readFile();
		
		int index = -1;
		for(int i=0;i<uniqueID.size();i++){     //uniqueID, wfNameList, expNameList, tabNameList, stateList
			if(expName.equalsIgnoreCase(expNameList.get(i))){
				index = i;
				break;
			}
		}
		if(index !=-1){
			uniqueID.remove(index);
			wfNameList.remove(index);
			expNameList.remove(index);
			tabNameList.remove(index);
			stateList.remove(index);
		}
		writeFile();
	}
	
	/*
	 * remove the first work flow entry with the given tabName
	 * */
	public synchronized void removeWorkflowEntryByTabName(String tabName){
		readFile();
		
		int index = -1;
		for(int i=0;i<uniqueID.size();i++){     //uniqueID, wfNameList, expNameList, tabNameList, stateList
			if(tabName.equalsIgnoreCase(tabNameList.get(i))){
				index = i;
				break;
			}
		}
		if(index !=-1){
			uniqueID.remove(index);
			wfNameList.remove(index);
			expNameList.remove(index);
			tabNameList.remove(index);
			stateList.remove(index);
		}
		writeFile();
	}
	
	/**
	 * update the work flow's state with its uniqueID(dir)
	 * @param dirName the uniqueID (directory name) of the entry
	 * @param state the new state
	 */
	public synchronized void updateWorkflowStatus(String dirName,String state) {
		readFile();
		
		int index = -1;
		for (int i = 0; i < uniqueID.size(); i++) {
			if (dirName.equalsIgnoreCase(uniqueID.get(i))) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			// Only the state column changes; an unknown dirName leaves every entry as it was.
			stateList.set(index, state);
		}
		
		writeFile();
	}
	
	/**
	 * update the work flow state of the entry with the given tab name
	 * @param tabName
	 * @param state
	 */
	public synchronized void updateWorkflowStatusToKill(String tabName,String state){
		readFile();
		
		int index = -1;     //uniqueID, wfNameList, expNameList, tabNameList, stateList
		// Matches the first entry whose tab name equals tabName, ignoring case.
		for(int i=0;i<tabNameList.size();i++){
			if(tabName.equalsIgnoreCase(tabNameList.get(i))){
				index = i;
				break;
			}
		}
		if(index != -1 ){
			stateList.set(index, state);
		}
		writeFile();
	}
	
	//get the dirname according to the tabName
	public synchronized String getWorkflowDirNameByTabName(String tabName){
		readFile();
		
		int index = -1;
		for(int i =0;i<tabNameList.size();i++){
			if(tabName.equalsIgnoreCase(tabNameList.get(i))){  //uniqueID, wfNameList, expNameList, tabNameList, stateList
				index = i;
				break;
			}
		}
		if(index != -1){
			return uniqueID.get(index);
		}
		return null;
		
	}
	
	//get the experimentName according to the tabName
	public synchronized String getWorkflowExpNameByTabName(String tabName){
		readFile();
		
		int index = -1;
		for(int i=0;i<tabNameList.size();i++){    //uniqueID, wfNameList, expNameList, tabNameList, stateList
			if(tabName.equalsIgnoreCase(tabNameList.get(i))){
				index = i;
				break;
			}
		}
		if(index!=-1){
			return expNameList.get(index);
		}
		return null;
	}

	/**
	 * Returns null when dirName is not listed.
	 */
	public synchronized String getWorkflowStatus(String dirName) {
		readFile();

		int index = -1;
		for (int i = 0; i < uniqueID.size(); i++) {
			if (dirName.equalsIgnoreCase(uniqueID.get(i))) {
			index = i;
				break;
			}
		}
		if (index != -1) {
			return stateList.get(index);
		}

		return null;
	}
	
	//get the tabName according to the dirName
	public synchronized String getWorkflowTabName(String dirName){
		readFile();
		
		int index = -1;
		for(int i=0;i<uniqueID.size();i++){      //uniqueID, wfNameList, expNameList, tabNameList, stateList
			if(dirName.equalsIgnoreCase(uniqueID.get(i))){
				index = i;
				break;
			}
		}
		if(index != -1){
			return tabNameList.get(index);
		}
		return null;
	}

	public synchronized String[] getAllWorkflowDir() {
		readFile();
		
		// An empty file yields null rather than an empty array, so callers must check for null.
		if (uniqueID.size() > 0)
			return uniqueID.toArray(new String[] {});
		
		else {
			return null;
		}
	}
	
	public synchronized String[] getAllRunningWorkflowNames(){
		readFile();
		if(wfNameList.size()>0){
			return wfNameList.toArray(new String[]{});
		}
		else{
			return null;
		}
	}
	
	public synchronized String[] getAllWorkflowExpNames(){
		readFile();
		if(expNameList.size()>0){
			return expNameList.toArray(new String[]{});
		}
		else{
			return null;
		}
	}
	
	public synchronized String[] getAllWorkflowtabNames(){
		readFile();
		
		if (tabNameList.size() > 0)
			return tabNameList.toArray(new String[] {});
		
		else {
			return null;
		}
	}

	public synchronized String[] getAllWorkflowStatus() {
		readFile();
		
		if (stateList.size() > 0)
			return stateList.toArray(new String[] {});
		
		else {
			return null;
		}
	}
	
	//uniqueID, wfNameList, expNameList, tabNameList, stateList
	public synchronized String[][] getAllworkflows(){
		readFile();
		if(uniqueID.size()> 0){
			String[][] result = new String[5][];
			result[0] = uniqueID.toArray(new String[]{});
			result[1] = wfNameList.toArray(new String[]{});
			result[2] = expNameList.toArray(new String[]{});
			result[3] = tabNameList.toArray(new String[]{});
			result[4] = stateList.toArray(new String[]{});
			return result;
		}else{
			return null;
		}
		
	}

	/**
	 * Discards the in-memory lists and rebuilds them from disk. A missing file leaves all five
	 * empty.
	 */
	private synchronized void readFile() {
		uniqueID.clear();
		wfNameList.clear();
		expNameList.clear();
		tabNameList.clear();
		stateList.clear();

		java.io.FileReader wfStatusFileReader;
		try {
			if (workflowStatusFile.exists()) {
				System.out.println("");
				wfStatusFileReader = new java.io.FileReader(workflowStatusFile);
				BufferedReader objReader = new BufferedReader(
						wfStatusFileReader);
				String buf = objReader.readLine();

				StringTokenizer strTk;

				// each line: uniqueID,wfName,expName,tabName,state
				while (buf != null) {
					// Commas separate fields and empty tokens are skipped, so a field containing a
					// comma or an empty field shifts the columns. A line with fewer than five
					// tokens throws NoSuchElementException, which is not caught here.
					strTk = new StringTokenizer(buf, ",");

					uniqueID.addLast(strTk.nextToken());
					wfNameList.addLast(strTk.nextToken());	
					expNameList.addLast(strTk.nextToken());
					tabNameList.addLast(strTk.nextToken());
					stateList.addLast(strTk.nextToken());
					
					buf = objReader.readLine();
				}
				objReader.close();
				wfStatusFileReader.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes only when all five lists have equal length. Lines are joined by newLine with no
	 * trailing line break, and an empty list truncates the file to zero bytes.
	 */
	private synchronized void writeFile() {
		java.io.FileWriter workflowStatusFileWriter;
		try {
			if (uniqueID.size() >= 0 && uniqueID.size() == wfNameList.size()
					&& uniqueID.size() == expNameList.size()
					&& uniqueID.size() == tabNameList.size()
					&& uniqueID.size() == stateList.size()) {

				workflowStatusFileWriter = new java.io.FileWriter(
						workflowStatusFile);
				BufferedWriter objWriter = new BufferedWriter(
						workflowStatusFileWriter);
				// The first record is written without a leading separator, so the loop below can
				// prefix each later record with a newline.
				if(uniqueID.size() !=0){
					objWriter.write(uniqueID.get(0) + ","
							+ wfNameList.get(0) + ","
							+ expNameList.get(0) + ","
							+ tabNameList.get(0) + ","
							+ stateList.get(0));
					}
				for (int i = 1; i < uniqueID.size(); i++) {

					objWriter.newLine();
					objWriter.write(uniqueID.get(i) + ","
							+ wfNameList.get(i) + 
							"," + expNameList.get(i) 
							+ "," + tabNameList.get(i)
							+ "," + stateList.get(i) 
							);
				}
				objWriter.flush();
				objWriter.close();
				workflowStatusFileWriter.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
