package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.WorkflowEngine;

import java.io.File;
import java.io.FileWriter;
import java.security.AccessControlException;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The <code>CommandManager</code> class is the intermediary between the
 * caller of workers and the workers. It receives the commands and figures which
 * worker it is supposed to call on behalf of the command.
 * 
 */

public class CommandManager {

  /** Generic attribute to hold the logger instance */
  private static Logger objLogger = Logger.getLogger(CommandManager.class
      .getName());
  private CommandHash commands;

  public CommandManager(CommandHash commands) {
    this.commands = commands;
  }

  public CommandManager() {
  }

  /**
   * Call the command specified by name.
   * 
   * @return Value returned by the executed worker.
   */
  public boolean execute(String strCommand) {
    // An unknown name is passed on and handled by the null check in execute(Command), so it fails
    // with message 2002 rather than throwing.
    return execute(commands.getCommand(strCommand));
  }

  /**
   * Call the command passed in.
   * @param command The command to execute.
   * 
   * @return Value returned by the executed worker.
   */
  public boolean execute(Command command) {
    if (command == null) {
      String errorMessage = CGHMessages
          .getErrorMessage(2002);
      WorkSpace.getInstance().setErrString(errorMessage);
      return false;
    }

    boolean bReturnValue = true;
    
    try {

      String cmdName = command.getName();

      // doPriviledged block- Wrap every call to the framework with a
      // doPriviledged calls

      LoginContext loginContext = (LoginContext) WorkSpace.getInstance().get(
          CytoWorkspaceKeys.LOGIN_CONTEXT);
      if (loginContext != null) {
        Subject.doAsPrivileged(loginContext.getSubject(), new LoginAction(
            cmdName), null);
      }
      // doPriviledged block ends

      Vector worker_vector = command.getWorkerWorkflowVector();

      WorkflowEngine engine = null;
      String experimentFileName ="temp";

      int worker_vector_size = worker_vector.size();
      for (int worker_counter = 0; worker_counter < worker_vector_size; 
      worker_counter++) {
        // Progress is reset before each entry so one worker's message and percentage do not carry
        // over to the next.
        CGHUtil.setProgressMessage("");
        CGHUtil.setProgressPercentage(-1);
        Object queuedCommand = worker_vector.get(worker_counter);
        
        if (queuedCommand instanceof WorkerCommand) {
          WorkerCommand work_command = (WorkerCommand) queuedCommand;
          
          // A worker with no condition keys or values always runs; otherwise it is skipped when
          // its condition evaluates false.
          if (work_command.workSpaceKeyIndex != null && work_command.value != null) {
            // if conditional operator of this command is not null
            if(work_command.conditionalOperator != null && work_command.conditionalOperator.length > 0) { 
              boolean lastResult = true;
              int conditionValIndex = 0;
              // The operator index trails the condition index by one: condition 0 seeds the
              // result, then condition i is combined using operator i-1. The loop ends after
              // conditionalOperator.length + 1 conditions, so workSpaceKeyIndex and value need one
              // more entry than conditionalOperator.
              for(int operatorIndex = conditionValIndex - 1; operatorIndex < work_command.conditionalOperator.length; operatorIndex = conditionValIndex - 1) {
                boolean currentEval = getConditionValue(work_command.workSpaceKeyIndex[conditionValIndex],work_command.value[conditionValIndex]);
                if(conditionValIndex == 0) {
                  lastResult = currentEval;
                } else {
                  // Operators are applied left to right with no precedence, so A OR B AND C means
                  // (A OR B) AND C. Any operator other than "AND" or "OR" leaves the result
                  // unchanged.
                  String operator = work_command.conditionalOperator[operatorIndex];
                  if (operator.equals("AND")) {
                    lastResult = lastResult && currentEval;
                  } else {
                    if(operator.equals("OR") ) {
                      lastResult = lastResult || currentEval;
                    }
                  }
                }
                conditionValIndex++;
              }
              if(!lastResult)
                continue;
            } else {
              // if conditional operator of this command is null
              boolean bContinue = getConditionValue(work_command.workSpaceKeyIndex[0],
                  work_command.value[0]);
              if (!bContinue)
                continue;
            }
          }
        
          
          if (work_command.workerProgressBarMessage != null) {
            CGHUtil
                .setProgressMessage(work_command.workerProgressBarMessage);
          }

          // calling a worker
          Worker worker = getWorker(work_command);
          // A worker class that cannot be loaded ends the whole command and reports failure; the
          // remaining entries do not run.
          if (worker == null) {
            return false;
          }

          // run only one worker at time
          synchronized (this) {
            try {
              // write the start indicator file into the temp location before the worker runs
              if(null != work_command.startFile) {
                // experimentFileName never changes from "temp" in this method, so every indicator
                // goes to the same directory.
                String startWorkerName = experimentFileName;
                String fileName = SerializationUtil.getBinaryFileName(10, (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID), startWorkerName);
                File parentDir = new File(fileName);
                // mkdir creates only the last path element; if the parent is missing, the
                // FileWriter below throws and the exception path is taken.
                if(!parentDir.exists())
                  parentDir.mkdir();
                File startFileName = new File(parentDir, "startFile");
                if(!startFileName.exists())
                  startFileName.createNewFile();
                // FileWriter truncates, so the file holds only the current worker's startFile
                // text.
                FileWriter writer = new FileWriter(startFileName);
                writer.write(work_command.startFile);
                writer.flush();
                writer.close();
                objLogger.debug("indicator created at "+startFileName.getName());
              }
              
              // The first worker returning false stops the sequence. Its own error string is kept,
              // and message 81104 is used only when that string is empty.
              if (!worker.doJob()) {
                objLogger.debug("Worker: " + worker.getClass().getName()
                    + " returned false.");
                // in case the worker modifies the errorString.
                String errorString = worker.getErrorString();
                if (errorString == null || errorString.length() == 0) {
                  errorString = CGHMessages.getMessage(CYTOMessageKeys.NO_ERROR_MESSAGE_SPECIFIED);
                }

                WorkSpace.getInstance().setErrString(errorString);
                WorkSpace.getInstance().setErrType(worker.getErrorType());
                objLogger.debug(worker.getClass().getName() + ": "
                    + errorString);
                bReturnValue = false;
                break;
              }
              else{
                objLogger.debug("Worker: " + worker.getClass().getName()
                    + " returned true.");
              }
            } catch (Exception ex) {
              objLogger.fatal("Exception during calling dojob() method of worker("+worker.getClass()+") : "
                      + new CGHException(1001, ex)
                          .toString());

              Experiments experiments = WorkSpace.getInstance()
                  .getExperiments();
              // A worker exception is reported as a failure only when an experiment is selected or
              // workflow mode is on. Otherwise the command returns true, and later entries are
              // skipped either way.
              if ((experiments != null)
                  && (experiments.getSelectedExperiment() != null)
                  || CGHUtil.isWorkflowMode()) {
                String errorMessage = CGHMessages
                    .getErrorMessage(1);
                WorkSpace.getInstance().setErrString(errorMessage);
                bReturnValue = false;
                return bReturnValue;
              }
              bReturnValue = true;
              return bReturnValue;
            }
          }

        } else if (queuedCommand instanceof WorkFlowCommand) {
          WorkFlowCommand runCommand = (WorkFlowCommand) queuedCommand;
          // An index of -1 means the workflow runs unconditionally. An unset workspace entry also
          // counts as a match.
          if (runCommand.workSpaceKeyIndex != -1) {
            Object runKey = WorkSpace.getInstance().get(
                runCommand.workSpaceKeyIndex);
            if (runKey != null
                && !runKey.toString().equalsIgnoreCase(runCommand.value)) {
              continue;
            }
          }
          String[] runArray = getWorkFlow(runCommand);
          // The engine is fetched lazily, once per execute call, and reused by later workflow
          // entries.
          if (engine == null) {
            engine = WorkflowEngine.getInstance();
          }

          try {
            if (!CGHUtil.isWorkflowMode())
              CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
            boolean success = engine.processWorkflow(runArray);
            if (!success) {
              bReturnValue = false;
              break;
            }

          } catch (Exception ex) {
            objLogger.fatal("Exception during execute() : "
                    + new CGHException(1001, ex)
                        .toString());

            String errorMessage = CGHMessages
                .getErrorMessage(1001);
            WorkSpace.getInstance().setErrString(errorMessage);
            bReturnValue = false;
            break;
          }
        }
      }
    } catch (AccessControlException ace) {
      // ace will be thrown only if a permission is not granted
      objLogger.debug(ace.getMessage());
      CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
          CGHMessages.getMessage(CYTOMessageKeys.ACCESS_DENIED_FOR_USERS),
          CGHMessages.getMessage(CYTOMessageKeys.ERROR),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return bReturnValue;
  }

  /**
   * Sets up the parameters for the workflow from a workflow command
   * 
   * @param runCommand
   * @return Array of parameters for the workflow
   */
  private String[] getWorkFlow(WorkFlowCommand runCommand) {
    if (runCommand == null) {
      return null;
    }
    // Only slots 0 to 2 are filled; the rest stay null.
    String[] runArray = new String[32];
    runArray[0] = runCommand.workFlowClassName;
    runArray[1] = runCommand.workFlowStartStep;
    runArray[2] = runCommand.workFlowEndStep;
    // Returns null only when both the class name and the start step are missing, so an end step
    // alone still produces an array.
    if (runArray[0] == null
        && runArray[1] == null) {
      return null;
    }
    return runArray;
  }

  /**
   * Returns the appropriate worker to perform an action, based on the parameters 
   * in the worker command
   * 
   * @param work_command
   * 
   * @return worker
   */
  private Worker getWorker(WorkerCommand work_command) {
    Worker worker = null;
    try {
      worker = (Worker) Class.forName(work_command.workerClassName)
          .newInstance();
    } catch (InstantiationException e) {
      objLogger.debug(CGHUtil.getDebugMsg(1010, e
          .getMessage()));
    } catch (IllegalAccessException e) {
      objLogger.debug(CGHUtil.getDebugMsg(1010, e
          .getMessage()));
    } catch (ClassNotFoundException e) {
      objLogger.debug(CGHUtil.getDebugMsg(1010, e
          .getMessage()));
    } catch (Throwable e) {
      objLogger
          .error(CGHUtil.getDebugMsg(1010, e.getMessage()));
      objLogger.error(new CGHException(1000, e));
    }
    return worker;
  }

  /**
   * Gets the condition values for runnings the workflow from the workspace
   * 
   * @param workSpaceKeyIndex
   * @param key
   * 
   * @return false if the workspace entry at the index is set and does not
   * equal the value (ignoring case), true otherwise
   */
  private boolean getConditionValue(int workSpaceKeyIndex, String key) {

    Object runKey = WorkSpace.getInstance().get(workSpaceKeyIndex);
    if (runKey != null && !runKey.toString().equalsIgnoreCase(key)) {
      return false;
    }
    return true;

  }
}
