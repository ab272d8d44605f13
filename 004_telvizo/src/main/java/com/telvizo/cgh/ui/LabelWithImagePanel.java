/*
 * Builds one clickable icon tile for a navigator or run bar: a 32-pixel icon label, plus a second
 * label that carries a down-arrow when a popup menu is supplied, placed in a GridBagLayout panel
 * arranged by the ICON_POS_ON_RUN_BAR property. Each constructor stores its arguments and then
 * calls createUI to build and place the labels. It then calls display to apply the tooltip,
 * enabled colour and normal panel state; display relies on createUI having already put the icon
 * label inside its CustomisedPanel. Two mouse adapters swap icons and panel states on hover. A
 * left click either rebuilds and shows the popup, or runs the comma-separated command string
 * through CGHUIManager, or, when view names are given, runs the commands, makes this tile the
 * selected one in the current tab and shows its views. WorkSpace key 30219 holds the var name of
 * the last clicked tile and is shared with other tiles through the WorkSpace singleton.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.IMenu;
import com.telvizo.cgh.application.framework.IMenuCreator;
import com.telvizo.cgh.application.framework.IPopUpMenu;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.GradientPaintLabel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class is used to create label with image component used in "Navigate panel" and "Run Bar"
 */
public class LabelWithImagePanel extends CGHPanel {

    /**
     * Used as the fallback tooltip and as the key into clickableMenus when the icon is clicked.
     */
    private String title;
    private String iconName;
    private String toolTipText;
    private String varName;
    /**
     * When non-null, createUI adds the down-arrow and a click shows this menu, after rebuilding
     * its items, instead of running cmdNme.
     */
    private JPopupMenu popupComponent;
    /**
     * Comma-separated command names; each piece is passed in turn to CGHUIManager.perform with a
     * null argument.
     */
    private String cmdNme;
    /**
     * Read only by the icon click when a popup exists: when true and clickableMenus has an entry
     * for title, that entry's command runs instead of the popup.
     */
    private Boolean isclickable;
    /**
     * When true, updateForLic enables or disables the tile from the license check; when false,
     * updateForLic does nothing.
     */
    private Boolean licRequired;
    /**
     * This class's own enabled flag, separate from Component's; every mouse handler returns early
     * when it is false, and display greys the arrow label text.
     */
    private boolean isEnabled = true;
    /**
     * Secondary label; it gets only the down-arrow icon when a popup is present and otherwise
     * stays empty.
     */
    private GradientPaintLabel iconLabel;
    // label that displays icons
    private GradientPaintLabel comp;
    /**
     * Map from title to command string; passed to the popup and menu creators when the popup is
     * rebuilt, and consulted by the icon click.
     */
    private HashMap<String, String> clickableMenus;
    private boolean extend = false;
    /**
     * Icon shown while the pointer is over comp; only the third constructor sets it, together with
     * selectedIconName, which createUI and setSelected use for the selected state.
     */
    private String mouseoverIconName;
    private String selectedIconName;

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected true if this panel has been clicked
     */
    private boolean isSelected;
    /**
     * Views handed to CGHUIManager.showViews on selection; a non-empty list makes a click with no
     * popup select this tile as well as run its commands.
     */
    List<String> viewNameList;
    /**
     * Holds the last thread started by callCommand, so a new command batch starts only after the
     * previous one has finished.
     */
    Thread th = null;

