/*
 * Contract for an external analysis application: its name and lists of types and workflows, checks
 * before and after a run, building a command line, starting and stopping, status steps, and a
 * Swing panel for parameters.
 */
package com.telvizo.sampleutility.application.utility;

import javax.swing.JPanel;

public interface IAnalysisApplication {
    public String getApplicationName();
	
    public String getApplicationTypeList();
	
    public String getWorkflowList();

    public boolean preCheckProcess();

    public String makeCommandLineProcess();

    public void startProcess();

    public void stopProcess();

    public boolean postCheckProcess();

    public String[] getStatusSteps();

    public JPanel getParameterPanel();

    public void getValuesParameterPanel();
	
    public void updateWorkflowList();	
    
    public void updateApplicationTypeList();	

}
