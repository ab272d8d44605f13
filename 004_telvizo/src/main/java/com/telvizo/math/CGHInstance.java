package com.telvizo.math;

/**
 * An instance of CGH data: the values of one sample, named by the sample's
 * id.
 */
public class CGHInstance extends BaseInstance {

    private static final long serialVersionUID = 1L;

    /**
     * This constructor sets no id.
     */
    public CGHInstance(double[] values) {
        super(values);
    }

    public CGHInstance(double[] values, String id) {
        super(values);
        setId(id);
    }
}
