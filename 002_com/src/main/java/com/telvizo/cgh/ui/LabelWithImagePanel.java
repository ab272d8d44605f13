/*
 * Builds one entry of a toolbar-style bar: an inner CustomisedPanel holding a main icon label
 * (comp) and a second label (iconLabel) that shows a down arrow when a popup menu is attached,
 * placed according to the ICON_POS_ON_RUN_BAR property. Mouse listeners on both labels move that
 * inner panel between NORMAL, HOVER and SELECTED states. A left click on an unselected entry takes
 * one of three paths: it shows the popup after rebuilding it from clickableMenus; it records
 * varName in WorkSpace key 30219 and queues the comma-separated commands followed by
 * setButtonSelected, which shows viewNameList; or it runs the commands on a background thread. The
 * isEnabled flag, set through setEnabled or updateForLic, gates every mouse handler, while
 * isSelected and the inner panel's state together hold the selection look.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.IMenu;
import com.telvizo.cgh.application.framework.IPopUpMenu;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.CustomisedPanel.PanelState;
import com.telvizo.cgh.ui.components.GradientPaintLabel;
import com.telvizo.cgh.ui.components.ImageResource;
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
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LabelWithImagePanel extends CGHPanel {

    private String title;

    private String iconName;

    private String toolTipText;

    private String varName;

    private JPopupMenu popupComponent;

    private String cmdNme;

    /**
     * Boxed flag that is unboxed in the button click handler whenever a popup is attached, so it
     * must be non-null for such entries.
     */
    private Boolean isclickable;

    /**
     * Unboxed in updateForLic, so it must be non-null before that method is called.
     */
    private Boolean licRequired;
    

    /**
     * Checked at the start of every mouse handler, and pushed to the labels' look by display.
     */
    private boolean isEnabled = true;

    /**
     * Secondary label; it gets the arrow icon only when popupComponent is non-null.
     */
    private GradientPaintLabel iconLabel;

    /**
     * Main icon label; its parent is the CustomisedPanel whose state the listeners and setSelected
     * cast to and change.
     */
    private GradientPaintLabel comp;

    /**
     * Maps an entry title to a command string, and is also handed to the popup and menu creators
     * when the popup is rebuilt.
     */
    private HashMap<String,String> clickableMenus;
    
    private boolean extend = false;
    
    private String mouseoverIconName;
    
    private String selectedIconName;
    
    private boolean isSelected;
    
    /**
     * A non-empty list selects the view-switching click path; the list is passed to showViews.
     */
    List<String> viewNameList;
    /**
     * Last thread started by callCommand; a new one is started only when this is null or has
     * finished, so clicks made while commands still run are dropped.
     */
    Thread th = null;

    /**
     * Constructor to initialize variables.
     * 
     * @param title
     *            label description
     * @param varName
     *            Var name
     * @param isSelected
     *            Marks if label is selected or not
     * @param iconName
     *            icon name
     * @param mouseoverIconName
     *            icon name on mouse over
     * @param selectedIconName
     *            icon name of selected item           
     * @param popupComponent
     *            Any popupmenu
     * @param cmdNme
     *            Command name
     * @param viewNameList
     *            List of views to be displayed
     * @param clickableMenus
     *            menu command names which can be click'able 
     * @param isclickable
     *            Marks if menu in click'able
     * @param licRequired
     *            Marks if menu is disabled without a valid license
     * @param toolTipText
     *            Tool tip text           
     *            
     *            
     */
    public LabelWithImagePanel(String title, String varName, boolean isSelected, String iconName, String mouseoverIconName, String selectedIconName,
            JPopupMenu popupComponent, String cmdNme, List<String> viewNameList, HashMap<String,String> clickableMenus, Boolean isclickable, Boolean licRequired, String toolTipText) {    super();
        this.title = title;
        this.iconName = iconName;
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
        // A null or blank tooltip falls back to the title, so every entry gets a tooltip whenever
        // the title is non-null.
        if (null != toolTipText && toolTipText.trim().length() > 0) { 
            this.toolTipText = toolTipText;
        } else {
            this.toolTipText = title;
        }
        
        // createUI must run before display, because display dereferences comp and iconLabel, which
        // only createUI creates.
        createUI(this);
        display();
    }

    /**
     * @return title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title
     *            string.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return iconName.
     */
    public String getIconName() {
        return this.iconName;
    }

    /**
     * @param iconName
     *            string.
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
    
    /**
     * @return varName.
     */
    public String getVarName() {
        return this.varName;
    }

    /**
     * @param varName
     *            string.
     */
    public void setVarName(String varName) {
        this.varName = varName;
    }

    /**
     * @return JPopupMenu.
     */
    public JPopupMenu getPopupComponent() {
        return this.popupComponent;
    }

    /**
     * @param popupComponent popupComponent.
     */
    public void setPopupComponent(JPopupMenu popupComponent) {
        this.popupComponent = popupComponent;
    }

    /**
     * @return commandName.
     */
    public String getCmdNme() {
        return this.cmdNme;
    }

    /**
     * @param cmdNme commandName.
     */
    public void setCmdNme(String cmdNme) {
        this.cmdNme = cmdNme;
    }

    /**
     * @return isClickable.
     */
    public Boolean getIsclickable() {
        return this.isclickable;
    }

    /**
     * @param isclickable isClickable.
     */
    public void setIsclickable(Boolean isclickable) {
        this.isclickable = isclickable;
    }

    /**
     * @return licRequired.
     */
    public Boolean getLicRequired() {
        return this.licRequired;
    }

    /**
     * @param licRequired licRequired.
     */
    public void setLicRequired(Boolean licRequired) {
        this.licRequired = licRequired;
    }

    /**
     * @param selected option.
     */
    public void setSelected(Boolean selected) {
        // The Boolean is unboxed on the next line, so passing null throws a NullPointerException.
        this.isSelected = selected;
        if (selected) {
            // getIcon returns null when the resource is missing, which leaves the label without an
            // icon.
            this.comp.setIcon(getIcon(selectedIconName));
            ((CustomisedPanel)this.comp.getParent()).setPanelState(PanelState.SELECTED);
            ((CustomisedPanel)this.comp.getParent()).setDrawBorder(true);
        } else {
            this.comp.setIcon(getIcon(this.iconName));
            ((CustomisedPanel)this.comp.getParent()).setPanelState(PanelState.NORMAL);
            ((CustomisedPanel)this.comp.getParent()).setDrawBorder(false);
        }
        
        this.repaint();
        
    }
    
    /**
     * @return isSelected.
     */
    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Creates the UI.
     * 
     * @param extend panel the UI is added to.
     */

    public void createUI(JPanel extend) {
        extend.setLayout(new BorderLayout());
        // This inner panel holds both labels, and its PanelState and border flag decide how the
        // entry is painted.
        JPanel panel = new CustomisedPanel(new GridBagLayout());
        ((CustomisedPanel)panel).setDrawbg(false);
        ((CustomisedPanel)panel).setPanelState(PanelState.NORMAL);
        // One constraints object is reused for every add, so a gridy set for one component carries
        // over to any component added after it.
        GridBagConstraints gbc =
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 2, 0, 2), 0, 0);
        iconLabel = new GradientPaintLabel("");
        if (isSelected) {
            comp = new GradientPaintLabel(getIcon(this.selectedIconName));
            ((CustomisedPanel)panel).setPanelState(PanelState.SELECTED);
            ((CustomisedPanel)panel).setDrawBorder(true);
        } else {
            comp = new GradientPaintLabel(getIcon(this.iconName));
            ((CustomisedPanel)panel).setPanelState(PanelState.NORMAL);
            ((CustomisedPanel)panel).setDrawBorder(false);
        }
        // A fixed 32 by 32 area keeps entries the same size whatever the icon.
        comp.setPreferredSize(new Dimension(32, 32));
        iconLabel.setDrawbg(false);
        comp.setDrawbg(false);
        if (null != popupComponent) {
            // The arrow is loaded from the same menubaricons folder that getIcon uses; when it is
            // missing, the label stays empty.
            URL iconURL = ImageResource.class.getResource("menubaricons/arrow_down.png");
            if (null != iconURL) {
                iconLabel.setIcon(new ImageIcon(iconURL));
            }
            iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            iconLabel.setVerticalTextPosition(SwingConstants.TOP);
            iconLabel.setIconTextGap(0);
        }

        // The two labels get different adapters: only the one on comp runs the save and
        // dialog-validation checks and the clickableMenus shortcut.
        comp.addMouseListener(new MouseAdapterForBtn());
        iconLabel.addMouseListener(new MouseAdapterForLabel());
        // When the property is absent, the NOTEXT layout is used.
        String iconPlace = CGHUtil.getProperty("ICON_POS_ON_RUN_BAR", "NOTEXT");
        if (iconPlace.equalsIgnoreCase("RIGHT")) {
            gbc.gridx = 0;
            panel.add(comp, gbc);
            gbc.gridx = 1;
            panel.add(iconLabel, gbc);
        } else if (iconPlace.equalsIgnoreCase("LEFT")) {
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
            gbc.gridx = 0;
            panel.add(comp, gbc);
        } else if (iconPlace.equalsIgnoreCase("BOTTOM")) {
            // BOTTOM puts the arrow in row 0 and the icon in row 1 beneath it; TOP below does the
            // reverse.
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
            gbc.gridy = 1;
            panel.add(comp, gbc);
        } else if (iconPlace.equalsIgnoreCase("TOP")) {
            gbc.gridx = 0;
            panel.add(comp, gbc);
            gbc.gridy = 1;
            panel.add(iconLabel, gbc);
        } else if (iconPlace.equalsIgnoreCase("NOICON")) {
            // In NOICON mode comp is added with no size, so no icon shows, while setSelected and
            // the listeners still find the panel through comp.getParent().
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
            comp.setPreferredSize(new Dimension(0, 0));
            panel.add(comp, gbc);
        } else if (iconPlace.equalsIgnoreCase("NOTEXT")) {
            gbc.gridx = 0;
            panel.add(comp, gbc);
            // In NOTEXT mode without a popup, iconLabel is never added to the panel, so its
            // listener cannot fire.
            if (null != popupComponent) {
                gbc.gridy = 1;
                panel.add(iconLabel, gbc);
            }
        } else {
            // Unrecognised values add both labels to cell 0,0 of the grid, the same cell as the
            // LEFT layout.
            gbc.gridx = 0;
            panel.add(comp, gbc);
            gbc.gridx = 0;
            panel.add(iconLabel, gbc);
        }

        extend.add(panel);
    }

    /**
     * Resolves the name relative to the ImageResource class under menubaricons/ and returns null
     * when no resource matches, so callers may set a null icon.
     */
    private ImageIcon getIcon(String iconName) {
        String fileName = "menubaricons/" + iconName;
        URL iconURL = ImageResource.class.getResource(fileName);
        ImageIcon imageicon = null;
        if (null != iconURL) {
            imageicon = new ImageIcon(iconURL);
        }
        return imageicon;
    }

    public void display()
    {
    	 // Only comp is disabled; iconLabel stays enabled and is just greyed through its text
    	 // colour, which is why its listener tests isEnabled itself.
    	 comp.setToolTipText(toolTipText);
         iconLabel.setToolTipText(toolTipText);
         comp.setEnabled(isEnabled);
         iconLabel.setForeground(isEnabled ? Color.black : Color.gray);
         
         repaint();
    	
    }
    
    /**
     * Wraps each space-separated word onto its own HTML line with non-breaking padding. For
     * example, "Run All" becomes "<HTML>&nbsp;&nbsp;Run<br>&nbsp;&nbsp;All&nbsp;</HTML>". A single
     * word is padded with one &nbsp; on each side.
     */
    private String convertToMultiple(String input) {
        if (null == input || input.length() == 0) {
            return input;
        }
        
        //lets add spaces for the string
        StringTokenizer st = new StringTokenizer(input, " ");
        int tokenCount = st.countTokens();
        StringBuilder sb = new StringBuilder();
        sb.append("<HTML>");
        if (tokenCount <= 1) {
            sb.append("&nbsp;" + input + "&nbsp;");
            sb.append("</HTML>");
        } else {
            // The loop stops one token early so that the last word gets a trailing &nbsp; instead
            // of a <br>.
            for (int i = 0; i < tokenCount - 1; i++) {
                sb.append("&nbsp;&nbsp;" + st.nextToken());
                sb.append("<br>");
            }
            sb.append("&nbsp;&nbsp;" + st.nextToken());
            sb.append("&nbsp;");
            sb.append("</HTML>");
        }
        return sb.toString();
    }
    
    /**
     * Initializes the pop up menu with sub menus
     * 
     * @param menu
     *            Pop up menu
     * 
     */
    private void updatePopUp(JPopupMenu menu) {
        // For an IPopUpMenu, every item is replaced by the items of a freshly built popup that
        // takes clickableMenus into account.
        if (menu instanceof IPopUpMenu) {
            IPopUpMenu popUpMenu = (IPopUpMenu) menu;
            IPopUpMenu tempMenu = popUpMenu.getPopupCreator().getPopup(this.clickableMenus);
            menu.removeAll();
            // The array is taken before the loop, so moving each item into menu does not disturb
            // the iteration; every element must be a JMenuItem or the cast fails.
            MenuElement[] elements = tempMenu.getSubElements();

            for (MenuElement element : elements) {
                menu.add((JMenuItem) element);
            }

        } else {
            // Each IMenu child is removed and its rebuilt menu is inserted at the same index, so
            // the count and positions stay fixed and the loop index stays valid.
            int count = menu.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component c = menu.getComponent(i);
                if (c instanceof IMenu) {
                    menu.remove(c);
                    IMenu menu2 = (IMenu) c;
                    menu.add(menu2.getMenuCreator().getMenu(this.clickableMenus), i);
                }
            }

        }
    }
    
    /**
     * Private class used for creating mouse events pani for label.
     */
    private class MouseAdapterForLabel extends MouseAdapter {

        /**
         * Unlike the adapter on comp, this one shows HOVER even when the entry is already
         * selected.
         */
        public void mouseEntered(MouseEvent evt) {
            super.mouseEntered(evt);
            if (!LabelWithImagePanel.this.isEnabled) {
                return;
            }
            ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.HOVER);
            LabelWithImagePanel.this.repaint();

        }

        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            if (!LabelWithImagePanel.this.isEnabled) {
                return;
            }
            if (LabelWithImagePanel.this.isSelected) {
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.SELECTED);
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setDrawBorder(true);
            } else {
                
                // Restores the normal icon in case the hover icon set by the other adapter is
                // still showing.
                LabelWithImagePanel.this.comp.setIcon(getIcon(LabelWithImagePanel.this.iconName));
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.NORMAL);
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setDrawBorder(false);
            }

            LabelWithImagePanel.this.repaint();

        }

        public void mouseClicked(MouseEvent evt) {
            // Only left clicks count, and this test comes before the enabled test.
            if (!SwingUtilities.isLeftMouseButton(evt)) {
                return;
            }

            super.mouseClicked(evt);
            if (!LabelWithImagePanel.this.isEnabled) {
                return;
            }
            // Clicking an entry that is already selected does nothing.
            if (!LabelWithImagePanel.this.isSelected) {
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.SELECTED);
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setDrawBorder(true);
            } else {
                return;
            }
            LabelWithImagePanel.this.repaint();
            // The entry's varName is stored under WorkSpace key 30219 before the popup or views
            // are handled.
            WorkSpace.getInstance().set(30219, LabelWithImagePanel.this.varName);
            // The popup is placed 5 pixels in from the bottom-right corner of comp: a 32 by 32
            // label shows it at 27, 27.
            Dimension dimension = LabelWithImagePanel.this.comp.getSize();

            if (null != LabelWithImagePanel.this.popupComponent) {
                updatePopUp(LabelWithImagePanel.this.popupComponent);
                LabelWithImagePanel.this.popupComponent.show(LabelWithImagePanel.this.comp,
                        (int) dimension.getWidth() - 5, (int) dimension.getHeight() - 5);
            } else {
                if (LabelWithImagePanel.this.viewNameList != null && LabelWithImagePanel.this.viewNameList.size() > 0) {
                    // Although this is a Thread, it is passed to invokeLater, so run executes on
                    // the event dispatch thread after the current event rather than on a new
                    // thread.
                    final Thread updatePrefs = new Thread() {
                        public void run() {
                            if (LabelWithImagePanel.this.cmdNme != null && !LabelWithImagePanel.this.cmdNme.trim().equals("")) {
                                // The commands run in order with no trimming: "a,b" performs "a"
                                // and then "b".
                                String[] stringsToParse = cmdNme.split(",");
                                for (int j = 0; j < stringsToParse.length; j++) {
                                    CGHUIManager.getInstance().perform(stringsToParse[j], null);
                                }
                            }
                            setButtonSelected();
                        }
                    };
                    SwingUtilities.invokeLater(updatePrefs);
                } else {
                    // Without views, the commands go to callCommand and run off the event thread.
                    callCommand(cmdNme);
                }
            }
        }
    }

    /**
     * Private class used for creating mouse events pani for button.
     */

    private class MouseAdapterForBtn extends MouseAdapter {

        public void mouseEntered(MouseEvent evt) {
            super.mouseEntered(evt);
            if (!LabelWithImagePanel.this.isEnabled) {
            	
                return;
            }

            // The hover state and mouse-over icon are applied only to an unselected entry, so a
            // selected one keeps its selected look.
            if (!LabelWithImagePanel.this.isSelected) {
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.HOVER);
                LabelWithImagePanel.this.comp.setIcon(getIcon(LabelWithImagePanel.this.mouseoverIconName));
                LabelWithImagePanel.this.repaint();
            }

        }

        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            if (!LabelWithImagePanel.this.isEnabled) {
                return;
            }
            if (LabelWithImagePanel.this.isSelected) {
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.SELECTED);
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setDrawBorder(true);
            } else {
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.NORMAL);
                ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setDrawBorder(false);
            } 
            LabelWithImagePanel.this.repaint();

        }

        public void mouseClicked(MouseEvent evt) {
            if (!SwingUtilities.isLeftMouseButton(evt)) {
                return;
            }
            super.mouseClicked(evt);
            if (!LabelWithImagePanel.this.isEnabled) {
                return;
            }
            if (LabelWithImagePanel.this.isSelected) { // already selected, nothing to change
                return;
            }
            ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setPanelState(PanelState.SELECTED);
            ((CustomisedPanel)LabelWithImagePanel.this.comp.getParent()).setDrawBorder(true);
            LabelWithImagePanel.this.repaint();

            if (null != LabelWithImagePanel.this.popupComponent) {
                // When the entry is clickable and its title has a mapped command, that command
                // runs instead of opening the popup; a null mapped value runs nothing.
                if (isclickable && clickableMenus.containsKey(title)) {
                	String command = clickableMenus.get(title);
                	if(null != command)
                		callCommand(command);
                	
                } else {             
                    // The event source here is comp, so the popup lands at the same offset as in
                    // the label adapter.
                    Dimension dimension = evt.getComponent().getSize();
                    updatePopUp(LabelWithImagePanel.this.popupComponent);
                    LabelWithImagePanel.this.popupComponent.show(LabelWithImagePanel.this.comp,
                            (int) dimension.getWidth() - 5, (int) dimension.getHeight() - 5);
                }
  
            } else {
                if (LabelWithImagePanel.this.viewNameList != null && LabelWithImagePanel.this.viewNameList.size() > 0) {
                    // The previous view is read before it is overwritten further down, so the
                    // checks apply to the view being left.
                    Object oldView = WorkSpace.getInstance().get(30219);
                    if(null!= oldView)
                    {
                    	String currentView = (String)oldView;
                    	// Leaving "analyze" or "review" first saves the table through an external
                    	// utility; a false result cancels the switch.
                    	if (currentView.equals("analyze")||currentView.equals("review")){    
                    		// save the SAF table before leaving the current view
                			boolean isSuccess = 
                				(Boolean) CGHUtil.runExternalUtil(
                					"com.telvizo.sampleutility.application.utility.UtilityUtil",
                					"saveSAFTable",
                					null); 
                			//we got error when saving, return.
                			if(!isSuccess){
                				return;
                			}
                    	}
 		
                       	// Temporary rows are deleted for any previous view that is non-null,
                       	// whether or not it is a settings view.
                       	CGHUIManager manager=CGHUIManager.getInstance();
                        
                       	CGHUtil.deleteTempSafRows();
                       	
                       	// settings dialogs are validated before the view is left
                       	String viewName=null;
                       	// Maps the view being left to the name of its dialog component, for
                       	// example "default_settings" to "inputOutputDefaultSettings"; any other
                       	// view leaves viewName null and skips validation.
                       	if (currentView.equals("default_settings")) viewName= "inputOutputDefaultSettings";
                        else if (currentView.equals("annotationDlg")) viewName= "annotationDialog";  
                        else if (currentView.equals("Cartagenia")) viewName= "partnersConfigurationDialog";
                        else if (currentView.equals("licenses")) viewName= "licensedialog";
                        else if (currentView.equals("preferences")) viewName= "tracksettings";
                        else if (currentView.equals("view_settings")) viewName= "viewpreferences";
                        else if (currentView.equals("DatabaseSettingDlg")) viewName= "databasesettingdlg";
                       	
                      	
                   	    if (null != viewName) {
                            CGHViews.CGHViewWrapper wrapper=(CGHViews.CGHViewWrapper)manager.getCGHComponent(viewName);
                            if (null != wrapper) {
                                CGHDialog dialog=(CGHDialog)wrapper.getViewComponent();
                                if(null != dialog) {                               
                                    // A dialog that fails validation cancels the switch before
                                    // WorkSpace is updated, so the old view stays recorded.
                                    if (!(dialog.validateDialog()))
                                        return ;
                                }
                            }
                       	}
              }
                    
                    // Reached only after the save and validation checks pass, or when there was no
                    // previous view.
                    WorkSpace.getInstance().set(30219, LabelWithImagePanel.this.varName);
                    final Thread updatePrefs = new Thread() {
                        public void run() {
                            if (LabelWithImagePanel.this.cmdNme != null && !LabelWithImagePanel.this.cmdNme.trim().equals("")) {
                                String[] stringsToParse = cmdNme.split(",");
                                for (int j = 0; j < stringsToParse.length; j++) {
                                    CGHUIManager.getInstance().perform(stringsToParse[j], null);
                                }
                            }
                            setButtonSelected();
                        }
                    };
                    SwingUtilities.invokeLater(updatePrefs);
                } else {
                	callCommand(cmdNme);
                }                
            }
        }
    }

    /**
     * The command must be non-null, since it is split on commas inside the new thread.
     */
    private void callCommand(final String command) {
        if (th == null || !th.isAlive()) {
        // Creating runnable object
            th = new Thread() {
                public void run() {
                	String cmdNames[] = command.split(",");
                	for(int i=0;i<cmdNames.length;i++)
                		CGHUIManager.getInstance().perform(cmdNames[i], null);
                }
            };                
            // The commands run at minimum priority so that they compete less with the user
            // interface for processor time.
            th.setPriority(Thread.MIN_PRIORITY);
            // Starting thread
            th.start();
        }
    }

    /**
     * Marks this label selected and shows its views.
     */
    public void setButtonSelected() {
        // Applies the selected icon and panel state, records varName again, and then hands
        // viewNameList to showViews.
        setSelected(true);
        WorkSpace.getInstance().set(30219, varName);
        repaint();
        CGHUIManager.getInstance().showViews(viewNameList);

    }
    
    /**
     * Used for deselecting all labels in the panel.
     * 
     * @param compnents compnents.
     */
    public void delectsAllLabels(JPanel compnents) {
        // Walks the container tree, deselecting each LabelWithImagePanel it finds and recursing
        // into other JPanels; a matched entry's own children are not searched.
        int count = compnents.getComponentCount();

        for (int i = 0; i < count; i++) {
            Component component = compnents.getComponent(i);            
            if (component instanceof LabelWithImagePanel) {
                ((LabelWithImagePanel) component).setSelected(Boolean.FALSE);
                ((LabelWithImagePanel) component).repaint();
                
                this.repaint();
           }
           else if (component instanceof JPanel)
            {
                delectsAllLabels(((JPanel) component));
            }

        }
    }
    
     /**
     * update for license.
     */
    public void updateForLic() {
            // Does nothing for entries without a licence requirement; otherwise it enables the
            // entry only when the licence value at WorkSpace key 21185 is valid.
            if (licRequired) {
                isEnabled = CGHLicenseUtil.isValidLicense((Integer) WorkSpace.getInstance().get(21185));
                if (!isEnabled) {
                    // A disabled entry gets message 30652 as its tooltip; re-enabling resets the
                    // tooltip to the title, not to any tooltip given to the constructor.
                    toolTipText = CGHMessages.getMessage(30652);
                } else {
                    toolTipText = title;
                }
                display();

            }

 
        
    }
    
    /**
     * Changes only isEnabled and the labels' look through display, without calling the superclass
     * method.
     */
    public void setEnabled(boolean flag) {
        isEnabled = flag;
        display();
    }    
    /**
     * @return iconLabel.
     */
    public GradientPaintLabel getIconLabel() {
        return this.iconLabel;
    }

    /**
     * @param iconLabel
     *            iconLabel.
     */
    public void setIconLabel(GradientPaintLabel iconLabel) {
        // A replacement label is not added to the panel and gets no listener; later code simply
        // uses the new reference.
        this.iconLabel = iconLabel;
    }

    /**
     * @return comp.
     */
    public GradientPaintLabel getComp() {
        return this.comp;
    }

    /**
     * @param comp
     *            comp.
     */
    public void setComp(GradientPaintLabel comp) {
        // setSelected and the listeners cast comp's parent to CustomisedPanel, so a replacement
        // must sit inside one.
        this.comp = comp;
    }

}
