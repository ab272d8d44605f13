package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Thread that starts the progress bar as a separate process and exchanges messages with it.
 */
public class CGHProgressThread extends Thread {
	/** Used for Logging. */
	private static Logger objLogger = Logger.getLogger(CGHProgressThread.class.getName());
	/** Class for Process Builder. */
	ProcessBuilder pb = null;
	/** Name of class for displaying progress bar. */
	private String PROGRESS_BAR_CLASS = "com.telvizo.cgh.util.CGHProgress";
	/** Properties object. */
	private Properties processConfig = null;
	/** Title of the progressbar frame. */
	public String title = null;
	/** Parent window of the progress bar. */
	private static Window parent = null;
	/** flag for is done. */
	public boolean isDone = false;
	/** flag for minimized. */
	private static boolean minimize = false;
	/** Data Output stream. */
	static DataOutputStream dout = null;
	/** BufferReader for reading data from an InputStream. */
	static BufferedReader br = null;
	/** Boolean flag for command running. */
	public boolean isCommandRun = false;
	/** Boolean value for displaying progressbar cancel button. */
	public boolean displayProgressBarCancelButton = false;
	/** Process instance for Process Builder. */
	static Process process = null;

	/**
	 * Last control word sent to the child, shared by all instances, used to drop repeats in
	 * sendMessage.
	 */
	public static String lastMessage = "";

	public boolean processStarted = false;

	Boolean tempMiniMized = false;

