package com.telvizo.dna.navigator.nodetype.menuItemWorker;

public class ExportExperimentsMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        // Sets workspace key 20140 to true before asking for the export dialog.
        ws.set(20140, true);
        return new Object[] { true, "EXPORT_EXPERIMENT_DIALOG" };
    }
}
