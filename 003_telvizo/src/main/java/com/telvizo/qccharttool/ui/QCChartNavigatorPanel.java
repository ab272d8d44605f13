/*
 * Sets up the quality-chart navigator. It runs the "INITIALIZE_DATA" command, records "Quality" as
 * the selected tab in the workspace, and builds a tree rooted at a "Charts" node. ws, root and
 * tree are assigned here but declared in AbstractNavigatorPanel.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import java.io.IOException;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.jdom2.JDOMException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class QCChartNavigatorPanel extends AbstractNavigatorPanel{

	public QCChartNavigatorPanel(){
		CommandManager commandManager=new CommandManager();
		Command cmd=null;
		try {
			cmd=CGHUtil.getCommand("INITIALIZE_DATA");
		} catch (CommandConfigurationException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the command lookup failed, cmd is still null here and is not executed.
		if (cmd != null) {
			commandManager.execute(cmd);
		}


		ws.set(CGHWorkspaceKeys.SELECTED_TAB, "Quality");

		root = new CGHDefaultMutableTreeNode("Charts", null, 2020);

		tree=new DefaultNavigatorPanelTree(root);
		tree.setSelectionModel(new DefaultTreeSelectionModel());
		// Single-tree selection means at most one chart node can be selected at a time.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		

	}

}
