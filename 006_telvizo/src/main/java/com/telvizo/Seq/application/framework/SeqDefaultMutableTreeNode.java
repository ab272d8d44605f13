/*
 * A tree node that keeps an id, an int type (0 unless given) and two search flags. The constructor
 * sets the id and may mark the node as the search target, by checking the workspace search state
 * once at creation. The search highlight flag is separate and changes only through its setter.
 */
package com.telvizo.Seq.application.framework;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

public class SeqDefaultMutableTreeNode extends CGHDefaultMutableTreeNode {

	protected boolean enabled;
	private String id;
	private int type=0;
	private boolean isSearchTarget=false;
	private boolean searchHighLight = false;


	public boolean isEnabled() {
		return enabled;
	}

	public int size() {
		return 0;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The id is dName when it is not null, else userObject; for example ("chr1", null) gives the
	 * id "chr1".
	 */
	public SeqDefaultMutableTreeNode(String userObject, String dName) {
		super(userObject,dName);
		if (dName != null) {
			this.id = dName;
		} else {
			this.id = userObject;
		}
		//check if the node is the search target
		//the triggering condition is: search is ON and
		//the search string is matching the user object of the node
		WorkSpace ws=WorkSpace.getInstance();
		if(ws.isSearchOn())
		{
			String searchString = ws.getSearchString();
			if(searchString!=null&&searchString.length()>0)
			{
				// The match ignores case, so a search string of "CHR1" marks a node whose user
				// object is "chr1".
				if(userObject.equalsIgnoreCase(searchString))
				{
					this.isSearchTarget=true;
				}
			}
		}
	}



	/**
	 * The search check runs in the other constructor before the type is set.
	 */
	public SeqDefaultMutableTreeNode(String userObject, String dName, int type) {
		this(userObject,dName);
		this.type=type;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSearchTarget()
	{
		return isSearchTarget;
	}

	public void setSearchTarget(boolean isSearchTarget)
	{
		this.isSearchTarget = isSearchTarget;
	}

	public boolean isSearchHightLighted()
	{
		return searchHighLight;
	}

	public void setSearchHightLighted(boolean searchHightLighted)
	{
		this.searchHighLight = searchHightLighted;
	}



}