    /**
     * Initializes UI components for the panel
     *
     * @param title {@link String}
     * @param varName {@link String}
     * @param isSelected boolean
     * @param iconName {@link String} label's icon name
     * @param popupComponent {@link JPopupMenu}
     * @param cmdNme {@link String}
     * @param viewNameList {@link List}
     * @param clickableMenus {@link HashMap}
     * @param isclickable {@link Boolean}
     * @param licRequired {@link Boolean}
     * @param toolTip {@link String}
     */
    public LabelWithImagePanel(String title, String varName, boolean isSelected, String iconName,
                               JPopupMenu popupComponent, String cmdNme, List<String> viewNameList,
                               HashMap<String, String> clickableMenus, Boolean isclickable, Boolean licRequired,
                               String toolTip) {
        this.title = title;
        this.iconName = iconName;
        this.varName = varName;
        this.isSelected = isSelected;
        this.popupComponent = popupComponent;
        this.cmdNme = cmdNme;
        this.viewNameList = viewNameList;
        this.isclickable = isclickable;
        this.licRequired = licRequired;
        this.clickableMenus = clickableMenus;
        // A null or blank tooltip falls back to the title, so a tile built with "" as tooltip
        // shows its title on hover.
        if (toolTip != null && toolTip.trim().length() > 0) {
            this.toolTipText = toolTip;
        } else {
            this.toolTipText = title;
        }
        // createUI must run before display, because display casts comp's parent, which exists only
        // once createUI has added comp to its panel.
        createUI(this);
        display();
    }

    /**
     * Initializes UI components for the panel
     *
     * @param title {@link String}
     * @param varName {@link String}
     * @param isSelected boolean
     * @param iconName {@link String} icon name
     * @param popupComponent {@link JPopupMenu}
     * @param cmdNme {@link String}
     * @param viewNameList {@link List}
     * @param clickableMenus {@link HashMap}
     * @param isclickable {@link Boolean}
     * @param licRequired {@link Boolean}
     * @param extend {@link boolean}
     * @param toolTip {@link String}
     */

    public LabelWithImagePanel(String title, String varName, boolean isSelected, String iconName,
                               JPopupMenu popupComponent, String cmdNme, List<String> viewNameList,
                               HashMap<String, String> clickableMenus, Boolean isclickable,
                               Boolean licRequired, boolean extend, String toolTip) {
        this.title = title;
        this.iconName = iconName;
        this.varName = varName;
        this.isSelected = isSelected;
        this.popupComponent = popupComponent;
        this.cmdNme = cmdNme;
        this.viewNameList = viewNameList;
        this.isclickable = isclickable;
        this.licRequired = licRequired;
        this.clickableMenus = clickableMenus;
        if (toolTip != null && toolTip.trim().length() > 0) {
            this.toolTipText = toolTip;
        } else {
            this.toolTipText = title;
        }
        this.extend = extend;
        createUI(this);
        display();
    }

    /**
     * Initializes UI components for the panel
     *
     * @param title {@link String}
     * @param varName {@link String}
     * @param isSelected boolean
     * @param iconName {@link String} icon name
     * @param mouseoverIconName {@link String}
     * @param selectedIconName {@link String}
     * @param popupComponent {@link JPopupMenu}
     * @param cmdNme {@link String}
     * @param viewNameList {@link List}
     * @param clickableMenus {@link HashMap}
     * @param isclickable {@link Boolean}
     * @param licRequired {@link Boolean}
     * @param toolTip {@link String}
     */
    public LabelWithImagePanel(String title, String varName, boolean isSelected, String iconName,
                               String mouseoverIconName, String selectedIconName, JPopupMenu popupComponent,
                               String cmdNme, List<String> viewNameList, HashMap<String, String> clickableMenus,
                               Boolean isclickable, Boolean licRequired, String toolTip) {
        this.title = title;
        this.iconName = iconName;
        // Only this constructor sets the hover and selected icon names; the other two leave them
        // null.
        this.mouseoverIconName = mouseoverIconName;
        this.selectedIconName = selectedIconName;
        this.varName = varName;
        this.isSelected = isSelected;
        this.popupComponent = popupComponent;
        this.cmdNme = cmdNme;
        this.viewNameList = viewNameList;
        this.isclickable = isclickable;
        this.licRequired = licRequired;
        this.clickableMenus = clickableMenus;
        if (toolTip != null && toolTip.trim().length() > 0) {
            this.toolTipText = toolTip;
        } else {
            this.toolTipText = title;
        }
        createUI(this);
        display();
    }

