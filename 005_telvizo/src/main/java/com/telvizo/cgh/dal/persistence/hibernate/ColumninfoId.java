package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class ColumninfoId implements Serializable {

    public ColumninfoId() {
    }
}
