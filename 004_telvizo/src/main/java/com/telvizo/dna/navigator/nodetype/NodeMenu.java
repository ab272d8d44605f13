/*
 * Holds one menu's name, type and class name, read once from a JDOM element in the constructor.
 * Its items are parsed into NodeMenuItem objects keyed by integer index. The setters let callers
 * overwrite any of these afterwards.
 */
package com.telvizo.dna.navigator.nodetype;

import java.util.HashMap;
import java.util.Iterator;

import org.jdom2.Element;

/**
 * For node menu items, Class to holds the value from the node menu items configuration. 
 *
 */
public class NodeMenu {
    private String menuName;
    private HashMap menuItems = new HashMap();
    private String type;
    private String className;

    public NodeMenu(Element menuElement){
       this.menuName = menuElement.getAttributeValue("name");
       this.type = menuElement.getAttributeValue("type");
       this.className = menuElement.getAttributeValue("className");
       // Only direct menuItem children are read. A missing or non-numeric index attribute throws
       // NumberFormatException and aborts construction. A repeated index replaces the earlier
       // item, and an absent menu attribute leaves its field null.
       Iterator menuItemIterator = menuElement.getChildren("menuItem").iterator();
       while (menuItemIterator.hasNext()) {
           Element menuItemchild = (Element)menuItemIterator.next();
           if(menuItemchild != null){
               String index = menuItemchild.getAttributeValue("index");
               NodeMenuItem menuItem = new NodeMenuItem(menuItemchild);
               this.menuItems.put(new Integer(index), menuItem);
               
           }
       }
    }

    /**
     * This returns the map itself, so a caller's changes alter this menu.
     */
    public HashMap getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(HashMap menuItems) {
        this.menuItems = menuItems;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
