package com.telvizo.cgh.util;

import org.apache.commons.dbcp2.BasicDataSource;

public class SecureDriverManagerDataSource extends BasicDataSource {
    @Override
    public void setPassword(String password) {
        try {
            // Null and empty passwords skip decryption and are passed to the pool unchanged; only
            // non-empty values go through CytoUtil.decryptPass.
            if(password != null && (password.length() > 0)) {
                // decrypt this password before setting the password
                password = CytoUtil.decryptPass(password);
            }

            super.setPassword(password);

        }catch (Exception e) {
            // Any decryption failure is rethrown unchecked, so a bad encrypted password fails pool
            // configuration instead of leaving it unset.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The configured URL must already contain a query part, because the machine name is appended
     * after a bare "&".
     */
    @Override
    public synchronized String getUrl() {
        // append the local machine name as the application name
        return super.getUrl() + "&ApplicationName=" + CytoUtil.getLocalMachineName();
    }
}
