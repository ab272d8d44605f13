package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * Base class for workers that fill navigator data starting from a tree root.
 */
public abstract class AbstractNavigatorDataWorker {
	
	
	/**
	 * The workspace is fetched once at construction, so subclasses share the instance returned by
	 * WorkSpace.getInstance() at that time.
	 */
	public WorkSpace ws ;
	public CGHDefaultMutableTreeNode root;
	
	public AbstractNavigatorDataWorker(CGHDefaultMutableTreeNode root ) {
		ws = WorkSpace.getInstance();
		this.root = root;
	}
	
	
	/**
	 * Returns whether the job succeeded for the given selected node.
	 */
	abstract public boolean doJob(CGHDefaultMutableTreeNode selectedTreeNode);
	
	public CGHDefaultMutableTreeNode getRoot(){
		return root;
	}
	
	

}
