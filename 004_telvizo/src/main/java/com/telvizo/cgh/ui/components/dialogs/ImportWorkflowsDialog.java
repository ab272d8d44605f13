/*
 * Lets the user pick a single workflow XML file to import. On approval, pressedOk forces an .xml
 * ending onto the chosen path and stores it under two workspace keys. It then closes the chooser
 * and runs IMPORT_WORKFLOWS. FILE_IMPORT_WORKFLOWS is cleared once that command call returns,
 * while WORKFLOW_IMPORT_PATH keeps the path. The title depends on the EXPORT_WORKFLOW_TYPE
 * workspace entry.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportWorkflowsDialog extends CGHFileChooserDialog
{
    /**
     * The workspace singleton is captured once, when the dialog object is created.
     */
    WorkSpace ws = WorkSpace.getInstance();
    
    protected int getWorkSpaceKey() {
        return 30223;
    }

    protected void pressedOk() {
        File selectedFile = getSelectedFile();
        if(selectedFile != null)
        {
            String filename = selectedFile.getAbsolutePath();

            // The suffix check is case-sensitive on two spellings: "flows" becomes "flows.xml",
            // "a.xml" stays, and "a.Xml" becomes "a.Xml.xml".
            if(!filename.endsWith(".xml") && !filename.endsWith(".XML"))
                    filename += ".xml";
            ws.set(CGHWorkspaceKeys.WORKFLOW_IMPORT_PATH,filename);
            ws.set(CGHWorkspaceKeys.FILE_IMPORT_WORKFLOWS, filename);
           
            close();
            callCommand("IMPORT_WORKFLOWS");
            // Clearing this key after the call means it holds the path only while IMPORT_WORKFLOWS
            // runs.
            ws.set(CGHWorkspaceKeys.FILE_IMPORT_WORKFLOWS, null);
                    
        }
    }

    protected FileFilter getFilter()
    {
	    FileFilter filter = new FileFilter() {
	    @Override
	    public boolean accept(File f)
	    {
	        // Lowercasing makes the ".xml" test accept any mix of case; directories pass so the
	        // user can browse.
	        String filename = f.getName().toLowerCase();
	        if (f.isDirectory() || filename.endsWith(".xml")||filename.endsWith(".XML") ){return true;}
	        return false;
	    }

	    // The description of this filter
	    @Override
	    public String getDescription(){return ".xml";}
	};
	    return filter;
	}
    protected int getSelectionMode()
    {
	return JFileChooser.FILES_ONLY;
    }

    protected boolean getMultiSelectionEnabled()
    {
	return false;
    }

    protected void onClose()
    {
	close();
    }

    protected String getApproveButtonText()
    {
	return CGHMessages.getMessage(6129);
    }

    protected String getDailogTitle()

    {
    	// EXPORT_WORKFLOW_TYPE must hold a String when the title is requested. "FE" selects
    	// message 31347, and any other value selects 30922.
    	if(((String)ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE)).equals("FE"))
    	{ return CGHMessages.getMessage(31347); }
    	else return CGHMessages.getMessage(30922);
    }

}
