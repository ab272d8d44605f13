package com.telvizo.cgh.progressbar;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window with a running progress bar, shown while a long task (such as the software
 * update) works. It does not block the caller: display shows it, hideProgressDialog and
 * showProgressDialog take it away and back (for example around a message box), and Stop closes
 * it for good.
 */
public class GPRProgressDialog {

    private final JDialog dialog;

    private final JProgressBar progressBar;

    /**
     * @param indeterminate true for a bar that runs without a known amount of work
     * @param owner the frame the dialog belongs to and is placed on
     */
    public GPRProgressDialog(boolean indeterminate, JFrame owner) {
        // Not modal, so display returns at once and the caller keeps working while the bar runs.
        dialog = new JDialog(owner, "Please wait", false);
        // The window's close control does nothing; only Stop closes the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(indeterminate);

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Working, please wait..."), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        dialog.getContentPane().add(panel);
        dialog.setSize(300, 90);
        dialog.setLocationRelativeTo(owner);
    }

    /** Shows the dialog for the first time. */
    public void display() {
        setVisible(true);
    }

    /** Takes the dialog off the screen until showProgressDialog is called. */
    public void hideProgressDialog() {
        setVisible(false);
    }

    /** Brings the hidden dialog back. */
    public void showProgressDialog() {
        setVisible(true);
    }

    /** Stops the bar and closes the dialog. */
    public void Stop() {
        runOnEventThread(new Runnable() {
            public void run() {
                // Stops the bar's animation before the dialog is disposed.
                progressBar.setIndeterminate(false);
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
    }

    private void setVisible(final boolean visible) {
        runOnEventThread(new Runnable() {
            public void run() {
                dialog.setVisible(visible);
            }
        });
    }

    private static void runOnEventThread(Runnable task) {
        // On the event thread invokeAndWait would throw, so the task runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            try {
                // Waits so the change has taken effect before the call returns; a hide is done
                // before any following message box shows.
                SwingUtilities.invokeAndWait(task);
            } catch (Exception e) {
                // If invokeAndWait throws, the task runs here on the calling thread, even when it
                // already ran on the event thread.
                task.run();
            }
        }
    }
}