    /**
     * @return {@link String}
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title {@link String}
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return {@link String}
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * @param iconName {@link String}
     */
    public void setIconName(String iconName) {
        // The new name takes effect the next time an icon is swapped; the label shown now is not
        // changed.
        this.iconName = iconName;
    }

    /**
     * @return {@link String}
     */
    public String getVarName() {
        return varName;
    }

    /**
     * @param varName {@link String}
     */
    public void setVarName(String varName) {
        this.varName = varName;
    }

    /**
     * @return {@link JPopupMenu}
     */
    public JPopupMenu getPopupComponent() {
        return popupComponent;
    }

    /**
     * @param popupComponent {@link JPopupMenu}
     */
    public void setPopupComponent(JPopupMenu popupComponent) {
        this.popupComponent = popupComponent;
    }

    /**
     * @return {@link String}
     */
    public String getCmdNme() {
        return cmdNme;
    }

    /**
     * @param cmdNme {@link String}
     */
    public void setCmdNme(String cmdNme) {
        this.cmdNme = cmdNme;
    }

    /**
     * @return {@link Boolean}
     */
    public Boolean getIsclickable() {
        return isclickable;
    }

    /**
     * @param isclickable {@link Boolean}
     */
    public void setIsclickable(Boolean isclickable) {
        this.isclickable = isclickable;
    }

    /**
     * @return {@link Boolean}
     */
    public Boolean getLicRequired() {
        return licRequired;
    }

    /**
     * @param licRequired {@link Boolean}
     */
    public void setLicRequired(Boolean licRequired) {
        this.licRequired = licRequired;
    }

    /**
     * @param select {@link Boolean}
     */
    public void setSelected(Boolean select) {
        this.isSelected = select;
        // Only the icon changes here; the panel border and state are left to createUI and the
        // mouse handlers.
        if (select) {
            comp.setIcon(getIcon(selectedIconName));
        } else {
            comp.setIcon(getIcon(iconName));
        }
        this.repaint();
    }

    /**
     * @param contentPane {@link JPanel}
     */
    public void createUI(JPanel contentPane) {
        contentPane.setLayout(new BorderLayout());
        // Inner panel without background; its border is drawn only while the tile is selected, as
        // set below and in the mouse handlers.
        JPanel panel = new CustomisedPanel(new GridBagLayout());
        ((CustomisedPanel) (panel)).setDrawbg(false);

        // One centred cell, no fill, 2-pixel left and right insets; the branches below move gridx
        // or gridy to place the two labels side by side or stacked.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0);
        iconLabel = new GradientPaintLabel("");
        // The initial selection picks the selected icon and turns the border on; otherwise the
        // normal icon is used without a border.
        if (isSelected) {
            comp = new GradientPaintLabel(getIcon(selectedIconName));
            ((CustomisedPanel) (panel)).setDrawBorder(true);
        } else {
            comp = new GradientPaintLabel(getIcon(iconName));
            ((CustomisedPanel) (panel)).setDrawBorder(false);
        }
        // Fixed 32 by 32 size for the icon, except in NOICON, where it is shrunk to zero.
        comp.setPreferredSize(new Dimension(32, 32));
        iconLabel.setDrawbg(false);
        comp.setDrawbg(false);
        if (null != popupComponent) {

            // The arrow image is looked up relative to Navigator's package; if the resource is
            // missing the label keeps no icon but is still placed.
            final URL resource = Navigator.class.getResource("menubaricons/arrow_down.png");
            if (null != resource) {
                iconLabel.setIcon(new ImageIcon(resource));
            }
            iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            iconLabel.setVerticalTextPosition(SwingConstants.TOP);
            iconLabel.setIconTextGap(0);
        }

        // Separate adapters: the icon one also swaps hover icons and handles clickable menus and
        // the save check, while the arrow one only changes the panel state on hover.
        comp.addMouseListener(new MouseAdapterForBtn());
        iconLabel.addMouseListener(new MouseAdapterForLabel());

        // The default is NOTEXT and values match ignoring case, so for example "left" puts the
        // arrow in column 0 and the icon in column 1.
        String str = CGHUtil.getProperty("ICON_POS_ON_RUN_BAR","NOTEXT");
        if (str.equalsIgnoreCase("RIGHT")) {
            gbc.gridx = 0;
            panel.add(comp, gbc);
            gbc.gridx = 1;
            panel.add(iconLabel, gbc);
        } else if (str.equalsIgnoreCase("LEFT")) {
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
            gbc.gridx = 1;
            panel.add(comp, gbc);
        } else if (str.equalsIgnoreCase("BOTTOM")) {
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
            gbc.gridy = 1;
            panel.add(comp, gbc);
        } else if (str.equalsIgnoreCase("TOP")) {
            gbc.gridx = 0;
            panel.add(comp, gbc);
            gbc.gridy = 1;
            panel.add(iconLabel, gbc);
        } else if (str.equalsIgnoreCase("NOICON")) {
            // comp is added with no size, so no icon shows, while display and the listeners still
            // find the panel through comp.getParent().
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
            comp.setPreferredSize(new Dimension(0, 0));
            panel.add(comp, gbc);
        }  else if (str.equalsIgnoreCase("NOTEXT")) {
            gbc.gridx = 0;
            panel.add(comp, gbc);
            if (null != popupComponent) {
                gbc.gridy = 1;
                panel.add(iconLabel, gbc);
            }
        } else {
            // Any other value sets gridx to 0 twice, so both labels share cell 0,0.
            gbc.gridx = 0;
            panel.add(comp, gbc);
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
        }
        contentPane.add(panel);
    }

