/*
 * Runs as a child process that drives a Swing ProgressMonitor from lines read on standard input
 * and reports back on standard output. Each input line is split on commas: the first field is
 * either a note or one of the keywords below, and the second is a progress value. The static
 * monitor, dialog and pane fields are shared between the main read loop and the Escape key
 * listener, and are rebuilt when a cancel is refused. A cancel request from Escape or the
 * monitor's button writes DoCancel, then Cancel on confirmation. When a cancel through the button
 * is declined or an invalid-experiment-result line arrives, it writes UndoCancel instead.
 * Terminated ends the loop, and System.exit stops the JVM, which Swing's own threads would
 * otherwise keep alive.
 */
package com.telvizo.cgh.util;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Progress bar that runs as a separate process and talks to its parent through standard input and output.
 */
public class CGHProgress {

	private static Logger objLogger = Logger.getLogger(CGHProgress.class.getName());

	/**
	 * Protocol keywords for both directions; incoming lines are compared against the first
	 * comma-separated field.
	 */
	public static String DO_CANCEL = "DoCancel";
	public static String CANCEL = "Cancel";
	public static String UNDO_CANCEL = "UndoCancel";
	public static String TERMINATED = "Terminated";
	public static String COMMAND_RUN = "CommandRun";
	public static String MINIMIZE = "minimize";
	public static String LOST_FOCUS="lostFocus";
	public static String GAIN_FOCUS="gainFocus";
	public static String MAXIMIXE="maximize";
	public static String INVALID_EXPERIMENT_RESULT = "invalidExperimentResult";
	
	static ProgressMonitor monitor =null;
	static JDialog dialog;
	static String displayCancelButton;
	/**
	 * Written on the Swing event thread by the Escape handler and read by the main thread, hence
	 * volatile.
	 */
	static volatile boolean cancelKeyPressed;
	/**
	 * -1 means no progress value has been received yet.
	 */
	static int progressBarValue=-1;
	static String[] msg;
	static JOptionPane pane;
	/** Default message for progressbar cancel button.*/
	public static String message = "Are you sure you want to cancel?";
	/** Message shown when the cancel is refused because of an invalid experiment result.*/
	public static String invalidexperimentresult = "Action cannot be cancelled. Invalid experiment result.";

	/**
	 * Set once a cancel is confirmed; while true, the button-cancel prompt and the Ok reply are
	 * both skipped.
	 */
	static boolean isCancelProgressbar = false;

