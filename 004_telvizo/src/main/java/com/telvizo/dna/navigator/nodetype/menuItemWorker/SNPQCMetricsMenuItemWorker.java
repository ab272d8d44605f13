/*
 * Does no work and returns success with the SNP QC metrics command string.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

public class SNPQCMetricsMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        return new Object[]{true,"CGH_SNP_QC_METRICS"};
    }
}