    /**
     * Looks up menubaricons/<name> on the classpath next to Navigator; if that fails, the same
     * relative string is passed to ImageIcon as a file path, so "run.png" is then tried as the
     * file menubaricons/run.png under the working directory.
     */
    private ImageIcon getIcon(String iconName) {
        String iconResource = "menubaricons/" + iconName;
        URL resource = Navigator.class.getResource(iconResource);
        ImageIcon icon = null;
        if (null != resource) {
            icon = new ImageIcon(resource);
            return icon;
        }
        icon = new ImageIcon(iconResource);
        return icon;
    }

    /**
     * This method is display component
     */
    public void display() {
        // Re-applies the current tooltip and enabled state to both labels and resets the inner
        // panel to NORMAL, even for a selected tile; called from every constructor, setEnabled and
        // updateForLic.
        comp.setToolTipText(toolTipText);
        iconLabel.setToolTipText(toolTipText);
        comp.setEnabled(isEnabled);
        // Only the arrow label's text colour changes here; comp itself is disabled by the call
        // above.
        iconLabel.setForeground(isEnabled ? Color.black : Color.gray);
        ((CustomisedPanel) comp.getParent()).setPanelState(CustomisedPanel.PanelState.NORMAL);
        this.repaint();
    }

    /**
     * Wraps a label in HTML with one word per line. For example, "Design Data" gives
     * "<HTML>&nbsp;&nbsp;Design<br>&nbsp;&nbsp;Data&nbsp;</HTML>". A single word gets one &nbsp;
     * on each side, and null or empty input is returned unchanged.
     */
    private String convertToMultiple(String s) {
        if (null == s || s.length() == 0)
            return s;
        StringTokenizer tokenizer = new StringTokenizer(s, " ");
        int countTokens = tokenizer.countTokens();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<HTML>");

        if (countTokens <= 1) {
            return stringBuilder.append("&nbsp;" + s + "&nbsp;</HTML>").toString();
        }

        for (int i = 0; i < countTokens - 1; i++) {
            stringBuilder.append("&nbsp;&nbsp;" + tokenizer.nextToken());
            stringBuilder.append("<br>");
        }
        stringBuilder.append("&nbsp;&nbsp;" + tokenizer.nextToken());
        stringBuilder.append("&nbsp;</HTML>");
        return stringBuilder.toString();
    }

