package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

/**
 * A panel that shows a component beside a down arrow and opens a separate pop-up window below the
 * arrow. Each instance keeps its own visibility flag.
 */
public class CGHDropDownButton extends JPanel implements MouseListener {

	private JWindow dropDownMenu;

	private JLabel dropDownButton;

	private JComponent component = new JLabel();

	int orientation;
	/**
	 * Whether this button's pop-up is marked as showing; the next click on its arrow closes
	 * instead of opens.
	 */
	boolean isVisible = false;

	/**
	 * Constructor for new drop-down button
	 */
	public CGHDropDownButton(int orientation) {
		// Construct a new drop down button
		this.orientation = orientation;
	}

	/**
	 * Method creates the UI for a drop-down button. Adds the component (icon or label) and
	 * the down arrow to a panel and sets a zero-width gray line border.
	 */
	public void createUI() {
		// Create the UI of the panel
		this.setBackground(Color.WHITE);
		// The component gets 70% of the spare width and fills it horizontally; the arrow takes 30%
		// but keeps its natural size and sits at the top left of its cell.
		this.setLayout(new GridBagLayout());

		// Create a new image icon from the arrow file
		ImageIcon icon = new ImageIcon(ImageResource.class
				.getResource("menubaricons/arrow_down.png"));
		dropDownButton = new JLabel(icon);
		dropDownButton.addMouseListener(this);
		this.addMouseListener(this);
		// Registering the same listener twice delivers each mouse event on the panel twice, so a
		// click on the panel runs the hide branch of mouseClicked twice.
		this.addMouseListener(this);

		// The component is added only here, so setComponent must be called before createUI; a
		// later call replaces the field but not what is shown.
		this.add(component, new GridBagConstraints(0, 0, 1, 1, 0.7, 1.0,

		GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(dropDownButton, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0,

		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));

		// A zero thickness means the border paints nothing and takes no space.
		this.setBorder(new LineBorder(Color.gray, 0));
	}

	/**
	 * Method to set the pop-up window that will be used when the arrow button is pressed.
	 * @param window - pop-up window that will be set to the dropdown button.
	 */
	public void setWindow(JWindow window) {
		dropDownMenu = window;
		// The pop-up gets this listener too, so a click inside it runs the hide branch of
		// mouseClicked.
		dropDownMenu.addMouseListener(this);
	}

	/**
	 * Method sets the component portion of the button with a new graphic or pane. 
	 * @param c - component is set to the graphic/pane that will be shown by default
	 */
	public void setComponent(JComponent c) {
		// Has no effect on the panel once createUI has run.
		component = c;
	}

	/**
	 * Handles clicking on the arrow button or pop-up menu window.
	 */
	public void mouseClicked(MouseEvent e) {
		// Only react when the license stored in the workspace is valid
		if (!CGHLicenseUtil.isValidLicense((Integer) WorkSpace.getInstance().get(21185))) {
			// With an invalid license every click is ignored, including clicks meant to close an
			// open pop-up.
			return;
		}

		if (dropDownMenu == null) {
			return;
		}
		// If the arrow is pressed then make the window visible
		if (e.getSource() == dropDownButton && !isVisible) {
			Point p = dropDownButton.getLocationOnScreen();
			// Opening by click places the pop-up a fixed 515 pixels left of the arrow, directly
			// below it; opening by hover uses the pop-up's own width instead. For example, an
			// arrow at x 900 with a pop-up 400 wide opens at x 385 by click but at x 500 by hover.
			dropDownMenu.setLocation((int) p.getX() - 515, (int) (p.getY() + dropDownButton
					.getHeight()));

			// The flag is set before showing so that the next click on the arrow takes the hide
			// branch.
			isVisible = true;
			dropDownMenu.setVisible(true);
			dropDownButton.requestFocus();
		} else {
			// otherwise make it not visible
			isVisible = false;
			dropDownMenu.setVisible(false);
		}
	}

	@Override
	public void setVisible(boolean flag) {
		isVisible = flag;
		// Throws NullPointerException if no window has been set, unlike the mouse handlers, which
		// check for null first.
		dropDownMenu.setVisible(flag);
	}

	public void mouseEntered(MouseEvent e) {

		// Do nothing while the workspace flag 30561 is set
		Object object = WorkSpace.getInstance().get(30561);
		// A missing entry counts as false; a stored value of any type other than Boolean throws
		// ClassCastException.
		boolean b = (object == null ? false : (Boolean) object);
		if (b) {
			return;
		}
		if (dropDownMenu == null) {
			return;
		}

		// Hovering over the arrow opens the pop-up, and unlike a click it needs no license check.
		if (e.getSource() == dropDownButton && !isVisible) {
			Point p = dropDownButton.getLocationOnScreen();
			dropDownMenu.setLocation((int) p.getX() - dropDownMenu.getWidth(), (int) (p.getY() + dropDownButton
					.getHeight()));

			isVisible = true;
			dropDownMenu.setVisible(true);
			dropDownButton.requestFocus();
		}

	}

	public void mouseExited(MouseEvent e) {
		if (dropDownMenu == null) {
			return;
		}
		// Runs only while the flag is already false, so it never closes a pop-up that this class
		// marked as open.
		if (e.getSource() != dropDownButton && !isVisible) {
			isVisible = false;
			dropDownMenu.setVisible(false);
		}

	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
