package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Static wrappers around JOptionPane. Each builds its own pane so that, on Mac OS, the dialog can
 * be brought to the front after it opens. Internal-frame variants use startModal to block mouse
 * input elsewhere.
 */
public class CGHJOptionPane {

	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
	public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
	public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
	public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int YES_OPTION = JOptionPane.YES_OPTION;

	/**
	 * Ask a confirmation with standard title and options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Message to display
	 * 
	 * @return An integer denoting the alternative selected e.g. YES, NO OR CANCEL
	 *         or -1 if the dialog was canceled
	 */
	public static int showConfirmDialog(Component parentComponent, Object message) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION);

		// The title is an empty string, so the dialog shows no title text.
		JDialog d = jop.createDialog(parentComponent, "");
		setComponentColor(d);
		// show() blocks until the modal dialog closes, so getValue reads the user's choice.
		d.show();

		// If the window is closed without pressing a button, the value is not an Integer and the
		// method returns -1.
		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * On Mac OS, brings a dialog to the front once it has been opened.
	 * 
	 * @param c
	 *            the component; only JDialog instances are handled
	 */
	private static void setComponentColor(Component c) {
		// Despite its name, this changes no colour. It acts only on Mac OS and only on JDialog, so
		// internal frames passed in from startModal are left unchanged.
		if (Util.isMacOS && c instanceof JDialog) {
			JDialog dialog = (JDialog) c;
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					super.windowOpened(e);
					// The listener removes itself so that toFront runs only on the first open,
					// even if the dialog is shown again.
					dialog.removeWindowListener(this);
					dialog.toFront();
				}
			});
		}
	}

	/**
	 * Ask a confirmation with standard options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Message to display
	 * @param title
	 *            The title of the dialog box
	 * @param optionType
	 *            One of the option types of OK,CANCEL etc.
	 * 
	 * @return An integer denoting the alternative selected e.g. YES, NO OR CANCEL
	 *         or -1 if the dialog was canceled
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title,
			int optionType) {
		JOptionPane jop = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, optionType);

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Ask a confirmation with standard options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Message to display
	 * @param title
	 *            The title of the dialog box
	 * @param optionType
	 *            One of the option types of OK,CANCEL etc.
	 * @param messageType
	 *            Type of the message
	 * 
	 * @return An integer denoting the alternative selected e.g. YES, NO OR CANCEL
	 *         or -1 if the dialog was canceled
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title,
			int optionType, int messageType) {
		JOptionPane jop = new JOptionPane(message, messageType, optionType);

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Ask a confirmation with standard options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Message to display
	 * @param title
	 *            The title of the dialog pane
	 * @param optionType
	 *            One of the option types of OK,CANCEL etc.
	 * @param messageType
	 *            Type of the message
	 * @param icon
	 *            the icon to draw in the JOptionPane
	 * 
	 * @return An integer denoting the alternative selected e.g. YES, NO OR CANCEL
	 *         or -1 if the dialog was canceled
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title,
			int optionType, int messageType, Icon icon) {
		JOptionPane jop = new JOptionPane(message, messageType, optionType, icon);

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Show a dialog to input a String.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            A string describing the input expected
	 * 
	 * @return the String input
	 */
	public static String showInputDialog(Component parentComponent, Object message) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE);
		// Get an init value and set it
		Object initValue = jop.getInitialValue();
		// The input value starts as the pane's initial value, so closing without typing returns
		// that value rather than the pane's default.
		jop.setInputValue(initValue);
		jop.setWantsInput(true);

		JDialog d = jop.createDialog(parentComponent, null);
		setComponentColor(d);
		d.show();

		// Cancel or close leaves UNINITIALIZED_VALUE, which is not a String, so this cast can
		// throw ClassCastException.
		return (String) jop.getInputValue();
	}

	/**
	 * Show a dialog to input a value from a given value range.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt String
	 * @param input
	 *            initial selection
	 * 
	 * @return the String input
	 */
	public static String showInputDialog(Component parentComponent, Object message, Object input) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE);

		// The initial input value is not set here, unlike the single-message overload.
		jop.setInitialSelectionValue(input);
		jop.setWantsInput(true);

		JDialog d = jop.createDialog(parentComponent, CGHMessages
				.getMessage(CYTOMessageKeys.ENTER_TEXT));
		setComponentColor(d);
		d.show();

		return jop.getInputValue() == JOptionPane.UNINITIALIZED_VALUE ? null : (String) jop.getInputValue();
	}

	/**
	 * Show a dialog to input a String.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            A string describing the input expected
	 * @param title
	 *            The title of the dialog pane
	 * @param messageType
	 *            The message type
	 * 
	 * @return the String input
	 */
	public static String showInputDialog(Component parentComponent, Object message, String title,
			int messageType) {

		JOptionPane jop = new JOptionPane(message, messageType);
		// Get an init value and set it
		Object initValue = jop.getInitialValue();
		jop.setInputValue(initValue);
		jop.setWantsInput(true);

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();

		return (String) jop.getInputValue();
	}

	/**
	 * Show a dialog to input a value from a given value range.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the dialog pane
	 * @param messageType
	 *            The message type
	 * @param icon
	 *            The icon to draw in the JOptionPane
	 * @param selectionValues
	 *            The list of possible inputs
	 * @param initialSelectionValue
	 *            Initial selection
	 * 
	 * @return the input value
	 */
	public static Object showInputDialog(Component parentComponent, Object message, String title,
			int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) {

		// The icon and selection values are set after construction. When selectionValues is
		// non-null, the pane shows a list or combo box instead of a text field.
		JOptionPane jop = new JOptionPane(message, messageType);
		jop.setWantsInput(true);
		jop.setIcon(icon);
		jop.setSelectionValues(selectionValues);
		jop.setInitialSelectionValue(initialSelectionValue);

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();
		return jop.getInputValue() == JOptionPane.UNINITIALIZED_VALUE ? null : jop.getInputValue();
	}

	/**
	 * Show a dialog to input a value from a given value range.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the dialog pane
	 * @param messageType
	 *            The message type
	 * @param options
	 *            The options shown as buttons
	 * @param icon
	 *            The icon to draw in the JOptionPane
	 * @param selectionValues
	 *            The list of possible inputs
	 * @param initialSelectionValue
	 *            Initial selection
	 * 
	 * @return the input value
	 */
	public static Object showInputDialog(Component parentComponent, Object message, String title,
			int messageType, Object[] options, Icon icon, Object[] selectionValues,
			Object initialSelectionValue) {

		JOptionPane jop = new JOptionPane(message, messageType);
		jop.setWantsInput(true);

		jop.setIcon(icon);
		// This repeats the type given to the constructor, so the pane is unchanged.
		jop.setMessageType(messageType);
		jop.setOptions(options);
		jop.setSelectionValues(selectionValues);
		jop.setInitialSelectionValue(initialSelectionValue);
		// The fixed 400 by 110 size can clip a long message or a large option list.
		jop.setPreferredSize(new Dimension(400, 110));

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();
		return jop.getInputValue() == JOptionPane.UNINITIALIZED_VALUE ? null : jop.getInputValue();
	}

	/**
	 * Show a dialog to input a String in the main workspace.
	 * 
	 * @param message
	 *            Prompt string
	 * 
	 * @return the String input
	 */
	public static String showInputDialog(Object message) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE);
		jop.setWantsInput(true);

		// The dialog is created before the initial value is set. That value is read from the pane
		// again when the dialog is shown, so the order does not matter.
		JDialog d = jop.createDialog(CGHUIManager.getParentComponent(), CGHMessages
				.getMessage(CYTOMessageKeys.ENTER_TEXT));

		// Get an init value and set it
		Object initValue = jop.getInitialValue();
		jop.setInputValue(initValue);

		setComponentColor(d);
		d.show();

		return (String) jop.getInputValue();
	}

	/**
	 * Show a dialog to input a value from a range in the main workspace.
	 * 
	 * @param message
	 *            Prompt string
	 * @param input
	 *            initial selection
	 * @return the String input
	 */
	public static String showInputDialog(Object message, Object input) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE);

		jop.setWantsInput(true);
		jop.setInitialSelectionValue(input);

		JDialog d = jop.createDialog(CGHUIManager.getParentComponent(), CGHMessages
				.getMessage(CYTOMessageKeys.ENTER_TEXT));

		setComponentColor(d);
		d.show();

		return jop.getInputValue() == JOptionPane.UNINITIALIZED_VALUE ? null : (String) jop.getInputValue();
	}

	/**
	 * Shows a plain confirmation message with the default option in an internal frame.
	 */
	public static int showInternalConfirmDialog(Component parentComponent, Object message) {

		JOptionPane jop = new JOptionPane(message);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, null);
		startModal(jif);
		// getValue is read after startModal returns, which happens once the frame has closed.
		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Shows a plain confirmation message with the given option type in an internal frame.
	 */
	public static int showInternalConfirmDialog(Component parentComponent, Object message,
			String title, int optionType) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, optionType);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Ask a confirmation with standard options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Message to display
	 * @param title
	 *            The title of the dialog pane
	 * @param optionType
	 *            Option type
	 * @param messageType
	 *            Message type
	 * 
	 * @return An integer denoting the alternative selected e.g. YES, NO OR CANCEL
	 *         or -1 if the dialog was canceled
	 */
	public static int showInternalConfirmDialog(Component parentComponent, Object message,
			String title, int optionType, int messageType) {

		JOptionPane jop = new JOptionPane(message, messageType, optionType);

		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Ask a confirmation with standard options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Message to display
	 * @param title
	 *            The title of the dialog pane
	 * @param optionType
	 *            Option type
	 * @param messageType
	 *            Message type
	 * @param icon
	 *            The icon to draw in the JOptionPane
	 * 
	 * @return An integer denoting the alternative selected e.g. YES, NO OR CANCEL
	 *         or -1 if the dialog was canceled
	 */
	public static int showInternalConfirmDialog(Component parentComponent, Object message,
			String title, int optionType, int messageType, Icon icon) {

		JOptionPane jop = new JOptionPane(message, messageType, optionType, icon);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Show a dialog to input a String in an internal frame.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * 
	 * @return the String input
	 */
	public static String showInternalInputDialog(Component parentComponent, Object message) {

		JOptionPane jop = new JOptionPane(message);
		jop.setWantsInput(true);

		JInternalFrame jif = jop.createInternalFrame(parentComponent, null);
		startModal(jif);

		// startModal blocks until the frame closes, so this value holds the user's input.
		return (String) jop.getInputValue();
	}

	/**
	 * Show a dialog to input a String.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the dialog pane
	 * @param messageType
	 *            The message type
	 * 
	 * @return the String input
	 */
	public static String showInternalInputDialog(Component parentComponent, Object message,
			String title, int messageType) {

		JOptionPane jop = new JOptionPane(message, messageType);
		jop.setWantsInput(true);

		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);

		return (String) jop.getInputValue();
	}

	/**
	 * Show a dialog to input a value.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the dialog pane
	 * @param messageType
	 *            The message type
	 * @param icon
	 *            The icon to draw in the JOptionPane
	 * @param selectionValues
	 *            The list of possible inputs
	 * @param initialSelectionValue
	 *            Initial selection
	 * 
	 * @return the input value
	 */
	public static Object showInternalInputDialog(Component parentComponent, Object message,
			String title, int messageType, Icon icon, Object[] selectionValues,
			Object initialSelectionValue) {

		JOptionPane jop = new JOptionPane(message, messageType);
		jop.setWantsInput(true);
		jop.setIcon(icon);
		jop.setSelectionValues(selectionValues);
		jop.setInitialSelectionValue(initialSelectionValue);

		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);

		return jop.getInputValue();
	}

	/**
	 * Show a plain message in an internal frame without a title.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            message to give information
	 */
	public static void showInternalMessageDialog(Component parentComponent, Object message) {
		JOptionPane jop = new JOptionPane(message);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, null);
		startModal(jif);
	}

	/**
	 * Show a modal information dialog from a Workspace Frame.
	 * The <code>messageType</code> parameter is used to represent the type of
	 * information. Valid values are ERROR_MESSAGE,
	 * INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE or PLAIN_MESSAGE.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            message to give information
	 * @param title
	 *            The title of the message pane
	 * @param messageType
	 *            The type of message
	 */
	public static void showInternalMessageDialog(Component parentComponent, Object message,
			String title, int messageType) {

		JOptionPane jop = new JOptionPane(message, messageType);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);
	}

	/**
	 * Show a modal information dialog from a Workspace Frame.
	 * The <code>messageType</code> parameter is used to represent the type of
	 * information. Valid values are ERROR_MESSAGE,
	 * INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE or PLAIN_MESSAGE.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            message to give information
	 * @param title
	 *            The title of the message pane
	 * @param messageType
	 *            The type of message
	 * @param icon
	 *            The image for the message
	 */
	public static void showInternalMessageDialog(Component parentComponent, Object message,
			String title, int messageType, Icon icon) {
		JOptionPane jop = new JOptionPane(message, messageType);
		jop.setIcon(icon);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);
	}

	/**
	 * Show a modal dialog with a set of options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the message pane
	 * @param optionType
	 *            The option type
	 * @param messageType
	 *            The message type
	 * @param icon
	 *            Image to draw
	 * @param options
	 *            The options to choose from
	 * @param initialValue
	 *            Initial selection
	 * 
	 * @return the integer value input
	 */
	public static int showInternalOptionDialog(Component parentComponent, Object message,
			String title, int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue) {

		JOptionPane jop = new JOptionPane(message, messageType, optionType, icon, options,
				initialValue);
		JInternalFrame jif = jop.createInternalFrame(parentComponent, title);
		startModal(jif);

		if (jop.getValue() instanceof Integer) {
			return ((Integer) jop.getValue()).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Show a modal information dialog.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            message to give information
	 */
	public static void showMessageDialog(Component parentComponent, Object message) {

		JOptionPane jop = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
		JDialog d = jop.createDialog(parentComponent, CGHMessages.getMessage(7001));
		setComponentColor(d);
		d.show();
	}

	/**
	 * Show a dialog with a general option.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            message to give information
	 * @param title
	 *            The title of the message pane
	 * @param messageType
	 *            The type of message
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title,
			int messageType) {

		JOptionPane jop = new JOptionPane(message, messageType);

		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();
	}

	/**
	 * Show a message dialog with a custom icon.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the message pane
	 * @param messageType
	 *            The message type
	 * @param icon
	 *            Image to draw
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title,
			int messageType, Icon icon) {
		JOptionPane jop = new JOptionPane(message, messageType);
		jop.setIcon(icon);
		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();
	}

	/**
	 * Show a dialog with a set of options.
	 * 
	 * @param parentComponent
	 *            The parent component
	 * @param message
	 *            Prompt string
	 * @param title
	 *            The title of the message pane
	 * @param optionType
	 *            The option type
	 * @param messageType
	 *            The message type
	 * @param icon
	 *            Image to draw
	 * @param options
	 *            The options to choose from
	 * @param initialValue
	 *            Initial selection
	 * 
	 * @return the integer value input
	 */
	public static int showOptionDialog(Component parentComponent, Object message, String title,
			int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {

		JOptionPane jop = new JOptionPane(message, messageType, optionType, icon, options,
				initialValue);
		JDialog d = jop.createDialog(parentComponent, title);
		setComponentColor(d);
		d.show();
		Object selectedValue = jop.getValue();
		// A null value means the dialog was closed without choosing, and the method returns -1.
		if (selectedValue == null) {
			return -1;
		} else if (options == null) {
			if (selectedValue instanceof Integer) {
				return ((Integer) selectedValue).intValue();
			}
			return -1;
		} else {
			// With custom options the pane stores the chosen option object, so its position in the
			// array is returned. For example, a choice of options[2] returns 2. A choice that
			// matches nothing returns -1, and a null entry in options throws NullPointerException.
			for (int i = 0, maxCounter = options.length; i < maxCounter; ++i) {
				if (options[i].equals(selectedValue)) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Shows the internal frame above a panel on the modal layer that swallows mouse input.
	 */
	private static void startModal(JInternalFrame f) {

		final JPanel modalPanel = new JPanel();
		modalPanel.setOpaque(true);

		// Throws NullPointerException if the frame has no layered pane above it.
		JLayeredPane layeredPane = JLayeredPane.getLayeredPaneAbove(f);
		layeredPane.setLayer(modalPanel, JLayeredPane.MODAL_LAYER.intValue());
		// The panel covers the layered pane at its current size, so a later resize leaves the new
		// area uncovered.
		modalPanel.setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
		// Empty listeners make the panel consume mouse and motion events, so components below it
		// receive none.
		modalPanel.addMouseListener(new MouseAdapter() {});
		modalPanel.addMouseMotionListener(new MouseMotionAdapter() {});
		layeredPane.add(modalPanel);

		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue()
				.createSecondaryLoop();
		f.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				layeredPane.remove(modalPanel);
				layeredPane.repaint();
				loop.exit();
			}
		});

		setComponentColor(f);
		// Events keep being dispatched while this waits, so callers return after the frame closes.
		f.toFront();
		f.setVisible(true);
		loop.enter();

	}

}
