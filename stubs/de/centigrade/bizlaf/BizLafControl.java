/*
 * Stand-in for the Centigrade BizLaf look-and-feel library: the style control.
 * The real library paints components after named styles (":bizlaf:NoBorders",
 * ":agilentlaf:Bold", ...). This plain stand-in records the style on the
 * component (client property "bizlaf.style") and applies the few styles whose
 * meaning is plain from their names: borderless scroll panes, bold or large
 * fonts. All other styles leave the platform look unchanged.
 */
package de.centigrade.bizlaf;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class BizLafControl {

	/** Client property under which the style name is kept. */
	public static final String STYLE_PROPERTY = "bizlaf.style";

	private static final BizLafControl INSTANCE = new BizLafControl();

	protected BizLafControl() {
	}

	public static BizLafControl get() {
		return INSTANCE;
	}

	/** Sets the named style on the component. */
	public void setStyle(Component component, String style) {
		if (component == null) {
			return;
		}
		if (component instanceof JComponent) {
			((JComponent) component).putClientProperty(STYLE_PROPERTY, style);
		}
		if (style == null) {
			return;
		}
		String name = style.substring(style.lastIndexOf(':') + 1);
		if (name.equals("NoBorders") && component instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane) component;
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setViewportBorder(null);
		}
		Font font = component.getFont();
		if (font != null) {
			if (name.equals("Bold") || name.equals("Subhead")) {
				component.setFont(font.deriveFont(Font.BOLD));
			} else if (name.equals("LargeBold")) {
				component.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 2f));
			} else if (name.equals("Large")) {
				component.setFont(font.deriveFont(font.getSize2D() + 2f));
			}
		}
	}

	/** Returns the style set on the component, or null. */
	public String getStyle(Component component) {
		if (component instanceof JComponent) {
			Object style = ((JComponent) component).getClientProperty(STYLE_PROPERTY);
			return style == null ? null : style.toString();
		}
		return null;
	}
}