	/**
	 * Mouse Listener that consumes clicks on the glass pane of the parent window.
	 */
	private static MouseListener listener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			System.out.println("listener");
			e.consume();
		}
	};

	/**
	 * Constructor used where the parent is a JDialog.
	 * 
	 * @param parent
	 *            Parent Dialog
	 * @param title
	 *            for progress bar
	 * @param displayProgressBarCancelButton
	 *            display Progress Bar Cancel Button or not.
	 */
	public CGHProgressThread(JDialog parent, String title, boolean displayProgressBarCancelButton) {
		// parent, dout, br and process are static, so only one progress bar can run per JVM; a new
		// instance replaces the previous one's references.
		CGHProgressThread.parent = parent;
		this.title = "Progress - " + title;
		this.displayProgressBarCancelButton = displayProgressBarCancelButton;
		lastMessage = "";
	}

	/**
	 * Constructor used where the parent is a JFrame.
	 * 
	 * @param parent
	 *            Parent Frame
	 * @param title
	 *            for progress bar
	 * @param displayProgressBarCancelButton
	 *            display Progress Bar Cancel Button or not.
	 */
	public CGHProgressThread(JFrame parent, String title, boolean displayProgressBarCancelButton) {

		this.parent = parent;
		this.title = "Progress - " + title;
		this.displayProgressBarCancelButton = displayProgressBarCancelButton;
		lastMessage = "";
	}

	/**
	 * Displays the progress bar.
	 */
	public void Display() {

		if (parent != null) {
			if (parent instanceof JFrame)
				((JFrame) parent).getGlassPane().addMouseListener(listener);
			else if (parent instanceof JDialog)
				((JDialog) parent).getGlassPane().addMouseListener(listener);

		}

		try {

			String pth = CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW");
			FileInputStream fileinputStream = new FileInputStream(pth);

			processConfig = new Properties();
			processConfig.clear();
			processConfig.load(fileinputStream);

			fileinputStream.close();

			// Seven entries: java launcher, classpath switch, classpath, main class, then the
			// three arguments CGHProgress.main reads.
			String cmd[] = new String[7];

			int counter = 0;
			cmd[counter++] = processConfig.getProperty("JAVA");
			cmd[counter++] = processConfig.getProperty("CLASSPATH_SWITCH");
			cmd[counter++] = processConfig.getProperty("PROGRESSBAR_CLASSPATH");
			cmd[counter++] = PROGRESS_BAR_CLASS;
			cmd[counter++] = title;
			Boolean tempBol = Boolean.valueOf(displayProgressBarCancelButton);
			cmd[counter++] = tempBol.toString();
			String lookNfeelZip = CGHUtil.getProperty("LOOK_N_FEEL_ZIP", "../lib/aquathemepack.zip");
			cmd[counter++] = lookNfeelZip;

			pb = new ProcessBuilder(cmd);

			String executionPath = System.getProperty("user.dir");
			pb.directory(new File(executionPath));
			process = pb.start();

			InputStream errorStream = process.getErrorStream();

			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(errorStream));

			String line = "";
			boolean ErrorFlag = false;
			// Only stderr output already buffered at this instant counts as a failed launch; a
			// later failure is not seen, and on a reported error the thread is never started.
			if (bufferReader.ready()) {
				line = bufferReader.readLine();
				ErrorFlag = true;
				objLogger.debug(line);
				System.out.println(line);
			}

			if (ErrorFlag) {

			}
			else {
				processStarted = true;
				start();
			}

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the progress bar when false, starts the thread when true.
	 */
	public void setVisible(boolean flag) {
		if (!flag) {
			setDone(true);
		}
		else {
			// Thread.start throws if the thread was already started, such as by Display.
			start();
		}
	}

	/**
	 * Runs the thread for progress bar.
	 */
	public void run() {
		boolean isShutDown = false;
		try {
			InputStream objInputStream = process.getInputStream();

			br = new BufferedReader(new InputStreamReader(objInputStream));
			OutputStream out = process.getOutputStream();
			dout = new DataOutputStream(out);

			int n = 0;

			String msg = null;
			String lastProgressMessage = "";
			readLoop:
			while (!(msg != null && (msg.equals(CGHProgress.CANCEL) || msg.equals("Done")))) {
				if (isDone()) {
					System.out.println("isDone" + isDone);
					objLogger.debug("isDone   " + isDone());
					shutDown();
					isShutDown = true;
					break;
				}
				// *** Following code will check COMMAND_RUN or not ****//

				if (isCommandRun()) {
					objLogger.debug("isCommandRun  " + isCommandRun());

					writeMssage(CGHProgress.COMMAND_RUN);

					setCommandRun(false);

				}

				// *****Following Code will reset progress bar value****//

				n += 2;
				// Fallback percent counts 0 to 98 in steps of 2 and is always sent; the child
				// shows it as its value.
				if (n >= 100) {
					n = 0;
				}
				msg = CGHUtil.getProgressMessage();
				if (msg != null && msg.length() > 0) {

					if(msg.length() > 50){
						// Notes over 50 chars are cut to 49 plus "...", e.g. 60 chars become 52.
						msg = msg.substring(0,49) + "...";
					}
				}
				if (msg == null || msg.length() <= 0) {
					msg = lastProgressMessage;
				}
				lastProgressMessage = msg;

				if (process != null) {
					// Each update is one line "note,percent", which the child splits on commas; a
					// comma inside the note shifts the percent field.
					writeMssage(msg + "," + n);
				}

				// Waits for the child's reply to each update, so updates go no faster than the
				// child answers.
				while (br != null && !br.ready()) {

					if (isDone() || br == null) {
						shutDown();
						break readLoop;
					}
					Thread.sleep(10);

				}
				if (!isDone() && br != null) {

					msg = br.readLine();
					if (msg != null && msg.equals(CGHProgress.DO_CANCEL)) {
						// Marks a cancel as pending while the user is asked in the child; the
						// child's next line decides it.
						CGHUtil.setDoCancelProgressBar(true);
						while (br != null && !br.ready()) {

							if (isDone() || br == null) {
								shutDown();
								break readLoop;
							}
							Thread.sleep(10);

						}
						if (br == null) {
							break;
						}
						msg = br.readLine();
						// Any reply other than CANCEL means the user declined and the loop
						// resumes.
						if (!msg.equals(CGHProgress.CANCEL)) {

						}
						else {
							Experiment experiment = WorkSpace.getInstance().getExperiments().getSelectedExperiment();
							AbstractExperimentalCondition experimentalCondition = experiment != null ? experiment
									.getExperimentalCondition() : null;

									// A cancel is refused for an invalid experiment condition: the
									// child is told, and this thread waits for UNDO_CANCEL before
									// resuming.
									if (experimentalCondition != null && CGHUtil.isInvalideExperimentCondition(experimentalCondition)) {
										objLogger.debug("Invalid Experiment result");
										sendMessage(CGHProgress.INVALID_EXPERIMENT_RESULT);
										boolean scaning = true;
										while (scaning) {
											if (br != null && !br.ready()) {

												if (!isDone() && br != null) {
													Thread.sleep(10);
												}
												else {
													shutDown();
													break;
												}

											}
											else {
												if (br != null) {
													msg = br.readLine();
													// Lines other than UNDO_CANCEL received while
													// waiting are discarded.
													if (msg.equals(CGHProgress.UNDO_CANCEL)) {
														scaning = false;
													}
													if (!scaning) {
														CGHUtil.setCancelProgressBar(false);
														CGHUtil.setDoCancelProgressBar(false);

														break;
													}
												}
												else {
													break;
												}
											}
										}
										// stop reading unless the progress bar undid the cancel
										if (scaning) {
											break;
										}
									}
									else {
										// A confirmed cancel sets the shared cancel flag and stops
										// the child.
										CGHUtil.setCancelProgressBar(true);
										objLogger.debug("Cancel ProgressBar " + CGHUtil.isCancelProgressBar());
										CGHUtil.setDoCancelProgressBar(false);
										shutDown();
										break;
									}
						}

						CGHUtil.setDoCancelProgressBar(false);
					}

					synchronized (CGHProgressPercent.INSTANCE) {
						// Holding the lock while sleeping blocks other users of that monitor for
						// half a second per update.
						Thread.sleep(500); // update every 1/2 second
					}
				}
				else {
					shutDown();
					break;
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();

		}
		finally {
			try {

				// The glass-pane listener is removed only while the parent is visible; otherwise
				// it stays attached.
				if (parent != null && parent.isVisible()) {
					parent.invalidate();

					if (parent instanceof JFrame) {
						((JFrame) parent).getGlassPane().removeMouseListener(listener);
					}
					else if (parent instanceof JDialog) {
						((JDialog) parent).getGlassPane().removeMouseListener(listener);
					}
				}

				if (br != null) {
					br.close();
					br = null;
				}

				if (dout != null) {
					dout.close();
					dout = null;
				}
				if (!isShutDown) {
					shutDown();
				}
				// Clearing process makes later sendMessage calls reset lastMessage and write
				// nothing.
				process = null;

			}
			catch (IOException ex) {

				objLogger.debug(ex);
				ex.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		String logFilePath = "log/earray.log";
		System.out.println(logFilePath.substring(0, logFilePath.lastIndexOf("/")) + "/progessBar.log");
	}

	/**
	 * Method to get the isDone flag.
	 * 
	 * @return isDone
	 * 
	 */
	public synchronized boolean isDone() {
		return isDone;
	}

	/**
	 * Method to setDone flag.
	 * 
	 * @param isDone
	 */
	public synchronized void setDone(boolean isDone) {
		this.isDone = isDone;
		// Stops the child right away; run() notices isDone on its next check.
		shutDown();
	}

	/**
	 * Method to return isCommandRun.
	 * 
	 * @return isCommandRun
	 */
	public synchronized boolean isCommandRun() {
		return isCommandRun;
	}

	/**
	 * Method to setCommandRun.
	 * 
	 * @param isCommandRun
	 */
	public synchronized void setCommandRun(boolean isCommandRun) {
		this.isCommandRun = isCommandRun;
	}

	/**
	 * Function to send a message.
	 * 
	 * @param msg
	 *            String
	 */
	public static synchronized void sendMessage(String msg) {
		if (process != null) {
			// Repeats of the last word are dropped; after MINIMIZE the next distinct message is
			// replaced by MAXIMIXE so the bar reappears first.
			if (!lastMessage.equalsIgnoreCase(msg)) {
				if (dout != null) {
					try {
						if (lastMessage.equalsIgnoreCase(CGHProgress.MINIMIZE)) {
							objLogger.debug("Message Send " + CGHProgress.MAXIMIXE);
							writeMssage(CGHProgress.MAXIMIXE);
							lastMessage = CGHProgress.MAXIMIXE;

						}
						else {
							objLogger.debug("Message Send " + msg);
							writeMssage(msg);
							lastMessage = msg;

						}
					}
					catch (IOException e) {
						objLogger.debug(e);
						e.printStackTrace();
					}
				}
			}
		}
		else {
			lastMessage = "";
		}
	}

	/**
	 * Method to write message.
	 * 
	 * @param msg
	 *            to write.
	 * @throws IOException
	 */
	private static void writeMssage(String msg) throws IOException {
		if (dout != null) {
			// Locks on the stream so lines from run() and sendMessage do not interleave.
			synchronized (dout) {
				dout.writeBytes(msg + "\n");
				dout.flush();
			}
		}
	}

	/**
	 * Method to destroy a process.
	 */
	public static void shutDown() {
		if (process != null) {
			// Clearing dout before destroy makes later writes no-ops instead of failing on the
			// closed pipe.
			dout = null;
			process.destroy();
		}
	}
}
