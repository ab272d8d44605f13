/*
 * Builds Swing panels and popup menus from an XML UI description. getElement finds a named Menu
 * element through a properties file, and getGroupComponent collects that element's children into a
 * table keyed by their index attribute, then lays them out in bordered sub-panels split at
 * separators. Menus become image labels whose popups are built recursively by getPopUpMenu,
 * getMenu and getMenuItem, or by creator classes loaded by reflection. The static clickableMenus
 * map is handed to each label and creator. Clicks and menu actions run commands through
 * CGHUIManager.uiMgr.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.AbstractMenuCreator;
import com.telvizo.cgh.application.framework.AbstractPopupCreator;
import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ICreator;
import com.telvizo.cgh.application.framework.IMenuCreator;
import com.telvizo.cgh.application.framework.IPopupCreator;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.cgh.util.xmlReader.UIReader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

public class CytoCreateDialogMenuItem {

    private static Logger objLogger = Logger.getLogger(CytoCreateDialogMenuItem.class.getName());
    
    /**
     * A table of clickable menu items, shared with the created menus and labels.
     */
    private static HashMap<String, String> clickableMenus = new HashMap<String, String>();
    
    /**
     * Captures the static CGHUIManager.uiMgr when the instance is created; later changes to uiMgr
     * do not reach this field, though some calls below read uiMgr directly.
     */
    CGHUIManager uiManager = CGHUIManager.uiMgr;
    
    private static final int xSize = 2;
    
    /**
     * Returns the Menu element under the root's Menubar whose name attribute equals dialogName, or
     * null when no XML file is configured or no Menu matches.
     */
    public Element getElement(String dialogName) throws Exception{
        
        Attribute eName;
        // The properties key is fixed, so dialogName only chooses among the Menu elements of that
        // one file.
        String xmlName = getXMLFileName("CYTO_DIALOG");
        
        if(xmlName == null){
            System.err.println("UI.xml for context was not found : " + dialogName);
        }else{
            CGHXMLReader reader = new CGHXMLReader();
            Element rootelement = reader.getDomData(xmlName);
            Element menubar = rootelement.getChild("Menubar");

            List list = menubar.getChildren("Menu");
            for ( int i = 0; i < list.size(); i++ ){
                Element e = (Element)list.get(i);
                eName = e.getAttribute("name");
                // Each Menu checked before the match must carry a name attribute; the first equal
                // name wins, so a duplicate name later in the list is never returned.
                if(eName.getValue().equals(dialogName)){
                   return e;
                }
            }
        }              
        return null;
    }
   
    
    /**
     * Get XML file name
     */
    private String getXMLFileName(String cont){
        
        try {
            Properties prop = new Properties();
            FileInputStream inStream = new FileInputStream( UIReader.UIPROP); 
            prop.load(inStream);
            if(prop == null || cont == null)
                return null;
            else
                return prop.getProperty(cont.toUpperCase());
        } catch(Exception e) {
            System.out.println("Properties file not loaded.");
            return null;
        }
    }
    
    
    /**
     * Builds one panel from the children of elem: each child is parsed into an index-keyed table,
     * then positions are walked in index order and placed in sub-panels that close at each
     * separator. viewOrientation "Horizontal" (exact case) lays entries out left to right; any
     * other value stacks them top to bottom.
     */
    public CustomisedPanel getGroupComponent(Element elem, String viewOrientation, int anchor) {
        Integer index;
        
        // table returned
        Hashtable table = new Hashtable();
        
        // parsed all the elements
        getMenuItems(elem, table);
        // The helpers all write into the same table, so when two children share an index the one
        // parsed later replaces the earlier. The order is items, menus, separators, titles, then
        // components.
        getMenus(elem, table);
        getSeperators(elem, table);
        getPanelHeaders(elem, table);
        // If a component fails, the exception is printed and the panel is still built; components
        // stored before the failure stay in the table.
        try {
            getCustomPanels(elem, table);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        
        //main panel
        CustomisedPanel mainPanel = new CustomisedPanel();
          mainPanel.setDrawbg(true);
        mainPanel.setLayout(new GridBagLayout());
        // Constraints for placing each closed sub-panel on the main panel; they stretch vertically
        // with weighty 1.
        GridBagConstraints defaultgbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, anchor, GridBagConstraints.VERTICAL, new Insets(2,2,2,2), 0,0);
        // Constraints for entries inside a sub-panel; they fill both directions with a small
        // horizontal weight.
        GridBagConstraints gbcForSubPanel = new GridBagConstraints(0, 0, 1, 1, 0.1, 1.0, anchor, GridBagConstraints.BOTH, new Insets(0,2,0,2), 0,0);
        
        
        //sub panel
        CustomisedPanel subPanel = new CustomisedPanel();
        subPanel.setOpaque(true);
        subPanel.setDrawbg(true);
        // This one border object is also reused for every sub-panel opened after a separator.
        Border border = BorderFactory.createTitledBorder(" ");
        subPanel.setLayout(new GridBagLayout());
        subPanel.setBorder(border);
        
        Object[] keys = table.keySet().toArray();
        
        // Keys are walked as positions 0..highest index, so gaps in the indices are skipped.
        int maxIndex = -1;
        for ( int j = 0; j < keys.length; j++ ){
            maxIndex = Math.max(maxIndex, ((Integer)keys[j]).intValue());
        }
        int subPanelIndex = 0;
        // Trace for indices 0 item, 1 item, 2 separator, 3 item (horizontal). Items 0 and 1 go to
        // sub-panel cells 0 and 1. At 2 the first sub-panel is added to the main panel at column
        // 2. Item 3 lands in cell 0 of a new sub-panel, and that sub-panel is added at column 3
        // after the loop.
        for ( int i = 0; i <= maxIndex; i++ ){
            
            if(viewOrientation.equals("Horizontal")){
                defaultgbc.gridx = i;
                // The counter advances even at positions with no entry, so a gap in the indices
                // also leaves a gap in the sub-panel's cell numbering.
                gbcForSubPanel.gridx = subPanelIndex++;
            }else{
                defaultgbc.gridy = i;
                gbcForSubPanel.gridy = subPanelIndex++;
            }
            
            index = i;
            Object matchingKey = null;;
            for ( int j = 0; j < keys.length; j++ )
            {
                if ( index.intValue() == ((Integer)keys[j]).intValue() )
                    matchingKey = keys[j];
            }
            
            if ( matchingKey != null )
            {
                Object cmp1 = table.get(matchingKey);
                if ( cmp1 instanceof JSeparator){
                    // The separator itself is not drawn. It only closes the current group, which
                    // takes the separator's position on the main panel.
                    mainPanel.add(subPanel, defaultgbc);
                    subPanel = new CustomisedPanel();
                    subPanel.setDrawbg(true);
                    // The reset makes the next entry start at cell 0 of the new sub-panel, because
                    // the increment for this position has already happened.
                    subPanelIndex = 0;
                    subPanel.setLayout(new GridBagLayout());
                    subPanel.setBorder(border);
                }else if(cmp1 instanceof String){
                    // A non-blank title becomes the sub-panel's border title. If the sub-panel is
                    // narrower than the title text, it is fixed to that width.
                    if ( cmp1 != null && cmp1.toString().trim().length() > 0 ) {
                        JLabel label = new JLabel((String)cmp1);
                        subPanel.setBorder(BorderFactory.createTitledBorder((String)cmp1));
                        Dimension preferredSize = label.getPreferredSize();
                        // Adds 20 pixels of margin to the text width; for example, a title
                        // measuring 80 pixels requests a width of 100.
                        int width = (int)preferredSize.getWidth() + 20;
                        int height = subPanel.getHeight();
                        if(subPanel.getWidth() < width){
                            subPanel.setPreferredSize(new Dimension(width, height));
                            subPanel.setMinimumSize(new Dimension(width, height));
                            subPanel.setMaximumSize(new Dimension(width, height));
                        }
                    }else{
                        // A blank title still gives a titled border, just with no visible text.
                        subPanel.setBorder(BorderFactory.createTitledBorder((String)cmp1));
                    }
                }else if (cmp1 instanceof CGHComponent){
                    subPanel.add(((CGHComponent)cmp1).getPane(), gbcForSubPanel);
                    // A custom component drops the sub-panel's border. A title at a later index in
                    // the same group sets a border again.
                    subPanel.setBorder(null);
                }else{
                    // Anything that is not a separator, title or custom component must be a
                    // JComponent here, for example the labels and check boxes built by
                    // getMenuItems and getMenus.
                    subPanel.add((JComponent)cmp1, gbcForSubPanel);
                }
                
              
            }
        }
        // Adds the last open group. With an empty table, the main panel is returned with no
        // children.
        if(keys.length > 0)
            mainPanel.add(subPanel, defaultgbc);
        return mainPanel;
    }
    
    /**
     * set Menu, Button or Checkbox properties
     * @param elem
     * @param table
     */
    private void getMenuItems(Element elem, Hashtable table){
        Attribute indexAttr;
        Element e;
        
     
        List menuItemlist = elem.getChildren("MenuItem");
        for ( int menuItemIndex = 0; menuItemIndex < menuItemlist.size(); menuItemIndex++ ){
            e = (Element)menuItemlist.get(menuItemIndex);
            indexAttr = e.getAttribute("index");
            int index = Integer.parseInt(indexAttr.getValue());
            
            String varName = e.getAttributeValue("varname");
            String views = e.getAttributeValue("views");
             
            Attribute selectedAttr = e.getAttribute("selected"); 
            boolean isSelected = false;
            if(selectedAttr != null){
                try{
                    // Boolean.valueOf gives true only for "true" in any case; any other text
                    // leaves the item unselected.
                    isSelected = Boolean.valueOf(selectedAttr.getValue());
                }catch(Exception e1){}
            }
            List<String> viewNameList = new ArrayList<String>();
            if(views != null){
                // Splits the views attribute on semicolons, so "a;b" gives [a, b]. A missing
                // attribute gives an empty list.
                StringTokenizer tokenizer = new StringTokenizer(views, ";");
                while(tokenizer.hasMoreTokens()){
                    viewNameList.add(tokenizer.nextToken());
                }
            }
            //if ischeckbox then build a checkbox rather than a labelWithImage
            if ( "true".equals(e.getAttributeValue("ischeckbox") ) )
            {
                table.put(index, getCheckBox(e.getAttributeValue("name"), varName, e.getAttributeValue("command")));
        	   
            }
            else
            {
                String iconName = e.getAttributeValue("icon");
                String mouseoverIconName = e.getAttributeValue("mouseover_icon");
                String selectedIconName = e.getAttributeValue("selected_icon");
                String attval = e.getAttributeValue("initialEnableState");
                // A missing initialEnableState means enabled.
                boolean initialState = (attval == null) ? true:Boolean.parseBoolean(attval);
                String toolTip = e.getAttributeValue("tooltip","");
                // Only the label branch consults the platform skip, so a check box item is always
                // stored.
                if (!skipFEnMACLinux(varName)) {
                    table.put(index, getLabelWithImage(e.getAttributeValue("name"), varName, isSelected, iconName, mouseoverIconName, selectedIconName, null, e.getAttributeValue("command"), viewNameList, null, initialState, toolTip));
                }
            }
        }        
    }
    
    
    /**
     * Puts a new JSeparator at each Separator child's index. getGroupComponent, getPopUpMenu and
     * getMenu recognise separators only by this type.
     */
    private void getSeperators(Element elem, Hashtable table){
        Element e;
        Attribute indexAttr;
        
        List Separatorlist = elem.getChildren("Separator");
        for ( int separatorIndex = 0; separatorIndex < Separatorlist.size(); separatorIndex++ ){
            e = (Element)Separatorlist.get(separatorIndex);
            indexAttr = e.getAttribute("index");
            int index = Integer.parseInt(indexAttr.getValue());
            table.put(index, new JSeparator());
        }
        
    }
    /**
     * Get the titles for the panels
     * @param elem
     * @param table
     */
    public void getPanelHeaders(Element elem, Hashtable table){
        // Stores each title child's name as a plain String. getGroupComponent treats String
        // entries as group titles.
        Element e;
        Attribute indexAttr;
        
        List Separatorlist = elem.getChildren("title");
        for ( int separatorIndex = 0; separatorIndex < Separatorlist.size(); separatorIndex++ ){
            e = (Element)Separatorlist.get(separatorIndex);
            indexAttr = e.getAttribute("index");
            int index = Integer.parseInt(indexAttr.getValue());
            table.put(index, e.getAttributeValue("name"));
        }
    }
    /**
     * Turns each Menu child into an image label that carries a popup. The popup comes either from
     * the class named in the class attribute or from the nested children through getPopUpMenu.
     */
    public void getMenus(Element elem, Hashtable table){
        JPopupMenu groupComponent = null;
        String className=null;
        Element e;
        Attribute indexAttr;
        Attribute nameAttr;
        Attribute iconAttr;
        String  name;
        Attribute mouseoverIconAttr;
        Attribute selectedIconAttr;
        
        List menulist = elem.getChildren("Menu");
        boolean isClickble = false;
        for ( int menuIndex = 0; menuIndex < menulist.size(); menuIndex++ ){
            e = (Element)menulist.get(menuIndex);
            className = e.getAttributeValue("class");
            
            indexAttr = e.getAttribute("index");
            int index = Integer.parseInt(indexAttr.getValue());
            
            nameAttr = e.getAttribute("name");
            name = nameAttr.getValue();
            
            iconAttr = e.getAttribute("icon");
            mouseoverIconAttr = e.getAttribute("mouseover_icon");
            selectedIconAttr = e.getAttribute("selected_icon");
            
            Attribute selectedAttr = e.getAttribute("selected"); 
            boolean isSelected = false;
            if(selectedAttr != null){
                try{
                    isSelected = Boolean.valueOf(selectedAttr.getValue());
                }catch(Exception e1){}
            }
            
            // Only the exact text "true" in toRemember marks the label as clickable.
            isClickble = "true".equals(e.getAttributeValue("toRemember"));
            String toolTip = e.getAttributeValue("tooltip", "");
            
            // With a class attribute, the class is loaded by name and built through its public
            // constructor that takes the element. Reflection failures are printed rather than
            // thrown.
            if ( className != null && !"".equals(className) ) {
                ICreator newInstance = null;
                try {
                    Class classObj = this.getClass().forName(className);
                    Object[] parameter = {e};
                    Constructor constructor = null;
                    try {
                        // The constructor is looked up by the element's runtime class, so creator
                        // classes need a public constructor with that exact parameter type.
                        constructor = classObj.getConstructor(new Class[] {e.getClass()});
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        newInstance = (ICreator)constructor.newInstance(parameter);
                        // A popup creator supplies its own popup. Any other creator is cast to
                        // AbstractMenuCreator, and its menu is wrapped in a fresh popup.
                        if(newInstance instanceof IPopupCreator){
                            ((AbstractPopupCreator)newInstance).setUIManager(CGHUIManager.uiMgr); 
                            groupComponent = ((IPopupCreator)newInstance).getPopup(clickableMenus);
                        }else{
                            ((AbstractMenuCreator)newInstance).setUIManager(uiManager); 
                            groupComponent = new JPopupMenu();
                            groupComponent.add(((IMenuCreator)newInstance).getMenu(clickableMenus));
                        }
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    }                   
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }                
            }else{
               // Without a class, the popup is built from the Menu's own MenuItem, Menu and
               // Separator children.
               groupComponent = getPopUpMenu(e);
            }
            String varName = e.getAttributeValue("varname");
            if (!skipFEnMACLinux(varName)) {
                // Menu labels get no view list and always start enabled. The toRemember flag
                // decides whether they are clickable.
                table.put(index, getLabelWithImage(name, varName, isSelected, 
                        iconAttr==null?null:iconAttr.getValue(), 
                        mouseoverIconAttr==null?null:mouseoverIconAttr.getValue(), 
                        selectedIconAttr==null?null:selectedIconAttr.getValue(), 
                        groupComponent, e.getAttributeValue("command"), null, 
                        isClickble, true, toolTip));
            }
        }
        
    }
    
    /**
     * Creates one CGHComponent per Component child from its Class attribute (capital C) and stores
     * it under its index. A class that does not yield a CGHComponent raises an exception that ends
     * the loop and leaves the caller to handle it.
     */
    public void getCustomPanels(Element elem, Hashtable table) throws Exception{
        Element e;
        
        List panelList = elem.getChildren("Component");
        for ( int panelIndex = 0; panelIndex < panelList.size(); panelIndex++ ){
            e = (Element)panelList.get(panelIndex);
            String variableName = e.getAttributeValue("varname");
            String className = e.getAttributeValue("Class");
            Class cgpnlComp = null;
            Object obj = null;
            
            try {
                cgpnlComp = this.getClass().forName(className);
                obj = cgpnlComp.newInstance();
                // This exception is not caught below, so it leaves the method and skips the
                // remaining Component children.
                if(obj == null || !(obj instanceof CGHComponent)){
                    throw new Exception("Component  " +
                            className +
                    " either not exist or it is not a CGHPanel");
                }
            } catch (InstantiationException ex) {
                // Instantiation and class-loading failures are only logged at debug level.
                objLogger.debug("Class not Instantiated\n"+ex);
            } catch (IllegalAccessException ex) {
                 objLogger.debug("Class not Instantiated\n"+ex);
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                objLogger.debug("Class not Found\n"+ex);
            }
            
            CGHComponent cghComp = (CGHComponent)obj;
            // The UI manager is set before createUI, and canCallCommmd runs after it; the
            // component is stored only once all three calls return.
            cghComp.setUIManager(uiManager);
            cghComp.createUI();
            int index = Integer.parseInt(e.getAttributeValue("index"));
            cghComp.canCallCommmd();
            table.put(index, cghComp);
        }
        
    }
    
    /**
     * Returns true only for varName "application_preferences" in any case, and only on Linux or
     * Mac OS. Callers then leave that entry out.
     */
    private boolean skipFEnMACLinux(String varName)
    {
        if (varName.equalsIgnoreCase("application_preferences") &&
                (Util.isLinux || Util.isMacOS))
        {
            /* The preferences item is not shown on Linux and Mac OS */
            return true;
        }
        return false;
    }
    
    /**
     * Builds a popup from nested MenuItem, Menu and Separator children ordered by index. It
     * requires indices dense from 0.
     */
    private JPopupMenu getPopUpMenu(Element elem ){
        // Builds MenuItem children through getMenuItem and plain Menu children through getMenu. A
        // Menu with a class attribute is instead built through an IMenuCreator constructed from
        // the element.
        Object cmp;
        Attribute indexAttr;
        Element e;
        
        JPopupMenu menu = new JPopupMenu();
        
        Hashtable table = new Hashtable();
        List menuItemlist = elem.getChildren("MenuItem");
        
        for ( int menuItemIndex = 0; menuItemIndex < menuItemlist.size(); menuItemIndex++ )
        {
            e = (Element)menuItemlist.get(menuItemIndex);
            indexAttr = e.getAttribute("index");
            int index = Integer.parseInt(indexAttr.getValue());
            table.put(new Integer(index), getMenuItem( e ));
        }
        
        List menulist = elem.getChildren("Menu");
        for ( int menuIndex = 0; menuIndex < menulist.size(); menuIndex++ ) {
            e = (Element)menulist.get(menuIndex);
            indexAttr = e.getAttribute("index");
            int index = Integer.parseInt(indexAttr.getValue());
            String className = e.getAttributeValue("class");
            
            if ( className != null && !"".equals(className) ) {
                IMenuCreator newInstance = null;
                try {
                    Class classObj = this.getClass().forName(className);
                    Object[] parameter = {e};
                    Constructor constructor =  classObj.getConstructor(new Class[] {e.getClass()});
                    newInstance = (IMenuCreator)constructor.newInstance(parameter);
                    ((AbstractMenuCreator)newInstance).setUIManager(uiManager);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                } catch (NoSuchMethodException e1) {
                    e1.printStackTrace();
                }
                // The creator's menu receives the shared clickableMenus map, as in getMenus.
                table.put(index, newInstance.getMenu(clickableMenus));                
            }else{
                table.put(index, getMenu( e ));
            }
        }
        
        getSeperators(elem, table);
        
        // build the menu with seperator and treating as tree
        Object[] keys = table.keySet().toArray();
        
        // Positions run from 0 to one less than the number of entries, so indices 0, 1 and 3 give
        // three entries and index 3 is never added.
        for ( int i = 0; i < keys.length; i++ )
        {
            int index = Integer.valueOf(i);;
            Object matchingKey = null;;
            for ( int j = 0; j < keys.length; j++ )
            {
                if ( index == ((Integer)keys[j]).intValue() )
                    matchingKey = keys[j];
            }
            
            if ( matchingKey != null )
            {
                cmp = table.get(matchingKey);
                // Separators become popup separators; every other entry is added as a JComponent.
                if ( cmp instanceof JSeparator)
                    menu.addSeparator();
                else
                    menu.add((JComponent)cmp);
            }
        }
        return menu;
    }
    
    
    /**
     * Wraps the arguments in a LabelWithImagePanel and passes it the static clickableMenus map, so
     * every label built here shares one map with the menu creators.
     */
    public static JComponent getLabelWithImage( String title, String varName, boolean isSelected,
            String iconName, String mouseoverIconName, String selectedIconName,  JPopupMenu popupComponent,
            String cmdNme, List<String> viewList, Boolean isclickable, boolean initilaState, String toolTip) {
        LabelWithImagePanel labelWithImagePanel = new LabelWithImagePanel(
                title, varName, isSelected, iconName, mouseoverIconName, 
                selectedIconName, popupComponent, cmdNme, viewList, 
                clickableMenus, isclickable, false, toolTip);
        //Get image
        String iconResource = "menubaricons/" + iconName;
        Navigator.class.getResource(iconResource);        
        
        return labelWithImagePanel;
    }
    

    /**
     * Returns a highlighted panel holding one check box. A click records varName in the WorkSpace
     * and then runs the comma-separated commands.
     */
    public static JComponent getCheckBox( String title, String varName, String cmdNme) {
        
        final JPanel panel = new CustomisedPanel(new java.awt.GridBagLayout());
         ((CustomisedPanel)panel).setDrawbg(true);
        final JCheckBox checkBox =  new JCheckBox(title);
        checkBox.setVerticalTextPosition(JCheckBox.BOTTOM);
        checkBox.setHorizontalTextPosition(JCheckBox.CENTER);
        
        // The panel turns yellow while the pointer is over it and blue when the pointer leaves.
        MouseAdapter mouseAdapter = new MouseAdapter(){
            public void mouseEntered( MouseEvent e )
            {      
                super.mouseEntered(e);
                ((CustomisedPanel)panel).setBGToYellow();
            }
            
            public void mouseExited( MouseEvent e )
            {
                super.mouseExited(e);
                ((CustomisedPanel)panel).setBGToBlue();
            }
            
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // The workspace value under this key is set before any command runs, so the
                // commands can read which check box was clicked.
                WorkSpace.getInstance().set(30219,varName);
                
                Thread th = new Thread() {
                    public void run() {
                        // Commands run in their listed order, each with a null argument; for
                        // example, "a,b" performs a and then b.
                        String[] commands = cmdNme.split(",");
                        
                        for ( int i = 0; i < commands.length; i++ )
                        {
                            CGHUIManager.uiMgr.perform(commands[i],null);
                        }
                    }
                };
                th.setPriority(Thread.MIN_PRIORITY);
                // invokeLater calls run on the Swing event dispatch thread after pending events,
                // rather than starting the thread object as a new thread.
                SwingUtilities.invokeLater(th);
            }
        };
        
        checkBox.addMouseListener(mouseAdapter);
        
        panel.add(checkBox);
        
        return panel;
    }
    
    /**
     * Builds a JMenu recursively. The title and default tooltip are the localized message for the
     * name attribute, and children are placed by the same index scheme as getPopUpMenu. Nested
     * Menu children always recurse here; a class attribute is not consulted at this level.
     */
    private JMenu getMenu(Element elem ){
        Object cmp;
        Element e;
        Attribute indexAttr;
        Attribute eName = elem.getAttribute("name");
        JMenu menu = new JMenu (uiManager.getMessage(eName.getValue()));
        menu.setToolTipText(elem.getAttributeValue("tooltip",uiManager.getMessage(eName.getValue())));
        
        Attribute mnemonic = elem.getAttribute("mnemonic");
        if (mnemonic != null && mnemonic.getValue() != null && mnemonic.getValue().length() > 0)
        {
            // Only the first character of a non-empty mnemonic attribute is used; for example,
            // "File" sets the mnemonic to F.
            char c = mnemonic.getValue().charAt(0);
            menu.setMnemonic(c);
        }
        Hashtable table = new Hashtable();
        List menuItemlist = elem.getChildren("MenuItem");
        for ( int menuItemIndex = 0; menuItemIndex < menuItemlist.size(); menuItemIndex++ )
        {
            e = (Element)menuItemlist.get(menuItemIndex);
            
            indexAttr = e.getAttribute("index");
            
            int index = Integer.parseInt(indexAttr.getValue());
            
            table.put(index, getMenuItem(e));
        }
        List menulist = elem.getChildren("Menu");
        for ( int menuIndex = 0; menuIndex < menulist.size(); menuIndex++ )
        {
            e = (Element)menulist.get(menuIndex);
            indexAttr = e.getAttribute("index");
            
            int index = Integer.parseInt(indexAttr.getValue());
            
            table.put(index, getMenu( e ));
        }
        getSeperators(elem, table);
        // build the menu with seperator and treating as tree
        Object[] keys = table.keySet().toArray();
        // Entries whose index is at or beyond the count of entries are skipped.
        for ( int i = 0; i < keys.length; i++ )
        {
            // The linear scan over all keys finds the entry for this position; indices are unique
            // keys, so at most one matches.
            Integer index = i;
            Object matchingKey = null;;
            for ( int j = 0; j < keys.length; j++ )
            {
                if ( index.intValue() == ((Integer)keys[j]).intValue() )
                    matchingKey = keys[j];
            }
            
            if ( matchingKey != null )
            {
                cmp = table.get(matchingKey);
                if ( cmp instanceof JSeparator)
                    menu.addSeparator();
                else
                    menu.add((JComponent)cmp);
            }
        }
        return menu;
    }
    
    /**
     * Builds a check box or plain menu item depending on ischeckbox, compared without regard to
     * case. The localized name is used as the text and as the default tooltip.
     */
    private JMenuItem getMenuItem(Element elem )
    {
        JMenuItem menuItem;
        Attribute eName = elem.getAttribute("name");
        Attribute eCommand = elem.getAttribute("command");
        Attribute isCheckBox = elem.getAttribute("ischeckbox");
        
        if(isCheckBox != null && isCheckBox.getValue().equalsIgnoreCase("true")){
            menuItem = new CustomCheckBoxMenuItem(elem.getAttributeValue("varname"), uiManager.getMessage(eName.getValue()));
        }else{
            menuItem = new CustomMenuItem(elem.getAttributeValue("varname"), uiManager.getMessage(eName.getValue()));
        }
        menuItem.setToolTipText(elem.getAttributeValue("tooltip",uiManager.getMessage(eName.getValue())));
        
        Attribute mnemonic = elem.getAttribute("mnemonic");
        if (mnemonic != null && mnemonic.getValue() != null && mnemonic.getValue().length() > 0)
        {
            char c = mnemonic.getValue().charAt(0);
            menuItem.setMnemonic(c);
        }
        
        // enable state depends on a valid license for the current context
        boolean isExceptionalMenuItem = false;
        WorkSpace ws = WorkSpace.getInstance();
        // The license check uses the context read from the WorkSpace under this key.
        Integer context = (Integer)ws.get(21185);
        boolean enableState = (isExceptionalMenuItem) ? true:CGHLicenseUtil.isValidLicense(context);
        
        Attribute initialEnabledAState = elem.getAttribute("initialEnableState");
        // The item is enabled only when the license is valid and initialEnableState, if present,
        // is "true" in any case. For example, a valid license with the attribute set to "false"
        // disables the item, and an invalid license disables it whatever the attribute says.
        if(initialEnabledAState != null)
            menuItem.setEnabled(enableState?Boolean.parseBoolean(initialEnabledAState.getValue()):enableState);
        else 
            menuItem.setEnabled(enableState);
        
        if ( eCommand != null )
        {
            // The command attribute's name and value go to an ActionObject, which receives actions
            // through CGHUIManager.uiMgr.
            menuItem.addActionListener(new ActionObject(eCommand.getName(), eCommand.getValue(), CGHUIManager.uiMgr));
        }
        return menuItem;
    }
}
