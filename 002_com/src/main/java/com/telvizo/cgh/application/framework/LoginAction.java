/*
 * Reads the system property named by the command string when run and returns null every time; a
 * null command skips the lookup.
 */
package com.telvizo.cgh.application.framework;

import java.security.PrivilegedAction;

public class LoginAction
    implements PrivilegedAction
{

    String Command;

    public LoginAction(String stringCommand)
    {
        Command = stringCommand;
    }

    public Object run()
    {
        // The property is read but not returned
        if(Command != null)
            System.getProperty(Command);
        return ((Object) (null));
    }

}
