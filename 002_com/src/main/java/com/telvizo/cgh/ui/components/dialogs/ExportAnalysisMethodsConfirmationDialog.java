/*
 * Reports a successful analysis-method export and shows no window of its own. createUI reads the
 * export list from the workspace and shows an information message that names its first entry. It
 * then registers a listener that closes the dialog as soon as it opens, and clears the workspace
 * key. display overrides the inherited flow: it builds the content pane, the window listeners and
 * the Escape action, but every branch sets the dialog to not visible. It shares the inherited
 * fields dlg, bar, instanceCnt and isStartFromThread.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ExportAnalysisMethodsConfirmationDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		// A null size makes display call pack() instead of setSize.
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
	}

	@Override
	public void createUI(JPanel parentPanel) {
		@SuppressWarnings("unchecked")
		List<String> listWrite = (List<String>) WorkSpace.getInstance().get(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT);
		// get(0) requires the workspace list to be non-null and non-empty when createUI runs.
		String experimentName = listWrite.get(0).toString();
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.EXPORT_ANALYSIS_METHOD_SUCCESSFUL,new Object[] {experimentName}),CGHMessages.getMessage(30917),JOptionPane.INFORMATION_MESSAGE);
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent we) {
				close();
			}

		});
		// Setting the key to null means the list is used only by this call.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT,(Object)null);
	}

	@Override
	public void display() throws Exception {
        try {
            dlg.setTitle(setDialogTitle());

            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dlg.setResizable(false);

            // call method to prepare the dialog and fill them in GUI from WorkSpace
            createUI();

            // call onOpenEvents to register any auto-set
            afterDisplayUI();

            // call method to show the data
            showDataInDialog(WorkSpace.getInstance());

			// no need for further display logic if dialog was cancelled or never created
			if (dlg == null) return;

			dlg.getContentPane().setLayout(new BorderLayout());
			dlg.getContentPane().add(getPane(),BorderLayout.CENTER);

			if(bar==null){
				bar = new JMenuBar();
			}
			dlg.getContentPane().add(bar,BorderLayout.NORTH);

			// Use a Windows Listener
			dlg.addWindowListener(new WindowListener() {
				public void windowActivated(WindowEvent e) {
				};

				public void windowClosed(WindowEvent e) {
					// unmark to enable the title bind.
					if (isUnique())
						instanceCnt = 0;
					dialogClosed();
				};

				public void windowClosing(WindowEvent e) {
					dialogClosing();

				};

				public void windowDeactivated(WindowEvent e) {
				};

				public void windowDeiconified(WindowEvent e) {
				};

				public void windowIconified(WindowEvent e) {
				};

				public void windowOpened(WindowEvent e) {
					// set a mark to enable the title bind.
					if (isUnique())
						instanceCnt = 1;
					dialogOpened();
				}
			});

			// pressing esc hides and disposes the dialog and shows its parent
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
					0, false);

			dlg.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					escapeKeyStroke, "CloseAction");
			dlg.getRootPane().getActionMap().put("CloseAction", new AbstractAction() {

				private static final long serialVersionUID = 6758526281343190400L;

				public void actionPerformed(ActionEvent e) {

					// Hides the dialog, makes its parent visible again, then disposes the dialog.
					dlg.setVisible(false);
					// show parent
					dlg.getParent().setVisible(true);
					dlg.dispose();
				}
			});

			Dimension dim = getDialogSize();
			if(dim!=null) {
				dlg.setSize(dim);
			} else {
				dlg.pack();
			}
			dlg.setLocationRelativeTo(setLocationRelativeTo());

			// Both branches leave the dialog hidden. The only difference is whether the call runs
			// now or is queued on the Swing event thread.
			if(isStartFromThread) {
				dlg.setVisible(false);
			} else {
	            // post the dialog invisible
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg.setVisible(false);
					}
				});
			}

		} catch (Exception e) {
			// errored, allow new instantiation.
			instanceCnt = 0;
			throw e;
		}

	}

}
