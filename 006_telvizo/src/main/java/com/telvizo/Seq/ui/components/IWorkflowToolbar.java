/*
 * Declares two toolbar operations: refreshing the navigator and enabling saving.
 */
package com.telvizo.Seq.ui.components;

public interface IWorkflowToolbar {

	public void updateNavigator(); 
	public void enableSaveBut(boolean enable);
}
