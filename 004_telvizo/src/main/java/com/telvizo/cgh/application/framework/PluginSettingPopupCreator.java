/*
 * Builds a popup of the plugins in the "plugins" directory that have a matching parameter file,
 * and opens an option dialog for the chosen one. Each entry resolves the selected chromosome and
 * its coordinate range from the current genome build, then passes them with the plugin's .params
 * path to PlugInOptionDlg.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.PlugInOptionDlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class PluginSettingPopupCreator extends AbstractPopupCreator {

	public PluginSettingPopupCreator(){
		
	}
	
	/**
	 * The element is not read; this creator takes no configuration from it.
	 */
	public PluginSettingPopupCreator(Element el){
	}

	public IPopUpMenu getPopup(HashMap<String,String> attrs) {
		IPopUpMenu popUp = new IPopUpMenu(this);
		
		File pluginDir= new File("plugins");
		File[] plugins = pluginDir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				String ext = null;
				String shortName=null;
				String s = file.getName();
				shortName=s;
				int i = s.lastIndexOf('.');

				if (i > 0 && i < s.length() - 1) {
					ext = s.substring(i + 1).toLowerCase();
					shortName=s.substring(0, i);
				}
				if (ext != null) {
					if (ext.equalsIgnoreCase("exe")||
							ext.equalsIgnoreCase("bin")||
							ext.equalsIgnoreCase("sh")||
							ext.equalsIgnoreCase("pl")){
						// A plugin qualifies only with a sibling file named after it minus the
						// extension: "tool.sh" needs "tool.params" in the same directory.
						if (new File(file.getParent()+"/"+shortName+".params").exists()){
							return true;
						}else
							return false;
					} else
						return false;
				}
				return false;
			}
		});
		
		// One workspace reference shared by every item's listener below.
		WorkSpace ws = WorkSpace.getInstance();
		if (plugins==null) return popUp;
		for (int i=0; i<plugins.length; i++){
			String name= plugins[i].getName();
			if (name.indexOf(".")!=-1){
				// The label and params path use the text before the first dot, so "tool.sh" shows
				// "tool..." and opens "plugins/tool.params".
				name=name.substring(0, name.indexOf("."));
			}
			final String pluginName=name;
			JMenuItem chromosome= new JMenuItem(pluginName+"...");
			chromosome.setActionCommand(pluginName);
			chromosome.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					ws.set(CGHWorkspaceKeys.PLUGIN_NAME, pluginName);
					
					int chrIndex=ws.getSelectedChrIndex();
					// The index is 1-based; anything below 1 selects the first chromosome.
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
					if (allChroms==null ||  allChroms.length < 1)
						return;
					String chr=allChroms[chrIndex-1];
					
					ws.set(CGHWorkspaceKeys.SELECTED_CHROMOSOME, chr);
					GenomeBuild genome = null;
					try {
						genome = GenomeBuild.getGenomeBuild(buildName, chr);
					} catch (CGHException e2) {
						e2.printStackTrace();
					} catch (IncompleteImportException e2) {
						e2.printStackTrace();
					}
					// If the build lookup failed, the dialog receives a range of 0 to 0.
					double minChr = 0, maxChr = 0;
					if (genome!=null){
						minChr = genome.getMinChr();
						maxChr = genome.getMaxChr();
					}
					// The dialog is centered on the main application frame.
					PlugInOptionDlg dlg=new PlugInOptionDlg(pluginName, "plugins/"+pluginName+".params", chr,minChr, maxChr);
					dlg.setLocationRelativeTo(CGHUIManager.frame);
					dlg.setVisible(true);
				}
				
			});
			
			popUp.add(chromosome);
			
		}		
		
			
			
		return popUp;
	}

	
}
