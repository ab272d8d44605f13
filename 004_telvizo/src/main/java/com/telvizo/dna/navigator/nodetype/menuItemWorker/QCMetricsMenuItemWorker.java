/*
 * Chooses the QC metrics command by the active persistence type: the enterprise variant when it is
 * an RDBMS, the standard variant otherwise.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

public class QCMetricsMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        if (AbstractPersistenceType.getInstance().isRDBMS()) {
            return new Object[] { true, "QC_METRICS_FOR_ENTERPRISE" };
        } else {
            return new Object[] { true, "QC_METRICS_FOR_STANDARD" };
        }
    }
}
