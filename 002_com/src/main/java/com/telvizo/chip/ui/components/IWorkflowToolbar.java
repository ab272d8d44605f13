/*
 * Contract for a workflow toolbar that can refresh its navigator and switch its save button on or
 * off.
 */
package com.telvizo.chip.ui.components;

public interface IWorkflowToolbar {

    public abstract void updateNavigator();

    public abstract void enableSaveBut(boolean enabled);
}
