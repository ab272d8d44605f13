package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class AuditEntry implements Serializable {

    public AuditEntry() {
    }
}
