package com.telvizo.dna.navigator.nodetype;

import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;

import org.jdom.Element;

/**
 * Class NodeType.
 */
public class NodeType {
   
   /** The name. */
   private String name;
   
   /** The id. */
   private String id;
   
   /** The tool tip class name. */
   private String toolTipClassName;
   
   /** The type. */
   private String type;
   
   /** The class name. */
   private String className;
   
   /** The menu item map. */
   private HashMap menuItemMap = new HashMap();
   
   /** The target node type map. */
   private HashMap<Integer, MenuItemCommand> targetNodeTypeMap;
   
   /** The menu item index map. */
   private HashMap<String, Integer> menuItemIndexMap = new HashMap<String, Integer>();
   
   /** The double clk cmd. */
   private MenuItemCommand doubleClkCmd;
   
   /** The node icon. */
   private NodeIcon nodeIcon;
   

   /**
    * Gets the node icon.
    * 
    * @return the node icon
    */
   public NodeIcon getNodeIcon() {
      return nodeIcon;
   }

   /**
    * Sets the node icon.
    * 
    * @param nodeIcon
    *           the new node icon
    */
   public void setNodeIcon(NodeIcon nodeIcon) {
      this.nodeIcon = nodeIcon;
   }

   /**
    * Gets the double clk cmd.
    * 
    * @return the double clk cmd
    */
   public MenuItemCommand getDoubleClkCmd() {
      return doubleClkCmd;
   }

   /**
    * Sets the double clk cmd.
    * 
    * @param doubleClkCmd
    *           the new double clk cmd
    */
   public void setDoubleClkCmd(MenuItemCommand doubleClkCmd) {
      this.doubleClkCmd = doubleClkCmd;
   }

   /**
    * Gets the target node type map.
    * 
    * @return the target node type map
    */
   public HashMap getTargetNodeTypeMap() {
      return targetNodeTypeMap;
   }

   /**
    * Sets the target node type map.
    * 
    * @param targetNodeTypeMap
    *           the target node type map
    */
   public void setTargetNodeTypeMap(HashMap targetNodeTypeMap) {
      this.targetNodeTypeMap = targetNodeTypeMap;
   }

   /**
    * Gets the id.
    * 
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * Gets the class name.
    * 
    * @return the className
    */
   public String getClassName() {
      return className;
   }

   /**
    * Sets the class name.
    * 
    * @param className
    *           the className to set
    */
   public void setClassName(String className) {
      this.className = className;
   }

   /**
    * Sets the id.
    * 
    * @param id
    *           the id to set
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * Gets the menu item map.
    * 
    * @return the menuItemMap
    */
   public HashMap getMenuItemMap() {
      return menuItemMap;
   }

   /**
    * Sets the menu item map.
    * 
    * @param menuItemMap
    *           the menuItemMap to set
    */
   public void setMenuItemMap(HashMap menuItemMap) {
      this.menuItemMap = menuItemMap;
   }

   /**
    * Gets the name.
    * 
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * Sets the name.
    * 
    * @param name
    *           the name to set
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Gets the tool tip class name.
    * 
    * @return the toolTipClassName
    */
   public String getToolTipClassName() {
      return toolTipClassName;
   }

   /**
    * Sets the tool tip class name.
    * 
    * @param toolTipClassName
    *           the toolTipClassName to set
    */
   public void setToolTipClassName(String toolTipClassName) {
      this.toolTipClassName = toolTipClassName;
   }

