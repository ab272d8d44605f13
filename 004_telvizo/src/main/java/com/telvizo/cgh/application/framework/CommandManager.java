/*
 * Runs a configured command by walking its ordered steps. Each step is either a WorkerCommand,
 * whose worker class is instantiated by reflection, or a WorkFlowCommand, which is handed to the
 * WorkflowEngine singleton. Before every step it waits out a pending cancel request and stops on a
 * confirmed cancel. A step may be skipped by a condition that compares WorkSpace entries against
 * configured values. A step that fails stores its error text in the WorkSpace singleton and ends
 * the command with false, and worker jobs run inside a block synchronized on this manager.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.WorkflowEngine;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class holds the command structure which initiatesa workflow object which
 *  handle the process of passing objects between workers and do its job in
 * the process.
 */

public class CommandManager {
	private static Logger objLogger = Logger.getLogger(CommandManager.class.getName());
	private CommandHash commands;

	private ArrayList errorCodesNotToSuppress;

	public CommandManager(CommandHash commandsHash) {
		commands=commandsHash;
	}

    /**
     * Leaves the command table unset, so execute(String) needs an instance built with a
     * CommandHash.
     */
    public CommandManager() {

    }

	public boolean execute(String commandName) {
		return execute(commands.getCommand(commandName));
	}

