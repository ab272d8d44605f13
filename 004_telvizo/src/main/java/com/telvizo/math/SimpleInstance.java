package com.telvizo.math;

/**
 * An instance holding plain double values.
 */
public class SimpleInstance extends BaseInstance {

    private static final long serialVersionUID = 1L;

    /**
     * The values array is passed to BaseInstance as given.
     */
    public SimpleInstance(double[] values) {
        super(values);
    }
}
