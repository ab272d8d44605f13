package com.telvizo.earray.finder.ui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

/**
 * This class provides visual properties related to eArray.
 * 
 * 
 */
public class VisualPropertyPainter {

	/**
	 * default agilent blue color
	 */
	public static Color agilentBlue = new Color(217, 234, 253);
	public static Color darkerBlue =  new Color(158,201,250);
	public static Color defaultBlue = new Color(12,48,150);
	public static Color lightGray = new Color(245, 245, 245);
	public static final Color fieldBorderColor = new Color(79, 129, 189);
	public static Color notesColor = new Color(245, 255, 179);
    /**
     * Shared by several sizing methods; changing it affects every button, text field and combo box
     * sized here.
     */
    public static int height = 20;
    public static int xpadding   = 5;
    public static int pady = 3;
    public static int padx = 1;
    /**
	 * Set visual property for a component.
	 * 
	 * @param component
	 */
	public static void setVisualProperties(JComponent component) {
		
		if (component != null){
			// Only text components get the border. Text areas keep their natural size, since a
			// fixed 100x20 would hide extra rows.
			if(component instanceof JTextComponent ){
				component.setBorder(new LineBorder(fieldBorderColor, 1));
				if(!(component instanceof JTextArea))
					component.setPreferredSize(new Dimension(100,20));
			}
		}
		
	}
	/**
	 * Set visual property for a panel.
	 * 
	 * @param panel
	 */
	public static void setVisualProperties(JPanel panel) {
		if (panel != null){
			panel.setBackground(Color.white);
		}
	}
	
	/**
	 * Set to make the font bold
	 * @param comp
	 */
	public static void setBoldFontProperty(JComponent comp){
		// comp must not be null, and neither may its font, or deriveFont fails.
		Font f = comp.getFont();
		// This sets both bold style and a fixed 14 point size, whatever the original size was.
		Font f2 = f.deriveFont(java.awt.Font.BOLD,14f);
		comp.setFont(f2);
	}

	/**
	 * Set visual property for a JButton
	 * 
	 * @param button
	 */
	public static void setVisualProperties(JButton button) {
		if (button != null){
			button.setBackground(agilentBlue);
			// The border uses the same colour as the background, so it adds a 1 pixel pad that
			// cannot be seen.
			button.setBorder(new LineBorder(agilentBlue, 1));
            button.setPreferredSize(new Dimension(50,height));
		}
	}

	/**
	 * Set visual property for a JButton
	 * 
	 * @param button
	 * @param size
	 */
	public static void setVisualProperties(JButton button, Dimension size) {
		if (button != null){
			button.setBackground(agilentBlue);
			button.setBorder(new LineBorder(agilentBlue, 1));
            button.setPreferredSize(size);
		}
	}

	public static void setWhiteRibbonProperties(JComponent component) {	
		if (component != null){			
			component.setBackground(Color.WHITE);
			component.setBorder(new LineBorder(agilentBlue, 1));
		}
	}
	
	/**
	 * Set visual property for a Wizard Button Panel
	 * 
	 * @param component
	 */
	public static void setWizardButtonPanelProperties(JComponent component) {	
		if (component != null){			
			component.setBackground(lightGray);
			component.setBorder(new LineBorder(lightGray, 1));
		}
	}
	
	/**
	 * Set visual property for a Wizard Ribbon Panel
	 * 
	 * @param component
	 */
	public static void setWizardRibbonProperties(JComponent component) {	
		if (component != null){			
			component.setBackground(darkerBlue);
			component.setBorder(new LineBorder(darkerBlue, 1));
		}
	}
	/**
	 * Set visual property for a JComponent.
	 * 
	 * @param component
	 */
	public static void setRibbonProperties(JComponent component) {		
		if (component != null){			
			component.setBackground(agilentBlue);
			component.setBorder(new LineBorder(agilentBlue, 1));
		}
	}
	
	/**
	 * This method sets the dimension for TextField of size 100 x height.
	 * @param textField
	 */
	public static void setSize(JTextField textField){
		if(textField != null) {
			// Setting the maximum size as well stops layouts such as BoxLayout from stretching the
			// field.
			textField.setPreferredSize(new Dimension(100, height));
			textField.setMaximumSize(new Dimension(100, height));
		}
	}
	
	/**
	 * This method sets the dimension for ComboBox of size 100 x height.
	 * @param comboBox
	 */
	public static void setSize(JComboBox comboBox){
		if(comboBox != null) {
			comboBox.setPreferredSize(new Dimension(100, height));
			comboBox.setMaximumSize(new Dimension(100, height));
		}
	}
	
	/**
	 * Prints the decimal values of the agilent blue hex components.
	 * @param args
	 */
	
	public static void main(String[] args) {
		try{
		    String test = "D9";
		    // These parse to 217, 234 and 253, the components of agilentBlue.
		    int[] num = {Integer.parseInt("D9", 16),Integer.parseInt("EA", 16),Integer.parseInt("FD", 16)};
		    for(int i=0; i<num.length; i++)
		    System.out.println(num[i]);
		    }catch(Exception ee){}
	}

}