	/**
	 * Returns true only when every step that runs succeeds and no cancel is in effect at the end.
	 * A null command stores message 2002 as the error and returns false.
	 */
	public boolean execute(Command commandToDo) {
		if(commandToDo==null){
			String message=CGHMessages.getErrorMessage(2002);
			WorkSpace.getInstance().setErrString(message);
			return false;
		}

		/* Get data from command result*/
		Vector Wor = commandToDo.getWorkerWorkflowVector();
		WorkflowEngine engine = null;
        String startFile = "temp";
		int size = Wor.size();

		for (int i = 0; i < size; i++) {
			// Busy-waits, without sleeping, until the cancel request is resolved, then checks
			// whether the cancel was confirmed.
			while (CGHUtil.isDoCancelProgressBar()) {
				// wait while a cancel request is pending
			}
			if (CGHUtil.isCancelProgressBar()) {
				objLogger.debug("Cancel Command Manager");
				return false;
			}
			// Resets the progress display for each step: the message is cleared and the percentage
			// set to -1 before the step may set its own message.
			CGHUtil.sendMainFrameStatusToProgressBar();
			CGHUtil.setProgressMessage("");
			CGHUtil.setProgressPercentage(-1);
			Object curr = Wor.get(i);
		
			if (curr instanceof WorkerCommand) {
				WorkerCommand curWork = (WorkerCommand) curr;
				boolean doJob = false;

				// Without both indices and values the worker runs unconditionally, which includes
				// the case where parsing the condition failed.
				if (curWork.workSpaceKeyIndex != null && curWork.value != null) {

					if (curWork.conditionalOperator != null && curWork.conditionalOperator.length > 0) {
						// one condition more than there are operators
						boolean flag = true;
						// There is one more condition than there are operators, and the conditions
						// are folded left to right with no precedence. For operators AND, OR over
						// conditions c0, c1, c2 the result is (c0 AND c1) OR c2. An operator other
						// than AND or OR leaves the running result unchanged.
						for (int k = 0; k <= curWork.conditionalOperator.length; k++) {
							boolean flagTemp = getConditionValue(curWork.workSpaceKeyIndex[k], curWork.value[k]);
							if (k == 0) {
								flag = flagTemp;
							} else {
								if (curWork.conditionalOperator[k - 1].equals("AND")) {
									flag = flag && flagTemp;
								} else if (curWork.conditionalOperator[k - 1].equals("OR")) {
									flag = flag || flagTemp;
								}
							}
						}
						doJob = flag;
					} else {
						doJob = getConditionValue(curWork.workSpaceKeyIndex[0], curWork.value[0]);
					}
				} else {
					doJob=true;
				}
				if (doJob) {
					/* Display text on progress bar */
					if (curWork.workerProgressBarMessage != null) CGHUtil.setProgressMessage(curWork.workerProgressBarMessage);
					/* Get worker */
					Worker worker = getWorker(curWork);
					if (worker == null) {
						// A worker class that cannot be instantiated ends the whole command with
						// failure, skipping remaining steps.
						return false;
					} else {

						// Serializes worker jobs across threads that share this manager. The
						// Experiments reference is read before the job runs, so the exception path
						// sees the state from before the job.
						synchronized (this) {
							Experiments workExperiments = WorkSpace.getInstance().getExperiments();
							try {
                                /* If a start file is given, write it as an indicator into the temp directory */
                                if (null != curWork.startFile) {
                                    // The indicator directory comes from SerializationUtil using
                                    // WorkSpace entry 30152 and the name "temp", and it is created
                                    // if missing. The file inside it is overwritten with the
                                    // step's start file name.
                                    String binaryFileName = SerializationUtil.getBinaryFileName(10, (String)WorkSpace.getInstance().get(30152), startFile);
                                    File startFileIndicator = new File(binaryFileName);
                                    if (!startFileIndicator.exists()) {
                                        startFileIndicator.mkdir();
                                    }

                                    File startFileFile = new File(startFileIndicator,"startFile");
                                    if (!startFileFile.exists()) {
                                        startFileFile.createNewFile();
                                    }
                                    FileWriter fw = new FileWriter(startFileFile);
                                    fw.write(curWork.startFile);
                                    fw.flush();
                                    fw.close();

                                    objLogger.debug("indicator created at " + startFileFile.getName());
                                }

                                // A false result from the worker ends the command. A missing or
                                // empty error string is replaced by a default text, and the
                                // worker's error type is copied into the WorkSpace.
                                if (!worker.doJob()) {
									objLogger.debug("Worker: " + worker.getClass().getName() + " returned false.");

                                    String errstring = worker.getErrorString();
									if (errstring == null || errstring.length() == 0) {

                                    /* If no message was supplied then print default */

										errstring = "No error message specified";
									}

								/*
								*Make the masterframe show the unified error.
								* */

									WorkSpace.getInstance().setErrString(errstring);
									WorkSpace.getInstance().setErrType(worker.getErrorType());

								/*
								 * Log the event.
								 * */
									objLogger.debug(worker.getClass().getName() + ": " + errstring);

									return false;
								}
								objLogger.debug("Worker: " + worker.getClass().getName() + " returned true.");
							} catch (Exception t) {

								objLogger.fatal("Exception during calling dojob() method of worker(" + worker.getClass() + ") : " + new  CGHException(1001, t).toString());

                                // A thrown exception fails the command with message 1 when an
                                // experiment is selected or the application is in workflow mode.
                                // Otherwise execute returns true at once, and the remaining steps
                                // do not run.
                                if ((workExperiments != null && workExperiments.getSelectedExperiment() != null) || CGHUtil.isWorkflowMode()) {
                                    /*
									*Make the masterframe show the unified error.
									* */
									String errstring = CGHMessages.getErrorMessage(1);

									WorkSpace.getInstance().setErrString(errstring);

									return false;
								}
                                return true;
                            }

						}	//SYNCHRONIZE end ;

					}
				}
			}
			else	if (curr instanceof WorkFlowCommand) {
				WorkFlowCommand curWorkflow = (WorkFlowCommand) curr;
				boolean doJob = false;
				// An index of -1 marks an unconditional workflow. Otherwise the step is skipped
				// only when the WorkSpace entry exists and differs, ignoring case, from the
				// configured value, which is the same rule as getConditionValue.
				if (curWorkflow.workSpaceKeyIndex == -1) {
					doJob = true;
				} else {
					Object wpelem = WorkSpace.getInstance().get(curWorkflow.workSpaceKeyIndex);
					if (wpelem != null && !wpelem.toString().equalsIgnoreCase(curWorkflow.value)) {
						doJob = false;
					} else {
						doJob = true;
					}
				}
				if (doJob) {
					String[] workFlowArr = getWorkFlow(curWorkflow);
					// The engine singleton is fetched at most once per execute call and reused for
					// later workflow steps.
					if (engine == null) {
						engine = WorkflowEngine.getInstance();
					}
					try {

                        // The generic progress text is shown only outside workflow mode.
                        if (!CGHUtil.isWorkflowMode()) {
					        CGHUtil.setProgressMessage("Calculating results...");
                        }

						boolean okWF=engine.processWorkflow(workFlowArr);
						if(!okWF)
                            return false;
					} catch (Exception e) {
						objLogger.fatal("Exception during execute() : " + new CGHException(1001, e).toString());
						String message=CGHMessages.getErrorMessage(1001);
						WorkSpace.getInstance().setErrString(message);
						return false;
					}
				}
			}
		}
		// A cancel that arrives during the last step is still caught here, and it turns the result
		// into false.
		while (CGHUtil.isDoCancelProgressBar()) {
			// wait while a cancel request is pending
		}
		if (CGHUtil.isCancelProgressBar()) {
			objLogger.debug("Cancel Command Manager");
			return false;
		}
		return true;
	}
	/**
	 * Returns the workers of the requested command, or an empty array if there are none.
	 */
	private Worker[] getRelatedWorker(String cmdName) {
		// Instantiates each worker class listed by the named command. An unknown command, or a
		// command without class names, yields an empty array.
		Worker[] workers = null;
		try {
			Command worker = commands.getCommand(cmdName);
			if (worker != null) {
				String[] names = worker.getWorkerClassNames();
				if (names != null) {
					workers = new Worker[names.length];
					for (int i = 0; i < workers.length; i++) {
						workers[i] = (Worker) Class.forName(names[i]).newInstance();
					}
				}
			}
		} catch (Exception e) {
			objLogger.fatal("Exception in method getRelatedWorker: " + new CGHException(1001, e).toString());
			e.printStackTrace();
		}
		if (workers == null) {
			return new Worker[0];
		}
		return workers;
	}

