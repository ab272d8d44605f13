package com.telvizo.cgh.util;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * <code>BasicDataSource</code> that accepts an encrypted password.
 */
public class SecureDriverManagerDataSource extends BasicDataSource {

    /**
     * Override <code>setPassword</code> to be able to decrypt password as
     * needed.
     */
    @Override
    public void setPassword(String password) {
        try {
            // Null and empty passwords are passed on unchanged without decryption.
            if ((null != password) && (password.length() > 0)) {
                password = CytoUtil.decryptPass(password);
            }
            super.setPassword(password);

        } catch (Exception e) {
            // Rethrown unchecked because the overridden setter cannot declare checked exceptions.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
