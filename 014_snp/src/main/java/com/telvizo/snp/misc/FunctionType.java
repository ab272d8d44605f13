/*
 * Curve shapes a fit can use; concordance fitting requests Gaussian.
 */
package com.telvizo.snp.misc;

public enum FunctionType {
    Gaussian,
    Beta,
    Gamma,
    MultiGauss,
    Exp,
    NegativeBinom
}
