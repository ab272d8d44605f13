package com.telvizo.cgh.sql.util;

import com.telvizo.cgh.utility.Util;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A DataSource class to decrypt the db password and set it.
 * 
 * 
 */
public class SecureDriverManagerDataSource extends BasicDataSource {

    /* (non-Javadoc)
     * @see org.apache.commons.dbcp2.BasicDataSource#setPassword(java.lang.String)
     */
    @Override
    public void setPassword(String password) {
        //Decrypting the password before passing it on.
        try {
            // Null and empty passwords are passed through unchanged. Anything else is decrypted
            // before the pool sees it, and failures become RuntimeException.
            if ((password != null) && (password.length() > 0)) {
                password = Util.decryptPass(password);
            }
            super.setPassword(password);
        } catch (Exception objExccaption) {
            throw new RuntimeException(objExccaption.getMessage(), objExccaption);
        }
    }
}
