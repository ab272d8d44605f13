package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

/**
 * This worker is typically used to remove the user information from the system 
 * 
 */
public class WResetUserInfo extends Worker {
    
    public boolean doJob(){
        // Passing null for both values removes the stored user entry.
        AbstractPersistenceType.getInstance().addUserINfoEntry(null,null);
        return true;
    }
}
