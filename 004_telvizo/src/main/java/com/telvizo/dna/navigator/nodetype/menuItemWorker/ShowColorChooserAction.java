/*
 * Lets the user pick a new display color for one microarray of an experiment. The array is
 * resolved by name once, when the listener is constructed. Each action opens a modal color chooser
 * seeded with the array's stored color. Pressing OK writes the chosen RGB back to the array and
 * asks CGHUIManager to perform ARRAY_COLOR_CHANGED. If no array matched the name, the action does
 * nothing.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * Opens a color chooser for the display color of an array.
 */
class ShowColorChooserAction implements ActionListener {
    String             array_name = "";
    MicroArrayInfo     maInfo     = null;

    public ShowColorChooserAction(final Experiment exp, final String array_name) {
        this.array_name = array_name;
        // maInfo may be null here, and that null makes action() a no-op.
        maInfo = exp.getArrayByName(array_name);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        action();
    }

    public void action() {
        final JColorChooser colorChooser = new JColorChooser();

        if (null != maInfo) {
            // The stored int is read as RGB, and Color(int) ignores any alpha bits in it.
            colorChooser.setColor(new Color(maInfo.getColor()));
            final JDialog dialog = JColorChooser.createDialog(CGHUIManager.frame,
                    CGHMessages.getMessage(12405), true,
                    colorChooser, 
                    // Ok button
                    new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent event) {
                            final Color newColor = colorChooser.getColor();
                            updateWorkSpace(newColor);
                        }

                    },
                    // no cancel button
                    null);
            // The dialog is modal, so this call blocks until the chooser is closed. Closing it
            // without OK leaves the color unchanged.
            dialog.setVisible(true);
        }
    }

    private void updateWorkSpace(final Color newColor) {
        // The color is updated before the command runs, and a failing command is only printed, so
        // the new color stays set.
        maInfo.setColor(newColor.getRGB());
        try {
            CGHUIManager.getInstance().perform("ARRAY_COLOR_CHANGED", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
