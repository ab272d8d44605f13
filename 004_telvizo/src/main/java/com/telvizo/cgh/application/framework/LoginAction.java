package com.telvizo.cgh.application.framework;

import java.security.PrivilegedAction;

/**
 * Running it only reads the system property named by the command.
 */
public class LoginAction implements PrivilegedAction {
	
	String Command;
    
	public LoginAction(String command) {
       Command = command;
    }


    // Override the "run" method defined in the java.security.PrivilegedAction
    // interface.
    @Override
    public Object run() {
        if(Command != null) {                        
          // Under a security manager, this throws AccessControlException when the subject may not
          // read this property, and that denies the command.
          System.getProperty(Command);
        }
        return null; // nothing to return
    }
}
