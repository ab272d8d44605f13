/*
 * Lets the user pick one or more text files to import as gene lists and hands them on through the
 * shared WorkSpace. pressedOk rejects the whole selection as soon as one file is missing.
 * Otherwise it records the first file's path under the same key getWorkSpaceKey returns and stores
 * the file array under key 10015. It then closes the chooser and runs the IMPORT_GENELIST command,
 * which reads those entries back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * DialogBox to select the gene list files to import
 * 
 * 
 */
public class ImportGeneListDialog extends CGHFileChooserDialog{


	static private Logger objLogger = Logger.getLogger(ImportGeneListDialog.class.getName());	
	
	/**
	 * Key 10016 is also the key pressedOk writes the first selected file's path to.
	 */
	protected int getWorkSpaceKey()
	{
		return 10016;
	}
	
	protected void pressedOk()
	{
		File[] selectedFiles = getSelectedFiles();
		ArrayList ar_list = new ArrayList();
		boolean is_folder_ready=false;	
		if(selectedFiles!=null)
		{	
			// A missing file returns before key 10015 is written, so the import command never sees
			// a partial selection.
			for(int i=0;i<selectedFiles.length;i++)
			{
				if(!selectedFiles[i].exists())
				{
					objLogger.fatal("File "+selectedFiles[i].getAbsolutePath()+" not found.");					
					String[] args ={selectedFiles[i].getAbsolutePath()};
					JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages.getPattern(10005, args));
					return;
				}
				ar_list.add(selectedFiles[i]);
				// is_folder_ready keeps this write to the first file only: for a.txt and b.txt,
				// only a.txt's absolute path is stored.
				if(!is_folder_ready)
				{
					WorkSpace.getInstance().set(10016,selectedFiles[i].getAbsolutePath());
					is_folder_ready = true;
				}	
			}	
	
			// ar_list is never null here; it is empty only when the chooser returned an empty
			// array.
			if(ar_list==null || ar_list.size()==0)
			{
				objLogger.fatal("No files to import.");
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(10035));
				return;
			}
		
			// Files are stored in selection order, and the edit dialog builds one table row per
			// entry in that same order.
			WorkSpace.getInstance().set(10015, (File[])ar_list.toArray(new File[0]));
		
			close();callCommand("IMPORT_GENELIST");
		}
		else
		{
			objLogger.fatal("Selected file is null.");
			JOptionPane.showMessageDialog(CGHUIManager.frame,
				CGHMessages.getMessage(10034));
		}
		
	}

	protected FileFilter getFilter()
	{
	    FileFilter filter = new FileFilter() {

	    public boolean accept(File f)
	    {
	        String filename = f.getName().toLowerCase();
	        // The name is lowercased first, so "GENES.TXT" passes. Directories are accepted so the
	        // user can browse into folders.
	        if (f.isDirectory() || filename.endsWith("txt") ){return true;}

	        return false;

	      }

	    // The description of this filter
	    public String getDescription(){return "*.txt";}
	};
	    return filter;
	}
	
	
	protected int getSelectionMode()
	{
		return JFileChooser.FILES_ONLY;
	}
	
	
	protected boolean getMultiSelectionEnabled()
	{
		return true;
	}
	protected void onClose()
	{
		close();
	}
	protected String getApproveButtonText()
	{
		return CGHMessages.getMessage(5122);
	}
	protected String getDailogTitle()
	{
		return CGHMessages.getMessage(6129);
	}

}
