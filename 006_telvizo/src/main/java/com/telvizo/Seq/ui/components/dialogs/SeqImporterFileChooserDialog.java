/*
 * Lets the user pick one sequence file and, on OK, checks its path with
 * TEUtil.isSupportedSequenceFileFormat. An unsupported file shows an error and leaves the chooser
 * open. A supported file closes the chooser, writes the path to three workspace keys and then
 * issues the SHOW_MAPPING_DIALOG_FOR_SEQ command. The list shows directories plus names ending in
 * .zip, .gz or .txt.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.TEUtil;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

 public class SeqImporterFileChooserDialog extends CGHFileChooserDialog
{

	@Override
	protected int getWorkSpaceKey() 
	{		
		// This is the same key that pressedOk writes the chosen path to.
		return 190315;
	}
	@Override
	protected void pressedOk() 
	{
		WorkSpace workSpace = WorkSpace.getInstance();
		File file = getSelectedFile();
		if(file != null)
		{
			String[] paths = new String[1];
			paths[0] = file.getAbsolutePath();
			// The list filter only limits what is shown, so the chosen path is checked again here
			// before anything is stored.
			boolean isSeqFileFormat = TEUtil.isSupportedSequenceFileFormat(paths[0]);
			if (!isSeqFileFormat) 
			{
				JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31816),
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The chooser closes before the workspace keys are written and the command is called.
			close();
			// Key 190303 gets the path wrapped in a one-element array, while keys 190362 and
			// 190315 get the plain string.
			workSpace.set(190303, paths);
			workSpace.set(190362, paths[0]);
			workSpace.set(190315, paths[0]);
			callCommand(new String[] { "SHOW_MAPPING_DIALOG_FOR_SEQ" });
		}
	}
	@Override
	protected void onClose() 
	{
		close();			
	}
	@Override
	protected FileFilter getFilter() 
	{
		return new FileFilter ()
		{
			public boolean accept(File f)
			{
				// Lowercasing the name lets "READS.TXT" and "reads.txt" both match.
				String name = f.getName().toLowerCase();				
				if (f.isDirectory()
						|| name.endsWith(".zip")
						|| name.endsWith(".gz")
						|| name.endsWith(".txt"))
				{
					return true;
				} 
				else 
				{
					return false;
				}

			}
			public String getDescription() 
			{
				return "Seq Files";
			}
		};
	}
	@Override
	protected int getSelectionMode() 
	{
		// 0 is the value of JFileChooser.FILES_ONLY.
		return 0;
	}
	@Override
	protected boolean getMultiSelectionEnabled() 
	{
		return false;
	}
	@Override
	protected String getApproveButtonText() 
	{
		return CGHMessages.getMessage(5177);
	}
	@Override
	protected String getDailogTitle() 
	{
		return getLiteral(31283);
	}

}
