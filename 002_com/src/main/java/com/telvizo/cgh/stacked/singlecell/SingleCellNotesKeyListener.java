package com.telvizo.cgh.stacked.singlecell;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JTextField;

/**
 * Key listener of a genome view's notes field: what is typed is copied into the
 * notes fields of the views that show a paired sample of the same view, so the
 * paired samples keep one note.
 */
class SingleCellNotesKeyListener extends KeyAdapter {

    final SingleCellTriageDockableFrameManager manager;
    final SingleCellGenomeView singleCellGenomeView;

    SingleCellNotesKeyListener(final SingleCellTriageDockableFrameManager manager,
            final SingleCellGenomeView singleCellGenomeView) {
        this.manager = manager;
        this.singleCellGenomeView = singleCellGenomeView;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!(e.getSource() instanceof JTextField) || manager.genomeViewTxtFieldMap == null) {
            return;
        }
        JTextField source = (JTextField) e.getSource();
        Set<JTextField> pairedFields = manager.genomeViewTxtFieldMap.get(singleCellGenomeView.getName());
        if (pairedFields == null) {
            return;
        }
        for (JTextField field : pairedFields) {
            if (field != source && !field.getText().equals(source.getText())) {
                field.setText(source.getText());
            }
        }
    }
}
