package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * XML Reader class for getting a list of visible panels for any mode including
 * UDWF
 * 
 *
 */

public class NavigatorReader {

    private Element rootelement = null;

    /**
     * Constructor for the class. Gets the navigator file(s) from config; several
     * comma separated navigator files are combined into one root element.
     * 
     * @throws Exception
     */
    public NavigatorReader() throws Exception {
        // The property may list several files separated by commas; a single entry is read directly
        // without rebuilding the tree.
        String naviConfigPath = CGHUtil.getProperty("NAVIGATOR_XML",
                "../Framework/config/SNPNavigator.xml");
        if (naviConfigPath != null) {

            String[] navConfigFiles = naviConfigPath.split(",");
            if (navConfigFiles.length == 1) {
                // CGHXMLReader reads with JDOM 1; the tree is carried over to JDOM 2.
                rootelement = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(navConfigFiles[0]).getDocument())).getRootElement();
            } else {
                rootelement = getCombinedRootElement(navConfigFiles);
            }

        }
    }

    /**
     * Used to read the .xml files
     * 
     *@param navConfigFiles
     *           array of Navigator.xml files
     *            
     * @return Element contains the combined Root Element.
     * @throws Exception
     */
    private Element getCombinedRootElement(String[] navConfigFiles) throws Exception {
        // Every file is parsed before merging, so one unreadable file aborts the whole
        // constructor.
        Element[] rootElements = new Element[navConfigFiles.length];
        for (int i = 0; i < rootElements.length; i++) {
            rootElements[i] = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(navConfigFiles[i]).getDocument())).getRootElement();
        }

        // The merged tree always has one Context with Interactive (id 2) and UDWF (id 3) modes,
        // matching the ids getNavigatorPanels looks up.
        Element root = new Element("Root");
        Element context = new Element("Context");
        Element interactiveMode = new Element("Mode");
        interactiveMode.setAttribute("name", "Interactive");
        interactiveMode.setAttribute("id", "2");
        Element interactivePanels = new Element("Panels");

        Element interactiveTabs = new Element("HorizontalTabs");
        // isSearchable is set on the Interactive panels element, not the tabs element added beside
        // it.
        interactivePanels.setAttribute("isSearchable", "true");
        Element udwfMode = new Element("Mode");
        udwfMode.setAttribute("name", "UDWF");
        udwfMode.setAttribute("id", "3");
        Element udwFPanels = new Element("Panels");
        udwFPanels.setAttribute("isSearchable", "false");

        root.addContent(context);
        context.addContent(interactiveMode);
        context.addContent(udwfMode);

        interactiveMode.addContent(interactivePanels);
        interactiveMode.addContent(interactiveTabs);

        udwfMode.addContent(udwFPanels);

        for (int i = 0; i < rootElements.length; i++) {
            List contexts = rootElements[i].getChildren("Context");
            for (int k = 0; k < contexts.size(); k++) {
                List modes = ((Element) contexts.get(k)).getChildren("Mode");
                for (int j = 0; j < modes.size(); j++) {
                    Element modeElem = (Element) modes.get(j);
                    String modeName = ((Element) modes.get(j)).getAttributeValue("name");
                    // A mode without Panels is assumed to have HorizontalTabs; if it has neither,
                    // getChild returns null and this throws.
                    if (modeElem.getChild("Panels") != null) {
                        List panelList = modeElem.getChild("Panels").getChildren("Panel");
                        if (modeName.equalsIgnoreCase("Interactive")) {
                            for (int l = 0; l < panelList.size(); l++) {
                                // Panels are cloned because a JDOM element can have only one
                                // parent; adding the original would fail while it is still
                                // attached to its source document.
                                interactivePanels.addContent(((Element) panelList.get(l)).clone());
                            }

                        } else if (modeName.equalsIgnoreCase("UDWF")) {
                            for (int l = 0; l < panelList.size(); l++) {
                                udwFPanels.addContent(((Element) panelList.get(l)).clone());
                            }
                        }
                    } else {
                        List tabs = modeElem.getChild("HorizontalTabs")
                                .getChildren("HorizontalTab");
                        if (modeName.equalsIgnoreCase("Interactive")) {
                            for (int l = 0; l < tabs.size(); l++) {
                                Element updatedTabElm = ((Element) tabs.get(l)).clone();
                                // Tabs merged from several files are all hidden by default.
                                updatedTabElm.setAttribute("visible", "false");
                                interactiveTabs.addContent(updatedTabElm);
                            }
                        }
                    }

                }
            }
        }
        return root;
    }

    /**
     * Returns the root element
     * 
     * @return Element contains the Root Element of the XML file
     */
    public Element getRootelement() {
        return rootelement;
    }

    /**
     * Returns the list of visible panels for the mode ID supplied as the input
     * parameter.
     * 
     * @param modeId
     *            id of the mode for which the panels are to be retrieved
     * @return Element contains the panels list for active mode
     */
    public Element getNavigatorPanels(int modeId) {
        Element navigatorPanels = null;
        List modes = rootelement.getChild("Context").getChildren();
        for (Iterator it = modes.iterator(); it.hasNext();) {
            Element elm = (Element) it.next();
            // Every child of Context must carry a numeric id attribute, or this throws; no match
            // returns null.
            if (Integer.parseInt(elm.getAttribute("id").getValue()) == modeId) {
                navigatorPanels = elm;
                break;
            }

        }

        return navigatorPanels;
    }
}
