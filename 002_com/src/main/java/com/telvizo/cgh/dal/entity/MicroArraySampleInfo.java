package com.telvizo.cgh.dal.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Class for storing data under a sample slide or palette slide
 */
public class MicroArraySampleInfo implements Serializable
{
    /**
     * Keeps serialized instances readable while this value stays the same; changing it makes older
     * streams fail to deserialize.
     */
    private static final long serialVersionUID = -7442932276557068884L;
    public String name, value, type;
    public boolean isStat = false;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Only the default field restore is done, so the fields come back exactly as they were
        // written, with no checks.
        in.defaultReadObject();
    }
}
