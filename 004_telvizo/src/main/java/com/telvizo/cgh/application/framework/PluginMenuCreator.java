/*
 * Builds a popup listing the executable plugins found in the "plugins" directory, resolved against
 * the working directory. Choosing an entry stores the plugin name, its type and the currently
 * selected chromosome in the workspace, then issues the PLUGIN command.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class PluginMenuCreator extends AbstractPopupCreator {

	public PluginMenuCreator(){
		
	}
	
	/**
	 * The element is not read; this creator takes no configuration from it.
	 */
	public PluginMenuCreator(Element el){
		
	}
	
	@Override
	public IPopUpMenu getPopup(HashMap<String,String> attrs) {
		IPopUpMenu popUp = new IPopUpMenu(this);
		
		File pluginDir= new File("plugins");
		// Accepts names whose last dot is neither the first nor the last character and whose
		// extension is exe, bin, sh or pl in any case; "run.SH" passes, while ".sh" and "run." do
		// not.
		String[] pluginNames = pluginDir.list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				String ext = null;
				String s = name;
				int i = s.lastIndexOf('.');

				if (i > 0 && i < s.length() - 1) {
					ext = s.substring(i + 1).toLowerCase();
				}
				if (ext != null) {
					if (ext.equalsIgnoreCase("exe")||ext.equalsIgnoreCase("bin")||
							ext.equalsIgnoreCase("sh")||ext.equalsIgnoreCase("pl")){
						return true;
					} else
						return false;
				}
				return false;
			}
		});
		
		// list returns null when the directory is missing or unreadable, which yields an empty
		// popup.
		if (pluginNames==null) return popUp;
		for (int i=0; i<pluginNames.length; i++){
			String pluginName= pluginNames[i];
			String pluginType=null;
			if (pluginName.indexOf(".")!=-1){
				// Splits at the first dot: "run.v2.sh" gives the name "run" and the type "v2.sh".
				pluginType=pluginName.substring(pluginName.indexOf(".")+1);
				pluginName=pluginName.substring(0, pluginName.indexOf("."));
				
			}
			final String pluginName1=pluginName;
			final String pluginType1=pluginType;
			JMenuItem chromosome= new JMenuItem(pluginName+"...");
			chromosome.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					WorkSpace ws = WorkSpace.getInstance();
					ws.set(CGHWorkspaceKeys.PLUGIN_NAME, pluginName1);
					
					int chrIndex=ws.getSelectedChrIndex();
					// The selected chromosome index is 1-based; values below 1 fall back to the
					// first chromosome.
					if (chrIndex < 1)
						chrIndex=1;
					String buildName=ws.getBuidName();
					if (buildName==null) return; //if no build is set, do nothing
					String[] allChroms = null;
					try {
						allChroms = GenomeBuild.getAllChromosomes(buildName);
					} catch (CGHException e1) {
						e1.printStackTrace();
					} catch (IncompleteImportException e1) {
						e1.printStackTrace();
					}
					// A failed lookup leaves allChroms null after its stack trace is printed, and
					// the click then does nothing.
					if (allChroms==null ||  allChroms.length < 1)
						return;
					String chr=allChroms[chrIndex-1];
					
					ws.set(CGHWorkspaceKeys.SELECTED_CHROMOSOME, chr);
					String type=pluginType1;
					if (type==null){
						type="unknown";
					}
					ws.set(CGHWorkspaceKeys.PLUGIN_TYPE, type);
					callCommand("PLUGIN");
				}
				
			});
			
			popUp.add(chromosome);
			
		}		
		
			
			
		return popUp;
	}

	
}
