/*
 * Contract for node selectors: report menu visibility and initialise data.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

public interface INodeSelector {
	public boolean isMenuShowable();
	public void initData();
}