	/**
	 * If the theme pack cannot be loaded, only a warning is logged and the default look and feel
	 * stays in effect.
	 */
	public static void setlookAndFeel(String lookNfeelZip) {
		try {

			SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(lookNfeelZip));
			UIManager.setLookAndFeel(new SkinLookAndFeel());

		}
		catch (Exception e) {
			objLogger.warn("Couldn't use system look and feel.");
		}
	}

	/**
	 * Considered as a independent exe program. user can trigger cancel action from
	 * progressbar.
	 * 
	 */
	public static void main(String[] args) throws IOException {
		Properties proprties = new Properties();
		FileInputStream objFileInputStream = new FileInputStream("config/log4j_wf.lcf");
		proprties.load(objFileInputStream);
		String logFilePath=proprties.getProperty("log4j.appender.CGH.File");  
		// Redirects the appender to the same directory as the configured file, e.g.
		// "log/earray.log" becomes "log/progessBar.log".
		proprties.setProperty("log4j.appender.CGH.File",logFilePath.substring(0, logFilePath.lastIndexOf("/"))+"/progessBar.log");
		PropertyConfigurator.configure(proprties);   
		objFileInputStream.close();
		// Arguments are the job name, a cancel flag where only the exact string "false" hides
		// cancelling, and the theme zip path.
		String strJobName = args[0];
		 displayCancelButton = args[1];
		 setlookAndFeel(args[2]);
		 UIManager.put("ProgressMonitor.progressText", strJobName);
		 String lastMessage = "";
		 
		monitor = new ProgressMonitor(null, "", "", 0, 100);
		// With zero popup delays, the dialog appears on the first setProgress call rather than
		// after ProgressMonitor's default wait.
		monitor.setMillisToPopup(0);
		monitor.setMillisToDecideToPopup(0);
		monitor.setProgress(0);
		
		// The monitor's dialog is reached through its accessible parent so it can be pinned on
		// top, resized and given a key listener.
		dialog = (JDialog) monitor.getAccessibleContext().getAccessibleParent();
		dialog.setAlwaysOnTop(true);
		pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		pane.setMessageType(JOptionPane.PLAIN_MESSAGE);
		if (displayCancelButton.equals("false"))
			disableCancelButton(pane);
		int dialogWidth = 350;
		int dialogHeight = 150;
		dialog.setSize(dialogWidth, dialogHeight);
		dialog.requestFocus();
		dialog.setResizable(false);
		// Every key other than Escape is consumed. Escape is also swallowed when cancelling is
		// disabled.
		dialog.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				int code = ke.getKeyCode();
				if (code != KeyEvent.VK_ESCAPE) {
					ke.consume();
					return;
				}
				if (displayCancelButton.equals("false"))
					ke.consume();
				else {
					cancelKeyPressed = true;
					objLogger.debug("Esc Key Pressed!");
					System.out.println(CGHProgress.DO_CANCEL);
					System.out.flush();
					// Hides the progress dialog while the confirmation is open. It is shown again
					// only if the user answers No.
					dialog.setVisible(false);
					// A return of 0 is YES_OPTION.
					if (JOptionPane.showConfirmDialog(null, message, "Cancel", JOptionPane.YES_NO_OPTION) == 0) {
						System.out.println(CGHProgress.CANCEL);
						System.out.flush();
						try {
							Thread.currentThread();
							Thread.sleep(300);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						isCancelProgressbar = true;

					}
					else {
						dialog.setVisible(true);
						ke.consume();
					}
					cancelKeyPressed = false;
					ke.consume();
				}
			}
		});

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		int n = 0;
		boolean isDone = false;
		boolean isError=false;
		while (!isDone && !isError) {
			
			try {
				long t = new Date().getTime();
				// Wait until input is available
				while (br != null && !br.ready()){
					Thread.sleep(10);
				}

				if (br != null) {
					// Poll the flag the Escape handler sets; no line is consumed while a
					// confirmation is pending.
					while (cancelKeyPressed)
						Thread.sleep(10);
					// For example, "Loading,42" gives the note "Loading" and the value 42. A plain
					// note without a comma throws at msg[1], and the outer catch drops that line.
					msg = br.readLine().split(",");
					// Keyword branches clear msg[0] so the keyword is never shown as the note and
					// the previous note is kept.
					if (!msg[0].equals(CGHProgress.INVALID_EXPERIMENT_RESULT)) {
						if (!msg[0].equals(MINIMIZE)) {
							if (!msg[0].equals(MAXIMIXE)) {
								if (!msg[0].equals(LOST_FOCUS)) {
									if (!msg[0].equals(GAIN_FOCUS)) {
										if (!msg[0].equals(TERMINATED)) {
											if (!msg[0].equals(COMMAND_RUN)) {
												progressBarValue = Integer.parseInt(msg[1]);
											}
											else{
												objLogger.debug("COMMAND_RUN");
												// After CommandRun, cancelling stays disabled for
												// the rest of the run because displayCancelButton
												// becomes "false".
												if (!displayCancelButton.equals("false")) {
													disableCancelButton(pane);
													displayCancelButton="false";
												}
												msg[0] = "";
											}
										}
										else {
											objLogger.debug("Process Terminated");
											monitor.setProgress(100);
											// Breaks straight out of the loop to close the monitor
											// and exit.
											break;
										}
									}
									else {
										dialog.setAlwaysOnTop(true);
										objLogger.debug(GAIN_FOCUS);
										dialog.setVisible(true);
										msg[0] = "";

									}
								}
								else{
									// Losing focus only drops always-on-top, whereas minimize also
									// hides the dialog.
									dialog.setAlwaysOnTop(false);
									objLogger.debug(LOST_FOCUS);
									msg[0] = "";
								}
							}
							else{
								dialog.setAlwaysOnTop(true);
								objLogger.debug(MAXIMIXE);
								dialog.setVisible(true);
								msg[0] = "";
							}
						}
						else{
							dialog.setAlwaysOnTop(false);
							objLogger.debug(MINIMIZE);
							dialog.setVisible(false);
							msg[0] = "";
						}
					}
					else {

						// The refused cancel is acknowledged, and a new monitor replaces the
						// cancelled one, whose cancelled state would persist, restoring the last
						// note and progress value. Clearing isCancelProgressbar re-enables cancel
						// prompts.
						System.out.println(CGHProgress.INVALID_EXPERIMENT_RESULT);
						System.out.flush();
						JOptionPane.showMessageDialog(null, invalidexperimentresult, "Message", JOptionPane.INFORMATION_MESSAGE);
						System.out.println(CGHProgress.UNDO_CANCEL);
						System.out.flush();
						monitor = new ProgressMonitor(null, "", lastMessage, 0, 100);
						monitor.setMillisToPopup(0);
						monitor.setMillisToDecideToPopup(0);
						monitor.setProgress(progressBarValue);
						dialog = (JDialog) monitor.getAccessibleContext().getAccessibleParent();
						dialog.setAlwaysOnTop(true);
						pane = (JOptionPane) dialog.getContentPane().getComponent(0);
						pane.setMessageType(JOptionPane.PLAIN_MESSAGE);

						dialog.setSize(dialogWidth, dialogHeight);
						dialog.requestFocus();
						dialog.setResizable(false);
						isCancelProgressbar = false;
						msg[0] = "";
					}

					// This applies only while no value has been set. It assigns n (2 on the first
					// pass), after which later lines keep the last value unless they carry one.
					if (progressBarValue == -1) {
						n += 2;
						if (n > 100) {
							n = 0;
						}
						progressBarValue = n;
					}
					// Values above 100 wrap to 0, so 150 shows as an empty bar.
					if (progressBarValue > 100) {
						progressBarValue = 0;
					}

					// An empty note keeps showing lastMessage, so keyword lines do not blank the
					// text.
					if (!msg[0].equals("")) {
						monitor.setNote(msg[0]);
						lastMessage = msg[0];
					}
					else {
						monitor.setNote(lastMessage);
					}
					monitor.setProgress(progressBarValue);

					// Pressing the monitor's Cancel button follows the same DoCancel/Cancel
					// protocol as Escape.
					if (!isCancelProgressbar && monitor.isCanceled()) {
						if (!displayCancelButton.equals("false")) {
							objLogger.debug("Progress Bar Cancel Button Clicks!");
							System.out.println(CGHProgress.DO_CANCEL);
							System.out.flush();
							if (JOptionPane.showConfirmDialog(null, message, "Cancel", JOptionPane.YES_NO_OPTION) == 0) {
								isCancelProgressbar = true;
								System.out.println(CGHProgress.CANCEL);
								System.out.flush();
								msg[0] = "";
								// Skips the Ok reply for this line.
								continue;
							}
							else {
								// On No, the monitor is rebuilt because the old one would keep
								// reporting isCanceled, and UndoCancel is written to the parent.
								monitor = new ProgressMonitor(null, "", msg[0], 0, 100);
								monitor.setMillisToPopup(0);
								monitor.setMillisToDecideToPopup(0);
								monitor.setProgress(progressBarValue);
								dialog = (JDialog) monitor.getAccessibleContext().getAccessibleParent();
								dialog.setAlwaysOnTop(true);
								pane = (JOptionPane) dialog.getContentPane().getComponent(0);
								pane.setMessageType(JOptionPane.PLAIN_MESSAGE);
								dialog.setSize(dialogWidth, dialogHeight);
								dialog.requestFocus();
								dialog.setResizable(false);
								System.out.println(CGHProgress.UNDO_CANCEL);
								System.out.flush();
							}
						}
					}
					else {
						// Acknowledges a processed line when no cancel is pending.
						System.out.println("Ok");
						System.out.flush();

					}
				}
				else {
					objLogger.debug("Break Loop");
					isDone = true;
					break;
				}
			}
			catch (Exception e) {
				// Any failure, including a bad number, is logged and the loop moves on to the next
				// line.
				objLogger.debug(e.getMessage());
			}
		}

		monitor.close();

		try {
			if (br != null) {
				br.close();
			}
		}
		catch (IOException ioe) {
			objLogger.debug(ioe.getMessage());
		}

		objLogger.debug("System.exit();");

		System.exit(0);
	}

	/**
	 * Relies on the static dialog already referring to this pane's dialog. It disables the button
	 * found as the first child of the pane's second component, then removes all window listeners
	 * and ignores the close box so the window cannot be used to cancel.
	 */
	private static void disableCancelButton(JOptionPane pane) {
		// disable Cancel Button
		JButton button = (JButton) ((JPanel) pane.getComponent(1)).getComponent(0);
		button.setEnabled(false);

		// disable Close Box

		WindowListener ls[] = dialog.getWindowListeners();

		for (int n = 0; n < ls.length; n++) {
			dialog.removeWindowListener(ls[n]);
		}
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}
}