	/**
	 * Return the requested WorkFlows.
	 */
	private String[] getRelatedWorkflows(String cmdName) {
		// Returns the workflow name and start step as a two-element array. It returns null when
		// both are null or when the lookup throws.
		String[] workflowsNames = null;
		try {
			Command req = commands.getCommand(cmdName);
			String[] workflows = new String[2];
            workflows[0] = req.getWorkFlowName();
            workflows[1] = req.getWorkFlowStartStep();
			if (workflows[0] != null || workflows[1] != null) {
				workflowsNames = workflows;
			}
		} catch (Exception e) {
			objLogger.fatal("Exception in method getRelatedWorkflows : " + new CGHException(1001, e).toString());
			e.printStackTrace();
		}
		return workflowsNames;
	}
	/**
	 * Builds the workflow class name and start/end step array for the requested WorkFlow.
	 */
	private String[] getWorkFlow(WorkFlowCommand workflow) {
		if (workflow == null) {
			return null;
		}
		// Only the first three slots are filled, with the workflow class name, start step and end
		// step; the rest stay null. Null is returned when both the class name and the start step
		// are null.
		String[] workflowsNames = new String[32];

			workflowsNames[0] = workflow.workFlowClassName;
            workflowsNames[1] = workflow.workFlowStartStep;
            workflowsNames[2] = workflow.workFlowEndStep;

		if (workflowsNames[0] == null && workflowsNames[1] == null) {
			workflowsNames = null;
		}

		return workflowsNames;
	}


	/**
	 * Return the requested worker with all parameters initialized Returns null if there is no such worker.
	 */
	private Worker getWorker(WorkerCommand worker) {
		// Uses the class's no-argument constructor. A missing class, a failed construction or a
		// class that is not a Worker is logged and gives null, which execute treats as a failed
		// command.
		Worker wr = null;
		try {
			wr = (Worker) Class.forName(worker.workerClassName).newInstance();
		} catch (InstantiationException i) {
			objLogger.debug(CGHUtil.getDebugMsg(1010, i.getMessage()));
		} catch (IllegalAccessException ia) {
			objLogger.debug(CGHUtil.getDebugMsg(1010, ia.getMessage()));
		} catch (ClassNotFoundException c) {
			objLogger.debug(CGHUtil.getDebugMsg(1010, c.getMessage()));
		} catch (Throwable t) {
			objLogger.error(CGHUtil.getDebugMsg(1010, t.getMessage()));
			objLogger.error(new CGHException(1000, t));
		}
		return wr;
	}

	/**
	 * Returns true when the WorkSpace entry at index is null or equals key ignoring case. With key
	 * "yes", an entry "YES" or no entry gives true, while an entry "no" gives false.
	 */
	private boolean getConditionValue(int index, String key) {
		Object wpelem = WorkSpace.getInstance().get(index);
		if (wpelem != null && !wpelem.toString().equalsIgnoreCase(key)) {
			return false;
		} else {
			return true;
		}
	}

}
