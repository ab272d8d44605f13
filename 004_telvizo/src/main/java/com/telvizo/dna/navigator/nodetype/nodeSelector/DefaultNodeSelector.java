/*
 * Menu selector whose menus always show and whose initData does nothing.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

public class DefaultNodeSelector extends AbstractNodeSelector {
	public void initData(){
	}
	public boolean isMenuShowable(){
		return true;
	}
}