   /**
    * Instantiates a new node type.
    * 
    * @param nodeTypeNode
    *           the node type node
    */
   public NodeType(Element nodeTypeNode) {
      // Builds a node type from one nodeType XML element. Menu items are read only for child
      // element names that appear as keys in NodeMenuItemTypes, so an unknown child tag is
      // silently ignored.
      name = nodeTypeNode.getAttributeValue("name");
      id = nodeTypeNode.getAttributeValue("id");
      type = nodeTypeNode.getAttributeValue("type");
      className = nodeTypeNode.getAttributeValue("className");
      HashMap map = NodeMenuItemTypes.getAllMenuItemTypes();
      Set keys = map.keySet();
      Iterator itr = keys.iterator();
      while (itr.hasNext()) {
         String key = (String) itr.next();
         List list = nodeTypeNode.getChildren(key);
         if (list != null && list.size() > 0) {
            Element menuItemNode;
            String index;
            String name;
            String typeClassName;
            for (Iterator itr1 = list.iterator(); itr1.hasNext();) {
               menuItemNode = (Element) itr1.next();
               if (menuItemNode != null) {
                  index = menuItemNode.getAttributeValue("index");
                  name = menuItemNode.getAttributeValue("name");
                  typeClassName = ((NodeMenuItemType) map.get(key)).getTypeClassName();
                  Object obj[];
                  try {
                     // The first public constructor is taken and given the menu item element as
                     // its only argument, so each configured item class must expose a
                     // single-argument constructor first. A reflection failure is printed and only
                     // that item is skipped.
                     Constructor[] c = Class.forName(typeClassName.trim()).getConstructors();
                     obj = new Object[] { key,
                           c[0].newInstance(new Object[] { menuItemNode }) 
                     };
                     // Each entry is stored as {type key, item object} under its numeric index. A
                     // non-numeric or missing index throws NumberFormatException, which is not
                     // caught here and aborts the whole node type.
                     menuItemMap.put(new Integer(index), obj);
                     // The name-to-index map lets getMenuItemCommand look items up by name. A
                     // duplicate name or index overwrites the earlier entry, so the last one in
                     // the XML wins.
                     menuItemIndexMap.put(name, new Integer(index));
                  } catch (IllegalArgumentException e) {
                     e.printStackTrace();
                  } catch (SecurityException e) {
                     e.printStackTrace();
                  } catch (InstantiationException e) {
                     e.printStackTrace();
                  } catch (IllegalAccessException e) {
                     e.printStackTrace();
                  } catch (InvocationTargetException e) {
                     e.printStackTrace();
                  } catch (ClassNotFoundException e) {
                     e.printStackTrace();
                  }
               }
            }
         }
      }
      Element node = nodeTypeNode.getChild("toolTipClass");
      if (node != null) {
         toolTipClassName = node.getAttributeValue("name");
      }
      Element doubleClkNode = nodeTypeNode.getChild("doubleClkCmd");
      if (doubleClkNode != null) {
         Element menuItemCommand = doubleClkNode.getChild("menuItemCommand");
         if (menuItemCommand != null) {
            doubleClkCmd = new MenuItemCommand(menuItemCommand);
         }
      }
      Element targetNodeTypes = nodeTypeNode.getChild("targetNodeTypes");
      if (targetNodeTypes != null) {
         List targetNodeTypeList = targetNodeTypes.getChildren("targetNodeType");
         if (targetNodeTypeList != null && targetNodeTypeList.size() > 0) {
            // The map is created only when at least one targetNodeType child exists. Otherwise
            // getTargetNodeTypeMap returns null, not an empty map.
            targetNodeTypeMap = new HashMap<Integer, MenuItemCommand>();
            for (Iterator targetItr = targetNodeTypeList.iterator(); targetItr.hasNext();) {
               Element targetNodeType = (Element) targetItr.next();
               if (targetNodeType != null) {
                  String id = targetNodeType.getAttributeValue("id");
                  if (id != null && id.length() > 0) {
                     Element menuItemCommand = targetNodeType.getChild("menuItemCommand");
                     if (menuItemCommand != null) {
                        MenuItemCommand command = new MenuItemCommand(menuItemCommand);
                        // Target ids must be integers. Entries with an empty id or without a
                        // menuItemCommand are skipped.
                        targetNodeTypeMap.put(new Integer(id), command);
                     }
                  }
               }
            }
         }
      }
      Element nodeIconNode = nodeTypeNode.getChild("nodeIcon");
      if(nodeIconNode != null)
      {
         nodeIcon = new NodeIcon(nodeIconNode);
      }
   }

   /**
    * Gets the type.
    * 
    * @return the type
    */
   public String getType() {
      return type;
   }

   /**
    * Sets the type.
    * 
    * @param type
    *           the type to set
    */
   public void setType(String type) {
      this.type = type;
   }

   /**
    * Gets the menu item command.
    * 
    * @param id
    *           the id
    * @return the menu item command
    */
   public MenuItemCommand getMenuItemCommand(String id) {
      // Returns the command for the named menu item, or null when the name is unknown or the item
      // must not run. For a "dynamic" item the selector class is instantiated and asked to
      // configure a scratch JMenuItem. The command is returned only if the selector both accepts
      // the item and leaves it enabled.
      MenuItemCommand command = null;
      if (menuItemIndexMap.containsKey(id)) {
         try {
            Integer mapIndex = menuItemIndexMap.get(id);
            Object[] keyObject = (Object[]) menuItemMap.get(mapIndex);
            boolean disableItemOnMissingMenuItemSelector = true;
            boolean enableSelector = true;
            // Non-dynamic items keep both flags true and always yield their command.
            if (((NodeMenuItem) keyObject[1]).getType().equalsIgnoreCase(
                  "dynamic")) {
               JMenuItem jMenuItem = new JMenuItem();
               Object itemSelector = Class.forName(
                     ((NodeMenuItem) keyObject[1]).getClassName()).newInstance();
               // A selector that is not an AbstractNodeMenuItemSelector leaves both flags true, so
               // the command is still returned.
               if (itemSelector instanceof AbstractNodeMenuItemSelector) {
                  disableItemOnMissingMenuItemSelector = ((AbstractNodeMenuItemSelector) itemSelector)
                        .addMenuItem(jMenuItem);
                  enableSelector = jMenuItem.isEnabled();
               }
                  
            }
            if(disableItemOnMissingMenuItemSelector && enableSelector) {
               command = ((NodeMenuItem) keyObject[1]).getMenuItemCommand();
            }

         } catch (InstantiationException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         }
      }
      return command;
   }
}
