package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 *
 * This is a helper class for getting the information
 * from the node types xml file
 */

public class NodeTypeReader {

	
	private Element rootelement = null;
	

	/**
	 * Constructor for NodeTypeReader which parses the node types xml file
	 */
	public NodeTypeReader() {

            String nodeTypeConfigFilePath = CGHUtil.getProperty("NODE_TYPE_XML",
                    "config/CGHNodeTypes.xml");		

            // A parse failure is only printed, leaving rootelement null so getNodeTypes then
            // throws.
            try {
			// CGHXMLReader reads with JDOM 1; the tree is carried over to JDOM 2.
			rootelement = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(nodeTypeConfigFilePath).getDocument())).getRootElement();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Helper method for retrieving the Node types matching with an id from the xml
	 * 
	 * @param id ID of the mode
	 * @return Element containing the node types
	 */
	public Element getNodeTypes(int id){
		
		Element elem = null;
		List modes = rootelement.getChild("Context").getChildren("Mode");
		for(Iterator it = modes.iterator();it.hasNext();){
			Element eleme = (Element)it.next();
			// Each Mode must have a numeric id attribute; returns null if no mode has this id.
			if(Integer.parseInt(eleme.getAttribute("id").getValue()) == id){
			elem =  eleme;
			break;
			}
		}
		return elem;
	}
}
