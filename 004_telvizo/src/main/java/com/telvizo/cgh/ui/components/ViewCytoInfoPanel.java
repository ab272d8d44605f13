/*
 * Shows a single checkbox in a titled panel that toggles showing cytoband info in the gene view.
 * Toggling writes the checkbox state to the workspace under SHOW_CYTO_IN_GENE_VIEW and performs
 * REFRESH_GENEVIEW, while display reads that setting back into the checkbox. display has an effect
 * only after createUI has built the checkbox.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ViewCytoInfoPanel extends CGHComponent{
	private JCheckBox view;

	@Override
	public void createUI(JPanel container) {
		
		JPanel pane = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel)pane).setDrawbg(true);
		
		view = new JCheckBox("Show In Gene View");
		view.setHorizontalTextPosition(JCheckBox.CENTER);
		view.setVerticalTextPosition(JCheckBox.BOTTOM);
		Dimension size = new Dimension(115, 40);
		
		view.setMinimumSize(size);
		view.setPreferredSize(size);
		
		// A ChangeListener fires on any button-model change, such as rollover or press, not just
		// on selection. The workspace write and refresh can therefore run several times per click,
		// and also when display calls setSelected.
		view.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				WorkSpace workspace =WorkSpace.getInstance();
				workspace.set(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW, view.isSelected());
				CGHUIManager.getInstance().perform("REFRESH_GENEVIEW", null);			
			}
		});
		
		
		pane.add(view, new GridBagConstraints(0,0,1,1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
		// The negative top inset of the empty border pulls the content 7 pixels up into the title
		// area.
		pane.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "Cytoband Info"), BorderFactory
				.createEmptyBorder(-7, 0, 0, 0)));
		
		// The container is fixed at the checkbox's 115x40 size, so the layout cannot stretch it.
		container.setMinimumSize(size);
		container.setMaximumSize(size);
		container.setPreferredSize(size);
		container.setLayout(new BorderLayout());
		container.add(pane);
	}

	@Override
	public void display() throws Exception
	{
		if (view != null)
		{
			Object showCytoSetting = WorkSpace.getInstance().get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW);
			// An absent setting shows the box unchecked.
			if (showCytoSetting != null)
				view.setSelected(((Boolean)showCytoSetting).booleanValue());
			else
				view.setSelected(false);
		}
	}

}
