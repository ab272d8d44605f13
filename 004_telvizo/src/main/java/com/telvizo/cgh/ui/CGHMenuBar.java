/*
 * Builds a Swing menu bar from a JDOM configuration element: each top-level Menu child becomes a
 * JMenu, filled recursively with MenuItem, nested Menu and Separator children ordered by their
 * index attributes. Every menu built, at any depth, is recorded in allMenus under its varname so
 * other code can fetch it through getMenuByVarName. Labels are resolved through
 * uiManager.getMessage, and an item is wired to an ActionObject carrying its command string only
 * when a command is present and the licence check passes.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;

import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;


/**
 * The CGHMenuBar class is used to create the menu bar for the CGHFrame.
 * All Menu bar components like Menu, MenuItem are created from the configuration element.
 */
public class CGHMenuBar extends JMenuBar {

    private static Logger objLogger = Logger.getLogger(CGHMenuBar.class.getName());

    /**
     * Maps varname to JMenu for every menu created by getMenu, nested ones included; a later menu
     * with the same varname replaces the earlier entry.
     */
    Hashtable allMenus = new Hashtable(10,.25f);
    CGHUIManager uiManager;

    /**
     * Constructor for CGHMenuBar
     *
     * @param menuElement Element The menu element
     * @param uiManager CGHUIManager A UI Manager
     * @throws Exception
     */
    public CGHMenuBar(Element menuElement, CGHUIManager uiManager) throws Exception {
        this.uiManager = uiManager;

        // The whole menu tree is built inside the constructor, so uiManager must be assigned first
        // because getMenu and getMenuItem both use it.
        addMenubar(menuElement);
        validate();
    }

    /**
     * Adds the menubar
     *
     * @param item Element
     * @throws Exception
     */
    public void addMenubar(Element item) throws Exception {

        List listmenu = item.getChildren("Menu");
        // A configuration with no top-level Menu is rejected, so a constructed bar always holds at
        // least one menu.
        if (listmenu.size() == 0)
            throw new Exception("Menubar: There is no menu define in the file ");

        for (int i = 0; i < listmenu.size(); i++) {
            add(getMenu((Element) listmenu.get(i)));
        }
    }

    /**
     * Gets the menu by variable name.
     *
     * @param varname String the variable name
     * @return JMenu
     */
    public JMenu getMenuByVarName(String varname) {
        JMenu menu = null;
        try {
            // Hashtable.get returns null for an unknown varname, so callers receive null both for
            // a missing name and for a failed cast.
            menu = (JMenu) allMenus.get(varname);
        }
        catch(ClassCastException cce) {
            objLogger.fatal(cce);
            return null;
        }
        return menu;
    }

