/*
 * Builds the single-cell triage menu bar from a list of menu descriptions, each pairing a key, a
 * label, an icon path and the class name of an IMenuObjects handler. It turns a description into a
 * flat, unfocusable button. A click on that button passes its description to the inherited
 * updateMenuItemsFor.
 */
package com.telvizo.cgh.stacked.singlecell.menus;

import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.menus.StackedMenuBar;
import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.swing.JideButton;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class SingleCellTriageMenuBar extends StackedMenuBar {

    public SingleCellTriageMenuBar(StackedMediator mediator) {
        super(mediator);
    }

    @Override
    protected ArrayList<MenuDetails> getMenuDetails() {
        // The add order below (ISCN, QC Metrics, View Preferences, Cyto Report) fixes the order of
        // the returned list and differs from the order in which the entries are created.
        ArrayList<MenuDetails> menuDetails = new ArrayList<MenuDetails>();

        MenuDetails menuViewDetail = new MenuDetails("mView", "View Preferences",
                "menubaricons/User_Preferences_Cyto.png", SingleCellTriageViewMenu.class.getName());
        MenuDetails menuQCMetrics = new MenuDetails("mQCMetrics", "QC Metrics",
                "menubaricons/QC_Metric.png", SingleCellTriageQCMetricsMenu.class.getName());
        MenuDetails menuReportDetail = new MenuDetails("mReports", "Cyto Report",
                "menubaricons/report_Cyto.png", SingleCellTriageReportMenu.class.getName());

        // The ISCN entry reuses the report icon path.
        MenuDetails menuISCNDetail = new MenuDetails("mISCN", "ISCN", "menubaricons/report_Cyto.png",
                SingleCellTriageISCNMenu.class.getName());

        menuDetails.add(menuISCNDetail);
        menuDetails.add(menuQCMetrics);
        menuDetails.add(menuViewDetail);
        menuDetails.add(menuReportDetail);

        return menuDetails;
    }

    @Override
    protected JButton createMenuComponentTriage(MenuDetails md) {
        String menuName = md.getDisplayName();
        // Icon paths are resolved as resources relative to the ImageResource class.
        JideButton menuItem = new JideButton(menuName, new ImageIcon(ImageResource.class.getResource(md.getIconpath())));

        // The button's component name is the menu key, such as mISCN.
        menuItem.setName(md.getKey());
        menuItem.setFocusable(false);
        menuItem.setOpaque(false);
        // Sets the minimum gap between presses, 10 milliseconds, for the button to fire action
        // events.
        menuItem.setMultiClickThreshhold(10);
        menuItem.setVerticalTextPosition(SwingConstants.CENTER);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        // A null tooltip means hovering shows nothing.
        menuItem.setToolTipText(null);

        // Clicks go through a mouse listener, and the captured description md tells
        // updateMenuItemsFor which entry was chosen.
        menuItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                updateMenuItemsFor(md);
            }

        });
        return menuItem;
    }
}
