/*
 * Runs the workflow monitor as a background process. main loads properties and messages, reads the
 * optional arguments, and claims a locked Start.cfg file in the workflow data directory; if that
 * file already exists, the process stops, so one monitor runs per data directory. After re-queuing
 * stale workflows it starts a thread whose run loop polls the WorkFlowManager every _delay
 * milliseconds. That loop ends once nothing is queued or running, and on the way out it releases
 * and deletes the file. While it loops, it refreshes the file's timestamp and asks the manager to
 * look for new workflows.
 */
package com.telvizo.dna.workflow;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.workflow.entity.WorkFlowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Main Application class. This class starts a thread which sleeps and
 * periodically checks for queued or running Workflows, and keeps a locked
 * start indicator file while the Workflow Manager is running.
 * 
 */
public class WorkflowApplication implements Runnable {
	private static Logger objLogger = Logger
			.getLogger(WorkflowApplication.class.getName());
	public static WorkFlowManager wfMgr;

	/**
	 * Milliseconds between loop passes; the counters below count passes, so at 5000 they fire
	 * every 25 and 90 seconds.
	 */
	public int _delay = 5000; // 5 seconds
	private static File startFile = null;
	private int refreshFolderCount = 0;
	private int refreshStartFileEntry = 0;
	/**
	 * Stream and exclusive lock held on the start file while the loop runs;
	 * makeTimeEntryInStartFile replaces both.
	 */
	private static FileOutputStream fos = null;
	private static FileLock fileLock = null;
	/**
	 * Set from the second argument; anything but "true" in any case turns it off.
	 */
	public static boolean SYSTEM_TRAY_NOTIFICATION = true;

	public static void main(String[] args) {

		try {
			CGHUtil.loadCGHProperties();
			CGHMessages.loadResourceBundle();
			WorkSpace.getInstance().set(CGHWorkspaceKeys.WORK_MODE, 3);
			if (args != null && args.length > 0) {
				String appType = CGHMessages
						.getMessage(30970);
				// A first argument that starts with the message-30970 prefix loses that prefix,
				// and the rest is parsed as the integer application type; a non-numeric remainder
				// throws into the catch below.
				if (args[0].startsWith(appType)) {
					args[0] = args[0].substring(appType.length());
					CGHUtil.setApplicationType(Integer.valueOf(args[0]));
				}

				if (args.length > 1)
					SYSTEM_TRAY_NOTIFICATION = Boolean.valueOf(args[1]);
			}
			// False means the file existed, could not be created, or hit an IO error; in each case
			// the process returns without starting the loop.
			if (!createApplicationStatusFile()) {
				objLogger
						.info("Workflow Manager is already running , don't start it again");
				return;
			}
			wfMgr = WorkFlowManager.getInstance();
			// workflows saved as running in an earlier session have no process now, so queue them again
			ArrayList<String> staleIDs = wfMgr.getListOfWorkflowIDs(0);
			staleIDs.removeAll(wfMgr.getListOfRunningWorkflowIDs());
			for (String id : staleIDs)
				wfMgr.changeStateOfWorkflow(id, 1);
		} catch (Exception e) {
			objLogger.error("Could not load CGH properties / resource bundle.");
			objLogger.error(new CGHException(1000, e));
			// Any set-up failure clears the manager, so no monitor thread is started.
			wfMgr = null;
		}
		if (wfMgr != null)
			new WorkflowApplication();
	}

	public WorkflowApplication() {
		new Thread(this).start();
	}

	/**
	 * The delay can be changed by using this method as well
	 * 
	 * @param delay
	 */
	public void setDelay(int delay) {
		_delay = delay;
	}

	public void terminateAll() {
		wfMgr.suicideManager();
	}

	/**
	 * Overriden method from Runnable Interface. Loops every _delay
	 * milliseconds until no queued or running Workflows are left, then
	 * releases and deletes the start indicator file.
	 */
	public void run() {
		objLogger.info("Starting the WorkflowMonitor JVM.");
		try {

			while ((wfMgr != null)) {
				ArrayList<String> workflowIDList = wfMgr
						.getListOfWorkflowIDs(1);
				// State 1 is the queue that main also moves stale workflows into; the loop ends
				// only when both that list and the running list are empty.
				if (workflowIDList == null || workflowIDList.size() == 0) {
					ArrayList<String> workflowIDRunningList = wfMgr
							.getListOfRunningWorkflowIDs();
					if (workflowIDRunningList == null
							|| workflowIDRunningList.size() == 0) {
						objLogger.info("Stopping the WorkflowMonitor JVM.");
						fileLock.release();
						fos.close();
						startFile.delete();
						break;
					}
				}

				// Every fifth pass asks the manager to look for new workflows.
				refreshFolderCount++;
				if (refreshFolderCount == 5) {
					wfMgr.anyNewWorkflow(true);
					refreshFolderCount = 0;
				}
				// Every eighteenth pass rewrites the timestamp in the start file.
				refreshStartFileEntry++;
				if (refreshStartFileEntry == 18) {
					makeTimeEntryInStartFile();
					refreshStartFileEntry = 0;
				}
				Thread.sleep(_delay);
			}

		} catch (InterruptedException e) {

			objLogger.error(new CGHException(1000, e).toString());
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e).toString());
		}  finally {
			// On macOS the process is forced to exit ten seconds after the loop ends, whatever
			// ended it.
			if (Util.isMacOS) {
				try {
					Thread.sleep(10 * 1000);
					System.exit(0);
				} catch (Exception e) {
				}
			}
		}
	}

	private static void makeTimeEntryInStartFile() {
		try {
			objLogger
					.debug("makeTimeEntryInStartFile() Started: "
							+ "canWrite:" + startFile.canWrite());
			// The lock is released and the stream closed before the file is reopened, and a fresh
			// exclusive lock is then taken on the new stream, so the file is unlocked only during
			// this rewrite.
			if ((startFile != null) && (startFile.canWrite())) {
				fileLock.release();
				fos.flush();
				fos.close();
				FileOutputStream fileOutput = new FileOutputStream(startFile);
				fileOutput.write("".getBytes());
				fileOutput.close();
				// The file then holds only the current time in milliseconds since the epoch.
				String info = System.currentTimeMillis() + "";
				fos = new FileOutputStream(startFile);
				fileLock = fos.getChannel().lock();
				fos.write(info.getBytes());
				fos.flush();
			}
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}
	}

	private static boolean createApplicationStatusFile() {
		try {
			startFile = new File(WorkFlowManager.dataDirectory + "Start.cfg");
			if (startFile.exists()) {
				return false;
			} else {
				File parentFile = startFile.getParentFile();
				if (parentFile != null && !parentFile.exists())
					parentFile.mkdirs();
				if (!startFile.createNewFile())
					return false;
				// The stream and lock must exist before the first timestamp is written, because
				// makeTimeEntryInStartFile releases and reopens them; deleteOnExit removes the
				// file on a normal JVM exit that skips the cleanup in run.
				fos = new FileOutputStream(startFile);
				fileLock = fos.getChannel().lock();
				startFile.deleteOnExit();
				makeTimeEntryInStartFile();
			}
		} catch (IOException ex) {
			objLogger.error("Could not create the Start indicator file.");
			objLogger.error(new CGHException(1000, ex)
					.toString());
			return false;
		}
		return true;
	}

	/**
	 * Removes the start file if it is still present when this instance is finalized.
	 */
	protected void finalize() {
		if (startFile.exists())
			startFile.delete();
	}
}