    /**
     * Refreshes the popup menu items from their creators
     *
     * @param popUpMenu {@link JPopupMenu}
     */
    private void updatePopUp(JPopupMenu popUpMenu) {
        // A popup that is itself an IPopUpMenu is rebuilt whole: its creator makes a fresh popup
        // from clickableMenus, and the fresh items are moved into this one, which stays the
        // instance that is shown.
        if (popUpMenu instanceof IPopUpMenu) {
            IPopUpMenu latestPopupComponent = ((IPopUpMenu) popUpMenu).getPopupCreator().getPopup(
                    clickableMenus);
            popUpMenu.removeAll();
            // The item array is taken before the loop, so moving each item out of the fresh popup
            // by adding it here does not disturb the iteration.
            MenuElement[] items = latestPopupComponent.getSubElements();
            for (MenuElement menuElement : items) {
                popUpMenu.add((JMenuItem) menuElement);
            }
        } else {
            // Otherwise only IMenu children are rebuilt, each removed and replaced at the same
            // index, so the menu order and child count stay the same; other items are kept as they
            // are.
            int count = popUpMenu.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component cmp = popUpMenu.getComponent(i);
                if (cmp instanceof IMenu) {
                    popUpMenu.remove(cmp);
                    IMenuCreator popup = ((IMenu) cmp).getMenuCreator();
                    popUpMenu.add(popup.getMenu(clickableMenus), i);
                }
            }
        }
    }

    private void callCommand(final String cmdNme) {
        // A click while the previous batch is still running is dropped, not queued.
        if (th == null || !th.isAlive()) {
            th = new Thread() {
                public void run() {
                    // For example, "save,close" calls perform("save", null) and then
                    // perform("close", null) on this background thread, one after the other.
                    String[] commands = cmdNme.split(",");
                    for (int i = 0; i < commands.length; i++) {
                        CGHUIManager.getInstance().perform(commands[i], null);
                    }
                }
            };
            // Minimum priority lowers the batch's scheduling priority relative to other threads,
            // including the event thread.
            th.setPriority(Thread.MIN_PRIORITY);
            th.start();
        }
    }

    /**
     * Handles the arrow label: hover state, and clicks that follow the icon click without its
     * clickable-menu and save checks.
     */
    private class MouseAdapterForLabel extends MouseAdapter {
        public void mouseEntered(MouseEvent e) {
            super.mouseEntered(e);
            // Hover only changes the panel state here; unlike the icon adapter, it does not swap
            // to the hover icon.
            if (!isEnabled)
                return;
            ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.HOVER);
            repaint();
        }

        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            if (!isEnabled)
                return;
            if (isSelected) {
                ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.SELECTED);
                ((CustomisedPanel) (comp.getParent())).setDrawBorder(true);
            } else {
                comp.setIcon(getIcon(iconName));
                ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.NORMAL);
                ((CustomisedPanel) (comp.getParent())).setDrawBorder(false);
            }
            repaint();
        }

        public void mouseClicked(MouseEvent e) {
            // Only the left button acts; other buttons return before any state change.
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            super.mouseClicked(e);
            if (!isEnabled)
                return;
            // Clicking a tile that is already selected does nothing, so its commands are not run
            // again.
            if (isSelected) {
                return;
            }
            ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.SELECTED);
            ((CustomisedPanel) (comp.getParent())).setDrawBorder(true);
            repaint();

            // The WorkSpace value is set before the popup opens or any command runs.
            WorkSpace.getInstance().set(30219, varName);
            Dimension size = comp.getSize();
            if (null != popupComponent) {
                updatePopUp(popupComponent);
                // The popup opens near the icon's bottom-right corner, 5 pixels in; for a 32 by 32
                // icon that is point 27,27 relative to comp.
                popupComponent.show(comp, (int) size.getWidth() - 5, (int) size.getHeight() - 5);
            } else if (viewNameList != null && viewNameList.size() > 0) {
                // This Thread is never started; invokeLater runs its run method on the event
                // dispatch thread, so the commands and setButtonSelected execute there in order,
                // after pending events.
                Thread th = new Thread() {
                    public void run() {
                        if (cmdNme != null && !cmdNme.trim().equals("")) {
                            String[] commands = cmdNme.split(",");
                            for (int i = 0; i < commands.length; i++) {
                                CGHUIManager.getInstance().perform(commands[i], null);
                            }
                        }
                        setButtonSelected();
                    }
                };
                SwingUtilities.invokeLater(th);
            } else {
                callCommand(cmdNme);
            }
        }
    }

    /**
     * Handles the icon label; besides hover and clicks, it swaps between the normal and hover
     * icons.
     */
    private class MouseAdapterForBtn extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            super.mouseEntered(e);

            if (!isEnabled)
                return;

            // A selected tile keeps its selected look and icon while hovered.
            if (!isSelected) {
                ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.HOVER);
                comp.setIcon(getIcon(mouseoverIconName));
                repaint();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            if (!isEnabled)
                return;
            if (isSelected) {
                ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.SELECTED);
                ((CustomisedPanel) (comp.getParent())).setDrawBorder(true);
            } else {
                comp.setIcon(getIcon(iconName));
                ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.NORMAL);
                ((CustomisedPanel) (comp.getParent())).setDrawBorder(false);
            }
            repaint();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            super.mouseClicked(e);
            if (!isEnabled)
                return;
            if (isSelected) {
                return;
            }
            ((CustomisedPanel) (comp.getParent())).setPanelState(CustomisedPanel.PanelState.SELECTED);
            ((CustomisedPanel) (comp.getParent())).setDrawBorder(true);
            repaint();
            if (null != popupComponent) {
                // With a popup, a clickable tile whose title has an entry in clickableMenus runs
                // that entry's commands instead of opening the menu; an entry mapped to null does
                // nothing.
                if (isclickable && clickableMenus.containsKey(title)) {
                    String cmdStr = clickableMenus.get(title);
                    if (null != cmdStr) {
                        callCommand(cmdStr);
                    }
                } else {
                    // The size comes from the clicked component, which is comp here, so the offset
                    // matches the arrow-label case.
                    Dimension size = e.getComponent().getSize();
                    updatePopUp(popupComponent);
                    popupComponent.show(comp, (int) size.getWidth() - 5, (int) size.getHeight() - 5);
                }
            } else if ((viewNameList != null && viewNameList.size() > 0)) {
                // Key 30219 still holds the previously clicked tile's var name at this point; it
                // is overwritten only after the checks below.
                Object obj = WorkSpace.getInstance().get(30219);
                if (obj != null) {
                    String varName = (String) obj;
                    // Leaving a tile whose var name is analyze or review first calls saveSAFTable
                    // through runExternalUtil; a false result ends the click before the key is
                    // updated or any command runs.
                    if (varName.equals("analyze") || varName.equals("review")) {
                        if (!(Boolean) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                                "saveSAFTable", null)) {
                            return;
                        }
                    }
                    CGHUIManager uiManager = CGHUIManager.getInstance();
                    // Temporary rows are deleted only when key 30219 already had a value, whether
                    // or not a save ran.
                    CGHUtil.deleteTempSafRows();
                    String componentname = null;
                    if (varName.equals("default_settings")) {
                        componentname = "inputOutputDefaultSettings";
                    } else if (varName.equals("annotationDlg")) {
                        componentname = "annotationDialog";
                    } else if (varName.equals("Cartagenia")) {
                        componentname = "partnersConfigurationDialog";
                    } else if (varName.equals("licenses")) {
                        componentname = "licensedialog";
                    } else if (varName.equals("preferences")) {
                        componentname = "tracksettings";
                    } else if (varName.equals("view_settings")) {
                        componentname = "viewpreferences";
                    } else if (varName.equals("DatabaseSettingDlg")) {
                        componentname = "databasesettingdlg";
                    }
                }
                // This is the field varName, because the local copy exists only inside the block
                // above.
                WorkSpace.getInstance().set(30219, varName);
                // As with the arrow click, the work runs on the event thread: the commands first,
                // then this tile is selected and its views are shown.
                Thread th = new Thread() {
                    public void run() {
                        if (cmdNme != null && !cmdNme.trim().equals("")) {
                            String[] commands = cmdNme.split(",");
                            for (int i = 0; i < commands.length; i++) {
                                CGHUIManager.getInstance().perform(commands[i], null);
                            }
                        }
                        setButtonSelected();
                    }
                };
                SwingUtilities.invokeLater(th);
            } else
                callCommand(cmdNme);
        }
    }

    /**
     * Order matters: every tile in the current tab is deselected first and then this one is
     * selected, so this tile ends up as the selected one before its views are shown.
     */
    public void setButtonSelected() {
        deselectAllMenus();
        setSelected(true);
        WorkSpace.getInstance().set(30219, varName);
        repaint();
        CGHUIManager.getInstance().showViews(viewNameList);
    }

    public void deselectAllMenus() {
        // Reaches the menu bar through the tabbed pane's parent container, then picks the panel of
        // the tab whose name is stored under WorkSpace key 30246.
        TabbedPaneSimulator tabbedPane = CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane();
        CGHUpdatedMenuBar cghMenuBar = (CGHUpdatedMenuBar) tabbedPane.getParentContainer();
        Hashtable allMenus = cghMenuBar.getAllMenus();
        WorkSpace ws = WorkSpace.getInstance();
        String selectedTab = (String) ws.get(30246);
        CustomisedPanel newTabbedComponent = (CustomisedPanel) allMenus.get(selectedTab);
        delectsAllLabels(newTabbedComponent);
    }

    /**
     * Depth-first walk over the panel's children; the tile check comes before the JPanel check, so
     * tiles, which are panels too, are cleared without descending into their own children.
     */
    public void delectsAllLabels(JPanel panel) {
        int count = panel.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component comp = panel.getComponent(i);
            if (comp instanceof LabelWithImagePanel) {
                ((LabelWithImagePanel) (comp)).setSelected(false);
                ((LabelWithImagePanel) (comp)).repaint();
                this.repaint();
            } else if (comp instanceof JPanel) {
                delectsAllLabels((JPanel) comp);
            }
        }
    }

    public void updateForLic() {
        // Tiles without a license requirement keep their current enabled state and tooltip.
        if (licRequired) {
            // The context from WorkSpace key 21185 goes to the license check; a failed check
            // disables the tile and uses message 30652 as its tooltip, and a passing one restores
            // the title as tooltip, replacing any custom tooltip given to the constructor.
            Integer context = (Integer) WorkSpace.getInstance().get(21185);
            isEnabled = !CGHLicenseUtil.isValidLicense(context) ? false : true;
            if (!isEnabled)
                toolTipText = CGHMessages.getMessage(30652);
            else
                toolTipText = title;
            display();
        }

    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Overrides Component.setEnabled without calling the super method, so only this class's
        // flag and, through display, the icon label's enabled state change.
        this.isEnabled = isEnabled;
        display();
    }

    public GradientPaintLabel getIconLabel() {
        return iconLabel;
    }

    /**
     * Replaces the reference only; the old label stays in the layout with its listeners, while
     * later display and hover calls act on the new one.
     */
    public void setIconLabel(GradientPaintLabel iconLabel) {
        this.iconLabel = iconLabel;
    }

    public GradientPaintLabel getComp() {
        return comp;
    }

    /**
     * Every handler and display call uses comp.getParent(), so a replacement must already sit
     * inside a CustomisedPanel.
     */
    public void setComp(GradientPaintLabel comp) {
        this.comp = comp;
    }
}
