package com.telvizo.cgh.ui;

import com.telvizo.cgh.exception.CGHException;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Class to read the CytoMainMenu.xml.
 * 
 * This parses the CytoMainMenu.xml. Maintains LinkedHashMap of Menu Objects.
 * Provides method to access the CytoMenu objects from Map.
 * Parsing is done in the constructor.
 */
public class CytoMenuReader {

    private static Logger objLogger = Logger.getLogger(CytoMenuReader.class.getName());

    private LinkedHashMap<String, CytoMenu> mainMenuMap = null;

    private LinkedHashMap<String, LinkedHashMap<String, CytoMenu>> subMenuMap = null;

    public CytoMenuReader(Element mainMenuNode) {
        loadMainMenusFromXML(mainMenuNode);
    }

    public LinkedHashMap<String, CytoMenu> getMainMenuMap() {
        return mainMenuMap;
    }

    public LinkedHashMap<String, LinkedHashMap<String, CytoMenu>> getSubMenuMap() {
        return subMenuMap;
    }

    public LinkedHashMap<String, CytoMenu> getSubMenuForMain(String mainMenuVarname) {
        return subMenuMap.get(mainMenuVarname);
    }

    /**
     * Loads the main menu objects and related sub menu objects.
     * 
     * @param mainMenuNode
     *                Root element of the menu items.
     */
    private void loadMainMenusFromXML(Element mainMenuNode) {
        // With a null node both maps stay null, so getSubMenuForMain then throws.
        if (mainMenuNode != null) {
            mainMenuMap = new LinkedHashMap<String, CytoMenu>();
            subMenuMap = new LinkedHashMap<String, LinkedHashMap<String, CytoMenu>>();
            List mainMenus = mainMenuNode.getChildren("Menu");
            // With no Menu children the maps are empty but not null.
            if (mainMenus.size() == 0)
                return;
            for (int count = 0; count < mainMenus.size(); count++) {
                Element xmlElmt = (Element) mainMenus.get(count);
                CytoMenu mainMenu = readMenuItemFromXML(xmlElmt, false);
                // A later menu with the same varname replaces the earlier one but keeps its
                // original position.
                mainMenuMap.put(mainMenu.getVarName(), mainMenu);
                loadSubMenusFromXML(xmlElmt, mainMenu.getVarName());
            }
        }
    }

    /**
     * Creates Menu Maps for each child element of the passed in MainMenu node
     * in XML file.<BR>
     * It then adds to subMenusMap with key as the MainMenu varname and value as
     * the CytoMenu map for a particular CytoMainMenu item.
     * 
     * @param mainMenuNode
     *                Root element of the menu items.
     * @param mainMenuVarname
     *                Varname of the main Menu whose children are being read
     */
    private void loadSubMenusFromXML(Element mainMenuNode, String mainMenuVarname) {
        List subMenus = mainMenuNode.getChildren("MenuItem");
        // A main menu without items gets no entry, so getSubMenuForMain returns null for it.
        if (subMenus.size() == 0)
            return;
        LinkedHashMap<String, CytoMenu> subMenuMapForMain = new LinkedHashMap<String, CytoMenu>(subMenus.size());
        for (int count = 0; count < subMenus.size(); count++) {
            Element xmlElmt = (Element) subMenus.get(count);
            CytoMenu subMenu = readMenuItemFromXML(xmlElmt, true);
            subMenuMapForMain.put(subMenu.getVarName(), subMenu);
        }
        subMenuMap.put(mainMenuVarname, subMenuMapForMain);
    }

    /**
     * Reads the menu item details from the XML file.
     * 
     * @param xmlElmt
     *                Element node for the menu item.
     * @return CytoMenu Menu objects.
     */
    private CytoMenu readMenuItemFromXML(Element xmlElmt, boolean isSubMenu) {
        // A missing index, name or varname, or a bad number or boolean, is logged and gives null,
        // and then the caller's getVarName throws.
        if (xmlElmt != null) {
            Attribute indexAttr = xmlElmt.getAttribute("index");
            Attribute nameAttr = xmlElmt.getAttribute("name");
            Attribute mnemonicAttr = xmlElmt.getAttribute("mnemonic");
            Attribute isVisibleAttr = xmlElmt.getAttribute("isvisible");
            Attribute commandAttr = xmlElmt.getAttribute("command");
            Attribute varNameAttr = xmlElmt.getAttribute("varname");
            Attribute iconAttr = xmlElmt.getAttribute("icon");
            Attribute displayNameKey = xmlElmt.getAttribute("messageKey");
            try {
                CytoMenu menuObj = new CytoMenu();
                menuObj.setIndexPosition(indexAttr.getIntValue());
                menuObj.setDisplayName(nameAttr.getValue());
                menuObj.setVarName(varNameAttr.getValue());
                // An empty mnemonic value throws from charAt(0), so the whole item is dropped.
                menuObj.setMnemonic(mnemonicAttr != null ? (mnemonicAttr.getValue().charAt(0)) : null);
                menuObj.setMainMenu(!isSubMenu);
                menuObj.setVisible(isVisibleAttr != null ? isVisibleAttr.getBooleanValue() : true);
                menuObj.setCommandToFireOnSelection(commandAttr != null ? commandAttr.getValue() : null);
                menuObj.setIconName(iconAttr != null ? iconAttr.getValue() : null);
                // -1 means no message key was given.
                menuObj.setMessageKey(displayNameKey != null?displayNameKey.getIntValue():-1);
                // This is used for Sub Menu Items alone!
                if (isSubMenu) {
                    Attribute titleAttr = xmlElmt.getAttribute("title");
                    Attribute viewsAttr = xmlElmt.getAttribute("views");
                    Attribute groupAttr = xmlElmt.getAttribute("group");
                    Attribute supressAttr = xmlElmt.getAttribute("presshold");
                    Attribute groupMessageKeyAttr =xmlElmt.getAttribute("grpMessageKey");
                    menuObj.setTitle(titleAttr != null ? titleAttr.getValue() : null);
                    menuObj.setViews(viewsAttr != null ? viewsAttr.getValue() : null);
                    menuObj.setGroup(groupAttr != null ? groupAttr.getValue() : null);
                    menuObj.setPressHold((supressAttr != null) ? supressAttr.getBooleanValue() : false);
                    menuObj.setGrpMessageKey(groupMessageKeyAttr !=null? groupMessageKeyAttr.getIntValue():-1);
                }
                return menuObj;
            } catch (Exception dex) {
                objLogger.error(new CGHException(1000, dex));
               objLogger.error(new CGHException(1000, dex));
            }
        }
        return null;
    }
}
