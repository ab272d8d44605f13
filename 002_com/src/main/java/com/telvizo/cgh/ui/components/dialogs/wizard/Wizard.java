package com.telvizo.cgh.ui.components.dialogs.wizard;

import com.telvizo.cgh.application.framework.CGHUIManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

/**
 * A modal wizard dialog: panels registered under identifiers are shown one at
 * a time, with Back, Next/Finish and Cancel buttons and any extra buttons
 * given by the caller. showModalDialog returns the code the wizard was closed
 * with: FINISH_RETURN_CODE, CANCEL_RETURN_CODE (also when the window is
 * closed), ERROR_RETURN_CODE, or a code an extra button passed to close.
 */
public class Wizard {

	public static final int FINISH_RETURN_CODE = 0;
	public static final int CANCEL_RETURN_CODE = 1;
	public static final int ERROR_RETURN_CODE = 2;

	private final JDialog wizardDialog;
	private final Map<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
	private WizardPanelDescriptor currentPanel;

	private final JPanel cardPanel = new JPanel(new CardLayout());
	private final JLabel titleLabel = new JLabel(" ");
	private final JLabel panelTitleLabel = new JLabel(" ");
	private final JButton backButton = new JButton("< Back");
	private final JButton nextButton = new JButton("Next >");
	private final JButton cancelButton = new JButton("Cancel");

	private String nextButtonText = "Next >";
	private String finishButtonText = "Finish";
	/**
	 * Starts as CANCEL_RETURN_CODE, so this is the result when nothing else set a code.
	 */
	private int returnCode = CANCEL_RETURN_CODE;

	/**
	 * Creates the wizard dialog, owned by the application's main window, with
	 * the given extra buttons placed after Back and Next.
	 */
	public Wizard(List<JButton> extraButtons) {
		wizardDialog = new JDialog(CGHUIManager.getParentComponent());
		wizardDialog.setModal(true);
		// Closing the window must go through close(), which sets the return code. The default
		// close operation would dispose the dialog without setting it.
		wizardDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		wizardDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close(CANCEL_RETURN_CODE);
			}
		});

		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titlePanel.add(titleLabel);
		titlePanel.add(panelTitleLabel);

		JPanel top = new JPanel(new BorderLayout());
		top.add(titlePanel, BorderLayout.CENTER);
		top.add(new JSeparator(), BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(backButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(nextButton);
		// A null list means no extra buttons.
		if (extraButtons != null) {
			for (JButton button : extraButtons) {
				buttonPanel.add(Box.createHorizontalStrut(5));
				buttonPanel.add(button);
			}
		}
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(cancelButton);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JSeparator(), BorderLayout.NORTH);
		bottom.add(buttonPanel, BorderLayout.CENTER);

		wizardDialog.getContentPane().setLayout(new BorderLayout());
		wizardDialog.getContentPane().add(top, BorderLayout.NORTH);
		wizardDialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
		wizardDialog.getContentPane().add(bottom, BorderLayout.SOUTH);

		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				back();
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(CANCEL_RETURN_CODE);
			}
		});
	}

	public JDialog getDialog() {
		return wizardDialog;
	}

	public Window getOwner() {
		return wizardDialog.getOwner();
	}

	public void setWizardTitle(String title) {
		titleLabel.setText(title);
	}

	public void setFinishButtonText(String text) {
		finishButtonText = text;
		updateButtons();
	}

	/**
	 * Registers a panel under an identifier; a later panel under the same
	 * identifier takes the place of the earlier one.
	 */
	public void registerWizardPanel(Object id, WizardPanelDescriptor panel) {
		// The component of a replaced panel leaves the card panel, so only one component is shown
		// under that card name.
		WizardPanelDescriptor old = panels.put(id, panel);
		if (old != null && old.getPanelComponent() != null) {
			cardPanel.remove(old.getPanelComponent());
		}
		// The card name is id.toString(), so distinct identifiers need distinct text, or their
		// cards collide.
		cardPanel.add(panel.getPanelComponent(), id.toString());
		panel.setWizard(this);
	}

	/**
	 * Shows the panel registered under the identifier.
	 *
	 * @throws WizardPanelNotFoundException when no panel has that identifier
	 */
	public void setCurrentPanel(Object id) {
		WizardPanelDescriptor next = panels.get(id);
		if (next == null) {
			throw new WizardPanelNotFoundException();
		}
		// Order of steps: the old panel's hide hook, then the title and buttons, then
		// aboutToDisplayPanel, the card switch, and displayingPanel last.
		if (currentPanel != null) {
			currentPanel.aboutToHidePanel();
		}
		currentPanel = next;
		String title = currentPanel.getPanelTitle();
		// An empty or null title shows as a single space, so the label keeps its height and the
		// layout does not jump.
		panelTitleLabel.setText(title == null || title.length() == 0 ? " " : title);
		// Next is enabled again on every panel change. A panel that wants it disabled must do so
		// in aboutToDisplayPanel or later.
		nextButton.setEnabled(true);
		currentPanel.aboutToDisplayPanel();
		// Runs after aboutToDisplayPanel, so the Back state set here overrides any
		// setBackButtonEnabled call made in that hook.
		updateButtons();
		((CardLayout) cardPanel.getLayout()).show(cardPanel, id.toString());
		currentPanel.displayingPanel();
	}

	public WizardPanelDescriptor getCurrentPanelDescriptor() {
		return currentPanel;
	}

	public void setNextFinishButtonEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	public void setBackButtonEnabled(boolean enabled) {
		backButton.setEnabled(enabled);
	}

	/**
	 * Shows the dialog centred on its owner and waits until it is closed.
	 *
	 * @return the code the wizard was closed with
	 */
	public int showModalDialog() {
		wizardDialog.pack();
		wizardDialog.setLocationRelativeTo(wizardDialog.getOwner());
		// The dialog is modal, so this call blocks until close() disposes it. Only then is
		// returnCode read.
		wizardDialog.setVisible(true);
		return returnCode;
	}

	/**
	 * Closes the wizard; showModalDialog then returns the given code.
	 */
	public void close(int code) {
		// The code must be set before dispose: dispose ends the modal wait in showModalDialog,
		// which then reads returnCode.
		returnCode = code;
		wizardDialog.dispose();
	}

	public int getReturnCode() {
		return returnCode;
	}

	private void back() {
		if (currentPanel == null) {
			return;
		}
		Object backId = currentPanel.getBackPanelDescriptor();
		if (backId != null) {
			setCurrentPanel(backId);
		}
	}

	private void next() {
		// Inputs are validated only when going forward. Back never checks them.
		if (currentPanel == null || !currentPanel.validateInputs()) {
			return;
		}
		Object nextId = currentPanel.getNextPanelDescriptor();
		// Finish runs the hide hook itself, because setCurrentPanel, which normally calls it, is
		// not used on this path.
		if (nextId instanceof WizardPanelDescriptor.FinishIdentifier) {
			currentPanel.aboutToHidePanel();
			close(FINISH_RETURN_CODE);
		} else if (nextId != null) {
			setCurrentPanel(nextId);
		}
	}

	private void updateButtons() {
		// Before the first setCurrentPanel, the buttons keep their initial state.
		if (currentPanel == null) {
			return;
		}
		backButton.setEnabled(currentPanel.getBackPanelDescriptor() != null);
		if (currentPanel.getNextPanelDescriptor() instanceof WizardPanelDescriptor.FinishIdentifier) {
			nextButton.setText(finishButtonText);
		} else {
			nextButton.setText(nextButtonText);
		}
	}
}
