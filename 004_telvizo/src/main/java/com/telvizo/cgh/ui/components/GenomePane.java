/*
 * A deprecated genome build selector. createUI builds a titled panel with a label and a combo box,
 * and display fills the combo with every known build name and restores the workspace's current
 * build. Each selection in the combo writes the chosen name back to the workspace and issues the
 * GENOMEBUILD_CHANGED command, so filling and restoring the combo in display also goes through
 * that path.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

@Deprecated
public class GenomePane extends CGHComponent {

	JComboBox comboGenomeList;

	@Override
	public void createUI(JPanel uiArea) {
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		JPanel jPanel1 = new JPanel();
		// Create etched border with title.
		Border etchBorder = BorderFactory.createEtchedBorder(Color.white, new Color(163, 165, 172));
		TitledBorder titleBorder = new TitledBorder(etchBorder, "Genome");
		//set empty border with modified title.
		CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(titleBorder, BorderFactory.createEmptyBorder(-5, 0,
				0, 0));
		JLabel jLabel1 = new JLabel();
		comboGenomeList = new JComboBox();
		// The combo fires this for every selection change, including those made by addItem and
		// setSelectedItem in display, so each such change updates the workspace and issues the
		// command again.
		comboGenomeList.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				// This stores the combo box's selected item as the build
				// name.
				WorkSpace.getInstance().setBuidName((String) combo.getSelectedItem());
				callCommand("GENOMEBUILD_CHANGED");
			}

		});
		comboGenomeList.setMinimumSize(new Dimension(170, 21));
		comboGenomeList.setPreferredSize(new Dimension(170, 21));
		jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
		jLabel1.setText(getLiteral(5121));
		jPanel1.setFont(new java.awt.Font("Dialog", 1, 10));
		jPanel1.setBorder(compoundBorder);
		jPanel1.setPreferredSize(new Dimension(100, 65));
		jPanel1.setToolTipText("");
		jPanel1.setLayout(gridBagLayout1);
		jPanel1.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The combo spans both columns under the label, and the ipadx of -68 takes 68 pixels off
		// the width the layout gives it, so its 170-pixel size is laid out as 102.
		jPanel1.add(comboGenomeList, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -68, 0));
		// A one-cell grid makes the titled panel fill the whole area it is given.
		uiArea.setLayout(new GridLayout(1, 1));
		uiArea.add(jPanel1);
	}

	/**
	 * Displays the genome build controls on the UI
	 * 
	 * @throws Exception
	 */
	@Override
	public void display() throws Exception {
		WorkSpace ws = WorkSpace.getInstance();

		String[] genbuilds = GenomeBuild.getAllGenomeBuilds();

		// Read before the items are added: adding the first item fires the combo's action, which
		// stores that item as the build name.
		String idName = ws.getBuidName();

		for (int i = 0; i < genbuilds.length; i++) {
			comboGenomeList.addItem(genbuilds[i]);
		}

		// A non-editable JComboBox ignores a name that is not in its list. In that case the first
		// item stays selected, and adding it already stored that item as the build name.
		if (idName != null) {
			comboGenomeList.setSelectedItem(idName);
		}

	}

}
