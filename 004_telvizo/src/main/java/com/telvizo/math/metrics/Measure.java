package com.telvizo.math.metrics;

import java.io.Serializable;

/**
 * A way of measuring how far apart (or how alike) two instances are, chosen
 * as a clustering parameter. The measures also implement
 * {@link com.telvizo.math.IDistance}, which does the measuring.
 */
public interface Measure extends Serializable {
}
