package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import org.jdom2.Element;

/**
 * Reads the UI XML; a load failure is printed and getRootelement then returns null.
 */
public class UIReader {

	private Element rootelement = null;

	public UIReader() throws Exception {
		final String UI_XML = CGHUtil.getProperty("UI_XML",
				 "config/gui_cyto_jide.xml");

		try {
			rootelement = new CGHXMLReader().getDomData(UI_XML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Element getRootelement() {
		return rootelement;
	}

}
