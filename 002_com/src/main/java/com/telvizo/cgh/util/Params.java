/*
 * Defines a serializable type whose implementations accept another Params instance through
 * setParams.
 */
package com.telvizo.cgh.util;

import java.io.Serializable;

public interface Params extends Serializable
{
    public void setParams(Params params);
}
