/*
 * Loads the node-type XML for an application context and answers lookups for global node types and
 * per-mode node types from the first Context element. The file is found under the context's
 * upper-cased name in the properties file named by NODETYPESPROP. Unlike the navigator and UI
 * readers, the property value is used as a single path, so commas in it are not split and no
 * merging happens.
 */
package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class NodeTypeReader
{
	private Element rootelement;

	public static final String NODETYPESPROP = CGHUtil.getProperty("NODE_TYPE", "config/NodeTypes.properties");

	private int contextID;
	private String xmlName;

	public NodeTypeReader(String contextName) throws Exception
	{
		this(CGHUtil.getApplicationContextNumber(contextName));
	}

	public NodeTypeReader(int context) throws Exception
	{
        this.contextID = context;
        String appContextName = CGHUtil.getApplicationContextName(contextID);
        
        xmlName = getXMLFileName(appContextName);
        
        // With no mapping, rootelement stays null and only a message is printed.
        if(xmlName != null) {
            rootelement = new CGHXMLReader().getDomData(xmlName);
        }
		else {
            System.err.println( "UI.xml for context was not found : " + appContextName );
        }
	}

	private String getXMLFileName(String appContextName)
	{
		try
		{
			Properties navigatorProperties = null;
			
			navigatorProperties = new Properties();
			// The properties path is worked out once, when the class loads. Any failure while
			// reading the file is caught, and the method returns null.
			navigatorProperties.load(new FileInputStream(NODETYPESPROP));

            if(navigatorProperties != null && appContextName != null ){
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
	
	/**
	 * Returns the Global node types.
	 */
	public Element getContextGlobalNodeTypes()
	{
		// Reads from the first Context child of the root only.
		Element context = rootelement.getChild("Context");
		return context.getChild("globalNodeTyes");
	}

	public Element getNodeTypes(int mode)
	{
		Element tempElem = null;

		Element mainRoot = rootelement.getChild("Context");

		// Only Mode children are scanned, so other children of Context need no id. Each Mode must
		// have a numeric id, and the first one equal to mode is returned, or null if none is.
		List children = mainRoot.getChildren("Mode");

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
