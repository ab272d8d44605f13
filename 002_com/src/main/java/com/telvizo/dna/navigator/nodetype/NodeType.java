/*
 * Describes one node type built from an XML element: its name, id, type and class attributes, plus
 * an optional tooltip class, double-click command, per-target-type commands and icon. A menu entry
 * is created for each child tag whose name is a registered menu item type, so NodeMenuItemTypes
 * must be loadable before any NodeType is built. Entries are stored by their index attribute. A
 * second map from entry name to index lets getMenuItemCommand find a command by name.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;

import org.jdom2.Element;

public class NodeType {
	private String name;
	private String id;
	private String toolTipClassName;
	private String type;
	private String className;
	private NodeIcon nodeIcon;
	
	/**
	 * Maps an Integer index to an Object[] holding the tag name and the type object built from the
	 * child element.
	 */
	private HashMap menuItemMap=new HashMap();
	/**
	 * Stays null unless the element has at least one targetNodeType child.
	 */
	private HashMap<Integer, MenuItemCommand> targetNodeTypeMap;
	/**
	 * Maps an entry name to its index in menuItemMap; if a name repeats, the last index wins.
	 */
	private HashMap<String, Integer> menuItemMap1=new HashMap<String, Integer>();
	private MenuItemCommand doubleClkCmd;
	
	public NodeIcon getNodeIcon() {
		return nodeIcon;
	}
	public void setNodeIcon(NodeIcon nodeIcon) {
		this.nodeIcon = nodeIcon;
	}
	public MenuItemCommand getDoubleClkCmd() {
		return doubleClkCmd;
	}
	public void setDoubleClkCmd(MenuItemCommand doubleClkCmd) {
		this.doubleClkCmd = doubleClkCmd;
	}
	@SuppressWarnings("unchecked")
	public HashMap getTargetNodeTypeMap() {
		return targetNodeTypeMap;
	}
	@SuppressWarnings("unchecked")
	public void setTargetNodeTypeMap(HashMap targetNodeTypeMap) {
		this.targetNodeTypeMap = targetNodeTypeMap;
	}
	public String getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setId(String id) {
		this.id = id;
	}

	@SuppressWarnings("unchecked")
	public HashMap getMenuItemMap() {
		return menuItemMap;
	}

	@SuppressWarnings("unchecked")
	public void setMenuItemMap(HashMap menuItemMap) {
		this.menuItemMap = menuItemMap;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToolTipClassName() {
		return toolTipClassName;
	}

	public void setToolTipClassName(String toolTipClassName) {
		this.toolTipClassName = toolTipClassName;
	}

	@SuppressWarnings("unchecked")
	public NodeType(Element ele){
		this.name=ele.getAttributeValue("name");
		this.id=ele.getAttributeValue("id");
		this.type=ele.getAttributeValue("type");
		className=ele.getAttributeValue("className");

		HashMap<String, NodeMenuItemType> nodeMenuItemTypes=NodeMenuItemTypes.getAllMenuItemTypes();
		Set<String> keySet=nodeMenuItemTypes.keySet();

		Iterator<String> keyIterator=keySet.iterator();
		String tempKey;
		List tempList;
		Element tempEle;
		while(keyIterator.hasNext()){
			tempKey=keyIterator.next();
			// Every registered type name is tried as a child tag, so tags that match no registered
			// type are ignored.
			tempList=ele.getChildren(tempKey);
			if(tempList!=null && tempList.size()>0){
				for (Iterator iter = tempList.iterator(); iter.hasNext();) {
					tempEle=(Element) iter.next();
					if(tempEle!=null){
						String indx=tempEle.getAttributeValue("index");
						String mItemNm = tempEle.getAttributeValue("name");
						NodeMenuItemType mItemType=nodeMenuItemTypes.get(tempKey);
						String className=mItemType.getTypeClassName();
						try{
							// The type class is built through its first public constructor, with
							// the child element as the argument. getConstructors returns
							// constructors in no fixed order, so the class is expected to declare
							// a single public constructor. A missing or non-numeric index makes
							// Integer.valueOf throw; this is caught and drops only that entry. A
							// repeated index replaces the earlier entry.
							Object typeObj=Class.forName(className.trim()).getConstructors()[0].newInstance(tempEle);
							Object[] objArray={tempKey, typeObj};
							menuItemMap.put(Integer.valueOf(indx),objArray);
							menuItemMap1.put(mItemNm,Integer.valueOf(indx));
						  }catch(Exception e){
							e.printStackTrace();
						  }
					}
				}
			}
		}
		Element toolTipClassElement=ele.getChild("toolTipClass");
		if(toolTipClassElement!=null){
			toolTipClassName=toolTipClassElement.getAttributeValue("name");
		}
		
		Element doubleClkCmdElement=ele.getChild("doubleClkCmd");
		if(doubleClkCmdElement!=null){
			Element menuItemCommandEle=doubleClkCmdElement.getChild("menuItemCommand");
			if(menuItemCommandEle!=null){
				doubleClkCmd=new MenuItemCommand(menuItemCommandEle);
			}
		}
		
		// commands keyed by target node type id
		Element targetNodeTypesElement=ele.getChild("targetNodeTypes");
		if(targetNodeTypesElement!=null){
			List targetNodeTypList=targetNodeTypesElement.getChildren("targetNodeType");
			if(targetNodeTypList!=null && !targetNodeTypList.isEmpty()){
				targetNodeTypeMap=new HashMap<Integer, MenuItemCommand>();
				for (Iterator iter = targetNodeTypList.iterator(); iter.hasNext();) {
					Element nodeTypleEle = (Element) iter.next();
					if(nodeTypleEle!=null){
						String id=nodeTypleEle.getAttributeValue("id");
						if(id!=null && id.length()>0){
							Element menuItemCommandEle=nodeTypleEle.getChild("menuItemCommand");
							if(menuItemCommandEle!=null){
								MenuItemCommand menuItemCommand=new MenuItemCommand(menuItemCommandEle);
								// A non-numeric id throws NumberFormatException, which is not
								// caught here and ends the constructor.
								targetNodeTypeMap.put(Integer.valueOf(id), menuItemCommand);
							}
						}
					}
				}
			}
		}
		
		Element nodeIconElement=ele.getChild("nodeIcon");
		if(nodeIconElement!=null){
			nodeIcon=new NodeIcon(nodeIconElement);
		}
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	@SuppressWarnings("unchecked")
	public MenuItemCommand getMenuItemCommand(String key){
		MenuItemCommand menuItemCommand=null;
		if(menuItemMap1.containsKey(key)){
			try{
				Integer index=menuItemMap1.get(key);
				Object[] menuItemEntry=(Object[])menuItemMap.get(index);
				boolean dynamicFlag=true;
				boolean flag=true;
				// For a dynamic entry, the selector runs against a throwaway JMenuItem. The
				// command is returned only if addMenuItem returns true and leaves that item
				// enabled. A selector that returns true but disables the item still yields null.
				if(((NodeMenuItem)menuItemEntry[1]).getType().equalsIgnoreCase("dynamic")){
					JMenuItem jmenuItem = new JMenuItem();
					Object objClass=Class.forName(((NodeMenuItem)menuItemEntry[1]).getClassName()).newInstance();
				if(objClass instanceof AbstractNodeMenuItemSelector){
					AbstractNodeMenuItemSelector abstractNodeMenuItemSelector = (AbstractNodeMenuItemSelector)objClass;
					dynamicFlag=abstractNodeMenuItemSelector.addMenuItem(jmenuItem);
					flag=jmenuItem.isEnabled();
				}
				}
				if(dynamicFlag && flag){
					menuItemCommand=((NodeMenuItem)menuItemEntry[1]).getMenuItemCommand();
				}

				}catch(Exception e){
					e.printStackTrace();
			      }
		}
		return menuItemCommand;
	}
}
