/*
 * Kinds of fit; ReferenceConcordanceUtil passes OTHER to FitDistribution.fit.
 */
package com.telvizo.snp.misc;

public enum FitType {
    CGH,
    SNP,
    OTHER
}
