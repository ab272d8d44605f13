/*
 * Serializable record of a sample entry's name, type, value and isStat flag; deserialization only
 * performs the default field reading.
 */
package com.telvizo.cgh.dal.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class MicroArraySampleInfo
        implements Serializable {
    /**
     * A fixed version id keeps earlier serialized forms readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -7442932276557068884L;
    public String name;
    public String type;
    public String value;
    public boolean isStat = false;

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();

    }


}
