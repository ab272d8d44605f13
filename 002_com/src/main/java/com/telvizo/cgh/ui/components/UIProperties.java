package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.util.HeaderRenderer;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableColumnModel;

/**
 * A class that tracks the fonts and colors used in the CytoLab project. The code also has the ability to provide additional styles to the
 * UI components based on the UI.
 * 
 * 
 */
public class UIProperties
{

	public static enum COMBOSTYLE
	{
		PLAIN, SPLIT
	};

	public static enum LABELSTYLE
	{
		HEADER1, HEADER2, TABLEHEADER, PLAIN, BOLD
	};

	public static Font FONT_MENUBAR = new Font("COPPERPLATE GOTHIC LIGHT", Font.BOLD, 13);
	public static Font FONT_BUTTON_HEAVY = new Font("Dialog", Font.BOLD, 12);
	public static Font FONT_BUTTON_PLAIN = new Font("Geogria", Font.PLAIN, 13);

	public static Color BUTTON_BOUNDARY_COLOR = new Color(228, 232, 237);

	/**
	 * Set default properties
	 * 
	 * @param button
	 *            the button to be stylized
	 * @param primary
	 *            true if the button is a primary button
	 */
	public static void setProperties(JButton button, boolean primary)
	{

		button.setFocusable(false); // default
		// Primary buttons get the bold 12-point font; others get the plain 13-point one.
		if (primary)
		{
			button.setFont(UIProperties.FONT_BUTTON_HEAVY);
		}
		else
		{
			button.setFont(UIProperties.FONT_BUTTON_PLAIN);
		}
	}

	/**
	 * Set default properties
	 * 
	 * @param combo
	 *            the combo to be stylized
	 * @param style
	 *            the type of combo
	 */
	public static void setProperties(JComboBox combo, COMBOSTYLE style)
	{

		// PLAIN applies no style at all, so the combo keeps its look-and-feel default.
		if (COMBOSTYLE.SPLIT.equals(style))
		{
			BizLafControl.get().setStyle(combo, ":bizlaf:Separated");
		}
	}

	/**
	 * Set default properties
	 * 
	 * @param label
	 *            the label to be stylized
	 * @param style
	 *            the type of label
	 */
	public static void setProperties(JLabel label, LABELSTYLE style)
	{
		// The style argument is not read; every label gets the same FormValue style.
		BizLafControl.get().setStyle(label, ":bizlaf:FormValue");
	}

	/**
	 * Set default properties
	 * 
	 * @param table
	 *            the table to be stylized
	 */
	public static void setProperties(JTable table)
	{
		TableColumnModel model = table.getColumnModel();
		// Applies only to columns present now; columns added later keep their default header
		// renderer.
		for (int j = 0; j < model.getColumnCount(); j++)
		{
			model.getColumn(j).setHeaderRenderer(new HeaderRenderer());
		}
	}

	public static void setProperties(JScrollPane _scrollPane)
	{
		AgilentLafControl.get().setStyle(_scrollPane, ":bizlaf:NoBorders");

	}

	/**
	 * head2 is not read. The title is padded with one leading space and 5-pixel struts above and
	 * below.
	 */
	public static CGHPanel createTitlePanes(String _title, boolean head2)
	{

		CGHPanel aPanel = CGHPanel.createNewPanel();
		aPanel.setLayout(new BorderLayout());
		aPanel.setBizLafStyle(":bizlaf:Main");
		JLabel title = new JLabel(" " + _title);
		aPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		aPanel.add(Box.createVerticalStrut(5),BorderLayout.NORTH);
		aPanel.add(title, BorderLayout.CENTER);
		aPanel.add(Box.createVerticalStrut(5),BorderLayout.SOUTH);
		return aPanel;
	}
}
