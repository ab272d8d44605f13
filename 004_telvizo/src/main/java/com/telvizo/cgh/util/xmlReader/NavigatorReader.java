/*
 * Resolves the navigator XML for an application context and keeps its JDOM root, so the panels for
 * a given mode can be looked up later. The constructor turns the context number into a name and
 * looks that name up, upper-cased, in config/navigator.properties. It then loads a single file
 * directly or merges several comma-separated files into one built tree. getNavigatorPanels reads
 * the first Context element of that root and picks a child by its numeric id.
 */
package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class NavigatorReader
{
	private Element rootelement;

	public static final String NAVIGATOPPROP = "config/navigator.properties";

	private int contextID;
	private String xmlName;

	public NavigatorReader(String contextName) throws Exception
	{
		// Hands off to the int constructor once CGHUtil has mapped the name to its context number.
		this(CGHUtil.getApplicationContextNumber(contextName));
	}

	public NavigatorReader(int context) throws Exception
	{
        this.contextID = context;
        String appContextName = CGHUtil.getApplicationContextName(contextID);
        
        xmlName = getXMLFileName(appContextName);

        // If there is no mapping or the properties file could not be read, rootelement stays null
        // and only a message is printed.
        if(xmlName != null) {
            // Paths are split on commas without trimming, so any spaces around a comma stay part
            // of the path that follows or precedes it.
            String[] xmls = xmlName.split(",");
            if(xmls.length == 1) { 
                rootelement = new CGHXMLReader().getDomData(xmls[0]);
            } else {
                rootelement = getCombinedRootElement(xmls);
            }
        }
        else {
            System.err.println( "UI.xml for context was not found : " + appContextName );
        }
	}

    /**
     * Builds Root/Context with exactly two modes, Interactive (id 2, searchable) and UDWF (id 3,
     * not searchable), then fills each with cloned Panel elements from every source file in file
     * order. Attributes on the sources' own Panels containers are not carried over; the
     * isSearchable values set here take their place.
     */
    private Element getCombinedRootElement(String[] xmls) throws Exception {
        
        Element[] roots = new Element[ xmls.length ];
        for(int i = 0 ; i < roots.length ; i ++) {
            roots[i] = new CGHXMLReader().getDomData(xmls[i]);
        }
        
        Element ret = new Element( "Root" );
        
        Element context, intMode, intPanels, udwfMode, udwfPanels;
        
        context = new Element( "Context" );
        intMode = new Element( "Mode" );
        intMode.setAttribute( "name", "Interactive" );
        intMode.setAttribute( "id", "2" );
        intPanels = new Element( "Panels" );
        intPanels.setAttribute( "isSearchable",  "true" );
        
        udwfMode = new Element( "Mode" );
        udwfMode.setAttribute( "name",  "UDWF" );
        udwfMode.setAttribute( "id", "3" );
        udwfPanels = new Element( "Panels" );
        udwfPanels.setAttribute( "isSearchable", "false" );
        
        ret.addContent( context );
        context.addContent( intMode );
        context.addContent( udwfMode );
        intMode.addContent( intPanels );
        udwfMode.addContent( udwfPanels );

        
        for(int i = 0 ; i<roots.length ; i++) {
            
            
            // Each source Mode must have a name attribute and a Panels child. Modes whose name is
            // neither Interactive nor UDWF, compared case-insensitively, are skipped.
            List contexts = roots[i].getChildren( "Context" );
            
            for(int k = 0; k<contexts.size();k++) {
                List modes = ((Element)contexts.get(k)).getChildren( "Mode" );
            
                for( int j = 0 ; j< modes.size() ; j++ ) {
                    Element e = (Element)modes.get( j );
                    String modeName = e.getAttributeValue( "name" );
                    
                    Element panelsContainer = e.getChild( "Panels" );
                    List panelsList = panelsContainer.getChildren( "Panel" );
                    
                    if(modeName.equalsIgnoreCase(  "Interactive" ) ) {
                        
                        for( int m = 0 ; m<panelsList.size(); m++ ) {
                            // Cloning gives a detached copy, which JDOM needs before an element
                            // can be added under a new parent.
                            intPanels.addContent( (Element)((Element)panelsList.get(m)).clone() );
                        }
                    } else if (modeName.equalsIgnoreCase(  "UDWF" ) ) {
                        for( int m = 0 ; m<panelsList.size(); m++ ) {
                            udwfPanels.addContent( (Element)((Element)panelsList.get(m)).clone() );
                        }
                    }
                    
                    
                }
            }
        }
        
        
        return ret;
    }

    private String getXMLFileName(String appContextName)
	{
		try
		{
			Properties navigatorProperties = null;
			
			navigatorProperties = new Properties();
			// The path is relative to the working directory. A missing file lands in the catch and
			// the method returns null.
			navigatorProperties.load(new FileInputStream(NAVIGATOPPROP));

			if(navigatorProperties != null && appContextName != null ){
			    // Keys are upper-case context names; for example, a context named Sales is looked
			    // up as SALES.
			    return navigatorProperties.getProperty( appContextName.toUpperCase() );
			}
		}
		catch(Exception e)
		{
			System.out.println("Properties file not loaded.");
		}
		return null;
	}
	
	public Element getRootelement()
	{
		return rootelement;
	}

	public Element getNavigatorPanels(int mode)
	{

		Element tempElem = null;

		// Every child of the first Context needs a numeric id attribute, because each child is
		// parsed until one matches. The first match wins, and null is returned when nothing
		// matches. With a merged tree, mode 2 returns the Interactive Mode and mode 3 the UDWF
		// Mode.
		Element mainRoot = rootelement.getChild("Context");

		List children = mainRoot.getChildren();

		Iterator ie = children.iterator();

		while (ie.hasNext())
		{
			tempElem = (Element) ie.next();

			if (Integer.parseInt(tempElem.getAttribute("id").getValue()) == mode)
			{

				return tempElem;
			}
		}

		return null;
	}

	public int getContext()
	{
		return contextID;
	}
	public String getXmlName() {
        return xmlName;
    }
}
