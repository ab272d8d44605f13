package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

/** This is a thread that executes a CGH command */
public class CGHExecThread extends Thread {
	private static Logger objLogger = Logger
			.getLogger(CGHExecThread.class.getName());
	/** Result of the command: the value returned by it, the string "false", or an error code string */
	public Object res = Boolean.valueOf(false);
	private String commandString = "";

	private CommandManager cmdMgr = null;
	private Command cmd = null;

	/**
	 * Constructs a CGHExecThread that executes a command string.
	 * 
	 * @param _cmdmgr
	 *            <code>CommandManager</code> object
	 * @param _commandString
	 *            The command String to be run
	 */
	public CGHExecThread(CommandManager _cmdmgr, String _commandString) {
		commandString = _commandString;
		cmdMgr = _cmdmgr;
		super.setName(_commandString);
	}

	/**
	 * Constructs a CGHExecThread that executes a command object.
	 * 
	 * @param _cmdmgr
	 *            <code>CommandManager</code> object
	 * @param _cmd
	 *            The command object to be run
	 */
	public CGHExecThread(CommandManager _cmdmgr, Command _cmd) {
		cmd = _cmd;
		cmdMgr = _cmdmgr;
	}

	/**
	 * The thread of exection created.
	 */
	public void run() {
		boolean errorFlag = false;
		try {
			// Every path ends the transaction in finally. It is committed only when there was no
			// error and res is not the text "false".
			AbstractPersistenceType.getInstance().beginCmdTransaction();
			// Compared by reference against "", so only the default field value or an identical
			// interned literal counts as empty.
			if (commandString != "" && cmdMgr != null) {
				res = cmdMgr.execute(commandString);
			} else if (cmd != null && cmdMgr != null) {
				res = cmdMgr.execute(cmd);
			} else {
				objLogger.error("No command string specified");
			}
		} catch (CGHException e) {
			// Only these three codes are returned to the caller as a code string. Other
			// CGHExceptions leave res unchanged but still force a rollback.
			if ((e.getErrorCode() == 31365)
					|| (e.getErrorCode() == 31366)
					|| (e.getErrorCode() == 31367)) {
				res = e.getErrorCode() + "";
			}
			errorFlag = true;
			objLogger.error("Error executing command on thread");
			objLogger.error(e);
			e.printStackTrace();
		} catch (Throwable e) {
			errorFlag = true;
			e.printStackTrace();
			objLogger.fatal(new CGHException(1000, e));
			res = "false";
			WorkSpace.getInstance().setErrString(e.getMessage());
		} finally {
			try {
				if ((res.toString().equalsIgnoreCase("false")) || (errorFlag)) {
					AbstractPersistenceType.getInstance().endCmdTransaction(
							false);
				} else {
					AbstractPersistenceType.getInstance().endCmdTransaction(
							true);
				}

			} catch (CGHException e) {
				// A failure while ending the transaction overwrites res with this code. Other
				// codes are logged and, if a commit was attempted, res is set to "false".
				if (e.getErrorCode() == 31365) {
					errorFlag = true;
					objLogger.error("Error executing command on thread");
					objLogger.error(e);
					res = "31365";
				} else {
					objLogger.error("Error ending command transaction");
					objLogger.error(e);
					if (!errorFlag) {
						res = "false";
					}
				}
			}
		}
	}
}