    /**
     * Gets the menu from the element.
     *
     * @param item Element
     * @return JMenu
     *
     */
    private JMenu getMenu(Element item) {
        JMenu curMenu = null;
        Attribute attr = item.getAttribute("name");
        // The name and varname attributes are required: without them getValue is called on null
        // and the build fails with NullPointerException.
        String varname = item.getAttribute("varname").getValue();
        curMenu = new JMenu(uiManager.getMessage(attr.getValue()));
        attr = item.getAttribute("mnemonic");
        if (attr != null && attr.getValue() != null && attr.getValue().length() > 0) {
            // Only the first character of the mnemonic attribute is used; an empty or absent value
            // leaves the menu without one.
            curMenu.setMnemonic(attr.getValue().charAt(0));
        }
        allMenus.put(varname,curMenu);
        /**
         * Sorting out components according to index.
         */
        Hashtable itemsLocation = new Hashtable();
        // Items, submenus and separators share one index space; because the map is filled in this
        // order, a Separator with the same index as a MenuItem replaces it.
        List listmenuitem = item.getChildren("MenuItem");
        for (int i = 0; i < listmenuitem.size(); i++) {
            Element element = (Element) listmenuitem.get(i);
            int index = Integer.parseInt(element.getAttribute("index").getValue());
            itemsLocation.put(new Integer(index),getMenuItem(element));
        }
        List listmenu = item.getChildren("Menu");
        for (int i = 0; i < listmenu.size(); i++) {
            Element element = (Element) listmenu.get(i);
            int index = Integer.parseInt(element.getAttribute("index").getValue());
            // A nested menu is built and registered in allMenus here even if its index later
            // leaves it out of this menu.
            itemsLocation.put(new Integer(index),getMenu(element));
        }
        List listSep = item.getChildren("Separator");
        for (int i = 0; i < listSep.size(); i++) {
            Element element = (Element) listSep.get(i);
            int index = Integer.parseInt(element.getAttribute("index").getValue());
            itemsLocation.put(new Integer(index),new JSeparator());
        }
        Object[] location = itemsLocation.keySet().toArray();
        // Children are placed by counting i from 0 to the number of distinct indices minus one, so
        // indices must run 0, 1, 2 without gaps: with indices 0, 2 and 5, only 0 and 2 are added
        // and index 5 is dropped.
        for (int i = 0; i < location.length; i++) {
            Integer in = new Integer(i);
            Object key = null;
            for (int j = 0; j < location.length; j++) {
                if (in.intValue() == ((Integer) location[j]).intValue())
                    key = location[j];
            }
            if (key != null) {
                JComponent elementj = (JComponent) itemsLocation.get(key);
                if(elementj instanceof JSeparator){
                    // The stored JSeparator only marks the slot; the menu gets its own separator
                    // through addSeparator.
                    curMenu.addSeparator();
                }else{
                    curMenu.add(elementj);
                }
            }
        }
        return curMenu;

    }

    /**
     * Gets the menu item from the element.
     *
     * @param item Element
     * @return JMenuItem
     */
    private JMenuItem getMenuItem(Element item) {
        Attribute attr2 = item.getAttribute("name");
        Attribute attrFile = item.getAttribute("command");

        Attribute attr3 = item.getAttribute("ischeckbox");

        Attribute attr4 = item.getAttribute("varname");
        JMenuItem menuItem = null;
        if (attr3 != null) {
            // Only a case-insensitive "true" for ischeckbox produces a JCheckBoxMenuItem; any
            // other value or no attribute gives a plain item.
            if (attr3.getValue().equalsIgnoreCase("true")) {
                menuItem = new JCheckBoxMenuItem(uiManager.getMessage(attr2.getValue()));
            }
            else {
                menuItem = new JMenuItem(uiManager.getMessage(attr2.getValue()));
            }
        }
        else {
            menuItem = new JMenuItem(uiManager.getMessage(attr2.getValue()));
        }
        Attribute attrMnemonic = item.getAttribute("mnemonic");
        Attribute attrEnable = item.getAttribute("initialEnableState");
        if (attrMnemonic != null && attrMnemonic.getValue() != null && attrMnemonic.getValue().length() > 0) {
            menuItem.setMnemonic(attrMnemonic.getValue().charAt(0));
        }

        if(attrEnable != null) {
            try {
                // Boolean.parseBoolean treats anything other than a case-insensitive "true" as
                // false, so an unexpected value disables the item.
                menuItem.setEnabled(Boolean.parseBoolean(attrEnable.getValue()));
            }
            catch (Exception ex) {
                objLogger.warn("Incorrect information about initialEnabledAState attribute in menu item " + attr2.getValue());
            }
        }

        // These branches run after initialEnableState, so a missing command or a failed licence
        // check disables the item whatever that attribute said, and only the licence-valid branch
        // attaches a listener; the check casts the WorkSpace value under key 21185 to Integer.
        if (attrFile == null) {
            menuItem.setEnabled(false);
        }else if (CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(21185))) {
            if(attr4!=null){
                // The varname, or null when it is absent, is what ActionObject stores as the
                // selected menu when the item fires; the command string may hold several
                // commas-separated commands.
                menuItem.addActionListener(new ActionObject(attr4.getValue(),attrFile.getValue(),uiManager));
            }else{
                menuItem.addActionListener(new ActionObject(null,attrFile.getValue(),uiManager));
            }
        } else {// disable when the license is not valid
            menuItem.setEnabled(false);
        }

        return menuItem;
    }

}
