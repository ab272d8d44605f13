/*
 * Runs one command through a CommandManager on a separate thread and leaves its outcome in the
 * public res field for the caller to read after the thread finishes. Either a command string or a
 * Command object is supplied through the constructor.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

public class CGHExecThread extends Thread {
	 private static Logger objLogger = Logger.getLogger(CGHExecThread.class.getName());
    
    /**
     * Starts as Boolean false but becomes the String "false" after an error, so readers must
     * handle both types as well as whatever execute returns.
     */
    public Object res = false;
    private String str ="";
    private CommandManager cmdMgr = null;
    private Command cmd =null;
    public CGHExecThread(CommandManager c,String s) {
        str = s;
        cmdMgr = c;
        super.setName(s);
    }
    
    public CGHExecThread(CommandManager c,Command s) {
        cmd = s;
        cmdMgr = c;
    }
    
    public void run() {
        try {
            // A thread built from a string takes this branch; the Command constructor leaves str
            // empty, so it falls to the next branch.
            if(str!= "" && cmdMgr !=null) {                
                res = cmdMgr.execute(str);
            } else if(cmd!=null && cmdMgr != null ) {
                res = cmdMgr.execute(cmd);
            } else {
                objLogger.error("No command string specified");
            }
        } catch(Exception ce) {
            res ="false";
            objLogger.error("Error executing command on thread");
            objLogger.error(ce);
            ce.printStackTrace();
        } catch(Throwable t) {
            t.printStackTrace();
            objLogger.fatal(new CGHException(1000,t));
           res="false";
            WorkSpace.getInstance().setErrString(t.getMessage());
        }
  }
}
