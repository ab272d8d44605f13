/*
 * Runs while the application closes. It returns false, blocking the close, when the workspace
 * flags an aborted restore. Otherwise it runs APPLICATION_EXIT and, if IS_CLEAR_CACHE_DATA is
 * true, deletes every entry of the cache directory except the one named by the workflow-status
 * message.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SaveSettingBeforeClosing extends BeforeClosing {
	public boolean doJob(){
		WorkSpace instance = WorkSpace.getInstance();

		if (instance.get(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION) != null
				&& ((Boolean) instance
						.get(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION))
						.booleanValue()) {
			return false;
		}

		// The exit command runs before any cache is deleted.
		callCommand("APPLICATION_EXIT");
		if(instance.get(CytoWorkspaceKeys.IS_CLEAR_CACHE_DATA)!=null
				&&((Boolean) instance
						.get(CytoWorkspaceKeys.IS_CLEAR_CACHE_DATA)).booleanValue())
			clearCacheData();		
		return true;
	}
	
	private void clearCacheData()
	{
		final String message = CGHMessages.getMessage(CYTOMessageKeys.WORKFLOW_STATUS);
		final String rootDir = CGHUtil.getCachedDataDirectory();
		File directory = new File(rootDir);
		if(directory.isDirectory())
		{
			String[] directories = directory.list();
			// Delete all sub-directories - Always skip default directory.
			for(int i=0;i<directories.length;i++)
			{
				if(!message.equalsIgnoreCase(directories[i]))
					deleteFolder( new File(rootDir + directories[i]));
			}
		}
		// The flag is removed even when the cache path is not a directory, so a later close does
		// not retry.
		WorkSpace.getInstance().remove(CytoWorkspaceKeys.IS_CLEAR_CACHE_DATA);
	}
	 /**
	  * Deletes depth first: files go at once, and a directory is removed after its children.
	  * Results of delete are ignored, so anything that cannot be deleted stays, and so does its
	  * parent.
	  */
	 private static void deleteFolder(File folder) {
		  	if (folder.isDirectory()) 
		  	{
		  		String [] children = folder.list();
		  		if(children.length == 0)
		  			folder.delete();
		  		else
		  		{
		  			for (int i=0; i<children.length; i++) 
		  			{
		  				deleteFolder( new File(folder.getPath()+"/"+children[i]));
		  			}
			  		// sub directory is empty, then delete folder
			  		folder.delete();
		  		}
		  	}
		  	else 
		  	{
		  		folder.delete();
		  	}
		}
}
