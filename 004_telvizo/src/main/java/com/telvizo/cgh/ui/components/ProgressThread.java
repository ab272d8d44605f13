package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JProgressBar;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>
 * Watches the workflow status directory for start and end files while the
 * workflow runs and reports the progress on the progress bar.
 * </p>
 */
public class ProgressThread implements Runnable {
	
	/** Represents the static field storing the Logger. */
	private static Logger objLogger = Logger.getLogger(ProgressThread.class.getName());
	
	/** The workflow status directory. */
	private File dir = new File(CGHUtil.getProperty("workflowStatusDir"));
	
	private WorkSpace ws = WorkSpace.getInstance();
	
	private Navigator navigator = ((Navigator)CGHUIManager.getInstance().getCGHViewComponent("Navigator"));
	
	private JProgressBar progressBar = null;
	
	/** The bar that run() reports on. */
	public ProgressThread(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public void run() {
		HashMap<String, String> startFileMap = null;
		HashMap<String, String> endFileMap = null;
		Set<String> finishedKeys = new HashSet<String>();
		progressBar.setValue(0);
		dir.list();
		
		// Each finished node adds an equal share of 100; integer division loses the remainder, and
		// zero enabled nodes throws ArithmeticException.
		int limit = 100/getSelectedNodeCount();
		// Polls once a second while the workspace flag at 30038 is true.
		while(((Boolean)ws.get(CGHWorkspaceKeys.RUN_KEY)).booleanValue()) {
			if(dir.exists()) {
				//Check for new Files ...
				String[] newStr = dir.list();
				startFileMap = new HashMap<String, String>();
				endFileMap = new HashMap<String, String>();
				for(int i=0;i<newStr.length;i++) {
					// A node's key is the file name after the prefix, so a startFile and an
					// endFile with the same suffix make a finished pair.
					if(newStr[i].startsWith("startFile"))
						startFileMap.put(newStr[i].substring("startFile".length()), newStr[i]);
					else if(newStr[i].startsWith("endFile"))
						endFileMap.put(newStr[i].substring("endFile".length()), newStr[i]);
				}
				
				if(startFileMap.size() >= endFileMap.size()) {
					for(String key : new HashSet<String>(startFileMap.keySet())) {
						if(endFileMap.containsKey(key)) {
							File startFile = new File(dir,startFileMap.get(key));
							File endFile = new File(dir,endFileMap.get(key));
							// The maps are rebuilt on every poll, so a finished pair adds its
							// share only the first time it is seen.
							if(finishedKeys.add(key)) {
								progressBar.setString(key + " Finished...");
								progressBar.setValue(progressBar.getValue() + limit);
							}
							// Finished pairs are removed so they are not shown as in progress.
							startFileMap.remove(key);
							endFileMap.remove(key);
						}
					}
					// Show all In Progress ... 
					for(String key : startFileMap.keySet()) {
						progressBar.setString(key + " In Progress...");
					}
				}
							
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// Polling stops if the status directory disappears; the bar is still set to
				// finished below.
				objLogger.error(dir.getName()+"directory doesnt exist");
				break;
			}
			
		}
		
		progressBar.setString(" Finished...");
		
	}
	
	/**
	 * This method is used to retrieve the no of the selected nodes from the workspace.
	 * 
	 * @return count No of nodes.
	 */
	public int getSelectedNodeCount() {
		int count = 0;
		// Starts after the root, so the root node is never counted.
		WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) ws.getTreeNode().getNextNode();
		while(node != null){
			if(node.isEnabled()){
				count++;
			}
			node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
		}
		return count;
	}

}
