package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.Dimension;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class GenomeBuildDlg extends CGHDialog
{

    /**
     * Gets the dialog size
     */
    @Override
    public Dimension getDialogSize()
    {
        // Fixed size of 577x443, which the dialog always returns.
        return new Dimension(577, 443);
    }

    /**
     * Gets the Dialog title
     */
    @Override
    public String setDialogTitle()
    {
        return "Select Genome Build";
    }

    @Override
    public void createUI(final JPanel panel)
    {
        // The panel shows a bare JFileChooser. No listener is attached, so nothing chosen in it
        // reaches the workspace.
        panel.add(new JFileChooser());
    }

    /**
     * this method is called when the dialog is being closed
     */
    @Override
    public void dialogClosing()
    {
    }

    /**
     * this method is called after the dialog has been closed
     */
    @Override
    public void dialogClosed()
    {

    }

    /**
     * this method is called when the dialog is closed if you want to close automaticall after this call return true.
     */
    @Override
    public boolean closeOnSuccess()
    {
        return false;
    }

    /**
     * this method implementation sets the values gathered from the dialog into the workspace.
     */
    @Override
    public void setDataInWorkSpace(final WorkSpace ws)
    {
    }

    /**
     * this method implementation sets the values from the workspace into the dialog.
     */
    @Override
    public void showDataInDialog(final WorkSpace inWS)
    {
    }

}
