package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class GlobalSettingsHistory implements Serializable {

    public GlobalSettingsHistory() {
    }
}
