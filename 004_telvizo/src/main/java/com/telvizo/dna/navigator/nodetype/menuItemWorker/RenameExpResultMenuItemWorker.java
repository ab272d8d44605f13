/*
 * Returns success with the experiment result rename command string and does nothing else.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

public class RenameExpResultMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        return new Object[]{true,"RENAME_EXPERIMENT_RESULT"};
    }
}
