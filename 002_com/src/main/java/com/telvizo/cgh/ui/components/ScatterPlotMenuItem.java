package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.ui.CGHMessages;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Scatter Plot menu item.<br/>
 * 
 */
public class ScatterPlotMenuItem extends CGHComponent {
	
    /**
     * The name of the toolbar as it will be exposed in the UI.
     */
    public static final String toolbarName = CGHMessages.getMessage(31433);

    /** A modified scatter plot. */
    private ScatterPlotPane scatterPane;

    /**
     * Constructor.
     */
    public ScatterPlotMenuItem() {
        // The pane is created once here and reused by every createUI and display call.
        scatterPane = new ScatterPlotPane();
    }

    /**
     * Method that constructs the Toolbar user interface.
     * 
     * @param mainpanel Panel where the component will be placed
     */
    @Override
    public void createUI(final JPanel mainpanel) {
    	// We append the scatter pane to left column panel 
    	// of CGH Properties 'Filter' tab and left Panel of the CGH Properties Icon`s
    }
    
    /**
     * Method that constructs the Toolbar user interface.
     * Modified for filter tab
     * 
     * @param mainpanel Panel where the component will be placed
     * @param toolBarManipulator save button of CGH Properties dialog
     */
    public void createUI(final CGHPanel mainpanel, final JButton toolBarManipulator) {

        mainpanel.setLayout(new BorderLayout());
        mainpanel.setBorder(new TitledBorder(""));
        final CGHPanel container = CGHPanel.createNewPanel();
        container.setLayout(new GridBagLayout());

        // The UI manager must be set before the pane builds its UI.
        scatterPane.setUIManager(getUiManager());
        scatterPane.createUI(scatterPane.getPane());
        // Links the pane to the dialog's button, so changes in the pane can act on that dialog.
        scatterPane.setApplyButtonFromViewPreferenceDialog(toolBarManipulator);
        container.add(
                scatterPane.getPane(),
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        final JLabel jLabel1 = new JLabel(toolbarName + ": ");
        AgilentLafControl.get().setStyle(jLabel1, ":bizlaf:Badge");

        mainpanel.add(jLabel1, BorderLayout.NORTH);
        mainpanel.add(container, BorderLayout.CENTER);

    }
    /**
     * Method that displays the specific data on the user interface.
     *
     * @throws Exception if the user interface cannot be displayed properly
     */
    @Override
    public void display() throws Exception {

        // display runs before updateSettings, so settings are applied to content that has already
        // been drawn.
        scatterPane.display();
        scatterPane.updateSettings();
    }

    public ScatterPlotPane getScatterPane() {
        return scatterPane;
    }

}
