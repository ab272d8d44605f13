/*
 * Loads the UI XML named by the UI_XML property and keeps its root as a JDOM 2 element.
 */
package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import org.jdom2.Element;

public class UIReader {

	/** Properties file naming the UI XML of each application context. */
	public static final String UIPROP = "config/ui.properties";

	private Element rootelement = null;

	public UIReader() throws Exception {
		final String UI_XML = CGHUtil.getProperty("UI_XML",
				 "config/gui_cyto_jide.xml");

		try {
			// The document from CGHXMLReader is written out as a W3C DOM and rebuilt with the JDOM
			// 2 builder.
			rootelement = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(UI_XML).getDocument())).getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Element getRootelement() {
		return rootelement;
	}

}
